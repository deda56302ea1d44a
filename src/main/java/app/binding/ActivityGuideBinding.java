/*
 * Holds the guide page's two images as final fields, each stored as passed to the constructor
 * along with the arguments for ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the guide page that ActivityGuideBindingImpl binds.
 */
public abstract class ActivityGuideBinding extends ViewDataBinding {
    @NonNull
    public final ImageView img1;
    @NonNull
    public final ImageView img2;

    public ActivityGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView img1,
            ImageView img2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.img1 = img1;
        this.img2 = img2;
    }
}
