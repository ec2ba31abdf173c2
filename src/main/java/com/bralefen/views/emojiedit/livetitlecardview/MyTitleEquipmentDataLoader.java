/*
 * Loads the list for LiveTitleCardView in a single page: refresh calls the inherited
 * requestEquipments, parses the "data" object with Gson into a MyEquipmentDataBean and passes the
 * item list to the list callback. Before that it tells the view's TitleCardChangeCallBack whether
 * any items exist and which one has status 2 (worn). loadMore does nothing, so the list never
 * grows past the first response.
 */
package com.bralefen.views.emojiedit.livetitlecardview;

import com.google.gson.Gson;
import com.bralefen.detail.equipment.MyEquipmentDataBean;
import com.bralefen.detail.equipment.MyEquipmentDataLoader;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonAsyncRequestListener;

import java.util.List;

import org.json.JSONObject;

public class MyTitleEquipmentDataLoader extends MyEquipmentDataLoader {

    /**
     * Callback captured at construction; later calls to the view's setChangeCallBack do not reach
     * this loader.
     */
    private LiveTitleCardView.TitleCardChangeCallBack changeCallback;

    public MyTitleEquipmentDataLoader(int pageType, LiveTitleCardView.TitleCardChangeCallBack callBack) {
        super(pageType);
        changeCallback = callBack;
    }

    @Override
    public void loadMore(RecyclerListViewWrapper.RefreshCallback<List<MyEquipmentDataBean.MyEquipmentItem>, List<MyEquipmentDataBean.MyEquipmentItem>> refreshCallback) {

    }

    /**
     * refreshCallback may be null, as when LiveTitleCardView fetches before its grid exists; then
     * only changeCallback learns the result.
     */
    @Override
    public void refresh(RecyclerListViewWrapper.RefreshCallback<List<MyEquipmentDataBean.MyEquipmentItem>,
            List<MyEquipmentDataBean.MyEquipmentItem>> refreshCallback, boolean isPullRefresh) {
        super.requestEquipments(new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(JSONObject data) {

            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, JSONObject data) {
                if (refreshCallback != null) {
                    refreshCallback.onHeaderResult(null, false, false);
                }
            }

            @Override
            public void onResponse(JSONObject object) {
                if (object != null) {
                    final JSONObject data = object.optJSONObject("data");
                    // A missing "data" object gives a null string, for which Gson returns null, so
                    // the code falls through to the failure result below.
                    String dataStr = data == null ? null : data.toString();
                    MyEquipmentDataBean dataBean = new Gson().fromJson(dataStr, MyEquipmentDataBean.class);
                    boolean isExist = false;
                    MyEquipmentDataBean.MyEquipmentItem usingItem = null;
                    if (dataBean != null) {
                        List<MyEquipmentDataBean.MyEquipmentItem> lst = dataBean.equipmentLst;
                        isExist = lst != null && !lst.isEmpty();
                        if (isExist) {
                            // Does not stop at the first match, so if several items have status 2
                            // the last one in the list is reported.
                            for (MyEquipmentDataBean.MyEquipmentItem item : dataBean.equipmentLst) {
                                if (item.status == 2) {
                                    usingItem = item;
                                }
                            }
                        }

                        if (changeCallback != null) {
                            // An empty or missing list reports false with a null item, which the
                            // callback receives even though the request succeeded.
                            changeCallback.onTitleCardChanged(isExist, usingItem);
                        }

                        if (refreshCallback != null) {
                            refreshCallback.onHeaderResult(dataBean.equipmentLst, true, false);
                        }

                        return;
                    }
                }
                // Reached for a null response or an unparsable body, and reported the same way as
                // a network failure.
                if (refreshCallback != null) {
                    refreshCallback.onHeaderResult(null, false, false);
                }
            }
        });
    }
}
