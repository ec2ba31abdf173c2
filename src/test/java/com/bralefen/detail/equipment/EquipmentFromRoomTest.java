package com.bralefen.detail.equipment;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.DialogFragment;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The equipment warehouse from a live room: the room's more menu offers "my equipment",
 * which opens the warehouse over the room, its first tab listing the borders the user owns; the first is
 * worn and taken off again, each told in a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

        // the first border, chosen for the user, is worn and then taken off: each says so
        TextView action = warehouse[0].getView().findViewById(R.id.clm);
        await(() -> tick() && "立即佩戴".contentEquals(action.getText()));
        action.performClick();
        await(() -> tick() && "佩戴成功".equals(ShadowToast.getTextOfLatestToast()) && "取消佩戴".contentEquals(action.getText()));
        Screens.picture(warehouse[0].getDialog().getWindow().getDecorView(), "target/equipment-worn.png");
        action.performClick();
        await(() -> tick() && "已取消佩戴".equals(ShadowToast.getTextOfLatestToast()) && "立即佩戴".contentEquals(action.getText()));
    }
}
