/*
 * Writes a 44-byte WAV header for 16 kHz, 16-bit PCM, then copies the raw PCM file after it in
 * 4096-byte blocks.
 */
package app.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PCM 转 WAV：在 16 kHz 16 bit PCM 数据前写 44 字节的 WAV 头
 */
public class WavWriter {
    public static final long SAMPLE_RATE = 16000;
    public int bufferSize = 4096;

    public boolean convertPcmToWav(String pcmPath, String wavPath) {
        return convert(1, pcmPath, wavPath);
    }

    public boolean convert(int channels, String pcmPath, String wavPath) {
        byte[] buffer = new byte[bufferSize];
        try (FileInputStream in = new FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            // The PCM length is read before copying, so the header's sizes match the file as it is
            // when conversion starts.
            long pcmLen = in.getChannel().size();
            // The RIFF size is 36 + pcmLen, the whole file minus the 8 bytes of "RIFF" and its
            // size field. For mono, the byte rate is 16000 × 2 × 1 = 32000.
            writeWavHeader(out, pcmLen, 36 + pcmLen, SAMPLE_RATE, SAMPLE_RATE * 2 * channels);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 16 bit 采样，声道数由 byteRate / (sampleRate * 2) 得出
     */
    public static void writeWavHeader(OutputStream out, long pcmLen, long riffLen, long sampleRate, long byteRate) throws IOException {
        // Channels are recovered from the byte rate: 32000 / (16000 × 2) = 1.
        int channels = (int) (byteRate / (sampleRate * 2));
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putLE(header, 4, riffLen, 4);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        // fmt chunk length 16 and format 1 identify uncompressed PCM.
        putLE(header, 16, 16, 4);
        putLE(header, 20, 1, 2);
        putLE(header, 22, channels, 2);
        putLE(header, 24, sampleRate, 4);
        putLE(header, 28, byteRate, 4);
        // The block align is two bytes per sample times the channel count.
        putLE(header, 32, channels * 2, 2);
        putLE(header, 34, 16, 2);
        putAscii(header, 36, "data");
        putLE(header, 40, pcmLen, 4);
        out.write(header, 0, 44);
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putLE(byte[] b, int offset, long value, int len) {
        for (int i = 0; i < len; i++) {
            // Writes the value low byte first: 32000 (0x7D00) becomes 00 7D 00 00. Only the low 32
            // bits survive in a 4-byte field.
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
