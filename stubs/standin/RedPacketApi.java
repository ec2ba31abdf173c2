/*
 * Stand-in for the app's world red packet endpoints on the payment host (not the real service):
 * the packets that are out, one packet's state, grabbing one with its password, and the list of
 * its catchers. A packet is put out by a test's own call (send), which takes its coins from the
 * sender; each catch credits the catcher, equal shares, the last one the rest.
 * A user sends one into a live room (/Wallet/sendRedBag: the amount, in coins, and the shares; open
 * at once for a day), and the rule of that send (/Wallet/redPacketRule, the same for a private chat's,
 * /Wallet/imRedPacketRule); one sent into a private chat (im 1, to the peer as hostuid) is out of the rooms' list,
 * and the peer who opens it (its detail, /RedPacket/imDetail) takes a share. Also a live room's popularity (renqi) red packets: whether the user has drawn one (checkDraw)
 * and opening one (open), put out by a test's own call (sendRenqi) and shared the same way.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class RedPacketApi {
    static final class Packet {
        String tsId;
        String guid;
        String sender;
        String feedid;
        String hostuid;
        long amount;
        int shares;
        long addtime;
        long opentime;
        long expiretime;
        /** Sent into a private chat, not a room. */
        boolean im;
        final List<String[]> catches = new ArrayList<>();
    }

    /** The send rule (/Wallet/redPacketRule): the least coins a share, how long a packet is out (seconds). */
    static final long LEAST_PER_SHARE = 1;
    static final long LASTS = 24 * 3600;

    private final Map<String, Packet> packets = new LinkedHashMap<>();
    private final Map<String, Packet> renqi = new LinkedHashMap<>();
    private int next = 1;
    private State state;

    static RedPacketApi register(StandIns s) {
        RedPacketApi r = new RedPacketApi();
        State state = s.state;
        r.state = state;
        String payment = HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST;
        s.api.on(payment + "/WorldRedPacket/list", req -> {
            long now = System.currentTimeMillis() / 1000;
            JsonArray list = new JsonArray();
            boolean roomHas = false;
            synchronized (r) {
                for (Packet p : r.packets.values()) {
                    if (p.expiretime > now && !p.im) {
                        list.add(r.json(p, now));
                        roomHas |= p.feedid.equals(req.get("feedid"));
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) { // each packet's sender, as its row shows him
                State.User sender = state.user(list.get(i).getAsJsonObject().get("sender").getAsString());
                if (sender != null) {
                    list.get(i).getAsJsonObject().add("senderinfo", state.userJson(sender, null, s.api.base()));
                }
            }
            JsonObject pocket = new JsonObject();
            pocket.addProperty("has_redpacket", roomHas ? 1 : 0);
            pocket.addProperty("verify_code", 0);
            pocket.addProperty("request_server", 1);
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("pocket", pocket);
            return data;
        });
        s.api.on(payment + "/WorldRedPacket/info", req -> {
            synchronized (r) {
                return r.json(r.packet(req.get("ts_id")), System.currentTimeMillis() / 1000);
            }
        });
        s.api.on(payment + "/WorldRedPacket/receive", req -> {
            State.User u = req.requireUser();
            long now = System.currentTimeMillis() / 1000;
            long got;
            synchronized (r) {
                Packet p = r.packet(req.get("ts_id"));
                if (now < p.opentime) {
                    throw new Api.ApiError(4100, "红包还没开");
                }
                if (now >= p.expiretime) {
                    throw new Api.ApiError(4104, "红包已过期");
                }
                for (String[] c : p.catches) {
                    if (c[0].equals(u.uid)) {
                        throw new Api.ApiError(4103, "你已经抢过这个红包了");
                    }
                }
                if (!passwordKey(p.tsId, p.guid).equals(req.get("password"))) {
                    throw new Api.ApiError(4102, "口令不对");
                }
                if (p.catches.size() >= p.shares) {
                    throw new Api.ApiError(4101, "红包已被抢完");
                }
                long share = p.amount / p.shares;
                got = p.catches.size() == p.shares - 1 ? p.amount - share * (p.shares - 1) : share;
                p.catches.add(new String[]{u.uid, String.valueOf(got)});
            }
            synchronized (state) {
                state.balances.merge(u.uid, got, Long::sum);
            }
            JsonObject data = new JsonObject();
            data.addProperty("amount", String.valueOf(got));
            data.addProperty("luck_title", "");
            return data;
        });
        s.api.on(payment + "/RedPacket/imDetail", req -> {
            State.User u = req.requireUser();
            long now = System.currentTimeMillis() / 1000;
            long got = 0;
            JsonArray receivers = new JsonArray();
            int status;
            synchronized (r) {
                Packet p = r.packet(req.get("id"));
                boolean caught = p.catches.stream().anyMatch(c -> c[0].equals(u.uid));
                if (p.im && !caught && !u.uid.equals(p.sender) && now < p.expiretime && p.catches.size() < p.shares) {
                    long share = p.amount / p.shares;
                    got = p.catches.size() == p.shares - 1 ? p.amount - share * (p.shares - 1) : share;
                    p.catches.add(new String[]{u.uid, String.valueOf(got)});
                }
                status = p.catches.size() >= p.shares ? 2 : 1;
                for (String[] c : p.catches) {
                    State.User catcher = state.user(c[0]);
                    JsonObject o = new JsonObject();
                    o.addProperty("catchReceiver", 2);
                    o.addProperty("amount", c[1]);
                    o.addProperty("nickname", catcher == null ? "" : catcher.nickname);
                    receivers.add(o);
                }
            }
            synchronized (state) {
                state.balances.merge(u.uid, got, Long::sum);
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", status);
            data.add("receivers", receivers);
            return data;
        });
        s.api.on(payment + "/WorldRedPacket/detail", req -> {
            int offset = Math.max(0, req.getInt("offset", 0));
            JsonObject data = new JsonObject();
            JsonArray receivers = new JsonArray();
            Packet p;
            List<String[]> catches;
            synchronized (r) {
                p = r.packet(req.get("ts_id"));
                catches = new ArrayList<>(p.catches);
            }
            for (int i = offset; i < catches.size() && i < offset + 20; i++) {
                State.User catcher = state.user(catches.get(i)[0]);
                JsonObject o = new JsonObject();
                o.addProperty("catchReceiver", 2);
                o.addProperty("amount", catches.get(i)[1]);
                o.addProperty("nickname", catcher == null ? "" : catcher.nickname);
                receivers.add(o);
            }
            State.User sender = state.user(p.sender);
            if (sender != null) {
                data.add("senderinfo", state.userJson(sender, null, s.api.base()));
            }
            data.add("receivers", receivers);
            data.addProperty("offset", Math.min(catches.size(), offset + 20));
            data.addProperty("more", catches.size() > offset + 20);
            return data;
        });
        s.api.on(HttpConstant.WALLET.SEND_RED_BAG, req -> {
            State.User u = req.requireUser();
            if (state.user(req.get("hostuid")) == null) {
                throw new Api.ApiError(4101, "主播不存在");
            }
            long amount;
            int shares;
            try {
                amount = Long.parseLong(req.get("amount"));
                shares = Integer.parseInt(req.get("shares"));
            } catch (NumberFormatException e) {
                throw new Api.ApiError(4105, "红包金额或个数不正确");
            }
            String tsId = "1".equals(req.get("im")) ? r.sendIm(u.uid, req.get("hostuid"), amount, shares)
                    : r.send(u.uid, req.get("feedid"), req.get("hostuid"), amount, shares, 0, LASTS);
            JsonObject data = new JsonObject();
            data.addProperty("tsId", tsId);
            return data;
        });
        Api.Endpoint rule = req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            data.addProperty("least_per_share", LEAST_PER_SHARE);
            data.addProperty("lasts", LASTS);
            synchronized (state) {
                data.addProperty("balance", state.balances.getOrDefault(u.uid, 0L));
            }
            return data;
        };
        s.api.on(HttpConstant.WALLET.RED_PACKET_RULE, rule);
        s.api.on(HttpConstant.WALLET.IM_RED_PACKET_RULE, rule);
        s.api.on(HttpConstant.NewRedPacket.CHECK_DRAW, req -> {
            State.User u = req.requireUser();
            boolean drawn = false;
            synchronized (r) {
                Packet p = r.renqi.get(req.get("tsId"));
                if (p != null) {
                    for (String[] c : p.catches) {
                        drawn |= c[0].equals(u.uid);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("redPacketIsDraw", drawn);
            return data;
        });
        s.api.on(HttpConstant.NewRedPacket.OPEN, req -> {
            State.User u = req.requireUser();
            long now = System.currentTimeMillis() / 1000;
            long got;
            int left;
            synchronized (r) {
                Packet p = r.renqi.get(req.get("tsId"));
                if (p == null || !p.feedid.equals(req.get("feedId"))) {
                    throw new Api.ApiError(4101, "红包不存在");
                }
                if (now < p.opentime) {
                    throw new Api.ApiError(4100, "红包还没开");
                }
                for (String[] c : p.catches) {
                    if (c[0].equals(u.uid)) {
                        throw new Api.ApiError(4103, "你已经抢过这个红包了");
                    }
                }
                if (now >= p.expiretime || p.catches.size() >= p.shares) {
                    throw new Api.ApiError(4101, "红包已被抢完");
                }
                long share = p.amount / p.shares;
                got = p.catches.size() == p.shares - 1 ? p.amount - share * (p.shares - 1) : share;
                p.catches.add(new String[]{u.uid, String.valueOf(got)});
                left = p.shares - p.catches.size();
            }
            synchronized (state) {
                state.balances.merge(u.uid, got, Long::sum);
            }
            JsonObject data = new JsonObject();
            data.addProperty("amount", got);
            data.addProperty("left", left);
            return data;
        });
        return r;
    }

    /**
     * A test's own call: the sender puts out a popularity red packet of amount coins in shares, in
     * the room feedid of the anchor hostuid, opening in openIn seconds and out for lasts seconds;
     * the coins are taken from the sender (errno 1 when they are not there). Returns its ts id.
     */
    public String sendRenqi(String sender, String feedid, String hostuid, long amount, int shares,
                            long openIn, long lasts) throws Api.ApiError {
        String tsId = send(sender, feedid, hostuid, amount, shares, openIn, lasts);
        synchronized (this) {
            renqi.put(tsId, packets.remove(tsId));
        }
        return tsId;
    }

    /** A room's world red packet state, as its anchor's pocket gives it: the packets out in the anchor's rooms. */
    synchronized JsonObject roomPocket(String hostuid) {
        long now = System.currentTimeMillis() / 1000;
        int out = 0;
        for (Packet p : packets.values()) {
            if (p.hostuid.equals(hostuid) && p.expiretime > now) {
                out++;
            }
        }
        JsonObject pocket = new JsonObject();
        pocket.addProperty("has_redpacket", out);
        pocket.addProperty("verify_code", 0);
        pocket.addProperty("request_server", 1);
        return pocket;
    }

    private Packet packet(String tsId) throws Api.ApiError {
        Packet p = packets.get(tsId);
        if (p == null) {
            throw new Api.ApiError(4101, "红包不存在");
        }
        return p;
    }

    private JsonObject json(Packet p, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("ts_id", p.tsId);
        o.addProperty("guid", p.guid);
        o.addProperty("sender", p.sender);
        o.addProperty("feedid", p.feedid);
        o.addProperty("hostuid", p.hostuid);
        o.addProperty("amount", p.amount);
        o.addProperty("shares", String.valueOf(p.shares));
        o.addProperty("status", 1);
        o.addProperty("addtime", p.addtime);
        o.addProperty("modtime", now);
        o.addProperty("opentime", p.opentime);
        o.addProperty("expiretime", p.expiretime);
        return o;
    }

    /** The password of a packet, as the app draws it from the packet's ids. */
    static String passwordKey(String tsId, String guid) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((tsId + "_" + guid).getBytes(StandardCharsets.UTF_8));
            String md5 = String.format("%032x", new BigInteger(1, d));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < md5.length() && key.length() < 6; i++) {
                key.append(Character.digit(md5.charAt(i), 16) % 10);
            }
            return key.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A test's own call: the sender puts out a packet of amount coins in shares, in the room
     * feedid of the anchor hostuid, opening in openIn seconds and out for lasts seconds. The coins
     * are taken from the sender (errno 1, none put out, when they are not there).
     */
    /** A red packet that sender puts into the private chat with peer, open at once for a day; returns its id. */
    public String sendIm(String sender, String peer, long amount, int shares) throws Api.ApiError {
        String tsId = send(sender, "", peer, amount, shares, 0, LASTS);
        synchronized (this) {
            packets.get(tsId).im = true;
        }
        return tsId;
    }

    public String send(String sender, String feedid, String hostuid, long amount, int shares,
                       long openIn, long lasts) throws Api.ApiError {
        synchronized (state) {
            long balance = state.balances.getOrDefault(sender, 0L);
            if (balance < amount || shares <= 0 || amount < shares * LEAST_PER_SHARE) {
                throw new Api.ApiError(1, "余额不足");
            }
            state.balances.put(sender, balance - amount);
        }
        long now = System.currentTimeMillis() / 1000;
        Packet p = new Packet();
        synchronized (this) {
            p.tsId = "w" + next++;
        }
        p.guid = UUID.randomUUID().toString();
        p.sender = sender;
        p.feedid = feedid;
        p.hostuid = hostuid;
        p.amount = amount;
        p.shares = shares;
        p.addtime = now;
        p.opentime = now + openIn;
        p.expiretime = now + lasts;
        synchronized (this) {
            packets.put(p.tsId, p);
        }
        return p.tsId;
    }
}
