package com.bralefen.view.payBean;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;

/**
 * Marks the gift panel's recharge entry: it is highlighted while the room's extra title carries a
 * first-charge effect. A panel opened on an anchor's feed has no room, so the room's highlight is
 * dropped while that feed is shown.
 */
public class StoreIndicatorChangeHelper {
    private final ImageView rechargeIcon;
    private final ImageView secondaryIcon;
    private String anchorUid;
    private String feedId;
    private GiftExtraTitleBean extraTitle;

    public StoreIndicatorChangeHelper(ImageView rechargeIcon, ImageView secondaryIcon) {
        this.rechargeIcon = rechargeIcon;
        this.secondaryIcon = secondaryIcon;
    }

    public void setExtraTitle(GiftExtraTitleBean data) {
        extraTitle = data;
        setIndicatorHighlight(data != null && data.first_charge_effect != null && feedId == null);
    }

    public void setIndicatorHighlight(boolean highlight) {
        if (rechargeIcon != null) {
            rechargeIcon.setSelected(highlight);
        }
        if (secondaryIcon != null) {
            secondaryIcon.setSelected(highlight);
        }
    }

    public void showAnchorFeed(String anchorUid, String feedId, Context context) {
        this.anchorUid = anchorUid;
        this.feedId = feedId;
        setIndicatorHighlight(false);
    }

    public void hideAnchorFeed(String anchorUid, String feedId, Context context) {
        if (TextUtils.equals(this.anchorUid, anchorUid) && TextUtils.equals(this.feedId, feedId)) {
            this.anchorUid = null;
            this.feedId = null;
            setExtraTitle(extraTitle);
        }
    }
}
