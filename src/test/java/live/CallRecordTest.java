/*
 * Records a phone call through the earbuds on the call-record screen. Starting outside a call is
 * refused with a toast. After the audio mode is set to MODE_IN_CALL, both labels show the
 * recognized sentence and the earbuds run two channels. Stopping stores a type-2 record whose text
 * is split by speaker and whose WAV file holds audio, then opens the detail screen.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.view.aidevice.CallRecordActivity;
import com.android.shenyin.view.aidevice.RecordDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.earbuds.PellanexEarbuds;
import util.AppStorageManager;

/** Phone-call recording through the earbuds (CallRecordActivity, CallRecordManager). */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {

    @After
    public void tearDown() {
        Live.stop();
    }

    @Test
    public void aCallIsRecordedInTwoChannelsAndSavedUnderItsSpeakers() {
        Live.earbudsAuthenticated();
        UserInfo user = new UserInfo();
        user.setUserName("Alice");
        // The saved user name becomes the label for the wearer's side of the stored text.
        AppStorageManager.getInstance().saveUserInfo(user);
        int before = AppStorageManager.getInstance().getRecordList().size();
        CallRecordActivity screen = Live.open(CallRecordActivity.class);

        // no call going on: the SDK refuses
        Live.click(screen, R.id.btn_start_end);
        Live.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is the screen's string followed by the SDK's refusal text.
        assertEquals(screen.getString(R.string.view_tv_call_5) + "not int call", ShadowToast.getTextOfLatestToast());

        ((AudioManager) Live.app().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        Live.click(screen, R.id.btn_start_end);
        Live.await(() -> screen.callRecordBinding.firstLabel.getText().toString().contains("sentence 1: 2.0 s of audio")
                && screen.callRecordBinding.secondLabel.getText().toString().contains("sentence 1: 2.0 s of audio"));
        // One channel for each side of the call.
        assertEquals(2, PellanexEarbuds.INSTANCE.getChannels());
        Live.click(screen, R.id.btn_start_end);
        Live.await(() -> AppStorageManager.getInstance().getRecordList().size() > before);

        List<SyRecordBean> records = AppStorageManager.getInstance().getRecordList();
        // The newest record is last in the stored list.
        SyRecordBean record = records.get(records.size() - 1);
        assertEquals(2, record.getType());
        // The wearer's side comes first under the user name; the other side follows after a blank
        // line under a fixed label.
        assertTrue(record.getAsr(), record.getAsr().startsWith("Alice：sentence 1: 2.0 s of audio\n"));
        assertTrue(record.getAsr(), record.getAsr().contains("\n\n对方：sentence 1: 2.0 s of audio\n"));
        // 44 bytes is the WAV header, so a longer file holds recorded audio.
        assertTrue(record.getPath(), record.getPath().endsWith(".wav") && new File(record.getPath()).length() > 44);
        // Saving the record opens its detail screen.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), opened.getComponent().getClassName());
    }
}
