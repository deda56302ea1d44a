/*
 * Keeps one process-wide voice-chat session with the earbuds. startChat starts the SDK chat and
 * marks the BLE link as in chat. The listener installed by registerListener then gets recognized
 * speech, answers, streamed speech audio and recognized commands, and forwards each event to an
 * optional outside listener before handling it here. Finished answers are saved to storage, speech
 * audio plays through ttsPlayer, and commands switch noise control or EQ, report battery or start
 * recording. initTts must run before any event or stop call, because it creates ttsPlayer, whose
 * stop event ends a still-active chat.
 */
package app.util2;

import util.AppStorageManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.event.EventMessage;

import com.android.shenyin.SyApp;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.view.aidevice.AiChatActivity;
import com.android.shenyin.view.aidevice.RecordActivity;
import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;
import com.android.sy.ai.sdk.callback.OnAiChatListener;
import com.pellanex.sdk.core.feature.TcFeatureConfig;
import com.pellanex.sdk.core.model.VoiceChatIntent;
import com.garnevo.sdk.req.LanguageType;
import com.garnevo.sdk.req.VcData;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AiChatManager {

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static AiChatManager instance;
    private String tag = "AiChatManager";
    /**
     * These names are compared with VoiceChatIntent.getIntent() in onIntent by exact,
     * case-sensitive equality, so they must match what the SDK reports character for character.
     */
    public static String noiseOpenIntent = "noise_cancellation.open";
    public static String noiseCloseIntent = "noise_cancellation.close";
    public static String sessionExitIntent = "session.exit";
    public static String eqRockModeIntent = "eq.open_rock_mode";
    public static String eqClassicIntent = "eq.classic_music_mode";
    public static String popModeIntent = "POP Mode.Turn on POP";
    public static String jazzModeIntent = "audio_eq.jazz_mode_enable";
    public static String batteryIntent = "headphone.battery";
    public static String recordingIntent = "recording.open";

    private OnAiChatListener chatListener;
    private AudioPlayer ttsPlayer;
    /**
     * Holds the last non-empty recognized user text; it is stored with tag 0 when an answer
     * finishes, then cleared.
     */
    private String respondText = "";
    /**
     * Holds the latest answer fragment; it is cleared once the answer is finished and stored.
     */
    private String pendingText = "";
    private Context context;
    /**
     * Stays -1 until the first recognized speech; endChat skips the SDK stop while it is still -1,
     * and every TTS start and stop reports this value.
     */
    private int lastType = -1;
    /**
     * Set by every answer fragment and cleared when playback stops or a chat ends.
     */
    private boolean responding = false;
    private BatteryCallback batteryCallback;
    /**
     * A value of 0 stores finished turns with addChatCache and any other value with addChatSet; it
     * is 0 until setChatMode is called.
     */
    private int chatMode;

    public AiChatManager() {
    }
    private boolean chatActive = false; // 标志是否处于聊天状态，主要是会话结束时控制语音，退出聊天

    public static AiChatManager getInstance() {
        if (instance == null) {
            instance = new AiChatManager();
        }
        return instance;
    }

    // 自定义回调接口
    public interface BatteryCallback {
        void onBatteryResult(String[] levels);
    }

    /**
     * Requires initTts to have created the player first.
     */
    public void stopTtsPlayback() {
        if (ttsPlayer.isPlaying()) {
            ttsPlayer.stop();
        }
    }

    /**
     * Unlike endSession, this leaves the SDK chat, the player and the BLE in-chat flag untouched.
     */
    public void stopVoice(int type) {
        AiApiMananger.getInstance().getSdkApi().stopSendVoice(type);
        responding = false;
        // chatActive stays until the answer has been played: its end ends the chat (see initTts)
    }

    /**
     * Full teardown: stops the SDK chat, halts playback, and clears the BLE in-chat flag and both
     * local flags; the exit and recording intents use it.
     */
    public void endSession() {
        AiApiMananger.getInstance().getSdkApi().stopAiChat();
        ttsPlayer.stop();
        BleManager.getInstance().setInAiChat(false);
        responding = false;
        chatActive = false;
    }
    /**
     * Same teardown as endSession except that playback is not stopped, and the SDK chat is stopped
     * only when type is not -1. The player listener passes lastType here, so a chat in which
     * nothing was recognized is not stopped in the SDK.
     */
    public void endChat(int type) {
        if (type != -1) {
            AiApiMananger.getInstance().getSdkApi().stopAiChat();
        }
        BleManager.getInstance().setInAiChat(false);
        responding = false;
        chatActive = false;
    }

    public String getResponseText() {
        return respondText;
    }

    public int getLastType() {
        return lastType;
    }

    public String getPendingText() {
        return pendingText;
    }

    public void initTts(Context context) {
        this.context = context;
        ttsPlayer = new AudioPlayer(context);
        // The start of playback is reported with startPlayTTS. The end of playback first ends a
        // still-active chat and then reports stopPlayTTS, so one played answer closes the chat
        // that startChat opened.
        ttsPlayer.setListener(new AudioPlayer.PlayStateListener() {
            @Override
            public void onStateChange(boolean isPlaying) {
                Log.e(tag, "AudioPlayStateChange--" + isPlaying);
                if (isPlaying) {
                    AiApiMananger.getInstance().getSdkApi().startPlayTTS(lastType);
                } else {
                    // endChat clears chatActive, so a later stop event does not stop the SDK chat
                    // a second time.
                    if (chatActive) {
                        endChat(lastType);
                    }

                    AiApiMananger.getInstance().getSdkApi().stopPlayTTS(lastType);
                    responding = false;
                }
            }
        });
    }

    public boolean isResponding() {
        return responding;
    }

    /**
     * Reads the flag held by BleManager, which startChat, endSession, endChat and onStop update.
     * It can differ from chatActive, because onStop clears only the BLE flag.
     */
    public boolean isInAiChat2() {
        return BleManager.getInstance().isInAiChat();
    }


    /**
     * Nothing in AiChatListener runs until this is called; each call installs a new listener
     * instance.
     */
    public void registerListener() {
        AiApiMananger.getInstance().getSdkApi().setOnAiChatListener(new AiChatListener());
    }

    /**
     * Searches the LanguageType values in order for an exact string match. Unknown or null input
     * finds no match and returns ZH_CN.
     */
    public static LanguageType parseLanguage(String languageStr) {
        for (LanguageType lang : LanguageType.values()) {
            if (lang.getLanguage().equals(languageStr)) {
                return lang;
            }
        }
        return LanguageType.ZH_CN; // 默认
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public void setChatListener(OnAiChatListener listener) {
        this.chatListener = listener;
    }

    public void setBatteryCallback(BatteryCallback batteryCallback) {
        this.batteryCallback = batteryCallback;
    }

    /**
     * The SDK chat is started before the flags are set; chatActive then lets the end of the next
     * played answer end the chat.
     */
    public void startChat() {
        AiApiMananger.getInstance().getSdkApi().startAiChat();
        BleManager.getInstance().setInAiChat(true);
        chatActive = true;
    }

    /**
     * Receives SDK chat events. Most methods call the outside chatListener before changing state
     * here, so that listener sees each event first.
     */
    private class AiChatListener implements OnAiChatListener {

        @Override
        public void onAsr(int type, @Nullable String text) {
            Log.e(tag, "onAsr--" + type + "--" + text);
            // Empty or null results return before forwarding, so neither the outside listener nor
            // lastType sees them.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (chatListener != null) {
                chatListener.onAsr(type, text);
            }
            lastType = type;
            respondText = text;
        }

        @Override
        public void onChatStateChange(String state) {
            Log.e(tag, "onStateChange--" + state);
            if (chatListener != null) {
                chatListener.onChatStateChange(state);
            }
            // stop drops playback and switches audio back to Bluetooth when A2DP is off, and
            // interrupt stops the player. Any other state is only forwarded.
            switch (state) {
                case "stop":
                    ttsPlayer.stopInternal();
                    if (!ttsPlayer.isA2dpOn()) {
                        ttsPlayer.switchToBluetooth();
                    }
                    break;
                case "interrupt":
                    ttsPlayer.stop();
                    break;
            }
        }

        @Override
        public void onError(int i, @Nullable String s) {
            Log.e(tag, "onError--" + s);
            if (chatListener != null) {
                chatListener.onError(i, s);
            }
        }

        @Override
        public void onIntent(VoiceChatIntent intent, int code, String message) {
            if (chatListener != null) {
                chatListener.onIntent(intent, code, message);
            }
            // Intent names are checked in order, so getIntent() must not be null. Confirmations
            // are spoken through TextTtsPlayer, and the immediate startPlayTTS/stopPlayTTS pair
            // reports one play cycle to the SDK with lastType.
            if (intent.getIntent().equals(noiseOpenIntent)) {
                Log.d(tag, "打开降噪-");
                AiApiMananger.getInstance().getSdkApi().controlENC(true); //打开降噪
                TextTtsPlayer.getInstance().speak("好的");
                AiApiMananger.getInstance().getSdkApi().startPlayTTS(lastType);
                AiApiMananger.getInstance().getSdkApi().stopPlayTTS(lastType);
            } else if (intent.getIntent().equals(noiseCloseIntent)) {
                Log.d(tag, "关闭降噪-");
                AiApiMananger.getInstance().getSdkApi().controlENC(false);  //关闭降噪
                TextTtsPlayer.getInstance().speak("好的");
                AiApiMananger.getInstance().getSdkApi().startPlayTTS(lastType);
                AiApiMananger.getInstance().getSdkApi().stopPlayTTS(lastType);
            } else if (intent.getIntent().equals(sessionExitIntent)) {
                // The goodbye is always spoken, but the session is ended here only when the app is
                // in the foreground on a screen other than the chat screen; otherwise it stays
                // open.
                TextTtsPlayer.getInstance().speak("拜拜");

                if (SyApp.getInstance().getLifecycleManager().isForeground()) {
                    if (!BleManager.getInstance().getForegroundActivity().equals(AiChatActivity.class.getName())) {
                        endSession();
                    }
                }
            } else if (intent.getIntent().equals(eqRockModeIntent)) {
                TextTtsPlayer.getInstance().speak("好的");
                // 通知应用内其他界面eq改变了，使得切换eq页面eq改变

                AiApiMananger.getInstance().getSdkApi().setEQ(4);
                EventBus.getDefault().post(EventMessage.getInstance("eq_model_change"));
                AiApiMananger.getInstance().getSdkApi().startPlayTTS(lastType);
                AiApiMananger.getInstance().getSdkApi().stopPlayTTS(lastType);
            } else if (intent.getIntent().equals(eqClassicIntent)) {
                TextTtsPlayer.getInstance().speak("好的");
                AiApiMananger.getInstance().getSdkApi().setEQ(2);
                EventBus.getDefault().post(EventMessage.getInstance("eq_model_change"));
                AiApiMananger.getInstance().getSdkApi().startPlayTTS(lastType);
                AiApiMananger.getInstance().getSdkApi().stopPlayTTS(lastType);
            } else if (intent.getIntent().equals(popModeIntent)) {
                TextTtsPlayer.getInstance().speak("好的");
                AiApiMananger.getInstance().getSdkApi().setEQ(1);
                EventBus.getDefault().post(EventMessage.getInstance("eq_model_change"));
                AiApiMananger.getInstance().getSdkApi().startPlayTTS(lastType);
                AiApiMananger.getInstance().getSdkApi().stopPlayTTS(lastType);
            } else if (intent.getIntent().equals(jazzModeIntent)) {
                TextTtsPlayer.getInstance().speak("好的");
                AiApiMananger.getInstance().getSdkApi().setEQ(3);
                EventBus.getDefault().post(EventMessage.getInstance("eq_model_change"));
                AiApiMananger.getInstance().getSdkApi().startPlayTTS(lastType);
                AiApiMananger.getInstance().getSdkApi().stopPlayTTS(lastType);
            } else if (intent.getIntent().equals(batteryIntent)) {
                // The answer arrives later in BatteryReportCallback, which speaks it and passes it
                // on.
                SySdk.getInstance().getApi().getDeviceApi().getBattery(new BatteryReportCallback());
            } else if (intent.getIntent().equals(recordingIntent)) {
                // The session is ended first, then a worker thread starts the recording after a
                // delay.
                AiChatManager.getInstance().endSession();
                new Thread(() -> launchRecordActivity(intent)).start();
            }
        }

        @Override
        public void onRespond(int type, boolean finish, @Nullable String text) {
            Log.e(tag, "onRespond--" + text);
            // Set on every fragment, including the final one; it is cleared later by the player
            // stop event or by ending the chat.
            responding = true;
            if (chatListener != null) {
                chatListener.onRespond(type, finish, text);
            }
            pendingText = text;
            // 当一轮回答结束，添加会话记录到本地
            if (finish) {
                // The user text is stored before the answer, so storage keeps question then
                // answer. For an answer with no new recognized text, respondText is already empty
                // and only the answer is stored, with tag 1.
                if (!TextUtils.isEmpty(respondText)) {
                    if (chatMode == 0) {
                        AppStorageManager.getInstance().addChatCache(new VcData(0, respondText));
                    } else {
                        AppStorageManager.getInstance().addChatSet(new VcData(0, respondText));
                    }
                    respondText = "";
                }
                if (chatMode == 0) {
                    AppStorageManager.getInstance().addChatCache(new VcData(1, text));
                } else {
                    AppStorageManager.getInstance().addChatSet(new VcData(1, text));
                }
                pendingText = ""; //回答问题清空待收听文本
            }
        }

        @Override
        public void onSpeech(byte[] data) {
            // 多轮会话未开启时不播放
            if (BleManager.getInstance().getFeatureMap() != null) {
                // Playback is skipped only when the feature map exists and its multi-turn entry is
                // disabled; with no map, the audio is played.
                TcFeatureConfig config = (TcFeatureConfig) BleManager.getInstance().getFeatureMap().get("feature_multi_turn_chat");//多轮会话
                if (!config.isEnable()) {
                    return;
                }
            }

            ttsPlayer.playData(data);
        }

        /**
         * Clears both texts and the BLE flag but leaves chatActive and responding as they are.
         */
        @Override
        public void onStop() {
            Log.e(tag, "onStop--");
            if (chatListener != null) {
                chatListener.onStop();
            }
            respondText = "";
            pendingText = "";
            BleManager.getInstance().setInAiChat(false);
        }

        /**
         * Runs on the worker thread. It prepares a looper there, posts the task 1300 ms later, and
         * quits the looper in finally so that loop() returns and the thread ends even if the task
         * throws.
         */
        private void launchRecordActivity(VoiceChatIntent intent) {
            Looper.prepare();
            new Handler().postDelayed(() -> {
                try {
                    new RecordStartTask(intent).run();
                } finally {
                    Looper.myLooper().quit();
                }
            }, 1300);
            Looper.loop();
        }


        private class RecordStartTask implements Runnable {
            private final VoiceChatIntent voiceIntent;

            RecordStartTask(VoiceChatIntent intent) {
                this.voiceIntent = intent;
            }

            @Override
            public void run() {
                // The intent value is parsed as JSON. A missing language key keeps ZH_CN, and
                // invalid JSON is logged and also keeps ZH_CN; for example, {"language":"x"} with
                // no matching type gives ZH_CN through parseLanguage.
                LanguageType languageType = LanguageType.ZH_CN; // 默认中文
                try {
                    Log.d(tag, "value--" + voiceIntent.getValue());
                    JSONObject jsonObject = new JSONObject(voiceIntent.getValue());
                    if (jsonObject.has("language")) {
                        String language = jsonObject.getString("language");
                        languageType = parseLanguage(language);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 如果解析失败，使用默认值
                }

                // 启动录音
                DeviceRecordManager.getInstance().startRecord(languageType);
                // Recording always starts. The record screen is opened only when the app is in the
                // foreground and not already showing it, with type 1 and NEW_TASK because an
                // application context starts it.
                if (SyApp.getInstance().getLifecycleManager().isForeground()) {
                    if (!BleManager.getInstance().getForegroundActivity().equals(RecordActivity.class.getName())) {
                        Intent intent = new Intent(SyApp.getInstance().getAppContext(), RecordActivity.class);
                        intent.putExtra("type", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SyApp.getInstance().getAppContext().startActivity(intent);
                    }
                }
            }
        }

        private class BatteryReportCallback implements IOnBleSendDataCallBack {

            @Override
            public void onCallback(Object o) {
                // Expects the left and right levels joined by &. For example, "80&75" is spoken as
                // left 80%, right 75%, and is passed on as {"80","75"}.
                String result = (String) o;
                Log.d(tag, "battery--" + result);
                if (TextUtils.isEmpty(result)) {
                    TextTtsPlayer.getInstance().speak("暂未查询到当前电量");
                } else {
                    // 分割返回字符串
                    String[] levels = result.split("&");
                    TextTtsPlayer.getInstance().speak("目前电量，左耳：" + levels[0] + "%"
                            + "右耳：" + levels[1] + "%");
                    AiApiMananger.getInstance().getSdkApi().startPlayTTS(lastType);
                    AiApiMananger.getInstance().getSdkApi().stopPlayTTS(lastType);

                    // 电量结果
                    if (batteryCallback != null) {
                        batteryCallback.onBatteryResult(levels);
                    }
                }
            }
        }
    }
}
