/*
 * Handles the click callbacks of feed items in the follow-tab grid and routes each one to the
 * owning SubFocusFragment's helpers (activity listener, comment helper, more-popup menu, adapter)
 * or to navigation utilities. Sharing goes through shareFeed. WebDynamicFeed items open a share
 * activity directly. Other feeds first ask OneProtectionHelper for a status, and only then fill
 * and show a ContentShareMenu. The menu's download callback leads to downloadVideo. shareMenu and
 * downloadDialog are created once and reused, so downloadVideo acts on whichever feed the menu was
 * last prepared with.
 */
package com.bralefen.main.focus;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.TextBtnFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.bean.feed.VoiceFeed;
import com.bralefen.bean.feed.WebDynamicFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.helper.OneProtectionHelper;
import com.bralefen.main.feed.FeedMorePopupMenu;
import com.bralefen.share.ContentShareMenu;
import com.bralefen.share.ShareToHJActivity;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.download.DownloadVideoDialog;
import com.bralefen.video.utils.VideoUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FocusFeedListener extends SubFocusFragment.ListenerImpl {

    final SubFocusFragment fragment;

    FocusFeedListener(SubFocusFragment fragment, String fromName, String fromPage, String shareSource) {
        // ListenerImpl is an inner class of SubFocusFragment, so the superclass call must be
        // qualified with an enclosing instance. The same fragment is also kept so the overrides
        // can reach its package-private fields.
        fragment.super(fromName, fromPage, shareSource);
        this.fragment = fragment;
    }

    private void shareFeed(final BaseFocusFeed feed, final View view) {
        // Returns without doing anything for a null feed or view, or when getRealFeed() or that
        // feed's author is null; the rest of the method reads realFeed.author without further
        // checks.
        if (feed == null || view == null) {
            return;
        }
        final BaseFocusFeed realFeed = feed.getRealFeed();
        if (realFeed == null || realFeed.author == null) {
            return;
        }

        // WebDynamicFeed skips both the share-click event and the protection check. It copies only
        // the h5 image (when h5Info exists) and the relate id into a ShareHJBean, starts
        // ShareToHJActivity and returns.
        if (realFeed instanceof WebDynamicFeed) {
            ShareHJBean shareHJBean = new ShareHJBean();
            WebDynamicFeed tmpF = ((WebDynamicFeed) realFeed);
            if (tmpF.h5Info != null) {
                shareHJBean.picPath = tmpF.h5Info.image;
            }
            shareHJBean.relateId = realFeed.relateid;
            ShareToHJActivity.start(view.getContext(), shareHJBean);
            return;
        }
        if (!TextUtils.isEmpty(shareSource)) {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), shareSource);
        }

        // The lookup uses the outer feed's author uid (null when it has no author) and relate id,
        // while the menu is filled from realFeed. The result comes back through the callback, so
        // the menu appears only after it answers; a false result shows the returned message as a
        // toast instead.
        OneProtectionHelper.INSTANCE.getOneProtectionStatus(feed.author != null ? feed.author.uid : null, feed.relateid, "dynamic", new OneProtectionHelper.OnGetProtectionListener() {
            @Override
            public void onProtectionResult(boolean isUnderProtection, String showMsg) {
                if (isUnderProtection) {
                    // Built on first use with the share source, or with fromPage when no source
                    // was given. It then keeps the context of the first view; later shares only
                    // call prepareShareFromHJ again.
                    if (shareMenu == null) {
                        shareMenu = new ContentShareMenu(view.getContext(), TextUtils.isEmpty(shareSource) ? fromPage : shareSource);
                    }
                    shareMenu.prepareShareFromHJ(realFeed.type, realFeed, realFeed.author.getUid(), realFeed.author.getVerifiedName(), realFeed.author, feed.isForwardMultiImage());
                    shareMenu.setDownloadListener(downloadListener);
                    shareMenu.show6();
                } else {
                    ToastUtils.showToast(fragment.getActivity(), showMsg);
                }
            }
        });
    }


    ContentShareMenu shareMenu;

    /**
     * Logs a share click with the fixed source video_download, then downloads from the feed the
     * share menu currently holds.
     */
    ContentShareMenu.DownloadVideoListener downloadListener = new ContentShareMenu.DownloadVideoListener() {
        @Override
        public void onDownloadVideo() {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "video_download");
            downloadVideo();
        }
    };

    final void downloadVideo() {
        // Does nothing until a share menu exists. The dialog is created once on the menu's
        // context, and only a VideoFeed held by the menu is passed to it; any other feed type is
        // ignored.
        if (shareMenu == null) {
            return;
        }
        if (downloadDialog == null) {
            downloadDialog = new DownloadVideoDialog(shareMenu.context);
        }
        if (shareMenu.feed instanceof VideoFeed) {
            VideoFeed videoFeed = (VideoFeed) shareMenu.feed;
            downloadDialog.download(videoFeed);
        }
    }

    private DownloadVideoDialog downloadDialog;

    private void shareFeedFromMenu(BaseFocusFeed feed, View view) {
        // The more-menu's share action goes through the same path as a direct share, including the
        // protection check.
        shareFeed(feed, view);
    }

    @Override
    public void onFeedClick(@NotNull BaseFocusFeed feed, @Nullable View view) {
        // Feed clicks reach the hosting activity only if it implements FeedActivityListener (set
        // in onActivityCreated); otherwise the click is dropped.
        if (fragment.activityListener != null) {
            fragment.activityListener.onFeedClick(feed, view);
        }
    }

    @Override
    public void onFollowGuessClick(@NotNull BaseFeed feed) {
        // Acts only for a TextBtnFeed whose uniqueKey equals followGuess, and only when this
        // fragment's parent is an ExploreFocusFragment, which then handles it.
        if (feed instanceof TextBtnFeed) {
            TextBtnFeed textFeed = (TextBtnFeed) feed;
            if (TextUtils.equals(textFeed.uniqueKey, "followGuess")) {
                Fragment parent = fragment.getParentFragment();
                if (parent != null && parent instanceof ExploreFocusFragment) {
                    ExploreFocusFragment focusFragment = (ExploreFocusFragment) parent;
                    focusFragment.handleFollowGuess();
                }
            }
        }
    }

    @Override
    public void onMoreClick(BaseFocusFeed feed, View view) {
        // The popup lives on the fragment and is created once, with the fragment as its delete
        // listener. The share action and data are replaced on every click, so the shown menu works
        // on the feed just clicked.
        if (fragment.morePopupMenu == null) {
            fragment.morePopupMenu = new FeedMorePopupMenu();
            fragment.morePopupMenu.setDeleteListener(fragment);
        }
        fragment.morePopupMenu.setShareAction(() -> {
            shareFeedFromMenu(feed, view);
        });
        // isMine compares the feed's owner with the logged-in user id. The menu gets the outer
        // feed's relate id but the real feed's type.
        boolean isMine = feed.isHis(UserUtilsLite.getUserId());
        fragment.morePopupMenu.setData(feed.relateid, feed, isMine, feed.getRealFeed().type);
        fragment.morePopupMenu.show(fragment.getActivity());
    }

    @Override
    public void onCommentClick(BaseFocusFeed feed, View view, int position) {
        // Comments open only when the host activity implements FeedCommentHelper. The fragment's
        // list and layout manager are passed so the helper can work with the clicked position.
        if (fragment.commentHelper != null) {
            fragment.commentHelper.showComments(feed, position, fragment.recyclerView, fragment.layoutManager, fromName);
        }
    }

    @Override
    public void onFollowClick(BaseFocusFeed feed, View view, int position) {
        // Opens the follow flow for the real feed with the FOCUSES source name and the clicked
        // position.
        ActivityJumpUtils.jumpFocuse("关注", "", feed.getRealFeed(), view.getContext(),
                Events.VideoFrom.FOCUSES.name(), "focus", -1, "follow", position);
    }

    @Override
    public void onPlayClick(BaseFocusFeed feed, View view, int position) {
        // Passes the adapter's whole data list along with the clicked position, not just the
        // single feed.
        VideoUtil.openVideo(fragment.getActivity(), feed, fragment.adapter.getDataList(), position);
    }

    @Override
    public boolean onLongClick(BaseFocusFeed feed, View view) {
        // The base class decides whether the long click is handled. Only for a VoiceFeed that was
        // handled is the activity also told to dismiss the feed; the returned value is unchanged
        // either way.
        boolean handled = super.onLongClick(feed, view);
        if (!(feed.getRealFeed() instanceof VoiceFeed)) {
            return handled;
        }
        if (handled && fragment.activityListener != null) {
            fragment.activityListener.onFeedDismiss(feed);
        }
        return handled;
    }
}
