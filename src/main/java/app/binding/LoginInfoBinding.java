/*
 * Holds typed references to a LinearLayout root and four TextView children of the
 * activity_login_info layout, and supplies the static inflate and bind calls that create them. The
 * two-argument inflate passes a null parent and does not attach, while the four-argument form lets
 * the caller choose both. The non-deprecated overloads use DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class LoginInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnRemove;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvDeviceTime;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Four of the five views are TextView, so the compiler cannot catch a subclass that passes them
   * in a different order. The field each view lands in depends only on argument position.
   */
  public LoginInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnRemove, LinearLayout rootLayout, TextView tvDeviceTime, TextView tvDeviceId,
      TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.rootLayout = rootLayout;
    this.tvDeviceTime = tvDeviceTime;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceName = tvDeviceName;
  }

  @NonNull
  public static LoginInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LoginInfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_info, null, false, component);
  }

  @NonNull
  public static LoginInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (LoginInfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_info, root, attachToRoot, component);
  }

  public static LoginInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an activity_login_info layout so the library can map it to this
    // binding.
    return (LoginInfoBinding)bind(component, view, R.layout.activity_login_info);
  }
}
