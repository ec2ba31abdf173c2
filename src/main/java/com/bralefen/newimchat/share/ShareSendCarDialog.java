/*
 * Shows a centered confirmation dialog that sends a share card, and optionally a local image, to a
 * chosen set of private contacts and groups, with an optional typed message. The constructor wires
 * the views and fills a horizontal strip with the avatars of every selected entry. On Send, the
 * entries are split into comma-joined user ids and group ids. Those lists feed sendShareRequest,
 * which posts them to the share endpoint, and, when an image path is set, a submitted job that
 * sends the image through ImageMsgDealing. The request listener's onAsyncResponse writes the
 * returned private messages and group cards into local storage, while onResponse dismisses the
 * dialog, counts successes with getShareStatus, shows a toast and records statistics. leaveWord is
 * the shared state: it is captured from the input just before the request and read by both
 * callbacks.
 */
package com.bralefen.newimchat.share;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavel.lib.asocial.share.ShareManager;
import com.engine.glide.GlideImageLoader;
import com.bralefen.base.NoDoubleClickListener;
import com.bralefen.contacts.helper.ContactsEntry;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.bean.ShareImgBean;
import com.bralefen.imchat.dealing.ImageMsgDealing;
import com.bralefen.imchat.logic.ImMsgReceiver;
import com.bralefen.imchat.ui.onclicklistener.ChatClickListerner;
import com.bralefen.manager.WorldRedPacketPreference;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.share.ShareInfo;
import com.bralefen.share.ShareStatisticHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.BizUserExtInfo;
import com.qihoo.qchat.model.CardMessageBody;
import com.qihoo.qchat.model.Contact;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.TextMessageBody;
import com.qihoo.qchat.utils.CommonUtils;
import com.qihoo.qchatkit.utils.ContactUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送确认对话框
 */
public class ShareSendCarDialog extends Dialog {

    private RecyclerView contactRecycler;
    private RelativeLayout loadingView;
    private EditText messageInput;
    private Button cancelButton;
    private Button sendButton;
    private TextView titleText;
    private ImageView previewImage;
    private TextView singleReceiverName;
    private TextView receiverLabel;
    private SeleteAdapter adapter;//适配器
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference.
     * insertGroupCardMessages walks it again when the reply arrives to find the target groups, so
     * it must still hold the same selection at that time.
     */
    private ArrayList<ContactsEntry> contactList = new ArrayList<ContactsEntry>();

    /**
     * Supplies every request field (guide, url, text, title, icon, model, feedType) and the image
     * path. The constructor dereferences it at once, so it must not be null.
     */
    private ShareSendCarBean shareBean = null;
    /**
     * Passed to ShareStatisticHelper only after a full or partial success; its channel is
     * overwritten first.
     */
    private ShareInfo shareInfo = null;
    /**
     * Stays empty until sendShareRequest copies the trimmed input into it; both response callbacks
     * read it to add the typed message as separate text messages.
     */
    private String leaveWord = "";

    /**
     * Optional; onResponse calls it with 1 after any reply whose errno is 0.
     */
    private ChatClickListerner chatClickListener = null;

    /**
     * Shows only avatars, not names. Each entry is either a private contact (the contact field) or
     * a group (the group field), chosen by isGroup.
     */
    class SeleteAdapter extends RecyclerView.Adapter<SeleteAdapter.ViewHolder> {

        /**
         * Owned copy of the entries, so later changes to the caller's list do not reach the
         * adapter until setContacts runs again.
         */
        public ArrayList<ContactsEntry> contacts = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ai7, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // The avatar source is picked by isGroup. A null entry, or a missing contact or group
            // object, skips loading. The same default head drawable serves as both the placeholder
            // and the error image.
            ContactsEntry entry = contacts.get(i);
            if (entry != null) {
                if (!entry.isGroup) {
                    if (entry.contact != null) {
                        ContactBean contactBean = entry.contact;
                        String url = contactBean.getAvatar();
                        GlideImageLoader.companion.getInstance().loadWithPlaceholderError(url, viewHolder.avatarView, com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
                    }
                } else {
                    if (entry.group != null) {
                        Contact contact = entry.group;
                        String url = contact.getAvatar();
                        GlideImageLoader.companion.getInstance().loadWithPlaceholderError(url, viewHolder.avatarView, com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        /**
         * A null list is ignored and the current items stay. Otherwise the contents are replaced
         * and the whole list is refreshed.
         */
        public void setContacts(ArrayList<ContactsEntry> list) {
            if (list == null) {
                return;
            }
            contacts.clear();
            contacts.addAll(list);
            notifyDataSetChanged();

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatarView;

            ViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.b3s);
            }
        }

    }

    /**
     * The contacts argument is stored as contactList and is also captured by the Send handler
     * below, so both read the same list object.
     */
    public ShareSendCarDialog(Activity activity, ShareSendCarBean bean, ArrayList<ContactsEntry> contacts, ShareInfo info) {
        super(activity, R.style.a5f);
        contactList = contacts;
        shareBean = bean;
        shareInfo = info;
        leaveWord = "";
        setContentView(R.layout.qa);
        cancelButton = findViewById(R.id.dii);
        receiverLabel = findViewById(R.id.a_5);
        loadingView = findViewById(com.qihoo.qchatkit.R.id.share_loading);
        previewImage = findViewById(R.id.de4);
        // The preview is shown only when the bean carries an image path; the image itself is
        // loaded near the end of the constructor.
        previewImage.setVisibility(TextUtils.isEmpty(bean.imgPath) ? View.GONE : View.VISIBLE);

        // 加载中拦截点击
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (messageInput != null && messageInput.hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) AppEnvLite.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    messageInput.clearFocus();
                }
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SendDialog_Cancel");
                dismiss();
            }
        });
        sendButton = findViewById(R.id.dij);
        // Taps repeated within the listener's 3000 interval are dropped, so one press cannot fire
        // two share requests.
        sendButton.setOnClickListener(new NoDoubleClickListener(3000) {
            @Override
            public void onSingleClick(View v) {
                if (messageInput != null && messageInput.hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) AppEnvLite.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    messageInput.clearFocus();
                }

                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SendDialog_Send");
                // First pass: counts the private receivers and joins their user ids, skipping null
                // entries, groups and any contact that ShareContactListView.shouldSkipContact
                // rejects. For example, [A(user 11), G(group 5), B(user 22)] gives receiver = 2
                // and "11,22".
                int receiver = 0;
                StringBuilder userIdListBuff = new StringBuilder();
                if (contacts != null && contacts.size() > 0) {
                    // The flag puts a comma only between ids, never before the first one.
                    boolean isFirst = false;
                    for (int i = 0; i < contacts.size(); i++) {
                        if (contacts.get(i) != null && !contacts.get(i).isGroup && !ShareContactListView.shouldSkipContact(contacts.get(i))) {
                            receiver++;
                            if (isFirst == false) {
                                userIdListBuff.append(contacts.get(i).contact.getUserid());
                                isFirst = true;
                            } else {
                                userIdListBuff.append(",");
                                userIdListBuff.append(contacts.get(i).contact.getUserid());
                            }
                        }
                    }
                }
                // Second pass, with the same rules for groups using shouldSkipGroup. The example
                // above gives gidReceiver = 1 and "5".
                int gidReceiver = 0;
                StringBuilder gidListBuff = new StringBuilder();
                if (contacts != null && contacts.size() > 0) {
                    boolean isFirst = false;
                    for (int i = 0; i < contacts.size(); i++) {
                        if (contacts.get(i) != null && contacts.get(i).isGroup && !ShareContactListView.shouldSkipGroup(contacts.get(i))) {
                            gidReceiver++;
                            if (isFirst == false) {
                                gidListBuff.append(contacts.get(i).group.getId());
                                isFirst = true;
                            } else {
                                gidListBuff.append(",");
                                gidListBuff.append(contacts.get(i).group.getId());
                            }
                        }
                    }
                }
                // The server request runs only when isJumpCard is 0. When it is 1, only the image
                // branch below runs, and the image is flagged as image-only.
                if (bean.isJumpCard == 0) {
                    sendShareRequest(receiver, userIdListBuff, gidReceiver, gidListBuff);
                }
                // The image branch runs on its own, whether or not a request was sent. It needs at
                // least one collected id.
                if (bean != null && !TextUtils.isEmpty(bean.imgPath)) {
                    String firstReceiverId = userIdListBuff.toString();
                    String firstGid = gidListBuff.toString();
                    if (TextUtils.isEmpty(firstReceiverId) && TextUtils.isEmpty(firstGid)) {
                        return;
                    }
                    // Picks one conversation id: the first user id if any private receiver exists,
                    // otherwise the first group id. For example, "11,22" gives "11", and an empty
                    // user list with "5,7" gives "5".
                    if (TextUtils.isEmpty(firstReceiverId)) {
                        firstReceiverId = firstGid.split(",")[0];
                    } else {
                        firstReceiverId = firstReceiverId.split(",")[0];
                    }
                    // Final copies so that the anonymous task can capture the counts and the
                    // chosen id.
                    int finalReceiver = receiver;
                    String finalFirstReceiverId = firstReceiverId;
                    int finalGidReceiver = gidReceiver;
                    // Submits the image send as a JobWorker task. Its doInBackground reads the
                    // input text when the task runs, not when Send was tapped.
                    JobWorker.submit(new JobWorker.Task<Void>() {
                        /**
                         * 会话id
                         */
                        String firstReceiverId = finalFirstReceiverId;

                        @Override
                        public Void doInBackground() {
                            if (!TextUtils.isEmpty(bean.imgPath)) {
                                // The image bean carries both full id lists and both counts, so
                                // one send can cover every receiver; subtype is set to "2".
                                ShareImgBean bean1 = new ShareImgBean();
                                bean1.setIconPath(bean.imgPath);
                                bean1.setSubtype("2");
                                bean1.setImRecevierID(userIdListBuff.toString());
                                bean1.setQhRecevierID(gidListBuff.toString());
                                bean1.setImNum(finalReceiver);
                                bean1.setQhNum(finalGidReceiver);
                                bean1.setImgShare(true);
                                bean1.setFrom(bean.from);
                                if (bean.isJumpCard == 1) {
                                    bean1.setOnlyImgShare(true);
                                }
                                // The boolean passed is whether any group id was collected at all.
                                ImageMsgDealing.getInstance().sendShareImage(firstReceiverId, firstGid.length() > 0 ? true : false, bean1, messageInput.getText().toString());
                            }
                            return null;
                        }
                    });

                }
            }
        });
        singleReceiverName = findViewById(R.id.dik);
        contactRecycler = findViewById(R.id.dig);
        titleText = findViewById(R.id.dil);
        messageInput = findViewById(R.id.aik);
        // Only records an event on touch down. Returning false lets the EditText handle the touch
        // as usual, so focus and cursor still work.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SendDialog_LeaveWord");
                }
                return false;
            }
        });
        adapter = new SeleteAdapter();
        contactRecycler.setAdapter(adapter);

        // Horizontal strip. With a view cache size of 0, holders that scroll off screen go
        // straight to the recycled pool and are bound again when they return.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        contactRecycler.setLayoutManager(mLayoutManager);
        contactRecycler.setItemViewCacheSize(0);

        // With exactly one non-null entry, the dialog shows that entry's name (verified name for a
        // contact, group name for a group) and uses the "发送给:" label. Any other count hides the
        // name and uses the "分别发送给:" label.
        if (contacts != null && contacts.size() == 1 && contacts.get(0) != null) {
            ContactsEntry entry = contacts.get(0);
            if (entry != null) {
                if (!entry.isGroup) {
                    if (entry.contact != null) {
                        singleReceiverName.setText(contacts.get(0).contact.getVerifiedName());
                    }
                } else {
                    if (entry.group != null) {
                        singleReceiverName.setText(contacts.get(0).group.getGroupName());
                    }
                }
            }

            singleReceiverName.setVisibility(View.VISIBLE);
            receiverLabel.setText("发送给:");
        } else {
            singleReceiverName.setVisibility(View.GONE);
            receiverLabel.setText("分别发送给:");
        }
        // The title is set only when non-empty, so the layout's default text stays otherwise. The
        // image is loaded from a file URI built from the local path, centre-cropped, with the same
        // drawable for placeholder and error.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.title)) {
                titleText.setText(bean.title);
            }
            if (!TextUtils.isEmpty(bean.imgPath)) {
                File tempFile = new File(bean.imgPath);
                String uri = Uri.fromFile(tempFile).toString();
                GlideImageLoader.companion.getInstance().loadPlaceholderError(uri, previewImage, GlideImageLoader.ImageFitType.CenterCrop, R.drawable.are, R.drawable.are);
            }
        }
        // Fills the adapter last, after all the views are set up.
        adapter.setContacts(contacts);
    }

    /**
     * 返回发送状态.-1无接收者，0发送成功，1全部失败，2部分失败
     *
     * @param jsonArray 成功列表
     * @param receiverCount 接收者数量
     * @return
     */
    private int getShareStatus(JSONArray jsonArray, int receiverCount) {
        // Starts at 1 (all failed). For example, with receiverCount 3: a list of length 3 gives 0,
        // length 1 gives 2, and length 0 or a null list stays 1. With receiverCount 0 the result
        // is -1 whatever the list holds. Any non-empty length that differs from the count,
        // including a larger one, gives 2.
        int status = 1;
        if (receiverCount > 0) {
            if (jsonArray != null) {
                if (receiverCount == jsonArray.length()) {
                    status = 0;
                } else {
                    if (jsonArray.length() != 0) {
                        status = 2;
                    }
                }
            }
        } else {
            status = -1;
        }
        return status;
    }

    private boolean isNetworkConnected() {
        if (HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * Requires a "user" object with user_id and name; getJSONObject and getString throw
     * JSONException if either is missing. avatar and extends are optional. Ext info is attached
     * only when extends is non-empty and keeps the raw JSON string. The method throws instead of
     * returning null.
     */
    private static BizUser parseBizUser(JSONObject msgItem) throws JSONException {
        BizUser bizUser = new BizUser();
        JSONObject bizUserJObj = msgItem.getJSONObject("user");
        bizUser.setId(CommonUtils.str2long(bizUserJObj.getString("user_id")));
        bizUser.setNickname(bizUserJObj.getString("name"));
        bizUser.setAvatar(bizUserJObj.optString("avatar"));
        String extendsStr = bizUserJObj.optString("extends");
        if (!TextUtils.isEmpty(extendsStr)) {
            BizUserExtInfo extInfo = new BizUserExtInfo();
            extInfo.setOriginJsonStr(extendsStr);
            bizUser.setUserExtInfo(extInfo);
        }
        return bizUser;
    }


    /**
     * 插入私信消息
     */
    private void insertSuccessMessages(JSONArray jsonArray) {
        // Each element's JSON text is queued into ImMsgReceiver as if it were an incoming message.
        // Only when leaveWord is non-empty and the element is an object is a local copy of the
        // typed word also built.
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String json = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(json)) {
                        ImMsgReceiver.getInstance().enqueueMessage(json);
                        LivingLog.debug("zhannei", "json==" + json);
                        JSONObject result = jsonArray.optJSONObject(i);
                        if (result != null && !TextUtils.isEmpty(leaveWord)) {
                            LivingLog.debug("zhannei", "插入消息" + leaveWord);
                            // The element's "text" field is itself a JSON string; it is parsed
                            // again to read fakeReceiver. If "text" is missing or not valid JSON,
                            // an exception is thrown, caught below, and the remaining elements are
                            // skipped.
                            JSONObject textObject = new JSONObject(result.getString("text"));
                            String fakeReceiver = textObject.getString("fakeReceiver");
                            LivingLog.debug("zhannei", "插入消息---toUid==" + fakeReceiver);
                            // The typed word is added only for a receiver other than the current
                            // user.
                            if (!TextUtils.isEmpty(fakeReceiver) && !TextUtils.equals(fakeReceiver, UserUtilsLite.getUserId())) {
                                String inputText = leaveWord;
                                MessageBean messageBean = ImApi.getInstance().createMessageBean("", fakeReceiver, inputText, 1, "", "", 1);
                                final long seqID = ImApi.getInstance().generateSeqId();
                                // The seqid is the sender id, the sequence id and the receiver,
                                // joined by "|". For example, user 100, seq 7 and receiver 200
                                // give "100|7|200".
                                messageBean.setSeqid(UserUtilsLite.getUserId() + "|" + seqID + "|" + fakeReceiver);
                                // Storing the message is queued as a priority task instead of
                                // being done inline here.
                                PriorityQueueSource.addTask(new MsgUnCallbackTask(252) {
                                    @Override
                                    public void asyncInvoke() {
                                        MsgManager.getInstance().addMessage(messageBean);
                                    }
                                });
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入群消息
     */
    private void insertGroupCardMessages(JSONArray jsonArray, String editTex) {
        // One template card is built from the first element of groupSuccessList only, then cloned
        // once per selected group. An empty array inserts nothing.
        if (jsonArray != null) {
            try {
                LivingLog.debug("processQChatShare", "001");
                Message cardMsg = new Message();
                if (jsonArray.length() > 0) {
                    LivingLog.debug("processQChatShare", "002");
                    JSONObject result = jsonArray.getJSONObject(0);
                    if (result != null) {
                        LivingLog.debug("processQChatShare", "003");
                        LivingLog.debug("zhannei", "json==" + result.toString());
                        cardMsg.setStatus(Message.Status.SUCCESS);
                        cardMsg.setType(Message.Type.CARD);
                        cardMsg.setReadType(Message.ReadType.READ);

                        // Reads traceid, ts, msgid, content and the nested user from the "data"
                        // object. A missing "data" or "user" object throws, and nothing is
                        // inserted.
                        JSONObject dataObject = result.getJSONObject("data");
                        LivingLog.debug("processQChatShare", "004");
                        cardMsg.setTraceId(dataObject.optString("traceid"));
                        LivingLog.debug("processQChatShare", "005");
                        cardMsg.setMsgTime(dataObject.optLong("ts"));
                        LivingLog.debug("processQChatShare", "006");
                        Contact toContact = new Contact();
                        cardMsg.setChatType(Message.ChatType.GroupChat);
                        cardMsg.setTo(toContact);
                        cardMsg.setMsgSvrId(dataObject.optLong("msgid"));
                        LivingLog.debug("processQChatShare", "007");
                        cardMsg.setDirect(Message.Direct.SEND);
                        BizUser bizUser = parseBizUser(dataObject);
                        LivingLog.debug("processQChatShare", "008");
                        CardMessageBody cardMsgBody = new CardMessageBody();
                        cardMsgBody.setContent(dataObject.optString("content"));
                        LivingLog.debug("processQChatShare", "009");
                        cardMsg.addBody(cardMsgBody);
                        if (bizUser != null) {
                            cardMsg.setFrom(bizUser);
                        } else {
                            bizUser = new BizUser();
                            bizUser.setId(CommonUtils.str2long(UserUtilsLite.getUserId()));
                            cardMsg.setFrom(bizUser);
                        }
                    }
                    LivingLog.debug("processQChatShare", "010");
                    // The target group ids come from contactList, filtered with the same
                    // shouldSkipGroup rule as the Send handler, not from the server list.
                    if (contactList != null && contactList.size() > 0) {
                        for (int i = 0; i < contactList.size(); i++) {
                            if (contactList.get(i) != null && contactList.get(i).isGroup && !ShareContactListView.shouldSkipGroup(contactList.get(i))) {
                                LivingLog.debug("processQChatShare", "1111------插入数据库--editTex===" + editTex);
                                long groupID = contactList.get(i).group.getId();
                                // Each group gets its own clone, with the conversation id and
                                // recipient id set to that group before insertion.
                                Message newCardMsg = cardMsg.clone();
                                newCardMsg.setConversationId(groupID);

                                newCardMsg.getTo().setId(groupID);
                                QChatAgent.getInstance().insertCardMessage(newCardMsg);
                                // A non-empty typed word is also inserted as a text message to the
                                // group. It reuses the card's time and server id and is marked
                                // SUCCESS.
                                if (!TextUtils.isEmpty(editTex)) {
                                    LivingLog.debug("processQChatShare", "2222---插入数据库--editTex===" + editTex);
                                    Message newMsg = Message.createSendMessage(Message.Type.TXT);
                                    newMsg.setTo(ContactUtils.getContactByGroupId(groupID));
                                    TextMessageBody textMessageBody = new TextMessageBody(editTex);
                                    newMsg.addBody(textMessageBody);

                                    newMsg.setMsgTime(newCardMsg.getMsgTime());
                                    newMsg.setChatType(Message.ChatType.GroupChat);
                                    newMsg.setConversationId(groupID);
                                    newMsg.setMsgSvrId(newCardMsg.getMsgSvrId());
                                    newMsg.setStatus(Message.Status.SUCCESS);
                                    QChatAgent.getInstance().insertCardMessage(newMsg);
                                }

                            }
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发起分享请求
     *
     * @param receiver 私信接收者数量
     * @param receiverList 私信接收者id列表
     * @param gidReceiver 群接收者数量
     * @param gidList 群id列表
     */
    private void sendShareRequest(int receiver, StringBuilder receiverList, int gidReceiver, StringBuilder gidList) {
        // Nothing is sent when both counts are zero or less, and the loading overlay stays hidden
        // in that case.
        if (receiver <= 0 && gidReceiver <= 0) {
            return;
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // With no network, a toast is shown and the overlay is hidden again, so the dialog stays
        // usable for another try.
        if (!isNetworkConnected()) {
            ToastUtils.showToast(AppEnvLite.getContext(), AppEnvLite.getContext().getResources().getString(com.qihoo.qchatkit.R.string.connect_failuer_toast));
            loadingView.setVisibility(View.GONE);
            return;
        }
        // When the bean's from value is 27, the dialog just closes and no request is made.
        if (shareBean != null && shareBean.from == 27) {
            loadingView.setVisibility(View.GONE);
            dismiss();
            return;
        }
        // onAsyncResponse only writes to local message stores; the UI handling is in onResponse.
        // Both act only when errno is 0.
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(JSONObject response) {
                if (response != null) {
                    LivingLog.debug("zhannei", "response==" + response.toString());
                    try {
                        int errno = response.optInt("errno");
                        if (errno == 0) {
                            JSONObject data = response.getJSONObject("data");
                            if (data != null) {
                                JSONArray jsonArray = data.optJSONArray("sucessList");
                                insertSuccessMessages(jsonArray);
                                JSONArray jsonCardArray = data.optJSONArray("groupSuccessList");
                                insertGroupCardMessages(jsonCardArray, leaveWord);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject rawData) {
                // Acts only while the dialog is still showing. It shows the server message, or a
                // generic retry text when that is empty.
                if (isShowing()) {
                    dismiss();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), msg);
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), "分享失败,稍后请重试");
                    }
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // A reply that arrives after the dialog has closed is ignored here, although
                // onAsyncResponse still stores its messages.
                if (isShowing()) {
                    if (response != null) {
                        dismiss();
                        loadingView.setVisibility(View.GONE);
                        try {
                            int errno = response.optInt("errno");
                            if (errno == 0) {
                                JSONObject data = response.getJSONObject("data");
                                if (data != null) {
                                    JSONArray jsonArray = data.optJSONArray("sucessList");
                                    JSONArray jsonCardArray = data.optJSONArray("groupSuccessList");
                                    //记录发送结果
                                    int receiverStatus = getShareStatus(jsonArray, receiver);
                                    // The two statuses are combined as follows. Any mix of 0 and
                                    // -1 counts as success. Any mix of 1 and -1 counts as failure.
                                    // Everything else counts as partial success. For example, 2 of
                                    // 2 users with no groups gives (0, -1), success; 1 of 2 users
                                    // with 1 of 1 group gives (2, 0), partial; and 2 of 2 users
                                    // with 0 of 1 group gives (0, 1), which also lands in the
                                    // partial branch.
                                    int groupReceiverStatus = getShareStatus(jsonCardArray, gidReceiver);
                                    //-1无接收者，0发送成功，1全部失败，2部分失败
                                    if ((receiverStatus == 0 && groupReceiverStatus == 0) || (receiverStatus == -1 && groupReceiverStatus == 0) || (receiverStatus == 0 && groupReceiverStatus == -1)) {
                                        //成功
                                        recordShareSuccess();
                                        ToastUtils.showToast(AppEnvLite.getContext(), "已分享成功");
                                    } else if ((receiverStatus == 1 && groupReceiverStatus == 1) || (receiverStatus == -1 && groupReceiverStatus == 1) || (receiverStatus == 1 && groupReceiverStatus == -1)) {
                                        //失败
                                        JSONArray jsonArrayGroup = data.optJSONArray("forbiddenGroupList");
                                        // On failure, a non-empty forbiddenGroupList switches the
                                        // toast to the muted message.
                                        if (jsonArrayGroup != null && jsonArrayGroup.length() > 0) {
                                            ToastUtils.showToast(AppEnvLite.getContext(), "您已被禁言，分享失败");
                                        } else {
                                            ToastUtils.showToast(AppEnvLite.getContext(), "分享失败");
                                        }
                                    } else {
                                        //部分成功
                                        recordShareSuccess();
                                        ToastUtils.showToast(AppEnvLite.getContext(), "部分分享成功");
                                    }
                                }
                                // Runs for every errno-0 reply, whatever the tally was.
                                if (chatClickListener != null) {
                                    chatClickListener.onChatClick(1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        };

        if (shareBean != null) {
            // The trimmed text is captured before the request is queued, so both callbacks use the
            // same word that was sent.
            Editable text = messageInput.getText();
            if (text != null) {
                leaveWord = text.toString().trim();
            }
            LivingLog.debug("onShareBralefen", "私信分享--guide=" + shareBean.guide + "\n icon=" + shareBean.icon + "\n text=" + shareBean.text + "\n title=" + shareBean.title + "\n url=" + shareBean.url + "\n receiverList=" + receiverList.toString() + "\n gid_list=" + gidList.toString() + "\n userid=" + UserUtilsLite.getUserId() + "\n word=" + leaveWord);
            // The id lists go in as comma-joined strings, so an empty list is sent as an empty
            // parameter.
            HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.FEED.SHARE_TO_CHAT, listener);
            request.addPostParameter("gidList", gidList.toString());
            request.addPostParameter("receiverList", receiverList.toString());
            request.addPostParameter("userid", UserUtilsLite.getUserId());
            request.addPostParameter("word", leaveWord);
            request.addPostParameter("guide", shareBean.guide);
            request.addPostParameter("url", shareBean.url);
            request.addPostParameter("text", shareBean.text);
            request.addPostParameter("title", shareBean.title);
            request.addPostParameter("icon", shareBean.icon);
            //只接受0或1，其他值使用1
            int feedMode = (shareBean != null && shareBean.model <= 1 && shareBean.model >= 0) ? shareBean.model : 1;
            request.addPostParameter("mode", String.valueOf(feedMode));
            request.addPostParameter("feedType", String.valueOf(shareBean.feedType));
            // 最低版本号
            request.addPostParameter("minVersion", "7.9.0");
            request.addPostParameter("enter", StringUtils.getString(R.string.alm));
            HttpClient.addRequest(request);

        }
    }

    /**
     * 记录分享成功
     */
    private void recordShareSuccess() {
        // Records one share at the current time for the current user. It runs for both full and
        // partial success.
        WorldRedPacketPreference.recordShare(UserUtilsLite.getUserId(), System.currentTimeMillis(), 1);

        if (shareInfo != null) {
            // The channel is set on the shared ShareInfo object itself before reporting, so the
            // caller's object is changed too.
            shareInfo.channel = ShareManager.ShareChannel.HJIM;
            ShareStatisticHelper.report(shareInfo);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the input's window token is still
        // attached. The Cancel and Send handlers do the same before this runs.
        if (messageInput != null && messageInput.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) AppEnvLite.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            messageInput.clearFocus();
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The dialog is centered, and the keyboard starts hidden and pans the window instead of
        // resizing it. Taps outside do not close the dialog, but the inherited back-press handling
        // still applies.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Must be set before a server reply arrives; onResponse reads the field only at that time.
     */
    public void setChatClickListener(ChatClickListerner chatClickListener) {
        this.chatClickListener = chatClickListener;
    }

    @Override
    public void show() {
        super.show();
    }
}
