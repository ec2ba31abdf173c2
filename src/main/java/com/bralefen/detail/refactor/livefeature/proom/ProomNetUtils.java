package com.bralefen.detail.refactor.livefeature.proom;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * The party room's requests: room settings and permissions, the link (mic) flow of a guest, and
 * the paid seat orders ("排位"). Each posts to the API and answers through the listener, whose
 * bean type decides how the answer is parsed; a null listener sends the request and drops the
 * answer.
 */
public class ProomNetUtils {

    private static String live(String path) {
        return HttpConstant.SCHEME + HttpConstant.LIVE_HOST + path;
    }

    private static <T> void post(String url, ModelRequestListener<T> listener, String... params) {
        HttpRequest request = new ModelRequest<>(HttpRequest.POST, url, listener);
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addPostParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        HttpClient.execute(request);
    }

    /** Saves the room's extra settings (a JSON object such as {"is_link":1}) of the live liveId. */
    public static <T> void updateRoomExtra(String liveId, String ext, ModelRequestListener<T> listener) {
        post(live("/Proom/updateExtra"), listener, "liveid", liveId, "ext", ext);
    }

    /** The current user's permissions in the party room proomId. */
    public static <T> void getMyPermission(String proomId, ModelRequestListener<T> listener) {
        post(live("/Proom/permission"), listener, "prid", proomId);
    }

    /** The link applications waiting in the room of liveId, from offset on. */
    public static <T> void getLinkApplies(String liveId, String offset, String type, ModelRequestListener<T> listener) {
        post(live("/ProomLink/applyList"), listener, "liveid", liveId, "offset", offset, "type", type);
    }

    /** Invites the user uid onto a mic of the room roomTag (live liveId). */
    public static <T> void sendProomInvite(String roomTag, String liveId, String uid, ModelRequestListener<T> listener) {
        post(live("/ProomLink/invite"), listener, "prid", roomTag, "liveid", liveId, "uid", uid);
    }

    /** Whether the current user has a link application pending in roomId, with the peer peerId. */
    public static <T> void linkPrepare(String roomId, String peerId, ModelRequestListener<T> listener) {
        post(live("/ProomLink/prepare"), listener, "prid", roomId, "peerid", peerId);
    }

    /** Applies for a mic: linkType audio or video, on seat index (-1: any), in linkMode. */
    public static <T> void linkApply(String roomId, String peerId, String linkType, boolean multiSubType, boolean multiSubType2,
                                     int index, String linkMode, ModelRequestListener<T> listener) {
        post(live("/ProomLink/apply"), listener, "prid", roomId, "peerid", peerId, "type", linkType,
                "multi_sub_type", multiSubType ? "1" : "0", "multi_sub_type2", multiSubType2 ? "1" : "0",
                "index", String.valueOf(index), "mode", linkMode);
    }

    /** Withdraws the application linkId. */
    public static <T> void linkCancel(String roomId, String linkId, ModelRequestListener<T> listener) {
        post(live("/ProomLink/cancel"), listener, "prid", roomId, "linkid", linkId);
    }

    /** Goes on the mic of the accepted link linkId, with the RTC session code. */
    public static <T> void linkConnect(String roomId, String linkId, String rtcCode, ModelRequestListener<T> listener) {
        post(live("/ProomLink/connect"), listener, "prid", roomId, "linkid", linkId, "sn", rtcCode);
    }

    /** Ends the link linkId (leaves the mic). */
    public static <T> void linkEnd(String roomId, String linkId, ModelRequestListener<T> listener) {
        post(live("/ProomLink/end"), listener, "prid", roomId, "linkid", linkId);
    }

    /** Ends a link left over from an earlier run, whose room is no longer known. */
    public static <T> void endLink(String roomId, String linkId, ModelRequestListener<T> listener) {
        linkEnd(roomId, linkId, listener);
    }

    /** A guest's order settings: guest status, price per session and minutes, order record. */
    public static <T> void getGuestInfo(String uid, ModelRequestListener<T> listener) {
        post(live("/PlayWith/guestInfo"), listener, "uid", uid);
    }

    /** The guest's order settings, for the user ordering from the guest guestId. */
    public static <T> void requestGuestInfo(String guestId, ModelRequestListener<T> listener) {
        getGuestInfo(guestId, listener);
    }

    /** Turns the current user's guest mode on (1) or off (0), at price coins a session. */
    public static <T> void setGuestInfo(String uid, int guest, int price, ModelRequestListener<T> listener) {
        post(live("/PlayWith/setGuestInfo"), listener, "uid", uid, "guest_status", String.valueOf(guest), "price", String.valueOf(price));
    }

    /** Orders quantity sessions of the guest guestId in the room; renew and orderId extend an order. */
    public static <T> void confirmOrder(String guestId, String liveId, String roomId, int price, int quantity, String remark,
                                        int renew, String orderId, ModelRequestListener<T> listener) {
        post(live("/PlayWith/createOrder"), listener, "guest_id", guestId, "liveid", liveId, "prid", roomId,
                "price", String.valueOf(price), "num", String.valueOf(quantity), "remark", remark,
                "renew", String.valueOf(renew), "order_id", orderId);
    }

    /** The guest accepts the order; open 1 goes on the mic at once. */
    public static <T> void acceptPartyRoomOrder(String orderId, String roomId, int open, int status, ModelRequestListener<T> listener) {
        post(HttpConstant.PlayWith.ACCEPT_ORDER, listener, "order_id", orderId, "prid", roomId,
                "open", String.valueOf(open), "guest_status", String.valueOf(status));
    }

    /** The guest refuses the order. */
    public static <T> void rejectPartyRoomOrder(String orderId, String roomId, ModelRequestListener<T> listener) {
        post(HttpConstant.PlayWith.REFUSE_ORDER, listener, "order_id", orderId, "prid", roomId);
    }
}
