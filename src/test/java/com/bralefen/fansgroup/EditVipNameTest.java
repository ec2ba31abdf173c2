package com.bralefen.fansgroup;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.vips.name.EditVipNameFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 74, the VIP names of a fans group: the anchor renames one of the nine VIP seats. A name
 * that is not 1 to 5 Chinese characters is refused before any request; a good one is saved on the
 * server and its answer shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditVipNameTest {
    private String anchorUid;
    private Object fansGroups;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        fansGroups = standIns.getClass().getField("fansGroups").get(standIns);
        anchorUid = StandInServers.signIn("vipanchor74");
    }

    @Test
    public void theAnchorRenamesAVipSeat() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditVipNameFragment fragment = EditVipNameFragment.newInstance("", 2, anchorUid);
        fragment.show(activity.getSupportFragmentManager(), "vip");
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment.getView();
        EditText name = root.findViewById(R.id.C);
        View confirm = root.findViewById(R.id.k);

        name.setText("");
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.D), ShadowToast.getTextOfLatestToast());
        assertNull(vipName(3));

        name.setText("铁粉");
        confirm.performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("铁粉", vipName(3));
    }

    private String vipName(int seat) throws Exception {
        return (String) fansGroups.getClass().getMethod("vipName", String.class, int.class).invoke(fansGroups, anchorUid, seat);
    }
}
