/*
 * Stands in for the earbuds' side of the doubao agent handshake channel (writes on 0xAE31,
 * notifications on 0xAE32), in the frame layout the AiAgentSdk stand-in documents: it answers the
 * handshake with the earbuds' identity (deviceName, productKey and the product secret encrypted as
 * the SDK's register step reads it), acknowledges the recording commands (cmd 72) and streams its
 * microphone as Opus while recording (a tone, encoded with concentus: 40-byte packets of 20 ms,
 * 80-byte stereo packets for a two-channel call recording), and runs voice-chat dialogs started
 * with its button (cmd 74), sending what the wearer says until the app closes the chat.
 */
package standin.agent;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import standin.speech.DeviceAuth;

public class AgentEarbuds {
    public static final UUID HS_WRITE = UUID.fromString("0000ae31-0000-1000-8000-00805f9b34fb");
    public static final UUID HS_NOTIFY = UUID.fromString("0000ae32-0000-1000-8000-00805f9b34fb");
    public static final String PRODUCT_KEY = "deep-gen2";
    /** The product secret as the SDK's register step recovers it (upper-case hex). */
    public static final String PRODUCT_SECRET = "3F2A9C4E7B1D5A60C8E2F4B6D8A0C2E4";
    private static final int PACKETS_PER_NOTIFY = 6;
    private static final int FRAME = 320;

    /** Where the earbuds' notifications go. */
    public interface Link {
        void notify(UUID characteristic, byte[] value);
    }

    private final String deviceName;
    /** Whether the earbuds record a call in two channels (their product's feature). */
    public volatile boolean stereoCalls;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Link link;
    private int msgId = 0x8000;
    private boolean recording;
    private int channels = 1;
    private OpusEncoder encoder;
    private long sample;
    private int dialogId;
    private boolean chatting;

    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            byte[] data = new byte[]{24};
            for (int i = 0; i < PACKETS_PER_NOTIFY; i++) {
                data = concat(data, encode());
            }
            send(0, 72, data);
            handler.postDelayed(this, PACKETS_PER_NOTIFY * 20);
        }
    };

    private final Runnable chatAudio = new Runnable() {
        @Override
        public void run() {
            synchronized (AgentEarbuds.this) {
                if (!chatting) {
                    return;
                }
                byte[] data = new byte[]{2};
                for (int i = 0; i < PACKETS_PER_NOTIFY; i++) {
                    data = concat(data, encode());
                }
                send(0, 74, data);
                handler.postDelayed(this, PACKETS_PER_NOTIFY * 20);
            }
        }
    };

    public AgentEarbuds(String deviceName, boolean stereoCalls) {
        this.deviceName = deviceName;
        this.stereoCalls = stereoCalls;
        // the vendor's console knows the product, so the earbuds' devices may register
        DeviceAuth.addProduct(PRODUCT_KEY, PRODUCT_SECRET);
    }

    public synchronized void connected(Link link) {
        this.link = link;
    }

    public synchronized void disconnected() {
        link = null;
        recording = false;
        handler.removeCallbacks(stream);
        handler.removeCallbacks(chatAudio);
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized int getChannels() {
        return channels;
    }

    /** A frame the app wrote on 0xAE31. */
    public synchronized void onWrite(byte[] frame) {
        if (frame.length < 3) {
            return;
        }
        int header = (frame[0] & 0xFF) | (frame[1] & 0xFF) << 8;
        int cmd = frame[2] & 0xFF;
        byte[] payload = Arrays.copyOfRange(frame, 3, frame.length);
        if (cmd == 79) {
            send(header, 79, concat(new byte[]{0}, identity()));
        } else if (cmd == 72 && payload.length > 0) {
            record(header, payload);
        }
    }

    /** The AI-chat button: the earbuds open a dialog and send what the wearer says. */
    public synchronized void pressChat() {
        dialogId++;
        byte[] start = {0, 1, 2, 40, (byte) (FRAME & 0xFF), (byte) (FRAME >> 8),
                (byte) dialogId, (byte) (dialogId >> 8), (byte) (dialogId >> 16), (byte) (dialogId >> 24)};
        newEncoder(1);
        send(0, 74, start);
        chatting = true;
        handler.postDelayed(chatAudio, PACKETS_PER_NOTIFY * 20);
    }

    /** The app closes the AI chat: the wearer's turn ends, and with it the dialog's audio ({4}). */
    public synchronized void endChat() {
        if (chatting) {
            chatting = false;
            handler.removeCallbacks(chatAudio);
            send(0, 74, new byte[]{4});
        }
    }

    private void record(int header, byte[] payload) {
        int sub = payload[0] & 0xFF;
        if (sub == 0x00 || sub == 0x0C) {
            boolean call = sub == 0x0C;
            int wanted = payload.length >= 7 ? payload[6] : (stereoCalls ? 2 : 1);
            channels = call && stereoCalls && wanted == 2 ? 2 : 1;
            newEncoder(channels);
            int packet = 40 * channels;
            send(header, 72, new byte[]{(byte) (sub + 1), 0, 1, 2, (byte) packet, (byte) (FRAME & 0xFF), (byte) (FRAME >> 8)});
            recording = true;
            handler.removeCallbacks(stream);
            handler.postDelayed(stream, PACKETS_PER_NOTIFY * 20);
        } else if (sub == 0x02 || sub == 0x0E || sub == 0x32) {
            recording = false;
            handler.removeCallbacks(stream);
            send(header, 72, new byte[]{(byte) (sub + 1), 0});
        }
    }

    private byte[] identity() {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(PRODUCT_KEY.getBytes(StandardCharsets.UTF_8));
            byte[] iv = Arrays.copyOf(key, 16);
            iv[0] ^= (byte) deviceName.hashCode();
            byte[] inner = aes(key, key, hexToBytes(PRODUCT_SECRET));
            byte[] outer = aes(key, iv, inner);
            JSONObject json = new JSONObject();
            json.put("deviceName", deviceName);
            json.put("productKey", PRODUCT_KEY);
            json.put("deviceSecret", hex(outer));
            json.put("iv", hex(iv));
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private void newEncoder(int channels) {
        try {
            encoder = new OpusEncoder(16000, channels, OpusApplication.OPUS_APPLICATION_VOIP);
            encoder.setBitrate(16000 * channels);
            encoder.setUseVBR(false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One 20 ms packet of a 440 Hz tone (the second channel an octave higher). */
    private byte[] encode() {
        int ch = channels;
        short[] pcm = new short[FRAME * ch];
        for (int i = 0; i < FRAME; i++, sample++) {
            for (int c = 0; c < ch; c++) {
                pcm[i * ch + c] = (short) (6000 * Math.sin(2 * Math.PI * 440 * (c + 1) * sample / 16000.0));
            }
        }
        byte[] out = new byte[1275];
        try {
            int n = encoder.encode(pcm, 0, FRAME, out, 0, out.length);
            return Arrays.copyOf(out, n);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(int header, int cmd, byte[] payload) {
        if (link == null) {
            return;
        }
        if (header == 0) {
            header = msgId = msgId >= 0xFFFF ? 0x8000 : msgId + 1;
        }
        link.notify(HS_NOTIFY, concat(new byte[]{(byte) header, (byte) (header >> 8), (byte) cmd}, payload));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] r = new byte[hex.length() / 2];
        for (int i = 0; i < r.length; i++) {
            r[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return r;
    }
}
