/*
 * Shows the audience list for an activity as either a LiveAudienceDialog or a LiveAudienceSidebar,
 * one at a time. Each showAudience call dismisses both, reuses the fragment already added under
 * its tag or adds a new one, and configures it. It then posts to the main thread a task that
 * carries the previously visible panel's scroll state over, followed by the show task. Counts are
 * kept in public fields and forwarded to existing panels on the main thread.
 */
package com.bralefen.live.audience;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

public class LiveAudienceManager {
    public long onlineCount;
    public long totalCount;
    private LiveAudienceDialog dialog;
    private LiveAudienceSidebar sidebar;
    private LiveAudienceAdapter.OnAudienceClickListener clickListener;
    /**
     * Static, so every manager shares one main-thread handler. removeCallbacks still drops only
     * this instance's tasks, since the Runnables are per-instance fields.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()); 
    private Runnable showDialogTask = new Runnable() {
        @Override
        public void run() {
            // Posted tasks may run after the activity has finished, so they return early then.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isVisible()) {
                return;
            }
            // A plain Activity has no support fragment manager, so nothing is shown.
            if (activity instanceof FragmentActivity) {
                showDialogFragment((FragmentActivity) activity);
            }
        }
    };
    private Runnable showSidebarTask = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (sidebar.isVisible()) {
                return;
            }
            // The activity must be a FragmentActivity; showAudience() only posts this task for one.
            showSidebarFragment((FragmentActivity) activity);
        }
    };
    private Activity activity;


    public LiveAudienceManager(LiveAudienceAdapter.OnAudienceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void updateSidebarCounts(long popularity, long user) {
        sidebar.setRoomCounts(popularity, user);
    }

    private void updateDialogCounts(long popularity, long user) {
        dialog.setRoomCounts(popularity, user);
    }
    
    private void showDialogFragment(FragmentActivity activity) {
        // Looking up by tag reuses a dialog that is already added instead of adding a second copy.
        // Adding the DialogFragment in a transaction is what displays it.
        dialog = (LiveAudienceDialog) activity.getSupportFragmentManager().findFragmentByTag("LiveAudienceDialog");
        if (dialog == null) {
            dialog = new LiveAudienceDialog();
            // commitAllowingStateLoss lets this run after the activity saved its state, at the
            // cost of the addition being lost if that state is restored.
            activity.getSupportFragmentManager().beginTransaction().add(dialog, "LiveAudienceDialog").commitAllowingStateLoss();
        }
    }

    private void showSidebarFragment(FragmentActivity activity) {
        sidebar = (LiveAudienceSidebar) activity.getSupportFragmentManager().findFragmentByTag("LiveAudienceSidebar");
        if (sidebar == null) {
            sidebar = new LiveAudienceSidebar();
            activity.getSupportFragmentManager().beginTransaction().add(sidebar, "LiveAudienceSidebar").commitAllowingStateLoss();
        }
    }

    public void dismissAll() {
        // Exceptions from dismissing are caught and ignored, so callers never see them.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (sidebar != null) {
                sidebar.dismiss();
            }
        } catch (Exception e) {
        }
    }
    
    public boolean isAnyShowing() {
        return (dialog != null && dialog.isVisible())
                || (sidebar != null && sidebar.isVisible());
    }

    /**
     * The dialog takes priority; when neither panel is visible, the keyword is dropped.
     */
    public void updateSearchKeyword(String key) {
        if (dialog != null && dialog.isVisible()) {
            dialog.setSearchKeyword(key);
        } else if (sidebar != null && sidebar.isVisible()) {
            sidebar.setSearchKeyword(key);
        }
    }
    
    public void showAudience(Activity activity, boolean showSidebar, String roomId, String authorId, String userName, int roomUserType, boolean hideEntry, boolean hideExit) {
        this.activity = activity;
        if (showSidebar) {
            // Visibility is read before dismissAll so the posted task knows whether the dialog had
            // scroll state worth copying.
            boolean isDialogShowing = dialog != null && dialog.isVisible();
            LivingLog.log("LiveAudienceManager", "showDialog:isDialogShowing:" + isDialogShowing);
            dismissAll();
            // A plain Activity gets no sidebar.
            if (!(activity instanceof FragmentActivity)) {
                mainHandler.removeCallbacks(showSidebarTask);
                return;
            }
            showSidebarFragment((FragmentActivity) activity);
            sidebar.setClickListener(clickListener);
            sidebar.setDisplayFlags(hideEntry, hideExit);
            mainHandler.removeCallbacks(showSidebarTask);
            if (!sidebar.isVisible()) {
                // isSelf is true when the author id equals the signed-in user's id.
                sidebar.setAudienceInfo(roomId, authorId, userName, TextUtils.equals(authorId, UserUtilsLite.getUserId()));
                final boolean isDialogShowingCopy = isDialogShowing;
                // Posted ahead of showSidebarTask, so on the main queue the scroll state is set
                // before the sidebar is shown.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int pop = 0, user = 0;
                        if (isDialogShowingCopy && dialog != null) {
                            pop = dialog.getOnlineNumber();
                            user = dialog.getAudienceNumber();
                        }
                        // The dialog's scroll position and offset become the sidebar's: a dialog
                        // at position 12 with offset 30 yields setScrollPosition(12, 30). If the
                        // dialog wasn't showing, (0, 0) is passed.
                        sidebar.setScrollPosition(pop, user);
                    }
                });
                mainHandler.post(showSidebarTask);
            }
        } else {
            boolean isSidebarShowing = sidebar != null && sidebar.isVisible();
            LivingLog.log("LiveAudienceManager", "showDialog:isSidebarShowing:" + isSidebarShowing);
            dismissAll();
            // Drops a show task still queued from an earlier call so it cannot run twice.
            mainHandler.removeCallbacks(showDialogTask);
            if (activity instanceof FragmentActivity) {
                showDialogFragment((FragmentActivity) activity);
                dialog.setClickListener(clickListener);
                dialog.setDisplayFlags(hideEntry, hideExit);
                if (!dialog.isVisible()) {
                    dialog.setDisplayFlags(hideEntry, hideExit);
                    dialog.setAudienceInfo(roomId, authorId, userName, TextUtils.equals(authorId, UserUtilsLite.getUserId()));
                    final boolean isSidebarShowingCopy = isSidebarShowing;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int pos = 0, top = 0;
                            // This mirrors the sidebar branch: the sidebar's two values are passed
                            // to the dialog as position and top offset, or 0 and 0 if the sidebar
                            // wasn't showing.
                            if (isSidebarShowingCopy && sidebar != null) {
                                pos = sidebar.getOnlineNumber();
                                top = sidebar.getAudienceNumber();
                            }
                            dialog.setScrollPosition(pos, top);
                        }
                    });
                    mainHandler.post(showDialogTask);
                }

            }
        }
    }

    /**
     * Stores the counts even when no panel exists yet, then posts updates to whichever panels
     * exist. The lambdas capture the final parameters rather than the fields, so each post
     * delivers the values of its own call.
     */
    public void updateCounts(final long onlineCount, final long totalCount) {
        this.onlineCount = onlineCount;
        this.totalCount = totalCount;
        if (sidebar != null) {
            mainHandler.post(() -> updateSidebarCounts(onlineCount, totalCount));
        }
        if (dialog != null) {
            mainHandler.post(() -> updateDialogCounts(onlineCount, totalCount));
        }
    }
}
