/*
 * Holds typed references to the two language picker rows, the start/stop image, two scroll
 * containers and five text views of the translation layout. It provides static factories that
 * inflate that layout or attach to an existing view of it. The constructor stores each argument in
 * the field at the same position, so a subclass must pass views in exactly the declared order.
 * Every factory resolves to the library's inflateInternal or bind call for the one layout
 * resource.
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

public abstract class SiTranslateBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout lanchoseButton1;

  @NonNull
  public final LinearLayout lanchoseButton2;

  @NonNull
  public final ImageView startEndButton;

  @NonNull
  public final SpringScrollView scrollView1;

  @NonNull
  public final SpringScrollView scrollView2;

  @NonNull
  public final TextView asrText;

  @NonNull
  public final TextView sourceLanText;

  @NonNull
  public final TextView targetLanText;

  @NonNull
  public final TextView tip1Text;

  @NonNull
  public final TextView tip2Text;

  @NonNull
  public final TextView translateText;

  /**
   * Positions matter: asrText is the sixth view argument and translateText the last. Swapping two
   * TextView arguments still compiles but puts each reference on the wrong field.
   */
  public SiTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lanchoseButton1, LinearLayout lanchoseButton2, ImageView startEndButton,
      SpringScrollView scrollView1, SpringScrollView scrollView2, TextView asrText,
      TextView sourceLanText, TextView targetLanText, TextView tip1Text, TextView tip2Text,
      TextView translateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lanchoseButton1 = lanchoseButton1;
    this.lanchoseButton2 = lanchoseButton2;
    this.startEndButton = startEndButton;
    this.scrollView1 = scrollView1;
    this.scrollView2 = scrollView2;
    this.asrText = asrText;
    this.sourceLanText = sourceLanText;
    this.targetLanText = targetLanText;
    this.tip1Text = tip1Text;
    this.tip2Text = tip2Text;
    this.translateText = translateText;
  }

  @NonNull
  public static SiTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SiTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the translation layout into the given parent, or into none; the component may be
    // null.
    return ViewDataBinding.<SiTranslateBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_sitranslate, root, attachToRoot, component);
  }

  @NonNull
  public static SiTranslateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SiTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SiTranslateBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_sitranslate, null, false, component);
  }

  public static SiTranslateBinding bind(@NonNull View view) {
    // Supplies the default component; the overload below casts the library's result to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SiTranslateBinding bind(@NonNull View view, @Nullable Object component) {
    return (SiTranslateBinding)bind(component, view, com.android.shenyin.R.layout.activity_sitranslate);
  }
}
