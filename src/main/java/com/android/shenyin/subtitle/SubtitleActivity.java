/*
 * Runs a live speech-translation screen together with a floating subtitle window. Starting a
 * session resets the current record, shows the window and starts either phone ASR or A2DP
 * translation, chosen by LanguageMapper.subtitleSource; LanguageMapper.autoDetect is set while a
 * session runs and is cleared when it stops or fails. Recognition and translation callbacks build
 * the current record in two buffers, mirror it into the list and the floating SegmentTextViews,
 * and close the record on each final translation. Settings that affect the engine stop the session
 * with restartPending set, and the engine's onFileSaved callback starts it again. The floating
 * window's views are public fields filled by FloatViewInitializer, so window methods assume the
 * window has been inflated once.
 */
package com.android.shenyin.subtitle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.RecordAdapter;

import app.binding.SubtitleBinding;

import app.event.EventMessage;

import app.subtitle.DensityUtils;
import app.subtitle.LanguageMapper;

import util.AppStorageManager;
import app.util2.JsonUtils;
import app.util2.PermissionHelper;
import app.util2.OrientationMonitor;

import app.popup.LanguageChoosePopup;
import app.popup.ShowSetPopup;
import app.popup.SourceSetPopup;
import app.popup.SubSetPopup;
import app.popup.TextSizePopup;
import app.popup.TransparencyPopup;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.SyRecordBean;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.bytedance.easyfloat.EasyFloat;
import com.bytedance.easyfloat.enums.ShowPattern;
import com.bytedance.easyfloat.interfaces.FloatCallbacks;
import com.pellanex.sdk.api.ISpeechProcessingCallback;
import com.garnevo.sdk.api.OnDeviceRecordStateListener;
import com.pellanex.sdk.business.SpeechProcessingManager;
import com.garnevo.sdk.resp.AsrRes;
import com.garnevo.sdk.core.widget.SegmentTextView;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import logging.StarBurstSdk;

import java.util.ArrayList;
import java.util.List;

public class SubtitleActivity extends BaseActivity {
    public SubtitleBinding subtitleBinding;
    public int floatX = 0;
    public int floatY = 0;

    /**
     * Compares the default display's width and height, so a square display counts as portrait.
     * Rotations are detected this way because onConfigurationChanged only logs.
     */
    public static boolean isLandscape(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display.getWidth() > display.getHeight()) {
            // 横屏
            return true;
        } else {
            // 竖屏
            return false;
        }
    }

    // 供悬浮窗辅助类读取日志标签
    public String getLogTag() {
        return tag;
    }

    //======================================= 基础初始化方法 =================================================

    @Override
    public void initViews() {
        // subtitleBinding must be inflated before any of its views are touched below.
        subtitleBinding = (SubtitleBinding) inflateBinding(R.layout.activity_subtitle);
        updateTitleBar(getString(R.string.txt_sub_3), false);
        // Settings have to be loaded before the language names below are read from LanguageMapper.
        LanguageMapper.getInstance().loadSettings();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        // While a session runs, configuration changes drive handleOrientationChange; onDestroy
        // unregisters this receiver.
        registerReceiver(configReceiver, intentFilter);

        binding.rightIcon.setImageResource(R.drawable.ic_mine_set);
        recordAdapter = new RecordAdapter(activityContext, records);
        // LanguageMapper holds the LanguageType passed to the phone engine. Display names, like
        // the A2DP engine, take the other SDK's LanguageType, which is rebuilt here from its
        // language code.
        String name = LanguageMapper.getInstance().
                getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
        String to = LanguageMapper.getInstance().
                getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
        subtitleBinding.titleText.setText(name);
        subtitleBinding.contentText.setText(to);
        subtitleBinding.imageThird.setOnClickListener(this);
        subtitleBinding.imageFourth.setOnClickListener(this);
        subtitleBinding.titleText.setOnClickListener(this);
        subtitleBinding.contentText.setOnClickListener(this);
        subtitleBinding.imageFifth.setOnClickListener(this);
        // The adapter attached to the list is this one, built on AppStorageManager's stored
        // records; session rows are added to it.
        recordAdapter = new RecordAdapter(activityContext, AppStorageManager.getInstance().getCeTranslateList());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        subtitleBinding.subtitleList.setLayoutManager(manager);
        subtitleBinding.subtitleList.setAdapter(recordAdapter);
        // 滚动到最后一项
        subtitleBinding.subtitleList.scrollToPosition(recordAdapter.getItemCount() - 1);
        //去掉刷新动画，列表不一直闪烁
        subtitleBinding.subtitleList.getItemAnimator().setChangeDuration(0);
        // Dropping the item animator stops change animations, because partial recognition results
        // update the same row over and over.
        subtitleBinding.subtitleList.setItemAnimator(null);
    }

    /**
     * Slides a view in only when it is not visible yet, so repeated calls do not restart the
     * animation.
     */
    public void showWithAnim(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            Animation slideDown = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_down_in);
            view.startAnimation(slideDown);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides a view out and marks it GONE. A view that is already GONE is left alone, while an
     * INVISIBLE one is still animated.
     */
    public void hideWithAnim(View view) {
        if (view.getVisibility() != View.GONE) {
            Animation slideUp = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_up_out);
            view.startAnimation(slideUp);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives choices from LanguageChoosePopup on both the main screen and the floating window. A
     * single change only updates the labels; a confirmed pair also restarts a running session so
     * that the engine uses the new languages.
     */
    public LanguageChoosePopup.SelectionListener languageListener = new LanguageChoosePopup.SelectionListener() {
        @Override
        public void onLanguageChanged(int side, int index, String display, LanguageType language) {
            // Side 1 is the source language and any other value the target, matching the 1 and 2
            // that the popups are opened with.
            if (side == 1) {
                LanguageMapper.sourceLanguage = language;
                subtitleBinding.titleText.setText(display);
            } else {
                LanguageMapper.targetLanguage = language;
                subtitleBinding.contentText.setText(display);
            }
            // The floating label is updated only while the window exists; languageText is bound by
            // FloatViewInitializer when that window is inflated.
            if (EasyFloat.getFloatView(FLOAT_TAG_TRANSLATE_MAIN) == null)
                return;
            String currentSourceLang = LanguageMapper.getInstance().
                    getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
            String currentTargetLang = LanguageMapper.getInstance().
                    getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
            // Both names are joined by a hyphen, so for example "English" and "French" show as
            // "English-French".
            languageText.setText(currentSourceLang + "-" + currentTargetLang);
        }

        @Override
        public void onLanguagesConfirmed(int sourceIndex, String sourceDisplay, LanguageType sourceLanguage, int targetIndex, String targetDisplay, LanguageType targetLanguage) {
            LanguageMapper.sourceLanguage = sourceLanguage;
            subtitleBinding.titleText.setText(sourceDisplay);

            LanguageMapper.targetLanguage = targetLanguage;
            subtitleBinding.contentText.setText(targetDisplay);

            if (EasyFloat.getFloatView(FLOAT_TAG_TRANSLATE_MAIN) != null) {
                String currentSourceLang = LanguageMapper.getInstance().
                        getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
                String currentTargetLang = LanguageMapper.getInstance().
                        getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
                languageText.setText(currentSourceLang + "-" + currentTargetLang);
            }

            // A running session is stopped with restartPending set, and the engine's onFileSaved
            // callback then restarts it with the new pair.
            if (LanguageMapper.autoDetect) {
                restartPending = true;
                stopTranslation();
            }
        }
    };
    /**
     * Screen sides in pixels. Index 0 takes heightPixels in landscape and widthPixels in portrait,
     * and index 1 takes the other, so 0 holds the shorter side and 1 the longer one in either
     * orientation. Null until showFloatWindow creates the window.
     */
    public int[] screenSize;
    /**
     * Orientation last applied to the floating window; handleOrientationChange resizes only when
     * the display disagrees with it.
     */
    public boolean landscape;
    /**
     * Default window width in pixels, and the upper width bound in ScaleChangeListener. Set when
     * the window is created and on each orientation flip.
     */
    public int initWidth;
    /**
     * Default window height in pixels; updateLayoutForShowType and handleOrientationChange
     * overwrite it.
     */
    public int initHeight;
    /**
     * 10 dp converted to pixels with the display density, for example 30 px at density 3.0.
     */
    public int marginPx;
    public int maxWidth;
    /**
     * Reacts to ACTION_CONFIGURATION_CHANGED, but only while a session runs, by fitting the
     * floating window to the new orientation.
     */
    public BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                // 横竖屏切换
                if (!LanguageMapper.autoDetect) {
                    return;
                }
                handleOrientationChange();
            }
        }
    };

    /**
     * When the display's orientation differs from the stored one, resets the floating window to
     * its default size at 0,0 and scrolls both subtitle views to their newest lines, which
     * discards any size the user dragged. It needs screenSize, floatLayoutParams, floatRootView,
     * fromText and toText already set by showFloatWindow and FloatViewInitializer.
     */
    public final void handleOrientationChange() {
        // Clears the flag that the window's drag-end callback sets.
        resizeLocked = false;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean isLandscape = isLandscape(getApplicationContext());
        Log.d(tag, "mIsLandscape = " + landscape + ", isLandscape = " + isLandscape);
        // 判断是否发生切换
        if (landscape != isLandscape) {
            // 更新横屏模式状态
            landscape = isLandscape;
            // 仅当发生切换时才重新计算尺寸
            screenSize[0] = isLandscape ? metrics.heightPixels : metrics.widthPixels;
            screenSize[1] = isLandscape ? metrics.widthPixels : metrics.heightPixels;
            // Example: a 1080 x 2400 panel in landscape reports widthPixels 2400 and heightPixels
            // 1080, which gives screenSize {1080, 2400}. Landscape then uses 1080 - 100 = 980 px
            // as the width, and portrait uses the full shorter side.
            if (isLandscape) { //横屏模式
                // 设置为窗口宽度（减去左右边距)
                maxWidth = screenSize[0] - 100;
                initWidth = screenSize[0] - 100;
                // Both branches choose the same height, 200 dp here and 135 dp in portrait, with
                // no title-bar height. A rotation therefore replaces the initHeight that
                // updateLayoutForShowType derived from the show mode.
                if (lastShowType == 0) {
                    initHeight = DensityUtils.dpToPx(200);
                } else {
                    initHeight = DensityUtils.dpToPx(200);
                }

            } else { //竖屏模式
                // 设置为窗口宽度
                maxWidth = screenSize[0];
                initWidth = screenSize[0];
                if (lastShowType == 0) {
                    initHeight = DensityUtils.dpToPx(135);
                } else {
                    initHeight = DensityUtils.dpToPx(135);
                }

            }
            // 输出浮动窗口参数
            Log.d(tag, "initWidth = " + initWidth + ", initHeight = " + initHeight);
            // 应用新尺寸到浮动窗口
            floatLayoutParams.width = initWidth;
            floatLayoutParams.height = initHeight;
            floatRootView.setLayoutParams(floatLayoutParams);
            // 更新浮动窗口
            EasyFloat.updateFloat(FLOAT_TAG_TRANSLATE_MAIN, 0, 0, initWidth, initHeight);
            // 滚动到底部
            fromText.scrollToBottom();
            toText.scrollToBottom();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; rotations reach handleOrientationChange through configReceiver.
        Log.d(tag, "newConfig--" + newConfig.orientation);
    }

    /**
     * Dispatches main-screen clicks by view id after BaseActivity has handled them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The stored languages are swapped first and the labels are animated afterwards. The
        // labels trade texts when the animation ends, so both the model and the labels finish in
        // the same swapped state.
        if (v.getId() == R.id.btn_reverse) {
            // 获取当前的选择项
            LanguageType currentSelection = LanguageMapper.sourceLanguage;
            LanguageMapper.sourceLanguage = LanguageMapper.targetLanguage;
            LanguageMapper.targetLanguage = currentSelection;
            // 启动翻转动画
            swapLanguages();

            if (EasyFloat.getFloatView(FLOAT_TAG_TRANSLATE_MAIN) == null)
                return;
            String currentSourceLang = LanguageMapper.getInstance().
                    getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
            String currentTargetLang = LanguageMapper.getInstance().
                    getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
            languageText.setText(currentSourceLang + "-" + currentTargetLang);
        } else if (v.getId() == R.id.btn_set) {
            startActivity(new Intent(activityContext, SubSetActivity.class));
        } else if (v.getId() == R.id.tv_1) {
            // Popups on the main screen pass -1 where the floating window's popups pass
            // screenSize[1]. They open on side 1 for the source label and on side 2 for the target
            // label.
            new LanguageChoosePopup(this, binding.rootLayout,
                    LanguageMapper.sourceLanguage, LanguageMapper.targetLanguage,
                    1, LanguageMapper.autoDetect, -1, landscape).setListener(languageListener);
        } else if (v.getId() == R.id.tv_2) {
            new LanguageChoosePopup(this, binding.rootLayout,
                    LanguageMapper.sourceLanguage, LanguageMapper.targetLanguage,
                    2, LanguageMapper.autoDetect, -1, landscape).setListener(languageListener);
        } else if (v.getId() == R.id.btn_start_end) {
            // The same button stops a running session or starts a new one.
            if (LanguageMapper.autoDetect) {
                stopTranslation();
            } else {
                // Starting needs an authenticated BLE device and the overlay permission. Without
                // the permission, a dialog offers the system request with code 101 and no session
                // starts.
                if (!BleManager.getInstance().isAuthentication()) {
                    showToast(getString(R.string.view_tv_ce_9));
                    return;
                }
                //判断是否开启悬浮窗权限
                if (!PermissionHelper.hasFloatPermission(activityContext)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityContext); // 提示弹框
                    alertDialog.setMessage(getString(R.string.txt_sub_1));
                    alertDialog.setPositiveButton(getString(R.string.txt_sub_2), new DialogInterface.OnClickListener() { // 弹框按钮点击事件
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.requestFloatPermission(activityContext, 101);
                        }
                    });
                    alertDialog.create().show();
                } else {
                    // Fresh session state: a new record, empty buffers, and -1 to mark that no
                    // list row exists yet for the record.
                    currentRecord = new SyRecordBean(3);
                    asrBuffer = new StringBuffer();
                    translateBuffer = new StringBuffer();
                    selectedPosition = -1;
                    // Permission was confirmed just above, so this shows or creates the floating
                    // window and moves the task to the back.
                    showFloatIfPermitted();
                    // The device listener drives the recording dots. For audio type 3, status 1
                    // and status 2, which the log lines mark as recording started and stopped,
                    // call setRecordingState on the UI thread, and recordMode keeps the last of
                    // the two.
                    StarBurstSdk.getInstance().getStarBurstClientApi()
                            .getDeviceManager().setOnDeviceRecordStateListener(new OnDeviceRecordStateListener() {
                                @Override
                                public void onStateChange(int audioType, int status) {
                                    if (audioType == 3) {
                                        if (status == 1) {
                                            Log.d(tag, "A2DP录音开始");
                                            recordMode = 1;
                                            runOnUiThread(() -> setRecordingState(true));
                                        } else if (status == 2) {
                                            Log.d(tag, "A2DP录音已停止");
                                            recordMode = 2;
                                            runOnUiThread(() -> setRecordingState(false));
                                        }
                                    }
                                }

                                @Override
                                public void onError(int audioType, int errorCode) {

                                }
                            });
                    startTranslation();
                }
            }
        }
    }

    /**
     * Slides each label by the horizontal distance between them over 500 ms, so they appear to
     * trade places. At the end their texts are swapped and their translations reset to 0, leaving
     * each view in its own slot with the other text. Example: labels at x 100 and x 400 move by
     * +300 and -300.
     */
    public final void swapLanguages() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fromTextAnimator = ObjectAnimator.ofFloat(subtitleBinding.titleText, "translationX", subtitleBinding.contentText.getX() - subtitleBinding.titleText.getX());
        ObjectAnimator toTextAnimator = ObjectAnimator.ofFloat(subtitleBinding.contentText, "translationX", subtitleBinding.titleText.getX() - subtitleBinding.contentText.getX());
        animatorSet.playTogether(fromTextAnimator, toTextAnimator);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 交换文本内容
                String tempText = subtitleBinding.titleText.getText().toString();
                subtitleBinding.titleText.setText(subtitleBinding.contentText.getText());
                subtitleBinding.contentText.setText(tempText);
                // 重置TextView的位置
                subtitleBinding.titleText.setTranslationX(0);
                subtitleBinding.contentText.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });
        animatorSet.start();
    }

    /**
     * Ends any session, removes the floating window and the device listener, stops sessionRecorder
     * if one was set, and unregisters the receiver that initViews registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTranslation();
        EasyFloat.dismiss(FLOAT_TAG_TRANSLATE_MAIN);
        StarBurstSdk.getInstance().getStarBurstClientApi()
                .getDeviceManager().setOnDeviceRecordStateListener(null);
        if (sessionRecorder != null)
            sessionRecorder.stopListening();
        unregisterReceiver(configReceiver);
    }

    @Override
    public void onResume() {
        // Reapplies the text size and language names on return so that values changed while the
        // screen was away show up. The floating views are touched only once they have been bound.
        super.onResume();
        if (fromText != null) {
            fromText.setTextSize(textSizes[LanguageMapper.subtitleTextSize]);
            toText.setTextSize(textSizes[LanguageMapper.subtitleTextSize]);
        }
        String name = LanguageMapper.getInstance().
                getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
        String to = LanguageMapper.getInstance().
                getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
        subtitleBinding.titleText.setText(name);
        subtitleBinding.contentText.setText(to);
    }

    //======================================= 悬浮窗相关常量 =================================================

    // 消息常量
    public final int hideMessageWhat = 101;           // 延迟隐藏面板的消息标识

    /**
     * Extra height in dp added for the title bar when both languages are shown.
     */
    public static final int TITLE_BAR_HEIGHT_DP = 38;

    public static final int LANDSCAPE_HEIGHT_DP = 200;  // 横屏模式下窗口高度

    // 布局控制常量
    public static final int SHOW_BOTH = 0;             // 显示模式：显示双语
    /**
     * The show-mode values, including SHOW_BOTH above, live in LanguageMapper.showTextType and are
     * saved under key_sub_showTextType.
     */
    public static final int SHOW_SOURCE_ONLY = 1;      // 显示模式：仅显示源语言
    public static final int SHOW_TARGET_ONLY = 2;      // 显示模式：仅显示目标语言
    public static final int PORTRAIT_HEIGHT_DP = 135;  // 竖屏模式下窗口高度

    public static final boolean DEBUG_ENABLED = false;  // 调试模式开关

    /**
     * Tag this class passes to EasyFloat for its single floating window.
     */
    public static final String FLOAT_TAG_TRANSLATE_MAIN = "FLOAT_TAG_TRANSLATE_MAIN";

    /**
     * Views of the floating layout, bound by FloatViewInitializer; null until the window is first
     * inflated.
     */
    public LinearLayout tvLayout;
    public RelativeLayout mainTitle;
    public LinearLayout contentLayout;
    public RelativeLayout floatRootView;
    public ImageView settingButton;
    public TextView languageText;
    public TextView showTypeText;
    public SegmentTextView fromText;
    public SegmentTextView toText;
    /**
     * Layout params of floatRootView, shared by the resize, toggle and orientation code. Changes
     * take effect only after setLayoutParams, and the EasyFloat window has to be updated
     * separately.
     */
    public FrameLayout.LayoutParams floatLayoutParams;
    /**
     * Working height used by togglePanel.
     */
    public int floatHeight;


    public AutoTransition mTransition;

    /**
     * Animates the next layout change of viewGroup over 250 ms. togglePanel calls this after
     * setLayoutParams but before the next layout pass, so the old bounds are still captured as the
     * start state.
     */
    public final void beginLayoutTransition(ViewGroup viewGroup) {
        mTransition = new AutoTransition();
        mTransition.setDuration(250);
        TransitionManager.beginDelayedTransition(viewGroup, mTransition);
    }

    /**
     * Bound to the main thread's looper because the activity constructs it. It acts only on
     * hideMessageWhat, which callers post with a 3000 ms delay after removing any pending copy.
     */
    public Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == hideMessageWhat) {
                // 隐藏面板并更新布局
                togglePanel(true); // true表示隐藏状态
                // A subtitleTrans of 0 keeps the hidden panel's background opaque (alpha 255), and
                // any other value makes it fully transparent (alpha 0).
                int alpha = 255;
                if (LanguageMapper.subtitleTrans == 0) {
                    alpha = 255;
                } else {
                    alpha = 0;
                }
                contentLayout.getBackground().setAlpha(alpha);
            }
        }
    };

    /**
     * 切换面板显示/隐藏状态
     *
     * @param isHiding true表示隐藏面板，false表示显示面板
     */
    public final void togglePanel(boolean isHiding) {
        // A null mainTitle means the floating layout was never inflated. Heights change relative
        // to the current value, 130 px less when hiding and 130 px more when showing, so calls
        // must alternate; the tap handler checks mainTitle's visibility to pick the direction.
        // Example: 560 px becomes 430 when hidden and 560 again when shown.
        if (mainTitle == null) {
            return;
        }
        // 更新悬浮窗高度
        floatHeight = floatLayoutParams.height;
        // Hiding shrinks only the root view; the EasyFloat window itself is resized only on the
        // show path, at floatX, floatY.
        if (isHiding) {
            // 隐藏状态：不显示缩放按钮
            scaleView.setVisibility(View.GONE);
            floatHeight -= 130;
            Log.d(tag, "rootFloatViewParams.height--" + floatHeight);
            floatLayoutParams.height = floatHeight;
            floatRootView.setLayoutParams(floatLayoutParams);
            beginLayoutTransition(floatRootView);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 300);
        } else {
            scaleView.setVisibility(View.VISIBLE);
            // 显示状态：显示缩放按钮
            floatHeight += 130;
            Log.d(tag, "rootFloatViewParams.height--" + floatHeight);
            // floatX and floatY come from the last drag end and are 0 before any drag.
            EasyFloat.updateFloat(FLOAT_TAG_TRANSLATE_MAIN, floatX, floatY, floatLayoutParams.width, floatHeight);
            floatLayoutParams.height = floatHeight;
            floatRootView.setLayoutParams(floatLayoutParams);
            beginLayoutTransition(floatRootView);
        }
        // 应用面板动画效果
        if (isHiding) {
            // 隐藏面板
            hideWithAnim(mainTitle);
        } else {
            // 显示面板
            showWithAnim(mainTitle);
        }
    }

    /**
     * Set before stopping a session that should come back with new settings; the engine's
     * onFileSaved callback restarts the session and clears the flag.
     */
    public boolean restartPending = false;
    // 重置所有点的透明度
    public final void resetDotAlphas() {
        // Returns the three dots to the staggered alphas in dotAlphas once their animators are
        // cancelled.
        TextView dot1 = dotsContainer.findViewById(R.id.dot1);
        TextView dot2 = dotsContainer.findViewById(R.id.dot2);
        TextView dot3 = dotsContainer.findViewById(R.id.dot3);

        dot1.setAlpha(dotAlphas[0]);
        dot2.setAlpha(dotAlphas[1]);
        dot3.setAlpha(dotAlphas[2]);
    }

    /**
     * Clears both subtitle views on every call, then shows the animated dots while recording and
     * hides them when recording stops. Called by the device record-state listener and the close
     * button.
     */
    public final void setRecordingState(boolean isRecording) {
        if (fromText != null && fromText.isAttachedToWindow()) {
            fromText.clearAll();
        }
        if (toText != null && toText.isAttachedToWindow()) {
            toText.clearAll();
        }
        if (isRecording) {
            startDotsAnimation();
            dotsContainer.setVisibility(View.VISIBLE);
        } else {
            stopDotAnimations();
            dotsContainer.setVisibility(View.GONE);
        }
    }

    // 点点动画
    public final List<ValueAnimator> dotAnimators = new ArrayList<>();
    /**
     * Resting alphas of dot1, dot2 and dot3, the same values startDotsAnimation sets.
     */
    public final float[] dotAlphas = {1.0f, 0.6f, 0.3f};

    /**
     * 初始化并显示悬浮窗
     *
     * @param floatTag 悬浮窗唯一标识
     */
    public final void showFloatWindow(String floatTag) {
        // Restarts the auto-hide timer so that the shown panel hides after 3 s.
        handler.removeMessages(hideMessageWhat);
        handler.sendEmptyMessageDelayed(hideMessageWhat, 3000);
        // An existing window is shown again instead of being rebuilt. The panel is revealed if it
        // was hidden, the background is made opaque, and handleOrientationChange catches a
        // rotation that happened while the window was hidden.
        if (EasyFloat.getFloatView(floatTag) != null) {
            moveTaskToBack(true); // 将应用移至后台
            EasyFloat.show(floatTag);
            if (mainTitle != null && mainTitle.getVisibility() != View.VISIBLE) {
                togglePanel(false);
            }
            contentLayout.getBackground().setAlpha(255);
            handleOrientationChange();
            return;
        }
        // 获取必要的上下文和参数
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        landscape = isLandscape(getApplicationContext());

        Log.i(tag, "mIsLandscape==" + landscape);

        // 计算屏幕尺寸
        screenSize = new int[2];
        // Same layout as in handleOrientationChange: the shorter side goes in index 0 and the
        // longer one in index 1.
        screenSize[0] = landscape ? metrics.heightPixels : metrics.widthPixels;
        screenSize[1] = landscape ? metrics.widthPixels : metrics.heightPixels;

        // 计算默认边距
        marginPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                metrics
        );
        // 设置初始尺寸
        if (landscape) { //横屏模式
            // 设置为窗口宽度（减去左右边距)
            maxWidth = screenSize[0] - 100;
            initWidth = screenSize[0] - 100;
            initHeight = DensityUtils.dpToPx(LANDSCAPE_HEIGHT_DP);

        } else { //竖屏模式
            // 设置为窗口宽度
            maxWidth = screenSize[0];
            // Portrait takes the full shorter side, for example 1080 px on a 1080 x 2400 panel,
            // while landscape above leaves 100 px off it.
            initWidth = screenSize[0];
            initHeight = DensityUtils.dpToPx(PORTRAIT_HEIGHT_DP);
        }

        // The window shows float_translate_main_view, and FloatViewInitializer binds its views
        // once it is inflated. The drag-end callback stores the window's on-screen top-left corner
        // in floatX and floatY, which togglePanel reuses, and sets resizeLocked.
        EasyFloat.with(activityContext)
                .setTag(floatTag)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setAnimator(null)
                .registerCallback(new Function1<FloatCallbacks.Builder, Unit>() {
                    @Override
                    public Unit invoke(FloatCallbacks.Builder builder) {
                        builder.dragEnd(new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                resizeLocked = true;
                                // 获取视图在屏幕坐标系中的位置
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                // location[0]是视图左边缘的X坐标，location[1]是顶部边缘的Y坐标
                                int viewX = location[0];
                                int viewY = location[1];
                                // 输出或其他处理
                                floatX = viewX;
                                floatY = viewY;
                                Log.d(tag, "invoke--" + floatX + "--" + floatY);
                                return null;
                            }
                        });
                        return null;
                    }
                })
                .setLayout(R.layout.float_translate_main_view, new FloatViewInitializer(this, floatTag))
                .show();
        // The task goes to the back after the window is requested, so the subtitles float over
        // whatever shows next.
        moveTaskToBack(true); // 将应用移至后台
    }

    /**
     * Starts three 1.2 s fade cycles offset by 0, 200 and 400 ms, so the dots pulse in a wave, and
     * the initial alphas hold until each delay ends. Each call adds three animators to
     * dotAnimators, and stopDotAnimations cancels them.
     */
    public final void startDotsAnimation() {
        TextView dot1 = dotsContainer.findViewById(R.id.dot1);
        TextView dot2 = dotsContainer.findViewById(R.id.dot2);
        TextView dot3 = dotsContainer.findViewById(R.id.dot3);
        dot1.setAlpha(1.0f);
        dot2.setAlpha(0.6f);
        dot3.setAlpha(0.3f);
        // 使用不同延迟开始动画
        startDotAnimation(dot1, 0);
        startDotAnimation(dot2, 200);
        startDotAnimation(dot3, 400);
    }

    /**
     * Alpha goes 1.0, 0.3, 1.0 in each cycle and repeats until cancelled. The start delay applies
     * only before the first cycle, so the offset between the dots persists.
     */
    public final void startDotAnimation(View dot, long startDelay) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);
        animator.setDuration(1200);
        animator.setStartDelay(startDelay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> applyAnimatedAlpha(dot, animation));
        dotAnimators.add(animator);
        animator.start();
    }

    /**
     * Because this is static, the listener lambda that calls it holds only the dot and not the
     * activity.
     */
    public static void applyAnimatedAlpha(View dot, ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        dot.setAlpha(alpha);
    }

    /**
     * Set by the window's drag-end callback and cleared by handleOrientationChange and
     * updateLayoutForShowType.
     */
    public boolean resizeLocked = false;
    /**
     * Listeners are removed before cancel so that no alpha update lands after the reset below. The
     * list is then emptied and the dots return to their resting alphas.
     */
    public void stopDotAnimations() {
        // 停止所有动画
        for (ValueAnimator animator : dotAnimators) {
            if (animator != null) {
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
        }
        dotAnimators.clear();

        // 恢复所有点的显示
        resetDotAlphas();
    }

    /**
     * Wires the floating window's controls, so tvLayout, showTypeText, languageText, settingButton
     * and the other floating fields must already be bound by FloatViewInitializer.
     */
    public final void setupClickListeners() {
        // 悬浮窗口轻量点击事件（不拦截其他手势）
        tvLayout.setOnClickListener(new View.OnClickListener() {
            // A tap flips the panel. Hiding applies the stored transparency and leaves no timer
            // pending; showing makes the background opaque and arms a new 3 s auto-hide.
            @Override
            public void onClick(View v) {
                // 重置隐藏计时器
                handler.removeMessages(hideMessageWhat);
                // 切换显示状态
                if (mainTitle.getVisibility() == View.VISIBLE) {
                    togglePanel(true);
                    contentLayout.getBackground().setAlpha(LanguageMapper.subtitleTrans == 0 ? 255 : 0);
                } else {
                    togglePanel(false);
                    contentLayout.getBackground().setAlpha(255);
                    handler.sendEmptyMessageDelayed(hideMessageWhat, 3000);
                }
            }
        });

        // 显示模式点击弹窗
        showTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode chosen in the popup is stored, saved and applied to the layout at once;
                // screenSize[1] is the longer screen side.
                new ShowSetPopup(SubtitleActivity.this, floatRootView, LanguageMapper.showTextType, screenSize[1])
                        .setListener(new ShowSetPopup.OnValueSelectedListener() {
                            @Override
                            public void onSelected(int value) {
                                LanguageMapper.showTextType = value;

                                AppStorageManager.getInstance().saveInt("key_sub_showTextType", value);

                                updateLayoutForShowType();
                            }
                        });
            }
        });

        // 语言点击弹窗
        languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on side 1, the source language, and results go through languageListener.
                new LanguageChoosePopup(SubtitleActivity.this, floatRootView,
                        LanguageMapper.sourceLanguage, LanguageMapper.targetLanguage,
                        1, LanguageMapper.autoDetect, screenSize[1], landscape)
                        .setListener(languageListener);
            }
        });

        // 设置按钮事件
        settingButton.setOnClickListener(new View.OnClickListener() {
            // Each menu option opens a second popup anchored on floatRootView. Every chosen value
            // except languages is written to LanguageMapper and saved with AppStorageManager;
            // languages go through languageListener.
            @Override
            public void onClick(View v) {
                // 创建设置菜单弹出窗口
                SubSetPopup popup = new SubSetPopup(
                        SubtitleActivity.this,
                        floatRootView,
                        screenSize[1]
                );

                // 设置选项选择监听器
                popup.setListener(new SubSetPopup.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int option) {
                        switch (option) {
                            case 1: // 语言
                                // 创建并显示语言选择弹窗
                                new LanguageChoosePopup(
                                        SubtitleActivity.this,
                                        floatRootView,
                                        LanguageMapper.sourceLanguage,
                                        LanguageMapper.targetLanguage,
                                        1,
                                        LanguageMapper.autoDetect,
                                        screenSize[1], landscape
                                ).setListener(languageListener);
                                break;

                            case 2: // 字幕来源
                                new SourceSetPopup(SubtitleActivity.this, floatRootView, LanguageMapper.subtitleSource, screenSize[1])
                                        .setListener(new SourceSetPopup.OnValueSelectedListener() {
                                            @Override
                                            public void onSelected(int value) {
                                                // stopTranslation picks which engine to stop from
                                                // the current subtitleSource, so it has to run
                                                // before the new value is stored. The restart in
                                                // onFileSaved then reads the new source.
                                                if (LanguageMapper.autoDetect) {
                                                    //结束当前翻译字幕
                                                    restartPending = true;
                                                    stopTranslation();
                                                }
                                                LanguageMapper.subtitleSource = value;
                                                AppStorageManager.getInstance().saveInt("key_sub_source", value);
                                            }
                                        });
                                break;

                            case 3: // 显示模式
                                new ShowSetPopup(SubtitleActivity.this, floatRootView, LanguageMapper.showTextType, screenSize[1])
                                        .setListener(new ShowSetPopup.OnValueSelectedListener() {
                                            @Override
                                            public void onSelected(int value) {
                                                LanguageMapper.showTextType = value;
                                                AppStorageManager.getInstance().saveInt("key_sub_showTextType", value);
                                                updateLayoutForShowType();
                                            }
                                        });
                                break;

                            case 4: // 字号
                                new TextSizePopup(SubtitleActivity.this, floatRootView, LanguageMapper.subtitleTextSize, screenSize[1])
                                        .setListener(new TextSizePopup.OnSizeSelectedListener() {
                                            @Override
                                            public void onSelected(int value) {
                                                // The index must stay within textSizes (0 to 2). It
                                                // is applied to both subtitle views right away and
                                                // then saved.
                                                LanguageMapper.subtitleTextSize = value;
                                                fromText.setTextSize(textSizes[LanguageMapper.subtitleTextSize]);
                                                toText.setTextSize(textSizes[LanguageMapper.subtitleTextSize]);
                                                AppStorageManager.getInstance().saveInt("key_sub_textsize", value);
                                            }
                                        });
                                break;

                            case 5: // 透明度
                                new TransparencyPopup(SubtitleActivity.this, floatRootView, LanguageMapper.subtitleTrans, screenSize[1])
                                        .setListener(new TransparencyPopup.OnTransparencySelectedListener() {
                                            @Override
                                            public void onSelected(int value) {
                                                LanguageMapper.subtitleTrans = value;
                                                // Applied at once, even while the panel is shown;
                                                // the show paths later force alpha 255 again.
                                                contentLayout.getBackground().setAlpha(LanguageMapper.subtitleTrans == 0 ? 255 : 0);
                                                AppStorageManager.getInstance().saveInt("key_sub_trans", value);
                                            }
                                        });
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * List given to the first RecordAdapter built in initViews.
     */
    public ArrayList<SyRecordBean> records = new ArrayList<>();
    public View dotsContainer; // 点点容器
    public ScaleView scaleView;
    public View divider;
    /**
     * Sizes indexed by LanguageMapper.subtitleTextSize.
     */
    public int[] textSizes = {14, 18, 24};
    /**
     * Created with type 3 when a session starts and again after each stored final translation.
     */
    public SyRecordBean currentRecord; // 当前编辑中的记录
    public OrientationMonitor sessionRecorder;
    public RecordAdapter recordAdapter;
    /**
     * Stays -1 until the first partial ASR result of a record adds its row.
     */
    public int selectedPosition; // 当前记录在列表中的位置
    /**
     * Last state from the device record-state listener: 1 after a start, 2 after a stop; starts at
     * 2.
     */
    public int recordMode = 2;
    /**
     * Final ASR text of the current record. Partial text is shown appended to it but is not stored
     * here.
     */
    public StringBuffer asrBuffer = new StringBuffer();
    /**
     * Final translation text of the current record, emptied together with asrBuffer when the
     * record closes.
     */
    public StringBuffer translateBuffer = new StringBuffer();

    /**
     * Show mode last applied by updateLayoutForShowType. It starts at SHOW_BOTH's value, so that
     * method returns at once until the stored mode differs from SHOW_BOTH.
     */
    public int lastShowType = 0;
    public int defaultIndex = -1;

    /**
     * 根据应用状态调整悬浮窗显示
     * <p>
     * 当应用进入后台时，显示悬浮窗
     */
    @Override
    public void event(EventMessage message) {
        // Routes app-wide messages. Going to the background or foreground shows or hides the
        // floating window, language and source updates restart a running session, a show-type
        // update adjusts the layout, and a connection-state message whose content is not "4" stops
        // the session. Apart from relabelling on a language update, each branch acts only while a
        // session runs.
        super.event(message);
        if (message.getMessage().equals("on_app_back")) {
            if (LanguageMapper.autoDetect) {
                // 应用位于后台，显示悬浮窗
                showFloatWindow(FLOAT_TAG_TRANSLATE_MAIN);
            }
        } else if (message.getMessage().equals("on_app_foreground")) {// 应用位于前台，隐藏悬浮窗
            if (LanguageMapper.autoDetect) {
                EasyFloat.hide(FLOAT_TAG_TRANSLATE_MAIN);
            }
        } else if (message.getMessage().equals("sub_updata_lan")) {
            String name = LanguageMapper.getInstance().
                    getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
            String to = LanguageMapper.getInstance().
                    getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
            if (EasyFloat.getFloatView(FLOAT_TAG_TRANSLATE_MAIN) != null) {
                languageText.setText(name + "-" + to);
            }
            subtitleBinding.titleText.setText(name);
            subtitleBinding.contentText.setText(to);
            if (LanguageMapper.autoDetect) {
                restartPending = true;
                stopTranslation();
            }
        } else if (message.getMessage().equals("sub_updata_source")) {
            if (LanguageMapper.autoDetect) {
                restartPending = true;
                stopTranslation();
            }
        } else if (message.getMessage().equals("sub_updata_showtype")) {
            if (LanguageMapper.autoDetect) {
                updateLayoutForShowType();
            }
        } else if (message.getMessage().equals("connect_state_change")) {
            if(!message.getContent().equals("4"))
            {
                if (LanguageMapper.autoDetect) {
                    stopTranslation();
                }
            }
        }
    }

    /**
     * 更新布局以适应当前显示模式
     */
    public final void updateLayoutForShowType() {
        // Returns if the mode has not changed since the last call. For SHOW_BOTH the window is
        // resized to body plus title bar, 135 + 38 dp in portrait or 200 + 38 dp in landscape, and
        // moved to 0,0; the single-language modes keep their current height. The visibility of the
        // two texts, the divider and the mode label then follows the mode.
        if (lastShowType == LanguageMapper.showTextType)
            return;

        resizeLocked = false;

        // 根据模式设置窗口大小
        if (LanguageMapper.showTextType == SHOW_BOTH) {
            // 双语模式
            if (landscape) { //横屏模式
                floatLayoutParams.height = DensityUtils.dpToPx(LANDSCAPE_HEIGHT_DP) + DensityUtils.dpToPx(TITLE_BAR_HEIGHT_DP);
            } else {
                floatLayoutParams.height = DensityUtils.dpToPx(PORTRAIT_HEIGHT_DP) + DensityUtils.dpToPx(TITLE_BAR_HEIGHT_DP);
            }
            int left = (screenSize[0] - initWidth) / 2;
            int withd = screenSize[1];
            int top = floatLayoutParams.height;
            EasyFloat.updateFloat(FLOAT_TAG_TRANSLATE_MAIN, 0, 0, floatLayoutParams.width, top);
        } else if (LanguageMapper.showTextType == SHOW_BOTH) {
            // 大窗口显示
            if (landscape) { //横屏模式
                floatLayoutParams.height = DensityUtils.dpToPx(238);
            } else {
                floatLayoutParams.height = DensityUtils.dpToPx(173);
            }
            int left = (screenSize[0] - initWidth) / 2;
            int withd = screenSize[1];
            int top = floatLayoutParams.height;
            EasyFloat.updateFloat(FLOAT_TAG_TRANSLATE_MAIN, 0, 0, floatLayoutParams.width, top);
        }

        // 根据当前模式设置可见性和文本
        if (LanguageMapper.showTextType == SHOW_SOURCE_ONLY) {
            fromText.setVisibility(View.VISIBLE);
            toText.setVisibility(View.GONE);
            showTypeText.setText(getString(R.string.txt_re_detail_1));
            divider.setVisibility(View.GONE);
        } else if (LanguageMapper.showTextType == SHOW_TARGET_ONLY) {
            fromText.setVisibility(View.GONE);
            toText.setVisibility(View.VISIBLE);
            showTypeText.setText(getString(R.string.txt_re_detail_2));
            divider.setVisibility(View.GONE);
        } else if (LanguageMapper.showTextType == SHOW_BOTH) {
            // 双语模式
            fromText.setVisibility(View.VISIBLE);
            toText.setVisibility(View.VISIBLE);
            showTypeText.setText(getString(R.string.txt_sub_4));
            divider.setVisibility(View.VISIBLE);
        }
        // The resulting height becomes the default that ScaleChangeListener and later resets use,
        // and lastShowType records the mode so that repeated calls are skipped.
        initHeight = floatLayoutParams.height;
        lastShowType = LanguageMapper.showTextType;
        fromText.scrollToBottom();
        toText.scrollToBottom();
    }

    /**
     * 启动翻译
     * <p>
     * 按字幕来源启动手机或A2DP语音翻译，并设置回调。
     */
    public final void startTranslation() {
        // Locks the language labels, switches the start button to its end icon and sets
        // LanguageMapper.autoDetect, which the rest of the screen reads as a running session.
        // subtitleSource 0 uses the phone pipeline with asrTranslateCallback; any other value
        // starts A2DP translation and registers speechCallback. Both callbacks write the same
        // record and buffer fields.
        Log.d(tag, "startA2dpTranslate--source-" + LanguageMapper.subtitleSource);
        subtitleBinding.titleText.setClickable(false);
        subtitleBinding.contentText.setClickable(false);
        subtitleBinding.imageFifth.setImageResource(R.drawable.ic_end_ci);
        LanguageMapper.autoDetect = true;

        if (LanguageMapper.subtitleSource == 0) {
            AiApiMananger.getInstance().getSdkApi().starPhoneAsrAndTranslate(
                    true,
                    LanguageMapper.sourceLanguage,
                    LanguageMapper.targetLanguage,
                    false, TTsFormat.PCM, TTsType.FILE,
                    1f,
                    asrTranslateCallback);
        } else {
            // 发起A2DP翻译请求
            SpeechProcessingManager.getInstance(activityContext)
                    .getBluetoothDeviceHandler()
                    .startA2DPTranslate(
                            com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()),
                            com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage())
                    );
            // 设置语音处理回调
            StarBurstSdk.getInstance().getStarBurstClientApi().getSpeechProcessingManager()
                    .setSpeechProcessingCallback(speechCallback);
        }
    }

    /**
     * 停止翻译
     * <p>
     * 停止A2DP语音翻译功能。
     */
    public final void stopTranslation() {
        // Hides the window, cancels the auto-hide message and clears the running flag. The start
        // button and language labels stay unclickable until onFileSaved, onRecordError or onError
        // re-enables them. The engine to stop is chosen from the current subtitleSource, so that
        // value must still name the running engine.
        Log.d(tag, "stopA2dpTranslate:" + LanguageMapper.subtitleSource);
        if (EasyFloat.getFloatView(FLOAT_TAG_TRANSLATE_MAIN) != null) {
            // 隐藏悬浮窗
            EasyFloat.hide(FLOAT_TAG_TRANSLATE_MAIN);
        }
        handler.removeMessages(hideMessageWhat);
        LanguageMapper.autoDetect = false;
        subtitleBinding.imageFifth.setClickable(false);
        subtitleBinding.imageFifth.setImageResource(R.drawable.ic_macf);
        if (LanguageMapper.subtitleSource == 0) {
            AiApiMananger.getInstance().getSdkApi().stopPhoneAsrAndTranslate();
        } else {
            // 停止A2DP翻译
            StarBurstSdk.getInstance().getStarBurstClientApi()
                    .getSpeechProcessingManager()
                    .getBluetoothDeviceHandler()
                    .stopA2DPTranslate();
        }
    }

    /**
     * 检测是否开启悬浮窗权限，已开启则显示悬浮窗
     */
    public void showFloatIfPermitted() {
        // Without the overlay permission nothing is shown, but a restart in onFileSaved still
        // calls startTranslation afterwards.
        if (PermissionHelper.hasFloatPermission(activityContext)) {
            // 有悬浮窗权限时显示悬浮窗
            showFloatWindow(FLOAT_TAG_TRANSLATE_MAIN);
        }
    }

    /**
     * ASR 转录结果的回调接口实现
     */
    public SyAsrTranslateCallback asrTranslateCallback = new SyAsrTranslateCallback() {
        // On a recording error, clears the running flag, re-enables the labels and start button,
        // stamps the current record and refreshes its row if one exists, then shows the error text
        // in a toast.
        @Override
        public void onRecordError(int errorCode, @Nullable String error) {
            Log.e(tag, "onRecordError--" + error);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LanguageMapper.autoDetect = false;
                    subtitleBinding.titleText.setClickable(true);
                    subtitleBinding.contentText.setClickable(true);
                    subtitleBinding.imageFifth.setClickable(true);
                    subtitleBinding.imageFifth.setImageResource(R.drawable.ic_macf);
                    currentRecord.setCreatTime(System.currentTimeMillis());
                    if (selectedPosition != -1) {
                        recordAdapter.updateItem(selectedPosition, currentRecord);
                    }
                    showToast(getString(R.string.view_tv_ce_6) + error);
                }
            });
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStop(@Nullable String result) {
            Log.e(tag, "onStop--" + result);
        }

        // Fires once the phone engine has stopped. The controls come back here, and a pending
        // restart shows the window and starts a new session with the current settings.
        @Override
        public void onFileSaved(@Nullable String fileName) {
            Log.e(tag, "onFileSaved--" + fileName);
            if (asrTranslateCallback == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    subtitleBinding.titleText.setClickable(true);
                    subtitleBinding.contentText.setClickable(true);
                    subtitleBinding.imageFifth.setClickable(true);
                    subtitleBinding.imageFifth.setImageResource(R.drawable.ic_macf);
                    subtitleBinding.imageFifth.clearAnimation();
                    if (restartPending) {
                        showFloatIfPermitted();
                        startTranslation();
                        restartPending = false;
                    }
                }
            });
        }

        @Override
        public void onSpeakerResult(@Nullable AsrRes asrRes) {
        }


        @Override
        public void onStereoRecognizeText(int channel, AsrRes res) {

        }

        // A partial result shows the buffer plus the partial text, while a final one is appended
        // to asrBuffer and committed to fromText. The first partial of a record adds its row and
        // scrolls to it, so a final result with no earlier partial updates no row. Example: buffer
        // "Hello." and partial "how are" give "Hello.how are", with no separator added.
        @Override
        public void onRecognizeText(@Nullable AsrRes asrRes) {
            Log.e(tag, "onRecognizeText--" + JsonUtils.toJson(asrRes));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first result of a recording hides the waiting dots.
                    if (dotsContainer.getVisibility() == View.VISIBLE) {
                        stopDotAnimations();
                        dotsContainer.setVisibility(View.GONE);
                    }
                    if (asrRes.isDefinite()) {
                        asrBuffer.append(asrRes.getTextResult());
                        currentRecord.setAsr(asrBuffer.toString());
                        if (selectedPosition != -1) {
                            recordAdapter.updateItem(selectedPosition, currentRecord);
                        }
                        fromText.addFinalText(asrRes.getTextResult());
                    } else {
                        Log.e(tag, "onRecognizeText-22-" + selectedPosition);
                        if (selectedPosition == -1) {
                            currentRecord.setAsr(asrBuffer.toString() + asrRes.getTextResult());
                            selectedPosition = recordAdapter.addItem(currentRecord);
                            subtitleBinding.subtitleList.scrollToPosition(selectedPosition);
                        } else {
                            currentRecord.setAsr(asrBuffer.toString() + asrRes.getTextResult());
                            recordAdapter.updateItem(selectedPosition, currentRecord);
                        }
                        fromText.updateTemporaryText(asrRes.getTextResult());
                    }
                }
            });

        }

        // Mirrors onRecognizeText for translations. A partial translation updates a row only if
        // the ASR side has already created one.
        @Override
        public void onTranslateText(@Nullable AsrRes translateRes) {
            Log.e(tag, "onTranslateText--" + JsonUtils.toJson(translateRes));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dotsContainer.getVisibility() == View.VISIBLE) {
                        stopDotAnimations();
                        dotsContainer.setVisibility(View.GONE);
                    }
                    if (translateRes.getTranslateResult().isDefinite()) {
                        translateBuffer.append(translateRes.getTranslateResult().getText());
                        currentRecord.setTranslate(translateBuffer.toString());
                        if (selectedPosition != -1) {
                            recordAdapter.updateItem(selectedPosition, currentRecord);
                        }
                        toText.addFinalText(translateRes.getTranslateResult().getText());
                        // While a session runs, a final translation closes the record: it is
                        // stamped and stored, and a fresh record and empty buffers follow. The next partial
                        // ASR result then adds a new list entry.
                        if (LanguageMapper.autoDetect) {
                            currentRecord.setCreatTime(System.currentTimeMillis());
                            AppStorageManager.getInstance().addCeTranslate(currentRecord);
                            currentRecord = new SyRecordBean(3);
                            translateBuffer = new StringBuffer();
                            asrBuffer = new StringBuffer();
                            selectedPosition = -1;
                        }
                    } else {
                        toText.updateTemporaryText(translateRes.getTranslateResult().getText());
                        currentRecord.setTranslate(translateBuffer.toString() + translateRes.getTranslateResult().getText());
                        if (selectedPosition != -1) {
                            recordAdapter.updateItem(selectedPosition, currentRecord);
                        }
                    }
                }
            });
        }

        @Override
        public void onIntensityData(int i, @Nullable float[][] floats) {

        }

        @Override
        public void onTtsResult(int id, int sequence, @Nullable byte[] audio) {
            Log.e(tag, "onTtsResult--" + audio.length);
        }
    };

    /**
     * A2DP counterpart of asrTranslateCallback, registered by startTranslation when subtitleSource
     * is not 0. Its text callbacks follow the same buffer, row and record-closing rules.
     */
    public final ISpeechProcessingCallback speechCallback = new ISpeechProcessingCallback() {
        @Override
        public void onClose() {
            Log.d(tag, "onClose: 语音处理已关闭");
        }

        @Override
        public void onError(int errCode, String errMessage) {
            Log.e(tag, "onRecordError: 录音错误 [代码=" + errCode + "], 信息: " + errMessage);
            // The log line for code 1001 points to the microphone permission. Every error then
            // clears the running flag and re-enables the controls, without stamping the record.
            if (errCode == 1001) {
                Log.w(tag, "可能权限错误，请检查麦克风权限");
            }
            runOnUiThread(() -> {
                LanguageMapper.autoDetect = false;
                subtitleBinding.titleText.setClickable(true);
                subtitleBinding.contentText.setClickable(true);
                subtitleBinding.imageFifth.setClickable(true);
                subtitleBinding.imageFifth.setImageResource(R.drawable.ic_macf);
            });
        }

        // Same handling as the phone callback's onFileSaved: the controls are re-enabled and any
        // pending restart runs here.
        @Override
        public void onFileSaved(String fileName) {
            Log.d(tag, "onFileSaved: 文件已保存，路径 = " + fileName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    subtitleBinding.titleText.setClickable(true);
                    subtitleBinding.contentText.setClickable(true);
                    subtitleBinding.imageFifth.setClickable(true);
                    subtitleBinding.imageFifth.setImageResource(R.drawable.ic_macf);
                    subtitleBinding.imageFifth.clearAnimation();
                    if (restartPending) {
                        showFloatIfPermitted();
                        startTranslation();
                        restartPending = false;
                    }
                }
            });

        }

        @Override
        public void onLastPackage() {
        }

        @Override
        public void onSpeakerResult(AsrRes asrRes) {
        }

        @Override
        public void onRecognizeText(AsrRes asrRes) {
            Log.d(tag, "onRecognizeText: 语音识别结果文本: " + asrRes.getTextResult());
            //runOnUiThread执行UI线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dotsContainer.getVisibility() == View.VISIBLE) {
                        stopDotAnimations();
                        dotsContainer.setVisibility(View.GONE);
                    }
                    if (asrRes.isDefinite()) {
                        asrBuffer.append(asrRes.getTextResult());
                        currentRecord.setAsr(asrBuffer.toString());
                        if (selectedPosition != -1) {
                            recordAdapter.updateItem(selectedPosition, currentRecord);
                        }
                        fromText.addFinalText(asrRes.getTextResult());
                    } else {
                        Log.e(tag, "onRecognizeText-22-" + selectedPosition);
                        // The temporary text is shown before the row is added or updated; apart
                        // from that order, this follows the phone path.
                        fromText.updateTemporaryText(asrRes.getTextResult());
                        if (selectedPosition == -1) {
                            currentRecord.setAsr(asrBuffer.toString() + asrRes.getTextResult());
                            selectedPosition = recordAdapter.addItem(currentRecord);
                            subtitleBinding.subtitleList.scrollToPosition(selectedPosition);
                        } else {
                            currentRecord.setAsr(asrBuffer.toString() + asrRes.getTextResult());
                            recordAdapter.updateItem(selectedPosition, currentRecord);
                        }
                    }
                }
            });
        }


        @Override
        public void onTranslateText(AsrRes asrRes) {
            Log.d(tag, "onTranslateText: 翻译结果: " + asrRes.getTranslateResult().getText());
            runOnUiThread(() -> {
                if (dotsContainer.getVisibility() == View.VISIBLE) {
                    stopDotAnimations();
                    dotsContainer.setVisibility(View.GONE);
                }
                if (asrRes.getTranslateResult().isDefinite()) {
                    translateBuffer.append(asrRes.getTranslateResult().getText());
                    currentRecord.setTranslate(translateBuffer.toString());
                    if (selectedPosition != -1) {
                        recordAdapter.updateItem(selectedPosition, currentRecord);
                    }
                    toText.addFinalText(asrRes.getTranslateResult().getText());
                    // As on the phone path, a final translation during a running session stores
                    // the record and begins a new one.
                    if (LanguageMapper.autoDetect) {
                        currentRecord.setCreatTime(System.currentTimeMillis());
                        AppStorageManager.getInstance().addCeTranslate(currentRecord);
                        currentRecord = new SyRecordBean(3);
                        translateBuffer = new StringBuffer();
                        asrBuffer = new StringBuffer();
                        selectedPosition = -1;
                    }
                } else {
                    toText.updateTemporaryText(asrRes.getTranslateResult().getText());
                    currentRecord.setTranslate(translateBuffer.toString() + asrRes.getTranslateResult().getText());
                    if (selectedPosition != -1) {
                        recordAdapter.updateItem(selectedPosition, currentRecord);
                    }
                }
            });
        }

        @Override
        public void onVoiceRecord(byte[] voice) {
            Log.d(tag, "onVoiceRecord: 接收到音频数据，长度 = " + voice.length + " bytes");
        }

        @Override
        public void onIntensityData(int type, float[][] floats) {
            ISpeechProcessingCallback.super.onIntensityData(type, floats);
        }

        @Override
        public void onTtsResult(int seQno, byte[] audio, int code, String message) {
            Log.d(tag, "onTtsResult: 收到TTS音频数据，长度 = " + audio.length + " bytes");
            if (audio.length == 0) {
                Log.w(tag, "TTS返回空音频数据");
            }
        }

        @Override
        public void onStop(String result) {
            Log.d(tag, "onStop: 录音已停止，文件保存路径 = " + result);
        }

        @Override
        public void onStereoTranslateText(int channel, AsrRes asrRes) {
            ISpeechProcessingCallback.super.onStereoTranslateText(channel, asrRes);
        }

        @Override
        public void onStereoRecognizeText(int channel, AsrRes asrRes) {
            ISpeechProcessingCallback.super.onStereoRecognizeText(channel, asrRes);
        }

        @Override
        public void onStereoTtsResult(int channel, int pcmLen, byte[] pcm) {
            ISpeechProcessingCallback.super.onStereoTtsResult(channel, pcmLen, pcm);
        }

        @Override
        public void onStereoSpeakerResult(int channel, AsrRes asrRes) {
            ISpeechProcessingCallback.super.onStereoSpeakerResult(channel, asrRes);
        }
    };
}
