package com.bralefen.detail.equipment;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;

import android.app.Dialog;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.DialogFragment;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 40, the equipment warehouse from a live room: the room's more menu offers "my equipment",
 * which opens the warehouse over the room, its first tab listing the borders the user owns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EquipmentFromRoomTest {

    @Test
    public void theMoreMenuOpensTheWarehouse() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 40");
        String uid = StandInServers.signIn("rider 40");
        Object equipment = EquipmentWarehouseTest.equipment();
        EquipmentWarehouseTest.give(equipment, uid, 2, "b40a", "gold frame 40");
        EquipmentWarehouseTest.give(equipment, uid, 2, "b40b", "silver frame 40");
        EquipmentWarehouseTest.give(equipment, uid, 1, "m40", "white horse 40");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("anchor 40"));

        room.findViewById(R.id.s3).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // the menu's row, once laid out, scrolls sideways to its last items
        RecyclerView row = RoomActivityBadgeTest.find(menu.getWindow().getDecorView(), RecyclerView.class);
        await(() -> tick() && row.getChildCount() > 0);
        row.scrollBy(5000, 0);
        tick();
        View item = WatchRoomRun.text(menu.getWindow().getDecorView(), "我的装备");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        DialogFragment[] warehouse = new DialogFragment[1];
        await(() -> tick() && (warehouse[0] = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("MyEquipmentFragment")) != null);
        await(() -> tick() && warehouse[0].getView() != null && shown(warehouse[0].getView()).contains("gold frame 40")
                && shown(warehouse[0].getView()).contains("silver frame 40"));
    }
}
