/*
 * A spoken-practice chat screen that drives the shared AiChatManager voice session and shows each
 * turn in a RecyclerView. initViews switches the manager to chat mode 1, installs a fixed practice
 * speaker, and wires the chat button: a long press starts a chat and lifting the finger stops
 * voice capture. It then fills the list and registers the listeners. Chat callbacks hand their
 * work to the UI thread, where asrIndexMap and respondIndexMap map each turn index to one list row
 * so streamed text rewrites that row. EventBus events handle link loss and chat start or close,
 * and onDestroy detaches the listeners and restores mode 0 and the stored speaker.
 */
package com.android.shenyin.view.aidevice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ChatAdapter;

import app.binding.ChatActivityBindingImpl;

import app.event.EventMessage;

import app.popup.PermissionDialog;

import app.util2.AiChatManager;
import util.AppStorageManager;
import app.util2.JsonUtils;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.sy.ai.sdk.callback.OnAiChatListener;
import com.bumptech.glide.Glide;
import com.pellanex.sdk.core.model.VoiceChatIntent;
import com.pellanex.sdk.req.VcSpeaker;
import com.garnevo.sdk.req.VcData;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class SETActivity extends BaseActivity {
    private ChatActivityBindingImpl chatBinding;
    /**
     * Maps a turn index from onAsr to the adapter position of its recognized-text row (VcData type
     * 0). For example, onAsr(3,"hel") appends at position 5 and stores 3→5, then onAsr(3,"hello")
     * replaces position 5 instead of adding a row.
     */
    private HashMap<Integer ,Integer> asrIndexMap = new HashMap<>();
    /**
     * Same mapping for reply rows (VcData type 1) filled by onRespond, so each streamed chunk for
     * one index overwrites a single row.
     */
    private HashMap<Integer ,Integer> respondIndexMap = new HashMap<>();
    @Override
    public void onDestroy() {
        super.onDestroy();
        AiChatManager.getInstance().setChatListener(null);
        AiChatManager.getInstance().setBatteryCallback(null);
        AiChatManager.getInstance().endSession();
        // later AI-chat turns go to the chat history again, not to the practice list
        AiChatManager.getInstance().setChatMode(0);
        // Undoes the practice speaker set in initViews: the speaker stored under "key_role" is
        // reinstated, or a built-in default speaker when its id is empty.
        VcSpeaker speaker = AppStorageManager.getInstance().getSpeaker("key_role");
        Log.i(tag,"speeker--"+JsonUtils.toJson(speaker));
        if(TextUtils.isEmpty(speaker.getId())){
            speaker = new VcSpeaker();
            speaker.setId("zh_female_tianmeitaozi_mars_bigtts");
            speaker.setRole("test_xiaoyin");
            speaker.setType("default");
            speaker.setName("小音");
        }
        AiApiMananger.getInstance().getSdkApi().setAiSpeaker(speaker);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Turn index of the latest non-empty onAsr, or getLastType when a running chat is restored;
     * stopVoice receives it on finger release, and it stays -1 until one of those sets it.
     */
    private int currentIndex = -1;
    private boolean recording = false;
    private float touchDownX, touchDownY;
    private float lastTouchX, lastTouchY;
    /**
     * Taken from the "type" intent extra (default 0), set to 1 by AI_CHAT_STARTED and to 0 by
     * AI_CHAT_CLOSED; only initRecyclerView reads it.
     */
    private int chatType;//1表示AI对话进行中
    private BleDevice bleDevice;
    @Override
    public void onResume() {
        super.onResume();
    }
    private long lastActionTime = 0;
    /**
     * Set only when onLongClick actually starts a chat, so ACTION_UP calls stopVoice only for that
     * press and then clears it.
     */
    private boolean longPressing = false;//是否正在长按
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_chose_roles || v.getId() == R.id.ic_vc) {
            startActivity(new Intent(activityContext, SwitchRolesActivity.class));

        } else if (v.getId() == R.id.btn_back) {
            finish();
        }else if (v.getId() == R.id.btn_chat) {
            if(AiChatManager.getInstance().isResponding()) {
                AiChatManager.getInstance().stopTtsPlayback();
                AiChatManager.getInstance().endSession();
            }
        }
    }

    /**
     * Builds the list from stored practice messages and, when a chat is already running, rebuilds
     * its current turn so later callbacks keep updating the same rows.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        chatBinding.chatListView.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter(this, new ArrayList<>());
        chatBinding.chatListView.setAdapter(chatAdapter);
        // The item animator is switched off, so the frequent notifyItemChanged calls made while
        // text streams in redraw rows in place without change animations.
        chatBinding.chatListView.getItemAnimator().setChangeDuration(0);
        chatBinding.chatListView.setItemAnimator(null);
        // A type -2 entry is always placed first, ahead of the stored messages.
        chatAdapter.addMessage(new VcData(-2,""));
        chatAdapter.addMessages(AppStorageManager.getInstance().getChatSetList());
        chatBinding.chatListView.scrollToPosition(chatAdapter.getMessages().size() - 1);
        // Restoring happens only when the screen was opened with type 1 and the BLE side still
        // reports an AI chat. Response text goes into a type 0 row and pending text into a type 1
        // row, each recorded in the maps under currentIndex.
        if(chatType == 1) {
            if (BleManager.getInstance().isInAiChat()) {
                currentIndex = AiChatManager.getInstance().getLastType();
                if(!TextUtils.isEmpty(AiChatManager.getInstance().getResponseText())) {
                    if (asrIndexMap.containsKey(currentIndex)) {
                        chatAdapter.setMessage(asrIndexMap.get(currentIndex), new VcData(0,AiChatManager.getInstance().getResponseText()));
                    } else {
                        int index = chatAdapter.addMessage(new VcData(0, AiChatManager.getInstance().getResponseText()));
                        asrIndexMap.put(currentIndex, index);
                    }
                    chatAdapter.notifyItemChanged(asrIndexMap.get(currentIndex));
                    chatBinding.chatListView.scrollToPosition(asrIndexMap.get(currentIndex));
                }
                if (!TextUtils.isEmpty(AiChatManager.getInstance().getPendingText())) {
                    if (respondIndexMap.containsKey(currentIndex)) {
                        chatAdapter.setMessage(respondIndexMap.get(currentIndex), new VcData(1,AiChatManager.getInstance().getPendingText()));
                    } else {
                        int index = chatAdapter.addMessage(new VcData(1, AiChatManager.getInstance().getPendingText()));
                        respondIndexMap.put(currentIndex, index);
                    }
                    chatAdapter.notifyItemChanged(respondIndexMap.get(currentIndex));
                    chatBinding.chatListView.scrollToPosition(respondIndexMap.get(currentIndex));
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the view changes here need no runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void event(EventMessage eventMessage) {
        switch (eventMessage.getMessage()) {
            case "connect_state_change":
                Log.i(tag,"CONNECTSTATE_CHANGE--"+eventMessage.getContent());
                // Any connection state other than "4" shows the disconnect dialog, and confirming
                // it closes the screen. confirmDialog is never cleared, so only the first such
                // event shows a dialog.
                if(!eventMessage.getContent().equals("4")){
                    if(confirmDialog!=null)return;
                    confirmDialog = new PermissionDialog(getString(R.string.view_tv_ai_chat3), getString(R.string.view_tv_seach_device_10)+","+getString(R.string.dialog_tv_8),
                            new PermissionDialog.ResultCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if(isSuccess) {
                                        finish();
                                    }
                                }
                            });
                    confirmDialog.show(getSupportFragmentManager(), "chat");
                }
                break;
            // Clearing both maps means turn indexes from the new chat add fresh rows rather than
            // overwriting rows left from an earlier chat.
            case "AI_CHAT_STARTED":
                chatType = 1;
                Log.i(tag,"AI_CHAT_STARTED");
                asrIndexMap.clear();
                respondIndexMap.clear();
                break;
            // Returns the chat button to its idle look and silences any playback still running.
            case "AI_CHAT_CLOSED":
                Log.i(tag,"AI_CHAT_CLOSED");
                chatBinding.btnChat.setBackground(getResources().getDrawable(R.drawable.shape_white));
                chatBinding.btnChat.setText(R.string.view_tv_ai_chat2);
                chatBinding.btnChat.setTextColor(getResources().getColor(R.color.color_1212));
                AiChatManager.getInstance().stopTtsPlayback();
                chatType = 0;
                break;
        }
    }

    /**
     * Plays the animated start image in voiceStateView, which is shown in place of the button
     * while the chat state is "start".
     */
    private void loadStartGif() {
        Glide.with(activityContext).asGif().load(R.drawable.ai_chat_start).into(chatBinding.voiceStateView);
    }

    private int pendingAsrIndex = -1, pendingRespondIndex = -1;
    /**
     * Non-null once the disconnect dialog has been shown; event uses it to avoid showing a second
     * one.
     */
    private PermissionDialog confirmDialog;
    @Override
    public void initViews() {
        chatBinding = (ChatActivityBindingImpl) inflateBinding(R.layout.activity_setactivity);
        updateTitleBar("口语陪练",true);
        bleDevice = BleManager.getInstance().getCurrentBleDevice();
        chatBinding.btnChat.setOnClickListener(this);
        // Routes chat turns to the practice list; onDestroy sets mode 0 again.
        AiChatManager.getInstance().setChatMode(1);
        chatType = getIntent().getIntExtra("type",0);
        // Every chat started from this screen uses this fixed practice speaker until onDestroy
        // swaps it back.
        VcSpeaker speaker = new VcSpeaker();
        speaker.setId("zh_female_yingyujiaoxue_uranus_bigtts");
        speaker.setRole("kypl");
        speaker.setType("default");
        speaker.setName("口语陪练");
        AiApiMananger.getInstance().getSdkApi().setAiSpeaker(speaker);
        chatBinding.btnChat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without BLE authentication the press is refused with a toast. Returning false
                // lets the release still reach onClick, which acts only while a response is
                // running.
                if(!BleManager.getInstance().isAuthentication()){
                    showToast(getString(R.string.view_tv_ce_9));
                    return false;
                }
                if(AiChatManager.getInstance().isResponding()) {
                    return false;
                }else {
                    // Any playback left from the previous answer is stopped before the new chat
                    // starts.
                    AiChatManager.getInstance().stopTtsPlayback();
                    AiChatManager.getInstance().startChat();
                    longPressing = true;
                }
                // A long press that started a chat is consumed, so its release is no click: onClick
                // would take it for a tap during the answer, which may already be coming.
                return true;
            }
        });
        // Always returns false, so the button's own click and long-click detection still sees
        // every event; this listener only watches for the release.
        chatBinding.btnChat.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        recording = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releases that did not start a chat are ignored here. stopVoice is also
                        // skipped when isInAiChat2 reports no chat, and the flags are cleared
                        // either way.
                        if(!longPressing)return false;
                        Log.i(tag,"ACTION_UP--"+AiChatManager.getInstance().isInAiChat2()+"--"+currentIndex);
                        if(AiChatManager.getInstance().isInAiChat2()) {
                            AiChatManager.getInstance().stopVoice(currentIndex);
                        }
                        recording = false;
                        longPressing = false;
                        break;
                }
                return false;
            }
        });
        initRecyclerView();
        // The battery result arrives off the UI thread. It needs at least two entries, left ear
        // first, and is shown as a reply row.
        AiChatManager.getInstance().setBatteryCallback(new AiChatManager.BatteryCallback() {
            @Override
            public void onBatteryResult(String[] batteryLevels) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = chatAdapter.addMessage(new VcData(1,"目前电量，左耳："+batteryLevels[0]+"%"+"右耳："+batteryLevels[1]+"%"));
                        chatBinding.chatListView.scrollToPosition(index);
                    }
                });
            }
        });
        AiChatManager.getInstance().setChatListener(new OnAiChatListener() {
            @Override
            public void onAsr(int index, @Nullable String asrFinalText) {
                // Empty recognition results are dropped. currentIndex is updated on the caller's
                // thread before the row update is posted.
                if(TextUtils.isEmpty(asrFinalText))return;
                currentIndex = index;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // First text for an index appends a row and records its position; later
                        // text for the same index replaces that row in place.
                        if (asrIndexMap.containsKey(index)) {
                            chatAdapter.setMessage(asrIndexMap.get(index), new VcData(0,asrFinalText));
                        } else {
                            int position =  chatAdapter.addMessage(new VcData(0,asrFinalText));
                            asrIndexMap.put(index, position);
                        }
                        chatAdapter.notifyItemChanged(asrIndexMap.get(index));
                        chatBinding.chatListView.scrollToPosition(asrIndexMap.get(index));
                    }
                });
            }

            @Override
            public void onSpeech(byte[] speechData) {

            }

            @Override
            public void onChatStateChange(String chatState) {
                Log.d(tag, "onChatStateChange--" + chatState);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatState.equals("interrupt") || chatState.equals("stop")) {
                            chatBinding.btnChat.setVisibility(View.VISIBLE);
                            chatBinding.voiceStateView.setVisibility(View.GONE);
                            chatBinding.voiceStateView.setImageResource(0);
                            chatBinding.btnChat.setVisibility(View.VISIBLE);
                            chatBinding.btnChat.setBackground(getResources().getDrawable(R.drawable.shape_white));
                            chatBinding.btnChat.setText(R.string.view_tv_ai_chat2);
                            chatBinding.btnChat.setTextColor(getResources().getColor(R.color.color_1212));
                        } else if (chatState.equals("start")) {
                            chatBinding.btnChat.setVisibility(View.INVISIBLE);
                            chatBinding.voiceStateView.setVisibility(View.VISIBLE);
                            loadStartGif();
                        }
                    }
                });
            }
            @Override
            public void onRespond(int index, boolean statusEnd, @Nullable String asrPendingText) {
                Log.e(tag,"onRespond--"+asrPendingText);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (respondIndexMap.containsKey(index)) {
                            chatAdapter.setMessage(respondIndexMap.get(index), new VcData(1,asrPendingText));
                        } else {
                            // Only the first chunk of a reply switches the button to its
                            // responding look, matching the state in which a tap on it interrupts
                            // the answer in onClick.
                            int position = chatAdapter.addMessage(new VcData(1,asrPendingText));
                            respondIndexMap.put(index, position);
                            chatBinding.btnChat.setBackground(getResources().getDrawable(R.drawable.shape_half_blue_15));
                            chatBinding.btnChat.setTextColor(getResources().getColor(R.color.white));
                            chatBinding.btnChat.setText(R.string.txt_view_aichat_2);
                        }
                        chatAdapter.notifyItemChanged(respondIndexMap.get(index));
                        chatBinding.chatListView.scrollToPosition(respondIndexMap.get(index));
                    }
                });
            }
            @Override
            public void onStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatBinding.btnChat.setVisibility(View.VISIBLE);
                        chatBinding.btnChat.setBackground(getResources().getDrawable(R.drawable.shape_white));
                        chatBinding.btnChat.setText(R.string.view_tv_ai_chat2);
                        chatBinding.btnChat.setTextColor(getResources().getColor(R.color.color_1212));
                    }
                });
            }
            @Override
            public void onError(int errorCode, @Nullable String errorMessage) {
                Log.e(tag,"onError--"+errorMessage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(errorCode == 400) {
                            chatBinding.btnChat.setVisibility(View.VISIBLE);
                            chatBinding.btnChat.setBackground(getResources().getDrawable(R.drawable.shape_white));
                            chatBinding.btnChat.setText(R.string.view_tv_ai_chat2);
                            chatBinding.btnChat.setTextColor(getResources().getColor(R.color.color_1212));
                            int index = chatAdapter.addMessage(new VcData(1,"对话额度已用完"));
                            chatBinding.chatListView.scrollToPosition(index);
                        }
                    }
                });
            }
            @Override
            public void onIntent(VoiceChatIntent intent, int offset, String responseText) {
                Log.d(tag,"onIntent-22-"+ JsonUtils.toJson(intent));
                if(intent.getIntent().equals(AiChatManager.noiseOpenIntent)){
                    Log.d(tag,"打开降噪-");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = chatAdapter.addMessage(new VcData(1,"好的"));
                            chatBinding.chatListView.scrollToPosition(index);
                        }
                    });
                }else if(intent.getIntent().equals(AiChatManager.noiseCloseIntent)){
                    Log.d(tag,"关闭降噪-");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = chatAdapter.addMessage(new VcData(1,"好的"));
                            chatBinding.chatListView.scrollToPosition(index);
                        }
                    });
                }else if(intent.getIntent().equals(AiChatManager.sessionExitIntent)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = chatAdapter.addMessage(new VcData(1,"拜拜"));
                            chatBinding.chatListView.scrollToPosition(index);
                            finish();
                        }
                    });
                }else if(intent.getIntent().equals(AiChatManager.eqRockModeIntent)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = chatAdapter.addMessage(new VcData(1,"好的"));
                            chatBinding.chatListView.scrollToPosition(index);
                        }
                    });

                }else if(intent.getIntent().equals(AiChatManager.eqClassicIntent)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = chatAdapter.addMessage(new VcData(1,"好的"));
                            chatBinding.chatListView.scrollToPosition(index);
                        }
                    });
                }else if(intent.getIntent().equals(AiChatManager.popModeIntent)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = chatAdapter.addMessage(new VcData(1,"好的"));
                            chatBinding.chatListView.scrollToPosition(index);
                        }
                    });
                }else if(intent.getIntent().equals(AiChatManager.jazzModeIntent)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = chatAdapter.addMessage(new VcData(1,"好的"));
                            chatBinding.chatListView.scrollToPosition(index);
                        }
                    });
                }else if(intent.getIntent().equals(AiChatManager.batteryIntent)){

                }else if(intent.getIntent().equals(AiChatManager.recordingIntent)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = chatAdapter.addMessage(new VcData(1,"好的"));
                            chatBinding.chatListView.scrollToPosition(index);
                            // This Handler is created inside runOnUiThread, so it posts to the
                            // main looper; 1300 ms after the reply row is added the chat button
                            // returns to its idle look.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chatBinding.btnChat.setVisibility(View.VISIBLE);
                                    chatBinding.btnChat.setBackground(getResources().getDrawable(R.drawable.shape_white));
                                    chatBinding.btnChat.setText(R.string.view_tv_ai_chat2);
                                    chatBinding.btnChat.setTextColor(getResources().getColor(R.color.color_1212));
                                }
                            },1300L);
                        }
                    });
                }
            }
        });
    }
}
