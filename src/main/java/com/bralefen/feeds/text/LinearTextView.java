/*
 * Shows a text feed item made of a header, a footer and an optional gift-wall entry parsed from a
 * JSON string on the feed. bindFeed stores the feed, derives the header's focus and state flags
 * from the optional LinearFeedState, fills the gift wall, then hands the feed to the header and
 * footer. getFeedState reads the header's current title-open and followed flags back into a new
 * LinearFeedState, so a list can pass them to a later bind of the same item. setListener gives one
 * listener to both header and footer, which is why Listener combines their interfaces.
 */
package com.bralefen.feeds.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.feeds.FocusFeedUpdateInterface;
import com.bralefen.feeds.LinearFeedState;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.feeds.R;
import com.bralefen.feeds.footer.LinearFooterView;
import com.bralefen.feeds.header.LinearHeaderView;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.utils.JumpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LinearTextView extends LinearLayout implements FocusFeedUpdateInterface {

    /**
     * Combined callback so that a single object can serve as both header and footer listener.
     */
    public interface Listener extends LinearHeaderView.Listener,
            LinearFooterView.Listener{
    }

    private LinearHeaderView headerView;
    private LinearFooterView footerView;
    private ConstraintLayout giftWallLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;

    private BaseFocusFeed feed;
    private Listener listener;

    public LinearTextView(Context context) {
        super(context);
        initView(context);
    }

    public LinearTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinearTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null or empty string hides the entry. Otherwise the string is parsed as a JSON object with
     * optional title, content, iconUrl and linkUrl keys, and missing keys fall back to empty
     * strings. Example: "{}" parses to a length of 0 and is hidden just like an empty string.
     */
    private void bindGiftWall(String gift_wall) {
        if(TextUtils.isEmpty(gift_wall)){
            giftWallLayout.setVisibility(GONE);
            return;
        }

        JSONObject jsonObject;
        try {
            // On malformed JSON the exception is printed and the entry is hidden.
            jsonObject = new JSONObject(gift_wall);
            if(jsonObject.length() == 0){
                giftWallLayout.setVisibility(GONE);
                return;
            }
            giftWallLayout.setVisibility(VISIBLE);

            titleView.setText(jsonObject.optString("title",""));
            contentView.setText(jsonObject.optString("content",""));
            GlideImageLoader.Companion.getInstance().loadDefault(jsonObject.optString("iconUrl",""), iconView);

            // The link is read once at bind time; a click reports an entrance event and then opens
            // this URL in the in-app web page.
            String linkUrl = jsonObject.optString("linkUrl","");
            giftWallLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinderEventsManager.reportEntranceEvent("动态","");
                    JumpUtils.H5Inner.create(linkUrl).start();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            giftWallLayout.setVisibility(GONE);
        }
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.C, this);
        headerView = findViewById(R.id.O);
        footerView = findViewById(R.id.J);
        giftWallLayout = findViewById(R.id.i);
        // These children are looked up inside giftWallLayout, so the layout must nest them under
        // that container.
        iconView = giftWallLayout.findViewById(R.id.Y);
        titleView = giftWallLayout.findViewById(R.id.R1);
        contentView = giftWallLayout.findViewById(R.id.Q1);
    }

    @Override
    public BaseFeed getFeed(){
        return feed;
    }

    @Override
    public void bindFeed(BaseFocusFeed feed, LinearFeedState state, LinearShowConfig config, int position) {
        // Without a saved state, both header flags default to false.
        boolean hasFocus = false;
        boolean hasState = false;
        if(state != null){
            // isInside becomes the header's focus flag, and isSelected becomes its state flag.
            hasFocus = state.isInside();
            hasState = state.isSelected();
        }
        this.feed = feed;

        // feed is dereferenced here without a check, so callers must pass a non-null feed.
        bindGiftWall(feed.gift_wall);

        headerView.bindFeed(feed, hasFocus, hasState, config);

        footerView.bindFeed(feed, position, config);

        int type = feed.type;

        if(feed.hasLocation()){

        }

    }

    @Override
    public LinearFeedState getFeedState() {
        // Builds a new snapshot on each call from the header's live flags.
        return new LinearFeedState(headerView.isTitleOpen(), headerView.isFollowed());
    }

    public void setListener(Listener listener){
        this.listener = listener;
        headerView.setListener(listener);
        footerView.setListener(listener);
    }
}
