package com.bralefen.live.commnet;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;
import com.bralefen.StandInServers;
import com.bralefen.live.commnet.bean.ChatAuthorityBean;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 52, comment controls: the anchor lets only users of a level speak and saves; the room's
 * settings come back so when the menu opens again. Tapping the chosen rule again clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentSetHelperTest {
    private Activity activity;
    private String uid;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        uid = StandInServers.signIn("anchor52");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private CommentBaseView open(CommentSetHelper helper) {
        helper.showMenu();
        CommentBaseView view = helper.getMenuView().getContentView();
        await(() -> view.getAuthority() != null);
        return view;
    }

    private int savedOrder() {
        int[] order = {-1};
        new CommentSetHTTPRequest().getChatAuthority(uid, "room52", new CommentSetHTTPRequest.CommentRequestCallBack<ChatAuthorityBean>() {
            @Override
            public void onSuccess(ChatAuthorityBean result) {
                order[0] = result.getLimit().getLimit_order();
            }

            @Override
            public void onFailure() {
                order[0] = 0;
            }
        });
        await(() -> order[0] >= 0);
        return order[0];
    }

    @Test
    public void aLevelRuleIsKeptForTheRoom() {
        CommentSetHelper helper = new CommentSetHelper();
        helper.init(activity, false, uid, "room52");
        CommentBaseView menu = open(helper);
        assertEquals("不限制", ((TextView) menu.findViewById(R.id.dn5)).getText().toString());

        View levelRule = menu.findViewById(R.id.f8);
        levelRule.performClick();
        levelRule.performClick();
        assertFalse(levelRule.isSelected());
        assertEquals(View.GONE, menu.findViewById(R.id.f9).getVisibility());
        levelRule.performClick();
        assertTrue(levelRule.isSelected());
        menu.findViewById(R.id.dcx).performClick();
        // the save is sent without an answer to wait for: ask the server until it has it
        for (int i = 0; i < 50 && savedOrder() != 2; i++) {
        }

        CommentBaseView reopened = open(helper);
        assertEquals(2, reopened.getAuthority().getLimit().getLimit_order());
        assertTrue(reopened.findViewById(R.id.f8).isSelected());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.f9).getVisibility());
    }
}
