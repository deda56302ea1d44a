/*
 * Each test gets a fresh AppStorageManager signed in as user u1, saves records through a helper
 * that sets only a title and a creation time, and reads them back as titles in stored order. The
 * assertions cover three things: the list follows the stored user id, removal goes by creation
 * time, and user details read back as saved.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The local record store as the screens use it: records are kept per signed-in user, listed in
 * the order saved, and a record is removed with every other record of its creation time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStorageManagerTest {

    private AppStorageManager store;

    @Before
    public void signIn() {
        // INSTANCE is cleared before init, so this test does not reuse the object an earlier test
        // left in the static field.
        AppStorageManager.INSTANCE = null;
        AppStorageManager.init(RuntimeEnvironment.getApplication());
        store = AppStorageManager.getInstance();
        // The record list is expected to follow this stored user id; recordsAreListedPerUser
        // switches it to u2 and back.
        store.putString(AppStorageManager.KEY_USER_ID, "u1");
    }

    /**
     * Returns the same object it stored, so a test can pass it to removeRecord later.
     */
    private SyRecordBean save(String title, long creatTime) {
        SyRecordBean record = new SyRecordBean(0);
        record.setTitle(title);
        record.setCreatTime(creatTime);
        store.addRecord(record);
        return record;
    }

    /**
     * Titles of the current user's records, in the order getRecordList returns them.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (SyRecordBean record : store.getRecordList()) {
            titles.add(record.getTitle());
        }
        return titles;
    }

    @Test
    public void recordsAreListedPerUser() {
        save("a", 1);
        save("b", 2);
        assertEquals(List.of("a", "b"), titles());

        // Under u2 the list must be empty, and back under u1 both records must reappear in order,
        // so a user switch hides records without deleting them.
        store.putString(AppStorageManager.KEY_USER_ID, "u2");
        assertTrue(store.getRecordList().isEmpty());
        store.putString(AppStorageManager.KEY_USER_ID, "u1");
        assertEquals(List.of("a", "b"), titles());
    }

    @Test
    public void removingARecordRemovesEveryRecordOfItsTime() {
        SyRecordBean a = save("a", 1);
        save("b", 1);
        save("c", 2);
        SyRecordBean d = save("d", 3);
        save("e", 3);

        // a shares creation time 1 with b, so both go and c, d, e remain; then d takes e with it
        // (both time 3), leaving only c.
        store.removeRecord(a);
        assertEquals(List.of("c", "d", "e"), titles());
        store.removeRecord(d);
        assertEquals(List.of("c"), titles());
    }

    @Test
    public void userInfoRoundTrip() {
        UserInfo user = new UserInfo();
        user.setId("42");
        user.setUserName("Lin");
        user.setCountryId("1");
        // Id, user name and country id must each read back equal after the save.
        store.saveUserInfo(user);

        UserInfo read = store.getUserInfo();
        assertEquals("42", read.getId());
        assertEquals("Lin", read.getUserName());
        assertEquals("1", read.getCountryId());
    }
}
