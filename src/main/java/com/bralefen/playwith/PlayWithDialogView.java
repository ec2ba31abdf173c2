/*
 * Shows a play-with order prompt. bindEvent fills the title, nickname, count, remark and an accept
 * label with a countdown, and stores the launch mode, liveId and roomId. Tapping refuse posts a
 * refuse request and tells PlayWithDialogManager at once. Tapping accept posts an accept request;
 * on success, or on most failures, its callback opens the room and then tells the manager. The
 * room URL is picked from the bound event by subscribeMode, gets liveId and roomId written into
 * its query, and opens either as a half-screen subscript page or as a normal H5 page.
 */
package com.bralefen.playwith;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.basecomponent.R;
import com.bralefen.bean.event.PlayWithEventBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一起玩提醒的弹窗View
 */
public class PlayWithDialogView extends RelativeLayout implements View.OnClickListener {

    private TextView titleText = null;
    private TextView nickNameText = null;
    private TextView numText = null;
    private TextView remarkText = null;
    private TextView refuseButton = null;
    private TextView acceptButton = null;
    /**
     * Last bound event, read on tap and again inside request callbacks, so a rebind before a
     * response arrives changes which URLs get opened.
     */
    private PlayWithEventBean eventBean = null;
    /**
     * 是否以Subscript弹窗方式打开房间
     */
    private boolean subscribeMode = false;
    /**
     * Written into the room URL's liveId query parameter when non-empty, and also handed to the
     * half-screen page.
     */
    private String liveId = null;
    /**
     * Written into the room URL's roomId query parameter when non-empty.
     */
    private String roomId = null;
    /**
     * Optional callback run just before any room page opens; null means none is run.
     */
    private OnPlayWithDialogOnClick clickListener = null;

    /**
     * Both constructors take an AttributeSet, so the view is built from XML, and both inflate the
     * layout before any bind can happen.
     */
    public PlayWithDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayWithDialogView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        // Child views must exist before bindEvent or onClick touch them.
        initViews(context);
    }

    /**
     * 如果找不到key，则在url末尾追加，否则替换
     */
    private static String putQueryParam(String url, String key, String value) {
        // An empty url, key or value returns the url unchanged, so absent IDs never add empty
        // parameters.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        // This matches only a "key=" query parameter following '?' or '&'. On a hit, every such
        // parameter gets the percent-encoded value, up to the next '&' or '#'.
        if (Pattern.compile("[?&]" + Pattern.quote(key) + "=").matcher(url).find()) {
            // Example: "h5?liveId=1&x=2" with value 9 becomes "h5?liveId=9&x=2"; group $1 keeps
            // the separator and the key.
            return url.replaceAll("([?&]" + Pattern.quote(key) + "=)[^&#]*", "$1" + Matcher.quoteReplacement(Uri.encode(value)));
        }
        // With no existing key, Uri.Builder appends key=value, choosing '?' or '&' and encoding
        // the value itself; for example "h5?x=2" becomes "h5?x=2&liveId=9".
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        return builder.appendQueryParameter(key, value).toString();
    }

    private void acceptOrder(final String orderId) {
        // When offline, only a toast is shown; no request is sent and the manager is not notified.
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getAppContext())) {
            ToastUtils.showToast(AppEnvLite.getAppContext(), "无网络连接，请检查后重试");
            return;
        }
        // 1: POST
        ModelRequest request = new ModelRequest(1, HttpConstant.PlayWith.ACCEPT_ORDER);
        request.addPostParameter("order_id", orderId);
        request.setListener(new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(AppEnvLite.getAppContext(), msg);
                } else {
                    ToastUtils.showToast(AppEnvLite.getAppContext(), "操作失败，请稍后重试!");
                }
                // Any failure except errno 90007 still opens the room and reports acceptance,
                // exactly as success does; with 90007 only the toast is shown.
                if (errno != 90007) {
                    jumpToRoom(eventBean.roomSchame, eventBean.schame);
                    PlayWithDialogManager.getInstance().onOrderAccepted();
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null body does nothing: there is no jump and no manager call.
                if (response != null) {
                    jumpToRoom(eventBean.roomSchame, eventBean.schame);
                    PlayWithDialogManager.getInstance().onOrderAccepted();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        });
        HttpClient.addRequest(request);
    }

    private void refuseOrder(final String orderId) {
        // Only failures produce feedback here; success is silent because onClick has already told
        // the manager.
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getAppContext())) {
            ToastUtils.showToast(AppEnvLite.getAppContext(), "无网络连接，请检查后重试");
            return;
        }
        // 1: POST
        ModelRequest request = new ModelRequest(1, HttpConstant.PlayWith.REFUSE_ORDER);
        request.addPostParameter("order_id", orderId);
        request.setListener(new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(AppEnvLite.getAppContext(), msg);
                } else {
                    ToastUtils.showToast(AppEnvLite.getAppContext(), "操作失败，请稍后重试!");
                }
            }

            @Override
            public void onResponse(BaseBean response) {

            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * Turns a deadline in milliseconds into mm:ss of whole seconds left, never below 00:01. A
     * deadline 125500 ms ahead gives 125 s, minute 2 and second 5, so "02:05". A past deadline
     * gives "00:01".
     */
    private String formatCountdown(long timeout) {
        String countdown = "";
        long diff = timeout - System.currentTimeMillis();
        diff = (diff / 1000);
        if (diff < 1) {
            diff = 1;
        }
        long minute = diff / 60;
        long second = diff % 60;
        // Minutes above 9 print unpadded, so 600 s or more shows "10:00" and beyond, with no cap.
        if (minute > 9) {
            countdown += String.valueOf(minute);
        } else if (minute > 0) {
            countdown += "0" + String.valueOf(minute);
        } else {
            countdown = countdown + "00";
        }
        countdown += ":";
        if (second > 9) {
            countdown += String.valueOf(second);
        } else if (second > 0) {
            countdown = countdown + "0" + String.valueOf(second);
        } else {
            countdown = countdown + "00";
        }
        return countdown;
    }

    private void initViews(Context context) {
        // Inflates into this view itself, so the views found below are its descendants.
        LayoutInflater.from(context).inflate(R.layout.play_with_dialog_view, this);
        titleText = (TextView) findViewById(R.id.play_with_title);
        nickNameText = (TextView) findViewById(R.id.play_with_nickname);
        numText = (TextView) findViewById(R.id.play_with_num);
        remarkText = (TextView) findViewById(R.id.play_with_remark);
        refuseButton = (TextView) findViewById(R.id.play_with_refuse);
        acceptButton = (TextView) findViewById(R.id.play_with_accept);
        refuseButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
    }

    private void jumpToRoom(String roomSchame, String schame) {
        // subscribeMode picks the event's room scheme; otherwise its plain scheme is used.
        String url = subscribeMode ? roomSchame : schame;
        if (!TextUtils.isEmpty(liveId)) {
            url = putQueryParam(url, "liveId", liveId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            url = putQueryParam(url, "roomId", roomId);
        }
        if (clickListener != null) {
            // Runs after the URL is built and before any page is opened.
            clickListener.onBeforeJump();
        }
        if (subscribeMode) {
            // Subscript mode opens a half-screen page at 0.75 of the height and also passes it
            // liveId.
            JumpUtils.H5Inner H5inner = JumpUtils.SubscriptH5Inner.createSubscript(url);
            H5inner.setHalfScreen(true);
            H5inner.setHeightRatio(0.75f);
            H5inner.setLiveId(liveId);
            H5inner.open();
        } else {
            JumpUtils.H5Inner.create(url).start(getContext());
        }
    }

    private void showRemark(String remark) {
        if (remarkText != null) {
            // An empty remark hides the row rather than showing a bare label.
            if (TextUtils.isEmpty(remark)) {
                remarkText.setVisibility(GONE);
            } else {
                remarkText.setVisibility(VISIBLE);
                remarkText.setText("备注：" + remark);
            }
        }
    }

    /**
     * 绑定一起玩event数据
     */
    public void bindEvent(PlayWithEventBean eventBean, boolean subscribeMode, String liveId, String roomId) {
        // The fields are stored even for a null bean. The views then keep their previous text, and
        // taps send no request because there is no orderId.
        this.eventBean = eventBean;
        this.subscribeMode = subscribeMode;
        this.liveId = liveId;
        this.roomId = roomId;
        if (eventBean != null) {
            titleText.setText(eventBean.title);
            nickNameText.setText(eventBean.nickName);
            numText.setText(eventBean.num);
            showRemark(eventBean.des);
            // The countdown is computed once here, and nothing in this class refreshes it, so it
            // shows the time left at bind.
            acceptButton.setText("接受（" + formatCountdown(eventBean.localTimeOut) + "）");
        }
    }

    public void setClickListener(OnPlayWithDialogOnClick listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Refuse informs the manager and logs the event whether or not a request was sent or
        // succeeds.
        if (view.getId() == R.id.play_with_refuse) {
            // 拒绝
            if (eventBean != null && !TextUtils.isEmpty(eventBean.orderId)) {
                refuseOrder(eventBean.orderId);
            }
            PlayWithDialogManager.getInstance().onOrderRefused();
            EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "public_room_playwith_refuse");
        } else if (view.getId() == R.id.play_with_accept) {
            // 接受
            if (eventBean != null && !TextUtils.isEmpty(eventBean.orderId)) {
                // Accept only sends the request; the jump and the manager call wait for its
                // callback. A missing orderId or no network skips both, and only the event is
                // logged.
                acceptOrder(eventBean.orderId);
            }
            EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "public_room_playwith_accept");
        }
    }

    /**
     * Lets the host react right before this view opens a room page.
     */
    public interface OnPlayWithDialogOnClick {
        void onBeforeJump();
    }
}
