/*
 * Holds the ListView and TextView of activity_feedback_recoder and the static ways to obtain a
 * binding for that layout. Each inflate overload ends in ViewDataBinding.inflateInternal and each
 * bind overload ends in ViewDataBinding.bind, both keyed by the activity_feedback_recoder id.
 * Overloads without a component argument pass DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class FeedbackRecorderBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView textView;

  /**
   * Subclasses pass listView before textView; both are stored as given.
   */
  public FeedbackRecorderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listView, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.textView = textView;
  }

  @NonNull
  public static FeedbackRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent and attachToRoot false,
    // so the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FeedbackRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeedbackRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root; root still supplies layout params when it
    // is false.
    return ViewDataBinding.<FeedbackRecorderBinding>inflateInternal(inflater, R.layout.activity_feedback_recoder, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FeedbackRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FeedbackRecorderBinding>inflateInternal(inflater, R.layout.activity_feedback_recoder, null, false, component);
  }

  public static FeedbackRecorderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedbackRecorderBinding bind(@NonNull View view, @Nullable Object component) {
    // The library lookup for activity_feedback_recoder returns a ViewDataBinding, which is cast
    // here to this type.
    return (FeedbackRecorderBinding)bind(component, view, R.layout.activity_feedback_recoder);
  }
}
