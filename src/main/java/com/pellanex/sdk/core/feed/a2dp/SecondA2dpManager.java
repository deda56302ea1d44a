/*
 * Plays one url at a time with a single MediaPlayer. Both methods are synchronized, and each start
 * first stops the previous player.
 */
package com.pellanex.sdk.core.feed.a2dp;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * 默认实现：用 MediaPlayer 播放音频地址，声音随手机媒体通道（A2DP）到耳机
 */
public class SecondA2dpManager extends BaseA2dpManager {
    private MediaPlayer player;

    @Override
    public synchronized void a2dpPlayStart(String id, String url, IA2dpCallback callback) {
        // Releases any earlier player first, so two items never play at once.
        a2dpPlayStop();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
            mp.setDataSource(url);
            // prepareAsync returns at once, so playback starts and onPlayStart fires only when
            // preparation finishes.
            mp.setOnPreparedListener(p -> {
                p.start();
                callback.onPlayStart(id, url);
            });
            mp.setOnCompletionListener(p -> callback.onPlayEnd(id, url));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and onPlayEnd is not reported after onPlayFail.
            mp.setOnErrorListener((p, what, extra) -> {
                callback.onPlayFail(id, url);
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            callback.onPlayFail(id, url);
        }
    }

    @Override
    public synchronized void a2dpPlayStop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
