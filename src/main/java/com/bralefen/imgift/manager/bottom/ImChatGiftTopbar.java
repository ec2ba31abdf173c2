package com.bralefen.imgift.manager.bottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bralefen.base.YouKeManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.bottom.GiftBottomView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.imchat.model.ImActivityGiftRuleBean;
import com.bralefen.imgift.manager.ImChatGiftViewManager;
import com.bralefen.imgift.view.ImChatGiftPayBeanView;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;

import org.json.JSONObject;

/**
 * The private chat's gift bar: the room's bottom bar (send, GiftBottomView) sending to the chat's
 * peer, its balances in the chat's balance row (ImChatGiftPayBeanView: coins, and with noble beans
 * the switch between the two, which the send pays with), with the chat's activity gifts: their rule
 * (the activity info) and their send, a gift with the user's words.
 */
public class ImChatGiftTopbar extends GiftBottomView implements ImChatGiftPayBeanView.Listener {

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
    private final ImChatGiftPayBeanView payBeanView;

    public ImChatGiftTopbar(Context context) {
        this(context, null);
    }

    public ImChatGiftTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        payBeanView = new ImChatGiftPayBeanView(context, null);
        payBeanView.setListener(this);
        // the light words and icons, on the panel's dark
        payBeanView.updatePayStyle(0);
        showBalanceIn(payBeanView);
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        if (event.type == GiftEvent.TYPE.SWITCH_PLATFORM && event.payload instanceof Integer) {
            platform = (Integer) event.payload;
        }
        super.onGiftEvent(event);
        if (event.type == GiftEvent.TYPE.UPDATE_ACCOUNT) {
            payBeanView.loadBalances();
        } else if (event.type == GiftEvent.TYPE.SEND_GIFT_SUCCESS) {
            // what the gift took, from coins or noble beans
            MyWalletCache.getInstance().refresh();
        }
    }

    @Override
    public void onGetMyWalletSuccess(WalletBean walletBean) {
        super.onGetMyWalletSuccess(walletBean);
        payBeanView.loadBalances();
    }

    @Override
    public void onLoginRequired() {
        YouKeManager.getInstance().jumpToLogin(getContext());
    }

    /** The balances were tapped: the recharge. */
    @Override
    public void onPayTypeClick() {
        PaymentDialogActivity.start(getContext());
    }

    @Override
    public void onNobleIconClick() {
        PaymentDialogActivity.start(getContext());
    }

    /** The bar shows no shell (beike) gifts of its own: nothing follows the tab. */
    @Override
    public void onBeikeTabChanged(boolean isBeikeTab) {
    }

    @Override
    public void onBeikeIconClick() {
        PaymentDialogActivity.start(getContext());
    }

    @Override
    public boolean isBeikeTipShown(ImChatGiftPayBeanView view) {
        return false;
    }

    /** The row offers the switch between coins and noble beans whenever there are noble beans. */
    @Override
    public boolean isBalanceHidden(ImChatGiftPayBeanView view) {
        return true;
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
