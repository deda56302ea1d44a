/*
 * Holds typed references to four images, two layouts, two RecyclerViews, a circular progress
 * widget and two text views of the sleep fragment layout. It provides static factories that
 * inflate that layout or attach to an existing view of it. The constructor copies its eleven view
 * arguments into the matching final fields by position. Each factory passes the same layout
 * resource to the library's inflateInternal or bind call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;

public abstract class SleepBinding extends ViewDataBinding {

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecyclerView firstRecycler;

  @NonNull
  public final RecyclerView secondRecycler;

  @NonNull
  public final MagicProgressCircle progressCircle;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  /**
   * Arguments are assigned purely by position, so views passed out of order leave fields pointing
   * at the wrong widgets. The two RecyclerViews and the two TextViews are easiest to swap, since
   * each pair shares a type.
   */
  public SleepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstImage, ImageView secondImage, ImageView thirdImage, ImageView fourthImage,
      LinearLayout containerLayout, RelativeLayout contentLayout, RecyclerView firstRecycler,
      RecyclerView secondRecycler, MagicProgressCircle progressCircle, TextView firstText,
      TextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.containerLayout = containerLayout;
    this.contentLayout = contentLayout;
    this.firstRecycler = firstRecycler;
    this.secondRecycler = secondRecycler;
    this.progressCircle = progressCircle;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public static SleepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SleepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated tree is added to root; otherwise
    // root at most provides layout parameters.
    return ViewDataBinding.<SleepBinding>inflateInternal(inflater, com.android.shenyin.R.layout.fragment_sleep, root, attachToRoot, component);
  }

  @NonNull
  public static SleepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SleepBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SleepBinding>inflateInternal(inflater, com.android.shenyin.R.layout.fragment_sleep, null, false, component);
  }

  public static SleepBinding bind(@NonNull View view) {
    // Uses the default component; the overload below casts whatever binding the library returns to
    // this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SleepBinding bind(@NonNull View view, @Nullable Object component) {
    return (SleepBinding)bind(component, view, com.android.shenyin.R.layout.fragment_sleep);
  }
}
