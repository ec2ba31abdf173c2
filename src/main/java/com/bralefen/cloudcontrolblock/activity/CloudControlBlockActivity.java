/*
 * Shows a CloudControlBlockView as a whole screen. start packs the block's title, message, link
 * and a goHome flag into intent extras. onCreate rebuilds a CloudControlBlockInfo from those
 * extras, binds it to a new view and wires the view's button. The button optionally brings up the
 * home screen and then finishes the page.
 */
package com.bralefen.cloudcontrolblock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView;

/**
 * The block a room shows when the cloud closes it: the block's text and button on a page. Its
 * button closes the page; with goHome the app's home screen opens first.
 */
public class CloudControlBlockActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MSG = "msg";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_GO_HOME = "go_home";
    static final String HOME_ACTIVITY = "com.bralefen.main.MainActivity";

    public static void start(Context context, CloudControlBlockInfo info, boolean goHome) {
        Intent intent = new Intent(context, CloudControlBlockActivity.class);
        intent.putExtra(EXTRA_TITLE, info.getTitle());
        intent.putExtra(EXTRA_MSG, info.getMsg());
        intent.putExtra(EXTRA_URL, info.getUrl());
        intent.putExtra(EXTRA_GO_HOME, goHome);
        // An activity started from a context that is not an activity, such as the application or a
        // service, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CloudControlBlockInfo info = new CloudControlBlockInfo();
        info.setOpen(true);
        // Missing extras become empty strings, which bindInfo treats as absent and hides.
        info.setTitle(nonNull(intent.getStringExtra(EXTRA_TITLE)));
        info.setMsg(nonNull(intent.getStringExtra(EXTRA_MSG)));
        info.setUrl(nonNull(intent.getStringExtra(EXTRA_URL)));
        final boolean goHome = intent.getBooleanExtra(EXTRA_GO_HOME, false);
        CloudControlBlockView view = new CloudControlBlockView(this);
        // The listener is set before bindInfo on purpose. bindInfo hides a button without a link
        // when no listener is set, so this order keeps the button visible on this page.
        view.setOnCloudControlBlockListener(() -> {
            if (goHome) {
                // The home class is opened by name. CLEAR_TOP with SINGLE_TOP brings an existing
                // home instance forward and drops the activities above it, rather than stacking a
                // new copy.
                startActivity(new Intent().setClassName(this, HOME_ACTIVITY)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            // finish runs whether or not goHome is set. When there is a link, the view has already
            // opened it before calling this listener.
            finish();
        });
        view.bindInfo(info);
        setContentView(view);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
