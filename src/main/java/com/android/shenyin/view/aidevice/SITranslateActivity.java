/*
 * Runs a live translation session: startTranslate clears both panes, makes a new record and starts
 * the SDK's phone-microphone recognition with asrCallback. Source and translated text arrive
 * through onRecognizeText and onTranslateText, and spoken audio through onTtsResult into
 * ttsPlayer. Ending takes two signals, the saved file and onCompleted, which both go through
 * onFileSaved; captureEnding lets the first pass, and the second stores the record. Leaving during
 * a session asks first, then clears asrCallback so that session is dropped.
 */
package com.android.shenyin.view.aidevice;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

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

import java.text.SimpleDateFormat;
import java.util.Date;

import app.binding.SiTranslateBinding;
import app.popup.LanguageChoosePopup;
import app.popup.PermissionDialog;
import app.util2.AudioPlayer;
import util.AppStorageManager;

/**
 * Simultaneous interpretation: the phone microphone hears the speaker, the source text and its
 * translation scroll in two panes, and the spoken translation plays in the earbuds. Each session is
 * stored as a translate record (type 1) with its WAV.
 */
public class SITranslateActivity extends BaseActivity {
    private SiTranslateBinding binding;
    /**
     * The defaults apply until the language popup changes them. They are copied into the record at
     * start, and the language buttons stay locked during a session.
     */
    private LanguageType sourceLanguage = LanguageType.ZH_CN;
    private LanguageType targetLanguage = LanguageType.EN_US;
    /**
     * True from startTranslate until stop is pressed or onRecordError runs. It decides whether the
     * button starts or stops a session and whether leaving asks first.
     */
    private boolean recording = false;
    /**
     * Both buffers are replaced with new objects at each start, not cleared. Each final segment in
     * them ends with a newline.
     */
    private StringBuffer asrBuffer = new StringBuffer();
    private StringBuffer translateBuffer = new StringBuffer();
    /**
     * A new record is made for each session in startTranslate and is filled and stored by
     * onFileSaved.
     */
    private SyRecordBean record;
    /**
     * Used for the record's duration in milliseconds. Example: a start at 10000 and an end at
     * 75500 give 65500.
     */
    private long startTime;
    private AudioPlayer ttsPlayer;
    private Animation loadingAnim;
    /** Set by the first of onFileSaved and onCompleted in a session, cleared at each start. */
    private boolean captureEnding = false;

    private SyAsrTranslateCallback asrCallback = new SyAsrTranslateCallback() {
        @Override
        public void onRecognizeText(@Nullable AsrRes asrRes) {
            // SDK callbacks may come off the UI thread, so the buffers and views are only touched
            // inside runOnUiThread.
            runOnUiThread(() -> {
                // Final segments stay in asrBuffer; a partial one is shown after them until the
                // next result replaces it.
                if (asrRes.isDefinite()) {
                    asrBuffer.append(asrRes.getTextResult()).append("\n");
                    binding.asrText.setText(asrBuffer.toString());
                } else {
                    // Example: with the buffer "Hello\n", a partial "how ar" shows "Hello\nhow
                    // ar". A final "how are you" then turns the buffer into "Hello\nhow are
                    // you\n".
                    binding.asrText.setText(asrBuffer.toString() + asrRes.getTextResult());
                }
                // Posted so the scroll runs after the new text has been laid out and the scroll
                // range includes it.
                binding.scrollView1.post(() -> binding.scrollView1.fullScroll(ScrollView.FOCUS_DOWN));
            });
        }

        @Override
        public void onTranslateText(@Nullable AsrRes asrRes) {
            runOnUiThread(() -> {
                // The same rule applies here, but it uses the translation's own isDefinite flag,
                // not the recognition's.
                if (asrRes.getTranslateResult().isDefinite()) {
                    translateBuffer.append(asrRes.getTranslateResult().getText()).append("\n");
                    binding.translateText.setText(translateBuffer.toString());
                } else {
                    binding.translateText.setText(translateBuffer.toString() + asrRes.getTranslateResult().getText());
                }
                binding.scrollView2.post(() -> binding.scrollView2.fullScroll(ScrollView.FOCUS_DOWN));
            });
        }

        @Override
        public void onTtsResult(int i, int i1, @Nullable byte[] bytes) {
            // The bytes go straight to the player on the SDK's thread, with no hop to the UI
            // thread.
            ttsPlayer.playData(bytes);
        }

        @Override
        public void onFileSaved(@Nullable String s) {
            Log.e(tag, "onFileSaved--" + s);
            // Cleared on a confirmed exit: that session is not stored.
            if (asrCallback == null) {
                return;
            }
            runOnUiThread(() -> {
                // The path is set before the check, so it ends up right in either order. If
                // onCompleted comes first it passes null, and the file then sets the real path. If
                // the file comes first, onCompleted passes that same path back.
                record.setPath(s);
                // The first of the file and the last package only marks the session as ending; the
                // second ends it and stores the record once, with its WAV and its last sentence.
                if (!captureEnding) { captureEnding = true; return;}
                // The controls come back even when nothing is stored, so the button works again
                // after a silent session.
                resetControls();
                // The duration runs up to the second signal, so it includes the wait after stop
                // was pressed.
                record.setTime(System.currentTimeMillis() - startTime);
                // A session whose recognized text is empty or only whitespace stores nothing, even
                // if translated text exists.
                if (asrBuffer.toString().trim().isEmpty()) {
                    return;
                }
                record.setAsr(asrBuffer.toString());
                record.setTranslate(translateBuffer.toString());
                record.setCreatTime(System.currentTimeMillis());
                // The title is the creation time formatted as yyyy-MM-dd HH:mm:ss in the device's
                // default time zone.
                record.setTitle(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getCreatTime())));
                AppStorageManager.getInstance().addRecord(record);
            });
        }

        @Override
        public void onRecordError(int i, @Nullable String message) {
            Log.e(tag, "onRecordError--" + message);
            runOnUiThread(() -> {
                // An error ends the session at once: it does not touch captureEnding and stores no
                // record.
                recording = false;
                resetControls();
                showToast(getString(R.string.view_tv_ce_6) + message);
            });
        }

        @Override
        public void onStop(@Nullable String s) {
            Log.e(tag, "onStop--" + s);
        }

        /**
         * The last package has brought the last sentence and its translation. It comes before or
         * after the file, so it goes on to onFileSaved with the path saved so far (null before).
         */
        @Override
        public void onCompleted() {
            // Routed through onFileSaved, which also checks whether asrCallback has been cleared,
            // so a confirmed exit drops this signal too.
            runOnUiThread(() -> onFileSaved(record.getPath()));
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onIntensityData(int i, @Nullable float[][] floats) {
        }

        @Override
        public void onStereoRecognizeText(int i, AsrRes asrRes) {
        }

        @Override
        public void onSpeakerResult(@Nullable AsrRes asrRes) {
        }
    };

    private LanguageChoosePopup.SelectionListener languageListener = new LanguageChoosePopup.SelectionListener() {
        @Override
        public void onLanguageChanged(int side, int position, String text, LanguageType language) {
            // Side 1 is the source language, because onClick opens the popup with 1 for the first
            // language button and 2 for the second.
            if (side == 1) {
                sourceLanguage = language;
                binding.sourceLanText.setText(text);
            } else {
                targetLanguage = language;
                binding.targetLanText.setText(text);
            }
        }

        @Override
        public void onLanguagesConfirmed(int leftPosition, String leftText, LanguageType leftLang, int rightPosition, String rightText, LanguageType rightLang) {
        }
    };

    @Override
    public void initViews() {
        binding = (SiTranslateBinding) inflateBinding(R.layout.activity_sitranslate);
        updateTitleBar(getString(R.string.view_tv_record_detail_2), true);
        // One player serves every session of this activity and is stopped in onDestroy.
        ttsPlayer = new AudioPlayer(activityContext);
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        binding.lanchoseButton1.setOnClickListener(this);
        binding.lanchoseButton2.setOnClickListener(this);
        binding.startEndButton.setOnClickListener(this);
        // The header back button and the system back key both go through onExitClick.
        headerBinding.backButton.setOnClickListener(view -> onExitClick());
    }

    @Override
    public void onBackPressed() {
        onExitClick();
    }

    private void onExitClick() {
        if (recording) {
            // A confirmation is shown only during a session; otherwise the screen closes at once.
            new PermissionDialog(getString(R.string.view_tv_ce_7), getString(R.string.view_tv_ce_8), result -> {
                if (result) {
                    finish();
                    // The field is cleared before the SDK is stopped, so every later onFileSaved,
                    // including the one onCompleted triggers, returns early and the session is not
                    // stored.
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
        if (view.getId() == R.id.btn_lanchose1 || view.getId() == R.id.btn_lanchose2) {
            // The popup is opened with the current pair and the side to edit; languageListener
            // writes the choice back.
            new LanguageChoosePopup(this, headerBinding.headerLayout, sourceLanguage, targetLanguage,
                    view.getId() == R.id.btn_lanchose1 ? 1 : 2).setListener(languageListener);
        } else if (view.getId() == R.id.btn_start_end) {
            if (recording) {
                // Stays spinning and unclickable until both the file and the last package have come
                // (onFileSaved) or onRecordError.
                recording = false;
                // The button is disabled so a second press cannot start a new session before the
                // current record is stored.
                binding.startEndButton.setClickable(false);
                binding.startEndButton.startAnimation(loadingAnim);
                // Playback stops before the SDK is told to stop, so queued speech does not keep
                // playing while the session winds down.
                ttsPlayer.stop();
                AiApiMananger.getInstance().getSdkApi().stopPhoneAsrAndTranslate();
            } else {
                startTranslate();
            }
        }
    }

    private void startTranslate() {
        // A session needs an authenticated BLE device. Without one, only a toast is shown and
        // nothing else changes.
        if (!BleManager.getInstance().isAuthentication()) {
            showToast(getString(R.string.view_tv_ce_9));
            return;
        }
        asrBuffer = new StringBuffer();
        translateBuffer = new StringBuffer();
        binding.asrText.setText("");
        binding.translateText.setText("");
        // The language buttons stay locked for the whole session; resetControls unlocks them.
        binding.lanchoseButton1.setClickable(false);
        binding.lanchoseButton2.setClickable(false);
        binding.startEndButton.setImageResource(R.drawable.ic_end_ci);
        record = new SyRecordBean(1);
        record.setSourceType(sourceLanguage);
        record.setTargetType(targetLanguage);
        // Cleared before the SDK starts, so a flag left by the previous session cannot make this
        // session's first signal store the record early.
        captureEnding = false;
        startTime = System.currentTimeMillis();
        recording = true;
        // The translation is spoken into the earbuds.
        ttsPlayer.switchToBluetooth();
        // The same asrCallback object is passed for every session of this activity.
        AiApiMananger.getInstance().getSdkApi().starPhoneAsrAndTranslate(true, sourceLanguage, targetLanguage,
                true, TTsFormat.PCM, TTsType.FILE, 1.0f, asrCallback);
    }

    /**
     * Undoes both the locking done in startTranslate and the spinning, unclickable state set when
     * stop is pressed.
     */
    private void resetControls() {
        binding.lanchoseButton1.setClickable(true);
        binding.lanchoseButton2.setClickable(true);
        binding.startEndButton.setClickable(true);
        binding.startEndButton.setImageResource(R.drawable.ic_macf);
        binding.startEndButton.clearAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback however the screen is closed.
        ttsPlayer.stop();
    }
}
