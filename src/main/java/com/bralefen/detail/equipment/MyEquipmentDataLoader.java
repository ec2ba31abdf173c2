/*
 * Loads the equipment list for one equipment type and serves as the refresh source of a recycler
 * list wrapper. refresh posts a secured request carrying the channel, the user token, the type and
 * a scene code. On a successful reply it parses the "data" field into MyEquipmentDataBean and
 * passes its equipmentLst to the callback's header result. Every error path instead reports a null
 * list with success false. loadMore does nothing, so the list is only ever one page.
 */
package com.bralefen.detail.equipment;

import com.engine.utils.JSONUtils;
import com.bralefen.XpackConfig;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.TitleCardSecurityPostJsonRequest;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.user.UserUtilsLite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *我的-装备仓库 页面刷新加载更多类
 */
public class MyEquipmentDataLoader implements RecyclerListViewWrapper.RefreshListener<List<MyEquipmentDataBean.MyEquipmentItem>, List<MyEquipmentDataBean.MyEquipmentItem>> {

    /**
     * Fixed at construction and sent as the "equipmentType" parameter on every request this loader
     * makes.
     */
    private int equipmentType;

    public MyEquipmentDataLoader(int type) {
        equipmentType = type;
    }

    protected void requestEquipments(JsonAsyncRequestListener listener) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("f", XpackConfig.getChannel());

        //请求地址
        String apiUrl = HttpUtils.buildUrl(HttpConstant.LASHOU.EQUIPMENT_LIST, paramsMap);
        HttpRequest<JSONObject> request = new TitleCardSecurityPostJsonRequest(apiUrl, listener);

        //请求参数
        String token = UserUtilsLite.getToken();
        request.addSecurityPostParameter("token", token);
        request.addSecurityPostParameter("equipmentType", equipmentType);
        // The scene code is 2 while ProomStateGetter reports the user on stage and 3 otherwise,
        // the same rule the wear request in MyEquipmentFragment uses.
        int sceneType = ProomStateGetter.getInstance().isOnStage() ? 2 : 3;
        request.addSecurityPostParameter("sceneType", sceneType);

        HttpClient.send(request);
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<List<MyEquipmentDataBean.MyEquipmentItem>,
            List<MyEquipmentDataBean.MyEquipmentItem>> refreshCallback, boolean b) {
        requestEquipments(new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(JSONObject json) {
            }

            @Override
            public void onResponse(JSONObject json) {
                // A null reply and a nonzero errno both count as failure. optInt returns 0 when
                // "errno" is absent, so a reply without that key goes on to parsing.
                if (json == null || json.optInt("errno") != 0) {
                    if (refreshCallback != null) {
                        refreshCallback.onHeaderResult(null, false, false);
                    }
                    return;
                }

                // If parsing yields null, neither branch below returns early, so control reaches
                // the failure report at the end.
                MyEquipmentDataBean data = JSONUtils.fromJson(MyEquipmentDataBean.class, json.optString("data"));
                if (data != null && refreshCallback != null) {
                    // This return is what keeps the failure report below from also firing after a
                    // success.
                    refreshCallback.onHeaderResult(data.equipmentLst, true, false);
                    return;
                }

                if (refreshCallback != null) {
                    refreshCallback.onHeaderResult(null, false, false);
                }
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, JSONObject json) {
                if (refreshCallback != null) {
                    refreshCallback.onHeaderResult(null, false, false);
                }
            }
        });
    }

    /**
     * Left empty, so no further page is requested and the callback is never invoked.
     */
    @Override
    public void loadMore(RecyclerListViewWrapper.RefreshCallback<List<MyEquipmentDataBean.MyEquipmentItem>, List<MyEquipmentDataBean.MyEquipmentItem>> refreshCallback) {
    }
}
