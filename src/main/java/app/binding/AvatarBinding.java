/*
 * Holds the ImageView of activity_set_avater and the static entry points that inflate that layout
 * or bind an existing view from it. Each inflate path ends in ViewDataBinding.inflateInternal and
 * each bind path ends in ViewDataBinding.bind, all keyed by activity_set_avater. DataBindingUtil's
 * default component is used when none is given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class AvatarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarView;

  public AvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarView) {
    super(_bindingComponent, _root, _localFieldCount);
    // Stored exactly as the subclass constructor passes it.
    this.avatarView = avatarView;
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AvatarBinding>inflateInternal(inflater, R.layout.activity_set_avater, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated root unattached;
    // inflate(inflater) reaches this overload.
    return ViewDataBinding.<AvatarBinding>inflateInternal(inflater, R.layout.activity_set_avater, null, false, component);
  }

  public static AvatarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AvatarBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind for activity_set_avater is cast to this type.
    return (AvatarBinding)bind(component, view, R.layout.activity_set_avater);
  }
}
