/*
 * Holds a typed reference to the photo list's RecyclerView and provides static factories that
 * inflate the photo selection layout or attach to an existing view of it. All overloads end in the
 * library's inflateInternal or bind call for that single layout resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectPhotoBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The RecyclerView arrives from the concrete subclass, which takes it from the mapped view
   * array. The field count is forwarded unchanged to the base class.
   */
  public SelectPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static SelectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters, and the returned root
    // is not added to it.
    return ViewDataBinding.<SelectPhotoBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_select_photo, root, attachToRoot, component);
  }

  @NonNull
  public static SelectPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectPhotoBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_select_photo, null, false, component);
  }

  public static SelectPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    return (SelectPhotoBinding)bind(component, view, com.android.shenyin.R.layout.activity_select_photo);
  }
}
