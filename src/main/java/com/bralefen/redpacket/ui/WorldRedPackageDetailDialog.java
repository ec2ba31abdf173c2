/*
 * Shows a full-screen dialog with the details of one world red packet: the sender, the greeting,
 * the total amount, the viewer's own share and a paged list of receivers. show() must run first so
 * that onCreate builds the views; bindData() then fills the header, applies an optional skin
 * looked up in a preference-stored JSON map, and requests the first page of receivers. Each footer
 * pull calls loadDetail again with the offset cursor saved from the last response. A scroll
 * listener records the height and top of whichever item is at the top into itemRecords, and
 * computeScrollOffset turns those records into an alpha for the title bar background. The share
 * button passes a tip text and the packet to an outside share listener.
 */
package com.bralefen.redpacket.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.engine.utils.JSONUtils;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigInfo;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigManager;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.redpacket.request.receiver.Receiver;
import com.bralefen.redpacket.request.user.RpUserBean;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtilsLite;
import com.bralefen.views.TopBarView;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.utils.NetworkUtils;

import java.io.File;
import java.util.Map;

/**
 * 世界红包详情界面
 */
public class WorldRedPackageDetailDialog extends Dialog implements DialogInterface, RefreshAbsListView.OnRefreshListener {

    /**
     * Kept for resource lookups and for inflating the list header.
     */
    private Context context;

    private ImageView avatarView = null;//头像
    private TextView nameView = null;//名称
    private TextView commentView = null;//祝福语
    private TextView amountLabel = null;//金额标签
    private TextView amountView = null;//红包金额
    private TextView amountUnitView = null;//红包单位
    private TextView luckTitleView = null;//手气标签
    private TextView shareButton = null;//分享按钮
    private TextView totalView = null;//总金额
    private RefreshListView listView = null;//领取人列表
    private TopBarView topBar = null;//导航条
    private View headerView = null;//列表头部

    private WorldRedpackageDetailAdapter adapter;//红包领取列表适配器

    /**
     * Paging cursor sent with each detail request; empty for the first page and replaced by the
     * offset of every successful response.
     */
    private String offset = "";//请求下一页用

    /**
     * Scroll distance at which the title background becomes fully opaque. If 45dp converts to 135
     * px, an offset of 67 px gives alpha 67/135, about 0.5.
     */
    private int scrollThreshold = DisplayUtils.dip2px(45.0F);//listview滚动时标题栏背景alpha阈值(滚动多大距离标题栏背景完全不透明)
    private int firstVisibleIndex = 0;//listview顶端第一个显示的条目的位置

    private ImageView topBackground;//红包详情页头顶背景
    private View titleBackground;//标题栏背景
    private ObjectAnimator animator;

    private WorldRedPacketItemBean packetItem;//本次交互对应的红包项数据
    /**
     * Keyed by list position, where position 0 is the header view; only positions that have been
     * the top item get a record.
     */
    private SparseArray<ItemRecord> itemRecords = new SparseArray<ItemRecord>();//listview各条目的高度与位置记录

    /**
     * Null when the viewer received nothing; decides whether the amount row is shown and which
     * share tip is built.
     */
    private Receiver receiver = null;//领取信息

    private WorldRedPackageDialog.OnShareClickListener shareListener = null;//分享监听器

    private ProgressDialog progressDialog = null;

    /**
     * Maps a skin id, as a string, to that skin's JSON config; read once in the constructor and
     * checked for null or empty before use.
     */
    private Map<String, String> skinConfigs;//世界红包皮肤列表


    public WorldRedPackageDetailDialog(Context context) {
        super(context, R.style.us);
        this.context = context;
        // The adapter exists before onCreate so initViews can attach it to the list straight away.
        adapter = new WorldRedpackageDetailAdapter(this.context);
        String jsonStr = PreferenceManagerLite.getWorldRedpacketSkinConfig();
        this.skinConfigs = JSONUtils.jsonToMap(jsonStr);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.art);
        // Widening to MATCH_PARENT after setContentView makes the dialog fill the screen instead
        // of wrapping its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        initViews();
    }

    private void initViews() {
        titleBackground = findViewById(R.id.f4m);
        topBar = (TopBarView) findViewById(R.id.f4e);
        // On notch screens the top bar is pushed down by a fixed margin of 60 so it clears the
        // cutout.
        if (DeviceUtils.isNotchScreen()) {
            ViewUtilsLite.setTopMargin(topBar, 60);
        }
        // The left button is reused as a white text back button with its icon and drawables
        // removed.
        topBar.leftButton.setTextColor(Color.WHITE);
        topBar.leftButton.setText(context.getResources().getString(R.string.d8w));
        topBar.setLeftIconVisible(false);
        topBar.leftButton.setCompoundDrawables(null, null, null, null);
        topBar.titleView.setTextColor(Color.WHITE);
        topBar.titleView.setText(context.getResources().getString(com.qihoo.qchat.R.string.world_rpkg_detail_title));
        topBar.setBackground(null);
        // Inflated without a parent, so every header widget below is found through headerView and
        // not through the dialog.
        headerView = RelativeLayout.inflate(context, R.layout.ars, null);
        topBackground = (ImageView) headerView.findViewById(R.id.bm6);
        listView = (RefreshListView) findViewById(R.id.f4b);
        avatarView = (ImageView) headerView.findViewById(R.id.f4h);
        nameView = (TextView) headerView.findViewById(R.id.f4i);
        commentView = (TextView) headerView.findViewById(R.id.f4l);
        amountLabel = (TextView) headerView.findViewById(R.id.f4k);
        amountView = (TextView) headerView.findViewById(R.id.f4f);
        amountView.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface());
        amountUnitView = (TextView) headerView.findViewById(R.id.f4g);
        luckTitleView = (TextView) headerView.findViewById(R.id.f4j);
        shareButton = (TextView) headerView.findViewById(R.id.f4d);
        totalView = (TextView) headerView.findViewById(R.id.f4c);
        // The header is added before the adapter is set, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        //返回按钮
        topBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideWithAnimation();
            }
        });
        // Only footer loading is used; headerRefresh is left empty to match.
        listView.setHeaderRefreshEnabled(false);
        listView.setFooterRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        //listview滚动监听器，用于计算标题栏背景Alpha值
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                View topItem = view.getChildAt(0);
                ItemRecord record;
                if (topItem != null) {
                    // 缓存当前top item的位置信息
                    record = itemRecords.get(firstVisibleItem);
                    if (record == null) {
                        record = new ItemRecord();
                    }
                    record.height = topItem.getHeight();
                    record.top = topItem.getTop();
                    itemRecords.append(firstVisibleItem, record);
                    int currentScrollOffset = computeScrollOffset();
                    // The ratio is capped at 1 so the alpha stays at full opacity once the list
                    // has scrolled past scrollThreshold.
                    float translateFactor = currentScrollOffset / (float) scrollThreshold;
                    if (translateFactor > 1) {
                        translateFactor = 1f;
                    }
                    if (titleBackground != null) {
                        titleBackground.setAlpha(translateFactor);
                    }
                }
            }
        });

        //分享按钮点击
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network the share is stopped and a toast is shown; the listener is not
                // called.
                if (NetworkUtils.isNetworkConnected(BaseApplication.getContext()) == false) {
                    ToastUtils.showToast(
                            BaseApplication.getContext(),
                            BaseApplication.getContext().getResources()
                                    .getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
                    return;
                }
                if (shareListener != null) {
                    // With a receiver the tip is formatted with the received amount; otherwise a
                    // fixed tip is used. The packet goes along in both cases.
                    if (receiver != null) {
                        String tip = String.format(getContext().getResources().getString(R.string.d9_), receiver.amount);
                        shareListener.onShareRequested(tip, packetItem);
                    } else {
                        String tip = getContext().getResources().getString(R.string.d99);
                        shareListener.onShareRequested(tip, packetItem);
                    }
                }
            }
        });

        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 重新计算滚动位移
     */
    private int computeScrollOffset() {
        // Adds up the recorded heights of all positions above the first visible one, then
        // subtracts the top item's top, which is zero or negative. Example: header recorded at 300
        // px and item 1 on top with top -20 gives 300 + 20 = 320. Positions never recorded count
        // as 0.
        int scrollOffset = 0;

        for (int i = 0; i < firstVisibleIndex; i++) {
            ItemRecord itemRecord = itemRecords.get(i);
            if (itemRecord != null) {
                scrollOffset += itemRecord.height;
            }
        }

        ItemRecord topItemRecord = itemRecords.get(firstVisibleIndex);
        if (topItemRecord == null) {
            topItemRecord = new ItemRecord();
        }
        scrollOffset -= topItemRecord.top;
        return scrollOffset;
    }

    @Override
    public void headerRefresh() {

    }

    /**
     * 加载下一页
     */
    @Override
    public void footerRefresh() {
        // refresh=false skips the progress dialog and requests the page after the stored offset.
        loadDetail(false);
    }

    /**
     * 取消正在执行的动画并隐藏
     */
    public void hideWithAnimation() {
        // Does nothing unless the dialog is showing; a running animator is cancelled before
        // dismissing.
        if (isShowing()) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            dismiss();
        }
    }

    /**
     * 绑定数据
     */
    public void bindData(WorldRedPacketItemBean data, Receiver received) {
        // A null packet is ignored and whatever was bound before stays on screen.
        if (data == null) {
            return;
        }
        receiver = received;
        packetItem = data;
        // The packet amount is divided by 10000 before it goes into the total text.
        String sumStr = "" + data.amount / 10000L;
        totalView.setText(String.format(getContext().getResources().getString(com.qihoo.qchat.R.string.world_rpkg_detail_bean_all), sumStr));
        // The skin is applied before the sender info and amounts are filled in; its images only
        // replace backgrounds.
        applySkin(packetItem);
        if (packetItem.senderinfo != null) {
            // This first avatar and name come from the bound packet; onSuccess may replace them
            // with the server's sender info.
            GlideImageLoader.Companion.getInstance().loadSimple(packetItem.senderinfo, avatarView);
            nameView.setText(packetItem.senderinfo.getVerifiedName());
        }
        commentView.setText(packetItem.comment);
        // The amount row is shown only when the receiver's amount parses to more than zero; a
        // non-numeric amount makes parseInt throw here. The share button gets a different label in
        // each branch.
        if (receiver != null && Integer.parseInt(receiver.amount) > 0) {
            amountLabel.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.VISIBLE);
            amountUnitView.setVisibility(View.VISIBLE);
            shareButton.setText(getContext().getResources().getString(R.string.d8y));
            amountView.setText(receiver.amount);
            if (!TextUtils.isEmpty(receiver.luck_title)) {
                luckTitleView.setVisibility(View.VISIBLE);
                luckTitleView.setText(receiver.luck_title);
            } else {
                luckTitleView.setVisibility(View.GONE);
            }
        } else {
            amountLabel.setVisibility(View.GONE);
            amountView.setVisibility(View.GONE);
            amountUnitView.setVisibility(View.GONE);
            luckTitleView.setVisibility(View.GONE);
            shareButton.setText(getContext().getResources().getString(R.string.d8q));
        }

        // The first page is requested with the progress dialog shown.
        loadDetail(true);
    }

    /**
     * Returns early and keeps the layout's default look if the packet has no ext, the map is
     * empty, the skin id is not in the map, its JSON is empty, or the parsed config has no name.
     * Otherwise two images with fixed file names are looked up in that skin's resources; each one
     * is applied only if the file exists and decodes, and exceptions are caught and printed.
     */
    public void applySkin(WorldRedPacketItemBean bean) {
        if (bean == null || bean.ext == null) {
            return;
        }
        if (skinConfigs == null || skinConfigs.size() == 0) {
            return;
        }
        if (!skinConfigs.containsKey(String.valueOf(bean.ext.skinId))) {
            return;
        }
        String skinConfigJson = skinConfigs.get(String.valueOf(bean.ext.skinId));
        if (TextUtils.isEmpty(skinConfigJson)) {
            return;
        }
        try {
            WorldRedPacketSkinConfigInfo skinConfigInfo = JSONUtils.fromJson(WorldRedPacketSkinConfigInfo.class, skinConfigJson);
            if (skinConfigInfo == null || TextUtils.isEmpty(skinConfigInfo.name)) {
                return;
            }

            String path = WorldRedPacketSkinConfigManager.getInstance().getResFilePath(skinConfigInfo.name, "world_redpacket_detail_top_bg.png");
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                    if (drawable != null) {
                        topBackground.setBackground(drawable);
                    }
                }
            }

            String btnPath = WorldRedPacketSkinConfigManager.getInstance().getResFilePath(skinConfigInfo.name, "world_redpacket_detail_share_btn.png");
            if (!TextUtils.isEmpty(btnPath)) {
                File file = new File(btnPath);
                if (file.exists()) {
                    Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                    if (drawable != null) {
                        shareButton.setBackground(drawable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求红包领取列表
     */
    private void loadDetail(final boolean refresh) {
        // Only the first page shows the progress dialog; footer pulls rely on the list's own
        // footer indicator.
        if (refresh) {
            showProgress();
        }
        // Needs packetItem from bindData; the request is keyed by the sender and ts_id and
        // continues from offset.
        WorldRedPackageManager.getInstance().requestDetail(offset, packetItem.sender, packetItem.ts_id, new WorldRedPackageManager.WorldRedpacketDetailCallBack() {
            @Override
            public void onFailure(int errorCode) {
                // On failure the offset and list are left as they were, so the next footer pull
                // asks for the same page again.
                hideProgress();
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(RpUserBean data) {
                hideProgress();
                // A response without data or sender info counts as an empty page: the offset and
                // list are unchanged.
                if (data == null || data.senderinfo == null) {
                    listView.onRefreshComplete();
                    return;
                }
                // The cursor moves forward and the receivers are passed to the adapter before the
                // refresh state ends.
                offset = data.offset;
                adapter.addReceivers(data.receivers);
                listView.onRefreshComplete();
                // Header fields are overwritten only with non-empty server values, so the values
                // from bindData are not blanked.
                if (!TextUtils.isEmpty(data.senderinfo.avatar)) {
                    GlideImageLoader.Companion.getInstance().loadSimple(data.senderinfo.avatar, avatarView);
                }
                if (!TextUtils.isEmpty(data.senderinfo.getVerifiedName())) {
                    nameView.setText(data.senderinfo.getVerifiedName());
                }
                // The server's more flag turns footer loading on or off and sets the no-more-data
                // state to match.
                if (data.more) {
                    listView.setFooterRefreshEnabled(true);
                    listView.setNoMoreData(false);
                } else {
                    listView.setFooterRefreshEnabled(false);
                    listView.setNoMoreData(true);
                }
            }
        });
    }

    /**
     * One ProgressDialog is created lazily and reused for later loads.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.showLoading();
    }

    /**
     * Does nothing if no progress dialog has been created yet.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismissLoading();
        }
    }

    /**
     * Without a listener the share button does nothing after its network check.
     */
    public void setShareListener(WorldRedPackageDialog.OnShareClickListener listener) {
        this.shareListener = listener;
    }

    /**
     * Last measured height and top, in pixels, of one list position, used by computeScrollOffset.
     */
    class ItemRecord {
        int height = 0;          // 列表项高度
        int top = 0;             // 列表项离Top的高度
    }
}
