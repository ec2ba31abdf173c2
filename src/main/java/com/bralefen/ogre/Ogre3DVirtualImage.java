/*
 * Builds and plays 3D avatar scenes for three uses: gift effects, guard PK fights, and avatar edit
 * or preview scenes. Each show path reads a scene's config.json (and, for gifts and PK,
 * animate.json) under baseDir and loads it into an MTOgreScene. It writes one role file per person
 * into a temp folder and adds that folder name to the scene as an item. It then hands the scene
 * config to a new Virtual3DLayer on an OgreWidget; PK also builds story segments and shows a
 * VirtualPKWidget. The layer reports back through onNotify, which updates the isIdle, isPlaying
 * and isStopped flags, the health bar fields and the caller's callbacks, while a main-looper
 * WeakHandler carries the timeout (message 1) and the invade-banner hide (message 2).
 */
package com.bralefen.ogre;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.WidgetZorder;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.anim.GuardEffectAnimCallback;
import com.bralefen.gift.virtualimage.VirtualImageManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.OgreWidget;
import com.bralefen.video_render.widget.VirtualPKWidget;
import com.bralefen.video_render.widget.ogre.BaseOgreLayer;
import com.bralefen.video_render.widget.ogre.Virtual3DLayer;
import com.bralefen.virtualimage.info.VirtualAnimateInfo;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.listener.IOgreScreeanShotListener;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.kailintv.xiaotuailiao.R;
import com.mediatools.ogre.MTOgreRoleCreator;
import com.mediatools.ogre.base.MTOgreScene;
import com.mediatools.ogre.edit.EDScreenCoordsInfo;
import com.mediatools.utils.MTFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Acts as the IGift3DBaseListener for the layers it creates and as the IHandler of its own
 * WeakHandler. As a result, onNotify and handleMessage both read and write the same fields
 * declared below.
 */
public class Ogre3DVirtualImage implements IGift3DBaseListener, WeakHandler.IHandler {
    static final String TAG = "Ogre3DVirtualImage";
    /**
     * Read once, when the class loads. Every path in this class is built by plain concatenation
     * onto it, for example baseDir + giftId + File.separator + "animate.json", so it is expected
     * to end with a separator.
     */
    static String baseDir = VirtualConfig.getZipDir();
    /**
     * Set only by setRenderSurface. getGiftWidget needs it to create or lay out a widget, and the
     * visibility calls are skipped while it is null.
     */
    private TargetScreenSurface screenSurface;
    /**
     * When non-null, widgets are obtained from and destroyed through this listener instead of
     * being created here against screenSurface.
     */
    private OgreWidgetListener widgetListener;
    /**
     * The single live layer. showVirtual3D destroys the previous one before replacing it, and
     * stopVirtual3DLayer destroys it and sets this to null.
     */
    private Virtual3DLayer virtual3DLayer;
    /**
     * Created lazily by showVirtual3D. Its reference is dropped only when a tryDestroy callback
     * reports immediate destruction; otherwise the next show reuses the same widget.
     */
    private OgreWidget ogreWidget;
    /**
     * Created on the first showPKWidget call and reused for every later PK.
     */
    VirtualPKWidget pkWidget;
    /**
     * Set by showGiftEffect and showGuardPK. reportFailure, notifyEffectEnd, notifyEffectStop and
     * notifyGuardEffect all report to whichever callback was stored most recently.
     */
    private EffectAnimCallback effectCallback;
    private AnimCaptureCallback captureCallback;
    /**
     * Assigned only in showGuardPK. A later showGiftEffect does not clear it, so the guard
     * callbacks may still read the gift from the last PK.
     */
    private RenderGiftInfo giftInfo;

    private VirtualImageCallBack callBack;
    /**
     * These four paths are computed lazily and cached by the getters below. Each getter creates
     * its folder only on the first call.
     */
    private String receiverEditPath = null;
    private String senderEditPath = null;
    private String receiverPath = null;
    private String senderPath = null;
    /**
     * Bound to the main looper, so handleMessage and the delayed timeout and hide messages always
     * run on the main thread.
     */
    WeakHandler handler = new WeakHandler(this,
            Looper.getMainLooper());
    private IOgreScreeanShotListener screenShotListener = null;
    /**
     * isIdle is true while nothing is playing. It is cleared when a gift or PK starts, and set
     * again by the stop, error and close-tip paths.
     */
    AtomicBoolean isIdle = new AtomicBoolean(true);
    /**
     * isPlaying is true for gift and PK shows and false for edit and preview scenes. It decides
     * whether an end notification schedules the capture callback.
     */
    AtomicBoolean isPlaying = new AtomicBoolean(false);
    /**
     * isStopped guards resetGift, so that a stop followed by notifyEffectStop runs once per show.
     */
    AtomicBoolean isStopped = new AtomicBoolean(true);

    /**
     * onTimeout comes from handler message 1. onEffectStart comes from notify 16583 with value 1.
     * onResult comes from notify 11 and carries its desc unchanged.
     */
    public interface VirtualImageCallBack {
        void onTimeout();

        void onEffectStart();

        void onResult(String result);
    }

    /**
     * Builds baseDir + "receiver_edit_tmp/config.json" the first time and then returns the cached
     * string. It does not check the folder again after the first call.
     */
    private String getReceiverEditConfigPath() {
        if (receiverEditPath == null) {
            String receiverDir = baseDir + "receiver_edit_tmp";
            FileUtilsLite.makeDirs(receiverDir);
            FileUtilsLite.ensureDirExists(receiverDir);
            receiverEditPath = receiverDir + File.separator + "config.json";
        }
        return receiverEditPath;
    }

    private String getSenderEditConfigPath() {
        if (senderEditPath == null) {
            String senderDir = baseDir + "sender_edit_tmp";
            FileUtilsLite.makeDirs(senderDir);
            FileUtilsLite.ensureDirExists(senderDir);
            senderEditPath = senderDir + File.separator + "config.json";
        }
        return senderEditPath;
    }

    /**
     * Unlike the cached getters, this creates the folder on every call. It is static so that
     * createPreviewScene can use it without an instance.
     */
    private static String getConfigPath(String dir) {
        String senderDir = baseDir + dir;
        FileUtilsLite.makeDirs(senderDir);
        FileUtilsLite.ensureDirExists(senderDir);
        return senderDir + File.separator + "config.json";
    }

    private String getReceiverConfigPath() {
        if (receiverPath == null) {
            String receiverDir = baseDir + "receiver_tmp";
            FileUtilsLite.makeDirs(receiverDir);
            FileUtilsLite.ensureDirExists(receiverDir);
            receiverPath = receiverDir + File.separator + "config.json";
        }
        return receiverPath;
    }

    private String getSenderConfigPath() {
        if (senderPath == null) {
            String senderDir = baseDir + "sender_tmp";
            FileUtilsLite.makeDirs(senderDir);
            FileUtilsLite.ensureDirExists(senderDir);
            senderPath = senderDir + File.separator + "config.json";
        }
        return senderPath;
    }

    /**
     * Passed to ogreWidget.tryDestroy. It clears the reference only when destruction is immediate.
     * Otherwise the widget stays referenced and is reused by the next showVirtual3D.
     */
    private void tryDestroyWidget1(boolean destroyImmediately) {
        LivingLog.debug(TAG, "stopVirtual3D1 tryDestroy " + destroyImmediately);
        if (destroyImmediately) {
            ogreWidget = null;
        }
    }

    /**
     * Has the same effect as tryDestroyWidget1, but it is the callback given to
     * widgetListener.destroyOgreWidget.
     */
    private void tryDestroyWidget2(boolean destroyImmediately) {
        LivingLog.debug(TAG, "stopVirtual3D2 tryDestroy " + destroyImmediately);
        if (destroyImmediately) {
            ogreWidget = null;
        }
    }

    /**
     * Builds a two-person gift scene and starts it, all on the calling thread. It returns false,
     * leaving the flags unchanged, when giftId is empty, config.json is missing or empty, or the
     * scene fails to load. A person with an empty imageId, imageStandard or imageAction is left
     * out, but the gift still plays.
     */
    private boolean showGift2(VirtualPersonInfo receiver, VirtualPersonInfo sender, String giftId, boolean isLandscape, long screenShotTime) {
        if (TextUtils.isEmpty(giftId)) {
            return false;
        }

        if (handler != null) {
            // Cancels any pending edit or preview timeout, so onTimeout cannot fire while the gift
            // is playing.
            handler.removeMessages(1);
        }

        String animateJson = FileUtils.readFileContent(baseDir + giftId + File.separator + "animate.json");
        // When this yields an empty string, no scene-begin entry is added further down.
        String callback = OgreUtils.getSceneBegin(animateJson, baseDir, giftId);
        // Gson returns null for a null or empty string. In that case the scene keeps the duration,
        // fade and position from its own config.
        VirtualAnimateInfo animateInfo = new Gson().fromJson(animateJson, VirtualAnimateInfo.class);
        String configDir = baseDir + giftId + File.separator + "config.json";
        String configSerialData = MTFileUtils.readFile(configDir);
        if (TextUtils.isEmpty(configSerialData)) {
            Log.e(TAG, "showGift: error configSerialData == null");
            return false;
        }

        //根据不同的场景加载不同配置
        MTOgreScene scene = new MTOgreScene();
        int error = scene.load(configSerialData);
        if (error < 0) {
            Log.e(TAG, "showEdit: error = " + error);
            return false;
        }
        scene.setBaseRes(baseDir);
        // Applies VirtualConfig's settings to the scene after it loads and before any role items
        // are added.
        VirtualConfig.configScene(scene);

        if (!TextUtils.isEmpty(callback)) {
            scene.addSceneBegin(callback);
        }

        //设置时长
        if (animateInfo != null) {
            scene.setDuration(animateInfo.getDuration());
            scene.setColorFade(animateInfo.getColorFade().getDuration(), animateInfo.getColorFade().getFadeIn(),
                    animateInfo.getColorFade().getFadeOut());
            // The landscape position is taken from positionLand and the portrait position from
            // position. showPKWidget makes the same choice.
            if (isLandscape) {
                scene.setPosition(animateInfo.getPositionLand().getX(), animateInfo.getPositionLand().getY(),
                        animateInfo.getPositionLand().getWidth(), animateInfo.getPositionLand().getHeight());
            } else {
                scene.setPosition(animateInfo.getPosition().getX(), animateInfo.getPosition().getY(),
                        animateInfo.getPosition().getWidth(), animateInfo.getPosition().getHeight());
            }
        }

        //解析配置 acceptid创建文件至存储卡
        if (receiver != null
                && !TextUtils.isEmpty(receiver.imageId)
                && !TextUtils.isEmpty(receiver.imageStandard)
                && !TextUtils.isEmpty(receiver.imageAction)) {
            // The role is built from the person's standard model, then each wear in list order,
            // then the action resolved inside the gift's folder as giftId + File.separator +
            // imageAction.
            MTOgreRoleCreator creator = new MTOgreRoleCreator(receiver.imageId, receiver.imageStandard);

            List<String> wears = receiver.listWears;
            if (wears != null && wears.size() > 0) {
                for (String res : receiver.listWears) {
                    creator.add(res);
                }
            }
            if (!TextUtils.isEmpty(receiver.imageAction)) {
                creator.add(giftId + File.separator + receiver.imageAction);
            }

            String content = creator.getRoleInfo();
            // The role file goes to baseDir + "receiver_tmp/config.json". The scene item name is
            // that same folder name, which is how the scene is pointed at the file.
            MTFileUtils.writeFileString(getReceiverConfigPath(), content);
            scene.addSceneItem("receiver_tmp");
        }

        //解析配置 sendid 至存储卡
        if (sender != null
                && !TextUtils.isEmpty(sender.imageId)
                && !TextUtils.isEmpty(sender.imageStandard)
                && !TextUtils.isEmpty(sender.imageAction)) {
            MTOgreRoleCreator creator = new MTOgreRoleCreator(sender.imageId, sender.imageStandard);

            List<String> wears = sender.listWears;
            if (wears != null && wears.size() > 0) {
                for (String res : sender.listWears) {
                    creator.add(res);
                }
            }
            if (!TextUtils.isEmpty(sender.imageAction)) {
                creator.add(giftId + File.separator + sender.imageAction);
            }

            String content = creator.getRoleInfo();
            // The sender role goes to its own folder, sender_tmp, so the receiver's and sender's
            // role files never overwrite each other.
            MTFileUtils.writeFileString(getSenderConfigPath(), content);
            scene.addSceneItem("sender_tmp");
        }
        // The flags are set before the layer starts, so notifications from the new layer find the
        // instance busy and playing.
        isIdle.set(false);
        isStopped.set(false);
        isPlaying.set(true);
        // This is how long onNotify waits after the end notification before it calls
        // onAnimCaptured.
        this.screenShotTime = screenShotTime;
        String sceneConfig = scene.getSceneConfig();
        // Gift widgets are never requested as square. Their type comes from the surface's shape,
        // unless a widget already exists.
        this.showVirtual3D(sceneConfig, false,false, this);
        return true;
    }

    /**
     * Defaults to 3000 ms. showGift2 and submitGuardPK overwrite it on every show.
     */
    long screenShotTime = 3000;


    /**
     * These maps are keyed by each PK action's magicName. onNotify looks entries up with its desc,
     * and a later action with the same magicName replaces the earlier one.
     */
    HashMap<String, PKActionItem> mainActionItems = new HashMap<>();
    HashMap<String, PKActionItem> beidaActionItems = new HashMap<>();
    HashMap<String, PKActionItem> commonActionItems = new HashMap<>();

    //到场景中看到的2个人：游戏数值
    float[] mirrorHaemalFrom = new float[24];
    float[] haemalFrom = new float[24];
    float[] mirrorHaemalTo = new float[24];
    float[] haemalTo = new float[24];
    float mirrorProgress = 0f;
    float progress = 0f;
    float mirrorProgressEnd = 0f;
    float progressEnd = 0f;
    @Nullable
    Bitmap invadeBitmap = null;

    public void setWidgetRect(int x, int y, int width, int height) {
        // Converts position and size into Rect edges. For example, (10, 20, 100, 50) becomes
        // Rect(10, 20, 110, 70).
        Rect rect = new Rect(x, y, x + width, y + height);
        if (ogreWidget != null) {
            VideoRenderEngine.INSTANCE.changeWidgetLayout(ogreWidget, rect, screenSurface);
        }
    }

    /** Shows or hides the virtual image's widget on its surface. */
    public void setVisible(boolean visible) {
        if (ogreWidget != null && screenSurface != null) {
            ogreWidget.setVisibleOnScreen(screenSurface, visible, true);
        }
    }

    /**
     * The flag is stored even when there is no widget yet. The visibility call is made only when
     * both the widget and the surface exist.
     */
    public void setPKHidden(boolean hidden) {
        this.hidden = hidden;
        if (pkWidget != null && screenSurface != null) {
            pkWidget.setVisibleOnScreen(screenSurface, !hidden, true);
        }
    }

    /**
     * Does all the PK setup inside JobWorker.submit_IO and returns true at once. Any failure found
     * there is reported through reportFailure from the job instead of through the return value.
     */
    private boolean submitGuardPK(final VirtualPKInfo pkInfo, final String giftId, final boolean isLandscape, final long screenShotTime) {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                if (pkInfo == null) {
                    LogManager.getInstance2().i("virtualpk", "virtualpk VirtualPKInfo is null");
                    reportFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
                    return;
                }
                if (TextUtils.isEmpty(giftId)) {
                    LogManager.getInstance2().i("virtualpk", "virtualpk sceneId is null");
                    reportFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
                    return;
                }

                // Cancels a pending edit or preview timeout before the PK starts, the same as in
                // showGift2.
                if (handler != null) {
                    handler.removeMessages(1);
                }

                String animateJson = FileUtils.readFileContent(baseDir + giftId + File.separator + "animate.json");
                String callback = OgreUtils.getSceneBegin(animateJson, baseDir, giftId);
                VirtualAnimateInfo animateInfo = JSONUtils.fromJson(VirtualAnimateInfo.class, animateJson);
                String configDir = baseDir + giftId + File.separator + "config.json";
                String configSerialData = MTFileUtils.readFile(configDir);
                if (TextUtils.isEmpty(configSerialData)) {
                    LogManager.getInstance2().i("virtualpk", "virtualpk error configSerialData == null" + configDir);
                    Log.e(TAG, "showGift: error configSerialData == null");
                    reportFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
                    return;
                }

                //根据不同的场景加载不同配置
                final MTOgreScene scene = new MTOgreScene();
                int error = scene.load(configSerialData);
                if (error < 0) {
                    LogManager.getInstance2().i("virtualpk", "virtualpk MTOgreScene.load error : " + error);
                    Log.e(TAG, "showEdit: error = " + error);
                    reportFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
                    return;
                }
                scene.setBaseRes(baseDir);
                VirtualConfig.configScene(scene);

                if (!TextUtils.isEmpty(callback)) {
                    scene.addSceneBegin(callback);
                }

                //设置时长
                if (animateInfo != null) {
                    scene.setDuration(animateInfo.getDuration());
                    scene.setColorFade(animateInfo.getColorFade().getDuration(), animateInfo.getColorFade().getFadeIn(),
                            animateInfo.getColorFade().getFadeOut());
                    if (isLandscape) {
                        scene.setPosition(animateInfo.getPositionLand().getX(), animateInfo.getPositionLand().getY(),
                                animateInfo.getPositionLand().getWidth(), animateInfo.getPositionLand().getHeight());
                    } else {
                        scene.setPosition(animateInfo.getPosition().getX(), animateInfo.getPosition().getY(),
                                animateInfo.getPosition().getWidth(), animateInfo.getPosition().getHeight());
                    }
                }

                try {
                    // These names end up on the name bitmap. A role whose isMirror is 0 sets
                    // anchor, and any other role sets author; a later role on the same side
                    // overwrites the earlier one.
                    String author = "";
                    String anchor = "";
                    if (pkInfo.roles != null && !pkInfo.roles.isEmpty()) {//创建角色
                        for (int i = 0; i < pkInfo.roles.size(); i++) {
                            VirtualPKInfo.Role role = pkInfo.roles.get(i);
                            if (role != null) {
                                if (role.isMirror == 0) {
                                    anchor = StringUtils.truncate(role.name, 8, true);
                                } else {
                                    author = StringUtils.truncate(role.name, 8, true);
                                }
                                // Roles with gender "N" are built from uniqueName plus their unit,
                                // resolved against baseDir. Other roles need parsed person info
                                // and a unit of Standard_nan or Standard_nv; roles with any other
                                // unit are skipped without a report.
                                if (TextUtils.equals(role.gender, "N")) {
                                    MTOgreRoleCreator mainRole = new MTOgreRoleCreator(role.uniqueName);
                                    ArrayList<String> action = new ArrayList<>();
                                    action.add(role.unit);
                                    mainRole.addIdArray(baseDir, action);
                                    String content = mainRole.getRoleInfo();
                                    // The temp folder is named after the role's index. Roles at
                                    // indexes 0 and 2 therefore write pk_tmp_0 and pk_tmp_2, and a
                                    // null or skipped role leaves a gap in the numbering.
                                    String mainScenePath = OgreUtils.getTmpConfigPath(baseDir, "pk_tmp_" + i);
                                    if (!TextUtils.isEmpty(mainScenePath)) {
                                        MTFileUtils.writeFileString(mainScenePath, content);
                                        scene.addSceneItem("pk_tmp_" + i);
                                    }
                                } else {
                                    VirtualPersonInfo info = VirtualGiftManager.getInstance().parsePersonInfo(role.property, false);
                                    if (info == null) {
                                        // The failure is reported but the loop continues, so the
                                        // PK can still show without this role.
                                        reportFailure("showGuardPK: personInfo is null" + role.toString());
                                    } else if (TextUtils.equals(role.unit, "Standard_nan") || TextUtils.equals(role.unit, "Standard_nv")) {
                                        MTOgreRoleCreator mainRole = new MTOgreRoleCreator(role.uniqueName, role.unit);
                                        List<String> wears = info.listWears;
                                        if (wears != null && wears.size() > 0) {
                                            for (String res : info.listWears) {
                                                mainRole.add(res);
                                            }
                                        }
                                        String content = mainRole.getRoleInfo();
                                        String mainScenePath = OgreUtils.getTmpConfigPath(baseDir, "pk_tmp_" + i);
                                        if (!TextUtils.isEmpty(mainScenePath)) {
                                            MTFileUtils.writeFileString(mainScenePath, content);
                                            scene.addSceneItem("pk_tmp_" + i);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    scene.storySetEndDeviate(0);
                    scene.storySetRepeatCnt(1);

                    if (pkInfo.actions != null && !pkInfo.actions.isEmpty()) {//创建动作
                        // Clears the previous PK's progress values and maps so that its magicNames
                        // cannot match notifications from this story. The 24-float color arrays
                        // are left until updatePKProgress replaces them.
                        mirrorProgress = progress = mirrorProgressEnd = progressEnd = 0;
                        mainActionItems.clear();
                        beidaActionItems.clear();
                        commonActionItems.clear();
                        for (int i = 0; i < pkInfo.actions.size(); i++) {
                            VirtualPKInfo.Action action = pkInfo.actions.get(i);
                            if (action != null) {
                                // Each non-null action becomes one story segment named by its
                                // magicName. Its da, beida and common items add role and effect
                                // tracks inside the segment before storyBuildSegEnd.
                                scene.storyBuildSegBegin();
                                scene.storySetSegMagicName(action.magicName);
                                if (action.da != null) {
                                    mainActionItems.put(action.magicName, action.da);
                                    // Replacement is considered only when both replacement arrays
                                    // are non-empty. If any unit in actionArray or effectArray is
                                    // not ready, both arrays are swapped together; for example,
                                    // one missing effect unit also replaces actions whose units
                                    // are all ready.
                                    if (action.da.replaceActionArray.size() > 0 && action.da.replaceEffectArray.size() > 0) {
                                        boolean isNeedReplaceUnit = false;
                                        for (PKActionItem.PKSpliteAction splite : action.da.actionArray) {
                                            if (!VirtualImageManager.getInstance().isResourceReady(splite.unit)) {
                                                LogManager.getInstance2().i("virtualpk", "技能动作缺失需要替换技能" + splite.unit);
                                                isNeedReplaceUnit = true;
                                                break;
                                            }
                                        }
                                        for (PKActionItem.PKSpliteAction splite : action.da.effectArray) {
                                            if (!VirtualImageManager.getInstance().isResourceReady(splite.unit)) {
                                                LogManager.getInstance2().i("virtualpk", "技能特效缺失需要替换技能" + splite.unit);
                                                isNeedReplaceUnit = true;
                                                break;
                                            }
                                        }
                                        if (isNeedReplaceUnit) {
                                            // This changes the item that is already stored in
                                            // mainActionItems. applyPKAction therefore later reads
                                            // the replaced actionArray, not the original one.
                                            action.da.actionArray = action.da.replaceActionArray;
                                            action.da.effectArray = action.da.replaceEffectArray;
                                        }
                                    }
                                    // A role track, and with it the segment duration, is added
                                    // only when there are splices to put on it.
                                    if (action.da.actionArray.size() > 0) {
                                        scene.storyAddSegRole(action.da.uniqueName, baseDir, "", action.da.isMirror);
                                        scene.storySetSegDuration(action.da.duration);
                                        for (PKActionItem.PKSpliteAction splite : action.da.actionArray) {
                                            scene.storySegRoleAddSplice(splite.time, splite.unit, splite.type);
                                        }
                                    }
                                    if (action.da.effectArray.size() > 0) {
                                        scene.storyAddSegEffect(action.da.uniqueName, baseDir, "", action.da.isMirror);
                                        for (PKActionItem.PKSpliteAction splite : action.da.effectArray) {
                                            scene.storySegEffectAddSplice(splite.time, splite.unit);
                                        }
                                    }
                                    // Only the first action seeds the health bar fields from
                                    // startInfo, so the widget opens showing the opening values.
                                    if (i == 0) {
                                        updatePKProgress(action.da, true);
                                    }
                                }
                                // Gets the same replacement check and track building as the da
                                // item, and is stored in beidaActionItems so the progress and
                                // effect notifications can find it.
                                if (action.beida != null) {//被打
                                    beidaActionItems.put(action.magicName, action.beida);
                                    if (action.beida.replaceActionArray.size() > 0 && action.beida.replaceEffectArray.size() > 0) {
                                        boolean isNeedReplaceUnit = false;
                                        for (PKActionItem.PKSpliteAction splite : action.beida.actionArray) {
                                            if (!VirtualImageManager.getInstance().isResourceReady(splite.unit)) {
                                                LogManager.getInstance2().i("virtualpk", "技能动作缺失需要替换技能" + splite.unit);
                                                isNeedReplaceUnit = true;
                                                break;
                                            }
                                        }
                                        for (PKActionItem.PKSpliteAction splite : action.beida.effectArray) {
                                            if (!VirtualImageManager.getInstance().isResourceReady(splite.unit)) {
                                                LogManager.getInstance2().i("virtualpk", "技能动作缺失需要替换技能" + splite.unit);
                                                isNeedReplaceUnit = true;
                                            }
                                        }
                                        if (isNeedReplaceUnit) {
                                            action.beida.actionArray = action.beida.replaceActionArray;
                                            action.beida.effectArray = action.beida.replaceEffectArray;
                                        }
                                    }
                                    if (action.beida.actionArray.size() > 0) {
                                        scene.storyAddSegRole(action.beida.uniqueName, baseDir, "", action.beida.isMirror);
                                        scene.storySetSegDuration(action.beida.duration);
                                        for (PKActionItem.PKSpliteAction splite : action.beida.actionArray) {
                                            scene.storySegRoleAddSplice(splite.time, splite.unit, splite.type);
                                        }
                                    }
                                    if (action.beida.effectArray.size() > 0) {
                                        scene.storyAddSegEffect(action.beida.uniqueName, baseDir, "", action.beida.isMirror);
                                        for (PKActionItem.PKSpliteAction splite : action.beida.effectArray) {
                                            scene.storySegEffectAddSplice(splite.time, splite.unit);
                                        }
                                    }
                                    if (i == 0) {
                                        updatePKProgress(action.beida, true);
                                    }
                                }
                                // The common item has no replacement check and never seeds
                                // progress. Apart from being stored in its map, it only adds
                                // tracks.
                                if (action.common != null) {
                                    commonActionItems.put(action.magicName, action.common);
                                    if (action.common.actionArray.size() > 0) {
                                        scene.storyAddSegRole(action.common.uniqueName, baseDir, "", action.common.isMirror);
                                        scene.storySetSegDuration(action.common.duration);
                                        for (PKActionItem.PKSpliteAction splite : action.common.actionArray) {
                                            scene.storySegRoleAddSplice(splite.time, splite.unit, splite.type);
                                        }
                                    }
                                    if (action.common != null && action.common.effectArray.size() > 0) {
                                        scene.storyAddSegEffect(action.common.uniqueName, baseDir, "", action.common.isMirror);
                                        for (PKActionItem.PKSpliteAction splite : action.common.effectArray) {
                                            scene.storySegEffectAddSplice(splite.time, splite.unit);
                                        }
                                    }
                                }
                                scene.storyBuildSegEnd();
                            }
                        }
                    }
                    // The flags are set after the story is built and before the bitmaps and
                    // downloads, so they read busy even while the background image is still
                    // downloading.
                    isIdle.set(false);
                    isStopped.set(false);
                    isPlaying.set(true);
                    Ogre3DVirtualImage.this.screenShotTime = screenShotTime;

                    // Draws author and anchor onto the resource background as one name bitmap. The
                    // frame bitmap is decoded from a separate resource.
                    final Bitmap nameBitmap = OgreUtils.createNameBitmap(AppEnvLite.getContext(), R.drawable.cv8, author, anchor);
                    final Bitmap frameBitmap = BitmapFactory.decodeResource(AppEnvLite.getContext().getResources(), R.drawable.cv7);
                    String invadeBgDir = null;
                    // Invade graphics are built only in portrait and only when invadeWindow is
                    // marked as an invade. The invade asset folder is copied whatever invadeStatus
                    // is.
                    if (!isLandscape && pkInfo.invadeWindow != null && pkInfo.invadeWindow.isInvade) {
                        LogManager.getInstance2().i("virtualpk", "virtual invade : " + pkInfo.invadeWindow.toString());
                        if (pkInfo.invadeWindow.invadeStatus == 1) {
                            //直播间内分享入侵战斗。
                            String authorNickName = "";
                            String authorIcon = "";
                            String descriptionHead = "";
                            String descriptionTail = "";
                            if (pkInfo.invadeWindow.invadeData != null) {
                                authorNickName = StringUtils.truncate(pkInfo.invadeWindow.invadeData.invadeAuthorName, 8, true);
                                authorIcon = pkInfo.invadeWindow.invadeData.invadeAuthorIcon;
                                descriptionHead = "主播";
                                descriptionTail = "的守护者发起入侵战斗～";
                            }
                            // A placeholder is built first with an empty icon path. If the avatar
                            // download later returns a path, the bitmap is rebuilt with the icon
                            // and pushed to pkWidget when one exists.
                            invadeBitmap = OgreUtils.createInvadeBitmap(AppEnvLite.getContext(), true, "", descriptionHead, descriptionTail, authorNickName, R.drawable.bwd);
                            final String author2 = authorNickName;
                            final String tailTemp = descriptionTail;
                            final String headTemp = descriptionHead;
                            FileUtils.downloadImage(authorIcon, new FileUtils.ImageDownloadListener() {
                                @Override
                                public void onSuccess(String path) {
                                    if (!TextUtils.isEmpty(path)) {
                                        invadeBitmap = OgreUtils.createInvadeBitmap(AppEnvLite.getContext(), true, path, headTemp, tailTemp, author2, R.drawable.bwd);
                                        LivingLog.debug(TAG, "updateInvadeBitmap");
                                        if (pkWidget != null) {
                                            pkWidget.updateInvadeBitmap(invadeBitmap);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(int reason) {
                                    LogManager.getInstance2().i("virtualpk", "virtualpk 入侵头像onFailure。" + reason);

                                }
                            });

                        } else if (pkInfo.invadeWindow.invadeStatus == 2) {
                            //直播间内分享入侵战斗。
                            final String receiver = StringUtils.truncate(pkInfo.invadeWindow.receiverName, 8, true);
                            // Status 2 builds its bitmap only once, with no icon, and passes -1 in
                            // place of a drawable id.
                            invadeBitmap = OgreUtils.createInvadeBitmap(AppEnvLite.getContext(), false, "", "您已发起对", "直播间的入侵战斗～", receiver, -1);
                        }
                        // The invade animation assets are copied from the app's assets into the
                        // files directory on every invade PK. The copy's path is passed on, and it
                        // stays null when there is no invade.
                        invadeBgDir = FileUtilsLite.getAppFilesDir() + "/invadeanim/";
                        FileUtilsLite.copyAssetDir(AppEnvLite.getContext(), "invadeanim", invadeBgDir);
                    }
                    final String invadeBgPicture = invadeBgDir;
                    // Each of the three branches ends in showPKWidget, so the PK shows once
                    // whether the background download succeeds, fails or was never started. Each
                    // callback reads invadeBitmap when it runs, so it passes an avatar version
                    // that finished earlier.
                    if (!TextUtils.isEmpty(pkInfo.bgImage)) {
                        FileUtils.downloadImage(pkInfo.bgImage, new FileUtils.ImageDownloadListener() {
                            @Override
                            public void onSuccess(String path) {
                                Bitmap bg = null;
                                if (!TextUtils.isEmpty(path)) {
                                    // An empty path from a successful download leaves bg null.
                                    // showPKWidget then only logs the missing background.
                                    bg = BitmapFactory.decodeFile(path);
                                } else {
                                    LogManager.getInstance2().i("virtualpk", "virtualpk pk背景图片 path is null");
                                }
                                showPKWidget(isLandscape, animateInfo, scene.getSceneConfig(), bg, nameBitmap, frameBitmap, invadeBitmap, invadeBgPicture);
                            }

                            @Override
                            public void onFailed(int reason) {
                                LogManager.getInstance2().i("virtualpk", "virtualpk pk背景图片onFailure。" + reason);
                                showPKWidget(isLandscape, animateInfo, scene.getSceneConfig(), null, nameBitmap, frameBitmap, invadeBitmap, invadeBgPicture);
                            }
                        });
                    } else {
                        LogManager.getInstance2().i("virtualpk", "virtualpk pk背景图片链接为空");
                        showPKWidget(isLandscape, animateInfo, scene.getSceneConfig(), null, nameBitmap, frameBitmap, invadeBitmap, invadeBgPicture);
                    }
                } catch (Exception e) {
                    LogManager.getInstance2().i("virtualpk", "virtualpk 组合pk数据 exception = " + e.toString());
                    e.printStackTrace();
                    reportFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
                }
            }
        });
        return true;
    }

    private boolean hidden = false;
    /**
     * Used only when getGiftWidget creates a new widget. Widgets that already exist keep the mode
     * they were created with.
     */
    private DisplayMode displayMode = DisplayMode.CLIP;
    /**
     * Two-stop gradient pairs for the two sides. colors and mirrorColors build the from arrays,
     * and hpColors builds the to arrays for both sides.
     */
    int[] mirrorColors = new int[]{
            0xB02A2C,
            0xF2443B,
    };
    int[] colors = new int[]{
            0xB02A2C,
            0xF2443B,
    };
    int[] hpColors = new int[]{
            0xFF5C05,
            0xFFDF56,
    };
    /**
     * The gradient stop positions passed to every createHaemalColors call.
     */
    float[] colorPositions = new float[]{-1f, 1f};

    // Only the first matching split action is applied.
    private void applyPKAction(PKActionItem action, int actionType) {
        // Returns when there is no item or no splice list, for example when onNotify found no
        // entry for its desc.
        if (action == null || action.actionArray == null) {
            return;
        }
        int isMirror = action.isMirror;
        for (PKActionItem.PKSpliteAction splite : action.actionArray) {
            if (splite != null && splite.type == actionType && !TextUtils.isEmpty(splite.image)) {
                // The splice's image names a folder under baseDir. Its anim.json may give x and y
                // offsets for the action-name image.
                String file = baseDir + splite.image + "/";
                String animInfo = MTFileUtils.readFile(file + "anim.json");
                int offsetX = 0;
                int offsetY = 0;
                if (!TextUtils.isEmpty(animInfo)) {
                    try {
                        JSONObject object = new JSONObject(animInfo);
                        // optInt returns 0 for a missing key, so a file without x or y, or one
                        // that fails to parse, leaves the offset at 0.
                        offsetX = object.optInt("x");
                        offsetY = object.optInt("y");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (pkWidget != null) {
                    // The y offset is negated before it is passed. For example, y = 30 in
                    // anim.json becomes -30.
                    pkWidget.showVirtualPKActionName(isMirror, offsetX, - offsetY, file);
                }
                break;
            }
        }
    }

    /**
     * Fades one side's drop-blood image from alpha 1 to 0 over 800 ms with a decelerating curve.
     * Each frame sets the other slot to 0. The caller passes 0 to fade the first slot of
     * updateDropBloodBitmap and any other value to fade the second.
     */
    private void fadeInvadeEffect(final int isMirror) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(800l);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (isMirror == 0) {
                    //原本的动画从1变化到0
                    if (pkWidget != null) {
                        pkWidget.updateDropBloodBitmap(alpha, 0);
                    }
                } else {
                    //反击的动画从1变化到0
                    if (pkWidget != null) {
                        pkWidget.updateDropBloodBitmap(0, alpha);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
    /**
     * Picks the side from isMirror and the stage from isStart, copying f and g into that side's
     * pair and rebuilding both of its color arrays. A null info leaves that side unchanged. For
     * example, a non-mirror startInfo with f = 0.8 and g = 1.0 sets progress to 0.8, progressEnd
     * to 1.0 and haemalFrom from colors at 0.8.
     */
    final void updatePKProgress(PKActionItem action, boolean isStart) {
        if (action.isMirror == 0) {
            if (isStart) {
                if (action.startInfo != null) {
                    progress = action.startInfo.f;
                    progressEnd = action.startInfo.g;
                    haemalFrom = OgreUtils.createHaemalColors(colors, colorPositions, progress, true);
                    haemalTo = OgreUtils.createHaemalColors(hpColors, colorPositions, progressEnd, true);
                }
            } else {
                if (action.endInfo != null) {
                    progress = action.endInfo.f;
                    progressEnd = action.endInfo.g;
                    haemalFrom = OgreUtils.createHaemalColors(colors, colorPositions, progress, true);
                    haemalTo = OgreUtils.createHaemalColors(hpColors, colorPositions, progressEnd, true);
                }
            }
        } else {
            if (isStart) {
                if (action.startInfo != null) {
                    mirrorProgress = action.startInfo.f;
                    mirrorProgressEnd = action.startInfo.g;
                    mirrorHaemalFrom = OgreUtils.createHaemalColors(mirrorColors, colorPositions, mirrorProgress, false);
                    mirrorHaemalTo = OgreUtils.createHaemalColors(hpColors, colorPositions, mirrorProgressEnd, false);
                }
            } else {
                if (action.endInfo != null) {
                    mirrorProgress = action.endInfo.f;
                    mirrorProgressEnd = action.endInfo.g;
                    mirrorHaemalFrom = OgreUtils.createHaemalColors(mirrorColors, colorPositions, mirrorProgress, false);
                    mirrorHaemalTo = OgreUtils.createHaemalColors(hpColors, colorPositions, mirrorProgressEnd, false);
                }
            }
        }
    }

    private void notifyGuardEffect(final PKActionItem action, final boolean isStart) {
        // Guard progress is not forwarded at all when the gift is a local invade.
        if (giftInfo != null && giftInfo.getChatGift() != null && giftInfo.getChatGift().isLocalInvade) {
            return;
        }
        // Only items whose uniqueName is defendUser are forwarded. Even then, only a
        // GuardEffectAnimCallback receives them, with startInfo or endInfo depending on isStart.
        if (action != null && TextUtils.equals(action.uniqueName, "defendUser")) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (effectCallback != null && effectCallback instanceof GuardEffectAnimCallback) {
                        if (isStart) {
                            ((GuardEffectAnimCallback) effectCallback).onPkProgress(action.startInfo);
                        } else {
                            ((GuardEffectAnimCallback) effectCallback).onPkProgress(action.endInfo);
                        }
                    }
                }
            });
        }
    }

    @Nullable
    public static MTOgreScene createPreviewScene(VirtualPersonInfo myself, @Nullable String sceneName) {
        if (sceneName == null) {
            // A null scene name falls back to the default_scene folder. showPreviewScene never
            // reaches this fallback, because it rejects an empty name first.
            sceneName = "default_scene";
        }
        String configDir = baseDir + sceneName + File.separator + "config.json";
        String configSerialData = MTFileUtils.readFile(configDir);
        if (TextUtils.isEmpty(configSerialData)) {
            Log.e(TAG, "showEdit: error configSerialData == null");
            return null;
        }

        //根据不同的场景加载不同配置
        MTOgreScene scene = new MTOgreScene();
        int error = scene.load(configSerialData);
        if (error < 0) {
            Log.e(TAG, "showEdit: error = " + error);
            return null;
        }
        scene.setBaseRes(baseDir);
        VirtualConfig.configScene(scene);

        scene.addSceneBegin("ambientBake");

        MTOgreRoleCreator creator = new MTOgreRoleCreator(myself.imageId, myself.imageStandard);
        List<String> wears = myself.listWears;
        if (wears != null && wears.size() > 0) {
            for (String res : myself.listWears) {
                creator.add(res);
            }
        }
        if (!TextUtils.isEmpty(myself.imageAction)) {
            creator.add(myself.imageAction);
        }
        String content = creator.getRoleInfo();
        String path;
        // The current user's role is written to edit_tmp and anyone else's to edit_other_tmp. A
        // preview of oneself and a preview of another user therefore use separate files.
        if (TextUtils.equals(myself.uid, UserUtilsLite.getUserId())) {
            String edit = "edit_tmp";
            path = getConfigPath(edit);
            MTFileUtils.writeFileString(path, content);
            scene.addSceneItem(edit);
        } else {
            String edit = "edit_other_tmp";
            path = getConfigPath(edit);
            MTFileUtils.writeFileString(path, content);
            scene.addSceneItem(edit);
        }

        return scene;
    }
    /**
     * Reuses the current widget or obtains one, then replaces the current layer with a new one
     * that reports to listener. Either a render surface or a widget listener must already be set
     * through setRenderSurface. The result is the value of showAnimate.
     */
    boolean showVirtual3D(String config, boolean isForEdit,boolean isSquare, IGift3DBaseListener listener) {
        LivingLog.infoWithTrace(TAG, "showVirtual3D " + ogreWidget + "  -- " + config + " isSquare=" + isSquare,new Exception("log"));
        // isSquare matters only when a widget has to be created. An existing widget keeps its
        // type, for example a landscape gift widget reused later by an edit scene.
        if (ogreWidget == null) {
            if (widgetListener == null) {
                ogreWidget = getGiftWidget(isSquare);
            } else {
                ogreWidget = widgetListener.obtainOgreWidget(isSquare);
            }
        }
        ogreWidget.setShowInSmallVideo(true);
        BaseOgreLayer layer = this.virtual3DLayer;
        if (layer != null) {
            // The old layer is destroyed first, so at most one layer per instance is ever driving
            // the widget.
            layer.destroy();
        }
        this.virtual3DLayer = new Virtual3DLayer();
        virtual3DLayer.setListener(listener);
        return virtual3DLayer.showAnimate(ogreWidget, config);
    }

    @org.jetbrains.annotations.Nullable
    public OgreWidget getGiftWidget(boolean isSquare) {

        if (screenSurface == null) {
            LivingLog.d(TAG, "getGiftWidget " + isSquare + "  mOgreScreenSurface == null",new Exception("log"));
            return null;
        }

        if (ogreWidget == null) {
            // A square request wins. Otherwise the widget is landscape only when the surface is
            // wider than it is tall: 1920x1080 gives LANDSCAPE, and 1080x1080 or 1080x1920 give
            // PORTRAIT.
            OgreWidget.Type type = isSquare
                    ? OgreWidget.Type.VIRTUAL_SQUARE
                    : screenSurface.getSurfaceWidth() > screenSurface.getSurfaceHeight()
                    ? OgreWidget.Type.LANDSCAPE
                    : OgreWidget.Type.PORTRAIT;
            LivingLog.debug(TAG, "getGiftWidget " + "isSquare=" + isSquare);
            ogreWidget = new OgreWidget(WidgetZorder.Ogre3DGift.ordinal(),
                    type);
            VideoRenderEngine.INSTANCE.addWidgetWithLayout(ogreWidget, screenSurface,
                    screenSurface.getBounds(), displayMode);
        } else {
            VideoRenderEngine.INSTANCE.changeWidgetLayout(ogreWidget, screenSurface.getBounds(), screenSurface);
        }
        return ogreWidget;
    }

    /**
     * Only stores the two references. An existing widget is not moved until the next getGiftWidget
     * or layout call.
     */
    public void setRenderSurface(TargetScreenSurface screenSurface,
                                 OgreWidgetListener widgetListener) {
        LivingLog.info(TAG, "setRender ogreScreenSurface=" + screenSurface);
        this.screenSurface = screenSurface;
        this.widgetListener = widgetListener;
    }

    /**
     * Recycles the bitmap and clears the field. An avatar download still in flight can set a new
     * bitmap afterwards.
     */
    public void releaseInvadeBitmap() {
        if (invadeBitmap != null) {
            invadeBitmap.recycle();
            invadeBitmap = null;
        }
    }
    /**
     * Dispatches layer notifications by id and always returns 0. Ids that have no branch are
     * ignored. The branches that change the flags or stop the layer post their work through
     * ThreadUtils.
     */
    @Override
    public int onNotify(int id, int value, final String desc) {
        if (id == 0x00013000) {
            VirtualConfig.updateState(true ,false, value);
        } else if (id == 0x00013001) {
            VirtualConfig.updateState(false ,false, value);
        } else if (id == 16583) {//开始播放礼物
            if (value == 1) {
                if (callBack != null) {
                    callBack.onEffectStart();
                }
            }
        } else if (id == 16579) { //播放礼物结束
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    notifyEffectEnd();
                }
            });

            // Capture is scheduled only for gift and PK shows, screenShotTime after the end
            // notification. It fires only if nothing has set isIdle in the meantime; with 3000 ms
            // and a stop at 1000 ms, onAnimCaptured is skipped.
            if (isPlaying.get()) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (captureCallback != null) {
                            if (!isIdle.get()) {
                                captureCallback.onAnimCaptured();
                            }
                        }
                    }
                }, screenShotTime);
            }
        } else if (id == 16580) {//礼物播放停止
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // The isIdle check makes the stop run once, even when the stop and error
                    // notifications both arrive.
                    if (!isIdle.get()) {
                        isIdle.set(true);
                        isStopped.set(true);
                        stopVirtual3D(false);
                        // notifyEffectStop is reached by hopping through the engine's handler,
                        // then the GL thread, and then a ThreadUtils post. The stop callback is
                        // therefore queued behind whatever is already pending on those queues.
                        VideoRenderEngine.INSTANCE.postToHandler(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                VideoRenderEngine.INSTANCE.runOnGlThread(new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        ThreadUtils.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyEffectStop();
                                            }
                                        });
                                        return null;
                                    }
                                });
                                return null;
                            }
                        });
                    }
                }
            });
        } else if (id == 4096) {//播放出错
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // An error is reported as a failure and then stops the layer, but only if the
                    // show was still active.
                    if (!isIdle.get()) {
                        isIdle.set(true);
                        isStopped.set(true);
                        String log = "onNotify:error:id = " + id + ",value = " + value + ",desc = " + desc;
                        reportFailure(log);
                        stopVirtual3D(false);
                    }
                }
            });
        } else if (id == 0x8) {//截屏完成
            // An empty desc means the screenshot failed. Otherwise desc is passed on to the
            // listener unchanged.
            if (TextUtils.isEmpty(desc)) {
                if (screenShotListener != null) {
                    screenShotListener.onFailed();
                }
            } else {
                if (screenShotListener != null) {
                    screenShotListener.onSuccess(desc);
                }
            }
        } else if (id == 11) {//反馈结果
            if (callBack != null) {
                callBack.onResult(desc);
            }
        } else if(id == -66666){
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (!isIdle.get()) {
                        isIdle.set(true);
                        isStopped.set(true);
                        stopVirtual3D(false);
                        notifyEffectStop();
                    }
                }
            });
        } else if (id == 16585) {//双方进度条
            // Looks up desc as a magicName in both the da and beida maps. Each item that matches
            // updates its side from startInfo before the widget redraws both bars.
            PKActionItem action = mainActionItems.get(desc);
            if (action != null) {
                updatePKProgress(action, true);
                notifyGuardEffect(action, true);
            }
            action = beidaActionItems.get(desc);
            if (action != null) {
                updatePKProgress(action, true);
                notifyGuardEffect(action, true);
            }
            LivingLog.debug(TAG, "updateHaemal 1");
            if(pkWidget != null){
                pkWidget.updateHaemal(
                        mirrorHaemalFrom,haemalFrom,
                        mirrorProgress,progress,
                        mirrorHaemalTo,haemalTo,
                        mirrorProgressEnd,progressEnd
                );
            }
        }else if(id == 16586){//双方进度条
            // Does the same as 16585, but applies each matched item's endInfo instead of its
            // startInfo.
            PKActionItem action = mainActionItems.get(desc);
            if (action != null) {
                updatePKProgress(action, false);
                notifyGuardEffect(action, false);
            }
            action = beidaActionItems.get(desc);
            if (action != null) {
                updatePKProgress(action, false);
                notifyGuardEffect(action, false);
            }
            LivingLog.debug(TAG, "updateHaemal 2");
            if(pkWidget != null){
                pkWidget.updateHaemal(
                        mirrorHaemalFrom,haemalFrom,
                        mirrorProgress,progress,
                        mirrorHaemalTo,haemalTo,
                        mirrorProgressEnd,progressEnd
                );
            }
        } else if (id == 16587) {
            PKActionItem action = mainActionItems.get(desc);
            PKActionItem action2 = beidaActionItems.get(desc);
            // value is used as the splice type to match, once for the da item and once for the
            // beida item of the action named by desc.
            applyPKAction(action, value);
            applyPKAction(action2, value);
        } else if (id == 16588) {
            PKActionItem action = mainActionItems.get(desc);
            PKActionItem action2 = beidaActionItems.get(desc);
            // Only values 1 and 2 are handled. Each item applies its end progress, and an item
            // whose endInfo.h is positive gets an effect bitmap on its own side; if both items are
            // on the same side, the beida one replaces the da one.
            if (value == 1 || value == 2) {
                Bitmap defendEffectBitmap = null;
                Bitmap originEffectBitmap = null;
                if (action != null) {
                    updatePKProgress(action, false);
                    notifyGuardEffect(action, false);
                    // endInfo may be null here.
                    if (action.endInfo != null && action.endInfo.h > 0) {
                        if (action.isMirror == 0) {
                            originEffectBitmap = OgreUtils.createEffectBitmap(value, action.endInfo.h);
                        } else {
                            defendEffectBitmap = OgreUtils.createEffectBitmap(value, action.endInfo.h);
                        }
                    }
                }
                if (action2 != null) {
                    updatePKProgress(action2, false);
                    notifyGuardEffect(action2, false);
                    if (action2.endInfo != null && action2.endInfo.h > 0) {
                        if (action2.isMirror == 0) {
                            originEffectBitmap = OgreUtils.createEffectBitmap(value, action2.endInfo.h);
                        } else {
                            defendEffectBitmap = OgreUtils.createEffectBitmap(value, action2.endInfo.h);
                        }
                    }
                }
                if(pkWidget != null){
                    pkWidget.updateHaemal(
                            mirrorHaemalFrom,haemalFrom,
                            mirrorProgress,progress,
                            mirrorHaemalTo,haemalTo,
                            mirrorProgressEnd,progressEnd
                    );
                }
                if (pkWidget != null) {
                    pkWidget.drawDropBloodBitmap(defendEffectBitmap, originEffectBitmap);
                }

                // The defend bitmap is checked first. When both bitmaps exist, only the first slot
                // is faded, and the origin image stays at the alpha drawDropBloodBitmap left it.
                if (defendEffectBitmap != null) {
                    fadeInvadeEffect(0);
                } else if (originEffectBitmap != null) {
                    fadeInvadeEffect(1);
                }
            }
        }
        return 0;
    }

    /**
     * onAnimStop always goes to the stored callback. onGiftEnd is added only for a guard callback
     * while giftInfo is set.
     */
    public void notifyEffectEnd() {

        if (effectCallback != null) {
            effectCallback.onAnimStop();
            if (effectCallback instanceof GuardEffectAnimCallback) {
                if (giftInfo != null) {
                    ((GuardEffectAnimCallback) effectCallback).onGiftEnd(giftInfo.getChatGift());
                }
            }
        }
    }

    @Override
    public String onRequireMessage(int id, String desc) {
        // This object answers no queries from the layer.
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 1 is the timeout that showEditScene, showPreviewScene and playPersonAction
            // arm, and that every show path cancels first.
            case 1:
                if (this.callBack != null) {
                    this.callBack.onTimeout();
                }
                break;
            // Message 2 is armed for 7000 ms by showPKWidget and removed by stopVirtual3D. It
            // hides the invade banner.
            case 2:
                LivingLog.debug(TAG, "setShowInvadeBitmap(false)");
                if(pkWidget != null){
                    pkWidget.setShowInvadeBitmap(false);
                }
                break;

        }
    }

    public void setCallBack(VirtualImageCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Stores the callbacks and loads the gift's resources asynchronously. The giftId passed to
     * onLoaded names the resource folder that showGift2 reads from.
     */
    public void showGiftEffect(final RenderGiftInfo info, final EffectAnimCallback effectCallback, final AnimCaptureCallback captureCallback, final boolean isLandscape, final boolean isSquare) {
        this.effectCallback = effectCallback;
        this.captureCallback = captureCallback;

        VirtualImageManager.getInstance().load(info.getEffectModel(), new VirtualImageManager.OnVirtualLoadListener() {
            @Override
            public void onLoaded(String giftId) {
                try {
                    // The screenshot delay falls back to 3000 ms when info is null.
                    long inTime = info != null ? info.getScreenShottime() : 3000;
                    String propertyAction = info.getChatGift().mGiftBean.relativeInfo.property.property_android.action;//动作
                    JSONObject obj = new JSONObject(propertyAction);
                    // optString returns an empty string for a missing key. That person's
                    // imageAction is then empty, and showGift2 leaves them out of the scene.
                    String sendId = obj.optString("sender");
                    String acceptId = obj.optString("receiver");
                    VirtualPersonInfo sender = VirtualGiftManager.getInstance().parsePersonInfo(info.getChatGift().mGiftBean.relativeInfo.virtualimage, isSquare);
                    // Both people must parse, or the gift is reported as failed before any scene
                    // is built.
                    if (sender == null) {
                        reportFailure("showGift:sender == null effectAnimFailed");
                        return;
                    } else {
                        sender.imageAction = sendId;
                    }

                    VirtualPersonInfo receiver = VirtualGiftManager.getInstance().parsePersonInfo(info.getChatGift().mGiftBean.relativeInfo.recVimage, isSquare);
                    if (receiver == null) {
                        reportFailure("showGift:receiver == null effectAnimFailed");
                        return;
                    } else {
                        receiver.imageAction = acceptId;
                    }
                    boolean result = showGift2(receiver, sender, giftId, isLandscape, inTime);
                    if (!result) {
                        reportFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportFailure("loadSuccess error : effectAnimFailed" + e.toString());
                }
            }

            @Override
            public void onFailed(String giftId) {
                reportFailure("showGift:loadFailed " + giftId);
            }
        }, false);

    }

    /**
     * Logs the message, then signals failure by calling onAnimStart. For a guard callback that has
     * giftInfo, it also calls onGiftPlay with false. The flags and the layer are not changed here.
     */
    public void reportFailure(String msg) {
        LogManager.getInstance2().i("virtual_" + TAG, msg);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (effectCallback != null) {
                    effectCallback.onAnimStart();
                    if(effectCallback instanceof GuardEffectAnimCallback && giftInfo != null){
                        ((GuardEffectAnimCallback) effectCallback).onGiftPlay(giftInfo.getChatGift(),false);
                    }
                }
            }
        });
    }

    public void showGuardPK(final RenderGiftInfo info, final EffectAnimCallback effectCallback, final AnimCaptureCallback captureCallback, final boolean isLandscape, final boolean isSquare) {
        // Without fight data, the call is only logged: no callback is made and the stored
        // callbacks stay as they were.
        if (info.getChatGift().mGiftBean.relativeInfo == null
                || info.getChatGift().mGiftBean.relativeInfo.virtualFight == null) {
            LogManager.getInstance2().i("virtualpk", "showGuardPK giftBean = "
                    + (info.getChatGift().mGiftBean.relativeInfo == null ? "数据为空" : info.getChatGift().mGiftBean.relativeInfo.toString()));
            return;
        }
        this.giftInfo = info;
        this.effectCallback = effectCallback;
        this.captureCallback = captureCallback;
        long screenShottime = info != null ? info.getScreenShottime() : 3000;
        // The fight's sceneId is used as the scene folder, the same way showGift2 uses giftId.
        boolean result = submitGuardPK(info.getChatGift().mGiftBean.relativeInfo.virtualFight, info.getChatGift().mGiftBean.relativeInfo.virtualFight.sceneId, isLandscape, screenShottime);
        if (!result) {
            reportFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
        }
    }


    /**
     * Called from the IO job or a download callback. A missing background is only logged and the
     * PK still shows. A null animateInfo is reported as a failure. The widget is created once and reused, and any
     * earlier hide timer is replaced by a new 7000 ms one.
     */
    final void showPKWidget(boolean isLandscape, VirtualAnimateInfo animateInfo, String config,
                              Bitmap bitmap, Bitmap nameBitmap, Bitmap leftBitmap, Bitmap invadeBitmap, String invadeBgDir) {
        if (bitmap == null || bitmap.isRecycled()) {
            LogManager.getInstance2().i("virtualpk", "virtualpk pk背景图片下载失败。" + ((bitmap != null ? "bitmap is recycled" : " bitmap is null")));
        }
        if (animateInfo == null) {
            reportFailure("showPKWidget: animateInfo is null");
            return;
        }
        // Uses the same landscape or portrait position as the scene's own setPosition call, so the
        // widget lines up with the scene.
        float x, y, width, height;
        if (isLandscape) {
            x = animateInfo.getPositionLand().getX();
            y = animateInfo.getPositionLand().getY();
            width = animateInfo.getPositionLand().getWidth();
            height = animateInfo.getPositionLand().getHeight();
        } else {
            x = animateInfo.getPosition().getX();
            y = animateInfo.getPosition().getY();
            width = animateInfo.getPosition().getWidth();
            height = animateInfo.getPosition().getHeight();
        }
        LivingLog.debug(TAG, "showVirtualPK");
        if (pkWidget == null) {
            pkWidget = new VirtualPKWidget(this,WidgetZorder.VirtualPK.ordinal());
        }
        // Passes the current health bar fields. These are the values seeded from the first
        // action's startInfo.
        pkWidget.showVirtualPK(config,bitmap,nameBitmap,leftBitmap,
                invadeBitmap,invadeBgDir,
                mirrorHaemalFrom,haemalFrom,
                mirrorProgress,progress,
                mirrorHaemalTo,haemalTo,
                mirrorProgressEnd,progressEnd,
                x,y,width,height,this,screenSurface);
        if (handler != null) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 7000);
        }
    }

    /**
     * The counterpart of reportFailure. It calls onAnimEnd and, for guard callbacks, onGiftPlay
     * with true.
     */
    public void notifyEffectStop() {
        if (effectCallback != null) {
            effectCallback.onAnimEnd();
            if (effectCallback instanceof GuardEffectAnimCallback) {
                if (giftInfo != null) {
                    ((GuardEffectAnimCallback) effectCallback).onGiftPlay(giftInfo.getChatGift(), true);
                }
            }
        }
    }

    /**
     * Builds the rect from edges the same way setWidgetRect does. For example, (0, 100, 720, 400)
     * becomes Rect(0, 100, 720, 500).
     */
    public void setWidgetBounds(int left, int top, int width, int height,boolean isClip) {
        if (ogreWidget != null) {
            VideoRenderEngine.INSTANCE.changeWidgetLayout(ogreWidget, new Rect(left, top, left + width, top + height), screenSurface);
        }
    }

    /**
     * Sends path to the live layer as a command on the given layer id, targeted at the person's
     * imageId. Nothing is sent without an imageId, without a path, or without a layer.
     */
    public void sendPersonAction(VirtualPersonInfo personInfo, int actionId, String path) {
        if (personInfo == null || TextUtils.isEmpty(personInfo.imageId)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        setLayerImage(personInfo.imageId, actionId, path);
    }

    public void sendPersonWears(VirtualPersonInfo personInfo, int actionId, List<String> wears) {
        if (personInfo == null || TextUtils.isEmpty(personInfo.imageId)) {
            return;
        }
        if (wears == null) {
            return;
        }
        setLayerWears(personInfo.imageId, actionId, wears);
    }

    /**
     * The coordinates are serialized by EDScreenCoordsInfo and sent like a path, with action id
     * 32.
     */
    public void sendScreenCoords(VirtualPersonInfo personInfo, float x, float y) {
        EDScreenCoordsInfo screenCoord = new EDScreenCoordsInfo();
        screenCoord.setScreenX(x);
        screenCoord.setScreenY(y);
        String path = EDScreenCoordsInfo.serialInfo(screenCoord);
        sendPersonAction(personInfo, 32, path);
    }

    public void setPersonImage(VirtualPersonInfo personInfo) {
        if (personInfo == null || TextUtils.isEmpty(personInfo.imageId)) {
            return;
        }
        // The target id is empty here, and the person's imageId is sent in the path position, on
        // layer 512.
        setLayerImage("", 512, personInfo.imageId);
    }

    public void setPersonWears(VirtualPersonInfo personInfo, List<String> wears) {
        sendPersonWears(personInfo, 6, wears);
    }

    public void setVisibleOnScreen(boolean isVisible) {
        if (ogreWidget != null) {
            ogreWidget.setVisibleOnScreen(screenSurface,isVisible,true);
        }
        if (pkWidget != null) {
            pkWidget.setVisibleOnScreen(screenSurface, isVisible, true);
        }
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
    }

    /**
     * Builds an edit scene with up to two people and shows it on a square widget. The first person
     * needs an action to be added, but the other person does not.
     */
    public boolean showEditScene(VirtualPersonInfo myself, VirtualPersonInfo other, String sceneName, long screenShottime) {
        if (myself == null) {
            return false;
        }

        if (TextUtils.isEmpty(sceneName)) {
            return false;
        }

        if (handler != null) {
            handler.removeMessages(1);
        }

        String configDir = baseDir + sceneName + File.separator + "config.json";
        String configSerialData = MTFileUtils.readFile(configDir);
        if (TextUtils.isEmpty(configSerialData)) {
            Log.e(TAG, "showEdit: error configSerialData == null");
            return false;
        }

        //根据不同的场景加载不同配置
        MTOgreScene scene = new MTOgreScene();
        int error = scene.load(configSerialData);
        if (error < 0) {
            Log.e(TAG, "showEdit: error = " + error);
            return false;
        }
        scene.setBaseRes(baseDir);
        VirtualConfig.configScene(scene);

        scene.addSceneBegin("ambientBake");

        if (myself != null) {
            if (!TextUtils.isEmpty(myself.imageId) && !TextUtils.isEmpty(myself.imageStandard) && !TextUtils.isEmpty(myself.imageAction)) {
                MTOgreRoleCreator creator = new MTOgreRoleCreator(myself.imageId, myself.imageStandard);
                List<String> wears = myself.listWears;
                if (wears != null && wears.size() > 0) {
                    for (String res : myself.listWears) {
                        creator.add(res);
                    }
                }
                if (!TextUtils.isEmpty(myself.imageAction)) {
                    creator.add(myself.imageAction);
                }
                String content = creator.getRoleInfo();
                MTFileUtils.writeFileString(getSenderEditConfigPath(), content);
                scene.addSceneItem("sender_edit_tmp");
            }
        }
        if (other != null) {
            if (!TextUtils.isEmpty(other.imageId) && !TextUtils.isEmpty(other.imageStandard)) {
                MTOgreRoleCreator creator = new MTOgreRoleCreator(other.imageId, other.imageStandard);
                List<String> wears = other.listWears;
                if (wears != null && wears.size() > 0) {
                    for (String res : other.listWears) {
                        creator.add(res);
                    }
                }
                if (!TextUtils.isEmpty(other.imageAction)) {
                    creator.add(other.imageAction);
                }
                String content = creator.getRoleInfo();
                MTFileUtils.writeFileString(getReceiverEditConfigPath(), content);
                scene.addSceneItem("receiver_edit_tmp");
            }
        }
        // Edit scenes leave isPlaying false, so their end notifications never schedule a capture.
        // isIdle is not changed here.
        isPlaying.set(false);
        showVirtual3D(scene.getSceneConfig(), true,true,this);
        // With a positive time, onTimeout fires after that delay unless another show or
        // playPersonAction removes message 1 first; for example, 5000 gives onTimeout five seconds
        // later.
        if (screenShottime > 0) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, screenShottime);
            }
        }
        return true;
    }

    public boolean showPreviewScene(VirtualPersonInfo myself, String sceneName, long screenShottime) {
        // Preview needs an imageId and imageStandard but, unlike the edit scene, no action.
        if (myself == null || TextUtils.isEmpty(myself.imageId) || TextUtils.isEmpty(myself.imageStandard)) {
            return false;
        }
        if (TextUtils.isEmpty(sceneName)) {
            return false;
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
        MTOgreScene scene = createPreviewScene(myself, sceneName);
        if (scene == null) {
            return false;
        }
        isPlaying.set(false);
        showVirtual3D(scene.getSceneConfig(), true,true,this);
        if (screenShottime > 0) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, screenShottime);
            }
        }
        return true;
    }

    /**
     * Layer commands are dropped while there is no layer, for example after a stop.
     */
    void setLayerImage(String id, int layer, String path) {
        if (virtual3DLayer != null) {
            virtual3DLayer.sendCommand(id, layer, path);
        }
    }

    void setLayerWears(String id, int layer, List<String> wears) {
        if (virtual3DLayer != null) {
            virtual3DLayer.sendCommandSet(id, layer, wears);
        }
    }

    /**
     * The isStopped check makes a reset run the stop and the stop callback only once per show.
     */
    public void resetGift() {
        if (!isStopped.get()) {
            isStopped.set(true);
            stopVirtual3D(false);
            notifyEffectStop();
        }
    }

    /**
     * Order matters: the layer and widget go first, then the pending hide message, and isIdle is
     * set last, unless the close tip goes to this object, whose handler then sets it.
     */
    public void stopVirtual3D(boolean showCloseTip) {
        // This has to be computed before stopVirtual3DLayer, because that call destroys the layer
        // and clears the reference to it.
        boolean closeTipToSelf = showCloseTip && virtual3DLayer != null && virtual3DLayer.getListener() == this;
        stopVirtual3DLayer(showCloseTip);
        if(pkWidget != null){
            pkWidget.stopVirtualPK(showCloseTip);
        }
        if (handler != null) {
            handler.removeMessages(2);
        }
        if (!closeTipToSelf) {
            isIdle.set(true);
        }
    }

    void stopVirtual3DLayer(boolean showCloseTip) {
        LivingLog.info(TAG, "stopVirtual3D " + virtual3DLayer);
        if (virtual3DLayer != null) {
            // The listener is read before destroy, and the close-tip notification is sent only
            // after the layer is gone.
            IGift3DBaseListener ogreDetectVideoRender = virtual3DLayer.getListener();
            virtual3DLayer.destroy();
            virtual3DLayer = null;
            if (showCloseTip && ogreDetectVideoRender != null) {
                ogreDetectVideoRender.onNotify(-66666, -1, "");
            }
        }
        // Without a widget listener, the widget destroys itself, and a null widget ends the call
        // here. With a listener, destroyOgreWidget is called even when this class holds no widget.
        if (widgetListener == null) {
            if (ogreWidget == null) {
                return;
            }
            ogreWidget.tryDestroy(this::tryDestroyWidget1);
        } else {
            widgetListener.destroyOgreWidget(this::tryDestroyWidget2);
        }
    }

    /**
     * Restarts the timeout and sends actionName with action id 1. If the person has no imageId or
     * the name is empty, nothing is sent, but the timer is still armed.
     */
    public void playPersonAction(VirtualPersonInfo myself, String actionName, long screenShottime) {
        if (handler != null) {
            handler.removeMessages(1);
        }
        sendPersonAction(myself, 1, actionName);
        if (screenShottime > 0) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, screenShottime);
            }
        }
    }
}
