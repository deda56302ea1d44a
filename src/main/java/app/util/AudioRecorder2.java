/*
 * Captures 24 kHz mono 16-bit audio from the voice-communication source and hands each read buffer
 * to a listener on a background thread. The shared instance is set up by init, which checks the
 * record permission, releases any earlier recorder, creates a new one and starts the read thread;
 * stopRecording stops and releases it and turns off Bluetooth SCO if an audio manager is set.
 */
package app.util;

import util.Logger;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * 方法功能说明：正常录取语音</br>
 */

public class AudioRecorder2 {

    public String tag = "AudioCloneRecorderMan";

    public boolean recording = false;
    public AudioRecord audioRecord;
    public AudioDataListener dataListener;
    public Context context;
    public int bufferSize;
    public static AudioRecorder2 instance;
    public AudioManager audioManager;
    public byte[] recordBuffer = new byte[0];


    /**
     * Double-checked creation: the lock is taken only while no instance exists.
     */
    public static AudioRecorder2 getInstance(){
        if (instance==null){
            synchronized (AudioRecorder2.class){
                if (instance==null){
                    instance = new AudioRecorder2();
                }
            }
        }
        return instance;

    }

    public void setDataListener(AudioDataListener listener){
        this.dataListener = listener;
    }

    public void init(Context context) {

        this.context = context;
        int sampleRate = 24000;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        Log.d(tag, "bufferSize--" + bufferSize);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
            Log.d(tag, "startRecording--no Permission");
            // Without the permission no recorder is created and nothing starts; because this
            // return comes before stopRecording, any earlier recorder keeps running.
            return;
        }
        stopRecording();
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize);
        startRecording();

    }

    public final void startRecording() {

        if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }

        if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }

        // With no recorder, as after a denied permission on the first init, no read thread starts.
        if (audioRecord != null) {
            recording = true;
            Log.d(tag, "startRecording--");
            recordThread = new Thread(this::readLoop, "AudioRecorderThread");
            recordThread.start();
        }
    }

    private void readLoop() {
        // Kept in a local so the loop keeps its recorder even after stopRecording nulls the field.
        AudioRecord record = audioRecord;
        record.startRecording();
        byte[] emptyBuffer = new byte[bufferSize];
        int bytesRead = 0;
        // The loop ends on interrupt or after a negative read, since continue returns straight to
        // this test; stopRecording does not interrupt this thread.
        while (bytesRead>=0 && !Thread.currentThread().isInterrupted()) {
            bytesRead = record.read(emptyBuffer, 0, bufferSize);
            Log.d(tag, "startRecording--" + bytesRead);
            if (bytesRead < 0) {
                continue;
            }
            if (dataListener!=null){

                // The same array is passed on every read and overwritten by the next one, and its
                // full length is passed even when fewer bytes were read.
                dataListener.onAudioData(emptyBuffer);
            }


        }
    }

    public void stopRecording() {

        Logger.logDebugTag(tag, "stopRecording--");



        // Only a recorder marked as recording is stopped and released; otherwise the field is left
        // as is.
        if (recording && audioRecord!=null){
            recording = false;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }

        if (audioManager!=null){
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }

    }
    public int chunkSize = 2048;

    public Thread recordThread;

    public interface AudioDataListener {
        void onAudioData(byte[] volume);
    }










}
