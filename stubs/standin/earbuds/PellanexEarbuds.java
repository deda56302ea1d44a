/*
 * Stands in for the SySdk earbuds' side of the speech SDK channel (the SDK's BleMsgManager and
 * BtMsgReceiverHandler), on the GATT table and handshake SyEarbuds holds (written on 0xFD01,
 * notifying on 0xFD03). Frames: [flags (bit6 split)] [msgId low, high] ([last index] [index] when
 * split) then [cmd] [payload], the header as app.util.MsgHeaderBuilder writes it. After the
 * handshake (cmd 79/96) the earbuds send their configuration (cmd 0x4B, sub 0x10: item count, then
 * type/length/value items); they acknowledge a split message at its last frame (cmd 0xFF: cmd,
 * "11" (all arrived) or "10" + msgId in 2 bytes, received-frames bitmap), and again once frames sent
 * again complete it. They ask for feed files (news, jokes, a wallpaper) and take
 * them part by part (cmd 0x4B, the sub-commands FeedBleDataUtils lists), checking each part's
 * CRC-16/MODBUS and acknowledging it, and pull a content's read-aloud audio part by part. They keep
 * recordings and serve them (cmd 72: list with sub 30 -> 31, download with sub 20 -> 21, parts of
 * 40-byte Opus frames with sub 32, each acknowledged with sub 33, then sub 22). They record (cmd
 * 72: start 0 meeting, 12 call, 48 subtitles -> answered sub+1 [0 ok, 1 recording, 2 Opus, packet
 * bytes, 320 samples]; while it runs their microphone hears a tone, sent as Opus with sub 24: 40-byte
 * packets of 20 ms, 80-byte stereo ones for a two-channel call; stop 2, 14, 50 -> answered sub+1 [0]).
 */
package standin.earbuds;

import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

public class PellanexEarbuds implements Earbuds.Protocol {

    public static final int FILE_NEWS = 1;
    public static final int FILE_JOKE = 2;
    public static final int FILE_WALLPAPER = 4;
    public static final int NEWS_COUNT = 6;
    public static final int WALLPAPER_WIDTH = 160;
    public static final int WALLPAPER_HEIGHT = 120;
    private static final int CMD_FEED = 0x4B;
    private static final int OPUS_FRAME = 40;

    public static final PellanexEarbuds INSTANCE = new PellanexEarbuds();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Earbud earbud;
    private int msgId = 0x8000;
    private boolean configSent;
    private final Map<Integer, byte[][]> splits = new ConcurrentHashMap<>();
    /** cmd -> payload of the last whole message the app sent with it */
    private final Map<Integer, byte[]> messages = new ConcurrentHashMap<>();
    /** a frame index of the next split message lost once on the air, -1 for none */
    private int lose = -1;

    // the feed file being received: type, announced size and part count, the parts so far
    private int inType;
    private int inSize;
    private int inCount;
    private final TreeMap<Integer, byte[]> inParts = new TreeMap<>();
    /** fileType -> the last file received whole */
    private final Map<Integer, byte[]> received = new ConcurrentHashMap<>();
    /** fileType -> the failure reason the app sent */
    private final Map<Integer, Integer> failures = new ConcurrentHashMap<>();
    // the read-aloud audio being pulled
    private int audioType;
    private String audioTag;
    private String audioId;
    private ByteArrayOutputStream audio;
    private byte[] audioDone;

    /** recording name -> Opus frames */
    private final Map<String, byte[]> recordings = new LinkedHashMap<>();
    private byte[] sending;

    // the recording running: its channel count, encoder and the samples heard so far
    private static final int FRAME = 320;
    private static final int PACKETS_PER_MESSAGE = 6;
    private boolean recording;
    private int channels = 1;
    private OpusEncoder encoder;
    private long sample;
    private final Runnable stream = this::streamAudio;

    private PellanexEarbuds() {
        byte[] rec = new byte[OPUS_FRAME * 50];
        for (int i = 0; i < rec.length; i++) {
            rec[i] = (byte) (i * 7);
        }
        recordings.put("REC0001", rec);
        recordings.put("REC0002", Arrays.copyOf(rec, OPUS_FRAME * 20));
    }

    /** The GATT table is SyEarbuds'. */
    @Override
    public List<BluetoothGattService> services() {
        return null;
    }

    @Override
    public synchronized void onNotifyEnabled(Earbud earbud, UUID characteristic) {
        if (SyEarbuds.NOTIFY.equals(characteristic)) {
            this.earbud = earbud;
            configSent = false;
        }
    }

    @Override
    public synchronized void onDisconnected(Earbud earbud) {
        this.earbud = null;
        splits.clear();
        recording = false;
        handler.removeCallbacks(stream);
    }

    // ---- what the wearer (or a test) makes the earbuds do ----

    /** The earbuds ask the phone for a feed file (1 news, 2 jokes, 4 a wallpaper). */
    public synchronized void requestFile(int fileType) {
        received.remove(fileType);
        failures.remove(fileType);
        byte[] uuid = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
        send(CMD_FEED, concat(new byte[]{0x20, (byte) fileType, 0, (byte) uuid.length}, uuid));
    }

    /** The earbuds pull a content's read-aloud audio over BLE, from its first part. */
    public synchronized void requestAudio(int fileType, String tagId, String contentId) {
        audioType = fileType;
        audioTag = tagId;
        audioId = contentId;
        audio = new ByteArrayOutputStream();
        audioDone = null;
        askAudio(0);
    }

    /** The next split message the app sends loses its frame of this index once. */
    public synchronized void loseFrame(int index) {
        lose = index;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized int getChannels() {
        return channels;
    }

    public byte[] lastMessage(int cmd) {
        return messages.get(cmd);
    }

    public byte[] received(int fileType) {
        return received.get(fileType);
    }

    public Integer failure(int fileType) {
        return failures.get(fileType);
    }

    public synchronized byte[] audio() {
        return audioDone;
    }

    /** Items of a news or joke file: {tagId, tagName, contentId, title, text} each. */
    public static List<String[]> textItems(byte[] bin) {
        List<String[]> items = new ArrayList<>();
        int count = (bin[1] & 0xFF) | (bin[2] & 0xFF) << 8;
        int pos = 3;
        for (int i = 0; i < count; i++) {
            String[] item = new String[5];
            for (int f = 0; f < 5; f++) {
                int len = (bin[pos] & 0xFF) | (bin[pos + 1] & 0xFF) << 8;
                item[f] = new String(bin, pos + 2, len, StandardCharsets.UTF_8);
                pos += 2 + len;
            }
            items.add(item);
        }
        return items;
    }

    // ---- what the app writes ----

    @Override
    public synchronized void onWrite(Earbud earbud, UUID characteristic, byte[] frame) {
        if (!SyEarbuds.WRITE.equals(characteristic) || frame.length < 4) {
            return;
        }
        int id = (frame[1] & 0xFF) | (frame[2] & 0xFF) << 8;
        byte[] message;
        if ((frame[0] & 0x40) != 0) {
            if ((frame[4] & 0xFF) == lose) {
                lose = -1;
                return;
            }
            message = join(id, frame[3] & 0xFF, frame[4] & 0xFF, Arrays.copyOfRange(frame, 5, frame.length));
            if (message == null) {
                return;
            }
        } else {
            message = Arrays.copyOfRange(frame, 3, frame.length);
        }
        int cmd = message[0] & 0xFF;
        byte[] p = Arrays.copyOfRange(message, 1, message.length);
        messages.put(cmd, p);
        if (cmd == 79 || cmd == 96) {
            // after SyEarbuds' answer to the handshake
            handler.post(this::sendConfig);
        } else if (cmd == CMD_FEED && p.length > 0) {
            feed(p);
        } else if (cmd == 72 && p.length > 0) {
            files(p);
        }
    }

    private byte[] join(int id, int last, int index, byte[] part) {
        byte[][] parts = splits.computeIfAbsent(id, k -> new byte[last + 1][]);
        parts[index] = part;
        byte[] bitmap = new byte[(parts.length + 7) / 8];
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                bitmap[i / 8] |= (byte) (1 << (i % 8));
                whole.write(parts[i], 0, parts[i].length);
            }
        }
        boolean complete = whole.size() > 0 && Arrays.stream(parts).allMatch(p -> p != null);
        if (!complete && index != last) {
            return null;
        }
        // the last frame came: "11" when all arrived, else "10" and which ones to send again
        int seq = (complete ? 0xC000 : 0x8000) | (id & 0x3FFF);
        byte cmd = parts[0] != null ? parts[0][0] : 0;
        sendAs(id, 0xFF, concat(new byte[]{cmd, (byte) seq, (byte) (seq >> 8)}, bitmap));
        if (!complete) {
            return null;
        }
        splits.remove(id);
        return whole.toByteArray();
    }

    private synchronized void sendConfig() {
        if (!configSent) {
            configSent = true;
            send(CMD_FEED, new byte[]{0x10, 4,
                    0x01, 2, NEWS_COUNT, 0,
                    0x02, 2, NEWS_COUNT, 0,
                    0x33, 2, (byte) WALLPAPER_WIDTH, (byte) (WALLPAPER_WIDTH >> 8),
                    0x34, 2, (byte) WALLPAPER_HEIGHT, (byte) (WALLPAPER_HEIGHT >> 8)});
        }
    }

    private void feed(byte[] p) {
        switch (p[0]) {
            case 0x21:
                failures.put(p[1] & 0xFF, p[2] & 0xFF);
                break;
            case 0x22: {
                int nameLength = le(p, 2, 4);
                int at = 6 + nameLength;
                boolean ok = crc(Arrays.copyOfRange(p, 0, at + 12)) == le(p, at + 12, 2);
                inType = p[1] & 0xFF;
                inSize = le(p, at, 4);
                inCount = le(p, at + 8, 4);
                inParts.clear();
                send(CMD_FEED, new byte[]{0x23, p[1], (byte) (ok ? 0 : 1)});
                break;
            }
            case 0x24: {
                int index = le(p, 5, 4);
                int length = le(p, 9, 4);
                byte[] data = Arrays.copyOfRange(p, 13, 13 + length);
                boolean ok = le(p, 1, 4) == inCount && crc(data) == le(p, 13 + length, 2);
                if (ok) {
                    inParts.put(index, data);
                }
                send(CMD_FEED, concat(new byte[]{0x25}, concat(le(index), new byte[]{(byte) (ok ? 0 : 1)})));
                if (inParts.size() == inCount) {
                    ByteArrayOutputStream file = new ByteArrayOutputStream();
                    for (byte[] part : inParts.values()) {
                        file.write(part, 0, part.length);
                    }
                    boolean whole = file.size() == inSize;
                    if (whole) {
                        received.put(inType, file.toByteArray());
                    }
                    inParts.clear();
                    send(CMD_FEED, new byte[]{0x26, (byte) inType, (byte) (whole ? 0 : 1)});
                }
                break;
            }
            case 0x31: {
                int index = le(p, 2, 4);
                int total = le(p, 6, 4);
                if (audio == null) {
                    break;
                }
                audio.write(p, 10, p.length - 10);
                if (index + 1 < total) {
                    askAudio(index + 1);
                } else {
                    audioDone = audio.toByteArray();
                    audio = null;
                }
                break;
            }
            default:
                break;
        }
    }

    private void askAudio(int index) {
        byte[] tag = audioTag.getBytes(StandardCharsets.UTF_8);
        byte[] id = audioId.getBytes(StandardCharsets.UTF_8);
        send(CMD_FEED, concat(concat(new byte[]{0x30, (byte) audioType, (byte) tag.length}, tag),
                concat(concat(new byte[]{(byte) id.length}, id), le(index))));
    }

    private void files(byte[] p) {
        int sub = p[0] & 0xFF;
        if (sub == 0 || sub == 12 || sub == 48) {
            channels = sub == 12 && p.length >= 7 && p[6] == 2 ? 2 : 1;
            try {
                encoder = new OpusEncoder(16000, channels, OpusApplication.OPUS_APPLICATION_VOIP);
                encoder.setBitrate(16000 * channels);
                encoder.setUseVBR(false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            send(72, new byte[]{(byte) (sub + 1), 0, 1, 2, (byte) (40 * channels), (byte) FRAME, (byte) (FRAME >> 8)});
            recording = true;
            handler.removeCallbacks(stream);
            handler.postDelayed(stream, PACKETS_PER_MESSAGE * 20);
        } else if (sub == 2 || sub == 14 || sub == 50) {
            recording = false;
            handler.removeCallbacks(stream);
            send(72, new byte[]{(byte) (sub + 1), 0});
        } else if (sub == 30) {
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            int total = 0;
            for (Map.Entry<String, byte[]> r : recordings.entrySet()) {
                byte[] name = r.getKey().getBytes(StandardCharsets.UTF_8);
                list.write(name.length);
                list.write(name, 0, name.length);
                byte[] size = le(r.getValue().length);
                list.write(size, 0, 4);
                total += r.getValue().length;
            }
            byte[] head = concat(new byte[]{31, 0, 1}, concat(le(total), new byte[]{0, (byte) recordings.size(), 0}));
            send(72, concat(head, list.toByteArray()));
        } else if (sub == 20) {
            String name = new String(p, 5, p[4] & 0xFF, StandardCharsets.UTF_8);
            sending = recordings.get(name);
            send(72, new byte[]{21, (byte) (sending == null ? 1 : 0)});
            if (sending == null) {
                send(72, new byte[]{22, 1});
            } else {
                sendRecordingPart(0);
            }
        } else if (sub == 33 && sending != null) {
            sendRecordingPart(le(p, 1, 2) + 1);
        }
    }

    /** The next 120 ms the microphone hears: a 440 Hz tone (the second channel an octave higher). */
    private synchronized void streamAudio() {
        if (!recording) {
            return;
        }
        byte[] data = {24};
        short[] pcm = new short[FRAME * channels];
        byte[] out = new byte[1275];
        for (int p = 0; p < PACKETS_PER_MESSAGE; p++) {
            for (int i = 0; i < FRAME; i++, sample++) {
                for (int c = 0; c < channels; c++) {
                    pcm[i * channels + c] = (short) (6000 * Math.sin(2 * Math.PI * 440 * (c + 1) * sample / 16000.0));
                }
            }
            try {
                data = concat(data, Arrays.copyOf(out, encoder.encode(pcm, 0, FRAME, out, 0, out.length)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        send(72, data);
        handler.postDelayed(stream, PACKETS_PER_MESSAGE * 20);
    }

    /** 10 Opus frames a part */
    private void sendRecordingPart(int index) {
        int part = OPUS_FRAME * 10;
        int total = (sending.length + part - 1) / part;
        if (index >= total) {
            sending = null;
            send(72, new byte[]{22, 0});
            return;
        }
        byte[] data = Arrays.copyOfRange(sending, index * part, Math.min(sending.length, (index + 1) * part));
        send(72, concat(new byte[]{32, (byte) index, (byte) (index >> 8), (byte) total, (byte) (total >> 8)}, data));
    }

    // ---- frames the earbuds send ----

    private void send(int cmd, byte[] payload) {
        msgId = msgId >= 0xFFFF ? 0x8000 : msgId + 1;
        sendAs(msgId, cmd, payload);
    }

    private void sendAs(int id, int cmd, byte[] payload) {
        if (earbud != null) {
            earbud.notify(SyEarbuds.NOTIFY, concat(new byte[]{0, (byte) id, (byte) (id >> 8), (byte) cmd}, payload));
        }
    }

    /** CRC-16/MODBUS */
    private static int crc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static int le(byte[] b, int at, int length) {
        int v = 0;
        for (int i = length - 1; i >= 0; i--) {
            v = v << 8 | (b[at + i] & 0xFF);
        }
        return v;
    }

    private static byte[] le(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
