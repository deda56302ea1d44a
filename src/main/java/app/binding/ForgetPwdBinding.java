/*
 * Exposes the eight views of the activity_for_get_pwd layout as final fields and provides static
 * factories that inflate that layout or bind an existing root view. Calls without a component
 * supply DataBindingUtil's default component and forward to the overloads that pass the layout
 * resource to ViewDataBinding. The concrete subclass gives the views to the constructor, and the
 * constructor stores each one in the field of the same name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ForgetPwdBinding extends ViewDataBinding {
  @NonNull
  public final EditText accountInput;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final EditText newPwdInput;

  @NonNull
  public final ImageView showPwdIcon;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleText;

  /**
   * The parameters run titleText, backIcon, tipText, accountInput, codeInput, newPwdInput,
   * showPwdIcon, submitButton, which is not the field order; a subclass must pass views in this
   * order.
   */
  public ForgetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView backIcon, TextView tipText, EditText accountInput,
      EditText codeInput, EditText newPwdInput, ImageView showPwdIcon, TextView submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountInput = accountInput;
    this.backIcon = backIcon;
    this.codeInput = codeInput;
    this.newPwdInput = newPwdInput;
    this.showPwdIcon = showPwdIcon;
    this.submitButton = submitButton;
    this.tipText = tipText;
    this.titleText = titleText;
  }

  @NonNull
  public static ForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards to the four-argument form with the default component, so the result of both calls
    // is the same.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates activity_for_get_pwd into parent when attachToParent is true and
    // returns its binding.
    return ViewDataBinding.<ForgetPwdBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_for_get_pwd, parent, attachToParent, component);
  }

  @NonNull
  public static ForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root that is not attached to any parent, through the null parent and false
    // attachment in the next overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ForgetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ForgetPwdBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_for_get_pwd, null, false, component);
  }

  public static ForgetPwdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ForgetPwdBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of activity_for_get_pwd, because the binding is looked up
    // with that layout ID.
    return (ForgetPwdBinding)bind(component, view, com.android.shenyin.R.layout.activity_for_get_pwd);
  }
}
