/*
 * Full-screen activity that shows an image feed's pictures in a PhotoBrowseView. onCreate inflates
 * the layout, finds the view, turns dialog mode off and then validates the launching intent. The
 * activity finishes when the "photo_info" feed is missing, is not an ImageFeed, or yields no image
 * entries. It also acts as the view's host callback, where close finishes the activity. onDestroy
 * releases the view and reports how long the group was viewed.
 */
package com.bralefen.main.feed.photobrowse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.Image;
import com.bralefen.bean.feed.ImageFeed;
import com.bralefen.feeds.image.photobrowse.model.PhotoBrowseInfo;
import com.bralefen.feeds.image.photobrowse.view.PhotoBrowseView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

public class PhotoBrowseActivity extends BaseFragmentActivity implements PhotoBrowseView.PhotoBrowseHostCallback {
    private PhotoBrowseView photoBrowseView;

    private long startTime;
    private BaseFocusFeed feed;

    /**
     * Relies on photoBrowseView already being found, which is why onCreate calls it after
     * findViewById.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        // Stored before the type and image checks, so a feed that is later rejected still triggers
        // the duration event in onDestroy.
        this.feed = intent.getParcelableExtra("photo_info");
        if (this.feed == null) {
            finish();
            return;
        }

        if (!(feed.getRealFeed() instanceof ImageFeed)) {
            finish();
            return;
        }
        final ImageFeed realFeed = (ImageFeed) this.feed.getRealFeed();
        if (realFeed.images == null) {
            finish();
            return;
        }

        ArrayList<String> imgPics = new ArrayList<>();
        for (Image image : realFeed.images) {
            // Null entries are skipped; for example, images [null, null] leave an empty list, and
            // the activity finishes below.
            if (image == null) continue;
            imgPics.add(image.image);
        }
        if (Utils.isEmpty(imgPics)) {
            finish();
            return;
        }
        LivingLog.debugWithArgs("PhotoBrowseActivity", "handleIntent:imgPics:", imgPics);
        // An empty list is passed as the second argument to PhotoBrowseInfo.create.
        ArrayList<String> barrageBefory = new ArrayList<>();
        PhotoBrowseInfo info = PhotoBrowseInfo.create(imgPics, barrageBefory, 0);
        photoBrowseView.setData(feed, info);
        photoBrowseView.setHostCallback(this);
    }

    @Override
    public View getHostView() {
        if (getWindow() == null) {
            return null;
        }
        return getWindow().getDecorView();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e9);
        photoBrowseView = findViewById(R.id.cr_);
        photoBrowseView.setDialogMode(false);
        handleIntent(getIntent());

        // Set even when handleIntent has already called finish, so the duration measured in
        // onDestroy starts here.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released before the event is reported; this does not depend on whether the
        // feed was valid.
        photoBrowseView.release();

        if (feed != null) {
            // 该图片整组浏览的总时长
            long duration = System.currentTimeMillis() - startTime;
            // The duration is in milliseconds and is sent as a string along with the feed's
            // relateid and the current user id.
            EventAgentWrapper.onEnterDetailEvent(PhotoBrowseActivity.this, "image", feed.relateid, UserUtilsLite.getUserId(), String.valueOf(duration));
        }
    }
}
