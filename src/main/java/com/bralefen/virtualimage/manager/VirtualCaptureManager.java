/*
 * Renders four fixed-angle snapshots of a user's virtual figure and uploads them with a JSON
 * description of its wears. setData resolves the person and keeps only wears the user owns or that
 * are available. When anything was dropped or an update was asked for, it goes through
 * removeUnownedWears to generateAllThumbnails, which queues one thumbnail generator per angle on
 * the GL thread; the fourth stored path triggers uploadData. The busy flag lets one run proceed at
 * a time. A setData arriving meanwhile is parked in the pending fields and replayed when the run's
 * upload or failed shot ends it; otherwise the singleton is reset.
 */
package com.bralefen.virtualimage.manager;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.gift.virtualimage.VirtualImageManager;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.ogre.Ogre3DVirtualImage;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualimage.info.VirtualMallItemInfo;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.info.VirtualPropertyInfo;
import com.bralefen.virtualimage.listener.IVirtualSaveStateListener;
import com.bralefen.virtualimage.listener.IVirtualUpdataStateListener;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.mediatools.ogre.base.MTOgreScene;
import com.bribenor.BaseEngineRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class VirtualCaptureManager {

    /**
     * Per-gender scene settings chosen from the person's gender (female bean for "F", male bean
     * otherwise); they supply the scene id, doll id and default action.
     */
    private VirtualCommonBean.GenderBean genderBean;
    private VirtualPersonInfo personInfo = null;
    private String userId = null;
    private String imageKey = null;
    /**
     * True when the caller asked for an update or setData had to take off a wear; decides whether
     * setData goes on to render and upload.
     */
    private boolean needUpdate = false;
    private static final String TAG = "VirtualCaptureManager";
    private static VirtualCaptureManager instance;
    /**
     * Set while a capture run is in progress; setData calls arriving while it is set are parked in
     * the pending fields instead of starting a second run.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * True when a parked setData call is waiting; the end of a run checks it to choose between
     * replaying that call and resetting.
     */
    private AtomicBoolean pending = new AtomicBoolean(false);
    /**
     * Guards the failure branch so that, of several angles failing in one run, only the first
     * releases busy and reports error 6; generateAllThumbnails clears it for each run.
     */
    private AtomicBoolean shotFailed = new AtomicBoolean(false);
    /**
     * Arguments of the most recent parked setData call; a newer parked call overwrites an older
     * one, so only the last is replayed.
     */
    private String pendingUserId = null;
    private String pendingImageKey = null;
    private String pendingProperty = null;
    private String pendingMallInfo = null;
    private boolean pendingNeedUpdate = false;
    /**
     * Written only by a parked setData call and passed back on replay; the non-parked path uses
     * its parameter instead, and reset clears this.
     */
    private List<String> extraWears;

    /**
     * Drops the static instance so the next getInstance builds a fresh manager, and clears the
     * person data on this object; the flags and pending fields of this object are left as they
     * are.
     */
    private void reset() {

        instance = null;

        personInfo = null;
        genderBean = null;
        extraWears = null;
    }

    /**
     * Creates the manager lazily on first use, and again after reset has cleared it.
     */
    public static VirtualCaptureManager getInstance() {
        if (instance == null) {
            instance = new VirtualCaptureManager();
        }
        return instance;
    }

    // 脱下未拥有的挂件后重新生成截图
    public void removeUnownedWears(boolean isNeedUpdata) {
        // Without a person there is nothing to render, so no thumbnails are generated.
        if (personInfo == null) return;
        try {
            List<String> wears = personInfo.getAllWears();
            // Walks from the end so that, should takeOff shrink this same list, the indices still
            // to visit are not shifted.
            for (int i = wears.size() - 1; i >= 0; --i) {
                // A wear stays on if the user owns it or the goods list marks it available; here
                // takeOff gets true as its third argument, unlike the false used in setData.
                if (!VirtualMineListManager.getInstance().isOwned(wears.get(i)) &&
                        !VirtualGoodsListManager.getInstance().isAvailable(wears.get(i)))
                    personInfo.takeOff(null, wears.get(i), true);
            }

            // Renders with no caller callback, so the run's end shows only through busy, the
            // pending replay and reset.
            generateAllThumbnails(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Output file per angle for the current run; uploadData waits until it holds all four angles.
     */
    HashMap<VirtualSaveManager.ShotType, String> shotPaths = new HashMap<>();

    /**
     * Clears earlier results, builds a preview scene and queues the four angles on the GL thread.
     * A null scene reports error 6 and frees busy. busy stays set until the upload's result or a
     * failed shot; without a renderer it is released once the four generators are requested.
     */
    public void generateAllThumbnails(IVirtualSaveStateListener callback) {
        try {
            // Stale paths from an earlier run must go, or uploadData could count them toward the
            // four it needs.
            shotPaths.clear();
            shotFailed.set(false);
            final MTOgreScene mScene = Ogre3DVirtualImage.createPreviewScene(personInfo, genderBean.getSenceID());
            if (mScene == null) {
                LogManager.getInstance2().i("virtual_" + TAG, "createMtOgreScene failed mVirtualPersonInfo=" + this.personInfo);
                busy.set(false);
                if (callback != null) callback.onFailed(6);
                return;
            }
            final String sceneFilePath = mScene.getSceneConfig();
            LivingLog.debug(TAG, "resetImage " + sceneFilePath);
            // Read into a local here so the GL-thread task uses this person's image id even if
            // personInfo is replaced before it runs.
            final String customKey = personInfo.imageId;
            VideoRenderEngine.INSTANCE.runOnGlThread(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    generateThumbnail(sceneFilePath, VirtualConfig.getShotDir() + "front.png", VirtualSaveManager.ShotType.Front, callback, customKey);
                    generateThumbnail(sceneFilePath, VirtualConfig.getShotDir() + "back.png", VirtualSaveManager.ShotType.Back, callback, customKey);
                    generateThumbnail(sceneFilePath, VirtualConfig.getShotDir() + "left.png", VirtualSaveManager.ShotType.Left, callback, customKey);
                    generateThumbnail(sceneFilePath, VirtualConfig.getShotDir() + "right.png", VirtualSaveManager.ShotType.Right, callback, customKey);
                    // When no renderer exists, generateThumbnail returns without creating
                    // generators, so no generator callback would release busy; it is released here
                    // instead.
                    if (VideoRenderEngine.INSTANCE.getEngineRenderer() == null) busy.set(false);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void generateThumbnail(String sceneFilePath, String picFile, VirtualSaveManager.ShotType shotType, IVirtualSaveStateListener callback, String customKey) {
        // The same renderer creates the generator and later, through the handler, destroys it.
        BaseEngineRenderer engineRenderer = VideoRenderEngine.INSTANCE.getEngineRenderer();
        if (engineRenderer == null) {
            return;
        }
        ArrayList cmds = new ArrayList<>();
        float degree = 0;
        // Turns the figure by a fixed angle per shot: front 0, back 180, left 125 and right -125
        // degrees, so left and right mirror each other.
        switch (shotType) {
            case Front:
                degree = 0;
                break;
            case Back:
                degree = 180f;
                break;
            case Left:
                degree = 125f;
                break;
            case Right:
                degree = -125f;
                break;
        }
        cmds.add(BaseEngineRenderer.createRotationCommand(customKey, "", degree));

        // Each shot renders at 720 by 1280 into its own file, so the four generators finish
        // independently and each reports through this callback.
        engineRenderer.createThumbnailGenerator(sceneFilePath, cmds, picFile, 720, 1280, (generator, what, extra, error) -> {
            // 8: 截图完成, 4096: 截图失败, 其余状态不处理
            switch (what) {
                case 8: {
                    // Storing the path first lets the fourth successful shot, whichever angle
                    // finishes last, start the upload; earlier ones return from uploadData at its
                    // size check.
                    shotPaths.put(shotType, picFile);
                    uploadData(callback);
                    break;
                }
                case 4096: {
                    // compareAndSet lets only the first failing angle of a run handle the failure;
                    // a later one skips to destroying its generator. This branch stores no path,
                    // so with one angle missing uploadData never reaches four.
                    if (!shotFailed.compareAndSet(false, true)) break;
                    busy.set(false);
                    if (pending.get()) {
                        // Replays the parked call on this same object now that busy is free.
                        setData(pendingImageKey, pendingUserId, pendingProperty, pendingMallInfo, pendingNeedUpdate, extraWears);
                    } else {
                        reset();
                    }
                    if (callback != null)
                        callback.onFailed(6);
                    break;
                }
                default:
                    // Other statuses keep the generator alive; it is destroyed only after a
                    // completion or a failure.
                    return 0;
            }
            // Destruction is posted to the handler rather than done inside the generator's own
            // callback.
            VideoRenderEngine.INSTANCE.postToHandler(() -> {
                engineRenderer.destroyThumbnailGenerator(generator);
                return Unit.INSTANCE;
            });
            return 0;
        });
    }

    private void uploadData(IVirtualSaveStateListener callback) {
        // Example: after front, back and left have finished, the map holds three entries and this
        // returns; the right shot's completion makes four and the upload proceeds.
        if (shotPaths.size() < 4) return;
        try {
            // Describes the figure as uploaded: current wears, image id, gender and the signed-in
            // user's id, serialised to JSON.
            VirtualPropertyInfo info = new VirtualPropertyInfo();
            info.setWears(personInfo.getAllWears());
            info.setId(personInfo.imageId);
            info.setGender(personInfo.getGender());
            info.setUid(UserUtilsLite.getUserId());
            String property = info.getJsonString(true);

            new VirtualSaveManager().uploadImages(property, shotPaths.get(VirtualSaveManager.ShotType.Front), shotPaths.get(VirtualSaveManager.ShotType.Back), shotPaths.get(VirtualSaveManager.ShotType.Left), shotPaths.get(VirtualSaveManager.ShotType.Right), personInfo.getGender(), personInfo.imageId, new IVirtualSaveStateListener() {
                @Override
                public void onFailed(int error) {
                    LogManager.getInstance2().i("virtual_" + TAG, "setData: doUpload onFailed()");
                    // Busy is released before the replay because setData would otherwise park the
                    // replayed call again.
                    busy.set(false);
                    if (pending.get()) {
                        setData(pendingImageKey, pendingUserId, pendingProperty, pendingMallInfo, pendingNeedUpdate, extraWears);
                    } else {
                        reset();
                    }
                    if (callback != null) callback.onFailed(error);
                }

                @Override
                public void onSuccess() {
                    busy.set(false);
                    if (pending.get()) {
                        setData(pendingImageKey, pendingUserId, pendingProperty, pendingMallInfo, pendingNeedUpdate, extraWears);
                    } else {
                        LogManager.getInstance2().i("virtual_" + TAG, "setData: doUpload onSuccess()");
                        // Only a run not followed by a parked call announces the new image on the
                        // main event bus.
                        EventBusManager.getInstance().getMainBus().post(new LiveVirtualImageView.LiveVirtualImageViewUpdateBean(true));
                        reset();
                    }
                    // The caller's callback fires after any replayed run has already been started.
                    if (callback != null) callback.onSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean setData(String imageKey, String userId, String property, String mallInfo, boolean isNeedUpdata, List<String> extraWears) {
        // Returns false without rendering when either virtual-image preference is off or the user
        // id is not the signed-in user's.
        if (!PreferenceManager.isVirtualImageEnabled() || !PreferenceManager.isVirtualCaptureEnabled()) {
            LogManager.getInstance2().i("virtual_" + TAG, "setData:onSuccess isNeedUpdata = " + needUpdate);
            return false;
        }
        if (!TextUtils.equals(userId, UserUtilsLite.getUserId())) return false;
        // A run is in progress, so these arguments are remembered and false is returned; the run's
        // end replays them.
        if (busy.get()) {
            pendingImageKey = imageKey;
            pendingUserId = userId;
            pendingProperty = property;
            pendingMallInfo = mallInfo;
            this.extraWears = extraWears;
            pendingNeedUpdate = isNeedUpdata;
            pending.set(true);
            return false;
        }
        busy.set(true);
        // Starting a run clears the parked flag; on a replay, these arguments came from the
        // pending fields.
        pending.set(false);
        this.userId = userId;
        this.imageKey = imageKey;
        this.needUpdate = isNeedUpdata;
        // A maximum priority version above 1 stops capture for this call; busy is released before
        // each early false return so later calls are not parked with nothing to replay them.
        if (VirtualGlobal.getMaxPriorityVersion() > 1) {
            busy.set(false);
            return false;
        }
        // A null person ends the call with busy released and false.
        personInfo = VirtualGiftManager.getInstance().getPersonInfo(this.imageKey, this.userId, property, mallInfo, false);
        if (personInfo != null) {
            personInfo.setDataHandleListener(null);
            if (TextUtils.equals(personInfo.getGender(), "F")) {
                genderBean = VirtualCommonManager.getInstance().getFemaleBean();
            } else {
                genderBean = VirtualCommonManager.getInstance().getMaleBean();
            }

            VirtualCommonBean.GenderBean.ActionBeans.ActionBean actionBean = VirtualConfig.getDefaultAction(genderBean);
            if (actionBean == null) {
                busy.set(false);
                return false;
            }

            // The figure is posed with the gender's default action and doll before its wears are
            // rebuilt from listWears.
            personInfo.imageAction = actionBean.getUnit();
            actionBean.getDuration();
            personInfo.imageStandard = genderBean.getDollID();
            // Wears are cleared and then put back one by one from listWears, so only ids passing
            // the checks below stay on.
            personInfo.clearWears();
            if (personInfo.listWears != null && personInfo.listWears.size() > 0) {
                for (int i = 0; i < personInfo.listWears.size(); ++i) {
                    String id = personInfo.listWears.get(i);
                    // Any wear needing a newer client, or a priority version above 1, abandons the
                    // whole capture with false.
                    if (!VirtualGoodsListManager.getInstance().isClientVersionOk(id) || VirtualGlobal.getMaxPriorityVersion() > 1) {
                        LogManager.getInstance2().i("virtual_" + TAG, "setData: isClientVersionOk = " + id + ",VirtualGlobal.getMaxPriorityVersion() = " + VirtualGlobal.getMaxPriorityVersion());
                        busy.set(false);
                        return false;
                    }
                    if (VirtualMineListManager.getInstance().isOwned(id) || VirtualGoodsListManager.getInstance().isAvailable(id)) {
                        personInfo.putOn(null, id, false);
                    } else {
                        // A wear the user neither owns nor can get stays off and forces a
                        // re-render and upload even if the caller did not ask for one.
                        personInfo.takeOff(null, id, false);
                        needUpdate = true;
                    }
                }
                // Extra wears are applied only when listWears is non-empty; each is mapped to its
                // resource id and put on only if that id is known and its resource is ready.
                if (extraWears != null) {
                    for (int j = 0; j < extraWears.size(); ++j) {
                        String wear = extraWears.get(j);
                        String resId = VirtualGoodsListManager.getInstance().getGoodsResId(wear);
                        if (TextUtils.isEmpty(resId)) continue;
                        if (VirtualImageManager.getInstance().isResourceReady(resId)) {
                            personInfo.putOn(null, resId, false);
                        }
                    }
                }
                // listWears is rewritten to what is actually worn, including the extra wears added
                // above.
                personInfo.listWears = personInfo.getAllWears();
            }


            LogManager.getInstance2().i("virtual_" + TAG, "setData: isNeedUpdata = " + needUpdate);
            if (needUpdate) {
                // With extra wears the owned list is refreshed first; removeUnownedWears runs
                // whether that refresh loads or fails.
                if (extraWears != null && !extraWears.isEmpty()) {
                    VirtualMineListManager.getInstance().refreshMineList(new IVirtualUpdataStateListener() {
                        @Override
                        public void onDataLoaded(List<VirtualMallItemInfo> list) {
                            removeUnownedWears(true);
                        }

                        @Override
                        public void onFailed() {
                            removeUnownedWears(true);
                        }
                    }, false);
                } else {
                    removeUnownedWears(true);
                }
            } else {
                // Nothing changed, so there is no capture: the run ends here with busy released,
                // and true is still returned.
                busy.set(false);
            }

            return true;
        } else {
            busy.set(false);
            return false;
        }
    }

    public void setPersonInfo(VirtualPersonInfo mVirtualPersonInfo, IVirtualSaveStateListener listener) {
        // Builds a new VirtualPersonInfo from the given one's fields, passing the signed-in user's
        // id, then renders and uploads it.
        this.personInfo = new VirtualPersonInfo(mVirtualPersonInfo.property, mVirtualPersonInfo.imageId, mVirtualPersonInfo.imageStandard,
                mVirtualPersonInfo.imageAction, mVirtualPersonInfo.getAllWears(), UserUtilsLite.getUserId(), mVirtualPersonInfo.ogreImageId,
                mVirtualPersonInfo.getVirtualMallInfo(), mVirtualPersonInfo.gender, mVirtualPersonInfo.getVirtualWearSet(), null, null, mVirtualPersonInfo.isGive(), null);
        if (TextUtils.equals(personInfo.getGender(), "F")) {
            genderBean = VirtualCommonManager.getInstance().getFemaleBean();
        } else {
            genderBean = VirtualCommonManager.getInstance().getMaleBean();
        }
        VirtualCommonBean.GenderBean.ActionBeans.ActionBean actionBean = VirtualConfig.getDefaultAction(genderBean);
        // Without a default action the copied action is kept; unlike setData, this does not stop
        // the capture.
        if (actionBean != null) {
            personInfo.imageAction = actionBean.getUnit();
        }
        generateAllThumbnails(listener);
    }
}
