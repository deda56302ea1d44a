/*
 * Holds the calendar view of the activity_limit layout and provides inflate and bind entry points
 * for it. Overloads without a component pass DataBindingUtil's default component, and every path
 * ends in inflateInternal or ViewDataBinding.bind with that layout id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;
import com.android.shenyin.weiget.LimitCalendarView;

public abstract class LimitBinding extends ViewDataBinding {
  @NonNull
  public final LimitCalendarView calendarView;

  /**
   * The calendar view is stored exactly as given; CalendarBinding supplies it from slot 1 of its
   * bindings array.
   */
  public LimitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LimitCalendarView calendarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarView = calendarView;
  }

  @NonNull
  public static LimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument overload, so attachToRoot decides whether the inflated root
    // is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LimitBinding>inflateInternal(inflater, R.layout.activity_limit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller decides where the returned root
    // goes.
    return ViewDataBinding.<LimitBinding>inflateInternal(inflater, R.layout.activity_limit, null, false, component);
  }

  public static LimitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LimitBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the binding found for this view to be a LimitBinding, which
    // CalendarBinding is.
    return (LimitBinding)bind(component, view, R.layout.activity_limit);
  }
}
