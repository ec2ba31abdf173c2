/*
 * Plays a looping 3D buff effect on one render surface and reports its progress through an
 * EffectAnimCallback. play downloads the effect and, on an IO job, rewrites its config.json so
 * BaseRes.ResPath points at the download directory. It then hands that JSON to showBuff, which
 * calls showGiftBuff3D and turns the layer's notify types into callback calls posted through
 * ThreadUtils. The widget and layer fields persist across plays until releaseBuff tears them down.
 * setSurface must come before the first show, because creating the widget reads the surface size.
 */
package com.bralefen.ogre;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.env.WidgetZorder;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.OgreWidget;
import com.bralefen.video_render.widget.ogre.Gift3DLayer;
import com.mediatools.utils.MTFileUtils;

import org.json.JSONObject;

public class Ogre3DBuff {
    /**
     * Created lazily by showGiftBuff3D and reused until releaseBuff; its orientation type is fixed
     * when it is created.
     */
    private OgreWidget widget;
    private TargetScreenSurface surface;
    /**
     * Layer of the effect currently shown; each show destroys the previous one before doing
     * anything else.
     */
    private Gift3DLayer layer;
    /**
     * Package-visible and replaced by every play; the runnables posted from showBuff read this
     * field when they run, not when they are posted.
     */
    EffectAnimCallback callback;

    final void showBuff(String json, final boolean hide) {
        // Null or empty JSON, including the null produced when config.json could not be read or
        // parsed, is reported as onAnimStart and nothing is drawn.
        if (TextUtils.isEmpty(json)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAnimStart();
                    }
                }
            });
            return;
        }
        // The listener only reacts to notifications; onRequireMessage answers null to every
        // request.
        boolean bShow = showGiftBuff3D(json, new IGift3DBaseListener() {
            @Override
            public String onRequireMessage(int type, String jsonBody) {
                return null;
            }

            @Override
            public int onNotify(int type, int code, String jsonBody) {
                // notify types reported by the 3D layer
                switch (type) {
                    // Type 4096 is reported as a start and logged; the code and jsonBody arguments
                    // are ignored for every type.
                    case 4096:
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onAnimStart();
                                }
                            }
                        });
                        LogManager.getInstance2().i("buff", "showBuff error = 4096");
                        break;
                    // -66666 maps to onAnimStop and 16531 to onAnimEnd; any other type is dropped,
                    // and 0 is returned whatever the type.
                    case -66666:
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onAnimStop();
                                }
                            }
                        });
                        break;
                    case 16531:
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onAnimEnd();
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                return 0;
            }
        }, hide);
        // A false result from showGift is reported the same way as empty input; with hide set,
        // showGiftBuff3D returns true without showing anything, so nothing fires here.
        if (!bShow) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAnimStart();
                    }
                }
            });
            LogManager.getInstance2().i("buff", "showBuff return not ok");
        }
    }

    public void release() {
        releaseBuff();
    }

    public void setSurface(TargetScreenSurface surface) {
        this.surface = surface;
    }

    /**
     * Toggles only the widget; before the first show or after releaseBuff the widget is null and
     * the call does nothing.
     */
    public void setVisible(boolean visible) {
        if (widget != null) {
            widget.setVisibleOnScreen(surface, visible, true);
        }
    }

    public void play(GiftEffectModel info, EffectAnimCallback callback, final boolean hide) {
        // The field is replaced at once, but onFailure below calls the parameter captured here,
        // while showBuff's runnables read the field.
        this.callback = callback;
        GiftVideoManager.getInstance().downloadAsync(info, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onSuccess(GiftEffectModel giftEffectModel, final String pngPath) {
                JobWorker.submit_IO(new JobWorker.Task<String>() {
                    @Override
                    public String doInBackground() {
                        // config.json is read from inside the directory the download reported.
                        String jsonPath = pngPath + "/config.json";
                        String jsonString = MTFileUtils.readFile(jsonPath);
                        JSONObject object;
                        try {
                            object = new JSONObject(jsonString);
                            // optJSONObject returns null when BaseRes is missing, so put throws a
                            // NullPointerException; that, an unreadable file or bad JSON all land
                            // in the catch and the task yields null.
                            JSONObject base = object.optJSONObject("BaseRes");
                            // ResPath is overwritten with the download directory, and that path
                            // travels to the layer inside the JSON.
                            base.put("ResPath", pngPath);
                        } catch (Exception e) {
                            LogManager.getInstance2().i("buff", e.toString());
                            e.printStackTrace();
                            return null;
                        }
                        return object.toString();
                    }

                    @Override
                    public void onComplete(String result) {
                        showBuff(result, hide);
                    }
                });
            }

            @Override
            public void onFailure(GiftEffectModel giftEffectModel) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAnimStart();
                        }
                    }
                });
                LogManager.getInstance2().i("buff", "doanload buff gift fail. " + giftEffectModel);
            }
        });
    }

    boolean showGiftBuff3D(String json, IGift3DBaseListener listener, final boolean hide) {
        LivingLog.debug("Ogre3DBuff", "showGiftBuff3D hide=" + hide);
        if (widget == null) {
            // Orientation is chosen once from the surface size, e.g. 1920x1080 gives LANDSCAPE but
            // 1080x1080 gives PORTRAIT because the test is strictly greater; with no surface set
            // this call throws a NullPointerException.
            final boolean isLandscape = surface.getSurfaceWidth() > surface.getSurfaceHeight();
            widget = new OgreWidget(WidgetZorder.Ogre3DGift.ordinal(), isLandscape ? OgreWidget.Type.LANDSCAPE : OgreWidget.Type.PORTRAIT);
            VideoRenderEngine.INSTANCE.addWidgetWithLayout(widget, surface, surface.getBounds(), DisplayMode.CLIP);
        }
        widget.setShowInSmallVideo(true);
        // Visibility follows hide on every call, even when the widget already exists.
        widget.setVisibleOnScreen(surface, !hide, true);
        // The old layer is destroyed before the hide check, so a hidden play also ends any effect
        // still showing.
        if (layer != null) {
            layer.destroy();
        }
        // Hidden plays stop here with true: no new layer is created and no listener is attached,
        // so no notify callbacks follow.
        if (hide) {
            return true;
        }
        layer = new Gift3DLayer();
        // Looping is set before the listener and JSON are supplied; showGift's result becomes
        // showBuff's success flag.
        layer.setLooping(true);
        layer.setListener(listener);
        return layer.showGift(widget, json);
    }

    public void releaseBuff() {
        if (layer != null) {
            // stopGift(false) is used here, whereas a new show calls destroy on the old layer
            // instead.
            layer.stopGift(false);
            layer = null;
        }
        // The widget is removed and cleared, so the next show builds a new one and recomputes its
        // orientation from the surface.
        VideoRenderEngine.INSTANCE.removeWidget(widget, true);
        widget = null;
    }
}
