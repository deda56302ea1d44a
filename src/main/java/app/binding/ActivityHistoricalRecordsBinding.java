/*
 * Gives typed access to the views of the activity_historical_records layout: four title text
 * views, two image views, a SwipeMenuListView, four linear layouts, a selection-count text view
 * and a MarqueeTextView. The list view is exposed under two field names that hold the same object.
 * The inflate and bind overloads delegate to ViewDataBinding with this layout resource, and the
 * constructor stores each view it is given.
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

import com.android.shenyin.R;
import com.android.shenyin.weiget.MarqueeTextView;
import com.baoyz.swipemenulistview.SwipeMenuListView;

public abstract class ActivityHistoricalRecordsBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleFirst;

  @NonNull
  public final TextView titleSecond;

  @NonNull
  public final TextView titleThird;

  @NonNull
  public final TextView titleFourth;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final SwipeMenuListView historyListView;
  /** The same list, the name ServiceHistoricalRecordsActivity reads. */
  public final SwipeMenuListView listView;

  @NonNull
  public final LinearLayout layoutHead;

  @NonNull
  public final LinearLayout layoutMoreHead;

  @NonNull
  public final LinearLayout layoutTip;

  @NonNull
  public final LinearLayout layoutTool;

  @NonNull
  public final TextView textChoseNum;

  @NonNull
  public final MarqueeTextView marqueeTitle;

  /**
   * Argument order must match the field order. The four leading TextViews share a type, so two of
   * them can be swapped without a compile error, and the list is passed only once even though it
   * fills two fields.
   */
  public ActivityHistoricalRecordsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleFirst, TextView titleSecond, TextView titleThird,
      TextView titleFourth, ImageView iconFirst, ImageView iconSecond,
      SwipeMenuListView historyListView, LinearLayout layoutHead, LinearLayout layoutMoreHead,
      LinearLayout layoutTip, LinearLayout layoutTool, TextView textChoseNum,
      MarqueeTextView marqueeTitle) {
    // ViewDataBinding keeps the component, the root and the local field count; the fields are set
    // after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleFirst = titleFirst;
    this.titleSecond = titleSecond;
    this.titleThird = titleThird;
    this.titleFourth = titleFourth;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.historyListView = historyListView;
    this.listView = historyListView;
    this.layoutHead = layoutHead;
    this.layoutMoreHead = layoutMoreHead;
    this.layoutTip = layoutTip;
    this.layoutTool = layoutTool;
    this.textChoseNum = textChoseNum;
    this.marqueeTitle = marqueeTitle;
  }

  /**
   * Uses the default component and inflates with no parent, without attaching.
   */
  @NonNull
  public static ActivityHistoricalRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The tree joins root only when root is non-null and attachToRoot is true; a null root gives no
   * parent layout params.
   */
  @NonNull
  public static ActivityHistoricalRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Shared endpoint: inflateInternal inflates activity_historical_records and returns the binding
   * made for that layout.
   */
  @Deprecated
  @NonNull
  public static ActivityHistoricalRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHistoricalRecordsBinding>inflateInternal(inflater, R.layout.activity_historical_records, root, attachToRoot, component);
  }

  /**
   * Same as passing a null root and false to the form above.
   */
  @Deprecated
  @NonNull
  public static ActivityHistoricalRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityHistoricalRecordsBinding>inflateInternal(inflater, R.layout.activity_historical_records, null, false, component);
  }

  /**
   * Binds an already inflated activity_historical_records tree using the default component.
   */
  public static ActivityHistoricalRecordsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base-typed result of ViewDataBinding.bind, so view must come from this layout.
   */
  @Deprecated
  public static ActivityHistoricalRecordsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityHistoricalRecordsBinding)bind(component, view, R.layout.activity_historical_records);
  }
}
