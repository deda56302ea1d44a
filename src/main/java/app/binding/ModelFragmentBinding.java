/*
 * Gives typed access to the eighteen views of the fragment_model layout, and provides static
 * helpers that inflate that layout or bind an existing view tree made from it. The helpers without
 * a component argument look up DataBindingUtil's default component and defer to the deprecated
 * helpers. Those pass R.layout.fragment_model to ViewDataBinding, which constructs the concrete
 * binding and supplies every view to the constructor here. The fields are the only state; once set
 * they never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;
import com.android.shenyin.weiget.WaveScanView;

public abstract class ModelFragmentBinding extends ViewDataBinding {
  /**
   * Its own field of type RelativeLayout; the base class still keeps the root view passed to the
   * constructor separately.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Six CardView fields follow, named for positions: top, left, right, bottom, center and extra.
   */
  @NonNull
  public final CardView cardTop;

  @NonNull
  public final CardView cardLeft;

  @NonNull
  public final CardView cardRight;

  @NonNull
  public final CardView cardBottom;

  @NonNull
  public final CardView cardCenter;

  @NonNull
  public final CardView cardExtra;

  /**
   * Seven ImageView fields follow. Four share position names with the cards, so setting a picture
   * on imageTop and styling cardTop are separate calls.
   */
  @NonNull
  public final ImageView imageHead;

  @NonNull
  public final ImageView imagePhoto;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageTop;

  @NonNull
  public final ImageView imageBottom;

  @NonNull
  public final ImageView imageCenter;

  /**
   * Typed as plain View, so only base View methods such as setVisibility are available without a
   * cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  /**
   * Both scan fields use the custom WaveScanView type, exposing its own methods directly.
   */
  @NonNull
  public final WaveScanView waveScanTop;

  @NonNull
  public final WaveScanView waveScanBottom;

  /**
   * Eighteen views are taken positionally after the three base arguments. Many share a type, six
   * CardViews and seven ImageViews, so a caller that reorders them compiles and runs but wires the
   * wrong views; for example, swapping imageRight and imageLeft would mirror the screen.
   */
  public ModelFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, CardView cardTop, CardView cardLeft, CardView cardRight,
      CardView cardBottom, CardView cardCenter, CardView cardExtra, ImageView imageHead,
      ImageView imagePhoto, ImageView imageRight, ImageView imageLeft, ImageView imageTop,
      ImageView imageBottom, ImageView imageCenter, View divider, TextView titleText,
      WaveScanView waveScanTop, WaveScanView waveScanBottom) {
    // The base constructor must run first, as Java requires, before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.cardTop = cardTop;
    this.cardLeft = cardLeft;
    this.cardRight = cardRight;
    this.cardBottom = cardBottom;
    this.cardCenter = cardCenter;
    this.cardExtra = cardExtra;
    this.imageHead = imageHead;
    this.imagePhoto = imagePhoto;
    this.imageRight = imageRight;
    this.imageLeft = imageLeft;
    this.imageTop = imageTop;
    this.imageBottom = imageBottom;
    this.imageCenter = imageCenter;
    this.divider = divider;
    this.titleText = titleText;
    this.waveScanTop = waveScanTop;
    this.waveScanBottom = waveScanBottom;
  }

  @NonNull
  public static ModelFragmentBinding inflateView(@NonNull LayoutInflater inflater) {
    // Substitutes the default component, which is null unless one was registered.
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModelFragmentBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, the result is detached, and the root's layout_ attributes wait
    // until the view is added to a container.
    return ViewDataBinding.<ModelFragmentBinding>inflateInternal(inflater, R.layout.fragment_model, null, false, component);
  }

  @NonNull
  public static ModelFragmentBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModelFragmentBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot true adds the inflated tree to that root during the call.
    return ViewDataBinding.<ModelFragmentBinding>inflateInternal(inflater, R.layout.fragment_model, root, attachToRoot, component);
  }

  public static ModelFragmentBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModelFragmentBinding bindView(@NonNull View view, @Nullable Object component) {
    // The cast is valid because ViewDataBinding creates, for fragment_model, a subclass of this
    // class.
    return (ModelFragmentBinding)ViewDataBinding.bind(component, view, R.layout.fragment_model);
  }
}
