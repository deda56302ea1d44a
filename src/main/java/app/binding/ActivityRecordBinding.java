/*
 * Gives typed access to the views of the activity_record layout: a SpringScrollView, two image
 * views, four text views and a VoiceWaveView. The static inflate overloads build the tree from
 * that layout through ViewDataBinding, and bind wraps an existing tree. The constructor keeps each
 * supplied view in a final field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;
import com.android.shenyin.weiget.SpringScrollView;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public abstract class ActivityRecordBinding extends ViewDataBinding {
  @NonNull
  public final SpringScrollView asrScrollView;

  @NonNull
  public final ImageView voiceStateIcon;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView translationText;

  @NonNull
  public final TextView endStartText;

  @NonNull
  public final TextView resumePauseText;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final VoiceWaveView voiceWaveView;

  /**
   * Views arrive in declaration order. The four TextView arguments share one type, so a swapped
   * pair compiles and puts a view under another field's name.
   */
  public ActivityRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SpringScrollView asrScrollView, ImageView voiceStateIcon, TextView timeText,
      TextView translationText, TextView endStartText, TextView resumePauseText,
      ImageView iconSecond, VoiceWaveView voiceWaveView) {
    // ViewDataBinding keeps the component, the root view and the local field count before the
    // fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.asrScrollView = asrScrollView;
    this.voiceStateIcon = voiceStateIcon;
    this.timeText = timeText;
    this.translationText = translationText;
    this.endStartText = endStartText;
    this.resumePauseText = resumePauseText;
    this.iconSecond = iconSecond;
    this.voiceWaveView = voiceWaveView;
  }

  /**
   * Uses the default component, with no parent and without attaching.
   */
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a non-null root and attachToRoot true, the tree is added to root; otherwise it stays
   * detached.
   */
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Endpoint of the inflate overloads: inflateInternal inflates activity_record and returns its
   * binding.
   */
  @Deprecated
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordBinding>inflateInternal(inflater, R.layout.activity_record, root, attachToRoot, component);
  }

  /**
   * No-parent variant, the same as passing null and false to the form above.
   */
  @Deprecated
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordBinding>inflateInternal(inflater, R.layout.activity_record, null, false, component);
  }

  /**
   * Binds an already inflated activity_record tree using the default component.
   */
  public static ActivityRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast turns the base-typed result into this class, so view must be the root of
   * activity_record.
   */
  @Deprecated
  public static ActivityRecordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRecordBinding)bind(component, view, R.layout.activity_record);
  }
}
