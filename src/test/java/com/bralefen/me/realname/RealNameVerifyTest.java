package com.bralefen.me.realname;

import static com.bralefen.StandInServers.await;
import static com.bralefen.user.UserScreens.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.me.BannedNoticeTest;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Job 9, real-name verification: going live from the home's menu without a real name asks for it;
 * on a phone with Alipay the user types a name and an ID number: one with a wrong check digit is
 * refused by the server, a valid one is sent for Alipay's authorization, which the server then
 * waits for under a token. (Alipay's own answer comes from its app, which this host lacks.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RealNameVerifyTest {

    @Test
    public void theIdNumberIsCheckedAndSentForAlipaysAuthorization() throws Exception {
        StandInServers.start();
        String me = StandInServers.signIn("realname9");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p4).performClick();
        main.findViewById(R.id.c9j).performClick();
        open(UnApplyRealNameActivity.class).findViewById(R.id.f5c).performClick();
        ZhimaVerificationInputActivity input = open(ZhimaVerificationInputActivity.class);

        ((EditText) input.findViewById(R.id.zhima_name)).setText("张三");
        ((EditText) input.findViewById(R.id.zhima_idcard)).setText("110105199003071238");
        input.findViewById(R.id.zhima_submit).performClick();
        await(() -> "姓名或身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) input.findViewById(R.id.zhima_idcard)).setText("110105199003071239");
        input.findViewById(R.id.zhima_submit).performClick();
        Map<String, ?> pending = BannedNoticeTest.users("alipayPending");
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        await(() -> {
            synchronized (state) {
                return pending.values().stream().anyMatch(p -> p.toString().contains("\"uid\":\"" + me + "\"")
                        && p.toString().contains("\"realname\":\"张三\""));
            }
        });
    }
}
