/*
 * Renders a replay-collection card: the layout is inflated once at construction, then bindInfo
 * fills the author header, publish time, replay count and author avatar from a
 * ReplayCollectionInfo. Clicks on the card's play area go to the Listener together with the last
 * bound info. Author-header events use the same Listener, because it extends the author view's
 * listener interface. setListener may be called before or after bindInfo, since the click handler
 * reads both fields only when a click happens.
 */
package com.bralefen.feeds.replaycollection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.engine.glide.GlideImageLoader;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.ReplayCollectionInfo;
import com.bralefen.feeds.R;
import com.bralefen.feeds.header.LinearAuchorView;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;

public class LinearReplayCollectionView extends LinearLayout {

    /**
     * Lets one object handle both replay clicks and the author header's callbacks.
     */
    public interface Listener extends LinearAuchorView.Listener {
        void onReplayClick(ReplayCollectionInfo info, View v);
    }

    private LinearAuchorView authorView;
    private ImageView avatarView;
    private TextView countView;
    private TextView timeView;
    /**
     * Last non-null info passed to bindInfo; while it is null, clicks are ignored.
     */
    private ReplayCollectionInfo replayInfo;
    private Listener listener;

    public LinearReplayCollectionView(Context context) {
        super(context);
        initView(context);
    }

    public LinearReplayCollectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinearReplayCollectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.q);

        LayoutInflater.from(context).inflate(R.layout.y, this);
        authorView = findViewById(R.id.O);
        avatarView = findViewById(R.id.P0);
        countView = findViewById(R.id.Q0);
        countView.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface());

        // Reads the outer listener and replayInfo fields at click time instead of capturing them,
        // so values set later are still used; a click before both are set does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LinearReplayCollectionView.this.listener != null && replayInfo != null){
                    LinearReplayCollectionView.this.listener.onReplayClick(replayInfo, v);
                }
            }
        };

        findViewById(R.id.S0).setOnClickListener(listener);
        timeView = findViewById(R.id.E1);

    }

    public void setListener(Listener listener) {
        this.listener = listener;
        authorView.setListener(this.listener);
    }

    public void bindInfo(ReplayCollectionInfo info){
        // A null info leaves the previous contents and replayInfo untouched.
        if(info == null){
            return;
        }
        replayInfo = info;
        AuchorBean author = info.author;
        authorView.bindAuthor(author, StringUtilsLite.getString(R.string.e), info.publishtime);
        timeView.setText(TimeUtils.formatTime(info.publishtime));
        countView.setText(String.valueOf(info.count));
        // Without an author, the avatar view is not updated by this bind.
        if(author != null){
            GlideImageLoader.Companion.getInstance()
                    .loadWithPlaceholder(author.getAvatarM(), avatarView, R.drawable.h);
        }

    }

}
