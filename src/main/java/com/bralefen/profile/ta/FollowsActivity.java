/*
 * Shows the follow list for one user, passed in as a parcelable AuchorBean under the extra
 * "follows_extra_author". onCreate registers the activity on the shared event bus and as a
 * network-state observer, then checks the author, and initViews sets the title and attaches a
 * FollowsFragment built from the author's uid and gender. Network state arrives as a main-thread
 * bus event and is cached in netWorkBean, which getNetWorkBean returns to the observer interface.
 * Both registrations happen before the author check, so onDestroy removes them even when the
 * activity finishes early.
 */
package com.bralefen.profile.ta;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.profile.fragments.FollowsFragment;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowsActivity extends BaseFragmentActivity implements NetWorkBean.NetWorkObserver {

    /**
     * True when the author's uid equals the logged-in user id; initViews uses it to pick the title
     * for the user's own list.
     */
    private boolean isSelf;

    /**
     * Set only when the intent carried an author with a non-empty uid; initViews reads it without
     * a null check, so initViews must run after that check.
     */
    private AuchorBean author;

    /**
     * Last value delivered by onEventMainThread; null until the first event arrives.
     */
    private NetWorkBean netWorkBean;


    /**
     * The title has three cases: the user's own list, an author whose gender is "F" in any case,
     * or anyone else, which includes a null gender.
     */
    private void initViews() {
        TopBarView topBarView = findViewById(R.id.e22);
        topBarView.setBackgroundColor(getResources().getColor(com.qihoo.qchat.R.color.white));
        if (isSelf) {
            topBarView.titleView.setText(StringUtils.getString(R.string.c5d));
        } else if ("F".equalsIgnoreCase(author.gender)) {
            topBarView.titleView.setText(StringUtils.getString(R.string.c4u));
        } else {
            topBarView.titleView.setText(StringUtils.getString(R.string.c4w));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks in the container first so that, after the activity is recreated, the restored
        // FollowsFragment is reused instead of a second one being added.
        FollowsFragment fragment = (FollowsFragment) fragmentManager.findFragmentById(R.id.asw);
        if (fragment == null) {
            fragment = FollowsFragment.newInstance(author.uid, author.gender);
            fragmentManager.beginTransaction().add(R.id.asw, fragment).commit();
        }
    }

    @Override
    public NetWorkBean getNetWorkBean() {
        return netWorkBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids registering the same subscriber twice, which the event bus
        // rejects with an exception.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        NetworkStateManager.getInstance().addObserver(this);
        setContentView(R.layout.br);
        Intent intent = getIntent();
        if (intent != null) {
            // Any exception while reading the parcelable is swallowed and leaves author null, and
            // the check below turns that into finish().
            try {
                AuchorBean storeAuthor = intent.getParcelableExtra("follows_extra_author");
                if (storeAuthor != null && !TextUtils.isEmpty(storeAuthor.getUid())) {
                    this.author = storeAuthor;
                    isSelf = TextUtils.equals(author.getUid(), UserUtilsLite.getUserId());
                }
            } catch (Exception e) {
            }
        }
        // Finishes without building any views; the closing trace call is repeated here so the
        // start and end markers stay paired on this early return.
        if (author == null) {
            finish();
            ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onCreate", false);
            return;
        }
        initViews();
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        NetworkStateManager.getInstance().removeObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NetWorkBean netBean) {
        netWorkBean = netBean;
    }

    @Override
    protected void onPause() {
        // Broadcasts a CommentKeyboardPauseEvent to bus subscribers each time this activity
        // pauses.
        EventBusManager.getInstance().getBus().post(new CommentKeyboardPauseEvent());
        super.onPause();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.profile.ta.FollowsActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
