package com.bralefen.main.feed;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A list's footer loads while the answer says more pages follow, and reads 没有更多了 after
 * the last one (the home's hot list, as its user scrolls it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedFooterTest {

    @Test
    public void theHotListLoadsItsNextPageThenSaysThereIsNoMore() throws Exception {
        StandInServers.start();
        String[] anchors = new String[45]; // more than the list's page of 40
        for (int i = 0; i < anchors.length; i++) {
            anchors[i] = "page anchor " + i;
        }
        WatchRoomRun.liveRooms(anchors);
        StandInServers.signIn("footer viewer");
        Activity main = AppStartRun.launch();
        View decor = main.getWindow().getDecorView();
        RecyclerView[] list = new RecyclerView[1];
        await(() -> WatchRoomRun.tick() && (list[0] = feedList(decor)) != null && list[0].getAdapter().getItemCount() > 40);
        // the first page says more follow: its footer loads
        assertEquals(AdapterLoadingView.STATE_LOADING, ((AdapterLoadingView) toEnd(list[0])).getLoadingState());
        // the user's swipes at the bottom bring the next page (the rooms after the first 40)
        await(() -> {
            WatchRoomRun.swipeUp(list[0]);
            return WatchRoomRun.tick() && WatchRoomRun.tick() && Screens.texts(decor).contains("page anchor 44");
        });
        assertEquals(AdapterLoadingView.STATE_NO_MORE, ((AdapterLoadingView) toEnd(list[0])).getLoadingState());
        assertTrue(Screens.texts(decor).contains("没有更多了"));
        Screens.picture(decor, "/tmp/layouts-footer-home.png");
    }

    @Test
    public void aPageAnsweredAfterTheListWasLeftLetsTheListLoadAgain() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerListViewWrapper<Object, Object> wrapper = new RecyclerListViewWrapper<>(host);
        List<RecyclerListViewWrapper.RefreshCallback<Object, Object>> asked = new ArrayList<>();
        wrapper.setUpList(new LinearLayoutManager(host), null, new RecyclerListViewWrapper.RefreshListener<Object, Object>() {
            @Override
            public void refresh(RecyclerListViewWrapper.RefreshCallback<Object, Object> callback, boolean isManuallyRefresh) {
                asked.add(callback);
            }

            @Override
            public void loadMore(RecyclerListViewWrapper.RefreshCallback<Object, Object> callback) {
            }
        }, null);
        wrapper.startRefresh(false, true);
        // the page answers while the list is not on the screen
        asked.get(0).onHeaderResult(null, true, false);
        wrapper.startRefresh(false, true);
        assertEquals(2, asked.size());
    }

    /** Scrolls the list to its last row and lays it out; that row. */
    private static View toEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        WatchRoomRun.tick();
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    private static RecyclerView feedList(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() instanceof RecyclerListViewWrapper.RefreshAdapter) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = feedList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
