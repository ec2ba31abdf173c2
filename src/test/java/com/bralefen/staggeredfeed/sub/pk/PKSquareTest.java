package com.bralefen.staggeredfeed.sub.pk;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.main.exploretag.ChannelPageActivity;
import com.bralefen.pk.square.PKSquareActivity;
import com.kailintv.xiaotuailiao.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

/**
 * The PK square: opened by its link, it lists the PKs between live rooms in a grid of
 * three, the highest scoring first, each opening its room; its start button opens the live's
 * preparation on a phone with an H.264 encoder, and says it can't on one without. The cards put up
 * for the square's position show above it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PKSquareTest {
    @Test
    public void theSquareListsThePksAndItsButtonStartsAPkLive() throws Exception {
        AppStartRun.launch();
        Object left = pks(1_000_000L, 10L, "left21", "right21", "low21", "lower21")[0];
        StandInServers.signIn("anchor21");
        Application app = RuntimeEnvironment.getApplication();
        Intent toSquare = DeepLinkDispatchTest.follow("goto/pk_square", PKSquareActivity.class.getName());
        PKSquareActivity square = Screens.open(PKSquareActivity.class, toSquare);
        RecyclerView grid = RoomActivityBadgeTest.find(square.findViewById(R.id.d3g), RecyclerView.class);
        await(() -> tick() && cell(grid, "left21") != null && cell(grid, "low21") != null);
        Screens.picture(square.getWindow().getDecorView(), "/tmp/pk-square.png");
        // one cell a PK, laid out three to a row, the highest scoring first
        View first = cell(grid, "left21");
        View second = cell(grid, "low21");
        assertEquals(grid.getWidth() / 3, first.getWidth(), 2);
        assertEquals(first.getWidth(), first.getHeight());
        assertEquals(first.getTop(), second.getTop());
        assertTrue(first.getRight() <= second.getLeft());
        assertTrue(grid.getChildAdapterPosition(first) < grid.getChildAdapterPosition(second));

        first.performClick();
        Intent toRoom = shadowOf(app).getNextStartedActivity();
        assertEquals(id(left), ((LiveFeed) toRoom.getParcelableExtra("focusinfo")).relateid);

        // the start button: on a phone without an H.264 encoder it says so; with one, it opens the live's preparation
        ImageView start = square.findViewById(R.id.cn8);
        assertEquals("发起PK", start.getContentDescription());
        assertTrue(start.isShown() && start.getWidth() > 0 && start.getDrawable() != null);
        start.performClick();
        assertEquals("当前不能发起PK", ShadowToast.getTextOfLatestToast());
        // the codec list of a phone with an H.264 encoder (the platform reads its list once)
        ShadowMediaCodecList.reset();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720)).setIsEncoder(true).build())
                .build());
        start.performClick();
        assertEquals(PrepareLiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A PK channel (a channel page of type pk, opened by its link) shows each PK as a row of both seats; a seat opens its live. */
    @Test
    public void thePkChannelShowsBothSeatsOfEachPk() throws Exception {
        AppStartRun.launch();
        Object right = pks(3_000_000L, 2_000_000L, "red21", "blue21", "gold21", "gray21")[1];
        StandInServers.signIn("viewer21b");
        Intent toChannel = DeepLinkDispatchTest.follow("goto/channelPage?rank_name=pk&name=PK&type=pk", ChannelPageActivity.class.getName());
        ChannelPageActivity channel = Screens.open(ChannelPageActivity.class, toChannel);
        View screen = channel.getWindow().getDecorView();
        // the seats' names go where the covers are drawn (the screen draws as it shows)
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        await(() -> {
            screen.draw(canvas);
            return tick() && Screens.text(screen, "blue21") != null && Screens.text(screen, "gray21") != null;
        });
        Screens.picture(screen, "/tmp/pk-channel.png");
        java.util.List<String> texts = Screens.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("red21", "3000000分", "blue21", "gold21", "2000000分", "gray21")));
        assertTrue(texts.indexOf("blue21") < texts.indexOf("gold21"));
        assertTrue(location(Screens.text(screen, "red21")) < location(Screens.text(screen, "blue21")));

        // a tap on the right seat's cover opens its live
        View covers = (View) Screens.text(screen, "blue21").getParent();
        while (!(((android.view.ViewGroup) covers).getChildAt(0) instanceof PkSegmentView)) {
            covers = (View) covers.getParent();
        }
        long now = android.os.SystemClock.uptimeMillis();
        float x = covers.getWidth() * 0.85f;
        float y = covers.getHeight() / 2f;
        covers.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        covers.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent toRoom = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(id(right), ((LiveFeed) toRoom.getParcelableExtra("focusinfo")).relateid);

        // a row that changes is told to the list's plugins as changed, not as removed
        PKFragment list = null;
        for (androidx.fragment.app.Fragment page : channel.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof PKFragment) list = (PKFragment) child;
            }
        }
        java.util.List<String> heard = new java.util.ArrayList<>();
        list.getViewManager().setPlugins(java.util.Collections.singletonList(new com.bralefen.staggeredfeed.AbstractStaggeredFeedPlugin() {
            @Override public void onItemRangeUpdated(int start, int count) { heard.add("changed " + start); }
            @Override public void onItemRangeRemoved(int start, int count) { heard.add("removed " + start); }
        }));
        list.getRecyclerView2().getAdapter().notifyItemChanged(0);
        assertEquals(java.util.Collections.singletonList("changed 0"), heard);
    }

    private static int location(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0];
    }

    /** The grid's cell of an anchor's live, or null. */
    private static View cell(RecyclerView grid, String anchor) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.ch_);
            if (name != null && anchor.contentEquals(name.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Two PKs going on: the first two anchors' rooms scoring high, the last two's scoring low; the four rooms. */
    private static Object[] pks(long high, long low, String... anchors) throws Exception {
        Object[] rooms = new Object[anchors.length];
        for (int i = 0; i < anchors.length; i++) rooms[i] = room(anchors[i]);
        synchronized (state()) {
            pk(rooms[0], rooms[1], high);
            pk(rooms[2], rooms[3], low);
        }
        return rooms;
    }

    private static void pk(Object a, Object b, long score) throws Exception {
        a.getClass().getField("pkWith").set(a, id(b));
        a.getClass().getField("pkScore").set(a, score);
        b.getClass().getField("pkWith").set(b, id(a));
        b.getClass().getField("pkScore").set(b, score);
    }

    @Test
    public void theCardsPutUpAtThePositionShow() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object cards = standIns.getClass().getField("cards").get(standIns);
        cards.getClass().getMethod("add", String.class, String.class, String.class, String.class)
                .invoke(cards, "pk21", "PK week", "/img/pk21.png", "https://example.org/pk21");

        Object[] result = new Object[1];
        new PKCardUseCase().execute(new PKCardUseCaseParams("pk21"), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        com.bralefen.bean.feed.CardBean bean = (com.bralefen.bean.feed.CardBean) ((Either.Right<?>) result[0]).getB();
        assertEquals(1, bean.cards.size());
        assertEquals("PK week", bean.cards.get(0).title);
        assertTrue(bean.cards.get(0).image.endsWith("/img/pk21.png"));
    }

    private static Object state() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("state").get(standIns);
    }

    private static String id(Object room) throws Exception {
        return (String) room.getClass().getField("id").get(room);
    }

    /** A room live now of a new anchor (the test's input). */
    private static Object room(String name) throws Exception {
        Object state = state();
        Object user = state.getClass().getMethod("user", String.class).invoke(state, StandInServers.createUser(name));
        return state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, name);
    }
}
