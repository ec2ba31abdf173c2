/*
 * Renders a guard pendant into a VirtualImageTextureView as a sequence of PNG frames, either as a
 * person role or as a monster doll. show() checks the download state, picks animations and a scene
 * id for the gift level, then takes the role path (showRole into loadGuardScene) or the monster
 * path (showMonsterGuard). Both paths load a scene's config.json under configRoot and set up
 * thumbnail output. They write the generated role description to a cache config, add it as a scene
 * item, and start the texture view. Results come back through the EffectAnimCallback: onAnimEnd on
 * success, onAnimStop when the show starts, and onAnimStop then onAnimStart on any failure. The
 * remaining methods adjust the deadline and cached PNGs on the texture view.
 */
package com.bralefen.ogre;

import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManager;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.info.AniConfigInfo;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.mediatools.ogre.MTOgreRoleCreator;
import com.mediatools.ogre.base.MTOgreScene;
import com.mediatools.utils.MTFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class OgreGuardPng {
    /**
     * Read once when the class loads. Paths are built by plain concatenation, such as configRoot +
     * sceneId, so it is expected to end with a separator.
     */
    private static String configRoot = VirtualConfig.getZipDir();
    /**
     * Output size in pixels passed to every startAnimation() call. Being static, a change affects
     * all instances.
     */
    public static int width = 300;
    public static int height = 465;
    private VirtualImageTextureView textureView;
    private EffectAnimCallback callback;
    private AtomicBoolean idle = new AtomicBoolean(true);
    private AtomicBoolean complete = new AtomicBoolean(true);

    /**
     * Returns false, and starts nothing, when the standard image or the scene id is empty, or when
     * the scene's config.json is empty or fails to load. Here dir is relative to configRoot:
     * thumbnails go to configRoot + dir with the prefix "virtual_", numbered from 0.
     */
    private boolean loadGuardScene(VirtualPersonInfo vInfo, String sceneId, AniConfigInfo aniInfo, String dir, long deadline, String screenshot) {
        if (TextUtils.isEmpty(vInfo.imageStandard)) {
            LogManager.getInstance2().i("virtualpk", "guard info.imageStandard is null");
            return false;
        }
        if (TextUtils.isEmpty(sceneId)) {
            LogManager.getInstance2().i("virtualpk", "guard sceneid is null");
            return false;
        }
        String configData = MTFileUtils.readFile(configRoot + sceneId + File.separator + "config.json");
        if (TextUtils.isEmpty(configData)) {
            LogManager.getInstance2().i("virtualpk", "guard scene config.json 数据为空");
            return false;
        }
        MTOgreScene scene = new MTOgreScene();
        int loadCode = scene.load(configData);
        if (loadCode < 0) {
            LogManager.getInstance2().i("virtualpk", "guard Scene load failure = " + configData);
            return false;
        }
        scene.setFrameGap(0.066F);
        scene.setBaseRes(configRoot);
        VirtualConfig.configScene(scene);
        scene.addSceneBegin("ambientBake");
        // The thumbnail directory has to exist before the scene is told to write frames there.
        FileUtilsLite.createDirs(configRoot + dir);
        scene.setThumbnailSeq(configRoot + dir, "virtual_", 0);

        MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(vInfo.imageId, vInfo.imageStandard);
        // The role is built from the standard image, then every worn item, then the action id when
        // showRole() set one.
        if (vInfo.listWears != null && vInfo.listWears.size() > 0) {
            for (String wear : vInfo.listWears) {
                roleCreator.add(wear);
            }
        }
        if (!TextUtils.isEmpty(vInfo.imageAction)) {
            roleCreator.add(vInfo.imageAction);
        }
        String roleData = roleCreator.getRoleInfo();
        String shouhuPath = OgreUtils.getConfigPath(configRoot, "shouhu_tmp");
        // With no cache path, the scene goes on without the role item and the method still reports
        // success.
        if (!TextUtils.isEmpty(shouhuPath)) {
            MTFileUtils.writeFileString(shouhuPath, roleData);
            scene.addSceneItem("shouhu_tmp");
        } else {
            LogManager.getInstance2().i("virtualpk", "virtual guard 守护挂件config.json 创建失败");
        }
        // With no texture view, nothing renders and no callback fires, yet the method still
        // returns true.
        if (textureView != null) {
            textureView.startAnimation(vInfo.imageId, scene.getSceneConfig(), aniInfo, deadline,
                    width, height, null, screenshot, new IGiftShowListener() {
                        @Override
                        public void onDownloadFailed(IGiftInfo iGiftInfo) {

                        }

                        @Override
                        public void onShowSuccessed() {
                            if (callback != null) {
                                callback.onAnimEnd();
                            }
                        }

                        @Override
                        public void onShowGiftError(IGiftInfo iGiftInfo) {
                            if (callback != null) {
                                callback.onAnimStop();
                                callback.onAnimStart();
                            }
                        }

                        @Override
                        public void onShowStart() {
                            if (callback != null) {
                                callback.onAnimStop();
                            }
                        }

                        @Override
                        public void onGiftBestTime() {

                        }

                    });

        }
        return true;
    }

    /**
     * The level-3 scene is used only when the level is exactly 3 and that id is non-empty. For
     * example, level 3 with an empty senceID3 falls back to getSenceID().
     */
    private String getSceneId(VirtualCommonBean.GenderBean genderBean, int giftLevel) {
        String sceneId;
        if (giftLevel == 3 && !TextUtils.isEmpty(genderBean.getSenceID3())) {
            sceneId = genderBean.getSenceID3();
        } else {
            sceneId = genderBean.getSenceID();
        }
        return sceneId;
    }

    /**
     * Picks one animation list by gift level. Level 2 uses animate_guajian2 when it is non-empty.
     * Levels 2 and 3 then try animate_guajian3 when it is non-empty. Anything else uses
     * animate_guajian1 when it is non-null, even if empty. The actions are the action_guajian
     * entries whose unit appears in the chosen list. When no list applies, the config comes back
     * with neither animate nor actions set.
     */
    private AniConfigInfo buildAniConfig(VirtualCommonBean.GenderBean genderBean, int giftLevel) {
        AniConfigInfo guardAniConfig = new AniConfigInfo();
        Map<String, AniConfigInfo.AnimateBean> keyAniMap = new HashMap<>();
        genderBean.setSenceID(genderBean.getSenceID());
        if (genderBean.action_guajian != null) {
            // Keyed by unit, so a later action with the same unit replaces an earlier one.
            for (VirtualCommonBean.GenderBean.ActionBeans.ActionBean bean : genderBean.action_guajian) {
                AniConfigInfo.AnimateBean animateBean = new AniConfigInfo.AnimateBean();
                animateBean.setDuration(bean.getDuration());
                animateBean.setKey(bean.getUnit());
                keyAniMap.put(bean.getUnit(), animateBean);
            }
        }
        // The same map entry matched by several animations is added once, and the resulting action
        // order is not the list order.
        Set<AniConfigInfo.AnimateBean> animates = new HashSet<>();
        // For example, level 2 with an empty animate_guajian2 skips this block and uses the
        // level-3 list.
        if (giftLevel == 2) {
            if (genderBean.animate_guajian2 != null && !genderBean.animate_guajian2.isEmpty()) {
                List<AniConfigInfo.AnimateBean> beans = new ArrayList<>();
                for (VirtualCommonBean.GenderBean.ActionBeans.ActionBean bean : genderBean.animate_guajian2) {
                    AniConfigInfo.AnimateBean animateBean = new AniConfigInfo.AnimateBean();
                    animateBean.setDuration(bean.getDuration());
                    animateBean.setKey(bean.getUnit());
                    beans.add(animateBean);
                    if (keyAniMap.containsKey(bean.getUnit())) {
                        animates.add(keyAniMap.get(bean.getUnit()));
                    }
                }
                guardAniConfig.setAnimate(beans);
                guardAniConfig.setActions(new ArrayList<>(animates));
                return guardAniConfig;
            }
        }
        // level 2 without its own animations falls back to the level 3 set
        if (giftLevel == 2 || giftLevel == 3) {
            if (genderBean.animate_guajian3 != null && !genderBean.animate_guajian3.isEmpty()) {
                List<AniConfigInfo.AnimateBean> beans = new ArrayList<>();
                for (VirtualCommonBean.GenderBean.ActionBeans.ActionBean bean : genderBean.animate_guajian3) {
                    AniConfigInfo.AnimateBean animateBean = new AniConfigInfo.AnimateBean();
                    animateBean.setDuration(bean.getDuration());
                    animateBean.setKey(bean.getUnit());
                    beans.add(animateBean);
                    if (keyAniMap.containsKey(bean.getUnit())) {
                        animates.add(keyAniMap.get(bean.getUnit()));
                    }
                }
                guardAniConfig.setAnimate(beans);
                guardAniConfig.setActions(new ArrayList<>(animates));
                return guardAniConfig;
            }
        }
        // Level 1, and any level whose own lists are empty, ends here.
        if (genderBean.animate_guajian1 != null) {
            List<AniConfigInfo.AnimateBean> beans = new ArrayList<>();
            for (VirtualCommonBean.GenderBean.ActionBeans.ActionBean bean : genderBean.animate_guajian1) {
                AniConfigInfo.AnimateBean animateBean = new AniConfigInfo.AnimateBean();
                animateBean.setDuration(bean.getDuration());
                animateBean.setKey(bean.getUnit());
                beans.add(animateBean);
                if (keyAniMap.containsKey(bean.getUnit())) {
                    animates.add(keyAniMap.get(bean.getUnit()));
                }
            }
            guardAniConfig.setAnimate(beans);
            guardAniConfig.setActions(new ArrayList<>(animates));
        }
        return guardAniConfig;
    }

    /**
     * Unlike loadGuardScene(), dir is a full path that ends with "/", as built by show(). Each
     * failure reports onAnimStop then onAnimStart and returns. A missing texture view ends
     * silently.
     */
    private void showMonsterGuard(String imageId, String dir, AniConfigInfo aniInfo, String sceneId,
                                  String dollId, String configCacheDir, long deadline, String screenshot) {
        String prefix = configRoot + sceneId;
        // The scene id may or may not end with a separator, so one is added only when needed.
        if (!prefix.endsWith(File.separator)) {
            prefix += (File.separator);
        }
        String configSerialData = MTFileUtils.readFile(prefix + "config.json");
        if (TextUtils.isEmpty(configSerialData)) {
            if (callback != null) {
                callback.onAnimStop();
                callback.onAnimStart();
            }
            LogManager.getInstance2().i("virtualpk", "virtualpk guard configSerialData is null");
            Log.e("OgreGuardPng", "showEdit: error configSerialData == null");
            return;
        }
        MTOgreScene scene = new MTOgreScene();
        int loadCode = scene.load(configSerialData);
        if (loadCode < 0) {
            if (callback != null) {
                callback.onAnimStop();
                callback.onAnimStart();
            }
            LogManager.getInstance2().i("virtualpk", "virtualpk guard scene.load error = " + loadCode);
            Log.e("OgreGuardPng", "showEdit: error = " + loadCode);
            return;
        }
        scene.setFrameGap(0.066F);
        scene.setBaseRes(configRoot);
        VirtualConfig.configScene(scene);
        scene.addSceneBegin("ambientBake");
        FileUtilsLite.createDirs(dir);
        scene.setThumbnailSeq(dir, "virtual_", 0);
        // The action id comes from the selected animations and is added to the role only when
        // non-empty. The doll id is always added.
        String acId = OgreUtils.getActionId(aniInfo);
        MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(imageId);
        roleCreator.addIdArray(configRoot, new ArrayList<String>() {
            {
                add(dollId);
            }
        });
        if (!TextUtils.isEmpty(acId)) {
            roleCreator.addIdArray(configRoot, new ArrayList<String>() {
                {
                    add(acId);
                }
            });
        }

        String roleData = roleCreator.getRoleInfo();
        // The role description is cached under the gift's own config cache directory name and
        // added as a scene item with that name.
        String shouhuPath = OgreUtils.getConfigPath(configRoot, configCacheDir);
        if (!TextUtils.isEmpty(shouhuPath)) {
            MTFileUtils.writeFileString(shouhuPath, roleData);
            scene.addSceneItem(configCacheDir);
        } else {
            LogManager.getInstance2().i("virtualpk", "virtual guard 怪物config.json创建失败");
        }
        if (textureView != null) {
            textureView.startAnimation(imageId, scene.getSceneConfig(), aniInfo, deadline, width, height, dir + "config.json",
                    screenshot, new IGiftShowListener() {
                        @Override
                        public void onDownloadFailed(IGiftInfo iGiftInfo) {
                            LivingLog.log("OgreGuardPng", "onDownloadFailed");
                        }

                        @Override
                        public void onShowSuccessed() {
                            if (callback != null) {
                                callback.onAnimEnd();
                            }
                        }

                        @Override
                        public void onShowGiftError(IGiftInfo iGiftInfo) {
                            if (callback != null) {
                                callback.onAnimStop();
                                callback.onAnimStart();
                            }
                        }

                        @Override
                        public void onShowStart() {
                            if (callback != null) {
                                callback.onAnimStop();
                            }
                        }

                        @Override
                        public void onGiftBestTime() {

                        }

                    });
        }
    }

    /**
     * Returns null when no texture view has been set.
     */
    public VirtualImageTextureView.PngVirtualArray getPngArray() {
        if (textureView != null) {
            return textureView.getCachedPngArray();
        }
        return null;
    }

    /**
     * Any exception thrown while releasing the PNG generator is swallowed.
     */
    public void stopRender() {
        try {
            if (textureView != null) {
                textureView.releasePngGenerator();
            }
        } catch (Exception e) {

        }
    }

    public void setTextureView(VirtualImageTextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Both download-state gates report the failure sequence before any bean is read. listener and
     * callback are the same object at this point, so the null-bean branches report the same way as
     * the rest of the class.
     */
    public void show(GuardAdapterBean guardAdapterBean, EffectAnimCallback listener) {
        callback = listener;
        if (VirtualConfig.isHighPriorityDownloading()) {
            if (callback != null) {
                callback.onAnimStop();
                callback.onAnimStart();
            }
            LogManager.getInstance2().i("virtualpk", "高优先级没有下载完，不能展示挂件");
            return;
        }
        if (VirtualGlobal.getMaxPriorityVersion() > 1) {
            if (callback != null) {
                callback.onAnimStop();
                callback.onAnimStart();
            }
            LogManager.getInstance2().i("virtualpk", "高优先级版本太高，不能展示挂件");
            return;
        }
        if (!guardAdapterBean.isMonstor()) {
            VirtualCommonBean.GenderBean genderBean = guardAdapterBean.getRoleBean();
            if (genderBean != null) {
                AniConfigInfo aniConfigInfo = buildAniConfig(genderBean, guardAdapterBean.getGiftLevel());
                String sceneIdOut = getSceneId(genderBean, guardAdapterBean.getGiftLevel());
                // On the role path, the config cache directory serves as the thumbnail directory,
                // relative to configRoot.
                showRole(guardAdapterBean.getPersonInfo(), sceneIdOut, aniConfigInfo,
                        guardAdapterBean.getConfigCacheDir(), guardAdapterBean.getGuardEndTime(),
                        guardAdapterBean.getScreenshot());
            } else {
                if (listener != null) {
                    listener.onAnimStop();
                    listener.onAnimStart();
                }
                LogManager.getInstance2().i("virtualpk", "virtualpk guard roleBean is null");
            }
        } else {
            VirtualCommonBean.GenderBean genderBean = guardAdapterBean.getRoleBean();
            if (genderBean != null) {
                AniConfigInfo aniConfigInfo = buildAniConfig(genderBean, guardAdapterBean.getGiftLevel());
                String sceneIdOut = getSceneId(genderBean, guardAdapterBean.getGiftLevel());
                int version = VirtualConfig.getDollVersion(genderBean.getDollID());
                LivingLog.log("virtualpk", "monstor version = " + version + " - " + genderBean.getDollID());
                // For example, imageId "abc" with doll version 3 gives configRoot + "abc3/", while
                // version 1 or lower gives configRoot + "abc/".
                StringBuilder stringBuilder = new StringBuilder(configRoot);
                stringBuilder.append(guardAdapterBean.getImageId());
                if (version > 1) {
                    stringBuilder.append(version);
                }
                stringBuilder.append("/");
                showMonsterGuard(guardAdapterBean.getImageId(), stringBuilder.toString(), aniConfigInfo, sceneIdOut,
                        genderBean.getDollID(), guardAdapterBean.getConfigCacheDir(),
                        guardAdapterBean.getGuardEndTime(), guardAdapterBean.getScreenshot());

            } else {
                if (listener != null) {
                    listener.onAnimStop();
                    listener.onAnimStart();
                }
                LogManager.getInstance2().i("virtualpk", "virtualpk guard roleBean is null");
            }
        }
    }

    /**
     * Mutates the given info: it sets the action id and appends "_guard" to the image id. Calling
     * it twice with the same object appends the suffix twice. Null info, a false result from
     * loadGuardScene(), and any exception all report onAnimStop then onAnimStart.
     */
    public void showRole(VirtualPersonInfo virtualInfo, String sceneId, AniConfigInfo aniInfo, String dir, long deadline, String screenshot) {
        try {
            if (virtualInfo == null) {
                if (callback != null) {
                    callback.onAnimStop();
                    callback.onAnimStart();
                }
                LogManager.getInstance2().i("virtualpk", "virtualInfo is null 人物模型组装失败");
                return;
            }
            virtualInfo.imageAction = OgreUtils.getActionId(aniInfo);
            virtualInfo.imageId = virtualInfo.imageId + "_guard";
            if (!loadGuardScene(virtualInfo, sceneId, aniInfo, dir, deadline, screenshot)) {
                LogManager.getInstance2().i("virtualpk", "底层播放虚拟挂件失败=" + virtualInfo);
                if (callback != null) {
                    callback.onAnimStop();
                    callback.onAnimStart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.getInstance2().logException("virtualpk", e);
            if (callback != null) {
                callback.onAnimStop();
                callback.onAnimStart();
            }
        }
    }

    /**
     * Only updates the deadline of the view's current animation. It does nothing without a texture
     * view.
     */
    public void resumeAt(long deadLine) {
        if (textureView != null && textureView instanceof VirtualImageTextureView) {
            textureView.setDeadline(deadLine);
        }
    }

    /**
     * Gives the view back its own cached PNG array with a new deadline.
     */
    public void seekTo(long deadLine) {
        if (textureView != null) {
            textureView.setPngArray(textureView.getCachedPngArray(), deadLine);
        }
    }

    /**
     * Releases the texture view's PNG surface when a view is set.
     */
    public void releasePng() {
        if (textureView != null) {
            textureView.releasePngSurface();
        }
    }
}
