/*
 * Runs SubtitleActivity twice in one test: first with the phone's microphone as the sound source,
 * then with the earbuds after LanguageMapper.subtitleSource is set to 1. Starting needs the
 * overlay permission. Without it a dialog asks for the permission and nothing starts; with it the
 * EasyFloat window opens and shows recognised and translated text. Finished sentences go to
 * AppStorageManager's translate list. LanguageMapper's static fields outlive the test, so tearDown
 * resets the source.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import com.android.shenyin.R;
import com.android.shenyin.subtitle.SubtitleActivity;
import com.bytedance.easyfloat.EasyFloat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.subtitle.LanguageMapper;
import standin.earbuds.PellanexEarbuds;
import util.AppStorageManager;

/** Live subtitles in a floating window (SubtitleActivity): from the phone's microphone, then from the earbuds (A2DP). */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    private static final PellanexEarbuds EARBUDS = PellanexEarbuds.INSTANCE;

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        // The test sets the source to 1, and this puts it back to 0 so later tests start on the
        // microphone.
        LanguageMapper.subtitleSource = 0;
        Live.stop();
    }

    @Test
    public void subtitlesShowInTheFloatingWindowAndAreStored() {
        Live.earbudsAuthenticated();
        int before = AppStorageManager.getInstance().getCeTranslateList().size();
        SubtitleActivity screen = Live.open(SubtitleActivity.class);

        // without the overlay permission the screen asks for it and starts nothing
        Live.click(screen, R.id.btn_start_end);
        // The refused start is shown by the dialog's message text being txt_sub_1.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.txt_sub_1), message.getText().toString());
        assertFalse(LanguageMapper.autoDetect);
        ShadowDialog.getLatestDialog().dismiss();

        // With the permission granted, the same click opens the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        Live.microphone(2500);
        Live.click(screen, R.id.btn_start_end);
        View window = EasyFloat.getFloatView(SubtitleActivity.FLOAT_TAG_TRANSLATE_MAIN);
        assertNotNull(window);
        // The window must use the application overlay type, so that it draws above other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        Live.await(() -> screen.toText.getText().toString().contains("[en-US->zh-CN] sentence 1: 2.0 s of audio"));
        assertTrue(screen.fromText.getText().toString().contains("sentence 1: 2.0 s of audio"));
        Live.await(() -> AppStorageManager.getInstance().getCeTranslateList().size() > before);
        // The first stored sentence sits at index before, the first slot after the entries present
        // when the test began.
        assertEquals("sentence 1: 2.0 s of audio", AppStorageManager.getInstance().getCeTranslateList().get(before).getAsr());
        Live.click(screen, R.id.btn_start_end);
        // Stopping makes the window GONE at once, while imageFifth becomes clickable only later,
        // hence the wait that follows.
        assertEquals(View.GONE, window.getVisibility());
        Live.await(() -> screen.subtitleBinding.imageFifth.isClickable());

        // the earbuds hear what the phone plays
        LanguageMapper.subtitleSource = 1;
        Live.click(screen, R.id.btn_start_end);
        // Starting in the earbuds mode makes the earbuds record, and this wait confirms it.
        Live.await(EARBUDS::isRecording);
        Live.await(() -> screen.toText.getText().toString().contains("[en-US->zh-CN] sentence 1: 2.0 s of audio"));
        Live.click(screen, R.id.btn_start_end);
        // Both conditions must hold before the test ends: the earbuds have stopped and the screen
        // is ready to start again.
        Live.await(() -> !EARBUDS.isRecording() && screen.subtitleBinding.imageFifth.isClickable());
    }
}
