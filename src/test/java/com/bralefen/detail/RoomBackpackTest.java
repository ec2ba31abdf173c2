package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.kailintv.xiaotuailiao.R;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The backpack from a room: the gift panel's backpack button opens the items the viewer holds, under the
 * title the server gives the panel (their count); using one takes one away and the panel shows the count left; the
 * last one used leaves the item out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomBackpackTest {

    /**
     * Reads the wallet's backpack map (uid to item id to count) by reflection. getOrDefault gives
     * 0 once an item is gone from the map, as 4502 is after its only one is used.
     */
    @SuppressWarnings("unchecked")
    private static int held(Object wallet, String uid, long itemId) throws Exception {
        // The read holds the wallet's monitor, so it cannot interleave with any code that locks
        // the same object.
        synchronized (wallet) {
            return ((Map<String, Map<Long, Integer>>) wallet.getClass().getField("backpack").get(wallet)).get(uid).getOrDefault(itemId, 0);
        }
    }

    /**
     * Appends each laid-out child's text followed by ';', so two cells give
     * "物品4501\n×2;物品4502\n×1;". Every child is cast to TextView, so the grid's items must be bare
     * text views.
     */
    private static String cells(RecyclerView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            sb.append(((android.widget.TextView) grid.getChildAt(i)).getText()).append(";");
        }
        return sb.toString();
    }

    @Test
    public void theGiftPanelsBackpackUsesAnItemAndShowsWhatIsLeft() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 45");
        String viewer = StandInServers.signIn("viewer 45");
        Object standIns = StandInServers.call("get");
        Object wallet = standIns.getClass().getField("wallet").get(standIns);
        wallet.getClass().getMethod("giveItem", String.class, long.class, int.class).invoke(wallet, viewer, 4501L, 2);
        wallet.getClass().getMethod("giveItem", String.class, long.class, int.class).invoke(wallet, viewer, 4502L, 1);
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("anchor 45"));

        room.findViewById(com.qihoo.qchatkit.R.id.btn_present_gift).performClick();
        // The lookup for 背包 is repeated on each tick because the button only appears, and is only
        // shown, once the gift panel has opened.
        await(() -> tick() && WatchRoomRun.text(screen, "背包") != null && WatchRoomRun.text(screen, "背包").isShown());
        WatchRoomRun.text(screen, "背包").performClick();
        View backpack = room.findViewById(R.id.avw);
        RecyclerView grid = backpack.findViewById(R.id.backpack_list);
        await(() -> tick() && cells(grid).equals("物品4501\n×2;物品4502\n×1;"));
        // The title the server gives counts every item held: 2 of 4501 plus 1 of 4502 makes 3.
        assertEquals("背包 · 3件", ((android.widget.TextView) backpack.findViewById(R.id.ku)).getText().toString());
        picture(room.findViewById(R.id.az5));

        // The use button is taken once, as child index 3 of the k9 row, and is reused for both
        // uses below.
        View use = ((ViewGroup) backpack.findViewById(R.id.k9)).getChildAt(3);
        // A cell is selected first and a tick lets the selection settle, because the use button
        // acts on the selected item.
        grid.getChildAt(0).performClick();
        tick();
        use.performClick();
        // One 4501 used takes its count from 2 to 1 both in the grid and in the wallet, with a
        // success toast.
        await(() -> tick() && cells(grid).equals("物品4501\n×1;物品4502\n×1;"));
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, held(wallet, viewer, 4501L));

        // Cell 1 is 4502, whose only item is used. The grid then drops that cell entirely, and
        // held falls back to 0.
        grid.getChildAt(1).performClick();
        tick();
        use.performClick();
        await(() -> tick() && cells(grid).equals("物品4501\n×1;"));
        assertEquals(0, held(wallet, viewer, 4502L));
    }

    private static void picture(View root) throws Exception {
        // Math.max with 1 keeps the bitmap at least 1×1, because createBitmap rejects a zero width
        // or height from an unlaid view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/backpack.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
