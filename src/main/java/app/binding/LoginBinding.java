/*
 * Holds the twelve login screen views in public final fields: two EditTexts, seven TextViews and
 * three ImageViews. The constructor assigns each unchanged for a subclass that locates them.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_login.
 */
public abstract class LoginBinding extends ViewDataBinding {
    @NonNull
    public final EditText accountEdit;
    @NonNull
    public final EditText passwordEdit;
    @NonNull
    public final TextView btnLogin;
    @NonNull
    public final TextView btnRegister;
    @NonNull
    public final TextView btnForgetPwd;
    @NonNull
    public final TextView btnCodeLogin;
    @NonNull
    public final ImageView btnPwdShowHide;
    @NonNull
    public final ImageView checkImage;
    @NonNull
    public final TextView btnXieyi1;
    @NonNull
    public final TextView btnXieyi2;
    @NonNull
    public final TextView btnXieyi;
    @NonNull
    public final ImageView btnWxLogin;

    /**
     * The order is accountEdit, passwordEdit, btnLogin to btnCodeLogin, btnPwdShowHide,
     * checkImage, btnXieyi1, btnXieyi2, btnXieyi, then btnWxLogin. Parameters of the same type can
     * trade places without a compile error, for example accountEdit and passwordEdit, so the
     * subclass must keep this order.
     */
    public LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText accountEdit,
            EditText passwordEdit,
            TextView btnLogin,
            TextView btnRegister,
            TextView btnForgetPwd,
            TextView btnCodeLogin,
            ImageView btnPwdShowHide,
            ImageView checkImage,
            TextView btnXieyi1,
            TextView btnXieyi2,
            TextView btnXieyi,
            ImageView btnWxLogin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountEdit = accountEdit;
        this.passwordEdit = passwordEdit;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.btnForgetPwd = btnForgetPwd;
        this.btnCodeLogin = btnCodeLogin;
        this.btnPwdShowHide = btnPwdShowHide;
        this.checkImage = checkImage;
        this.btnXieyi1 = btnXieyi1;
        this.btnXieyi2 = btnXieyi2;
        this.btnXieyi = btnXieyi;
        this.btnWxLogin = btnWxLogin;
    }
}
