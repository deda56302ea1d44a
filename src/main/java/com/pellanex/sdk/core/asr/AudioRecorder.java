/*
 * Gathers audio from the SDK's shared recorder and passes it to an IVoiceRecordCallback in chunks
 * of at least sendSize bytes. startRecording() builds a listener that appends each buffer to an
 * in-memory stream, and optionally to a debug file, then emits and resets the stream once it
 * reaches sendSize. The listener is attached when the recorder reports it has started and removed
 * on stop or error. stopRecording() emits any leftover bytes as a final chunk, stops the recorder,
 * clears its listeners and closes the debug file.
 */
package com.pellanex.sdk.core.asr;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import util.Logger;

import com.pellanex.sdk.core.asr.callback.IVoiceRecordCallback;
import com.pellanex.sdk.core.recorder.BaseAudioRecorder;
import com.pellanex.sdk.core.recorder.IBaseAudioRecorder;

import logging.StarBurstSdk;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/**
 * @noinspection NullableProblems
 */
public class AudioRecorder {
    private static final String TAG = "SpeechProcessAudioRecoder";

    private IVoiceRecordCallback iVoiceRecordCallback;
    public static final int SAMPLE_RATE_IN_HZ = 16000;
    /**
     * 7680 bytes. A whole incoming buffer is appended before the check, so chunks can be larger:
     * with 5000-byte buffers, the first chunk is emitted after the second buffer, at 10000 bytes.
     */
    public int sendSize = 2 * 3840;
    public static final int audioSendIntervalMs = 240;
    /**
     * Accumulates audio between chunks; copying and resetting synchronize on the stream itself.
     */
    ByteArrayOutputStream bufferedOutputStream = new ByteArrayOutputStream();

    /**
     * Static; when true, each session also writes the raw bytes to debugrecord/record_<time>.data.
     */
    public static boolean enableDebugSaveToFile;
    private BufferedOutputStream fileOutputStream;
    private File currentRecordFile;

    /**
     * Uses the external app files directory when storage is mounted and that directory exists, or
     * else the internal files directory. Without a context it returns an empty string, so the
     * debug directory becomes relative.
     */
    private String getFileRoot() {
        if (StarBurstSdk.getInstance().getContext() == null) {
            return "";
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = StarBurstSdk.getInstance().getContext().getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return StarBurstSdk.getInstance().getContext().getFilesDir().getAbsolutePath();
    }

    public void startRecording(Context context, IVoiceRecordCallback voiceRecordCallback) {
        iVoiceRecordCallback = voiceRecordCallback;
        if (enableDebugSaveToFile) {
            String fileRoot = getFileRoot();

            File debugDir = new File(fileRoot, "debugrecord");
            if (!debugDir.exists()) {
                debugDir.mkdirs();
            }
            // The name has one-second resolution, so two sessions started within the same second
            // open the same file, and the second truncates it.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String fileName = "record_" + timeStamp + ".data";

            currentRecordFile = new File(debugDir, fileName);
            Logger.logDebugTag(TAG, "currentRecordFile =" + currentRecordFile.getAbsolutePath());
            try {
                fileOutputStream = new BufferedOutputStream(new FileOutputStream(currentRecordFile));
            } catch (Exception e) {
                e.printStackTrace();
                fileOutputStream = null;
            }
        }
        BaseAudioRecorder.AudioDataFiredListener audioDataFiredListener = data -> {
            try {
                bufferedOutputStream.write(data);
                if (enableDebugSaveToFile) {
                    OutputStream debugStream = fileOutputStream;
                    if (debugStream != null) {
                        debugStream.write(data);
                    }
                }
                // Returns until the buffered total reaches sendSize.
                if (bufferedOutputStream.size() < sendSize) {
                    return;
                }

                // The buffer is reset only when a callback takes the chunk. Without a callback,
                // the bytes keep accumulating.
                if (iVoiceRecordCallback != null) {
                    synchronized (bufferedOutputStream) {
                        data = bufferedOutputStream.toByteArray();
                        bufferedOutputStream.reset();
                    }
                    iVoiceRecordCallback.onVoiceRecord(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // The state listener and the "translate" argument go to the shared recorder; audio flows
        // only after onStarted attaches the data listener.
        StarBurstSdk.getInstance().getAudioRecorder().startRecording(new IBaseAudioRecorder.RecorderStateListener() {
            @Override
            public void onStarted() {
                // The no-argument start delegates with placeholder codec values, which the
                // listener does not use.
                onStarted("raw","raw",0,0);
            }

            @Override
            public void onStarted(@NonNull String inputCodec, @NonNull String targetCodec,
                                  int sampleRate, int channelCount) {
                StarBurstSdk.getInstance().getAudioRecorder().addOnAudioDataFiredListener(audioDataFiredListener);
            }

            @Override
            public void onStopped() {
                StarBurstSdk.getInstance().getAudioRecorder().removeOnAudioDataFiredListener(audioDataFiredListener);
                if (iVoiceRecordCallback != null) {
                    iVoiceRecordCallback.onStop();
                }
            }

            @Override
            public void onError(@NonNull String errorMsg) {
                StarBurstSdk.getInstance().getAudioRecorder().removeOnAudioDataFiredListener(audioDataFiredListener);
                if (iVoiceRecordCallback != null) {
                    iVoiceRecordCallback.onRecordError(1000, "audioRecoder error： " + errorMsg);
                }
            }

            @Override
            public void onFileSaved(@NonNull String filePath) {
                if (iVoiceRecordCallback != null) {
                    iVoiceRecordCallback.onFileSaved(filePath);
                }
            }
        }, "translate");
    }

    /**
     * Emits the remaining bytes below sendSize as a final chunk before stopping, so buffered audio
     * reaches the callback.
     */
    public void stopRecording() {

        int recorderDataSize = bufferedOutputStream.size();
        if (iVoiceRecordCallback != null && recorderDataSize > 0) {
            byte[] data;
            synchronized (bufferedOutputStream) {
                data = bufferedOutputStream.toByteArray();
                bufferedOutputStream.reset();
            }
            iVoiceRecordCallback.onVoiceRecord(data);
        }

        StarBurstSdk.getInstance().getAudioRecorder().stopRecording();
        StarBurstSdk.getInstance().getAudioRecorder().clearListeners();
        try {
            if (enableDebugSaveToFile) {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    fileOutputStream = null;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
