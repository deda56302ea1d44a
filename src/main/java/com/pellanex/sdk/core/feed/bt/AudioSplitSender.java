/*
 * Serves PCM segments of a content item's read-aloud audio to the headset on request.
 * requestAudioData looks up the url and reuses the single cache file if it holds the same content
 * id; otherwise it downloads over that fixed path before slicing. The instance sendSplit records
 * which id the file holds and cuts one segment, and the static sendSplit frames and sends it. A
 * missing url, a download error or a read error is each answered with a total of zero.
 */
package com.pellanex.sdk.core.feed.bt;

import util.Logger;

import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.asr.BleCommandSender;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.feed.FeedManager;
import com.pellanex.sdk.core.feed.utils.OkHttpDownloader;

import logging.StarBurstSdk;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * 耳机不走 A2DP 时，内容朗读音频（PCM）下载到 feedcache/tmp_pcm.pcm 后按耳机请求的分段序号经 BLE 发送；
 * 分段大小与文件分包相同（MTU 减 25 字节，4 字节对齐）。同一内容的后续分段直接读已下载的文件。
 */
public class AudioSplitSender {
    private static final String TAG = "AudioSplitSender";
    private static final AudioSplitSender INSTANCE = new AudioSplitSender();

    /**
     * Content id whose audio the cache file currently holds; it is guarded by this object's lock.
     */
    private String downloadedId;

    public static AudioSplitSender getInstance() {
        return INSTANCE;
    }

    public void requestAudioData(final byte fileType, String tagId, final String id, final int idx) {
        String url = FeedManager.getInstance().getAudioUrl(fileType, id);
        if (url == null) {
            Logger.logDebugTag(TAG, "no audio url for " + id);
            // With no url, the headset still gets a reply for the requested index, with total 0
            // and no data.
            sendSplit(fileType, idx, 0, new byte[0]);
            return;
        }
        // Absolute path of the cache file. It is one fixed file, so a new content id overwrites
        // the previous audio.
        String path = FeedManager.getFeedPathByType(FeedManager.FILE_TYPE_INT_FEED_LOCAL_PCM, true, 0);
        synchronized (this) {
            // Checked under the lock so that a concurrent sendSplit cannot change downloadedId
            // between this test and the read.
            if (id.equals(downloadedId) && new File(path).isFile()) {
                sendSplit(fileType, id, idx, new File(path));
                return;
            }
        }
        // The same file as a relative path; the downloader resolves it against the SDK data
        // directory because the root passed in is null.
        String relativePath = FeedManager.getFeedPathByType(FeedManager.FILE_TYPE_INT_FEED_LOCAL_PCM, false, 0);
        OkHttpDownloader.getInstance(StarBurstSdk.getInstance().getContext(), null).downloadUrgent(url, relativePath, new OkHttpDownloader.DownloadListener() {
            @Override
            public void onStart(String url, File file) {
            }

            @Override
            public void onProgress(String url, long bytesRead, long totalBytes) {
            }

            @Override
            public void onSuccess(String url, File file) {
                // Runs on the downloader's thread.
                sendSplit(fileType, id, idx, file);
            }

            @Override
            public void onFailure(String url, File file, Throwable exception) {
                Logger.logDebugTag(TAG, "download failed: " + exception.getMessage());
                sendSplit(fileType, idx, 0, new byte[0]);
            }

            @Override
            public void onCancel(String url, File file) {
            }
        });
    }

    private synchronized void sendSplit(byte fileType, String id, int idx, File file) {
        // Recorded before reading, so it names this file even if the read below fails.
        downloadedId = id;
        try {
            byte[] pcm = Files.readAllBytes(file.toPath());
            // Example: an MTU of 247 gives 222, which is trimmed to 220 for 4-byte alignment. 1000
            // bytes of PCM then make a total of (1000+219)/220 = 5, and idx 4 sends bytes 880 to
            // 999, which is 120 bytes.
            int size = BleMsgManager.getInstance().getMsgMtu() - 25;
            size -= size % 4;
            int total = (pcm.length + size - 1) / size;
            // An index past the end is clamped to the file length, so it sends an empty segment
            // together with the real total.
            int from = Math.min(idx * size, pcm.length);
            sendSplit(fileType, idx, total, Arrays.copyOfRange(pcm, from, Math.min(from + size, pcm.length)));
        } catch (Exception e) {
            Logger.logDebugTag(TAG, "read pcm failed: " + e.getMessage());
            sendSplit(fileType, idx, 0, new byte[0]);
        }
    }

    /**
     * 分段总数 0 表示没有可发送的音频
     */
    private static void sendSplit(byte fileType, int idx, int total, byte[] pcm) {
        // Example: file type ft with idx 2 and total 5 gives 31 ft 02 00 00 00 05 00 00 00,
        // followed by the PCM slice.
        byte[] head = ByteTools.concatAll(new byte[]{FeedBleDataUtils.CONTENT_TTS_DATA, fileType},
                ByteTools.little_intToByte(idx, 4), ByteTools.little_intToByte(total, 4));
        BleCommandSender.send(BleMsgManager.getInstance(), FeedBleDataUtils.CMD_FEED, ByteTools.addBytes(head, pcm));
    }

    /**
     * Confirms an A2DP start by sending the tag id and content id, each as a length-prefixed UTF-8
     * string.
     */
    public static void sendA2dpStartRsp(byte fileType, String tagId, String contentId) {
        BleCommandSender.send(BleMsgManager.getInstance(), FeedBleDataUtils.CMD_FEED, ByteTools.concatAll(
                new byte[]{FeedBleDataUtils.CONTENT_TTS_A2DP_START_RSP, fileType},
                FeedBleDataUtils.string(tagId), FeedBleDataUtils.string(contentId)));
    }

    /**
     * Sends the three-byte end notice, passing status through unchanged.
     */
    public static void sendA2dpStopReq(byte fileType, byte status) {
        BleCommandSender.send(BleMsgManager.getInstance(), FeedBleDataUtils.CMD_FEED,
                new byte[]{FeedBleDataUtils.CONTENT_TTS_A2DP_STOP_REQ, fileType, status});
    }
}
