/*
 * Stands in for the JieLi audio decode library's Opus manager (com.jieli.jl_audio_decode, native,
 * not served). The decoding is done by the pure-Java Opus codec concentus: a raw Opus file of
 * fixed-size packets (each led by a 2-byte big-endian length when hasHead is set) becomes 16-bit
 * little-endian PCM, written to the output file and handed on chunk by chunk, on a thread of its
 * own. stopDecodeStream ends a decode without a further callback.
 */
package com.jieli.jl_audio_decode.opus;

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;
import com.jieli.jl_audio_decode.exceptions.OpusException;
import com.jieli.jl_audio_decode.opus.model.OpusOption;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.github.jaredmdobson.concentus.OpusDecoder;

public class OpusManager {
    private volatile boolean stopped;

    public OpusManager() throws OpusException {
        try {
            new OpusDecoder(16000, 1);
        } catch (io.github.jaredmdobson.concentus.OpusException e) {
            throw new OpusException("opus decoder unavailable", e);
        }
    }

    /**
     * Mono 16 kHz 40-byte packets without heads, as the earbuds record.
     */
    public void decodeFile(String inPath, String outPath, OnDecodeStreamCallback callback) {
        decodeFile(inPath, outPath, new OpusOption(), callback);
    }

    public void decodeFile(final String inPath, final String outPath, final OpusOption option, final OnDecodeStreamCallback callback) {
        stopped = false;
        new Thread(() -> decode(inPath, outPath, option, callback), "OpusManager").start();
    }

    public void stopDecodeStream() {
        stopped = true;
    }

    private void decode(String inPath, String outPath, OpusOption option, OnDecodeStreamCallback callback) {
        callback.onStart();
        int channels = option.getChannel();
        try (InputStream in = new BufferedInputStream(new FileInputStream(inPath));
             OutputStream out = new FileOutputStream(outPath)) {
            OpusDecoder decoder = new OpusDecoder(option.getSampleRate(), channels);
            DataInputStream data = new DataInputStream(in);
            int maxFrame = option.getSampleRate() * 120 / 1000;
            byte[] pcm = new byte[maxFrame * channels * 2];
            while (!stopped) {
                int size = option.getPacketSize();
                if (option.isHasHead()) {
                    try {
                        size = data.readUnsignedShort();
                    } catch (EOFException end) {
                        break;
                    }
                }
                byte[] packet = new byte[size];
                int read = data.read(packet);
                if (read <= 0) {
                    break;
                }
                if (read < size) {
                    try {
                        data.readFully(packet, read, size - read);
                    } catch (EOFException end) {
                        break;
                    }
                }
                int samples = decoder.decode(packet, 0, size, pcm, 0, maxFrame, false);
                byte[] chunk = java.util.Arrays.copyOf(pcm, samples * channels * 2);
                out.write(chunk);
                callback.onDecodeStream(chunk);
            }
        } catch (Exception e) {
            callback.onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        if (!stopped) {
            callback.onComplete(outPath);
        }
    }
}
