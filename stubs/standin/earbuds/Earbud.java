/*
 * Stands in for one pair of BLE earbuds (see Earbuds): its advertisement, its one connection,
 * the MTU it negotiates (up to 512), the notifications the app enabled, the writes it takes and
 * the notifications it sends. Its own work runs on the main looper, after the call that caused it,
 * as a device answers after the radio exchange.
 */
package standin.earbuds;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class Earbud {
    public static final int DEFAULT_MTU = 23;
    public static final int MAX_MTU = 512;

    private final String address;
    private final String name;
    private final String family;
    private final int rssi;
    private int readings;
    private boolean on = true;
    private Earbuds.Link link;
    private int mtu = DEFAULT_MTU;
    private final Set<UUID> notifying = new HashSet<>();
    private Handler handler;

    Earbud(String address, String name, String family, int rssi) {
        this.address = address;
        this.name = name;
        this.family = family;
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return family;
    }

    /** Earbuds taken out of the case advertise until a phone connects. */
    public synchronized boolean isAdvertising() {
        return on && link == null;
    }

    /** The advertising data: flags, the complete 16-bit service list (0xAE30) and the complete name. */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x02, 0x01, 0x06}, 0, 3);
        out.write(new byte[]{0x03, 0x03, (byte) 0x30, (byte) 0xAE}, 0, 4);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    /** The signal strength a scan reads; it wavers by a few dBm from one reading to the next. */
    public synchronized int readRssi() {
        return rssi - (readings++ % 3);
    }

    public List<BluetoothGattService> getServices() {
        for (Earbuds.Protocol protocol : Earbuds.protocols(family)) {
            List<BluetoothGattService> services = protocol.services();
            if (services != null) {
                return services;
            }
        }
        return Earbuds.defaultServices();
    }

    // ---- what the central (the BLE library) does ----

    public boolean connect(Earbuds.Link central) {
        synchronized (this) {
            if (!on || link != null) {
                return false;
            }
            link = central;
            mtu = DEFAULT_MTU;
            notifying.clear();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Earbuds.Protocol protocol : Earbuds.protocols(family)) {
                    if (isConnected()) {
                        protocol.onConnected(Earbud.this);
                    }
                }
            }
        });
        return true;
    }

    /** The central closes the link. */
    public void disconnect() {
        synchronized (this) {
            if (link == null) {
                return;
            }
            link = null;
            notifying.clear();
        }
        disconnected();
    }

    public synchronized int requestMtu(int wanted) {
        mtu = Math.max(DEFAULT_MTU, Math.min(wanted, MAX_MTU));
        return mtu;
    }

    public boolean setNotify(final UUID characteristic, boolean enable) {
        BluetoothGattCharacteristic c = characteristic(characteristic);
        synchronized (this) {
            if (link == null || c == null || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                return false;
            }
            if (!enable) {
                notifying.remove(characteristic);
                return true;
            }
            notifying.add(characteristic);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Earbuds.Protocol protocol : Earbuds.protocols(family)) {
                    if (isNotifying(characteristic)) {
                        protocol.onNotifyEnabled(Earbud.this, characteristic);
                    }
                }
            }
        });
        return true;
    }

    /** Takes a write of at most MTU - 3 bytes on a writable characteristic; false if refused. */
    public boolean write(final UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic c = characteristic(characteristic);
        int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        synchronized (this) {
            if (link == null || c == null || (c.getProperties() & writable) == 0 || value == null || value.length > mtu - 3) {
                return false;
            }
        }
        final byte[] copy = value.clone();
        post(new Runnable() {
            @Override
            public void run() {
                for (Earbuds.Protocol protocol : Earbuds.protocols(family)) {
                    if (isConnected()) {
                        protocol.onWrite(Earbud.this, characteristic, copy);
                    }
                }
            }
        });
        return true;
    }

    // ---- what the earbuds do (the protocols call these) ----

    /** Sends value on characteristic if the app enabled its notifications; false otherwise. */
    public boolean notify(UUID characteristic, byte[] value) {
        Earbuds.Link central;
        synchronized (this) {
            if (link == null || !notifying.contains(characteristic) || value.length > mtu - 3) {
                return false;
            }
            central = link;
        }
        central.onNotify(characteristic, value.clone());
        return true;
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    public synchronized boolean isNotifying(UUID characteristic) {
        return link != null && notifying.contains(characteristic);
    }

    public synchronized int getMtu() {
        return mtu;
    }

    /** Switched off (or back in the case): no advertising, and the link drops. */
    public void setOn(boolean on) {
        Earbuds.Link central;
        synchronized (this) {
            this.on = on;
            central = on ? null : link;
            if (central != null) {
                link = null;
                notifying.clear();
            }
        }
        if (central != null) {
            central.onDisconnected();
            disconnected();
        }
    }

    private void disconnected() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Earbuds.Protocol protocol : Earbuds.protocols(family)) {
                    protocol.onDisconnected(Earbud.this);
                }
            }
        });
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : getServices()) {
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private synchronized void post(Runnable work) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(work);
    }
}
