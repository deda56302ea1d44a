/*
 * Plays one media file through the shared SingletonMediaPlayer in a centered dialog with a title,
 * play/pause button, seek bar and time labels. Everything happens from the constructor: initView
 * wires the controls and registers a player listener that drives the seek bar and labels. It then
 * asks the player to play mediaUrl and shows the popup. The playing field tracks which state the
 * toggle button shows. Dismissing restores the activity's opacity and stops and resets the shared
 * player, so playback ends with the popup.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.shenyin.R;

import app.util2.SingletonMediaPlayer;
import app.util2.UiUtils;

public class MediaPlayerPopup extends PopupWindow {
    private Activity activity;
    private MediaPlayerPopup self;
    private View anchorView;
    private String titleText;
    private String mediaUrl;
    /**
     * Duration supplied by the caller, shown before the player reports its own and again on
     * completion.
     */
    private long durationMs;
    /**
     * Starts true so the first tap on the start/stop button takes the pause branch.
     */
    private boolean playing = true;
    private OnMediaActionListener listener;

    public MediaPlayerPopup(Activity activity, View anchorView, String titleText, String mediaUrl, long durationMs) {
        this.activity = activity;
        this.self = this;
        this.anchorView = anchorView;
        this.titleText = titleText;
        this.mediaUrl = mediaUrl;
        this.durationMs = durationMs;
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_mediaplay, null);
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView btnCancel = view.findViewById(R.id.btn_cancle);
        ImageView btnStartStop = view.findViewById(R.id.btn_start_stop);
        TextView tvCurrentTime = view.findViewById(R.id.music_tv_progress);
        TextView tvDuration = view.findViewById(R.id.music_tv_time);
        SeekBar musicTimeProgress = view.findViewById(R.id.music_time_progress);

        tvTitle.setText(titleText);
        // Shows the caller's duration until the first progress callback replaces it.
        tvDuration.setText(UiUtils.formatDuration(durationMs));
        btnStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between pausing and resuming the shared player and swaps the icon: the
                // start icon while paused, the stop icon while playing.
                if (isPlaying()){
                    setPlaying(false);
                    SingletonMediaPlayer.getInstance(getActivity()).pause();
                    btnStartStop.setImageResource(R.drawable.btn_start_popu);
                }else {
                    setPlaying(true);
                    SingletonMediaPlayer.getInstance(getActivity()).play();
                    btnStartStop.setImageResource(R.drawable.btn_stop_popu);
                }
            }
        });

        musicTimeProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags trigger a seek. The setProgress calls made from onProgress
                // arrive with fromUser false, so they do not feed back into seekTo.
                if (fromUser) {
                    // Treats the bar as 0 to 100, matching the percent applied in onProgress.
                    // Example: progress 25 with a player duration of 200000 gives 0.25 * 200000 =
                    // 50000 as the seek position.
                    double position = ((double) progress) / 100;
                    Log.i("onProgressChanged", "-position-" + position);
                    position = position * SingletonMediaPlayer.getInstance(getActivity()).getDuration();
                    Log.i("onProgressChanged", "---" + position);
                    SingletonMediaPlayer.getInstance(getActivity()).seekTo((int) position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 设置播放状态
        SingletonMediaPlayer.getInstance(activity).setListener(new SingletonMediaPlayer.PlayerListener() {
            @Override
            public void onStateChanged(SingletonMediaPlayer.PlayerState newState) {

            }

            @Override
            public void onProgress(int positionMs, int durationMs, int percent) {
                // Each progress callback moves the bar to the reported percent and refreshes both
                // labels; here the durationMs parameter shadows the field.
                musicTimeProgress.setProgress(percent);
                tvCurrentTime.setText(UiUtils.formatDuration((long) positionMs));
                tvDuration.setText(UiUtils.formatDuration((long) durationMs));
            }

            @Override
            public void onCompleted() {
                setPlaying(false);
                btnStartStop.setImageResource(R.drawable.btn_start_popu);
                // Here durationMs is the field, so completion shows the duration passed to the
                // constructor while the button returns to the start icon.
                tvDuration.setText(UiUtils.formatDuration((long) durationMs));
            }

            @Override
            public void onError(String message) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The player listener is already registered at this point, so progress updates from this
        // file reach the views above.
        SingletonMediaPlayer.getInstance(activity).playFile(mediaUrl);
        self.setContentView(view);
        self.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        self.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        self.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        self.setBackgroundDrawable(dw);
        final WindowManager.LayoutParams[] lp = {this.activity.getWindow().getAttributes()};
        lp[0].alpha = 0.5f;
        this.activity.getWindow().setAttributes(lp[0]);
        self.setFocusable(true);
        self.setTouchable(true);
        self.setOutsideTouchable(false);
        self.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        // Closing by any path restores opacity, then stops and resets the shared player.
        self.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lp[0].alpha = 1f;
                activity.getWindow().setAttributes(lp[0]);
                SingletonMediaPlayer.getInstance(getActivity()).stop();
                SingletonMediaPlayer.getInstance(getActivity()).reset();
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key closes the popup and restores opacity; returning false leaves the
                // event unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    self.dismiss();
                    lp[0].alpha = 1f;
                    activity.getWindow().setAttributes(lp[0]);
                }
                return false;
            }
        });
    }

    private boolean isPlaying (){
        return playing;
    }
    /**
     * Records which state the toggle button reflects and returns the new value.
     */
    private boolean setPlaying(boolean play){
        this.playing = play;
        return playing;
    }

    private Activity getActivity(){
        return activity;
    }

    public interface OnMediaActionListener {
        void onPlay();
        void onLoad(String url);
    }

    public void setListener(OnMediaActionListener listener) {
        this.listener = listener;
    }
}
