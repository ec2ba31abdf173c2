/*
 * Feeds a banner carousel and an action button from one list of cards. setCards keeps the first
 * card for the button and hands the whole list, converted to banner items, to the banner holder
 * that initView creates. The banner's exposure callback updates an item's show time and reports it
 * only when that time has expired. All three constructors run initView, so the holder and the
 * button listener exist before setCards or a click can arrive.
 */
package com.bralefen.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.advertmanager.AdConstant;
import com.bralefen.bean.FeedExposureKt;
import com.bralefen.feeds.banner.BannerItem;
import com.bralefen.feeds.banner.BannerViewHolder;
import com.bralefen.feeds.banner.BannerViewHolderKt;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.staggeredfeed.StaggeredFeedAdapterKt;
import com.bralefen.utils.JumpUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

/**
 * Vertical header holding a banner carousel and an action button; tapping the button opens
 * cardInfo.button_url (the first card set) in an in-app web page, and does nothing while cardInfo
 * is null.
 */
public class TopicHeaderView extends LinearLayout implements View.OnClickListener {
    private BannerViewHolder bannerHolder;
    private TextView actionButton;
    private View headerDivider;
    private CardInfo cardInfo;

    public TopicHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public TopicHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // With this view as root, the layout is attached to this header, so the lookups below find
        // its children.
        View v = LinearLayout.inflate(context, R.layout.ala, this);
        View bannerView = v.findViewById(R.id.e24);
        bannerHolder = BannerViewHolderKt.create(bannerView, new BannerViewHolder.Exposure() {
            @Override
            public void onExposure(@NonNull BannerItem bannerItem, int i) {
                // Exposure can fire again and again as the carousel moves; the expiry check keeps
                // each item from being reported on every call.
                if(bannerItem.isShowTimeExpired()) {
                    bannerItem.updateShowTime();
                    FeedExposureKt.reportBannerExposure(bannerItem,i);
                }
            }
        }, builder -> null);
        headerDivider = v.findViewById(R.id.e25);
        TextView titleView = v.findViewById(R.id.bo6);
        actionButton = v.findViewById(R.id.bo4);
        actionButton.setOnClickListener(this);
    }
    public void setCards(List<CardInfo> cardInfos) {
        // A null list leaves the previous card and banner items untouched. An empty list clears
        // cardInfo, which disables the button, and still passes the empty list on to the banner.
        if(cardInfos == null) return;
        cardInfo = cardInfos.isEmpty() ? null : cardInfos.get(0);
        if(bannerHolder != null) {
            bannerHolder.setItems(StaggeredFeedAdapterKt.toBannerItems(cardInfos, AdConstant.BANNER_SOURCE));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.bo4) {
            // Without a card there is no URL to open, so the click is ignored.
            if(cardInfo != null) {
                JumpUtils.H5Inner.withUrl(cardInfo.button_url).start(getContext());
            }
        }
    }
}
