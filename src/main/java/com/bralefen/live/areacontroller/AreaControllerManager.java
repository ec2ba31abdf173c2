/*
 * Keeps one shared copy of the anchor's admins, which each refresh() refills. The list request
 * carries the current user's id. A reply clears the kept list and copies in the server's entries,
 * then posts the count on the event bus for the live screen to read. A failed request changes
 * nothing and posts nothing.
 */
package com.bralefen.live.areacontroller;

import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's admins for the live screen: refresh() loads the list (AreaController.LIST) and
 * posts their number on the event bus as an AreaControllerStateBean of type 0.
 */
public class AreaControllerManager {

    private static final AreaControllerManager instance = new AreaControllerManager();

    /**
     * Guarded by its own lock while it is refilled; a null reply or a null list leaves it empty.
     */
    private final List<AreaControllerUserBean> users = new ArrayList<>();

    public static AreaControllerManager getInstance() {
        return instance;
    }

    public void refresh() {
        HttpRequest request = new ModelRequest(HttpConstant.AreaController.LIST, new ModelRequestListener<AreaControllerListBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, AreaControllerListBean response) {
            }

            @Override
            public void onResponse(AreaControllerListBean response) {
                synchronized (users) {
                    users.clear();
                    if (response != null && response.list != null) {
                        users.addAll(response.list);
                    }
                }
                AreaControllerStateBean state = new AreaControllerStateBean();
                // Type 0 is the count event. Number is the size right after refilling, so an empty
                // reply posts 0.
                state.type = 0;
                state.number = users.size();
                EventBusManager.getInstance().getBus().post(state);
            }

            @Override
            public void onAsyncResponse(AreaControllerListBean response) {
            }
        });
        request.addGetParameter("userid", UserUtilsLite.getUserId());
        HttpClient.send(request);
    }
}
