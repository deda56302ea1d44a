/*
 * Holds typed references to the views of the activity_code_login layout and offers static ways to
 * create them. The inflate overloads without a component fill in DataBindingUtil's default
 * component and funnel into inflateInternal with that layout. The bind overloads do the same for a
 * view that is already inflated. A concrete subclass supplies the views to the constructor, which
 * only stores them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class CodeLoginBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final LinearLayout layoutPhone;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final LinearLayout layoutEmail;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvPwdLogin;

  @NonNull
  public final ImageView ivAgreement;

  /**
   * Arguments are taken by position in the order shown, which matches the field order. Most
   * parameters share a type, so views of the same type swapped between slots would compile and
   * land in the wrong fields.
   */
  public CodeLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout layoutRoot, TextView tvTitle, TextView tvGetCode, TextView tvCountry,
      TextView tvLogin, ImageView ivCheck, LinearLayout layoutPhone, EditText etAccount,
      EditText etCode, EditText etEmail, LinearLayout layoutEmail, LinearLayout layoutContent,
      TextView tvPwdLogin, ImageView ivAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.tvTitle = tvTitle;
    this.tvGetCode = tvGetCode;
    this.tvCountry = tvCountry;
    this.tvLogin = tvLogin;
    this.ivCheck = ivCheck;
    this.layoutPhone = layoutPhone;
    this.etAccount = etAccount;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.layoutEmail = layoutEmail;
    this.layoutContent = layoutContent;
    this.tvPwdLogin = tvPwdLogin;
    this.ivAgreement = ivAgreement;
  }

  @NonNull
  public static CodeLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component onward, so this call ends in the two-argument overload below
    // and therefore in inflateInternal with a null parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CodeLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CodeLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_code_login under root, and adds the result to root only when attachToRoot
    // is true.
    return ViewDataBinding.<CodeLoginBinding>inflateInternal(inflater, R.layout.activity_code_login, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CodeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root view is detached and the caller
    // must add it to a container itself.
    return ViewDataBinding.<CodeLoginBinding>inflateInternal(inflater, R.layout.activity_code_login, null, false, component);
  }

  public static CodeLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CodeLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this class, so the view must come from activity_code_login.
    return (CodeLoginBinding)bind(component, view, R.layout.activity_code_login);
  }
}
