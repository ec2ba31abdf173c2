package com.bralefen.lashou;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the users (with their worn border and medal) that message rows show beside their avatars,
 * loaded from Login.USER_INFO by uid. Requests for a uid already on its way wait for that answer.
 * While showing is enabled (the message tab has just been shown), a cached user is loaded again so
 * a newly worn border or medal appears; otherwise a cached user is answered at once.
 */
public class LaShouBorderMedalAuchorBeanHelper {

    public interface CallBack {
        void onAuthorLoaded(AuchorBean auchorBean);
    }

    private static LaShouBorderMedalAuchorBeanHelper instance;

    private final Map<String, AuchorBean> authors = new HashMap<>();
    private final Map<String, List<CallBack>> pending = new HashMap<>();
    private boolean showEnabled;

    private LaShouBorderMedalAuchorBeanHelper() {
    }

    public static synchronized LaShouBorderMedalAuchorBeanHelper getInstance() {
        if (instance == null) {
            instance = new LaShouBorderMedalAuchorBeanHelper();
        }
        return instance;
    }

    /** A new message list starts from fresh users: the cache is emptied. */
    public static void init() {
        getInstance().clear();
    }

    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
    }

    /**
     * Answers with the cached user when useCache is set and showing is not enabled; otherwise
     * loads it. A failed load answers with the cached user, if any, and with nothing otherwise.
     */
    public void requestAuthor(final String uid, boolean useCache, CallBack callBack) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        AuchorBean cached = authors.get(uid);
        if (cached != null && useCache && !showEnabled) {
            if (callBack != null) {
                callBack.onAuthorLoaded(cached);
            }
            return;
        }
        List<CallBack> waiting = pending.get(uid);
        if (waiting != null) {
            if (callBack != null) {
                waiting.add(callBack);
            }
            return;
        }
        waiting = new ArrayList<>();
        if (callBack != null) {
            waiting.add(callBack);
        }
        pending.put(uid, waiting);
        ModelRequest<AuchorBean> request = new ModelRequest<>(1, HttpConstant.Login.USER_INFO, new ModelRequestListener<AuchorBean>() {
            @Override
            public void onResponse(AuchorBean response) {
                if (response != null) {
                    authors.put(uid, response);
                }
                deliver(uid, response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AuchorBean response) {
                deliver(uid, authors.get(uid));
            }
        });
        request.addPostParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    private void deliver(String uid, AuchorBean bean) {
        List<CallBack> waiting = pending.remove(uid);
        if (waiting == null || bean == null) {
            return;
        }
        for (CallBack callBack : waiting) {
            callBack.onAuthorLoaded(bean);
        }
    }

    /** Forgets the cached users; callbacks still waiting for an answer are dropped. */
    public void clear() {
        authors.clear();
        pending.clear();
    }
}
