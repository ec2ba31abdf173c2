/*
 * Stand-in for the app servers' data (not the real service): what the API and long-connection
 * stand-ins keep while they run, in memory. Endpoints read and change it under its lock
 * (synchronized on the State).
 */
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {
    public static class User {
        public String uid;
        public String mobile;
        public String mbregion = "";
        public String mbcode = "";
        public String token;
        /** The MD5 the app sends for a password; null until one is set. */
        public String password;
        public boolean weak;
        public String nickname;
        public String avatar;
        public String signature = "";
        public String gender = "M";
        public String location = "";
        public String birthday = "";
        public int level = 1;
        public long addtime;
        public long lasttime;
        public boolean isnew = true;
        /** The noble grade (a member level's code), empty for none: bought on the H5 page, which the stand-ins leave unpaid. */
        public String gradeCode = "";
        /** Whether the account is certified (the V badge); tests set it. */
        public boolean verified;
        /** Settings and privacy switches ("profiles"). */
        public final Map<String, String> profiles = new LinkedHashMap<>();
    }

    /** A code sent by SMS (to the log), or an image captcha's text. */
    public static class Code {
        public final String value;
        public final long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    /** A live or party room. */
    public static class Room {
        public String id;
        public String author;
        public String title;
        public String image;
        public String location = "";
        public boolean living;
        public long watches;
        public long praises;
        public long start;
        /** When the live stopped (seconds). */
        public long end;
        /** The room this one is in a PK with (empty when none), and this room's PK score. */
        public String pkWith = "";
        public long pkScore;
        /** Users in the room now. */
        public final Set<String> members = new HashSet<>();
        /** The labels (tags) the anchor started the live with. */
        public final Set<String> labels = new HashSet<>();
        /** A game live; its H5 play page (the "h5_wan" sync key), empty when it has none. */
        public boolean game;
        public String playPage = "";
    }

    /** A post (dynamic) of a user, with its comments and likes. */
    public static class Feed {
        public String id;
        public String author;
        public int type;
        public String content;
        public final List<String> images = new ArrayList<>();
        /** The vote's id, for a vote dynamic. */
        public String vote = "";
        /** A video dynamic's file, and the song it sings (a video of the song rank when set). */
        public String video = "";
        public String song = "";
        /** The dynamic that this one reposts ("" for none). */
        public String origin = "";
        public long time;
        public final Set<String> likes = new HashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    /** A highlight clip of a live: its video, cover, length in seconds and title. */
    public static class Clip {
        public String videoid;
        public String cover;
        public long duration;
        public String title = "";
    }

    /** A vote: its subject, options, how many may be chosen and when it closes (seconds). */
    public static class Vote {
        public String id;
        public String author;
        public String content;
        public final List<String> options = new ArrayList<>();
        public int multi;
        public long endtime;
        /** Each voter's chosen options (ids from 1, in the order of options). */
        public final Map<String, Set<Integer>> ballots = new LinkedHashMap<>();
    }

    public static class Comment {
        public String id;
        public String uid;
        /** A reply's top-level comment, and the user it answers; both empty for a top-level comment. */
        public String first = "";
        public String second = "";
        /** "1" a gift comment, whose extend is the gift as JSON. */
        public String type = "0";
        public String extend = "";
        public String content;
        public long time;
        public final Set<String> likes = new HashSet<>();
    }

    public static class Gift {
        public String id;
        public String name;
        public long price;
        public String icon;
    }

    /** A recharge. It stays unpaid until a test's own call marks it paid (StandIns.markPaid). */
    public static class Order {
        public String id;
        public String uid;
        public long amount;
        public long coins;
        public String channel;
        public boolean paid;
        /** The coupon the order uses (empty: none). */
        public String coupon = "";
    }

    /** A private message. */
    public static class Message {
        public String id;
        public String from;
        public String to;
        public String content;
        public long time;
    }

    /** A fan club (of an anchor) or a group chat. */
    public static class Circle {
        public String id;
        public String owner;
        public String name;
        public final Set<String> members = new HashSet<>();
    }

    /** A splash cover. */
    public static class Cover {
        public String id;
        public String image;
        public String url = "";
        public long start;
        public long end;
        public int duration = 3;
    }

    /** A skin pack on the resource host: when it applies (Unix seconds) and its main colours (JSON). */
    public static class Skin {
        public String name;
        public long begin;
        public long end;
        public String mainColors = "{}";
    }

    /** The app release that the upgrade check offers. */
    public static class Release {
        public long versionCode;
        public String versionName;
        public String url;
        public String md5 = "";
        public String message = "";
        public boolean forced;
        public boolean popup = true;
        public long addTime;
    }

    private final SecureRandom random = new SecureRandom();
    private long nextId = 10001;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> uidByMobile = new HashMap<>();
    public final Map<String, String> uidByToken = new HashMap<>();
    /** Codes sent to a mobile for signing in, by mobile. */
    public final Map<String, Code> smsCodes = new HashMap<>();
    /** When codes were sent to a mobile, by mobile. */
    public final Map<String, List<Long>> smsSent = new HashMap<>();
    /** Image captchas by mobile. */
    public final Map<String, Code> captchas = new HashMap<>();
    /** Whom each user follows. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** Whom each user blocked. */
    public final Map<String, Set<String>> blocks = new HashMap<>();
    /** uid: the voice signature on file. */
    public final Map<String, JsonObject> voiceSigns = new HashMap<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    /** The feed entries each user marked "not interested". */
    public final Map<String, Set<String>> dislikes = new HashMap<>();
    public final Map<String, Feed> feeds = new LinkedHashMap<>();
    /** Each live's highlight clips (by live id), in order. */
    public final Map<String, List<Clip>> clips = new HashMap<>();
    public final Map<String, Vote> votes = new LinkedHashMap<>();
    /** Each user's preset texts of a kind ("uid/type"): id to text, in the order added. */
    public final Map<String, Map<String, String>> presets = new HashMap<>();
    /** Each user's preset switch of a kind ("uid/type"): "Y" shows the texts, "N" hides them. */
    public final Map<String, String> presetSwitches = new HashMap<>();
    public final Map<String, Gift> gifts = new LinkedHashMap<>();
    /** Coin balances by user. */
    public final Map<String, Long> balances = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Circle> clubs = new LinkedHashMap<>();
    public final Map<String, Circle> groups = new LinkedHashMap<>();
    public final List<Cover> covers = new ArrayList<>();
    /** The skin packs the resource host serves (at /res/skin/NAME.zip), by name. */
    public final Map<String, Skin> skins = new HashMap<>();
    /** Problem reports as they came (each a JSON object: scene_type, problem_item, extends, ...). */
    public final List<String> problems = new ArrayList<>();
    /** Activation reports by device (muid), with what they sent. */
    public final Map<String, Map<String, String>> activations = new HashMap<>();
    /** Cloud-control configs: key to value (JSON text), with the version of each. */
    public final Map<String, String> controls = new LinkedHashMap<>();
    public final Map<String, Long> controlVersions = new HashMap<>();
    /** device id: its push channel as the app registered it last ({push_channel, reg_id, event, uid, platform}). */
    public final Map<String, JsonObject> pushChannels = new HashMap<>();
    public Release release;
    public long agreementVersion = 1;
    /** The privacy-policy versions that apps reported as agreed to, in order. */
    public final List<Long> agreedVersions = new ArrayList<>();
    public String agreementText = "Privacy policy";
    /** The nearby tab's page a signed-in user starts on, as the operator sets it: "square" or "discover". */
    public String nearbyDefaultTab = "discover";

    /** A new id: numbers of five digits and more, as the app expects of user ids. */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public synchronized String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public synchronized String newDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public synchronized User userByToken(String token) {
        String uid = token == null || token.isEmpty() ? null : uidByToken.get(token);
        return uid == null ? null : users.get(uid);
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** A new user; with a mobile, the account of that mobile; without a nickname until one is given. */
    public synchronized User createUser(String mobile, String nickname) {
        User u = new User();
        u.uid = newId();
        u.mobile = mobile;
        u.nickname = nickname != null ? nickname : "";
        u.avatar = "/img/avatar_" + u.uid + ".png";
        u.addtime = System.currentTimeMillis() / 1000;
        u.profiles.put("option_banner", "Y"); // in-app banners are on for a new account, as the app's default
        u.profiles.put("option_recommend", "Y"); // so is the smart recommendation (the privacy settings)
        users.put(u.uid, u);
        if (mobile != null) {
            uidByMobile.put(mobile, u.uid);
        }
        return u;
    }

    /** Signs a user in: a new token replaces the old one. */
    public synchronized String signIn(User u) {
        if (u.token != null) {
            uidByToken.remove(u.token);
        }
        u.token = newToken();
        uidByToken.put(u.token, u.uid);
        u.lasttime = System.currentTimeMillis() / 1000;
        return u.token;
    }

    public synchronized Set<String> following(String uid) {
        return follows.computeIfAbsent(uid, k -> new HashSet<>());
    }

    public synchronized int followers(String uid) {
        int n = 0;
        for (Set<String> s : follows.values()) {
            if (s.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    public synchronized boolean blocked(String uid, String other) {
        Set<String> s = blocks.get(uid);
        return s != null && s.contains(other);
    }

    public synchronized Room openRoom(User author, String title) {
        Room r = new Room();
        r.id = newId();
        r.author = author.uid;
        r.title = title;
        r.location = author.location; // a live is where its anchor is
        r.image = "/img/room_" + r.id + ".png";
        r.living = true;
        r.start = System.currentTimeMillis() / 1000;
        rooms.put(r.id, r);
        return r;
    }

    /** The data the stand-ins start with: a few anchors live in their rooms, a cover. */
    synchronized void seed() {
        String[] titles = {"Evening songs", "Chat with me", "Guitar hour"};
        for (int i = 0; i < titles.length; i++) {
            User anchor = createUser(null, "anchor" + (i + 1));
            anchor.isnew = false;
            Room room = openRoom(anchor, titles[i]);
            room.watches = 100L * (titles.length - i);
        }
        Cover c = new Cover();
        c.id = newId();
        c.image = "/img/cover_" + c.id + ".png";
        c.start = System.currentTimeMillis() / 1000 - 3600;
        c.end = c.start + 30L * 24 * 3600;
        covers.add(c);
        Skin skin = new Skin();
        skin.name = "spring";
        skin.begin = c.start;
        skin.end = c.end;
        skin.mainColors = "{\"main\":\"#FF3B80\",\"tab\":\"#FFFFFF\"}";
        skins.put(skin.name, skin);
    }

    /** A full URL of what may be a path on this server. */
    public static String url(String base, String pathOrUrl) {
        return pathOrUrl.startsWith("/") ? base + pathOrUrl : pathOrUrl;
    }

    /** A user as the app's beans read it; the viewer's own account adds its private fields. */
    public synchronized JsonObject userJson(User u, User viewer, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("display_uid", u.uid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", url(base, u.avatar));
        o.addProperty("avatar_l", url(base, u.avatar));
        o.addProperty("signature", u.signature);
        o.addProperty("gender", u.gender);
        o.addProperty("location", u.location);
        o.addProperty("birthday", u.birthday);
        o.addProperty("level", u.level);
        o.addProperty("verified", u.verified);
        o.addProperty("addtime", u.addtime);
        o.addProperty("lasttime", u.lasttime);
        o.addProperty("followings", following(u.uid).size());
        o.addProperty("followers", followers(u.uid));
        if (viewer != null && viewer != u) {
            o.addProperty("followed", following(viewer.uid).contains(u.uid));
            o.addProperty("isfaned", following(u.uid).contains(viewer.uid));
            o.addProperty("blocked", blocked(viewer.uid, u.uid));
        }
        if (viewer == u) {
            o.addProperty("token", u.token);
            o.addProperty("isnew", u.isnew);
            o.addProperty("hasmb", u.mobile != null);
            o.addProperty("bindmobile", u.mobile != null);
            o.addProperty("haspass", u.password != null);
            o.addProperty("weak", u.weak);
            o.addProperty("mbregion", u.mbregion);
            o.addProperty("mbcode", u.mbcode);
            o.addProperty("since_reg", (System.currentTimeMillis() / 1000 - u.addtime) / 86400);
            o.addProperty("new_user_flag", NewUserApi.isNew(u) ? 1 : 0); // a new user's offers run until it expires
            o.addProperty("new_user_expired", u.addtime + NewUserApi.NEW_DAYS * 86400);
            JsonObject profiles = new JsonObject();
            for (Map.Entry<String, String> e : u.profiles.entrySet()) {
                profiles.addProperty(e.getKey(), e.getValue());
            }
            o.add("profiles", profiles);
            o.add("voiceSignature", voiceSignature(u));
        }
        return o;
    }

    /** The user's voice signature on file, or none (status 0). */
    public synchronized JsonObject voiceSignature(User u) {
        JsonObject sign = voiceSigns.get(u.uid);
        if (sign != null) {
            return sign.deepCopy();
        }
        JsonObject none = new JsonObject();
        none.addProperty("status", 0);
        return none;
    }
}
