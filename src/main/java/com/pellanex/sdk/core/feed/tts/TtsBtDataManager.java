/*
 * Frames PCM chunks with a running sequence number under one lock, so numbering follows the order
 * of calls across threads.
 */
package com.pellanex.sdk.core.feed.tts;

import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.asr.BleCommandSender;
import com.pellanex.sdk.core.device.bt.BleMsgManager;

/**
 * 耳机不支持 A2DP 时，语音会话的 TTS PCM 经 BLE 发给耳机：
 * 命令 74，负载 [0x0B, 序号(2 字节小端), 是否最后一块, PCM...]；resetAll 后序号从 0 重新计数。
 */
public class TtsBtDataManager {
    public static final int CMD_VOICE_CHAT = 74;
    public static final byte SUB_TTS_PCM = 0x0B;

    private static final TtsBtDataManager INSTANCE = new TtsBtDataManager();

    private int sequence;

    public static TtsBtDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void enqueuePcmData(byte[] pcm, boolean last) {
        // A null chunk is dropped without using up a sequence number.
        if (pcm == null) {
            return;
        }
        // Example: a third chunk that is not last starts 0B 02 00 00. A last chunk with sequence 5
        // starts 0B 05 00 01, and numbering then restarts at 0.
        byte[] head = ByteTools.concatAll(new byte[]{SUB_TTS_PCM}, ByteTools.little_intToByte(sequence++, 2),
                new byte[]{(byte) (last ? 1 : 0)});
        BleCommandSender.sendCommand(BleMsgManager.getInstance(), CMD_VOICE_CHAT, ByteTools.concatAll(head, pcm));
        if (last) {
            sequence = 0;
        }
    }

    public synchronized void resetAll() {
        sequence = 0;
    }
}
