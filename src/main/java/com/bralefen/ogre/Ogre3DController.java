/*
 * Routes 3D effects to one render surface through four helpers created with the controller: buffs,
 * gifts, virtual-image gifts and virtual live. bindSurface hands the surface to every helper and
 * passes the controller itself to the gift and virtual-image helpers, whose OgreWidgetListener
 * calls get a single OgreWidget held here, while the buff keeps its own. Virtual live is driven by
 * the refresh methods. These replay the selected avatar only when the selection changes or a
 * program starts, and they swap a BitmapWidget background on the camera widget when its key
 * changes. The lifecycle calls pause, stop, resume and destroy fan out to the helpers in a fixed
 * order.
 */
package com.bralefen.ogre;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.WidgetSubZorder;
import com.bralefen.env.WidgetZorder;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.BitmapWidget;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.video_render.widget.OgreWidget;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.manager.VirtualLiveBackgroundManager;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Ogre3DController implements OgreWidgetListener {

    /**
     * The four helpers are created with the controller and never reassigned in this class, so the
     * null checks below always pass.
     */
    private Ogre3DGift gift = new Ogre3DGift();
    private Ogre3DBuff buff = new Ogre3DBuff();
    private Ogre3DVirtualImage virtualImage = new Ogre3DVirtualImage();
    private OgreVirtualLive virtualLive = new OgreVirtualLive();
    /**
     * Attached to virtual live after every half-body or standard play, so a listener set later
     * takes effect only on the next play.
     */
    private OgreVirtualLive.OgreVirtualLiveUpdateFrameListener frameListener;

    /**
     * The OgreWidget handed out by obtainOgreWidget; null until first requested and again after a
     * successful destroy.
     */
    private OgreWidget widget;
    /**
     * Package-visible and set only by bindSurface; obtainOgreWidget reads its size, so binding
     * must come first.
     */
    TargetScreenSurface surface;
    /**
     * Selection last played by a refresh; null makes the next refresh play whatever is currently
     * selected.
     */
    private VirtualLiveSelectInfo selectInfo;
    private BitmapWidget bgWidget;
    /**
     * Last value passed to setVisible, applied to the widget each time obtainOgreWidget hands it
     * out.
     */
    private boolean visible = true;
    /**
     * Key of the background last applied from VirtualLiveBackgroundManager; it is null after
     * closeVirtualLiveBg and empty after a bitmap background, and both force the next key-based
     * refresh to reload.
     */
    private String bgKey;

    private boolean isSelectChanged(VirtualLiveSelectInfo old, VirtualLiveSelectInfo target) {
        // Only the id is compared, and a missing side counts as a change: old null with target id
        // 5 gives true, while ids 5 and 5 give false even if other fields differ.
        if (old == null || target == null || old.id != target.id) {
            return true;
        }
        return false;
    }

    public void setFrameListener(OgreVirtualLive.OgreVirtualLiveUpdateFrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void bindSurface(TargetScreenSurface targetScreenSurface) {
        this.surface = targetScreenSurface;
        // The buff and virtual live receive only the surface.
        gift.setWidgetListener(this);
        buff.setSurface(targetScreenSurface);
        virtualImage.setRenderSurface(targetScreenSurface, this);
        virtualLive.setSurface(targetScreenSurface);
    }

    public void setVisible(boolean visible) {
        // Stored first so a widget obtained later starts with the same visibility.
        this.visible = visible;
        // The held widget, the buff's own widget and the virtual image are toggled; virtual live
        // is left as it is.
        if (widget != null) {
            widget.setVisibleOnScreen(surface, visible, true);
        }
        if (buff != null) {
            buff.setVisible(visible);
        }
        if (virtualImage != null) {
            virtualImage.setVisible(visible);
        }
    }

    /** While the user is on a link, the effects stay hidden (gifts are also played hidden then). */
    public void onLinkStateChanged(boolean linking) {
        setVisible(!linking);
    }

    /** The virtual PK layer lies over the user's own stream and is mirrored with it. */
    public void setMirror(boolean mirror) {
        if (virtualImage != null && virtualImage.pkWidget != null) {
            virtualImage.pkWidget.setLiveMirror(mirror);
        }
    }

    public void playBuff(GiftEffectModel info, EffectAnimCallback callback, boolean hide) {
        if (buff != null) {
            buff.play(info, callback, hide);
        }
    }

    public void playGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback, boolean hide) {
        if (gift != null) {
            gift.play(renderGiftInfo, callback, animCaptureCallback, hide);
        }
    }

    public void playVirtualImageGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback, boolean isSender, boolean isPrepay) {
        if (virtualImage != null) {
            // VirtualConfig state is updated before either virtual-image effect starts; this
            // method and playGiftWithCamera differ only in calling showGiftEffect or showGuardPK.
            VirtualConfig.updateState(true, true, 0);
            virtualImage.showGiftEffect(renderGiftInfo, callback, animCaptureCallback, isSender, isPrepay);
        }
    }

    public void playGiftWithCamera(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback, boolean isSender, boolean isPrepay) {
        if (virtualImage != null) {
            VirtualConfig.updateState(true, true, 0);
            virtualImage.showGuardPK(renderGiftInfo, callback, animCaptureCallback, isSender, isPrepay);
        }
    }

    public void playDefaultVirtualLive(VirtualLiveSelectInfo selectInfo, LiveCameraEffectWidget cameraEffectWidget, TargetScreenSurface surface) {
        // Without a surface nothing plays; otherwise the avatar uses the full surface size with a
        // false last flag.
        if (surface == null) return;
        playHalfBodyVirtualLive(selectInfo, cameraEffectWidget, surface, surface.getSurfaceWidth(), surface.getSurfaceHeight(), false);
    }

    public void playHalfBodyVirtualLive(VirtualLiveSelectInfo selectInfo, LiveCameraEffectWidget cameraEffectWidget, TargetScreenSurface surface, int width, int height, boolean t) {
        if (virtualLive == null) return;
        // selectInfo must be non-null here; a selection without a person returns without playing.
        VirtualPersonInfo virtualPersonInfo = selectInfo.personInfo;
        if (virtualPersonInfo == null) return;
        String gender = virtualPersonInfo.getGender();
        // Only the exact string F picks the female idle action; any other value, null included,
        // picks the male one. The choice is written into the personInfo object before playing.
        if (TextUtils.equals(gender, "F")) {
            virtualPersonInfo.imageAction = "anm_nv_lm_daiji";
        } else {
            virtualPersonInfo.imageAction = "anm_nan_lm_daiji";
        }
        // Half-body plays pass no layout rect, so the size comes from width and height alone.
        virtualLive.play(virtualPersonInfo, "gift_halfbody", 0l, cameraEffectWidget, surface, width, height, null, t);
        virtualLive.setUpdateFrameListener(frameListener);
    }


    public void playStandardVirtualLive(VirtualLiveSelectInfo selectInfo, LiveCameraEffectWidget cameraEffectWidget, TargetScreenSurface surface, Rect rect, boolean t) {
        if (virtualLive == null) return;
        VirtualPersonInfo virtualPersonInfo = selectInfo.personInfo;
        if (virtualPersonInfo == null) return;
        String gender = virtualPersonInfo.getGender();
        if (TextUtils.equals(gender, "F")) {
            virtualPersonInfo.imageAction = "anm_nv_lm_daiji";
        } else {
            virtualPersonInfo.imageAction = "anm_nan_lm_daiji";
        }
        // The standard scene takes its size from rect and also passes rect itself, so rect must be
        // non-null.
        virtualLive.play(virtualPersonInfo, "Standard_scene", 0l, cameraEffectWidget, surface, rect.width(), rect.height(), rect, t);
        virtualLive.setUpdateFrameListener(frameListener);
    }

    public void setVirtualImageEnabled(boolean enabled) {
        if (virtualImage != null) {
            // Disabling hides the virtual-image PK layer rather than stopping it.
            virtualImage.setPKHidden(!enabled);
        }
    }

    public void setVirtualLiveImages(List<String> filePaths) {
        if (virtualLive != null) {
            virtualLive.setImagePaths(filePaths);
        }
    }

    public void updateVirtualLiveBackground(boolean enabled, LiveCameraEffectWidget cameraEffectWidget, TargetScreenSurface surface, int width, int height, boolean t) {
        // Delegates with isStartNowProgram false, so the avatar is replayed only when the
        // selection changed.
        refreshVirtualLive(enabled, cameraEffectWidget, surface, width, height, t, false);
    }

    public void refreshVirtualLive(boolean enabled, LiveCameraEffectWidget cameraEffectWidget, final TargetScreenSurface surface, final int width, final int height, final boolean t, final boolean isStartNowProgram) {
        if (enabled) {
            // With no selection or no person yet, hall data is loaded and the selection re-read in
            // the callback; a still-empty selection and a failed load show the same toast.
            VirtualLiveSelectInfo info = VirtualLiveManager.getSelectInfo();
            if (info == null || info.personInfo == null) {
                VirtualHallDataManager.getInstance().loadData(new VirtualHallDataManager.IVirtualHallDataListener() {
                    @Override
                    public void onSuccess(VirtualHallImageInfo virtualHallImageInfo) {
                        VirtualLiveSelectInfo info = VirtualLiveManager.getSelectInfo();
                        if (info == null || info.personInfo == null) {
                            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.virtual_image_load_failed),true);
                        } else {
                            // selectInfo is recorded only when the avatar actually plays, so a
                            // call without a surface or camera widget leaves the change for the
                            // next refresh to retry.
                            if (isStartNowProgram || isSelectChanged(selectInfo, info)) {
                                if (surface != null && cameraEffectWidget != null) {
                                    playHalfBodyVirtualLive(info, cameraEffectWidget, surface, width, height, t);
                                    selectInfo = info;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String failedMsg) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.virtual_image_load_failed),true);
                    }
                });
            } else {
                if (isStartNowProgram || isSelectChanged(selectInfo, info)) {
                    if (surface != null && cameraEffectWidget != null) {
                        playHalfBodyVirtualLive(info, cameraEffectWidget, surface, width, height, t);
                        selectInfo = info;
                    }
                }
            }

            // The background check runs right away, without waiting for the hall data load above.
            String bgKeyTemp = VirtualLiveBackgroundManager.getBackgroundKey();
            // Example: bgKey null after a close makes isEmpty true and reloads, while a bgKey
            // equal to the current key skips. The key is stored only when both widgets exist, so a
            // skipped update is retried later.
            if (TextUtils.isEmpty(bgKey) || !TextUtils.equals(bgKeyTemp, bgKey)) {
                if (cameraEffectWidget != null && surface != null) {
                    bgKey = bgKeyTemp;
                    updateVirtualLiveBg(cameraEffectWidget, surface, t);
                }
            }
        } else {
            // Disabling clears the selection and removes the background, so enabling again replays
            // both.
            stopVirtualLive();
            closeVirtualLiveBg();
        }
    }

    public void refreshVirtualLiveWithBitmap(boolean enabled, LiveCameraEffectWidget cameraEffectWidget, final TargetScreenSurface surface, Rect rect, final boolean t, final boolean isStartNowProgram, Bitmap bitmap) {
        if (enabled) {
            VirtualLiveSelectInfo info = VirtualLiveManager.getSelectInfo();
            if (info == null || info.personInfo == null) {
                VirtualHallDataManager.getInstance().loadData(new VirtualHallDataManager.IVirtualHallDataListener() {
                    @Override
                    public void onSuccess(VirtualHallImageInfo virtualHallImageInfo) {
                        VirtualLiveSelectInfo info = VirtualLiveManager.getSelectInfo();
                        if (info == null || info.personInfo == null) {
                            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.virtual_image_load_failed),true);
                        } else {
                            if (isStartNowProgram || isSelectChanged(selectInfo, info)) {
                                if (surface != null && cameraEffectWidget != null) {
                                    playStandardVirtualLive(info, cameraEffectWidget, surface, rect, t);
                                    selectInfo = info;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String failedMsg) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.virtual_image_load_failed),true);
                    }
                });
            } else {
                if (isStartNowProgram || isSelectChanged(selectInfo, info)) {
                    if (surface != null && cameraEffectWidget != null) {
                        playStandardVirtualLive(info, cameraEffectWidget, surface, rect, t);
                        selectInfo = info;
                    }
                }
            }
            // Without a bitmap this follows the same key-based path as refreshVirtualLive.
            if (bitmap == null) {
                String bgKeyTemp = VirtualLiveBackgroundManager.getBackgroundKey();
                if (TextUtils.isEmpty(bgKey) || !TextUtils.equals(bgKeyTemp, bgKey)) {
                    if (cameraEffectWidget != null && surface != null) {
                        bgKey = bgKeyTemp;
                        updateVirtualLiveBg(cameraEffectWidget, surface, t);
                    }
                }
            } else {
                // Emptying bgKey makes the next key-based refresh reload the manager's background
                // over this bitmap.
                bgKey = "";
                if (cameraEffectWidget != null && surface != null) {
                    // The bitmap is laid out over the full surface bounds.
                    updateVirtualLiveBgWithBitmap(cameraEffectWidget, surface, t, bitmap, surface.getBounds());
                }
            }
        } else {
            stopVirtualLive();
            closeVirtualLiveBg();
        }
    }

    public void stopVirtualLive() {
        // Cleared before stopping, so the next refresh sees a change and plays again.
        selectInfo = null;
        if (virtualLive != null) {
            virtualLive.stop();
        }
    }

    public void closeVirtualLiveBg() {
        LivingLog.debug("Ogre3DController", "closeVirtualLiveImageBg");
        // bgKey is cleared even when no background widget exists.
        bgKey = null;
        if (bgWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(bgWidget, true);
            bgWidget = null;
        }
    }


    /**
     * 更新虚拟形象背景
     */
    public void updateVirtualLiveBg(LiveCameraEffectWidget cameraWidget, TargetScreenSurface targetScreenSurface, boolean t) {
        LivingLog.debug("Ogre3DController", "updataVirtualLiveImageBg  camera=" + cameraWidget + "  target=" + targetScreenSurface);
        if (cameraWidget == null) return;
        if (targetScreenSurface == null) return;
        // A null bitmap from the manager removes any existing background instead of keeping the
        // old one.
        Bitmap bitmap = VirtualLiveManager.getBackgroundBitmap();
        if (bitmap == null) {
            closeVirtualLiveBg();
            return;
        }
        // The fourth BitmapWidget flag is the inverse of t and is fixed when the widget is
        // created; later calls with another t do not change it.
        int isIndependent = t ? 0 : 1;
        if (bgWidget == null) {
            bgWidget = new BitmapWidget(bitmap, true, true, isIndependent == 1, true, WidgetZorder.main_video.ordinal());
            bgWidget.setLayer(WidgetSubZorder.VirturlLiveBgImage.ordinal());
            // Only the first call attaches the widget to cameraWidget; later calls swap the bitmap
            // on the widget already attached there.
            cameraWidget.addWidget(bgWidget, targetScreenSurface);
        } else {
            bgWidget.setBitmap(bitmap, true);
        }
    }

    /**
     * 用给定的位图作为虚拟形象背景，按 crop 布局
     */
    public void updateVirtualLiveBgWithBitmap(LiveCameraEffectWidget cameraWidget, TargetScreenSurface targetScreenSurface, boolean t, Bitmap bitmap, Rect crop) {
        LivingLog.debug("Ogre3DController", "updataVirtualLiveImageBg  camera=" + cameraWidget + "  target=" + targetScreenSurface);
        if (cameraWidget == null) return;
        if (targetScreenSurface == null) return;
        if (bitmap == null) {
            closeVirtualLiveBg();
            return;
        }
        int isIndependent = t ? 0 : 1;
        if (bgWidget == null) {
            bgWidget = new BitmapWidget(bitmap, true, true, isIndependent == 1, true, WidgetZorder.main_video.ordinal());
            bgWidget.setVisable(true);
            bgWidget.setLayer(WidgetSubZorder.VirturlLiveBgImage.ordinal());
            // Unlike updateVirtualLiveBg, both branches attach with crop and CLIP, so the layout
            // follows the latest crop on every call.
            cameraWidget.addWidgetWithLayout(bgWidget, targetScreenSurface, crop, DisplayMode.CLIP);
        } else {
            bgWidget.setBitmap(bitmap, true);
            cameraWidget.addWidgetWithLayout(bgWidget, targetScreenSurface, crop, DisplayMode.CLIP);
        }
    }

    /**
     * Stops the gift, releases the buff and stops both virtual features; unlike pauseAll and
     * stopAll, this also stops virtual live.
     */
    public void pause() {
        stopGift();
        releaseBuff();
        if (virtualImage != null) {
            virtualImage.stopVirtual3D(false);
        }
        if (virtualLive != null) {
            virtualLive.stop();
        }
    }

    public void pauseAll() {
        // pauseAll and stopAll differ only in the flag passed to stopAndRelease and stopVirtual3D;
        // neither touches virtual live.
        releaseBuff();
        if (gift != null) {
            gift.stopAndRelease(true);
        }
        if (virtualImage != null) {
            virtualImage.stopVirtual3D(true);
        }
    }

    public void stopAll() {
        releaseBuff();
        if (gift != null) {
            gift.stopAndRelease(false);
        }
        if (virtualImage != null) {
            virtualImage.stopVirtual3D(false);
        }
    }


    public void resume() {
        // Calls finish on the gift, resets the virtual-image gift and resumes virtual live, which
        // pause stopped.
        if (gift != null) {
            gift.finish();
        }
        if (virtualImage != null) {
            virtualImage.resetGift();
        }
        if (virtualLive != null) {
            virtualLive.resume();
        }
    }

    public void stopGift() {
        if (gift != null) {
            gift.stop();
        }
    }

    public void releaseBuff() {
        if (buff != null) {
            buff.releaseBuff();
        }
    }

    public void destroy() {
        // With enabled false this reaches refreshVirtualLive's else branch, which stops virtual
        // live and removes its background before the helpers are released; the null arguments are
        // not read on that branch.
        setVirtualLiveEnabled(false, null,null);
        if (gift != null) {
            gift.destroy();
        }
        if (buff != null) {
            buff.release();
        }
        if (virtualImage != null) {
            // The callback is cleared before the bitmap is released.
            virtualImage.setCallBack(null);
            virtualImage.releaseInvadeBitmap();
        }
        if (virtualLive != null) {
            // Release follows the stop already done by the first line of destroy.
            virtualLive.release();
        }
    }

    public void setVirtualLiveEnabled(boolean enabled, LiveCameraEffectWidget cameraEffectWidget, TargetScreenSurface surface) {
        // Passes zero width and height and a false t, so enabling through here plays the half-body
        // scene with those sizes.
        updateVirtualLiveBackground(enabled, cameraEffectWidget, surface, 0, 0, false);
    }

    private void tryDestroyWidget(final OgreWidget.DestroyListener listener, boolean isSuccess) {
        // The listener hears the result before the field changes; on failure the widget is kept,
        // so obtainOgreWidget reuses it and a later destroy can retry.
        listener.onDestroyResult(isSuccess);
        LivingLog.debug("Ogre3DController", "destoryOgreWidget tryDestroy " + isSuccess);
        if (isSuccess) {
            widget = null;
        }
    }

    @Override
    @NotNull
    public OgreWidget obtainOgreWidget(boolean isVU) {
        // The type is fixed at creation, so a later call with a different isVU gets the existing
        // widget unchanged. Example: a 1080x1920 surface with isVU false gives PORTRAIT.
        if (widget == null) {
            final boolean isLandscape = surface.getSurfaceWidth() > surface.getSurfaceHeight();
            widget = new OgreWidget(WidgetZorder.Ogre3DGift.ordinal(), isVU ? OgreWidget.Type.VIRTUAL_SQUARE : isLandscape ? OgreWidget.Type.LANDSCAPE : OgreWidget.Type.PORTRAIT);
            VideoRenderEngine.INSTANCE.addWidgetWithLayout(widget, surface, surface.getBounds(), DisplayMode.CLIP);
        }
        // Visibility is reapplied on every request from the field set by setVisible.
        widget.setVisibleOnScreen(surface, visible, true);
        return widget;
    }

    @Override
    public void destroyOgreWidget(@NotNull final OgreWidget.DestroyListener listener) {
        // With no widget held, the listener is never called.
        if (widget == null) return;
        // The lambda's argument is the boolean destroy result, which is forwarded to
        // tryDestroyWidget.
        widget.tryDestroy(destroyListener -> tryDestroyWidget(listener, destroyListener));
    }
}
