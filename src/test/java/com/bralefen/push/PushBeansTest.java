/*
 * Each test fills a PushBean's header fields and sets a message bean up front, then calls parse on
 * an extends JSON object and reads the result back from mBasePushMessage. Header values and the
 * fields only that bean knows are checked on the same object. The header test follows the bean
 * through a Parcel, and the live and virtual PK tests check optional parts. The last test feeds a
 * raw ban message to PushMessage and catches what it posts on the user bus.
 */
package com.bralefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.guard.dialog.bean.VirtualPKOccupyBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.utils.UserStateBean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules push handling rests on: a push's header reaches the bean its type is parsed into, with the
 * sender and the signed-in user, the bean reads its own part, and the bean survives the Parcel it travels in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushBeansTest {
    /**
     * Runs before each test; the header test expects the uid stored here, 100234, to come back as
     * the bean's selfId.
     */
    @Before
    public void signIn() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        PreferenceManagerLite.putString("uid", "100234");
    }

    @Test
    public void headerAndExtendsReachTheBeanAndSurviveAParcel() throws Exception {
        PushBean push = new PushBean();
        push.mType = 183;
        push.mTraceid = "t-1";
        push.mText = "活动开始了";
        push.mTime = 1700000000L;
        // The message bean is chosen before parse; afterwards the test reads both the header
        // values and the extends values from this same field.
        push.mBasePushMessage = new PushActiveDialogBean();
        push.parse(new JSONObject("{\"userid\":\"77\",\"scheme\":\"app://a\",\"url\":\"https://h5.example/x\","
                + "\"endtime\":1700000600}"));

        PushActiveDialogBean bean = (PushActiveDialogBean) push.mBasePushMessage;
        assertEquals(183, bean.mType);
        assertEquals("活动开始了", bean.mText);
        assertEquals("77", bean.sendUserId);
        assertEquals("100234", bean.selfId);
        // The scheme is expected to hold the extends url value, not its scheme value.
        assertEquals("https://h5.example/x", bean.scheme);

        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinds the Parcel to its start so createFromParcel reads what writeToParcel wrote;
        // recycle comes only after the copy is read.
        parcel.setDataPosition(0);
        PushActiveDialogBean copy = PushActiveDialogBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(183, copy.mType);
        assertEquals("t-1", copy.mTraceid);
        assertEquals(bean.mnID, copy.mnID);
        assertEquals("77", copy.sendUserId);
        assertEquals("https://h5.example/x", copy.scheme);
        // endtime exists only in the extends, 600 seconds after the header time, while mType and
        // mTraceid come from the header, so both parts are checked after the Parcel.
        assertEquals(1700000600L, copy.endtime);
    }

    @Test
    public void aLivePushCarriesItsBannerOnlyWhenTheServerSendsOne() throws Exception {
        PushBean push = new PushBean();
        push.mType = 2;
        push.mBasePushMessage = new PushLiveBean(2);
        push.parse(new JSONObject("{\"userid\":\"88\",\"liveid\":\"L9\",\"popwindow\":{\"title\":\"开播了\",\"type\":1}}"));
        PushLiveBean live = (PushLiveBean) push.mBasePushMessage;
        assertEquals("L9", live.mLiveid);
        assertNotNull(live.pushPopWindowBean);
        // msgId is expected to be 2, the type given both to the header and to the PushLiveBean
        // constructor.
        assertEquals(2, live.pushPopWindowBean.msgId);
        assertEquals("开播了", live.pushPopWindowBean.title);

        PushBean plain = new PushBean();
        plain.mType = 2;
        plain.mBasePushMessage = new PushLiveBean(2);
        // The same push without popwindow leaves the banner bean null rather than an empty one.
        plain.parse(new JSONObject("{\"userid\":\"88\",\"liveid\":\"L9\"}"));
        assertNull(((PushLiveBean) plain.mBasePushMessage).pushPopWindowBean);
    }

    @Test
    public void aVirtualPkPushWithoutAnInvasionIsStillRead() throws Exception {
        PushBean push = new PushBean();
        push.mType = 286;
        push.mBasePushMessage = new VirtualPKOccupyBean();
        // The extends carries only the plugin's liveId; fightStatus is still expected to read 1.
        push.parse(new JSONObject("{\"virtualFight\":{\"plugin\":{\"liveId\":\"L7\"}}}"));
        VirtualPKInfo.Plugin plugin = ((VirtualPKOccupyBean) push.mBasePushMessage).getChatGift().mGiftBean.relativeInfo.virtualFight.plugin;
        assertEquals("L7", plugin.liveId);
        assertEquals(1, plugin.fightStatus);
    }

    /** Takes the account states a push posts on the user bus. */
    public static class AccountStates {
        /**
         * Collects each UserStateBean in the order the bus delivers it; the ban test expects
         * exactly one.
         */
        final java.util.List<UserStateBean> posted = new java.util.ArrayList<>();

        @Subscribe
        public void onState(UserStateBean state) {
            posted.add(state);
        }
    }

    @Test
    public void aBanPushWithoutExtendsStillBansTheAccount() throws Exception {
        AccountStates states = new AccountStates();
        // Registered only around the call and unregistered in finally, so a failing call does not
        // leave this subscriber on the shared user bus for later tests.
        EventBusManager.getInstance().getUserBus().register(states);
        try {
            // The message is a raw JSON string with type 67 and no extends object.
            PushMessage.getInstance(RuntimeEnvironment.getApplication())
                    .onMessageArrived("{\"type\":67,\"traceid\":\"t-67\",\"time\":1700000000}", 100);
        } finally {
            EventBusManager.getInstance().getUserBus().unregister(states);
        }
        assertEquals(1, states.posted.size());
        assertEquals(1105, states.posted.get(0).errno);
    }
}
