/*
 * Runs a call-recording screen. It starts a recording, or picks up one already running, through
 * the CallRecordManager singleton, and shows live speech-recognition text delivered to
 * recordCallback. When the manager reports a saved file, it builds a SyRecordBean, stores it
 * through AppStorageManager and opens RecordDetailActivity. Text goes to one label in mono mode,
 * or to two labels (one per channel) when the SDK reports stereo support. The flags active and
 * paused, together with pendingPath, decide whether a saved file is handled at once, held until
 * onResume, or dropped after the screen is gone.
 */
package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.SyRecordBean;
import com.bumptech.glide.Glide;
import com.welmedex.ai.callback.AsrTranslateData;
import com.welmedex.ai.callback.CallRecordAsrTranslateCallback;
import com.welmedex.ai.config.CloseRecordingState;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.resp.AsrRes;

import app.binding.CaRecordBinding;
import app.event.EventMessage;
import app.popup.EditPopup;
import app.popup.LanguagePopup2;
import app.popup.PermissionDialog;
import util.AppStorageManager;
import app.util2.CallRecordManager;
import app.util2.RecordingStateHelper;
import app.util2.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen for recording a call with live transcripts; UI changes from SDK callbacks are posted to
 * the main thread before touching views.
 */
public class CallRecordActivity extends BaseActivity {

    /**
     * Binding for this screen's own content, inflated into the base layout; the header and back
     * button come from the base class's binding field.
     */
    public CaRecordBinding callRecordBinding;

    /**
     * Loaded once in initViews and started on backIcon while a stop request is waiting for the
     * saved file.
     */
    public Animation rotateAnimation;

    /**
     * 录音状态
     */
    public boolean recording = false;

    /**
     * Passed to startCallRecord2 and stored as the record's source type; only the language popup
     * changes it, so a new choice affects the next fresh start.
     */
    public LanguageType language = LanguageType.ZH_CN;

    /**
     * 识别文本拼接
     */
    public StringBuffer transcriptBuffer = new StringBuffer();
    /**
     * Finalized channel-one segments, each ending in a newline; partial text is appended only when
     * displayed, never stored here.
     */
    public StringBuffer leftTranscript = new StringBuffer();
    /**
     * Finalized segments for every channel other than one, built the same way as leftTranscript.
     */
    public StringBuffer rightTranscript = new StringBuffer();

    /**
     * Read from the intent extra "type" with default 0; 1 means the screen reattaches to a
     * recording the manager already holds instead of starting one, and onRecordError resets it to
     * 0.
     */
    public int sourceType;

    /**
     * 是否支持双声道录音
     */
    public boolean stereoSupported;

    /**
     * True from initViews until onDestroy; onFileSaved ignores results while it is false.
     */
    public boolean active = false;

    public int stateCode = 0;

    @Override
    public void initViews() {
        callRecordBinding = inflateBinding(R.layout.activity_ca_record);
        updateTitleBar(getString(R.string.view_tv_call_1), true);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        binding.headerLayout.setBackgroundColor(getColor(R.color.black));
        callRecordBinding.backIcon.setOnClickListener(this);
        callRecordBinding.titleText.setOnClickListener(this);
        callRecordBinding.subtitleText.setOnClickListener(this);

        // Each tick writes the already formatted elapsed time into thirdLabel.
        RecordingStateHelper.getInstance().setListener(new RecordingStateHelper.TickListener() {
            @Override
            public void onTick(long elapsedMillis, String formatted) {
                callRecordBinding.thirdLabel.setText(formatted);
            }
        });

        // Queried once; it decides the layout here and which recognition callback, stereo or mono,
        // updates the labels.
        stereoSupported = AiApiMananger.getInstance().getSdkApi().isSupportCallRecordingStereo();
        Log.e(tag, "isSupportCallRecordingStereo--" + stereoSupported);

        // Mono mode hides the second party's transcript area and the fourth label.
        if (!stereoSupported){
            callRecordBinding.contentLayout.setVisibility(View.GONE);
            callRecordBinding.fourthLabel.setVisibility(View.GONE);
        }

        active = true;

        // The header back button goes through the same exit check as the system back key.
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });

        sourceType = getIntent().getIntExtra("type", 0);

        // Type 1 reattaches immediately, copying the manager's buffers and text before any
        // callback arrives.
        if (sourceType == 1) {
            startRecording(true);
        }
        
        // 设置录音回调
        CallRecordManager.getInstance().setCallback(recordCallback);
    }

    /**
     * Asks for confirmation only while the manager reports recording. On agreement it finishes,
     * then nulls recordCallback so that onFileSaved drops the file that stopCallRecord2 later
     * produces, and only then requests the stop.
     */
    public final void confirmExit() {
        if (CallRecordManager.getInstance().isRecording()) {
            PermissionDialog dialog = new PermissionDialog(getString(R.string.view_tv_call_8), getString(R.string.view_tv_call_9), new PermissionDialog.ResultCallback() {
                @Override
                public void onResult(boolean agreed) {
                    if (agreed) {
                        finish();
                        recordCallback = null;
                        CallRecordManager.getInstance().stopCallRecord2();
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "record_finish");
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The start or stop choice follows the manager's recording state, not the local recording
        // field.
        if (v.getId() == R.id.btn_start_end) {
            if (CallRecordManager.getInstance().isRecording()){
                stopRecording();
            }else {
                startRecording(false);
            }
        } else if (v.getId() == R.id.btn_translation) {
            // The chosen language is kept for the next startCallRecord2 and shown in subtitleText.
            LanguagePopup2 popup = new LanguagePopup2(this, binding.headerLayout, language);
            popup.setListener(new LanguagePopup2.OnLanguageSelectListener() {
                @Override
                public void onLanguageSelected(LanguageType type, String name) {
                    language = type;
                    callRecordBinding.subtitleText.setText(name);
                }
            });
        }
    }

    @Override
    public void event(EventMessage eventMessage) {
        super.event(eventMessage);
        // Bus messages: a closed AI chat stops the recording; a recording request starts a fresh
        // one (isJump false).
        switch (eventMessage.getMessage()) {
            case "AI_CHAT_CLOSED":
                stopRecording();
                break;
            case "REQUEST_CALL_RECORDING":
                startRecording(false);
                break;
        }
    }

    /**
     * Only requests the stop; saving happens later, when onFileSaved delivers the path. Meanwhile
     * backIcon is disabled and spins.
     */
    public final void stopRecording(){
        callRecordBinding.backIcon.setClickable(false);
        callRecordBinding.actionIcon.setImageResource(R.drawable.record_stop);
        callRecordBinding.backIcon.startAnimation(rotateAnimation);
        CallRecordManager.getInstance().stopCallRecord2();
    }

    /**
     * 保存录音并跳转到详情
     * @param path 录音文件路径
     */
    public final void saveRecordAndOpen(String path){
        // Wrapped in runOnUiThread because it is called from the SDK's onFileSaved as well as from
        // onResume and a delayed handler; on the main thread the runnable executes immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callRecordBinding.actionIcon.setImageResource(R.drawable.record_stop);
                // The timer is paused before its elapsed time is read, so the stored duration
                // matches the last shown tick.
                RecordingStateHelper.getInstance().pause();
                SyRecordBean bean = new SyRecordBean(2);
                // Stereo text joins both labels with a blank line between them: labels "A" and "B"
                // give the user name, "：A", two newlines, then the other-party prefix and "B".
                if (stereoSupported){
                    String self = AppStorageManager.getInstance().getUserInfo().getUserName() + "：" + callRecordBinding.firstLabel.getText().toString() + "\n\n";
                    String other = "对方：" + callRecordBinding.secondLabel.getText().toString();
                    bean.setAsr(self + other);
                }else {
                    bean.setAsr(callRecordBinding.firstLabel.getText().toString());
                }
                bean.setTime(RecordingStateHelper.getInstance().getElapsedMillis());
                bean.setPath(path);
                bean.setCreatTime(System.currentTimeMillis());
                // The recording language is stored on the bean as its source type.
                bean.setSourceType(language);

                //设备未连接且没有待处理的文件时弹窗确认
                if (!BleManager.getInstance().getCurrentBleDevice().isConnected() && TextUtils.isEmpty(pendingPath)){
                    PermissionDialog dialog = new PermissionDialog(getString(R.string.view_tv_call_8), getString(R.string.view_tv_call_9), new PermissionDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean agreed) {
                            if (agreed) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                                bean.setTitle(format);
                                AppStorageManager.getInstance().addRecord(bean);
                                finish();
                            }else {
                                finish();
                            }
                            CallRecordManager.getInstance().setSavedFilePath("");
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "record_finish");
                    return;
                }

                // With the "key_record_edit" preference set, the user types a title. Cancelling
                // discards the bean and finishes. Submitting saves it and opens the detail screen
                // without finishing this one.
                if (AppStorageManager.getInstance().getUserBoolean("key_record_edit")) {
                    EditPopup popup = new EditPopup(CallRecordActivity.this, binding.headerLayout, getString(R.string.view_tv_call_7));
                    popup.setListener(new EditPopup.EditListener() {
                        @Override
                        public void onCancel() {
                            finish();
                            CallRecordManager.getInstance().setSavedFilePath("");
                        }

                        @Override
                        public void onSubmit(String text) {
                            bean.setTitle(text);
                            AppStorageManager.getInstance().addRecord(bean);
                            Intent intent = new Intent(activityContext, RecordDetailActivity.class);
                            intent.putExtra("data", bean);
                            startActivity(intent);
                            CallRecordManager.getInstance().setSavedFilePath("");
                        }
                    });
                } else {
                    // The default title is the current time, as year-month-day and 24-hour
                    // hours:minutes:seconds.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    bean.setTitle(format);
                    AppStorageManager.getInstance().addRecord(bean);
                    Intent intent = new Intent(activityContext, RecordDetailActivity.class);
                    intent.putExtra("data", bean);
                    startActivity(intent);
                    // Clearing the saved path stops a later type-1 reattach from processing the
                    // same file again.
                    CallRecordManager.getInstance().setSavedFilePath("");
                    finish();
                }
            }
        });
    }

    /**
     * 开始录音
     */
    public final void startRecording(boolean isJump) {
        if (!BleManager.getInstance().isAuthentication()){
            showToast(getString(R.string.view_tv_ce_9));
            return;
        }

        // The language subtitle is locked and shown selected for the rest of the session, so the
        // language cannot change mid-recording.
        callRecordBinding.subtitleText.setClickable(false);
        callRecordBinding.subtitleText.setSelected(true);
        callRecordBinding.backIcon.setImageResource(R.drawable.ic_end);
        showStartIcon();
        // Reattach path: when isJump is true the text and timer are copied from the manager;
        // either way the method returns before starting a new recording.
        if (sourceType == 1){
            if (isJump){
                // Buffers are copied from the manager. As in the live callback, the left transcript
                // and the first label (the user) take channel one, the right transcript and the
                // second label (the other party) the other channel.
                transcriptBuffer.append(CallRecordManager.getInstance().getTextBuffer().toString());
                leftTranscript.append(CallRecordManager.getInstance().getChannelOneBuffer().toString());
                rightTranscript.append(CallRecordManager.getInstance().getChannelTwoBuffer().toString());
                if (!stereoSupported){
                    callRecordBinding.firstLabel.setText(CallRecordManager.getInstance().getPartialText());
                }else {
                    callRecordBinding.firstLabel.setText(CallRecordManager.getInstance().getChannelOnePartialText());
                    callRecordBinding.secondLabel.setText(CallRecordManager.getInstance().getChannelTwoPartialText());
                }
                callRecordBinding.thirdLabel.setText(UiUtils.formatDuration(RecordingStateHelper.getInstance().getElapsedMillis()));
            }

            // If the manager already holds a saved file, the recording finished while no screen
            // was attached. After a one-second delay it is processed as if a stop had just
            // completed.
            if (!TextUtils.isEmpty(CallRecordManager.getInstance().getSavedFilePath())){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveRecordAndOpen(CallRecordManager.getInstance().getSavedFilePath());
                        callRecordBinding.backIcon.setClickable(false);
                        callRecordBinding.actionIcon.setImageResource(R.drawable.record_stop);
                        callRecordBinding.backIcon.startAnimation(rotateAnimation);
                    }
                }, 1000);
            }
            return;
        }

        // Fresh start with the currently selected language; results arrive through recordCallback.
        CallRecordManager.getInstance().startCallRecord2(language);
    }

    /**
     * Shows the animated GIF on actionIcon while recording; stop, error and no-call paths replace
     * it with the static stop image.
     */
    public final void showStartIcon(){
        Glide.with(activityContext).asGif().load(R.drawable.redord_start).into(callRecordBinding.actionIcon);
    }

    /**
     * Registered with the manager in initViews. Only recognition text, notOnCall, errors and
     * file-saved events change state here; the other overrides are empty.
     */
    public CallRecordAsrTranslateCallback recordCallback = new CallRecordAsrTranslateCallback() {
        @Override
        public void onStereoTranslateText(int i, @Nullable AsrTranslateData asrTranslateData) {

        }

        @Override
        public void onStereoRecognizeText(int channel, @Nullable AsrTranslateData asrTranslateData) {
            // The log line dereferences asrTranslateData before the stereo check.
            Log.i(tag, "onStereoRecognizeText-i-" + channel +"---" + asrTranslateData.toString());
            if (stereoSupported){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Channel 1 feeds leftTranscript and firstLabel (the user); any other
                        // channel value feeds the right side.
                        if (channel == 1){
                            // A definite segment is stored with a newline, and the view scrolls
                            // after a 100 ms delay so the new text is laid out first. A partial is
                            // shown after the stored text but not kept, so the next partial
                            // replaces it. Example: with "Hello\n" stored, partial "how" shows
                            // "Hello\nhow"; a definite "how are you" then stores "Hello\nhow are
                            // you\n".
                            if (asrTranslateData.isDefinite()) {
                                leftTranscript.append(asrTranslateData.getText() + "\n");
                                callRecordBinding.firstLabel.setText(leftTranscript.toString());
                                callRecordBinding.leftScrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callRecordBinding.leftScrollView.fullScroll(View.FOCUS_DOWN);
                                    }
                                }, 100);
                            } else {
                                callRecordBinding.firstLabel.setText(leftTranscript.toString()+ asrTranslateData.getText());
                            }
                        }else {
                            if (asrTranslateData.isDefinite()) {
                                rightTranscript.append(asrTranslateData.getText() + "\n");
                                callRecordBinding.secondLabel.setText(rightTranscript.toString());
                                callRecordBinding.rightScrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callRecordBinding.rightScrollView.fullScroll(View.FOCUS_DOWN);
                                    }
                                }, 100);
                            } else {
                                callRecordBinding.secondLabel.setText(rightTranscript.toString() + asrTranslateData.getText());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onStereoTTSResult(int i, int i1, @Nullable byte[] bytes) {

        }

        @Override
        public void onStereoSpeakerResult(int i, @Nullable AsrRes asrRes) {

        }

        // Reported when there is no active call: shows a toast, stops and zeroes the timer, and
        // closes the screen.
        @Override
        public void notOnCall() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.view_tv_call_6));
                    callRecordBinding.actionIcon.setImageResource(R.drawable.record_stop);
                    RecordingStateHelper.getInstance().pause();
                    RecordingStateHelper.getInstance().reset();
                    finish();
                }
            });
        }

        @Override
        public void onStop(@Nullable CloseRecordingState closeRecordingState, @Nullable String s) {

        }

        @Override
        public void onTranslateText(@Nullable AsrTranslateData asrTranslateData) {
            // Only logs; translated text is not displayed.
            Log.i(tag, "asrTranslateData--" +asrTranslateData.toString());
        }

        @Override
        public void onIntensityData(int i, @Nullable float[][] floats) {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onTtsResult(int i, int i1, @Nullable byte[] bytes) {

        }

        // Keeps the screen open but resets it: the timer is paused and zeroed, and sourceType
        // returns to 0, so the next start calls startCallRecord2 instead of reattaching.
        @Override
        public void onRecordError(int type, @Nullable String msg) {
            Log.e(tag, "onRecordError--" + msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.view_tv_call_5) + msg);
                    sourceType = 0;
                    callRecordBinding.actionIcon.setImageResource(R.drawable.record_stop);
                    RecordingStateHelper.getInstance().pause();
                    RecordingStateHelper.getInstance().reset();
                }
            });
        }

        @Override
        public void onRecognizeText(@Nullable AsrTranslateData text) {
            Log.i(tag, "onRecognizeText--" +text.toString());
            // Mono only; it uses the same definite-versus-partial handling as the stereo callback,
            // with transcriptBuffer and firstLabel.
            if (!stereoSupported){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text.isDefinite()) {
                            transcriptBuffer.append(text.getText() + "\n");
                            callRecordBinding.firstLabel.setText(transcriptBuffer.toString());
                            callRecordBinding.leftScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callRecordBinding.leftScrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            }, 100);
                        } else {
                            callRecordBinding.firstLabel.setText(transcriptBuffer.toString() + text.getText());
                        }
                    }
                });
            }
        }

        /**
         * 录音完成后获取
         */
        @Override
        public void onFileSaved(@Nullable String filePath) {
            Log.e(tag,"onFileSaved--isCreat--" + active);
            // Results are dropped after exit was confirmed (callback field nulled) or after
            // onDestroy. An empty path only shows a toast.
            if (recordCallback == null || !active) {
                return;
            }
            if (TextUtils.isEmpty(filePath)){
                showToast("文件保存失败");
                return;
            }

            // While paused, the path is held so the dialog, popup or activity start happens once
            // the screen is visible again.
            if (paused) {
                pendingPath = filePath;
            } else {
                saveRecordAndOpen(filePath);
            }
        }
    };


    /**
     * Clearing the saved path keeps a later type-1 reattach from picking up this session's file.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag,"onDestroy");
        active = false;
        CallRecordManager.getInstance().setSavedFilePath("");
    }

    /**
     * Set in onPause and cleared at the end of onResume.
     */
    public boolean paused = false;

    /**
     * An empty string means nothing is waiting; saveRecordAndOpen also reads it to decide whether
     * to show the disconnected-device dialog.
     */
    public String pendingPath = "";

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * A pending file is handled before pendingPath is cleared. Because runOnUiThread runs inline
     * on the main thread, saveRecordAndOpen still sees the non-empty path.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paused){
            if (!TextUtils.isEmpty(pendingPath)){
                saveRecordAndOpen(pendingPath);
                pendingPath = "";
            }
        }
        paused = false;
    }
}
