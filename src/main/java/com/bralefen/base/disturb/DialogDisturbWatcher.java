package com.bralefen.base.disturb;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Do-not-disturb for pushed pop-ups: screens and dialogs that must not be covered (going live,
 * a half-screen page, the input box, ...) mark themselves here by a scene number or their hash.
 * While any is marked, pushed pop-ups (PushActiveDialogBean) wait in a queue; when the last mark
 * goes, or the app returns to the foreground, the queue is shown, one at a time, dropping expired
 * ones. Listeners hear when the disturb state changes.
 */
public class DialogDisturbWatcher {
    public static final String TAG = "DialogDisturbWatcher";

    private static final DialogDisturbWatcher INSTANCE = new DialogDisturbWatcher();
    /** The one watcher (for Kotlin callers). */
    public static final DialogDisturbWatcher instance = INSTANCE;

    private final Set<Integer> scenes = new HashSet<>();
    private final Set<Integer> cases = new HashSet<>();
    private final Set<Integer> dialogs = new HashSet<>();
    private final LinkedList<PushActiveDialogBean> pending = new LinkedList<>();
    private final List<DisturbWatcherStateChangedListener> listeners = new ArrayList<>();
    private boolean disturbed;
    private boolean allowShow = true;
    private boolean liveRoomShowing;
    private boolean lastState;

    public static DialogDisturbWatcher getInstance() {
        return INSTANCE;
    }

    // ---- marks by scene number

    /**
     * Marks (or clears) a scene that must not be disturbed. A scene number is one mark under
     * either name: its callers set it here and clear it through setDialogShowing, or the other way.
     */
    public synchronized void setDisturbState(int scene, boolean on) {
        if (on) {
            scenes.add(scene);
        } else {
            scenes.remove(scene);
            dialogs.remove(scene);
        }
        changed();
    }

    public void updateState(int scene, boolean on) { setDisturbState(scene, on); }
    public void setShowing(int scene, boolean on) { setDisturbState(scene, on); }
    public void setDisturb(int scene, boolean on) { setDisturbState(scene, on); }
    public void setPageState(int scene, boolean on) { setDisturbState(scene, on); }

    /** A dialog of the given kind opened or closed (0 is the comment input). */
    public synchronized void setDialogShowing(int kind, boolean showing) {
        if (showing) {
            dialogs.add(kind);
        } else {
            dialogs.remove(kind);
            scenes.remove(kind);
        }
        changed();
    }

    // ---- marks by the marking object's hash

    private synchronized void mark(Set<Integer> set, int hash, boolean on) {
        if (on) {
            set.add(hash);
        } else {
            set.remove(hash);
        }
        changed();
    }

    public void addDisturb(int hash) { mark(cases, hash, true); }
    public void removeDisturb(int hash) { mark(cases, hash, false); }
    public void addCase(int hash) { mark(cases, hash, true); }
    public void removeCase(int hash) { mark(cases, hash, false); }
    public void addSubscriptCase(int hash) { mark(cases, hash, true); }
    public void removeSubscriptCase(int hash) { mark(cases, hash, false); }
    public void addSubscriptDialogCase(int hash) { mark(dialogs, hash, true); }
    public void removeSubscriptDialogCase(int hash) { mark(dialogs, hash, false); }
    public void onDialogShow(int hash) { mark(dialogs, hash, true); }
    public void onDialogDismiss(int hash) { mark(dialogs, hash, false); }
    public void addDialog(int hash) { mark(dialogs, hash, true); }
    public void removeDialog(int hash) { mark(dialogs, hash, false); }

    public synchronized void setDisturbed(boolean disturbed) {
        this.disturbed = disturbed;
        changed();
    }

    /** While not allowed (in a room's link), nothing is shown; the queue waits. */
    public synchronized void setAllowShow(boolean allow) {
        this.allowShow = allow;
        changed();
    }

    public synchronized void setLiveRoomShowing(boolean showing) {
        this.liveRoomShowing = showing;
    }

    public synchronized boolean isLiveRoomShowing() {
        return liveRoomShowing;
    }

    // ---- state

    public synchronized boolean isDisturbing() {
        return disturbed || !allowShow || !scenes.isEmpty() || !cases.isEmpty() || !dialogs.isEmpty();
    }

    public boolean isDisturbMode() { return isDisturbing(); }
    public boolean isDisturbed() { return isDisturbing(); }
    public boolean isInDisturbCheck() { return isDisturbing(); }

    public synchronized boolean isDialogShowing() {
        return !dialogs.isEmpty();
    }

    public synchronized void addStateChangedListener(DisturbWatcherStateChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeStateChangedListener(DisturbWatcherStateChangedListener listener) {
        listeners.remove(listener);
    }

    private void changed() {
        boolean now = isDisturbing();
        if (now != lastState) {
            lastState = now;
            for (DisturbWatcherStateChangedListener l : new ArrayList<>(listeners)) {
                l.onDisturbStateChanged(now);
            }
        }
        if (!now) {
            showNext();
        }
    }

    // ---- the queue

    /**
     * Queues a pushed pop-up. Mode "runnow" goes to the front; with nothing to wait for it shows
     * at once.
     */
    public synchronized void addDialog(PushActiveDialogBean bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.equals(bean.mode, "runnow")) {
            pending.addFirst(bean);
        } else {
            pending.addLast(bean);
        }
        if (!isDisturbing()) {
            showNext();
        }
    }

    public void addPendingDialog(PushActiveDialogBean bean) { addDialog(bean); }
    public void addPending(PushActiveDialogBean bean) { addDialog(bean); }
    public void enqueue(PushActiveDialogBean bean) { addDialog(bean); }
    public void setPushActiveDialogBean(PushActiveDialogBean bean) { addDialog(bean); }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    /** Back in the foreground: what waited may show now. */
    public synchronized void onForeground() {
        if (!isDisturbing()) {
            showNext();
        }
    }

    /** The main screen went away: the pop-ups of this run are dropped. */
    public synchronized void onActivityDestroyed() {
        pending.clear();
    }

    /** Forgets every mark and every waiting pop-up (a new user, or the app ends). */
    public synchronized void reset() {
        scenes.clear();
        cases.clear();
        dialogs.clear();
        pending.clear();
        disturbed = false;
        allowShow = true;
        liveRoomShowing = false;
        changed();
    }

    private void showNext() {
        long nowSeconds = System.currentTimeMillis() / 1000;
        while (!pending.isEmpty()) {
            PushActiveDialogBean bean = pending.pollFirst();
            if (bean.endtime > 0 && bean.endtime < nowSeconds) {
                LivingLog.d(TAG, "expired pop-up dropped: " + bean.scheme);
                continue;
            }
            show(bean);
            return;
        }
    }

    private void show(PushActiveDialogBean bean) {
        if (TextUtils.isEmpty(bean.scheme)) {
            return;
        }
        LivingLog.d(TAG, "showing pop-up " + bean.scheme);
        if (com.bralefen.utils.StringUtilsLite.isUrl(bean.scheme)) {
            JumpUtils.H5Dialog.create(bean.scheme, bean.extendsData).start(AppEnvLite.getContext());
        } else {
            JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), bean.scheme);
        }
    }
}
