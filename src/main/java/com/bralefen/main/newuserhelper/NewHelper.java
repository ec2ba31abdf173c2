/*
 * Posts a new user's token, choice and page to the server and returns the proposed action through
 * NewUserActionListener. It is a single shared instance with no state of its own.
 */
package com.bralefen.main.newuserhelper;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/** Asks the server which action to propose to a new user on a page ("live_room", ...). */
public class NewHelper {
    private static final NewHelper INSTANCE = new NewHelper();

    public static NewHelper getInstance() {
        return INSTANCE;
    }

    /** selectType: the new user's choice (1 when made, else 0). */
    public void requestAction(String token, int selectType, String page, final NewUserActionListener listener) {
        // Failure reports a null action with the server's errno, and success reports the action
        // with 0. A null listener simply drops either result.
        ModelRequest<NewUserActionBean> request = new ModelRequest<>(1, HttpConstant.NewUser.ACTION,
                new ModelRequestListener<NewUserActionBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, NewUserActionBean response) {
                        if (listener != null) {
                            listener.onResult(null, errno);
                        }
                    }

                    @Override
                    public void onResponse(NewUserActionBean response) {
                        if (listener != null) {
                            listener.onResult(response, 0);
                        }
                    }
                });
        // The response is parsed into NewUserActionBean before onResponse receives it.
        request.setBeanClass(NewUserActionBean.class);
        request.addPostParameter("token", token);
        request.addPostParameter("select_type", selectType);
        request.addPostParameter("page", page);
        HttpClient.send(request);
    }
}
