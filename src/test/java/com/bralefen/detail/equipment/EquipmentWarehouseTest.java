package com.bralefen.detail.equipment;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The equipment warehouse: a tab lists the pieces of its kind that the user owns, with
 * the worn mark on the worn one, and selects the first one when none is chosen yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EquipmentWarehouseTest {

    @Test
    public void theMountsTabListsTheOwnedMounts() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("rider40");
        Object equipment = equipment();
        give(equipment, uid, 1, "m40a", "white horse");
        give(equipment, uid, 1, "m40b", "red dragon");
        // Kind 7 is given so that the mounts tab has something to leave out: only the two kind-1
        // pieces may appear.
        give(equipment, uid, 7, "e40", "fireworks");

        final List<String> chosen = new ArrayList<>();
        // The listener records each selection as "kind id"; getPosition reports -1 until something
        // is chosen, which is what makes the tab select its first row by itself.
        MyMountsChildFragment tab = MyMountsChildFragment.newInstance(new MyEquipmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, MyEquipmentDataBean.MyEquipmentItem data, int position) {
                chosen.add(type + " " + data.equipmentId);
            }

            @Override
            public int getPosition(int type) {
                return chosen.isEmpty() ? -1 : 0;
            }

            @Override
            public void onDataChanged() {
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.wrapper.getRecyclerView();
        // names() lays the list out on each call, so the wait can see rows appear once the server
        // answers.
        await(() -> names(list).size() == 2);

        assertEquals(List.of("white horse", "red dragon"), names(list));
        // Exactly one selection, of the first mount: the tab chose it once and never chose again
        // after getPosition began returning 0.
        assertEquals(List.of("1 m40a"), chosen);
    }

    @Test
    public void anEmptyRefreshTellsTheListItsRowsAreGone() {
        MyEquipmentAdapter adapter = new MyEquipmentAdapter(null, RuntimeEnvironment.getApplication(), 1, null, null);
        adapter.prependHeaderData(new ArrayList<>(List.of(new MyEquipmentDataBean.MyEquipmentItem())));
        int[] changes = new int[1];
        // The observer is registered after the first fill, so the count holds only what the empty
        // refresh sends.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.prependHeaderData(new ArrayList<>());
        // One onChanged from an empty list shows the adapter announces the rows' removal rather
        // than staying silent.
        assertEquals(1, changes[0]);
    }

    @Test
    public void aConfirmAskedAfterThePanelClosedIsDropped() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("rider41");
        Object equipment = equipment();
        give(equipment, uid, 7, "e41", "fireworks");
        give(equipment, uid, 1, "m41", "white horse");
        give(equipment, uid, 2, "b41", "gold frame");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyEquipmentFragment panel = MyEquipmentFragment.newInstance();
        panel.showNow(activity.getSupportFragmentManager(), "MyEquipmentFragment");
        // Wearing the kind-7 piece first sets up the conflict that the mount wear below runs into.
        panel.requestWear(7, item("e41", 7), true, false);
        await(() -> "佩戴成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts means the final wait can only be satisfied by a new success toast.
        ShadowToast.reset();

        // the mount over the worn entry effect asks for a confirm, which comes after the panel closed
        panel.requestWear(1, item("m41", 1), true, false);
        panel.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        await(() -> ((List<?>) StandInServers.call("log")).stream().anyMatch(l -> ((String) l).endsWith("-> 5215 佩戴座驾将取消fireworks")));
        // a later wear is answered as before
        panel.requestWear(2, item("b41", 2), true, false);
        // Because the toasts were reset, this success can only come from the border wear, so the
        // late confirm did not block later answers.
        await(() -> "佩戴成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds just the fields the wear call is given: the id, type fixed at 1, and the equipment
     * kind.
     */
    private static MyEquipmentDataBean.MyEquipmentItem item(String id, int kind) {
        MyEquipmentDataBean.MyEquipmentItem item = new MyEquipmentDataBean.MyEquipmentItem();
        item.equipmentId = id;
        item.type = 1;
        item.equipmentType = kind;
        return item;
    }

    private static List<String> names(RecyclerView list) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind rows even though no
        // real window draws it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows with no tv_name view are skipped, so only named entries are counted.
            TextView name = list.getChildAt(i).findViewById(com.qihoo.qchatkit.R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static Object equipment() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("equipment").get(standIns);
    }

    static void give(Object equipment, String uid, int kind, String id, String name) throws Exception {
        // The store's give takes the user id, the kind, the piece id and its shown name, in that
        // order.
        equipment.getClass().getMethod("give", String.class, int.class, String.class, String.class)
                .invoke(equipment, uid, kind, id, name);
    }
}
