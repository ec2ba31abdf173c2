/*
 * Checks the list of recent mobile logins kept by LoginUserRecordManager. Because the singleton
 * keeps its records between tests, setUp empties it before each one. Records are saved with a
 * region code, a number and a third string, and mobiles() renders each as "region number" in list
 * order so it can be compared as a whole. The second test writes the preference key directly
 * before anything is read, to check that a save keeps what an earlier start stored.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Login history: the numbers a phone login offers again, newest first, four at most. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginHistoryTest {

    @Before
    public void setUp() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // The records live on in the class between tests: the logins of other tests are dropped.
        for (LoginUserRecordManager.MobileUserRecord r : new ArrayList<>(LoginUserRecordManager.getInstance().getUserRecords())) {
            LoginUserRecordManager.getInstance().removeUserRecord(r);
        }
    }

    private static List<String> mobiles() {
        List<String> list = new ArrayList<>();
        for (LoginUserRecordManager.MobileUserRecord r : LoginUserRecordManager.getInstance().getUserRecords()) {
            list.add(r.mbcode + " " + r.mobile);
        }
        return list;
    }

    @Test
    public void aLoginMovesItsNumberToTheTopAndOnlyFourAreKept() {
        LoginUserRecordManager records = LoginUserRecordManager.getInstance();
        // The first and third saves pass the same number with the +86 prefix, and the expected
        // list holds it once, at the top.
        records.saveUserRecord("+86", "+8613800000001", "a1");
        records.saveUserRecord("+86", "13800000002", "a2");
        records.saveUserRecord("+86", "+8613800000001", "a1");
        assertEquals("region code stripped, a repeat moved up, not doubled",
                List.of("+86 13800000001", "+86 13800000002"), mobiles());

        // Trace: [1, 2] becomes [852, 1, 2], then [3, 852, 1, 2], then [4, 3, 852, 1];
        // 13800000002, the oldest, is dropped.
        records.saveUserRecord("+852", "61234567", "b");
        records.saveUserRecord("+86", "13800000003", "c");
        records.saveUserRecord("+86", "13800000004", "d");
        assertEquals(List.of("+86 13800000004", "+86 13800000003", "+852 61234567", "+86 13800000001"), mobiles());
    }

    @Test
    public void aLoginKeepsTheNumbersSavedByAnEarlierStart() {
        // An earlier start saved a number; this start has read nothing yet.
        PreferenceManagerLite.putString("mobile_login_users_history",
                "[{\"mbcode\":\"+86\",\"mobile\":\"13800000009\",\"avatar\":\"z\"}]");
        // The new number goes in front of the one read from preferences.
        LoginUserRecordManager.getInstance().saveUserRecord("+86", "13800000005", "e");
        assertEquals(List.of("+86 13800000005", "+86 13800000009"), mobiles());
    }
}
