/*
 * Keeps one MediaPlayer for the whole app and drives it through a five-state machine. A play*
 * method resets the player, sets the source and calls prepare, which starts asynchronous
 * preparation. onPrepared then moves to PLAYING, starts playback and begins a main-thread ticker
 * that reports position every PROGRESS_INTERVAL_MS. play, pause, stop and seekTo check the current
 * state before touching the player, and completion restarts playback when looping is set. Errors
 * go to the log and the listener only, while state changes and progress ticks also go out as
 * EventMessage posts.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.event.EventMessage;
import com.android.shenyin.entity.MusicBean;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * One MediaPlayer shared across the app. Every state change goes to the listener and is also
 * posted as an event through EventBus.
 */
public class SingletonMediaPlayer {
    // 单例模式
    public static final String TAG = "SingletonMediaPlayer";
    /**
     * Ticks every 1020 ms; each tick reads the player's current position into progressMs.
     */
    public static final long PROGRESS_INTERVAL_MS = 1000 + 20; // 进度更新频率
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built object. release() does not clear it.
     */
    public static volatile SingletonMediaPlayer instance;

    /**
     * Assigned once and never replaced. After release() this same released player stays inside the
     * singleton.
     */
    public final MediaPlayer mediaPlayer;
    public final Context context;
    /**
     * Bound to the main looper, so progress ticks and their listener calls run on the main thread
     * whichever thread started playback.
     */
    public final Handler handler;
    public final Runnable progressRunnable;

    public PlayerListener listener;
    public PlayerState state = PlayerState.IDLE;
    public MusicBean.ListBean currentMusic;
    /**
     * Read only in onCompletion. playAssetFile and playFile force it to false, and playFileLooping
     * and playUri take it from the caller.
     */
    public boolean looping; // 是否循环播放

    /**
     * Mirrors PAUSED. pause sets it, and play, resetPlayer and onCompletion clear it.
     */
    public boolean paused = false;

    // 当前播放进度（毫秒）
    public int progressMs = 0;

    // 播放状态枚举
    public enum PlayerState {
        IDLE, PREPARING, PLAYING, PAUSED, COMPLETED
    }

    // 封装播放器回调接口
    public interface PlayerListener {
        void onStateChanged(PlayerState newState);
        void onProgress(int currentMs, int totalMs, int pro);
        void onCompleted();
        void onError(String errorMsg);
    }

    // 构造函数（单例模式）
    public SingletonMediaPlayer(Context context) {
        // Only the application context is stored, so the long-lived singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext();
        this.mediaPlayer = new MediaPlayer();
        this.handler = new Handler(Looper.getMainLooper());
        // The runnable reschedules itself only while state is PLAYING, so leaving that state ends
        // the loop after at most one more tick.
        this.progressRunnable = new Runnable() {
            @Override
            public void run() {
                updateProgress();
                if (state == PlayerState.PLAYING) {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        };
        setListeners();
    }

    // 单例获取入口
    public static SingletonMediaPlayer getInstance(Context context) {
        // The context is used only on the first call; later calls ignore their argument.
        if (instance == null) {
            synchronized (SingletonMediaPlayer.class) {
                if (instance == null) {
                    instance = new SingletonMediaPlayer(context);
                }
            }
        }
        return instance;
    }

    // 加载Assets音频文件（直接使用文件名，无需完整路径）
    public void playAssetFile(String assetFileName) {
        try {
            // resetPlayer also clears currentMusic, so setCurrentMusic must be called after a
            // play* call, not before it.
            resetPlayer();
            looping=false;
            AssetFileDescriptor afd = context.getAssets().openFd(assetFileName);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Closing here is fine because setDataSource has already taken the descriptor range.
            afd.close();
            // Unlike playFile, state is not set to IDLE first; prepare moves it straight to
            // PREPARING.
            prepare();
        } catch (IOException e) {
            reportError("加载Assets文件失败: " + e.getMessage());
        }
    }

    // 加载外部存储音频文件（.wav/.mp3）
    public void playFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            reportError("文件不存在或不是有效文件: " + filePath);
            return;
        }
        looping =false;
        try {
            // 如果已经在播放，先停止
            resetPlayer();
            // Setting IDLE before prepare means listeners see IDLE and then PREPARING when
            // switching tracks.
            setState(PlayerState.IDLE);
            mediaPlayer.setDataSource(filePath);
            prepare();
        } catch (IOException e) {
            reportError("加载文件失败: " + e.getMessage());
        }
    }
    // 加载外部存储音频文件（.wav/.mp3）
    public void playFileLooping(String filePath , boolean loop) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            reportError("文件不存在或不是有效文件: " + filePath);
            return;
        }
        looping = loop;

        try {
            // reset() is used here instead of resetPlayer(); it also stops the ticker and moves
            // state to IDLE before preparing.
            reset();
            mediaPlayer.setDataSource(filePath);
            prepare();
        } catch (IOException e) {
            reportError("加载文件失败: " + e.getMessage());
        }
    }

    // 加载Uri音频资源
    public void playUri(Uri uri, boolean looping) {
        try {
            resetPlayer();
            mediaPlayer.setDataSource(context, uri);
            // Assigned after setDataSource, so if that call throws, looping keeps its previous
            // value.
            this.looping = looping;
            prepare();
        } catch (IOException e) {
            reportError("加载Uri失败: " + e.getMessage());
        }
    }

    // 准备播放器
    public final void prepare() {
        try {
            setState(PlayerState.PREPARING);
            // The stream type must be set before preparing, which the order here keeps.
            // prepareAsync throws IllegalStateException when no source is set; that is reported
            // and state returns to IDLE.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            reportError("准备播放失败: " + e.getMessage());
            setState(PlayerState.IDLE);
        }
    }

    /**
     * currentMusic must not be null, because className is written into it.
     */
    public void setCurrentMusic(MusicBean.ListBean currentMusic ,String className) {
        this.currentMusic = currentMusic;

        currentMusic.setClassName(className);
    }

    // 开始播放
    public void play() {
        // Calls in IDLE or PREPARING pass both checks below and do nothing, so play() only resumes
        // from PAUSED or replays from COMPLETED.
        if (state == PlayerState.PLAYING) {
            reportError("正在播放中");
            return;
        }

        // 若已完成，重置到起始位置
        if (state == PlayerState.COMPLETED) {
            // Replaying from COMPLETED first seeks to 0 so playback restarts from the beginning.
            mediaPlayer.seekTo(0);
        }

        if (state == PlayerState.PAUSED || state == PlayerState.COMPLETED) {
            mediaPlayer.start();
            paused = false;
            setState(PlayerState.PLAYING);
            startProgressUpdates();
        }
    }

    // 暂停播放
    public void pause() {
        if (state != PlayerState.PLAYING) {
            reportError("当前未在播放");
            return;
        }

        mediaPlayer.pause();
        paused = true;
        setState(PlayerState.PAUSED);
        stopProgressUpdates();
    }

    // 停止播放
    public void stop() {
        // stop acts only while the player is actually playing; from PAUSED or COMPLETED it changes
        // nothing, and the state stays as it was.
        if (state == PlayerState.IDLE || mediaPlayer == null) {
            return;
        }

        if (isPlayerPlaying()) {
            mediaPlayer.stop();
            setState(PlayerState.IDLE);
            stopProgressUpdates();
            progressMs = 0;
        }
    }

    // 释放资源
    public void release() {
        Log.i(TAG, "release");
        stopProgressUpdates();
        // State is left unchanged and the instance is not cleared, so getInstance keeps returning
        // this object.
        mediaPlayer.release();
        listener = null;
        currentMusic = null;
        progressMs = 0;
    }

    /**
     * reset() runs resetPlayer() and then also sets IDLE and stops the ticker.
     */
    public void reset() {
        resetPlayer();
        setState(PlayerState.IDLE);
        stopProgressUpdates();
        Log.i(TAG, "reset");
        currentMusic = null;
        progressMs = 0;
    }

    // 跳转到指定进度（毫秒）
    public void seekTo(int positionMs) {
        if (state == PlayerState.IDLE || state == PlayerState.PREPARING) {
            reportError("无法调整进度：播放器未就绪");
            return;
        }

        try {
            int duration = mediaPlayer.getDuration();
            // The range comes from the current duration; for example, a 180000 ms track accepts 0
            // to 180000. getDuration can return -1 when the length is unknown, and then every
            // position is rejected.
            if (positionMs < 0 || positionMs > duration) {
                reportError("进度超出范围");
                return;
            }

            progressMs = positionMs;
            mediaPlayer.seekTo(positionMs);
            // This reads getCurrentPosition again, so progressMs ends up as whatever the player
            // reports right after the seek, not as positionMs.
            updateProgress(); // 立即更新一次进度
        } catch (Exception e) {
            reportError("调整进度失败: " + e.getMessage());
        }
    }

    // 设置音量（0.0-1.0）
    public void setVolume(float volume) {
        if (volume < 0 || volume > 1) {
            reportError("音量值必须在0.0-1.0之间");
            return;
        }
        // The same gain is applied to the left and right channels.
        mediaPlayer.setVolume(volume, volume);
    }

    // 设置回调监听
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    // 内部方法：重置播放器
    public final void resetPlayer() {
        // The player is stopped before reset() so that it returns to its Idle state, ready for
        // setDataSource.
        if (isPlayerPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null){
            mediaPlayer.reset();
        }

        progressMs = 0;
        paused = false;
        Log.i(TAG, "resetPlayer");
        // Clearing currentMusic here affects every play* method, since each one calls resetPlayer
        // directly or through reset().
        currentMusic = null;
    }

    // 内部方法：检查播放状态
    public final boolean isPlayerPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            // isPlaying throws IllegalStateException in invalid states, for example after release;
            // that case counts as not playing.
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 内部方法：更新播放进度
    public final void updateProgress() {
        // With no listener, progressMs is not updated.
        if (listener == null) return;
        try {
            progressMs = mediaPlayer.getCurrentPosition();
            Log.e(TAG, "currentMs: " + progressMs);
            int totalMs = mediaPlayer.getDuration();
            int pro = 0;
            if (totalMs > 0) {
                // Example: 45000 of 180000 ms gives 0.25 * 100 = 25. The int cast truncates, so
                // 99.9% reports 99, and an unknown duration of 0 or less reports 0.
                pro = (int) ((float) progressMs / totalMs * 100);
            }
            // The percentage is posted as a string before the listener is called.
            EventBus.getDefault().post(EventMessage.getInstance("music_play_progress_change", pro + ""));
            listener.onProgress(progressMs, totalMs, pro);
        } catch (Exception e) {
            Log.e(TAG, "更新进度失败: " + e.getMessage());
        }
    }

    // 内部方法：设置状态并通知监听器
    public final void setState(PlayerState newState) {
        // A repeated state is dropped, so listeners and subscribers see each transition once.
        if (state == newState) return;
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
        EventBus.getDefault().post(EventMessage.getInstance("music_play_state_change", newState.name()));
    }

    // 内部方法：开始定时更新进度
    public final void startProgressUpdates() {
        // Any pending tick is removed first, so two tick loops never run at the same time.
        stopProgressUpdates();
        // post, not postDelayed, makes the first tick run on the next main-loop turn rather than
        // after a full interval.
        handler.post(progressRunnable);
    }

    public final void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    // 内部方法：报告错误
    public final void reportError(String errorMsg) {
        Log.e(TAG,errorMsg);
        if (listener != null) {
            listener.onError(errorMsg);
        }
    }

    // 绑定播放器监听器
    public final void setListeners() {
        // The listeners are registered once, in the constructor, and stay bound to this player for
        // its whole life.
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnCompletionListener(this::onCompletion);
        mediaPlayer.setOnErrorListener(this::onError2);
    }

    // 准备完成回调
    private void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "MediaPlayer准备完成");
        // State and ticker are set before start(). The tick is only queued, so when this callback
        // runs on the main thread it fires after start() below.
        setState(PlayerState.PLAYING);
        startProgressUpdates();
        mp.start();
    }

    // 播放完成回调
    private void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "播放完成");
        // onCompleted is called while progressMs still holds the last position; it is zeroed only
        // afterwards.
        paused = false;
        setState(PlayerState.COMPLETED);
        stopProgressUpdates();
        if (listener != null) {
            listener.onCompleted();
        }
        progressMs = 0;
        if (looping) {
            // play() sees COMPLETED, seeks to 0, starts, sets PLAYING and restarts the ticker.
            play(); // 如果设置了循环播放，重新开始
        }

    }

    // 错误回调
    private boolean onError2(MediaPlayer mp, int what, int extra) {
        // This path does not call reportError, so the listener learns of the failure only through
        // the change to IDLE.
        Log.e(TAG, "播放错误: " + what + ", " + extra);
        progressMs = 0;
        stopProgressUpdates();
        resetPlayer();
        setState(PlayerState.IDLE);
        // Returning true keeps MediaPlayer from also calling the completion listener, so a failed
        // track does not trigger looping.
        return true; // 表示已处理错误
    }

    // 安全获取时长（适用于准备中状态）
    public int getDurationSafe() {
        // Catches the exception thrown in invalid states and returns 0 instead. An unknown length
        // can still come back as -1.
        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            return 0; // 异常时返回默认值
        }
    }

    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        // Unlike getDurationSafe, this lets an IllegalStateException propagate to the caller.
        return mediaPlayer.getDuration();
    }

    // 安全获取位置
    public int getCurrentPosition() {
        try {
            // Returns 0 instead of throwing when the player is in an invalid state.
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    // 获取当前状态（供外部查询）
    public PlayerState getState() {
        return state;
    }

    public MusicBean.ListBean getCurrentMusic() {
        return currentMusic;
    }
}
