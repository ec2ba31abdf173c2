package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.utils.JumpUtils;

/**
 * The floating back button of a page opened from another app: shown while
 * BackBtnFloatViewEventBusBean says so (or a deep link is pending), it takes the user back to
 * the page the other app gave and then goes away.
 */
public class BaseActivityManager {

    private final Activity activity;
    private final ViewGroup snackBarView;
    private TextView backButton;

    public BaseActivityManager(Activity activity, ViewGroup snackBarView) {
        this.activity = activity;
        this.snackBarView = snackBarView;
    }

    public void onResume(boolean pushEnabled, boolean contentAttached) {
        if (contentAttached) {
            updateBackButton();
        }
    }

    public void onEventMainThread(BackBtnFloatViewEventBusBean bean) {
        updateBackButton();
    }

    /**
     * A pending deep link offers the way back to the app it came from.
     */
    public void onEventMainThread(DeepLinkEventBusBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            return;
        }
        BackBtnFloatViewEventBusBean.isShow = true;
        BackBtnFloatViewEventBusBean.backUrl = bean.url;
        if (TextUtils.isEmpty(BackBtnFloatViewEventBusBean.backBtnName)) {
            BackBtnFloatViewEventBusBean.backBtnName = bean.from;
        }
        updateBackButton();
    }

    /**
     * A share award's banner shows on the screen on top, if that screen shows pushes; a tap opens
     * the award's page.
     */
    public void showGlobalShareAwards(GlobalShareAwardsEventBean bean, boolean onTop, boolean pushEnabled) {
        if (bean == null || bean.pushPopWindowBean == null || !onTop || !pushEnabled) {
            return;
        }
        final PushPopWindowBean pop = bean.pushPopWindowBean;
        final TSnackbar bar = TSnackbar.make(activity, snackBarView, pop.subTitle, pop.getDismissTimeout());
        bar.setTitle(pop.title).setImageUrl(pop.image);
        bar.getView().setOnClickListener(v -> {
            bar.dismiss();
            if (!TextUtils.isEmpty(pop.scheme)) {
                JumpUtils.H5Inner.create(pop.scheme).setShowShare(false).start(activity);
            }
        });
        bar.show();
    }

    /**
     * A page opened from a deep link, left before the home page was ever opened, goes to the home
     * page rather than back out of the app.
     */
    public void backToMainActivity() {
        Intent intent = new Intent().setClassName(activity, "com.bralefen.main.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        updateBackButton();
    }

    public void onDestroy() {
        removeBackButton();
    }

    private void updateBackButton() {
        if (!BackBtnFloatViewEventBusBean.isShow || TextUtils.isEmpty(BackBtnFloatViewEventBusBean.backUrl)) {
            removeBackButton();
            return;
        }
        if (backButton == null) {
            backButton = new TextView(activity);
            backButton.setTextColor(Color.WHITE);
            backButton.setGravity(Gravity.CENTER);
            backButton.setPadding(dp(10), 0, dp(10), 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(dp(14));
            backButton.setBackground(bg);
            backButton.setOnClickListener(v -> goBack());
            snackBarView.addView(backButton);
        }
        String name = BackBtnFloatViewEventBusBean.backBtnName;
        backButton.setText("\u2039 " + (TextUtils.isEmpty(name) ? "返回" : name));
        int w = BackBtnFloatViewEventBusBean.width > 0 ? dp(BackBtnFloatViewEventBusBean.width) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = BackBtnFloatViewEventBusBean.height > 0 ? dp(BackBtnFloatViewEventBusBean.height) : dp(28);
        ViewGroup.LayoutParams lp = backButton.getLayoutParams();
        lp.width = w;
        lp.height = h;
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.START | Gravity.BOTTOM;
        }
        backButton.setLayoutParams(lp);
    }

    private void goBack() {
        String url = BackBtnFloatViewEventBusBean.backUrl;
        BackBtnFloatViewEventBusBean.clear();
        removeBackButton();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // no app takes the url: the button simply goes away
        }
    }

    private void removeBackButton() {
        if (backButton != null) {
            snackBarView.removeView(backButton);
            backButton = null;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
