/*
 * Exposes the device search screen's views from the activity_seach_device layout: a refresh icon,
 * a scan button, a pull-to-refresh container wrapping a ListView, and a tip area with two text
 * lines. Static inflateView and bindView overloads without a component argument fetch
 * DataBindingUtil's default component. They then call the deprecated overloads, which give the
 * layout id to ViewDataBinding to build or attach the concrete binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.shenyin.R;

public abstract class SearchDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView refreshBtn;

  @NonNull
  public final TextView scanBtn;

  /**
   * A SwipeRefreshLayout, so pull-to-refresh gestures on the list are reported through this
   * container's listener.
   */
  @NonNull
  public final SwipeRefreshLayout deviceSwipe;

  @NonNull
  public final ImageView scanIcon;

  /**
   * The tip container holds the two tip text fields, so hiding it hides both lines at once.
   */
  @NonNull
  public final LinearLayout tipLayout;

  /**
   * The list is a ListView, so rows are supplied through an adapter set on this field.
   */
  @NonNull
  public final ListView deviceList;

  @NonNull
  public final TextView tip1Text;

  @NonNull
  public final TextView tip2Text;

  /**
   * Views are assigned in parameter order only. refreshBtn and scanIcon are both ImageViews, and
   * scanBtn, tip1Text and tip2Text are all TextViews, so a misordered caller swaps them silently.
   */
  public SearchDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView refreshBtn, TextView scanBtn, SwipeRefreshLayout deviceSwipe, ImageView scanIcon,
      LinearLayout tipLayout, ListView deviceList, TextView tip1Text, TextView tip2Text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshBtn = refreshBtn;
    this.scanBtn = scanBtn;
    this.deviceSwipe = deviceSwipe;
    this.scanIcon = scanIcon;
    this.tipLayout = tipLayout;
    this.deviceList = deviceList;
    this.tip1Text = tip1Text;
    this.tip2Text = tip2Text;
  }

  @NonNull
  public static SearchDeviceBinding inflateView(@NonNull LayoutInflater inflater) {
    // Uses the default component, which remains null unless one was set globally.
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchDeviceBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, returning a detached tree whose root layout_ attributes apply
    // only once it joins a container.
    return ViewDataBinding.<SearchDeviceBinding>inflateInternal(inflater, R.layout.activity_seach_device, null, false, component);
  }

  @NonNull
  public static SearchDeviceBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchDeviceBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true with a non-null root adds the inflated views to that root
    // immediately.
    return ViewDataBinding.<SearchDeviceBinding>inflateInternal(inflater, R.layout.activity_seach_device, root, attachToRoot, component);
  }

  public static SearchDeviceBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchDeviceBinding bindView(@NonNull View view, @Nullable Object component) {
    // The cast succeeds because the binding ViewDataBinding makes for this layout id is a subclass
    // of this type.
    return (SearchDeviceBinding)ViewDataBinding.bind(component, view, R.layout.activity_seach_device);
  }
}
