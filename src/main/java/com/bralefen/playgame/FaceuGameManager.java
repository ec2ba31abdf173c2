package com.bralefen.playgame;

import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;

import org.json.JSONObject;

/**
 * The face game of a room: played on the user's own camera picture (its face detection drives
 * the game) on the room's screen surface. The room hands it the surface and camera widget, again
 * when the camera is re-attached (then the game resumes and is redrawn), and its SEI manager; the
 * game's face data and messages go to the room's listener.
 */
public class FaceuGameManager {

    /** The room's side of the game. */
    public interface IFaceUGameListener {
        void onGameData(FaceUGameData data);

        boolean isActivityInvalid();

        void onGameClose();

        boolean isActivityFinishing();

        void onGameJson(JSONObject object);

        void onGameStart();
    }

    private TargetScreenSurface screenSurface;
    private LiveCameraEffectWidget cameraWidget;
    private SeiManager seiManager;
    private IFaceUGameListener gameListener;
    private boolean running;

    public void init(TargetScreenSurface screenSurface, LiveCameraEffectWidget cameraWidget) {
        setRenderTarget(screenSurface, cameraWidget);
    }

    public void setRenderTarget(TargetScreenSurface screenSurface, LiveCameraEffectWidget cameraWidget) {
        this.screenSurface = screenSurface;
        this.cameraWidget = cameraWidget;
    }

    public void setSeiManager(SeiManager seiManager) {
        this.seiManager = seiManager;
    }

    public void setGameListener(IFaceUGameListener gameListener) {
        this.gameListener = gameListener;
    }

    /** The game goes on on the current camera: its face detection is switched on. */
    public void resumeGame() {
        running = true;
        if (cameraWidget != null) {
            cameraWidget.setFaceFindAction(true);
        }
    }

    /** Redraws the running game on the current surface and camera. */
    public void refreshGame() {
        if (!running || cameraWidget == null || screenSurface == null) {
            return;
        }
        cameraWidget.setFaceFindAction(true);
    }

    public void release() {
        running = false;
        gameListener = null;
        seiManager = null;
        screenSurface = null;
        cameraWidget = null;
    }
}
