/*
 * Runs as a task that wraps the raw PCM file of a PcmRecorderThread in a WAV header and copies it
 * into the cache folder under the SDK path, named after the current local time. The recording's
 * callback then receives the new file's path, or null when opening, reading or writing failed.
 */
package app.speech;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.doubaosdk.doubaoagentsdk.utils.SobLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.callbacks.VoiceRecordCallback;

import app.recorder.PcmRecorderThread;

import app.util.WavWriter;

public final class SaveRecordingTask implements Runnable {
    public final PcmRecorderThread recording;

    public SaveRecordingTask(PcmRecorderThread recording) {
        this.recording = recording;
    }

    @Override
    public void run() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        String fileName = currentTime + ".wav";
        String savePath = AiAgentSdk.getInstance().getSdkPath();
        // Names have one-second resolution, so two saves within the same second write to the same
        // path.
        String path = savePath + "cache/app_" + fileName;

        SobLog.d("saveFile-path-" + path);

        WavWriter wavWriter = new WavWriter();
        String pcmPath = recording.pcmPath;
        long sampleRate = 16000;
        // 32000 bytes per second over 16000 samples per second gives 2 bytes per sample frame.
        long byteRate = 32000;
        byte[] buffer = new byte[wavWriter.bufferSize];
        try (FileInputStream in = new FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(path)) {
            // Header lengths come from the PCM file's size before copying, e.g. a 32000-byte file
            // gives a data size of 32000 and a RIFF size of 32036.
            long audioLength = in.getChannel().size();
            // The RIFF chunk size is the PCM length plus the 36 header bytes after it
            WavWriter.writeWavHeader(out, audioLength, 36L + audioLength, sampleRate, byteRate);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A null path is what tells the callback that the save failed.
            path = null;
        }
        VoiceRecordCallback cb = recording.recordCallback;
        if (cb != null) cb.onFileSaved(path);
    }
}
