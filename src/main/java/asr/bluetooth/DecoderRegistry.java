/*
 * Runs the earbuds' side of a voice chat on a worker thread with its own looper, taking the
 * sub-command from msg.what and the DeviceMessage from msg.obj. A start message stores the frame
 * sizes and the dialogId, then starts the chat client. Audio messages are batched into chunks of
 * about 240 ms for the client. The audio-end and stop messages flush the buffer, answer the
 * earbuds and reset state. The handler field stays null until the worker has run.
 */
package asr.bluetooth;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.api.BaseOpusDecoder;
import com.pellanex.sdk.common.utils.ByteTools;

import java.util.Arrays;

import app.speech.VoiceChatClient;
import device.ChatEventDispatcher;
import protocol.DeviceMessage;

/**
 * The earbuds' side of voice chat (cmd 74): a dialog the earbuds start with their button, its
 * audio, and the state the app keeps of it (dialogId, whether TTS is playing on the earbuds).
 * Sub-commands from the earbuds: 0 start [0, 1, format, opus in, opus out (2), dialogId (4)],
 * 2 audio [2, opus...], 4 audio ended, 6 dialog stopped; each answer is the sub-command plus one.
 */
public final class DecoderRegistry {
    private static final String TAG = "VoiceChatBtDataManager";
    private static final int SEND_INTERVAL_MS = 240;
    private static DecoderRegistry instance;

    public BaseOpusDecoder decoder;
    public int dialogId;
    public boolean ttsPlaying;
    public boolean voiceChatting;
    public DecoderWorker worker;
    public Handler handler;
    /**
     * Holds opus bytes that have arrived but are not yet sent; it is emptied on each accepted
     * start, each send and each audio-end flush.
     */
    private byte[] audio = new byte[0];
    /**
     * Used until a start message supplies the real frame sizes.
     */
    private int opusInputSize = 40;
    private int opusOutputSize = 320;

    public static synchronized DecoderRegistry getInstance() {
        if (instance == null) {
            instance = new DecoderRegistry();
        }
        return instance;
    }

    public final class DecoderWorker extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            // Built after Looper.prepare, so the no-argument Handler binds to this thread's looper
            // and sub-commands run one at a time on it.
            handler = new Handler() {
                @Override
                @SuppressLint("HandlerLeak")
                public void handleMessage(@NonNull Message msg) {
                    DeviceMessage message = (DeviceMessage) msg.obj;
                    byte[] data = message.getPayload().getData();
                    byte[] header = message.getHeader().getBytes();
                    switch (msg.what) {
                        case 0:
                            // A start counts only when it has all ten bytes and byte 1 is 1;
                            // otherwise nothing is reset, but the answer below is still sent.
                            if (data.length >= 10 && (data[1] & 0xFF) == 1) {
                                int format = data[2] & 0xFF;
                                opusInputSize = data[3] & 0xFF;
                                // Bytes 4–5 and 6–9 are little-endian, so 40 01 gives 320.
                                opusOutputSize = ByteTools.little_bytesToInt(Arrays.copyOfRange(data, 4, 6));
                                dialogId = ByteTools.little_bytesToInt(Arrays.copyOfRange(data, 6, 10));
                                audio = new byte[0];
                                voiceChatting = true;
                                VoiceChatClient.getInstance().start2(dialogId, "raw",
                                        format == 1 || format == 2 ? "opus" : "raw", opusInputSize, opusOutputSize);
                            }
                            ChatEventDispatcher.getInstance().sendResponse(74, header, new byte[]{1, 0});
                            break;
                        case 2: {
                            // Byte 0 is the sub-command, so only the opus bytes after it are kept;
                            // audio messages get no answer.
                            audio = ByteTools.addBytes(audio, Arrays.copyOfRange(data, 1, data.length));
                            // Gives 7680 bytes, 240 ms at 16000 samples per second and 2 bytes
                            // each. With the default sizes the threshold is 7680 * 40 / (320 * 2)
                            // = 480 opus bytes, twelve 40-byte frames; with no output size it
                            // falls back to 7680 / 16, also 480.
                            int pcmBytes = SEND_INTERVAL_MS * 16000 / 1000 * 2;
                            int opusBytes = opusOutputSize > 0 ? pcmBytes * opusInputSize / (opusOutputSize * 2) : pcmBytes / 16;
                            if (audio.length >= opusBytes) {
                                VoiceChatClient.getInstance().sendAudio(audio);
                                audio = new byte[0];
                            }
                            break;
                        }
                        case 4:
                            if (audio.length > 0) {
                                VoiceChatClient.getInstance().sendAudio(audio);
                                audio = new byte[0];
                            }
                            // The tail is sent before the answer and the stop, so no audio is
                            // lost; the answer puts the dialogId as four little-endian bytes after
                            // 5.
                            ChatEventDispatcher.getInstance().sendResponse(74, header,
                                    ByteTools.concatAll(new byte[]{5}, ByteTools.little_intToByte(dialogId, 4)));
                            VoiceChatClient.getInstance().stop();
                            break;
                        case 6:
                            // Only this sub-command clears the chat flags; audio end leaves
                            // voiceChatting set.
                            voiceChatting = false;
                            ttsPlaying = false;
                            ChatEventDispatcher.getInstance().sendResponse(74, header, new byte[]{7});
                            break;
                        default:
                            SobLog.d(TAG, "sub-command " + msg.what);
                            break;
                    }
                }
            };
            Looper.loop();
        }
    }
}
