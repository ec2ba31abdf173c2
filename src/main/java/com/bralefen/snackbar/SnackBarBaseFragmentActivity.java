/*
 * Base FragmentActivity that lays an in-app notification layer over pages built on it.
 * setContentView adds an extra container above the content view. EventBus events handled on the
 * main thread then fill that container with a push banner (TSnackbar), a live guide bar or a
 * play-with invitation panel, or they open a confirmation dialog. Push and guide events are acted
 * on only while this activity is the top activity of the running task and the showSnakBar flag is
 * on. The activity registers with the bus on its first window focus and unregisters in onDestroy,
 * which also clears reflective references that tie system singletons to it. Subclasses tune
 * behaviour by overriding hook methods that return fixed defaults here, and BaseActivityManager
 * receives lifecycle and several event calls.
 */
package com.bralefen.snackbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.fragment.app.FragmentActivity;

import com.engine.glide.BitmapLoadListener;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManagerLite;
import com.bralefen.basecomponent.R;
import com.bralefen.bean.event.PlayWithEventBean;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dynamicloader.ShareReflectUtil;
import com.bralefen.env.AppEnvLite;
import com.bralefen.immerse.ImmerseUtil;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.manager.EventBusManager;
import com.bralefen.playwith.PlayWithDialogView;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.LiveGuideSnackBarEvent;
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.LiveGuideSnackBar;
import com.bralefen.snackbar.bar.LiveGuideVideoSnackBar;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.snackbar.event.SnackBarCheckBoxClickEvent;
import com.bralefen.snackbar.event.SnackBarSceneChangedEvent;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ColorUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.RomUtil;
import com.bralefen.utils.StringUtilsLite;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseFragmentActivity extends FragmentActivity {
    /**
     * Created in setContentView once the overlay container exists and null until then, so every
     * lifecycle and event forward below checks for null first.
     */
    public BaseActivityManager mBaseActivityManager;
    /**
     * Tags a subclass may store in activityIndex. onDestroy compares against the first two to
     * decide whether to run the extra reflective step on the gesture manager singleton.
     */
    public static int ACTIVITY_INDEX_WATCHLIST = 100;
    public static int ACTIVITY_INDEX_LIVEFRAGMENT = 101;
    public static int ACTIVITY_INDEX_IMCHAT_ACTIVITY = 102;

    /**
     * Plain guide bar set by showLiveGuideSnackBar. It is cleared when the countdown event reaches
     * zero or, if guided, in onDestroy. While it reports isGuided, new push banners and the focus
     * dialog are suppressed.
     */
    private LiveGuideSnackBar liveGuideSnackBar;
    /**
     * Floating-window variant of the guide bar. It is repositioned when the red packet or inlet
     * flow flag turns on, and it is released together with its listener when the countdown reaches
     * zero.
     */
    private LiveGuideVideoSnackBar liveGuideVideoSnackBar;
    /**
     * Guards the one-time EventBus registration in onWindowFocusChanged.
     */
    private boolean isFirstFocus = true;
    public ViewGroup snackbsrLayout, followLayout, playWithLayout;
    /**
     * Becomes true once the container has been added to the content root, and is passed to the
     * manager in onResume.
     */
    private boolean isAddSnackbsrLayout = false;
    /**
     * -1 means no tag, so the extra onDestroy step is skipped.
     */
    public int activityIndex = -1;
    /**
     * Stays DEFAULT, with immersion disabled, unless onCreate runs on Lollipop or later and
     * getImmerseConfig returns non-null.
     */
    private ImmerseConfig immerseConfig = ImmerseConfig.DEFAULT;

    public PlayWithDialogView mPlayWithDialogView; // 连麦邀请弹窗的view

    /**
     * Set through setShowRedPacketStatus. This flag or isShowInletFlowView being true feeds the
     * isShow value of a floating guide bar created later.
     */
    private boolean isShowRedPacket = false;

    private boolean isShowInletFlowView = false;

    /**
     * The initial value is read once per instance from SnackBarBaseActivity at construction, and
     * showSnakBar(boolean) overrides it. When false, push banners, guide bars, the focus dialog
     * and play-with panel events are all ignored.
     */
    private boolean showSnakBar = SnackBarBaseActivity.isShowSnackBar();

    /**
     * Last title given to setH5Title. It is null until then, which isTitleNull reports separately
     * from an empty title.
     */
    private String h5Title = null;

    /**
     * Kept alongside liveGuideVideoSnackBar and cleared with it when the countdown reaches zero.
     */
    private PushNewUserWatchLiveNewBean.LiveGuideBarListener liveGuideBarListener;

    // Clears InputMethodManager references to views of the given context
    public static void clearLeak(Context context) {

        // sdk >= 15 but sdk < 24
        if (android.os.Build.VERSION.SDK_INT >= 15 && android.os.Build.VERSION.SDK_INT <= 23) {

            if (context == null) {
                return;
            }

            // A null service ends the method quietly.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // Each name is looked up on its own, and any exception is swallowed per field, so a
            // field absent on a given platform build only skips that name. A field is nulled only
            // when it holds a View whose context is exactly the passed context, so views of other
            // windows stay in place.
            String[] mArr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
            Field mField;
            for (int i = 0; i < mArr.length; i++) {
                String param = mArr[i];
                try {
                    mField = imm.getClass().getDeclaredField(param);
                    if (!mField.isAccessible()) {
                        mField.setAccessible(true);
                    }
                    Object obj_get = mField.get(imm);
                    if (obj_get instanceof View) {
                        View obj_view = (View) obj_get;
                        if (obj_view.getContext() == context) {
                            mField.set(imm, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On devices for which RomUtil.isGestureBoostRom is true, this reflectively sets the mContext
     * of the static GestureBoostManager singleton to the given context; onDestroy passes the
     * application context. If the singleton was never created, or any lookup throws, nothing
     * changes.
     */
    private static void fixLeakCanary696(Context context) {
        if (!RomUtil.isGestureBoostRom()) {
            return;
        }
        try {
            Class cls = Class.forName("android.gestureboost.GestureBoostManager");
            Field field0 = cls.getDeclaredField("sGestureBoostManager");
            field0.setAccessible(true);

            Field field01 = cls.getDeclaredField("mContext");
            field01.setAccessible(true);

            Object obj = field0.get(null);
            if (obj != null) {
                field01.set(obj, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the android.R.id.content frame that holds the page content; callers still check the
     * result for null.
     */
    private static ViewGroup getRootView(Activity context) {
        return (ViewGroup) context.findViewById(android.R.id.content);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
     protected void onDestroy() {

        // The isRegistered check matters because registration happens only after the first window
        // focus, which an activity finished quickly may never get. Unregistering first stops
        // main-thread events from reaching an activity that is being torn down.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        clearLeak(this);

        // Only activities tagged as the watch list or the live fragment run the gesture singleton
        // step.
        if (activityIndex == ACTIVITY_INDEX_WATCHLIST || activityIndex == ACTIVITY_INDEX_LIVEFRAGMENT) {
            fixLeakCanary696(AppEnvLite.getContext());
        }
        // A guide bar still in its guided state is dismissed as not clicked, and the field is
        // dropped so the bar does not outlive the activity.
        if (null != this.liveGuideSnackBar && this.liveGuideSnackBar.isGuided()) {
            this.liveGuideSnackBar.dismiss2(false);
            this.liveGuideSnackBar = null;
        }
        super.onDestroy();
        if (mBaseActivityManager != null) {
            mBaseActivityManager.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBaseActivityManager != null) {
            mBaseActivityManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every intent started from this activity first passes through ActivityUtils.handleIntent,
        // and whatever that returns is what gets started.
        super.startActivity(ActivityUtils.handleIntent(intent));
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnackBarBean bean) {
        // Push events are acted on only while this activity's own class is the task's top
        // activity, so pages in the back stack that are still registered ignore them.
        if (bean != null && isTopActivity()) {
            if (!showSnakBar) {
                return;
            }
            // A first message of the new-user live type takes priority. If its listener exists, is
            // not already showing and the H5 title holds none of the blocked keywords, the guide
            // bar is shown and handling stops; otherwise handling falls through to the generic
            // path.
            if (bean.snackbar != null && bean.snackbar.size() > 0) {
                BasePushMessage basePushMessage = bean.snackbar.get(0);
                if (basePushMessage != null && basePushMessage instanceof PushNewUserWatchLiveNewBean) {
                    LivingLog.debug("xiaoming", "393-新版弹窗");
                    PushNewUserWatchLiveNewBean pushUsersMassageBean = (PushNewUserWatchLiveNewBean) basePushMessage;
                    if (pushUsersMassageBean.listener != null && !pushUsersMassageBean.listener.isShowing() && checkH5Title()) {
                        LivingLog.debug("xiaoming", "showSnackbar: " + pushUsersMassageBean.toString());
                        showLiveGuideSnackBar(pushUsersMassageBean.listener, pushUsersMassageBean.duration, true, pushUsersMassageBean.dialogInfo);
                        return;
                    }
                }
            }
            // While a guided guide bar is on screen, ordinary banners and the focus dialog are
            // both suppressed.
            if (null != this.liveGuideSnackBar && this.liveGuideSnackBar.isGuided()) {
                return;
            }
            LivingLog.debug("PushNotification", "SnackBarBaseActivity--onEventMainThread------收到通知");
            LogManagerLite.getInstance().logHttp("SnackBarBaseFragmentActivity:" + getLocalClassName());
            // Only the first message of the list is used and later entries are ignored. A null
            // first entry ends handling.
            if (bean.snackbar != null && bean.snackbar.size() > 0) {
                LivingLog.debug("PushNotification", "bean.snackbar.size()===" + bean.snackbar.size());
                final BasePushMessage basePushMessage = bean.snackbar.get(0);
                if (basePushMessage == null) {
                    return;
                }
                if (basePushMessage instanceof PushPopWindowBean) {
                    LivingLog.debug("PushNotification", "bean.snackbar.size()===" + bean.snackbar.size());
                    PushPopWindowBean popMessageBean = (PushPopWindowBean) basePushMessage;
                    // The scene toggle lets a subclass veto banners per scene, but only when
                    // isShowSnackBarByServer is overridden to return true.
                    if (getSnackbarToggle(popMessageBean.scene)) {
                        showSnackbar(popMessageBean);
                    }
                }
            } else {
                // The focus dialog path runs only when the snackbar list is null or empty.
                if (bean.focusDialogBean != null) {
                    // processFocusDialog is a hook that returns true here; a subclass that returns
                    // false drops the dialog.
                    if (processFocusDialog()) {

                        CustomDialogNew customDialogNew = new CustomDialogNew(this);
                        customDialogNew.setTitleText(bean.focusDialogBean.msgTitle);
                        customDialogNew.setContentText(bean.focusDialogBean.msg);
                        customDialogNew.setCancelVisible(true);
                        customDialogNew.setConfirmText(StringUtilsLite.getString(R.string.ok));
                        customDialogNew.setCancelText(StringUtilsLite.getString(R.string.cancel));
                        customDialogNew.setDismissListener(new CustomDialogNew.DismissListener() {
                            @Override
                            public void onClickCancel() {
                            }

                            @Override
                            public void onCLickOk() {
                                // Confirming hands this activity to the static listener on
                                // SnackBarBaseActivity; cancel does nothing.
                                SnackBarBaseActivity.listener.onFocusDialogConfirm(SnackBarBaseFragmentActivity.this);
                            }

                            @Override
                            public void Trigger(Object result) {
                            }
                        });
                        customDialogNew.show();
                    }
                }

            }
        }
    }

    protected boolean processFocusDialog() {
        return true;
    }

    @Override
    protected void onStop() {
        // Stopping treats a plain guide bar as closed and a floating one as clicked. It then
        // empties the host layout so no bar is left when the activity comes back.
        if (null != liveGuideSnackBar) {
            liveGuideSnackBar.onGuideClosed();
        }

        if (null != liveGuideVideoSnackBar) {
            liveGuideVideoSnackBar.notifyClicked();
        }

        if (null != followLayout && followLayout.getChildCount() > 0) {
            followLayout.removeAllViews();
        }
        super.onStop();
    }

    @SuppressLint("NewApi")
    public boolean isTopActivity(ActivityManager.RunningTaskInfo topTask, String packageName, String activityName) {
        boolean isTop = false;
        if (topTask != null) {
            ComponentName componentName = topTask.topActivity;
            if (componentName.getPackageName().equals(packageName)
                    && componentName.getClassName().equals(activityName)) {
                isTop = true;
            }
        }
        return isTop;
    }

    /**
     * Asks ActivityManager for at most one running task and returns it, or null when the list is
     * null or empty.
     */
    public ActivityManager.RunningTaskInfo getTopTask() {
        ActivityManager.RunningTaskInfo task = null;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos != null && !taskInfos.isEmpty()) {
            task = taskInfos.get(0);
        }
        return task;
    }

    /**
     * show SnackBar
     */
    private void showSnackbar(final PushPopWindowBean bean) {
        // Builds a TSnackbar inside followLayout from the pop-window bean, wires its clicks and
        // callbacks, styles it and shows it. Until setContentView has created the containers, or
        // when the bean is null, nothing happens and the previous banner is left untouched.
        if (bean == null || snackbsrLayout == null || followLayout == null) {
            return;
        }
        // The new banner replaces the snackbar field, so later dismiss calls and isSnackBarShown
        // refer to this one.
        snackbar = TSnackbar.make(getApplicationContext(), followLayout, bean.subTitle, bean.getDismissTimeout());
        final TSnackbar.SnackbarLayout layout = (TSnackbar.SnackbarLayout) snackbar.getView();
        // A network image URL wins over the local resource id.
        if (!TextUtils.isEmpty(bean.image)) {// 网络图片的加载
            snackbar.setIconUrl(bean.image);
        } else {
            snackbar.setIconResource(bean.imageRes);
        }
        // The action button is shown only when it has text. Its visibility also decides which of
        // the click listeners below launches the scheme.
        if (!TextUtils.isEmpty(bean.actionViewText)) {
            layout.getActionView().setVisibility(View.VISIBLE);
            layout.getActionView().setText(bean.actionViewText);
        } else {
            layout.getActionView().setVisibility(View.GONE);
        }
        snackbar.setTitle(bean.title);
        snackbar.setMessage(bean.subTitle);
        // Unless the bean asks for an icon regardless, the icon is hidden when no image URL was
        // given, even though imageRes was applied above.
        if (!bean.showImageWhenNon) {
            ImageView img = layout.getIconView();
            if (img != null) {
                img.setVisibility(TextUtils.isEmpty(bean.image) ? View.GONE : View.VISIBLE);
            }
        }
        // Without the remind option, the message row is hidden only when the subtitle is empty.
        if (!bean.showRemindLastTime) {
            View content = layout.getMessageView();
            if (content != null && TextUtils.isEmpty(bean.subTitle)) {
                content.setVisibility(View.GONE);
            }
            View reminderLayout = layout.getRemindLayout();
            if (bean.showRemindLastTime) {
                reminderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With the remind option and checkbox text, the reminder row replaces the message row.
            // Tapping it marks the box checked and posts a SnackBarCheckBoxClickEvent carrying
            // this bean; nothing here unchecks the box.
            if (!TextUtils.isEmpty(bean.checkboxText)) {
                View content = layout.getMessageView();
                if (content != null) {
                    content.setVisibility(View.GONE);
                }
                View reminderLayout = layout.getRemindLayout();
                if (reminderLayout != null) {
                    if (bean.showRemindLastTime) {
                        reminderLayout.setVisibility(View.VISIBLE);
                    }
                }
                final ImageView checkBox = layout.getCheckBoxView();
                reminderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setImageResource(R.drawable.checkbox_checked);
                        SnackBarCheckBoxClickEvent snackBarCheckBoxClickEvent = new SnackBarCheckBoxClickEvent();
                        snackBarCheckBoxClickEvent.setPushPopWindowBean(bean);
                        EventBusManager.getInstance().getEventBus().post(snackBarCheckBoxClickEvent);
                    }
                });
                TextView checkBoxTips = layout.getCheckBoxTextView();
                if (checkBoxTips != null) {
                    checkBoxTips.setText(bean.checkboxText);
                }
            }
        }
        // A scheme whose path is /goto/live gains a firstTab query parameter with a fixed label,
        // so a scheme ending /goto/live?id=5 ends up with two parameters. If the subclass enables
        // isShowHalfScheme, a non-empty half-screen scheme then replaces the result entirely.
        String anchorScheme = bean.scheme;
        Uri uri = TextUtils.isEmpty(anchorScheme) ? null : Uri.parse(anchorScheme);
        if (uri != null) {
            String nextPath = uri.getPath();
            if (TextUtils.equals(nextPath, "/goto/live")) {
                final Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("firstTab", "横幅通知-开播提醒");
                anchorScheme = builder.toString();
            }
        }
        if (isShowHalfScheme()) {
            String halfScheme = bean.schemeHalf;
            if (!TextUtils.isEmpty(halfScheme)) {
                anchorScheme = halfScheme;
            }
        }
        final View actionView = layout.getActionView();
        final String finalScheme = anchorScheme;
        // The whole banner launches the scheme only when the action button is absent or not
        // visible. When the button is visible only the button does, so one tap never triggers two
        // launches.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionView == null || actionView.getVisibility() != View.VISIBLE) {
                    onActionClick(finalScheme, bean);
                }
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(finalScheme, bean);
            }
        });
        // Show and dismiss of the banner are reported through the onSnackBarShown and
        // onSnackBarHide hooks, which are empty here.
        snackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar tSnackbar, int event) {
                super.onDismissed(tSnackbar, event);
                onSnackBarHide();
            }

            @Override
            public void onShown(TSnackbar tSnackbar) {
                super.onShown(tSnackbar);
                onSnackBarShown();
            }
        });
        LivingLog.debug("PushNotification", "只有一个通知");
        EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
        //解析背景色 比如：#ffffff
        try {
            // From Jelly Bean on, the background and the button get gradients; on older releases
            // only solid colours taken from the start values are applied.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    int startColor = ColorUtil.parseColor(bean.getBgStartColor());
                    int endColor = ColorUtil.parseColor(bean.getBgEndColor());
                    // The code treats -1 as no colour, and when only one end parses it is copied
                    // to the other. For example, a parsed start with an end of -1 gives {start,
                    // start}, a flat fill. When both are -1, no drawable is built and the layout
                    // keeps its own background.
                    if (startColor != -1 && endColor == -1) {
                        endColor = startColor;
                    } else if (startColor == -1 && endColor != -1) {

                        startColor = endColor;
                    }

                    if (startColor != -1 || endColor != -1) {
                        int[] mColors = new int[]{startColor, endColor};
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        gradientDrawable.setColors(mColors);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(10f));
                        if (((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView() != null) {
                            ((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView().setBackground(gradientDrawable);
                        }
                    }
                } catch (Exception e) {
                    LivingLog.debug("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
                }
                try {
                    int bStartColor = ColorUtil.parseColor(bean.getActionViewStartColor());
                    int bEndColor = ColorUtil.parseColor(bean.getActionViewEndColor());
                    if (bStartColor != -1 && bEndColor == -1) {
                        bEndColor = bStartColor;
                    } else if (bStartColor == -1 && bEndColor != -1) {
                        bStartColor = bEndColor;
                    }

                    // The button gradient uses GradientDrawable's default top-to-bottom
                    // orientation with 15dp corners, while the background uses left-to-right with
                    // 10dp corners.
                    if (bStartColor != -1 || bEndColor != -1) {
                        int[] mColors = new int[]{bStartColor, bEndColor};
                        GradientDrawable gradientDrawable1 = new GradientDrawable();
                        gradientDrawable1.setColors(mColors);
                        gradientDrawable1.setCornerRadius(DisplayUtils.dip2px(15f));
                        if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView() != null) {
                            ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setBackground(gradientDrawable1);
                        }
                    }
                } catch (Exception e) {
                    LivingLog.debug("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
                }
            } else {
                int startColor = ColorUtil.parseColor(bean.getBgStartColor());
                if (((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView() != null) {
                    if (startColor != -1)
                        ((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView().setBackgroundColor(startColor);
                }
                int endColor = ColorUtil.parseColor(bean.getActionViewStartColor());
                if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView() != null) {
                    if (endColor != -1)
                        ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setBackgroundColor(endColor);
                }
            }

            // 加载背景图片
            if (TextUtils.isEmpty(bean.getBgStartColor()) && TextUtils.isEmpty(bean.getBgEndColor()) && !TextUtils.isEmpty(bean.bgImage)) {
                // The background image is loaded only when neither background colour string is set
                // and a bgImage URL exists. On success, a copy of the bitmap becomes the
                // background drawable of whichever banner the snackbar field holds when the load
                // completes; on error the background is left as it is.
                GlideImageLoader.Companion.getInstance().loadBitmap(this, bean.bgImage, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(@Nullable Bitmap resource) {
                        if (resource != null && ((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView() != null) {
                            final Bitmap newBitmap = Bitmap.createBitmap(resource);
                            ((TSnackbar.SnackbarLayout) snackbar.getView()).getBackgroundView().setBackgroundDrawable(new BitmapDrawable(newBitmap));
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
            // Text colours for the button, title and message are applied only when they parse to
            // something other than -1.
            int atvColor = ColorUtil.parseColor(bean.actionViewTextColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView() != null) {
                if (atvColor != -1)
                    ((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setTextColor(atvColor);
            }

            int tvColor = ColorUtil.parseColor(bean.titleColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getTitleView() != null) {
                if (tvColor != -1)
                    ((TSnackbar.SnackbarLayout) snackbar.getView()).getTitleView().setTextColor(tvColor);
            }
            int cvColor = ColorUtil.parseColor(bean.contentColor);
            if (((TSnackbar.SnackbarLayout) snackbar.getView()).getMessageView() != null) {
                if (cvColor != -1)
                    ((TSnackbar.SnackbarLayout) snackbar.getView()).getMessageView().setTextColor(cvColor);
            }
        } catch (Exception e) {
            // A styling failure is logged and the banner is still shown with whatever styling
            // succeeded before it.
            LivingLog.debug("SnackBarBaseFragmentActivity", "---showSnackbar---error:" + e.getMessage());
        }

        // An exposure event is sent only for types 0 to 4, because other types map to an empty
        // label.
        String dotType = getDotType(bean);
        if (!TextUtils.isEmpty(dotType)) {
            EventAgentWrapper.onEvent(getApplicationContext(), "zhanneihengfu_baoguang", "type", dotType);
        }
        snackbar.show();
    }

    private TSnackbar snackbar;

    /**
     * Empty hooks called from the banner callback; subclasses override them to react to the banner
     * being shown or hidden.
     */
    protected void onSnackBarHide() {
    }

    protected void onSnackBarShown() {
    }

    /**
     * Returns true unless server-driven mode is enabled, in which case getShowSnackBarByScene
     * decides. Both hooks return fixed values here (false and true), so by default every scene
     * shows.
     */
    private boolean getSnackbarToggle(int scene) {
        if (isShowSnackBarByServer()) {
            return getShowSnackBarByScene(scene);
        }
        return true;
    }

    public boolean getShowSnackBarByScene(int scene) {
        return true;
    }

    public boolean isShowSnackBarByServer() {
        return false;
    }

    /**
     * An empty scheme makes the tap do nothing: the banner stays and no click is counted.
     */
    private void onActionClick(final String scheme, final PushPopWindowBean bean) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        // Only the bean fields that are non-empty are passed as extras to the opened page.
        Map<String, String> extras = new HashMap<String, String>();

        if(!TextUtils.isEmpty(bean.tipText)){
            extras.put("tipText", bean.tipText);
        }
        if (!TextUtils.isEmpty(bean.pushFrom)) {
            extras.put("pushFrom", bean.pushFrom);
        }
        if (!TextUtils.isEmpty(bean.slideAction)) {
            extras.put("slideAction", bean.slideAction);
        }
        if (!TextUtils.isEmpty(bean.authorId)) {
            extras.put("uid", bean.authorId);
        }
        // Opens the scheme as a non-fullscreen inner H5 page with the shared enter and exit
        // animations, then dismisses whatever banner the snackbar field holds.
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.url(scheme);
        inner.setFullScreen(false);
        inner.setEnterAnim(ActivityUtils.ENTER_ANIM);
        inner.setExitAnim(ActivityUtils.EXIT_ANIM);
        inner.start(SnackBarBaseFragmentActivity.this, extras);
        snackbar.dismiss();
        EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
        // Message ids 2, 201 and 373 each send their own extra click event, and 373 includes the
        // reward id and the current user id.
        if(bean.msgId == 2) {
            EventAgentWrapper.onEvent(getApplicationContext(), "loveanchor_live_push_click");
        } else if (bean.msgId == 201) {
            EventAgentWrapper.onEvent(getApplicationContext(), "RemindPopup_EnterBoxPage");
        } else if (bean.msgId == 373){
            // 直播聊天横幅-开播弹窗-点击率
            EventAgentWrapper.onClickGoLivingEvent(AppEnvLite.getContext(), "click_go_living", bean.rewardId, UserUtilsLite.getUserId());
        }

        String dotType = getDotType(bean);
        if (!TextUtils.isEmpty(dotType)) {
            EventAgentWrapper.onEvent(getApplicationContext(), "zhanneihengfu_dianji", "type", dotType);
        }
    }

    /**
     * Maps bean.type to the statistics label used for exposure and click events. Any other type,
     * such as 7, yields an empty string, so both events are skipped.
     */
    private String getDotType(PushPopWindowBean bean) {
        int type = bean.type;
        if (type == 0) {//其它
            return "others";
        } else if (type == 1) {//我关注的人
            return "wgzdr";
        } else if (type == 2) {//经选我关注人
            return "jxwgzr";
        } else if (type == 3) {//活动
            return "activity";
        } else if (type == 4) {
            return "messagegift";
        }
        return "";
    }

    /**
     * Uses the runtime class, so a subclass is checked against its own name. The debug log runs
     * only on a match.
     */
    private boolean isTopActivity() {
        String packageName = getPackageName();
        String topActivityClassName = getClass().getCanonicalName();
        boolean isShowSnackbar = isTopActivity(getTopTask(), packageName, topActivityClassName);
        if (isShowSnackbar) {
            LivingLog.debug("zs", getPackageName() + "  \n     SimpleName====" + getClass().getSimpleName()
                    + "\n     name===" + getClass().getName());
        }
        return isShowSnackbar;
    }

    /**
     * Reflectively reads mActivityContext from the view's context and returns true when it is a
     * WeakReference to exactly the given context. A missing field, a cleared reference or any
     * exception gives false.
     */
    private static boolean isNeedClearByActivityContext(Context context, View childView) {
        try {
            Context ctx = childView.getContext();
            Field contextField = ShareReflectUtil.findField(ctx, "mActivityContext");

            if (null != contextField) {
                contextField.setAccessible(true);

                Object accessCtx = contextField.get(ctx);

                if (accessCtx instanceof WeakReference<?>) {
                    Object refCtx = ((WeakReference<?>) accessCtx).get();
                    if ((refCtx instanceof Context) && (refCtx == context)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when the view's mContentRoot field holds a View created with the given context,
     * and false otherwise or on error.
     */
    private static boolean isNeedClearByContentRoot(Context context, View childView) {
        try {
            Field contentRootField = ShareReflectUtil.findField(childView, "mContentRoot");

            if (null != contentRootField) {
                contentRootField.setAccessible(true);

                Object accessCtx = contentRootField.get(childView);

                if (accessCtx instanceof View) {
                    View accessView = (View) accessCtx;
                    if (accessView.getContext() == context) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unwraps the view's mContext one level through its mBase field and returns true when that
     * base is the given context. A context without an mBase field gives false.
     */
    private static boolean isNeedClearByContext(Context context, View childView) {
        try {
            Field contentField = ShareReflectUtil.findField(childView, "mContext");

            if (null != contentField) {
                contentField.setAccessible(true);
                Object obj = contentField.get(childView);
                if (null != obj) {
                    Field baseField = ShareReflectUtil.findField(obj, "mBase");
                    if (null != baseField) {
                        baseField.setAccessible(true);
                        obj = baseField.get(obj);
                        if ((obj instanceof Context) && (obj == context)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies only to views created with the application context; any other view returns false at
     * once. It walks up the parent chain and returns true at the first ViewGroup whose context is
     * the given one.
     */
    private static boolean isNeedClearByParent(Context context, View childView) {
        try {
            if(childView.getContext() != AppEnvLite.getContext()){
                return false;
            }

            ViewParent viewParent = childView.getParent();

            while (null != viewParent) {
                if (viewParent instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) viewParent;
                    if (vg.getContext() == context) {
                        return true;
                    }
                }
                viewParent = viewParent.getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Immersion and orientation handling act on the window before super.onCreate runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        final ImmerseConfig config = getImmerseConfig();
        // On releases before Lollipop, or when the hook returns null, the DEFAULT config with
        // immersion off stays in force.
        if (null != config && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.immerseConfig = config;
        }
        // On API 26 exactly, a translucent or floating activity has its orientation adjusted
        // through ActivityUtils, and the result is logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (ActivityUtils.isTranslucentOrFloating(this)) {
                boolean isFixed = ActivityUtils.fixOrientation(this);
                LogManagerLite.getInstance().logCustom(toString(), "fixOrientation", 59, Build.VERSION.CODENAME, String.valueOf(isFixed));
            }
        }
        if (this.immerseConfig.enabled) {
            ImmerseUtil.immerseWindow(getWindow(), this.immerseConfig.fitsStatusBar, this.immerseConfig.statusBarColor);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Hook for subclasses; the default disables immersion. Returning IMMERSIVE also makes the
     * overlay container fit system windows in setContentView.
     */
    public ImmerseConfig getImmerseConfig() {
        return ImmerseConfig.DEFAULT;
    }

    /**
     * Fixed after construction. enabled turns on ImmerseUtil.immerseWindow in onCreate;
     * fitsStatusBar is passed to that call and also triggers makSnackImmersive; statusBarColor is
     * handed to the same call.
     */
    public static class ImmerseConfig {
        public final static ImmerseConfig DEFAULT = new ImmerseConfig(false, false, Color.TRANSPARENT);
        public final static ImmerseConfig IMMERSIVE = new ImmerseConfig(true, true, Color.TRANSPARENT);
        private boolean enabled;
        private boolean fitsStatusBar;
        private int statusBarColor;

        public ImmerseConfig(boolean enabled, boolean fitsStatusBar, int statusBarColor) {
            this.enabled = enabled;
            this.fitsStatusBar = fitsStatusBar;
            this.statusBarColor = statusBarColor;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaseActivityManager != null) {
            // Forwards the current show flag, and whether the overlay was attached, on every
            // resume.
            mBaseActivityManager.onResume(showSnakBar, isAddSnackbsrLayout);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Events posted before the window first gains focus never reach this activity, and later
        // focus changes do not register again. The isRegistered check avoids EventBus rejecting a
        // duplicate registration.
        if (isFirstFocus) {
            isFirstFocus = false;
            if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().register(this);
            }
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        // After the page content is set, the overlay is inflated without a parent and appended as
        // the last child of the content frame, so it is drawn above the page. Each call inflates
        // and appends a new container and repoints the fields, while mBaseActivityManager is
        // created only on the first call and keeps the first container.
        super.setContentView(layoutResID);
        snackbsrLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.snackbar_container, null);
        mPlayWithDialogView = (PlayWithDialogView) snackbsrLayout.findViewById(R.id.play_with_dialog_view);
        followLayout = (ViewGroup) snackbsrLayout.findViewById(R.id.follow_layout);
        if (getRootView(this) != null) {
            int count = getRootView(this).getChildCount();
            getRootView(this).addView(snackbsrLayout, count);
            isAddSnackbsrLayout = true;
        }
        if (mBaseActivityManager == null && snackbsrLayout != null) {
            mBaseActivityManager = new BaseActivityManager(this, snackbsrLayout);
        }
        if (immerseConfig.fitsStatusBar) {
            makSnackImmersive();
        }
    }

    @Override
    public void setContentView(View view) {
        // Same steps as the layout-id overload, for a ready-made view.
        super.setContentView(view);
        snackbsrLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.snackbar_container, null);
        mPlayWithDialogView = (PlayWithDialogView) snackbsrLayout.findViewById(R.id.play_with_dialog_view);
        followLayout = (ViewGroup) snackbsrLayout.findViewById(R.id.follow_layout);
        if (getRootView(this) != null) {
            int count = getRootView(this).getChildCount();
            getRootView(this).addView(snackbsrLayout, count);
            isAddSnackbsrLayout = true;
        }
        if (mBaseActivityManager == null && snackbsrLayout != null) {
            mBaseActivityManager = new BaseActivityManager(this, snackbsrLayout);
        }
        if (immerseConfig.fitsStatusBar) {
            makSnackImmersive();
        }
    }

    /**
     * From API 20 on, the container fits system windows and PaddingWindowInsets handles its
     * insets. On older releases, or before the container exists, nothing happens.
     */
    protected void makSnackImmersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (snackbsrLayout != null) {
                snackbsrLayout.setFitsSystemWindows(true);
                ViewCompat.setOnApplyWindowInsetsListener(snackbsrLayout, new PaddingWindowInsets());
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0, a translucent or floating activity that requests a fixed orientation can
        // throw IllegalStateException, so the request is dropped there. Every other case goes to
        // the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (ActivityUtils.isTranslucentOrFloating(this)) {
                return;
            }
        }

        super.setRequestedOrientation(requestedOrientation);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveGuideSnackBarEvent event) {
        LivingLog.debug("xiaoming", "SnackBarBaseFragmentActivity LiveGuideSnackBarEvent: " + event.countDownTime);
        if (liveGuideSnackBar != null) {
            liveGuideSnackBar.updateCountdown(event.countDownTime);
            if (event.countDownTime == 0) {
                liveGuideSnackBar.dismiss2(false);
                liveGuideSnackBar.resetLayout();
                liveGuideSnackBar = null;
            }
        }
        if (liveGuideVideoSnackBar != null) {
            liveGuideVideoSnackBar.updateCountdown(event.countDownTime);
            if (event.countDownTime == 0) {
                liveGuideVideoSnackBar.dismiss(false);
                liveGuideVideoSnackBar.cancel();
                liveGuideVideoSnackBar = null;
                liveGuideBarListener = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchAccountEvent event) {
        // Switching accounts hides a push banner that is currently visible.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayWithEventBean bean) {
        // The play-with panel also obeys the showSnakBar flag, so neither show nor hide events are
        // handled while it is off.
        if (!showSnakBar) {
            return;
        }
        if (bean != null) {
            // 显示右上角连麦邀请弹窗
            if (bean.isShow) {
                if (mPlayWithDialogView != null) {
                    // Only a hidden panel slides in: it starts one panel height above its place
                    // and moves to 0 over 250 ms with deceleration. A panel not yet laid out has
                    // height 0 and simply appears in place.
                    if (mPlayWithDialogView.getVisibility() != View.VISIBLE) {
                        ViewCompat.setTranslationY(mPlayWithDialogView, -mPlayWithDialogView.getHeight());
                        ViewCompat.animate(mPlayWithDialogView)
                                .translationY(0)
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(250)
                                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(View view) {

                                    }

                                    @Override
                                    public void onAnimationEnd(View view) {

                                    }
                                }).start();
                        mPlayWithDialogView.setVisibility(View.VISIBLE);
                        // Before the panel jumps elsewhere it calls clickToPortait, which is an
                        // empty hook here.
                        mPlayWithDialogView.setClickListener(new PlayWithDialogView.OnPlayWithDialogOnClick() {
                            @Override
                            public void onBeforeJump() {
                                clickToPortait();
                            }
                        });
                    }
                    // Bound on every show event, even when the panel is already visible, using
                    // room details from the subclass hooks (null and false by default).
                    mPlayWithDialogView.bindEvent(bean, isJiaoyouRoom(), getLiveId(), getProomId());
                }
            } else { // 消失
                // Hiding drops the click listener along with the panel.
                if (mPlayWithDialogView != null) {
                    mPlayWithDialogView.setVisibility(View.GONE);
                    mPlayWithDialogView.setClickListener(null);
                }
            }
        }

    }

    /**
     * Room hooks for the play-with panel; subclasses that host a room return real values.
     */
    public String getLiveId() {
        return null;
    }

    public boolean isJiaoyouRoom() {
        return false;
    }

    public String getProomId() {
        return null;
    }

    /**
     * When a subclass returns true, a banner's non-empty half-screen scheme replaces its normal
     * scheme.
     */
    public boolean isShowHalfScheme() {
        return false;
    }

    public void clickToPortait() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLinkEventBusBean deepLinkDolaBankBean) {
        // Deep link events, and the back-button float events below, are handled entirely by the
        // manager when it exists.
        if (mBaseActivityManager != null) {
            mBaseActivityManager.onEventMainThread(deepLinkDolaBankBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackBtnFloatViewEventBusBean backBtnFloatViewEventBusBean) {
        if (mBaseActivityManager != null) {
            mBaseActivityManager.onEventMainThread(backBtnFloatViewEventBusBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GlobalShareAwardsEventBean globalShareAwardsEventBean) {
        if (mBaseActivityManager != null) {
            // Share award display is delegated with the current top-activity check and show flag.
            mBaseActivityManager.showGlobalShareAwards(globalShareAwardsEventBean, isTopActivity(), showSnakBar);
        }
    }

    /**
     * Stores the title and posts a SnackBarSceneChangedEvent for the h5 scene. Its last flag is
     * true when the title contains any of three fixed keywords, and false otherwise, including for
     * a null or empty title.
     */
    public void setH5Title(String h5Title) {
        this.h5Title = h5Title;
        if (!TextUtils.isEmpty(h5Title) && (h5Title.contains("花椒台") || h5Title.contains("主播课堂") || h5Title.contains("节目广场"))) {
            EventBusManager.getInstance().getEventBus().post(new SnackBarSceneChangedEvent("h5", false, true));
        } else {
            EventBusManager.getInstance().getEventBus().post(new SnackBarSceneChangedEvent("h5", false, false));
        }
    }

    /**
     * True when the title is null, empty or contains none of the same three keywords. It is
     * therefore the opposite of the flag posted by the last setH5Title call.
     */
    public boolean checkH5Title() {
        return TextUtils.isEmpty(h5Title) || !h5Title.contains("花椒台") && !h5Title.contains("主播课堂") && !h5Title.contains("节目广场");
    }

    public boolean isTitleNull() {
        return h5Title == null;
    }

    /**
     * A floating dialogInfo gets the video guide bar; anything else, including a null dialogInfo,
     * gets the plain bar, shown at once with show8. With animation, isShow is true when the red
     * packet or inlet flow is visible. Without animation it also needs a positive marginBottom, so
     * a visible red packet with marginBottom 0 gives false.
     */
    public void showLiveGuideSnackBar(PushNewUserWatchLiveNewBean.LiveGuideBarListener listener, int duration, boolean animated, PushNewUserWatchLiveNewBean.DialogInfo dialogInfo) {
        if (null != dialogInfo && dialogInfo.isFloatWindow()) {
            boolean isShow;
            if (animated) {
                isShow = isShowRedPacket || isShowInletFlowView;
            } else {
                isShow = (isShowRedPacket || isShowInletFlowView) && dialogInfo.marginBottom > 0;
            }
            liveGuideVideoSnackBar = LiveGuideVideoSnackBar.make(getApplicationContext(), followLayout, dialogInfo, duration, isShow, listener);
            this.liveGuideBarListener = listener;
            LivingLog.debug("xiaoming","liveGuideVideoSnackBar.showView()");
        } else {
            liveGuideSnackBar = LiveGuideSnackBar.createBar(getApplicationContext(), followLayout, dialogInfo, duration, listener);
            LivingLog.debug("xiaoming","liveGuideSnackBar.showView()");
            liveGuideSnackBar.show8();
        }
    }

    /**
     * Each bar is dismissed only in its active state (guided, or pendant for the video bar), and
     * isClicked is passed through. The host layout is emptied after each dismissal.
     */
    public void dismissLiveGuideSnackBar(boolean isClicked) {
        if (null != this.liveGuideSnackBar && this.liveGuideSnackBar.isGuided()) {
            this.liveGuideSnackBar.dismiss2(isClicked);
            if (null != followLayout && followLayout.getChildCount() > 0) {
                followLayout.removeAllViews();
            }
        }

        if (null != this.liveGuideVideoSnackBar && this.liveGuideVideoSnackBar.isPendant()) {
            this.liveGuideVideoSnackBar.dismiss(isClicked);
            if (null != followLayout && followLayout.getChildCount() > 0) {
                followLayout.removeAllViews();
            }
        }
    }

    /**
     * Only turning the flag on repositions an existing floating bar. Turning it off just records
     * the value for the next bar.
     */
    public void setShowRedPacketStatus(boolean isShow) {
        LivingLog.debug("xiaoming","setShowRedPacketStatus: " + isShow);
        isShowRedPacket = isShow;
        if (isShowRedPacket && null != liveGuideVideoSnackBar) {
            liveGuideVideoSnackBar.updatePosition();
        }
    }

    /**
     * Same rule as the red packet flag: only true triggers an updatePosition on an existing
     * floating bar.
     */
    public void setMyTabInletFlowViewVisible(boolean isShow) {
        LivingLog.debug("xiaoming","setMyTabInletFlowViewVisible: " + isShow);
        isShowInletFlowView = isShow;
        if (this.isShowInletFlowView && null != liveGuideVideoSnackBar) {
            liveGuideVideoSnackBar.updatePosition();
        }
    }

    /**
     * Overrides the value read from SnackBarBaseActivity at construction and applies to every
     * event handled afterwards.
     */
    public void showSnakBar(boolean aShowSnakBar) {
        this.showSnakBar = aShowSnakBar;
    }

    /**
     * Reflects only the latest banner held in the snackbar field.
     */
    public boolean isSnackBarShown() {
        return snackbar != null && snackbar.isShown();
    }

}
