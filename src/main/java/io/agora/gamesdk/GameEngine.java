/*
 * Runs a web game through a process-wide engine that init creates and destroy drops, and the
 * static helpers quietly do nothing while no engine exists. Construction maps the configured
 * java.util.logging level to a numeric game level and attaches a file handler and a logcat handler
 * to the engine logger. loadGame builds a GameScene that hosts the game page, and setOption sends
 * GAME_STATE operations into that page and other options to the server through the shared
 * GameRepo. Messages handed to safeOnMessage are first screened by their "state" field: a hello
 * starts a one-second keep-alive sender and a watchdog that reloads the page when keep-alives
 * stop, a game log is only logged, and other states reach the event handler. leaveGame cancels
 * both timers before destroying the scene.
 */
package io.agora.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.didiglobal.booster.instrument.ShadowTimer;

import io.agora.gamesdk.datasource.GameRepo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎实现
 */
public class GameEngine {

    /**
     * Name of the engine logger and the tag its logcat handler prints under.
     */
    private static final String TAG = "AgoraGameEngine";
    /**
     * Single Date shared by every record the file formatter writes; it is reset to the current
     * time before each record is formatted.
     */
    private static final Date mDate = new Date();



    /**
     * Set by init and cleared by destroy; the static helpers below check it and do nothing, or
     * return null, while it is null.
     */
    private static GameEngine instance;
    /**
     * Private and never assigned in this class, so gameEnv() always returns 0.
     */
    private static int gameEnv = 0;
    /**
     * Overwritten in the constructor from the logger level (1 to 4) and appended to the join URL
     * as log_level; 3 is its value before any engine exists.
     */
    private static int gameLogLevel = 3;

    @Nullable
    private GameScene mGameScene;
    @NonNull
    private final GameContext mGameContext;
    private Logger mLogger = Logger.getLogger(TAG);
    private final GameRepo mRepo = new GameRepo();
    private Timer mKeepLiveTimer = null;
    private Timer mReloadTimer = null;

    /**
     * Watchdog limits, all static: a stall is silence longer than mMaxKeepLiveCounts *
     * mPerKeepLiveTimeMs = 5 * 1000 = 5000 ms, keep-alives go out every 1000 ms, and reloads stop
     * once mCurReloadTrys exceeds 3.
     */
    private static int mMaxKeepLiveCounts = 5;
    private static int mPerKeepLiveTimeMs = 1000;
    private static int mMaxReloadCounts = 3;
    /**
     * Static, so the last keep-alive time and the reload count outlive destroy and carry into the
     * next engine.
     */
    private static long mLastKeepAliveTimems = 0;
    private static int mCurReloadTrys = 0;

    /**
     * 销毁实例
     *
     * @return 0：成功 <0：失败
     */
    public static int destroy() {
        // Returns -8 when init was never called or destroy already ran.
        log("GameEngine#destroy");
        if (instance != null) {
            // leaveGame cancels both timers and destroys the scene before the reference is
            // dropped, so no timer is left posting to a dead scene.
            instance.leaveGame();
            instance = null;
            return 0;
        } else {
            return -8;
        }
    }

    /**
     * 获取游戏环境
     *
     * @return 游戏环境
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static int gameEnv() {
        return gameEnv;
    }


    /**
     * 获取游戏日志等级
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static int getGameLogLevel() {
        return gameLogLevel;
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    @NonNull
    public static GameEngine getInstance() {
        // Throws NullPointerException with this message before init or after destroy.
        return Objects.requireNonNull(instance, "You need to invoke GameEngine#init first.");
    }


    /**
     * Maps JUL levels to the game's scale: ALL, CONFIG and FINE to FINEST give 1, INFO gives 2,
     * WARNING and SEVERE give 3, and OFF gives 4. A custom Level matching none of these leaves
     * gameLogLevel unchanged.
     */
    private void convertEngineLogToGameLogLevel(Level level)
    {
        if (level == Level.ALL || level == Level.CONFIG || level == Level.FINE || level == Level.FINER || level == Level.FINEST){
            gameLogLevel = 1;
        }
        if(level == Level.INFO){
            gameLogLevel = 2;
        }
        if (level == Level.SEVERE || level == Level.WARNING){
            gameLogLevel = 3;
        }
        if (level == Level.OFF){
            gameLogLevel = 4;
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文 切勿传入空指针
     * @return 0：成功 <0：失败
     */
    public static int init(@NonNull GameContext context) {
        // A call when an engine already exists returns 0 and ignores the new context; the lock
        // keeps two racing first calls from building two engines. Any exception from the
        // constructor yields -1 and leaves instance null.
        if (instance == null) {
            try {
                synchronized (GameEngine.class) {
                    if (instance == null) {
                        instance = new GameEngine(context);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                log(Level.SEVERE, "GameEngine#init error: " + exception.getMessage());
                return -1;
            }
        }
        return 0;
    }

    /**
     * 打印日志
     *
     * @param message 日志
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void log(@NonNull String message) {
        // Messages logged before init or after destroy are dropped.
        if (instance != null) {
            instance.mLogger.log(Level.INFO, message);
        }
    }

    private GameEngine(@NonNull GameContext context) {
        mGameContext = context;
        LogConfig logConfig = context.getLogConfig();
        // The game level is derived before setupLogger, so log_level is set even if logger setup
        // fails.
        convertEngineLogToGameLogLevel(logConfig.getLevel());
        if (!setupLogger(logConfig.getFilePath(), logConfig.getFileSizeInKB(), logConfig.getLevel(), context.isDebuggable())) {
            log(Level.SEVERE, "init log failed, filePath=" + logConfig.getFilePath());
        }
    }

    /**
     * Called for each game_common_hello. It replaces any running keep-alive and watchdog timers
     * with fresh ones and returns true, so the hello still reaches the event handler.
     */
    private boolean onGameHello(JSONObject jsonObject){
        // Restarting the clock here keeps the new watchdog from seeing an old timestamp and
        // reloading at once on its first run.
        mLastKeepAliveTimems = System.currentTimeMillis();
        if (mKeepLiveTimer != null){
            mKeepLiveTimer.cancel();
            mKeepLiveTimer = null;
        }

        mKeepLiveTimer = new ShadowTimer("\u200bio.agora.gamesdk.GameEngine");
        // Runs at once and then every 1000 ms, sending {"state":"keep_alive","data":{}} into the
        // page with operation ID 1000.
        mKeepLiveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("state","keep_alive");
                    JSONObject curTimeObj  = new JSONObject();
                    dataObj.put("data",curTimeObj);

                    // The send is moved to the main thread, where the WebView is used, and put at
                    // the front of the queue so pending UI work does not hold it back.
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() ->postKeepAlive(dataObj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            private void  postKeepAlive(JSONObject dataObj){
                //UI线程
                if (mGameScene != null){
                    mGameScene.postOperateToGame(1000, "GAME_STATE",dataObj.toString());
                }
            }
        }, 0, mPerKeepLiveTimeMs);


        if (mReloadTimer != null){
            mReloadTimer.cancel();
            mReloadTimer = null;
        }
        // The watchdog checks every 3 * 1000 = 3000 ms, so a stall is caught somewhere between
        // just over 5000 ms and 8000 ms after the last keep-alive.
        int maxTimeMs = 3 * mPerKeepLiveTimeMs;
        mReloadTimer = new ShadowTimer("\u200bio.agora.gamesdk.GameEngine");
        mReloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example: with the last keep-alive at t=0, the checks at t=3000 (3000 ms, no
                // stall) and t=6000 (6000 > 5000, stall) run in turn.
                if ((System.currentTimeMillis() - mLastKeepAliveTimems) > (mMaxKeepLiveCounts * mPerKeepLiveTimeMs)){
                    // Give-up path, reached once mCurReloadTrys is 4, that is, after four reloads
                    // in a row with no keep-alive between them.
                    if (mCurReloadTrys > mMaxReloadCounts){
                        log("onReloadGame --> failed callback to ui begin ");
                        // Each timer is copied to a local so the check and the cancel act on one
                        // object. Cancelling this timer from its own task lets the current run
                        // finish but stops later runs.
                        Timer reloadTimer = mReloadTimer;
                        if (reloadTimer != null) {
                            reloadTimer.cancel();
                        }
                        mReloadTimer = null;

                        Timer keepLiveTimer = mKeepLiveTimer;
                        if (keepLiveTimer != null) {
                            keepLiveTimer.cancel();
                        }
                        mKeepLiveTimer = null;

                        JSONObject errObj = new JSONObject();
                        try {
                            errObj.put("state","game_common_error");
                            JSONObject errData = new JSONObject();
                            errData.put("code",60001);
                            errData.put("msg","game may be crash");
                            errObj.put("data",errData);
                            // The error goes straight to the handler with code 60001, without
                            // passing through onPreProcessMessage.
                            IGameEngineEventHandler eventHandler = safeGetEventHandler();
                            if (eventHandler != null) {
                                eventHandler.onMessage("GAME_STATE", errObj.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        log("onReloadGame --> failed callback to ui end ");
                        return;
                    }

                    // reloadGame cancels this watchdog as well, so watching starts again only when
                    // the reloaded page sends a new hello. The count rises after the reload is
                    // posted.
                    reloadGame();
                    ++mCurReloadTrys;
                }
            }
        }, 0, maxTimeMs);

        return true;
    }

    /**
     * Marks the game alive and zeroes the reload count. Returns false, so keep-alives never reach
     * the event handler.
     */
    private boolean onGameKeepAlive(JSONObject jsonObject){
        mLastKeepAliveTimems = System.currentTimeMillis();
        mCurReloadTrys = 0;
        return false;
    }

    /**
     * Game logs go to the engine log only and are not forwarded.
     */
    private boolean onGameLog(String msgData){
        log("[onGameLog] game_log" + msgData);
        return false;
    }

    /**
     * @return true 给ui，false不给ui
     */
    private boolean onPreProcessMessage(String msgData)
    {
        // Returns whether the message should be forwarded. It is false for keep_alive, for
        // game_log, and for any text that is not JSON or has no "state" field. It is true for
        // hello and every other state.
        log("onPreProcessMessage --> msgdata " + msgData);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msgData);
            String stateType = jsonObject.getString("state");
            switch (stateType){
                case "game_common_hello":
                {
                    return onGameHello(jsonObject);
                }
                case "game_log":{
                    return onGameLog(msgData);
                }
                case "keep_alive":{
                    return onGameKeepAlive(jsonObject);
                }
                default:
                {
                    log("onPreProcessMessage --> msgdata " + msgData + " other state " + stateType);
                    return true;
                }
            }
        } catch (JSONException e) {
            String msg = e.getMessage();
            log("onPreProcessMessage --> msgdata " + msgData + " parseerror " +msg);
        }
        return false;
    }

    /**
     * 安全获取游戏配置
     *
     * @return 配置
     */
    @NonNull
    public GameContext getEngineConfig() {
        return mGameContext;
    }

    /**
     * 安全获取事件处理器
     *
     * @return 处理器
     */
    @Nullable
    public static IGameEngineEventHandler safeGetEventHandler() {
        // Returns null before init; otherwise it returns whatever handler the GameContext holds,
        // which may itself be null.
        if (instance == null) {
            return null;
        }
        return instance.getEngineConfig().eventHandler;
    }

    /**
     * 安全获取游戏配置
     *
     * @return 游戏配置
     */
    @Nullable
    public static GameContext safeGetGameContext() {
        if (instance == null) {
            return null;
        }
        return instance.getEngineConfig();
    }

    /**
     * 安全执行设/拿配置结果回调
     *
     * @param isGetOption   true：获取配置操作 false：设置配置操作
     * @param operationId   操作ID
     * @param option        配置
     * @param success       设置/获取配置是否成功
     * @param msg           结果数据
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void safeHandleOption(boolean isGetOption, int operationId, String option, boolean success, String msg) {
        // Result callbacks are dropped without any log when no engine or no handler exists. The
        // handler is called before the log line.
        if (instance == null) {
            return;
        }
        GameContext gameContext = instance.getEngineConfig();
        IGameEngineEventHandler eventHandler = gameContext.eventHandler;
        if (eventHandler == null) {
            return;
        }
        if (isGetOption) {
            eventHandler.onGetOptionResult(operationId, option, success, msg);
            log("onGetOptionResult --> operationId=" + operationId + ",option=" + option + ",result=" + success + ",msg=" + msg);
        } else {
            eventHandler.onSetOptionResult(operationId, option, success, msg);
            log("onSetOptionResult --> operationId=" + operationId + ",option=" + option + ",result=" + success + ",msg=" + msg);
        }
    }

    /**
     * 安全执行消息回调
     *
     * @param messageId 消息ID
     * @param dataJson  消息数据
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void safeOnMessage(String messageId, String dataJson) {
        // Drops the message unlogged when no engine exists.
        if (instance == null) {
            return;
        }
        log("onMessage --> messageId=" + messageId + ", dataJson=" + dataJson);
        GameContext gameContext = instance.getEngineConfig();
        IGameEngineEventHandler eventHandler = gameContext.eventHandler;

        // Screening runs even with no handler set, so a hello still starts the timers and
        // keep-alives still count.
        boolean result = instance.onPreProcessMessage(dataJson);
        if (eventHandler == null || !result) {
            return;
        }
        eventHandler.onMessage(messageId, dataJson);
    }

    /**
     * 加入游戏
     *
     * @param config  游戏配置
     * @param viewGroup 父布局
     */
    public synchronized int loadGame(@NonNull GameOptions config, @NonNull ViewGroup viewGroup) {
        // Three cases: with no scene yet, one is built; a scene whose WebView already sits in this
        // parent only reloads its join URL, using the options it was built with; any other scene
        // is torn down and replaced.
        log("GameEngine#loadGame");
        if (mGameScene == null){
            mGameScene = new GameScene(config, mRepo, viewGroup);
        }else if (mGameScene.getWebView() != null && mGameScene.getWebView().getParent() == viewGroup){
            mGameScene.updateConfig();
        }else {
            // Off the main thread the swap is posted, so this returns 0 before the swap happens,
            // and the synchronized lock does not cover it.
            if (Looper.myLooper() == Looper.getMainLooper()) {//是ui线程，最好的情况
                leaveGame();
                mGameScene = new GameScene(config, mRepo, viewGroup);
            }else{//非ui线程，只能保证删除加载这两步，webView的初始化需要等ui线程准备好
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> loadGameInView(config, viewGroup));
            }
        }
        return 0;
    }

    /**
     * Runs on the main thread; leaveGame also cancels the timers belonging to the old scene.
     */
    private void loadGameInView(GameOptions config, ViewGroup viewGroup)
    {
        leaveGame();
        mGameScene = new GameScene(config, mRepo, viewGroup);
    }

    /**
     * 加入游戏
     *
     * @param config  游戏配置
     * @param webView 需要外面自行创建好
     */
    public synchronized int loadGame(@NonNull GameOptions config, @NonNull WebView webView) {
        // Same cases as the ViewGroup overload, but the scene is kept only when it wraps this very
        // WebView instance.
        log("GameEngine#loadGame");
        if (mGameScene == null){
            mGameScene = new GameScene(config, mRepo, webView);
        }else if (mGameScene.getWebView() == webView){
            mGameScene.updateConfig();
        }else {
            if (Looper.myLooper() == Looper.getMainLooper()) {//是ui线程，最好的情况
                leaveGame();
                mGameScene = new GameScene(config, mRepo, webView);
            }else{//非ui线程，只能保证删除加载这两步，webView的初始化需要等ui线程准备好
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> loadGameInWebView(config, webView));
            }
        }
        return 0;
    }

    private void loadGameInWebView(GameOptions config, WebView webView){
        leaveGame();
        mGameScene = new GameScene(config, mRepo, webView);
    }

    /**
     * Cancels both timers first so the watchdog cannot fire again during the reload. It then posts
     * a fresh join-URL fetch for the current scene to the main thread.
     */
    private void reloadGame()
    {
        if (mReloadTimer != null){
            mReloadTimer.cancel();
            mReloadTimer = null;
        }
        if (mKeepLiveTimer != null){
            mKeepLiveTimer.cancel();
            mKeepLiveTimer = null;
        }

        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (mGameScene != null){
                    mGameScene.updateConfig();
                }
            }
        });
    }

    /**
     * 离开游戏
     *
     * @return 0：成功 <0：失败
     */
    public int leaveGame() {
        // Timers are cancelled even when no scene exists; -8 is returned only in that case.
        if (mReloadTimer != null){
            mReloadTimer.cancel();
            mReloadTimer = null;
        }

        if (mKeepLiveTimer != null){
            mKeepLiveTimer.cancel();
            mKeepLiveTimer = null;
        }

        if (mGameScene != null) {
            log("GameEngine#leaveGame");
            mGameScene.destroy();
            mGameScene = null;
            return 0;
        }
        return -8;
    }

    /**
     * 内部调用，获取配置
     *
     * @param operationId 操作ID
     * @param option      配置
     * @param param       参数
     * @return int
     */
    public int getOption(int operationId, String option, String param) {
        // Answered by the repo alone, so it works without a loaded game. Any option other than
        // GET_GAME_LIST gives -4.
        switch (option) {
            case "GET_GAME_LIST":
                return mRepo.getGameList(operationId, param);
            default:
                return -4;
        }
    }

    /**
     * 内部调用，设置配置
     *
     * @param operationId 操作ID
     * @param option      配置
     * @param param       参数
     * @return int
     */
    public int setOption(int operationId, String option, String param) {
        // Needs a loaded scene even for server-bound options. GAME_STATE is sent into the page,
        // and every other option goes to the repo through the scene.
        if (mGameScene == null) {
            return -3;
        }

        int ret;
        if(option.equals("GAME_STATE"))
        {
            ret = mGameScene.postOperateToGame(operationId, option, param);
        }else{
            ret = mGameScene.postOperateToServer(operationId, option, param);
        }
        return ret;
    }

    /**
     * Goes through the static context lookup, so it returns -3 once destroy has cleared the
     * engine. Any exception from setRtmToken yields -1.
     */
    public int renewToken(@NonNull String token) {
        try {
            GameContext context = GameEngine.safeGetGameContext();
            if (context != null) {
                context.setRtmToken(token);
                return 0;
            }
            log(Level.SEVERE, "GameEngine#renewToken error: GameContext is null");
            return -3;
        } catch (Exception e) {
            log(Level.SEVERE, "GameEngine#renewToken error: " + e.getMessage());
            return -1;
        }
    }


    private boolean setupLogger(@NonNull String loggerPath, int logFileSize, Level logLevel, boolean debuggable) {
        // A logger that already has handlers is left as it is, so a later engine's path, size,
        // level and debuggable flag are ignored for it.
        if (mLogger.getHandlers().length != 0) {//设置过就不再设置了
            return true;
        }

        try {
            //配置Logger
            mLogger.setLevel(logLevel);
            mLogger.setUseParentHandlers(false);

            // loggerPath must name a directory. If it is an existing file, setup fails, though the
            // logger level set above stays in effect.
            File file = new File(loggerPath);
            if (file.isFile()) {
                return false;
            }

            //配置File
            String filePath = file.getAbsolutePath() + File.separator + "AGORA_GAME_SDK.log";

            // Writes one file, opened for appending and capped at logFileSize KB. For example, 512
            // gives a 524288-byte limit, after which the single file starts over.
            FileHandler fileHandler = new FileHandler(filePath, logFileSize * 1024, 1, true);

            fileHandler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord r) {

                    // Each written line reads "yyyy-MM-dd HH:mm:ss LEVEL message", using the
                    // device's default locale for the date.
                    mDate.setTime(System.currentTimeMillis());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String formattedDate = dateFormat.format(mDate);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(formattedDate)
                            .append(" ").append(r.getLevel())
                            .append(" ").append(r.getMessage())
                            .append(System.lineSeparator());

                    return stringBuilder.toString();
                }
            });
            mLogger.addHandler(fileHandler);

            //配置Logcat
            java.util.logging.Handler logcatHandler = new java.util.logging.Handler() {
                @Override
                public void publish(LogRecord record) {
                    // Nothing reaches logcat unless the context is debuggable. FINE and lower
                    // levels have no branch here, so they appear only in the file.
                    if (debuggable && isLoggable(record)) {
                        if (record.getLevel() == Level.SEVERE) {
                            Log.e(mLogger.getName(), record.getMessage());
                        } else if (record.getLevel() == Level.WARNING) {
                            Log.w(mLogger.getName(), record.getMessage());
                        } else if (record.getLevel() == Level.INFO) {
                            Log.i(mLogger.getName(), record.getMessage());
                        } else if (record.getLevel() == Level.CONFIG) {
                            Log.d(mLogger.getName(), record.getMessage());
                        }
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() throws SecurityException {
                }
            };
            // The logcat handler filters at the same level as the logger, which isLoggable checks
            // above.
            logcatHandler.setLevel(logLevel);// 设置日志级别
            mLogger.addHandler(logcatHandler);// 添加Handler
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 内部调用，打印跟实例相关日志
     *
     * @param level   日志级别
     * @param message 日志
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void log(Level level, @NonNull String message) {
        // Like log(String), but at a chosen level; messages are dropped while no engine exists.
        if (instance != null) {
            instance.mLogger.log(level, message);
        }
    }

    /**
     * Later log calls go to the given logger, which does not receive the file or logcat handlers
     * set up in setupLogger.
     */
    public void attachCurrentLogger(@NonNull Logger logger) {
        mLogger = logger;
    }

    /**
     * Fixed SDK version string.
     */
    public static String getVersion() {
        return "1.0.3";
    }
}
