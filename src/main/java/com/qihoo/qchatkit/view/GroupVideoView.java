/*
 * Inflates the group video layout into this RelativeLayout and exposes its texture view, cover,
 * play buttons, time labels, seek bar, loading view and close button as public fields. Other code
 * drives playback through these fields, and both constructors bind them at creation.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.qchatkit.R;
import com.qihoo.videocloud.view.QHVCTextureView;

/**
 * 视频布局类
 */
public class GroupVideoView extends RelativeLayout {

    /**
     * Each field is filled by initView from the inflated layout and is null if the layout lacks
     * the matching id.
     */
    public RelativeLayout controlLayout;
    public QHVCTextureView textureView;
    public ImageView videoCoverView;
    public ImageView bigPlayBtn;
    public ImageView playBtn;
    public TextView timeView;
    public TextView durationView;
    public SeekBar seekBar;
    public RelativeLayout loadingView;
    public ImageView closeView;

    public GroupVideoView(Context context) {
        super(context);
        initView(context);
    }

    public GroupVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this view before
        // the lookups below.
        LayoutInflater.from(context).inflate(R.layout.view_group_video_view, this);
        controlLayout = findViewById(R.id.vc_layout);
        textureView = findViewById(R.id.qhvc_textureview);
        videoCoverView = findViewById(R.id.video_cover_view);
        bigPlayBtn = findViewById(R.id.big_play_view);
        playBtn = findViewById(R.id.play_pause_view);
        timeView = findViewById(R.id.time_view);
        durationView = findViewById(R.id.duration_view);
        seekBar = findViewById(R.id.seek_Bar);
        loadingView = findViewById(R.id.img_loading_view);
        closeView = findViewById(R.id.close_view);

    }
}
