/*
 * Runs SITranslateActivity with sound fed to the phone's microphone through ShadowAudioRecord, and
 * checks both what is shown and what is stored as a record. The 2500 ms of sound gives a first
 * sentence of 2.0 s and a second of under a second, which the 0.\d patterns match. That second
 * sentence is finished only after stop, so the stored text must include it. The Deep Gen2 test
 * wraps the recorder's callback, reached through fields of GarneVoApiImpl, so that the WAV file
 * arrives after the last package, and then checks that the record still gets its path.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.view.aidevice.SITranslateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;

import app.callbacks.VoiceRecordCallback;
import app.recorder.PcmRecorderThread;
import app.speech.AsrStreamClient;
import app.speech.GarneVoApiImpl;
import standin.earbuds.Earbuds;
import util.AppStorageManager;

/** Simultaneous interpretation (SITranslateActivity): the phone hears, the earbuds speak the translation. */
@RunWith(RobolectricTestRunner.class)
public class SITranslateTest {

    @After
    public void tearDown() {
        // ShadowAudioRecord holds the microphone source statically, so it is cleared to keep a
        // later test from reading this test's sound.
        ShadowAudioRecord.clearSource();
        Live.stop();
    }

    @Test
    public void theSessionIsShownAndSavedAsATranslateRecord() {
        Live.earbudsAuthenticated();
        // The list size is counted before the session; the save shows as the list growing past it.
        int before = AppStorageManager.getInstance().getRecordList().size();
        SITranslateActivity screen = Live.open(SITranslateActivity.class);
        // 2500 ms is 80000 bytes at 32 bytes per millisecond, used up as the app reads.
        Live.microphone(2500);
        Live.click(screen, R.id.btn_start_end);
        Live.await(() -> Live.text(screen, R.id.tv_translate).contains("[zh-CN->en-US] sentence 1: 2.0 s of audio"));
        // Recognised text appears in tv_asr, and it is already there by the time its translation
        // shows in tv_translate.
        assertTrue(Live.text(screen, R.id.tv_asr).startsWith("sentence 1: 2.0 s of audio\n"));
        Live.click(screen, R.id.btn_start_end);
        Live.await(() -> AppStorageManager.getInstance().getRecordList().size() > before);

        List<SyRecordBean> records = AppStorageManager.getInstance().getRecordList();
        SyRecordBean record = records.get(records.size() - 1);
        // Type 1 marks a translate record.
        assertEquals(1, record.getType());
        // the last sentence, recognised and translated after the stop, is in the record
        assertTrue(record.getAsr(), record.getAsr().matches("sentence 1: 2.0 s of audio\nsentence 2: 0.\\d s of audio\n"));
        assertTrue(record.getTranslate(), record.getTranslate().matches(
                "\\[zh-CN->en-US] sentence 1: 2.0 s of audio\n\\[zh-CN->en-US] sentence 2: 0.\\d s of audio\n"));
        assertTrue(record.getPath(), record.getPath().endsWith(".wav"));
    }

    /** Deep Gen2: the last package comes before the recording's file; the record is stored once both have come. */
    @Test
    public void aDeepGen2RecordWhoseFileComesLastHasItsWav() throws Exception {
        Live.earbudsAuthenticated(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        int before = AppStorageManager.getInstance().getRecordList().size();
        SITranslateActivity screen = Live.open(SITranslateActivity.class);
        // Sound is returned only while the ASR socket is connected, so none of it is used up
        // before the session's socket is open.
        Live.microphone(2500, () -> GarneVoApiImpl.instance.asrClient.connected);
        Live.click(screen, R.id.btn_start_end);
        Live.await(() -> Live.text(screen, R.id.tv_translate).contains("[zh-CN->en-US] sentence 1: 2.0 s of audio"));
        // the recording's file is reported once the last package has been handed on (the server closes after it)
        AsrStreamClient socket = GarneVoApiImpl.instance.asrClient;
        PcmRecorderThread recorder = GarneVoApiImpl.instance.recorder;
        VoiceRecordCallback sdk = recorder.recordCallback;
        // Wraps the recorder's callback. Stop and voice data pass straight through. The file
        // report first waits until the socket has disconnected and an empty task submitted to its
        // executor has finished, which puts the file after the last package.
        recorder.recordCallback = new VoiceRecordCallback() {
            @Override public void onStop() { sdk.onStop(); }
            @Override public void onVoiceRecord(byte[] voice) { sdk.onVoiceRecord(voice); }
            @Override public void onFileSaved(String path) {
                try {
                    while (socket.connected) Thread.sleep(5);
                    socket.executor.submit(() -> { }).get();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                sdk.onFileSaved(path);
            }
        };
        // Stopping now leads to the delayed file report, and the record is expected only after it.
        Live.click(screen, R.id.btn_start_end);
        Live.await(() -> AppStorageManager.getInstance().getRecordList().size() > before);

        List<SyRecordBean> records = AppStorageManager.getInstance().getRecordList();
        SyRecordBean record = records.get(records.size() - 1);
        assertTrue(record.getAsr(), record.getAsr().matches("sentence 1: 2.0 s of audio\nsentence 2: 0.\\d s of audio\n"));
        // String.valueOf turns a null path into the text "null", so the assertion fails with a
        // message instead of throwing.
        assertTrue(record.getPath(), String.valueOf(record.getPath()).endsWith(".wav"));
    }
}
