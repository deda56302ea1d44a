/*
 * Keeps the eight home fragment views, including a NoScroolGridView, in public final fields; the
 * constructor only assigns them.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.android.shenyin.weiget.NoScroolGridView;

/**
 * Views of fragment_home, in the order HomeBindingImpl passes them.
 */
public abstract class HomeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final NoScroolGridView deviceGrid;
    @NonNull
    public final ImageView menuIcon;
    @NonNull
    public final ImageView searchIcon;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView emptyText;

    /**
     * Argument order is leftIcon, rightIcon, titleText, deviceGrid, menuIcon, searchIcon,
     * bottomLayout, emptyText. The four ImageView parameters can be swapped without a compile
     * error, and so can the two TextViews, so a caller that passes them out of order silently
     * binds the wrong views.
     */
    public HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView leftIcon,
            ImageView rightIcon,
            TextView titleText,
            NoScroolGridView deviceGrid,
            ImageView menuIcon,
            ImageView searchIcon,
            LinearLayout bottomLayout,
            TextView emptyText) {
        // _localFieldCount passes unchanged to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
        this.deviceGrid = deviceGrid;
        this.menuIcon = menuIcon;
        this.searchIcon = searchIcon;
        this.bottomLayout = bottomLayout;
        this.emptyText = emptyText;
    }
}
