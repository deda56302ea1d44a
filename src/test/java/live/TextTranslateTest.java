/*
 * Types text into TextTranslateActivity, sends it, and waits for two things: a new entry in
 * AppStorageManager's text translation list and the end of TextTtsPlayer's playback, counted by
 * spokenCount. The translation comes back prefixed with the language pair, as in "[zh-CN->en-US]
 * ", so the assertions read the direction from that prefix. translatedAndSpoken reuses the same
 * flow for the tests that set up MainActivity again or connect the Deep Gen2 earbuds.
 */
package live;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.ShellTestSupport;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.view.aidevice.TextTranslateActivity;
import com.garnevo.sdk.req.LanguageType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import adapter.TranslateAdapter;
import app.util2.AudioPlayer;
import app.util2.TextTtsPlayer;
import standin.earbuds.Earbuds;
import util.AppStorageManager;

/** Text translation (TextTranslateActivity): typed text, swapped languages, streamed result (a line break split across pieces), stored and spoken. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslateTest {

    @After
    public void tearDown() {
        Live.stop();
    }

    @Test
    public void typedTextIsTranslatedStoredAndSpoken() throws Exception {
        Live.earbudsAuthenticated();
        // The hook is installed before anything plays, so the count catches this test's playback
        // end.
        AtomicInteger spoken = spokenCount();
        int before = AppStorageManager.getInstance().getTextTransList().size();
        TextTranslateActivity screen = Live.open(TextTranslateActivity.class);
        // The screen starts with English as the source, and tv_1 and tv_2 show the two languages
        // in source, target order.
        assertEquals(LanguageType.EN_US, screen.sourceLanguage);
        assertEquals("英语", ((TextView) screen.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("中文", ((TextView) screen.findViewById(R.id.tv_2)).getText().toString());
        Live.click(screen, R.id.btn_reverse);
        // Swapping makes Chinese the source, which the translation prefix later confirms as
        // zh-CN->en-US.
        assertEquals(LanguageType.ZH_CN, screen.sourceLanguage);
        ((EditText) screen.findViewById(R.id.ed_msg)).setText("早上\n再见");
        // The typed text holds a line break, which must come through unchanged in both stored
        // fields.
        Live.click(screen, R.id.btn_send);
        // The test waits for speech to end as well as for the record, because the next test's app
        // can speak only after this playback has ended.
        Live.await(() -> AppStorageManager.getInstance().getTextTransList().size() > before && spoken.get() > 0);

        SyRecordBean record = AppStorageManager.getInstance().getTextTransList().get(before);
        // Type 4 marks a text translation record.
        assertEquals(4, record.getType());
        assertEquals("早上\n再见", record.getAsr());
        assertEquals("[zh-CN->en-US] 早上\n再见", record.getTranslate());
        TranslateAdapter rows = (TranslateAdapter) ((RecyclerView) screen.findViewById(R.id.text_translate_list)).getAdapter();
        // The list's last row must show the same translation as the stored record.
        assertEquals(record.getTranslate(), rows.items.get(rows.getItemCount() - 1).getTranslate());
        // Sending clears the input field.
        assertEquals("", ((EditText) screen.findViewById(R.id.ed_msg)).getText().toString());
    }

    /** MainActivity created again (as on rotation) sets the earbuds' SDK up again: the app id from authentication stays. */
    @Test
    public void translatesAfterMainActivityIsCreatedAgain() throws Exception {
        ShellTestSupport.signedIn();
        Live.earbudsAuthenticated();
        // MainActivity is opened after authentication, so its SDK setup runs again on a link that
        // is already authenticated.
        Live.open(MainActivity.class);
        assertEquals("[en-US->zh-CN] 你好", translatedAndSpoken("你好").getTranslate());
    }

    /** The Deep Gen2 earbuds (WelmeDex path) speak the translation too. */
    @Test
    public void deepEarbudsSpeakTheTranslation() throws Exception {
        Live.earbudsAuthenticated(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        // The result carries the default direction, en-US to zh-CN, because this screen was opened
        // without swapping.
        assertEquals("[en-US->zh-CN] 晚安", translatedAndSpoken("晚安").getTranslate());
    }

    private static SyRecordBean translatedAndSpoken(String text) throws Exception {
        AtomicInteger spoken = spokenCount();
        int before = AppStorageManager.getInstance().getTextTransList().size();
        TextTranslateActivity screen = Live.open(TextTranslateActivity.class);
        ((EditText) screen.findViewById(R.id.ed_msg)).setText(text);
        Live.click(screen, R.id.btn_send);
        // The same two-part wait as in the first test: a stored entry and a finished playback.
        Live.await(() -> AppStorageManager.getInstance().getTextTransList().size() > before && spoken.get() > 0);
        return AppStorageManager.getInstance().getTextTransList().get(before);
    }

    /** Counts the ends of TextTtsPlayer's playback (the next test's app can only speak once it has ended). */
    private static AtomicInteger spokenCount() throws Exception {
        // The player is private in TextTtsPlayer, so it is read by reflection.
        Field field = TextTtsPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        AudioPlayer player = (AudioPlayer) field.get(TextTtsPlayer.getInstance());
        // The existing listener is kept and called first, so the app still sees every state
        // change.
        AudioPlayer.PlayStateListener own = player.listener;
        AtomicInteger count = new AtomicInteger();
        player.listener = playing -> {
            own.onStateChange(playing);
            // A false state marks a playback end; each one adds to the count, so two playbacks
            // ending give 2.
            if (!playing) {
                count.incrementAndGet();
            }
        };
        return count;
    }
}
