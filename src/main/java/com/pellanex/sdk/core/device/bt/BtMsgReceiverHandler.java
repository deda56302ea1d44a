/*
 * Reassembles and dispatches messages arriving from the headset. onReceive parses the frame
 * header, joins split frames by msgId and acknowledges them once complete, then separates the
 * command byte from the payload and routes the message. Acknowledgements go to BleMsgManager for
 * resends, commands 72 and 74 go to the ASR and voice-chat managers, and Feed commands go to
 * onFeed. onFeed also drives file downloads, sending one packet to the headset per packet
 * response. All receive work runs under the instance lock, which guards the split-frame map and
 * the packet list.
 */
package com.pellanex.sdk.core.device.bt;

import util.Logger;

import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.asr.AsrBtDataManager;
import com.pellanex.sdk.core.asr.BleCommandSender;
import com.pellanex.sdk.core.device.bt.entity.BleData;
import com.pellanex.sdk.core.device.bt.entity.BleFileDataAck;
import com.pellanex.sdk.core.device.bt.entity.BlePayload;
import com.pellanex.sdk.core.feed.FeedManager;
import com.pellanex.sdk.core.feed.bt.FeedBleDataUtils;
import com.pellanex.sdk.core.feed.deviceconfig.BluetoothConfigManager;
import com.pellanex.sdk.core.voicechat.VoiceChatBtDataManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 耳机消息的接收端：App 把耳机的通知数据原样交给 onReceive（握手应答 79/96 由 App 处理）。帧头见
 * BleData.Header.parse（与 app.util.MsgHeaderBuilder 一致），分包帧按 msgId 拼回整条消息后应答。整条消息为
 * [命令字][负载]，握手成功后按命令字分发：
 * 0xFF 耳机对分包消息的应答 [原命令字][2 字节小端：高 2 位 "11" 收齐 / "10" 缺包，低 14 位为 msgId]
 * [每字节 8 包的接收位图，bit j 为第 8i+j 包]，交 BleMsgManager 补发或发下一页；
 * 72 录音与耳机文件、74 语音对话、0x4B Feed 与设备配置（子命令见 FeedBleDataUtils）。
 */
public class BtMsgReceiverHandler {
    private static final String TAG = "BtMsgReceiverHandler";
    private static final BtMsgReceiverHandler INSTANCE = new BtMsgReceiverHandler();

    private final BleDeviceInfo bleDeviceInfo = new BleDeviceInfo();
    /**
     * 未收齐的分包消息，key 为 msgId
     */
    private final HashMap<Integer, byte[][]> splitFrames = new HashMap<>();
    /**
     * 正在发送的 Feed 文件分包，耳机每应答一包再发下一包
     */
    private List<byte[]> filePackets;

    public static BtMsgReceiverHandler getInstance() {
        return INSTANCE;
    }

    public BleDeviceInfo getBleDeviceInfo() {
        return bleDeviceInfo;
    }

    public synchronized void onReceive(BluetoothDeviceBean device, byte[] frame) {
        // Frames whose header cannot be parsed are dropped.
        BleData.Header header = BleData.Header.parse(frame);
        if (header == null) {
            return;
        }
        byte[] message = Arrays.copyOfRange(frame, header.getLength(), frame.length);
        if (header.isSplit()) {
            // Returns null until every part of this msgId has arrived.
            message = joinSplit(device, header, message);
        }
        if (message == null || message.length == 0) {
            return;
        }
        // The command byte is read unsigned, so 0xFF compares as 255.
        int cmd = message[0] & 0xFF;
        byte[] payload = Arrays.copyOfRange(message, 1, message.length);
        Logger.logDebugTag(TAG, "onReceive--cmd--" + cmd + "--msgId--" + header.getMsgId() + "--len--" + payload.length);
        // Nothing is dispatched before the handshake succeeds, and a message holding only a
        // command byte is ignored.
        if (!BleMsgManager.getInstance().btInitSuccess || payload.length == 0) {
            return;
        }
        if (cmd == 0xff) {
            onAck(header.getMsgId(), payload);
            return;
        }
        // The first payload byte is the sub-command. The whole payload, including that byte, is
        // passed on.
        BleData bleData = new BleData(header.getMsgId(), new BlePayload(payload[0] & 0xFF, payload));
        if (cmd == 72) {
            AsrBtDataManager.getInstance().handMsg(bleData);
        } else if (cmd == 74) {
            VoiceChatBtDataManager.getInstance().handMsg(bleData);
        } else if (cmd == FeedBleDataUtils.CMD_FEED) {
            onFeed(payload);
        }
    }

    private byte[] joinSplit(BluetoothDeviceBean device, BleData.Header header, byte[] part) {
        byte[][] parts = splitFrames.get(header.getMsgId());
        // A different part count for the same msgId starts a new, empty set of parts and discards
        // the earlier ones.
        if (parts == null || parts.length != header.getLastIndex() + 1) {
            parts = new byte[header.getLastIndex() + 1][];
            splitFrames.put(header.getMsgId(), parts);
        }
        // An index past the last part is ignored.
        if (header.getIndex() < parts.length) {
            parts[header.getIndex()] = part;
        }
        byte[] message = new byte[0];
        // Parts are joined in index order. Any gap returns null and keeps the stored parts for
        // later frames.
        for (byte[] p : parts) {
            if (p == null) {
                return null;
            }
            message = ByteTools.addBytes(message, p);
        }
        splitFrames.remove(header.getMsgId());
        // 收齐：应答 "11" + msgId 与全收位图
        byte[] bitmap = new byte[(parts.length + 7) / 8];
        // Every bit is set because all parts are present: 10 parts give the bytes 0xFF and 0x03.
        for (int i = 0; i < parts.length; i++) {
            bitmap[i / 8] |= (byte) (1 << (i % 8));
        }
        // The top bits 11 mark the message complete and the low 14 bits hold the msgId: msgId 5
        // gives 0xC005, sent little-endian as 05 C0. The reply's first byte is the command byte of
        // the reassembled message.
        int seq = 0xC000 | (header.getMsgId() & 0x3FFF);
        BleMsgManager.getInstance().sendAnswerMsgNoEncryption(device, 0xff, header.getMsgId(),
                ByteTools.concatAll(new byte[]{message[0]}, ByteTools.little_intToByte(seq, 2), bitmap));
        return message;
    }

    private void onAck(int msgId, byte[] payload) {
        if (payload.length < 3) {
            return;
        }
        // Example: bytes 05 C0 give seq 0xC005.
        int seq = (payload[1] & 0xFF) | (payload[2] & 0xFF) << 8;
        // Zero-padded to 16 binary digits. substring(2) below drops the two status bits, so 0xC005
        // becomes 00000000000101.
        String seqBits = String.format("%16s", Integer.toBinaryString(seq)).replace(' ', '0');
        ArrayList<String> flags = new ArrayList<>();
        for (int i = 3; i < payload.length; i++) {
            StringBuilder bits = new StringBuilder();
            // Bits are written lowest first, so character j of entry i stands for packet 8i+j.
            // Byte 0x05 becomes 10100000.
            for (int j = 0; j < 8; j++) {
                bits.append((payload[i] >> j) & 1);
            }
            flags.add(bits.toString());
        }
        BleMsgManager.getInstance().resendMsg(msgId, flags, new BleFileDataAck(payload[0] & 0xFF, seqBits.substring(2), flags));
    }

    private void onFeed(byte[] payload) {
        FeedManager feedManager = FeedManager.getInstance();
        // Short payloads read fileType and status as 0.
        int fileType = payload.length > 1 ? payload[1] & 0xFF : 0;
        int status = payload.length > 2 ? payload[2] & 0xFF : 0;
        switch (payload[0] & 0xFF) {
            case FeedBleDataUtils.DEV_CONFIG:
                try {
                    BluetoothConfigManager.getInstance().parseDevConfig(payload);
                } catch (Exception e) {
                    Logger.logDebugTag(TAG, "device config parse failed: " + e.getMessage());
                }
                break;
            case FeedBleDataUtils.FILE_UPDATE_REQ: {
                int uuidLength = payload.length > 3 ? payload[3] & 0xFF : 0;
                // The uuid length byte is capped at the number of bytes actually present after
                // offset 4.
                String uuid = new String(payload, 4, Math.min(uuidLength, payload.length - 4), StandardCharsets.UTF_8);
                feedManager.handleFileUpdateReq(fileType, uuid, payload[2] & 0xFF);
                break;
            }
            case FeedBleDataUtils.DOWN_START_RSP: {
                String path = feedManager.handleDownStartRsp(fileType, status);
                // Only status 0 starts the transfer: packets are built from the returned path and
                // the first one is sent.
                if (status == 0) {
                    try {
                        filePackets = feedManager.buildFilePackets(new File(path));
                        sendFilePacket(0);
                    } catch (Exception e) {
                        Logger.logDebugTag(TAG, "build packets failed: " + e.getMessage());
                    }
                }
                break;
            }
            case FeedBleDataUtils.DOWN_PACKET_RSP: {
                // Bytes 1 to 4 hold the little-endian packet index, and byte 5 is 0 when that
                // packet was accepted.
                int index = ByteTools.little_bytesToInt(Arrays.copyOfRange(payload, 1, 5));
                // Example: index 3 with byte 5 equal to 0 sends packet 4, while any other byte 5
                // resends packet 3.
                sendFilePacket(payload[5] == 0 ? index + 1 : index);
                break;
            }
            case FeedBleDataUtils.DOWN_DONE_RSP:
                // The packet list is dropped, so late packet responses send nothing.
                filePackets = null;
                feedManager.handleDownDoneRsp(fileType, status);
                break;
            case FeedBleDataUtils.CONTENT_TTS_REQ:
                feedManager.handleContentTtsReq(FeedBleDataUtils.ParsedContentTtsHeader.parse(payload));
                break;
            case FeedBleDataUtils.CONTENT_TTS_A2DP_REQ:
                feedManager.handleContentTtsA2dpReq(FeedBleDataUtils.ParsedContentTtsHeader.parse(payload));
                break;
            case FeedBleDataUtils.CONTENT_TTS_A2DP_STOP:
                feedManager.handleContentTtsA2dpStopReq();
                break;
            default:
                break;
        }
    }

    private void sendFilePacket(int index) {
        // An index past the end sends nothing, which ends the transfer once the last packet is
        // acknowledged.
        if (filePackets != null && index < filePackets.size()) {
            BleCommandSender.send(BleMsgManager.getInstance(), FeedBleDataUtils.CMD_FEED, filePackets.get(index));
        }
    }

    /**
     * 耳机的设备信息；分页发送时每页的大小取 deviceMemory
     */
    public static class BleDeviceInfo {
        // 耳机未上报时按 4096 字节一页
        private final int deviceMemory = 4096;

        /**
         * Always returns 4096, since nothing in this class updates the value.
         */
        public int getDeviceMemory() {
            return deviceMemory;
        }
    }
}
