/*
 * Stands in for the voice-chat side (cmd 74) of the SySdk earbuds, on the frames of SyEarbuds
 * ([flags] [msgId low, high] [cmd] [payload], the sub-command in payload[0], as the app's
 * VoiceChatBtDataManager reads and writes them). Asked by the app ({0, 0}), or with its AI button,
 * the earbuds open a dialog ({0, 1, codec, Opus packet size, PCM frame size, dialogId}) and stream
 * their microphone (a tone in 20 ms Opus packets of 40 bytes, {2, packets...}) until the app stops
 * that dialog ({6, dialogId}) or its recognition ends ({4, dialogId}); a dialog opened with the
 * button ends after a second of speech with {4}. What the app answered to a start ({1, result},
 * matched by the start's msgId) and the TTS start and end it reports ({8, dialogId},
 * {10, dialogId}) are kept.
 */
package standin.chat;

import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import standin.earbuds.Earbud;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;

public class SyChatEarbuds implements Earbuds.Protocol {
    public static final SyChatEarbuds INSTANCE = new SyChatEarbuds();
    private static final int FRAME = 320;
    private static final int PACKETS_PER_NOTIFY = 6;
    private static final int BUTTON_NOTIFIES = 8;

    // what the earbuds know of the dialog
    public int dialogId;
    public boolean streaming;
    /** The app's answer to the last start: 0 started, else refused; -1 before any answer. */
    public int startResult = -1;
    public int ttsStarts;
    public int ttsEnds;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Earbud earbud;
    private int msgId = 0x8000;
    private int startMsgId = -1;
    private int notifiesLeft;
    private OpusEncoder encoder;
    private long sample;

    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            synchronized (SyChatEarbuds.this) {
                if (!streaming) {
                    return;
                }
                if (notifiesLeft == 0) {
                    streaming = false;
                    send(new byte[]{4});
                    return;
                }
                notifiesLeft--;
                byte[] data = {2};
                for (int i = 0; i < PACKETS_PER_NOTIFY; i++) {
                    data = concat(data, encode());
                }
                send(data);
                handler.postDelayed(this, PACKETS_PER_NOTIFY * 20);
            }
        }
    };

    @Override
    public List<BluetoothGattService> services() {
        return null;
    }

    @Override
    public synchronized void onNotifyEnabled(Earbud earbud, UUID characteristic) {
        if (SyEarbuds.NOTIFY.equals(characteristic)) {
            this.earbud = earbud;
        }
    }

    @Override
    public synchronized void onDisconnected(Earbud earbud) {
        this.earbud = null;
        streaming = false;
        handler.removeCallbacks(stream);
    }

    /** The AI button: the earbuds report it (key 1) and open a dialog of a second of speech. */
    public synchronized void pressChat() {
        SyEarbuds.INSTANCE.press(1);
        open(BUTTON_NOTIFIES);
    }

    @Override
    public synchronized void onWrite(Earbud earbud, UUID characteristic, byte[] frame) {
        if (!SyEarbuds.WRITE.equals(characteristic) || frame.length < 5 || (frame[0] & 0x40) != 0 || (frame[3] & 0xFF) != 74) {
            return;
        }
        int answered = (frame[1] & 0xFF) | (frame[2] & 0xFF) << 8;
        if (answered == startMsgId && frame[4] == 1) {
            startResult = frame.length > 5 ? frame[5] : -1;
            return;
        } else if (answered >= 0x8000) {
            return; // the app's answer to another of the earbuds' messages
        }
        switch (frame[4]) {
            case 0:
                open(-1);
                break;
            case 4:
            case 6:
                // a late stop of an earlier dialog leaves the current one running
                if (frame.length >= 9 && (frame[5] & 0xFF | (frame[6] & 0xFF) << 8 | (frame[7] & 0xFF) << 16 | frame[8] << 24) == dialogId) {
                    streaming = false;
                    handler.removeCallbacks(stream);
                }
                break;
            case 8:
                ttsStarts++;
                break;
            case 10:
                ttsEnds++;
                break;
            default:
                break;
        }
    }

    /** Opens a dialog; notifies < 0 streams until the app stops it. */
    private void open(int notifies) {
        dialogId++;
        startResult = -1;
        notifiesLeft = notifies;
        try {
            encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            encoder.setBitrate(16000);
            encoder.setUseVBR(false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        startMsgId = send(new byte[]{0, 1, 2, 40, (byte) (FRAME & 0xFF), (byte) (FRAME >> 8),
                (byte) dialogId, (byte) (dialogId >> 8), (byte) (dialogId >> 16), (byte) (dialogId >> 24)});
        streaming = true;
        handler.removeCallbacks(stream);
        handler.postDelayed(stream, PACKETS_PER_NOTIFY * 20);
    }

    /** One 20 ms packet of a 440 Hz tone. */
    private byte[] encode() {
        short[] pcm = new short[FRAME];
        for (int i = 0; i < FRAME; i++, sample++) {
            pcm[i] = (short) (6000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
        }
        byte[] out = new byte[1275];
        try {
            return Arrays.copyOf(out, encoder.encode(pcm, 0, FRAME, out, 0, out.length));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a message of the earbuds and returns its msgId. */
    private int send(byte[] payload) {
        msgId = msgId >= 0xFFFF ? 0x8000 : msgId + 1;
        if (earbud != null) {
            earbud.notify(SyEarbuds.NOTIFY, concat(new byte[]{0, (byte) msgId, (byte) (msgId >> 8), 74}, payload));
        }
        return msgId;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
