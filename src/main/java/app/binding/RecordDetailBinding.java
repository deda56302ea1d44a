/*
 * Gives typed access to the twenty views of the activity_record_detail layout: six images, eight
 * text views, three layouts and three MarqueeTextView instances. Static inflate overloads fill in
 * DataBindingUtil's default component when none is given and end in inflateInternal with that
 * layout. The bind overloads do the same for an existing view. The constructor just stores
 * whatever views its concrete subclass passes.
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

public abstract class RecordDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivFirst;

  @NonNull
  public final ImageView ivSecond;

  @NonNull
  public final ImageView ivThird;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvThird;

  @NonNull
  public final ImageView ivFourth;

  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final ImageView ivFifth;

  @NonNull
  public final ImageView ivSixth;

  @NonNull
  public final TextView tvFourth;

  @NonNull
  public final LinearLayout layoutThird;

  @NonNull
  public final MarqueeTextView marqueeFirst;

  @NonNull
  public final MarqueeTextView marqueeSecond;

  @NonNull
  public final MarqueeTextView marqueeThird;

  @NonNull
  public final TextView tvFifth;

  @NonNull
  public final TextView tvSixth;

  @NonNull
  public final TextView tvSeventh;

  @NonNull
  public final TextView tvEighth;

  /**
   * The parameter order differs from the field order. Here ivFifth, ivSixth and tvFourth come
   * before all three layouts, while the fields place layoutFirst and layoutSecond before ivFifth.
   * A subclass must follow this parameter list, not the field list. With six ImageView and eight
   * TextView parameters, a misplaced argument of the same type compiles and ends up in the wrong
   * field.
   */
  public RecordDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivFirst, ImageView ivSecond, ImageView ivThird, TextView tvFirst,
      TextView tvSecond, TextView tvThird, ImageView ivFourth, ImageView ivFifth,
      ImageView ivSixth, TextView tvFourth, LinearLayout layoutFirst, LinearLayout layoutSecond,
      LinearLayout layoutThird, MarqueeTextView marqueeFirst, MarqueeTextView marqueeSecond,
      MarqueeTextView marqueeThird, TextView tvFifth, TextView tvSixth, TextView tvSeventh,
      TextView tvEighth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFirst = ivFirst;
    this.ivSecond = ivSecond;
    this.ivThird = ivThird;
    this.tvFirst = tvFirst;
    this.tvSecond = tvSecond;
    this.tvThird = tvThird;
    this.ivFourth = ivFourth;
    this.ivFifth = ivFifth;
    this.ivSixth = ivSixth;
    this.tvFourth = tvFourth;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.layoutThird = layoutThird;
    this.marqueeFirst = marqueeFirst;
    this.marqueeSecond = marqueeSecond;
    this.marqueeThird = marqueeThird;
    this.tvFifth = tvFifth;
    this.tvSixth = tvSixth;
    this.tvSeventh = tvSeventh;
    this.tvEighth = tvEighth;
  }

  @NonNull
  public static RecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the two-argument overload below using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the four-argument overload then inflates activity_record_detail
    // under root and attaches the result only if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecordDetailBinding>inflateInternal(inflater, R.layout.activity_record_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static RecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller owns the placement of the
    // returned root view.
    return ViewDataBinding.<RecordDetailBinding>inflateInternal(inflater, R.layout.activity_record_detail, null, false, component);
  }

  public static RecordDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecordDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the binding found for the view to be a RecordDetailBinding, so the view
    // must belong to activity_record_detail.
    return (RecordDetailBinding)bind(component, view, R.layout.activity_record_detail);
  }
}
