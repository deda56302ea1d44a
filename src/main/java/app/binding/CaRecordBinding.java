/*
 * Holds typed references to the views of the activity_ca_record layout and provides static
 * factories that either inflate that layout or bind a view that is already inflated. The overloads
 * without a component fill in DataBindingUtil's default component and forward to the deprecated
 * overloads, which pass the layout resource to ViewDataBinding. A concrete subclass supplies the
 * eleven views through the constructor, and they are then exposed as final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.weiget.SpringScrollView;

public abstract class CaRecordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final SpringScrollView leftScrollView;

  @NonNull
  public final SpringScrollView rightScrollView;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order (backIcon, titleText, subtitleText, ...) differs from the field order
   * above. The body assigns each argument to its field by name, so a caller must pass views in
   * parameter order, while the order of the field declarations has no effect.
   */
  public CaRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIcon, TextView titleText, TextView subtitleText, LinearLayout contentLayout,
      SpringScrollView leftScrollView, SpringScrollView rightScrollView,
      TextView firstLabel, TextView secondLabel, TextView thirdLabel, TextView fourthLabel,
      ImageView actionIcon) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionIcon = actionIcon;
    this.backIcon = backIcon;
    this.contentLayout = contentLayout;
    this.firstLabel = firstLabel;
    this.fourthLabel = fourthLabel;
    this.leftScrollView = leftScrollView;
    this.rightScrollView = rightScrollView;
    this.secondLabel = secondLabel;
    this.subtitleText = subtitleText;
    this.thirdLabel = thirdLabel;
    this.titleText = titleText;
  }

  @NonNull
  public static CaRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true, the inflated root is added to parent; a null parent leaves it
    // unattached.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CaRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates activity_ca_record and returns the binding created for it, typed
    // here as CaRecordBinding.
    return ViewDataBinding.<CaRecordBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_ca_record, parent, attachToParent, component);
  }

  @NonNull
  public static CaRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Works like the three-argument form with a null parent and no attachment, so the caller must
    // add the returned root to a view tree itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CaRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing null and false here is what lets the one-argument inflate skip a parent.
    return ViewDataBinding.<CaRecordBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_ca_record, null, false, component);
  }

  public static CaRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CaRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is resolved from view using the activity_ca_record layout ID, and the cast
    // assumes view is the root of that layout.
    return (CaRecordBinding)bind(component, view, com.android.shenyin.R.layout.activity_ca_record);
  }
}
