package com.bralefen.imchat.imchathelper;

import com.bralefen.detail.Comment.DialogPackageInfoBean;
import com.bralefen.imchat.model.ImRedPacketBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.engine.utils.JSONUtils;

/**
 * Red packets in private chats. enabled is on once the payment server gave the chat's red packet
 * rule (the chat's gift panel asks for it); while it is off, red-packet messages show as a plain
 * notice and the gift panel's red packet does not open its publish sheet.
 */
public class ImRedPacketHelper {
    public static boolean enabled;

    private static final ImRedPacketHelper INSTANCE = new ImRedPacketHelper();

    public static ImRedPacketHelper getInstance() {
        return INSTANCE;
    }

    public static ImRedPacketBean parseRedPacket(String json) {
        return JSONUtils.fromJson(ImRedPacketBean.class, json);
    }

    /** Asks the payment server for the packet's detail (its state and who has taken a share). */
    public void checkDetail(ImRedPacketBean packet, final CheckRedPacketDetailListener listener) {
        ModelRequest<DialogPackageInfoBean> request = new ModelRequest<>(
                HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST + "/RedPacket/imDetail",
                new ModelRequestListener<DialogPackageInfoBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, DialogPackageInfoBean bean) {
                        listener.failed();
                    }

                    @Override
                    public void onResponse(DialogPackageInfoBean bean) {
                        listener.onSuccess(bean);
                    }
                });
        request.setBeanClass(DialogPackageInfoBean.class);
        request.addGetParameter("id", packet.id);
        request.addGetParameter("sender", packet.sender);
        HttpClient.addRequest(request);
    }
}
