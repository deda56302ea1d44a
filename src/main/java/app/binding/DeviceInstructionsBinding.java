/*
 * Holds typed references to the list, text entry and container views of the device instructions
 * layout. It also offers static factories that either inflate that layout or attach to an existing
 * view of it. Every inflate or bind overload funnels into the library's inflateInternal or bind
 * call with the same layout resource, so a caller gets back a subclass instance whose three view
 * fields are already filled.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class DeviceInstructionsBinding extends ViewDataBinding {

  @NonNull
  public final ListView listView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout container;

  /**
   * Stores the three views in the order the concrete subclass passes them. The count goes
   * unchanged to the base class, which uses it to size its table of observed fields.
   */
  public DeviceInstructionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listView, EditText editText, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.editText = editText;
    this.container = container;
  }

  @NonNull
  public static DeviceInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Resolves to the component overload, which inflates with no parent and without attaching the
    // result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceInstructionsBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_device_instructions, root, attachToRoot, component);
  }

  @NonNull
  public static DeviceInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DeviceInstructionsBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_device_instructions, null, false, component);
  }

  public static DeviceInstructionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceInstructionsBinding bind(@NonNull View view, @Nullable Object component) {
    return (DeviceInstructionsBinding)bind(component, view, com.android.shenyin.R.layout.activity_device_instructions);
  }
}
