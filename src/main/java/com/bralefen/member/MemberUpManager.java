package com.bralefen.member;

import android.text.TextUtils;

import com.bralefen.push.bean.PushMemberBean;

/**
 * Keeps the latest noble level-up push and makes sure its popup resources are on the device;
 * the app checks on start and with its other resource updates.
 */
public class MemberUpManager {

    private static final MemberUpManager instance = new MemberUpManager();

    private PushMemberBean memberBean;
    private boolean downloading;

    public static MemberUpManager getInstance() {
        return instance;
    }

    public synchronized void setMemberBean(PushMemberBean memberBean) {
        this.memberBean = memberBean;
    }

    /** Fetches the resources of the latest level-up when they are missing. */
    public synchronized void checkUpdate() {
        final PushMemberBean bean = memberBean;
        if (bean == null || TextUtils.isEmpty(bean.res_url) || downloading || MemberPopManager.isReady(bean.res_url)) {
            return;
        }
        downloading = true;
        new Thread(() -> {
            MemberPopManager.download(bean.res_url);
            synchronized (MemberUpManager.this) {
                downloading = false;
            }
        }).start();
    }
}
