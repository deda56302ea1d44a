package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.android.shenyin.R;

/**
 * Views of activity_base, the title bar and content frame every BaseActivity screen shares. The title bar goes by
 * several names in the screens (root, titleLayout, headLayout), as do the back button, the right icon and the
 * layout popups are anchored to.
 */
public abstract class BaseBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView rightText;
    @NonNull
    public final LinearLayout rootLayout;
    /** the same view as headerLayout */
    @NonNull
    public final LinearLayout root;
    /** the same view as headerLayout */
    @NonNull
    public final LinearLayout titleLayout;
    /** the same view as headerLayout */
    @NonNull
    public final LinearLayout headLayout;
    /** the same view as backButton */
    @NonNull
    public final ImageView btnBack;
    /** the same view as rightIcon */
    @NonNull
    public final ImageView baseHeadRightIc;
    /** the same view as rootLayout */
    @NonNull
    public final LinearLayout popupAnchor;

    public BaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout headerLayout,
            TextView titleView,
            FrameLayout contentFrame,
            ImageView backButton,
            ImageView backgroundImage,
            ImageView rightIcon,
            TextView rightText,
            LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.titleView = titleView;
        this.contentFrame = contentFrame;
        this.backButton = backButton;
        this.backgroundImage = backgroundImage;
        this.rightIcon = rightIcon;
        this.rightText = rightText;
        this.rootLayout = rootLayout;
        this.root = headerLayout;
        this.titleLayout = headerLayout;
        this.headLayout = headerLayout;
        this.btnBack = backButton;
        this.baseHeadRightIc = rightIcon;
        this.popupAnchor = rootLayout;
    }

    @NonNull
    public static BaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateInternal(inflater, R.layout.activity_base, null, false, DataBindingUtil.getDefaultComponent());
    }
}
