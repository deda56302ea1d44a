/*
 * Turns a raw configuration frame into settings on one shared DeviceConfig. parseDevConfig has
 * BluetoothFrameParser split the bytes into type-length-value items. Each item then passes through
 * parseSingleConfig, parseField and processField, where the handler FieldProcessorRegistry holds
 * for its type writes into mConfig. Because the manager is a lazily created singleton, every parse
 * updates the same object, and fields absent from a frame keep their earlier values.
 */
package com.pellanex.sdk.core.feed.deviceconfig;

import util.Logger;

import com.pellanex.sdk.core.asr.PrefixIntLogger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class BluetoothConfigManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile BluetoothConfigManager instance;
    private final DeviceConfig mConfig = new DeviceConfig();
    private static final String TAG = "lishunBluetoothConfigParser";

    private BluetoothConfigManager() {}

    public static BluetoothConfigManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothConfigManager.class) {
                if (instance == null) {
                    instance = new BluetoothConfigManager();
                }
            }
        }
        return instance;
    }

    private void parseField(int type, int len, byte[] value) throws IOException {
        // Create a new input stream for the field data
        DataInputStream fieldStream = new DataInputStream(new ByteArrayInputStream(value));
        Logger.logDebugTag(TAG, "size = " + fieldStream.available());
        // Validate if enough data is available
        if (fieldStream.available() < len) {
            throw new IOException("Incomplete data for type: 0x" + Integer.toHexString(type));
        }

        // Process the field with the configuration object
        processField(type, len, fieldStream);
    }

    private void parseSingleConfig(int type, int len, byte[] value) {
        // Exceptions are logged and dropped, so a short item leaves its field unchanged and later
        // items still apply.
        try
            {parseField(type, len, value);} catch (Exception e) {
            Logger.logDebugTag(TAG, "解析配置类型 0x" + Integer.toHexString(type) + " 失败" + e);
        }
    }

    private void processField(int type, int len, DataInputStream stream) throws IOException {
        FieldProcessorRegistry.FieldProcessor processor = FieldProcessorRegistry.getProcessor(type);
        PrefixIntLogger.logPrefixedInt("processField" ,type, TAG);
        if (processor != null) {
            processor.process(mConfig, stream, len);
        } else {
            // Skip unknown field types
            stream.skipBytes(len);
        }
    }

    public DeviceConfig getConfig() {
        return mConfig;
    }

    public void parseDevConfig(byte[] data) throws IOException {
        // The whole frame is read before any item is applied, so a truncated frame throws here and
        // leaves mConfig untouched.
        BluetoothFrame frame = new BluetoothFrameParser().parse(data);
        Logger.logDebugTag(TAG, "解析配置项数量: " + frame.configCount);

        for (BluetoothFrame.ConfigItem item : frame.getConfigItems()) {
            parseSingleConfig(item.type, item.length, item.value);
        }

        mConfig.printConfig();
    }
}
