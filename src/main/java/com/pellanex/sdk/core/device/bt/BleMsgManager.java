/*
 * Turns outgoing commands into header-prefixed packets and passes each one to
 * IBtMsgCallback.toSend on a dedicated looper thread. A payload shorter than msgMtu-6 bytes
 * becomes one packet in msgList, and MSG_CHECKSENDMSG drains that list one packet at a time
 * through MSG_SEND. A longer payload is cut into numbered frames in msgSplitList and sent in one
 * MSG_CHECKSLPITSENDMSG burst. Its frames are also recorded in msgListMap by msgId, so that
 * MSG_RESEND can resend the frames an ack flags or move on to the next page in msgSplitMap. Until
 * initSuccess sets btInitSuccess, only command types 79 and 96 get through; MSG_SENDINIT repeats
 * the auth command once a second until success or a retry limit. The text-sync methods build a
 * time-stamped record, split long text into textSplitNum-character chunks, and send each chunk as
 * command 75 through BleCommandSender.
 */
package com.pellanex.sdk.core.device.bt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import util.Logger;
import app.util.MsgHeaderBuilder;

import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.asr.BleCommandSender;
import com.pellanex.sdk.core.asr.IntAppendLogger;
import com.pellanex.sdk.core.asr.PrefixIntLogger;
import com.pellanex.sdk.core.device.bt.api.IBtMsgCallback;
import com.pellanex.sdk.core.device.bt.api.IOnBtInitStateListener;
import com.pellanex.sdk.core.device.bt.entity.BleFileDataAck;
import com.pellanex.sdk.core.device.bt.http.StripWidthTestManage;
import com.pellanex.sdk.core.keepalive.KeepAliveManager;
import com.pellanex.sdk.core.ntp.NtpTimeSync;

import logging.MessageLogger;
import logging.StarBurstSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single shared instance whose queues are touched by caller threads and by the looper thread. The
 * synchronized methods, nextSplitFrame, removeSentSplitFrames and the MSG_CHECKSENDMSG block all
 * lock this instance, so queue edits from the two sides do not interleave.
 */
public class BleMsgManager {

    private static final String TAG = "BleMsgManager";
    /**
     * Bundle key for the target device; the handler reads the same literal string back out of each
     * message's data.
     */
    public static final String KEY_BLUETOOTH_DEVICE = "BluetoothDeviceBean";

    private static BleMsgManager sInstance = null;

    /**
     * Command type used by the init handshake. closeAllTask resets it to 0x4f, which is 79 and so
     * passes the pre-init gate. MSG_SENDINIT chooses its payload by whether this equals 96.
     */
    public static int sBaseCmdAppDeviceAuth = 0x4f;
    private IBtMsgCallback mIBtMsgCallback;
    private IOnBtInitStateListener mInitStateListener;
    /**
     * Device named by the latest getDeviceInit or sendInit call; resolveInitCallbackDevice falls
     * back to it when a message carries no device. It is volatile because the looper thread reads
     * it.
     */
    private volatile BluetoothDeviceBean mLastInitTargetDevice;

    /**
     * Assigned on the looper thread inside MsgLooperThread.run. It is volatile so that the
     * constructor's wait loop and every caller thread see the assigned handler.
     */
    private volatile Handler mSendMsgHandle;

    /**
     * Single-packet messages waiting to go out, in order; MSG_CHECKSENDMSG removes them from the
     * head.
     */
    private ArrayList<byte[]> msgList = new ArrayList<byte[]>();

    /**
     * Counts MSG_SENDINIT attempts. From the initial -1, sends happen at pre-values -1 through 9,
     * which is 11 attempts before onFail. After a reset to 0, a later cycle makes 10 attempts.
     */
    private int sendInitNum = -1;
    /**
     * Flat queue of frames for the next burst. Split senders, dosendMsg and MSG_RESEND append to
     * it, and the sent prefix is trimmed after each burst.
     */
    private ArrayList<byte[]> msgSplitList = new ArrayList<byte[]>();
    /**
     * Index in msgSplitMap of the page currently being sent; MSG_RESEND advances it once a page is
     * acknowledged with no failures.
     */
    private int msgSendPage = 0;
    /**
     * Page index, from 0 upward, mapped to the frames fillData built for that page.
     */
    private HashMap<Integer, ArrayList<byte[]>> msgSplitMap = new HashMap<Integer, ArrayList<byte[]>>();
    /**
     * Page index mapped to the msgId that fillData assigned to that page, so MSG_RESEND can record
     * the next page under its own id.
     */
    private HashMap<Integer, Integer> splitIdMap = new HashMap<>();
    /**
     * Frames kept per msgId so that an ack naming that id can select individual frames to resend.
     */
    private HashMap<Integer, ArrayList<byte[]>> msgListMap = new HashMap<Integer, ArrayList<byte[]>>();  // key-msgId
    /**
     * True from the moment frames are queued until a burst finishes; while it is set, MSG_RESEND
     * discards resend requests instead of deferring them.
     */
    private boolean isSplitSend = false;

    /**
     * Packet size budget, 498 by default and capped at 515 by setMsgMtu. It sets both the
     * single-packet threshold (msgMtu-6) and the per-frame data length.
     */
    private int msgMtu = 498;

    /**
     * Sequence number put into each header. addMsgId produces 1..0xffff and then wraps to 0.
     */
    private int msgId = 0;
    private final int MSG_SEND = 101;
    private final int MSG_CHECKSENDMSG = 102;
    private final int MSG_CHECKSLPITSENDMSG= 105;
    private final int MSG_SENDSPLIT_TIMEOUT= 106;
    private final int MSG_SENDINIT= 107;
    private final int MSG_RESEND= 108;
    private final int INIT_TIMEOUT = 109;
    /**
     * Milliseconds the looper thread sleeps between frames of a burst; the value is read at each
     * sleep.
     */
    private int msgInterval = 6;
    private MsgLooperThread msgLooperThread;

    public static boolean FEATURE_IS_SYNC_TEXT = false;
    /**
     * Maximum characters per text-sync chunk: 48 until initTextSplitNum recomputes it from the
     * MTU.
     */
    private static int textSplitNum = 48;

    /**
     * Static, so the MTU-based chunk size is computed once per process; later setMsgMtu calls do
     * not change textSplitNum.
     */
    private static boolean isTextSplitNumInited = false;

    /**
     * Prepends one byte of subCmdType to msg and hands the result to the three-argument overload.
     * For example, subCmdType 2 with a 3-byte msg produces a 4-byte payload that starts with that
     * subcommand byte.
     */
    public void sendRequestMsgNoEncryption(BluetoothDeviceBean device,
                                           int cmdType,
                                           int subCmdType,
                                           byte[] msg) {
        // Before initSuccess, anything other than types 79 and 96 is dropped here without being
        // queued or reported.
        if (cmdType != 79
                && cmdType != 96
                && !btInitSuccess) {
            return;
        }

        Logger.logDebugTag(TAG, "sendRequestMsgNoEncryption--with datatype---cmdType-222--"
                + ByteTools.byteArrToHex(ByteTools.int2Bytes(cmdType, 1)) + "--msg--" + msg.length);

        // The combined payload is built by joining two hex strings and decoding them back into
        // bytes.
        StringBuffer msgtext = new StringBuffer().append(ByteTools.byteArrToHex(ByteTools.little_intToByte(subCmdType, 1)))
                .append(ByteTools.byteArrToHex(msg));

        sendRequestMsgNoEncryption(device, cmdType, ByteTools.hexToByteArr(msgtext.toString()));
    }

    /**
     * Synchronized so that msgId, msgList and msgSplitList change atomically with respect to other
     * senders and the locked handler code.
     */
    public synchronized void sendRequestMsgNoEncryption(BluetoothDeviceBean device,
                                                        int cmdType,
                                                        byte[] msg) {

        Logger.logDebugTag(TAG, "sendRequestMsgNoEncryption--btInitState--" + btInitSuccess);
        if (cmdType != 79
                && cmdType != 96
                && !btInitSuccess) {
            return;
        }

        byte[] msgHead;
        // Takes a new msgId; a single packet and every frame of a split message carry this same
        // id.
        addMsgId();
        IntAppendLogger.appendIntAndLog(new StringBuilder("sendRequestMsgNoEncryption--cmdType-222--")
                .append(ByteTools.byteArrToHex(ByteTools.int2Bytes(cmdType, 1))).append("--msg--"), msg.length, TAG);
        // With the default msgMtu of 498, payloads of up to 491 bytes go as one packet.
        if (msg.length < (msgMtu - 6)) {
            StringBuffer head = MsgHeaderBuilder.buildHeader(msgId, false, false);
            msgHead = ByteTools.hexToByteArr(head.toString());

            // Single packet layout: the header, then one cmdType byte, then the payload.
            byte[] sendmsg = ByteTools.addBytes(msgHead, ByteTools.little_intToByte(cmdType, 1));
            sendmsg = ByteTools.addBytes(sendmsg, msg);
            Logger.logDebugTag(TAG, "sendRequestMsgNoEncryption--无需分包--send--"
                    + (sendmsg.length > 100 ? sendmsg.length : ByteTools.byteArrToHex(sendmsg)));
            msgList.add(sendmsg);
            Logger.logDebugTag(TAG, "msgList---" + msgList.size() + "--mFileTransmissionState--");
            if (msgList.size() != 0) {
                // Removing any pending drain message before posting keeps at most one
                // MSG_CHECKSENDMSG queued; the handler reposts it itself while packets remain.
                mSendMsgHandle.removeMessages(MSG_CHECKSENDMSG);
                mSendMsgHandle.sendEmptyMessage(MSG_CHECKSENDMSG);
            }
            if (cmdType == 127 && msg[0] == 0) {
                byte flag = msg[1];
            }
        } else {
            IntAppendLogger.appendIntAndLog(new StringBuilder("--split send--"), msg.length, TAG);
            int msgCMDlen = 0;
            // Data bytes in the first frame, msgMtu-9 (489 by default). The first frame also holds
            // the cmdType byte, so later frames carry msgCMDlen+1 (490) data bytes.
            msgCMDlen = ((msgMtu) - 3) - 5 - 1;
            int len = msg.length - msgCMDlen;
            // Example: a 1000-byte msg gives len 511, so frameTotal is 511/490+1 = 2 and sendCount
            // is 21, which raises frameTotal to 3. The frames then hold 489, 490 and 21 bytes. A
            // 979-byte msg gives a remainder of 0 and exactly 2 frames.
            int frameTotal = len / (msgCMDlen + 1) + 1;
            int sendCount = len % (msgCMDlen + 1);
            if (sendCount != 0) {
                frameTotal += 1;
            }
            PrefixIntLogger.logPrefixedInt("frameTotal---", frameTotal, TAG);

            // Header built once with the split flag set. Each frame then appends one byte for the
            // last frame index (frameTotal-1) and one byte for its own index.
            StringBuffer newHead = MsgHeaderBuilder.buildHeader(msgId, false, true);
            byte[] headBytes = ByteTools.hexToByteArr(newHead.toString());
            ArrayList<byte[]> splitList = new ArrayList<byte[]>();
            int position = 0;
            for (int i = 0; i < frameTotal; i++) {

                byte[] subHead = headBytes;
                subHead = ByteTools.addBytes(subHead, ByteTools.int2Bytes(frameTotal - 1, 1));
                subHead = ByteTools.addBytes(subHead, ByteTools.int2Bytes(i, 1));

                byte[] callContent = new byte[msgCMDlen + 1];
                if (i == 0) {
                    // Only the first frame carries the cmdType byte, so it takes one data byte
                    // fewer and every full frame stays the same length.
                    callContent = new byte[msgCMDlen];  // 1帧第一次需要减1
                    subHead = ByteTools.addBytes(subHead, ByteTools.int2Bytes(cmdType, 1));
                }
                // When the data does not divide evenly, the last frame is sized to the leftover
                // bytes.
                if (sendCount != 0 && (i == (frameTotal - 1))) {
                    callContent = new byte[sendCount];
                }
                System.arraycopy(msg, position, callContent, 0, callContent.length);
                position += callContent.length;

                byte[] sendmsg = ByteTools.addBytes(subHead, callContent);
                Logger.logDebugTag(TAG, "splitMsgData----len-" + sendmsg.length);

                // Each frame goes both into splitList, which is kept for resends under msgId, and
                // into the shared send queue.
                splitList.add(sendmsg);
                msgSplitList.add(sendmsg);
            }
            msgListMap.put(msgId, splitList);  //记录该msgId的发送消息

            Logger.logDebugTag(TAG, "msgSplitList---" + msgSplitList.size() + "--mFileTransmissionState--");
            if (msgSplitList.size() == 0) {
                return;
            }
            // Raised before the burst is posted so that resend requests arriving in the meantime
            // are ignored.
            isSplitSend = true;
            mSendMsgHandle.removeMessages(MSG_CHECKSLPITSENDMSG);
            mSendMsgHandle.sendEmptyMessage(MSG_CHECKSLPITSENDMSG);
        }
    }

    /**
     * Starts the looper thread and blocks until run() has created the handler and called notifyAll
     * under the same lock. The loop re-checks after each wakeup. If the thread is interrupted, it
     * keeps the interrupt flag and returns, and mSendMsgHandle may still be null.
     */
    public BleMsgManager() {
        Logger.logDebugTag(TAG, "-----BleMsgManager---creat--" + msgLooperThread);
        if (msgLooperThread == null) {
            msgLooperThread = new MsgLooperThread();
            msgLooperThread.start();
        }
        synchronized (this) {
            while (mSendMsgHandle == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Queues the frames of page msgSendPage, records them under msgId_ for resends, and posts a
     * burst. msgSplitMap must contain msgSendPage, because addAll throws on the null that get
     * returns for a missing key.
     */
    private void dosendMsg(int msgId_){
        msgSplitList.addAll(msgSplitMap.get(msgSendPage));
        msgListMap.put(msgId_, msgSplitMap.get(msgSendPage));  // key-mssid

        if (msgSplitList.size() == 0) {
            return;
        }

        isSplitSend = true;

        Logger.logDebugTag(TAG, "fram-msgSplitList-222-" + msgSplitList.size());

        mSendMsgHandle.sendEmptyMessage(MSG_CHECKSLPITSENDMSG);

    }

    //数据转化封装
    private void fillData(byte[] msg, int cmdType, HashMap<Integer, ArrayList<byte[]>> msgSplitMap_) {

        // Splits msg into pages of deviceMemory bytes, puts the cmdType byte in front of each
        // page, and cuts each page into frames of msgMtu-8 data bytes. Example: 2500 bytes with
        // deviceMemory 1024 gives three pages of 1024, 1024 and 452. Page 0 becomes 1025 bytes,
        // which makes frames of 490, 490 and 45 bytes.
        Logger.logDebugTag(TAG, "--split send--" + msg.length);
        IntAppendLogger.appendIntAndLog(new StringBuilder("sendFileData----需要分包发送--"), msg.length, TAG);
        int msgCMDlen = 0;
        msgCMDlen = msgMtu-8;
        // The page size comes from the connected device's reported memory. A value of 0 makes the
        // division below throw ArithmeticException.
        int size_bt = BtMsgReceiverHandler.getInstance().getBleDeviceInfo().getDeviceMemory();
        int size = msg.length/size_bt+(msg.length % size_bt == 0?0:1);
        int msId = 0;
        ArrayList<byte[]> msgSendList = new ArrayList<byte[]>();
        Logger.logDebugTag(TAG, "start--frame-bytes--groupPage--"+size + "--maxSize--"+size_bt);
        for (int i = 0; i < size; i++){
            // Each page gets its own msgId, so after the loop the msgId field holds the last
            // page's id.
            msId = addMsgId();
            StringBuffer newHead = MsgHeaderBuilder.buildHeader(msId, false, true);
            byte[] cmds = new byte[size_bt];
            // The final page is shorter when the length is not a multiple of size_bt.
            if (msg.length % size_bt !=0 && i == size -1){
                cmds = new byte[msg.length - i*size_bt];
            }
            System.arraycopy(msg, i*size_bt, cmds, 0, cmds.length);

            // The cmdType byte goes at the start of every page, not only the first, so each page
            // is framed as a complete command.
            cmds  = ByteTools.addBytes(new byte[] {ByteTools.int2Bytes(cmdType, 1)[0]}, cmds);
            Logger.logDebugTag(TAG, "fram-bytes-pageall-" + cmds.length);

            //一页需拆分包
            ArrayList<byte[]> splitList = new ArrayList<byte[]>();
            // Frames per page, rounded up: a 1025-byte page at 490 bytes per frame needs 3 frames.
            int msgPage = cmds.length/msgCMDlen;
            if (cmds.length % msgCMDlen != 0) {
                msgPage += 1;
            }
            Logger.logDebugTag(TAG, "fram-key--"+i + "--frameTotal--" + msgPage);
            int position = 0;
            for (int j =0; j < msgPage; j++) {
                // The header is decoded again for each frame; after it come the last frame index
                // and this frame's index within the page.
                byte[] subHead = ByteTools.hexToByteArr(newHead.toString());
                //头部：
                subHead = ByteTools.addBytes(subHead, ByteTools.int2Bytes(msgPage-1, 1));
                subHead = ByteTools.addBytes(subHead, ByteTools.int2Bytes(j, 1)); //每页第几包

                byte[] callContent = new byte[msgCMDlen];
                if (cmds.length % msgCMDlen !=0 && j == (msgPage - 1)) {
                    callContent = new byte[cmds.length % msgCMDlen];
                }
                System.arraycopy(cmds, position, callContent, 0, callContent.length);
                position += callContent.length;
                byte[] sendmsg = ByteTools.addBytes(subHead, callContent);
                splitList.add(sendmsg);
            }
            // Pages are stored under keys 0..size-1, matching the msgSendPage values that
            // MSG_RESEND steps through.
            msgSplitMap_.put(i, splitList);
            splitIdMap.put(i, msId);
        }
    }

    /**
     * Builds the 9-byte text-sync prefix: 0, the low byte of number, 0, then the current
     * NTP-adjusted time as six one-byte fields (two-digit year, month, day, hour, minute, second).
     * Each field is parsed as a decimal string, so an hour of "14" becomes the byte 14.
     */
    private byte[] getHead(int number){
        byte[] bytes = new byte[3];
        bytes[0] = 0;
        bytes[1] = (byte) (number&0xFF);
        bytes[2] = 0;//cang 固定值
        String[] currentTimes = new SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(NtpTimeSync.getAdjustedTime()).split("-");
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (Integer.parseInt(currentTimes[0]) & 0xFF)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) ((Integer.parseInt(currentTimes[1])) & 0xFF)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (Integer.parseInt(currentTimes[2]) & 0xFF)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (Integer.parseInt(currentTimes[3]) & 0xFF)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (Integer.parseInt(currentTimes[4]) & 0xFF)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (Integer.parseInt(currentTimes[5]) & 0xFF)});

        return bytes;
    }

    /**
     * Double-checked lazy creation; the first call also waits for the looper thread to come up,
     * because the constructor blocks on it.
     */
    public static BleMsgManager getInstance() {
        if (sInstance == null) {
            synchronized (BleMsgManager.class) {
                if (sInstance == null) {
                    sInstance = new BleMsgManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取init或init成功初始目标设备。
     *
     * <p>优先使用回调传入的设备；若为 {@code null} 再回退到最近一次 init 目标；
     * 极端情况下仍兜底到 {@link ConnectedDeviceManager#getMasterDevice()}。
     */
    private BluetoothDeviceBean resolveInitCallbackDevice(BluetoothDeviceBean device) {
        if (device != null) {
            return device;
        }
        if (mLastInitTargetDevice != null) {
            return mLastInitTargetDevice;
        }
        return ConnectedDeviceManager.getInstance().getMasterDevice();
    }

    //发送应答消息，Type=ff--不加密发送
    private void sendAckrsp(BluetoothDeviceBean device, BleFileDataAck ack, int msgId_){
        // Builds a 16-character bit string, "11" followed by the ack sequence, so getAckSeq must
        // supply 14 characters or the substrings fail. The first eight characters become ackSeq[1]
        // and the last eight become ackSeq[0]. The payload is the ack's command-type byte followed
        // by those two bytes.
        Logger.logInfo(TAG, "sendAckrsp--");
        StringBuffer sendAckSeq = new StringBuffer().append("11").append(ack.getAckSeq());
        byte[] ackSeq =new byte[2];
        ackSeq[1]= ByteTools.bitToByte(sendAckSeq.substring(0, 8));
        ackSeq[0]= ByteTools.bitToByte(sendAckSeq.substring(8, 16));
        // Type 0xff takes the immediate path in sendAnswerMsgNoEncryption, so the ack bypasses
        // msgList and goes out before any queued packets.
        sendAnswerMsgNoEncryption(device, 0xff, msgId_, ByteTools.addBytes(ByteTools.little_intToByte(ack.getAckCmdType(), 1), ackSeq));
    }

    /**
     * Not synchronized itself; every caller shown is a synchronized method. Example: 0xffff
     * increments to 0x10000, which wraps to 0.
     */
    public int addMsgId() {
        msgId++;
        if (msgId > 0xffff) {
            msgId = 0;
        }
        return msgId;
    }


    /**
     * Reads one frame at a time under the lock, so other threads can append between frames. Frames
     * appended during a burst are sent in that same burst.
     */
    private synchronized byte[] nextSplitFrame(int index) {
        return index < msgSplitList.size() ? msgSplitList.get(index) : null;
    }

    /**
     * The min guards against the list having shrunk during the burst, for example when
     * closeAllTask clears it.
     */
    private synchronized void removeSentSplitFrames(int count) {
        msgSplitList.subList(0, Math.min(count, msgSplitList.size())).clear();
    }

    /**
     * Owns the looper on which every queued send, retry and resend is handled; the constructor
     * starts it.
     */
    public class MsgLooperThread extends Thread {

        private MsgLooperThread() {
        }

        @Override
        public void run() {
            // Creates this thread's message queue, so messages posted after the handler exists are
            // held until Looper.loop starts.
            Looper.prepare();
            // The no-argument Handler binds to the looper just prepared on this thread, so every
            // case below runs here, one message at a time. mSendMsgHandle is null until this line
            // runs; the constructor waits for it.
            mSendMsgHandle = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Message.getData never returns null, but only MSG_SENDINIT messages carry a
                    // device. For every other message device stays null and toSend receives null.
                    BluetoothDeviceBean device = null;
                    if (msg.getData() != null) {
                        device = (BluetoothDeviceBean) msg.getData().getSerializable("BluetoothDeviceBean");
                    }
                    switch (msg.what) {
                        case MSG_SEND: {
                            // Passes one queued packet to the transport. Without a callback, the
                            // packet has already been removed from msgList and is lost.
                            byte[] mMsg = (byte[]) msg.obj;
                            if (mMsg == null) {
                                break;
                            }
                            Logger.logDebugTag(TAG, "MSG_SEND---" + ByteTools.byteArrToHex(mMsg));
                            if (mIBtMsgCallback != null) {
                                mIBtMsgCallback.toSend(device, mMsg);
                            }
                            break;
                        }
                        case MSG_CHECKSENDMSG: {
                            // Locks the manager so the head removal cannot interleave with a
                            // synchronized sender adding to msgList.
                            synchronized (BleMsgManager.this) {
                                if (msgList.size() > 0) {
                                    // Each pass posts one MSG_SEND and then reposts itself.
                                    // Because the queue is FIFO, sends and checks alternate and
                                    // packets leave in insertion order.
                                    Message m = new Message();
                                    m.what = MSG_SEND;
                                    m.obj = msgList.get(0);

                                    mSendMsgHandle.sendMessage(m);

                                    msgList.remove(0);
                                }
                                Logger.logDebugTag(TAG, "MSG_CHECKSENDMSG---" + msgList.size());
                                if (msgList.size() > 0) {
                                    //返回重复进行
                                    mSendMsgHandle.removeMessages(MSG_CHECKSENDMSG);
                                    mSendMsgHandle.sendEmptyMessage(MSG_CHECKSENDMSG);
                                } else {
                                    mSendMsgHandle.removeMessages(MSG_CHECKSENDMSG);
                                }
                            }
                            break;
                        }
                        case MSG_CHECKSLPITSENDMSG: {
                            // Re-arms a 5-second MSG_SENDSPLIT_TIMEOUT on every burst; its case
                            // only logs.
                            mSendMsgHandle.removeMessages(MSG_SENDSPLIT_TIMEOUT);
                            mSendMsgHandle.sendEmptyMessageDelayed(MSG_SENDSPLIT_TIMEOUT, 5 * 1000);
                            Logger.logInfo(TAG, "msgInterval---" + msgInterval + "--size--" + msgSplitList.size());
                            int msgSendSize = -1;
                            if (msgSplitList.size() > 0) {
                                byte[] frame;
                                // msgSendSize is the index of the last frame sent, so
                                // msgSendSize+1 is both the next index and the count sent so far.
                                while ((frame = nextSplitFrame(msgSendSize + 1)) != null) {
                                    msgSendSize += 1;
                                    if (mIBtMsgCallback != null) {
                                        mIBtMsgCallback.toSend(device, frame);
                                    }
                                    // Paces frames msgInterval ms apart (6 by default). The looper
                                    // thread is blocked during each sleep, so no other message is
                                    // handled until the burst ends.
                                    if (msgSendSize < msgSplitList.size()) {
                                        try {
                                            Thread.sleep(msgInterval);
                                        } catch (InterruptedException e) {
                                            // An interrupt during the pause escapes as a
                                            // RuntimeException on the looper thread.
                                            throw new RuntimeException(e);
                                        }
                                    }
                                }
                                // Clears the flag so resend requests are accepted again, then
                                // drops exactly the frames this burst sent.
                                isSplitSend = false;
                                removeSentSplitFrames(msgSendSize + 1);
                                Logger.logDebugTag(TAG, "msgSendSize---" + (msgSendSize + 1));
                            }

                            break;
                        }
                        case MSG_SENDSPLIT_TIMEOUT: {
                            Logger.logDebugTag(TAG, "MSG_SENDSPLIT_TIMEOUT");
                            break;
                        }
                        // Sends the auth command with type sBaseCmdAppDeviceAuth and reschedules
                        // itself 1 second later. The synchronized call queues the packet through
                        // MSG_CHECKSENDMSG, and it passes the init gate when the type is 79 or 96.
                        case MSG_SENDINIT: {
                            Logger.logDebugTag(TAG, "---MSG_SENDINIT---" + btInitSuccess);
                            if (sendInitNum < 10) {
                                sendInitNum += 1;
                                if (sBaseCmdAppDeviceAuth == 96) {
                                    sendRequestMsgNoEncryption(device, sBaseCmdAppDeviceAuth, ByteTools.hexToByteArr("0100"));
                                } else {
                                    sendRequestMsgNoEncryption(device, sBaseCmdAppDeviceAuth, ByteTools.hexToByteArr("0000"));
                                }
                                mSendMsgHandle.removeMessages(MSG_SENDINIT);
                                mSendMsgHandle.sendEmptyMessageDelayed(MSG_SENDINIT, 1000);
                            } else {
                                // When retries run out, the listener gets onFail with the
                                // message's device, the last init target, or the master device, in
                                // that order. The counter is reset for the next cycle.
                                if (mInitStateListener != null) {
                                    mInitStateListener.onFail(resolveInitCallbackDevice(device));
                                }
                                Logger.logDebugTag(TAG, "---init fail---");
                                mSendMsgHandle.removeMessages(MSG_SENDINIT);
                                sendInitNum = 0;
                            }
                            break;
                        }
                        case MSG_RESEND: {
                            // A request that arrives while frames are queued is discarded; nothing
                            // retries it later.
                            if (isSplitSend) {//如果正在重发 则不重发
                                break;
                            }
                            int msgIds = msg.arg1;
                            BleFileDataAck ack = (BleFileDataAck) msg.obj;
                            // Each flag string covers eight frames, and a '0' marks a frame to
                            // resend at index 8*i+j. Example: flags "11011111" and "10" select
                            // frames 2 and 9.
                            ArrayList<String> failedMsgList = ack.getAckFlag();
                            if (!msgListMap.containsKey(msgIds)) {
                                PrefixIntLogger.logPrefixedInt("resendMsg----没有找到该msgId的数据记录-", msgIds,TAG);
                                break;
                            }

                            ArrayList<byte[]> resendMsgList = new ArrayList<>();
                            ArrayList<byte[]> orig =  msgListMap.get(msgIds);
                            Logger.logDebugTag(TAG, "resendMsg---resendMsgList---");
                            for (int i = 0; i < failedMsgList.size(); i++) {
                                char[] failedMsgCharArr = failedMsgList.get(i).toCharArray();
                                for (int j = 0; j < failedMsgCharArr.length; j++) {
                                    // Each character is parsed as a digit, so any non-digit throws
                                    // NumberFormatException on the looper thread.
                                    if (Integer.parseInt((failedMsgCharArr[j] + "")) == 0) {
                                        int index = (8 * i) + j;
                                        // Indexes past the recorded frames are ignored rather than
                                        // treated as errors.
                                        if (orig != null && index < orig.size()) {
                                            Log.d(TAG, "resendMsg---index---" + index);
                                            resendMsgList.add(orig.get(index));
                                        }
                                    }
                                }
                            }
                            Log.d(TAG, "resendMsg---resendMsgList---" + orig.size());

                            // Any failed frames are appended to the send queue, and the burst
                            // posted at the end of this case sends them.
                            if (resendMsgList.size() > 0) {
                                isSplitSend = true;
                                msgSplitList.addAll(resendMsgList);
                            } else {
                                // No failures means the page arrived: acknowledge it, pause 3 ms,
                                // and move on to the next page from fillData.
                                Logger.logDebugTag(TAG, "resendMsg---无需重发--" + msgSendPage);
                                sendAckrsp(device,ack,msgIds);
                                try {
                                    Thread.sleep(3);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                msgSendPage++;
                                if (msgSplitMap.containsKey(msgSendPage)) {
                                    Log.d(TAG, "resendMsg---无需重发--111");
                                    msgSplitList.addAll(msgSplitMap.get(msgSendPage));
                                    // The next page is recorded under its own id from splitIdMap,
                                    // so the ack for that page can find its frames.
                                    msgListMap.put(splitIdMap.get(msgSendPage), msgSplitMap.get(msgSendPage));  // key-mssid
                                    if (msgSplitList.size() == 0) {
                                        break;
                                    }
                                    isSplitSend = true;
                                } else {
                                    // After the last page, a running strip-width test can supply
                                    // another page map, which restarts sending from page 0.
                                    // Otherwise its next() is called.
                                    if (StripWidthTestManage.getInstance().isStripWidthTestStart) {
                                        HashMap<Integer, ArrayList<byte[]>> msgSplitNextMap = StripWidthTestManage.getInstance().getMsgSplitNextMap();
                                        Log.i(TAG, "resendMsg---无需重发--msgSplitNextMap--" + msgSplitNextMap.size());
                                        if (msgSplitNextMap.size() > 0) {
                                            msgSendPage = 0;
                                            msgSplitMap.clear();
                                            msgSplitMap.putAll(msgSplitNextMap);
                                            msgSplitNextMap.clear();
                                            dosendMsg(StripWidthTestManage.getInstance().getNextId());
                                            StripWidthTestManage.getInstance().readyNext();
                                        } else {
                                            StripWidthTestManage.getInstance().next();
                                        }
                                    }
                                    // Only the finished last page's msgId entry is dropped here;
                                    // entries for earlier pages stay until closeAllTask.
                                    msgListMap.remove(msgIds);
                                    break;
                                }
                            }
                            // Starts a burst for either the resend frames or the newly queued
                            // page.
                            mSendMsgHandle.removeMessages(MSG_CHECKSLPITSENDMSG);
                            mSendMsgHandle.sendEmptyMessage(MSG_CHECKSLPITSENDMSG);
                            break;
                        }
                        // Reports init failure with the same device fallback as MSG_SENDINIT.
                        case INIT_TIMEOUT: {
                            Logger.logDebugTag(TAG, "---INIT_TIMEOUT---");
                            if (mInitStateListener != null) {
                                mInitStateListener.onFail(resolveInitCallbackDevice(device));
                            }
                            break;
                        }
                    }
                }
            };
            // Wakes the constructor, which is waiting for mSendMsgHandle, and then starts
            // processing messages.
            synchronized (BleMsgManager.this) {
                BleMsgManager.this.notifyAll();
            }
            Looper.loop();
        }
    }

    /**
     * The constructor has already started the thread, so this mainly stores the callback. Until
     * one is set, sends remove packets from the queues without delivering them.
     */
    public void init(IBtMsgCallback callback) {
        Logger.logDebugTag(TAG, "-----BleMsgManager---init--" + msgLooperThread);
        if (msgLooperThread == null) {
            msgLooperThread = new MsgLooperThread();
            msgLooperThread.start();
        }
        mIBtMsgCallback = callback;
    }

    /**
     * Records the target and sends the first auth request right away, then schedules MSG_SENDINIT
     * 6 seconds later with the device in its bundle. The retries start only if initSuccess has not
     * removed that message by then.
     */
    public void getDeviceInit(BluetoothDeviceBean device) {
        mLastInitTargetDevice = device;
        BleMsgManager.getInstance().sendRequestMsgNoEncryption2(device, sBaseCmdAppDeviceAuth, ByteTools.hexToByteArr("F10000"));
        mSendMsgHandle.removeMessages(INIT_TIMEOUT);
        Message message = mSendMsgHandle.obtainMessage(MSG_SENDINIT);
        Bundle outData = new Bundle();  //传递自定义数据
        outData.putSerializable(KEY_BLUETOOTH_DEVICE, device);
        message.setData(outData);

        mSendMsgHandle.sendMessageDelayed(message, 6000);

    }

    /**
     * Only stores the listener that receives init onSuccess and onFail; it sends nothing.
     */
    public void sendDeviceInit(IOnBtInitStateListener initStateListener) {
        mInitStateListener = initStateListener;
    }

    /**
     * Cancels any pending timeout and retry, then posts MSG_SENDINIT at once. The first auth send
     * happens immediately, and further sends follow every second.
     */
    public void sendInit(BluetoothDeviceBean device) {
        mLastInitTargetDevice = device;
        mSendMsgHandle.removeMessages(INIT_TIMEOUT);
        mSendMsgHandle.removeMessages(MSG_SENDINIT);
        Message message = mSendMsgHandle.obtainMessage(MSG_SENDINIT);
        Bundle outData = new Bundle();  //传递自定义数据
        outData.putSerializable(KEY_BLUETOOTH_DEVICE, device);
        message.setData(outData);
        mSendMsgHandle.sendMessage(message);
    }

    /**
     * Same init gate and single-packet path as sendRequestMsgNoEncryption. Larger payloads are
     * split into memory-sized pages by fillData and sent one page per ack instead of in a single
     * burst.
     */
    public synchronized void sendRequestMsgNoEncryption2(BluetoothDeviceBean device, int cmdType, byte[] msg) {
        if (cmdType != 79
                && cmdType != 96
                && !btInitSuccess) {
            return;
        }
        msgId++;
        if (msgId > 0xffff) {
            msgId = 0;
        }
        IntAppendLogger.appendIntAndLog(new StringBuilder("sendRequestMsgNoEncryption--cmdType-222--")
                .append(ByteTools.byteArrToHex(ByteTools.int2Bytes(cmdType, 1))).append("--msg--"), msg.length, TAG);
        if (msg.length < (msgMtu - 6)) {
            StringBuffer head = MsgHeaderBuilder.buildHeader(msgId, false, false);
            byte[] sendmsg = ByteTools.addBytes(ByteTools.hexToByteArr(head.toString()), ByteTools.little_intToByte(cmdType, 1));
            sendmsg = ByteTools.addBytes(sendmsg, msg);
            Logger.logDebugTag(TAG, "sendRequestMsgNoEncryption--无需分包--send--"
                    + (sendmsg.length > 100 ? sendmsg.length : ByteTools.byteArrToHex(sendmsg)));
            msgList.add(sendmsg);
            Logger.logDebugTag(TAG, "msgList---" + msgList.size() + "--mFileTransmissionState--");
            if (msgList.size() != 0) {
                mSendMsgHandle.removeMessages(MSG_CHECKSENDMSG);
                mSendMsgHandle.sendEmptyMessage(MSG_CHECKSENDMSG);
            }
        } else {
            //按页拆分后从第一页开始发送
            msgSplitMap.clear();
            splitIdMap.clear();
            msgSendPage = 0;
            fillData(msg, cmdType, msgSplitMap);
            // Uses page 0's id when fillData recorded one, otherwise the current msgId.
            dosendMsg(splitIdMap.containsKey(msgSendPage) ? splitIdMap.get(msgSendPage) : msgId);
        }
    }

    /**
     * Public init gate: set by initSuccess, cleared by closeAllTask, and read by every send
     * method.
     */
    public boolean btInitSuccess = false;

    /**
     * The listener is notified before btInitSuccess is set. A send made from onSuccess with a type
     * other than 79 or 96 is therefore still dropped by the gate.
     */
    public void initSuccess(BluetoothDeviceBean device) {
        if (mInitStateListener != null) {
            mInitStateListener.onSuccess(resolveInitCallbackDevice(device));
        }
        Logger.logDebugTag(TAG, "---init success---");
        btInitSuccess = true;
        mSendMsgHandle.removeMessages(MSG_SENDINIT);
        sendInitNum = 0;
        // Keep-alive starts only after a successful init, using the SDK's context.
        KeepAliveManager.getInstance().startKeepAlive(StarBurstSdk.getInstance().getContext());
    }

    /**
     * Re-triggers draining when packets are still waiting in msgList.
     */
    public void continueSendMsg() {
        Logger.logDebugTag(TAG, "continueSendMsg----");
        if (msgList.size() > 0) {
            mSendMsgHandle.removeMessages(MSG_CHECKSENDMSG);
            mSendMsgHandle.sendEmptyMessage(MSG_CHECKSENDMSG);
        }
    }

    /**
     * Returns the manager to its pre-init state: the gate is closed, the retry count is 0, the
     * auth type is 0x4f, msgId is 0 and the send queues are empty. msgSplitMap, splitIdMap and
     * msgSendPage are not touched here; sendRequestMsgNoEncryption2 clears them before its next
     * paged send.
     */
    public synchronized void closeAllTask() {
        btInitSuccess = false;
        sendInitNum = 0;
        sBaseCmdAppDeviceAuth = 0x4f;

        msgId = 0;
        //清空
        msgList.clear();
        msgListMap.clear();
        // Clearing the queue under the lock ends a running burst early, because nextSplitFrame
        // then returns null.
        msgSplitList.clear();
        isSplitSend = false;
        if (mSendMsgHandle == null) {
            return;
        }
        mSendMsgHandle.removeMessages(MSG_SEND);
        mSendMsgHandle.removeMessages(MSG_CHECKSLPITSENDMSG);
        mSendMsgHandle.removeMessages(MSG_CHECKSENDMSG);
        // Drops every pending message, including any scheduled MSG_SENDINIT retry.
        mSendMsgHandle.removeCallbacksAndMessages(null);

    }

    public void setMsgInterval(int interval) {
        msgInterval = interval;
    }

    /**
     * failedMsgList is only logged. The handler reads the flags from ack.getAckFlag() and finds
     * the frames by the msgId passed in arg1.
     */
    public void resendMsg(int msgId_, ArrayList<String> failedMsgList, BleFileDataAck ack) {
        Logger.logDebugTag(TAG, "resendMsg----" + failedMsgList.toString() + "--isSplitSend--" + isSplitSend + "--msgId--" + msgId_);
        Message msg = new Message();
        msg.obj = ack;
        msg.arg1 = msgId_;
        msg.what = MSG_RESEND;
        mSendMsgHandle.sendMessage(msg);
    }

    /**
     * 发送应答消息
     */
    public synchronized void sendAnswerMsgNoEncryption(BluetoothDeviceBean device, int cmdType, int callMsgId, byte[] msg) {
        // Replies reuse the caller's msgId instead of taking a new one. A cmdType of 0xffffffff
        // (-1) leaves out the command-type byte.
        if (cmdType != 79
                && cmdType != 96
                && !btInitSuccess) {
            return;
        }
        IntAppendLogger.appendIntAndLog(new StringBuilder("sendAnswerMsgNoEncryption--cmdType-222--")
                .append(ByteTools.byteArrToHex(ByteTools.int2Bytes(cmdType, 1))).append("--msg--"), msg.length, TAG);
        int msgCMDlen;
        if (msg.length < (msgMtu - 6)) {
            byte[] msgHead = ByteTools.hexToByteArr(MsgHeaderBuilder.buildHeader(callMsgId, false, false).toString());

            if (cmdType != 0xffffffff)
                msgHead = ByteTools.addBytes(msgHead, ByteTools.little_intToByte(cmdType, 1));

            byte[] sendmsg = ByteTools.addBytes(msgHead, msg);
            // Acks of type 0xff go straight to the callback on the calling thread and skip the
            // queue.
            if (cmdType == 0xff) {
                Logger.logDebugTag(TAG, "ack--send--" + ByteTools.byteArrToHex(sendmsg));
                if (mIBtMsgCallback != null) {
                    mIBtMsgCallback.toSend(device, sendmsg);
                }
                return;
            }
            Logger.logDebugTag(TAG, "sendAnswerMsgNoEncryption--无需分包--send--" + (sendmsg.length > 100 ? sendmsg.length : ByteTools.byteArrToHex(sendmsg)));
            msgList.add(sendmsg);
            Logger.logDebugTag(TAG, "msgList---" + msgList.size());
            if (msgList.size() == 0) {
                return;
            }
            mSendMsgHandle.removeMessages(MSG_CHECKSENDMSG);
            mSendMsgHandle.sendEmptyMessage(MSG_CHECKSENDMSG);
        } else {
            // Same frame sizing as sendRequestMsgNoEncryption: msgMtu-9 data bytes in the first
            // frame and one more in each later full frame.
            msgCMDlen = (msgMtu) - 3;
            msgCMDlen -= 5;
            msgCMDlen -= 1;
            int len = msg.length - msgCMDlen;
            int frameTotal = len / (msgCMDlen + 1) + 1;
            int sendCount = len % (msgCMDlen + 1);
            if (sendCount != 0) {
                frameTotal += 1;
            }
            Logger.logDebugTag(TAG, "frameTotal---" + frameTotal);

            // Frames are recorded under callMsgId, replacing any earlier frames stored under that
            // id.
            StringBuffer newHead = MsgHeaderBuilder.buildHeader(callMsgId, false, true);
            byte[] headBytes = ByteTools.hexToByteArr(newHead.toString());

            ArrayList<byte[]> splitList = new ArrayList<byte[]>();
            int position = 0;
            for (int i = 0; i < frameTotal; i++) {

                byte[] subHead = headBytes;
                subHead = ByteTools.addBytes(subHead, ByteTools.int2Bytes(frameTotal - 1, 1));
                subHead = ByteTools.addBytes(subHead, ByteTools.int2Bytes(i, 1));
                byte[] callContent = new byte[msgCMDlen + 1];
                if (i == 0) {
                    callContent = new byte[msgCMDlen];  // 1帧第一次需要减1
                    // Without the type byte, the first frame is one byte shorter than the others.
                    if (cmdType != 0xffffffff)
                        subHead = ByteTools.addBytes(subHead, ByteTools.int2Bytes(cmdType, 1));
                }
                if (sendCount != 0 && (i == (frameTotal - 1))) {
                    callContent = new byte[sendCount];
                }
                System.arraycopy(msg, position, callContent, 0, callContent.length);
                position += callContent.length;

                byte[] sendmsg = ByteTools.addBytes(subHead, callContent);
                Logger.logDebugTag(TAG, "splitMsgData----" + sendmsg.length);

                splitList.add(sendmsg);
                msgSplitList.add(sendmsg);
            }
            msgListMap.put(callMsgId, splitList);  //记录该msgId的发送消息
            Logger.logDebugTag(TAG, "msgSplitList---" + msgSplitList.size() + "--mFileTransmissionState--");
            if (msgSplitList.size() == 0) {
                return;
            }
            isSplitSend = true;
            mSendMsgHandle.removeMessages(MSG_CHECKSLPITSENDMSG);
            mSendMsgHandle.sendEmptyMessage(MSG_CHECKSLPITSENDMSG);
        }
    }

    /**
     * Values above 515 are capped; no lower bound is applied. At 515, payloads under 509 bytes go
     * as one packet, and the first split frame carries 506 data bytes.
     */
    public void setMsgMtu(int mtu) {
        PrefixIntLogger.logPrefixedInt("BleMsgManager setMsgMtu---", mtu,TAG);
        if (mtu > 515) {
            mtu = 515;
        }
        msgMtu = mtu;
    }

    /**
     * Runs once per process. At the default MTU of 498, textSplitNum becomes (498-24)/3 = 158.
     * UTF-8 uses at most 3 bytes per char, so a full chunk encodes to at most 474 bytes.
     */
    public synchronized void initTextSplitNum() {
        if (!isTextSplitNumInited){
            isTextSplitNumInited = true;
            textSplitNum = (getMsgMtu() - 24) / 3;
            IntAppendLogger.appendIntAndLog(new StringBuilder("initTextSplitNum Mtu is ").append(getMsgMtu()).append("textSplitNum is "), textSplitNum,TAG);
        }
    }

    /**
     * Logs on every call, including each call made from initTextSplitNum.
     */
    public int getMsgMtu() {
        IntAppendLogger.appendIntAndLog(new StringBuilder("BleMsgManager getMsgMtu---"), msgMtu,TAG);
        return msgMtu;
    }


    //=============同步状态==================
    public synchronized void synchronizedMsgToDevice1(boolean isGroup, String text, boolean isBold, int groupMessageTotal, int groupMessageIndex, int idTemp) {
        // Empty or null text is skipped unless isBold is set, and null is then treated as "". Text
        // longer than one chunk is split. Example: 400 chars at 158 gives 3 chunks of 158, 158 and
        // 84. Each chunk is sent with its own index i and total split instead of the caller's
        // groupMessageIndex and idTemp.
        initTextSplitNum();
        if (!StarBurstSdk.getInstance().isTextSyncEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(text) && !isBold) {
            return;
        }
        text = text == null ? "" : text;
        if (text.length() < textSplitNum) {
            synchronizedMsgToDevice1_2(isGroup, text, isBold, groupMessageTotal, groupMessageIndex, idTemp);
        } else {
            //分包发送
            int split = text.length() / textSplitNum;

            if ((text.length() % textSplitNum) != 0) {
                split += 1;
            }

            for (int i = 0; i < split; i++) {
                String textTemp;

                if ((text.length() % textSplitNum) !=0 && i == split - 1) {
                    textTemp = text.substring(textSplitNum*i, textSplitNum*i + (text.length() % textSplitNum));
                } else
                    textTemp = text.substring(textSplitNum*i, textSplitNum*(i+1));
                MessageLogger.logConcatenated("synchronizedMsgToDevice1--", textTemp, TAG);
                synchronizedMsgToDevice1_2(isGroup, textTemp, isBold, groupMessageTotal, i, split);
            }
        }
    }

    public synchronized void synchronizedMsgToDevice1_2(boolean isGroup, String text, boolean isBold, int groupMessageTotal, int groupMessageIndex, int idTemp) {
        Logger.logDebugTag(TAG, "enableCang--" + StarBurstSdk.getInstance().isTextSyncEnabled() + "--" + text);
        // Rechecked because this method is public and can be called without going through the
        // splitting method.
        if (!StarBurstSdk.getInstance().isTextSyncEnabled()) {
            return;
        }

        // Record after the 9-byte prefix: a one-byte flag that is 1 when isGroup is false, two
        // bytes groupMessageTotal, the bold flag, the chunk index and chunk total, two zero bytes,
        // a two-byte length, then the text bytes.
        byte[] bytes = getHead(1);
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (!isGroup ? 1 : 0)});
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(groupMessageTotal, 2));
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (isBold ? 1 : 0)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (groupMessageIndex & 0xFF)});//组内消息第几条
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (idTemp & 0xFF)});// 组内消息总数
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(0, 2));

        // text.getBytes uses the platform charset; its byte count, not the char count, is written
        // as the two-byte length.
        byte[] bytes1 = text.getBytes();
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(bytes1.length, 2));
        bytes = ByteTools.concatAll(bytes, bytes1);


        // Sent as command 75 through this manager, so the same init gate and packet path apply.
        BleCommandSender.sendCommand(BleMsgManager.this, 75, bytes);

    }

    /**
     * Type-2 record: after the prefix come type, a two-byte cmd, isEnd, current and total, a
     * two-byte dangerStatus, a two-byte length, then the text.
     */
    private synchronized void synchronizedMsgToDevice2_2(int type, int dangerStatus, int cmd, boolean isEnd, int current, int total, String text) {
        Logger.logDebugTag(TAG, "enableCang--" + StarBurstSdk.getInstance().isTextSyncEnabled() + "--" + text);
        if (!StarBurstSdk.getInstance().isTextSyncEnabled()) {
            return;
        }
        byte[] bytes = getHead(2);
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (type & 0xFF)});
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(cmd, 2));
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (isEnd ? 1 : 0)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (current & 0xFF)});

        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (total & 0xFF)});
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(dangerStatus, 2));

        byte[] bytes1 = text.getBytes();
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(bytes1.length, 2));
        bytes = ByteTools.concatAll(bytes, bytes1);
        BleCommandSender.sendCommand(BleMsgManager.this, 75, bytes);
    }

    public synchronized void synchronizedMsgToDevice2(int type, int dangerStatus, int cmdL1, boolean isEnd, int current, int total, String text) {
        // Empty text is still sent when isEnd is set, so the end marker reaches the device. Split
        // chunks use i and split for current and total instead of the caller's values.
        initTextSplitNum();
        if (!StarBurstSdk.getInstance().isTextSyncEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(text) && !isEnd) {
            return;
        }
        text = text == null ? "" : text;
        if (text.length() < textSplitNum) {
            synchronizedMsgToDevice2_2(type, dangerStatus, cmdL1, isEnd, current, total, text);
        } else {
            //分包发送
            int split = text.length() / textSplitNum;
            if ((text.length() % textSplitNum) != 0) {
                split += 1;
            }
            for (int i = 0; i < split; i++) {
                String textTemp;
                if ((text.length() % textSplitNum) !=0 && i == split - 1) {
                    textTemp = text.substring(textSplitNum*i, textSplitNum*i + (text.length() % textSplitNum));
                } else
                    textTemp = text.substring(textSplitNum*i, textSplitNum*(i+1));
                MessageLogger.logConcatenated("synchronizedMsgToDevice2--", textTemp, TAG);
                synchronizedMsgToDevice2_2(type, dangerStatus, cmdL1, isEnd, i, split, textTemp);
            }
        }
    }

    public synchronized void synchronizedMsgToDevice3(String text, int inputType, boolean trending, int deviceVoiceBid, int typeL1, int idRi) {
        // Unlike the methods above, null text is not handled and throws on length(). Text of
        // exactly textSplitNum chars is sent whole. Chunks use i and split in place of typeL1 and
        // idRi.
        initTextSplitNum();
        if (!StarBurstSdk.getInstance().isTextSyncEnabled()) {
            return;
        }
        if (text.length() <= textSplitNum){
            synchronizedMsgToDevice3_2(text, inputType, trending, deviceVoiceBid, typeL1, idRi);
            Logger.logDebugTag(TAG, "synchronizedMsgToDevice3--" + text);
        } else {
            int split = text.length() / textSplitNum;

            if ((text.length() % textSplitNum) != 0){
                split += 1;
            }

            for (int i = 0; i < split; i++){
                String textTemp;

                if ((text.length() % textSplitNum) !=0 && i == split - 1){
                    textTemp = text.substring(textSplitNum*i, textSplitNum*i + (text.length() % textSplitNum));
                } else
                    textTemp = text.substring(textSplitNum*i, textSplitNum*(i+1));
                MessageLogger.logConcatenated("synchronizedMsgToDevice3--",textTemp, TAG);
                synchronizedMsgToDevice3_2(textTemp, inputType,trending,deviceVoiceBid, i, split);
            }
        }
    }

    /**
     * Parameters arrive under different names: inputType becomes cmd, trending becomes isE2e, and
     * deviceVoiceBid becomes cmdTemp.
     */
    public synchronized void synchronizedMsgToDevice3_2(String text, int cmd, boolean isE2e, int cmdTemp, int cmdL1, int cmdL2) {
        Logger.logDebugTag(TAG, "enableCang--" + StarBurstSdk.getInstance().isTextSyncEnabled() + "--" + text);
        if (!StarBurstSdk.getInstance().isTextSyncEnabled()) {
            return;
        }

        // Type-3 record: after the prefix come a zero byte, a two-byte cmdTemp, the isE2e flag,
        // the chunk index and total, a two-byte cmd, a two-byte length, then the text.
        byte[] bytes = getHead(3);
        bytes = ByteTools.concatAll(bytes, new byte[]{0x00});
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(cmdTemp, 2));
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (isE2e ? 1 : 0)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (cmdL1 & 0xFF)});//组内消息第几条
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (cmdL2 & 0xFF)});//组内消息总数
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(cmd, 2));
        byte[] bytes1 = text.getBytes();
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(bytes1.length, 2));
        bytes = ByteTools.concatAll(bytes, bytes1);
        BleCommandSender.sendCommand(BleMsgManager.this, 75, bytes);
    }

    public synchronized void synchronizedMsgToDevice0(String text, int cmd, boolean isEnd, int resolve, int cmdL1, int cmdL2) {
        // Same splitting rule as synchronizedMsgToDevice3: null text throws, text of exactly one
        // chunk length is sent whole, and chunks carry i and split as cmdL1 and cmdL2.
        initTextSplitNum();
        if (!StarBurstSdk.getInstance().isTextSyncEnabled()) {
            return;
        }
        if (text.length() <= textSplitNum){
            synchronizedMsgToDevice0_2(text, cmd, isEnd, resolve, cmdL1, cmdL2);
        } else {
            int split = text.length() / textSplitNum;
            if ((text.length() % textSplitNum) != 0){
                split += 1;
            }
            for (int i = 0; i < split; i++){
                String textTemp;
                if ((text.length() % textSplitNum) !=0 && i == split - 1){
                    textTemp = text.substring(textSplitNum*i, textSplitNum*i + (text.length() % textSplitNum));
                } else
                    textTemp = text.substring(textSplitNum*i, textSplitNum*(i+1));
                MessageLogger.logConcatenated("synchronizedMsgToDevice0--",textTemp, TAG);
                synchronizedMsgToDevice0_2(textTemp, cmd, isEnd, resolve, i, split);
            }
        }
    }

    public synchronized void synchronizedMsgToDevice0_2(String text, int cmd, boolean isEnd, int resolve, int cmdL1, int cmdL2) {
        Logger.logDebugTag(TAG, "enableCang--" + StarBurstSdk.getInstance().isTextSyncEnabled() + "--" + text);
        if (!StarBurstSdk.getInstance().isTextSyncEnabled()) {
            return;
        }

        // Type-0 record: after the prefix come a zero byte, a two-byte resolve, the isEnd flag,
        // the chunk index and total, a two-byte cmd, a two-byte length, then the text.
        byte[] bytes = getHead(0);
        bytes = ByteTools.concatAll(bytes, new byte[]{0x00});
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(resolve, 2));
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (isEnd ? 1 : 0)});
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (cmdL1 & 0xFF)});//组内消息第几条
        bytes = ByteTools.concatAll(bytes, new byte[]{(byte) (cmdL2 & 0xFF)});//组内消息总数
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(cmd, 2));
        byte[] bytes1 = text.getBytes();
        bytes = ByteTools.concatAll(bytes, ByteTools.little_intToByte(bytes1.length, 2));
        bytes = ByteTools.concatAll(bytes, bytes1);
        BleCommandSender.sendCommand(BleMsgManager.this, 75, bytes);
    }

}
