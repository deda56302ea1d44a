package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.view.aidevice.ChatTranslateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;

import app.adapter.ChatTranslateAdapter;
import app.speech.AsrStreamClient;
import app.speech.GarneVoApiImpl;
import standin.earbuds.Earbuds;
import util.AppStorageManager;

/** Face-to-face translation (ChatTranslateActivity): the earbuds' side, then the phone's side. */
@RunWith(RobolectricTestRunner.class)
public class ChatTranslateTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        Live.stop();
    }

    @Test
    public void bothSidesAreTranslatedSpokenAndStored() {
        Live.earbudsAuthenticated();
        int before = AppStorageManager.getInstance().getChatTranslateList().size();
        ChatTranslateActivity screen = Live.open(ChatTranslateActivity.class);
        AtomicInteger played = new AtomicInteger();
        screen.ttsPlayer.listener = playing -> played.incrementAndGet();

        // the earbuds hear Chinese; English is spoken on the phone
        Live.click(screen, R.id.btn_device_start);
        Live.await(() -> screen.currentRecord.getTranslate() != null
                && screen.currentRecord.getTranslate().contains("[zh-CN->en-US] sentence 1: 2.0 s of audio") && played.get() > 0);
        assertTrue(!screen.ttsPlayer.bluetoothMode);
        Live.click(screen, R.id.voiceWaveView1);
        Live.await(() -> AppStorageManager.getInstance().getChatTranslateList().size() > before);

        // the phone hears English; Chinese is spoken in the earbuds
        Live.microphone(2500);
        Live.click(screen, R.id.btn_phone_start);
        Live.await(() -> screen.currentRecord.getTranslate() != null
                && screen.currentRecord.getTranslate().contains("[en-US->zh-CN] sentence 1: 2.0 s of audio"));
        assertTrue(screen.ttsPlayer.bluetoothMode);
        Live.click(screen, R.id.voiceWaveView2);
        Live.await(() -> AppStorageManager.getInstance().getChatTranslateList().size() > before + 1);
        long settled = System.currentTimeMillis() + 2000; // the last package comes after the file
        Live.await(() -> System.currentTimeMillis() > settled);
        assertEquals("each session is stored once", before + 2, AppStorageManager.getInstance().getChatTranslateList().size());

        List<SyRecordBean> stored = AppStorageManager.getInstance().getChatTranslateList();
        SyRecordBean earbuds = stored.get(before);
        SyRecordBean phone = stored.get(stored.size() - 1);
        assertEquals("left", earbuds.getTempStr());
        assertEquals("right", phone.getTempStr());
        assertTrue(earbuds.getPath(), earbuds.getPath().endsWith(".wav"));
        assertTrue(phone.getPath(), phone.getPath().endsWith(".wav"));
        // the phone heard 2.5 s: the part after the first sentence comes as a final one after the stop
        assertTrue(phone.getAsr(), phone.getAsr().matches("sentence 1: 2.0 s of audio\nsentence 2: \\d\\.\\d s of audio\n"));
        finalAndTranslated(earbuds, "[zh-CN->en-US] ");
        finalAndTranslated(phone, "[en-US->zh-CN] ");
        // the earbuds' bubble of the split view shows the text to its last character
        ChatTranslateAdapter bubbles = screen.secondListAdapter;
        ChatTranslateAdapter.ChatViewHolder holder = bubbles.onCreateViewHolder(new FrameLayout(screen), 0);
        int left = 0;
        for (int i = 0; i < bubbles.getItems().size(); i++) {
            if ("left".equals(bubbles.getItems().get(i).getTempStr())) left = i;
        }
        bubbles.onBindViewHolder(holder, left);
        String asr = bubbles.getItems().get(left).getAsr();
        assertTrue(asr, asr.contains("sentence 1: 2.0 s of audio"));
        assertEquals(asr.endsWith("\n") ? asr.substring(0, asr.length() - 1) : asr, holder.tvLeft.getText().toString());
        // its play icon plays the session's recording
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        holder.ivLeft.performClick();
        assertTrue(bubbles.currentAnimation.isRunning());
    }

    /** Deep Gen2 earbuds: the last sentence of a session comes after its file; it stays out of the next session. */
    @Test
    public void aLateLastSentenceStaysInItsOwnSession() {
        Live.earbudsAuthenticated(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        int before = AppStorageManager.getInstance().getChatTranslateList().size();
        ChatTranslateActivity screen = Live.open(ChatTranslateActivity.class);
        Live.click(screen, R.id.btn_device_start);
        Live.await(() -> screen.currentRecord.getTranslate() != null && screen.currentRecord.getTranslate().contains("sentence 1: 2.0 s of audio"));
        // the recognition socket's results are held back until the session's file is saved
        CountDownLatch held = new CountDownLatch(1);
        AsrStreamClient.getInstance().executor.execute(() -> {
            try {
                held.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        SyRecordBean first = screen.currentRecord;
        Live.click(screen, R.id.voiceWaveView1);
        Live.await(() -> first.getPath() != null);
        // the wearer starts the next session as soon as the page offers it
        View start = screen.findViewById(R.id.btn_device_start);
        BooleanSupplier next = () -> {
            if (screen.currentRecord == first && start.isShown()) Live.click(screen, R.id.btn_device_start);
            return screen.currentRecord != first;
        };
        next.getAsBoolean();
        held.countDown();
        Live.await(next);
        Live.await(() -> screen.currentRecord.getTranslate() != null && screen.currentRecord.getTranslate().contains("sentence 1: 2.0 s of audio"));
        Live.click(screen, R.id.voiceWaveView1);
        Live.await(() -> AppStorageManager.getInstance().getChatTranslateList().size() > before + 1);

        List<SyRecordBean> stored = AppStorageManager.getInstance().getChatTranslateList();
        assertEquals(before + 2, stored.size());
        assertTrue(stored.get(before + 1).getAsr(), stored.get(before + 1).getAsr().startsWith("sentence 1: 2.0 s of audio\n"));
        assertTrue(stored.get(before).getAsr(), stored.get(before).getAsr().matches("sentence 1: 2.0 s of audio\nsentence 2: \\d\\.\\d s of audio\n"));
        finalAndTranslated(stored.get(before), "[zh-CN->en-US] ");
        finalAndTranslated(stored.get(before + 1), "[zh-CN->en-US] ");
    }

    /**
     * Deep Gen2, the phone's side: a capture started as soon as the previous one is stored starts and is stored too,
     * and each capture keeps its own WAV file.
     */
    @Test
    public void aPhoneCaptureRightAfterTheLastOneStarts() {
        Live.earbudsAuthenticated(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        int before = AppStorageManager.getInstance().getChatTranslateList().size();
        ChatTranslateActivity screen = Live.open(ChatTranslateActivity.class);
        int[] lengths = {2500, 3000};
        for (int i = 1; i <= 2; i++) {
            int milliseconds = lengths[i - 1];
            Live.microphone(milliseconds, () -> GarneVoApiImpl.instance.asrClient.connected);
            long started = System.currentTimeMillis();
            Live.click(screen, R.id.btn_phone_start);
            // the talk lasts as long as its sound
            Live.await(() -> screen.currentRecord.getTranslate() != null && screen.currentRecord.getTranslate().contains("sentence 1: 2.0 s of audio")
                    && System.currentTimeMillis() - started >= milliseconds);
            Live.click(screen, R.id.voiceWaveView2);
            int rows = before + i;
            Live.await(() -> AppStorageManager.getInstance().getChatTranslateList().size() == rows);
        }
        SyRecordBean first = AppStorageManager.getInstance().getChatTranslateList().get(before);
        SyRecordBean second = AppStorageManager.getInstance().getChatTranslateList().get(before + 1);
        assertTrue(second.getPath(), second.getPath().endsWith(".wav"));
        assertEquals(44 + 2500 * 32, new File(first.getPath()).length());
        assertEquals(44 + 3000 * 32, new File(second.getPath()).length());
        finalAndTranslated(second, "[en-US->zh-CN] ");
    }

    /** Each line of the row is a final sentence, and the translation has each of them, to the last. */
    private static void finalAndTranslated(SyRecordBean row, String languages) {
        assertTrue(row.getAsr(), row.getAsr().matches("(sentence \\d+: \\d+\\.\\d s of audio\n)+"));
        assertEquals(row.getAsr().replaceAll("(?m)^(?=.)", Matcher.quoteReplacement(languages)), row.getTranslate());
    }
}
