/*
 * Checks the hall-image data that VirtualHallDataManager keeps for the signed-in user. setUp signs
 * a user in and writes that user's image property into the party's images map, which it reaches by
 * reflection. The first test fills the cache through VirtualSyncImageManager.syncImage, then
 * changes the image held there: loadData still answers the old value, while requestData answers
 * the new one. The second test spoils the stored token and expects error 1104 with no cached info.
 * Both tests record answers through one shared listener into answers.
 */
package com.bralefen.virtualimage;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtualimage.manager.VirtualSyncImageManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The hall image that the virtual-image screens read: after a sign-in it is fetched for
 * the new user and kept; loadData answers from what is kept, requestData asks again; a failed
 * request is reported and keeps what was known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirtualHallDataTest {
    /**
     * Reached by reflection in setUp; setImage also uses it as the lock around writes to images.
     */
    private Object party;
    private Map<String, String> images;
    private String uid;
    private final List<Object> answers = new ArrayList<>();
    /**
     * Appends one entry per answer in arrival order: the current image's property, null when there
     * is no current image, or "failed " plus the errno.
     */
    private final VirtualHallDataManager.IVirtualHallDataListener listener = new VirtualHallDataManager.IVirtualHallDataListener() {
        @Override
        public void onSuccess(VirtualHallImageInfo info) {
            answers.add(info.getCurrent() == null ? null : info.getCurrent().property);
        }

        @Override
        public void onFailed(int errno, String errmsg) {
            answers.add("failed " + errno);
        }
    };

    /**
     * uid must be set by signIn before setImage, because the image is keyed by it.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        uid = StandInServers.signIn("virtual60");
        party = standIns.getClass().getField("party").get(standIns);
        images = (Map<String, String>) party.getClass().getField("images").get(party);
        setImage("hat=1;coat=2");
    }

    @Test
    public void theSignedInUsersImageIsFetchedAndKept() {
        VirtualSyncImageManager.getInstance().syncImage();
        // syncImage fills the cache in the background; polling getCachedInfo waits for it.
        await(() -> VirtualHallDataManager.getInstance().getCachedInfo() != null);
        VirtualHallImageInfo info = VirtualHallDataManager.getInstance().getCachedInfo();
        assertEquals("hat=1;coat=2", info.getCurrent().property);
        assertEquals(uid, info.getCurrent().uid);

        // loadData answers from what is kept; requestData sees the change
        setImage("hat=3");
        VirtualHallDataManager.getInstance().loadData(listener);
        // This entry exists by the time of the assert without any wait, so loadData answered at
        // once from the cache, giving the old "hat=1;coat=2" even though "hat=3" is now set.
        assertEquals("hat=1;coat=2", answers.get(0));
        VirtualHallDataManager.getInstance().requestData(listener);
        // requestData answers later, so the test waits for a second entry, which carries the new
        // "hat=3".
        await(() -> answers.size() == 2);
        assertEquals("hat=3", answers.get(1));
    }

    @Test
    public void aFailedRequestIsReportedAndNothingIsKept() {
        // With this token the request is refused, answering "failed 1104"; this test never syncs,
        // and it expects the cache to stay empty.
        PreferenceManagerLite.putString("token", "expired");
        VirtualHallDataManager.getInstance().requestData(listener);
        await(() -> !answers.isEmpty());
        assertEquals("failed 1104", answers.get(0));
        assertNull(VirtualHallDataManager.getInstance().getCachedInfo());
    }

    private void setImage(String property) {
        // Writes under the party object's lock, the same object the test in VirtualLiveTest locks
        // around the party's maps.
        synchronized (party) {
            images.put(uid, property);
        }
    }
}
