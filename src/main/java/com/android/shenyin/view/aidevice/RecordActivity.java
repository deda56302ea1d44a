/*
 * Runs a live recording screen: it starts, pauses, resumes and stops recording through the
 * DeviceRecordManager singleton, and gets recognition and file events back through the SDK
 * callback it registers. Each callback posts its UI work with runOnUiThread. Definite recognition
 * results build up in mStringBuffer, and the current partial result is shown after them. When the
 * finished file arrives while the screen is paused, its path is kept in the path field and
 * onResume saves it instead. initViews reads mode from the "type" extra, and mode 1 restores an
 * existing session's text and elapsed time rather than starting a new recording.
 */
package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.SyRecordBean;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.bumptech.glide.Glide;
import com.garnevo.sdk.resp.AsrRes;
import com.garnevo.sdk.req.LanguageType;

import app.binding.ActivityRecordBinding;
import app.event.EventMessage;
import app.popup.EditPopup;
import app.popup.LanguagePopup2;
import app.popup.PermissionDialog;
import util.AppStorageManager;
import app.util2.DeviceRecordManager;
import app.util2.RecordingStateHelper;
import app.util2.UiUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordActivity extends BaseActivity {
    public ActivityRecordBinding binding;

    // 0 =开始录音，1=restart
    public int mode;
    public Animation animation;
    /**
     * True only between a pause press and the next resume press of the pause/resume button; it
     * decides which of the two actions the next press performs.
     */
    public boolean isPause = false;
    /**
     * Holds only definite recognition text, each piece followed by a newline; partial text is
     * shown after it but never stored here.
     */
    public StringBuffer mStringBuffer = new StringBuffer();

    /**
     * Set in initViews and cleared in onDestroy, so a file that arrives after the screen is
     * destroyed is ignored instead of opening dialogs on a dead activity.
     */
    public boolean isActive = false;

    public LanguageType language;

    public int count = 0;
    /**
     * Registered with DeviceRecordManager at the end of initViews; confirmExit sets it to null
     * just before stopping, so the file produced by that stop is not saved.
     */
    public SyAsrTranslateCallback callback = new SyAsrTranslateCallback() {
        @Override
        public void onCompleted() {

            Log.e(tag, "onCompleted--");
        }

        @Override
        public void onFileSaved(@Nullable String s) {
            Log.e(tag, "onFileSaved--" + s + callback);
            // Reads the activity field, not this anonymous object, so it is null only after
            // confirmExit has chosen to discard the recording.
            if (callback == null) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!isActive) return;
                    // An empty path counts as a failed save: the user is told and the screen
                    // closes without storing a record.
                    if (TextUtils.isEmpty(s)) {
                        showToast("文件保存失败");
                        finish();
                        return;
                    }
                    // 界面不在前台时先记下文件，回到前台再保存
                    if (isOnPause) {
                        // saveRecording can show a popup or start another activity, so it waits
                        // until onResume, which calls it with this stored path.
                        path = s;
                        return;
                    }
                    saveRecording(s);
                }
            });
        }

        @Override
        public void onIntensityData(int i, @Nullable float[][] floats) {
        }

        @Override
        public void onPaused() {
            Log.e(tag, "onPaused--");
        }

        @Override
        public void onRecognizeText(@Nullable AsrRes asrRes) {

            Log.e(tag, "onRecognizeText--" + asrRes.toString());

            runOnUiThread(() -> {
                // Example: the buffer holds "Hello\n" and the partial "wor" shows "Hello\nwor"; a
                // definite "world" then makes the buffer "Hello\nworld\n".
                if (asrRes.isDefinite()) {
                    mStringBuffer.append(asrRes.getTextResult() + "\n");
                    binding.endStartText.setText(mStringBuffer.toString());

                    // Scrolling is posted 100 ms later so that it runs after the new text has been
                    // laid out; scrolling at once could stop short of the last line.
                    binding.asrScrollView.postDelayed(() -> {
                        binding.asrScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }, 100);
                } else {
                    binding.endStartText.setText(mStringBuffer.toString() + asrRes.getTextResult());
                }
            });
        }

        @Override
        public void onRecordError(int i, @Nullable String s) {

            runOnUiThread(() -> {
                // Resetting mode to 0 makes the next start press call startRecord again instead of
                // taking the restore branch.
                mode = 0;
                binding.translationText.setClickable(true);
                binding.translationText.setSelected(false);
                binding.voiceStateIcon.setImageResource(R.drawable.ic_re_start);
                binding.iconSecond.setImageResource(R.drawable.record_stop);
                binding.timeText.setVisibility(View.GONE);
            });
        }

        @Override
        public void onSpeakerResult(@Nullable AsrRes asrRes) {
        }

        @Override
        public void onStereoRecognizeText(int i, AsrRes asrRes) {

        }

        @Override
        public void onStop(@Nullable String s) {
            Log.e(tag, "onStop--" + s);
        }

        @Override
        public void onTranslateText(@Nullable AsrRes asrRes) {
        }

        @Override
        public void onTtsResult(int i, int i1, @Nullable byte[] bytes) {
        }
    };
    public boolean isOnPause = false;
    public String path = "";

    public final void confirmExit() {
        // Only a recording in progress needs confirming; otherwise the screen just closes.
        if (DeviceRecordManager.getInstance().isRecording()) {
            new PermissionDialog(getString(R.string.view_tv_ce_7), getString(R.string.view_tv_ce_8), result -> {
                if (result) {
                    this.finish();
                    // Nulling the callback before stopRecord makes the onFileSaved that follows
                    // return early, so leaving this way discards the file.
                    callback = null;
                    DeviceRecordManager.getInstance().stopRecord();
                }
            }).show(getSupportFragmentManager(), "record_finish");
        } else {
            this.finish();
        }
    }

    /**
     * Only asks the manager to stop; the record is saved later, when onFileSaved delivers the file
     * path, and the spinning icon stays disabled until then.
     */
    public final void stopRecording() {

        binding.voiceStateIcon.startAnimation(animation);
        binding.iconSecond.setImageResource(R.drawable.record_stop);
        binding.voiceStateIcon.setClickable(false);
        DeviceRecordManager.getInstance().stopRecord();
    }

    /**
     * Builds the record from the shown transcript, the helper's elapsed time, the chosen language
     * and the given file path. It then goes one of three ways: ask for a title, use a timestamp
     * title, or ask whether to keep the recording at all.
     */
    public final void saveRecording(String path) {
        binding.iconSecond.setImageResource(R.drawable.record_stop);
        SyRecordBean recordBean = new SyRecordBean(0);
        recordBean.setAsr(binding.endStartText.getText().toString());
        recordBean.setTime(RecordingStateHelper.getInstance().getElapsedMillis());
        recordBean.setPath(path);
        recordBean.setCreatTime(System.currentTimeMillis());
        recordBean.setSourceType(language);

        // The parameter path shadows the field, so this.path is the deferred path; onResume calls
        // this before clearing it, which sends a deferred save down this branch even when the
        // device is disconnected.
        if (BleManager.getInstance().getCurrentBleDevice().isConnected() || !TextUtils.isEmpty(this.path)) {


            // A stored user preference decides whether the user types a title or a timestamp is
            // used.
            if (AppStorageManager.getInstance().getUserBoolean("key_record_edit")) {
                new EditPopup(this, titleBinding.titleLayout, getString(R.string.view_tv_record_4))
                        .setListener(new EditPopup.EditListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling closes the screen without adding the record.
                                finish();
                                DeviceRecordManager.getInstance().setLastFile("");
                            }

                            @Override
                            public void onSubmit(String s) {
                                recordBean.setTitle(s);
                                AppStorageManager.getInstance().addRecord(recordBean);

                                Intent intentRecord = new Intent(activityContext, RecordDetailActivity.class);
                                intentRecord.putExtra("data", recordBean);
                                startActivity(intentRecord);
                                DeviceRecordManager.getInstance().setLastFile("");
                            }
                        });

            } else {
                // Date convert to String
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The timestamp uses the yyyy-MM-dd HH:mm:ss pattern in the device's default time
                // zone.
                String dateAsText = formatter.format(new Date(System.currentTimeMillis()));

                recordBean.setTitle(dateAsText);

                AppStorageManager.getInstance().addRecord(recordBean);

                Intent intentRecord = new Intent(activityContext, RecordDetailActivity.class);
                intentRecord.putExtra("data", recordBean);
                startActivity(intentRecord);
                DeviceRecordManager.getInstance().setLastFile("");
                finish();
            }
        } else {

            // Disconnected and not deferred: confirming stores the record with a timestamp title,
            // declining drops it, and both close the screen.
            new PermissionDialog(getString(R.string.view_tv_ce_7), getString(R.string.view_tv_ce_8), result -> {
                if (result) {
                    // Date convert to String
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateAsText = formatter.format(new Date(System.currentTimeMillis()));

                    recordBean.setTitle(dateAsText);

                    AppStorageManager.getInstance().addRecord(recordBean);
                    finish();
                } else {
                    finish();
                }
                // Clearing the last file stops a later mode-1 start from saving the same file
                // again through the check in startRecording.
                DeviceRecordManager.getInstance().setLastFile("");
            }).show(getSupportFragmentManager(), "record_finish");
        }
    }

    /**
     * Puts the drawable above the time text, in place of any earlier top drawable.
     */
    public final void setResumeIcon(int id) {
        Drawable d = ContextCompat.getDrawable(activityContext, id);
        binding.timeText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }

    public final void startRecording(boolean isRestart) {
        // Nothing changes on screen unless the device has been authenticated.
        if (!BleManager.getInstance().isAuthentication()) {
            showToast(getString(R.string.view_tv_ce_9));

            return;
        }
        binding.translationText.setClickable(false);
        binding.translationText.setSelected(true);
        binding.voiceStateIcon.setImageResource(R.drawable.ic_end);
        showRecordingGif();
        binding.timeText.setVisibility(View.VISIBLE);
        binding.timeText.setText(getString(R.string.view_tv_record_2));

        // Mode 1 rejoins a session the manager already holds; mode 0 starts a fresh one.
        if ((mode == 1)) {

            if (isRestart) {

                // Restores the definite text collected by the manager while this screen was not
                // shown.
                String str = DeviceRecordManager.getInstance().getBuffer().toString();
                mStringBuffer.append(str);
                // The partial text already holds the definite text before it; once a later
                // definite result has made it stale, the definite text alone is shown.
                String partial = DeviceRecordManager.getInstance().getPartialText();
                // Example: with str "A\n", a partial "A\nb" is shown as is, while a partial "x" no
                // longer starts with str, so only the buffer is shown.
                binding.endStartText.setText(partial.startsWith(str) ? partial : mStringBuffer.toString());

                binding.resumePauseText.setText(UiUtils.formatDuration(RecordingStateHelper.getInstance().getElapsedMillis()));
            }

            // If the manager already holds a finished file, it is saved after one second, and the
            // stop button is disabled and spinning as after a normal stop.
            if (!TextUtils.isEmpty(DeviceRecordManager.getInstance().getLastFile())) {// 已有录音文件时延迟保存
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        saveRecording(DeviceRecordManager.getInstance().getLastFile());
                        binding.iconSecond.setImageResource(R.drawable.record_stop);
                        binding.voiceStateIcon.setClickable(false);
                        binding.voiceStateIcon.startAnimation(animation);
                    }
                }, 1000L);
            }

        } else {

            // Starts with the language chosen in the popup, which is Chinese unless the user
            // changed it.
            DeviceRecordManager.getInstance().startRecord(language);
        }
    }

    public final void showRecordingGif() {
        // Loads the animated recording image into the icon; stop, pause and error paths swap it
        // back to the still stop image.
        Glide.with(activityContext).asGif().load(R.drawable.redord_start).into(binding.iconSecond);
    }

    /**
     * "AI_CHAT_CLOSED" stops the recording; "REQUEST_LIVE_RECORDING" starts a new one.
     */
    @Override
    public void event(EventMessage event) {
        super.event(event);
        switch (event.getMessage()) {
            case "AI_CHAT_CLOSED":
                stopRecording();
                break;
            case "REQUEST_LIVE_RECORDING":
                startRecording(false);
                break;
        }
    }

    @Override
    public void initViews() {
        binding = (ActivityRecordBinding) inflateBinding(R.layout.activity_record);
        updateTitleBar(getString(R.string.view_tv_record_1), true);
        // The rotating animation is loaded once and reused every time the stop button spins while
        // waiting for the file.
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        titleBinding.titleLayout.setBackgroundColor(getColor(R.color.black));
        binding.voiceStateIcon.setOnClickListener(this);
        binding.translationText.setOnClickListener(this);
        binding.timeText.setOnClickListener(this);
        isActive = true;
        // 设置初始语言为中文
        language = LanguageType.ZH_CN;

        // The helper's tick keeps the elapsed-time label current; saveRecording reads the same
        // helper for the stored duration.
        RecordingStateHelper.getInstance().setListener(new RecordingStateHelper.TickListener() {
            @Override
            public void onTick(long millis, String formatted) {
                binding.resumePauseText.setText(formatted);
            }
        });
        titleBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        // A missing "type" extra defaults to 0, meaning a fresh session.
        mode = getIntent().getIntExtra("type", 0);

        if ((mode == 1)) {
            startRecording(true);
        }

        // Registering the callback here sends every later recognition, error and file event to
        // this screen.
        DeviceRecordManager.getInstance().setCallback(callback);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_translation) {
            // The popup starts with the current language selected and writes the choice back to
            // language, so only recordings started afterwards use it.
            new LanguagePopup2(this, titleBinding.titleLayout, language)
                    .setListener(new LanguagePopup2.OnLanguageSelectListener() {
                        @Override
                        public void onLanguageSelected(LanguageType languageType, String shortName) {
                            // 保存当前选择的语言类型
                            language = languageType;
                            binding.translationText.setText(shortName);
                        }
                    });
        } else if (v.getId() == R.id.btn_end_start) {

            // The same button stops a running recording or starts a new one, based on the
            // manager's own state.
            if (DeviceRecordManager.getInstance().isRecording()) {
                stopRecording();
            } else {
                startRecording(false);
            }
        } else if (v.getId() == R.id.btn_resum_pause) {
            // Pause swaps in the still stop image; resume restores the animated one.
            if (isPause) {
                isPause = false;
                DeviceRecordManager.getInstance().resumeRecord();
                binding.timeText.setText(R.string.view_tv_record_2);
                setResumeIcon(R.drawable.ic_stop);
                showRecordingGif();
            } else {
                isPause = true;
                DeviceRecordManager.getInstance().pauseRecord();
                binding.timeText.setText(R.string.view_tv_record_3);
                setResumeIcon(R.drawable.ic_re_resum);
                binding.iconSecond.setImageResource(R.drawable.record_stop);
            }
        }
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag, "onDestroy");
        isActive = false;

        // Stopping here and clearing the last file means a destroyed screen leaves no running
        // recording or pending file behind.
        DeviceRecordManager.getInstance().stopRecord();
        DeviceRecordManager.getInstance().setLastFile("");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(tag, "onNewIntent()");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells onFileSaved to defer saving while the screen is in the background.
        isOnPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Saves a file that arrived while paused, then clears path so it is saved only once.
        if (isOnPause && !TextUtils.isEmpty(path)) {

            saveRecording(path);
            path = "";

        }
        isOnPause = false;
    }
}
