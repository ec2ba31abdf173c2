/*
 * Sizes and positions the gift panel and its bottom strip inside a RelativeLayout. bindViews must
 * run first: it reads the pixel sizes from resources and builds one LayoutParams object per layout
 * case, each pinned to the parent's bottom. updateLayout then picks one of those objects for the
 * panel from the landscape flag, the multi-PK flag and the gift type, and sets a height on the
 * shared bottom-bar params. The params objects are kept and reused across calls, and updateLayout
 * changes the right bar's width and the bottom bar's height in place.
 */
package com.bralefen.giftnew;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.proom.ProomStateGetter;
import com.qihoo.qchatkit.R;

/**
 * 礼物模块布局助手
 */
public class GiftViewLayoutHelper {

    /**
     * The panel view stays null until bindViews runs, and updateLayout checks it before doing
     * anything.
     */
    private View hostView;
    private View bottomView;
    private int portHeight;
    private int portVideoHeight;
    private int portPkHeight;
    private int portProomHeight;
    private int bottomBarLandWidth;
    private int bottomBarLandWidthPk;
    private int portMarginBottom;
    private int portMarginBottom27;
    private int portMarginBottom25;
    private RelativeLayout.LayoutParams rightBarLayoutParams;
    private RelativeLayout.LayoutParams portLayoutParams;
    private RelativeLayout.LayoutParams videoLayoutParams;
    private RelativeLayout.LayoutParams pkLayoutParams;
    private RelativeLayout.LayoutParams proomLayoutParams;

    private RelativeLayout.LayoutParams bottomBarLayoutParams;

    /**
     * 绑定要控制布局的View
     *
     * @param giftView   礼物面板整体View
     * @param bottomView 礼物面板底部的布局
     */
    public void bindViews(View giftView, View bottomView) {
        this.hostView = giftView;
        this.bottomView = bottomView;
        // Resources come from the panel view, so giftView must not be null; bottomView may be,
        // since updateLayout skips it then.
        Resources resources = this.hostView.getResources();
        portHeight = resources.getDimensionPixelOffset(R.dimen.gift_port_height);
        portVideoHeight = resources.getDimensionPixelOffset(R.dimen.gift_port_video_height);
        portPkHeight = resources.getDimensionPixelOffset(R.dimen.gift_port_pk_height);
        portProomHeight = resources.getDimensionPixelOffset(R.dimen.gift_port_proom_height);
        bottomBarLandWidth = resources.getDimensionPixelOffset(R.dimen.gift_bottom_bar_land_width);
        bottomBarLandWidthPk = resources.getDimensionPixelOffset(R.dimen.gift_bottom_bar_land_width_pk);
        portMarginBottom = resources.getDimensionPixelOffset(R.dimen.gift_port_margin_bottom);
        portMarginBottom27 = resources.getDimensionPixelOffset(R.dimen.gift_port_margin_bottom);
        portMarginBottom25 = resources.getDimensionPixelOffset(R.dimen.gift_port_margin_bottom);

        // In landscape the panel is a full-height bar on the right edge; its width starts at
        // bottomBarLandWidth and updateLayout swaps in the PK width when needed.
        rightBarLayoutParams = new RelativeLayout.LayoutParams(bottomBarLandWidth,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        rightBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        portLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            portHeight);
        portLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        pkLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                portPkHeight);
        pkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            portVideoHeight);
        videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        proomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                portProomHeight);
        proomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Height starts at portMarginBottom; updateLayout overwrites it on each call before
        // applying these params to bottomView.
        bottomBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            portMarginBottom);
        bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * 根据类型、横屏与PK状态设置礼物面板及底部布局的参数
     */
    public void updateLayout(int giftType, boolean forceLandscape, boolean isMultiPk) {
        if (hostView == null) {
            return;
        }
        // Branch order decides priority: landscape beats multi PK, which beats the proom, video
        // and plain portrait cases, so a multi-PK proom gift in portrait gets the PK height.
        if (forceLandscape) {
            if (isMultiPk) {
                rightBarLayoutParams.width = bottomBarLandWidthPk;
            } else {
                rightBarLayoutParams.width = bottomBarLandWidth;
            }
            hostView.setLayoutParams(rightBarLayoutParams);
        } else if (isMultiPk) {
            hostView.setLayoutParams(pkLayoutParams);
        }
        else if (GiftBaseCache.isProom(giftType)) {
            // The proom height is used unless the room is in simple mode and not in full mode; for
            // example, simple mode on and full mode off falls back to the plain portrait params.
            if(!ProomStateGetter.isSimpleMode() || ProomStateGetter.isFullMode()){
                hostView.setLayoutParams(proomLayoutParams);
            }else{
                hostView.setLayoutParams(portLayoutParams);
            }
        } else if (GiftBaseCache.isVideo(giftType)) {
            hostView.setLayoutParams(videoLayoutParams);
        } else {
            hostView.setLayoutParams(portLayoutParams);
        }

        // The bottom strip is still sized in landscape; only a missing bottomView stops it.
        if (bottomView == null) {
            return;
        }

        switch (giftType) {
            case 27:
                bottomBarLayoutParams.height = portMarginBottom27;
                break;
            case 25:
                bottomBarLayoutParams.height = portMarginBottom25;
                break;
            default:
                bottomBarLayoutParams.height = portMarginBottom;
                break;
        }
        // Multi PK overrides the type-based choice, so gift type 25 in a multi PK still ends with
        // portMarginBottom27.
        if (isMultiPk) {
            bottomBarLayoutParams.height = portMarginBottom27;
        }
        bottomView.setLayoutParams(bottomBarLayoutParams);
    }
}
