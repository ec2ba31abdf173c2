/*
 * Renders one row of a song ranking from a VideoFeed, with song name, description, formatted hot
 * count, singer label and a rounded avatar, and picks a rank badge from the list position.
 * bindData stores the feed it shows, and the click handler set up at inflation passes that feed to
 * whichever Listener setListener installed. A click with no listener does nothing, and a click
 * before the first bindData reports a null feed.
 */
package com.bralefen.songhigh.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.resources.utils.Resource;
import com.bralefen.utils.NumberUtils;
import com.kailintv.xiaotuailiao.R;

public class SongRankItemView extends RelativeLayout {
    private ImageView avatarView;
    private ImageView rankIconView;
    private TextView rankNumberView;
    private TextView songNameView;
    private TextView songDescView;
    private TextView singerView;
    private TextView hotView;
    /**
     * Last feed passed to bindData. It is null until the first bind, and it is the value the click
     * handler reports.
     */
    private VideoFeed feed;

    private Listener listener;

    public SongRankItemView(Context context) {
        super(context);
        initView(context);
    }

    public SongRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SongRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors route here, so the child views are inflated with this view as parent
     * and cached once, and bindData only has to set their content.
     */
    private void initView(Context context) {
        final View view = inflate(context, R.layout.aie, this);
        avatarView = view.findViewById(R.id.dmy);
        rankIconView = view.findViewById(R.id.bmq);
        rankNumberView = view.findViewById(R.id.ej3);
        singerView = view.findViewById(R.id.eiy);
        songNameView = view.findViewById(R.id.ej1);
        songDescView = view.findViewById(R.id.ej2);
        hotView = view.findViewById(R.id.ej0);

        // The listener field is read when the click happens, not captured here, so a setListener
        // call after construction, or a replacement listener, takes effect on the next click.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(feed, v);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void bindData(VideoFeed feed, int position) {
        this.feed = feed;
        Typeface typeFaceDinCondBlack = GlobalFunctionsLite.getDinCondBlackTypeface();
        songNameView.setText(feed.songInfo.song);
        songDescView.setText(feed.songInfo.songDesc);
        hotView.setTypeface(typeFaceDinCondBlack);
        // songHot is boxed into a Long before NumberUtils formats it for display.
        hotView.setText(NumberUtils.formatNumber(Long.valueOf(feed.songInfo.songHot)));
        // Prefixes a fixed label to the author's verified name.
        singerView.setText("演唱： " + (feed.author.getVerifiedName()));

        // 6 dp converted to whole pixels is the corner radius handed to the image loader, with
        // head_default shown as the placeholder.
        int cornerRadiusTopLeft = Resource.INSTANCE.dpToPxInt(6);
        GlideImageLoader.Companion.getInstance().loadWithPlaceholderPair(feed.author.avatar, avatarView, cornerRadiusTopLeft, com.bralefen.byteeffect.R.drawable.head_default);

        // Positions are zero-based. 0, 1 and 2 each show their own badge image and hide the
        // number. Any other position hides the badge and shows position + 1, so position 3 shows
        // "4". Every branch sets both views, so a reused row never keeps the badge or number from
        // an earlier bind.
        switch (position) {
            case 0:
                rankIconView.setVisibility(View.VISIBLE);
                rankNumberView.setVisibility(View.GONE);
                rankIconView.setBackgroundResource(R.drawable.c47);
                break;
            case 1:
                rankIconView.setVisibility(View.VISIBLE);
                rankNumberView.setVisibility(View.GONE);
                rankIconView.setBackgroundResource(R.drawable.c49);
                break;
            case 2:
                rankIconView.setVisibility(View.VISIBLE);
                rankNumberView.setVisibility(View.GONE);
                rankIconView.setBackgroundResource(R.drawable.c48);
                break;
            default:
                rankIconView.setVisibility(View.GONE);
                rankNumberView.setVisibility(View.VISIBLE);
                rankNumberView.setText((position + 1) + "");
                break;
        }
    }

    public interface Listener {
        void onItemClick(VideoFeed feed, View view);
    }
}
