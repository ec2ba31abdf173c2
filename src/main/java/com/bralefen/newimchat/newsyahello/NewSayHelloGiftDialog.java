package com.bralefen.newimchat.newsyahello;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.imgift.manager.ImChatGiftView;
import com.bralefen.newimchat.main.ImChatView;

/**
 * The say-hello gift choice: the private chat's gift panel in its say-hello mode, whose send button
 * hands the gift picked for a greeting to its listener (CALLBACK_SAY_HELLO) and closes. The greeting
 * sends it (sendGift): charged as the panel's send, then a gift message to the greeted user.
 */
public class NewSayHelloGiftDialog extends Dialog {
    public interface SayHelloListener {
        void onSayHello(GiftModel gift);
    }

    private final ImChatGiftView panel;
    private final AuchorBean peer = new AuchorBean();
    private final SayHelloListener listener;

    public NewSayHelloGiftDialog(Activity activity, String uid, SayHelloListener listener) {
        super(activity);
        this.listener = listener;
        peer.uid = uid;
        panel = new ImChatGiftView(activity);
        panel.setSendListener(() -> ImChatView.sendGiftMessage(uid, panel.getLastSentGift()));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(panel);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        super.show();
        panel.showForSayHello(peer, gift -> {
            listener.onSayHello(gift);
            dismiss();
        });
    }

    public void sendGift(GiftModel gift) {
        panel.sendGift(gift);
    }
}
