package com.bralefen.me.realname;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.widget.EditText;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.main.prepare.PrepareLivingBean;
import com.bralefen.me.BannedNoticeTest;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Real-name verification: going live from the home's menu without a real name asks for it;
 * on a phone with Alipay the user types a name and an ID number: one with a wrong check digit is
 * refused by the server, a valid one is sent for Alipay's authorization, and Alipay's code verifies
 * it on the server. The user is known as verified at once: the next 开直播 opens the prepare screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RealNameVerifyTest {

    @Test
    public void theIdNumberIsCheckedAndSentForAlipaysAuthorization() throws Exception {
        StandInServers.start();
        String me = StandInServers.signIn("realname9");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        LiveRun.addAvcEncoder();
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p4).performClick();
        main.findViewById(R.id.c9j).performClick();
        UnApplyRealNameActivity ask = Screens.next(UnApplyRealNameActivity.class);
        Screens.picture(ask.getWindow().getDecorView(), "/tmp/account-ask.png");
        ask.findViewById(R.id.f5c).performClick();
        Intent toInput = LiveRun.next(ZhimaVerificationInputActivity.class);
        ZhimaVerificationInputActivity input = Screens.open(ZhimaVerificationInputActivity.class, toInput);

        ((EditText) input.findViewById(R.id.zhima_name)).setText("张三");
        ((EditText) input.findViewById(R.id.zhima_idcard)).setText("110105199003071238");
        input.findViewById(R.id.zhima_submit).performClick();
        await(() -> "姓名或身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));
        Screens.picture(input.getWindow().getDecorView(), "/tmp/account-input.png");

        ((EditText) input.findViewById(R.id.zhima_idcard)).setText("110105199003071239");
        input.findViewById(R.id.zhima_submit).performClick();
        Map<String, ?> realNames = BannedNoticeTest.users("realNames");
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        // Alipay's SDK, with no Alipay app on this host, answers 4000; the answer that the app gives once the user
        // confirms there is handed to the screen as AuthAliPayRunnable hands it on
        await(() -> "认证未完成，请重试".equals(ShadowToast.getTextOfLatestToast()));
        input.handleMessage(Message.obtain(null, 300, Map.of("resultStatus", "9000", "result", "success=true&auth_code=9a7f")));
        await(() -> {
            synchronized (state) {
                return String.valueOf(realNames.get(me)).contains("\"realname\":\"张三\"");
            }
        });
        await(input::isFinishing);
        assertTrue(UserUtilsLite.hasRealName());
        shadowOf(ask).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(ask.isFinishing());

        main.findViewById(R.id.p4).performClick();
        main.findViewById(R.id.c9j).performClick();
        LiveRun.next(PrepareLiveActivity.class);
    }

    @Test
    public void theTitleALiveLinkBringsIsKeptThroughTheVerification() throws Exception {
        StandInServers.start();
        String me = StandInServers.signIn("realname9t");
        LiveRun.addAvcEncoder();
        Activity main = AppStartRun.launch();
        PrepareLivingBean link = new PrepareLivingBean();
        link.setTitle("链接里的标题");
        PrepareLiveActivity.launch(main, "JUMP_LIVE", link, true);
        Screens.next(PrepareLiveActivity.class);
        UnApplyRealNameActivity ask = Screens.next(UnApplyRealNameActivity.class);
        // no Alipay here: the H5 flow verifies the name on the server and answers OK
        ask.findViewById(R.id.f5c).performClick();
        Intent toH5 = shadowOf(ask).getNextStartedActivityForResult().intent;
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object adult = StandInServers.call("get").getClass().getClassLoader().loadClass("com.google.gson.JsonParser")
                .getMethod("parseString", String.class).invoke(null, "{\"isadult\":true}");
        synchronized (state) {
            BannedNoticeTest.<Map<String, Object>>users("realNames").put(me, adult);
        }
        shadowOf(ask).receiveResult(toH5, Activity.RESULT_OK, null);

        Intent back = LiveRun.next(PrepareLiveActivity.class);
        PrepareLivingBean kept = back.getParcelableExtra(PrepareLiveActivity.EXTRA_PREPARE_BEAN);
        assertEquals("链接里的标题", kept == null ? null : kept.getTitle());
    }
}
