/*
 * Receives raw IM message strings, queues them, and turns each one into stored chat messages,
 * contact updates, event-bus posts and notifications. Producers call enqueueMessage, and once
 * startReceiving has launched the worker thread, run drains the queue and hands each string to
 * PriorityQueueSource as a task that calls handleIncomingMessage. That method routes by the outer
 * JSON type (39, with a batch form when the inner type is 15, or 397) through saveIncomingMessage
 * and saveSixinMessage. Those two filter, normalize and persist the message through ImApi, and
 * then pushOfflineNotification runs for each saved result. The queue object doubles as the
 * wait/notify monitor shared by enqueueMessage and run.
 */
package com.bralefen.imchat.logic;

import android.content.Context;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManagerLite;
import com.bralefen.AuditConfig;
import com.bralefen.constant.ConstConfig;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.utils.JhUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.push.PushMsgIM;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process comes from getInstance, and that instance is also the Runnable executed
 * by its own receiver thread.
 */
public class ImMsgReceiver implements Runnable {

    private Thread receiverThread;
    /**
     * Unbounded queue of raw JSON strings; the same object is the monitor for wait in run and
     * notify in enqueueMessage.
     */
    private BlockingQueue<String> messageQueue = new LinkedBlockingQueue<>();
    private static ImMsgReceiver instance;

    /**
     * Volatile so the worker thread sees the flag set by startReceiving; run loops only while it
     * is true.
     */
    private volatile boolean running = false;

    public static ImMsgReceiver getInstance() {
        // Locking on the class means concurrent first callers still create a single instance.
        synchronized (ImMsgReceiver.class) {
            if (instance == null) {
                instance = new ImMsgReceiver();
            }
        }
        return instance;
    }

    public void startReceiving() {
        // Repeated calls while running is true do nothing, so a second worker thread is not
        // started.
        if (!running) {
            running = true;
            // A new thread is created only when none exists or the previous one has ended.
            if (receiverThread == null || !receiverThread.isAlive()) {
                Thread thread = new ShadowThread(this, "ImMsgReceiver-init",
                        "\u200bcom.bralefen.imchat.logic.ImMsgReceiver");
                receiverThread = thread;
                ShadowThread.setThreadName(thread, "\u200bcom.bralefen.imchat.logic.ImMsgReceiver");
                thread.start();
            }

        }
    }

    /**
     * Dispatches one raw message by its outer type. Type 39 with inner type 15 is a batch whose
     * url2 holds a JSON array of full message strings. Other type 39 messages and 397 are saved
     * with the userid check. Any other outer type is ignored, and parse failures are logged and
     * dropped.
     */
    private void handleIncomingMessage(String message) {

        long startTime = System.currentTimeMillis();
        LogManagerLite.getInstance().logEvent( "ImMsgReceiver--handleIncomingMessage--starttime:" + startTime + "ms");
       logRawMessage("IM通道---私信消息--打招呼消息=======content===", message);
        try {
            JSONObject root =new JSONObject(message);
            int type =root.getInt("type");
            if(type==39) {
                String str = root.optString("text");

                // The text field is itself a JSON string, so it is parsed a second time to read
                // the inner type.
                JSONObject jsonText=new JSONObject(str);
                int textType = jsonText.getInt("type");
                if(textType==15) {

                    LivingLog.debug("imchat","IM通道---私信消息--打招呼消息");
                    logRawMessage("IM通道---私信消息--打招呼消息=======", jsonText.toString());

                    String url2 = jsonText.optString("url2");

                    JSONArray array =new JSONArray(url2);

                    for(int k =0;k<array.length();k++){
                        Object obj = array.get(k);
                        if(obj!=null) {
                            String str1 = array.get(k).toString();

                            // Batch entries are saved without the userid check; only entries whose
                            // outer userid is the current user trigger a notification below.
                            List<MessageBean> messageList = saveIncomingMessage(str1, false, false);

                            logRawMessage("IM通道---私信消息--打招呼消息分解=======", str1);

                            // userId为自己
                            if (messageList != null && TextUtils.equals(new JSONObject(str1).optString("userid"), UserUtilsLite.getUserId())) {
                                for (MessageBean message1 : messageList) {
                                    if (message1 != null) {
                                        pushOfflineNotification(str1);
                                    }
                                }
                                long endTime = System.currentTimeMillis();
                                LogManagerLite.getInstance().logEvent( "ImMsgReceiver--handleIncomingMessage--costtime:" + (endTime - startTime) + " ms");

                            }
                        }
                    }

                }else {
                    // Passing true for isdazhaohuynu skips the setIsShowGift(2) step that batch
                    // entries of message type 6 receive.
                    List<MessageBean> messageList = saveIncomingMessage(message, true, true);
                    logRawMessage("IM通道---私信消息======", message);
                    if (messageList == null) {
                        return;
                    }
                    // saveIncomingMessage returns a one-element list whose element may be null, so
                    // at most one notification is shown per message.
                    for (MessageBean message1 : messageList) {
                        if (message1 != null) {
                            pushOfflineNotification(message);
                        }
                    }
                    long endTime = System.currentTimeMillis();
                    LogManagerLite.getInstance().logEvent( "ImMsgReceiver--handleIncomingMessage--costtime:" + (endTime - startTime) + " ms");

                }

            }else if(type==397){
                // These messages are built with message type 397 whatever the inner type is.
                List<MessageBean> messageList = saveIncomingMessage(message, true, false);
                logRawMessage("IM通道---私信消息======", message);
                if (messageList == null) {
                    return;
                }
                for (MessageBean message1 : messageList) {
                    if (message1 != null) {
                        pushOfflineNotification(message);
                    }
                }
                long endTime = System.currentTimeMillis();
                LogManagerLite.getInstance().logEvent( "ImMsgReceiver--handleIncomingMessage--costtime:" + (endTime - startTime) + " ms");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManagerLite.getInstance().logException(
                    "ImMsgReceiver--handleIncomingMessage", e);

        }
    }

    /**
     * The body is empty, so the tags and payloads passed in from handleIncomingMessage are
     * discarded.
     */
    public void logRawMessage(String tag, String message) {
    }


    /***
     * 保存收到的私信消息
     * @param message
     * @param checkUserId true 表示只保存 userid 为自己的消息
     * @return
     */
    private List<MessageBean> saveIncomingMessage(String message,boolean checkUserId ,boolean isdazhaohuynu) {

        // Parses only the outer type and, for types 39, 44 and 397, wraps the saveSixinMessage
        // result in a one-element list; that element is null when saveSixinMessage drops the
        // message. Other types or unparseable input return null, and only that path reaches the
        // cost log below.
        long startTime = System.currentTimeMillis();
        LogManagerLite.getInstance().logEvent( "ImMsgReceiver--saveIncomingMessage--starttime:" + startTime + "ms");
        LivingLog.debug("zsn","ImMsgReceiver--saveIncomingMessage--starttime:" + startTime + "ms");
        try {
            JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.getInt("type");
            if (type == 39||type==44||type==397) {
                List<MessageBean> messageList = new ArrayList<>();
                messageList.add(saveSixinMessage(message, checkUserId, isdazhaohuynu));
                return messageList;
            }
        } catch (Exception e) {
        }

        long endTime = System.currentTimeMillis();
        LogManagerLite.getInstance().logEvent( "ImMsgReceiver--saveIncomingMessage--costtime:" + (endTime - startTime) + " ms");
        LivingLog.debug("zsn","ImMsgReceiver--saveIncomingMessage--costtime:" + (endTime - startTime) + " ms");

        return null;
    }

    /**
     * Validates, normalizes and persists one message, returning the saved bean, or null when it is
     * filtered out, not found or fails; exceptions end in the catch at the bottom and yield null.
     * It takes a fake-receiver path, a recall path or the normal build-and-save path, then updates
     * the contact and posts the result on the event bus.
     */
    private MessageBean saveSixinMessage(String str, boolean checkUserId ,boolean isdazhaohuynu){
        long startTime = System.currentTimeMillis();
        LogManagerLite.getInstance().logEvent( "ImMsgReceiver--saveSixinMessage--starttime:" + startTime + "ms");
        LivingLog.debug("zsn","ImMsgReceiver--saveSixinMessage--starttime:" + startTime + "ms");
        try {
            JSONObject object = new JSONObject(str);
            String userId = object.optString("userid");

            // 需要校验时，userId不等于自己则返回
            if (checkUserId && !TextUtils.equals(UserUtilsLite.getUserId(), userId)) {
                return null;
            }

            int type = object.optInt("type");
            if (type != 39 && type != 44&&type!=397) {
                return null;
            }

            long time = object.optLong("time");
            String traceid = object.optString("traceid");
            LogManagerLite.getInstance().logEvent( "ImMsgReceiver--saveSixinMessage--traceid:" + traceid);
            // Without a traceid, one is generated as the MD5 of "chatapp" plus a random long added
            // to ImApi's current time. For example, a random value of 7 and a time of 1000 hash
            // "chatapp1007".
            if (JhUtil.isEmpty(traceid)) {
                Random r = new Random();
                long uniqueSeed = r.nextLong();
                uniqueSeed += ImApi.getInstance().getCurrentTime();
                final String s = "chatapp" + uniqueSeed;
                traceid = MD5Util.md5(s);
            }

            // The text field is a JSON string and is parsed again; a missing or malformed text
            // throws, and the method returns null from the catch.
            JSONObject object_text = new JSONObject(object.optString("text"));

            int msgtype = object_text.optInt("type");
            // 类型25按6处理
            if (msgtype == 25) {
                msgtype = 6;
            }
            // This runs after the 25-to-6 mapping, so an outer type of 397 replaces whatever inner
            // type was read.
            if (type==397) {
                msgtype = 397;
            }
            int subtype = object_text.optInt("subtype");
            String dotext = object_text.optString("text");
            // The body and both URLs are passed through ConstConfig's brand-text and default-image
            // rewrites, each only when non-empty.
            if(!TextUtils.isEmpty(dotext)){
                dotext = ConstConfig.replaceBrandText(dotext);
                dotext = ConstConfig.replaceDefaultImageUrl(dotext);
            }
            String action =  object_text.optString("action");
            String url1 = object_text.optString("url1");
            if(!TextUtils.isEmpty(url1)){
                url1 = ConstConfig.replaceBrandText(url1);
                url1 = ConstConfig.replaceDefaultImageUrl(url1);
            }
            String url2 = object_text.optString("url2");

            if(!TextUtils.isEmpty(url2)){
                url2 = ConstConfig.replaceBrandText(url2);
                url2 = ConstConfig.replaceDefaultImageUrl(url2);
            }
            int mode = object_text.optInt("mode");
            String tail = object_text.optString("tail");

            // If extends is absent, optJSONObject returns null and the next line throws, so the
            // message is dropped by the catch.
            JSONObject extends_json = object.optJSONObject("extends");

            String messageid = extends_json.optString("messageid");
            String textuserid = extends_json.optString("userid");
            // Without a recall object, messageId stays "0" and recallExpire stays 0; the recall
            // path below looks up the message by this id.
            String messageId = "0";
            long recallExpire = 0;
            JSONObject recallItem = extends_json.optJSONObject("recall");
            if (recallItem != null) {
                messageId = recallItem.optString("messageId");
                recallExpire = recallItem.optLong("recallExpire");
            }
            // A message is outgoing when the extends userid is the current user, and the outer
            // userid then names the peer. For example, extends userid = self with outer userid = B
            // gives owner B, while an incoming message from A keeps owner A.
            boolean outcoming = TextUtils.equals(textuserid, UserUtilsLite.getUserId());
            String owner = textuserid;
            // 自己发出的消息，以外层userid作为会话对方
            if(outcoming&&!TextUtils.equals(userId, UserUtilsLite.getUserId())){
                owner = userId;
                LivingLog.debug("imchat","保存收到的私信消息---收到的私信是发送人是自己");
            }

            // Type 44 messages are kept only from this one fixed owner id; any other owner drops
            // them.
            if(type ==44&&!"26398756".equals(owner)){
                return null;
            }

            // 如果是图片自动预加载
            if (msgtype == 3) {
                // Image messages (type 3) are prefetched before saving, subject to the network
                // check in prefetchMediaByNetwork.
                prefetchMediaByNetwork(url2);
            }
            String seqid = extends_json.optString("seqid");
            ContactBean contactBean = ContactBean.convertJson2Contact(object.optString("extends"));

            // Messages that the audit config flags for this contact are discarded before anything
            // is stored.
            if (AuditConfig.shouldAuditContact(msgtype, subtype, contactBean)) {
                return null;
            }

            //校验私信是否发给自己
            if (msgtype == 13
                    || msgtype == 14
                    || msgtype == 18
                    || (msgtype == 1 && subtype == 1)) {
                // When fakeReceiver differs from the outer userid, the message is stored under
                // fakeReceiver with the seqid suffixed; for example, seqid "s1" and fakeReceiver
                // "u2" give "s1|u2". This path returns early and skips the greeting hint, recall
                // and contact steps below, while an equal fakeReceiver falls through to them.
                String sixinFakeReceiver = object_text.optString("fakeReceiver");
                if (!TextUtils.equals(sixinFakeReceiver, userId)) {
                    seqid = seqid + "|" + sixinFakeReceiver;
                    MessageBean bean = ImApi.getInstance().buildMessage(sixinFakeReceiver, dotext, msgtype, subtype, url1, url2,
                            mode, messageid, traceid, seqid, time);
                    MessageBean savedBean = ImApi.getInstance().saveMessage(bean);
                    if (contactBean != null) {
                        contactBean.setType(msgtype);
                        if (msgtype == 1) {
                            contactBean.setAccostStatus(1);
                        }

                        ImApi.getInstance().updateContact(contactBean, bean);
                    }

                    if (savedBean != null) {
                        EventBusManager.getInstance().getBus().post(savedBean);
                        return savedBean;
                    }

                    return null;
                }
            }
            // 收到他人的私信时，按需插入一条本地提示消息
            if (type == 39) {
                // Only for incoming type 39 with a known contact. Being a friend, being followed,
                // or being exposed while the exposed switch is on counts as focus or friend, which
                // suppresses the hint.
                if (null != contactBean) {
                    if (!outcoming) {
                        boolean bExposed = PreferenceManagerIM.isExposedSwitchOn() && contactBean.isExposed();
                        boolean isFocusOrFriend = contactBean.isFriend || contactBean.followed || bExposed;
                        insertGreetingHint(owner, msgtype, isFocusOrFriend, time);
                    }
                }
            }

            // endTime holds a duration (the parse cost), which the later logs subtract. For
            // example, start 1000, parse end 1040 and later 1100 give 1100 - 1000 - 40 = 60 ms
            // spent after parsing.
            long startTime1 = System.currentTimeMillis();
            long endTime = startTime1 - startTime;
            LogManagerLite.getInstance().logEvent( "ImMsgReceiver--saveSixinMessage--parse  costtime:" + endTime + " ms");
            MessageBean returnmessageBean = null;
            MessageBean messageBean = null;
            // Type 16 sets the earlier message found by the recall messageId to status 3, with the
            // new text as desc, and updates only those two fields; if no such message exists, the
            // method returns null.
            if (msgtype == 16) { //撤销消息
                try {
                    messageBean = MsgManager.getInstance().getMessageById(messageId);
                    if (messageBean != null) {
                        messageBean.setStatus(3);
                        messageBean.setDesc(dotext);
                        returnmessageBean = messageBean;
                        ImApi.getInstance().updateMessageFields(messageBean, "status", "desc");
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    LivingLog.debug("kza","-------------撤销私信处理失败,error:" + e.getMessage());
                }

            }else {
                // Built with an empty groupid and isRead false, so messages saved here start
                // unread.
                messageBean = buildMessageBean(owner, dotext, msgtype, url1, url2, mode, messageid, traceid,
                        seqid, time, object_text.toString(), extends_json.toString(), recallExpire, "", outcoming, false,action);
                if (!TextUtils.isEmpty(tail)) {
                    messageBean.setTail(tail);
                }
                // isdazhaohuynu is true only for single, non-batch type 39 messages from
                // handleIncomingMessage.
                if (messageBean.getType() == 6) {
                    if (!isdazhaohuynu) {
                        messageBean.setIsShowGift(2);
                    }
                }
                LivingLog.debug("sendimgift--getmessage", "isshowgift==" + messageBean.getIsShowGift());
                // returnmessageBean is whatever saveMessage returns; only a non-null result is
                // posted and returned at the end.
                returnmessageBean = ImApi.getInstance().saveMessage(messageBean);
            }

            // Incoming messages update the parsed contact with the message type and accost status
            // 4, and a null contactBean is passed on as is. Outgoing messages build a fresh
            // contact for the peer owner, marked replied, with the body as snippet.
            if (!outcoming) {
                LivingLog.debug("imchat","保存收到的私信消息---保存私信发送人--contactBean1111111");
                ContactBean sixingContact = contactBean;

                if (contactBean != null) {
                    if(messageBean!=null) {
                        sixingContact.setType(messageBean.getType());
                        sixingContact.setAccostStatus(4);
                    }
                }
                long endTime1 = System.currentTimeMillis();
                LogManagerLite.getInstance().logEvent( "ImMsgReceiver--saveSixinMessage--" + messageBean.getMessageid() + "--Message  costtime:" + (endTime1 - startTime - endTime) + " ms");
                LivingLog.debug("zsn","ImMsgReceiver--saveSixinMessage--" + messageBean.getMessageid() + "--Message costtime:" + (endTime1 - startTime - endTime) + " ms");

                ImApi.getInstance().saveContactMessage(sixingContact, messageBean, false, false);

                long endTime2 = System.currentTimeMillis();
                LogManagerLite.getInstance().logEvent( "ImMsgReceiver--saveSixinMessage--" + messageBean.getMessageid()+ "--costtime:" + (endTime2 - startTime) + " ms");
                LivingLog.debug("zsn","ImMsgReceiver--saveSixinMessage--" + messageBean.getMessageid()+ "--costtime:" + (endTime2 - startTime) + " ms");


            } else {
                LivingLog.debug("imchat","保存收到的私信消息---保存私信发送人--contactBean2222222");
                ContactBean sixingContact = new ContactBean();
                sixingContact.setUserid(owner);
                sixingContact.setReplied(true);
                // 对话内容
                sixingContact.setSnippet(dotext);
                sixingContact.setType(messageBean.getType());
                sixingContact.setOwner(UserUtilsLite.getUserId());

                ImApi.getInstance().saveContactMessage(sixingContact, messageBean, false, true);
            }

            // Raw payloads of types 5 and 17 are written to the log file in full.
            if(messageBean.getType()==5||messageBean.getType()==17){
                LogManagerLite.getInstance().logEvent(str);
            }

            if(returnmessageBean!= null){
                // Type 27 also reports a finder event before the bean is posted.
                if(returnmessageBean.getType() == 27){
                    FinderEventsManager.reportSimpleEventQ();
                }
                EventBusManager.getInstance().getBus().post(returnmessageBean);
                return returnmessageBean;
            }
        } catch (Exception e) {
            LivingLog.debug("imchat","IM保存私信消息--Exception===="+e.getMessage());
           e.printStackTrace();
            LogManagerLite.getInstance().logException(
                    "ImMsgReceiver--saveSixinMessage", e);
        }
        return null;
    }

    /**
     * Sets content and textjson by message type. Types 5 and 17 show the unsupported text, 6 shows
     * the image text, and 10 shows the body's content field or else the empty-message text; these
     * four keep the raw body as textjson. Every other type shows the body itself, stores the full
     * inner JSON and sets action.
     */
    private MessageBean buildMessageBean(String owner,String dotext,int msgtype,String url1,String url2,int mode,String messageid,String traceid,String seqid,long time,String textJson,String sExtend, long recallExpire,String groupid,boolean outcoming,boolean isRead,String action){
        MessageBean messageBean = new MessageBean();
        switch (msgtype) {
            case 5:
                messageBean.setContent(ImConst.unsupportedMsgText);
                messageBean.setTextjson(dotext);
                break;
            case 6:
                messageBean.setContent(ImConst.imageMsgText);
                messageBean.setTextjson(dotext);
                break;
            case 10:
                String content = extractContent(dotext);
                if (TextUtils.isEmpty(content)) {
                    messageBean.setContent(ImConst.emptyMsgText);
                } else {
                    messageBean.setContent(content);
                }
                messageBean.setTextjson(dotext);
                break;
            case 17:
                messageBean.setContent(ImConst.unsupportedMsgText);
                messageBean.setTextjson(dotext);
                break;
            default:
                messageBean.setContent(dotext);
                messageBean.setTextjson(textJson);
                messageBean.setAction(action);
                break;
        }

        messageBean.setUid(owner);
        messageBean.setDate(time * 1000);// messagebean时间戳是以毫秒为单位
        messageBean.setType(msgtype);
        messageBean.setUrl1(url1);
        messageBean.setUrl2(url2);
        messageBean.setMode(mode);

        messageBean.setExtendsJson(sExtend);
        messageBean.setOutgoing(outcoming);
        // Outgoing messages start with status 1; incoming ones keep the bean's default status.
        if (outcoming) {
            messageBean.setStatus(1);
        }
        messageBean.setRead(isRead);
        messageBean.setMessageid(messageid);
        messageBean.setTraceid(traceid);
        messageBean.setSeqid(seqid);
        // The groupid is stored in the username field.
        messageBean.setUsername(groupid);
        messageBean.setOwner(UserUtilsLite.getUserId());
        messageBean.setRecallExpire(recallExpire);

        return messageBean;
    }

    /**
     * Expects a JSON object and preloads its original_url and url2 entries through Glide when they
     * are non-empty. Input that is not a JSON object is caught and only printed, and nothing is
     * preloaded.
     */
    private void preloadImageUrls(String imageJson) {
        if (!TextUtils.isEmpty(imageJson)) {
            try {
                JSONObject object = new JSONObject(imageJson);
                String url = object.optString("original_url");
                if (!TextUtils.isEmpty(url)) {
                    GlideImageLoader.Companion.getInstance()
                            .preload2(AppEnvLite.getContext(), url);
                }
                url = object.optString("url2");
                if (!TextUtils.isEmpty(url)) {
                    GlideImageLoader.Companion.getInstance()
                            .preload2(AppEnvLite.getContext(), url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty or null strings are ignored. The notify is taken under the queue lock, the same
     * monitor run waits on, so a sleeping worker wakes for the new item.
     */
    public void enqueueMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageQueue.offer(message);  // offer不会阻塞
            synchronized (messageQueue) {
                messageQueue.notify();
            }
        }
    }

    /**
     * Takes one string at a time and schedules it on PriorityQueueSource, so parsing and saving
     * run as tasks there rather than on this thread. Any exception, including an interrupted wait,
     * is swallowed, and the loop continues while running is true.
     */
    @Override
    public void run() {
        while (running) {
            try {
                String message = messageQueue.poll();
                if (message == null) {
                    // The isEmpty check and the wait hold the same lock that enqueueMessage's
                    // notify needs. An item offered after poll returned null is therefore either
                    // seen by isEmpty or wakes the wait.
                    synchronized (messageQueue) {
                        if (messageQueue.isEmpty()) {
                            messageQueue.wait();
                        }
                    }
                    continue;
                }
                // Each message becomes its own MsgUnCallbackTask that captures this iteration's
                // string.
                PriorityQueueSource.addTask(new MsgUnCallbackTask(252) {

                    @Override
                    public void asyncInvoke() {
                        handleIncomingMessage(message);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only network type 4 from HttpUtilsLite leads to preloadImageUrls; other types skip the image
     * prefetch.
     */
    private void prefetchMediaByNetwork(String url) {
        int netType = HttpUtilsLite.getNetworkType(AppEnvLite.getContext());
        switch (netType) {
            case 5:
                PreferenceManagerIM.getAdvanceLoadImageCapacity();
                break;
            case 4:
                preloadImageUrls(url);
                break;
            default:
                break;
        }
    }

    /**
     * 收到私信时决定是否发通知栏：已关注或打招呼消息直接通知，否则仅在对方在列表中时通知
     *
     * @param message
     */
    private void pushOfflineNotification(String message){
        // Requires both UserUtils.isOptionSixin and Utils.isAvailable, otherwise nothing is shown.
        // A missing extends object or userid throws inside the try and silently suppresses the
        // notification.
        Context context=AppEnvLite.getContext();
        boolean oxtion = UserUtils.isOptionSixin();
        boolean isavailable =Utils.isAvailable(context);
        if(oxtion&&isavailable) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject object_extends = jsonObject.getJSONObject("extends");
                String sixinFroMUserId = object_extends.getString("userid");

                boolean isAccost = isAccostMessage(jsonObject);
                // A followed flag in extends or an accost message (inner type 10) shows the
                // notification without the isLinkedUser check.
                boolean isExposed = object_extends.optBoolean("followed") || isAccost;
                if (isExposed) {
                    PushMsgIM.getInstance().showNotification(message, 102);
                } else {
                    if (ImApi.getInstance().isLinkedUser(sixinFroMUserId)) {
                        PushMsgIM.getInstance().showNotification(message, 102);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /***
     * 插入一条本地提示消息
     * @param owner 对方
     * @param msgtype 消息类型 为1、8、3时才触发
     * @param isFocusOrFriend 如果对方是好友或者关注 则不触发
     * @param time 消息时间
     */
    private void insertGreetingHint(String owner, int msgtype, boolean isFocusOrFriend, long time) {
        // The hint is dated one millisecond before the message's own date of time * 1000; for
        // example, time 100 gives 99999. It is inserted only when ImApi reports owner as an accost
        // contact.
        if(!isFocusOrFriend&&(msgtype==1||msgtype==8||msgtype==3)){
            boolean isAccost = ImApi.getInstance().isAccostContact(owner);
            if (isAccost) {
                MessageBean messageBean =new MessageBean();
                messageBean.setUid(owner);
                messageBean.setOwner(UserUtilsLite.getUserId());
                messageBean.setDate(time*1000-1);
                messageBean.setType(101);
                messageBean.setOutgoing(false);
                messageBean.setRead(true);
                messageBean.setContent(ImConst.strangerHintText);
                // Only a non-null result from insertLocalMessage is posted.
                messageBean = ImApi.getInstance().insertLocalMessage(messageBean);
                if (messageBean != null) {
                    EventBusManager.getInstance().getBus().post(messageBean);
                }
            }
        }
    }

    /***
     * 判断是否为打招呼的消息类型
     * @param jsonObject 接收的消息json对象
     */
    private boolean isAccostMessage(JSONObject jsonObject) {
        // Returns true only when the text field parses as JSON with type 10; a missing or
        // malformed text returns false.
        try {
            String obj = jsonObject.optString("text");
            JSONObject sixinObject = new JSONObject(obj);
            if (sixinObject.optInt("type", 0) == 10) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns "" when the body is not JSON or has no content key, which buildMessageBean turns
     * into the empty-message text.
     */
    private String extractContent(String obj) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(obj);
            result = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ImMsgReceiver(){}
}
