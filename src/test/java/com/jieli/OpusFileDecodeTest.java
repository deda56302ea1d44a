/*
 * Encodes a 500 Hz tone with the Concentus encoder into a file of raw 40-byte Opus packets,
 * decodes it with OpusManager.decodeFile, and checks the PCM by length, pitch and loudness. The
 * decode reports through its callback rather than returning a result. A latch released by
 * onComplete or onError therefore bounds the wait to 10 s, and completed carries the output path
 * back.
 */
package com.jieli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;
import com.jieli.jl_audio_decode.opus.OpusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

/**
 * An earbuds recording (raw 40-byte Opus packets, 16 kHz mono) decoded the way the device record
 * managers call OpusManager comes back as the PCM that was recorded.
 */
public class OpusFileDecodeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordedOpusFileDecodesToItsPcm() throws Exception {
        // At 16 kHz mono, 16 kbit/s and constant bitrate, a 320-sample (20 ms) frame takes 16000 ×
        // 0.02 = 320 bits, so every packet is exactly 40 bytes, as asserted below.
        OpusEncoder encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        encoder.setBitrate(16000);
        encoder.setUseVBR(false);
        File opus = folder.newFile("record_raw.opus");
        int packets = 50;
        try (FileOutputStream out = new FileOutputStream(opus)) {
            short[] pcm = new short[320];
            byte[] packet = new byte[200];
            for (int p = 0; p < packets; p++) {
                for (int i = 0; i < pcm.length; i++) {
                    // The sample index runs on across packets (p*320+i), so the tone has no phase
                    // jump at packet edges; its amplitude is 8000.
                    pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 500 * (p * 320 + i) / 16000.0));
                }
                assertEquals(40, encoder.encode(pcm, 0, 320, packet, 0, packet.length));
                // Only the 40 packet bytes are written, with no length header, so the file is a
                // bare sequence of fixed-size packets.
                out.write(packet, 0, 40);
            }
        }
        File pcmFile = new File(folder.getRoot(), "record.pcm");
        CountDownLatch done = new CountDownLatch(1);
        String[] completed = new String[1];

        new OpusManager().decodeFile(opus.getPath(), pcmFile.getPath(), new OnDecodeStreamCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDecodeStream(byte[] bytes) {
            }

            @Override
            public void onComplete(String outputFilePath) {
                completed[0] = outputFilePath;
                done.countDown();
            }

            @Override
            public void onError(int code, String errorMsg) {
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(pcmFile.getPath(), completed[0]);
        byte[] bytes = Files.readAllBytes(pcmFile.toPath());
        // 50 packets × 320 samples × 2 bytes gives 32000 bytes, which is one second of 16-bit
        // audio.
        assertEquals(packets * 320 * 2, bytes.length);
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        // past the codec's start-up, the 500 Hz tone crosses zero about 1000 times a second
        int crossings = 0;
        long energy = 0;
        // The first 3200 samples (0.2 s) are skipped. Sign changes are then counted and magnitudes
        // summed over the remaining samples.
        for (int i = 3200 + 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
            energy += Math.abs(samples[i]);
        }
        // 16000 − 3200 = 12800 samples, or 0.8 s. A 500 Hz tone crosses zero twice per cycle, so
        // about 800 crossings are expected, and 1000 per second is allowed to differ by 60.
        double seconds = (samples.length - 3200) / 16000.0;
        assertEquals(1000, crossings / seconds, 60);
        // A sine of amplitude 8000 has a mean magnitude of about 8000×2/π ≈ 5093. The bound of
        // 2000 therefore allows for codec loss while ruling out near-silence.
        assertTrue(energy / (samples.length - 3200) > 2000);
    }
}
