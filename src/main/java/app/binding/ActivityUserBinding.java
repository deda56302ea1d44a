/*
 * Holds the eight views of the user screen as public final fields, so screen code reads them
 * directly instead of searching the view tree. A subclass locates the views and passes them to the
 * constructor, which only stores each one. No bind logic or variables live here.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_user.
 */
public abstract class ActivityUserBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout btnGoUserInfo;
    @NonNull
    public final RelativeLayout btnGoSetPhone;
    @NonNull
    public final RelativeLayout btnGoSetEmail;
    @NonNull
    public final RelativeLayout btnGoSetPwd;
    @NonNull
    public final RelativeLayout btnGoLoginDevice;
    @NonNull
    public final ImageView imgAvater;
    @NonNull
    public final TextView tvUsername;
    @NonNull
    public final TextView tvUserPhone;

    /**
     * Parameters arrive by position. The five RelativeLayout rows share a type, and so do the two
     * TextViews, so swapping two of them still compiles and binds the wrong view. _localFieldCount
     * passes straight to ViewDataBinding.
     */
    public ActivityUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout btnGoUserInfo,
            RelativeLayout btnGoSetPhone,
            RelativeLayout btnGoSetEmail,
            RelativeLayout btnGoSetPwd,
            RelativeLayout btnGoLoginDevice,
            ImageView imgAvater,
            TextView tvUsername,
            TextView tvUserPhone) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnGoUserInfo = btnGoUserInfo;
        this.btnGoSetPhone = btnGoSetPhone;
        this.btnGoSetEmail = btnGoSetEmail;
        this.btnGoSetPwd = btnGoSetPwd;
        this.btnGoLoginDevice = btnGoLoginDevice;
        this.imgAvater = imgAvater;
        this.tvUsername = tvUsername;
        this.tvUserPhone = tvUserPhone;
    }
}
