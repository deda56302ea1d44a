/*
 * Holds the single TextView of activity_not_logged and the static ways to inflate that layout or
 * bind an existing view to it. Every path ends in a data binding library call with the
 * activity_not_logged id, and overloads without a component fill in DataBindingUtil's default.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class NotLoggedBinding extends ViewDataBinding {
  @NonNull
  public final TextView messageText;

  public NotLoggedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
  }

  @NonNull
  public static NotLoggedBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which passes a null parent and attachToRoot false, so
    // the view is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NotLoggedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passing root lets its layout params shape the inflated view even when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NotLoggedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NotLoggedBinding>inflateInternal(inflater, R.layout.activity_not_logged, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NotLoggedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NotLoggedBinding>inflateInternal(inflater, R.layout.activity_not_logged, null, false, component);
  }

  public static NotLoggedBinding bind(@NonNull View view) {
    // The view is expected to come from activity_not_logged, since that id is what the lookup
    // uses.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotLoggedBinding bind(@NonNull View view, @Nullable Object component) {
    return (NotLoggedBinding)bind(component, view, R.layout.activity_not_logged);
  }
}
