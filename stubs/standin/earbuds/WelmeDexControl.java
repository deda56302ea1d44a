/*
 * Stands in for the control side of the WelmeDex earbuds: the commands the app writes on AE35,
 * answered with ACKs on AE36 and reports on AE34, in the byte layout that the app's
 * com.welmedex.ai.cmd.down.DownstreamCommand documents. It keeps the earbuds' state (EQ mode,
 * custom EQ, noise mode, VAD, find on/off, battery, version, MAC, AI chat) so that what a later
 * query returns follows from what earlier commands set.
 */
package standin.earbuds;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class WelmeDexControl {

    public static final UUID DOWN_WRITE = UUID.fromString("0000ae35-0000-1000-8000-00805f9b34fb");
    public static final UUID UP_NOTIFY = UUID.fromString("0000ae34-0000-1000-8000-00805f9b34fb");
    public static final UUID DOWN_NOTIFY = UUID.fromString("0000ae36-0000-1000-8000-00805f9b34fb");

    /** Where the earbuds' notifications go. */
    public interface Link {
        void notify(UUID characteristic, byte[] value);
    }

    // earbuds state
    public int eqMode = 0;
    public final int[] customEq = new int[10];
    public int noiseMode = 1;
    public int vad = 1;
    public boolean finding = false;
    public int batteryLeft = 90;
    public int batteryRight = 85;
    public int batteryCase = 60;
    public int twsMode = 2;
    public boolean phoneConnected = true;
    public int modelCode = 0x0101;
    /** bit0 stereo call recording, bit1 dialog events, bit2 subtitles, bit3 VAD switch */
    public int features = 0x0B;
    public String softwareVersion = "V1.2.3";
    public String hardwareVersion = "H1.0";
    public byte[] btMac = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6};
    public byte[] bleMac = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF7};
    public boolean aiChat = false;
    public boolean aiTranslation = false;
    public int translationBytes = 0;

    private Link link;

    /** The app has enabled the notifications: the earbuds report their link, model and battery. */
    public synchronized void connected(Link link) {
        this.link = link;
        report(0x08, twsMode, phoneConnected ? 1 : 0);
        report(0x09, modelCode >> 8, modelCode, features);
        report(0x02, batteryLeft, batteryRight, batteryCase);
    }

    public synchronized void disconnected() {
        link = null;
        finding = false;
        aiChat = false;
        aiTranslation = false;
    }

    /** A button press on the earbuds, reported as a recording mode (DeviceButtonEvent value). */
    public synchronized void press(int buttonEvent) {
        report(0x0A, buttonEvent);
    }

    /** A write on AE35. */
    public synchronized void onWrite(byte[] data) {
        if (data.length == 0) {
            return;
        }
        int cmd = data[0] & 0xFF;
        int p = data.length > 1 ? data[1] : 0;
        switch (cmd) {
            case 0x01:
                query(p & 0xFF);
                break;
            case 0x02:
                if (p == 0x01) {
                    byte[] body = new byte[12];
                    System.arraycopy(btMac, 0, body, 0, 6);
                    System.arraycopy(bleMac, 0, body, 6, 6);
                    send(UP_NOTIFY, 0x01, body);
                } else if (p == 0x0C) {
                    send(UP_NOTIFY, 0x0C, softwareVersion.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(DOWN_NOTIFY, 0x02, ("no info " + p).getBytes(StandardCharsets.UTF_8));
                }
                break;
            case 0x10:
                eqMode = p;
                ack(cmd, 0);
                break;
            case 0x11:
                int band = p;
                int gain = data[2];
                if (band == 10) {
                    Arrays.fill(customEq, gain);
                } else {
                    customEq[band] = gain;
                }
                ack(cmd, 0);
                break;
            case 0x12:
                noiseMode = p;
                ack(cmd, 0);
                break;
            case 0x13:
                vad = p;
                ack(cmd, 0);
                break;
            case 0x14:
                finding = p != 0;
                ack(cmd, 0);
                break;
            case 0x15:
                // AIChat: 1 open once, 2 close once
                aiChat = p == 1;
                report(0x0A, aiChat ? 4 : 0);
                break;
            case 0x16:
                aiTranslation = p == 1;
                break;
            case 0x17:
                translationBytes += data.length - 1;
                break;
            default:
                break;
        }
    }

    private void query(int type) {
        switch (type) {
            case 0x02:
                report(0x02, batteryLeft, batteryRight, batteryCase);
                break;
            case 0x05:
                byte[] gains = new byte[customEq.length];
                for (int i = 0; i < gains.length; i++) {
                    gains[i] = (byte) customEq[i];
                }
                send(UP_NOTIFY, 0x05, gains);
                break;
            case 0x06:
                report(0x06, eqMode);
                break;
            case 0x07:
                report(0x07, noiseMode);
                break;
            case 0x08:
                report(0x08, twsMode, phoneConnected ? 1 : 0);
                break;
            case 0x0D:
                report(0x0D, vad);
                break;
            default:
                break;
        }
    }

    private void ack(int cmd, int result) {
        send(DOWN_NOTIFY, cmd, new byte[]{(byte) result});
    }

    private void report(int type, int... values) {
        byte[] body = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            body[i] = (byte) values[i];
        }
        send(UP_NOTIFY, type, body);
    }

    private void send(UUID characteristic, int first, byte[] body) {
        if (link == null) {
            return;
        }
        byte[] value = new byte[body.length + 1];
        value[0] = (byte) first;
        System.arraycopy(body, 0, value, 1, body.length);
        link.notify(characteristic, value);
    }
}
