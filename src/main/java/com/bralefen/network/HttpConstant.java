/*
 * Builds every API and web URL the app calls from one server setting, read once when the class
 * loads. Static fields initialize in textual order: SERVER, then its scheme and host, then the
 * flags, the host fields, and the top-level URLs, each of which reads the values above it. Each
 * nested group builds its URLs from the host fields when it is first touched, through url or web.
 * onServer instead reads HOST on every call. All URLs are plain concatenations of SCHEME, a host
 * field and a path, so a URL's host is whatever that host field held when its line ran.
 */
package com.bralefen.network;

/**
 * The app's hosts, environment flags and API URLs.
 * <p>
 * One setting points every host at a server: the system property {@code bralefen.server}
 * ({@code scheme://host[:port]}), which the start and the tests set; without it, the stand-ins
 * on this machine's loopback (see README, "The servers' stand-ins"). Every host below is that
 * server's host:port, {@link #SCHEME} its scheme, and each URL is built as the code builds its own:
 * {@code SCHEME + X_HOST + "/path"}. The hosts are plain fields, so a host switch may replace
 * them; a URL group reads them when it is first used.
 */
public class HttpConstant {

    /**
     * System.getProperty runs once at class init; setting the property afterwards changes nothing
     * here or in any URL.
     */
    public static final String SERVER = System.getProperty("bralefen.server", "http://127.0.0.1:8790");

    /** The setting's scheme with its "://", e.g. "http://". */
    public static final String SCHEME = SERVER.substring(0, SERVER.indexOf("://") + 3);

    private static final String SERVER_HOST = SERVER.substring(SCHEME.length()).replaceAll("/+$", "");

    public static boolean isTestEnv = false;
    /**
     * These copies are taken when the class loads; assigning isTestEnv afterwards leaves isTest,
     * isTestUrl and isTestEnvironment as they were, so each must be assigned on its own.
     */
    public static boolean isTest = isTestEnv;
    public static boolean isTestUrl = isTestEnv;
    public static boolean isTestEnvironment = isTestEnv;
    public static boolean DEBUG = false;
    /**
     * Same as the test flags: isDebug and showDebugRows copy DEBUG once at class init and do not
     * follow later assignments to it.
     */
    public static boolean isDebug = DEBUG;
    /** Shows debug-only rows. */
    public static boolean showDebugRows = DEBUG;

    /**
     * Every host field starts with the same value but is a separate field; assigning HOST leaves
     * LIVE_HOST, PAYMENT_HOST and the rest unchanged.
     */
    public static String baseHost = SERVER_HOST;
    /**
     * Read by most account, system and config URLs, and at every call by onServer.
     */
    public static String HOST = SERVER_HOST;
    public static String API_HOST = SERVER_HOST;
    /**
     * Read by most groups here: feeds, rooms, replies, virtual PK, and Login's KICK, MUTE and
     * UNMUTE.
     */
    public static String LIVE_HOST = SERVER_HOST;
    /**
     * Read by web(); the four page URLs just below are fixed from it when the class loads.
     */
    public static String WEB_HOST = SERVER_HOST;
    public static String FEED_HOST = SERVER_HOST;
    public static String CARD_HOST = SERVER_HOST;
    /**
     * Read only by AchievementWall and Wall in this class.
     */
    public static String PROFILE_HOST = SERVER_HOST;
    /**
     * Read by USER.FAMILY_SIGN_INFO and USER.RADIO_FAMILY_INFO.
     */
    public static String ANCHOR_HOST = SERVER_HOST;
    /**
     * Read by KnightGroup; GROUP_CHAT_HOST below feeds GroupChat instead, so the two can point at
     * different servers.
     */
    public static String GROUP_HOST = SERVER_HOST;
    public static String GROUP_CHAT_HOST = SERVER_HOST;
    public static String CLUB_HOST = SERVER_HOST;
    public static String BOSS_CLUB_HOST = SERVER_HOST;
    /**
     * Read by WALLET, NewRedPacket, VirtualPK.PAYMENT and NewUser.CHARGE_ACTIVITY_LIST.
     */
    public static String PAYMENT_HOST = SERVER_HOST;
    /**
     * Read only by Vote.
     */
    public static String VOTE_HOST = SERVER_HOST;
    /** The long connection's host. */
    public static String PUSH_HOST = SERVER_HOST;
    /** Web share pages. */
    public static String SHARE_HOST = SERVER_HOST;
    /** Friend notes (remarks). */
    public static String REMARK_HOST = SERVER_HOST;
    /** Anchor privacy checks. */
    public static String PRIVACY_HOST = SERVER_HOST;

    /** Web page where a user, room or comment is reported. */
    public static final String REPORT_URL = web("/web/report/index.html");
    /** Report page for a comment. */
    public static final String COMMENT_REPORT_URL = web("/web/report/comment.html");
    /** Download page of the assistant app that game lives need. */
    public static final String GAME_ASSISTANT_DOWNLOAD = web("/web/download/assistant.html");
    /** The talent finder page the anchor opens from the live tools. */
    public static final String TALENT_FINDER = web("/web/talent/finder.html");

    public static final String CAN_SHARE = url(HOST, "/Share/canShare");
    /**
     * Top-level URLs mix hosts: this one and PREPARE_LIVE_TIPS read LIVE_HOST, the others HOST.
     */
    public static final String FISH_POND_POPUP = url(LIVE_HOST, "/FishPond/popup");
    public static final String NOTIFICATION_REPORT = url(HOST, "/Notification/report");
    public static final String NOTIFICATION_REQUEST = url(HOST, "/Notification/request");
    public static final String PREPARE_LIVE_TIPS = url(LIVE_HOST, "/Live/prepareTips");
    public static final String USER_INTIMACY_URL = url(HOST, "/Intimacy/getList");
    public static final String WELFARE_CENTER_LIST = url(HOST, "/Welfare/centerList");

    /**
     * Points a URL that the code writes out in full (a schedule, analytics or vendor host) at the
     * setting's server: its scheme and host are replaced, its path and query kept.
     */
    public static String onServer(String url) {
        // A null URL gives null back.
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        // A value without "://", such as a bare path, is returned unchanged.
        if (start < 0) {
            return url;
        }
        int slash = url.indexOf('/', start + 3);
        // HOST is read at each call, so unlike the built constants this follows a reassigned HOST.
        return SCHEME + HOST + (slash < 0 ? "" : url.substring(slash));
    }

    static String url(String host, String path) {
        // Plain concatenation with no separator added: the path must start with "/" or be empty.
        // The host is the value passed in, read by the caller at that moment.
        return SCHEME + host + path;
    }

    static String web(String path) {
        // Same as url(WEB_HOST, path); used only by the top-level page URLs.
        return SCHEME + WEB_HOST + path;
    }

    /**
     * Each nested group is a static class, initialized on first access to any of its fields; that
     * access first loads HttpConstant if needed, so SCHEME and the hosts are set before any group
     * URL is built. Because these values come from method calls they are not compile-time
     * constants, and callers read them at run time instead of having them inlined.
     */
    public static class GRPC {
        public static final String Behavior = url(HOST, "");
    }

    public static class AB {
        public static final String GET_AB = url(HOST, "/Ab/getAb");
    }

    public static class ACTIVITY {
        public static final String ACTIVITY_LIST = url(LIVE_HOST, "/Activity/liveIcons");
        /**
         * BANNERS reads HOST while the rest of ACTIVITY reads LIVE_HOST, so moving LIVE_HOST does
         * not move banners.
         */
        public static final String BANNERS = url(HOST, "/Activity/banners");
        public static final String CHANGE_ICON = url(LIVE_HOST, "/Activity/changeIcon");
        public static final String FAST_GIFT = url(LIVE_HOST, "/Activity/fastGift");
        public static final String LIVE_ROOM_CONFIG = url(LIVE_HOST, "/Activity/liveRoomConfig");
        public static final String TAKE_TAG = url(LIVE_HOST, "/Activity/takeTag");
    }

    public static class Account {
        public static final String BIND_LIST = url(HOST, "/Account/bindList");
        /**
         * Distinct from Login.SET_NOTICE: this path is "/Account/setNotice", that one
         * "/User/setNotice".
         */
        public static final String SET_NOTICE = url(HOST, "/Account/setNotice");
        public static final String UNBIND = url(HOST, "/Account/unbind");
    }

    public static class AchievementWall {
        public static final String WALL_URL = url(PROFILE_HOST, "/Achievement/wall");
    }

    public static class ActiveDialogPop {
        /**
         * CLOSE_URL ("/ActivePop/close") and POP_CLOSE ("/ActivePop/popClose") are different
         * endpoints, as are POP_URL, LIVE_POP_URL and UNLIVE_POP_URL.
         */
        public static final String CLOSE_URL = url(HOST, "/ActivePop/close");
        public static final String LIVE_POP_URL = url(HOST, "/ActivePop/livePop");
        public static final String POP_CLOSE = url(HOST, "/ActivePop/popClose");
        public static final String POP_URL = url(HOST, "/ActivePop/pop");
        public static final String UNLIVE_POP_URL = url(HOST, "/ActivePop/unlivePop");
    }

    public static class Agreement {
        public static final String GET_AGREEMENT = url(HOST, "/Agreement/get");
        public static final String REPORT_PAV = url(HOST, "/Agreement/reportPav");
    }

    public static class AreaController {
        /**
         * Every AreaController URL reads LIVE_HOST, built once when the group is first touched.
         */
        public static final String APPOINT = url(LIVE_HOST, "/AreaController/appoint");
        public static final String CANCEL = url(LIVE_HOST, "/AreaController/cancel");
        public static final String LIST = url(LIVE_HOST, "/AreaController/list");
        public static final String MINI_PROFILE = url(LIVE_HOST, "/AreaController/miniProfile");
        public static final String REVOKE = url(LIVE_HOST, "/AreaController/revoke");
    }

    public static class AudioAnalyze {
        public static final String LIMIT_CHECK = url(HOST, "/AudioAnalyze/limitCheck");
    }

    /** The reviewed feeds shown while the audit switch is on. */
    public static class Audit {
        /**
         * Each Audit URL has a FEED or Nearby counterpart on another path: getCategoryLive here is
         * "/Audit/categoryLive", while FEED.getCategoryLive is "/Feed/categoryLive"; the group
         * name picks which one is called.
         */
        public static final String NEARBY_PEOPLE_AUDIT = url(LIVE_HOST, "/Audit/nearbyPeople");
        public static final String HOT_FEEDS = url(LIVE_HOST, "/Audit/hotFeeds");
        public static final String getCategoryLive = url(LIVE_HOST, "/Audit/categoryLive");
    }

    public static class BackAnchor {
        public static final String DO_NOT_REMIND = url(LIVE_HOST, "/BackAnchor/doNotRemind");
        public static final String RECORD_POP = url(LIVE_HOST, "/BackAnchor/recordPop");
    }

    public static class CPA {
        public static final String CPA_INFO = url(HOST, "/Cpa/info");
    }

    public static class ChatMsg {
        public static final String INVITE_PUBLISH_DYNAMIC = url(HOST, "/ChatMsg/invitePublishDynamic");
    }

    public static class ChildMode {
        /**
         * The path starts lowercase ("/young/config"); url() adds only scheme and host, so it is
         * requested exactly as written.
         */
        public static final String CONFIG = url(HOST, "/young/config");
    }

    public static class CloudControlBlock {
        public static final String ROOM_LEVEL_URL = url(HOST, "/CloudBlock/roomLevel");
        public static final String RULE_URL = url(HOST, "/CloudBlock/rules");
    }

    public static class CommentSet {
        /**
         * All three CommentSet URLs read LIVE_HOST.
         */
        public static final String ADD_CHAT_AUTHORITY = url(LIVE_HOST, "/CommentSet/addChatAuthority");
        public static final String GET_CHAT_AUTHORITY = url(LIVE_HOST, "/CommentSet/getChatAuthority");
        public static final String GET_CHAT_AUTHORITY_FUNC = url(LIVE_HOST, "/CommentSet/getChatAuthorityFunc");
    }

    public static class DisplayStatistic {
        /**
         * Shares the name URL with Sync.URL; only the group qualifier tells the two endpoints
         * apart.
         */
        public static final String URL = url(HOST, "/Statistic/display");
    }

    public static class FEED {
        public static final String BUTTON_STATISTICS = url(LIVE_HOST, "/Feed/buttonStatistics");
        /**
         * COMMENT_SEND ("/Feed/commentSend") and SEND_COMMENT ("/Feed/sendComment") are two
         * different paths.
         */
        public static final String COMMENT_SEND = url(LIVE_HOST, "/Feed/commentSend");
        /**
         * FEED reads LIVE_HOST throughout, but not every path is under /Feed: this one is
         * "/Equipment/wear", and LIVE_FUNC_SWITCH and SCREENSHOT_SWITCH are under /Live.
         */
        public static final String EQUIPMENT_WEAR = url(LIVE_HOST, "/Equipment/wear");
        public static final String EVENT_REPORT = url(LIVE_HOST, "/Feed/eventReport");
        public static final String FEED_DETAIL = url(LIVE_HOST, "/Feed/detail");
        /**
         * FEED_INFO ("/Feed/info"), GET_FEED_INFO ("/Feed/getFeedInfo") and GetFeed
         * ("/Feed/getFeed") are three distinct endpoints.
         */
        public static final String FEED_INFO = url(LIVE_HOST, "/Feed/info");
        public static final String FEED_LIST = url(LIVE_HOST, "/Feed/list");
        public static final String PK_SQUARE = url(LIVE_HOST, "/Feed/pkSquare");
        public static final String AI_DREAM = url(LIVE_HOST, "/Feed/aiDream");
        public static final String FOLLOW_FEEDS = url(LIVE_HOST, "/Feed/followFeeds");
        public static final String GET_FEED_INFO = url(LIVE_HOST, "/Feed/getFeedInfo");
        public static final String GUESS_LIKE_FEEDS = url(LIVE_HOST, "/Feed/guessLikeFeeds");
        public static final String GUESS_LIKE_FOLLOW = url(LIVE_HOST, "/Feed/guessLikeFollow");
        public static final String GUIDE_STATISTICS = url(LIVE_HOST, "/Feed/guideStatistics");
        public static final String GetFeed = url(LIVE_HOST, "/Feed/getFeed");
        public static final String GetFeedModularization = url(LIVE_HOST, "/Feed/getFeedModularization");
        public static final String GetNewUserLiveFeeds = url(LIVE_HOST, "/Feed/getNewUserLiveFeeds");
        public static final String GetUserFeeds = url(LIVE_HOST, "/Feed/getUserFeeds");
        public static final String LIVE_FUNC_SWITCH = url(LIVE_HOST, "/Live/funcSwitch");
        public static final String MOMENT_LIST = url(LIVE_HOST, "/Feed/momentList");
        public static final String ONE_PROTECTION_STATUS = url(LIVE_HOST, "/Feed/oneProtectionStatus");
        public static final String PAL_ROOM_LIST = url(LIVE_HOST, "/Feed/palRoomList");
        public static final String PARTY_ROOM_SUB_TABS = url(LIVE_HOST, "/Feed/partyRoomSubTabs");
        public static final String RECOMMEND_FOCUS_FEEDS = url(LIVE_HOST, "/Feed/recommendFocusFeeds");
        public static final String REPORT_EVENT = url(LIVE_HOST, "/Feed/reportEvent");
        public static final String SCREENSHOT_SWITCH = url(LIVE_HOST, "/Live/screenshotSwitch");
        public static final String SEND_COMMENT = url(LIVE_HOST, "/Feed/sendComment");
        public static final String SHARE_TO_CHAT = url(LIVE_HOST, "/Feed/shareToChat");
        public static final String SLIDE_ACTION = url(LIVE_HOST, "/Feed/slideAction");
        public static final String TAG_FEED = url(LIVE_HOST, "/Feed/tagFeed");
        public static final String VOICE_RELATE = url(LIVE_HOST, "/Feed/voiceRelate");
        public static final String getCategoryLive = url(LIVE_HOST, "/Feed/categoryLive");
        /** Party-room feeds by channel name. */
        public static final String PARTY_CHANNEL = url(LIVE_HOST, "/Feed/partyChannel");
        /** A message that a web plug-in sends into the live room. */
        public static final String H5_MESSAGE = url(LIVE_HOST, "/Feed/h5Message");
    }

    public static class Faceu {
        public static final String REPORT_SHOW = url(LIVE_HOST, "/Faceu/reportShow");
    }

    public static class GreenLive {
        public static final String WATCHED_STATUS = url(LIVE_HOST, "/GreenLive/watchedStatus");
    }

    public static class GroupChat {
        /**
         * Reads GROUP_CHAT_HOST, not GROUP_HOST.
         */
        public static final String REFUSE_JOIN_GROUP = url(GROUP_CHAT_HOST, "/GroupChat/refuseJoin");
    }

    /** The web plug-ins of a live room. */
    public static class H5Plugin {
        /**
         * H5Plugin's three URLs read LIVE_HOST; PROOM_WATCH_DATA differs from WATCH_DATA only in
         * its path.
         */
        public static final String APPS = url(LIVE_HOST, "/H5Plugin/apps");
        public static final String WATCH_DATA = url(LIVE_HOST, "/H5Plugin/watchData");
        public static final String PROOM_WATCH_DATA = url(LIVE_HOST, "/H5Plugin/proomWatchData");
    }

    public static class HOME {
        /**
         * CARD_LIST reads LIVE_HOST while url below reads HOST.
         */
        public static final String CARD_LIST = url(LIVE_HOST, "/Home/cardList");
        /** The home start-up actions. */
        public static final String url = url(HOST, "/Home/startup");
    }

    public static class HotCard {
        public static final String DISLIKECOVER = url(LIVE_HOST, "/HotCard/dislikeCover");
        /** The hot feed of the square. */
        public static final String HOT_FEEDS = url(LIVE_HOST, "/HotCard/hotFeeds");
        /** The lives handed out to a distributed user. */
        public static final String DISTRIBUTE = url(LIVE_HOST, "/HotCard/distributeFeeds");
    }

    public static class ImPresetCopywriter {
        public static final String ADD_PRESET = url(HOST, "/ImPreset/add");
        /**
         * Assigned from ADD_PRESET, so it is the same String and calls "/ImPreset/add".
         */
        public static final String PRESET_ADD = ADD_PRESET;
        public static final String PRESET_DELETE = url(HOST, "/ImPreset/delete");
        public static final String PRESET_EDIT = url(HOST, "/ImPreset/edit");
        public static final String PRESET_LIST = url(HOST, "/ImPreset/list");
        public static final String PRESET_SWITCH = url(HOST, "/ImPreset/switch");
    }

    public static class KnightGroup {
        /**
         * Reads GROUP_HOST.
         */
        public static final String QST_COUNT = url(GROUP_HOST, "/KnightGroup/qstCount");
    }

    public static class LASHOU {
        /**
         * LASHOU's three URLs read LIVE_HOST.
         */
        public static final String ENTER_ROOM = url(LIVE_HOST, "/Lashou/enterRoom");
        public static final String EQUIPMENT_LIST = url(LIVE_HOST, "/Lashou/equipmentList");
        public static final String JOIN_ROOM = url(LIVE_HOST, "/Lashou/joinRoom");
    }

    public static class LIVE {
        public static final String AD_CLICK_REPORT = url(LIVE_HOST, "/Live/adClickReport");
        public static final String GUESS_RIDDLE = url(LIVE_HOST, "/Live/guessRiddle");
        public static final String HOTWORD_LIST = url(LIVE_HOST, "/Live/hotwordList");
        public static final String SET_ANNOUNCEMENT = url(LIVE_HOST, "/Live/setAnnouncement");
        public static final String INLET_FLOW_CONFIG = url(LIVE_HOST, "/Live/inletFlowConfig");
        public static final String praiseUrl = url(LIVE_HOST, "/Live/praise");
    }

    public static class Laboratory {
        public static final String MAIN = url(HOST, "/Laboratory/main");
        public static final String SUBMIT_EVALUATE = url(HOST, "/Laboratory/submitEvaluate");
    }

    public static class LiveEnd {
        public static final String FEEDBACK = url(LIVE_HOST, "/LiveEnd/feedback");
        public static final String INFO = url(LIVE_HOST, "/LiveEnd/info");
    }

    public static class LiveTipsTools {
        public static final String CONFIG = url(LIVE_HOST, "/LiveTipsTools/config");
    }

    /** Accounts, profiles and relations. */
    public static class Login {
        /**
         * Login reads HOST for everything except KICK, MUTE and UNMUTE, which read LIVE_HOST.
         */
        public static final String ACTIVE = url(HOST, "/User/active");
        public static final String ACTIVE_BIND = url(HOST, "/User/activeBind");
        public static final String BIND = url(HOST, "/User/bind");
        public static final String BLACK_LIST = url(HOST, "/User/blackList");
        public static final String BLOCK_USER = url(HOST, "/User/block");
        public static final String CHANGE_MOBILE = url(HOST, "/User/changeMobile");
        public static final String CHECK_ROOM_SOURCE = url(HOST, "/User/checkRoomSource");
        public static final String FAST_LOGIN = url(HOST, "/User/fastLogin");
        public static final String FOLLOW = url(HOST, "/User/follow");
        public static final String FOLLOW_CANCEL = url(HOST, "/User/followCancel");
        public static final String FOLLOW_MULTI = url(HOST, "/User/followMulti");
        public static final String FOLLOWERS = url(HOST, "/User/followers");
        public static final String FOLLOWINGS = url(HOST, "/User/followings");
        /**
         * Same String as FOLLOW, so both names call "/User/follow".
         */
        public static final String FOLLOW_USER = FOLLOW;
        public static final String GET_BINDS = url(HOST, "/User/getBinds");
        public static final String GET_CAPTCHA = url(HOST, "/User/getCaptcha");
        public static final String GET_ME = url(HOST, "/User/getMe");
        public static final String GET_MOBILE_CODE = url(HOST, "/User/getMobileCode");
        public static final String GET_USERS = url(HOST, "/User/getUsers");
        public static final String USER_INFO = url(HOST, "/User/getUserInfo");
        /**
         * Same String as USER_INFO, "/User/getUserInfo"; GET_ME and ME_INFO are separate paths.
         */
        public static final String GET_USER_INFO = USER_INFO;
        public static final String KICK = url(LIVE_HOST, "/User/kick");
        public static final String LOGIN = url(HOST, "/User/login");
        public static final String ME_INFO = url(HOST, "/User/meInfo");
        public static final String MODIFY_PROFILES = url(HOST, "/User/modifyProfiles");
        public static final String MODIFY_USER = url(HOST, "/User/modify");
        public static final String MOD_PASSWORD = url(HOST, "/User/modPassword");
        public static final String MUTE = url(LIVE_HOST, "/User/mute");
        public static final String PURCHASE_TASK = url(HOST, "/User/purchaseTask");
        public static final String REGISTER = url(HOST, "/User/register");
        public static final String RELATE_ID = url(HOST, "/User/relateId");
        /**
         * Same String as RELATE_ID.
         */
        public static final String RELATE_ID_ALT = RELATE_ID;
        public static final String RESET_PASSWORD = url(HOST, "/User/resetPassword");
        public static final String SETTINGS = url(HOST, "/User/settings");
        /**
         * "/User/setNotice", distinct from Account.SET_NOTICE.
         */
        public static final String SET_NOTICE = url(HOST, "/User/setNotice");
        public static final String SET_PASSWORD = url(HOST, "/User/setPassword");
        public static final String UNBLOCK_USER = url(HOST, "/User/unblock");
        public static final String UNMUTE = url(LIVE_HOST, "/User/unmute");
        public static final String UPDATE_NICKNAME = url(HOST, "/User/updateNickname");
        public static final String UPDATE_PROFILE = url(HOST, "/User/updateProfile");
        public static final String UPDATE_PROFILES = url(HOST, "/User/updateProfiles");
        public static final String VERIFIED_INFO = url(HOST, "/User/verifiedInfo");
        public static final String VERIFY_CODE = url(HOST, "/User/verifyCode");
        public static final String VERIFY_MOBILE = url(HOST, "/User/verifyMobile");
        /** A token for the web pages of the signed-in user. */
        public static final String H5_TOKEN = url(HOST, "/User/h5Token");
        /** A gift that a web page sends. */
        public static final String H5_SEND_GIFT = url(HOST, "/User/h5SendGift");
        /** Nobility hiding switches. */
        public static final String NOBILITY_HIDE = url(HOST, "/User/nobilityHide");
        /** Hiding from strangers. */
        public static final String STRANGER_HIDE = url(HOST, "/User/strangerHide");
    }

    public static class MAP {
        public static final String NEARBY_DYNAMIC = url(LIVE_HOST, "/Map/nearbyDynamic");
    }

    /** The member (VIP) centre. */
    public static class MemberCenter {
        /**
         * MemberCenter's URLs read HOST.
         */
        public static final String LEVEL_LIST = url(HOST, "/MemberCenter/levelList");
        public static final String CONFIG_VERSION = url(HOST, "/MemberCenter/configVersion");
        public static final String LEVEL_CONFIG = url(HOST, "/MemberCenter/levelConfig");
    }

    public static class Nearby {
        public static final String CLOSE_ACCOST_TIP = url(LIVE_HOST, "/Nearby/closeAccostTip");
        public static final String DEFAULT_TAB = url(LIVE_HOST, "/Nearby/defaultTab");
        /** The nearby discovery page: banner, ads, photos and lives in rows. */
        public static final String DISCOVERY = url(LIVE_HOST, "/Nearby/discovery");
        public static final String NEARBY_FEEDS = url(LIVE_HOST, "/Nearby/feeds");
        public static final String SEND_ACCOST = url(LIVE_HOST, "/Nearby/sendAccost");
        public static final String SQUARE = url(LIVE_HOST, "/Nearby/square");
        /** Nearby lives. */
        public static final String LIVES = url(LIVE_HOST, "/Nearby/lives");
        /**
         * "/Nearby/people" here; the audited list is Audit.NEARBY_PEOPLE_AUDIT on
         * "/Audit/nearbyPeople".
         */
        public static final String nearbyPeople = url(LIVE_HOST, "/Nearby/people");
    }

    public static class NewRedPacket {
        /**
         * NewRedPacket reads PAYMENT_HOST.
         */
        public static final String CHECK_DRAW = url(PAYMENT_HOST, "/RedPacket/checkDraw");
        /** Opens (draws from) a room's popularity red packet. */
        public static final String OPEN = url(PAYMENT_HOST, "/RedPacket/open");
    }

    public static class NewUser {
        /**
         * Reads PAYMENT_HOST while the rest of NewUser reads HOST.
         */
        public static final String CHARGE_ACTIVITY_LIST = url(PAYMENT_HOST, "/NewUser/chargeActivityList");
        public static final String ACTION = url(HOST, "/NewUser/action");
        public static final String CONFIG = url(HOST, "/NewUser/config");
        public static final String FOUR_CHOSE_ONE = url(HOST, "/NewUser/fourChoseOne");
        public static final String NEW_USER_ACTIVITY = url(HOST, "/NewUser/activity");
        public static final String POINT_NOTIFICATION = url(HOST, "/NewUser/pointNotification");
        public static final String SUBMIT_COUNTDOWN = url(HOST, "/NewUser/submitCountdown");
        public static final String SUBMIT_TASK = url(HOST, "/NewUser/submitTask");
        public static final String TASK_STATUS = url(HOST, "/NewUser/taskStatus");
    }

    public static class Noble {
        /**
         * Noble's three URLs read LIVE_HOST.
         */
        public static final String WEAR_AWARD = url(LIVE_HOST, "/Noble/wearAward");
        public static final String WORSHIP = url(LIVE_HOST, "/Noble/worship");
        public static final String WORSHIP_CLOSE = url(LIVE_HOST, "/Noble/worshipClose");
    }

    public static class Other {
        public static final String ACTIVE_URL = url(HOST, "/Active/report");
        /**
         * CHAT_HISTORY and CHECK_COVER read LIVE_HOST; the other Other URLs read HOST or baseHost.
         */
        public static final String CHAT_HISTORY = url(LIVE_HOST, "/Chat/history");
        /** Reads a shared passcode (cipher) into the page it opens. */
        public static final String CIPHER_PARSE = url(HOST, "/Share/cipherParse");
        /** Whether the user opened (1) or turned down (0) a passcode's page. */
        public static final String CIPHER_REPORT = url(HOST, "/Share/cipherReport");
        public static final String PUSH_REGISTER_CHANNEL = url(HOST, "/Push/registerChannel");
        public static final String REPORT_INVALID_URL = url(HOST, "/Report/invalidUrl");
        public static final String REPORT_PROBLEMS = url(HOST, "/Report/problems");
        public static final String SERVER_CONFIG = url(HOST, "/System/config");
        public static final String SHARE_CONTENT = url(HOST, "/Share/content");
        public static final String STORE_SCHEME = url(HOST, "/Store/scheme");
        public static final String UPLOAD_LOG_URL = url(HOST, "/Log/upload");
        /** Checks the cover before a live starts. */
        public static final String CHECK_COVER = url(LIVE_HOST, "/Live/checkCover");
        /** Set by BaseApplication at start. */
        public static String upgradeUrl = url(baseHost, "/system/upgradex");
    }

    public static class Personal {
        /**
         * Personal reads LIVE_HOST throughout.
         */
        public static final String CHANGE_ROOM = url(LIVE_HOST, "/Personal/changeRoom");
        public static final String CONFIG = url(LIVE_HOST, "/Personal/config");
        public static final String CREATE = url(LIVE_HOST, "/Personal/create");
        public static final String LIVE_STOP = url(LIVE_HOST, "/Personal/liveStop");
        public static final String LIVE_STOP_INFO = url(LIVE_HOST, "/Personal/liveStopInfo");
        public static final String PREPARE_INFO = url(LIVE_HOST, "/Personal/prepareInfo");
        public static final String PROOM_AUTO_INVITE_LINK = url(LIVE_HOST, "/Personal/autoInviteLink");
        public static final String PROOM_FREE_LINK = url(LIVE_HOST, "/Personal/freeLink");
    }

    public static class PlayWith {
        public static final String ACCEPT_ORDER = url(LIVE_HOST, "/PlayWith/acceptOrder");
        public static final String REFUSE_ORDER = url(LIVE_HOST, "/PlayWith/refuseOrder");
    }

    public static class Proom {
        /**
         * Proom reads LIVE_HOST throughout.
         */
        public static final String DETAIL = url(LIVE_HOST, "/Proom/detail");
        public static final String LIST_BY_OFFSET = url(LIVE_HOST, "/Proom/listByOffset");
        public static final String MODIFY_AVATAR = url(LIVE_HOST, "/Proom/modifyAvatar");
        public static final String MODIFY_BACKGROUND = url(LIVE_HOST, "/Proom/modifyBackground");
        public static final String MODIFY_COVER = url(LIVE_HOST, "/Proom/modifyCover");
        public static final String MODIFY_NAME = url(LIVE_HOST, "/Proom/modifyName");
        public static final String SHORTCUTS = url(LIVE_HOST, "/Proom/shortcuts");
        public static final String STATUS = url(LIVE_HOST, "/Proom/status");
    }

    public static class RANK {
        public static final String GIFT_RANK = url(LIVE_HOST, "/Rank/giftRank");
    }

    public static class REPLY {
        /**
         * REPLY reads LIVE_HOST; UNFAVORITE_COMMENT ("/Reply/unfavorite") undoes FAVORITE
         * ("/Reply/favorite").
         */
        public static final String ADD = url(LIVE_HOST, "/Reply/add");
        public static final String COMMENT_DETAIL = url(LIVE_HOST, "/Reply/commentDetail");
        public static final String COMMENT_LIST = url(LIVE_HOST, "/Reply/commentList");
        public static final String FEED_COMMENT_LIST = url(LIVE_HOST, "/Reply/feedCommentList");
        public static final String UNFAVORITE_COMMENT = url(LIVE_HOST, "/Reply/unfavorite");
        /** Deletes a comment. */
        public static final String DELETE = url(LIVE_HOST, "/Reply/delete");
        /** Likes a comment. */
        public static final String FAVORITE = url(LIVE_HOST, "/Reply/favorite");
    }

    public static class SEARCH {
        /**
         * SEARCH reads HOST, unlike SHARE, SUD and SongHigh below, which read LIVE_HOST.
         */
        public static final String SEARCH_USER = url(HOST, "/Search/user");
        public static final String SUGGEST = url(HOST, "/Search/suggest");
        public static final String SUGGEST_REPORT = url(HOST, "/Search/suggestReport");
    }

    public static class SHARE {
        public static final String SHARE_TO_ROOM = url(LIVE_HOST, "/Share/toRoom");
    }

    /** The party games. */
    public static class SUD {
        public static final String GAME_LIST = url(LIVE_HOST, "/Sud/gameList");
    }

    public static class SongHigh {
        public static final String RANK_LIST = url(LIVE_HOST, "/SongHigh/rankList");
        public static final String SELECTED_LIST = url(LIVE_HOST, "/SongHigh/selectedList");
    }

    public static class SubscribePush {
        /**
         * SUBSCRIBE_PUSH_GET reads "/SubscribePush/get" and SUBSCRIBE_PUSH_POST writes
         * "/SubscribePush/set"; the names do not set the HTTP method, which comes from the
         * request.
         */
        public static final String SUBSCRIBE_PUSH_GET = url(HOST, "/SubscribePush/get");
        public static final String SUBSCRIBE_PUSH_POST = url(HOST, "/SubscribePush/set");
    }

    public static class Sync {
        public static final String URL = url(LIVE_HOST, "/Sync/pull");
    }

    public static class TASK {
        /**
         * TASK reads LIVE_HOST.
         */
        public static final String ANCHOR_TASK_LIST = url(LIVE_HOST, "/Task/anchorTaskList");
        /** One run of a task (TaskManager.requestTask): no file names its address, this build's. */
        public static final String SUBMIT = url(LIVE_HOST, "/Task/submit");
    }

    public static class TOPIC {
        /** The live channels (categories). */
        public static final String LIVE_CHANNELS = url(LIVE_HOST, "/Topic/liveChannels");
        public static final String videoTopic = url(LIVE_HOST, "/Topic/videoTopic");
    }

    public static class Tags {
        /**
         * Tags reads LIVE_HOST.
         */
        public static final String SAVE_LABELS_URL = url(LIVE_HOST, "/Tags/saveLabels");
        public static final String TAG_LIST_URL = url(LIVE_HOST, "/Tags/list");
    }

    public static class USER {
        /**
         * USER mixes three hosts: AUDIENCES reads LIVE_HOST, the two Family URLs read ANCHOR_HOST,
         * and the rest read HOST.
         */
        public static final String ALIPAY_AUTH_INFO = url(HOST, "/Realname/alipayAuthInfo");
        public static final String ALIPAY_AUTH_RESULT = url(HOST, "/Realname/alipayAuthResult");
        public static final String AT_USER_LIST = url(HOST, "/User/atUserList");
        public static final String AUDIENCES = url(LIVE_HOST, "/User/audiences");
        public static final String FAMILY_SIGN_INFO = url(ANCHOR_HOST, "/Family/signInfo");
        public static final String FREEZE_ACCOUNT = url(HOST, "/User/freeze");
        public static final String IS_FOLLOWED = url(HOST, "/User/isFollowed");
        public static final String RADIO_FAMILY_INFO = url(ANCHOR_HOST, "/Family/radioInfo");
        public static final String UNFREEZE_ACCOUNT = url(HOST, "/User/unfreeze");
        /** Submits a real name and an id card number. */
        public static final String REALNAME_SUBMIT = url(HOST, "/Realname/submit");
    }

    public static class VirtualImage {
        /**
         * VirtualImage reads LIVE_HOST throughout.
         */
        public static final String ALLOW_SWITCH = url(LIVE_HOST, "/VirtualImage/allowSwitch");
        public static final String HALL_IMAGE = url(LIVE_HOST, "/VirtualImage/hallImage");
        public static final String MESSAGE_LIST = url(LIVE_HOST, "/VirtualImage/messageList");
        public static final String MINE_LIST = url(LIVE_HOST, "/VirtualImage/mineList");
        public static final String PRELOAD_LIST = url(LIVE_HOST, "/VirtualImage/preloadList");
        public static final String RECEIVE_GOODS = url(LIVE_HOST, "/VirtualImage/receiveGoods");
        public static final String SAVE = url(LIVE_HOST, "/VirtualImage/save");
        public static final String WEAR_NOTIFY = url(LIVE_HOST, "/VirtualImage/wearNotify");
    }

    public static class VirtualPK {
        public static final String ARENA_PREPARE = url(LIVE_HOST, "/VirtualPk/arenaPrepare");
        public static final String AUTHOR_PK = url(LIVE_HOST, "/VirtualPk/authorPk");
        public static final String GUARD_INFO = url(LIVE_HOST, "/VirtualPk/guardInfo");
        public static final String GUARD_INVADE = url(LIVE_HOST, "/VirtualPk/guardInvade");
        public static final String OCCUPIED_USERS = url(LIVE_HOST, "/VirtualPk/occupiedUsers");
        /**
         * The only VirtualPK URL on PAYMENT_HOST; the others read LIVE_HOST.
         */
        public static final String PAYMENT = url(PAYMENT_HOST, "/VirtualPk/payment");
        public static final String PK_HISTORY = url(LIVE_HOST, "/VirtualPk/history");
        public static final String PK_INFO = url(LIVE_HOST, "/VirtualPk/info");
        public static final String PK_LIST = url(LIVE_HOST, "/VirtualPk/list");
        public static final String PK_MESSAGE = url(LIVE_HOST, "/VirtualPk/message");
        public static final String PK_SETTINGS = url(LIVE_HOST, "/VirtualPk/settings");
        public static final String QUERY_INFO = url(LIVE_HOST, "/VirtualPk/queryInfo");
        public static final String RANDOM_EXPEDITION = url(LIVE_HOST, "/VirtualPk/randomExpedition");
        public static final String RANDOM_EXPEDITION_INVADE = url(LIVE_HOST, "/VirtualPk/randomExpeditionInvade");
        public static final String REVENGE = url(LIVE_HOST, "/VirtualPk/revenge");
        public static final String SUBMIT_GUARD_INVADE = url(LIVE_HOST, "/VirtualPk/submitGuardInvade");
        public static final String VIRTUAL_GUARD_INFO = url(LIVE_HOST, "/VirtualPk/virtualGuardInfo");
        public static final String VIRTUAL_NOTICE = url(LIVE_HOST, "/VirtualPk/notice");
    }

    public static class VoiceSign {
        /**
         * VoiceSign's two URLs read HOST.
         */
        public static final String DELETE = url(HOST, "/VoiceSign/delete");
        public static final String SUBMIT = url(HOST, "/VoiceSign/submit");
    }

    public static class Vote {
        /**
         * Reads VOTE_HOST; the path is lowercase, "/vote/vote".
         */
        public static final String VOTE = url(VOTE_HOST, "/vote/vote");
        /**
         * Same String as VOTE.
         */
        public static final String vote = VOTE;
    }

    public static class WALLET {
        public static final String BACKPACK_LIST = url(PAYMENT_HOST, "/Wallet/backpackList");
        /** Uses one backpack item (on oneself or on a receiver). */
        public static final String BACKPACK_USE = url(PAYMENT_HOST, "/Wallet/backpackUse");
        public static final String COUPON_LIST = url(PAYMENT_HOST, "/Wallet/couponList");
        public static final String DISCOUNT_CALCULATION = url(PAYMENT_HOST, "/Wallet/discountCalculation");
        public static final String FLY_SCREEN_LIST = url(PAYMENT_HOST, "/Wallet/flyScreenList");
        public static final String GIFT_FILTER_LIST = url(PAYMENT_HOST, "/Wallet/giftFilterList");
        public static final String GIFT_PICTORIAL_TITLE = url(PAYMENT_HOST, "/Wallet/giftPictorialTitle");
        public static final String GIFT_WALL = url(PAYMENT_HOST, "/Wallet/giftWall");
        public static final String IM_ACTIVITY_GIFT_RULE = url(PAYMENT_HOST, "/Wallet/imActivityGiftRule");
        public static final String IM_RED_PACKET_RULE = url(PAYMENT_HOST, "/Wallet/imRedPacketRule");
        public static final String POCKET_INFO = url(PAYMENT_HOST, "/Wallet/pocketInfo");
        public static final String PROXY_SENT_LIST = url(PAYMENT_HOST, "/Wallet/proxySentList");
        public static final String RED_BAG_DETAIL = url(PAYMENT_HOST, "/Wallet/redBagDetail");
        public static final String RED_BAG_RULE = url(PAYMENT_HOST, "/Wallet/redBagRule");
        public static final String RED_BAG_STATUS = url(PAYMENT_HOST, "/Wallet/redBagStatus");
        public static final String RED_PACKET_RULE = url(PAYMENT_HOST, "/Wallet/redPacketRule");
        public static final String ROB_RED_BAG = url(PAYMENT_HOST, "/Wallet/robRedBag");
        public static final String SEND_RED_BAG = url(PAYMENT_HOST, "/Wallet/sendRedBag");
        public static final String SEND_THANKS = url(PAYMENT_HOST, "/Wallet/sendThanks");
        public static final String WALLET_INFO = url(PAYMENT_HOST, "/Wallet/info");
    }

    public static class Wall {
        /**
         * Reads PROFILE_HOST, like AchievementWall.WALL_URL, on path "/PicWall/sync".
         */
        public static final String SYNC = url(PROFILE_HOST, "/PicWall/sync");
    }
}
