package com.bralefen.cac;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralefen.base.BaseApplication;
import com.bralefen.cac.view.CacBindAnotherPhoneView;
import com.bralefen.cac.view.CacBindOneKeyView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ToastUtils;
import com.rallavel.lib.asocial.auth.JIguangAuthor;
import com.rallavel.lib.asocial.auth.JgLoginInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phone binding for the accounts the server asks to bind one (errno 1189): a dialog over the
 * current screen offers the carrier's one-key binding when the SIM's carrier is known, else (or on
 * "another number") the number and SMS code form. A successful binding (a UserBean of type 38
 * with errno 0) closes it; a failed one shows the server's message.
 */
public class CacManager {
    private Dialog dialog;
    private FrameLayout container;
    private CacBindOneKeyView oneKeyView;
    private CacBindAnotherPhoneView anotherView;

    /** Shows the binding on the current screen. */
    public void start() {
        BaseApplication app = BaseApplication.getInstance();
        Activity activity = app == null ? null : app.getWeakCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new JIguangAuthor().init(activity);
        dialog = new Dialog(activity);
        container = new FrameLayout(activity);
        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(d -> release());
        if (!TextUtils.isEmpty(PreferenceManagerLite.getOperator())) {
            showOneKey(activity);
        } else {
            showAnother(activity);
        }
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        dialog.show();
    }

    /** The same as start: the server's answer asked for a binding. */
    public void handle() {
        start();
    }

    /** The same as start: a feature asked for a verified number first. */
    public void startVerify() {
        start();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void showOneKey(final Activity activity) {
        oneKeyView = new CacBindOneKeyView(activity);
        oneKeyView.bindViews();
        oneKeyView.setListener(new CacBindOneKeyView.OnekeyBindListener() {
            @Override
            public String getPhone() {
                return PreferenceManagerLite.getSecurityPhoneNum();
            }

            @Override
            public boolean isBindEnabled() {
                return false;
            }

            @Override
            public String getCode() {
                return "";
            }

            @Override
            public String getSource() {
                return "cac";
            }

            @Override
            public void onAuthStart() {
            }

            @Override
            public void onAuthFinish() {
            }

            @Override
            public void onAnotherMobileClick() {
                showAnother(activity);
            }
        });
        container.removeAllViews();
        container.addView(oneKeyView);
    }

    private void showAnother(final Activity activity) {
        anotherView = new CacBindAnotherPhoneView(activity);
        anotherView.bindViews();
        anotherView.setBindAnotherPhoneListener(new CacBindAnotherPhoneView.BindAnotherPhoneListener() {
            @Override
            public boolean isThirdPartyBind() {
                return false;
            }

            @Override
            public String getToken() {
                return null;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public String getSource() {
                return "cac";
            }

            @Override
            public String getCode() {
                return null;
            }

            @Override
            public void onRequestStart() {
            }
        });
        container.removeAllViews();
        container.addView(anotherView);
    }

    /** The carrier's one-key answer goes to the one-key view. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JgLoginInfo info) {
        if (oneKeyView != null && oneKeyView.getParent() != null) {
            oneKeyView.onLoginResult(info);
        }
    }

    /** A binding's result: success closes the dialog; a failure shows the server's message. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        if (bean.type != 38 || dialog == null) {
            return;
        }
        if (bean.errno == 0) {
            dialog.dismiss();
        } else if (!TextUtils.isEmpty(bean.errmsg)) {
            ToastUtils.showToast(dialog.getContext(), bean.errmsg);
        }
    }

    private void release() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if (anotherView != null) {
            anotherView.stopCountdown();
        }
    }
}
