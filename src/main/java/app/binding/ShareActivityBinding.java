/*
 * Holds the share screen's views from the activity_share layout: a title, three share-target rows,
 * two dividers, two images and a close icon, all as final typed fields. The inflateView and
 * bindView overloads without a component argument fill in DataBindingUtil's default component and
 * delegate to the deprecated ones. Those pass R.layout.activity_share to ViewDataBinding, which
 * builds the concrete subclass.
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

public abstract class ShareActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView shareTitle;

  /**
   * The three share rows are RelativeLayouts, so a tap listener is set on the whole row rather
   * than on an inner widget.
   */
  @NonNull
  public final RelativeLayout wechatBtn;

  @NonNull
  public final RelativeLayout qqBtn;

  @NonNull
  public final RelativeLayout weiboBtn;

  /**
   * Both dividers are plain Views, usable only through the base View API without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  /**
   * qrImage, linkImage and closeIcon are all ImageViews and may be passed in any order, so their
   * parameter positions must match the caller's.
   */
  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final ImageView linkImage;

  @NonNull
  public final ImageView closeIcon;

  /**
   * Nine views are stored in the order given. The three RelativeLayouts, the two dividers and the
   * three ImageViews share types within each group, so a reordered caller mixes them up without
   * any error.
   */
  public ShareActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView shareTitle, RelativeLayout wechatBtn, RelativeLayout qqBtn, RelativeLayout weiboBtn,
      View divider1, View divider2, ImageView qrImage, ImageView linkImage, ImageView closeIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shareTitle = shareTitle;
    this.wechatBtn = wechatBtn;
    this.qqBtn = qqBtn;
    this.weiboBtn = weiboBtn;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.qrImage = qrImage;
    this.linkImage = linkImage;
    this.closeIcon = closeIcon;
  }

  @NonNull
  public static ShareActivityBinding inflateView(@NonNull LayoutInflater inflater) {
    // The default component used here is null unless one was installed through DataBindingUtil.
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShareActivityBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so the root's layout_ attributes take effect only once it
    // is added to a container.
    return ViewDataBinding.<ShareActivityBinding>inflateInternal(inflater, R.layout.activity_share, null, false, component);
  }

  @NonNull
  public static ShareActivityBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShareActivityBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is given, the inflated tree is added to root during this
    // call.
    return ViewDataBinding.<ShareActivityBinding>inflateInternal(inflater, R.layout.activity_share, root, attachToRoot, component);
  }

  public static ShareActivityBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShareActivityBinding bindView(@NonNull View view, @Nullable Object component) {
    // Casting is valid because ViewDataBinding creates, for activity_share, a subclass of this
    // class.
    return (ShareActivityBinding)ViewDataBinding.bind(component, view, R.layout.activity_share);
  }
}
