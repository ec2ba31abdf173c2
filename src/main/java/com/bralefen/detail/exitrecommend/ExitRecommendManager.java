/*
 * Decides whether the exit recommendation sheet may be shown. A tail-number A/B test must place
 * the user in group B, and the sheet may appear at most once per calendar day, judged from the
 * last show time stored in preferences. Logged-in users are bucketed by user id. Guests get a
 * timestamp id that is generated once and stored, so their group stays stable. recordShowDate
 * stores the time that the daily check compares against.
 */
package com.bralefen.detail.exitrecommend;

import android.text.TextUtils;

import com.bralefen.abtest.TailNumberAbTest;
import com.bralefen.cloudcontrol.DefaultControlProcessor;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.TimeUtils;
import com.qihoo.sdk.report.AbTestTag;

import java.util.Date;

public class ExitRecommendManager {
    private static final ExitRecommendManager INSTANCE = new ExitRecommendManager();

    private static final AbTestTag variantA = AbTestTag.A;

    private static final AbTestTag variantB = AbTestTag.B;

    /**
     * Current milliseconds as text; this serves as a guest's identifier for the tail-number test.
     */
    private String generateYoukeId() {
        return String.valueOf(System.currentTimeMillis());
    }

    private ExitRecommendManager() {
    }

    public static ExitRecommendManager getInstance() {
        return INSTANCE;
    }

    private boolean isAbTestOpen() {
        TailNumberAbTest abTest = new TailNumberAbTest(variantA, variantB, variantA);
        String uid = "";
        if (UserUtilsLite.isLogin()) {
            uid = UserUtilsLite.getUserId();
        } else {
            uid = PreferenceManagerLite.getString("youke_id_for_exit_recommend_key", "");
            if (TextUtils.isEmpty(uid)) {
                uid = generateYoukeId();
                PreferenceManagerLite.setString("youke_id_for_exit_recommend_key", uid);
            }
        }

        abTest.setUid(uid);

        // A value stored in preferences is passed to the test alongside the uid.
        String specifyNum = PreferenceManagerLite.getString("live_tuijiantanchuang", "");

        abTest.setSpecifyNum(specifyNum);
        boolean isOpen = abTest.getTag() == variantB ? true : false;

        LivingLog.log("ExitRecommendManager", "uidString: " + uid + " specifyNum:" + specifyNum + " isOpen:" + isOpen);

        return isOpen;
    }

    public void recordShowDate() {
        long timeInMills = System.currentTimeMillis();
        PreferenceManagerLite.setLong("last_recommend_show_date_key", timeInMills);
    }

    public boolean shouldShowRecommend() {
        if (!isAbTestOpen()) return false;
        long lastShowRecommentDateInMills = PreferenceManagerLite.getLong("last_recommend_show_date_key", 0l);
        // Zero means the sheet has never been shown, so a user in group B is allowed immediately.
        if (lastShowRecommentDateInMills == 0) return true;

        Date lastShowRecommentDate = new Date(lastShowRecommentDateInMills);
        Date currentDate = new Date();

        // Any earlier day allows the sheet again; the same day blocks it.
        return !TimeUtils.isSameDay(currentDate, lastShowRecommentDate);
    }

    public static class ExitRecommendCloudControlProcessor extends DefaultControlProcessor {
    }
}
