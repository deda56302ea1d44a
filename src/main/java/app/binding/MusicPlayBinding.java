/*
 * Holds the music playback screen's views as final public fields so callers reach them without
 * looking them up. A subclass finds each view in the inflated tree and passes it to the
 * constructor. The constructor first hands the binding component, root and observed-field count to
 * ViewDataBinding, then stores the views. The cover, its background, the seek bar and the time and
 * name texts are all exposed this way, along with the start/stop button and the time layout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_music_play.
 */
public abstract class MusicPlayBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnStartStop;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final RelativeLayout layoutTime;
    @NonNull
    public final ImageView ivCoverBg;
    @NonNull
    public final SeekBar seekProgress;
    @NonNull
    public final TextView tvCurrentTime;
    @NonNull
    public final TextView tvTotalTime;
    @NonNull
    public final TextView tvMusicName;

    /**
     * Parameters must arrive in the order the subclass casts them; _localFieldCount is how many
     * observable fields ViewDataBinding should track for this binding.
     */
    public MusicPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView btnStartStop,
            ImageView ivCover,
            RelativeLayout layoutTime,
            ImageView ivCoverBg,
            SeekBar seekProgress,
            TextView tvCurrentTime,
            TextView tvTotalTime,
            TextView tvMusicName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStartStop = btnStartStop;
        this.ivCover = ivCover;
        this.layoutTime = layoutTime;
        this.ivCoverBg = ivCoverBg;
        this.seekProgress = seekProgress;
        this.tvCurrentTime = tvCurrentTime;
        this.tvTotalTime = tvTotalTime;
        this.tvMusicName = tvMusicName;
    }
}
