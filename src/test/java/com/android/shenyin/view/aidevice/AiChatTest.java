package com.android.shenyin.view.aidevice;

import static com.android.shenyin.view.aidevice.EarbudsChat.holdAndTalk;
import static com.android.shenyin.view.aidevice.EarbudsChat.rows;
import static com.android.shenyin.view.aidevice.EarbudsChat.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.shenyin.R;
import com.garnevo.sdk.req.VcData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.speech.VoiceChatClient;
import app.util2.AiChatManager;
import standin.chat.SyChatEarbuds;
import standin.earbuds.Earbuds;
import standin.speech.ChatSocket;
import util.AppStorageManager;

/**
 * AI voice chat on the chat screen with authenticated SySdk earbuds, against the earbuds and speech
 * stand-ins: the earbuds record, the speech host answers, the app shows and plays the answer; a tap
 * stops a reply, with these earbuds and with WelmeDex ones, whose turns are kept each with its question.
 */
@RunWith(RobolectricTestRunner.class)
public class AiChatTest {
    private static final SyChatEarbuds EARBUDS = SyChatEarbuds.INSTANCE;
    private final EarbudsChat app = new EarbudsChat();

    /** Bytes of the replies' sound the app has played. */
    private final AtomicInteger played = new AtomicInteger();

    @Before
    public void startWithEarbuds() {
        app.start();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length));
    }

    @After
    public void leave() {
        app.leave();
    }

    @Test
    public void holdToTalkShowsThePlayedReplyKeepsItAndTheEarbudsButtonOpensTheChat() {
        DeviceAiActivity hub = app.hub();
        hub.findViewById(R.id.btn_go_chat).performClick();
        AiChatActivity screen = app.open(AiChatActivity.class, shadowOf(hub).getNextStartedActivity());
        int ttsStarts = EARBUDS.ttsStarts;
        int ttsEnds = EARBUDS.ttsEnds;
        holdAndTalk(screen);
        assertEquals(0, EARBUDS.startResult);
        until(() -> rows(screen).contains("You said: "));
        String turn = rows(screen).substring(rows(screen).indexOf('\n') + 1);
        assertTrue(turn, turn.matches("\\d\\.\\d s of speech\nYou said: \\d\\.\\d s of speech\n"));
        // while the reply plays the button offers to stop it
        TextView button = screen.findViewById(R.id.btn_chat);
        assertEquals("正在回答，点击停止", button.getText().toString());
        // the reply is played, and the earbuds are told when its playing starts and when it ends
        until(() -> EARBUDS.ttsEnds == ttsEnds + 1);
        assertEquals(ttsStarts + 1, EARBUDS.ttsStarts);
        until(() -> "按住说话".equals(button.getText().toString()));

        // a used-up quota is told in the chat
        ChatSocket.quota = 0;
        try {
            holdAndTalk(screen);
            until(() -> rows(screen).endsWith("对话额度已用完\n"));
        } finally {
            ChatSocket.quota = 1000;
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_chat).getVisibility());

        // the answered turn is kept and shown when the chat is opened again
        List<VcData> kept = AppStorageManager.getInstance().getChatCache();
        assertEquals(turn, kept.get(0).getText() + "\n" + kept.get(1).getText() + "\n");
        screen.finish();
        hub.findViewById(R.id.btn_go_chat).performClick();
        AiChatActivity again = app.open(AiChatActivity.class, shadowOf(hub).getNextStartedActivity());
        assertTrue(rows(again).endsWith("\n" + turn));
        again.finish();

        // on the hub, the earbuds' AI button opens the chat, which shows what they heard
        app.inFront(hub);
        Application context = RuntimeEnvironment.getApplication();
        EARBUDS.pressChat();
        until(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(AiChatActivity.class.getName(), opened.getComponent().getClassName());
        AiChatActivity chat = app.open(AiChatActivity.class, opened);
        until(() -> rows(chat).matches("(?s).*\nYou said: \\d\\.\\d s of speech\n"));

        // a tap while a reply plays stops it, on both earbuds' kinds
        until(() -> !AiChatManager.getInstance().isResponding());
        tapStopsTheReply(chat);
        app.leave();
        app.connect(Earbuds.DEEP_ADDRESS, Earbuds.DEEP_NAME);
        AiChatActivity deep = app.open(AiChatActivity.class, null);
        app.inFront(deep);
        tapStopsTheReply(deep);
        turnsAreKeptEachWithItsQuestion(deep);
    }

    /** Three turns with WelmeDex earbuds: each is kept as its question and its answer. */
    private void turnsAreKeptEachWithItsQuestion(AiChatActivity deep) {
        until(() -> !AiChatManager.getInstance().isResponding());
        int before = AppStorageManager.getInstance().getChatCache().size();
        VoiceChatClient host = VoiceChatClient.getInstance();
        // A slow phone: the screen is slow to reset the talk button when a turn ends. From the first
        // reset on, the host's messages wait; a reset that comes once the host has been told to stop
        // lasts until the host's reply has begun (its final recognition taken in on the way).
        AtomicInteger held = new AtomicInteger();
        ((TextView) deep.findViewById(R.id.btn_chat)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"按住说话".equals(s.toString())) {
                    return;
                }
                ShadowLooper answers = shadowOf(host.handler.getLooper());
                if (host.running && held.compareAndSet(0, 1)) {
                    answers.pause();
                } else if (!host.running && held.compareAndSet(1, 2)) {
                    long end = System.currentTimeMillis() + 15000;
                    while (!AiChatManager.getInstance().isResponding() && System.currentTimeMillis() < end) {
                        if (!answers.isIdle()) {
                            answers.runOneTask();
                        }
                        Thread.yield();
                    }
                }
            }
        });
        for (int turn = 1; turn <= 3; turn++) {
            holdAndTalk(deep);
            until(() -> !host.running);
            shadowOf(host.handler.getLooper()).unPause();
            held.set(0);
            int answered = turn;
            until(() -> AppStorageManager.getInstance().getChatCache().stream().skip(before).filter(r -> r.getText().startsWith("You said: ")).count() == answered
                    && !AiChatManager.getInstance().isResponding());
        }
        // a question row, then its answer, for each turn
        StringBuilder kept = new StringBuilder();
        for (VcData row : AppStorageManager.getInstance().getChatCache().stream().skip(before).toList()) {
            kept.append(row.getText()).append('\n');
        }
        assertTrue(kept.toString(), kept.toString().matches("((\\d\\.\\d) s of speech\nYou said: \\2 s of speech\n){3}"));
    }

    /**
     * A turn whose reply is tapped away once it plays and the button offers to stop it: none of the
     * rest of it is played.
     */
    private void tapStopsTheReply(AiChatActivity screen) {
        int before = played.get();
        holdAndTalk(screen);
        TextView button = screen.findViewById(R.id.btn_chat);
        until(() -> played.get() > before && "正在回答，点击停止".equals(button.getText().toString()));
        button.performClick();
        long settled = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > settled);
        int heard = played.get();
        // the reply (3 s) would go on for seconds more
        long later = System.currentTimeMillis() + 3000;
        until(() -> System.currentTimeMillis() > later);
        assertEquals(heard, played.get());
    }
}
