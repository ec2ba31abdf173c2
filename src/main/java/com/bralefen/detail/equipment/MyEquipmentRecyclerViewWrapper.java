/*
 * Sets up the list wrapper for owned equipment items so its empty view, error view and swipe
 * layout have no background, and the empty view shows a fixed message. A button is added to the
 * empty view only when both a title and a URL are stored in preferences. Tapping that button logs
 * an event and opens the URL in an in-app web page. Pull-to-refresh is turned off, so the swipe
 * gesture cannot start a reload.
 */
package com.bralefen.detail.equipment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;

import java.util.List;

public class MyEquipmentRecyclerViewWrapper extends RecyclerListViewWrapper<List<MyEquipmentDataBean.MyEquipmentItem>, List<MyEquipmentDataBean.MyEquipmentItem>> {
    public MyEquipmentRecyclerViewWrapper(Context paramContext) {
        this(paramContext, null);
    }
    
    public MyEquipmentRecyclerViewWrapper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupEmptyView(context);
    }
    
    private void setupEmptyView(Context context) {
        this.errorView.setBackground(null);
        this.emptyView.setBackground(null);
        this.emptyView.setEmptyText("\u60a8\u5f53\u524d\u8fd8\u6ca1\u6709\u83b7\u5f97\u88c5\u5907\u54e6~");
        String title = PreferenceManager.getEquipmentHowToGetTitle();
        final String url = PreferenceManager.getEquipmentHowToGetUrl();
        // If either stored value is empty, the button is never given text, shown or wired up here.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            this.emptyView.setButtonText(title);
            this.emptyView.showButton();
            this.emptyView.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param1View) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_NullPageHowToGet");
                    // The context captured from the constructor is used to start the page, not the
                    // application context that the event call uses.
                    JumpUtils.H5Inner.create(url).startActivity(context);
                }
            });
        }
        this.swipeLayout.setBackground(null);
        this.swipeLayout.setRefreshEnabled(false);
    }
}
