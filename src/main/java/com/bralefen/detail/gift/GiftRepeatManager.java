package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.detail.gift.model.repeat.Webm;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The combo effects of repeated gifts: an effect zip (fetched and unpacked by GiftVideoManager)
 * holds the combo videos and a config.json naming them, e.g.
 * {"f_l": {"name": "fl.webm", "w": 900, "h": 132}, "f_p": {...}, "n": {...}, "p": {...}, "pk": {...}}.
 * Loading reads that config into a RepeatComboBean with each video's full path; the listener hears
 * on the main thread. Each banner slot keeps only its latest load: an older one that finishes
 * later is dropped.
 */
public class GiftRepeatManager {
    static final String CONFIG = "config.json";
    private static final String[] KEYS = {"f_l", "f_p", "n", "p", "pk"};

    private static final GiftRepeatManager INSTANCE = new GiftRepeatManager();

    public static GiftRepeatManager getInstance() {
        return INSTANCE;
    }

    public interface OnLoadPngListener {
        void onLoadFailed(GiftEffectModel model);

        void onLoadSuccess(GiftEffectModel model, RepeatComboBean comboBean);
    }

    private final Map<Integer, GiftEffectModel> slotModels = new HashMap<>();

    private GiftRepeatManager() {
    }

    /** Fetches and unpacks the effect ahead of its use (nothing to hear). */
    public void downloadEffect(GiftEffectModel model, boolean releasePlayerLock) {
        if (model == null || TextUtils.isEmpty(model.url)) {
            return;
        }
        GiftVideoManager.getInstance().downloadInternal(model, null, releasePlayerLock);
    }

    /** Loads the effect for one banner slot, fetching it first when needed. */
    public void loadEffect(final int slot, final GiftEffectModel model, final OnLoadPngListener listener) {
        synchronized (slotModels) {
            slotModels.put(slot, model);
        }
        if (model == null) {
            deliver(slot, null, null, listener);
            return;
        }
        GiftVideoManager.getInstance().download(model, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onSuccess(GiftEffectModel effectModel, String downloadPath) {
                deliver(slot, model, parse(downloadPath), listener);
            }

            @Override
            public void onFailure(GiftEffectModel effectModel) {
                deliver(slot, model, null, listener);
            }
        });
    }

    /** Loads an effect whose files are already unpacked. */
    public void loadRepeatPng(final GiftEffectModel model, final OnLoadPngListener listener) {
        final RepeatComboBean bean = model == null ? null : parse(GiftVideoManager.getInstance().getGiftDir(model.ver));
        ThreadUtils.runOnUiThread(() -> {
            if (listener == null) {
                return;
            }
            if (bean == null) {
                listener.onLoadFailed(model);
            } else {
                listener.onLoadSuccess(model, bean);
            }
        });
    }

    private void deliver(final int slot, final GiftEffectModel model, final RepeatComboBean bean, final OnLoadPngListener listener) {
        ThreadUtils.runOnUiThread(() -> {
            synchronized (slotModels) {
                if (slotModels.get(slot) != model) {
                    return;
                }
            }
            if (listener == null) {
                return;
            }
            if (bean == null) {
                listener.onLoadFailed(model);
            } else {
                listener.onLoadSuccess(model, bean);
            }
        });
    }

    /** The combo videos of an unpacked effect directory; null without a readable config. */
    static RepeatComboBean parse(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        String text = FileUtilsLite.readFile(new File(dir, CONFIG).getPath());
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            RepeatComboBean bean = new RepeatComboBean();
            for (String key : KEYS) {
                JSONObject o = json.optJSONObject(key);
                if (o == null || TextUtils.isEmpty(o.optString("name"))) {
                    continue;
                }
                Webm webm = new Webm();
                webm.setName(o.optString("name"));
                webm.setPath(new File(dir, webm.getName()).getPath());
                webm.setW(o.optInt("w", webm.getW()));
                webm.setH(o.optInt("h", webm.getH()));
                switch (key) {
                    case "f_l": bean.setF_l(webm); break;
                    case "f_p": bean.setF_p(webm); break;
                    case "n": bean.setN(webm); break;
                    case "p": bean.setP(webm); break;
                    default: bean.setPk(webm); break;
                }
            }
            return bean;
        } catch (Exception e) {
            LivingLog.e("GiftRepeatManager", "config of " + dir + ": " + e.getMessage());
            return null;
        }
    }
}
