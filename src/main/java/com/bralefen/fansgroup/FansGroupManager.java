package com.bralefen.fansgroup;

import com.bralefen.XpackConfig;
import com.bralefen.bean.ClubBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * The signed-in user's fans-group state towards the anchor of the room being watched: asked for
 * when a room opens, updated by the room's messages, kept in ClubBeanCache.
 */
public class FansGroupManager {
    private static final FansGroupManager INSTANCE = new FansGroupManager();

    public interface OnClubInfoListener {
        /** The state towards the anchor; null when it could not be had. */
        void onClubInfo(ClubBean bean);
    }

    public static FansGroupManager getInstance() {
        return INSTANCE;
    }

    /** Asks for the state towards the anchor, keeps it and hands it to listener. */
    public void getSimpleClubInfo(final String anchorUid, final OnClubInfoListener listener) {
        String url = HttpConstant.SCHEME + HttpConstant.CLUB_HOST + "/Club/getSimpleClubInfo?f=" + XpackConfig.getChannel();
        ModelRequest<ClubBean> request = new ModelRequest<>(HttpRequest.GET, url, new ModelRequestListener<ClubBean>() {
            @Override
            public void onAsyncResponse(ClubBean bean) {
            }

            @Override
            public void onResponse(ClubBean bean) {
                ClubBeanCache.getInstance().putClubBean(anchorUid, bean);
                if (listener != null) {
                    listener.onClubInfo(bean);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, ClubBean bean) {
                if (listener != null) {
                    listener.onClubInfo(null);
                }
            }
        });
        request.addGetParameter("anchor_uid", anchorUid);
        HttpClient.addRequest(request);
    }

    /** A room message told the new state towards the anchor. */
    public void updateClub(String anchorUid, ClubBean bean) {
        ClubBeanCache.getInstance().putClubBean(anchorUid, bean);
    }

    /** Forgets every anchor's state (the room closed). */
    public void clear() {
        ClubBeanCache.getInstance().clear();
    }
}
