/*
 * Stands in for the cn.com.heaton BLE library (not served anywhere here): Ble, its options and
 * its operations (scan, connect, disconnect, MTU, notifications and writes by UUID). State
 * changes happen on the main looper and every callback is posted there. It takes the Bluetooth
 * adapter state, the device handles and the scan filter from Android's own classes; the radio
 * itself is the in-process earbuds stand-in (standin.earbuds), which it scans and links to
 * directly, as Robolectric's Bluetooth shadows carry no peripheral.
 */
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWrapperCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.BleFactory;
import standin.earbuds.Earbud;
import standin.earbuds.Earbuds;

public class Ble<T extends BleDevice> {
    public static final int NOT_INIT = 2001;
    public static final int NOT_SUPPORT_BLE = 2002;
    public static final int BLE_DISABLED = 2003;
    public static final int MAX_CONNECT_NUM = 2004;
    public static final int CONNECT_TIMEOUT = 2005;
    public static final int NOT_CONNECTED = 2006;
    public static final int NO_CHARACTERISTIC = 2007;
    public static final int WRITE_FAILED = 2008;

    // How long the radio exchanges take.
    private static final long LINK_TIME = 200;
    private static final long LINK_RETRY = 500;
    private static final long DISCOVER_TIME = 100;
    private static final long MTU_TIME = 50;
    private static final long NOTIFY_TIME = 20;
    private static final long WRITE_TIME = 10;
    private static final long FIRST_RESULT = 300;
    private static final long SCAN_INTERVAL = 1000;

    public interface InitCallback {
        void failed(int failedCode);

        void success();
    }

    private static final Options OPTIONS = new Options();
    private static Ble<?> instance;

    private final Object locker = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BroadcastReceiver stateReceiver;
    private BleStatusCallback statusCallback;

    private volatile boolean scanning;
    private BleScanCallback<T> scanCallback;
    private final Set<String> seen = new HashSet<>();
    private final Map<String, Connection> connections = new HashMap<>();

    public static Options options() {
        return OPTIONS;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends BleDevice> Ble<T> getInstance() {
        if (instance == null) {
            instance = new Ble<>();
        }
        return (Ble<T>) instance;
    }

    /** The lock callers hold while they match scan results against their own list. */
    public Object getLocker() {
        return locker;
    }

    public boolean isSupportBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && adapter(context) != null;
    }

    public boolean isBleEnable() {
        BluetoothAdapter adapter = context == null ? null : adapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setBleStatusCallback(BleStatusCallback callback) {
        this.statusCallback = callback;
    }

    // ---- scan ----

    public void startScan(final BleScanCallback<T> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                int error = unusable();
                if (error != 0) {
                    post(() -> callback.onScanFailed(error));
                    return;
                }
                scanCallback = callback;
                if (scanning) {
                    return;
                }
                scanning = true;
                seen.clear();
                BleLog.i("Ble", "startScan");
                post(callback::onStart);
                handler.postDelayed(scanTick, FIRST_RESULT);
                // The first sweep runs FIRST_RESULT (300 ms) after the start.
                handler.postDelayed(scanEnd, OPTIONS.scanPeriod);
            }
        });
    }

    public void stopScan() {
        onMain(scanEnd);
    }

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            scanning = false;
            handler.removeCallbacks(scanTick);
            handler.removeCallbacks(scanEnd);
            BleLog.i("Ble", "stopScan");
            final BleScanCallback<T> callback = scanCallback;
            if (callback != null) {
                post(callback::onStop);
            }
        }
    };

    /** One sweep: every advertising device that passes the scan filter is reported. */
    private final Runnable scanTick = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            BluetoothAdapter adapter = adapter(context);
            // Each sweep walks Earbuds.all() and builds a ScanResult from each earbud's
            // advertisement bytes and RSSI, where the library proper takes results from Android's
            // LE scanner as advertisements arrive. Sweeps repeat every SCAN_INTERVAL (1000 ms), so
            // without ignoreRepeat one device is reported about once a second.
            for (Earbud earbud : Earbuds.all()) {
                if (!earbud.isAdvertising()) {
                    continue;
                }
                byte[] advertisement = earbud.advertisement();
                int rssi = earbud.readRssi();
                android.bluetooth.le.ScanRecord record = android.bluetooth.le.ScanRecord.parseFromBytes(advertisement);
                ScanResult result = new ScanResult(adapter.getRemoteDevice(earbud.getAddress()), record, rssi, SystemClock.elapsedRealtimeNanos());
                ScanFilter filter = OPTIONS.scanFilter;
                if (filter != null && !filter.matches(result)) {
                    continue;
                }
                if (OPTIONS.ignoreRepeat && !seen.add(earbud.getAddress())) {
                    continue;
                }
                T device = newDevice(earbud.getAddress(), record.getDeviceName());
                BleScanCallback<T> callback = scanCallback;
                post(() -> {
                    wrapper().onLeScan(device, rssi, advertisement);
                    if (callback != null && scanning) {
                        callback.onLeScan(device, rssi, advertisement);
                    }
                });
            }
            handler.postDelayed(this, SCAN_INTERVAL);
        }
    };

    // ---- connections ----

    public void connect(final T device, final BleConnectCallback<T> callback) {
        onMain(() -> {
            int error = unusable();
            if (error == 0 && connections.size() >= OPTIONS.maxConnectNum && !connections.containsKey(device.getBleAddress())) {
                error = MAX_CONNECT_NUM;
            }
            if (error != 0) {
                int code = error;
                post(() -> callback.onConnectFailed(device, code));
                return;
            }
            Connection old = connections.remove(device.getBleAddress());
            if (old != null) {
                old.drop();
            }
            Connection connection = new Connection(device, callback);
            connections.put(device.getBleAddress(), connection);
            connection.start();
        });
    }

    /** Cancels the attempt in progress for the device's address (whichever object started it). */
    public void cancelConnecting(final T device) {
        onMain(() -> {
            Connection connection = connections.get(device.getBleAddress());
            if (connection != null && connection.device.isConnecting()) {
                connections.remove(device.getBleAddress());
                connection.close();
                BleConnectCallback<T> callback = connection.callback;
                post(() -> {
                    if (callback != null) {
                        callback.onConnectCancel(connection.device);
                    }
                });
                // A cancelled attempt ends disconnected, and says so like any other state change.
                connection.changed(BleDevice.DISCONNECT);
            }
        });
    }

    public void disconnect(final T device) {
        onMain(() -> {
            Connection connection = connections.get(device.getBleAddress());
            if (connection == null) {
                return;
            }
            if (connection.device.isConnecting()) {
                cancelConnecting(connection.device);
                return;
            }
            connection.earbud.disconnect();
            connection.lost(false);
        });
    }

    /** Asks for an MTU; onMtuChanged gets what the device agreed to. */
    public void setMTU(final String address, final int mtu, final BleMtuCallback<T> callback) {
        onMain(() -> {
            final Connection connection = connections.get(address);
            if (connection == null || !connection.device.isConnected()) {
                BleLog.e("Ble", "setMTU: " + address + " is not connected");
                return;
            }
            connection.mtuCallback = callback;
            handler.postDelayed(() -> {
                if (!connection.isCurrent()) {
                    return;
                }
                // The agreed size comes from the earbud after a fixed MTU_TIME (50 ms) and is
                // always reported with GATT_SUCCESS; the library proper asks the GATT handle and
                // passes on the size and status from its onMtuChanged.
                int agreed = connection.earbud.requestMtu(mtu);
                if (connection.mtuCallback != null) {
                    connection.mtuCallback.onMtuChanged(connection.device, agreed, BluetoothGatt.GATT_SUCCESS);
                }
            }, MTU_TIME);
        });
    }

    public void enableNotifyByUuid(final T device, final boolean enable, final UUID serviceUUID, final UUID characteristicUUID,
                                   final BleNotifyCallback<T> callback) {
        onMain(() -> {
            final Connection connection = connections.get(device.getBleAddress());
            if (connection == null || !connection.device.isConnected()) {
                post(() -> callback.onNotifyFailed(device, NOT_CONNECTED));
                return;
            }
            handler.postDelayed(() -> {
                if (!connection.isCurrent()) {
                    callback.onNotifyFailed(device, NOT_CONNECTED);
                } else if (!connection.has(serviceUUID, characteristicUUID)
                        || !connection.earbud.setNotify(characteristicUUID, enable)) {
                    callback.onNotifyFailed(device, NO_CHARACTERISTIC);
                } else if (enable) {
                    connection.notifying.put(characteristicUUID, new Notify(device, callback));
                    callback.onNotifySuccess(device);
                } else {
                    connection.notifying.remove(characteristicUUID);
                    callback.onNotifyCanceled(device);
                }
            }, NOTIFY_TIME);
        });
    }

    /** Queues a write; the device's writes go out one after another. */
    public void writeByUuid(final T device, byte[] data, final UUID serviceUUID, final UUID characteristicUUID,
                            final BleWriteCallback<T> callback) {
        final byte[] value = data.clone();
        onMain(() -> {
            Connection connection = connections.get(device.getBleAddress());
            if (connection == null || !connection.device.isConnected()) {
                post(() -> callback.onWriteFailed(device, NOT_CONNECTED));
                return;
            }
            connection.writes.add(new Write(device, value, serviceUUID, characteristicUUID, callback));
            connection.nextWrite();
        });
    }

    /** Drops callback wherever it was given: no more calls reach it. */
    public void cancelCallback(final Object callback) {
        onMain(() -> {
            if (scanCallback == callback) {
                scanCallback = null;
            }
            for (Connection connection : connections.values()) {
                if (connection.callback == callback) {
                    connection.callback = null;
                }
                if (connection.mtuCallback == callback) {
                    connection.mtuCallback = null;
                }
                connection.notifying.values().removeIf(notify -> notify.callback == callback);
            }
        });
    }

    // ---- inside ----

    private void init(Context context, InitCallback callback) {
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.drop();
        }
        connections.clear();
        scanning = false;
        handler.removeCallbacks(scanTick);
        handler.removeCallbacks(scanEnd);
        if (this.context != null && stateReceiver != null) {
            try {
                this.context.unregisterReceiver(stateReceiver);
            } catch (IllegalArgumentException ignored) {
                // registered with an earlier application
            }
        }
        this.context = context;
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    status(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    scanEnd.run();
                    for (Connection connection : new ArrayList<>(connections.values())) {
                        if (connection.earbud != null) {
                            connection.earbud.disconnect();
                        }
                        connection.lost(false);
                    }
                    status(false);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(stateReceiver, filter);
        }
        if (isSupportBle(context)) {
            callback.success();
        } else {
            callback.failed(NOT_SUPPORT_BLE);
        }
    }

    private void status(boolean on) {
        BleLog.i("Ble", "bluetooth " + (on ? "on" : "off"));
        if (statusCallback != null) {
            statusCallback.onBluetoothStatusChanged(on);
        }
    }

    /** 0 when BLE can be used now, else why not. */
    private int unusable() {
        if (context == null) {
            if (OPTIONS.throwBleException) {
                throw new IllegalStateException("Ble.options().create(...) has not run");
            }
            return NOT_INIT;
        }
        if (!isSupportBle(context)) {
            return NOT_SUPPORT_BLE;
        }
        return isBleEnable() ? 0 : BLE_DISABLED;
    }

    @SuppressWarnings("unchecked")
    private T newDevice(String address, String name) {
        BleFactory<?> factory = OPTIONS.factory;
        return factory != null ? (T) factory.create(address, name) : (T) new BleDevice(address, name);
    }

    @SuppressWarnings("unchecked")
    private BleWrapperCallback<T> wrapper() {
        return OPTIONS.wrapperCallback != null ? (BleWrapperCallback<T>) OPTIONS.wrapperCallback : new BleWrapperCallback<T>();
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            handler.post(work);
        }
    }

    private void post(Runnable callback) {
        handler.post(callback);
    }

    private final class Notify {
        final T device;
        final BleNotifyCallback<T> callback;

        Notify(T device, BleNotifyCallback<T> callback) {
            this.device = device;
            this.callback = callback;
        }
    }

    private final class Write {
        final T device;
        final byte[] value;
        final UUID service;
        final UUID characteristic;
        final BleWriteCallback<T> callback;

        Write(T device, byte[] value, UUID service, UUID characteristic, BleWriteCallback<T> callback) {
            this.device = device;
            this.value = value;
            this.service = service;
            this.characteristic = characteristic;
            this.callback = callback;
        }
    }

    /** One device's link, from the first attempt to its loss. Lives on the main looper. */
    private final class Connection implements Earbuds.Link {
        final T device;
        BleConnectCallback<T> callback;
        BleMtuCallback<T> mtuCallback;
        Earbud earbud;
        BluetoothGatt gatt;
        int retries;
        long deadline;
        final Map<UUID, Notify> notifying = new HashMap<>();
        final ArrayDeque<Write> writes = new ArrayDeque<>();
        boolean writing;

        Connection(T device, BleConnectCallback<T> callback) {
            this.device = device;
            this.callback = callback;
        }

        boolean isCurrent() {
            return connections.get(device.getBleAddress()) == this && device.isConnected();
        }

        void start() {
            // The GATT handle gets an empty callback and is only passed to onServicesDiscovered
            // and closed. The library proper drives connection state from that callback; here the
            // link is made by the attempt runnable polling the earbud.
            gatt = adapter(context).getRemoteDevice(device.getBleAddress()).connectGatt(context, OPTIONS.autoConnect, new BluetoothGattCallback() {
            });
            deadline = SystemClock.uptimeMillis() + OPTIONS.connectTimeout;
            changed(BleDevice.CONNECTING);
            handler.postDelayed(attempt, LINK_TIME);
        }

        /** Links once the device advertises in range; gives up after the timeout and the retries. */
        final Runnable attempt = new Runnable() {
            @Override
            public void run() {
                if (connections.get(device.getBleAddress()) != Connection.this) {
                    return;
                }
                Earbud found = Earbuds.find(device.getBleAddress());
                // A link forms only while the earbud advertises. Otherwise the attempt polls every
                // LINK_RETRY (500 ms) until the deadline, and each of connectFailedRetryCount
                // retries renews the deadline by connectTimeout. Example: a 10 s timeout and 1
                // retry give up after about 20 s with CONNECT_TIMEOUT.
                if (found != null && found.isAdvertising() && found.connect(Connection.this)) {
                    earbud = found;
                    changed(BleDevice.CONNECTED);
                    handler.postDelayed(discovered, DISCOVER_TIME);
                } else if (SystemClock.uptimeMillis() < deadline) {
                    handler.postDelayed(this, LINK_RETRY);
                } else if (retries < OPTIONS.connectFailedRetryCount) {
                    retries++;
                    deadline = SystemClock.uptimeMillis() + OPTIONS.connectTimeout;
                    handler.postDelayed(this, LINK_RETRY);
                } else {
                    connections.remove(device.getBleAddress());
                    close();
                    device.setConnectionState(BleDevice.DISCONNECT);
                    BleLog.e("Ble", "connect timed out: " + device.getBleAddress());
                    BleConnectCallback<T> c = callback;
                    if (c != null) {
                        c.onConnectFailed(device, CONNECT_TIMEOUT);
                    }
                }
            }
        };

        final Runnable discovered = new Runnable() {
            @Override
            public void run() {
                if (!isCurrent() || callback == null) {
                    return;
                }
                // Services count as discovered a fixed DISCOVER_TIME (100 ms) after linking, with
                // no discoverServices call on the GATT handle as the library proper makes; onReady
                // follows at once.
                callback.onServicesDiscovered(device, gatt);
                if (callback != null) {
                    callback.onReady(device);
                }
                wrapper().onReady(device);
            }
        };

        boolean has(UUID service, UUID characteristic) {
            for (BluetoothGattService s : earbud.getServices()) {
                if (s.getUuid().equals(service) && s.getCharacteristic(characteristic) != null) {
                    return true;
                }
            }
            return false;
        }

        void nextWrite() {
            if (writing || writes.isEmpty()) {
                return;
            }
            final Write write = writes.poll();
            writing = true;
            handler.postDelayed(() -> {
                writing = false;
                // A write succeeds when the earbud accepts it after WRITE_TIME (10 ms), not when
                // GATT's onCharacteristicWrite reports it as in the library proper. The
                // characteristic handed to the callbacks is built fresh around the written value.
                boolean sent = isCurrent() && has(write.service, write.characteristic) && earbud.write(write.characteristic, write.value);
                if (sent) {
                    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(write.characteristic, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
                    c.setValue(write.value);
                    wrapper().onWriteSuccess(write.device, c);
                    write.callback.onWriteSuccess(write.device, c);
                } else {
                    write.callback.onWriteFailed(write.device, isCurrent() ? WRITE_FAILED : NOT_CONNECTED);
                }
                if (isCurrent()) {
                    nextWrite();
                }
            }, WRITE_TIME);
        }

        /** The link is gone: by disconnect() (byDevice false) or on the device's side. */
        void lost(boolean byDevice) {
            if (connections.get(device.getBleAddress()) != this) {
                return;
            }
            connections.remove(device.getBleAddress());
            close();
            for (Write write : writes) {
                post(() -> write.callback.onWriteFailed(write.device, NOT_CONNECTED));
            }
            writes.clear();
            changed(BleDevice.DISCONNECT);
            if (byDevice && OPTIONS.autoConnect) {
                Connection again = new Connection(device, callback);
                connections.put(device.getBleAddress(), again);
                again.start();
            }
        }

        /** Closes without a word to anyone (a newer connect or a new start replaces it). */
        void drop() {
            if (earbud != null) {
                earbud.disconnect();
            }
            close();
        }

        void close() {
            handler.removeCallbacks(attempt);
            handler.removeCallbacks(discovered);
            notifying.clear();
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
        }

        void changed(int state) {
            device.setConnectionState(state);
            post(() -> {
                wrapper().onConnectionChanged(device);
                if (callback != null) {
                    callback.onConnectionChanged(device);
                }
            });
        }

        @Override
        public void onNotify(final UUID characteristic, final byte[] value) {
            post(() -> {
                Notify notify = notifying.get(characteristic);
                if (!isCurrent() || notify == null) {
                    return;
                }
                // Values arrive through the earbud link, not onCharacteristicChanged, in a newly
                // built characteristic that carries only the notify property.
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                c.setValue(value);
                wrapper().onChanged(notify.device, c);
                notify.callback.onChanged(notify.device, c);
            });
        }

        @Override
        public void onDisconnected() {
            // Link loss is reported by the earbud, posted to the main looper, rather than by a
            // GATT connection state change; with autoConnect, lost starts a new Connection at
            // once.
            post(() -> lost(true));
        }
    }

    /** Ble.options(): the settings create() starts the library with. */
    public static final class Options {
        boolean throwBleException;
        boolean autoConnect;
        boolean ignoreRepeat;
        int connectFailedRetryCount;
        long connectTimeout = 10 * 1000L;
        long scanPeriod = 10 * 1000L;
        ScanFilter scanFilter;
        int maxConnectNum = 7;
        UUID uuidService;
        UUID uuidWriteCha;
        UUID uuidReadCha;
        UUID uuidNotifyCha;
        BleFactory<?> factory;
        BleWrapperCallback<?> wrapperCallback;

        public Options setLogBleEnable(boolean enable) {
            BleLog.enabled = enable;
            return this;
        }

        public Options setThrowBleException(boolean throwBleException) {
            this.throwBleException = throwBleException;
            return this;
        }

        public Options setLogTAG(String tag) {
            BleLog.tag = tag;
            return this;
        }

        public Options setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Options setIgnoreRepeat(boolean ignoreRepeat) {
            this.ignoreRepeat = ignoreRepeat;
            return this;
        }

        public Options setConnectFailedRetryCount(int count) {
            this.connectFailedRetryCount = count;
            return this;
        }

        public Options setConnectTimeout(long millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Options setScanPeriod(long millis) {
            this.scanPeriod = millis;
            return this;
        }

        public Options setScanFilter(ScanFilter filter) {
            this.scanFilter = filter;
            return this;
        }

        public Options setMaxConnectNum(int max) {
            this.maxConnectNum = max;
            return this;
        }

        public Options setUuidService(UUID uuid) {
            this.uuidService = uuid;
            return this;
        }

        public Options setUuidWriteCha(UUID uuid) {
            this.uuidWriteCha = uuid;
            return this;
        }

        public Options setUuidReadCha(UUID uuid) {
            this.uuidReadCha = uuid;
            return this;
        }

        public Options setUuidNotifyCha(UUID uuid) {
            this.uuidNotifyCha = uuid;
            return this;
        }

        public Options setFactory(BleFactory<?> factory) {
            this.factory = factory;
            return this;
        }

        public Options setBleWrapperCallback(BleWrapperCallback<?> callback) {
            this.wrapperCallback = callback;
            return this;
        }

        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            Ble<T> ble = getInstance();
            ble.init(context, callback);
            return ble;
        }
    }
}
