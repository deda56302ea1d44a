/*
 * Holds the five tab buttons and the ViewPagerSlide pager of the activity_main layout as final
 * fields, and supplies static factories to inflate that layout or bind a view already built from
 * it. The overloads without a component parameter substitute DataBindingUtil's default component
 * and delegate to the deprecated ones. Only those deprecated overloads pass the fixed
 * activity_main id to ViewDataBinding, which creates the concrete binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;
import com.android.shenyin.weiget.ViewPagerSlide;

public abstract class MainActivityBinding extends ViewDataBinding {
  /**
   * The five buttons are LinearLayouts rather than Button widgets, so click handling is attached
   * to the container view.
   */
  @NonNull
  public final LinearLayout homeBtn;

  @NonNull
  public final LinearLayout kefuBtn;

  @NonNull
  public final LinearLayout mineBtn;

  @NonNull
  public final LinearLayout modelBtn;

  @NonNull
  public final LinearLayout sleepBtn;

  /**
   * Typed as the custom ViewPagerSlide, so callers reach its own methods without a cast.
   */
  @NonNull
  public final ViewPagerSlide viewPager;

  /**
   * Assigns the views exactly as received. All five LinearLayout parameters share one type, so a
   * misordered caller would swap buttons with no compile or runtime error.
   */
  public MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout homeBtn, LinearLayout kefuBtn, LinearLayout mineBtn, LinearLayout modelBtn,
      LinearLayout sleepBtn, ViewPagerSlide viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeBtn = homeBtn;
    this.kefuBtn = kefuBtn;
    this.mineBtn = mineBtn;
    this.modelBtn = modelBtn;
    this.sleepBtn = sleepBtn;
    this.viewPager = viewPager;
  }

  @NonNull
  public static MainActivityBinding inflateView(@NonNull LayoutInflater inflater) {
    // Forwards with the default component, which stays null unless an application installed one.
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a root and without attaching, the returned tree is standalone and its root layout_
    // attributes are not applied until it is added to a parent.
    return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  @NonNull
  public static MainActivityBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated content is added to root as part of inflation.
    return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  public static MainActivityBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivityBinding bindView(@NonNull View view, @Nullable Object component) {
    // The cast holds because ViewDataBinding creates, for activity_main, a subclass of this type.
    return (MainActivityBinding)ViewDataBinding.bind(component, view, R.layout.activity_main);
  }
}
