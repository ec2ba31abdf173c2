/*
 * Opens and drives a user's profile page from a user id. The static starters all build the same
 * intent. onCreate sets up the header, the follow and block buttons (hidden on one's own page) and
 * three pager tabs, then registers on the event bus and loads the profile. Each load stores the
 * result in author, and bindUser copies it onto the views. Later follow, unfollow, block and
 * unblock events for the same user change author or re-read the block state, then bind again.
 * Returning from the profile editor reloads the profile once.
 */
package com.bralefen.profile.ta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.BaseFragment;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.fragments.FollowsFragment;
import com.bralefen.profile.fragments.PersonalFeedsFragment;
import com.bralefen.profile.me.PersonalHeaderInfoView;
import com.bralefen.share.PersonalShareMenu;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Someone's profile page ("userid" extra): the header with the user's counts, follow or
 * unfollow, and blocking; one's own page instead offers editing. The big avatar opens on a tap.
 * Under them the user's tabs (PersonalPagerAdapter): followings, fans and dynamics; the top bar's
 * right icon shares the user's card (PersonalShareMenu).
 */
public class PersonalActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** Set while the profile editor, opened from here, is showing; the page reloads on return. */
    public boolean isEditingProfile;

    /** The share's type for a profile card (ShareInfo.from). */
    private static final int SHARE_FROM_PROFILE = 3;

    /**
     * The profile's user id, from the "userid" extra; a page started without one closes at once.
     */
    protected String userId;
    protected String from;
    /**
     * The last loaded profile, null until the first successful load; the follow click, the avatar
     * click and share do nothing while it is null.
     */
    private AuchorMeBean author;
    private PersonalHeaderInfoView headerView;
    private PersonalTopBarView topBarView;
    private TextView followButton;
    private TextView blockButton;
    private PersonalPagerAdapter pagerAdapter;
    private PersonalShareMenu shareMenu;

    /**
     * The extras' names match the ones onCreate reads back: "userid" and "from".
     */
    public static Intent createIntent(Context context, String userId, String from, int relationship) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("from", from);
        intent.putExtra("relationship", relationship);
        return intent;
    }

    public static void start(Context context, String userId, String from, int relationship) {
        start(context, userId, from, relationship, 0);
    }

    /** flags: extra Intent flags for the start (e.g. from a non-activity context). */
    public static void start(Context context, String userId, String from, int relationship, int flags) {
        // A null context or an empty user id starts nothing, so callers need no checks of their
        // own.
        if (context == null || TextUtils.isEmpty(userId)) return;
        Intent intent = createIntent(context, userId, from, relationship);
        // Starting an activity from a non-activity context needs a new task, so that flag is added
        // to whatever flags the caller passed.
        if (!(context instanceof android.app.Activity)) flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * launch, open and openPersonalPage all behave like start with no extra flags.
     */
    public static void launch(Context context, String userId, String from, int relationship) {
        start(context, userId, from, relationship);
    }

    public static void open(Context context, String userId, String from, int relationship) {
        start(context, userId, from, relationship);
    }

    public static void openPersonalPage(Context context, String userId, String from, int relationship) {
        start(context, userId, from, relationship);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userid");
        from = getIntent().getStringExtra("from");
        // The page closes before setContentView and before the bus registration, so onDestroy
        // cannot assume either of them happened.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        setContentView(R.layout.user_personal_activity);
        topBarView = findViewById(R.id.personal_top_bar);
        headerView = findViewById(R.id.personal_header);
        followButton = findViewById(R.id.personal_follow);
        blockButton = findViewById(R.id.personal_block);
        // On one's own page the top bar offers editing and the follow and block buttons are
        // hidden, so their clicks only come on another user's page.
        boolean self = isSelf();
        topBarView.setEditable(self);
        followButton.setVisibility(self ? View.GONE : View.VISIBLE);
        blockButton.setVisibility(self ? View.GONE : View.VISIBLE);
        followButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        headerView.avatarView.setOnClickListener(this);
        topBarView.rightIcon.setOnClickListener(v -> share());
        // The pages' order is the tab order: followings, fans, then dynamics. updateFirstTitle in
        // bindUser works on the first of them.
        ArrayList<BaseFragment> pages = new ArrayList<>();
        pages.add(FollowsFragment.newInstance(userId, null, FollowsFragment.TYPE_FOLLOWINGS));
        pages.add(FollowsFragment.newInstance(userId, null, FollowsFragment.TYPE_FANS));
        pages.add(PersonalFeedsFragment.newInstance(userId));
        pagerAdapter = new PersonalPagerAdapter(getSupportFragmentManager(), pages);
        androidx.viewpager.widget.ViewPager pager = findViewById(R.id.personal_pager);
        // With three pages, a limit of 2 keeps all of them alive whichever tab is shown, so
        // switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.personal_tabs)).setupWithViewPager(pager);
        // Registered only after every view is found, because events lead to bindUser, which writes
        // to those views.
        EventBusManager.getInstance().getBus().register(this);
        loadUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so one edit causes exactly one reload.
        if (isEditingProfile) {
            isEditingProfile = false;
            loadUser();
        }
    }

    @Override
    protected void onDestroy() {
        if (shareMenu != null) {
            shareMenu.dismissPopup();
        }
        // The check covers a page that closed early in onCreate and so never registered.
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        super.onDestroy();
    }

    private boolean isSelf() {
        return TextUtils.equals(userId, UserUtilsLite.getUserId());
    }

    private void loadUser() {
        UserHttpManager.getInstance().fetchUserById(userId, false, new ModelRequestListener<AuchorMeBean>() {
            @Override
            public void onAsyncResponse(AuchorMeBean response) {
            }

            @Override
            public void onResponse(AuchorMeBean response) {
                // A null answer keeps the previous profile on screen.
                if (isFinishing() || response == null) return;
                author = response;
                bindUser();
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean response) {
                if (isFinishing()) return;
                // The server's message is shown as it is, and the views keep the last bound
                // profile.
                ToastUtils.showToast(PersonalActivity.this, errmsg);
            }
        });
    }

    /**
     * Needs author to be set; it is called only after a load, or after an event that found author
     * non-null.
     */
    private void bindUser() {
        topBarView.bindAuthor(author);
        headerView.bindAuthor(author);
        followButton.setText(author.followed ? R.string.user_followed : R.string.user_follow);
        // The block text comes from BlackManager at each bind, not from the profile.
        blockButton.setText(BlackManager.getInstance().isBlack(userId) ? R.string.user_unblock : R.string.user_block);
        pagerAdapter.updateFirstTitle(author.followings);
        // Tells the TabLayout tied by setupWithViewPager to read the titles again, so the new
        // followings count shows.
        pagerAdapter.notifyDataSetChanged();
    }

    /** The user's card to share: their profile page's link, their avatar and name. */
    private void share() {
        // There is nothing to share before the profile has loaded.
        if (author == null) {
            return;
        }
        // The menu is built once and reused; its options and content are set anew each time, so
        // they follow the latest profile.
        if (shareMenu == null) {
            shareMenu = new PersonalShareMenu(this, PersonalShareMenu.SHARE_CARD_TITLE);
        }
        shareMenu.setShareOptions(true, SHARE_FROM_PROFILE);
        shareMenu.setShareContent(userId, UserUtils.getUserProfileUrl(userId), PersonalShareMenu.SHARE_CARD_TITLE,
                PersonalShareMenu.SHARE_CARD_TEXT, author.avatar, isSelf(), userId, author.getVerifiedName(),
                author.getVerifiedName(), author);
        shareMenu.setTrackingInfo(userId, "profile", "user");
        shareMenu.show();
    }

    @Override
    public void onClick(View v) {
        // None of these branches changes the button text itself; the text changes when the
        // matching UserBean event reaches onEventMainThread.
        if (v == followButton) {
            if (author == null) return;
            if (author.followed) {
                UserNetHelper.unfollow(userId);
            } else {
                UserNetHelper.followUser(userId, null);
            }
        } else if (v == blockButton) {
            if (BlackManager.getInstance().isBlack(userId)) {
                BlackManager.getInstance().unblock(userId);
            } else {
                BlackManager.getInstance().block(userId);
            }
        } else if (author != null && !TextUtils.isEmpty(author.avatar)) {
            Intent intent = new Intent(this, PersonalBigAvatarActivity.class);
            intent.putExtra("imgUrl", TextUtils.isEmpty(author.avatar_l) ? author.avatar : author.avatar_l);
            startActivity(intent);
        }
    }

    /** Follow (3), unfollow (4), block (28) and unblock (29) results for this user. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Events for other users, and events that arrive before the profile has loaded, are
        // dropped.
        if (author == null || !TextUtils.equals(bean.mUserId, userId)) return;
        // A failed action shows its message, when there is one, and leaves the profile unchanged.
        if (bean.errno != 0) {
            if (!TextUtils.isEmpty(bean.errmsg)) ToastUtils.showToast(this, bean.errmsg);
            return;
        }
        if (bean.type == 3) {
            author.followed = true;
            author.followers++;
        } else if (bean.type == 4) {
            author.followed = false;
            // The count never goes below 0: an unfollow at 0 followers stays at 0.
            author.followers = Math.max(0, author.followers - 1);
        } else if (bean.type != 28 && bean.type != 29) {
            return;
        }
        bindUser();
    }
}
