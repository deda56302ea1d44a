/*
 * Exposes the six views of the activity_device_info layout as typed final fields, and offers
 * static factories that either inflate that layout or wrap a view already inflated from it. The
 * one-argument and three-argument inflateView overloads and the one-argument bindView fill in
 * DataBindingUtil's default component, then forward to their deprecated counterparts. Those
 * counterparts hand the layout id to ViewDataBinding, which builds the concrete subclass and fills
 * these fields.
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

public abstract class DeviceInfoBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked non-null, so a caller can use it straight after inflation
   * without a null check.
   */
  @NonNull
  public final TextView unbindBtn;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView macText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView rVerText;

  @NonNull
  public final TextView yVerText;

  /**
   * Only stores the views it is given. The subclass decides which inflated view goes to which
   * parameter, and views of the same type swap silently if that order changes: macText and
   * nameText are both TextViews.
   */
  public DeviceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView unbindBtn, LinearLayout contentLayout, TextView macText, TextView nameText,
      TextView rVerText, TextView yVerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.unbindBtn = unbindBtn;
    this.contentLayout = contentLayout;
    this.macText = macText;
    this.nameText = nameText;
    this.rVerText = rVerText;
    this.yVerText = yVerText;
  }

  @NonNull
  public static DeviceInfoBinding inflateView(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component, which is null unless one was installed through
    // DataBindingUtil.
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceInfoBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the hierarchy comes back detached. The layout_
    // attributes on its root element get no parent to be resolved against until the view is added
    // somewhere.
    return ViewDataBinding.<DeviceInfoBinding>inflateInternal(inflater, R.layout.activity_device_info, null, false, component);
  }

  @NonNull
  public static DeviceInfoBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceInfoBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceInfoBinding>inflateInternal(inflater, R.layout.activity_device_info, root, attachToRoot, component);
  }

  public static DeviceInfoBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceInfoBinding bindView(@NonNull View view, @Nullable Object component) {
    // The result is cast to this abstract type, because the instance ViewDataBinding returns for
    // this layout id is a subclass of it.
    return (DeviceInfoBinding)ViewDataBinding.bind(component, view, R.layout.activity_device_info);
  }
}
