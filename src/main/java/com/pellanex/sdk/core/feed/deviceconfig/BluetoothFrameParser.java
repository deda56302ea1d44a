/*
 * Splits a configuration frame into its items without interpreting them: one byte of data type,
 * one byte of item count, then that many items, each a type byte, a length byte and that many
 * value bytes.
 */
package com.pellanex.sdk.core.feed.deviceconfig;

import util.Logger;

import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.asr.IntAppendLogger;
import com.pellanex.sdk.core.asr.PrefixIntLogger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class BluetoothFrameParser {

    private static final String TAG = "lishunBluetoothFrameParser";

    public BluetoothFrame parse(byte[] data) throws IOException {
        DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));
        BluetoothFrame frame = new BluetoothFrame();

        // Read Data Type
        frame.dataType = dataStream.readUnsignedByte();
        Logger.logDebugTag(TAG, "Data Type: 0x" + Integer.toHexString(frame.dataType));

        // Read Config Count
        frame.configCount = dataStream.readUnsignedByte();
        IntAppendLogger.appendIntAndLog(
            new StringBuilder("Config Count: "),
            frame.configCount,
            TAG
        );

        // Read Config Items
        for (int i = 0; i < frame.configCount; i++) {
            // Read Config Item Type
            int itemType = dataStream.readUnsignedByte();
            Logger.logDebugTag(TAG, "Config Item Type: 0x" + Integer.toHexString(itemType));

            // Read Config Item Length
            int itemLength = dataStream.readUnsignedByte();
            PrefixIntLogger.logPrefixedInt("Config Item Length: ", itemLength, TAG);

            // Read Config Item Value
            byte[] itemValue = new byte[itemLength];
            // readFully throws EOFException when the frame ends before the declared length, so the
            // whole parse fails instead of returning a short item.
            dataStream.readFully(itemValue);
            Logger.logDebugTag(TAG, "Processing -> " + ByteTools.byteArrToHex(itemValue));
            frame.configItems.add(
                new BluetoothFrame.ConfigItem(
                    itemType,
                    itemLength,
                    itemValue
                )
            );
        }

        // Bytes after the last counted item are ignored, and dataType is only recorded, not
        // checked.
        return frame;
    }
}
