/*
 * Maps each one-byte item type to a handler that decodes that item's value and stores it in a
 * DeviceConfig. The static block fills a SparseArray once when the class loads, and
 * BluetoothConfigManager looks a type up with getProcessor, passing a stream over just that item's
 * bytes. Handlers read a single byte or a little-endian two-byte value and ignore the length
 * argument, so extra bytes in an item are left unread.
 */
package com.pellanex.sdk.core.feed.deviceconfig;

import android.util.SparseArray;

import com.pellanex.sdk.core.feed.deviceconfig.DeviceConfig.AudioEncoding;
import com.pellanex.sdk.core.feed.deviceconfig.DeviceConfig.ImageEncoding;
import com.pellanex.sdk.core.feed.deviceconfig.DeviceConfig.TextEncoding;

import java.io.DataInputStream;
import java.io.IOException;

class FieldProcessorRegistry {

    /**
     * Keys follow the sections of DeviceConfig by high nibble: 0x0_ text, 0x1_ recording, 0x2_
     * playback, 0x3_ wallpaper, 0x4_ AI image.
     */
    private static final SparseArray<FieldProcessor> PROCESSORS = new SparseArray<>();

    static {
        // 文本配置
        register(0x00, (c, s, l) -> c.text.encoding = TextEncoding.fromValue(readByte(s)));
        register(0x01, (c, s, l) -> c.text.newsCount = readUnsignedShortLE(s));
        register(0x02, (c, s, l) -> c.text.jokesCount = readUnsignedShortLE(s));
        register(0x03, (c, s, l) -> c.text.isTextSyncLowLatency = readUnsignedShortLE(s));

        // 录音配置
        register(0x10, (c, s, l) -> c.audioRecord.encoding = AudioEncoding.fromValue(readByte(s)));
        register(0x11, (c, s, l) ->  {
            c.audioRecord.sampleRate = readUnsignedShortLE(s);
            // Rates below 8000 are replaced by the 16000 default; the playback rate under 0x21 has
            // no such floor.
            if (c.audioRecord.sampleRate < 8000) {
                c.audioRecord.sampleRate = 16000;
            }
        });
        register(0x12, (c, s, l) -> {
            int ch = readByte(s);
            // Only 1 or 2 channels are kept; 0 or 3 fall back to mono.
            c.audioRecord.channels = (ch == 1 || ch == 2) ? ch : 1;
        });
        register(0x13, (c, s, l) -> c.audioRecord.pcmFrameSize = readUnsignedShortLE(s));
        register(0x14, (c, s, l) -> c.audioRecord.opusFrameSize = readUnsignedShortLE(s));

        // 音频播放配置
        register(0x20, (c, s, l) -> c.audioPlay.encoding = AudioEncoding.fromValue(readByte(s)));
        register(0x21, (c, s, l) -> c.audioPlay.sampleRate = readUnsignedShortLE(s));
        register(0x22, (c, s, l) -> {
            int ch = readByte(s);
            c.audioPlay.channels = (ch == 1 || ch == 2) ? ch : 1;
        });
        register(0x23, (c, s, l) -> c.audioPlay.pcmFrameSize = readUnsignedShortLE(s));
        register(0x24, (c, s, l) -> c.audioPlay.opusFrameSize = readUnsignedShortLE(s));
        register(0x25, (c, s, l) ->  {
            // Unlike the preview flags, this flag takes two bytes, and any value other than 0 or 1
            // becomes 1.
            int isA2dp = readUnsignedShortLE(s);
            c.audioPlay.isSupportA2dp = (isA2dp == 1 || isA2dp == 0) ? isA2dp : 1;
        });

        // 壁纸配置
        register(0x30, (c, s, l) -> c.wallpaper.encoding = ImageEncoding.fromValue(readByte(s)));
        register(0x31, (c, s, l) -> c.wallpaper.needPreview = readByte(s) != 0);
        register(0x32, (c, s, l) -> c.wallpaper.maxStoreCount = readUnsignedShortLE(s));
        register(0x33, (c, s, l) -> c.wallpaper.originalWidth = readUnsignedShortLE(s));
        register(0x34, (c, s, l) -> c.wallpaper.originalHeight = readUnsignedShortLE(s));
        register(0x35, (c, s, l) -> c.wallpaper.previewWidth = readUnsignedShortLE(s));
        register(0x36, (c, s, l) -> c.wallpaper.previewHeight = readUnsignedShortLE(s));

        // AI图片配置
        register(0x40, (c, s, l) -> c.aiImage.encoding = ImageEncoding.fromValue(readByte(s)));
        register(0x41, (c, s, l) -> c.aiImage.needPreview = readByte(s) != 0);
        register(0x42, (c, s, l) -> c.aiImage.maxStoreCount = readUnsignedShortLE(s));
        register(0x43, (c, s, l) -> c.aiImage.originalWidth = readUnsignedShortLE(s));
        register(0x44, (c, s, l) -> c.aiImage.originalHeight = readUnsignedShortLE(s));
        register(0x45, (c, s, l) -> c.aiImage.previewWidth = readUnsignedShortLE(s));
        register(0x46, (c, s, l) -> c.aiImage.previewHeight = readUnsignedShortLE(s));
    }

    public FieldProcessorRegistry() {}

    // ----------------- 私有方法 -----------------
    private static void register(int type, FieldProcessor processor) {
        // A later put with the same type would replace the earlier handler.
        PROCESSORS.put(type, processor);
    }



    private static final String TAG = "lishunFieldProcessorRegistry";


    // ----------------- 核心接口 -----------------
    public interface FieldProcessor {
        void process(DeviceConfig config, DataInputStream input, int length) throws IOException;
    }

    public static FieldProcessor getProcessor(int type) {
        // Returns null for unregistered types, which the caller skips.
        return PROCESSORS.get(type);
    }

    // ----------------- 工具方法 -----------------
    private static int readByte(DataInputStream s) throws IOException {
        // Masking with 0xFF turns the signed byte into 0 to 255.
        return s.readByte() & 0xFF;
    }

    private static int readUnsignedShortLE(DataInputStream s) throws IOException {
        int low = s.readByte() & 0xFF;
        int high = s.readByte() & 0xFF;
        // Little-endian: bytes 80 3E give low 0x80 and high 0x3E, so 0x3E80 = 16000; the range is
        // 0 to 65535, and a missing byte throws EOFException before anything is stored.
        return (high << 8) | low;
    }

}
