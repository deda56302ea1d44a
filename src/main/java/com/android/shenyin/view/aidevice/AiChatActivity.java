/*
 * Shows a voice AI chat screen: a message list fed by callbacks from the AiChatManager singleton,
 * plus a press-and-hold button that starts and stops voice capture. initViews inflates the layout
 * and wires the button's long-press and touch listeners. It then builds the list through
 * initChatList and registers battery and chat listeners, which post their results to the UI
 * thread. Two maps from chat id to adapter row let repeated partial recognition and reply updates
 * overwrite one row instead of appending new ones. EventBus messages switch chatType and reset
 * those maps, and onResume rewrites the speaker header in row 0, which initChatList must create
 * first.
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

import app.binding.AiChatBinding;

import app.util2.AiChatManager;
import app.util2.JsonUtils;
import util.AppStorageManager;

import app.event.EventMessage;

import app.popup.PermissionDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class AiChatActivity extends BaseActivity {
    public AiChatBinding aiChatBinding;
    /**
     * 0 when the intent carries no "type" extra. AI_CHAT_STARTED sets it to 1 and AI_CHAT_CLOSED
     * sets it back to 0. Only the value 1 makes initChatList restore the text of an exchange still
     * in progress.
     */
    public int chatType;
    public LinearLayoutManager layoutManager;
    public ChatAdapter chatAdapter;
    /**
     * Maps a recognition id to the row that shows the user's recognized speech. It is cleared on
     * AI_CHAT_STARTED, so ids from an earlier session never overwrite rows of the new one.
     */
    public HashMap<Integer, Integer> asrPositions = new HashMap<>(); // id -> position
    /**
     * Same scheme for reply text. In onRespond, a missing key is what appends a new row and
     * switches the button to its replying look.
     */
    public HashMap<Integer, Integer> respondPositions = new HashMap<>(); // id -> position
    public boolean isPressHandled = false;
    /**
     * Holds the latest id from onAsr, or from getLastType when the list is restored. ACTION_UP
     * passes it to stopVoice. It stays -1 until either source supplies a value.
     */
    public int currentId = -1;
    public PermissionDialog dialog;
    public BleDevice bleDevice;
    public long lastClickTime2 = 0L;
    public float touchDownX, touchDownY;
    public float lastTouchX, lastTouchY;
    /**
     * Set only by the long-click listener after startChat succeeded and cleared on ACTION_UP. This
     * ties each release to a press that actually began a chat.
     */
    public boolean isLongPressing = false;
    public int pendingPosition = -1;
    public int lastScrollPosition = -1;


    /**
     * Row 0 is a header placeholder VcData(-1, "") that onResume overwrites, followed by the
     * cached history, and the list then scrolls to its last row. For example, five cached messages
     * give six rows and a scroll to position 5. If chatType is 1 and BleManager still reports an
     * AI chat, the manager's current recognition and pending reply texts are replayed into rows
     * keyed by the last id.
     */
    public final void initChatList() {
        layoutManager = new LinearLayoutManager(this);
        aiChatBinding.messageList.setLayoutManager(layoutManager);

        //设置适配器
        chatAdapter = new ChatAdapter(this, new ArrayList<>());
        aiChatBinding.messageList.setAdapter(chatAdapter);
        //屏蔽加载动画
        aiChatBinding.messageList.getItemAnimator().setChangeDuration(0);
        // Removing the animator stops every streamed rewrite of a row from cross-fading, so text
        // updating many times per second does not flicker.
        aiChatBinding.messageList.setItemAnimator(null); // 关闭所有动画
        //加缓存
        chatAdapter.addMessage(new VcData(-1, ""));
        chatAdapter.addMessages(AppStorageManager.getInstance().getChatCache());
        aiChatBinding.messageList.scrollToPosition(chatAdapter.getMessages().size() - 1);
        if( chatType==1){
            if(BleManager.getInstance().isInAiChat()){
                // The manager's last type becomes the key, so later onAsr or onRespond callbacks
                // with the same id update these restored rows rather than append duplicates.
                currentId = AiChatManager.getInstance().getLastType();
                if (!TextUtils.isEmpty(AiChatManager.getInstance().getResponseText())) {
                    // 已经有这个id，更新那条消息
                    if (asrPositions.containsKey(currentId)) {
                        // Rows restored from getResponseText are written as type 0, and pending
                        // text below as type 1. Live callbacks use the same two types, and the
                        // header row uses -1.
                        chatAdapter.setMessage(asrPositions.get(currentId), new VcData(0, AiChatManager.getInstance().getResponseText()));
                    } else {
                        // 没有这个id，添加新消息
                        int position = chatAdapter.addMessage(new VcData(0, AiChatManager.getInstance().getResponseText()));

                        asrPositions.put(currentId, position);
                    }
                    // The notify call runs in both branches, so the row is redrawn whether it was
                    // replaced or newly added.
                    chatAdapter.notifyItemChanged(asrPositions.get(currentId));
                    aiChatBinding.messageList.scrollToPosition(asrPositions.get(currentId));
                }
                if (!TextUtils.isEmpty(AiChatManager.getInstance().getPendingText())) {
                    // 已经有这个id，更新那条消息
                    if (respondPositions.containsKey(currentId)) {
                        chatAdapter.setMessage(respondPositions.get(currentId), new VcData(1, AiChatManager.getInstance().getPendingText()));
                    } else {
                        // 没有这个id，添加新消息
                        int position = chatAdapter.addMessage(new VcData(1, AiChatManager.getInstance().getPendingText()));

                        respondPositions.put(currentId, position);
                    }
                    chatAdapter.notifyItemChanged(respondPositions.get(currentId));
                    aiChatBinding.messageList.scrollToPosition(respondPositions.get(currentId));
                }
            }
        }


    }

    @Override
    public void initViews() {
        aiChatBinding = (AiChatBinding) inflateBinding(R.layout.activity_ai_chat);
        updateTitleBar("", false);
        bleDevice = BleManager.getInstance().getCurrentBleDevice();
        aiChatBinding.listContainer.setOnClickListener(this);
        aiChatBinding.imageSecond.setOnClickListener(this);
        aiChatBinding.imageFirst.setOnClickListener(this);
        aiChatBinding.textFirst.setOnClickListener(this);
        // This is read before initChatList runs, which depends on it to decide whether to replay
        // in-progress text.
        chatType = getIntent().getIntExtra("type", 0);

        aiChatBinding.textFirst.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without authentication a toast is shown and false is returned. The press is then
                // not consumed, isLongPressing stays false, and the later ACTION_UP is ignored.
                if (!BleManager.getInstance().isAuthentication()) {
                    showToast(getString(R.string.view_tv_ce_9));
                    return false;
                }
                // 正在回复中，直接拦截，什么都不做
                if (AiChatManager.getInstance().isResponding()) {
                    return false;
                }
                // 正常处理：开始对话
                AiChatManager.getInstance().stopTtsPlayback();
                AiChatManager.getInstance().startChat();
                isLongPressing = true;
                // Consumed, so letting go ends the speech and is no tap: onClick would take it for a
                // tap during the answer, which the speech host may already be sending. isLongPressing
                // is set only after a chat was really started, so ACTION_UP stops voice only for
                // presses that began one.
                return true;
            }
        });


        // 直接监听按钮本身的 Touch
        aiChatBinding.textFirst.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the start position and the handled flag are reset on press down.
                        // Starting the chat is left to the long-click listener.
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        isPressHandled = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        // 只有长按过，松手才处理
                        if (!isLongPressing) return false;

                        Log.i(tag, "ACTION_UP--" + AiChatManager.getInstance().isInAiChat2() + "--" + currentId);
                        // stopVoice is sent only while the manager still reports a chat. It
                        // carries the id of the most recent recognition result.
                        if (AiChatManager.getInstance().isInAiChat2()) {
                            AiChatManager.getInstance().stopVoice(currentId);
                        }
                        isPressHandled = false;
                        isLongPressing = false;
                        break;
                }
                return false; // 永远 return false，绝对不拦截
            }
        });


        // This must run after chatType is read and before any listener can add rows, because row 0
        // has to be the header.
        initChatList();


        // Battery results are posted to the UI thread before the adapter is touched. bats[0] fills
        // the left-ear figure and bats[1] the right-ear figure, so {"80","75"} appends one reply
        // row reading 80% and 75%.
        AiChatManager.getInstance().setBatteryCallback(new AiChatManager.BatteryCallback() {
            @Override
            public void onBatteryResult(String[] bats) {
                runOnUiThread(() -> {
                    int position = chatAdapter.addMessage(new VcData(1, "目前电量，左耳：" + bats[0] + "%右耳：" + bats[1] + "%"));
                    aiChatBinding.messageList.scrollToPosition(position);

                });
            }
        });
        AiChatManager.getInstance().setChatListener(new OnAiChatListener() {
            @Override
            public void onAsr(int id, @Nullable String text) {
                // Null or empty partial results are dropped here. They never create blank rows or
                // move currentId.
                if (TextUtils.isEmpty(text)) return;
                // currentId is updated on the callback thread before the UI post, so a release
                // that happens before the row is drawn still stops the right id.
                currentId = id;
                runOnUiThread(() -> {
                    // 已经有这个id，更新那条消息
                    if (asrPositions.containsKey(id)) {
                        chatAdapter.setMessage(asrPositions.get(id), new VcData(0, text));
                    } else {
                        // 没有这个id，添加新消息
                        int position = chatAdapter.addMessage(new VcData(0, text));

                        asrPositions.put(id, position);
                    }
                    chatAdapter.notifyItemChanged(asrPositions.get(id));
                    aiChatBinding.messageList.scrollToPosition(asrPositions.get(id));
                });
            }

            @Override
            public void onChatStateChange(String state) {
                Log.d(tag, "onChatStateChange--" + state);
                runOnUiThread(() -> {
                    // "interrupt" and "stop" restore the idle button and hide the animation.
                    // "start" makes the button INVISIBLE, keeping its layout space, and plays the
                    // GIF. Any other state is only logged.
                    if (state.equals("interrupt") || state.equals("stop")) {
                        aiChatBinding.textFirst.setVisibility(View.VISIBLE);
                        aiChatBinding.imageThird.setVisibility(View.GONE);


                        // Setting resource 0 clears the GIF left in the view, so it does not
                        // reappear on the next show.
                        aiChatBinding.imageThird.setImageResource(0);
                        aiChatBinding.textFirst.setVisibility(View.VISIBLE);
                        aiChatBinding.textFirst.setBackground(getResources().getDrawable(R.drawable.shape_3e_25));
                        aiChatBinding.textFirst.setText(R.string.view_tv_ai_chat2);
                        aiChatBinding.textFirst.setTextColor(getResources().getColor(R.color.white));

                    } else if (state.equals("start")) {
                        aiChatBinding.textFirst.setVisibility(View.INVISIBLE);
                        aiChatBinding.imageThird.setVisibility(View.VISIBLE);
                        loadStartGif();

                    }
                });
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMessage) {
                Log.e(tag, "onError--" + errorMessage);
                runOnUiThread(() -> {
                    // Only code 400 changes the screen: it restores the idle button and appends a
                    // quota-exhausted note. All other codes are only logged.
                    if (errorCode == 400) {
                        aiChatBinding.textFirst.setVisibility(View.VISIBLE);
                        aiChatBinding.textFirst.setBackground(getResources().getDrawable(R.drawable.shape_3e_25));
                        aiChatBinding.textFirst.setText(R.string.view_tv_ai_chat2);
                        aiChatBinding.textFirst.setTextColor(getResources().getColor(R.color.white));
                        int position = chatAdapter.addMessage(new VcData(1, "对话额度已用完"));
                        aiChatBinding.messageList.scrollToPosition(position);
                    }
                });
            }

            @Override
            public void onIntent(VoiceChatIntent voiceChatIntent, int errorCode, String errorMessage) {
                Log.d(tag, "onIntent-22-" + JsonUtils.toJson(voiceChatIntent));

                // The intent name is compared against the manager's constants in turn. Most
                // matches append a short acknowledgement row, while names that match none of them
                // change nothing.
                if (voiceChatIntent.getIntent().equals(AiChatManager.noiseOpenIntent)) {
                    Log.d(tag, "打开降噪-");
                    runOnUiThread(() -> {
                        int position = chatAdapter.addMessage(new VcData(1, "好的"));
                        aiChatBinding.messageList.scrollToPosition(position);
                    });
                } else if (voiceChatIntent.getIntent().equals(AiChatManager.noiseCloseIntent)) {
                    Log.d(tag, "关闭降噪-");
                    runOnUiThread(() -> {
                        int position = chatAdapter.addMessage(new VcData(1, "好的"));

                        aiChatBinding.messageList.scrollToPosition(position);
                    });
                } else if (voiceChatIntent.getIntent().equals(AiChatManager.sessionExitIntent)) {
                    runOnUiThread(() -> {
                        int position = chatAdapter.addMessage(new VcData(1, "拜拜"));
                        aiChatBinding.messageList.scrollToPosition(position);

                        // The goodbye row is appended and the screen then finishes. onDestroy ends
                        // the session afterwards.
                        AiChatActivity.this.finish();
                    });
                } else if (voiceChatIntent.getIntent().equals(AiChatManager.eqRockModeIntent)) {
                    runOnUiThread(() -> {
                        int position = chatAdapter.addMessage(new VcData(1, "好的"));
                        aiChatBinding.messageList.scrollToPosition(position);
                    });
                } else if (voiceChatIntent.getIntent().equals(AiChatManager.eqClassicIntent)) {
                    runOnUiThread(() -> {
                        int position = chatAdapter.addMessage(new VcData(1, "好的"));
                        aiChatBinding.messageList.scrollToPosition(position);
                    });
                } else if (voiceChatIntent.getIntent().equals(AiChatManager.popModeIntent)) {
                    runOnUiThread(() -> {
                        int position = chatAdapter.addMessage(new VcData(1, "好的"));
                        aiChatBinding.messageList.scrollToPosition(position);
                    });

                } else if (voiceChatIntent.getIntent().equals(AiChatManager.jazzModeIntent)) {
                    runOnUiThread(() -> {
                        int position = chatAdapter.addMessage(new VcData(1, "好的"));
                        aiChatBinding.messageList.scrollToPosition(position);
                    });
                } else if (voiceChatIntent.getIntent().equals(AiChatManager.batteryIntent)) {
                    // 电量结果由电量回调显示
                } else if (voiceChatIntent.getIntent().equals(AiChatManager.recordingIntent)) {
                    runOnUiThread(() -> {
                        int position = chatAdapter.addMessage(new VcData(1, "好的"));
                        aiChatBinding.messageList.scrollToPosition(position);
                        // 1.3 秒后恢复按钮状态
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                aiChatBinding.textFirst.setVisibility(View.VISIBLE);
                                aiChatBinding.textFirst.setBackground(getResources().getDrawable(R.drawable.shape_3e_25));
                                aiChatBinding.textFirst.setText(R.string.view_tv_ai_chat2);
                                aiChatBinding.textFirst.setTextColor(getResources().getColor(R.color.white));
                            }
                        }, 1300);
                    });
                }
            }

            @Override
            public void onRespond(int id, boolean finished, @Nullable String text) {
                Log.e(tag, "onRespond--" + text);

                runOnUiThread(() -> {
                    if (respondPositions.containsKey(id)) {
                        chatAdapter.setMessage(respondPositions.get(id), new VcData(1, text));
                    } else {
                        // 没有这个id，添加新消息
                        int position = chatAdapter.addMessage(new VcData(1, text));
                        respondPositions.put(id, position);

                        aiChatBinding.textFirst.setBackground(getResources().getDrawable(R.drawable.shape_half_ffdc_25));
                        aiChatBinding.textFirst.setTextColor(getResources().getColor(R.color.white));
                        aiChatBinding.textFirst.setText(R.string.txt_view_aichat_2);

                    }
                    chatAdapter.notifyItemChanged(respondPositions.get(id));
                    aiChatBinding.messageList.scrollToPosition(respondPositions.get(id));


                });


            }

            @Override
            public void onSpeech(byte[] data) {

            }

            @Override
            public void onStop() {
                runOnUiThread(() -> {
                    aiChatBinding.textFirst.setVisibility(View.VISIBLE);
                    aiChatBinding.textFirst.setBackground(getResources().getDrawable(R.drawable.shape_3e_25));
                    aiChatBinding.textFirst.setText(R.string.view_tv_ai_chat2);
                    aiChatBinding.textFirst.setTextColor(getResources().getColor(R.color.white));
                });
            }
        });
    }

    /**
     * Glide decodes the drawable resource as an animated GIF into imageThird. Its request is bound
     * to activityContext from BaseActivity.
     */
    public final void loadStartGif() {
        Glide.with(activityContext)
                .asGif()
                .load(Integer.valueOf(R.drawable.ai_chat_start))
                .into(aiChatBinding.imageThird);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void event(EventMessage msg) {
        switch (msg.getMessage()) {
            case "connect_state_change":
                Log.i(tag, "CONNECTSTATE_CHANGE--" + msg.getContent());
                if (!msg.getContent().equals("4")) {

                    // The dialog field is never reset in this class, so each activity instance
                    // creates at most one disconnect dialog.
                    if (dialog != null) return;

                    dialog = new PermissionDialog(getString(R.string.view_tv_ai_chat3), getString(R.string.view_tv_seach_device_10) + "," + getString(R.string.dialog_tv_8), new PermissionDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean allGranted) {
                            // Only a positive result closes the screen. Otherwise the user stays
                            // on the chat view.
                            if (allGranted) {
                                AiChatActivity.this.finish();
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "chat");


                }
                break;
            case "AI_CHAT_STARTED":
                chatType = 1;
                Log.i(tag, "AI_CHAT_STARTED");


                // Both maps are cleared so that ids reused by the new session start fresh rows
                // instead of overwriting rows from the previous one.
                asrPositions.clear();
                respondPositions.clear();
                break;
            case "AI_CHAT_CLOSED":
                Log.i(tag, "AI_CHAT_CLOSED");
                aiChatBinding.textFirst.setBackground(getResources().getDrawable(R.drawable.shape_3e_25));
                aiChatBinding.textFirst.setText(R.string.view_tv_ai_chat2);
                aiChatBinding.textFirst.setTextColor(getResources().getColor(R.color.white));
                // When the chat closes, playback is stopped, the button returns to its idle look,
                // and chatType drops to 0, which turns off the restore path in initChatList.
                AiChatManager.getInstance().stopTtsPlayback();
                chatType = 0;
                break;


        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_chose_roles || v.getId() == R.id.ic_vc) {
            startActivity(new Intent(activityContext, SwitchRolesActivity.class));
        } else if (v.getId() == R.id.btn_back) {
            this.finish();
        } else if (v.getId() == R.id.btn_chat) {

            // A tap on the chat button only acts while a reply is in progress. It stops playback
            // and ends the session, and otherwise does nothing here.
            if (AiChatManager.getInstance().isResponding()) {
                AiChatManager.getInstance().stopTtsPlayback();
                AiChatManager.getInstance().endSession();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session is ended whenever the activity is destroyed, whether by back, the exit
        // intent or the disconnect dialog.
        AiChatManager.getInstance().endSession();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        // The speaker is read from storage under "key_role". When its id is empty, fixed default
        // values are built and passed to the SDK through setAiSpeaker. They are not written back
        // to storage here.
        VcSpeaker speaker = AppStorageManager.getInstance().getSpeaker("key_role");
        Log.i(tag, "speeker--" + JsonUtils.toJson(speaker));
        if (TextUtils.isEmpty(speaker.getId())) {
            speaker = new VcSpeaker();
            speaker.setId("zh_female_vv_uranus_bigtts");
            speaker.setRole("playboy_xiaotu");
            speaker.setType("default");
            speaker.setName("小兔");
            AiApiMananger.getInstance().getSdkApi().setAiSpeaker(speaker);
        }
        // smallIcons maps a role to a drawable resource. A role missing from it clears the image
        // with resource 0.
        if (AppStorageManager.getInstance().smallIcons.containsKey(speaker.getRole())) {
            aiChatBinding.imageSecond.setImageResource(AppStorageManager.getInstance().smallIcons.get(speaker.getRole()));
        } else {
            aiChatBinding.imageSecond.setImageResource(0);
        }
      // Row 0 is rewritten with the speaker as JSON on every resume, so a role picked in
      // SwitchRolesActivity shows once the user returns. This depends on initChatList having
      // already added row 0.
      chatAdapter.setMessage(0, new VcData(-1, JsonUtils.toJson(speaker)));

        aiChatBinding.textThird.setText(speaker.getName());


    }
}
