/*
 * Holds the six views of the activity_set_pwd layout and provides static inflate and bind entry
 * points for it. Calls without a component pick up DataBindingUtil's default one and delegate.
 * Every inflate therefore reaches inflateInternal with activity_set_pwd, and every bind reaches
 * ViewDataBinding.bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class SetPwdBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etConfirm;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * Views are stored in parameter order. etPassword and etConfirm are both EditText, so swapping
   * them in a subclass call compiles but reverses the two fields; the same holds for the two
   * ImageView parameters, ivBack and ivEye.
   */
  public SetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivEye, TextView tvTitle, EditText etPassword, EditText etConfirm,
      LinearLayout layoutContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivEye = ivEye;
    this.tvTitle = tvTitle;
    this.etPassword = etPassword;
    this.etConfirm = etConfirm;
    this.layoutContent = layoutContent;
  }

  @NonNull
  public static SetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // If attachToRoot is true, the inflated view is added to root; if false, the view is returned
    // unattached and root is used only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SetPwdBinding>inflateInternal(inflater, R.layout.activity_set_pwd, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the caller must place the returned root view
    // itself.
    return ViewDataBinding.<SetPwdBinding>inflateInternal(inflater, R.layout.activity_set_pwd, null, false, component);
  }

  public static SetPwdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SetPwdBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that is looked up, so the view must have been inflated from
    // activity_set_pwd.
    return (SetPwdBinding)bind(component, view, R.layout.activity_set_pwd);
  }
}
