package com.bralefen.imgift.manager.bottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.bottom.GiftBottomView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.imchat.model.ImActivityGiftRuleBean;
import com.bralefen.imgift.manager.ImChatGiftViewManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.WalletManager;

import org.json.JSONObject;

/**
 * The private chat's gift bar: the room's bottom bar (balance and send, GiftBottomView) sending to
 * the chat's peer, with the chat's activity gifts: their rule (the activity info) and their send,
 * a gift with the user's words.
 */
public class ImChatGiftTopbar extends GiftBottomView {

    /** Hears the bar for the chat. */
    public interface GiftTopbarListener {
    }

    /** The bar's entry to the activity gifts. */
    public interface ActivityEntryView {
        void refresh();
    }

    public final ActivityGiftSender giftSendManager = new ActivityGiftSender();
    public ActivityEntryView activityEntryView;
    private GiftTopbarListener topbarListener;
    private int platform;

    public ImChatGiftTopbar(Context context) {
        this(context, null);
    }

    public ImChatGiftTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        if (event.type == GiftEvent.TYPE.SWITCH_PLATFORM && event.payload instanceof Integer) {
            platform = (Integer) event.payload;
        }
        super.onGiftEvent(event);
    }

    public void setReceiverAnchor(AuchorBean anchor) {
        super.onGiftEvent(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "setReceiverAnchor", anchor));
    }

    public void setGiftTopbarListener(GiftTopbarListener listener) {
        this.topbarListener = listener;
    }

    /** The chat's activity gift rule, once it came. */
    public ImActivityGiftRuleBean getActivityInfo() {
        return HostSpecifiedGiftListFilter.INSTANCE.getActivityGiftRule();
    }

    public void requestActivityInfo() {
        HostSpecifiedGiftListFilter.INSTANCE.requestImActivityGiftRule();
    }

    public void showAgainSendDialog() {
        showSendAgainDialog();
    }

    public void onHide() {
        onDismiss();
    }

    public void destroy() {
        onDestroy();
    }

    /** Sends an activity gift with the user's words to the chat's peer, on the bar's send address. */
    public class ActivityGiftSender {
        public void sendImActivityGift(GiftModel gift, String message, JSONObject displayData, long count,
                                       final ImChatGiftViewManager.OnImActivityGiftSendListener listener) {
            AuchorBean receiver = getCurrentAuthor();
            if (gift == null || receiver == null) {
                listener.onSendFailed();
                return;
            }
            SecurityPostJsonRequest request = new SecurityPostJsonRequest(SEND_URL, new JsonRequestListener() {
                @Override
                public void onResponse(JSONObject json) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null && data.has("balance")) {
                        WalletManager.setBalance(UserUtilsLite.getUserId(), data.optLong("balance"));
                    }
                    listener.onSendCompleted();
                    listener.onSendSucceeded();
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                    listener.onSendCompleted();
                    listener.onSendFailed();
                }
            });
            request.addSecurityPostParameter("giftid", gift.giftid);
            request.addSecurityPostParameter("num", count > 0 ? count : 1);
            request.addSecurityPostParameter("receiver", receiver.getUid());
            request.addSecurityPostParameter("platform", platform);
            if (!TextUtils.isEmpty(message)) {
                request.addSecurityPostParameter("message", message);
            }
            if (displayData != null) {
                request.addSecurityPostParameter("display_data", displayData.toString());
            }
            HttpClient.addRequest(request);
        }
    }
}
