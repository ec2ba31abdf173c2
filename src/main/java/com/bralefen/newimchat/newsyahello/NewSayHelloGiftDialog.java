package com.bralefen.newimchat.newsyahello;

import com.bralefen.detail.gift.model.GiftModel;

/** The say-hello gift choice: the gift panel hands the gift picked for a greeting to its listener. */
public class NewSayHelloGiftDialog {
    public interface SayHelloListener {
        void onSayHello(GiftModel gift);
    }
}
