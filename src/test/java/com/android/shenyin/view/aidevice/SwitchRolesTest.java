/*
 * A Robolectric test that opens the AI chat through the EarbudsChat helper, checks the default
 * voice name, and opens the role list from it. It waits for three rows and reads each row's name
 * and check mark. Tapping the first row must move the mark, store the choice under "key_role", and
 * show the new name on the chat once the role screen is finished.
 */
package com.android.shenyin.view.aidevice;

import static com.android.shenyin.view.aidevice.EarbudsChat.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.shenyin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.AppStorageManager;

/**
 * Choosing the AI voice role from the chat screen with authenticated earbuds: the fixed entry and
 * the voices the speech host offers.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchRolesTest {
    private final EarbudsChat app = new EarbudsChat();

    @Before
    public void startWithEarbuds() {
        app.start();
    }

    @After
    public void leave() {
        app.leave();
    }

    /**
     * Builds the row from the adapter with no view to reuse, and appends " (chosen)" when the
     * row's check image is selected.
     */
    private static String shown(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView name = row.findViewById(R.id.role_name);
        return name.getText() + (row.findViewById(R.id.check_img).isSelected() ? " (chosen)" : "");
    }

    @Test
    public void theChosenRoleIsStoredAndShownOnTheChat() {
        AiChatActivity chat = app.open(AiChatActivity.class, null);
        assertEquals("小音", ((TextView) chat.findViewById(R.id.tv_vc_name)).getText().toString());
        chat.findViewById(R.id.btn_chose_roles).performClick();
        SwitchRolesActivity roles = app.open(SwitchRolesActivity.class, shadowOf(chat).getNextStartedActivity());
        ListView list = roles.findViewById(R.id.roles_listview);
        // The voices the speech host offers are added after the screen opens, so the test waits
        // for all three rows.
        until(() -> list.getCount() == 3);
        assertEquals("小兔", shown(list, 0));
        assertEquals("小音 (chosen)", shown(list, 1));
        assertEquals("口语陪练", shown(list, 2));

        // The click passes no view; the mark is read again at once, without running the looper.
        list.performItemClick(null, 0, 0);
        assertEquals("小兔 (chosen)", shown(list, 0));
        // The choice is stored as a JSON string under "key_role" holding the role's id.
        assertTrue(AppStorageManager.getInstance().getString("key_role").contains("\"role\":\"playboy_xiaotu\""));
        roles.finish();
        // With the role screen finished, the chat is shown again and must show the new name.
        app.back(chat);
        assertEquals("小兔", ((TextView) chat.findViewById(R.id.tv_vc_name)).getText().toString());
    }
}
