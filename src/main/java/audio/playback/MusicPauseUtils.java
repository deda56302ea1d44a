/*
 * Holds one lazily created instance that asks the system for transient audio focus and later gives
 * it back, which can make other apps' audio pause while focus is held. init must run first:
 * requestFocus throws without it, while abandonFocus just returns.
 */
package audio.playback;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public class MusicPauseUtils {
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public AudioFocusRequest focusRequest;
    public static MusicPauseUtils instance;
    public boolean initialized = false;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MusicPauseUtils getInstance() {
        if (instance == null) {
            instance = new MusicPauseUtils();
        }
        return instance;
    }

    public void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 初始化焦点监听器（焦点变化不做处理）
        focusListener = focusChange -> {
        };

        // 初始化焦点请求
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setOnAudioFocusChangeListener(focusListener)
                .build();

        // Set last, after audioManager and focusRequest are assigned, because requestFocus relies
        // on both once this flag is true.
        initialized = true; // 标记为已初始化
    }

    public boolean requestFocus() {
        if (!initialized) {
            throw new IllegalStateException("MusicPauseUtils 未初始化，请先调用 init 方法。");
        }

        // Starts as FAILED, so a null focusRequest yields false without calling the manager.
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        if (focusRequest != null) {
            result = audioManager.requestAudioFocus(focusRequest);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        if (!initialized) {
            return;
        }

        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
        // Printed after the abandon call, whether or not any request was passed to the manager.
        System.out.println("系统音乐已恢复播放");
    }
}
