/*
 * Keeps the live comment area's block settings: which message subtypes to hide, a switch that
 * hides all of them, and three effect flags. loadBlockList reads the stored switch and JSON list
 * on an IO worker. When nothing is stored it fills in seven unblocked default entries, and in
 * either case it rebuilds the subtype-to-blocked map that isBlocked consults. Changes go through
 * saveBlockList or scheduleSave, which apply them to the map and flags and write them to
 * PreferenceManager on the main thread 300 ms later. The state is held in static fields, so every
 * caller of the singleton shares it.
 */
package com.bralefen.detail.Comment.block;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LiveCommentAreaBlockManager {

    public static final String TAG = LiveCommentAreaBlockManager.class.getName();

    /**
     * Display labels, passed to each bean's constructor alongside the matching _TYPE id below.
     */
    public static final String CHAT_MESSAGE = "屏蔽聊天消息";
    public static final String ENTER_ROOM_MESSAGE = "屏蔽进场消息";
    public static final String SYSTEM_MESSAGE = "屏蔽系统广播";
    public static final String GIFT_MESSAGE = "屏蔽礼物消息";

    public static final String GIFT_EFFECT = "屏蔽礼物特效";
    public static final String FLY_EFFECT = "屏蔽飞屏特效";
    public static final String ENTER_EFFECT = "屏蔽进场特效";

    /**
     * Block type ids 1 to 7. Types 1 to 4 each own a list of message subtypes. Types 5 to 7 own an
     * empty list and act only through the three static effect flags.
     */
    public static final int CHAT_TYPE = 2;
    public static final int ENTER_ROOM_TYPE = 1;
    public static final int SYSTEM_TYPE = 3;
    public static final int GIFT_TYPE = 4;

    public static final int GIFT_EFFECT_TYPE = 5;
    public static final int FLY_EFFECT_TYPE = 6;
    public static final int ENTER_EFFECT_TYPE = 7;

//    1:屏蔽进场消息：10、193；
//    2:屏蔽聊天消息：9；
//    3:屏蔽系统广播：36、159、41、17、395、18、43、95、131、119、200、199、37；
//    4:屏蔽礼物消息：30、-160；
//    5:屏蔽礼物特效；
//    6:屏蔽飞屏特效；
//    7:屏蔽进场特效；
    private static final ArrayList<Integer> enterRoomSubTypes = new ArrayList<Integer>(){
        {
            // Message subtypes covered by the enter-room entry; each list below is handed to one
            // default bean in loadBlockList.
            add(10);
            add(193);
        }
    };

    private static final ArrayList<Integer> chatSubTypes = new ArrayList<Integer>(){
        {
            add(9);
        }
    };
    private static final ArrayList<Integer> systemBroadcastSubTypes = new ArrayList<Integer>(){
        {
            add(36);
            add(159);
            add(41);
            add(17);
            add(395);
            add(18);
            add(43);
            add(95);
            add(131);
            add(119);
            add(200);
            add(199);
            add(37);
        }
    };
    private static final ArrayList<Integer> giftSubTypes = new ArrayList<Integer>(){
        {
            add(30);
            add(-160);
        }
    };

    /**
     * Maps a message subtype to whether it is hidden; a subtype missing from the map reads as not
     * hidden. loadBlockList swaps in a fully built map and list rather than filling these in
     * place.
     */
    private static volatile SparseBooleanArray blockedSubTypes = new SparseBooleanArray();
    private static volatile List<CommentAreaBlockBean> blockList = new ArrayList<>();

    /**
     * When true, isBlocked reports every subtype as hidden, whatever the map holds.
     */
    private static boolean allBlocked = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    private static LiveCommentAreaBlockManager instance = null;

    private LiveCommentAreaBlockManager(){
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static LiveCommentAreaBlockManager getInstance() {
        if (instance == null) {
            synchronized (LiveCommentAreaBlockManager.class) {
                if (instance == null) {
                    instance = new LiveCommentAreaBlockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: with only the enter-room entry blocked, isBlocked(193) is true and isBlocked(9) is
     * false. With allBlocked set, both calls return true.
     */
    public boolean isBlocked(int subType){
        if (allBlocked){
            return true;
        }
        return blockedSubTypes.get(subType, false);
    }

    /**
     * Looks only at each bean's own flag, so it can return false while allBlocked is true.
     */
    public boolean hasBlockedItem(){
        boolean hasBlocked = false;
        for(CommentAreaBlockBean bean : blockList){
            if(bean.blocked){
                hasBlocked = true;
                break;
            }
        }
        return hasBlocked;
    }

    /**
     * Returns the live list rather than a copy, so a holder sees clear empty it. Later loads
     * replace the field with a new list.
     */
    public List<CommentAreaBlockBean> getBlockList(){
        return blockList;
    }

    /**
     * Read directly by callers. They are set by loadBlockList from cached effect entries and by
     * scheduleSave, and reset by clear.
     */
    public static boolean giftEffectBlocked = false;
    public static boolean flyScreenEffectBlocked = false;
    public static boolean enterEffectBlocked = false;

    public void loadBlockList(){

        // Runs on an IO worker; the parsed list and map are assigned to the shared fields only at
        // the end.
        JobWorker.submit_IO(new JobWorker.Task<Void>(){
            @Override
            public Void doInBackground() throws IOException, JSONException {
                allBlocked = PreferenceManager.isCommentAreaAllBlocked();
                String cache = PreferenceManager.getCommentAreaBlockList();
                LivingLog.log(TAG, "initBlockList-cache:" + cache);
                List<CommentAreaBlockBean> loaded;
                // With nothing stored, the code builds the seven entries, all unblocked, and
                // schedules them to be persisted so later loads take the cached branch.
                // saveBlockList pairs them with the allBlocked value read just above.
                if (TextUtils.isEmpty(cache)){
                    CommentAreaBlockBean enterRoomBean = new CommentAreaBlockBean(ENTER_ROOM_TYPE, ENTER_ROOM_MESSAGE, false, enterRoomSubTypes);
                    CommentAreaBlockBean chatBean = new CommentAreaBlockBean(CHAT_TYPE, CHAT_MESSAGE, false, chatSubTypes);
                    CommentAreaBlockBean systemBean = new CommentAreaBlockBean(SYSTEM_TYPE, SYSTEM_MESSAGE, false, systemBroadcastSubTypes);
                    CommentAreaBlockBean giftBean = new CommentAreaBlockBean(GIFT_TYPE, GIFT_MESSAGE, false, giftSubTypes);
                    CommentAreaBlockBean giftEffectBean = new CommentAreaBlockBean(GIFT_EFFECT_TYPE, GIFT_EFFECT, false, new ArrayList<Integer>());
                    CommentAreaBlockBean flyEffectBean = new CommentAreaBlockBean(FLY_EFFECT_TYPE, FLY_EFFECT, false, new ArrayList<Integer>());
                    CommentAreaBlockBean enterEffectBean = new CommentAreaBlockBean(ENTER_EFFECT_TYPE, ENTER_EFFECT, false, new ArrayList<Integer>());

                    loaded = new ArrayList<>();
                    loaded.add(enterRoomBean);
                    loaded.add(chatBean);
                    loaded.add(systemBean);
                    loaded.add(giftBean);
                    loaded.add(giftEffectBean);
                    loaded.add(flyEffectBean);
                    loaded.add(enterEffectBean);
                    saveBlockList(loaded);

                }else {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<CommentAreaBlockBean>>() {}.getType();
                    loaded = gson.fromJson(cache, type);

                    boolean hasGift = false;
                    boolean hasFly = false;
                    boolean hasEnter = false;

                    // Only the effect entries set static flags here; message entries take effect
                    // through the map built below.
                    for(CommentAreaBlockBean bean : loaded){
                        if (bean.blockType == GIFT_EFFECT_TYPE){
                            giftEffectBlocked = bean.blocked;
                            hasGift = true;
                        }
                        if (bean.blockType == FLY_EFFECT_TYPE){
                            flyScreenEffectBlocked = bean.blocked;
                            hasFly = true;
                        }
                        if (bean.blockType == ENTER_EFFECT_TYPE){
                            enterEffectBlocked = bean.blocked;
                            hasEnter = true;
                        }
                    }

                    // older caches may lack the effect entries
                    if (!hasGift){
                        CommentAreaBlockBean giftEffectBean = new CommentAreaBlockBean(GIFT_EFFECT_TYPE, GIFT_EFFECT, false, new ArrayList<Integer>());
                        loaded.add(giftEffectBean);
                    }
                    if (!hasFly){
                        CommentAreaBlockBean flyEffectBean = new CommentAreaBlockBean(FLY_EFFECT_TYPE, FLY_EFFECT, false, new ArrayList<Integer>());
                        loaded.add(flyEffectBean);
                    }
                    if (!hasEnter){
                        CommentAreaBlockBean enterEffectBean = new CommentAreaBlockBean(ENTER_EFFECT_TYPE, ENTER_EFFECT, false, new ArrayList<Integer>());
                        loaded.add(enterEffectBean);
                    }
                }

                // Puts one key per subtype across all entries; effect entries add nothing because
                // their lists are empty. If a subtype appeared under two entries, the later
                // entry's flag would win.
                SparseBooleanArray rebuilt = new SparseBooleanArray();
                for(CommentAreaBlockBean bean : loaded){
                    for (int subType : bean.subBlockType){
                        rebuilt.put(subType, bean.blocked);
                    }
                }
                // Both are assigned after the map is fully built, replacing the shared objects
                // instead of mutating them.
                blockList = loaded;
                blockedSubTypes = rebuilt;


                return super.doInBackground();
            }
        });
    }

    /**
     * Drops the settings held in memory when a room is left; the stored ones come back with
     * loadBlockList.
     */
    public void clear() {
        allBlocked = false;
        giftEffectBlocked = false;
        flyScreenEffectBlocked = false;
        enterEffectBlocked = false;
        blockedSubTypes.clear();
        blockList.clear();
    }

    public boolean isAllBlocked() {
        return allBlocked;
    }

    /**
     * Persists under the current allBlocked value; use scheduleSave to change that switch as well.
     */
    public void saveBlockList(List<CommentAreaBlockBean> blockList){
        scheduleSave(allBlocked, blockList);
    }

    /**
     * The list is read when the runnable runs, not when this method is called. Edits made to the
     * list during the 300 ms wait are therefore what get applied and stored.
     */
    public void scheduleSave(final boolean enabled, final List<CommentAreaBlockBean> list) {

        // applies and persists the settings on the main thread after a short delay
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                allBlocked = enabled;
                PreferenceManager.setCommentAreaAllBlocked(enabled);
                // put only sets the subtypes present in this list; a subtype from an earlier list
                // stays in the map with its old value.
                for (CommentAreaBlockBean bean : list){
                    for (int subType : bean.subBlockType){
                        blockedSubTypes.put(subType, bean.blocked);
                    }
                    if (bean.blockType == GIFT_EFFECT_TYPE){
                        giftEffectBlocked = bean.blocked;
                    }
                    if (bean.blockType == FLY_EFFECT_TYPE){
                        flyScreenEffectBlocked = bean.blocked;
                    }
                    if (bean.blockType == ENTER_EFFECT_TYPE){
                        enterEffectBlocked = bean.blocked;
                    }
                }
                // This JSON is what loadBlockList parses on the next load.
                final String data = new Gson().toJson(list);
                LivingLog.log(TAG, "updateCommentAreaBlockList-toJson:" + data);
                if (!TextUtils.isEmpty(data)){
                    PreferenceManager.setCommentAreaBlockList(data);
                }
            }
        };

        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 300);
    }
}
