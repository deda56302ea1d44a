/*
 * Gives typed access to the views of the activity_user_info layout: five RelativeLayout rows, two
 * image views and four text views. The inflate overloads build the tree from that layout and bind
 * wraps an existing one, both through ViewDataBinding. The constructor keeps each supplied view in
 * a final field, so callers reach the views without id lookups.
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

public abstract class ActivityUserInfoBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout avatarRow;

  @NonNull
  public final RelativeLayout nicknameRow;

  @NonNull
  public final RelativeLayout sexRow;

  @NonNull
  public final RelativeLayout useridRow;

  @NonNull
  public final RelativeLayout countryRow;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView avatarImageSecond;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final TextView sexText;

  @NonNull
  public final TextView useridText;

  @NonNull
  public final TextView countryText;

  /**
   * Arguments follow the field order. The five RelativeLayouts share a type, as do the four
   * TextViews, so a swapped pair compiles and puts a view under another field's name.
   */
  public ActivityUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout avatarRow, RelativeLayout nicknameRow, RelativeLayout sexRow,
      RelativeLayout useridRow, RelativeLayout countryRow, ImageView avatarImage,
      ImageView avatarImageSecond, TextView usernameText, TextView sexText, TextView useridText,
      TextView countryText) {
    // ViewDataBinding keeps the component, the root and the local field count before any field is
    // set.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarRow = avatarRow;
    this.nicknameRow = nicknameRow;
    this.sexRow = sexRow;
    this.useridRow = useridRow;
    this.countryRow = countryRow;
    this.avatarImage = avatarImage;
    this.avatarImageSecond = avatarImageSecond;
    this.usernameText = usernameText;
    this.sexText = sexText;
    this.useridText = useridText;
    this.countryText = countryText;
  }

  /**
   * Uses the default component, with no parent and without attaching.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies the layout params; the tree joins root only when attachToRoot is true.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates activity_user_info and returns the binding built for it.
   */
  @Deprecated
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, R.layout.activity_user_info, root, attachToRoot, component);
  }

  /**
   * Same as passing a null root and false to the form above.
   */
  @Deprecated
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, R.layout.activity_user_info, null, false, component);
  }

  /**
   * Wraps an already inflated activity_user_info tree using the default component.
   */
  public static ActivityUserInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base-typed result, so view must be the root of this layout.
   */
  @Deprecated
  public static ActivityUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUserInfoBinding)bind(component, view, R.layout.activity_user_info);
  }
}
