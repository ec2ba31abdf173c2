/*
 * Shows a grid of the user's equipment items (title cards or speech bubbles) in a live room and
 * lets the user wear or take off the selected one. initData builds a MyTitleEquipmentDataLoader as
 * the refresh listener, and the grid itself is only created by resetRecyclerView, called from
 * loadDataToView or a deferred load when the panel becomes visible. Tapping a cell stores it in
 * selectedItem and shows the action card. The action button posts a wear/cancel request whose
 * reply updates the adapter, the item and the external TitleCardChangeCallBack.
 */
package com.bralefen.views.emojiedit.livetitlecardview;

import android.app.Activity;
import android.content.Context;
import android.os.Trace;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.equipment.MyEquipmentAdapter;
import com.bralefen.detail.equipment.MyEquipmentDataBean;
import com.bralefen.detail.equipment.MyEquipmentRecyclerViewWrapper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.TitleCardSecurityPostJsonRequest;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.recyclerview.GridSpacingItemDecoration;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveTitleCardView extends RelativeLayout implements View.OnClickListener, RecyclerListViewWrapper.Listener {

    private TextView expiredTextView;
    private View cardContainer;
    private TextView actionButton;
    private FrameLayout recyclerContainer;
    protected MyEquipmentRecyclerViewWrapper recyclerWrapper;
    protected RecyclerListViewWrapper.RefreshListener refreshListener;
    protected RecyclerListViewWrapper.RefreshAdapter adapter;
    /**
     * Blocks a second wear request while one is in flight; both listener callbacks clear it before
     * any other work.
     */
    private boolean isRequesting;
    private MyEquipmentDataBean.MyEquipmentItem selectedItem;  // 当前选中
    /**
     * -1 means no cell is selected; the adapter reads it through itemClickListener.getPosition,
     * and refreshData puts it back to -1 while selectedItem and the card stay as they were.
     */
    private int selectedPosition = -1;  //当前选中位置
    /**
     * Tablet mode in effect when the grid was last laid out, so refreshData can detect a change
     * and rebuild the grid with the other span count.
     */
    private boolean isTabletLayout = isTabletMode();
    /**
     * Set by initData; 6 selects the speech-bubble event names and a 90dp cell height, any other
     * value uses the title-card names and 68dp.
     */
    private int pageType = 4;
    /**
     * True when refreshData ran before the grid existed; setVisibility then builds and loads the
     * grid the next time the view is shown.
     */
    private boolean pendingRefresh = false;

    // 通知外部状态变化
    public interface TitleCardChangeCallBack {
        void onTitleCardChanged(boolean isEquipped, MyEquipmentDataBean.MyEquipmentItem item);
    }

    /**
     * The loader copies this in initData, so setChangeCallBack must be called before initData for
     * list loads to report the worn item.
     */
    private TitleCardChangeCallBack changeCallback = null;

    public LiveTitleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveTitleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Five columns on tablets, three otherwise; resetRecyclerView uses this both for the grid and
     * for the spacing maths.
     */
    private int getSpanCount() {
        return isTabletMode() ? 5 : 3;
    }

    private void initViews() {
        // Inflates into this view itself; the bindSelectedItem(null) below hides the action card
        // until a cell is tapped.
        LinearLayout.inflate(getContext(), R.layout.a8d, this);
        recyclerContainer = findViewById(R.id.evn);
        cardContainer = findViewById(R.id.op);
        expiredTextView = findViewById(R.id.eqk);
        actionButton = findViewById(R.id.clm);

        actionButton.setOnClickListener(this);
        bindSelectedItem(null);
    }

    private boolean isContextFinishing() {
        if (getContext() == null)
            return true;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            return activity.isFinishing();
        }
        return false;
    }

    /**
     * Throws away any existing grid and builds a new wrapper, adapter and layout manager from the
     * current pageType and tablet mode; refreshListener must already be set by initData or the
     * list has nothing to load from.
     */
    private void resetRecyclerView() {
        LivingLog.debug("LiveTitleCardView", "resetRecyclerViewWrapper is null:" + (recyclerWrapper == null));
        Trace.beginSection("resetRecyclerView");
        recyclerContainer.removeAllViewsInLayout();
        recyclerWrapper = new MyEquipmentRecyclerViewWrapper(getContext());
        recyclerContainer.addView(recyclerWrapper, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerWrapper.getRecyclerView().setHasFixedSize(true);
        recyclerWrapper.setListener(this);

        int titleCardWidth = DisplayUtils.dp2px(111.0F);
        int speechBubbleHeight = DisplayUtils.dp2px(pageType == 4 ? 68.0F : 90.0F);
        int spanCount = getSpanCount();
        // Spreads the leftover width evenly over the gaps at both edges and between columns, e.g.
        // with a 1080px screen where 111dp is 333px and 3 columns: (1080 - 999) / 4 = 20px.
        int horizontalSpace = (DisplayUtils.getScreenWidth() - (titleCardWidth * spanCount)) / (spanCount + 1);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        adapter = new MyEquipmentAdapter(new AdapterLoadingView.Listener() {
            @Override
            public void onLoadingViewClick(View view1, AdapterLoadingView adapterLoadingView, boolean isLoadFailed, boolean isError) {
                recyclerWrapper.onLoadingViewClick(view1, adapterLoadingView, isLoadFailed, isError);
            }
        }, getContext(), pageType, new ViewGroup.LayoutParams(titleCardWidth, speechBubbleHeight), itemClickListener);
        adapter.setShowFooter(false);
        // Phones use the same gap vertically as horizontally so the grid stays square-spaced;
        // tablets use a fixed 10dp.
        int verticalSpace = isTabletMode() ? DisplayUtils.dp2px(10.0F) : horizontalSpace;
        recyclerWrapper.setUpList(gridLayoutManager, adapter, refreshListener, new GridSpacingItemDecoration(spanCount, horizontalSpace, verticalSpace, true));
        // Pads the action card by the edge gap so it lines up with the outer columns.
        this.cardContainer.setPadding(horizontalSpace, 0, horizontalSpace, 0);
        Trace.endSection();
    }

    private MyEquipmentAdapter.OnItemClickListener itemClickListener = new MyEquipmentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int type, MyEquipmentDataBean.MyEquipmentItem item, int position) {
            // Cell type 4 and 6 log different analytics events; any other type logs nothing but
            // still selects.
            if (type == 4) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SelectTitleCard");
            } else if (type == 6) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SpeechBubble");
            }

            selectedItem = item;
            selectedPosition = position;
            bindSelectedItem(selectedItem);
        }

        @Override
        public int getPosition(int type) {
            // Ignores the type and returns the single stored position, which the adapter uses to
            // mark the selected cell.
            return selectedPosition;
        }

        @Override
        public void onDataChanged() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Toggles the worn state of item: it returns early without network or while a request is
     * pending, otherwise posts the id, type, subtype, target status, live id and scene type, and
     * on a matching reply updates the item, adapter and callback.
     */
    private void sendWearRequest(MyEquipmentDataBean.MyEquipmentItem item) {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(getContext(), com.qihoo.qchat.R.string.network_disabled);
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject object) {
                isRequesting = false;
                // Replies that arrive after the activity started finishing are dropped, though the
                // request flag has already been cleared.
                if (isContextFinishing()) {
                    return;
                }
                try {
                    if (object != null && object.optInt("errno") == 0) {
                        String jd = object.optString("data");
                        final JSONObject jsonObject = new JSONObject(jd);
                        String equipmentId = jsonObject.optString("equipmentid");
                        int status = jsonObject.optInt("status");
                        jsonObject.optInt("subtype");
                        jsonObject.optInt("type");

                        // Only a reply for the same equipment id as the requested item changes any
                        // state or shows a toast.
                        if (TextUtils.equals(equipmentId, item.equipmentId)) {
                            if (changeCallback != null) {
                                item.status = status;
                                changeCallback.onTitleCardChanged(true, item);
                            }

                            if (adapter instanceof MyEquipmentAdapter) {
                                ((MyEquipmentAdapter) adapter).setStatusById(equipmentId, status);
                            }

                            Context context = AppEnvLite.getContext();
                            ToastUtils.showToast(context, status == 1
                                    ? R.string.n7 : R.string.cjb);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parsing errors go through onFailure with code -222, so the same finishing
                    // check and message toast apply.
                    onFailure(null, -222, e.getMessage(), null);
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, JSONObject data) {
                isRequesting = false;
                if (isContextFinishing()) {
                    return;
                }
                ToastUtils.showToastText(BaseApplication.getContext(), msg);
            }
        };
        Map<String, String> maps = new HashMap<>();
        maps.put("f", XpackConfig.getChannel());
        String url = HttpUtils.appendParams(HttpConstant.FEED.EQUIPMENT_WEAR, maps);
        HttpRequest<JSONObject> request = new TitleCardSecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("equipmentid", item.equipmentId);
        request.addSecurityPostParameter("type", item.type);
        request.addSecurityPostParameter("subtype", item.equipmentType);
        //status:1取消佩戴；2佩戴；
        int targetStatus = -1;
        if (item.status == 2) {
            targetStatus = 1;
        } else if (item.status == 1) {
            targetStatus = 2;
        }
        String cancelEventName = pageType == 6 ? "SpeechBubbleBoard_CancelWear" : "TitleBoard_CancelWear";
        String wearEventName = pageType == 6 ? "SpeechBubbleBoard_WearNow" : "TitleBoard_WearNow";
        // targetStatus 1 logs the cancel event, every other value, -1 included, logs the wear
        // event.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), targetStatus == 1 ? cancelEventName : wearEventName);

        request.addSecurityPostParameter("status", targetStatus);
        request.addSecurityPostParameter("liveId", ActivityUtils.liveId);
        // On stage the room id is added and scenetype is 2; off stage no room id is sent and
        // scenetype is 3.
        if (ProomStateGetter.getInstance().isOnStage()) {
            request.addSecurityPostParameter("room_id", ProomStateGetter.getInstance().getExtraInfo());
        }
        request.addSecurityPostParameter("scenetype", !ProomStateGetter.getInstance().isOnStage() ? 3 : 2);
        HttpClient.send(request);
    }

    /**
     * A null item hides the action card; otherwise status 2 shows the cancel-wear text ("取消佩戴")
     * and background, and any other status shows the wear-now text ("立即佩戴").
     */
    private void bindSelectedItem(MyEquipmentDataBean.MyEquipmentItem item) {
        if (item == null) {
            cardContainer.setVisibility(View.GONE);
        } else {
            cardContainer.setVisibility(View.VISIBLE);
            expiredTextView.setText(item.expiredStr);
            actionButton.setBackgroundResource(item.status == 2
                    ? com.qihoo.qchat.R.drawable.shape_rect_ff7f23_r18
                    : com.qihoo.qchat.R.drawable.shape_rect_ff2398_r18);
            actionButton.setText(item.status == 2 ? "取消佩戴" : "立即佩戴");
        }
    }

    /**
     * Reloads from the top; if the grid does not exist yet it only fetches through the loader with
     * a null callback, so just changeCallback hears the result, and marks pendingRefresh so the
     * grid is built when the view is next shown.
     */
    public void refreshData() {
        selectedPosition = -1;
        // A tablet-mode change rebuilds an existing grid first so the refresh below runs on the
        // new column count.
        if (isTabletLayout != isTabletMode()) {
            if (recyclerWrapper != null) {
                resetRecyclerView();
            }
            isTabletLayout = isTabletMode();
        }
        if (recyclerWrapper != null) {
            recyclerWrapper.getRecyclerView().scrollToPosition(0);
            recyclerWrapper.startRefresh(false, false);
            pendingRefresh = false;
        } else {
            if (refreshListener != null) {
                refreshListener.refresh(null, false);
            }
            pendingRefresh = true;
        }
    }

    /**
     * Drops the grid entirely and hides the view; clearing pendingRefresh means showing it again
     * will not load until refreshData or loadDataToView is called.
     */
    public void reset() {
        pendingRefresh = false;
        if (recyclerContainer != null) {
            recyclerContainer.removeAllViews();
        }
        recyclerWrapper = null;
        setVisibility(View.GONE);
    }


    /**
     * Replaces the loader for the given page type and fetches once with no list callback, which
     * only notifies changeCallback about the worn item; liveId is only logged.
     */
    public void initData(String liveId, int type) {
        LivingLog.info("LiveTitleCardView", "initData---liveId:" + liveId);
        pageType = type;

        refreshListener = new MyTitleEquipmentDataLoader(type, changeCallback);
        refreshListener.refresh(null, false);
    }

    public boolean isTabletMode() {
        return DisplayUtils.isTablet(getContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clm) {
            sendWearRequest(selectedItem);
        }
    }

    @Override
    public void onEmptyViewJumpClick(View v) {

    }

    @Override
    public void onErrorViewRefreshClick(View v) {
        // Retries the list load from the wrapper's error view; the wrapper only calls this after
        // resetRecyclerView registered this view as its listener.
        recyclerWrapper.startRefresh(false, false);
    }

    /**
     * Creates the grid on first use, then scrolls to the top and starts a load through
     * refreshListener.
     */
    public void loadDataToView() {
        LivingLog.debug("LiveTitleCardView", "loadDataToView");
        if (recyclerWrapper == null) {
            resetRecyclerView();
        }
        recyclerWrapper.getRecyclerView().scrollToPosition(0);
        recyclerWrapper.startRefresh(false, false);
    }

    public void setChangeCallBack(TitleCardChangeCallBack callBack) {
        changeCallback = callBack;
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // Loads only on a hidden-to-visible change, with a deferred refresh and no grid yet, so
        // repeated show calls do not start extra loads.
        if (isBecomingVisible(oldVisibility, visibility) && pendingRefresh && recyclerWrapper == null) {
            // 列表尚未创建时，在面板显示时再创建并加载
            loadDataToView();
            pendingRefresh = false;
        }
    }

    /**
     * True only when the old state was not VISIBLE and the new one is, e.g. GONE to VISIBLE;
     * VISIBLE to VISIBLE is false.
     */
    private boolean isBecomingVisible(int oldVisibility, int newVisibility) {
        if (oldVisibility == VISIBLE) {
            return false;
        } else if (newVisibility == VISIBLE) {
            return true;
        }

        return false;
    }

}
