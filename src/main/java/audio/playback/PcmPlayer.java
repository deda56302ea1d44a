/*
 * Streams raw PCM bytes to a streaming AudioTrack and reports playback events to one
 * PlaybackListener. The constructor sizes the track from the format's minimum buffer and registers
 * position callbacks. write and writeChunk push bytes under lock, the same lock release holds
 * while nulling the track, so no write reaches a released track. play2, pause2 and stop2 drive the
 * track and notify the listener, and the switch methods reroute output between Bluetooth SCO and
 * the built-in speaker.
 */
package audio.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.android.shenyin.SyApp;

import java.util.Timer;
import java.util.TimerTask;

public class PcmPlayer {
    public AudioTrack track;
    /**
     * Minimum buffer size in bytes that AudioTrack reports for the constructor's format; it is
     * also used to place the start marker.
     */
    public final int bufferSize;
    /**
     * Only stored and returned by setVolume and getVolume; nothing in this class applies it to the
     * track.
     */
    public int volume;
    public final Object lock = new Object();

    public PlaybackListener listener;

    public PcmPlayer(){
        // Default format is 16 kHz mono 16-bit PCM, so one frame is 2 bytes and one second is
        // 32000 bytes.
        this(16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    public PcmPlayer(int sampleRate, int channelConfig, int audioFormat) {
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // 初始化audio
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        AudioFormat format = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig)
                .setEncoding(audioFormat)
                .build();
        // MODE_STREAM means audio is fed by repeated write calls rather than loaded once; a new
        // audio session id is generated for the track.
        track = new AudioTrack(audioAttributes, format, bufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        setupCallbacks();
    }

    /**
     * In stream mode track.write blocks until the bytes are queued, so release waits on lock until
     * it returns; once the track is null, data is dropped without error.
     */
    public void write(byte[] data) {
        log("appendData-11-"+data.length);
        synchronized (lock){
            log("appendData-11-"+track);
            if (track != null) {
                log("appendData-22-"+data.length);
                track.write(data,0,data.length);
            }
        }
    }

    public int getVolume() {
        return volume;
    }
    /**
     * The listener hears of the pause even when the track has already been released.
     */
    public void pause2() {
        if (track != null) {
            track.pause();
        }
        if (listener != null) {
            listener.onPlaybackPaused();
        }
        log("pause()");
    }
    public void play2(){
        if (track != null) {
            track.play();
        }
        log("play()");
    }
    public void release() {
        synchronized (lock) {
            if (track != null) {
                track.release();
                track = null;
            }
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * The marker position is counted in frames: with 16-bit mono, bufferSize/2 frames equals
     * bufferSize bytes played. For example, a bufferSize of 1280 puts the marker at 640 frames, 40
     * ms at 16 kHz, and reaching it is reported as playback start. Each periodic notification
     * cancels the previous timer and schedules a new one 1000 ms ahead, so onPlaybackCompleted
     * fires only after notifications stop for a full second, that is, once the play position stops
     * advancing.
     */
    public final void setupCallbacks() {
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            // Timer set by the latest periodic notification; each new notification replaces it.
            public Timer timer;
            @Override
            public void onMarkerReached(AudioTrack track) {
                log("onMarkerReached()");
                if (listener != null) {
                    listener.onPlaybackStarted();
                }
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
                if (timer != null) {
                    timer.cancel();
                }
                // current is captured so the task can cancel its own Timer thread after firing,
                // even after the timer field has moved on to a newer Timer.
                final Timer current = new Timer();
                timer = current;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPlaybackCompleted();
                        }

                        log("onPeriodicNotification onPlaybackCompleted()");
                        current.cancel();
                    }
                }, 1000);
            }
        });
        // 1000 frames is 62.5 ms at the default 16 kHz, so while audio plays each notification
        // arrives long before the pending 1000 ms timer would fire.
        track.setPositionNotificationPeriod(1000);
        track.setNotificationMarkerPosition(bufferSize/2);
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public final void log(String content) {
        Log.e("PCMPlayer", content);
    }

    // 停止播放
    public void stop2() {
        if (track != null) {
            track.stop();
        }

        log("stop()");

        // The listener is notified after the stop, even when there is no track to stop.
        if (listener != null) {
            listener.onPlaybackStopped();
        }
    }

    // 切换为蓝牙设备
    public void switchToBluetoothSound() {
        // 切换为蓝牙sound
        log("========================== switchBtSound =================================");
        // Uses the application's AudioManager, so the mode and SCO changes affect the whole app's
        // audio, not just this track.
        AudioManager audioManager = (AudioManager) SyApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            log("AudioManager is null");
            return;
        }
        // A SCO link needs communication mode; startBluetoothSco only begins the connection, which
        // completes asynchronously.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
    }

    // 切换为手机扬声器模式
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void switchToPhoneSound() {
        log("========================== switchPhoneSound =================================");
        AudioManager audioManager = (AudioManager) SyApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The sequence ends in MODE_NORMAL with SCO stopped and off and the speakerphone on.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.stopBluetoothSco();  // 停止蓝牙 SCO 音频传输
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // 获取所有输出设备信息
        AudioDeviceInfo[] outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // Stays null when no built-in speaker is listed, and setPreferredDevice(null) then clears
        // any preferred device, so the system picks the route.
        AudioDeviceInfo audioDeviceInfo = null;

        // 遍历找到手机扬声器设备
        if (outputDevices != null) {
            for (AudioDeviceInfo device : outputDevices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {  // 比较设备的类型
                    audioDeviceInfo = device;
                    break;
                }
            }
        }

        if (track != null) {
            track.setPreferredDevice(audioDeviceInfo);
        }
    }

    /**
     * Like write, but for a slice; the caller must keep offset plus length within data.length.
     */
    public void writeChunk(byte[] data, int offset, int length) {
        synchronized (lock) {
            if (track != null) {
                track.write(data, offset, length);
            }
        }
    }

    /**
     * Callbacks run on different threads: onPlaybackCompleted on a Timer thread, onPlaybackStarted
     * from the track's position callback, and onPlaybackPaused and onPlaybackStopped on the thread
     * that called pause2 or stop2.
     */
    public interface PlaybackListener {
        void onPlaybackStopped(); // 手动停止
        void onPlaybackStarted(); // 播放开始
        void onPlaybackCompleted(); // 播放完成
        void onPlaybackPaused(); // 播放暂停
    }
}
