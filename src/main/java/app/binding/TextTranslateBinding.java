/*
 * Exposes six views of the activity_text_translate layout as final fields and provides static
 * factories that inflate that layout or bind an existing root view. Overloads without a component
 * supply DataBindingUtil's default component and forward to the overloads that give the layout
 * resource to ViewDataBinding. The concrete subclass passes the views to the constructor in its
 * parameter order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TextTranslateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final EditText msgInput;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final ImageView sendIcon;

  @NonNull
  public final RecyclerView translateList;

  @NonNull
  public final TextView leftText;

  /**
   * The parameter order is backIcon, sendIcon, msgInput, translateList, leftText, rightText. The
   * fields are assigned by name, so only this order matters to callers.
   */
  public TextTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIcon, ImageView sendIcon, EditText msgInput, RecyclerView translateList,
      TextView leftText, TextView rightText) {
    // _localFieldCount is passed to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.msgInput = msgInput;
    this.rightText = rightText;
    this.sendIcon = sendIcon;
    this.translateList = translateList;
    this.leftText = leftText;
  }

  @NonNull
  public static TextTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates activity_text_translate into parent when attachToParent is true and returns the
    // binding for its root.
    return ViewDataBinding.<TextTranslateBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_text_translate, parent, attachToParent, component);
  }

  @NonNull
  public static TextTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards through the two-argument form, so the root is left without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attachment give a root that the caller must place in a view tree.
    return ViewDataBinding.<TextTranslateBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_text_translate, null, false, component);
  }

  public static TextTranslateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextTranslateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of activity_text_translate, because the binding is
    // looked up with that layout ID.
    return (TextTranslateBinding)bind(component, view, com.android.shenyin.R.layout.activity_text_translate);
  }
}
