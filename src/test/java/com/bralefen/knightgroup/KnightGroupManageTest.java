/*
 * Works a colonel through the management screens of a group created in setUp and reached by the
 * goto/knightage link. Each management button starts a screen whose intent Robolectric records;
 * the test takes that intent, builds the screen from it, and checks the outcome. It checks the
 * declaration text and the join level on the reflected group object, then confirms that the
 * transfer, deputy and remove-member screens start without finishing. head() forces a layout of
 * the page's list on every call, because the page is never made visible. A second test feeds the
 * list adapter a hand-made bean through its private prependHeaderData to check the personal tasks
 * section.
 */
package com.bralefen.knightgroup;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.knight.activity.KnightGroupSetttingsConditionActivity;
import com.bralefen.knight.activity.KnightGroupSetttingsSetAnnouceActivity;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.knightgroup.activities.KnightGroupMemberRemoveActivity;
import com.bralefen.knightgroup.activities.KnightGroupSetDeputyColonelActivity;
import com.bralefen.knightgroup.activities.KnightGroupTransferActivity;
import com.bralefen.knightgroup.adapter.KnightGroupBelongsAdapter;
import com.bralefen.knightgroup.bean.KnightBelongBean;
import com.bralefen.knightgroup.bean.KnightGroupClubInfoBean;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.user.UserScreens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Managing a knight group: the colonel's own group page (its link) offers the management screens; the
 * declaration screen refuses an empty declaration and saves a new one on the server; the join conditions take a level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class KnightGroupManageTest {
    private Object groups;
    private Object group;
    private String colonelUid;

    /**
     * Runs before each test, so each gets a fresh colonel and group Delta created with 1 as the
     * third argument, which the condition check later expects still to read 1.
     */
    @Before
    public void setUp() throws Exception {
        AppStartRun.launch();
        Object standIns = StandInServers.call("get");
        groups = standIns.getClass().getField("knightGroups").get(standIns);
        colonelUid = StandInServers.signIn("colonel76");
        group = groups.getClass().getMethod("create", String.class, String.class, int.class).invoke(groups, colonelUid, "Delta", 1);
    }

    @Test
    public void theColonelChangesTheDeclarationAndOpensTheOtherScreens() throws Exception {
        KnightGroupBelongsActivity page;
        Intent toGroup = DeepLinkDispatchTest.follow("goto/knightage", KnightGroupBelongsActivity.class.getName());
        // The stand-in answers only once the page is on screen (it waits for the groups' lock), as
        // a server's answer comes after the first layout: the list drops one that comes before.
        synchronized (groups) {
            // Built without visible(), so the list gets no window layout; head() supplies measure
            // and layout itself.
            page = Robolectric.buildActivity(KnightGroupBelongsActivity.class, toGroup).setup().get();
        }
        RecyclerView list = ((RecyclerListViewWrapper<?, ?>) page.findViewById(R.id.rlw_belongs)).getRecyclerView();
        // head returns null until row 0 holds btn_announce, and the wait also needs ll_manage to
        // be VISIBLE in that row.
        await(() -> head(list) != null && head(list).findViewById(R.id.ll_manage).getVisibility() == View.VISIBLE);

        com.bralefen.Screens.picture(page.getWindow().getDecorView(), "/tmp/proom_page.png");
        head(list).findViewById(R.id.btn_announce).performClick();
        // getNextStartedActivity takes the next recorded started intent, so each later call sees
        // only the intent of the button just pressed.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(KnightGroupSetttingsSetAnnouceActivity.class.getName(), open.getComponent().getClassName());

        KnightGroupSetttingsSetAnnouceActivity screen = Robolectric.buildActivity(KnightGroupSetttingsSetAnnouceActivity.class, open).setup().get();
        EditText edit = screen.findViewById(com.kailintv.xiaotuailiao.R.id.eaj);
        com.bralefen.Screens.picture(screen.getWindow().getDecorView(), "/tmp/proom_announce.png");
        // An empty declaration must be refused with the toast, leaving the screen open for another
        // try.
        edit.setText("");
        topBarConfirm(screen).performClick();
        assertEquals("提交名称不符合规定哦～", ShadowToast.getTextOfLatestToast());

        edit.setText("勇往直前");
        topBarConfirm(screen).performClick();
        // A valid declaration finishes the screen with RESULT_OK, and the server object's announce
        // field then holds the same text.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("勇往直前", group.getClass().getField("announce").get(group));

        // the join conditions: a level of 0 is refused; a level to reach is kept on the server
        head(list).findViewById(R.id.btn_condition).performClick();
        KnightGroupSetttingsConditionActivity condition = Robolectric.buildActivity(KnightGroupSetttingsConditionActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // bkf is pressed before the level is typed; the level box ebc is then filled and confirmed
        // through the button labelled 确定.
        condition.findViewById(com.kailintv.xiaotuailiao.R.id.bkf).performClick();
        EditText level = condition.findViewById(com.kailintv.xiaotuailiao.R.id.ebc);
        com.bralefen.Screens.picture(condition.getWindow().getDecorView(), "/tmp/proom_condition.png");
        // 0 is refused with a toast; 3, the next try, is the accepted case.
        level.setText("0");
        UserScreens.tap(condition, "确定");
        assertEquals("输入数值必须大于0哦～", ShadowToast.getTextOfLatestToast());
        level.setText("3");
        UserScreens.tap(condition, "确定");
        await(condition::isFinishing);
        // The level is kept as the string "3" on the server object, while applyButtonType stays at
        // the 1 given in setUp.
        assertEquals(1, group.getClass().getField("applyButtonType").getInt(group));
        assertEquals("3", group.getClass().getField("level_limit").get(group));

        // the other management screens open for the group: transfer, deputy colonels, removing members
        int[] buttons = {R.id.btn_transfer, R.id.btn_deputy, R.id.btn_remove_member};
        Class<?>[] screens = {KnightGroupTransferActivity.class, KnightGroupSetDeputyColonelActivity.class, KnightGroupMemberRemoveActivity.class};
        // buttons[i] and screens[i] are paired by index, so the two arrays must keep the same
        // order and length.
        for (int i = 0; i < buttons.length; i++) {
            head(list).findViewById(buttons[i]).performClick();
            Intent manage = shadowOf(page).getNextStartedActivity();
            assertEquals(screens[i].getName(), manage.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), manage).setup().get();
            // Each management screen must still be open right after setup.
            assertFalse(shown.isFinishing());
            com.bralefen.Screens.picture(shown.getWindow().getDecorView(), "/tmp/proom_manage" + i + ".png");
        }
    }

    @Test
    public void personalTasksShowWhenTheGroupHasNoTasks() throws Exception {
        // Only personTaskList gets an entry; clubInfo is set to a new, empty bean and no group
        // tasks are added.
        KnightBelongBean bean = new KnightBelongBean();
        bean.clubInfo = new KnightGroupClubInfoBean();
        KnightBelongBean.BelongTask task = new KnightBelongBean.BelongTask();
        task.text = "签到一次";
        bean.personTaskList.add(task);
        // A plain Activity serves as the context, and the adapter's other two arguments are null.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        KnightGroupBelongsAdapter adapter = new KnightGroupBelongsAdapter(null, screen, null);
        // prependHeaderData is private, so it is reached by reflection and made accessible before
        // being invoked with the bean.
        java.lang.reflect.Method show = KnightGroupBelongsAdapter.class.getDeclaredMethod("prependHeaderData", KnightBelongBean.class);
        show.setAccessible(true);
        show.invoke(adapter, bean);

        // the row after the group's head
        FeedViewHolder tasks = adapter.onCreateViewHolder(new FrameLayout(screen), adapter.getItemViewType(1));
        // Position 1 is the row right after the group's head; with no group tasks it must be the
        // personal tasks section.
        adapter.onBindViewHolder(tasks, 1);
        // The section's title is the knight_task_person string, and ll_section_rows must hold one
        // row for the single task.
        assertEquals(screen.getString(R.string.knight_task_person), ((TextView) tasks.itemView.findViewById(R.id.tv_section_title)).getText().toString());
        ViewGroup rows = tasks.itemView.findViewById(R.id.ll_section_rows);
        assertEquals(1, rows.getChildCount());
        // startsWith lets the row carry more text after the task's own text.
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("签到一次"));
    }

    private static View head(RecyclerView list) {
        // Idles the main looper so posted adapter updates run before the forced layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact 1080 by 1920 specs give the list a size without a window, so it creates its child
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Any row 0 without btn_announce yields null, so await keeps polling until the colonel's
        // head row is bound.
        return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.btn_announce) != null ? list.getChildAt(0) : null;
    }

    private static View topBarConfirm(KnightGroupSetttingsSetAnnouceActivity screen) throws Exception {
        // topBar is declared in KnightGroupBaseActivity, so the field is looked up on that class;
        // getDeclaredField on the subclass would not find an inherited field.
        java.lang.reflect.Field f = com.bralefen.knightgroup.activities.KnightGroupBaseActivity.class.getDeclaredField("topBar");
        f.setAccessible(true);
        // The TopBarView's rightButton is the declaration screen's confirm button.
        return ((com.bralefen.views.TopBarView) f.get(screen)).rightButton;
    }
}
