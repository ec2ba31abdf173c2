/*
 * Holds one gift message from a live room's chat and builds it from server JSON: createChatGift
 * calls parse, which fills the plain fields, the sender and receiver beans, the gift bean with its
 * icon span and local timer fields, and the PK info. The object moves between components as a
 * Parcelable, and copy uses that same parcel round trip, so only the fields written in
 * writeToParcel survive it. A batch message whose type is public_room is split by
 * parseListChatGift into one copy per receiver. The other methods are null-guarded readers over
 * the parsed beans, used for display, grouping and logging.
 */
package com.bralefen.bean.chat;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.QuanmaiReceiver;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftSendTogether;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷花消息
 *
 */
@SuppressLint("ParcelCreator")
public class ChatGift extends BaseChatText implements IJoinQuit {

    public static String PUBLIC_ROOM = "public_room";//广播房间的标志
    public static final int FULL_SCREEN_ANIM = 0;//全屏动画
    public static final int FULL_SCREEN_REDPACKAGE = 1;//全屏红包
    public String title;
    public String scheme;

    public String link_room_id;
    public String public_room_type;//广播类型type
    public ArrayList<QuanmaiReceiver> receiver_ids;
    /**
     * Set from the raw receiver_ids array length in parse, so it also counts entries that produced
     * no receiver bean.
     */
    public int mReceiverSize = 0;
    public String creatime; //消息的创建时间
    /**
     * -1 is used both here and in parse when the JSON has no limit_amount, so it marks a value
     * that was not given.
     */
    public long limit_amount = -1;
    public long receiverBalance; //礼物接收人的余额
    public long receiver_income_p; //礼物接收人的收入
    public long receiver_income_p_seven_days; //礼物接收人的最近7天收入
    public String pop_dialog_schema;
    public String pop_dialog_display;
    public boolean isFirstProomQuanmaiQiftMessage;
    public long buff_total_endtime;//buff结束时间

    public AuchorBean mReceiver;//接收人
    public GiftBean mGiftBean;  //礼物信息
    public LinkPkGetPkInfoBean mPkInfo;

    public int largev;

    public int fullScreenType = FULL_SCREEN_ANIM;//满屏类型
    public String fullScreenAnimUrl = null;//动画资源URL

    public GiftEffectModel getBuffEffect(){
        if(mGiftBean != null && mGiftBean.relativeInfo != null && mGiftBean.relativeInfo.property != null && mGiftBean.relativeInfo.property.buff_effect != null){
            return mGiftBean.relativeInfo.property.buff_effect;
        }
        return null;
    }
    public GiftSendTogether getGiftSendTogether(){
        if(mGiftBean != null && mGiftBean.property != null && mGiftBean.property.property_android != null &&
                mGiftBean.property.property_android.send_together != null){
            return mGiftBean.property.property_android.send_together;
        }
        return null;
    }
    /**
     * Converts the send-together allow_repeat_duration from seconds to milliseconds. It falls back
     * to 5000 ms when there is no send-together info or the value is not positive; for example 3
     * gives 3000 and 0 gives 5000.
     */
    public long getGiftSendTogetherDuration(){
        GiftSendTogether giftSendTogether = getGiftSendTogether();
        long duration = giftSendTogether != null && giftSendTogether.allow_repeat_duration > 0?(giftSendTogether.allow_repeat_duration*1000L):0;

        if(duration <= 0){
            duration = 5 * 1000;
        }
        return duration;
    }

    /**
     * Reads mGiftBean without a null check, so call it only once a gift bean has been parsed. It
     * returns true only when is_only_effect is exactly 1, and logs which branch was taken.
     */
    public boolean isOnlyEffect(){
        if(mGiftBean.relativeInfo != null && mGiftBean.relativeInfo.property != null && mGiftBean.relativeInfo.property.is_only_effect ==1){
            LivingLog.debug("is_only_effect","mGiftBean.property.is_only_effect == 1");
            return true;
        }
        LivingLog.debug("is_only_effect","mGiftBean.property.is_only_effect == 0");
        return false;
    }

    /**
     * Compares the receiver uid with the logged-in user id from UserUtilsLite; with no receiver
     * the answer is false.
     */
    public boolean isToMe() {
        if (mReceiver != null) {
            return TextUtils.equals(mReceiver.getUid(), UserUtilsLite.getUserId());
        }
        return false;
    }


    /**
     * Returns an empty string rather than null when there is no receiver, so callers can compare
     * uids with TextUtils.equals directly.
     */
    public String getReceiverUid() {
        return mReceiver != null ? mReceiver.getUid() : "";
    }

    public String getSenderUid() {
        return mAuthorBean != null ? mAuthorBean.getUid() : "";
    }

    public int getSkinIndex() {
        return mGiftBean == null ? 0 : mGiftBean.getSkinIndex();
    }

    /**
     * Returns the PK info only when a gift bean is also present, so a message whose giftinfo did
     * not parse yields null here even with pkinfo set.
     */
    public LinkPkGetPkInfoBean getPKScoreInfo() {
        if (mGiftBean != null && mPkInfo != null)
            return mPkInfo;
        return null;
    }

    public boolean isPKRoomInfo( String ownerAuthorId) {
        return mPkInfo != null && mPkInfo.isRoomInfo(ownerAuthorId);
    }

    public boolean isHeartbeatGift() {
        return mGiftBean != null && mGiftBean.property != null && mGiftBean.property.property_android != null &&
                mGiftBean.property.property_android.isHeartbeatGift();
    }

    /**
     * Any non-empty link_room_id counts as multi-PK; parse sets that field only when the key is
     * present.
     */
    public boolean isMultiPk(){
        return !TextUtils.isEmpty(link_room_id);
    }


    public ChatGift() {

    }

    public String receiver_roomid;
    public String receiverid;
    public String senderid;
    public boolean isInvade = false;
    public boolean isLocalInvade = false;

    public boolean isFirstPriority;
    public int skinId;

    /**
     * Builds and parses in one step but ignores parse's result, so the returned gift may lack a
     * sender, receiver or gift bean.
     */
    public static ChatGift createChatGift(JSONObject json) {
        ChatGift gift = new ChatGift();
        gift.parse(json);
        return gift;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the base class's own
     * fields. A field added to one side must be added at the same position on the other, or every
     * later read is shifted.
     */
    protected ChatGift(Parcel in) {
        super(in);
        fullScreenType = in.readInt();
        fullScreenAnimUrl = in.readString();
        title = in.readString();
        scheme = in.readString();
        public_room_type = in.readString();
        mReceiverSize = in.readInt();
        creatime = in.readString();
        limit_amount = in.readLong();
        receiverBalance = in.readLong();
        receiver_income_p = in.readLong();
        receiver_income_p_seven_days = in.readLong();
        buff_total_endtime = in.readLong();
        mReceiver = in.readParcelable(AuchorBean.class.getClassLoader());
        receiver_ids = in.createTypedArrayList(QuanmaiReceiver.CREATOR);
        mGiftBean = in.readParcelable(GiftBean.class.getClassLoader());
        mPkInfo = in.readParcelable(LinkPkGetPkInfoBean.class.getClassLoader());
        receiverid = in.readString();
        senderid = in.readString();
        isFirstProomQuanmaiQiftMessage = in.readByte() != 0;
        largev = in.readInt();
        pop_dialog_schema = in.readString();
    }

    /**
     * Fields not written here, such as link_room_id, receiver_roomid, pop_dialog_display,
     * isInvade, isFirstPriority and skinId, come back with their default values after unparceling
     * and after copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fullScreenType);
        dest.writeString(fullScreenAnimUrl);
        dest.writeString(title);
        dest.writeString(scheme);
        dest.writeString(public_room_type);
        dest.writeInt(mReceiverSize);
        dest.writeString(creatime);
        dest.writeLong(limit_amount);
        dest.writeLong(receiverBalance);
        dest.writeLong(receiver_income_p);
        dest.writeLong(receiver_income_p_seven_days);
        dest.writeLong(buff_total_endtime);
        dest.writeParcelable(mReceiver, flags);
        dest.writeTypedList(receiver_ids);
        dest.writeParcelable(mGiftBean, flags);
        dest.writeParcelable(mPkInfo, flags);
        dest.writeString(receiverid);
        dest.writeString(senderid);
        dest.writeByte((byte) (isFirstProomQuanmaiQiftMessage ? 1 : 0));
        dest.writeInt(largev);
        dest.writeString(pop_dialog_schema);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChatGift> CREATOR = new Parcelable.Creator<ChatGift>() {
        public ChatGift createFromParcel(Parcel source) {
            return new ChatGift(source);
        }

        public ChatGift[] newArray(int size) {
            return new ChatGift[size];
        }
    };

    /**
     * Returns true only when the sender, receiver and gift bean were all parsed. A JSONException,
     * which can come from reading receiver_ids entries, ends parsing early and returns false, and
     * fields set up to that point stay in place.
     */
    @Override
    protected boolean parse(JSONObject json) {

        try {

            title = json.optString("title");
            scheme = json.optString("scheme");
            creatime = json.optString("creatime");
            receiverBalance = json.optLong("receiver_balance");
            receiver_income_p = json.optLong("receiver_income_p");
            receiver_income_p_seven_days = json.optLong("receiver_income_p_seven_days");
            pop_dialog_schema = json.optString("pop_dialog_schema");
            pop_dialog_display = json.optString("pop_dialog_display");
            limit_amount = json.optLong("limit_amount", -1);
            largev = json.optInt("largev", 0);
            buff_total_endtime = json.optLong("buff_total_endtime", 0);

            JSONObject sender = json.optJSONObject("sender");

            if (sender != null) {
                mAuthorBean = ChatJsonUtils.parseAuthorObject(sender);
            }

            JSONObject receive = json.optJSONObject("receiver");

            if (receive != null) {
                mReceiver = ChatJsonUtils.parseAuthorObject(receive);
            }

            receiver_roomid = json.optString("receiver_roomid");
            // link_room_id keeps its earlier value when the key is absent, while receiver_roomid
            // becomes an empty string in that case.
            if (json.has("link_room_id")) {
                link_room_id = json.optString("link_room_id");
            }
            if (json.has("type")) {
                // Any message that carries "type" gets a fresh empty receiver list, even when the
                // type is not public_room, so for those messages receiver_ids is non-null but
                // empty.
                receiver_ids = new ArrayList<>();
                public_room_type = json.optString("type");
                //type为public_room时为批量送礼物
                if (!TextUtils.isEmpty(public_room_type)) {
                    if (public_room_type.equals(PUBLIC_ROOM)) {
                        JSONArray array = json.optJSONArray("receiver_ids");
                        if (null != array) {
                            mReceiverSize = array.length();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                if (null != jsonObject) {
                                    // Entries that parse to null are skipped without lowering
                                    // mReceiverSize.
                                    QuanmaiReceiver receiverbean = ChatJsonUtils.parseQuanmaiReceiver(jsonObject);
                                    if (receiverbean != null) {
                                        receiver_ids.add(receiverbean);
                                    }
                                }
                            }
                        }

                    }
                }
            }
            JSONObject giftinfo = json.optJSONObject("giftinfo");

            if (giftinfo != null) {
                mGiftBean = ChatJsonUtils.parseGiftBean(giftinfo);
                if (mGiftBean != null) {
                    // The gift span wrapper is created on first use and then reused, so parsing
                    // the same object twice appends a second icon span.
                    if (mBaseSpannableImpGift == null) {
                        mBaseSpannableImpGift = SpanArrayWrapperBuilder.createGiftWrapper();
                    }

                    SpanBean spanGiftBean = new SpanBean();
                    spanGiftBean.setData(69, mGiftBean.icon);
                    mBaseSpannableImpGift.addSpanBean(spanGiftBean);
                    // Both plugin and prePlugin get the same treatment: the inherited time becomes
                    // their reference time, and the server's end time is turned into a local
                    // elapsedRealtime deadline.
                    if (!(mGiftBean.relativeInfo == null || mGiftBean.relativeInfo.virtualFight == null)) {
                        if (mGiftBean.relativeInfo.virtualFight.plugin != null) {
                            mGiftBean.relativeInfo.virtualFight.plugin.time = time;
                            // The difference endTime minus time is taken as seconds and scaled to
                            // milliseconds. For example, time 100 and endTime 160 give a deadline
                            // 60000 ms after the current elapsedRealtime, which does not jump when
                            // the wall clock changes.
                            mGiftBean.relativeInfo.virtualFight.plugin.guardEndTime = SystemClock.elapsedRealtime() + (mGiftBean.relativeInfo.virtualFight.plugin.endTime - time) * 1000;
                            if (mAuthorBean != null)
                                mGiftBean.relativeInfo.virtualFight.plugin.senderUid = mAuthorBean.getUid();
                            if(mGiftBean.relativeInfo.virtualFight.plugin.expedition != null && mGiftBean.relativeInfo.virtualFight.plugin.expedition.numList != null){
                                for (VirtualPKInfo.ExpeditionTime eTime : mGiftBean.relativeInfo.virtualFight.plugin.expedition.numList){
                                    // Each expedition entry gets its own local deadline, measured
                                    // from the plugin's time; an entry time of 130 with a plugin
                                    // time of 100 lands 30000 ms from now.
                                    eTime.localInvadeTime = SystemClock.elapsedRealtime() + (eTime.time - mGiftBean.relativeInfo.virtualFight.plugin.time) * 1000;
                                }
                            }
                        }
                        if (mGiftBean.relativeInfo.virtualFight.prePlugin != null) {
                            mGiftBean.relativeInfo.virtualFight.prePlugin.time = time;
                            mGiftBean.relativeInfo.virtualFight.prePlugin.guardEndTime = SystemClock.elapsedRealtime() + (mGiftBean.relativeInfo.virtualFight.prePlugin.endTime - time) * 1000;
                            if (mAuthorBean != null)
                                mGiftBean.relativeInfo.virtualFight.prePlugin.senderUid = mAuthorBean.getUid();
                            if(mGiftBean.relativeInfo.virtualFight.prePlugin.expedition != null && mGiftBean.relativeInfo.virtualFight.prePlugin.expedition.numList != null){
                                for (VirtualPKInfo.ExpeditionTime eTime : mGiftBean.relativeInfo.virtualFight.prePlugin.expedition.numList){
                                    eTime.localInvadeTime = SystemClock.elapsedRealtime() + (eTime.time - mGiftBean.relativeInfo.virtualFight.prePlugin.time) * 1000;
                                }
                            }
                        }

                    }
                }
            }
            String support_player = json.optString("support_player");
            JSONObject pkInfo = json.optJSONObject("pkinfo");
            // support_player is attached only when pkinfo parsed with a non-null context and the
            // key gave a non-empty string.
            if (pkInfo != null) {
                mPkInfo = ChatJsonUtils.parsePkInfo(pkInfo);
                if (mPkInfo != null && mPkInfo.getContext() != null && !TextUtils.isEmpty(support_player)) {
                    mPkInfo.setSupport_player(support_player);
                }
            }

            if (mAuthorBean != null) {
                mAuthorBean.appname = json.optString("appname");
                // Like the gift wrapper, the author wrapper is reused if it already exists, and
                // each parse appends one author span carrying the bean and its knight data.
                if (mBaseSpannableImp == null) {
                    mBaseSpannableImp = SpanArrayWrapperBuilder.createAuthorWrapper();
                }
                SpanBean spanAuthorBean = new SpanBean();
                mAuthorBean.contributeRank = mAuthorBean.getContributeRank();
                spanAuthorBean.setData(66, mAuthorBean);
                spanAuthorBean.setData(67, mAuthorBean.spanKnight);
                mBaseSpannableImp.addSpanBean(spanAuthorBean);
            }

            if (mAuthorBean != null && mReceiver != null && mGiftBean != null) {
                return true;
            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return false;

    }


    @Override
    public int getType() {
        return type;
    }

    /**
     * 返回消息关联的id
     */
    @Override
    public String getRelateid() {
        return mRelateId;
    }


    /**
     * Returns false when chatGift is null or this gift is not a single send-together gift. Two
     * messages that both lack a receiver compare as equal, because getReceiverUid returns an empty
     * string for each.
     */
    public boolean isSameAnchorSendTogetherGiftSingle(ChatGift chatGift) {
        boolean isSameAnchor = false;
        if (chatGift != null) {
            isSameAnchor = TextUtils.equals(chatGift.getReceiverUid(), getReceiverUid());

        }
        boolean isSendTogetherGiftSingle = isSendTogetherGiftSingle() && isSameAnchor;

        return isSendTogetherGiftSingle;
    }
    /**
     * Returns false when there is no gift bean; otherwise GiftBean decides whether the gift is
     * single or sent together.
     */
    public boolean isSendTogetherGiftSingle() {
        return mGiftBean != null ? mGiftBean.isSendTogetherGiftSingle() : false;
    }

    public boolean isSendTogetherGift() {
        return mGiftBean != null ? mGiftBean.isSendTogetherGift() : false;
    }

    @Override
    public int getWatches() {
        return 0;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    /**
     * Returns a new random UUID string on every call, in the standard 36-character hyphenated
     * form, not tied to any message.
     */
    public static String getGiftUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    @Override
    public AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    /**
     * Produces a newline followed by a tag such as {g1,Rose,su:u1,ru:u2,st:false,fp:false}, with
     * empty strings where the gift, sender or receiver is missing.
     */
    @Override
    public String toString() {
        String giftId = "";
        String giftName = "";
        if (mGiftBean != null) {
            giftId = mGiftBean.giftid;
            giftName = mGiftBean.giftname;
        }

        String senderUid = "";
        if (mAuthorBean != null) {
            senderUid = mAuthorBean.getUid();
        }
        String receiverUid = "";
        if (mReceiver != null) {
            receiverUid = mReceiver.getUid();
        }
        return "\n{" + giftId + "," + giftName + ",su:" + senderUid + ",ru:" + receiverUid + ",st:" + isSendTogetherGift() + ",fp:" + isFirstPriority + "}";
    }




    /**
     * Returns null for a null input or a gift that is not public_room, and an empty list when
     * receiver_ids is null. Otherwise it returns one copy per receiver, in list order.
     */
    public static ArrayList<ChatGift> parseListChatGift(ChatGift chatGift) {
        if (chatGift == null)
            return null;
        if (isPublic_room_type(chatGift.public_room_type)) {
            ArrayList<ChatGift> list = new ArrayList<>();
            if (chatGift.receiver_ids != null) {
                for (int i = 0; i < chatGift.receiver_ids.size(); i++) {
                    // copy rebuilds the message from its parcel form, so fields that writeToParcel
                    // leaves out are assigned from the source further down.
                    ChatGift newChatGift = ChatGift.copy(chatGift);
                    QuanmaiReceiver bean = chatGift.receiver_ids.get(i);
                    // Each copy takes its receiver, incomes and balance from the matching
                    // QuanmaiReceiver entry instead of the batch values.
                    newChatGift.mReceiver = bean.auchorBean;
                    newChatGift.receiver_income_p_seven_days = bean.receiver_income_p_seven_days;
                    newChatGift.receiver_income_p = bean.receiver_income_p;
                    newChatGift.receiverBalance = bean.receiver_balance;
                    // Appends the receiver uid to the repeat id, for example "r1" and uid "u9"
                    // give "r1u9". This needs relativeInfo and the receiver's bean to be
                    // non-null.
                    newChatGift.mGiftBean.relativeInfo.repeatId = newChatGift.mGiftBean.relativeInfo.repeatId + newChatGift.mReceiver.uid;
                    // Only the copy at index 0 is flagged as the first of the batch.
                    if (i == 0) {
                        newChatGift.isFirstProomQuanmaiQiftMessage = true;
                    } else {
                        newChatGift.isFirstProomQuanmaiQiftMessage = false;
                    }
                    // The sender span wrapper is shared by reference with the source rather than
                    // rebuilt for each copy.
                    newChatGift.mBaseSpannableImp = chatGift.mBaseSpannableImp;
                    // With receiver_ids cleared, passing a copy back into this method gives an
                    // empty list instead of splitting it again.
                    newChatGift.receiver_ids = null;
                    newChatGift.link_room_id = chatGift.link_room_id;
                    newChatGift.pop_dialog_schema = chatGift.pop_dialog_schema;
                    newChatGift.pop_dialog_display = chatGift.pop_dialog_display;
                    list.add(newChatGift);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Returns an empty string unless the gift's relativeInfo supports effects. Otherwise it
     * returns a line with the type, roomId, gift id and name and both uids, separated by three
     * spaces.
     */
    public String getChatGiftMessageLog() {
        boolean showMessageLog = false;
        if (mGiftBean != null && mGiftBean.relativeInfo != null) {
            showMessageLog = mGiftBean.relativeInfo.isSupportEffectGift();
        }

        String giftId = "";
        String giftName = "";
        if (mGiftBean != null) {
            giftId = mGiftBean.giftid;
            giftName = mGiftBean.giftname;
        }

        String senderUid = "";
        if (mAuthorBean != null) {
            senderUid = mAuthorBean.getUid();
        }
        String receiverUid = "";
        if (mReceiver != null) {
            receiverUid = mReceiver.getUid();
        }

        String messageLog = "";
        if (showMessageLog) {
            messageLog = "type:" + type + "   roomId:" + roomId + "   giftId:" + giftId + "   giftName:" + giftName + "   senderUid:" + senderUid + "   receiverUid:" + receiverUid;
        }

        return messageLog;
    }


    /**
     * Clones through a pooled Parcel: write, rewind, then read back with this class's loader. The
     * finally block returns the parcel to the pool on success and on exceptions. src must not be
     * null, since its class supplies the loader.
     */
    public static ChatGift copy(ChatGift src) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeParcelable(src, 0);
            p.setDataPosition(0); // push pointer to beginning of the parcel.
            return p.readParcelable(src.getClass().getClassLoader());
        } finally {
            p.recycle();
        }
    }

    /**
     * Reports the receiver's seven-day income, not receiver_income_p.
     */
    public long getIncome() {
        return receiver_income_p_seven_days;
    }

    /**
     * Null or empty input yields false; otherwise the value must match PUBLIC_ROOM exactly, with
     * case counted.
     */
    public static boolean isPublic_room_type(String public_room_type) {
        if (!TextUtils.isEmpty(public_room_type)) {
            if (PUBLIC_ROOM.equals(public_room_type)) {
                return true;
            }
        }
        return false;
    }

}
