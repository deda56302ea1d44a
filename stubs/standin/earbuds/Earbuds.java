/*
 * Stands in for the Bluetooth AI earbuds (the BLE peripherals the app pairs with), in-process:
 * a "Playboy S1" (names starting "Playboy" take the SySdk path) and a "Deep Gen2" (names
 * starting "Deep" take the WelmeDex path); the search list keeps both. Both advertise service 0xAE30 with
 * their name, accept one connection, negotiate the MTU, let the app enable notifications, take
 * writes and send notifications (see Earbud). The BLE library stand-in (cn.com.heaton.blelibrary)
 * finds and reaches them here. What the bytes mean belongs to the SDK code of each device family:
 * a family's Protocol, registered with register(), reads what the app writes and answers through
 * Earbud.notify. Started by StandIns.start() and by tests.
 */
package standin.earbuds;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Earbuds {
    /** Device families: which SDK talks to the earbuds (the app picks it by the device name). */
    public static final String SYSDK = "sysdk";
    public static final String WELMEDEX = "welmedex";

    public static final String PLAYBOY_NAME = "Playboy S1";
    public static final String PLAYBOY_ADDRESS = "A4:C1:38:5E:21:01";
    public static final String DEEP_NAME = "Deep Gen2";
    public static final String DEEP_ADDRESS = "A4:C1:38:5E:21:02";

    /** The advertised service, and the GATT table earbuds hold unless their family's Protocol says otherwise. */
    public static final UUID SERVICE = uuid16(0xAE30);

    /**
     * What one device family's earbuds answer; other areas implement it for their SDK's protocol
     * and register it with {@link #register}. A family may have several (one per channel, e.g.
     * the handshake and the control commands): each sees every event and answers what is its own.
     * Every call comes on the main looper, after the BLE layer has done its part (the link is up,
     * the notification is enabled, the write was taken).
     */
    public interface Protocol {
        /**
         * The GATT services these earbuds hold (asked on every access: return the same list), or
         * null to leave them to the family's other protocols, else the 0xAE30 table (see
         * defaultServices).
         */
        List<BluetoothGattService> services();

        /** The app wrote value on characteristic; answer with earbud.notify(...). */
        void onWrite(Earbud earbud, UUID characteristic, byte[] value);

        default void onConnected(Earbud earbud) {
        }

        default void onNotifyEnabled(Earbud earbud, UUID characteristic) {
        }

        default void onDisconnected(Earbud earbud) {
        }
    }

    /** The central's side of a connection: where the earbuds' notifications and link loss go. */
    public interface Link {
        void onNotify(UUID characteristic, byte[] value);

        void onDisconnected();
    }

    private static final Map<String, List<Protocol>> PROTOCOLS = new ConcurrentHashMap<>();
    private static final List<Earbud> DEVICES = new CopyOnWriteArrayList<>();
    private static List<BluetoothGattService> defaultServices;

    private Earbuds() {
    }

    /** Switches the earbuds on (once per process). */
    public static synchronized void start() {
        if (DEVICES.isEmpty()) {
            DEVICES.add(new Earbud(PLAYBOY_ADDRESS, PLAYBOY_NAME, SYSDK, -52));
            DEVICES.add(new Earbud(DEEP_ADDRESS, DEEP_NAME, WELMEDEX, -61));
        }
    }

    /** Plugs a protocol into a device family (SYSDK or WELMEDEX); it replaces one of the same class. */
    public static void register(String family, Protocol protocol) {
        List<Protocol> list = protocols(family);
        for (Protocol p : list) {
            if (p.getClass() == protocol.getClass()) {
                list.remove(p);
            }
        }
        list.add(protocol);
    }

    static List<Protocol> protocols(String family) {
        return PROTOCOLS.computeIfAbsent(family, f -> new CopyOnWriteArrayList<>());
    }

    public static List<Earbud> all() {
        return DEVICES;
    }

    public static Earbud find(String address) {
        for (Earbud earbud : DEVICES) {
            if (earbud.getAddress().equalsIgnoreCase(address)) {
                return earbud;
            }
        }
        return null;
    }

    /**
     * Service 0xAE30: 0xAE31, 0xAE33 and 0xAE35 take writes, 0xAE32, 0xAE34 and 0xAE36 notify
     * (the table WelmeDexOperate names).
     */
    public static synchronized List<BluetoothGattService> defaultServices() {
        if (defaultServices != null) {
            return defaultServices;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int id = 0xAE31; id <= 0xAE36; id++) {
            boolean write = (id & 1) == 1;
            int properties = write
                    ? BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    : BluetoothGattCharacteristic.PROPERTY_NOTIFY;
            int permissions = write ? BluetoothGattCharacteristic.PERMISSION_WRITE : BluetoothGattCharacteristic.PERMISSION_READ;
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid16(id), properties, permissions));
        }
        defaultServices = new ArrayList<>();
        defaultServices.add(service);
        return defaultServices;
    }

    public static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }
}
