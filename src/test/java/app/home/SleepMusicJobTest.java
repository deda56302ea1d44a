/*
 * Walks through the sleep-music tab. After sign-in and opening the tab, the song list starts with
 * two entries; picking the second category narrows it to one song, and clicking that song opens
 * MusicPlayActivity with the category name. The player must download the song into app storage and
 * play it. A seek, a pause and the tab's mini-player controls are then checked against the single
 * shared SingletonMediaPlayer.
 */
package app.home;

import static com.android.shenyin.ShellTestSupport.nextStarted;
import static com.android.shenyin.ShellTestSupport.signedIn;
import static com.android.shenyin.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.view.device.MusicPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import app.util2.SingletonMediaPlayer;

/** Sleep music, the main screen's third tab: categories, their songs, the player (download once, play, seek, pause) and the tab's mini player. */
@RunWith(RobolectricTestRunner.class)
public class SleepMusicJobTest {

    @Test
    public void categoriesThenSongs_thenTheSongPlaysFromItsDownloadedFile() {
        signedIn();
        // the phone's decoder: every song file is 20 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.home_btn_sleep).performClick();
        RecyclerView classes = host.findViewById(R.id.list_classify);
        RecyclerView songs = host.findViewById(R.id.list_music);
        // Two songs are listed before any category is picked.
        waitFor(() -> songs.getAdapter().getItemCount() == 2);
        // The mini player stays hidden while nothing has been played.
        assertEquals(View.GONE, host.findViewById(R.id.layout_play).getVisibility());

        // Waits until the second category row is laid out, because its view holder is null before
        // then.
        waitFor(() -> classes.findViewHolderForAdapterPosition(1) != null);
        classes.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> songs.getAdapter().getItemCount() == 1 && songs.findViewHolderForAdapterPosition(0) != null);
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_parent).performClick();
        Intent open = nextStarted(host);
        // The intent carries the category name under "className".
        assertEquals("白噪音", open.getStringExtra("className"));

        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class, open).setup().get();
        // getInstance gives the shared player, which the tab's mini player is checked against
        // below.
        SingletonMediaPlayer player = SingletonMediaPlayer.getInstance(play);
        waitFor(() -> player.getState() == SingletonMediaPlayer.PlayerState.PLAYING);
        // Expects the download in the external files dir when external storage is mounted and in
        // the internal files dir otherwise, named category_song.mp3 under musicFile.
        File storage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? play.getExternalFilesDir(null) : play.getFilesDir();
        assertTrue(new File(storage, "musicFile/白噪音_风扇.mp3").length() > 0);
        assertEquals("风扇", ((TextView) play.findViewById(R.id.tv_music_name)).getText().toString());

        SeekBar seek = play.findViewById(R.id.music_time_progress);
        // setProgress moves the bar without the user flag, so the listener is called directly with
        // fromUser true, as a drag would.
        seek.setProgress(50, false);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        // Runs the main looper's pending tasks so the seek reaches the player.
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 50 is half of the 20 s song, so the player must be at 10000 ms, give or take
        // 100.
        assertEquals(10000, player.getCurrentPosition(), 100);
        play.findViewById(R.id.btn_start_stop).performClick();
        assertEquals(SingletonMediaPlayer.PlayerState.PAUSED, player.getState());

        // the tab's mini player follows the player
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_play).getVisibility());
        // The mini player shows the same song name as the player screen.
        assertEquals("风扇", ((TextView) host.findViewById(R.id.tv_music_name)).getText().toString());
        // The mini player's button resumes the same player, and its close button hides the mini
        // player again.
        host.findViewById(R.id.btn_start_stop).performClick();
        assertEquals(SingletonMediaPlayer.PlayerState.PLAYING, player.getState());
        host.findViewById(R.id.btn_close_music).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.layout_play).getVisibility());
    }
}
