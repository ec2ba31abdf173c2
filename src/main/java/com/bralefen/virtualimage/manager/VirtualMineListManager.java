/*
 * Keeps the user's owned parts in one shared instance: an ordered list for display and an id set
 * for isOwned lookups. Both are replaced together under the instance lock when an answer arrives.
 * refreshMineList either replays a copy of the held list, or posts a request, parses the answer's
 * items and then tells the listener. A failed request leaves the held list and set unchanged.
 */
package com.bralefen.virtualimage.manager;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.virtualimage.info.VirtualMallItemInfo;
import com.bralefen.virtualimage.listener.IVirtualUpdataStateListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The virtual image parts the user owns, as VirtualImage.MINE_LIST last gave them (its data's
 * "list" of VirtualMallItemInfo). Empty until the first refresh answers.
 */
public class VirtualMineListManager {

    private static VirtualMineListManager instance;

    private final Set<String> owned = new HashSet<>();
    private List<VirtualMallItemInfo> mine;

    public static synchronized VirtualMineListManager getInstance() {
        if (instance == null) {
            instance = new VirtualMineListManager();
        }
        return instance;
    }

    public synchronized boolean isOwned(String id) {
        // The asked id is trimmed before lookup, so " 12" matches a stored "12"; a null or empty
        // id is never owned.
        return !TextUtils.isEmpty(id) && owned.contains(id.trim());
    }

    /**
     * Asks for the user's parts again; the listener hears the new list, or onFailed. With
     * fromCache a list already loaded is answered at once, without a request.
     */
    public void refreshMineList(final IVirtualUpdataStateListener listener, boolean fromCache) {
        List<VirtualMallItemInfo> held;
        synchronized (this) {
            // The copy is taken under the lock, so the caller gets a snapshot that a concurrent
            // answer cannot change.
            held = mine == null ? null : new ArrayList<>(mine);
        }
        // With fromCache but no list yet, the request is still sent. An empty answer stores an
        // empty list, not null, so later fromCache calls reply at once with nothing.
        if (fromCache && held != null) {
            if (listener != null) {
                listener.onDataLoaded(held);
            }
            return;
        }
        JsonRequest request = new JsonRequest(1, HttpConstant.VirtualImage.MINE_LIST, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray("list");
                List<VirtualMallItemInfo> list = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Items without an id are dropped, since they could never match isOwned.
                        if (item == null || TextUtils.isEmpty(item.optString("id"))) {
                            continue;
                        }
                        VirtualMallItemInfo info = new VirtualMallItemInfo();
                        info.id = item.optString("id");
                        info.name = item.optString("name");
                        info.icon = item.optString("icon");
                        list.add(info);
                    }
                }
                // List and set are swapped together so isOwned agrees with the held list. The set
                // is rebuilt from scratch, so parts missing from the answer stop counting as
                // owned.
                synchronized (VirtualMineListManager.this) {
                    mine = list;
                    owned.clear();
                    for (VirtualMallItemInfo info : list) {
                        owned.add(info.id);
                    }
                }
                // The listener gets the very list now held as mine, not a copy; changing it
                // changes the cache.
                if (listener != null) {
                    listener.onDataLoaded(list);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
        HttpClient.send(request);
    }
}
