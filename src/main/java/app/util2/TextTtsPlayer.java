/*
 * Speaks text through the SDK text-to-speech call and plays the returned audio with its own
 * AudioPlayer, one request at a time. speak refuses while busy or when the earbuds are not
 * authenticated, picks the stored speaker voice id or a built-in default, and sends the request.
 * ttsCallback decodes the Base64 audio from the JSON reply and plays it. playing is set by speak,
 * cleared on errors or an audio-less reply, and otherwise follows the player's state, so init must
 * run before speak.
 */
package app.util2;

import util.AppStorageManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.ble.BleManager;
import com.pellanex.sdk.api.ITextToSpeechCallback;
import com.pellanex.sdk.req.VcSpeaker;

import org.json.JSONObject;

public class TextTtsPlayer {

    private static TextTtsPlayer instance;
    private String tag = "TextTTPlayer";
    private Context context;
    private AudioPlayer player;
    /**
     * Allows one request at a time: it is true from the request until the player reports stop or
     * the reply fails.
     */
    private boolean playing = false;

    public static TextTtsPlayer getInstance() {
        if (instance == null) {
            instance = new TextTtsPlayer();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        player = new AudioPlayer(context);
        player.setListener(new AudioPlayer.PlayStateListener() {
            @Override
            public void onStateChange(boolean isPlaying) {
                playing = isPlaying;
            }
        });
    }

    public void speak(String content) {
        if (playing) {
            showToast("有任务正在进行");
            return;
        }
        if (!BleManager.getInstance().isAuthentication()) {
            showToast("耳机已断开");
            return;
        }
        playing = true;
        // The stored speaker must not be null; an empty id falls back to the default voice.
        VcSpeaker speaker = AppStorageManager.getInstance().getSpeaker("key_role");
        Log.i(tag, "speeker--" + JsonUtils.toJson(speaker));
        String id = speaker.getId();
        if (TextUtils.isEmpty(speaker.getId())) {
            id = "zh_female_tianmeitaozi_mars_bigtts";
        }
        // Requests PCM output; the reply comes back in ttsCallback.
        AiApiMananger.getInstance().getSdkApi().textToTTS(id, content, 1.0f, "pcm", ttsCallback);
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private ITextToSpeechCallback ttsCallback = new ITextToSpeechCallback() {
        @Override
        public void onError(int errno, @Nullable String errmsg) {
            playing = false;
            showToast("音频转换失败," + errmsg);
        }

        @Override
        public void onResult(@Nullable String result) {
            try {
                Log.e(tag, result);
                JSONObject json = new JSONObject(result);
                // Only resp.data is played; a reply without it clears playing so the next speak is
                // accepted.
                if (json.has("resp")) {
                    JSONObject resp = json.getJSONObject("resp");
                    if (resp.has("data")) {
                        byte[] data = Base64.decode(resp.getString("data"), Base64.DEFAULT);
                        player.playData(data);
                        return;
                    }
                }
                playing = false;
            } catch (Exception e) {
                // Invalid JSON or Base64 also clears playing, so the next request is accepted.
                e.printStackTrace();
                playing = false;
                showToast("音频转换失败," + e.getMessage());
            }
        }
    };
}
