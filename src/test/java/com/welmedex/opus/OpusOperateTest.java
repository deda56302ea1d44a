/*
 * Runs the Opus utility singleton at 16 kHz mono with 20 ms frames and fixed 40-byte packets: once
 * from file to file, and once as streaming tasks fed chunk by chunk. Results come through
 * callbacks on other threads, so each test waits on a CountDownLatch for up to ten seconds. Sizes
 * follow from the input: a one-second tone is 32000 bytes, or fifty 640-byte frames, which encode
 * to 50 × 40 = 2000 bytes and decode back to 32000. The third test uses 40 ms frames and checks
 * that each chunk still becomes exactly one 40-byte packet.
 */
package com.welmedex.opus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welmedex.opus.manager.OpusDecodeStreamCallback;
import com.welmedex.opus.manager.OpusEncodeStreamCallback;
import com.welmedex.opus.manager.OpusSwitchFileCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Opus utility of the WelmeDex SDK on the concentus-backed codec: a PCM file to an Opus file
 * of fixed-size packets and back, and the same as streams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpusOperateTest {
    /**
     * Gives each test a fresh directory for the PCM and Opus files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** One second of a 440 Hz tone, 16 kHz 16-bit mono. */
    private static byte[] tone() {
        // 16000 samples × 2 bytes per sample = 32000 bytes.
        byte[] pcm = new byte[32000];
        for (int i = 0; i < 16000; i++) {
            // An amplitude of 8000 stays well inside the short range, so the cast never wraps.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            // Little-endian 16-bit PCM: low byte first.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /**
     * Blocks until one of the callbacks fires. It returns the output path on success, or a "failed
     * code msg" string, so a failed assertEquals shows the codec's error.
     */
    private static String convert(boolean encode, String in, String out) throws Exception {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        OpusSwitchFileCallback callback = new OpusSwitchFileCallback() {
            @Override
            public void onSuccess(String path) {
                result[0] = path;
                done.countDown();
            }

            @Override
            public void onFailed(int code, String msg) {
                result[0] = "failed " + code + " " + msg;
                done.countDown();
            }

            @Override
            public void onProgress(float progress) {
            }
        };
        if (encode) {
            // Arguments: 16000 Hz, 1 channel, 320 samples per frame (20 ms), 40 bytes per packet.
            OpusOperate.INSTANCE.encodePcmFileToOpusFile(in, out, 16000L, 1, 320, 40, callback);
        } else {
            OpusOperate.INSTANCE.nativeDecodeOpusFileToPcmFile(in, out, 16000L, 1, 320, 40, callback);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void pcmFileToOpusFileAndBack() throws Exception {
        File pcm = dir.newFile("in.pcm");
        Files.write(pcm.toPath(), tone());
        String opus = new File(dir.getRoot(), "out.opus").getPath();
        String back = new File(dir.getRoot(), "back.pcm").getPath();
        // On success the callback reports the output path it was given.
        assertEquals(opus, convert(true, pcm.getPath(), opus));
        // fifty 20 ms packets of 40 bytes
        assertEquals(50 * 40, new File(opus).length());
        assertEquals(back, convert(false, opus, back));
        // 50 packets × 320 samples × 2 bytes = 32000 bytes, the same length as the input.
        assertEquals(32000, new File(back).length());
    }

    @Test
    public void pcmStreamToOpusStreamAndBack() throws Exception {
        ByteArrayOutputStream opus = new ByteArrayOutputStream();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // One count per packet and per decoded frame, 50 of each.
        CountDownLatch encoded = new CountDownLatch(50);
        CountDownLatch decoded = new CountDownLatch(50);
        OpusOperate.INSTANCE.startEncodePcmToOpusDataTask(16000L, 1, 320, 40, new OpusEncodeStreamCallback() {
            @Override
            public void onEncodedData(byte[] data) {
                opus.write(data, 0, data.length);
                encoded.countDown();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        byte[] tone = tone();
        // 640 bytes is one 320-sample frame, so 32000 / 640 = 50 frames are fed.
        for (int i = 0; i < tone.length; i += 640) {
            byte[] frame = new byte[640];
            System.arraycopy(tone, i, frame, 0, 640);
            OpusOperate.INSTANCE.putPcmDataToEncodeTask(frame);
        }
        assertTrue(encoded.await(10, TimeUnit.SECONDS));
        // The task is stopped only after all 50 packets have arrived, so none are cut off.
        OpusOperate.INSTANCE.stopEncodePcmToOpusDataTask();
        assertEquals(50 * 40, opus.size());

        // The decoder takes no packet size; the 40-byte framing is applied by the caller below.
        OpusOperate.INSTANCE.startDecodeOpusToPcmDataTask(16000L, 1, 320, new OpusDecodeStreamCallback() {
            @Override
            public void onDecodedData(byte[] data) {
                pcm.write(data, 0, data.length);
                decoded.countDown();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        byte[] packets = opus.toByteArray();
        // The concatenated output has no boundaries, so it is cut back into 40-byte packets, the
        // fixed size used to encode.
        for (int i = 0; i < packets.length; i += 40) {
            byte[] packet = new byte[40];
            System.arraycopy(packets, i, packet, 0, 40);
            OpusOperate.INSTANCE.putOpusDataToDecodeTask(packet);
        }
        assertTrue(decoded.await(10, TimeUnit.SECONDS));
        OpusOperate.INSTANCE.stopDecodeOpusToPcmDataTask();
        assertEquals(32000, pcm.size());
    }

    /** Call translation encodes 40 ms frames: each 40 ms chunk becomes one packet, with no silence added. */
    @Test
    public void fortyMillisecondChunksAreEncodedAsOnePacketEach() throws Exception {
        List<Integer> sizes = new CopyOnWriteArrayList<>();
        CountDownLatch encoded = new CountDownLatch(25);
        // A frame of 640 samples is 40 ms, or 1280 bytes; 32000 / 1280 = 25 chunks, hence 25
        // packets.
        OpusOperate.INSTANCE.startEncodePcmToOpusDataTask(16000L, 1, 640, 40, new OpusEncodeStreamCallback() {
            @Override
            public void onEncodedData(byte[] data) {
                sizes.add(data.length);
                encoded.countDown();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        byte[] tone = tone();
        for (int i = 0; i < tone.length; i += 1280) {
            byte[] chunk = new byte[1280];
            System.arraycopy(tone, i, chunk, 0, 1280);
            OpusOperate.INSTANCE.putPcmDataToEncodeTask(chunk);
        }
        assertTrue(encoded.await(10, TimeUnit.SECONDS));
        OpusOperate.INSTANCE.stopEncodePcmToOpusDataTask();
        // Each packet is 40 bytes, the same as with 20 ms frames.
        for (int size : sizes) {
            assertEquals(40, size);
        }
    }
}
