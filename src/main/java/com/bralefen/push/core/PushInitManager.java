/*
 * Picks one vendor push channel from device and server support checks, starts it with an observer,
 * and arranges for BraleFen push to start afterwards. The vendor's success or failure callback
 * cancels the pending timeout and starts BraleFen directly; otherwise a main-thread message does
 * so after 5 s unless BraleFen's own observer has already reported success. Vendor tokens arrive
 * from JPush through onSystemPushInit, are stored in registerId and passed to the
 * RegisterUserCallBack. registerChannel, unRegisterChannel and isPushAvailable read that id. The
 * BraleFen agent also carries packet sending and chatroom join and quit.
 */
package com.bralefen.push.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.push.huawei.HuaweiInitPushAgent;
import com.bralefen.push.xiaomi.XiaomiInitPushAgent;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.PushChannelUtils;

import java.util.List;
import java.util.TreeMap;

/**
 * Singleton that starts at most one vendor push channel and always follows it with BraleFen push,
 * either once the vendor reports a result or after a 5 s timeout.
 */
public class PushInitManager {
    /**
     * volatile lets getInstance read the reference outside the lock and still see a fully built
     * instance, as double-checked locking requires.
     */
    private static volatile PushInitManager instance;
    /**
     * Agents are created at class load and reused; each init replaces the observer on an agent
     * instead of creating a new agent.
     */
    private static BraleFenInitPushAgent braleFenInitPushAgent = new BraleFenInitPushAgent();
    private static OppoInitPushAgent oppoInitPushAgent = new OppoInitPushAgent();
    private static VivoInitPushAgent vivoInitPushAgent = new VivoInitPushAgent();
    private static HuaweiInitPushAgent huaweiInitPushAgent = new HuaweiInitPushAgent();
    private static XiaomiInitPushAgent xiaomiInitPushAgent = new XiaomiInitPushAgent();
    /**
     * Reset to false on every initPushChannel call; only the BraleFen observer sets it true.
     */
    private volatile boolean braleFenInitSuccess = false;
    /**
     * Set by vendor observers and cleared by initPushChannel; in this class it is read only in the
     * isPushAvailable log line.
     */
    private volatile boolean thirdPartyInitSuccess = false;
    /**
     * Last token from any vendor success; initPushChannel does not clear it, so an id from an
     * earlier run stays until replaced.
     */
    private volatile String registerId;
    /**
     * Called from vendor success observers with the vendor name and token, and from
     * registerChannel and unRegisterChannel.
     */
    private RegisterUserCallBack registerCallBack;

    /**
     * Runs on the main thread. Vendor observers remove pending "1" messages before starting
     * BraleFen themselves, so this only fires when no vendor result came within the delay.
     */
    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 如果华缴推送未初始化成功则初始化
                if (!braleFenInitSuccess) {
                    boolean isYouke = false;
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Without the flag in the bundle the timeout treats the user as not a
                        // guest.
                        isYouke = msg.getData().getBoolean("isYouke", false);
                    }
                    LogManagerLite.getInstance().info("CXY_PUSH_Init", "init push time out, isBralefenPushInitSuccess" + braleFenInitSuccess + ",isYouke = " + isYouke);
                    // Uses the same isYouke that initPushChannel scheduled, carried through the
                    // message bundle.
                    initBraleFenPush(isYouke);
                }
            }
        }
    };

    private PushInitManager() {

    }

    /**
     * Wraps isYouke in a Bundle so the main-thread handler can hand it on; what 1 is the code that
     * vendor observers remove.
     */
    private synchronized void sendInitTimeoutMessage(int ms, boolean isYouke) {
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isYouke", isYouke);
        msg.setData(bundle);
        timeoutHandler.sendMessageDelayed(msg, ms);
    }

    public static PushInitManager getInstance() {
        if (instance == null) {
            synchronized (PushInitManager.class) {
                if (instance == null) {
                    instance = new PushInitManager();
                }
            }
        }
        return instance;
    }

    public interface RegisterUserCallBack{
        void onRegistered(String platform,String registerId);
        void onUnregistered(String platform,String registerId);
    }

    public void setRegisterUserCallBack(RegisterUserCallBack callback){
        registerCallBack = callback;
    }

    /**
     * Skips the callback when none is set or no token is stored yet, but still binds the JPush
     * uid.
     */
    public void registerChannel(){
       if (registerCallBack == null
               || TextUtils.isEmpty(registerId)){
            LivingLog.debug("CXY_PUSH_Init", "registerChannel don't work ==>");
        }else {
           LivingLog.debug("CXY_PUSH_Init", "registerChannel==>");
           String platform = "";
           // The platform name is the first supported in the order vivo, oppo, huawei, xiaomi, and
           // stays empty when none is supported; initPushChannel checks oppo before vivo.
           if (vivoInitPushAgent.isSupported()){
               platform = "vivo";
           }else if (oppoInitPushAgent.isOppoPushSupported()){
               platform = "oppo";
           }else if (huaweiInitPushAgent.isSystemPush()){
               platform = "huawei";
           }else if (xiaomiInitPushAgent.isAvailable()){
               platform = "xiaomi";
           }
           registerCallBack.onRegistered(platform,registerId);
       }
       JPushManager.getInstance().bindUid();
    }

    /**
     * Unlike registerChannel, this passes registerId even when it is null or empty; JPush device
     * binding runs either way.
     */
    public void unRegisterChannel(){
        if(registerCallBack != null){
            LivingLog.debug("CXY_PUSH_Init", "unRegsigerChannel==>");
            String platform = "";
            if (vivoInitPushAgent.isSupported()){
                platform = "vivo";
            }else if (oppoInitPushAgent.isOppoPushSupported()){
                platform = "oppo";
            }else if (huaweiInitPushAgent.isSystemPush()){
                platform = "huawei";
            }else if (xiaomiInitPushAgent.isAvailable()){
                platform = "xiaomi";
            }
            registerCallBack.onUnregistered(platform,registerId);
        }
        JPushManager.getInstance().bindDevice();
    }

    /**
     * jPushRegId is only logged; unlisted platform ids are ignored, and oppo and huawei receive
     * the token only through setters.
     */
    public void onSystemPushInit(int platform, String jPushRegId, String token) {
        LivingLog.debug("CXY_PUSH_Init", String.format("onSystemPushInit : platform = %s,jPushRegId = %s, token = %s", platform, jPushRegId, token));
        // platform ids as reported by JPush: 1 xiaomi, 2 huawei, 4 oppo, 5 vivo
        switch (platform) {
            case 1:
                xiaomiInitPushAgent.notifyInitResult(token);
                break;
            case 5:
                vivoInitPushAgent.notifyRegisterResult(token);
                break;
            case 4:
                 oppoInitPushAgent.setRegisterId(token);
                break;
            case 2:
                huaweiInitPushAgent.setCurrentToken(token);
                break;
        }
    }

    public synchronized void initPush() {
        initPushChannel(false);
    }

    /**
     * The vendor channel starts first so its observer is in place before JPush can deliver a token
     * through onSystemPushInit; VivoInitPushAgent drops a result when no observer is set.
     */
    public synchronized void startInitWithJPush(Context context) {
        initPushChannel(false);
        initJPush(context);
    }

    public void setBraleFenPushEnabled(boolean enabled) {
        if (braleFenInitPushAgent != null) {
            braleFenInitPushAgent.setServiceStartForeground(enabled);
        }
    }

    public void setOppoAppKeys(String appId, String appKey) {
        OppoInitPushAgent.reportPushState(appId);
        OppoInitPushAgent.reportPushError(appKey);
    }

    public void setXiaomiAppKeys(String appId, String appKey) {
        XiaomiInitPushAgent.debugLog(appId);
        XiaomiInitPushAgent.errorLog(appKey);
    }

    /**
     * Starts only the first supported vendor, in the order oppo, vivo, huawei, xiaomi. With none
     * supported, BraleFen starts at once.
     */
    public synchronized void initPushChannel(boolean isYouke) {
        try {
            // Both flags are reset so results from this run decide whether the timeout starts
            // BraleFen.
            braleFenInitSuccess = false;
            thirdPartyInitSuccess = false;
            // Example: with oppo unsupported and vivo supported, only initVivoPush runs, and its
            // observer or the 5 s timeout then starts BraleFen.
            if (oppoInitPushAgent.isOppoPushSupported()) {
                initOppoPush(isYouke);
            } else if (vivoInitPushAgent.isSupported()) {
                initVivoPush(isYouke);
            } else if (huaweiInitPushAgent.isSystemPush()) {
                initHuaweiPush(isYouke);
            } else if (xiaomiInitPushAgent.isAvailable()) {
                initXiaomiPush(isYouke);
            } else {
                initBraleFenPush(isYouke);
            }
        } catch (Exception e) {
            // An exception from a vendor check or init is logged and swallowed. The timeout below
            // still schedules BraleFen.
            LogManagerLite.getInstance().logException("CXY_PUSH_Init", e);
        } finally {
            // Always scheduled, even after a direct BraleFen start. Repeated calls queue extra
            // timeouts.
            sendInitTimeoutMessage(5000, isYouke);
        }
    }

    /**
     * Replaces the previous BraleFen observer on each call, so only the latest init updates
     * braleFenInitSuccess.
     */
    private void initBraleFenPush(boolean isYouke) {
        LogManagerLite.getInstance().info("CXY_PUSH_Init", "braleFenInitPushAgent start,isYouke = " + isYouke);
        // The observer is set before initPush so a result reported during initPush still updates
        // the flag.
        braleFenInitPushAgent.setObserver(new PushInitObserver<BraleFenPushConfig>() {
            @Override
            public void onPushInitFailed(BraleFenPushConfig result) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "braleFenInitPushAgent onPushInitFailed");
                // The flag stays false, so a timeout still queued will start BraleFen again.
                braleFenInitSuccess = false;
            }

            @Override
            public void onPushInitSuccess(BraleFenPushConfig token) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "braleFenInitPushAgent onPushInitSuccess");
                braleFenInitSuccess = true;
            }
        });
        braleFenInitPushAgent.initPush(isYouke);
    }

    private void initOppoPush(boolean isYouke) {
        LogManagerLite.getInstance().info("CXY_PUSH_Init", "initOppoPush start,isYouke = " + isYouke);
        oppoInitPushAgent.setObserver(new PushInitObserver<String>() {
            @Override
            public void onPushInitFailed(String result) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "initOppoPush onPushInitFailed " + isYouke + ",error = " + result);
                thirdPartyInitSuccess = false;
                // Failure also cancels the timeout and moves straight on to BraleFen instead of
                // waiting out the 5 s.
                if (timeoutHandler != null && !braleFenInitSuccess) {
                    timeoutHandler.removeMessages(1);
                    initBraleFenPush(isYouke);
                }
            }

            @Override
            public void onPushInitSuccess(String token) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "initOppoPush onPushInitSuccess " + isYouke + ",registerId = " + token);
                // The callback runs before registerId is updated, so during it the manager still
                // holds the previous id.
                thirdPartyInitSuccess = true;
                if (registerCallBack != null){
                    registerCallBack.onRegistered("oppo",token);
                }
                registerId = token;
                // removeMessages drops every queued what 1 message, including ones left by earlier
                // initPushChannel calls.
                if (timeoutHandler != null && !braleFenInitSuccess) {
                    timeoutHandler.removeMessages(1);
                    initBraleFenPush(isYouke);
                }
            }
        });
        // The oppo agent is started through this call; its result comes back through the observer
        // above.
        oppoInitPushAgent.onConnectionChanged(isYouke);
    }

    private void initVivoPush(boolean isYouke) {
        LogManagerLite.getInstance().info("CXY_PUSH_Init", "initVivoPush start,isYouke = " + isYouke);
        vivoInitPushAgent.setObserver(new PushInitObserver<String>() {
            @Override
            public void onPushInitFailed(String error) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "initVivoPush onPushInitFailed " + isYouke + ",error = " + error);
                thirdPartyInitSuccess = false;
                if (timeoutHandler != null && !braleFenInitSuccess) {
                    timeoutHandler.removeMessages(1);
                    initBraleFenPush(isYouke);
                }
            }

            @Override
            public void onPushInitSuccess(String result) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "initVivoPush onPushInitSuccess " + isYouke + ",registerId = " + result);
                thirdPartyInitSuccess = true;
                LivingLog.debug("vivoInitPushAgent", "onPushInitSuccess");
                if (registerCallBack != null){
                    registerCallBack.onRegistered("vivo",result);
                }
                registerId = result;
                if (timeoutHandler != null && !braleFenInitSuccess) {
                    timeoutHandler.removeMessages(1);
                    initBraleFenPush(isYouke);
                }
            }
        });
        // A result is reported here only when JPush already reports vivo; otherwise it arrives
        // later through onSystemPushInit.
        vivoInitPushAgent.init(isYouke);
    }

    private void initHuaweiPush(boolean isYouke) {
        LogManagerLite.getInstance().info("CXY_PUSH_Init", "initHuaweiPush start,isYouke = " + isYouke);
        huaweiInitPushAgent.setObserver(new PushInitObserver<String>() {
            @Override
            public void onPushInitFailed(String error) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "initHuaweiPush onPushInitFailed " + isYouke + ",error = " + error);
                thirdPartyInitSuccess = false;
                if (timeoutHandler != null && !braleFenInitSuccess) {
                    timeoutHandler.removeMessages(1);
                    initBraleFenPush(isYouke);
                }
            }

            @Override
            public void onPushInitSuccess(String result) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "initHuaweiPush onPushInitSuccess " + isYouke + ",registerId = " + result);
                thirdPartyInitSuccess = true;
                // Only the huawei path marks its channel active in PushChannelUtils.
                PushChannelUtils.setHuaweiPushActive(true);
                LivingLog.debug("huaweiInitPushAgent", "onPushInitSuccess");
                if (registerCallBack != null){
                    registerCallBack.onRegistered("huawei",result);
                }
                registerId = result;
                if (timeoutHandler != null && !braleFenInitSuccess) {
                    timeoutHandler.removeMessages(1);
                    initBraleFenPush(isYouke);
                }
            }
        });
        huaweiInitPushAgent.init(isYouke);
    }

    private void initXiaomiPush(boolean isYouke) {
        LogManagerLite.getInstance().info("CXY_PUSH_Init", "initXiaomiPush start,isYouke = " + isYouke);
        xiaomiInitPushAgent.setObserver(new PushInitObserver<String>() {
            @Override
            public void onPushInitFailed(String error) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "initXiaomiPush onPushInitFailed " + isYouke + ",error = " + error);
                thirdPartyInitSuccess = false;
                if (timeoutHandler != null && !braleFenInitSuccess) {
                    timeoutHandler.removeMessages(1);
                    initBraleFenPush(isYouke);
                }
            }

            @Override
            public void onPushInitSuccess(String result) {
                LogManagerLite.getInstance().info("CXY_PUSH_Init", "initXiaomiPush onPushInitSuccess " + isYouke + ",registerId = " + result);
                thirdPartyInitSuccess = true;
                LivingLog.debug("xiaomiInitPushAgent", "onPushInitSuccess");
                if (registerCallBack != null){
                    registerCallBack.onRegistered("xiaomi",result);
                }
                registerId = result;
                if (timeoutHandler != null && !braleFenInitSuccess) {
                    timeoutHandler.removeMessages(1);
                    initBraleFenPush(isYouke);
                }
            }
        });
        // The xiaomi token can also arrive later through onSystemPushInit or setXiaomiToken.
        xiaomiInitPushAgent.initPush(isYouke);
    }

    private void initJPush(final Context context) {
        // The observer is set before init so a registration reported during init is routed to the
        // vendor agents.
        JPushManager.getInstance().setObserver(new JPushManager.PushInitObserver() {
            @Override
            public void onRegistered(int platform, String jPushRegId, String token) {
                onSystemPushInit(platform, jPushRegId, token);
            }
        });
        JPushManager.getInstance().init(context);
    }

    /**
     * 判断华缴推送是否已经准备好
     */
    public boolean isBraleFenPushReady() {
        // Readiness comes from the agent's static chatroom state, not from braleFenInitSuccess.
        return braleFenInitPushAgent != null && BraleFenInitPushAgent.isChatroomReady();
    }


    /**
     * pushType is a bit mask: 1 allows oppo, 2 vivo, 4 xiaomi, while huawei counts whatever the
     * bits. Example: on a vivo-only device with a stored id, pushType 3 gives true and pushType 4
     * gives false.
     */
    public synchronized boolean isPushAvailable(int pushType) {
        LivingLog.debugWithArgs("CXY_PUSH_Init",
                "oppoInitPushAgent.isSystemPushNew:"+oppoInitPushAgent.isOppoPushSupported()
                        + "----vivoInitPushAgent.isSystemPush:"+vivoInitPushAgent.isSupported()
                , thirdPartyInitSuccess);
        // && binds tighter than ||, so each bit test pairs only with its own vendor check and the
        // huawei term has none.
        return !TextUtils.isEmpty(registerId) && (oppoInitPushAgent.isOppoPushSupported() && isBit1Set(pushType) || vivoInitPushAgent.isSupported() && isBit2Set(pushType)
                || huaweiInitPushAgent.isSystemPush()
                || xiaomiInitPushAgent.isAvailable() && isBit4Set(pushType));
    }


    /**
     * The call below goes straight to the BraleFen agent and does not check braleFenInitSuccess.
     */
    public List<Result> sendBraleFenPacket(Packet paramPacket) {
        return braleFenInitPushAgent.sendPacket(paramPacket);
    }

    /** Joins a room's chat on the long connection; -1 while it is not up. */
    public long joinChatroom(String chatroomId, TreeMap<String, String> params) {
        return braleFenInitPushAgent.joinChatroom(chatroomId, params);
    }

    public long quitChatroom(String chatroomId) {
        return braleFenInitPushAgent.quitChatroom(chatroomId);
    }

    /**
     * Feeds the token to the xiaomi agent the same way onSystemPushInit does for platform 1.
     */
    public void setXiaomiToken(String token) {
        if(xiaomiInitPushAgent != null){
            xiaomiInitPushAgent.notifyInitResult(token);
        }
    }

    private static boolean isBit1Set(int flags) {
        return hasAllFlags(flags, 1);
    }

    private static boolean isBit2Set(int flags) {
        return hasAllFlags(flags, 2);
    }

    private static boolean isBit4Set(int flags) {
        return hasAllFlags(flags, 4);
    }

    /**
     * True only when every bit of mask is set in flags. Example: flags 5 with mask 4 gives 4 == 4,
     * true; with mask 2 gives 0, false.
     */
    private static boolean hasAllFlags(int flags, int mask) {
        return (flags & mask) == mask;
    }

}
