/*
 * Checks the schools picker. It types part of a name into the search box, waits for the
 * asynchronous results, then clicks the second row and reads the id and name that the screen
 * returns as its OK result.
 */
package com.bralefen.school.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The schools channel: typing part of a name lists the schools that hold it; picking one
 * answers its id and name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchoolSearchTest {

    @Test
    public void aTypedNameFindsTheSchoolsAndOneIsPicked() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("student18");
        SchoolsActivity page = Robolectric.buildActivity(SchoolsActivity.class).setup().get();
        ListView list = page.findViewById(R.id.schools_list);
        ((EditText) page.findViewById(R.id.schools_search)).setText("师范");
        // Results arrive asynchronously, so it waits for the first rows before counting them.
        StandInServers.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京师范大学", list.getAdapter().getItem(0));

        // Position 1 is the second row, so the pick is the second school, whose id is "11".
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent picked = shadowOf(page).getResultIntent();
        assertEquals("华东师范大学", picked.getStringExtra("school_name"));
        assertEquals("11", picked.getStringExtra("school_id"));
    }
}
