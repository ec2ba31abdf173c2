package com.bralefen.imgift.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.imgift.manager.bottom.ImChatGiftTopbar;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.bralefen.newimchat.newsyahello.NewSayHelloGiftDialog;
import com.kailintv.xiaotuailiao.R;

/**
 * The private chat's gift panel (layout im_chat_gift_view: grid, bar and the room's top, left and
 * experience views), run by its ImChatGiftViewManager on an event subject of its own. The chat
 * opens it for gifts to its peer: the private chat's list (platform 4).
 */
public class ImChatGiftView extends RelativeLayout {
    /** The platform of the private chat's gift list. */
    public static final int GIFT_TYPE_IM = 4;

    private final ImChatGiftViewManager manager = new ImChatGiftViewManager();
    private final View container;

    public ImChatGiftView(Context context) {
        this(context, null);
    }

    public ImChatGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_chat_gift_view, this, true);
        container = findViewById(R.id.az5);
        setVisibility(INVISIBLE);
        manager.attachView(context, this);
        manager.bindEventSubject(new GiftEventCenter());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        manager.registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        manager.unregisterEventBus();
        super.onDetachedFromWindow();
    }

    /** While open the panel takes the touches that reach it; a tap above it closes it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < container.getTop()) {
            dismiss();
        }
        return manager.onInterceptTouch(event);
    }

    /** Opens the panel for gifts to peer, with the balance asked for again. */
    public void show(AuchorBean peer) {
        manager.setAnchor(peer);
        manager.setGiftParams(GIFT_TYPE_IM, "im", null, 0);
        setVisibility(VISIBLE);
        manager.updateAccount();
    }

    /** Opens the panel to pick a greeting's gift for peer: its send button hands the gift to listener. */
    public void showForSayHello(AuchorBean peer, NewSayHelloGiftDialog.SayHelloListener listener) {
        manager.setSayHelloListener(listener);
        manager.setSayHelloMode(true);
        show(peer);
    }

    /** Sends a gift picked before to the peer, charged as the send button's. */
    public void sendGift(GiftModel gift) {
        ((ImChatGiftTopbar) findViewById(R.id.avy)).sendGift(gift);
    }

    /** Hears each gift the panel sent; getLastSentGift gives it. */
    public void setSendListener(ImChatGiftSendListener listener) {
        manager.setImChatGiftSendListener(listener);
    }

    public GiftModel getLastSentGift() {
        return ((ImChatGiftTopbar) findViewById(R.id.avy)).getLastSentGift();
    }

    public void dismiss() {
        manager.dismissGiftView(false);
    }

    public void destroy() {
        manager.destroy();
    }
}
