/*
 * Static helpers that send proom network requests: detail and status for one prid, and a page of
 * the list by offset. Each one first checks connectivity. When offline, it shows the
 * network-unavailable toast and returns without sending, so the listener is not called for that
 * attempt. Otherwise it builds a ModelRequest for the endpoint, adds its post parameters and hands
 * the request to HttpClient.execute.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.utils.NetworkUtils;

public class ProomCollectRequest {
    public static void requestProomDetail(String prid , ModelRequestListener listener) {
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.network_unavailable);
            return;
        }
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.DETAIL, listener);
        request.addPostParameter("prid",prid);
        HttpClient.execute(request);
    }

    public static void requestProomStatus(String prid , ModelRequestListener listener) {
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.network_unavailable);
            return;
        }
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.STATUS, listener);
        request.addPostParameter("prid",prid);
        HttpClient.execute(request);
    }


    public static void requestProomListByOffset(int offset, ModelRequestListener listener) {
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.network_unavailable);
            return;
        }
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.LIST_BY_OFFSET, listener);
        // The offset goes out as its decimal text, and the page size is fixed at 20 per request.
        request.addPostParameter("offset",String.valueOf(offset));
        request.addPostParameter("size","20");
        HttpClient.execute(request);
    }
}
