/*
 * Sends the live room's network requests (focus feed, chat history, wallet, room config and
 * take-tag) and hands each result to a listener field set through the matching setter. Every
 * callback reads its listener field at response time and checks it for null, so releaseListeners
 * makes late responses silent and also cancels the requests whose tasks are kept. Feed, wallet,
 * room config and history tasks are stored so cancelTasks can stop them; the two take-tag requests
 * are sent without keeping their task. Chat history responses are turned into ChatMsg objects,
 * with knight badges parsed from the raw JSON and matched to messages by position.
 */
package com.bralefen.detail.refactor;

import android.text.TextUtils;

import com.bralefen.XpackConfig;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.chat.ChatHistoryMessagesData;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.vip.VipMemberManager;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RequestTakeTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSupport {
    Logger logger = new Logger(DataSupport.class.getSimpleName());
    /**
     * Each field holds only the most recent task of its kind; a newer request overwrites it, so
     * cancelTasks reaches only that one.
     */
    private HttpTask feedTask, pocketTask, roomConfigTask, historyTask;
    private OnGetFeedInfoListener feedInfoListener;
    private OnGetPocketListener pocketListener;
    private OnLiveRoomConfigListener roomConfigListener;
    private OnTakeTagListener takeTagListener;
    public OnGetHistoryMessagesListener historyListener;

    /**
     * Returns a map from a message's position in the "messages" array to its knight badge;
     * messages without a userinfo.knight object get no entry, so the map can have gaps. Any parse
     * failure is logged and the entries collected up to that point are returned, never null.
     */
    private HashMap<Integer, KnightBean> parseKnights(String data) {
        HashMap<Integer, KnightBean> knightHashMap = new HashMap();
        try {
            JSONObject object = new JSONObject(data);
            JSONArray jSONArray = object.optJSONArray("messages");
            // Positions are counted over the whole JSON array, including skipped entries, which
            // keeps the keys aligned with the message list in requestChatHistory.
            if (jSONArray != null) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jsonObject = jSONArray.optJSONObject(i);
                    if (jsonObject != null) {
                        JSONObject jSONObject = jsonObject.optJSONObject("userinfo");
                        if (jSONObject != null) {
                            JSONObject jSONObject2 = jSONObject.optJSONObject("knight");
                            if (jSONObject2 != null) {
                                KnightBean knightBean = new KnightBean();
                                knightBean.clubName = jSONObject2.optString("clubName", "");
                                knightBean.levelIcon = jSONObject2.optString("levelIcon", "");
                                knightBean.levelIconColor = jSONObject2.optString("levelIconColor", "");
                                knightHashMap.put(i, knightBean);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions are logged; any other Throwable is dropped without a log and the partial
            // map still returns.
            LivingLog.error("DataSupport", e.getLocalizedMessage());
        } catch (Throwable th) {
        }
        return knightHashMap;
    }

    /**
     * Listeners are cleared before cancelling so that a response racing the cancel finds no
     * listener to call.
     */
    public void releaseListeners() {
        feedInfoListener = null;
        pocketListener = null;
        roomConfigListener = null;
        takeTagListener = null;
        historyListener = null;
        cancelTasks();
    }

    /**
     * privacyFull is not sent to the server; it is only handed back to the listener so the caller
     * knows which kind of load finished.
     */
    public void requestFocusFeed(final String relateId, final boolean privacyFull) {
        // An empty id returns before start() is called, so the listener sees neither start nor a
        // result.
        if (TextUtils.isEmpty(relateId)) {
            return;
        }
        // Cancelling the earlier feed request keeps only the latest one running when several are
        // fired in a row.
        if (feedTask != null) {
            feedTask.cancel();
        }
        if (feedInfoListener != null) {
            feedInfoListener.start();
        }
        ModelRequestListener listener = new ModelRequestListener<BaseFocusFeed>() {
            @Override
            public void onAsyncResponse(BaseFocusFeed baseFeed2) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String error, BaseFocusFeed info) {
                if (feedInfoListener != null) {
                    feedInfoListener.onFeedFailed(errno, error, privacyFull);
                }
            }

            @Override
            public void onResponse(BaseFocusFeed baseFeed) {
                // A null parsed feed produces no callback at all, leaving a listener that got
                // start() without an outcome.
                if (baseFeed == null) {
                    return;
                }
                if (feedInfoListener != null) {
                    feedInfoListener.onFeedLoaded(baseFeed, relateId, privacyFull);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("relateid", relateId);
        // The privacy flag is always sent as "Y" whatever privacyFull is.
        params.put("privacy", "Y");
        String url = HttpUtils.buildUrl(HttpConstant.FEED.FEED_INFO, params);
        ModelAdapterRequest feedGet = new ModelAdapterRequest(url, listener, new BaseFocusFeed.FocusFeedParser());
        feedTask = HttpClient.send(feedGet);
    }

    /**
     * Unlike the feed request, an earlier history request is not cancelled here; only its task
     * field is overwritten.
     */
    public void requestChatHistory(final String relateId) {
        if (TextUtils.isEmpty(relateId)) {
            return;
        }
        ModelRequestListener chatHistoryListener = new ModelRequestListener<ChatHistoryMessagesData>() {
            @Override
            public void onAsyncResponse(ChatHistoryMessagesData baseFeed2) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String error, ChatHistoryMessagesData info) {
                if (historyListener != null) {
                    historyListener.onHistoryLoaded(relateId, null);
                }
            }

            @Override
            public void onResponse(ChatHistoryMessagesData universalMessagesResponse) {
                if (universalMessagesResponse != null) {
                    List<ChatHistoryMessagesData.ChatHistoryMessage> list = universalMessagesResponse.messages;
                    // The knight map is built from the raw response text while the message list
                    // comes from the parsed model, so both must describe the same array in the
                    // same order.
                    java.util.HashMap hashMap = parseKnights(universalMessagesResponse.data);
                    if (list != null && list.size() > 0) {
                        List<ChatMsg> listHistory = new ArrayList();
                        // Position in the message list, used as the key into the knight map.
                        int index = 0;
                        for(ChatHistoryMessagesData.ChatHistoryMessage chatHistoryMessage:list){
                            if (chatHistoryMessage != null) {
                                ChatMsg chatMsg= new ChatMsg();
                                // Every history message gets the same fixed type and isHistory
                                // set, with the span data built from its knight badge and sender
                                // below.
                                chatMsg.type = 9;
                                chatMsg.text = chatHistoryMessage.content;
                                chatMsg.roomId = relateId;
                                chatMsg.isHistory = true;
                                chatMsg.mAuthorBean = chatHistoryMessage.userinfo;
                                chatMsg.riddle = chatHistoryMessage.riddle;
                                chatMsg.specifyColour = chatHistoryMessage.specifyColour;
                                SpanBean jSONObject = new SpanBean();
                                if (hashMap != null) {
                                    KnightBean knightBean = (KnightBean) hashMap.get(index);
                                    if (knightBean != null) {
                                        jSONObject.setData(67, knightBean);
                                    }
                                }
                                chatMsg.mBaseSpannableImp=SpanArrayWrapperBuilder.create();
                                AuchorBean authorBean = chatMsg.mAuthorBean;
                                if (authorBean != null) {
                                    jSONObject.setData(66, authorBean);
                                }

                                chatMsg.mBaseSpannableImp.addSpanBean(jSONObject);

                                listHistory.add(chatMsg);
                            }
                            // Incremented also for null messages so later messages still line up
                            // with their knight entries.
                            index++;
                        }
                        if (historyListener != null) {
                            historyListener.onHistoryLoaded(relateId, listHistory);
                        }
                        return;
                    }
                }
                // A null response or an empty message list is reported through onFailure, so the
                // listener receives a null list for both a network failure and an empty history.
                onFailure(null, -1, "", null);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", relateId);
        String url = HttpUtils.buildUrl(HttpConstant.Other.CHAT_HISTORY, params);
        ModelRequest chatHistory=new ModelRequest(0, url, chatHistoryListener);
        historyTask = HttpClient.send(chatHistory);
    }

    /**
     * userId is not checked for empty here; it is sent as given and echoed back in both callbacks.
     */
    public void requestWalletInfo(final String userId) {
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError httpError, int errno, String error, JSONObject info) {
                if (pocketListener != null) {
                    pocketListener.onPocketFailed(errno,error,userId);
                }
            }

            @Override
            public void onResponse(JSONObject json) {
                // A response without a "data" object produces no callback, neither success nor
                // failure.
                if (json == null || !json.has("data")) {
                    return;
                }
                JSONObject jSONObject = json.optJSONObject("data");
                if (jSONObject != null) {
                    if (pocketListener != null) {
                        pocketListener.onPocketLoaded(userId,jSONObject);
                    }
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("f", XpackConfig.getChannel());
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.WALLET_INFO, params);
        SecurityPostJsonRequest postJsonRequest  = new SecurityPostJsonRequest(url, requestListener);
        // User id and guest level go in the secured POST body, while the channel travels in the
        // URL query.
        postJsonRequest.addSecurityPostParameter("userid", userId);
        postJsonRequest.addSecurityPostParameter("guest_level", UserUtilsLite.getUserLevel());
        pocketTask = HttpClient.send(postJsonRequest);
    }

    /**
     * Both ids are required; if either is empty no request is sent and no callback fires.
     */
    public void requestRoomConfig(final String relateId, final String author) {
        if (TextUtils.isEmpty(author) || TextUtils.isEmpty(relateId)) {
            return;
        }

        ModelRequestListener lvRequestListener = new ModelRequestListener<LiveRoomConfigBean>() {

            @Override
            public void onAsyncResponse(LiveRoomConfigBean baseFeed2) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String error, LiveRoomConfigBean info) {
                if (roomConfigListener != null) {
                    roomConfigListener.onRoomConfigFailed();
                }
            }

            @Override
            public void onResponse(LiveRoomConfigBean result) {
                // The result is forwarded even when null; the listener must handle a null config.
                if (roomConfigListener != null) {
                    roomConfigListener.onRoomConfigLoaded(result);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("author", author);
        params.put("relateid", relateId);
        String url = HttpUtils.buildUrl(HttpConstant.ACTIVITY.LIVE_ROOM_CONFIG, params);
        roomConfigTask = HttpClient.send(new ModelRequest<LiveRoomConfigBean>(0, url, lvRequestListener));
    }

    /**
     * Tasks are cancelled but the fields keep their references, so calling this twice cancels the
     * same tasks again.
     */
    public void cancelTasks() {
        if (feedTask != null) {
            feedTask.cancel();
        }
        if (pocketTask != null) {
            pocketTask.cancel();
        }
        if (roomConfigTask != null) {
            roomConfigTask.cancel();
        }
        if (historyTask != null) {
            historyTask.cancel();
        }
    }

    /**
     * The task is not stored, so cancelTasks and releaseListeners cannot stop this request; only
     * the listener null check keeps a late result from being delivered.
     */
    public void requestTakeTag(final String uid) {
        if (TextUtils.isEmpty(uid)) return;
        ModelRequestListener listener = new ModelRequestListener<RequestTakeTag>() {
            @Override
            public void onAsyncResponse(RequestTakeTag baseFeed2) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String error, RequestTakeTag info) {
                if (takeTagListener != null) {
                    takeTagListener.onTakeTagFailed();
                }

            }

            @Override
            public void onResponse(RequestTakeTag result) {
                if (result == null) {
                    return;
                }
                if (takeTagListener != null) {
                    takeTagListener.onTakeTagLoaded(uid,result);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        String url = HttpUtils.buildUrl(HttpConstant.ACTIVITY.TAKE_TAG, params);
        ModelRequest<RequestTakeTag> request = new ModelRequest<RequestTakeTag>(0, url, listener);
        HttpClient.send(request);
    }

    /**
     * Differs from requestTakeTag in the extra type=1 parameter, the logging, and in reporting
     * failure as onTakeTagEmpty and success through onTakeTagWithDialog with the caller's dialog
     * listener.
     */
    public void requestTakeTagWithDialog(final String uid,final DialogShowListener dialogListener) {
        if (TextUtils.isEmpty(uid)) return;
        logger.log(uid,"request");
        ModelRequestListener listener = new ModelRequestListener<RequestTakeTag>() {
            @Override
            public void onAsyncResponse(RequestTakeTag baseFeed2) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String error, RequestTakeTag info) {
                logger.log(uid, "response-failed", httpError, errno, error);
                // Failures are logged with the HTTP error and codes before the listener is told
                // there is nothing to show.
                if (takeTagListener != null) {
                    takeTagListener.onTakeTagEmpty();
                }
            }

            @Override
            public void onResponse(RequestTakeTag result) {
                logger.log(uid,"response",result);
                if (result == null) {
                    return;
                }
                logger.log(uid,"response-success",result);
                if (takeTagListener != null) {
                    takeTagListener.onTakeTagWithDialog(uid,result,dialogListener);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type","1");
        String url = HttpUtils.buildUrl(HttpConstant.ACTIVITY.TAKE_TAG, params);
        ModelRequest<RequestTakeTag> request = new ModelRequest<RequestTakeTag>(0, url, listener);
        // As in requestTakeTag, the task is not kept and cannot be cancelled through this class.
        HttpClient.send(request);
    }


    public void setFeedInfoListener(OnGetFeedInfoListener feedInfoListener) {
        this.feedInfoListener = feedInfoListener;
    }

    public void setPocketListener(OnGetPocketListener pocketListener) {
        this.pocketListener = pocketListener;
    }

    public void setRoomConfigListener(OnLiveRoomConfigListener roomConfigListener) {
        this.roomConfigListener = roomConfigListener;
    }

    public void setTakeTagListener(OnTakeTagListener takeTagListener) {
        this.takeTagListener = takeTagListener;
    }

    public void setHistoryListener(OnGetHistoryMessagesListener listener){
        this.historyListener=listener;
    }

    /**
     * Refetches the signed-in user's own profile only when a privilege config exists for the
     * current grade code; null is passed where a callback would go, so the result is not reported
     * here.
     */
    public void checkVipMember(){
        if (VipMemberManager.getInstance().getPrivilegeConfig(UserUtils.getGradeCode()) != null){
            new UserHttpManager().fetchSelfUser(null);
        }
    }

    /**
     * Receives null as the list both on failure and when the history is empty.
     */
    public interface OnGetHistoryMessagesListener{
        void onHistoryLoaded(String relateId, List<ChatMsg> list);
    }
    /**
     * start() is called before the request is sent, but only when the relate id is not empty.
     */
    public interface  OnGetFeedInfoListener{
        void onFeedLoaded(BaseFocusFeed baseFeed, String relateId, boolean privacyFull);
        void onFeedFailed(int code, String message, boolean privacyFull);
        void start();
    }

    public interface OnGetPocketListener{
        void onPocketLoaded(String userId,JSONObject data);
        void onPocketFailed(int code, String message, String userId);
    }

    public interface OnLiveRoomConfigListener{
        void onRoomConfigLoaded(LiveRoomConfigBean result);
        void onRoomConfigFailed();
    }

    /**
     * onTakeTagFailed and onTakeTagLoaded come from requestTakeTag; onTakeTagEmpty and
     * onTakeTagWithDialog come from requestTakeTagWithDialog.
     */
    public interface OnTakeTagListener{
        void onTakeTagLoaded(String uid,RequestTakeTag result);
        void onTakeTagFailed();
        void onTakeTagEmpty();
        void onTakeTagWithDialog(String uid,RequestTakeTag result,DialogShowListener dialogListener);
    }
}
