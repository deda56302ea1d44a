/*
 * Stands in for the native Opus codec library (libjgopus.so) behind the JNI methods of
 * com.welmedex.opus.manager.OpusManager, on the Robolectric host: the work is done by concentus
 * (pure-Java Opus). Files are plain runs of fixed-size packets (packetSize bytes each, constant
 * bit rate), PCM is 16-bit little-endian, interleaved when there are two channels.
 */
package standin.opus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

/**
 * Robolectric shadow that runs OpusManager's native methods on concentus. Each encoder or decoder
 * is kept in a static map under a counter handle starting at 1, so a 0 from initEncoder or
 * initDecoder marks a failed construction. The file methods work in fixed-size packets at a
 * constant bit rate.
 */
@Implements(className = "com.welmedex.opus.manager.OpusManager")
public class ShadowOpusManager {

    private static final Map<Long, Object> CODECS = new HashMap<>();
    private static long nextHandle = 1;

    private static synchronized long keep(Object codec) {
        CODECS.put(nextHandle, codec);
        return nextHandle++;
    }

    private static synchronized Object codec(long handle) {
        return CODECS.get(handle);
    }

    private static synchronized void drop(long handle) {
        CODECS.remove(handle);
    }

    private static OpusEncoder newEncoder(int sampleRate, int channels) throws OpusException {
        OpusEncoder encoder = new OpusEncoder(sampleRate, channels, OpusApplication.OPUS_APPLICATION_VOIP);
        encoder.setUseVBR(false);
        return encoder;
    }

    @Implementation
    protected long initEncoder(int sampleRate, int channels) {
        try {
            return keep(newEncoder(sampleRate, channels));
        } catch (OpusException e) {
            return 0;
        }
    }

    /** Constant bit rate chosen so that each frame fills maxDataBytes. */
    @Implementation
    protected int encode(long handle, short[] pcm, byte[] encoded, int frameSize, int maxDataBytes) {
        OpusEncoder encoder = (OpusEncoder) codec(handle);
        try {
            encoder.setBitrate(maxDataBytes * 8 * encoder.getSampleRate() / frameSize);
            return encoder.encode(pcm, 0, frameSize, encoded, 0, maxDataBytes);
        } catch (OpusException e) {
            return -1;
        }
    }

    @Implementation
    protected void destroyEncoder(long handle) {
        drop(handle);
    }

    @Implementation
    protected long initDecoder(int sampleRate, int channels) {
        try {
            return keep(new OpusDecoder(sampleRate, channels));
        } catch (OpusException e) {
            return 0;
        }
    }

    @Implementation
    protected int decode(long handle, byte[] opus, short[] pcm, int frameSize, int decodeFec) {
        try {
            return ((OpusDecoder) codec(handle)).decode(opus, 0, opus.length, pcm, 0, frameSize, decodeFec != 0);
        } catch (OpusException e) {
            return -1;
        }
    }

    @Implementation
    protected void destroyDecoder(long handle) {
        drop(handle);
    }

    /** Returns the output path, or "" when the file could not be encoded. */
    @Implementation
    protected String nativeEncodePcmFile(String pcmPath, String opusPath, int channels, int sampleRate,
                                         int packetSize, int frameSize) {
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(opusPath)) {
            OpusEncoder encoder = newEncoder(sampleRate, channels);
            encoder.setBitrate(packetSize * 8 * sampleRate / frameSize);
            byte[] frame = new byte[frameSize * channels * 2];
            short[] pcm = new short[frameSize * channels];
            int read;
            while ((read = in.readNBytes(frame, 0, frame.length)) > 0) {
                for (int i = 0; i < pcm.length; i++) {
                    // A short last read is zero-padded to a full frame. A trailing odd byte is
                    // dropped, because sample i needs both bytes 2i and 2i+1 to lie within the
                    // bytes read.
                    pcm[i] = i * 2 + 1 < read ? (short) ((frame[i * 2] & 0xFF) | (frame[i * 2 + 1] << 8)) : 0;
                }
                byte[] packet = new byte[packetSize];
                encoder.encode(pcm, 0, frameSize, packet, 0, packetSize);
                out.write(packet);
            }
            return opusPath;
        } catch (IOException | OpusException e) {
            return "";
        }
    }

    /** Returns the output path, or "" when the file could not be decoded. */
    @Implementation
    protected String nativeDecodeOpusFile(String opusPath, String pcmPath, int channels, int sampleRate,
                                          int packetSize, int frameSize) {
        try (InputStream in = new FileInputStream(opusPath); OutputStream out = new FileOutputStream(pcmPath)) {
            OpusDecoder decoder = new OpusDecoder(sampleRate, channels);
            byte[] packet = new byte[packetSize];
            short[] pcm = new short[5760 * channels];
            // A trailing chunk shorter than packetSize ends the loop and is never decoded.
            while (in.readNBytes(packet, 0, packetSize) == packetSize) {
                int samples = decoder.decode(packet, 0, packetSize, pcm, 0, 5760, false);
                byte[] bytes = new byte[samples * channels * 2];
                for (int i = 0; i < samples * channels; i++) {
                    bytes[i * 2] = (byte) pcm[i];
                    bytes[i * 2 + 1] = (byte) (pcm[i] >> 8);
                }
                out.write(bytes);
            }
            return pcmPath;
        } catch (IOException | OpusException e) {
            return "";
        }
    }
}
