/*
 * Gives typed access to the views of the activity_chat_translate layout: six image views, four
 * linear layouts, three recycler views, nine text views and four VoiceWaveView widgets. The static
 * inflate overloads build the view tree from that layout resource. The bind overloads wrap a tree
 * that is already inflated, and both paths hand the work to ViewDataBinding. The constructor
 * stores each supplied view in a final field, so callers read views from the binding instead of
 * looking them up by id.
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

import me.xfans.lib.voicewaveview.VoiceWaveView;

/**
 * Abstract, so instances come from the ViewDataBinding inflate and bind paths, which build the
 * concrete binding registered for this layout.
 */
public abstract class ActivityChatTranslateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final ImageView imageFourth;

  @NonNull
  public final ImageView imageFifth;

  @NonNull
  public final ImageView imageSixth;

  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final LinearLayout layoutThird;

  @NonNull
  public final LinearLayout layoutFourth;

  /**
   * These fields are plain references: this class sets no adapter or layout manager on any of the
   * three recycler views.
   */
  @NonNull
  public final RecyclerView recyclerFirst;

  @NonNull
  public final RecyclerView recyclerSecond;

  @NonNull
  public final RecyclerView recyclerThird;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final TextView textSeventh;

  @NonNull
  public final TextView textEighth;

  @NonNull
  public final TextView textNinth;

  @NonNull
  public final VoiceWaveView waveFirst;

  @NonNull
  public final VoiceWaveView waveSecond;

  @NonNull
  public final VoiceWaveView waveThird;

  @NonNull
  public final VoiceWaveView waveFourth;

  /**
   * Views arrive in the same order as the field declarations. Neighbouring arguments of one type,
   * such as the nine TextViews, can be swapped without a compile error, and a swap would put a
   * view under another field's name.
   */
  public ActivityChatTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageFirst, ImageView imageSecond, ImageView imageThird, ImageView imageFourth,
      ImageView imageFifth, ImageView imageSixth, LinearLayout layoutFirst,
      LinearLayout layoutSecond, LinearLayout layoutThird, LinearLayout layoutFourth,
      RecyclerView recyclerFirst, RecyclerView recyclerSecond, RecyclerView recyclerThird,
      TextView textFirst, TextView textSecond, TextView textThird, TextView textFourth,
      TextView textFifth, TextView textSixth, TextView textSeventh, TextView textEighth,
      TextView textNinth, VoiceWaveView waveFirst, VoiceWaveView waveSecond,
      VoiceWaveView waveThird, VoiceWaveView waveFourth) {
    // Java requires this call first; ViewDataBinding keeps the component, the root view and the
    // local field count, and the view fields are assigned after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.imageFourth = imageFourth;
    this.imageFifth = imageFifth;
    this.imageSixth = imageSixth;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.layoutThird = layoutThird;
    this.layoutFourth = layoutFourth;
    this.recyclerFirst = recyclerFirst;
    this.recyclerSecond = recyclerSecond;
    this.recyclerThird = recyclerThird;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
    this.textFifth = textFifth;
    this.textSixth = textSixth;
    this.textSeventh = textSeventh;
    this.textEighth = textEighth;
    this.textNinth = textNinth;
    this.waveFirst = waveFirst;
    this.waveSecond = waveSecond;
    this.waveThird = waveThird;
    this.waveFourth = waveFourth;
  }

  /**
   * Shortest form: it passes the default binding component to the (inflater, component) overload,
   * which inflates with no parent and without attaching.
   */
  @NonNull
  public static ActivityChatTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a null root no parent layout params are applied and nothing is attached; with a non-null
   * root and attachToRoot true, the new tree is added to root.
   */
  @NonNull
  public static ActivityChatTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The inflate overloads end here or in the overload below; inflateInternal inflates
   * activity_chat_translate and returns the binding made for it, typed by the generic call.
   */
  @Deprecated
  @NonNull
  public static ActivityChatTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatTranslateBinding>inflateInternal(inflater, R.layout.activity_chat_translate, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument form with a null parent and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static ActivityChatTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChatTranslateBinding>inflateInternal(inflater, R.layout.activity_chat_translate, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_chat_translate, using the default component.
   */
  public static ActivityChatTranslateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast is needed because ViewDataBinding.bind returns the base type, so view must be the
   * root of activity_chat_translate.
   */
  @Deprecated
  public static ActivityChatTranslateBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChatTranslateBinding)bind(component, view, R.layout.activity_chat_translate);
  }
}
