/*
 * Stands in for the protocol of the SySdk earbuds (see Earbuds): service 0xAE30 written on 0xFD01
 * and notifying on 0xFD03, frames [flags] [msgId low, high] [cmd] [payload] as the app's
 * BleDataHandler documents: the handshake (cmd 79), answered with the earbuds' identity, and the
 * device control (cmd 80), whose state it keeps (find on/off, ENC, battery, EQ mode and bands,
 * version) and whose buttons it reports.
 */
package standin.earbuds;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.speech.DeviceAuth;

/**
 * Simulated GATT peer. services() builds one primary service with write, read and notify
 * characteristics once and then reuses it. Enabling notifications on the notify characteristic
 * stores the Earbud that replies go to, and disconnecting clears it, so replies and button presses
 * sent outside that window are dropped. A write with cmd 79 or 96 gets a JSON identity reply, and
 * a write with cmd 80 reads or changes the public state fields.
 */
public class SyEarbuds implements Earbuds.Protocol {

    public static final UUID WRITE = Earbuds.uuid16(0xFD01);
    public static final UUID READ = Earbuds.uuid16(0xFD02);
    public static final UUID NOTIFY = Earbuds.uuid16(0xFD03);
    public static final String PRODUCT_KEY = "playboy-s1";
    public static final String PRODUCT_SECRET = "5D47AB9C1F6DA415B3998F908F7482D3";
    public static final String DEVICE_NAME = "PBS1A4C1385E2101";

    public static final SyEarbuds INSTANCE = new SyEarbuds();

    static {
        DeviceAuth.addProduct(PRODUCT_KEY, PRODUCT_SECRET);
    }

    // earbuds state
    public boolean finding = false;
    public boolean enc = false;
    public int batteryLeft = 80;
    public int batteryRight = 75;
    public int eqMode = 0;
    public final int[] eqBands = new int[10];
    public String version = "1.2.3";

    private List<BluetoothGattService> services;
    private Earbud earbud;
    private int msgId;

    @Override
    public synchronized List<BluetoothGattService> services() {
        if (services == null) {
            BluetoothGattService service = new BluetoothGattService(Earbuds.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            service.addCharacteristic(new BluetoothGattCharacteristic(READ, BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ));
            service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ));
            services = new ArrayList<>();
            services.add(service);
        }
        return services;
    }

    @Override
    public synchronized void onNotifyEnabled(Earbud earbud, UUID characteristic) {
        if (NOTIFY.equals(characteristic)) {
            this.earbud = earbud;
        }
    }

    @Override
    public synchronized void onDisconnected(Earbud earbud) {
        this.earbud = null;
        finding = false;
    }

    /** A button press, reported with its IOnDeviceKeyListener code. */
    public synchronized void press(int keyEvent) {
        send(80, 0x90, keyEvent);
    }

    @Override
    public synchronized void onWrite(Earbud earbud, UUID characteristic, byte[] frame) {
        if (!WRITE.equals(characteristic) || frame.length < 4) {
            return;
        }
        int cmd = frame[3] & 0xFF;
        byte[] p = Arrays.copyOfRange(frame, 4, frame.length);
        if (cmd == 79 || cmd == 96) {
            try {
                JSONObject identity = new JSONObject();
                identity.put("deviceName", DEVICE_NAME);
                identity.put("productKey", PRODUCT_KEY);
                identity.put("productSecret", PRODUCT_SECRET);
                byte[] json = identity.toString().getBytes(StandardCharsets.UTF_8);
                byte[] answer = new byte[json.length + 1];
                System.arraycopy(json, 0, answer, 1, json.length);
                sendBytes(cmd, answer);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else if (cmd == 80 && p.length > 0) {
            control(p);
        }
    }

    private void control(byte[] p) {
        switch (p[0]) {
            case 0x01:
                finding = p[1] != 0;
                break;
            case 0x02:
                enc = p[1] != 0;
                break;
            case 0x03:
                send(80, 0x83, batteryLeft, batteryRight);
                break;
            case 0x04:
                int[] eq = new int[eqBands.length + 2];
                eq[0] = 0x84;
                eq[1] = eqMode;
                System.arraycopy(eqBands, 0, eq, 2, eqBands.length);
                send(80, eq);
                break;
            case 0x05:
                eqMode = p[1];
                break;
            case 0x06:
                eqBands[p[1]] = p[2];
                break;
            case 0x07:
                byte[] text = version.getBytes(StandardCharsets.UTF_8);
                byte[] answer = new byte[text.length + 2];
                answer[0] = (byte) 0x87;
                answer[1] = p[1];
                System.arraycopy(text, 0, answer, 2, text.length);
                sendBytes(80, answer);
                break;
            default:
                break;
        }
    }

    private void send(int cmd, int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        sendBytes(cmd, bytes);
    }

    private void sendBytes(int cmd, byte[] payload) {
        if (earbud == null) {
            return;
        }
        // msgId counts from 1 to 0xFFFF and then wraps back to 1, so 0 is never sent; after 0xFFFF
        // the next frame carries 1. The flags byte at index 0 is left 0 in every frame.
        msgId = msgId >= 0xFFFF ? 1 : msgId + 1;
        byte[] frame = new byte[payload.length + 4];
        frame[1] = (byte) msgId;
        frame[2] = (byte) (msgId >> 8);
        frame[3] = (byte) cmd;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        earbud.notify(NOTIFY, frame);
    }
}
