/*
 * Shows the user's coin balance and sends gifts for the panel. onGiftEvent copies the panel's
 * events (selected gift, live author, receiver, feed, party-room id, tjdot, reward extra,
 * platform, source, greeting mode) into fields. send() later reads those fields as POST parameters
 * to SEND_URL. On success it stores the returned balance, records the gift and receiver, and
 * dispatches SEND_GIFT_SUCCESS. When the server answers ERRNO_BALANCE_SHORT, the send is kept so
 * showSendAgainDialog can repeat it. setEventSubject must be given a subject before any events
 * arrive, and onDestroy detaches it again.
 */
package com.bralefen.giftnew.manager.bottom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.GetLinkMembersListener;
import com.bralefen.detail.gift.GiftSendManager;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftViewListener;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.view.payBean.PaymentMethod;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The gift panel's bottom bar: the user's coin balance, the send button and the backpack button (opens the panel's
 * backpack). It follows the panel's state (the
 * selected gift, the receiver, the room, the platform) through its events and sends the selected gift to the receiver
 * (SEND_URL, which takes the coins, or the noble beans when PaymentMethod says so); a balance that does not reach is
 * answered with the recharge prompt.
 */
public class GiftBottomView extends LinearLayout implements GiftEventObserver, MyWalletCache.GetMyWalletListener {

    /** The payment server's gift send, at an address of this build's own: the app names none. */
    public static final String SEND_URL = HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST + "/Wallet/sendGift";
    /** The server's answer when the coins don't reach. */
    public static final int ERRNO_BALANCE_SHORT = 2202;

    /**
     * Shows WalletManager's balance for the current user id, refreshed by showBalance;
     * showBalanceIn hides it in favour of another view.
     */
    private final TextView balanceView;
    private final TextView sendButton;
    private final GiftSendManager sendManager = new GiftSendManager();
    /**
     * Filled only by updateFollowStatus; putAll lets a later map overwrite the state of a uid
     * already held.
     */
    private final Map<String, Boolean> followStates = new HashMap<>();
    private GiftEventSubject eventSubject;
    private GiftModel selectedGift;
    private AuchorBean liveAuthor;
    private AuchorBean currentAuthor;
    /**
     * Set by the three set…AuthorData methods; sendSelectedGift prefers it over currentAuthor only
     * while isMultiAuthorMode() is true and it is non-null.
     */
    private AuchorBean selectedAuthor;
    private String feedId;
    private String proomId;
    private String tjdot;
    private String rewardExtra;
    /**
     * Both stay 0 until a SWITCH_PLATFORM or SET_SOURCE event carries an Integer, and both are
     * sent with every request.
     */
    private int platform;
    private int source;
    private ProomGiftViewListener proomGiftViewListener;
    private GetLinkMembersListener linkMembersListener;
    private ProomGiftAuthorData proomAuthorData;
    private MultipkGiftAuthorData multipkAuthorData;
    private PKGiftAuthorData pkAuthorData;
    /**
     * Set only on a successful send whose gift is non-null, so the sendGiftTogether paths (gift
     * null) leave the last gift and receiver as they were.
     */
    private GiftModel lastSentGift;
    private AuchorBean lastReceiver;
    /**
     * Filled only when a send fails with ERRNO_BALANCE_SHORT; a later success clears failedGiftId,
     * which makes showSendAgainDialog fall back to the last sent gift.
     */
    private String failedGiftId;
    private GiftModel failedGift;
    private int failedNum;
    private AuchorBean failedReceiver;
    private String failedLinkRoomId;
    private boolean sayHello;

    public GiftBottomView(Context context) {
        this(context, null);
    }

    public GiftBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        balanceView = new TextView(context);
        balanceView.setTextColor(Color.WHITE);
        // Width 0 with weight 1 gives the balance text all the width left over, pushing the two
        // buttons to the end of the bar.
        addView(balanceView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText("赠送");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundColor(0xFFFF4081);
        sendButton.setPadding(24, 12, 24, 12);
        // Stays off until SET_SELECT_GIFT_BEAN brings a GiftModel.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(v -> sendSelectedGift());
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView backpackButton = new TextView(context);
        backpackButton.setText("背包");
        backpackButton.setTextColor(Color.WHITE);
        backpackButton.setPadding(24, 12, 24, 12);
        backpackButton.setOnClickListener(v -> {
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.CLICK_OPEN_BACKPACK, "backpack_open"));
            }
        });
        addView(backpackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showBalance();
    }

    /** A bar of a panel of its own shows its balances in view, in place of the coins' text. */
    protected void showBalanceIn(android.view.View view) {
        // The new view is inserted at index 0, the slot the hidden balance text held, so it keeps
        // the same weight-1 share before the buttons.
        balanceView.setVisibility(GONE);
        addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** The gift sent last (SEND_GIFT_SUCCESS), or null. */
    public GiftModel getLastSentGift() {
        return lastSentGift;
    }

    public void setEventSubject(GiftEventSubject subject) {
        // The previous subject is detached first, so switching subjects does not deliver each
        // event twice; a null subject only detaches, which is how onDestroy uses it.
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
            // The wallet listener and sendManager.prepare() are set up only when a subject is
            // given.
            MyWalletCache.getInstance().addListener(this);
            sendManager.prepare();
        }
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case SET_SELECT_GIFT_BEAN:
                // Any payload that is not a GiftModel clears the pick and disables sending.
                selectedGift = event.payload instanceof GiftModel ? (GiftModel) event.payload : null;
                sendButton.setEnabled(selectedGift != null);
                break;
            case RESET_SEND_BUTTON:
                sendButton.setEnabled(selectedGift != null);
                break;
            case SET_SEND_BUTTON_ENABLE:
                // A payload that is not a Boolean leaves the button as it is.
                if (event.payload instanceof Boolean) {
                    sendButton.setEnabled((Boolean) event.payload);
                }
                break;
            case SET_LIVE_AUTHOR:
                liveAuthor = event.payload instanceof AuchorBean ? (AuchorBean) event.payload : null;
                break;
            case SET_RECEIVER_GIFT_AUTHOR:
            case UPDATE_RECEIVER_GIFT_AUTHOR:
                currentAuthor = event.payload instanceof AuchorBean ? (AuchorBean) event.payload : null;
                break;
            case SET_FEED_ID:
                // These payloads are cast directly, so they must be a String or null; a null or
                // empty value is later left out of the request by put().
                feedId = (String) event.payload;
                break;
            case SET_PROOM_ID:
                proomId = (String) event.payload;
                break;
            case SET_TJDOT:
                tjdot = (String) event.payload;
                break;
            case SET_REWARD_EXTRA:
                rewardExtra = (String) event.payload;
                break;
            case SWITCH_PLATFORM:
                if (event.payload instanceof Integer) {
                    platform = (Integer) event.payload;
                }
                break;
            case GIFT_VIEW_SAYHELLO:
                // Only Boolean.TRUE turns greeting mode on; null or any other payload turns it
                // off.
                sayHello = Boolean.TRUE.equals(event.payload);
                break;
            case SET_SOURCE:
                if (event.payload instanceof Integer) {
                    source = (Integer) event.payload;
                }
                break;
            case UPDATE_ACCOUNT:
                showBalance();
                // The cached balance is shown at once; the wallet is refetched only for a
                // logged-in user, and onGetMyWalletSuccess then shows the new value.
                if (UserUtilsLite.isLogin()) {
                    MyWalletCache.getInstance().refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetMyWalletSuccess(WalletBean walletBean) {
        showBalance();
    }

    @Override
    public void onGetMyWalletFailed(int errno, String msg) {
    }

    private void showBalance() {
        balanceView.setText(String.valueOf(WalletManager.getBalance(UserUtilsLite.getUserId())));
    }

    private void sendSelectedGift() {
        // With party-room data set and selectedAuthor B while currentAuthor is A, the gift goes to
        // B; with no multi-author data it goes to A.
        AuchorBean receiver = isMultiAuthorMode() && selectedAuthor != null ? selectedAuthor : currentAuthor;
        if (selectedGift == null || receiver == null) {
            return;
        }
        // In greeting mode nothing is sent here: the gift is handed back through
        // CALLBACK_SAY_HELLO, and eventSubject must already be set.
        if (sayHello) {
            // A greeting's gift: picked here, sent with the greeting (sendGift).
            eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.CALLBACK_SAY_HELLO, "sayHello", selectedGift));
            return;
        }
        send(selectedGift.giftid, selectedGift, 1, receiver, null);
    }

    /** Sends gift (picked before) to the receiver, as the send button does. */
    public void sendGift(GiftModel gift) {
        // Always uses currentAuthor, even in multi-author mode.
        if (gift != null && currentAuthor != null) {
            send(gift.giftid, gift, 1, currentAuthor, null);
        }
    }

    /**
     * The listener captures every argument, so a short-balance failure can store exactly this send
     * for a later retry.
     */
    private void send(String giftId, final GiftModel gift, int num, final AuchorBean receiver, String linkRoomId) {
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(SEND_URL, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // The balance is stored only when the response carries data.balance; showBalance
                // runs either way and shows whatever is cached.
                if (data != null && data.has("balance")) {
                    WalletManager.setBalance(UserUtilsLite.getUserId(), data.optLong("balance"));
                }
                showBalance();
                if (gift != null) {
                    lastSentGift = gift;
                    lastReceiver = receiver;
                }
                // Clearing this makes showSendAgainDialog fall back to the last sent gift.
                failedGiftId = null;
                if (eventSubject != null) {
                    eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SEND_GIFT_SUCCESS, "send", gift));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                // Only ERRNO_BALANCE_SHORT stores the send and opens the recharge prompt; any
                // other error shows the server's message, or nothing when it is empty.
                if (errno == ERRNO_BALANCE_SHORT) {
                    failedGiftId = giftId;
                    failedGift = gift;
                    failedNum = num;
                    failedReceiver = receiver;
                    failedLinkRoomId = linkRoomId;
                    sendManager.showRechargeDialog(getContext(), R.string.air);
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(getContext(), msg);
                }
            }
        });
        // The gift id, count, receiver uid, platform, source and payType are always sent; the
        // string fields below are added only when non-empty.
        request.addSecurityPostParameter("giftid", giftId);
        request.addSecurityPostParameter("num", num);
        request.addSecurityPostParameter("receiver", receiver.getUid());
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("source", source);
        // The payment method is read at the moment of sending, so a later change does not affect a
        // request already built.
        request.addSecurityPostParameter("payType", PaymentMethod.getCurrentPaymentState());
        put(request, "liveid", feedId);
        put(request, "proom_id", proomId);
        put(request, "link_room_id", linkRoomId);
        put(request, "tjdot", tjdot);
        put(request, "reward_extra", rewardExtra);
        HttpClient.addRequest(request);
    }

    private static void put(SecurityPostJsonRequest request, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.addSecurityPostParameter(key, value);
        }
    }

    /** The same gift again to whom it went last (after a recharge). */
    public void showSendAgainDialog() {
        // A stored short-balance send is repeated with its own count and link room; otherwise the
        // last successful gift is sent again as one unit with no link room.
        if (failedGiftId != null && failedReceiver != null) {
            send(failedGiftId, failedGift, failedNum, failedReceiver, failedLinkRoomId);
        } else if (lastSentGift != null && lastReceiver != null) {
            send(lastSentGift.giftid, lastSentGift, 1, lastReceiver, null);
        }
    }

    /** Sends the gift of someone else's message, to the user chosen. */
    public void sendGiftTogether(ChatGift chatGift, AuchorBean selectUser) {
        if (chatGift != null && chatGift.mGiftBean != null && selectUser != null) {
            // The gift model is passed as null, so a success sends SEND_GIFT_SUCCESS with a null
            // payload and leaves lastSentGift unchanged.
            send(chatGift.mGiftBean.giftid, null, 1, selectUser, null);
        }
    }

    /** Sends the gift of someone else's message to the side of the link PK it went to. */
    public void sendGiftTogetherPk(ChatGift chatGift, LinkPkGetPkInfoBean pkInfo) {
        if (chatGift != null) {
            // Sends to the message's own receiver; sendGiftTogether does nothing when that
            // receiver is null.
            sendGiftTogether(chatGift, chatGift.mReceiver);
        }
    }

    public void sendGiftTogetherMultipk(ChatGift chatGift, AuchorBean selectUser, MultipkGiftAuthorData data) {
        if (chatGift != null && chatGift.mGiftBean != null && selectUser != null) {
            // A null data object sends no link_room_id.
            send(chatGift.mGiftBean.giftid, null, 1, selectUser, data != null ? data.linkRoomId : null);
        }
    }

    public boolean isMultiAuthorMode() {
        // Any one of the three author data objects being set is enough.
        return proomAuthorData != null || multipkAuthorData != null || pkAuthorData != null;
    }

    public AuchorBean getSelectedAuthor() {
        return selectedAuthor;
    }

    public AuchorBean getCurrentAuthor() {
        return currentAuthor;
    }

    public LinkPkGetPkInfoBean.ContextBean.PkinfoBean getSelectedPkInfo() {
        return pkAuthorData != null ? pkAuthorData.pkInfo : null;
    }

    public void setProomAuthorData(AuchorBean author, ProomGiftAuthorData data) {
        this.selectedAuthor = author;
        this.proomAuthorData = data;
    }

    public void setPkAuthorData(PKGiftAuthorData data) {
        this.pkAuthorData = data;
        // A null data object, or one without pkInfo, clears selectedAuthor.
        this.selectedAuthor = data != null && data.pkInfo != null ? data.pkInfo.getAuchorBean() : null;
    }

    public void setMultipkAuthorData(AuchorBean author, MultipkGiftAuthorData data) {
        this.selectedAuthor = author;
        this.multipkAuthorData = data;
    }

    public void setProomGiftViewListener(ProomGiftViewListener listener) {
        this.proomGiftViewListener = listener;
    }

    public void setGetLinkMembersListener(GetLinkMembersListener listener) {
        this.linkMembersListener = listener;
    }

    public void updateFollowStatus(HashMap<String, Boolean> states) {
        if (states != null) {
            followStates.putAll(states);
        }
    }

    public void onDismiss() {
    }

    public void onDestroy() {
        // Detaching the subject comes first so no event reaches the bar while the wallet listener
        // and the send manager are being released.
        setEventSubject(null);
        MyWalletCache.getInstance().removeListener(this);
        sendManager.release();
    }
}
