/*
 * Gives typed access to the ten views of the fragment_kf layout, among them an input row, a
 * message list, two NoScroolListView lists, a SpringScrollView container and a MarqueeTextView
 * title. The static inflate and bind overloads all resolve to the same layout id, and the shorter
 * ones fill in DataBindingUtil's default component. The generated subclass passes the located
 * views into the constructor in the order of its parameters.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.android.shenyin.weiget.MarqueeTextView;
import com.android.shenyin.weiget.NoScroolListView;
import com.android.shenyin.weiget.SpringScrollView;

public abstract class CustomerServiceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final ImageView sendImage;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final NoScroolListView questionList;

  @NonNull
  public final NoScroolListView answerList;

  @NonNull
  public final SpringScrollView scrollContainer;

  @NonNull
  public final MarqueeTextView marqueeTitle;

  /**
   * Arguments are stored in the order given. A subclass that swaps two views of the same type,
   * such as the two NoScroolListView lists or the two LinearLayout rows, still compiles, but each
   * field then holds the other's view.
   */
  public CustomerServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView headerImage, EditText inputField, ImageView sendImage, LinearLayout inputLayout,
      LinearLayout emptyStateLayout, RecyclerView messageList, NoScroolListView questionList,
      NoScroolListView answerList, SpringScrollView scrollContainer, MarqueeTextView marqueeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerImage = headerImage;
    this.inputField = inputField;
    this.sendImage = sendImage;
    this.inputLayout = inputLayout;
    this.emptyStateLayout = emptyStateLayout;
    this.messageList = messageList;
    this.questionList = questionList;
    this.answerList = answerList;
    this.scrollContainer = scrollContainer;
    this.marqueeTitle = marqueeTitle;
  }

  @NonNull
  public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflater ignores the root's layout params and does not attach the
    // result. Use the three-argument overload when a container is at hand.
    return (CustomerServiceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_kf, null, false, component);
  }

  @NonNull
  public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the fragment's container with attachToRoot false keeps the root's layout params and
    // leaves attaching to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CustomerServiceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_kf, root, attachToRoot, component);
  }

  public static CustomerServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomerServiceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_kf layout so the library's mapper can build this
    // type for it.
    return (CustomerServiceBinding)bind(component, view, R.layout.fragment_kf);
  }
}
