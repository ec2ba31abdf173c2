/*
 * One row of a live channel list, showing a channel's cover, name and description, with a check
 * icon when its name equals the current channel.
 */
package com.bralefen.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.kailintv.xiaotuailiao.R;

public class LiveChannelItemView extends RelativeLayout {
    private ImageView coverImage, selectedIcon;
    private TextView nameText, descText;
    private LiveChannelItem item;

    public LiveChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveChannelItem getItem() {
        return item;
    }

    /**
     * A null item is ignored and leaves the row as it was. The child views are found in
     * onFinishInflate, so bind only after inflation.
     */
    public void bind(LiveChannelItem newItem, String channel) {
        if (newItem == null) {
            return;
        }

        item = newItem;
        GlideImageLoader.Companion.getInstance().loadDefault(newItem.img, coverImage);
        nameText.setText(newItem.cname);
        descText.setText(newItem.app_live_desc);

        updateSelected(channel);
    }

    /**
     * Matches by channel name; a null channel leaves the icon unchanged.
     */
    public void updateSelected(String channel) {
        if (channel == null) {
            return;
        }

        if (item != null && channel.equals(item.cname)) {
            selectedIcon.setVisibility(VISIBLE);
        } else {
            selectedIcon.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = (ImageView) findViewById(R.id.x_);
        nameText = (TextView) findViewById(com.qihoo.qchatkit.R.id.channel_name);
        descText = (TextView) findViewById(R.id.x9);
        selectedIcon = (ImageView) findViewById(R.id.di8);
    }

}
