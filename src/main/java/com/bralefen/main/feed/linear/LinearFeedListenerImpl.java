/*
 * Routes every card event of a linear feed list to a small set of actions. Tap events pass through
 * onItemClick, onContentClick and onVideoClick into onFeedDetailClick, which hands the feed and
 * view to the Kotlin handleFeedClick, so a subclass can override one stage to change one kind of
 * tap. Follow and greet check login first and send a guest to the login screen. The more menu and
 * the vote handler are built on first use and kept for the listener's lifetime, so one instance
 * serves every card of a list.
 */
package com.bralefen.main.feed.linear;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ReplayCollectionInfo;
import com.bralefen.bean.feed.TextBtnFeed;
import com.bralefen.bean.feed.VoiceFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.mvvm.FeedStatisticInfo;
import com.bralefen.main.feed.FeedMorePopupMenu;
import com.bralefen.main.feed.linear.impl.LinearFooterListenerImpl;
import com.bralefen.main.feed.linear.impl.VoteCoverImpl;
import com.bralefen.main.home.view.VideoDeletePopupMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.share.ShareToHJActivity;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.voice.VoicePlayViewCloseEvent;
import com.lidroid.xutils.BaseBean;

import kotlin.Unit;

/**
 * The common actions of a linear feed list's cards: open the feed, the author's page or a link, follow the author,
 * greet, forward, vote. The lists subclass it for what they do differently; fromName (the list), fromPage (the page
 * for statistics) and shareSource (the share menu's source) say where the cards are.
 */
public class LinearFeedListenerImpl implements LinearFeedListener {
    /**
     * fromName is read only for the praise statistics; fromPage goes to the author's page, the
     * follow request and the praise statistics.
     */
    protected String fromName;
    protected String fromPage;
    protected String shareSource;
    /**
     * Built on the first onMoreClick and reused; its share action and data are set again before
     * each show, so it always acts on the last tapped feed.
     */
    private FeedMorePopupMenu morePopupMenu;
    /**
     * Null until the first vote event; read it through voteImpl(), which creates it.
     */
    private VoteCoverImpl voteImpl;

    public LinearFeedListenerImpl() {
        // Empty strings rather than null, so the statistics and requests built from these fields
        // get a value.
        this("", "", "");
    }

    public LinearFeedListenerImpl(String fromName, String fromPage, String shareSource) {
        this.fromName = fromName;
        this.fromPage = fromPage;
        this.shareSource = shareSource;
    }

    // ---- opening the feed

    /** The card itself was tapped. */
    public void onItemClick(BaseFocusFeed feed, View view) {
        // Whole-card taps arrive here from onFeedClick; overriding this method changes only them,
        // not content or video taps.
        onFeedDetailClick(feed, view);
    }

    public void onFeedDetailClick(BaseFocusFeed feed, View view) {
        // A null feed or view drops the tap, since handleFeedClick needs the view's context and
        // tag.
        if (feed != null && view != null) {
            handleFeedClick(feed, view);
        }
    }

    /** The card's content (text, images) was tapped; index is the image's, or -1. */
    public void onContentClick(BaseFocusFeed feed, View view, int index) {
        // The index is not passed on; handleFeedClick takes the starting picture from the view's
        // tag.
        onFeedDetailClick(feed, view);
    }

    public void onVideoClick(BaseFocusFeed feed, View view, int position) {
        // The position is dropped as well; every video tap opens the feed the same way.
        onFeedDetailClick(feed, view);
    }

    @Override
    public void onFeedClick(BaseFocusFeed feed, View view) {
        onItemClick(feed, view);
    }

    @Override
    public void onImageClick(BaseFocusFeed feed, View view) {
        // -1 stands for no particular image.
        onContentClick(feed, view, -1);
    }

    @Override
    public void onCoverClick(BaseFocusFeed feed, View view, int position) {
        // The position goes to onVideoClick, which ignores it in this class.
        onVideoClick(feed, view, position);
    }

    @Override
    public void onCoverClick(BaseFocusFeed feed, View view) {
        onContentClick(feed, view, -1);
    }

    @Override
    public void onPlayClick(BaseFocusFeed feed, View view) {
        onContentClick(feed, view, -1);
    }

    @Override
    public void onCommentClick(BaseFocusFeed feed, View view, int position) {
        onFeedDetailClick(feed, view);
    }

    @Override
    public void onReplayClick(ReplayCollectionInfo info, View view) {
        // A replay collection is opened as any other feed.
        onFeedDetailClick(info, view);
    }

    @Override
    public void onFeedClick(TextBtnFeed feed) {
        // A null feed or an empty schema does nothing; with no view given, the link opens on the
        // application context.
        if (feed != null && !TextUtils.isEmpty(feed.schema)) {
            JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), feed.schema);
        }
    }

    @Override
    public void onLinkClick(BaseFocusFeed feed, String url, View view) {
        if (!TextUtils.isEmpty(url) && view != null) {
            // The view's context is used so the page starts from the list's own screen.
            JumpUtils.H5Inner.openUrl(view.getContext(), url);
        }
    }

    // ---- the author

    public void onAuthorClick(BaseFocusFeed feed, AuchorBean author, View view) {
        // The feed is dropped, so overriding the two-argument version changes both author and
        // avatar taps.
        onAuthorClick(author, view);
    }

    @Override
    public void onAuthorClick(AuchorBean author, View view) {
        if (author != null && view != null) {
            // The profile page gets fromPage as the place it was opened from.
            PersonalActivity.start(view.getContext(), author.uid, fromPage, 0);
        }
    }

    @Override
    public void onAvatarClick(BaseFocusFeed feed, AuchorBean author, View view) {
        onAuthorClick(feed, author, view);
    }

    @Override
    public void onFocusClick(BaseFocusFeed feed, View view) {
        onFollowClick(feed, view);
    }

    /** Follows the feed's author; a guest is sent to log in first. */
    public void onFollowClick(BaseFocusFeed feed, View view) {
        // Without a uid there is no one to follow, so the tap is ignored.
        if (feed == null || feed.author == null || TextUtils.isEmpty(feed.author.uid) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (!UserUtilsLite.isLogin()) {
            if (context instanceof Activity) {
                // A guest whose view is not in an Activity gets neither the login screen nor a
                // request.
                ActivityJumpUtils.jumpLoginActivity((Activity) context);
            }
            return;
        }
        // A null fromPage is sent as an empty string.
        UserNetHelper.followUserCheckedWithCallback(feed.author.uid, "", fromPage == null ? "" : fromPage,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                        // The failure message comes from the server; it is shown on the
                        // application context because the card may be gone.
                        ToastUtils.showToast(AppEnvLite.getContext(), msg);
                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        // Only the local author object is marked; nothing is redrawn here, so the
                        // card shows the new state when it is bound again.
                        feed.author.followed = true;
                    }
                });
    }

    @Override
    public void onSayHelloClick(BaseFocusFeed feed, View view) {
        // The greeting dialog needs an Activity, so other contexts ignore the tap before the login
        // check.
        if (feed == null || feed.author == null || view == null || !(view.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) view.getContext();
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        // The voice player's close event is posted first so the player is dismissed before the
        // dialog opens.
        EventBusManager.getInstance().getDefaultBus().post(new VoicePlayViewCloseEvent());
        new SayHelloDialogManager(activity, feed.author.uid).show();
    }

    // ---- the feed's menu, forwarding, praise

    @Override
    public void onMoreClick(BaseFocusFeed feed, View view) {
        if (feed == null || view == null) {
            return;
        }
        if (morePopupMenu == null) {
            morePopupMenu = new FeedMorePopupMenu();
        }
        // Re-bound on every show because the menu is shared; the lambda captures this tap's feed
        // and view.
        morePopupMenu.setShareAction(() -> onForwardClick(feed, view));
        // mine is whether the current user owns the feed; the menu also gets the real feed's type,
        // which for a forward is the original's.
        boolean mine = feed.isHis(UserUtilsLite.getUserId());
        morePopupMenu.setData(feed.relateid, feed, mine, feed.getRealFeed().type);
        morePopupMenu.show(view.getContext());
    }

    /** Forwards the feed (its original, for a forward) as a feed of one's own. */
    @Override
    public void onForwardClick(BaseFocusFeed feed, View view) {
        if (feed == null || view == null) {
            return;
        }
        // For a forward the share item carries the original's relateid, not the forward's.
        BaseFocusFeed real = feed.getRealFeed();
        ShareHJBean item = new ShareHJBean();
        item.relateId = real.relateid;
        ShareToHJActivity.start(view.getContext(), item);
    }

    /**
     * Praises the feed, or takes the praise back, as the feed lists' footer does (LinearFooterListenerImpl: the
     * request and its statistics; a guest is sent to log in); returns whether the tap was taken.
     */
    @Override
    public boolean onFavoriteClick(BaseFocusFeed feed, View view) {
        // The footer listener needs a fragment manager, so any context other than a
        // FragmentActivity refuses the tap and returns false.
        if (view == null || !(view.getContext() instanceof FragmentActivity)) {
            return false;
        }
        // A fresh footer listener is built per tap, with statistics from fromName and fromPage, a
        // delete listener that toasts its message and a praise callback that does nothing; its
        // answer is this method's answer.
        return new LinearFooterListenerImpl(((FragmentActivity) view.getContext()).getSupportFragmentManager(), null,
                new FeedStatisticInfo(fromName, fromPage, "", null),
                (VideoDeletePopupMenu.DeleteVideoListener) (code, msg) -> ToastUtils.showToast(view.getContext(), msg),
                praised -> Unit.INSTANCE).onFavoriteClick(feed, view);
    }

    /** A long press on a voice card closes its player; returns whether the card was dismissed so. */
    public boolean onLongClick(BaseFocusFeed feed, View view) {
        // The real feed is checked, so a forward of a voice feed also closes the player; any other
        // feed returns false and leaves the long press unhandled.
        if (feed != null && feed.getRealFeed() instanceof VoiceFeed) {
            EventBusManager.getInstance().getDefaultBus().post(new VoicePlayViewCloseEvent());
            return true;
        }
        return false;
    }

    // ---- votes

    private VoteCoverImpl voteImpl() {
        if (voteImpl == null) {
            // The callback toasts the message of a MsgFailure; other failures and every success
            // are silent.
            voteImpl = new VoteCoverImpl(either -> {
                either.fold(failure -> {
                    if (failure instanceof com.bralefen.kotlin.Failure.MsgFailure) {
                        ToastUtils.showToast(AppEnvLite.getContext(), ((com.bralefen.kotlin.Failure.MsgFailure) failure).getMsg());
                    }
                    return Unit.INSTANCE;
                }, result -> Unit.INSTANCE);
                return Unit.INSTANCE;
            });
        }
        return voteImpl;
    }

    @Override
    public void onVoteSubmit(View view, String voteid, String options, String feedId) {
        // The vote id and options go to the handler unchanged.
        voteImpl().onVoteSubmit(view, voteid, options, feedId);
    }

    @Override
    public void onSharePriority(BaseFocusFeed feed, View view, String voteContent) {
        voteImpl().onSharePriority(feed, view, voteContent);
    }

    private static void handleFeedClick(BaseFocusFeed feed, View view) {
        // Delegates to the top-level Kotlin function, which its JvmName compiles into FeedClickKt.
        FeedClickKt.handleFeedClick(feed, view);
    }
}
