/*
 * Gives typed access to the three views of the activity_set_nick_name layout: an image view, a
 * text view and an edit text. The inflate overloads create that tree and bind wraps an existing
 * one, both through ViewDataBinding. The constructor keeps the views in final fields.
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

import com.android.shenyin.R;

public abstract class ActivitySetNickNameBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView setNameButton;

  @NonNull
  public final EditText nameEdit;

  /**
   * Each argument has a different type, so a misordered call fails to compile; the values are
   * stored as given.
   */
  public ActivitySetNickNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIcon, TextView setNameButton, EditText nameEdit) {
    // ViewDataBinding keeps the component, the root and the local field count first.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.setNameButton = setNameButton;
    this.nameEdit = nameEdit;
  }

  /**
   * Uses the default component and inflates without a parent.
   */
  @NonNull
  public static ActivitySetNickNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Adds the tree to root only when root is non-null and attachToRoot is true.
   */
  @NonNull
  public static ActivitySetNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Shared endpoint: inflateInternal inflates activity_set_nick_name and returns the matching
   * binding.
   */
  @Deprecated
  @NonNull
  public static ActivitySetNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySetNickNameBinding>inflateInternal(inflater, R.layout.activity_set_nick_name, root, attachToRoot, component);
  }

  /**
   * Same as passing a null root and false to the form above.
   */
  @Deprecated
  @NonNull
  public static ActivitySetNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySetNickNameBinding>inflateInternal(inflater, R.layout.activity_set_nick_name, null, false, component);
  }

  /**
   * Wraps an already inflated tree of this layout using the default component.
   */
  public static ActivitySetNickNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind, so view must come from activity_set_nick_name.
   */
  @Deprecated
  public static ActivitySetNickNameBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySetNickNameBinding)bind(component, view, R.layout.activity_set_nick_name);
  }
}
