/*
 * Exposes the GridView of the activity_set_home_bg layout as a final field and provides static
 * factories that inflate that layout or bind an existing root view. Overloads without a component
 * fill in DataBindingUtil's default component and forward to the overloads that name the layout
 * resource, and the concrete subclass supplies the GridView through the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SetHomeBgBinding extends ViewDataBinding {
  @NonNull
  public final GridView gridView;

  /**
   * The subclass passes the GridView it found in the layout; _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  public SetHomeBgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
  }

  @NonNull
  public static SetHomeBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument form with the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SetHomeBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates activity_set_home_bg, attaches it to parent only when attachToParent is true, and
    // returns its binding.
    return ViewDataBinding.<SetHomeBgBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_set_home_bg, parent, attachToParent, component);
  }

  @NonNull
  public static SetHomeBgBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards through the two-argument form, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SetHomeBgBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the returned root has to be added to a view tree by the caller.
    return ViewDataBinding.<SetHomeBgBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_set_home_bg, null, false, component);
  }

  public static SetHomeBgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SetHomeBgBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is looked up with the activity_set_home_bg layout ID, so view must be that
    // layout's root for the cast to hold.
    return (SetHomeBgBinding)bind(component, view, com.android.shenyin.R.layout.activity_set_home_bg);
  }
}
