package com.bralefen.replay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.video.utils.VideoUtil;

/**
 * Pass-through screen of a "replay" link: a live's replay is a focus feed, so the "replayid" extra
 * is handed to the detail pager, which plays it, and this screen closes.
 */
public class ReplayActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String replayId = intent == null ? null : intent.getStringExtra("replayid");
        if (!TextUtils.isEmpty(replayId)) {
            VideoUtil.openVideo(this, replayId, null, true);
        }
        finish();
    }
}
