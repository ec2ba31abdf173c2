package com.bralefen.main.requests;

import android.text.TextUtils;

import com.bralefen.bean.feed.CardBean;
import com.bralefen.main.message.aiexplaindream.AIDreamBean;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.pk.square.PKSquareData;

/** Builds the list requests that several screens share; the caller sets parser and listener and sends them. */
public class RequestUtils {

    /** A page of the PK square; a null or empty offset asks for the first page. */
    public static ModelAdapterRequest<PKSquareData> getPkSquareRequest(String offset, int num) {
        ModelAdapterRequest<PKSquareData> request = new ModelAdapterRequest<>(HttpConstant.FEED.PK_SQUARE);
        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }
        request.addGetParameter("num", num);
        return request;
    }

    /** The cards (banners) of one position. */
    public static ModelAdapterRequest<CardBean> getCardRequest(String position) {
        ModelAdapterRequest<CardBean> request = new ModelAdapterRequest<>(HttpConstant.HOME.CARD_LIST);
        request.addGetParameter("position", position);
        return request;
    }

    public static ModelAdapterRequest<AIDreamBean> getAIDreamRequest() {
        ModelAdapterRequest<AIDreamBean> request = new ModelAdapterRequest<>(HttpConstant.FEED.AI_DREAM);
        request.setBeanClass(AIDreamBean.class);
        return request;
    }
}
