/*
 * Exposes the views of the dialog_permissin layout as final fields and provides inflate and bind
 * helpers for that layout. Overloads that lack a component argument fill in DataBindingUtil's
 * default one and delegate. As a result, all inflation passes through inflateInternal and all
 * binding passes through ViewDataBinding.bind. The constructor only records the views that a
 * concrete subclass hands it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class PermissionDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvDetail;

  /**
   * Parameters arrive in the same order as the fields. tvTitle, tvMessage, tvCancel, tvConfirm and
   * tvDetail are all TextView, so a swap among them would compile and silently exchange the
   * fields.
   */
  public PermissionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle, TextView tvMessage, ImageView ivIcon, LinearLayout layoutButtons,
      TextView tvCancel, TextView tvConfirm, ConstraintLayout layoutRoot,
      NestedScrollView scrollContent, TextView tvDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.tvMessage = tvMessage;
    this.ivIcon = ivIcon;
    this.layoutButtons = layoutButtons;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.layoutRoot = layoutRoot;
    this.scrollContent = scrollContent;
    this.tvDetail = tvDetail;
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the view is added to root; with false, root only supplies layout
    // parameters for the returned view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PermissionDialogBinding>inflateInternal(inflater, R.layout.dialog_permissin, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller decides where the returned root
    // view goes.
    return ViewDataBinding.<PermissionDialogBinding>inflateInternal(inflater, R.layout.dialog_permissin, null, false, component);
  }

  public static PermissionDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the binding found for the view to be a PermissionDialogBinding, so the view
    // must come from dialog_permissin.
    return (PermissionDialogBinding)bind(component, view, R.layout.dialog_permissin);
  }
}
