/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a worker thread and hands each buffer to
 * the inherited fireAudioData, together with vadStateChange notifications. startRecording checks
 * the record permission, sizes the buffer with getMinBufferSize, builds the AudioRecord and
 * attaches a NoiseSuppressor where available. It then starts either the microphone loop or a test
 * thread that replays a PCM asset in 1024-byte chunks. The volatile recording flag is shared
 * between the caller and the microphone worker. stopRecording clears it, interrupts and joins the
 * worker, releases the recorder and suppressor, and reports onStopped to the listener saved by
 * startRecording.
 */
package app.subtitle;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import util.Logger;

import com.pellanex.sdk.core.recorder.BaseAudioRecorder;
import com.pellanex.sdk.core.recorder.IBaseAudioRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

public class AudioRecorderImpl extends BaseAudioRecorder {
    public static final String TAG = "StarburstAudioRecorder";
    public static final boolean DEBUG = true;
    public AudioRecord audioRecord;
    public Thread thread;
    public final Context context;
    public IBaseAudioRecorder.RecorderStateListener stateListener;
    public int bufferSize;
    /**
     * Volatile because stopRecording writes it on the caller's thread while recordLoop reads it on
     * the worker.
     */
    public volatile boolean recording = false;
    private NoiseSuppressor noiseSuppressor;
    public static AudioRecorderImpl instance;

    public final boolean vadEnabled = false;
    public boolean vadTriggered = false;

    public boolean testMode = false;

    public AudioRecorderImpl(Context context) {
        this.context = context;
    }

    /**
     * The first context passed creates the shared instance; contexts given on later calls are
     * ignored.
     */
    public static AudioRecorderImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecorderImpl.class) {
                if (instance == null) {
                    instance = new AudioRecorderImpl(context);
                }
            }
        }
        return instance;
    }

    private void recordLoop() {
        this.audioRecord.startRecording();
        if (this.stateListener != null) {
            this.stateListener.onStarted();
        }
        // The buffer holds getMinBufferSize bytes, so each read takes at most that many.
        byte[] audioBuffer = new byte[this.bufferSize];
        while (this.recording) {
            int bytesRead = this.audioRecord.read(audioBuffer, 0, audioBuffer.length);
            // A negative count is an error code from AudioRecord, so the loop ends without another
            // fireAudioData.
            if (bytesRead < 0) {
                break;
            }
            // A short read is copied to its exact length so no stale bytes reach listeners. A full
            // read passes the same array, which the next read refills.
            this.fireAudioData(bytesRead == audioBuffer.length ? audioBuffer : Arrays.copyOf(audioBuffer, bytesRead));
            // Voice start is reported once per recording, after the first buffer, because
            // vadTriggered stays set until the next recording starts.
            if (!vadTriggered) {
                vadStateChange(true);
                vadTriggered = true;
            }
        }
    }

    private void playTestFile() {
        // try-with-resources closes the asset stream on end of file, error or interruption.
        try (InputStream open = this.context.getAssets().open("test_jp.pcm")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bs = new byte[1024];
            Logger.logDebugTag(TAG, "start fire file--");
            int read ;
            while (true) {
                // 每 20ms 发送一次
                Thread.sleep(20);
                read = open.read(bs);
                Logger.logDebugTag(TAG, "bytesRead--" + read);
                // A zero-byte read still takes this branch and fires an empty array; only -1 (end
                // of stream) stops the loop.
                if (read >= 0) {
                    out.write(bs,0,read);
                    fireAudioData(read == bs.length ? bs : Arrays.copyOf(bs, read));
                    // Unlike the microphone loop, voice state is reported as started for every
                    // chunk.
                    vadStateChange(true);
                } else {
                    break;
                }
            }
            Logger.logDebugTag(TAG, "stop fire file--");
            vadStateChange(false);

            // Called from the test thread itself; stopRecording skips the join in that case.
            stopRecording();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebugTag(TAG, "Test audio error: " + e.getMessage());
            // An InterruptedException comes from sleep when stopRecording interrupts this thread,
            // so it is logged but not reported as an error.
            if (this.stateListener != null && !(e instanceof InterruptedException)) {
                this.stateListener.onError(e.getMessage());
            }
        }

    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * Reports onStarted before the thread runs and leaves recording unset; the test loop ends only
     * at end of file or on interruption.
     */
    public final void startTestThread() {
        if (this.stateListener != null) {
            this.stateListener.onStarted();
        }
        this.thread = new Thread(() -> playTestFile(), "TestAudioThread");
        this.thread.start();
    }

    /**
     * Returns the app-specific external files directory when storage is mounted and that directory
     * exists, otherwise the internal files directory. With no context it returns an empty string.
     */
    public final String getFileRoot() {
        if (context == null) {
            return "";
        } else {
            // 判断sd卡是否存在
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                File sdcardFile = context.getExternalFilesDir(null);
                if (sdcardFile != null) {
                    return sdcardFile.getAbsolutePath();
                }
            }
            File file = context.getFilesDir();
            return file.getAbsolutePath();
        }
    }

    public final void startAudioThread() {
        // The flag is set before the thread starts so the loop's first check sees true.
        // vadTriggered is reset so the new recording reports voice start again.
        this.recording = true;
        this.vadTriggered = false;
        this.thread = new Thread(() -> recordLoop(), "AudioRecorderThread");
        this.thread.start();
    }

    @Override
    public void startRecording(@NonNull IBaseAudioRecorder.RecorderStateListener stateListener) {
        this.stateListener = stateListener;
        // Without permission the listener gets onError and nothing is created; the listener is
        // still kept, so a later stopRecording reports onStopped.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            stateListener.onError("no record permission");
            return;
        }
        int wavSampleRate = 16000;
        int channels = AudioFormat.CHANNEL_IN_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        this.bufferSize = AudioRecord.getMinBufferSize(wavSampleRate, channels, encoding);
        Logger.logDebugTag(TAG, "bufferSize--" + this.bufferSize);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Logger.logDebugTag(TAG, "startRecording--no Permission");
            return;
        }
        // The recorder is created in both modes; in test mode it is never started, only released
        // by stopRecording.
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, wavSampleRate,
                channels, encoding, this.bufferSize);

        if (NoiseSuppressor.isAvailable()) {
            // The suppressor is bound to this recorder's audio session and kept so stopRecording
            // can release it.
            NoiseSuppressor ns = NoiseSuppressor.create(this.audioRecord.getAudioSessionId());
            if (ns != null) {
                this.noiseSuppressor = ns;
                boolean w = ns.getEnabled();
                if (!w) {
                    ns.setEnabled(true);
                }
            }
        }

        if (testMode) {
            startTestThread();
        } else {
            startAudioThread();
        }
    }

    @Override
    public void stopRecording() {
        if (DEBUG) Logger.logDebugTag(TAG, "stopRecording--");
        // Clearing the flag lets recordLoop exit after its current read, and interrupt wakes the
        // test thread from sleep.
        this.recording = false;
        if (this.thread != null) {
            this.thread.interrupt();
            // When playTestFile calls this on its own thread, joining would wait on itself
            // forever, so the join is skipped.
            if (this.thread != Thread.currentThread()) {
                try {
                    this.thread.join();
                } catch (InterruptedException e) {
                    // Restores the caller's interrupt status that join cleared.
                    Thread.currentThread().interrupt();
                }
            }
            this.thread = null;
        }
        // The recorder is released after its thread has ended, for microphone and test sessions.
        if (this.audioRecord != null) {
            // stop is only called on a recorder that is recording; a test-mode recorder goes
            // straight to release.
            if (this.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                this.audioRecord.stop();
            }
            this.audioRecord.release();
            this.audioRecord = null;
        }
        if (this.noiseSuppressor != null) {
            this.noiseSuppressor.release();
            this.noiseSuppressor = null;
        }
        if (this.stateListener != null) {
            stateListener.onStopped();
        }
    }

}
