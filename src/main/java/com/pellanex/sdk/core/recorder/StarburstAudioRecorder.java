/*
 * Captures 16 kHz mono 16-bit PCM from the microphone or a Bluetooth SCO headset on a dedicated
 * thread. Each chunk is appended to a timestamped .pcm file, copied to listeners and, depending on
 * the voice activation mode, used to drive speech start and end changes. startRecording checks
 * permissions and state, then either starts the capture thread directly or, on the earphone route,
 * binds the headset profile, registers an SCO state receiver and starts SCO, so the receiver
 * launches capture once SCO reports connected. stopRecording clears shouldRecord, stops the
 * published AudioRecord to unblock read(), joins the thread and tears down Bluetooth routing.
 * recordLock guards the thread and stream references, and the finished file is reported either as
 * raw PCM or as a WAV converted on a single-thread executor.
 */
package com.pellanex.sdk.core.recorder;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import util.Logger;
import app.util.WavWriter;

import com.obmetor.rsvad.RSVad;
import com.pellanex.sdk.core.ntp.NtpTimeSync;

import logging.StarBurstSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process-wide recorder from getInstance; its fields are touched by caller threads, the
 * main-looper handler, the SCO broadcast receiver, the capture thread and the file executor.
 */
public class StarburstAudioRecorder extends BaseAudioRecorder {


    private static final String TAG = "StarburstAudioRecorder";

    // use double-checked locking for singleton (sInstance volatile)
    private static volatile StarburstAudioRecorder sInstance;

    // audio params
    private int sampleRate = 16000;
    /**
     * With 16000 samples per second, one channel and 2 bytes per sample, capture produces 32000
     * bytes of PCM per second, which is the rate the .pcm file grows.
     */
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Computed in startRecording from AudioRecord.getMinBufferSize; a thread later launched from
     * the SCO receiver reuses the last computed value for both the AudioRecord and the read
     * buffer.
     */
    private int bufferSize;
    /**
     * Always true, so whether a file is reported in the capture thread's finally depends only on
     * the pcm file existing.
     */
    private final boolean isWriteToFileEnabled = true;

    private AudioRecord audioRecord;
    /**
     * The single current capture thread; it is replaced only under recordLock, and a finishing
     * thread compares itself to this field to decide whether it still owns the shared state.
     */
    private Thread audioThread;
    // control flags
    private volatile boolean shouldRecord = false;
    /**
     * Set true just before a capture thread starts and cleared only by that thread's cleanup when
     * it still owns the state; startRecording refuses to start while it is true.
     */
    private volatile boolean isRecording = false;
    /**
     * Guards audioThread, audioRecord and pcmFos, and makes the read of audioThread and the write
     * of shouldRecord happen together.
     */
    private final Object recordLock = new Object();

    // pcm output stream
    private FileOutputStream pcmFos;
    /**
     * Runs PCM-to-WAV conversions one at a time, in the order recordings finish, so conversion
     * never blocks the capture thread.
     */
    private final ExecutorService fileIoExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read in the capture thread's finally; volatile because setPreferPcmFileCallback may be
     * called from another thread.
     */
    private volatile boolean preferPcmFileCallback = false;

    // vad
    public static final boolean IS_VAD_DEBUG = false;
    /**
     * True after a speech-start change was sent without a matching end; reset at the start of each
     * capture loop and used only on the capture thread.
     */
    private boolean isVadStarted = false;

    /**
     * Posts to the main looper; used only to schedule delayed SCO reconnect attempts.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // app context
    private final Context mContext;
    // bluetooth headset related
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothProfile.ServiceListener mProfileListener;
    private AudioManager mAudioManager;
    /**
     * Becomes true once capture has started; while true, an SCO disconnect triggers reconnect
     * attempts. Cleared by stopRecording and by the owning thread's cleanup.
     */
    private boolean mIsRecordOnStared = false;


    /**
     * Prefers the app-specific external files directory when external storage is mounted and that
     * directory exists, otherwise falls back to the internal files directory; without a context it
     * returns an empty string.
     */
    private String getFileRoot() {
        if (mContext == null) {
            return "";
        }
        String fileRoot;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = mContext.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                fileRoot = externalFilesDir.getAbsolutePath();
            } else {
                fileRoot = mContext.getFilesDir().getAbsolutePath();
            }
        } else {
            fileRoot = mContext.getFilesDir().getAbsolutePath();
        }
        return fileRoot;
    }

    /**
     * Double-checked locking on the class with a volatile field; only the first caller's
     * application context is kept, and context arguments on later calls are ignored.
     */
    public static StarburstAudioRecorder getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StarburstAudioRecorder.class) {
                if (sInstance == null) {
                    sInstance = new StarburstAudioRecorder(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so instances come only from getInstance, which always passes the application
     * context.
     */
    private StarburstAudioRecorder(Context context) {
        this.mContext = context;
    }


    /**
     * Switches the audio mode to in-communication and turns SCO on; it also replaces mAudioManager
     * with a freshly fetched service reference.
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void handleBluetoothHeadsetConnected(BluetoothDevice device) {

        Logger.logDebugTag(TAG, "检测到已连接的蓝牙耳机: " + device.getName());
        // 配置音频路由为蓝牙耳机
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
    }

    /**
     * Returns early when there is no adapter or a listener already exists, so a headset proxy is
     * requested at most once until stopRecording clears mProfileListener; the proxy itself arrives
     * later in onServiceConnected.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Logger.logDebugTag(TAG, "设备不支持蓝牙");
            return;
        }
        if (mProfileListener != null) {
            return;
        }

        mProfileListener = new BluetoothProfile.ServiceListener() {
            @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    // A callback belonging to a listener that was replaced or cleared by
                    // stopRecording closes its proxy instead of storing it, so a late binding
                    // never overwrites mBluetoothHeadset.
                    if (mProfileListener != this) {
                        mBluetoothAdapter.closeProfileProxy(profile, proxy);
                        return;
                    }
                    mBluetoothHeadset = (BluetoothHeadset) proxy;
                    Logger.logDebugTag(TAG, "蓝牙耳机服务已连接");
                    // 检查是否有已连接的耳机
                    List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
                    // Only the first connected headset is routed; with an empty list routing is
                    // left to startBluetoothSco from startRecording.
                    if (!devices.isEmpty()) {
                        handleBluetoothHeadsetConnected(devices.get(0));
                    }
                }
            }


            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    // Only drops the reference; audio mode and SCO state are left as they are.
                    mBluetoothHeadset = null;
                    Logger.logDebugTag(TAG, "蓝牙耳机服务断开");
                }
            }

        };

        // 监听蓝牙耳机连接状态
        mBluetoothAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.HEADSET);
    }

    /**
     * Returns true at the first input device of type TYPE_BLUETOOTH_SCO, or when
     * shouldForceUseSco() is true; startRecording calls it twice, so the device list is logged
     * twice per start.
     */
    private boolean isBluetoothAudioRouteActive() {
        // 检查音频路由
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        for (AudioDeviceInfo deviceInfo : mAudioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            Logger.logDebugTag(TAG, "name = " + deviceInfo.getProductName() + ", device = " + deviceInfo.getType());
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }

        if (shouldForceUseSco()) {
            Logger.logDebugTag(TAG, "强制使用蓝牙SCO");
            return true;
        }
        return false;
    }


    /**
     * On the earphone route this receiver is the only caller of startAudioThread, so capture
     * begins when SCO reports CONNECTED rather than inside startRecording.
     */
    private final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @RequiresPermission(Manifest.permission.RECORD_AUDIO)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
                return;
            }
            Logger.logDebugTag(TAG, "scoReceiver:ACTION_SCO_AUDIO_STATE_UPDATED");
            // A broadcast without the state extra defaults to SCO_AUDIO_STATE_ERROR and is
            // therefore reported as an error.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
            Logger.logDebugTag(TAG, "scoReceiver:state =  " + state);
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                // Skipped while a capture loop is already requested, so repeated CONNECTED
                // broadcasts do not restart the thread.
                if (!shouldRecord) {
                    startAudioThread();
                }
            } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                // 处理断开连接
                mHandler.removeCallbacks(mReconnectScoRunnable);
                // Only after capture has started: the pending retry is removed first so at most
                // one is queued, then a retry is scheduled for 1000 ms later and SCO is also
                // restarted at once.
                if (mIsRecordOnStared) {
                    mHandler.postDelayed(mReconnectScoRunnable, 1000);
                    if (mAudioManager == null) {
                        return;
                    }
                    //上次录音状态为耳机录音，被中间状态打断，重新连接
                    try {
                        mAudioManager.startBluetoothSco();
                    } catch (Throwable ignored) {
                    }

                }
            } else if (state == AudioManager.SCO_AUDIO_STATE_ERROR) {
                Logger.logDebugTag(TAG, "蓝牙SCO连接错误");
                // Errors only notify; any capture thread already running keeps reading.
                notifyError("蓝牙连接失败");
            }
        }
    };

    /**
     * A single delayed retry that does nothing once stopRecording has cleared mIsRecordOnStared;
     * it does not reschedule itself, so further retries come only from new DISCONNECTED
     * broadcasts.
     */
    private final Runnable mReconnectScoRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAudioManager == null || !mIsRecordOnStared) {
                return;
            }

            Logger.logDebugTag(TAG, "scoReceiver:重新连接蓝牙");
            try {
                mAudioManager.startBluetoothSco();
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Registration failures are logged, not rethrown, so startRecording still starts SCO; without
     * the receiver the earphone route then has nothing that calls startAudioThread.
     */
    private void registerScoReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            mContext.registerReceiver(scoReceiver, filter);
        } catch (Throwable t) {
            Logger.logDebugTag(TAG, "register sco receiver fail: " + t.getMessage());
        }
    }


    /**
     * If a capture thread is alive, clears shouldRecord and waits for it outside the lock, then
     * sets both flags and starts a new thread. Joining outside recordLock matters because the old
     * thread's cleanup takes recordLock; holding it here would stall that thread until the
     * timeout.
     */
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    private void startAudioThread() {
        Thread existing = null;
        synchronized (recordLock) {
            if (audioThread != null && audioThread.isAlive()) {
                shouldRecord = false;
                existing = audioThread;
            }
        }
        if (existing != null) {
            try {
                // An old thread still running after 800 ms keeps going; because audioThread is
                // replaced below, its cleanup sees it no longer owns the state and leaves the new
                // references alone.
                existing.join(800);
            } catch (InterruptedException e) {
            }
        }
        synchronized (recordLock) {
            // Set before the thread starts so the loop condition already holds on its first check.
            shouldRecord = true;
            isRecording = true;
            audioThread = new Thread(() -> {
                // local variables used for clean-up in finally
                AudioRecord localAudioRecord = null;
                FileOutputStream localPcmFos = null;
                File localPcmFile = null;
                try {
                    // create AudioRecord on the recorder thread
                    localAudioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                            sampleRate,
                            channelConfig,
                            audioFormat,
                            bufferSize
                    );

                    // On init failure the return still runs the finally, which releases the object
                    // and, as owner, clears isRecording.
                    if (localAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        notifyError("AudioRecord init failed");
                        return;
                    }

                    // Noise suppression is attached only off the earphone route and only when the
                    // platform offers it; any failure is logged and capture continues without it.
                    if (!isRecoderFromEarphone() && NoiseSuppressor.isAvailable()) {
                        try {
                            NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(localAudioRecord.getAudioSessionId());
                            if (noiseSuppressor != null) {
                                if (!noiseSuppressor.getEnabled()) {
                                    noiseSuppressor.setEnabled(true);
                                }
                            }
                        } catch (Throwable e) {
                            Logger.logDebugTag(TAG, "NoiseSuppressor error: " + e.getMessage());
                        }
                    }

                    // prepare pcm file and stream (file name uses NTP-adjusted time)
                    String timesamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(NtpTimeSync.getAdjustedTime()));

                    // The name has second resolution, so two recordings on the same route starting
                    // within one second share a file, and because the stream below opens in append
                    // mode the second appends to the first.
                    if (isRecoderFromEarphone()) {
                        localPcmFile = new File(getFileRoot(), timesamp + "_earphone_audio.pcm");
                    } else {
                        localPcmFile = new File(getFileRoot(), timesamp + "_audio.pcm");
                    }


                    try {
                        // If opening fails localPcmFos stays null; capture continues without
                        // writing, and the file is reported later only if it exists.
                        localPcmFos = new FileOutputStream(localPcmFile, true);
                    } catch (Exception e) {
                        Logger.logDebugTag(TAG, "open pcm fos error: " + e.getMessage());
                    }

                    // Recording starts before audioRecord is published, so a stopRecording call in
                    // this gap finds audioRecord null and relies on shouldRecord alone to end the
                    // loop.
                    localAudioRecord.startRecording();
                    notifyStarted();
                    mIsRecordOnStared = true;


                    // expose to outer references
                    synchronized (recordLock) {
                        // Publishing lets stopRecording stop the recorder from its own thread,
                        // which is what unblocks a read() waiting for data.
                        audioRecord = localAudioRecord;
                        pcmFos = localPcmFos;
                    }

                    // One buffer is reused for every read, which is why each consumer below gets
                    // its own copy before the next read overwrites it.
                    byte[] buffer = new byte[bufferSize];
                    isVadStarted = false;
                    // Ends when shouldRecord is cleared or read() returns a negative error code,
                    // as it can after stopRecording stops and releases the recorder from another
                    // thread.
                    while (shouldRecord) {
                        int read = localAudioRecord.read(buffer, 0, buffer.length);
                        if (read < 0) {
                            // error
                            break;
                        } else if (read == 0) {
                            // no data, sleep briefly
                            try {
                                // Sleeps 5 ms on an empty read to avoid spinning; an interrupt is
                                // swallowed and the loop simply re-checks shouldRecord.
                                Thread.sleep(5);
                            } catch (InterruptedException ignored) {
                            }
                            continue;
                        }

                        // write to file
                        if (localPcmFos != null) {
                            try {
                                // A failed write is logged per chunk and capture continues, so the
                                // file may have gaps while listeners still receive every chunk.
                                localPcmFos.write(buffer, 0, read);
                            } catch (Exception e) {
                                Logger.logDebugTag(TAG, "write pcm fail: " + e.getMessage());
                            }
                        }

                        // send to listener
                        byte[] chunk = new byte[read];
                        // The copy holds exactly the bytes read: a 640-byte read yields a 640-byte
                        // chunk even when the buffer is larger.
                        System.arraycopy(buffer, 0, chunk, 0, read);
                        fireAudioData(chunk);

                        // The mode is read for every chunk, so a change during recording takes
                        // effect on the next chunk.
                        if (this.getVoiceActivationMode() == VoiceActivationMode.TYPE_VAD_ACTIVATED_START_END) {
                            try {
                                byte[] vadData = new byte[read];
                                System.arraycopy(buffer, 0, vadData, 0, read);
                                // Changes are sent only on edges: start when not yet started and
                                // status is 1, end only after a start and status is 2; repeated
                                // statuses send nothing.
                                RSVad.acceptwaveform(vadData);
                                int status = RSVad.vad_status();
                                // status 1: speech started, status 2: speech ended
                                if (!isVadStarted && status == 1) {
                                    Logger.logDebugTag(TAG, "vadResult1 = " + status);
                                    vadStateChange(true);
                                    isVadStarted = true;
                                } else if (isVadStarted && status == 2) {
                                    Logger.logDebugTag(TAG, "vadResult2 = " + status);
                                    vadStateChange(false);
                                    isVadStarted = false;
                                }

                            } catch (Throwable e) {
                                Logger.logDebugTag(TAG, "VAD error: " + e.getMessage());
                            }
                        } else if (this.getVoiceActivationMode() == VoiceActivationMode.TYPE_MANUAL_BUTTON_ONLY) {
                            // Manual mode sends one start change on the first chunk; this loop
                            // never sends the matching end.
                            if (!isVadStarted) {
                                vadStateChange(true);
                                isVadStarted = true;
                            }
                        }
                    }

                } catch (Throwable t) {
                    // Any throwable ends capture and is reported; the finally still releases the
                    // recorder, closes the stream and reports the file.
                    Logger.logDebugTag(TAG, "record thread error: " + t.getMessage());
                    notifyError("record error: " + t.getMessage());
                } finally {
                    // stop and release AudioRecord in the same thread where it was created
                    if (localAudioRecord != null) {
                        try {
                            // Stop is attempted only while recording, release always; if
                            // stopRecording already released the object, the calls here throw and
                            // are swallowed.
                            if (localAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                                try {
                                    localAudioRecord.stop();
                                } catch (Throwable ignored) {
                                }
                            }
                            localAudioRecord.release();
                        } catch (Throwable ignored) {
                        }
                    }

                    // close pcm stream
                    if (localPcmFos != null) {
                        try {
                            // Flushed and closed before the file is reported, so the converter or
                            // listener sees all written bytes.
                            localPcmFos.flush();
                            localPcmFos.close();
                        } catch (Throwable ignored) {
                        }
                    }

                    // If startAudioThread has already replaced this thread, the newer thread's
                    // references and flags must not be cleared; only the current owner resets
                    // them.
                    boolean ownsState;
                    synchronized (recordLock) {
                        ownsState = audioThread == Thread.currentThread();
                        if (ownsState) {
                            audioRecord = null;
                            pcmFos = null;
                        }
                    }

                    if (ownsState) {
                        isRecording = false;
                        // Resets the scenario and type set for this recording, and only when this
                        // thread still owns the state.
                        setRecordingScenario(null);
                        setRecordingType(null);
                        mIsRecordOnStared = false;
                    }

                    Logger.logDebugTag(TAG, "finally notifyFileSaved: isWriteToFileEnabled=" + isWriteToFileEnabled + ", pcmFile=" + (localPcmFile == null ? "null" : (localPcmFile.getAbsolutePath() + ", exists=" + localPcmFile.exists())));
                    // The file is reported even when capture failed partway, as long as it exists;
                    // a file created by opening the stream with no data written also counts.
                    if (isWriteToFileEnabled && localPcmFile != null && localPcmFile.exists()) {
                        // With the PCM preference the raw path goes through notifyFileSaved;
                        // otherwise the file is converted to WAV on fileIoExecutor.
                        if (preferPcmFileCallback) {
                            notifyFileSaved(localPcmFile.getAbsolutePath());
                            Logger.logDebugTag(TAG, "notifyFileSaved done (pcm)");
                        } else {
                            // Listeners are captured now, so changes to the listener set before
                            // the executor runs do not change who is told.
                            final List<IBaseAudioRecorder.RecorderStateListener> snapshot = new ArrayList<>(getRecorderStateListenersSnapshot());
                            final File pcmFileFinal = localPcmFile;
                            fileIoExecutor.execute(() -> {
                                // Every ".pcm" in the path is replaced, e.g. files/a_audio.pcm
                                // becomes files/a_audio.wav.
                                String wavPath = pcmFileFinal.getAbsolutePath().replace(".pcm", ".wav");
                                try {
                                    // On success each listener gets the WAV path and the PCM is
                                    // deleted; on any failure each gets "fail" and the PCM is
                                    // kept. Listener exceptions are swallowed so one listener
                                    // cannot stop the rest.
                                    if (!new WavWriter().convertPcmToWav(pcmFileFinal.getAbsolutePath(), wavPath)) {
                                        throw new IllegalStateException("pcm to wav failed");
                                    }
                                    for (RecorderStateListener l : snapshot) {
                                        try {
                                            l.onFileSaved(wavPath);
                                        } catch (Throwable ignored) {
                                        }
                                    }
                                    pcmFileFinal.delete();
                                } catch (Throwable e) {
                                    Logger.logDebugTag(TAG, "pcmToWav fail: " + (e.getMessage() != null ? e.getMessage() : "null"));
                                    for (RecorderStateListener l : snapshot) {
                                        try {
                                            l.onFileSaved("fail");
                                        } catch (Throwable ignored) {
                                        }
                                    }
                                }
                                Logger.logDebugTag(TAG, "notifyFileSaved done");
                            });
                        }
                    }
                }
            }, "AudioRecorderThread");
            // Started while recordLock is held, so the new thread's publishing step waits until
            // this block exits.
            audioThread.start();
        }
    }

    @Override
    public boolean isRecording() {
        // True from startAudioThread until the owning thread's cleanup; on the earphone route it
        // stays false while waiting for SCO to connect.
        return this.isRecording;
    }

    /**
     * Affects only recordings whose cleanup runs after this call.
     */
    public void setPreferPcmFileCallback(boolean preferPcmFileCallback) {
        this.preferPcmFileCallback = preferPcmFileCallback;
    }

    /**
     * Needs isBluetoothScoAvailableOffCall; otherwise an error is reported and SCO is not started,
     * so no CONNECTED broadcast will launch capture.
     */
    private void startBluetoothSco() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        if (mAudioManager.isBluetoothScoAvailableOffCall()) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.startBluetoothSco();
        } else {
            // 设备不支持蓝牙录音
            notifyError("设备不支持蓝牙录音");
        }
    }

    /**
     * An IllegalArgumentException for a receiver that was never registered is only logged, so
     * stopRecording can call this unconditionally.
     */
    private void unregisterScoReceiver() {
        try {
            mContext.unregisterReceiver(scoReceiver);
        } catch (IllegalArgumentException e) {
            Logger.logDebugTag(TAG, "接收器未注册: " + e.getMessage());
        } catch (Throwable t) {
            Logger.logDebugTag(TAG, "unregister sco receiver fail: " + t.getMessage());
        }
    }


    /**
     * The listener is added before the permission check, so a listener rejected here stays added.
     */
    @Override
    public void startRecording(@NonNull RecorderStateListener listener) {
        // register listener so subsequent notifications reach it
        addRecorderStateListener(listener);

        // check record permission before creating AudioRecord
        if (androidx.core.content.ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            listener.onError("no record permission");
            return;
        }

        // A non-positive result falls back to sampleRate, i.e. 16000 bytes, which is half a second
        // of audio at 32000 bytes per second.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (bufferSize <= 0) bufferSize = sampleRate;
        Logger.logDebugTag(TAG, "bufferSize--" + bufferSize);

        Thread existing = null;
        synchronized (recordLock) {
            // Already recording, or a live thread still asked to record, means the start is
            // ignored; a live thread that is winding down is joined for up to 400 ms instead.
            if (isRecording) {
                Logger.logDebugTag(TAG, "already recording, skip start");
                return;
            }

            if (audioThread != null && audioThread.isAlive()) {
                if (shouldRecord) {
                    Logger.logDebugTag(TAG, "already recording, skip start");
                    return;
                }
                existing = audioThread;
            }
        }

        if (existing != null) {
            try {
                existing.join(400);
            } catch (InterruptedException ignored) {
            }
        }

        synchronized (recordLock) {
            // Rechecked after the join: if the old thread is still alive after 400 ms the start is
            // skipped, so two capture threads are not started from here.
            if (isRecording || (audioThread != null && audioThread.isAlive())) {
                Logger.logDebugTag(TAG, "already recording, skip start");
                return;
            }
        }


        // The earphone route needs the SCO link before capture, so startAudioThread is left to the
        // receiver.
        if (isRecoderFromEarphone()) {
            // On Android 12+ every BluetoothAdapter / BluetoothProfile call requires BLUETOOTH_CONNECT
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                // The permission is checked against the SDK's context rather than mContext.
                Context appContext = StarBurstSdk.getInstance().getContext();
                if (androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {
                    Logger.logDebugTag(TAG, "Missing permission: BLUETOOTH_CONNECT (Android 12+)");
                    listener.onError("缺少蓝牙连接权限：Manifest.permission.BLUETOOTH_CONNECT");
                    return;
                }
            }
            initBluetooth();
            Logger.logDebugTag(TAG, "startRecording--isBluetoothAudioRouteActive() = " + isBluetoothAudioRouteActive()
                    + ", isForceSco = " + shouldForceUseSco());
            // Without an active or forced SCO input only an error is reported; no receiver is
            // registered and SCO is not started.
            if (isBluetoothAudioRouteActive()) {
                Logger.logDebugTag(TAG, "通过蓝牙耳机录音");
                // Registered before SCO is started so the CONNECTED broadcast is not missed.
                registerScoReceiver();
                startBluetoothSco();
            } else {
                listener.onError("请先连接支持录音的蓝牙设备");
            }
        } else {

            startAudioThread();
        }
    }


    @Override
    public void stopRecording() {
        Logger.logDebugTag(TAG, "stopRecording--");
        setRecordingScenario(null);
        // Cleared before teardown so a disconnect broadcast during stopping schedules no
        // reconnect, and any queued retry is removed.
        mIsRecordOnStared = false;
        mHandler.removeCallbacks(mReconnectScoRunnable);

        final Thread currentThread = Thread.currentThread();
        AudioRecord recordRef = null;
        Thread threadRef = null;
        synchronized (recordLock) {
            // The flag and both references are taken together under the lock, so the thread and
            // recorder seen here belong to the same capture.
            shouldRecord = false;
            recordRef = audioRecord;
            threadRef = audioThread;
        }

        // stop the AudioRecord instance from caller thread to unblock read()
        if (recordRef != null) {
            try {
                // Stopping from the caller thread unblocks read(); the capture thread's own stop
                // and release afterwards throw and are swallowed.
                recordRef.stop();
            } catch (Throwable ignored) {
            }
            try {
                recordRef.release();
            } catch (Throwable ignored) {
            }
        }

        // wait for recorder thread to finish (avoid deadlock if called from recorder thread)
        if (threadRef != null && threadRef != currentThread) {
            try {
                // Waits up to 3000 ms; skipped when stopRecording runs on the capture thread
                // itself, since a thread joining itself would just wait out the timeout.
                threadRef.join(3000);
            } catch (InterruptedException ignored) {
            }
        }

        // if still alive, try interrupt as a fallback
        if (threadRef != null && threadRef != currentThread && threadRef.isAlive()) {
            // The interrupt only cuts short the 5 ms sleep in the empty-read branch; the loop
            // still ends through shouldRecord.
            threadRef.interrupt();
        }

        // Bluetooth teardown follows the route at stop time; clearing mProfileListener lets
        // initBluetooth bind again next time and makes a late onServiceConnected close its proxy.
        if (isRecoderFromEarphone()) {
            // bluetooth cleanup; failures are only logged
            try {
                if (mBluetoothAdapter != null && mProfileListener != null) {
                    if (mBluetoothHeadset != null) {
                        mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
                    }
                    mBluetoothHeadset = null;
                    mProfileListener = null;
                }
                if (mAudioManager != null) {
                    mAudioManager.stopBluetoothSco();
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                }
                unregisterScoReceiver();
            } catch (Exception e) {
                Logger.logDebugTag(TAG, "BT cleanup error: " + e.getMessage());
            }
        }

        // Called on every stopRecording, even with no capture running, and possibly before a
        // thread that outlived the join has finished its cleanup.
        notifyStopped();
    }
}
