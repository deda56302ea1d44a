/*
 * Holds typed references to the account, permission, logout and two switch views of the settings
 * layout. It exposes static factories that inflate that layout or bind to an existing view of it.
 * Each view is reachable under two names, a descriptive field and a one-letter alias assigned from
 * the same constructor argument, so both names refer to one view object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class MoreSetBinding extends ViewDataBinding {

  @NonNull
  public final TextView btnChangeAccount;

  @NonNull
  public final RelativeLayout btnGoPermission;

  @NonNull
  public final TextView btnLoginOut;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final Switch switch1;

  @NonNull
  public final Switch switch2;

  /** The same views by constructor position, the names MoreSetActivity reads. */
  public final TextView a, c, d;
  public final RelativeLayout b;
  public final Switch e, f;

  public MoreSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnChangeAccount, RelativeLayout btnGoPermission, TextView btnLoginOut,
      TextView btnLogout, Switch switch1, Switch switch2) {
    // Each alias set at the end of this constructor gets the same reference as its descriptive
    // field, so changing a view through either name affects the one widget.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnChangeAccount = btnChangeAccount;
    this.btnGoPermission = btnGoPermission;
    this.btnLoginOut = btnLoginOut;
    this.btnLogout = btnLogout;
    this.switch1 = switch1;
    this.switch2 = switch2;
    a = btnChangeAccount; b = btnGoPermission; c = btnLoginOut; d = btnLogout; e = switch1; f = switch2;
  }

  @NonNull
  public static MoreSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MoreSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through unchanged; the three-argument overload supplies the
    // library's default component instead.
    return ViewDataBinding.<MoreSetBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_more_set, root, attachToRoot, component);
  }

  @NonNull
  public static MoreSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MoreSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<MoreSetBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_more_set, null, false, component);
  }

  public static MoreSetBinding bind(@NonNull View view) {
    // Uses the default component. The cast in the overload below throws ClassCastException if the
    // library returns a binding of another type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MoreSetBinding bind(@NonNull View view, @Nullable Object component) {
    return (MoreSetBinding)bind(component, view, com.android.shenyin.R.layout.activity_more_set);
  }
}
