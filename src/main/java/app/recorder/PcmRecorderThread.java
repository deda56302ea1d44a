/*
 * Captures the phone microphone on a worker thread. Each chunk read is written to a new cache
 * file, and a copy goes to the current callback. startRecord does nothing while recording is true.
 * Otherwise the new worker first waits for the previous worker to finish, then starts capture. The
 * recording flag and the thread field are shared by callers and workers. A worker keeps looping
 * only while recording is set and it is still the current thread, and only the current worker
 * clears the flag on exit.
 */
package app.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import app.callbacks.VoiceRecordCallback;

/**
 * Records the phone microphone, 16 kHz mono 16-bit PCM, into pcmPath and hands every 240 ms of it
 * to the callback. Clearing recording ends the thread; the callback then hears onStop, the end of
 * the recording (SaveRecordingTask reports the file).
 */
public final class PcmRecorderThread {
    private static final String TAG = "PcmRecorderThread";
    public static final int SAMPLE_RATE = 16000;
    /**
     * 7680 bytes per read, which is 3840 16-bit samples. At 16000 samples per second that is 240
     * ms of audio.
     */
    private static final int CHUNK = 2 * 3840;

    /**
     * Volatile because a caller clears it from another thread to end the worker's loop.
     */
    public volatile boolean recording;
    public Thread thread;
    public String pcmPath;
    public VoiceRecordCallback recordCallback;

    @SuppressLint("MissingPermission")
    public synchronized void startRecord(VoiceRecordCallback callback) {
        if (recording) {
            return;
        }
        recordCallback = callback;
        // Each recording gets its own file under the SDK's cache directory, named by its start
        // time in milliseconds.
        File dir = new File(AiAgentSdk.getInstance().getSdkPath() + "cache/");
        dir.mkdirs();
        pcmPath = new File(dir, "app_" + System.currentTimeMillis() + ".pcm").getAbsolutePath();
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK));
        // Captured before the field is replaced. The new worker joins this one, so it starts
        // capturing only after the old worker has released its AudioRecord.
        final Thread previous = thread;
        thread = new Thread(() -> {
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] buffer = new byte[CHUNK];
            try (FileOutputStream out = new FileOutputStream(pcmPath)) {
                record.startRecording();
                // Also ends when a newer startRecord has replaced thread, so a superseded worker
                // stops on its own.
                while (recording && thread == Thread.currentThread()) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A read can return an error code (negative) or nothing (zero). In either case
                    // the loop skips it and reads again.
                    if (read <= 0) {
                        continue;
                    }
                    // Copies only the bytes actually read, because the buffer is overwritten by
                    // the next read.
                    byte[] chunk = Arrays.copyOf(buffer, read);
                    out.write(chunk);
                    // Read once into a local so the null check and the call use the same callback.
                    VoiceRecordCallback cb = recordCallback;
                    if (cb != null) {
                        cb.onVoiceRecord(chunk);
                    }
                }
            } catch (IOException | IllegalStateException e) {
                SobLog.d(TAG, "record failed: " + e.getMessage());
            } finally {
                // Takes the same lock as startRecord, so an old worker finishing late cannot clear
                // a flag that a newer start has just set.
                synchronized (PcmRecorderThread.this) {
                    if (thread == Thread.currentThread()) {
                        recording = false;
                    }
                }
                record.release();
            }
            // A current worker reports onStop to the latest callback. A superseded worker reports
            // to the callback it was started with.
            VoiceRecordCallback cb = thread == Thread.currentThread() ? recordCallback : callback;
            if (cb != null) {
                cb.onStop();
            }
        }, TAG);
        // Set before the thread starts, so the worker's first loop check sees true.
        recording = true;
        thread.start();
    }
}
