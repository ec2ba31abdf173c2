/*
 * Shows the level-up popup for a level push. show packs the push's type, level, rank, text and url
 * into an intent, and onCreate reads back only level, text and url to fill the screen and wire its
 * two buttons.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bralefen.utils.JumpUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The level-up popup of a user level push: the new level, the privileges it brings, and a link
 * to the level page when the push carries one.
 */
public class LevelPopupActivity extends Activity {

    public static void show(Context context, int type, int level, int rank, String text, String url) {
        Intent intent = new Intent(context, LevelPopupActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("level", level);
        intent.putExtra("rank", rank);
        intent.putExtra("text", text);
        intent.putExtra("url", url);
        // A context that is not an Activity, such as the application context a push handler may
        // hold, has no task to start into, so Android requires FLAG_ACTIVITY_NEW_TASK there and
        // throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_level_popup_activity);
        // A missing "level" extra reads as 0, so the level line then shows level 0.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.level_popup_level)).setText(getString(R.string.user_level_popup_level, intent.getIntExtra("level", 0)));
        ((TextView) findViewById(R.id.level_popup_text)).setText(intent.getStringExtra("text"));
        final String url = intent.getStringExtra("url");
        View more = findViewById(R.id.level_popup_more);
        // With no url the more link is hidden. With one, a tap opens the url in the in-app web
        // page and finishes, so the popup does not stay behind it.
        if (TextUtils.isEmpty(url)) {
            more.setVisibility(View.GONE);
        } else {
            more.setOnClickListener(v -> {
                JumpUtils.H5Inner.withUrl(url).start();
                finish();
            });
        }
        findViewById(R.id.level_popup_close).setOnClickListener(v -> finish());
    }
}
