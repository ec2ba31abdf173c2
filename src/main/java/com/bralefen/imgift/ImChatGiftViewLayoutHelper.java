/*
 * Reads gift-panel dimensions from the parent view's resources and builds
 * RelativeLayout.LayoutParams for them in advance. bindViews stores the two views, then creates
 * one fixed-width, full-height params aligned to the parent's right and bottom edges. It also
 * creates several full-width params aligned to the bottom, which differ only in height. The params
 * are rebuilt on every call, so bindViews must run before any of them are read.
 */
package com.bralefen.imgift;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qihoo.qchatkit.R;

public class ImChatGiftViewLayoutHelper {
    private View bottomView;
    private int bottomBarLandWidth;
    private RelativeLayout.LayoutParams bottomBarParams;

    private RelativeLayout.LayoutParams portParams;
    private RelativeLayout.LayoutParams videoParams;
    private RelativeLayout.LayoutParams pkParams;
    private RelativeLayout.LayoutParams proomParams;
    private RelativeLayout.LayoutParams marginParams;

    private int portHeight;
    private int videoHeight;
    private int pkHeight;
    private int proomHeight ;
    private int marginBottom;
    private View parentView;

    /**
     * Each call replaces the stored views and every params object with new ones.
     */
    public void bindViews(View parentView,View bottomView)
    {
        this.parentView=parentView;
        this.bottomView = bottomView;

        Resources resource = parentView.getResources();

        // getDimensionPixelOffset turns each dimension into whole pixels by dropping the fraction.
        this.portHeight = resource.getDimensionPixelOffset(R.dimen.gift_port_height);
        this.videoHeight = resource.getDimensionPixelOffset(R.dimen.gift_port_video_height);
        this.pkHeight = resource.getDimensionPixelOffset(R.dimen.gift_port_pk_height);
        this.proomHeight = resource.getDimensionPixelOffset(R.dimen.gift_port_proom_height);
        this.bottomBarLandWidth = resource.getDimensionPixelOffset(R.dimen.gift_bottom_bar_land_width);
        int bottomBarLandWidthPk = resource.getDimensionPixelOffset(R.dimen.gift_bottom_bar_land_width_pk);

        this.marginBottom = resource.getDimensionPixelOffset(R.dimen.gift_port_margin_bottom);
        int marginBottomVideo = resource.getDimensionPixelOffset(R.dimen.gift_port_margin_bottom);
        int marginBottomPk = resource.getDimensionPixelOffset(R.dimen.gift_port_margin_bottom);

        // The bottom bar takes bottomBarLandWidth as its width, fills the parent's height, and
        // sits at the right and bottom edges.
        bottomBarParams = new RelativeLayout.LayoutParams(bottomBarLandWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // This and the following params fill the parent's width and sit on its bottom edge; only
        // their heights differ: port, pk, video and proom.
        portParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,portHeight);
        portParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pkParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,pkHeight);
        pkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,videoHeight);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        proomParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,proomHeight);
        proomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // marginParams uses the bottom-margin dimension as its height.
        marginParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,marginBottom);
        marginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


    }
}
