package com.bralefen.me.anchor.family;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.me.BannedNoticeTest;
import com.bralefen.me.anchor.AnchorActivity;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Becoming an anchor with a family, for a user whose adult real name the server holds: the anchor flow's
 * family way, a family id typed (one of no family is refused) shows the family with its agents; signing with one
 * of them is kept and leads to the anchor agreement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JoinFamilyTest {

    @Test
    public void theTypedFamilysAgentIsSigned() throws Exception {
        StandInServers.start();
        String[] agents = {StandInServers.createUser("agent61a"), StandInServers.createUser("agent61b")};
        Object standIns = StandInServers.call("get");
        Object anchors = standIns.getClass().getField("anchors").get(standIns);
        String familyId = (String) anchors.getClass().getMethod("addFamily", String.class, String.class, String[].class)
                .invoke(anchors, "星光家族", StandInServers.createUser("boss61"), agents);
        String me = StandInServers.signIn("anchor61");
        // behind the real-name gate: the server holds the user's verified name, an adult's
        Object adult = standIns.getClass().getClassLoader().loadClass("com.google.gson.JsonParser")
                .getMethod("parseString", String.class).invoke(null, "{\"isadult\":true}");
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            BannedNoticeTest.<Map<String, Object>>users("realNames").put(me, adult);
        }
        Activity main = AppStartRun.launch();
        await(UserUtilsLite::isRealNameVerified);
        // as UnApplyRealNameActivity.routeAfterLogin starts it (only outside the Xpack build, see README)
        AnchorActivity flow = Robolectric.buildActivity(AnchorActivity.class, new Intent(main, AnchorActivity.class)).setup().get();
        View screen = flow.getWindow().getDecorView();
        WatchRoomRun.tick();
        Screens.picture(screen, "/tmp/anchor-select.png");

        flow.findViewById(R.id.e4_).performClick();
        WatchRoomRun.tick();
        EditText id = flow.findViewById(R.id.family_id_input);
        id.setText("9999");
        Screens.picture(screen, "/tmp/anchor-join.png");
        flow.findViewById(R.id.join_confirm).performClick();
        await(() -> WatchRoomRun.tick() && "没有找到该家族".equals(ShadowToast.getTextOfLatestToast()));
        id.setText(familyId);
        flow.findViewById(R.id.join_confirm).performClick();
        RecyclerView list = flow.findViewById(R.id.anchor_family_list);
        await(() -> WatchRoomRun.tick() && list.isShown() && WatchRoomRun.shown(list).contains("agent61b"));
        assertTrue(WatchRoomRun.shown(list).toString(), WatchRoomRun.shown(list).contains("星光家族"));
        Screens.picture(screen, "/tmp/anchor-family.png");

        // a confirmation asked while the list holds no family sends nothing and holds up no later one
        AnchorFamilyViewModel model = new ViewModelProvider(flow).get(AnchorFamilyViewModel.class);
        java.util.List<SealedAnchorFamily> rows = model.getFamilies();
        model.setFamilies(rows.stream().filter(r -> !(r instanceof SealedAnchorFamily.Family)).collect(java.util.stream.Collectors.toList()));
        model.refresh();
        model.confirmAgent((SealedAnchorFamily.Agent) rows.get(rows.size() - 1));
        model.setFamilies(rows);
        model.refresh();
        View agentRow = (View) WatchRoomRun.text(list, "agent61b").getParent();
        agentRow.findViewById(R.id.confirm_agent).performClick();
        await(() -> WatchRoomRun.tick() && WatchRoomRun.shown(screen).contains("我知道了"));
        Screens.picture(screen, "/tmp/anchor-pact.png");
        synchronized (anchors) {
            assertEquals(familyId + "/" + agents[1], ((Map<?, ?>) anchors.getClass().getField("signed").get(anchors)).get(me));
        }
    }
}
