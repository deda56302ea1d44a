/*
 * Gives typed access to the activity_set_text_size layout: three RelativeLayout rows, three
 * ImageView views and a TextView. The static inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap an already inflated root. The
 * non-deprecated overloads supply DataBindingUtil's default component, and the concrete subclass
 * passes the views into the constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class TextSizeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout sizeSmallLayout;

  @NonNull
  public final RelativeLayout sizeMediumLayout;

  @NonNull
  public final RelativeLayout sizeLargeLayout;

  @NonNull
  public final TextView previewText;

  @NonNull
  public final ImageView checkSmall;

  @NonNull
  public final ImageView checkMedium;

  @NonNull
  public final ImageView checkLarge;

  /**
   * Rows and images share types, so the compiler only catches a wrong count, not a swap. Passing
   * checkLarge's view as checkSmall would compile and leave the two fields crossed.
   */
  public TextSizeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout sizeSmallLayout, RelativeLayout sizeMediumLayout,
      RelativeLayout sizeLargeLayout, TextView previewText, ImageView checkSmall,
      ImageView checkMedium, ImageView checkLarge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sizeSmallLayout = sizeSmallLayout;
    this.sizeMediumLayout = sizeMediumLayout;
    this.sizeLargeLayout = sizeLargeLayout;
    this.previewText = previewText;
    this.checkSmall = checkSmall;
    this.checkMedium = checkMedium;
    this.checkLarge = checkLarge;
  }

  @NonNull
  public static TextSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout params are not resolved against any container and
    // nothing is attached.
    return (TextSizeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_set_text_size, null, false, component);
  }

  @NonNull
  public static TextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (TextSizeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_set_text_size, root, attachToRoot, component);
  }

  public static TextSizeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextSizeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_set_text_size layout for the library to map it to
    // this type.
    return (TextSizeBinding)bind(component, view, R.layout.activity_set_text_size);
  }
}
