/*
 * Checks the @-mention user list for a dynamic against the server run by StandInServers. names()
 * drives a loader's refresh through a callback, waits for the header page and flattens it to
 * nicknames. The first test compares those nicknames for the followed list and for a keyword
 * search. Its follow set is seeded by reflection into the server's state, so the followings can
 * only be added after signIn returns the writer's id. The second test checks the adapter alone:
 * appending a footer page fires one insertion notice that covers the new rows.
 */
package com.bralefen.dynamicpublish.atperson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @ing users in a dynamic: the list offers the users one follows (not the others), and the
 * search narrows it by nickname; a further page's users come in as rows inserted under the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AtPersonLoaderTest {

    /**
     * Refreshes the loader and returns the nicknames of its first page in the order the server
     * gave them. The call waits in StandInServers.await until the header result has arrived.
     */
    private static List<String> names(RecyclerListViewWrapper.RefreshListener<PersonServerData, PersonServerData> loader) {
        // One-slot array, so the anonymous callback can hand back the page it receives.
        PersonServerData[] page = new PersonServerData[1];
        loader.refresh(new RecyclerListViewWrapper.RefreshCallback<PersonServerData, PersonServerData>() {
            @Override
            public void onFooterResult(PersonServerData data, boolean ok, boolean more) {
            }

            @Override
            public void onHeaderResult(PersonServerData data, boolean ok, boolean more) {
                // A first page that claims more to come fails the test, so each list here must fit
                // in one page.
                assertFalse(more);
                page[0] = data;
            }
        }, true);
        StandInServers.await(() -> page[0] != null);
        List<String> names = new ArrayList<>();
        for (PersonDataItem p : page[0].getUsers()) {
            names.add(p.getNickname());
        }
        return names;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFollowedAreOfferedAndSearchedByName() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String a = StandInServers.createUser("pal96a");
        String b = StandInServers.createUser("pal96b");
        // pal96c is created but never followed, so its absence from both lists shows that users
        // who are not followed are left out.
        StandInServers.createUser("pal96c");
        String me = StandInServers.signIn("writer96");
        // Reaches the server's state by reflection: get, then its state field, then following(me),
        // the mutable set whose members the loaders are expected to return.
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Set<String> following = (Set<String>) state.getClass().getMethod("following", String.class).invoke(state, me);
        following.add(a);
        following.add(b);

        assertEquals(List.of("pal96a", "pal96b"), names(new AtPersonDataLoader()));
        AtPersonSearchDataLoader search = new AtPersonSearchDataLoader();
        // Only pal96b's nickname contains "96b", so the search narrows the two followed users down
        // to one.
        search.setKeyword("96b");
        assertEquals(List.of("pal96b"), names(search));
    }

    @Test
    public void aFurtherPagesUsersAreInserted() {
        // A null first argument and a no-op click handler are enough, because only the insertion
        // notice is under test.
        AtPersonAdapter adapter = new AtPersonAdapter(null, RuntimeEnvironment.getApplication(), p -> { });
        // Holds the start and count of the latest insertion notice.
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        PersonServerData page = new PersonServerData();
        page.setUsers(new ArrayList<>(List.of(new PersonDataItem("1", null, "pal1", null), new PersonDataItem("2", null, "pal2", null))));
        adapter.appendFooterData(page);
        // The adapter starts empty, so the two new users land at positions 0 and 1 and the notice
        // reads start 0, count 2.
        assertArrayEquals(new int[] {0, 2}, inserted);
    }
}
