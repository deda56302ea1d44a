package com.pellanex.sdk.core.feed.bt;

import com.pellanex.sdk.common.utils.ByteTools;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Feed 在 BLE 命令 0x4B 上的子命令（负载第 1 字节），多字节整数小端，字符串前带 1 字节长度（UTF-8）。
 * 耳机 → App：
 * 0x10 设备配置（BluetoothFrameParser 的帧，子命令即其 dataType）；
 * 0x20 文件更新请求 [文件类型][序号（AIGC 图片）][uuid]；
 * 0x23 文件头应答 [文件类型][状态]；0x25 分包应答 [包序号 4][状态]；0x26 文件传输完成 [文件类型][状态]；
 * 0x30 内容朗读请求（BLE 传音频）、0x32 内容朗读请求（A2DP 播放）[文件类型][标签id][内容id][分段序号 4]；
 * 0x35 停止 A2DP 朗读。
 * App → 耳机：
 * 0x21 文件更新失败 [文件类型][原因]；0x22 文件头、0x24 分包（FeedManager 组包）；
 * 0x31 朗读音频分段 [文件类型][分段序号 4][分段总数 4][PCM]；
 * 0x33 A2DP 开始播放 [文件类型][标签id][内容id]；0x34 A2DP 播放结束 [文件类型][状态 0 正常 1 失败]。
 */
public class FeedBleDataUtils {
    public static final int CMD_FEED = 0x4B;

    public static final int DEV_CONFIG = 0x10;
    public static final int FILE_UPDATE_REQ = 0x20;
    public static final int FILE_UPDATE_RSP = 0x21;
    public static final int DOWN_START_RSP = 0x23;
    public static final int DOWN_PACKET_RSP = 0x25;
    public static final int DOWN_DONE_RSP = 0x26;
    public static final int CONTENT_TTS_REQ = 0x30;
    public static final int CONTENT_TTS_DATA = 0x31;
    public static final int CONTENT_TTS_A2DP_REQ = 0x32;
    public static final int CONTENT_TTS_A2DP_START_RSP = 0x33;
    public static final int CONTENT_TTS_A2DP_STOP_REQ = 0x34;
    public static final int CONTENT_TTS_A2DP_STOP = 0x35;

    public static byte[] buildFileUpdateRspPacket(byte fileType, byte failureReason) {
        return new byte[]{FILE_UPDATE_RSP, fileType, failureReason};
    }

    static byte[] string(String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        return ByteTools.addBytes(new byte[]{(byte) bytes.length}, bytes);
    }

    /**
     * 0x30 / 0x32 请求的内容：[子命令][文件类型][标签id][内容id][分段序号 4]
     */
    public static class ParsedContentTtsHeader {
        public int fileType;
        public String tagId;
        public String contentId;
        public int splitIndex;

        public static ParsedContentTtsHeader parse(byte[] data) {
            ParsedContentTtsHeader header = new ParsedContentTtsHeader();
            header.fileType = data[1] & 0xFF;
            int pos = 2;
            int len = data[pos] & 0xFF;
            header.tagId = new String(data, pos + 1, len, StandardCharsets.UTF_8);
            pos += 1 + len;
            len = data[pos] & 0xFF;
            header.contentId = new String(data, pos + 1, len, StandardCharsets.UTF_8);
            pos += 1 + len;
            header.splitIndex = ByteTools.little_bytesToInt(Arrays.copyOfRange(data, pos, pos + 4));
            return header;
        }
    }
}
