/*
 * Overlays a snackbar layer on an activity's content and uses it to show in-app push banners,
 * live-guide bars, a play-with panel and a follow dialog in response to EventBus events.
 * setContentView inflates the overlay, adds it as the last child of the content root and creates a
 * BaseActivityManager, which then receives configuration, resume, destroy and some bus events. The
 * activity joins the bus only on its first window focus and leaves it in onDestroy, so events
 * posted before that first focus are not received. Push events are shown only while this activity
 * is the top task's top activity and pushEnabled is true. Subclasses change behaviour by
 * overriding the hook methods that return defaults here.
 */
package com.bralefen.snackbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.engine.glide.BitmapLoadListener;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManagerLite;
import com.bralefen.basecomponent.R;
import com.bralefen.bean.event.PlayWithEventBean;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.CustomDialogNew.DismissListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.playwith.PlayWithDialogView;
import com.bralefen.playwith.PlayWithDialogView.OnPlayWithDialogOnClick;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.LiveGuideSnackBarEvent;
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean;
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean.LiveGuideBarListener;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.LiveGuideSnackBar;
import com.bralefen.snackbar.bar.LiveGuideVideoSnackBar;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.snackbar.bar.TSnackbar.SnackbarLayout;
import com.bralefen.snackbar.event.SnackBarCheckBoxClickEvent;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ColorUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseActivity extends Activity {
    /**
     * Shared by every instance; set it through setActivityListener before an activity is built so
     * that the push switch and top-task lookup can use it.
     */
    static SnackBarActivityListener listener;
    /**
     * Created on the first setContentView call and kept after that; it stays null until then,
     * which is why every forwarding method checks it first.
     */
    private BaseActivityManager activityManager;
    /**
     * Becomes true once the overlay has been added to the content root; it is handed to
     * activityManager.onResume.
     */
    private boolean contentAttached = false;
    /**
     * Guards the one-time EventBus registration in onWindowFocusChanged.
     */
    private boolean firstFocus = true;
    /**
     * Taken once in the constructor, so a later preference change has no effect on this instance
     * unless setPushEnabled is called; it gates push banners, global share awards and the
     * play-with panel.
     */
    private boolean pushEnabled;
    /**
     * Overlay root inflated in setContentView; it and the two views below stay null before that,
     * so showPushSnackbar does nothing until content is set.
     */
    public ViewGroup snackBarView;
    public PlayWithDialogView playWithView;
    public ViewGroup snackBarContainer;
    /**
     * Holds the most recent push banner, replaced on each show; handlePushClick and the
     * account-switch handler dismiss it.
     */
    private TSnackbar snackbar;
    /**
     * Each live-guide bar field is set by showLiveGuideBar and set back to null when its countdown
     * reaches zero.
     */
    private LiveGuideSnackBar liveGuideSnackBar;
    private LiveGuideVideoSnackBar liveGuideVideoSnackBar;

    public SnackBarBaseActivity() {
        // Reads the switch at construction time, so setActivityListener must run before the
        // activity is instantiated for the listener to take part.
        this.pushEnabled = isShowSnackBar();
    }

    /**
     * A registered listener decides; without one, the result is the negation of the stored in-app
     * push preference.
     */
    static boolean isShowSnackBar() {
        if (listener != null) {
            return listener.isPushEnabled();
        } else {
            return !PreferenceManagerLite.isInAppPushClosed();
        }
    }


    public static ActivityManager.RunningTaskInfo getTopTaskInfo() {
        // Asks for at most one running task, which is the most recent one; a null or empty list
        // gives null, which isTopActivity treats as not on top.
        ActivityManager systemActivityManager = (ActivityManager) listener.getContext().getSystemService("activity");
        List<ActivityManager.RunningTaskInfo> runningTasks = systemActivityManager.getRunningTasks(1);
        return runningTasks != null && !runningTasks.isEmpty() ? runningTasks.get(0) : null;
    }

    private boolean checkScene(int scene) {
        // With the default hooks the scene check is disabled, so every scene passes; a subclass
        // that enables it lets isSceneShowable decide.
        return !this.isSceneCheckEnabled() || this.isSceneShowable(scene);
    }

    public boolean isSceneCheckEnabled() {
        return false;
    }

    public boolean isSceneShowable(int scene) {
        return true;
    }

    public void onPlayWithClick() {
    }


    /**
     * Compares the top task's activity with this activity's package name and canonical class name,
     * and logs the names when they match.
     */
    private boolean isCurrentActivityOnTop() {
        ActivityManager.RunningTaskInfo task = getTopTaskInfo();
        if (this.isTopActivity(task, this.getPackageName(), this.getClass().getCanonicalName())) {
            LivingLog.info("zs", this.getPackageName() + "  \n     SimpleName====" + this.getClass().getSimpleName() + "\n     name===" + this.getClass().getName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty scheme does nothing and leaves the banner showing. Otherwise it opens an in-app H5
     * page without a share button, tagged with ActivityUtils' source page and tag, dismisses the
     * banner, and records a generic click event. It then records one extra event for certain msgId
     * values and a type event when getPushTypeTag returns a tag. It relies on this.snackbar, which
     * showPushSnackbar sets before attaching the listeners that call here.
     */
    private void handlePushClick(final String scheme, final PushPopWindowBean bean) {
        if (!TextUtils.isEmpty(scheme)) {
            JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.create(scheme);
            h5Inner.setShowShare(false);
            h5Inner.setSourcePage(ActivityUtils.sourcePage);
            h5Inner.setSourceTag(ActivityUtils.sourceTag);

            h5Inner.start(this);
            this.snackbar.dismiss();
            EventAgentWrapper.onEvent(this.getApplicationContext(), "topbar_push_click");
            // Only these three msgId values add an extra event; any other id records just the
            // generic click.
            if (bean.msgId == 2) {
                EventAgentWrapper.onEvent(this.getApplicationContext(), "loveanchor_live_push_click");
            } else if (bean.msgId == 201) {
                EventAgentWrapper.onEvent(this.getApplicationContext(), "RemindPopup_EnterBoxPage");
            } else if (bean.msgId == 373) {
                EventAgentWrapper.onClickGoLivingEvent(AppEnvLite.getContext(), "click_go_living", bean.rewardId, UserUtilsLite.getUserId());
            }

            // Types 0 to 4 record a typed click event; other types produce an empty tag and no
            // event.
            String typeTag = this.getPushTypeTag(bean);
            if (!TextUtils.isEmpty(typeTag)) {
                EventAgentWrapper.onEvent(this.getApplicationContext(), "zhanneihengfu_dianji", "type", typeTag);
            }
        }
    }

    /**
     * Overrides the value taken in the constructor; later events and onResume read the new value.
     */
    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    public static void setActivityListener(SnackBarActivityListener listener) {
        SnackBarBaseActivity.listener = listener;
    }

    /**
     * Needs a bean and an attached overlay, otherwise nothing happens. It builds a TSnackbar in
     * the container with the subtitle and the bean's dismiss timeout, then fills in the image,
     * action button, texts, checkbox, click handling and colours, and shows the banner last so
     * that everything is styled before it becomes visible.
     */
    private void showPushSnackbar(final PushPopWindowBean bean) {
        if (bean != null && this.snackBarView != null && this.snackBarContainer != null) {
            this.snackbar = TSnackbar.make(this.getApplicationContext(), this.snackBarContainer, bean.subTitle, bean.getDismissTimeout());
            SnackbarLayout tsnackBarLayout = (SnackbarLayout) this.snackbar.getView();
            // A remote image URL takes priority over the resource id.
            if (!TextUtils.isEmpty(bean.image)) {
                this.snackbar.setImageUrl(bean.image);
            } else {
                this.snackbar.setImageRes(bean.imageRes);
            }

            // The action button is shown only when it has text; its visibility also decides which
            // click path is used below.
            if (!TextUtils.isEmpty(bean.actionViewText)) {
                tsnackBarLayout.getActionView().setVisibility(View.VISIBLE);
                tsnackBarLayout.getActionView().setText(bean.actionViewText);
            } else {
                tsnackBarLayout.getActionView().setVisibility(View.GONE);
            }

            this.snackbar.setTitle(bean.title);
            this.snackbar.setSubTitle(bean.subTitle);
            // When showImageWhenNon is false, the icon stays visible only with a URL image, so a
            // banner with only imageRes has its icon hidden.
            if (!bean.showImageWhenNon) {
                ImageView iconView = tsnackBarLayout.getIconView();
                if (iconView != null) {
                    iconView.setVisibility(TextUtils.isEmpty(bean.image) ? View.GONE : View.VISIBLE);
                }
            }

            // Checkbox mode hides the content text and shows the checkbox row. A tap sets the
            // checked icon and posts a SnackBarCheckBoxClickEvent carrying the bean; nothing here
            // switches the icon back.
            if (!TextUtils.isEmpty(bean.checkboxText)) {
                View imv = tsnackBarLayout.getContentView();
                if (imv != null) {
                    imv.setVisibility(View.GONE);
                }

                View view = tsnackBarLayout.getCheckboxLayout();
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                final ImageView checkIcon = tsnackBarLayout.getCheckboxIcon();
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        checkIcon.setImageResource(R.drawable.checkbox_checked);
                        SnackBarCheckBoxClickEvent event = new SnackBarCheckBoxClickEvent();
                        event.setPushPopWindowBean(bean);
                        EventBusManager.getInstance().getEventBus().post(event);
                    }
                });
                TextView checkboxTextView = tsnackBarLayout.getCheckboxText();
                if (checkboxTextView != null) {
                    checkboxTextView.setText(bean.checkboxText);
                }
            }

            String scheme;
            // The half-screen scheme is used only when a subclass opts in and the bean supplies
            // one; otherwise the full scheme is used.
            if (this.useHalfScheme() && !TextUtils.isEmpty(bean.schemeHalf)) {
                scheme = bean.schemeHalf;
            } else {
                scheme = bean.scheme;
            }

            final String finalScheme = scheme;
            final View actionView = tsnackBarLayout.getActionView();
            // A tap on the body acts only when the action button is missing or hidden, so a
            // visible button is the only trigger. For example, with actionViewText set, the button
            // shows and a tap on the body does nothing.
            tsnackBarLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (actionView == null || actionView.getVisibility() != View.VISIBLE) {
                        SnackBarBaseActivity.this.handlePushClick(finalScheme, bean);
                    }

                }
            });
            tsnackBarLayout.getActionView().setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    SnackBarBaseActivity.this.handlePushClick(finalScheme, bean);
                }
            });
            LivingLog.info("PushNotification", "只有一个通知");
            EventAgentWrapper.onEvent(this.getApplicationContext(), "topbar_push_show");

            // All colour styling sits inside this try block, so a failure only logs and the banner
            // is still shown.
            try {
                int startColor;
                int endColor;
                GradientDrawable gd;
                // On API 16 and above, gradients are built from start and end colours; the older
                // path below sets flat colours from the start colours only.
                if (Build.VERSION.SDK_INT >= 16) {
                    try {
                        startColor = ColorUtil.parseColor(bean.getBgStartColor());
                        endColor = ColorUtil.parseColor(bean.getBgEndColor());
                        // The code treats -1 from parseColor as an unset colour. If only one side
                        // parses, it is copied to the other; for example, a valid start with an
                        // end of -1 gives a two-stop gradient of the same colour, which is a solid
                        // fill.
                        if (startColor != -1 && endColor == -1) {
                            endColor = startColor;
                        } else if (startColor == -1 && endColor != -1) {
                            startColor = endColor;
                        }

                        // When both colours are -1, the background view keeps its layout default.
                        if (startColor != -1 || endColor != -1) {
                            int[] color = new int[]{startColor, endColor};
                            gd = new GradientDrawable(Orientation.LEFT_RIGHT, color);
                            // Type 0 is GradientDrawable's linear gradient; combined with
                            // LEFT_RIGHT, the start colour is on the left edge.
                            gd.setGradientType(0);
                            gd.setCornerRadius(DisplayUtils.dip2px(10.0F));
                            if (((SnackbarLayout) this.snackbar.getView()).getBackgroundView() != null) {
                                ((SnackbarLayout) this.snackbar.getView()).getBackgroundView().setBackground(gd);
                            }
                        }
                    } catch (Exception bgError) {
                        LivingLog.info("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + bgError.getMessage());
                    }

                    // The action button uses the same fill-in rule with its own colour pair, but
                    // the no-argument GradientDrawable keeps its default top-to-bottom direction
                    // and rounds corners at 15dp instead of 10dp.
                    try {
                        startColor = ColorUtil.parseColor(bean.getActionViewStartColor());

                        endColor = ColorUtil.parseColor(bean.getActionViewEndColor());
                        if (startColor != -1 && endColor == -1) {
                            endColor = startColor;
                        } else if (startColor == -1 && endColor != -1) {
                            startColor = endColor;
                        }

                        if (startColor != -1 || endColor != -1) {
                            final int[] color = new int[]{startColor, endColor};
                            gd = new GradientDrawable();
                            gd.setColors(color);
                            gd.setCornerRadius(DisplayUtils.dip2px(15.0F));
                            if (((SnackbarLayout) this.snackbar.getView()).getActionView() != null) {
                                ((SnackbarLayout) this.snackbar.getView()).getActionView().setBackground(gd);
                            }
                        }
                    } catch (Exception actionError) {
                        LivingLog.info("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + actionError.getMessage());
                    }
                } else {
                    // Below API 16 only the start colours are applied, as solid colours, and the
                    // end colours are ignored.
                    startColor = ColorUtil.parseColor(bean.getBgStartColor());

                    if (((SnackbarLayout) this.snackbar.getView()).getBackgroundView() != null && startColor != -1) {
                        ((SnackbarLayout) this.snackbar.getView()).getBackgroundView().setBackgroundColor(startColor);
                    }

                    startColor = ColorUtil.parseColor(bean.getActionViewStartColor());
                    if (((SnackbarLayout) this.snackbar.getView()).getActionView() != null && startColor != -1) {
                        ((SnackbarLayout) this.snackbar.getView()).getActionView().setBackgroundColor(startColor);
                    }
                }

                // The background image is used only when both background colour strings are empty.
                // It loads asynchronously, and on success a copy of the bitmap becomes the
                // background of whichever banner this.snackbar refers to when the callback runs.
                // Load errors are ignored.
                if (TextUtils.isEmpty(bean.getBgStartColor()) && TextUtils.isEmpty(bean.getBgEndColor()) && !TextUtils.isEmpty(bean.bgImage)) {
                    GlideImageLoader.Companion.getInstance().loadBitmap(this, bean.bgImage, new BitmapLoadListener() {
                        public void onError() {
                        }

                        public void onSuccess(@Nullable Bitmap bitmap) {
                            if (bitmap != null && ((SnackbarLayout) SnackBarBaseActivity.this.snackbar.getView()).getBackgroundView() != null) {
                                Bitmap setbitmap = Bitmap.createBitmap(bitmap);
                                ((SnackbarLayout) SnackBarBaseActivity.this.snackbar.getView()).getBackgroundView().setBackgroundDrawable(new BitmapDrawable(setbitmap));
                            }

                        }
                    });
                }

                // Text colours are applied only when they parse to something other than -1;
                // otherwise the layout's own colours remain.
                startColor = ColorUtil.parseColor(bean.actionViewTextColor);
                if (((SnackbarLayout) this.snackbar.getView()).getActionView() != null && startColor != -1) {
                    ((SnackbarLayout) this.snackbar.getView()).getActionView().setTextColor(startColor);
                }

                startColor = ColorUtil.parseColor(bean.titleColor);
                if (((SnackbarLayout) this.snackbar.getView()).getTitleView() != null && startColor != -1) {
                    ((SnackbarLayout) this.snackbar.getView()).getTitleView().setTextColor(startColor);
                }

                startColor = ColorUtil.parseColor(bean.contentColor);
                if (((SnackbarLayout) this.snackbar.getView()).getContentView() != null && startColor != -1) {
                    ((SnackbarLayout) this.snackbar.getView()).getContentView().setTextColor(startColor);
                }
            } catch (Exception colorError) {
                LivingLog.info("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + colorError.getMessage());
            }

            // An exposure event is recorded before showing, and only for types that map to a tag.
            String typeTag = this.getPushTypeTag(bean);
            if (!TextUtils.isEmpty(typeTag)) {
                EventAgentWrapper.onEvent(this.getApplicationContext(), "zhanneihengfu_baoguang", "type", typeTag);
            }

            this.snackbar.show();
        }

    }

    /**
     * Maps types 0 to 4 to fixed tags; any other type gives an empty string, which callers treat
     * as no event.
     */
    private String getPushTypeTag(PushPopWindowBean bean) {

        return bean.type == 0 ? "others" : (bean.type == 1 ? "wgzdr" : (bean.type == 2 ? "jxwgzr" : (bean.type == 3 ? "activity" : (bean.type == 4 ? "messagegift" : ""))));
    }


    /**
     * Hook for subclasses: returning true makes showPushSnackbar prefer bean.schemeHalf.
     */
    public boolean useHalfScheme() {
        return false;
    }

    public static SnackBarActivityListener getSnackBarListener() {
        return listener;
    }

    /**
     * The default title and subtitle are null and are passed unchanged to
     * PlayWithDialogView.bindEvent.
     */
    public String getPlayWithTitle() {
        return null;
    }

    public String getPlayWithSubtitle() {
        return null;
    }

    /**
     * Hook passed to bindEvent when the play-with panel is shown.
     */
    public boolean needsTopOffset() {
        return false;
    }

    /**
     * Looks up the view with this fixed id and casts it to ViewGroup; setContentView calls it
     * several times instead of caching the result.
     */
    private static ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup) activity.findViewById(16908290);
    }

    @SuppressLint({"NewApi"})
    public boolean isTopActivity(ActivityManager.RunningTaskInfo task, String packageName, String className) {
        if (task != null) {
            ComponentName topActivity = task.topActivity;
            if (topActivity.getPackageName().equals(packageName) && topActivity.getClassName().equals(className)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A float-window info creates a video guide bar with make; a null info or a non-float one
     * creates the text guide bar and calls show8. Both bars go into snackBarContainer and are kept
     * in fields so that countdown events can reach them.
     */
    public void showLiveGuideBar(LiveGuideBarListener listener, int countDownTime, PushNewUserWatchLiveNewBean.DialogInfo info) {
        if (info != null && info.isFloatWindow()) {
            this.liveGuideVideoSnackBar = LiveGuideVideoSnackBar.make(this.getApplicationContext(), this.snackBarContainer, info, countDownTime, false, listener);
            LivingLog.debug("yangguo", "liveGuideVideoSnackBar.showView()");
        } else {
            this.liveGuideSnackBar = LiveGuideSnackBar.createBar(this.getApplicationContext(), this.snackBarContainer, info, countDownTime, listener);
            LivingLog.debug("yangguo", "liveGuideSnackBar.showView()");
            this.liveGuideSnackBar.show8();
        }

    }

    /**
     * Forwards configuration changes to the manager once it exists.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.activityManager != null) {
            this.activityManager.onConfigurationChanged(newConfig);
        }

    }

    /**
     * The orientation fix runs only on API 26 when ActivityUtils reports it is needed, and before
     * super.onCreate; its result is logged.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // API 26 workaround: adjust the orientation before the activity is created
        if (Build.VERSION.SDK_INT == 26 && ActivityUtils.needsOrientationFix(this)) {
            boolean fixed = ActivityUtils.fixOrientation(this);
            LogManagerLite.getInstance().logCustom(this.toString(), "fixOrientation", 59, Build.VERSION.CODENAME, String.valueOf(fixed));
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters before super.onDestroy so no further bus events reach this instance, then lets
     * the manager release its resources.
     */
    protected void onDestroy() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }

        super.onDestroy();
        if (this.activityManager != null) {
            this.activityManager.onDestroy();
        }

    }

    /**
     * Deep-link and back-button events are handed to the manager unchanged; they are dropped
     * before the first setContentView.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(DeepLinkEventBusBean bean) {
        if (this.activityManager != null) {
            this.activityManager.onEventMainThread(bean);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(BackBtnFloatViewEventBusBean bean) {
        if (this.activityManager != null) {
            this.activityManager.onEventMainThread(bean);
        }

    }

    /**
     * The manager gets the top-activity check and pushEnabled so it can decide whether to show the
     * share-awards UI.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(GlobalShareAwardsEventBean bean) {
        if (this.activityManager != null) {
            this.activityManager.showGlobalShareAwards(bean, this.isCurrentActivityOnTop(), this.pushEnabled);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(LiveGuideSnackBarEvent event) {
        LivingLog.debug("yangguo", "SnackBarBaseActivity LiveGuideSnackBarEvent: " + event.countDownTime);
        if (this.liveGuideSnackBar != null) {
            this.liveGuideSnackBar.updateCountdown(event.countDownTime);
            if (event.countDownTime == 0) {
                this.liveGuideSnackBar.dismiss2(false);
                this.liveGuideSnackBar.resetLayout();
                this.liveGuideSnackBar = null;
            }
        }

        if (this.liveGuideVideoSnackBar != null) {
            this.liveGuideVideoSnackBar.updateCountdown(event.countDownTime);
            if (event.countDownTime == 0) {
                this.liveGuideVideoSnackBar.dismiss(false);
                this.liveGuideVideoSnackBar.cancel();
                this.liveGuideVideoSnackBar = null;
            }
        }

    }

    /**
     * The manager receives both the push switch and whether the overlay was attached.
     */
    protected void onResume() {
        super.onResume();
        if (this.activityManager != null) {
            this.activityManager.onResume(this.pushEnabled, this.contentAttached);
        }

    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Notifies both guide bars and clears the container, so no banner or bar is still on screen
     * when the activity returns; the bar fields are left as they are.
     */
    protected void onStop() {
        if (this.liveGuideSnackBar != null) {
            this.liveGuideSnackBar.onGuideClosed();
        }

        if (this.liveGuideVideoSnackBar != null) {
            this.liveGuideVideoSnackBar.notifyClicked();
        }

        if (this.snackBarContainer != null && this.snackBarContainer.getChildCount() > 0) {
            this.snackBarContainer.removeAllViews();
        }

        super.onStop();
    }

    /**
     * Checks run in this order: a null bean, not on top, or push disabled ends processing. A first
     * message that is a new-user live bean whose listener has not been shown yet opens a
     * live-guide bar and stops. A text guide bar already showing drops the event. Only the first
     * list element can become a banner; elements after it are ignored.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(SnackBarBean bean) {
        if (bean != null) {
            if (!this.isCurrentActivityOnTop()) {
                return;
            }

            if (!this.pushEnabled) {
                return;
            }

            if (bean.snackbar != null && bean.snackbar.size() > 0) {
                BasePushMessage baseMessage = bean.snackbar.get(0);
                if (baseMessage != null && baseMessage instanceof PushNewUserWatchLiveNewBean) {
                    LivingLog.debug("yangguo", "393-新版弹窗");
                    PushNewUserWatchLiveNewBean message = (PushNewUserWatchLiveNewBean) baseMessage;
                    if (message.listener != null && !message.listener.isShown()) {
                        LivingLog.debug("yangguo", "showSnackbar: " + message.toString());
                        this.showLiveGuideBar(message.listener, message.duration, message.dialogInfo);
                        return;
                    }
                }
            }

            if (this.liveGuideSnackBar != null && this.liveGuideSnackBar.isShowing()) {
                return;
            }

            LivingLog.info("PushNotification", "SnackBarBaseActivity--onEventMainThread------收到通知");
            LogManagerLite.getInstance().log("SnackBarBaseActivity:" + this.getLocalClassName());

            if (bean.snackbar != null && bean.snackbar.size() > 0) {
                LivingLog.info("PushNotification", "bean.snackbar.size()===" + bean.snackbar.size());

                BasePushMessage baseMessage = bean.snackbar.get(0);
                // A null first element ends handling; the focus dialog below is not tried in that
                // case.
                if (null == baseMessage) {
                    return;
                }
                if (baseMessage instanceof PushPopWindowBean) {
                    LivingLog.info("PushNotification", "bean.snackbar.size()===" + bean.snackbar.size());
                    PushPopWindowBean message = (PushPopWindowBean) baseMessage;
                    // A PushPopWindowBean is shown only when its scene passes checkScene; other
                    // message types are ignored here.
                    if (this.checkScene(message.scene)) {
                        this.showPushSnackbar(message);
                    }
                }
            } else if (bean.focusDialogBean != null && !UserUtilsLite.isLogin()) {
                final CustomDialogNew customDialog = new CustomDialogNew(this);
                customDialog.setTitle(bean.focusDialogBean.msgTitle);
                customDialog.setContent(bean.focusDialogBean.msg);
                customDialog.setShowCancel(true);
                customDialog.setPositiveText(StringUtilsLite.getString(R.string.focus_dialog_ok));
                customDialog.setNegativeText(StringUtilsLite.getString(R.string.focus_dialog_cancel));
                customDialog.setDismissListener(new DismissListener() {
                    public void Trigger(Object obj) {
                    }

                    public void onClickCancel() {
                    }

                    public void onCLickOk() {
                        SnackBarBaseActivity.listener.onFocusDialogConfirm(SnackBarBaseActivity.this);
                    }
                });
                customDialog.show();
            }
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(SwitchAccountEvent event) {
        if (this.snackbar != null && this.snackbar.isShown()) {
            this.snackbar.dismiss();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(PlayWithEventBean bean) {
        if (this.pushEnabled) {
            if (bean != null) {
                if (bean.isShow) {
                    if (this.playWithView != null) {
                        if (this.playWithView.getVisibility() != View.VISIBLE) {
                            // Starting at minus its own height places the panel just above its
                            // final spot; the animation then eases it to 0 over 250 ms. A panel
                            // that has not been laid out yet has height 0 and does not visibly
                            // slide.
                            ViewCompat.setTranslationY(this.playWithView, -((float) this.playWithView.getHeight()));
                            ViewCompat.animate(this.playWithView).translationY(0.0F).setInterpolator(new DecelerateInterpolator()).setDuration(250L).setListener(new ViewPropertyAnimatorListenerAdapter() {
                                public void onAnimationStart(View view) {
                                }

                                public void onAnimationEnd(View view) {
                                }
                            }).start();
                            this.playWithView.setVisibility(View.VISIBLE);
                            this.playWithView.setClickListener(new OnPlayWithDialogOnClick() {
                                public void onBeforeJump() {
                                    SnackBarBaseActivity.this.onPlayWithClick();
                                }
                            });
                        }

                        this.playWithView.bindEvent(bean, this.needsTopOffset(), this.getPlayWithTitle(), this.getPlayWithSubtitle());
                    }
                } else if (this.playWithView != null) {
                    this.playWithView.setVisibility(View.GONE);
                    this.playWithView.setClickListener(null);
                }
            }

        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Registration happens on the first focus change only; later focus changes do nothing, and
        // the isRegistered check prevents registering twice.
        if (this.firstFocus) {
            this.firstFocus = false;
            if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().register(this);
            }
        }

    }

    /**
     * Each call inflates a new overlay without a parent and adds it after all existing children of
     * the content root, so it draws above the content; the fields then point to the newest
     * overlay. The manager is created only on the first call, with that call's overlay.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.snackBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.snackbar_base_layout, null);
        this.playWithView = (PlayWithDialogView) this.snackBarView.findViewById(R.id.play_with_view);
        this.snackBarContainer = (ViewGroup) this.snackBarView.findViewById(R.id.snackbar_container);
        if (getContentRoot(this) != null) {
            int childCount = getContentRoot(this).getChildCount();
            getContentRoot(this).addView(this.snackBarView, childCount);
            this.contentAttached = true;
        }

        if (this.activityManager == null && this.snackBarView != null) {
            this.activityManager = new BaseActivityManager(this, this.snackBarView);
        }

    }

    /**
     * Same steps as the layout-id version, applied after setting a view as content.
     */
    public void setContentView(View view) {
        super.setContentView(view);
        this.snackBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.snackbar_base_layout, null);
        this.playWithView = (PlayWithDialogView) this.snackBarView.findViewById(R.id.play_with_view);
        this.snackBarContainer = (ViewGroup) this.snackBarView.findViewById(R.id.snackbar_container);
        if (getContentRoot(this) != null) {
            int childCount = getContentRoot(this).getChildCount();
            getContentRoot(this).addView(this.snackBarView, childCount);
            this.contentAttached = true;
        }

        if (this.activityManager == null && this.snackBarView != null) {
            this.activityManager = new BaseActivityManager(this, this.snackBarView);
        }

    }

    /**
     * On API 26, when the fix applies, requested orientation changes are ignored.
     */
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == 26 && ActivityUtils.needsOrientationFix(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Every intent passes through ActivityUtils.wrapIntent before it is started.
     */
    public void startActivity(Intent intent) {
        Intent processedIntent = ActivityUtils.wrapIntent(intent);
        super.startActivity(processedIntent);
    }

    /**
     * The text bar is dismissed only when isGuided is true and the video bar only when isPendant
     * is true; the container is cleared after each dismissal, and both fields keep their
     * references.
     */
    public void dismissLiveGuideBars(boolean withAnim) {
        if (this.liveGuideSnackBar != null && this.liveGuideSnackBar.isGuided()) {
            this.liveGuideSnackBar.dismiss2(withAnim);
            if (this.snackBarContainer != null && this.snackBarContainer.getChildCount() > 0) {
                this.snackBarContainer.removeAllViews();
            }
        }

        if (this.liveGuideVideoSnackBar != null && this.liveGuideVideoSnackBar.isPendant()) {
            this.liveGuideVideoSnackBar.dismiss(withAnim);
            if (this.snackBarContainer != null && this.snackBarContainer.getChildCount() > 0) {
                this.snackBarContainer.removeAllViews();
            }
        }

    }
}
