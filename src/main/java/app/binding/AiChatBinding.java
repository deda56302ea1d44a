/*
 * Holds typed references to the views of activity_ai_chat: three ImageViews, three TextViews, a
 * RecyclerView, a LinearLayout container and the root LinearLayout. It also offers the static ways
 * to inflate that layout or bind an existing view, with a subclass constructor supplying the
 * views. Each inflate overload ends in ViewDataBinding.inflateInternal and each bind overload ends
 * in ViewDataBinding.bind, keyed by activity_ai_chat. DataBindingUtil's default component is used
 * when none is given.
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;

public abstract class AiChatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final LinearLayout listContainer;


  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final ImageView imageThird;

  /**
   * rootLayout is the first view parameter even though it is declared after listContainer, so
   * subclasses must pass it ahead of imageFirst.
   */
  public AiChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout,
      ImageView imageFirst, TextView textFirst, LinearLayout listContainer,
      RecyclerView messageList, ImageView imageSecond, TextView textSecond, TextView textThird,
      ImageView imageThird) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout=rootLayout;
    this.imageFirst = imageFirst;
    this.textFirst = textFirst;
    this.listContainer = listContainer;
    this.messageList = messageList;
    this.imageSecond = imageSecond;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.imageThird = imageThird;
  }

  @NonNull
  public static AiChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which uses a null parent and attachToRoot false, so the
    // view comes back unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AiChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AiChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params; the view is added to it only when attachToRoot is
    // true.
    return ViewDataBinding.<AiChatBinding>inflateInternal(inflater, R.layout.activity_ai_chat, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AiChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AiChatBinding>inflateInternal(inflater, R.layout.activity_ai_chat, null, false, component);
  }

  public static AiChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AiChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding the library returns for activity_ai_chat is cast to this type.
    return (AiChatBinding)bind(component, view, R.layout.activity_ai_chat);
  }
}
