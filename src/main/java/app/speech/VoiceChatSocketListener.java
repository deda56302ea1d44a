/*
 * Handles events of the voice chat WebSocket for a VoiceChatClient. Open, close and failure
 * callbacks update the client's connected, running and webSocket state, and they schedule or
 * remove handler messages 102 and 103 or trigger reconnects. Text frames are parsed on the
 * client's handler according to their code: recognition text, response text, emotion and intent
 * tags, speaker lists, restarts and per-dialog TTS sample rates go to the client callback and
 * ChatEventDispatcher. Binary frames carry audio tagged with a dialog id and are passed on with
 * the sample rate cached for that dialog. When ExtraHeaders.withVoiceClone is set, opening also
 * brings up VoiceCloneManager2.
 */
package app.speech;

import android.text.TextUtils;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.google.gson.Gson;
import com.pellanex.sdk.core.model.TtsSampleRate;
import com.pellanex.sdk.core.model.VoiceChatIntent;
import com.garnevo.sdk.req.VcSpeeker;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import logging.MessageLogger;
import device.ChatEventDispatcher;
import com.pellanex.sdk.common.utils.ByteTools;
import support.AudioBuffer;
import logging.BuilderLogger;
import session.SpeechSessionHolder;
import config.ExtraHeaders;
import app.util2.JsonUtils;

public final class VoiceChatSocketListener extends WebSocketListener {
    public final VoiceChatClient manager;
    /**
     * openText is sent as the first message once the socket opens; an empty value means nothing is
     * sent.
     */
    public final String openText;

    public VoiceChatSocketListener(VoiceChatClient voicechatclient, String s) {
        manager = voicechatclient;
        openText = s;
    }

    @Override
    public final void onClosed(WebSocket webSocket, int i, String s) {
        SobLog.d("VoiceChatWs", "Connection closed: " + i + ", reason--" + s);
        manager.connected = false;
        manager.running = false;
        manager.webSocket = null;
        // Resetting sessionKey means the next response text is dispatched whole rather than as a
        // delta.
        manager.sessionKey = "";
        // The stored start payload survives only a close with code 1003; any other code clears it.
        if (i != 1003) {
            manager.startJson = "";
        }
        manager.handler.removeMessages(103);
        // Code 1001 re-runs init at once. Any other code replaces a pending message 102 with one
        // due in 1000 ms.
        if (i != 1001) {
            if (manager.handler != null) {
                manager.handler.removeMessages(102);
                manager.handler.sendEmptyMessageDelayed(102, 1000L);
            }
        } else {
            manager.init(manager.context);
        }
    }

    @Override
    public final void onClosing(WebSocket webSocket, int i, String s) {
        SobLog.d("VoiceChatWs", "onClosing.." + i + ", reason = " + s);
        manager.connected = false;
        manager.handler.removeMessages(103);
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        SobLog.d("VoiceChatWs", "Error connecting to the server: " + throwable);
        // A failure message containing "401" resets the cached auth, so the next loadAuthInfo
        // fetches a new token.
        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("401")) {
            AuthInfoLoader.resetAuthInfo(manager.authInfo);
        }
        manager.connected = false;
        manager.running = false;
        manager.handler.removeMessages(103);
        manager.webSocket = null;
        // When muted is set, the failure is not reported. The flag is cleared first, so a failure
        // of the new connection reaches the error path.
        if (manager.muted) {
            manager.muted = false;
            VoiceChatClient.connectWs(manager, manager.startJson);
        } else if (manager.callback != null) {
            manager.callback.onError(-1001, throwable.toString());
        }
    }

    @Override
    public final void onMessage(WebSocket webSocket, String s) {
        MessageLogger.logConcatenated("Received message: ", s, "VoiceChatWs");
        // Parsing runs on the client's handler, so text frames are processed one at a time and in
        // arrival order, off the socket thread.
        manager.handler.post(() -> {
            try {
                JSONObject jsonobject = new JSONObject(s);
                SobLog.d("VoiceChatWs", "Received JSON start ");
                // code is required; a missing or non-numeric code throws JSONException, which the
                // catch below reports as -1002.
                int code = jsonobject.getInt("code");
                if (code == 200) {
                    if (jsonobject.has("textResult")) {
                        String textResult = jsonobject.getString("textResult");
                        // The literal string "null" is treated like an empty result and is not
                        // dispatched.
                        if (!TextUtils.isEmpty(textResult) && !textResult.equals("null")) {
                            boolean definite = jsonobject.getBoolean("definite");
                            boolean extraFlag;
                            if (jsonobject.has("")) {
                                extraFlag = jsonobject.getBoolean("");
                            } else {
                                extraFlag = false;
                            }
                            int dialogId = jsonobject.getInt("dialogId");
                            if (manager.callback != null) {
                                manager.callback.OnAsr(dialogId, definite, extraFlag, textResult);
                            }
                            // Only definite results are dispatched as text, with first argument 0
                            // and definiteIndex defaulting to 0.
                            if (definite) {
                                int definiteIndex;
                                if (jsonobject.has("definiteIndex")) {
                                    definiteIndex = jsonobject.getInt("definiteIndex");
                                } else {
                                    definiteIndex = 0;
                                }
                                ChatEventDispatcher.getInstance().dispatchText(0, dialogId, definiteIndex, definite, textResult);
                            }
                        }
                        // This runs for every definite result, even when textResult was empty or
                        // "null". Event 74 gets byte 4 followed by little_intToByte(dialogId, 4),
                        // five bytes in all.
                        if (jsonobject.getBoolean("definite")) {
                            byte[] dialogIdBytes = ByteTools.little_intToByte(jsonobject.getInt("dialogId"), 4);
                            ChatEventDispatcher.getInstance().dispatchData(74, ByteTools.concatAll(new byte[]{4}, dialogIdBytes));
                        }
                    }
                    if (jsonobject.has("responseText")) {
                        String responseText = jsonobject.getString("responseText");
                        if (!TextUtils.isEmpty(responseText) && !responseText.equals("null")) {
                            boolean finished = jsonobject.getBoolean("conversationFinish");
                            int dialogId = jsonobject.getInt("dialogId");
                            if (manager.callback != null) {
                                manager.callback.OnRespond(dialogId, finished, responseText);
                            }
                            // Only the part added since the previous partial response is dispatched.
                            String delta = responseText;
                            // For example, sessionKey "Hello" and responseText "Hello, wor" give
                            // delta ", wor". If the new text does not start with sessionKey, the
                            // whole text is sent.
                            if (!TextUtils.isEmpty(manager.sessionKey)) {
                                if (responseText.startsWith(manager.sessionKey)) {
                                    delta = responseText.substring(manager.sessionKey.length());
                                }
                            }
                            // The full text, not the delta, is kept for comparing the next partial
                            // response.
                            manager.sessionKey = responseText;
                            int definiteIndex;
                            if (jsonobject.has("definiteIndex")) {
                                definiteIndex = jsonobject.getInt("definiteIndex");
                            } else {
                                definiteIndex = 0;
                            }
                            ChatEventDispatcher.getInstance().dispatchText(1, dialogId, definiteIndex, finished, delta);
                            // Clearing after a finished response lets the next dialog start from
                            // empty.
                            if (finished) {
                                manager.sessionKey = "";
                            }
                        }
                    }
                    if (jsonobject.has("tagType") && jsonobject.has("tagContent")) {
                        String tagType = jsonobject.getString("tagType");
                        String tagContent = jsonobject.getString("tagContent");
                        if (tagType.equals("emotion")) {
                            // Tags whose content is not a key of emotionMap are dropped without
                            // any event.
                            if (!TextUtils.isEmpty(tagContent) && manager.emotionMap.containsKey(tagContent)) {
                                StringBuilder stringbuilder = new StringBuilder();
                                stringbuilder.append("emotion--");
                                stringbuilder.append(tagContent);
                                SobLog.d("VoiceChatWs", stringbuilder.toString());
                                int dialogId = jsonobject.getInt("dialogId");
                                int emotion = ((Integer) manager.emotionMap.get(tagContent)).intValue();
                                byte[] dialogIdBytes = ByteTools.little_intToByte(dialogId, 2);
                                byte[] emotionBytes = new byte[2];
                                emotionBytes[0] = 1;
                                // Only the low byte of the mapped value is sent, so 259 becomes 3.
                                // The event 75 payload is the two bytes from
                                // little_intToByte(dialogId, 2), then 1, then that byte.
                                emotionBytes[1] = (byte) (emotion & 0xff);
                                byte[] payload = ByteTools.concatAll(new byte[0], dialogIdBytes, emotionBytes);
                                ChatEventDispatcher.getInstance().dispatchData(75, payload);
                            }
                        } else if (tagType.equals("intent")) {
                            SobLog.d("VoiceChatWs", "text = " + s + "tagContent = " + tagContent);
                            if (!TextUtils.isEmpty(tagContent) && !tagContent.equals("null")) {
                                try {
                                    // Malformed intent JSON is caught here, so it does not abort
                                    // the speaker list handling that follows.
                                    VoiceChatIntent voicechatintent = new Gson().fromJson(tagContent, VoiceChatIntent.class);
                                    if (manager.callback != null) {
                                        // The client's current dialogId is passed, not the
                                        // message's, together with the raw frame text.
                                        manager.callback.onIntent(voicechatintent, manager.dialogId, s);
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }
                    if (jsonobject.has("speakerList")) {
                        List<VcSpeeker> speakers = JsonUtils.jsonToList(jsonobject.getJSONArray("speakerList").toString(), VcSpeeker.class);
                        // Speakers of type "clone" are removed before the list is handed to
                        // speakerListCallback.
                        List list = (List) speakers.stream().filter(vcspeeker -> !vcspeeker.getType().equals("clone")).collect(Collectors.toList());
                        if (manager.speakerListCallback != null) {
                            manager.speakerListCallback.onResult(list);
                        }
                    }
                } else if (code == 20000) {
                    // Nothing to handle for this code.
                } else if (code == 6103) {
                    SobLog.d("VoiceChatWs", "restart " + manager.format);
                    // Without a stored format there is nothing to restart with, so the message is
                    // ignored.
                    if (TextUtils.isEmpty(manager.format)) {
                        return;
                    }
                    // running is cleared before start2, which is called with the client's stored
                    // dialog id, format, codec and Opus sizes.
                    manager.running = false;
                    manager.start2(manager.dialogId, manager.format, manager.codec, manager.opusInputSize, manager.opusOutputSize);
                } else if (code == 600001) {
                    // The whole frame is parsed as TtsSampleRate, and non-positive rates are
                    // ignored.
                    TtsSampleRate ttssamplerate = new Gson().fromJson(s, TtsSampleRate.class);
                    if (ttssamplerate != null && ttssamplerate.getPlayAudioSampleRate() > 0) {
                        int rateDialogId = ttssamplerate.getDialogId();
                        int playAudioSampleRate = ttssamplerate.getPlayAudioSampleRate();
                        // This locks the same listener as the binary handler, which reads
                        // emotionCache on the socket thread while this code runs on the handler.
                        synchronized (this) {
                            // A new request id clears emotionCache, so rates stored under an
                            // earlier request are dropped. For example, dialog 3 at 24000 under
                            // request A is lost once request B arrives.
                            if (!TextUtils.equals(manager.lastText, ttssamplerate.getRequestId())) {
                                manager.lastText = ttssamplerate.getRequestId();
                                manager.emotionCache.clear();
                            }
                            manager.emotionCache.put(rateDialogId, Integer.valueOf(playAudioSampleRate));
                        }
                        if (manager.callback != null) {
                            manager.callback.onTtsSampleRate(ttssamplerate.getDialogId(), ttssamplerate.getPlayAudioSampleRate());
                        }
                    }
                } else if (code == 6002) {
                    SobLog.d("VoiceChatWs", "6002 restart " + manager.format);
                    // Cancelling makes onFailure reconnect with the stored start payload.
                    manager.muted = true;
                    if (manager.webSocket != null) {
                        manager.webSocket.cancel();
                    }
                } else {
                    // Every other code, 6400 included, is reported to the callback with the
                    // frame's msg.
                    if (code == 6400) {
                        SobLog.d("VoiceChatWs", "" + jsonobject.getString("msg"));
                    }
                    if (manager.callback != null) {
                        manager.callback.onError(code, jsonobject.getString("msg"));
                    }
                }
                SobLog.d("VoiceChatWs", "Received JSON over ");
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
                if (manager.callback != null) {
                    manager.callback.onError(-1002, "Received JSONException");
                }
                SobLog.d("VoiceChatWs", "Received JSONException " + jsonexception.getMessage());
            }
        });
    }

    @Override
    public final void onMessage(WebSocket webSocket, ByteString byteString) {
        byte[] data = byteString.toByteArray();
        // Audio is dropped while interrupted, when there is no callback, or when the frame is
        // shorter than the 16-byte header.
        if (manager.interrupted) {
            return;
        }
        if (data == null) {
            return;
        }
        if (manager.callback == null) {
            return;
        }
        if (data.length < 16) {
            SobLog.d("VoiceChatWs", "Received message: audio frame too short--" + data.length);
            return;
        }
        boolean matchesDialog = true;
        // Frame layout: 4-byte dialog id, 4-byte index, 8 further header bytes, then audio.
        byte[] dialogIdBytes = new byte[4];
        byte[] indexBytes = new byte[4];
        byte[] headerBytes = new byte[8];
        // Audio length is the frame length minus the 16 header bytes, so a 1040-byte frame carries
        // 1024 bytes of audio and a 16-byte frame gives empty audio.
        byte[] audio = new byte[data.length - 16];
        SobLog.d("VoiceChatWs", (new StringBuilder()).append("Received message: audio--").append("dialogIdB--").append(ByteTools.byteArrToHex(dialogIdBytes)).append("-").append("indexB-").append(ByteTools.byteArrToHex(indexBytes)).append("--").append(data.length).append("--").append(audio.length).toString());
        System.arraycopy(data, 0, dialogIdBytes, 0, 4);
        System.arraycopy(data, 4, indexBytes, 0, 4);
        System.arraycopy(data, 8, headerBytes, 0, 8);
        System.arraycopy(data, 16, audio, 0, audio.length);
        int dialogId = ByteTools.little_bytesToInt(dialogIdBytes);
        int index = ByteTools.little_bytesToInt(indexBytes);
        SobLog.d("VoiceChatWs", (new StringBuilder()).append("Received message: audio--").append("diaId--").append(dialogId).append("--").append(manager.dialogId).append(", sampleRate = ").append(String.valueOf(manager.emotionCache.get(Integer.valueOf(dialogId)))).toString());
        // Frames for any dialog other than the client's current one are discarded.
        if (dialogId != manager.dialogId) {
            matchesDialog = false;
        }
        if (matchesDialog) {
            // 16000 is used unless a 600001 message cached a rate for this dialog.
            int sampleRate = 16000;
            synchronized (this) {
                Integer integer = (Integer) manager.emotionCache.get(dialogId);
                if (integer != null) {
                    sampleRate = integer.intValue();
                }
            }
            manager.callback.OnSpeech(index, dialogId, sampleRate, audio);
        }
    }

    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        SobLog.d("VoiceChatWs", "Connected to the server ");
        manager.connected = true;
        if (manager.handler != null) {
            // A pending message 102, such as the one onClosed schedules, is removed now that the
            // connection is up.
            manager.handler.removeMessages(102);
        }
        BuilderLogger.appendAndLog(new StringBuilder("onOpen--"), openText, "VoiceChatWs");
        // openText goes out before the callback is told the socket is open.
        if (!TextUtils.isEmpty(openText)) {
            manager.send(openText);
        }
        if (manager.callback != null) {
            manager.callback.onOpen();
        }
        manager.handler.removeMessages(103);
        // Message 103 is rescheduled 20000 ms ahead; onClosing, onClosed and onFailure remove it.
        manager.handler.sendEmptyMessageDelayed(103, 20000L);
        if (ExtraHeaders.withVoiceClone) {
            // VoiceCloneManager2 is created lazily as one shared instance and receives this
            // client's context on every open.
            if (VoiceCloneManager2.instance == null) {
                VoiceCloneManager2.instance = new VoiceCloneManager2();
            }
            VoiceCloneManager2 voicecloneManager = VoiceCloneManager2.instance;
            voicecloneManager.context = manager.context;
            // Its looper thread is started only by an open that finds it missing.
            if (voicecloneManager.looperThread == null) {
                voicecloneManager.looperThread = voicecloneManager.new VoiceCloneThread();
                voicecloneManager.looperThread.start();
            }
            // Auth for the clone socket is loaded only when that socket is not connected and a
            // context exists; CloneAuthCallback then calls onAuthLoaded.
            if (!voicecloneManager.connected && voicecloneManager.context != null) {
                SobLog.d("VoiceCloneWs", "connectWs");
                AuthInfoLoader.loadAuthInfo(voicecloneManager.context, new CloneAuthCallback(voicecloneManager));
            }
            // The holder is created under the class lock and rechecked inside it, so opens share a
            // single instance.
            if (SpeechSessionHolder.instance == null) {
                synchronized (SpeechSessionHolder.class) {
                    if (SpeechSessionHolder.instance == null) {
                        SpeechSessionHolder.instance = new SpeechSessionHolder();
                    }
                }
            }
            // Each open replaces the session callback and gives the clone manager a fresh
            // AudioBuffer, which discards the previous buffer.
            SpeechSessionHolder.instance.callback = new VoiceChatListenerAdapter(voicecloneManager);
            voicecloneManager.audioBuffer = new AudioBuffer(0);
        }
    }
}
