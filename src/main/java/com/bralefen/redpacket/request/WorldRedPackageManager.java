package com.bralefen.redpacket.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.redpacket.request.receiver.Receiver;
import com.bralefen.redpacket.request.user.RpUserBean;
import com.bralefen.utils.MD5Util;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The world red packets: a packet sent in one room is out for every room until it expires; it
 * opens at its open time and is then grabbed with its password (and, where the room asks for
 * one, a picture code). The manager holds the packets that are out, runs their countdowns once a
 * second against the server's clock, tells the room's listener of new and changed packets and of
 * its room's countdown, and keeps what became of the user's try at each packet.
 */
public class WorldRedPackageManager {
    static final String LIST = "/WorldRedPacket/list";
    static final String INFO = "/WorldRedPacket/info";
    static final String RECEIVE = "/WorldRedPacket/receive";
    static final String DETAIL = "/WorldRedPacket/detail";
    /** A room's packet opening within this many seconds is a warning. */
    static final long WARNING_SECONDS = 300;

    /** The server's clock in seconds, as the long connection last told it. */
    public static final AtomicLong serverTime = new AtomicLong();
    /** A world red packet is out now. */
    public static volatile boolean isActive;
    private static final Set<String> caughtUsers = new HashSet<>();

    private static volatile WorldRedPackageManager instance;

    private final Map<String, WorldRedPacketItemBean> packets = new LinkedHashMap<>();
    private final Map<String, Receiver> receivers = new HashMap<>();
    private final Set<String> shown = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String relateId = "";
    private OnLiveWorldRedPacketListener listener;
    private boolean warning;
    private boolean ticking;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
            handler.postDelayed(this, 1000);
        }
    };

    public static WorldRedPackageManager getInstance() {
        if (instance == null) {
            synchronized (WorldRedPackageManager.class) {
                if (instance == null) {
                    instance = new WorldRedPackageManager();
                }
            }
        }
        return instance;
    }

    private WorldRedPackageManager() {
    }

    public static void syncServerTime(long time) {
        serverTime.set(time);
    }

    /** The user has caught a world red packet since the app started. */
    public static boolean hasCaught(String uid) {
        synchronized (caughtUsers) {
            return caughtUsers.contains(uid);
        }
    }

    /**
     * The password of a packet, that its room's users send to grab it: six digits drawn from its
     * ids.
     */
    public static String getPasswordKey(String tsId, String guid) {
        String md5 = MD5Util.md5(tsId + "_" + guid);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < md5.length() && key.length() < 6; i++) {
            key.append(Character.digit(md5.charAt(i), 16) % 10);
        }
        return key.toString();
    }

    /** At the start: the countdowns run and the packets that are out are loaded. */
    public void init() {
        synchronized (this) {
            if (!ticking) {
                ticking = true;
                handler.post(tick);
            }
        }
        load("", "");
    }

    /**
     * The listener of the room relateId: its live id or its anchor's uid (an empty id and null:
     * no room listens).
     */
    public synchronized void setLiveListener(String relateId, OnLiveWorldRedPacketListener listener) {
        this.relateId = relateId == null ? "" : relateId;
        this.listener = listener;
        this.warning = false;
    }

    /** The room is left: its listener is dropped. */
    public void reset() {
        setLiveListener("", null);
    }

    /**
     * A room was entered: with hasRedPacket the room says a packet waits there, which is asked
     * for; else the packets already held for the room (feedId) are shown.
     */
    public void fetchRedPacket(long hasRedPacket, String liveId, String feedId) {
        if (hasRedPacket > 0) {
            load(liveId, feedId);
            return;
        }
        for (WorldRedPacketItemBean item : packets(feedId)) {
            OnLiveWorldRedPacketListener l = listener;
            if (l != null) {
                l.onFeedRedPacketUpdate(item);
            }
        }
    }

    private void load(String liveId, final String feedId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveId);
        params.put("feedid", feedId);
        HttpClient.addRequest(new JsonRequest(HttpUtils.buildUrl(url(LIST), params), new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return;
                }
                syncServerTime(json.optLong("time", serverTime.get()));
                OnLiveWorldRedPacketListener l = listener;
                GetPocketWorldRedPKGBean pocket = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class, data.optString("pocket"));
                if (pocket != null && l != null) {
                    l.onPocketInfo(pocket);
                }
                JSONArray list = data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    WorldRedPacketItemBean item = JSONUtils.fromJson(WorldRedPacketItemBean.class, list.optString(i));
                    if (item != null && !TextUtils.isEmpty(item.ts_id)) {
                        put(item);
                    }
                }
                if (!TextUtils.isEmpty(feedId)) {
                    fetchRedPacket(0, "", feedId);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                LogManagerLite.getInstance().d("world red packet list failed: " + errno + " " + msg);
            }
        }));
    }

    /** A packet as the server has it now: new ones are received, known ones updated. */
    private void put(WorldRedPacketItemBean item) {
        item.init(item.modtime > 0 ? item.modtime : serverTime.get());
        boolean known;
        synchronized (packets) {
            known = packets.containsKey(item.ts_id);
            packets.put(item.ts_id, item);
            isActive = true;
        }
        OnLiveWorldRedPacketListener l = listener;
        if (l != null) {
            if (known) {
                l.onUpdate(item);
            } else {
                l.onReceived(item);
            }
        }
    }

    /** Every packet that is out now, of any room. */
    public List<WorldRedPacketItemBean> getPackets() {
        synchronized (packets) {
            return new ArrayList<>(packets.values());
        }
    }

    private List<WorldRedPacketItemBean> packets(String feedId) {
        List<WorldRedPacketItemBean> list = new ArrayList<>();
        synchronized (packets) {
            for (WorldRedPacketItemBean item : packets.values()) {
                if (!TextUtils.isEmpty(feedId) && TextUtils.equals(feedId, item.feedid)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** Once a second: the clocks move on, expired packets go, the room hears its countdown. */
    void onTick() {
        List<WorldRedPacketItemBean> room = new ArrayList<>();
        synchronized (packets) {
            for (java.util.Iterator<WorldRedPacketItemBean> it = packets.values().iterator(); it.hasNext(); ) {
                WorldRedPacketItemBean item = it.next();
                item.updateModTime();
                if (item.isExpire()) {
                    it.remove();
                } else if (!TextUtils.isEmpty(relateId) && (TextUtils.equals(relateId, item.feedid) || TextUtils.equals(relateId, item.hostuid))) {
                    room.add(item);
                }
            }
            isActive = !packets.isEmpty();
        }
        OnLiveWorldRedPacketListener l = listener;
        if (l == null) {
            return;
        }
        boolean warn = false;
        for (WorldRedPacketItemBean item : room) {
            long left = item.getOpenTimeOffset();
            l.onCountdown(left, item);
            warn |= left > 0 && left <= WARNING_SECONDS;
        }
        if (warn != warning) {
            warning = warn;
            l.onCountdownWarning(warn);
        }
    }

    public void requestRedPacketInfo(String tsId, final WorldRedpacketInfoCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("ts_id", tsId);
        HttpClient.addRequest(new JsonRequest(HttpUtils.buildUrl(url(INFO), params), new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                WorldRedPacketItemBean item = JSONUtils.fromJson(WorldRedPacketItemBean.class, json.optString("data"));
                if (item != null && !TextUtils.isEmpty(item.ts_id)) {
                    put(item);
                }
                if (callBack != null) {
                    callBack.onInfoLoaded(item);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                if (callBack != null) {
                    callBack.onFailure(errno, msg);
                }
            }
        }));
    }

    /** The picture code: the answer carries the picture, and its key in the cookie crypt_code. */
    public void requestVerifyCode(String verifyUrl, final WorldRedpacketCodeCallBack callBack) {
        Request request = new Request.Builder().url(verifyUrl)
                .header("Cookie", HttpUtils.getCookies(verifyUrl)).build();
        HttpClientNative.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onFailure(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callBack == null) {
                    response.close();
                } else if (response.isSuccessful()) {
                    callBack.onSuccess(response);
                } else {
                    response.close();
                    callBack.onFailure(response.code());
                }
            }
        });
    }

    /**
     * Grabs the packet: code is the typed picture code, verifyCode the picture's key. A catch is
     * kept as the packet's receiver (state 2).
     */
    public void receiveRedPacket(String code, String password, String verifyCode, final WorldRedPacketItemBean item,
                                 final WorldRedpacketReceiverCallBack callBack) {
        JsonRequest request = new JsonRequest(JsonRequest.POST, url(RECEIVE), new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                Receiver receiver = JSONUtils.fromJson(Receiver.class, json.optString("data"));
                if (receiver == null) {
                    receiver = new Receiver();
                }
                saveReceiver(item.ts_id, receiver, 2);
                synchronized (caughtUsers) {
                    caughtUsers.add(com.bralefen.user.UserUtilsLite.getUserId());
                }
                if (callBack != null) {
                    callBack.onSuccess(receiver);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                if (callBack != null) {
                    callBack.onFailure(errno, msg);
                }
            }
        });
        request.addPostParameter("ts_id", item.ts_id);
        request.addPostParameter("guid", item.guid);
        request.addPostParameter("code", code);
        request.addPostParameter("password", password);
        request.addPostParameter("crypt_code", verifyCode);
        HttpClient.addRequest(request);
    }

    /** One page of the packet's catchers, from offset. */
    public void requestDetail(String offset, String sender, String tsId, final WorldRedpacketDetailCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("ts_id", tsId);
        params.put("sender", sender);
        params.put("offset", offset == null ? "" : offset);
        HttpClient.addRequest(new JsonRequest(HttpUtils.buildUrl(url(DETAIL), params), new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                if (callBack != null) {
                    callBack.onSuccess(JSONUtils.fromJson(RpUserBean.class, json.optString("data")));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                if (callBack != null) {
                    callBack.onFailure(errno);
                }
            }
        }));
    }

    /** state: 2 caught, 1 or 3 missed (comment tells why). */
    public void saveReceiver(String tsId, Receiver receiver, int state) {
        if (TextUtils.isEmpty(tsId) || receiver == null) {
            return;
        }
        receiver.catchReceiver = state;
        synchronized (receivers) {
            receivers.put(tsId, receiver);
        }
    }

    public Receiver getReceiver(String tsId) {
        synchronized (receivers) {
            return receivers.get(tsId);
        }
    }

    /** The anchor's room showed the packet's password. */
    public void markShown(String tsId) {
        synchronized (shown) {
            shown.add(tsId);
        }
    }

    /** The packet was tried, or its password shown, already. */
    public boolean isGrabbed(String tsId) {
        Receiver receiver = getReceiver(tsId);
        if (receiver != null && receiver.catchReceiver != 0) {
            return true;
        }
        synchronized (shown) {
            return shown.contains(tsId);
        }
    }

    private static String url(String path) {
        return HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST + path;
    }

    public interface OnLiveWorldRedPacketListener {
        /** A packet of the listener's room, held or loaded when the room was entered. */
        void onFeedRedPacketUpdate(WorldRedPacketItemBean packet);

        /** A packet new to the app, of any room. */
        void onReceived(WorldRedPacketItemBean packet);

        /** A held packet changed. */
        void onUpdate(WorldRedPacketItemBean packet);

        /** How the room's packets are grabbed. */
        void onPocketInfo(GetPocketWorldRedPKGBean bean);

        /** Seconds until the room's packet opens (0 or less: open). */
        void onCountdown(long leftSeconds, WorldRedPacketItemBean packet);

        /** Whether the room's packet opens within five minutes. */
        void onCountdownWarning(boolean warning);
    }

    public interface WorldRedpacketInfoCallBack {
        void onInfoLoaded(WorldRedPacketItemBean item);

        void onFailure(int errno, String msg);
    }

    public interface WorldRedpacketCodeCallBack {
        /** The picture code's answer, open: the callee reads and closes it. */
        void onSuccess(Response response);

        void onFailure(int code);
    }

    public interface WorldRedpacketReceiverCallBack {
        void onSuccess(Receiver receiver);

        void onFailure(int code, String message);
    }

    public interface WorldRedpacketDetailCallBack {
        void onFailure(int errorCode);

        void onSuccess(RpUserBean data);
    }
}
