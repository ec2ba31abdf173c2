package com.bralefen.giftnew.manager.center.backpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.XpackConfig;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The backpack page of the gift panel: it loads the viewer's backpack (WALLET.BACKPACK_LIST),
 * keeps the item the room picked (SELECT_BACKPACK_ITEM), the receivers' follow states and the
 * multi-PK receivers and the room's BackpackUseListener for the items' page.
 */
public class BackpackView extends FrameLayout implements GiftEventObserver {

    /**
     * The room's answer to the backpack: an item was used (its icon flies from the given view),
     * or the panel is to close. Rooms override onUse or onBackpackUse; the backpack calls onUse.
     */
    public interface BackpackUseListener {
        void dismiss();

        default void onUse(BackpackItem item, View view) {
            onBackpackUse(item, view);
        }

        default void onBackpackUse(BackpackItem item, View view) {
        }
    }

    private GiftEventSubject eventSubject;
    private BackpackUseListener useListener;
    private BackpackData backpackData;
    private BackpackItem selectedItem;
    private AuchorBean multipkAuthor;
    private MultipkGiftAuthorData multipkData;
    private AuchorBean proomAuthor;
    private ProomGiftAuthorData proomData;
    private PKGiftAuthorData pkData;
    private final Map<String, Boolean> followStates = new HashMap<>();

    public BackpackView(Context context) {
        super(context);
    }

    public BackpackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventSubject(GiftEventSubject subject) {
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        if (event.type == GiftEvent.TYPE.SELECT_BACKPACK_ITEM && event.payload instanceof BackpackItem) {
            setSelectedItem((BackpackItem) event.payload);
        }
    }

    public void setBackpackUseListener(BackpackUseListener listener) {
        this.useListener = listener;
    }

    /** The item shown selected: the loaded item of the same id when there is one. */
    public void setSelectedItem(BackpackItem item) {
        if (item != null && backpackData != null) {
            BackpackItem loaded = backpackData.getItem_list().get(String.valueOf(item.item_id));
            if (loaded != null) {
                item = loaded;
            }
        }
        selectedItem = item;
    }

    public void setBackpackShowing(boolean showing) {
        setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public void onOpen() {
        setBackpackShowing(true);
        refreshData();
    }

    public void onDismiss() {
        setBackpackShowing(false);
        selectedItem = null;
    }

    public void refreshData() {
        Map<String, String> params = new HashMap<>();
        params.put("f", XpackConfig.getChannel());
        SecurityPostModelRequest<BackpackData> request = new SecurityPostModelRequest<>(HttpUtils.buildUrl(HttpConstant.WALLET.BACKPACK_LIST, params), new ModelRequestListener<BackpackData>() {
            @Override
            public void onAsyncResponse(BackpackData data) {
                if (data != null) {
                    data.processCategory();
                }
            }

            @Override
            public void onResponse(BackpackData data) {
                if (data != null) {
                    backpackData = data;
                    setSelectedItem(selectedItem);
                    notifyDataChanged();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BackpackData data) {
            }
        });
        HttpClient.addRequest(request);
    }

    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    public void updateFollowStatus(HashMap<String, Boolean> states) {
        if (states != null) {
            followStates.putAll(states);
        }
    }

    public void setMultipkAuthorData(AuchorBean author, MultipkGiftAuthorData data) {
        this.multipkAuthor = author;
        this.multipkData = data;
    }

    /** The party room's seats as the backpack's receivers, with author (or none) picked. */
    public void setProomAuthorData(AuchorBean author, ProomGiftAuthorData data) {
        this.proomAuthor = author;
        this.proomData = data;
    }

    /** The two sides of a link PK as the backpack's receivers. */
    public void setPkAuthorData(PKGiftAuthorData data) {
        this.pkData = data;
    }

    public void release() {
        setEventSubject(null);
        useListener = null;
        backpackData = null;
        selectedItem = null;
    }
}
