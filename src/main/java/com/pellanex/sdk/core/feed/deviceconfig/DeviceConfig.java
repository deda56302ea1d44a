/*
 * Holds the device settings that configuration frames fill in, grouped into text, recording,
 * playback, wallpaper and AI image sections, each starting from the defaults in its field
 * initializers. Frame handlers in FieldProcessorRegistry write the public fields directly, and
 * toFormattedString renders the current state for the debug log. The three enums turn the numeric
 * codes read from a frame into constants and fall back to a default for any code they do not know.
 */
package com.pellanex.sdk.core.feed.deviceconfig;

import util.Logger;

public class DeviceConfig {
    /* ================== 文本配置 ================== */
    public static class TextConfig {
        /**
         * Text encoding defaults to UTF8; the three counts start at 0 until a frame sets them.
         */
        public TextEncoding encoding = TextEncoding.UTF8;
        public int newsCount;
        public int jokesCount;
        public int isTextSyncLowLatency;
    }

    /* ================== 音频配置 ================== */
    public static class RecordConfig {
        /**
         * Recording defaults are PCM, 16000 Hz, one channel, with frame sizes 320 and 40.
         */
        public AudioEncoding encoding = AudioEncoding.PCM;
        public int sampleRate = 16000;  // 默认16k
        public int channels = 1;        // 默认单声道
        public int pcmFrameSize = 320;
        public int opusFrameSize = 40;
    }

    /**
     * Same layout as RecordConfig plus an A2DP flag that defaults to 1.
     */
    public static class PlayConfig {
        public AudioEncoding encoding = AudioEncoding.PCM;
        public int sampleRate = 16000;
        public int channels = 1;
        public int pcmFrameSize = 320;
        public int opusFrameSize = 40;
        public int isSupportA2dp = 1;
    }

    /* ================== 图像配置 ================== */
    public static class ImageConfig {
        /**
         * Shared by wallpaper and aiImage, so both start as JPEG with no preview, a store count of
         * 0, 320x240 originals and 80x60 previews.
         */
        public ImageEncoding encoding = ImageEncoding.JPEG;
        public boolean needPreview;
        public int maxStoreCount;
        // 原始尺寸默认320x240
        public int originalWidth = 320;
        public int originalHeight = 240;
        // 预览尺寸默认80x60
        public int previewWidth = 80;
        public int previewHeight = 60;
    }

    /* ================== 实例化配置 ================== */
    public TextConfig text = new TextConfig();
    public RecordConfig audioRecord = new RecordConfig();
    public PlayConfig audioPlay = new PlayConfig();
    public ImageConfig wallpaper = new ImageConfig();
    public ImageConfig aiImage = new ImageConfig();

    private static final String TAG = "lishunDeviceConfig";
    /**
     * Writes the full report as one debug log entry; the parse path calls it after applying each
     * frame.
     */
    public void printConfig() {
        Logger.logDebugTag(TAG, toFormattedString());
    }

    /**
     * Reads every field at call time, so the text reflects whatever the last parse left in place;
     * the A2DP line is listed in the playback section.
     */
    public String toFormattedString() {
        return "=== 设备配置 ===\n" +
            "[文本配置]\n" +
            String.format("编码格式: %s\n", text.encoding) +
            String.format("新闻数量: %d\n", text.newsCount) +
            String.format("笑话数量: %d\n", text.jokesCount) +
            String.format("是否低延迟文本同步: %d\n\n", text.isTextSyncLowLatency) +

            "[录音配置]\n" +
            String.format("编码格式: %s\n", audioRecord.encoding) +
            String.format("采样率: %d Hz\n", audioRecord.sampleRate) +
            String.format("声道数: %d\n", audioRecord.channels) +
            String.format("PCM帧大小: %d\n", audioRecord.pcmFrameSize) +
            String.format("Opus帧大小: %d\n\n", audioRecord.opusFrameSize) +

            "[音频播放配置]\n" +
            String.format("编码格式: %s\n", audioPlay.encoding) +
            String.format("采样率: %d Hz\n", audioPlay.sampleRate) +
            String.format("声道数: %d\n", audioPlay.channels) +
            String.format("PCM帧大小: %d\n", audioPlay.pcmFrameSize) +
            String.format("Opus帧大小: %d\n\n", audioPlay.opusFrameSize) +
                String.format("是否支持A2DP: %d\n\n", audioPlay.isSupportA2dp) +

            "[壁纸配置]\n" +
            String.format("编码类型: %s\n", wallpaper.encoding) +
            String.format("需要预览: %b\n", wallpaper.needPreview) +
            String.format("最大存储数量: %d\n", wallpaper.maxStoreCount) +
            String.format("原始尺寸: %dx%d px\n", wallpaper.originalWidth, wallpaper.originalHeight) +
            String.format("预览尺寸: %dx%d px\n\n", wallpaper.previewWidth, wallpaper.previewHeight) +

            "[AI图片配置]\n" +
            String.format("编码类型: %s\n", aiImage.encoding) +
            String.format("需要预览: %b\n", aiImage.needPreview) +
            String.format("最大生成数量: %d\n", aiImage.maxStoreCount) +
            String.format("原始尺寸: %dx%d px\n", aiImage.originalWidth, aiImage.originalHeight) +
            String.format("预览尺寸: %dx%d px\n", aiImage.previewWidth, aiImage.previewHeight);
    }

    /* ================== 枚举定义 ================== */
    public enum TextEncoding {
        UTF8(0), GBK(1);
        private final int value;
        TextEncoding(int v) { value = v; }
        /**
         * Linear scan over the constants; any code other than 0 or 1 yields UTF8.
         */
        public static TextEncoding fromValue(int v) {
            for (TextEncoding e : values()) {
                if (e.value == v) return e;
            }
            return UTF8;
        }
    }

    public enum AudioEncoding {
        PCM(0), OPUS(1);
        private final int value;
        AudioEncoding(int v) { value = v; }
        /**
         * Codes other than 0 and 1 map to PCM.
         */
        public static AudioEncoding fromValue(int v) {
            for (AudioEncoding e : values()) {
                if (e.value == v) return e;
            }
            return PCM;
        }
    }

    public enum ImageEncoding {
        JPEG(0), PNG(1), RGB565(2);
        private final int value;
        ImageEncoding(int v) { value = v; }
        /**
         * Codes 0, 1 and 2 map to JPEG, PNG and RGB565; anything else, such as 5, gives JPEG.
         */
        public static ImageEncoding fromValue(int v) {
            for (ImageEncoding e : values()) {
                if (e.value == v) return e;
            }
            return JPEG;
        }
    }
}
