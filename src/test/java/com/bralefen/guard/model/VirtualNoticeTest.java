/*
 * Two unrelated checks. First, a notice put on the server by reflection reaches
 * MyVirtualViewModel's notice LiveData with its title and message. Second, a GuardAdapterBean
 * survives a Parcel round trip with its nickname and conNow intact.
 */
package com.bralefen.guard.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The virtual PK page's notice: the notice put up for the current edition reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirtualNoticeTest {

    @Test
    public void theEditionsNoticeReachesThePage() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("player71n");
        Object standIns = StandInServers.call("get");
        Object pk = standIns.getClass().getField("virtualPk").get(standIns);
        pk.getClass().getMethod("notice", String.class, String.class, String.class, String.class, String.class)
                .invoke(pk, "第二赛季", "新赛季开启，守护位重置", "https://example.invalid/season2", "2026-12-01", "2026-12-31");

        MyVirtualViewModel model = new MyVirtualViewModel();
        model.requestNotice();
        // requestNotice answers asynchronously, so the test polls until the LiveData holds a value
        // before reading it.
        StandInServers.await(() -> model.getNoticeLiveData().getValue() != null);
        VirtualNoticeBean notice = model.getNoticeLiveData().getValue();
        assertEquals("第二赛季", notice.getTitle());
        assertEquals("新赛季开启，守护位重置", notice.getMessage());
    }

    @Test
    public void aGuardComesBackFromAParcel() {
        GuardAdapterBean guard = new GuardAdapterBean();
        guard.setNickname("keeper");
        guard.setConNow(4);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(guard, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 before reading.
        // The bean's class loader is passed so readParcelable can find its creator.
        parcel.setDataPosition(0);
        GuardAdapterBean back = parcel.readParcelable(GuardAdapterBean.class.getClassLoader());
        parcel.recycle();

        assertEquals("keeper", back.getNickname());
        assertEquals(4, back.getConNow());
    }
}
