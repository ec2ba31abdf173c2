package com.bralefen.detail.sud;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.bralefen.utils.Logger;

import tech.sud.mgp.SudMGPWrapper.decorator.SudFSMMGDecorator;
import tech.sud.mgp.SudMGPWrapper.decorator.SudFSMMGListener;
import tech.sud.mgp.SudMGPWrapper.decorator.SudFSTAPPDecorator;
import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.SudMGP;

/**
 * Runs one SUD game at a time: gets a login code for it, loads it, publishes its view in
 * gameView, answers what the game asks (its view rect, its settings) and ends it on release.
 * Subclasses get the code and react to the game's reports.
 */
public abstract class BaseGameViewModel implements SudFSMMGListener {
    protected final Logger logger = new Logger(getClass().getSimpleName());
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** The loaded game's view; null when no game runs. */
    public final MutableLiveData<View> gameView = new MutableLiveData<>();
    private final SudFSTAPPDecorator gameApp = new SudFSTAPPDecorator();
    private final SudFSMMGDecorator gameEvents = new SudFSMMGDecorator();
    private String roomId;
    private long gameId;
    /** The settings the game gets when it asks for them, set through sendGameData. */
    private String gameConfig = "{}";
    private ISudFSMStateHandle viewInfoHandle;

    public interface GameGetCodeListener {
        void onSuccess(String code);

        void onFailed();
    }

    public BaseGameViewModel() {
        gameEvents.setSudFSMMGListener(this);
    }

    /** Gets a login code for gameId and hands it to listener. */
    public abstract void requestGameCode(Activity activity, String gameId, String gameName, GameGetCodeListener listener);

    protected abstract String getUserId();

    protected abstract String getLanguageCode();

    public SudFSTAPPDecorator getGameApp() {
        return gameApp;
    }

    /** Switches to game mgId in the room; the game already running there is kept. */
    public void startGame(final Activity activity, final String appRoomId, final long mgId) {
        if (activity == null || mgId <= 0) {
            return;
        }
        if (mgId == gameId && appRoomId != null && appRoomId.equals(roomId) && gameView.getValue() != null) {
            return;
        }
        destroyGame();
        roomId = appRoomId;
        gameId = mgId;
        requestGameCode(activity, String.valueOf(mgId), null, new GameGetCodeListener() {
            @Override
            public void onSuccess(String code) {
                // A newer startGame or a release since the request wins.
                if (gameId != mgId || !TextUtils.equals(roomId, appRoomId) || activity.isFinishing()) {
                    return;
                }
                loadGame(activity, code, appRoomId, mgId);
            }

            @Override
            public void onFailed() {
                logger.log("code failed", mgId);
            }
        });
    }

    private void loadGame(Activity activity, String code, String appRoomId, long mgId) {
        ISudFSTAPP app = SudMGP.loadMG(activity, getUserId(), appRoomId, code, mgId, getLanguageCode(), gameEvents);
        if (app == null) {
            logger.log("load failed", mgId);
            return;
        }
        gameApp.setISudFSTAPP(app);
        onGameViewReady(app.getGameView(), null);
    }

    /** Keeps the settings for the game and answers with them when it asks. */
    public void sendGameData(String data) {
        gameConfig = data;
    }

    public void onGameViewReady(View view, ISudFSMStateHandle handle) {
        gameView.setValue(view);
    }

    /** Answers the game's view info request with model. */
    public void onGameViewInfo(GameViewInfoModel model) {
        ISudFSMStateHandle handle = viewInfoHandle;
        viewInfoHandle = null;
        if (handle != null) {
            handle.success(SudJsonUtils.toJson(model));
        }
    }

    private void destroyGame() {
        gameApp.destroyMG();
        gameId = 0;
        roomId = null;
        viewInfoHandle = null;
        if (gameView.getValue() != null) {
            gameView.setValue(null);
        }
    }

    /** Ends the running game and drops its view. */
    public void release() {
        destroyGame();
    }

    @Override
    public void onGameStarted() {
        logger.log("started", gameId);
    }

    @Override
    public void onGameDestroyed() {
        logger.log("destroyed");
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson) {
        viewInfoHandle = handle;
        onGameViewInfo(new GameViewInfoModel());
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String dataJson) {
        handle.success(gameConfig);
    }

    @Override
    public void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState model) {
        handle.success("{}");
    }

    @Override
    public void onGameMGCommonGameDiscoAction(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoAction model,
                                              String dataJson) {
        handle.success("{}");
    }

    @Override
    public void onGameMGCommonGameDiscoActionEnd(ISudFSMStateHandle handle,
                                                 SudMGPMGState.MGCommonGameDiscoActionEnd model) {
        handle.success("{}");
    }

    @Override
    public boolean onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson) {
        return false;
    }
}
