/*
 * Keeps a single equipment catalogue and answers room-view lookups from it. checkVersion sends the
 * stored version. New data from the server is parsed, saved with its version and installed; an
 * unchanged version, unparsable data or a failed request installs the saved copy instead.
 * Installing clears the bitmap cache and refills one download queue, which runs one item at a time
 * as the managers call loadNext. Resource getters return a picture, a folder or settings only once
 * the matching file or unpacked zip exists on disk.
 */
package com.bralefen.lashou;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.manager.LaShouBorderManager;
import com.bralefen.lashou.manager.LaShouEnterManager;
import com.bralefen.lashou.manager.LaShouMedalManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.model.list.EquipmentEnterPropertyData;
import com.bralefen.lashou.model.list.EquipmentPackBean;
import com.bralefen.lashou.model.list.EquipmentPackList;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.FileUtilsLite;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The equipment catalogue (mounts, borders, medals, titles and entry effects). checkVersion asks the
 * server for it; a new version is kept in the preferences, an unchanged or unreachable one is read
 * from there. Each item's resource is then fetched by the border, medal, mount and entry managers,
 * one download after another (each manager calls loadNext when its download has ended). The room
 * views look items up by the id a user's equipments name.
 */
public class LaShouBaseManager implements LoadNextListener {
    /**
     * These two preference keys are written together, so the stored list always matches the stored
     * version.
     */
    private static final String KEY_VERSION = "lashou_equipment_version";
    private static final String KEY_LIST = "lashou_equipment_list";

    /**
     * Double-checked singleton; volatile lets threads that skip the lock see a fully built
     * instance.
     */
    private static volatile LaShouBaseManager instance;

    /**
     * volatile because a response installs the list while lookups read it. Each lookup copies it
     * to a local once, so it works on one list throughout.
     */
    private volatile EquipmentPackList packList;
    /**
     * downloads and loading are guarded by the downloads lock. loading is true from the moment a
     * queue starts until loadNext finds the queue empty.
     */
    private final LinkedList<Runnable> downloads = new LinkedList<>();
    private boolean loading;
    /**
     * Holds at most 32 decoded bitmaps keyed by equipment id; the limit counts entries, not bytes.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(32);
    /**
     * Guarded by this object's lock. It is set in checkVersion and cleared by setPackList on every
     * response path, so a second check starts only after the first one has answered.
     */
    private boolean requesting;

    public static LaShouBaseManager getInstance() {
        if (instance == null) {
            synchronized (LaShouBaseManager.class) {
                if (instance == null) {
                    instance = new LaShouBaseManager();
                }
            }
        }
        return instance;
    }

    private LaShouBaseManager() {
        LaShouBorderManager.getInstance().setLoadNextListener(this);
        LaShouMedalManager.getInstance().setLoadNextListener(this);
        LaShouMountManager.getInstance().setLoadNextListener(this);
        LaShouEnterManager.getInstance().setLoadNextListener(this);
    }

    /**
     * from names the trigger ("start", "backend") in the log. A request already on its way makes
     * this a no-op.
     */
    public synchronized void checkVersion(String from) {
        if (requesting) {
            return;
        }
        requesting = true;
        final String localVersion = PreferenceManagerLite.getStringValue(KEY_VERSION);
        LogManagerLite.getInstance().logMessage("liuwei-lashou", "checkVersion from " + from + ", local:" + localVersion);
        Map<String, String> params = new HashMap<>();
        params.put("version", localVersion);
        JsonRequest request = new JsonRequest(HttpUtils.buildUrl(HttpConstant.LASHOU.EQUIPMENT_LIST, params), new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                String version = data == null ? "" : data.optString("version");
                // A check falls back to the stored catalogue when the response has no data object,
                // or when a version is stored and equals the server's. With no version stored, any
                // data object is parsed as new.
                if (data == null || (!TextUtils.isEmpty(localVersion) && TextUtils.equals(localVersion, version))) {
                    loadLocal();
                    return;
                }
                // Unparsable data overwrites neither the stored list nor its version, so the last
                // good catalogue stays in use.
                EquipmentPackList list = JSONUtils.fromJson(EquipmentPackList.class, data.toString());
                if (list == null) {
                    loadLocal();
                    return;
                }
                // Saved before installing, so a later failed or unchanged check can rebuild the
                // same catalogue offline.
                PreferenceManagerLite.putString(KEY_LIST, data.toString());
                PreferenceManagerLite.putString(KEY_VERSION, version);
                setPackList(list);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                LogManagerLite.getInstance().logMessage("liuwei-lashou", "checkVersion failed:" + errno + " " + msg);
                loadLocal();
            }
        });
        HttpClient.send(request);
    }

    /**
     * If nothing is stored, or the stored JSON cannot be parsed, this gives null. setPackList then
     * only clears requesting and keeps the catalogue already loaded.
     */
    private void loadLocal() {
        String json = PreferenceManagerLite.getStringValue(KEY_LIST);
        EquipmentPackList list = TextUtils.isEmpty(json) ? null : JSONUtils.fromJson(EquipmentPackList.class, json);
        setPackList(list);
    }

    private void setPackList(EquipmentPackList list) {
        // requesting is cleared before the null check, so a load that produced nothing never
        // blocks later checks.
        synchronized (this) {
            requesting = false;
        }
        if (list == null) {
            return;
        }
        packList = list;
        // Cached bitmaps come from the previous catalogue's files. An id whose version changed
        // would otherwise keep showing its old picture.
        bitmaps.evictAll();
        boolean idle;
        synchronized (downloads) {
            // idle records whether a chain is running. Clearing drops the old catalogue's pending
            // downloads, but a download already started finishes, and its loadNext call then moves
            // on to the new queue.
            idle = !loading;
            loading = true;
            downloads.clear();
            // Queue order sets download order: all borders, then medals, mounts and entry effects.
            // title_list is not queued.
            queue(list.border_list, bean -> LaShouBorderManager.getInstance().downloadPng(effect(bean), null, true));
            queue(list.medal_list, bean -> LaShouMedalManager.getInstance().downloadPng(effect(bean), null, true));
            queue(list.mounts_list, bean -> LaShouMountManager.getInstance().downloadZip(effect(bean), null, true, false));
            queue(list.approach_list, bean -> LaShouEnterManager.getInstance().downloadZip(effect(bean), null, true, false));
        }
        // Only a caller that found the chain idle starts it, and it does so outside the lock, so a
        // running chain is never started a second time.
        if (idle) {
            loadNext();
        }
    }

    private interface Download {
        void start(EquipmentPackBean bean);
    }

    /**
     * Always called under the downloads lock. A null list adds nothing. A null bean is still
     * queued and reaches its manager with a null effect.
     */
    private void queue(List<EquipmentPackBean> beans, Download download) {
        if (beans == null) {
            return;
        }
        for (EquipmentPackBean bean : beans) {
            downloads.add(() -> download.start(bean));
        }
    }

    /**
     * Null when the bean or its property is missing; each resource getter treats that as "not
     * available".
     */
    private static EquipmentEffectBean effect(EquipmentPackBean bean) {
        return bean == null || bean.property == null ? null : bean.property.effect;
    }

    /**
     * Starts the next queued download; called by the managers when one has ended.
     */
    @Override
    public void loadNext() {
        Runnable next;
        synchronized (downloads) {
            // Polling and resetting loading happen under one lock. A setPackList that races with
            // the last loadNext therefore either finds loading true and lets this chain take the
            // new queue, or finds it false and starts the chain itself.
            next = downloads.poll();
            if (next == null) {
                loading = false;
            }
        }
        if (next != null) {
            next.run();
        }
    }

    /**
     * Returns the first bean whose id matches. A null or empty id, a null list or no match gives
     * null.
     */
    private static EquipmentPackBean find(List<EquipmentPackBean> beans, String id) {
        if (beans == null || TextUtils.isEmpty(id)) {
            return null;
        }
        for (EquipmentPackBean bean : beans) {
            if (bean != null && TextUtils.equals(bean.id, id)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The lists are searched in a fixed order, so an id present in two lists resolves to the
     * earlier one: border, then medal, mount, entry and title.
     */
    private EquipmentPackBean findAny(String id) {
        EquipmentPackList list = packList;
        if (list == null) {
            return null;
        }
        EquipmentPackBean bean = find(list.border_list, id);
        if (bean == null) bean = find(list.medal_list, id);
        if (bean == null) bean = find(list.mounts_list, id);
        if (bean == null) bean = find(list.approach_list, id);
        if (bean == null) bean = find(list.title_list, id);
        return bean;
    }

    private EquipmentPackBean mount(String id) {
        EquipmentPackList list = packList;
        return list == null ? null : find(list.mounts_list, id);
    }

    private EquipmentPackBean enter(String id) {
        EquipmentPackList list = packList;
        return list == null ? null : find(list.approach_list, id);
    }

    public EquipmentProperty getEquipmentProperty(String id) {
        EquipmentPackBean bean = findAny(id);
        return bean == null ? null : bean.property;
    }

    /**
     * The border picture of the equipment with this id, once its png has been downloaded; else null.
     */
    public Bitmap getBitmapById(String id) {
        // Checks the cache first. On a miss it takes the effect version and decodes the file named
        // after it in the border folder; for example, ver "b12" reads b12.png. Items from any list
        // are matched, but only the border folder is read.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(id);
        if (bitmap != null) {
            return bitmap;
        }
        EquipmentEffectBean effect = effect(findAny(id));
        if (effect == null || TextUtils.isEmpty(effect.ver)) {
            return null;
        }
        String path = FileUtilsLite.getLaShouBorderDir() + effect.ver + ".png";
        if (!FileUtilsLite.isFileExists(path)) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            // A failed decode is not cached, so the next call tries the file again.
            bitmaps.put(id, bitmap);
        }
        return bitmap;
    }

    /**
     * The banner background of a mount: the first png of its unpacked zip; null while it is not
     * there.
     */
    public Drawable getMountDrawable(String id) {
        EquipmentEffectBean effect = effect(mount(id));
        if (effect == null || TextUtils.isEmpty(effect.ver) || !LaShouMountManager.getInstance().isZipExists(effect.ver)) {
            return null;
        }
        // listFiles gives no fixed order. The first png in that order that decodes becomes the
        // banner, and a folder with no usable png gives null.
        File[] files = new File(FileUtilsLite.getLaShouMountDir() + effect.ver).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.getName().endsWith(".png")) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    return new BitmapDrawable(AppEnvLite.getContext().getResources(), bitmap);
                }
            }
        }
        return null;
    }

    /**
     * The folder of a mount's unpacked animation (its png frames); null while it is not there.
     */
    public String getMountPath(String id) {
        EquipmentEffectBean effect = effect(mount(id));
        if (effect == null || TextUtils.isEmpty(effect.ver) || !LaShouMountManager.getInstance().isZipExists(effect.ver)) {
            return null;
        }
        // The folder is the mount directory joined with the effect version; for example, ver "m3"
        // gives the m3 folder.
        return FileUtilsLite.getLaShouMountDir() + effect.ver;
    }

    public String getMountText(String id) {
        EquipmentPackBean bean = mount(id);
        return bean == null ? null : bean.text;
    }

    /**
     * Searches only the approach list; the result is null before a catalogue is loaded or when the
     * id is unknown.
     */
    public String getEnterText(String id) {
        EquipmentPackBean bean = enter(id);
        return bean == null ? null : bean.text;
    }

    /**
     * The banner settings of a mount, once its resource is unpacked; null before (the caller then
     * shows the plain banner). Reads the disk: call it off the main thread.
     */
    public EquipmentEnterPropertyData getMountPropertyData(String id) {
        EquipmentPackBean bean = mount(id);
        EquipmentEffectBean effect = effect(bean);
        if (effect == null || TextUtils.isEmpty(effect.ver) || !LaShouMountManager.getInstance().isZipExists(effect.ver)) {
            return null;
        }
        // bean cannot be null here, because effect was derived from it. enterProperty comes with
        // the catalogue itself; the zip check only decides when it is handed out.
        return bean.enterProperty;
    }

    /**
     * As getMountPropertyData, for entry effects.
     */
    public EquipmentEnterPropertyData getEnterPropertyData(String id) {
        EquipmentPackBean bean = enter(id);
        EquipmentEffectBean effect = effect(bean);
        // The same gate as for mounts, but checked against the entry manager's zips and the
        // approach list.
        if (effect == null || TextUtils.isEmpty(effect.ver) || !LaShouEnterManager.getInstance().isZipExists(effect.ver)) {
            return null;
        }
        return bean.enterProperty;
    }

    /**
     * Called when a room is left: drops the decoded pictures.
     */
    public void release() {
        // Only border bitmaps are dropped, and they are decoded from disk again on next use. The
        // catalogue and the download queue stay as they are.
        bitmaps.evictAll();
    }
}
