/*
 * Runs a phone-side speech recognition and translation session and shows each utterance as a row
 * in a list of stored records. startRecord checks the Bluetooth authentication state, resets the
 * text buffers and starts the SDK session with asrCallback. The callback's handlers then update
 * record, position and the two buffers on the UI thread. A final translation saves the row to
 * AppStorageManager and resets that state for the next utterance. Stopping from the button
 * disables it and shows a spinner until onFileSaved re-enables the controls, while exit and
 * onDestroy clear asrCallback and stop the session.
 */
package com.android.shenyin.view.aidevice;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.RecordAdapter;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.SyRecordBean;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.garnevo.sdk.resp.AsrRes;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;
import com.garnevo.sdk.req.TTsType;

import app.binding.ActivityCetranslateBinding;

import util.AppStorageManager;
import app.util2.AudioPlayer;
import app.util2.JsonUtils;
import app.util2.SingletonMediaPlayer;

import app.popup.InstructionsPopup;
import app.popup.LanguagePopup;
import app.popup.PermissionDialog;

public class CETranslateActivity extends BaseActivity {

    /**
     * True from startRecord until the user taps stop or a record error arrives; onExitClick and
     * onDestroy use it to decide whether a session must be stopped.
     */
    private boolean recording = false;
    /**
     * Holds only the finalized translation text of the current utterance; partial results are
     * shown as this buffer plus the fragment and are never appended.
     */
    private StringBuffer translateBuffer = new StringBuffer();
    private ActivityCetranslateBinding binding;
    private StringBuffer asrBuffer = new StringBuffer();
    private RecordAdapter adapter;
    /**
     * With value 1, tvLan1 shows view_tv_ce_4 and tvLan2 shows view_tv_ce_5; any other value swaps
     * the two labels.
     */
    private int languageMode = 1;
    private AudioPlayer ttsPlayer;
    private SyRecordBean record;
    /**
     * Adapter index of the current record's row, or -1 while no result for the current utterance
     * has reached the list.
     */
    private int position;
    private Animation loadingAnim;
    /**
     * Combined with "key_show_tip" to form the stored flag that decides whether the first-launch
     * tip appears.
     */
    private String tipKey = "tip_ce";

    private SyAsrTranslateCallback asrCallback = new SyAsrTranslateCallback() {
        @Override
        public void onStop(@Nullable String s) {
            Log.e(tag, "onStop--" + s);
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onFileSaved(@Nullable String s) {
            Log.e(tag, "onFileSaved--" + s);
            // asrCallback is set to null when the user confirms exit or onDestroy stops a session,
            // so the views of a finishing activity are not re-enabled.
            if (asrCallback == null) {
                return;
            }
            runOnUiThread(() -> {
                binding.tvLan1.setClickable(true);
                binding.tvLan2.setClickable(true);
                binding.btnStartEnd.setClickable(true);
                binding.btnStartEnd.setImageResource(R.drawable.ic_macf);
                binding.btnStartEnd.clearAnimation();
            });
        }

        @Override
        public void onRecognizeText(@Nullable AsrRes asrRes) {
            Log.e(tag, "onRecognizeText--" + JsonUtils.toJson(asrRes));
            runOnUiThread(() -> {
                // A definite fragment is appended for good, while a partial one is only displayed.
                // Example: with the buffer holding "Hello", partial " wor" shows "Hello wor", and
                // a later definite " world" makes the buffer "Hello world".
                if (asrRes.isDefinite()) {
                    asrBuffer.append(asrRes.getTextResult());
                    record.setAsr(asrBuffer.toString());
                    // The first result of an utterance adds a new row and keeps the index that
                    // addItem returns, so later results update that same row.
                    if (position == -1) {
                        position = adapter.addItem(record);
                        binding.cetList.scrollToPosition(position);
                    } else {
                        adapter.updateItem(position, record);
                    }
                } else {
                    Log.e(tag, "onRecognizeText-22-" + position);
                    if (position == -1) {
                        // 添加到列表
                        record.setAsr(asrBuffer.toString() + asrRes.getTextResult());
                        position = adapter.addItem(record);
                        binding.cetList.scrollToPosition(position);
                    } else {
                        // 更新到列表
                        record.setAsr(asrBuffer.toString() + asrRes.getTextResult());
                        adapter.updateItem(position, record);
                    }
                }
            });
        }

        @Override
        public void onTranslateText(@Nullable AsrRes asrRes) {
            Log.e(tag, "onTranslateText--" + JsonUtils.toJson(asrRes));
            runOnUiThread(() -> {
                // The final translation is written into the row whose index onRecognizeText stored
                // in position.
                if (asrRes.getTranslateResult().isDefinite()) {
                    translateBuffer.append(asrRes.getTranslateResult().getText());
                    record.setTranslate(translateBuffer.toString());
                    adapter.updateItem(position, record);
                    // A final translation closes the utterance: the record
                    // is stored with a timestamp, and the buffers, record and position are reset
                    // so the next speech goes into a new row.
                    record.setCreatTime(System.currentTimeMillis());
                    AppStorageManager.getInstance().addCeTranslate(record);
                    record = new SyRecordBean(3);
                    translateBuffer = new StringBuffer();
                    asrBuffer = new StringBuffer();
                    position = -1;
                } else {
                    // Partial translation is shown as the finalized text plus the fragment,
                    // leaving translateBuffer unchanged.
                    record.setTranslate(translateBuffer.toString() + asrRes.getTranslateResult().getText());
                    adapter.updateItem(position, record);
                }
            });
        }

        @Override
        public void onTtsResult(int i, int i1, @Nullable byte[] bytes) {
            Log.e(tag, "onTtsResult--" + bytes.length);
            // Synthesized audio bytes go straight to ttsPlayer, without going through the UI
            // thread.
            ttsPlayer.playData(bytes);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onIntensityData(int i, @Nullable float[][] floats) {

        }

        @Override
        public void onRecordError(int i, @Nullable String message) {
            Log.e(tag, "onRecordError--" + message);
            runOnUiThread(() -> {
                // An error ends the session here, so the controls are restored the same way
                // onFileSaved restores them.
                recording = false;
                binding.tvLan1.setClickable(true);
                binding.tvLan2.setClickable(true);
                binding.btnStartEnd.setClickable(true);
                binding.btnStartEnd.setImageResource(R.drawable.ic_macf);
                binding.btnStartEnd.clearAnimation();
                // The partial utterance is saved only if a row was already added; with position -1
                // there is nothing to store.
                if (position != -1) {
                    record.setCreatTime(System.currentTimeMillis());
                    AppStorageManager.getInstance().addCeTranslate(record);
                    adapter.updateItem(position, record);
                    record = new SyRecordBean(3);
                    translateBuffer = new StringBuffer();
                    asrBuffer = new StringBuffer();
                    position = -1;
                }
                showToast(getString(R.string.view_tv_ce_6) + message);
            });
        }

        @Override
        public void onStereoRecognizeText(int i, AsrRes asrRes) {

        }

        @Override
        public void onSpeakerResult(@Nullable AsrRes asrRes) {

        }
    };

    @Override
    public void initViews() {
        binding = (ActivityCetranslateBinding) inflateBinding(R.layout.activity_cetranslate);
        updateTitleBar(getString(R.string.view_tv_ce_1),
                true);
        ttsPlayer = new AudioPlayer(activityContext);
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        // After a 500 ms delay, the tip popup opens only if the stored flag for tipKey is false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppStorageManager.getInstance().getUserBoolean("key_show_tip" + tipKey)) {
                    new InstructionsPopup(CETranslateActivity.this, headerBinding.headerLayout,
                            getString(R.string.view_tv_ce_2),
                            getString(R.string.tv_ce_instrucation),
                            getString(R.string.tv_ce_instrucation2),
                            R.drawable.ic_ce_instruction,
                            tipKey,
                            true);
                }
            }
        }, 500);
        headerBinding.rightIcon.setVisibility(View.VISIBLE);
        headerBinding.rightIcon.setImageResource(R.drawable.ic_wen);
        // The empty-state view depends on the stored list at start-up; startRecord hides it again.
        if (AppStorageManager.getInstance().getCeTranslateList().size() == 0) {
            binding.noValue.setVisibility(View.VISIBLE);
        }
        // The adapter is built on the stored list, so saved records and the rows added during this
        // session share one list.
        adapter = new RecordAdapter(activityContext, AppStorageManager.getInstance().getCeTranslateList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.cetList.setLayoutManager(linearLayoutManager);
        binding.cetList.setAdapter(adapter);
        binding.btnStartEnd.setOnClickListener(this);
        binding.btnChose1.setOnClickListener(this);
        binding.btnChose2.setOnClickListener(this);
        headerBinding.rightIcon.setOnClickListener(this);
        // Opens the list at its newest record.
        binding.cetList.scrollToPosition(adapter.getItemCount() - 1);
        // Removing the item animator means the frequent updateItem calls for partial results
        // redraw rows without change animations.
        binding.cetList.getItemAnimator().setChangeDuration(0);
        binding.cetList.setItemAnimator(null);

        headerBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExitClick();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onExitClick();
    }

    /**
     * While recording, exit needs confirmation. Clearing asrCallback before stopping also makes
     * onDestroy's guard skip a second stop call.
     */
    private void onExitClick() {
        if (recording) {
            new PermissionDialog(getString(R.string.view_tv_ce_7), getString(R.string.view_tv_ce_8), result -> {
                if (result) {
                    finish();
                    asrCallback = null;
                    AiApiMananger.getInstance().getSdkApi().stopPhoneAsrAndTranslate();
                    ttsPlayer.stop();
                }
            }).show(getSupportFragmentManager(), "record_finish");
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.base_head_right_ic) {
            new InstructionsPopup(this, headerBinding.headerLayout, CETranslateActivity.this.getString(R.string.view_tv_ce_3),
                    CETranslateActivity.this.getString(R.string.tv_ce_instrucation),
                    CETranslateActivity.this.getString(R.string.tv_ce_instrucation2),
                    R.drawable.ic_ce_instruction, tipKey, false);

        } else if (view.getId() == R.id.btn_start_end) {
            // Stopping disables the button and spins it until onFileSaved or onRecordError makes
            // it clickable again, so a new start can't begin mid-shutdown.
            if (recording) {
                recording = false;
                binding.btnStartEnd.setClickable(false);
                ttsPlayer.stop();
                binding.btnStartEnd.startAnimation(loadingAnim);
                AiApiMananger.getInstance().getSdkApi().stopPhoneAsrAndTranslate();
            } else {
                startRecord();
            }
        } else if (view.getId() == R.id.btn_chose1 || view.getId() == R.id.btn_chose2) {
            // The popup receives the current mode, and the chosen value only changes the two
            // language labels.
            new LanguagePopup(this, headerBinding.headerLayout, languageMode).setListener(language -> {
                languageMode = language;
                Log.i(tag, "OnChose--" + language);
                binding.tvLan1.setText(languageMode == 1 ?
                        getString(R.string.view_tv_ce_4) :
                        getString(R.string.view_tv_ce_5));
                binding.tvLan2.setText(languageMode == 1 ?
                        getString(R.string.view_tv_ce_5) :
                        getString(R.string.view_tv_ce_4));
            });
        }
    }

    private void startRecord() {
        // Recording is refused with a toast when BleManager reports no authentication, and no
        // state is changed in that case.
        if (!BleManager.getInstance().isAuthentication()) {
            showToast(getString(R.string.view_tv_ce_9));
            return;
        }
        Log.i(tag, "startRecord");
        binding.noValue.setVisibility(View.GONE);
        translateBuffer = new StringBuffer();
        asrBuffer = new StringBuffer();
        binding.tvLan1.setClickable(false);
        binding.tvLan2.setClickable(false);
        binding.btnStartEnd.setImageResource(R.drawable.ic_end_ci);
        recording = true;
        // Both languages are passed as AUTO, and results arrive through asrCallback.
        AiApiMananger.getInstance().getSdkApi().starPhoneAsrAndTranslate(true,
                LanguageType.AUTO,
                LanguageType.AUTO,
                true,
                TTsFormat.PCM,
                TTsType.FILE,
                1.0f,
                asrCallback);
        // A fresh record with position -1 means the next recognition result adds a new row.
        record = new SyRecordBean(3);
        position = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stop call is needed only when a session is running and hasn't already been stopped
        // from the exit dialog.
        if (recording && asrCallback != null) {
            recording = false;
            asrCallback = null;
            AiApiMananger.getInstance().getSdkApi().stopPhoneAsrAndTranslate();
        }
        ttsPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops the shared media player whenever this screen returns to the foreground.
        SingletonMediaPlayer.getInstance(activityContext).stop();
    }

}
