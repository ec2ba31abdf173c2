package com.bralefen.virtualimage.manager;

import android.text.TextUtils;

import com.bralefen.virtualpreload.preloadbean.VirtualUnitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The virtual image's goods (parts, actions) this client knows of: the resource units of the
 * preload list, by name. A good can be shown when its client version is within this client's and
 * its resource archive is unpacked on the device.
 */
public class VirtualGoodsListManager {

    private static VirtualGoodsListManager instance;

    private final Map<String, VirtualUnitBean> goods = new HashMap<>();

    public static synchronized VirtualGoodsListManager getInstance() {
        if (instance == null) {
            instance = new VirtualGoodsListManager();
        }
        return instance;
    }

    /** The units of the latest preload list. */
    public synchronized void setGoods(List<VirtualUnitBean> units) {
        if (units == null) {
            return;
        }
        goods.clear();
        for (VirtualUnitBean unit : units) {
            if (unit == null) {
                continue;
            }
            if (!TextUtils.isEmpty(unit.name)) {
                goods.put(unit.name, unit);
            }
            if (!TextUtils.isEmpty(unit.fileName)) {
                goods.put(unit.fileName, unit);
            }
        }
    }

    public synchronized List<VirtualUnitBean> getGoods() {
        return new ArrayList<>(goods.values());
    }

    private synchronized VirtualUnitBean find(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return goods.get(id.trim());
    }

    public boolean hasGoods(String id) {
        return find(id) != null;
    }

    /** False only for a known good that asks for a newer client. */
    public boolean isClientVersionOk(String id) {
        VirtualUnitBean unit = find(id);
        return unit == null || unit.clientVersion == null || unit.clientVersion.android <= VirtualConfig.ClientVersion;
    }

    /** A known good whose archive is unpacked here. */
    public boolean isAvailable(String id) {
        VirtualUnitBean unit = find(id);
        return unit != null && isClientVersionOk(id) && VirtualConfig.isActionSupported(getGoodsResId(id));
    }

    /** The resource (archive folder) a good is drawn from; null for an unknown good. */
    public String getGoodsResId(String id) {
        VirtualUnitBean unit = find(id);
        if (unit == null) {
            return null;
        }
        return TextUtils.isEmpty(unit.fileName) ? unit.name : unit.fileName;
    }
}
