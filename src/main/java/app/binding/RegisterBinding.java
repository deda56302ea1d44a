/*
 * Gives typed fields for the sixteen views of the activity_regiest form. These include email,
 * phone, code and password inputs, a country row with its label, a password toggle, a check row
 * and several TextView buttons. Every inflate and bind overload resolves to that one layout id.
 * The short overloads fill in DataBindingUtil's default component before delegating, and the
 * generated subclass supplies the views through the constructor.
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

public abstract class RegisterBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout choseCountryLayout;

  @NonNull
  public final TextView getCodeButton;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final ImageView togglePasswordButton;

  @NonNull
  public final TextView registerButton;

  @NonNull
  public final TextView agreementButton;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final EditText codeField;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final EditText phoneField;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final TextView countryText;

  @NonNull
  public final ImageView headImage;

  /**
   * Sixteen views arrive by position. With four EditText and five TextView parameters, a swapped
   * argument in a subclass still compiles and leaves, for example, emailField pointing at the
   * phone input, so keep the argument order in step with the field list.
   */
  public RegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout choseCountryLayout, TextView getCodeButton, TextView loginButton,
      ImageView togglePasswordButton, TextView registerButton, TextView agreementButton,
      ImageView checkImage, LinearLayout checkLayout, EditText codeField, EditText emailField,
      EditText phoneField, EditText passwordField, LinearLayout contentLayout,
      LinearLayout phoneLayout, TextView countryText, ImageView headImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.choseCountryLayout = choseCountryLayout;
    this.getCodeButton = getCodeButton;
    this.loginButton = loginButton;
    this.togglePasswordButton = togglePasswordButton;
    this.registerButton = registerButton;
    this.agreementButton = agreementButton;
    this.checkImage = checkImage;
    this.checkLayout = checkLayout;
    this.codeField = codeField;
    this.emailField = emailField;
    this.phoneField = phoneField;
    this.passwordField = passwordField;
    this.contentLayout = contentLayout;
    this.phoneLayout = phoneLayout;
    this.countryText = countryText;
    this.headImage = headImage;
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the form root is returned detached, and the inflater ignores its layout
    // params. The caller decides where to attach it.
    return (RegisterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_regiest, null, false, component);
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component so the caller need not pick one. The deprecated
    // four-argument form does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (RegisterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_regiest, root, attachToRoot, component);
  }

  public static RegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RegisterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an activity_regiest layout for the library to return this type.
    return (RegisterBinding)bind(component, view, R.layout.activity_regiest);
  }
}
