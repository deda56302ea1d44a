/*
 * Stands in for the vendor's BLE firmware-update SDK (its OTA manager), which OtaActivity drives
 * after dropping its own BLE link: it links to the earbuds (the in-process stand-in), reads their
 * info, sends the firmware file to them in blocks, reporting progress in percent, and reports the
 * end; the earbuds then restart on the new firmware and the app reconnects. Callbacks come on the
 * main looper.
 */
package com.android.shenyin.ble.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import gb.TraceLogger;
import gb.VadConfigManager;
import gb.VoiceCloneManager2;
import kb.ApiError;
import qb.SpeakerFormatter;
import standin.earbuds.Earbud;
import standin.earbuds.Earbuds;
import standin.ota.OtaEarbuds;

public class OTAManager {

    private static final String TAG = "OTAManager";
    public static final int ERR_NOT_CONNECTED = 1;
    public static final int ERR_FILE = 2;
    public static final int ERR_DEVICE = 3;
    private static final int BLOCK = 128;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VoiceCloneManager2> callbacks = new CopyOnWriteArrayList<>();
    private final BluetoothOption option = new BluetoothOption();
    private BluetoothDevice device;
    private Earbud earbud;
    private SpeakerFormatter deviceInfo;
    private volatile boolean ota;

    private final Earbuds.Link link = new Earbuds.Link() {
        @Override
        public void onNotify(UUID characteristic, byte[] value) {
        }

        @Override
        public void onDisconnected() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    earbud = null;
                    for (VoiceCloneManager2 callback : callbacks) {
                        callback.onConnection(device, VoiceCloneManager2.DISCONNECTED);
                    }
                }
            });
        }
    };

    public OTAManager(Context context) {
        this.context = context;
    }

    public void connectBluetoothDevice(final BluetoothDevice device) {
        this.device = device;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Earbud found = device == null ? null : Earbuds.find(device.getAddress());
                boolean linked = found != null && found.connect(link);
                if (linked) {
                    earbud = found;
                    deviceInfo = OtaEarbuds.info(found);
                }
                Log.i(TAG, "connect " + (device == null ? null : device.getAddress()) + " -> " + linked);
                for (VoiceCloneManager2 callback : callbacks) {
                    callback.onConnection(device, linked ? VoiceCloneManager2.CONNECTED : VoiceCloneManager2.DISCONNECTED);
                }
            }
        });
    }

    public void registerBluetoothCallback(VoiceCloneManager2 callback) {
        callbacks.add(callback);
    }

    public boolean isOTA() {
        return ota;
    }

    public SpeakerFormatter getDeviceInfo() {
        return deviceInfo;
    }

    public BluetoothOption getBluetoothOption() {
        return option;
    }

    /** The earbuds are not in the state that forces an update: the answer is error 0/0 with the info. */
    public void queryMandatoryUpdate(final VadConfigManager<SpeakerFormatter> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (earbud == null) {
                    callback.onError(new ApiError(ERR_NOT_CONNECTED, 0, "device not connected"));
                    return;
                }
                deviceInfo = OtaEarbuds.info(earbud);
                callback.onError(new ApiError(0, 0, "no mandatory update"));
            }
        });
    }

    public void startOTA(final TraceLogger callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (earbud == null) {
                    callback.onError(new ApiError(ERR_NOT_CONNECTED, 0, "device not connected"));
                    return;
                }
                final byte[] image;
                try {
                    image = Files.readAllBytes(new File(option.getFirmwareFilePath()).toPath());
                } catch (IOException | RuntimeException e) {
                    callback.onError(new ApiError(ERR_FILE, 0, "firmware file: " + e.getMessage()));
                    return;
                }
                ota = true;
                callback.onStartOTA();
                OtaEarbuds.begin(earbud);
                send(image, 0, callback);
            }
        });
    }

    private void send(final byte[] image, final int offset, final TraceLogger callback) {
        if (!ota) {
            return;
        }
        if (earbud == null) {
            ota = false;
            callback.onError(new ApiError(ERR_NOT_CONNECTED, 0, "device disconnected"));
            return;
        }
        if (offset < image.length) {
            int n = Math.min(BLOCK, image.length - offset);
            byte[] block = new byte[n];
            System.arraycopy(image, offset, block, 0, n);
            OtaEarbuds.block(earbud, block, n);
            callback.onProgress(0, (offset + n) * 100f / image.length);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    send(image, offset + n, callback);
                }
            });
            return;
        }
        Earbud target = earbud;
        earbud = null;
        target.disconnect();
        ota = false;
        if (OtaEarbuds.end(target, image.length)) {
            callback.onOtaSuccess();
        } else {
            callback.onError(new ApiError(ERR_DEVICE, 0, "the earbuds refused the firmware"));
        }
    }

    public void release() {
        ota = false;
        callbacks.clear();
        handler.removeCallbacksAndMessages(null);
        if (earbud != null) {
            earbud.disconnect();
            earbud = null;
        }
    }

    /** The update's settings: the firmware file, and whether to link again after a restart. */
    public static class BluetoothOption {
        private String firmwareFilePath;
        private boolean reconnect;

        public void setFirmwareFilePath(String path) {
            firmwareFilePath = path;
        }

        public String getFirmwareFilePath() {
            return firmwareFilePath;
        }

        public void prepareReconnect() {
            reconnect = true;
        }
    }
}
