/*
 * Runs a live two-sided speech translation page where a capture from either the device or the
 * phone is recognized and translated by the SDK and shown in three lists at once. A start tap
 * creates currentRecord and adds it to all three adapters, which share one stored history list. It
 * then starts the SDK with asrCallback. Callbacks move to the UI thread, build the text in
 * asrBuffer and translateBuffer, and push currentRecord back into the adapters at the saved
 * positions. A capture closes only after both onFileSaved and onCompleted have run, which
 * captureEnding tracks: the record is then stored, or removed if it has no text. A device start is
 * refused while a phone capture runs and the other way round, and confirmExit guards leaving the
 * page during either.
 */
package com.android.shenyin.view.aidevice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ChatTranslateAdapter;
import adapter.ErrorLogger;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.SyRecordBean;
import com.android.sy.ai.sdk.callback.SyAsrTranslateCallback;
import com.garnevo.sdk.resp.AsrRes;
import com.garnevo.sdk.req.LanguageType;

import static com.garnevo.sdk.req.TTsFormat.PCM;
import static com.garnevo.sdk.req.TTsType.FILE;
import static com.garnevo.sdk.req.TTsType.STREAM;

import app.event.EventMessage;

import app.binding.ActivityChatTranslateBinding;

import static me.xfans.lib.voicewaveview.WaveMode.LEFT_RIGHT;

import app.util2.AudioPlayer;
import util.AppStorageManager;
import app.util2.SingletonMediaPlayer;

import java.util.ArrayList;

import me.xfans.lib.voicewaveview.VoiceWaveView;

import app.popup.InstructionsPopup;
import app.popup.PermissionDialog;
import app.popup.LanguageChoosePopup;
import app.popup.SlideAnimations;

/**
 * 实时对话翻译页面
 */
public class ChatTranslateActivity extends BaseActivity {

    /**
     * Set in initViews before any other setup step, and every view access goes through it, so no
     * other method here may run before initViews.
     */
    public ActivityChatTranslateBinding chatTranslateBinding;
    /**
     * Backs recyclerSecond, while secondListAdapter backs recyclerFirst and thirdListAdapter backs
     * recyclerThird. Each update, scroll and remove pairs them this way, so keep that pairing when
     * editing.
     */
    public ErrorLogger firstListAdapter;
    /**
     * Built in initRecyclerViews over the same list with the mode arguments 1 and 2.
     */
    public ChatTranslateAdapter secondListAdapter, thirdListAdapter;
    /**
     * Assigned from waveFirst to waveFourth in initViews2. The device pair shows during a device
     * capture and the phone pair during a phone capture.
     */
    public VoiceWaveView deviceWaveLeft, phoneWaveLeft, deviceWaveRight, phoneWaveRight;
    /**
     * Positions returned by addItem when a capture starts. Each later update or removal of that
     * capture's row uses them, and the next start replaces them.
     */
    public int firstListPosition, secondListPosition, thirdListPosition;
    /**
     * The same object sits in all three adapters, so setAsr, setTranslate and setPath followed by
     * updateItem change the row in every list.
     */
    public SyRecordBean currentRecord;
    /**
     * Holds only definite sentences, each ending in "\n". A partial result is shown on a copy and
     * never stored here. For example, with the buffer at "Hi\n" and a partial "how ar", the record
     * shows "Hi\nhow ar". A definite "how are you" then makes the buffer "Hi\nhow are you\n".
     */
    public StringBuffer asrBuffer = new StringBuffer();
    /**
     * Reset together with asrBuffer at each capture start.
     */
    public StringBuffer translateBuffer = new StringBuffer();
    /**
     * Both flags are cleared when the capture ends (see onFileSaved) and by onRecordError.
     */
    public boolean deviceRecording = false;
    /**
     * Set only by the phone start buttons. A device start is refused while it is true.
     */
    public boolean phoneRecording = false;
    /**
     * Set by the first of onFileSaved and onCompleted in a capture, cleared at each capture start.
     */
    public boolean captureEnding = false;
    /**
     * Created in initViews. It plays each TTS chunk from onTtsResult and is stopped in confirmExit
     * and onDestroy.
     */
    public AudioPlayer ttsPlayer;
    /**
     * Appended to "key_show_tip" to make the storage key checked before the first-visit tip, and
     * passed to each InstructionsPopup.
     */
    public String tipKey = "tip_chat";
    /**
     * Read only when a capture starts. A device capture translates left to right and a phone
     * capture right to left, so a language change applies from the next start.
     */
    public LanguageType leftLanguage = LanguageType.ZH_CN, rightLanguage = LanguageType.EN_US;
    /**
     * Handles the delayed message 101 that the btn_check_v click posts while the slide-out
     * animation runs.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Brings layoutFirst back in place of layoutSecond, replays the list's layout
            // animation and scrolls to the newest record.
            if (msg.what == 101) {
                chatTranslateBinding.layoutSecond.setVisibility(View.GONE);
                chatTranslateBinding.layoutFirst.setVisibility(View.VISIBLE);
                chatTranslateBinding.recyclerSecond.startLayoutAnimation();
                chatTranslateBinding.recyclerSecond.scrollToPosition(firstListAdapter.getItemCount() - 1);
            }
        }
    };

    /**
     * Loads the stored chat history once and hands the same list object to all three adapters. It
     * scrolls each view to its last item and shows the lists in place of the hint texts when
     * history exists.
     */
    public final void initRecyclerViews() {

        // 翻译记录列表
        ArrayList<SyRecordBean> mDataList = AppStorageManager.getInstance().getChatTranslateList();
        firstListAdapter = new ErrorLogger(activityContext, mDataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chatTranslateBinding.recyclerSecond.setLayoutManager(linearLayoutManager);
        chatTranslateBinding.recyclerSecond.setAdapter(firstListAdapter);
        chatTranslateBinding.recyclerSecond.scrollToPosition(firstListAdapter.getItemCount() - 1);
        chatTranslateBinding.recyclerSecond.getItemAnimator().setChangeDuration(0);
        // With no item animator, the updateItem call made for each partial result redraws rows
        // without change animations. The previous line still needs the default animator to be
        // present.
        chatTranslateBinding.recyclerSecond.setItemAnimator(null);

        secondListAdapter = new ChatTranslateAdapter(activityContext, mDataList, 1);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        chatTranslateBinding.recyclerFirst.setLayoutManager(linearLayoutManager1);
        chatTranslateBinding.recyclerFirst.setAdapter(secondListAdapter);
        chatTranslateBinding.recyclerFirst.scrollToPosition(secondListAdapter.getItemCount() - 1);
        chatTranslateBinding.recyclerFirst.getItemAnimator().setChangeDuration(0);
        chatTranslateBinding.recyclerFirst.setItemAnimator(null);

        thirdListAdapter = new ChatTranslateAdapter(activityContext, mDataList, 2);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        chatTranslateBinding.recyclerThird.setLayoutManager(linearLayoutManager2);
        chatTranslateBinding.recyclerThird.setAdapter(thirdListAdapter);
        chatTranslateBinding.recyclerThird.scrollToPosition(thirdListAdapter.getItemCount() - 1);
        chatTranslateBinding.recyclerThird.getItemAnimator().setChangeDuration(0);
        chatTranslateBinding.recyclerThird.setItemAnimator(null);

        // With empty history the hint texts stay as laid out until the first capture start hides
        // them (see the check after each SDK start call).
        if (mDataList.size() > 0) {
            chatTranslateBinding.textFifth.setVisibility(View.GONE);
            chatTranslateBinding.textSixth.setVisibility(View.GONE);
            chatTranslateBinding.textSeventh.setVisibility(View.GONE);
            chatTranslateBinding.textEighth.setVisibility(View.GONE);
            chatTranslateBinding.textNinth.setVisibility(View.GONE);
            chatTranslateBinding.recyclerSecond.setVisibility(View.VISIBLE);
            chatTranslateBinding.recyclerThird.setVisibility(View.VISIBLE);
            chatTranslateBinding.recyclerFirst.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the four wave fields, the header help icon and all the start, stop and language views
     * to this activity's onClick.
     */
    public final void initViews2() {

        deviceWaveLeft = chatTranslateBinding.waveFirst;
        phoneWaveLeft = chatTranslateBinding.waveSecond;
        deviceWaveRight = chatTranslateBinding.waveThird;
        phoneWaveRight = chatTranslateBinding.waveFourth;

        binding.rightIcon.setVisibility(View.VISIBLE);
        binding.rightIcon.setImageResource(R.drawable.ic_wen);
        binding.rightIcon.setOnClickListener(this);
        chatTranslateBinding.imageFirst.setOnClickListener(this);
        chatTranslateBinding.imageSecond.setOnClickListener(this);

        // Must come after the four wave fields above are assigned, because initWaveViews
        // dereferences them.
        initWaveViews();

        chatTranslateBinding.imageThird.setOnClickListener(this);
        chatTranslateBinding.imageFifth.setOnClickListener(this);
        chatTranslateBinding.imageFourth.setOnClickListener(this);
        chatTranslateBinding.imageSixth.setOnClickListener(this);

        chatTranslateBinding.waveFirst.setOnClickListener(this);
        chatTranslateBinding.waveSecond.setOnClickListener(this);
        chatTranslateBinding.waveThird.setOnClickListener(this);
        chatTranslateBinding.waveFourth.setOnClickListener(this);

        chatTranslateBinding.textFirst.setOnClickListener(this);
        chatTranslateBinding.textSecond.setOnClickListener(this);
        chatTranslateBinding.textThird.setOnClickListener(this);
        chatTranslateBinding.textFourth.setOnClickListener(this);
    }

    /**
     * Gives all four wave views the same style: centered, LEFT_RIGHT mode, line width and spacing
     * of 8, duration 100. Each has one bar pattern: header 8, body 16, 26, 46, 26, 16, 26, 46,
     * footer 8.
     */
    public final void initWaveViews() {

        deviceWaveLeft.setShowGravity(Gravity.CENTER);
        deviceWaveLeft.setWaveMode(LEFT_RIGHT);
        deviceWaveLeft.setLineWidth(8f);
        deviceWaveLeft.setLineSpace(8f);
        deviceWaveLeft.setDuration(100);
        deviceWaveLeft.addHeader(8);
        deviceWaveLeft.addBody(16);
        deviceWaveLeft.addBody(26);
        deviceWaveLeft.addBody(46);
        deviceWaveLeft.addBody(26);
        deviceWaveLeft.addBody(16);
        deviceWaveLeft.addBody(26);
        deviceWaveLeft.addBody(46);
        deviceWaveLeft.addFooter(8);

        phoneWaveLeft.setShowGravity(Gravity.CENTER);
        phoneWaveLeft.setWaveMode(LEFT_RIGHT);
        phoneWaveLeft.setLineWidth(8f);
        phoneWaveLeft.setLineSpace(8f);
        phoneWaveLeft.setDuration(100);
        phoneWaveLeft.addHeader(8);
        phoneWaveLeft.addBody(16);
        phoneWaveLeft.addBody(26);
        phoneWaveLeft.addBody(46);
        phoneWaveLeft.addBody(26);
        phoneWaveLeft.addBody(16);
        phoneWaveLeft.addBody(26);
        phoneWaveLeft.addBody(46);
        phoneWaveLeft.addFooter(8);

        deviceWaveRight.setShowGravity(Gravity.CENTER);
        deviceWaveRight.setWaveMode(LEFT_RIGHT);
        deviceWaveRight.setLineWidth(8f);
        deviceWaveRight.setLineSpace(8f);
        deviceWaveRight.setDuration(100);
        deviceWaveRight.addHeader(8);
        deviceWaveRight.addBody(16);
        deviceWaveRight.addBody(26);
        deviceWaveRight.addBody(46);
        deviceWaveRight.addBody(26);
        deviceWaveRight.addBody(16);
        deviceWaveRight.addBody(26);
        deviceWaveRight.addBody(46);
        deviceWaveRight.addFooter(8);

        phoneWaveRight.setShowGravity(Gravity.CENTER);
        phoneWaveRight.setWaveMode(LEFT_RIGHT);
        phoneWaveRight.setLineWidth(8f);
        phoneWaveRight.setLineSpace(8f);
        phoneWaveRight.setDuration(100);
        phoneWaveRight.addHeader(8);
        phoneWaveRight.addBody(16);
        phoneWaveRight.addBody(26);
        phoneWaveRight.addBody(46);
        phoneWaveRight.addBody(26);
        phoneWaveRight.addBody(16);
        phoneWaveRight.addBody(26);
        phoneWaveRight.addBody(46);
        phoneWaveRight.addFooter(8);
    }

    /**
     * One callback object serves both device and phone captures. Work that touches views or the
     * shared record is posted with runOnUiThread, and the pause, speaker, intensity and stereo
     * callbacks are left empty.
     */
    public SyAsrTranslateCallback asrCallback = new SyAsrTranslateCallback() {

        // The last package has brought the last sentence and its translation. It comes before or
        // after the file, so it goes on to onFileSaved with the path saved so far (null before).
        @Override public void onCompleted() {
            Log.e(tag, "onCompleted--");
            // Passing the path already set means the second of the two calls never clears a saved
            // path. If the file came first, its path is passed back unchanged. If this comes
            // first, null is set and then replaced when the file arrives.
            runOnUiThread(() -> onFileSaved(currentRecord.getPath()));
        }

        @Override public void onPaused() {
        }

        @Override public void onRecognizeText(@Nullable AsrRes recognizeResult) {
            Log.e(tag, "onRecognizeText--" + recognizeResult.toString());
            // Results that arrive after the capture's end or onRecordError has cleared both flags
            // are dropped, so they cannot overwrite a record that was already saved or removed.
            if (!(deviceRecording || phoneRecording)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A definite result is added to the buffer for good. A partial one is only
                    // shown after the buffered text and is replaced by the next result.
                    if (recognizeResult.isDefinite()) {
                        asrBuffer.append(recognizeResult.getTextResult() + "\n");
                        currentRecord.setAsr(asrBuffer.toString());
                    } else {
                        currentRecord.setAsr(asrBuffer.toString() + recognizeResult.getTextResult());
                    }
                    // Each adapter gets the shared record at its own position, then each view
                    // scrolls to its matching position.
                    firstListAdapter.updateItem(firstListPosition, currentRecord);
                    secondListAdapter.updateItem(secondListPosition, currentRecord);
                    thirdListAdapter.updateItem(thirdListPosition, currentRecord);
                    chatTranslateBinding.recyclerSecond.scrollToPosition(firstListPosition);
                    chatTranslateBinding.recyclerFirst.scrollToPosition(secondListPosition);
                    chatTranslateBinding.recyclerThird.scrollToPosition(thirdListPosition);
                }
            });
        }

        @Override public void onSpeakerResult(@Nullable AsrRes speakerAsrRes) {
        }

        @Override public void onIntensityData(int channel, @Nullable float[][] data) {
        }

        @Override public void onStereoRecognizeText(int channel, AsrRes recognizeResult) {
        }

        @Override public void onTranslateText(@Nullable AsrRes translateResult) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same buffering rule as the recognition text, applied to translateBuffer.
                    // Results that arrive after both flags are cleared are dropped, as for recognition.
                    if (!(deviceRecording || phoneRecording)) {
                        return;
                    }
                    if (translateResult.getTranslateResult().isDefinite()) {
                        translateBuffer.append(translateResult.getTranslateResult().getText() + "\n");
                        currentRecord.setTranslate(translateBuffer.toString());
                    } else {
                        currentRecord.setTranslate(translateBuffer.toString() + translateResult.getTranslateResult().getText());
                    }
                    firstListAdapter.updateItem(firstListPosition, currentRecord);
                    secondListAdapter.updateItem(secondListPosition, currentRecord);
                    thirdListAdapter.updateItem(thirdListPosition, currentRecord);
                    chatTranslateBinding.recyclerSecond.scrollToPosition(firstListPosition);
                    chatTranslateBinding.recyclerFirst.scrollToPosition(secondListPosition);
                    chatTranslateBinding.recyclerThird.scrollToPosition(thirdListPosition);
                }
            });
        }

        @Override public void onTtsResult(int index, int status, @Nullable byte[] pcmData) {
            // Each chunk goes straight to ttsPlayer in arrival order, and index and status are not
            // used. Both start calls ask for PCM output.
            Log.e(tag, "onTtsResult--" + pcmData.length);
            ttsPlayer.playData(pcmData);
        }

        @Override public void onFileSaved(@Nullable String wavPath) {
            Log.e(tag, "onFileSaved--" + wavPath);
            // confirmExit sets asrCallback to null before stopping the SDK, so the save and the
            // last package that follow an exit return here without touching the views or storage
            // of a finished page. The SDK keeps the callback object it was given at start, so
            // this method still runs.
            if (asrCallback == null) { return;}
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both calls set the path. File first: the path is set, then onCompleted
                    // passes that same path back. Last package first: null is set, then the file
                    // sets the real path before the record is stored.
                    currentRecord.setPath(wavPath);
                    // The first of the file and the last package only marks the capture as
                    // ending; the second ends it and stores the record once, translated to the end.
                    if (!captureEnding) { captureEnding = true; return;}
                    // Clearing the flags first makes onRecognizeText and onTranslateText drop any
                    // later result for this record.
                    deviceRecording = false;
                    phoneRecording = false;
                    // Resets both capture sides, whichever one ran, so all four start images come
                    // back and all four waves stop.
                    chatTranslateBinding.imageThird.setVisibility(View.VISIBLE);
                    deviceWaveLeft.setVisibility(View.GONE);
                    deviceWaveLeft.stop();
                    chatTranslateBinding.imageFourth.setVisibility(View.VISIBLE);
                    deviceWaveRight.setVisibility(View.GONE);
                    deviceWaveRight.stop();
                    chatTranslateBinding.imageFifth.setVisibility(View.VISIBLE);
                    phoneWaveLeft.setVisibility(View.GONE);
                    phoneWaveLeft.stop();
                    chatTranslateBinding.imageSixth.setVisibility(View.VISIBLE);
                    phoneWaveRight.setVisibility(View.GONE);
                    phoneWaveRight.stop();

                    Log.e(tag, "onFileSaved--" + asrBuffer.toString());
                    //判断asr为空是不添加到数据库
                    if (TextUtils.isEmpty(currentRecord.getAsr())) {
                        firstListAdapter.removeItem(firstListPosition);
                        secondListAdapter.removeItem(secondListPosition);
                        thirdListAdapter.removeItem(thirdListPosition);
                        return;
                    }
                    // Time is stamped in milliseconds when the record is stored. The final
                    // updateItem calls show the stored state in all three lists.
                    currentRecord.setCreatTime(System.currentTimeMillis());
                    AppStorageManager.getInstance().addChatTranslate(currentRecord);
                    firstListAdapter.updateItem(firstListPosition, currentRecord);
                    secondListAdapter.updateItem(secondListPosition, currentRecord);
                    thirdListAdapter.updateItem(thirdListPosition, currentRecord);
                }
            });
        }

        // Shows the SDK message after a fixed prefix and resets the flags and all four waves as a
        // normal end does, but stores nothing and leaves captureEnding as it is.
        @Override public void onRecordError(int errorCode, @Nullable String errorMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.view_tv_chattrans_6) + errorMessage);
                    deviceRecording = false;
                    phoneRecording = false;
                    chatTranslateBinding.imageThird.setVisibility(View.VISIBLE);
                    deviceWaveLeft.setVisibility(View.GONE);
                    deviceWaveLeft.stop();
                    chatTranslateBinding.imageFourth.setVisibility(View.VISIBLE);
                    deviceWaveRight.setVisibility(View.GONE);
                    deviceWaveRight.stop();
                    chatTranslateBinding.imageFifth.setVisibility(View.VISIBLE);
                    phoneWaveLeft.setVisibility(View.GONE);
                    phoneWaveLeft.stop();
                    chatTranslateBinding.imageSixth.setVisibility(View.VISIBLE);
                    phoneWaveRight.setVisibility(View.GONE);
                    phoneWaveRight.stop();

                    // Uses only definite text, trimmed, so a buffer holding just "\n" counts as
                    // empty and the row is removed. A row with definite text stays in the lists
                    // without being stored.
                    if (TextUtils.isEmpty(asrBuffer.toString().trim())) {
                        firstListAdapter.removeItem(firstListPosition);
                        secondListAdapter.removeItem(secondListPosition);
                        thirdListAdapter.removeItem(thirdListPosition);
                    }
                }
            });
        }

        @Override public void onStop(@Nullable String reason) {
            // Only logs; the end of a capture is handled by onFileSaved and onCompleted.
            Log.e(tag, "onStop--" + reason);
        }
    };

    /**
     * Finishes at once when no capture runs. Otherwise a dialog asks first: confirming finishes
     * the page, clears asrCallback, stops the running capture and stops TTS playback. Cancelling
     * leaves the capture running.
     */
    public final void confirmExit() {

        if (deviceRecording || phoneRecording) {
            new PermissionDialog(getString(R.string.view_tv_chattrans_7), getString(R.string.view_tv_chattrans_8),
                    new PermissionDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean confirm) {
                            if (confirm) {
                                finish();
                                // Must stay before the stop calls below. onFileSaved (also run
                                // for onCompleted) reads this field and returns early when null.
                                asrCallback = null;
                                // Only the side whose flag is set is stopped. The start buttons
                                // refuse to run while the other side's flag is set.
                                if (deviceRecording) {
                                    AiApiMananger.getInstance().getSdkApi().stopDeviceAsrAndTranslate();
                                } else if (phoneRecording) {
                                    AiApiMananger.getInstance().getSdkApi().stopPhoneAsrAndTranslate();
                                }
                                ttsPlayer.stop();
                            }
                        }
                    }).show(getSupportFragmentManager(), "record_finish");
        } else {
            finish();
        }
    }

    /**
     * The confirm callback does nothing here, so only single-side changes take effect.
     */
    public LanguageChoosePopup.SelectionListener languageSelectListener = new LanguageChoosePopup.SelectionListener() {
        @Override
        public void onLanguagesConfirmed(int leftId, String leftName, LanguageType leftLanguage, int rightId, String rightName, LanguageType rightLanguage) {
        }

        @Override
        public void onLanguageChanged(int side, int languageId, String languageName, LanguageType language) {

            // Side 1 updates leftLanguage and both left labels, textFirst and textThird. Any other
            // side updates the right language and labels.
            if (side == 1) {
                leftLanguage = language;
                chatTranslateBinding.textFirst.setText(languageName);
                chatTranslateBinding.textThird.setText(languageName);
            } else {
                rightLanguage = language;
                chatTranslateBinding.textSecond.setText(languageName);
                chatTranslateBinding.textFourth.setText(languageName);
            }
        }
    };

    @Override
    public void initViews() {
        // chatTranslateBinding must be inflated before initViews2 and initRecyclerViews, which both
        // dereference it.
        chatTranslateBinding = (ActivityChatTranslateBinding) inflateBinding(R.layout.activity_chat_translate);
        updateTitleBar(getString(R.string.view_tv_chattrans_1), true);
        // Shows the first-visit tip 500 ms later, and only while the stored flag for
        // "key_show_tip" plus tipKey is false.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                boolean isShowTip = AppStorageManager.getInstance().getUserBoolean("key_show_tip" + tipKey);
                if (!isShowTip) {
                    new InstructionsPopup(ChatTranslateActivity.this, binding.headerLayout, getString(R.string.view_tv_chattrans_2),
                            getString(R.string.tv_chat_instrucation), getString(R.string.tv_chat_instrucation2),
                            R.drawable.ic_chat_instrucation, tipKey, true);
                }
            }
        }, 500);

        initViews2();
        initRecyclerViews();

        // Must exist before any capture start, since both start buttons call it at once.
        ttsPlayer = new AudioPlayer(this);
        
        // 设置返回按钮事件
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the page closes only through confirmExit.
        confirmExit();
    }

    @Override
    public void onClick(View view) {
        // The base class sees each click first, then the id picks the action: help, language
        // choice, layout switch, capture start or capture stop.
        super.onClick(view);
        int clickId = view.getId();
        if (clickId == R.id.base_head_right_ic) {
            new InstructionsPopup(ChatTranslateActivity.this, binding.headerLayout, getString(R.string.view_tv_chattrans_3),
                    getString(R.string.tv_chat_instrucation), getString(R.string.tv_chat_instrucation2),
                    R.drawable.ic_chat_instrucation, tipKey, false);
        } else if (view.getId() == R.id.tv_1 || view.getId() == R.id.tv_3) {
            //列表1选择语言
            new LanguageChoosePopup(ChatTranslateActivity.this, binding.headerLayout, leftLanguage, rightLanguage, 1).setListener(languageSelectListener);
        } else if (view.getId() == R.id.tv_2 || view.getId() == R.id.tv_4) {
            //列表2选择语言
            new LanguageChoosePopup(ChatTranslateActivity.this, binding.headerLayout, leftLanguage, rightLanguage, 2).setListener(languageSelectListener);
        } else if (clickId == R.id.btn_check_h) {//切换
            // Switching layouts is refused during any capture.
            if (phoneRecording || deviceRecording) { showToast(getString(R.string.view_tv_chattrans_4)); return;}
            chatTranslateBinding.layoutFirst.setVisibility(View.GONE);
            chatTranslateBinding.layoutSecond.setVisibility(View.VISIBLE);
            SlideAnimations.animateVerticalIn(chatTranslateBinding.layoutFourth, chatTranslateBinding.layoutThird, 500);
            binding.root.setVisibility(View.GONE);

        } else if (clickId == R.id.btn_check_v) {//切换
            if (phoneRecording || deviceRecording) { showToast(getString(R.string.view_tv_chattrans_4)); return;}
            // The message is posted 400 ms into the 500 ms slide-out, and uiHandler then swaps the
            // layouts back.
            uiHandler.sendEmptyMessageDelayed(101, 400);
            SlideAnimations.animateVerticalOut(chatTranslateBinding.layoutFourth, chatTranslateBinding.layoutThird, 500, true, binding.root);

        } else if (clickId == R.id.btn_device_start || clickId == R.id.btn_device_start3) {//设备采集
            // Refused while a phone capture runs or when BleManager reports no authentication.
            // Either case shows a toast and changes nothing.
            if (phoneRecording) { showToast(getString(R.string.view_tv_chattrans_4)); return;}
            if (!BleManager.getInstance().isAuthentication()) { showToast(getString(R.string.view_tv_chattrans_5)); return;}
            // The flag is set before the SDK starts, so the first results pass the checks in the
            // callbacks.
            deviceRecording = true;
            ttsPlayer.switchToPhone();
            chatTranslateBinding.imageThird.setVisibility(View.GONE);
            deviceWaveLeft.setVisibility(View.VISIBLE);
            deviceWaveLeft.start();
            chatTranslateBinding.imageFourth.setVisibility(View.GONE);
            deviceWaveRight.setVisibility(View.VISIBLE);
            deviceWaveRight.start();
            // Fresh buffers and a cleared captureEnding keep text and end state from the last
            // capture out of this one.
            asrBuffer = new StringBuffer();
            translateBuffer = new StringBuffer();
            captureEnding = false;
            currentRecord =  new SyRecordBean(5);
            // Device captures are tagged "left" and phone captures "right".
            currentRecord.setTempStr("left");
            firstListPosition = firstListAdapter.addItem(currentRecord);
            secondListPosition = secondListAdapter.addItem(currentRecord);
            thirdListPosition = thirdListAdapter.addItem(currentRecord);
            chatTranslateBinding.recyclerSecond.scrollToPosition(firstListPosition);
            chatTranslateBinding.recyclerFirst.scrollToPosition(secondListPosition);
            chatTranslateBinding.recyclerThird.scrollToPosition(thirdListPosition);
            // The device side passes leftLanguage then rightLanguage with STREAM. The phone side
            // passes them the other way round with FILE. Both use PCM and 1f.
            AiApiMananger.getInstance().getSdkApi().startDeviceAsrAndTranslate(true, leftLanguage ,rightLanguage,
                    true, PCM, STREAM, 1f, asrCallback);
            // The first capture on empty history swaps the hint texts for the three lists.
            if (chatTranslateBinding.textFifth.getVisibility() == View.VISIBLE) {
                chatTranslateBinding.textFifth.setVisibility(View.GONE);
                chatTranslateBinding.textSixth.setVisibility(View.GONE);
                chatTranslateBinding.textSeventh.setVisibility(View.GONE);
                chatTranslateBinding.textEighth.setVisibility(View.GONE);
                chatTranslateBinding.textNinth.setVisibility(View.GONE);
                chatTranslateBinding.recyclerSecond.setVisibility(View.VISIBLE);
                chatTranslateBinding.recyclerThird.setVisibility(View.VISIBLE);
                chatTranslateBinding.recyclerFirst.setVisibility(View.VISIBLE);
            }
        } else if (clickId == R.id.btn_phone_start || clickId == R.id.btn_phone_start4) {//手机采集
            if (deviceRecording) { showToast(getString(R.string.view_tv_chattrans_4)); return;}
            if (!BleManager.getInstance().isAuthentication()) { showToast(getString(R.string.view_tv_chattrans_5)); return;}
            // Mirrors the device branch with the phone wave pair, the "right" tag and the reversed
            // language order. Here the scroll to the new row comes after the lists are made
            // visible.
            phoneRecording = true;
            ttsPlayer.switchToBluetooth();
            asrBuffer = new StringBuffer();
            translateBuffer = new StringBuffer();
            captureEnding = false;
            chatTranslateBinding.imageFifth.setVisibility(View.GONE);
            phoneWaveLeft.setVisibility(View.VISIBLE);
            phoneWaveLeft.start();
            chatTranslateBinding.imageSixth.setVisibility(View.GONE);
            phoneWaveRight.setVisibility(View.VISIBLE);
            phoneWaveRight.start();
            currentRecord =  new SyRecordBean(5);
            currentRecord.setTempStr("right");
            firstListPosition = firstListAdapter.addItem(currentRecord);
            secondListPosition = secondListAdapter.addItem(currentRecord);
            thirdListPosition = thirdListAdapter.addItem(currentRecord);
            AiApiMananger.getInstance().getSdkApi().starPhoneAsrAndTranslate(true, rightLanguage ,leftLanguage, true, PCM, FILE, 1f, asrCallback);
            if (chatTranslateBinding.textFifth.getVisibility() == View.VISIBLE) {
                chatTranslateBinding.textFifth.setVisibility(View.GONE);
                chatTranslateBinding.textSixth.setVisibility(View.GONE);
                chatTranslateBinding.textSeventh.setVisibility(View.GONE);
                chatTranslateBinding.textEighth.setVisibility(View.GONE);
                chatTranslateBinding.textNinth.setVisibility(View.GONE);
                chatTranslateBinding.recyclerSecond.setVisibility(View.VISIBLE);
                chatTranslateBinding.recyclerThird.setVisibility(View.VISIBLE);
                chatTranslateBinding.recyclerFirst.setVisibility(View.VISIBLE);
            }
            chatTranslateBinding.recyclerSecond.scrollToPosition(firstListPosition);
            chatTranslateBinding.recyclerFirst.scrollToPosition(secondListPosition);
            chatTranslateBinding.recyclerThird.scrollToPosition(thirdListPosition);
        } else if (clickId == R.id.voiceWaveView1 || clickId == R.id.voiceWaveView3) {
            // Tapping a running wave only asks the SDK to stop. Resetting the UI and saving happen
            // in onFileSaved once both the file and the last package have come, or in
            // onRecordError. The start buttons stay hidden until then, so a result that comes
            // after the file can't reach the next capture.
            AiApiMananger.getInstance().getSdkApi().stopDeviceAsrAndTranslate();
        } else if (clickId == R.id.voiceWaveView2 || clickId == R.id.voiceWaveView4) {
            // Same contract as the device stop: onFileSaved or onRecordError resets the page
            // later.
            AiApiMananger.getInstance().getSdkApi().stopPhoneAsrAndTranslate();
        }
    }

    @Override
    public void event(EventMessage eventMessage) {
        super.event(eventMessage);
        switch (eventMessage.getMessage()) {
            case "connect_state_change":
                Log.i(tag, "CONNECTSTATE_CHANGE--" + eventMessage.getContent());
                if (!eventMessage.getContent().equals("4")) {
                    showToast("蓝牙已断开");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the shared media player and TTS playback when the page is destroyed.
        super.onDestroy();
        SingletonMediaPlayer.getInstance(activityContext).stop();
        ttsPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops the shared media player each time the page returns to the foreground.
        SingletonMediaPlayer.getInstance(activityContext).stop();
    }
}
