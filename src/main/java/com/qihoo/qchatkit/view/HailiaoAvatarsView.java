/*
 * Shows up to three user avatars, plus a "more" marker, from a list of image URLs. The
 * constructors inflate the layout and bind four ImageViews, and setUserIcon decides visibility
 * from the list size and loads each URL through Glide with a default head placeholder.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.engine.glide.GlideImageLoader;
import com.qihoo.qchatkit.R;

import java.util.ArrayList;

public class HailiaoAvatarsView extends RelativeLayout {
    private ImageView avatar1, avatar2, avatar3, avatarMore;

    public HailiaoAvatarsView(Context context) {
        this(context, null);
    }

    public HailiaoAvatarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HailiaoAvatarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hailiao_avatars_view, this);
        avatar1 = (ImageView) findViewById(R.id.avatar1);
        avatar2 = (ImageView) findViewById(R.id.avatar2);
        avatar3 = (ImageView) findViewById(R.id.avatar3);
        avatarMore = (ImageView) findViewById(R.id.avatar_more);
    }

    /**
     * A null list hides the whole view. One or two URLs show that many avatars. Three or more fill
     * all three slots, and only more than three show avatarMore; for example, five URLs load the
     * first three and reveal the marker. An empty list shows the view and hides only avatarMore,
     * leaving the three avatars as the previous call set them.
     */
    public void setUserIcon(ArrayList<String> iconList) {
        if (iconList == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            int size = iconList.size();
            avatarMore.setVisibility(GONE);
            if (size == 1) {
                avatar2.setVisibility(GONE);
                avatar3.setVisibility(GONE);
                avatar1.setVisibility(VISIBLE);
                GlideImageLoader.Companion.getInstance().loadWithPlaceholder(iconList.get(0), avatar1, R.drawable.default_head);
            } else if (size == 2) {
                avatar1.setVisibility(VISIBLE);
                avatar2.setVisibility(VISIBLE);
                avatar3.setVisibility(GONE);
                GlideImageLoader.Companion.getInstance().loadWithPlaceholder(iconList.get(0), avatar1, R.drawable.default_head);
                GlideImageLoader.Companion.getInstance().loadWithPlaceholder(iconList.get(1), avatar2, R.drawable.default_head);
            } else if (size >= 3) {
                avatar1.setVisibility(VISIBLE);
                avatar2.setVisibility(VISIBLE);
                avatar3.setVisibility(VISIBLE);
                GlideImageLoader.Companion.getInstance().loadWithPlaceholder(iconList.get(0), avatar1, R.drawable.default_head);
                GlideImageLoader.Companion.getInstance().loadWithPlaceholder(iconList.get(1), avatar2, R.drawable.default_head);
                GlideImageLoader.Companion.getInstance().loadWithPlaceholder(iconList.get(2), avatar3, R.drawable.default_head);
                if (size > 3) {
                    avatarMore.setVisibility(VISIBLE);
                }
            }
        }
    }


}
