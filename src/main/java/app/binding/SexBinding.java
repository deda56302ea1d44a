/*
 * Holds the sex selection screen's three choice rows and three images as final public fields. A
 * subclass passes the views in, and the constructor hands the binding setup to ViewDataBinding
 * before storing them. Which image belongs to which row is decided by the screen code that uses
 * them.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_set_sex.
 */
public abstract class SexBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout btnChoseBm;
    @NonNull
    public final RelativeLayout btnChoseMan;
    @NonNull
    public final RelativeLayout btnChoseWm;
    @NonNull
    public final ImageView img1;
    @NonNull
    public final ImageView img2;
    @NonNull
    public final ImageView img3;

    /**
     * The six views must be passed in the same order the subclass casts them from its mapped
     * slots.
     */
    public SexBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout btnChoseBm,
            RelativeLayout btnChoseMan,
            RelativeLayout btnChoseWm,
            ImageView img1,
            ImageView img2,
            ImageView img3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnChoseBm = btnChoseBm;
        this.btnChoseMan = btnChoseMan;
        this.btnChoseWm = btnChoseWm;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
    }
}
