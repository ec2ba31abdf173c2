/*
 * Stand-ins for the app's servers (not the real services): the HTTP API (Api and the endpoint
 * groups), the web pages, and the long connection (Link), on one loopback port. Run it on its own
 * with `main` (the port: an argument or the property standins.port, 8790 by default); tests start it in-process with start(0). The app
 * finds it through the setting bralefen.server (see README, "The servers' stand-ins").
 */
package standin;


import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class StandIns {
    private static StandIns running;
    private static final List<String> LOG = new ArrayList<>();

    public final State state = new State();
    public final Api api;
    public final Link link;
    /** The account and social endpoints, with their own records (frozen accounts, real names, ...). */
    public UserApi users;
    /** The anchor's live-room endpoints (comment settings). */
    public LiveApi live;
    /** The group-chat endpoints and their groups. */
    public GroupApi groups;
    /** The wallet endpoints and the users' coupons. */
    public WalletApi wallet;
    /** The party-room seat orders and the guests' order settings. */
    public PartyOrderApi partyOrders;
    /** The party part's endpoints: virtual images, encounter likes, the personal party room. */
    public PartyApi party;
    /** The fans groups: members, joining, VIP seat names. */
    public FansGroupApi fansGroups;
    /** The boss clubs: members, joining, the club pages and the room rankings. */
    public BossClubApi bossClubs;
    public KnightGroupApi knightGroups;
    /** The virtual PK: the random expeditions bought in anchors' rooms. */
    public VirtualPkApi virtualPk;
    /** The share endpoints and the passcodes made so far. */
    public ShareApi share;
    /** The file storage that uploads go to. */
    public UploadApi uploads;
    /** The equipment catalogue. */
    public EquipmentApi equipment;
    /** The recharge packs, sale items and orders. */
    public ChargeApi charge;
    /** The gift lists of the panels. */
    public GiftApi gifts;
    /** The world red packets. */
    public RedPacketApi redPackets;
    /** The party rooms (proom): hosts, admins, names. */
    public ProomApi prooms;
    /** The cards (banners) put up at each position. */
    public CardApi cards;
    /** The personal tags users gave themselves and each other. */
    public TagsApi tags;
    /** The families new anchors sign with. */
    public AnchorApi anchors;
    /** The activity badges live rooms show. */
    public RoomActivityApi roomActivities;
    /** The users' subscriptions to anchors' live starts. */
    public SubscribeApi subscriptions;
    /** The home screen's start-up actions and welfare entries, and its channels' rooms. */
    public HomeApi home;
    public NobleApi noble;
    /** The mini card's room roles, mutes and kicks. */
    public RoomUserApi roomUsers;
    /** The rooms' chat: comments, what was said (history, hot words) and the riddles on offer. */
    public RoomChatApi roomChat;
    /** Going live: private lives allowed, the cover check, the anchors' live functions. */
    public GoLiveApi goLive;
    private final com.sun.net.httpserver.HttpServer server;

    private StandIns(int port) throws IOException {
        server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        api = new Api(server, state, base);
        link = new Link(server, state, base);
        state.seed();
        StartupApi.register(this);
        LoginApi.register(this);
        ProfileApi.register(this);
        FeedApi.register(this);
        SearchApi.register(this);
        users = UserApi.register(this);
        live = LiveApi.register(this);
        groups = GroupApi.register(this);
        wallet = WalletApi.register(this);
        partyOrders = PartyOrderApi.register(this);
        party = PartyApi.register(this);
        fansGroups = FansGroupApi.register(this);
        bossClubs = BossClubApi.register(this);
        knightGroups = KnightGroupApi.register(this);
        virtualPk = VirtualPkApi.register(this);
        share = ShareApi.register(this);
        uploads = UploadApi.register(this);
        equipment = EquipmentApi.register(this);
        charge = ChargeApi.register(this);
        gifts = GiftApi.register(this);
        redPackets = RedPacketApi.register(this);
        prooms = ProomApi.register(this);
        DynamicApi.register(this);
        WatchedFeedApi.register(this);
        SongHighApi.register(this);
        NearbyApi.register(this);
        ReplyApi.register(this);
        VoteApi.register(this);
        tags = TagsApi.register(this);
        MemberApi.register(this);
        UserFeedsApi.register(this);
        cards = CardApi.register(this);
        ImPresetApi.register(this);
        NewUserApi.register(this);
        ChildModeApi.register(this);
        anchors = AnchorApi.register(this);
        roomActivities = RoomActivityApi.register(this);
        subscriptions = SubscribeApi.register(this);
        home = HomeApi.register(this);
        roomUsers = RoomUserApi.register(this);
        AiDreamApi.register(this);
        TaskApi.register(this);
        roomChat = RoomChatApi.register(this);
        goLive = GoLiveApi.register(this);
        noble = NobleApi.register(this);
        server.start();
    }

    /**
     * Starts the stand-ins once in this JVM (port 0: a free one) and returns their base URL, the
     * value for the setting bralefen.server.
     */
    public static synchronized String start(int port) {
        if (running == null) {
            try {
                running = new StandIns(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            log("stand-ins at " + running.api.base());
        }
        return running.api.base();
    }

    /** The running stand-ins, or null. */
    public static synchronized StandIns get() {
        return running;
    }

    public static void main(String[] args) {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standins.port", 8790));
        // the server's dispatcher thread keeps the JVM running
        System.out.println("Start the app with -Dbralefen.server=" + base + " (the default when the port is 8790).");
    }

    /** Writes a line to the server's log (standard output); SMS and captcha codes go here. */
    public static void log(String line) {
        synchronized (LOG) {
            LOG.add(line);
        }
        System.out.println("[stand-in] " + line);
    }

    /** The log's lines so far. */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** A test's own call: marks a recharge order paid and credits its coins. */
    public static void markPaid(String orderId) {
        State s = running.state;
        synchronized (s) {
            State.Order o = s.orders.get(orderId);
            if (o != null && !o.paid) {
                o.paid = true;
                s.balances.merge(o.uid, o.coins, Long::sum);
                running.wallet.setCouponStatus(o.uid, o.coupon, "CONSUMED");
            }
        }
    }
}
