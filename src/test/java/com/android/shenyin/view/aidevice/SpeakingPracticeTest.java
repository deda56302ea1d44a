/*
 * A Robolectric test that uses the EarbudsChat helper, started before and left after the test, to
 * open the earbuds hub, enter speaking practice, and talk twice by holding the talk control. It
 * checks the rows shown and the stored lists: practice turns go to getChatSetList and the chat
 * cache stays empty. It then enters the AI chat from the hub, where a turn fills the chat cache
 * and leaves the practice list at four entries.
 */
package com.android.shenyin.view.aidevice;

import static com.android.shenyin.view.aidevice.EarbudsChat.holdAndTalk;
import static com.android.shenyin.view.aidevice.EarbudsChat.rows;
import static com.android.shenyin.view.aidevice.EarbudsChat.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.shenyin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.chat.SyChatEarbuds;
import util.AppStorageManager;

/**
 * Speaking practice from the earbuds' hub: the practice chat, two turns in a row, its own history,
 * and the AI chat's history again once the practice is left.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakingPracticeTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own helper.
     */
    private final EarbudsChat app = new EarbudsChat();

    @Before
    public void startWithEarbuds() {
        app.start();
    }

    @After
    public void leave() {
        app.leave();
    }

    @Test
    public void practiceTurnsGoToThePracticeListAndChatTurnsToTheChatHistory() {
        DeviceAiActivity hub = app.hub();
        hub.findViewById(R.id.btn_go_speeker).performClick();
        SETActivity practice = app.open(SETActivity.class, shadowOf(hub).getNextStartedActivity());
        assertTrue(rows(practice).startsWith("口语陪练\n"));
        // The count of finished replies is read before talking, so the second turn can wait until
        // this reply has been played.
        int ttsEnds = SyChatEarbuds.INSTANCE.ttsEnds;
        holdAndTalk(practice);
        until(() -> rows(practice).contains("You said: "));
        // The turn is every row after the title; below it must equal the two stored texts, each
        // followed by a line break.
        String turn = rows(practice).substring(rows(practice).indexOf('\n') + 1);
        until(() -> AppStorageManager.getInstance().getChatSetList().size() == 2);
        assertEquals(turn, AppStorageManager.getInstance().getChatSetList().get(0).getText() + "\n"
                + AppStorageManager.getInstance().getChatSetList().get(1).getText() + "\n");
        assertEquals(0, AppStorageManager.getInstance().getChatCache().size());
        // once the reply has been played, a second turn (a sentence) is recognised and answered too
        until(() -> SyChatEarbuds.INSTANCE.ttsEnds > ttsEnds);
        holdAndTalk(practice, "1\\.[2-9]");
        // The backreference \1 makes the reply repeat the recognised length, e.g. "1.5 s of
        // speech\nYou said: 1.5 s of speech\n" at the end.
        until(() -> rows(practice).matches("(?s).*\n([1-9]\\.\\d) s of speech\nYou said: \\1 s of speech\n"));
        until(() -> AppStorageManager.getInstance().getChatSetList().size() == 4);
        practice.finish();
        app.close(practice);

        hub.findViewById(R.id.btn_go_chat).performClick();
        AiChatActivity chat = app.open(AiChatActivity.class, shadowOf(hub).getNextStartedActivity());
        holdAndTalk(chat);
        until(() -> AppStorageManager.getInstance().getChatCache().size() == 2);
        // The chat turn does not add to the practice list, which stays at the four entries from
        // the two practice turns.
        assertEquals(4, AppStorageManager.getInstance().getChatSetList().size());
    }
}
