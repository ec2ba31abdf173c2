/*
 * Builds gift records and the chat line that announces a gift. createPlaceholderGift makes a
 * type-30 ChatGift with a fixed placeholder GiftBean. buildGiftMessage assembles the middle phrase
 * in a StringBuffer: receiver wording, count or prefix, and a gift label. It then calls
 * ChatSpannableHelper.buildQuoteAtSpannable with the sender's nickname first. The sender's name
 * color is written into the shared static giftNameColors slot 0 just before building. The
 * receiver's name is colored separately through the message's specifyColour list.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatAtPeople;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.vip.VipMemberManager;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TypeGiftHelper {

    /**
     * Creates a type-30 gift from sender to receiver with subtype 2, a resource name, a sentinel
     * id "-10" and a fixed icon URL. Type 30 is the only type buildGiftMessage renders.
     */
    public static ChatGift createPlaceholderGift(AuchorBean sender, AuchorBean receiver) {
        ChatGift chatGift = new ChatGift();
        chatGift.type = 30;
        chatGift.mAuthorBean = sender;
        chatGift.mReceiver = receiver;
        chatGift.mGiftBean = new GiftBean();
        chatGift.mGiftBean.subtype = 2;
        chatGift.mGiftBean.giftname = StringUtilsLite.getString(R.string.pr);
        chatGift.mGiftBean.giftid = "-10";
        chatGift.mGiftBean.icon = "http://image.cdn.example/0dc7cbfa595b6c865a4ea39398d21411.jpg";
        //check repeat gift
        if (chatGift.mGiftBean.property != null) {
            GiftRelativeInfo relativeInfo = new GiftRelativeInfo();
            relativeInfo.property = new GiftPropertyBean();
            relativeInfo.property.repeatGift = 1;
            relativeInfo.property.effectGift = 0;
            relativeInfo.property.effectPngGift = 0;
            if (chatGift.mGiftBean.isSupportRepeatSendGift()) {
                relativeInfo.repeatId = System.currentTimeMillis() + "";
                relativeInfo.repeatNum = 1;
            }
            chatGift.mGiftBean.relativeInfo = relativeInfo;
        } else {
            chatGift.mGiftBean.relativeInfo = null;
        }
        return chatGift;
    }

    /**
     * Slot 0 starts as yellow. Members override it with the mystery color when in mystery mode, or
     * otherwise with their grade nickname color, falling back to yellow.
     */
    protected SpannableStringBuilder buildGiftMessage(ChatGift giftData) {
        int yellow_color = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.chat_msg_yellow);
        ChatSpannableHelper.giftNameColors[0] = yellow_color;

        int noble_mystery_color = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_msg_noble_mystery_color);
        if (giftData.mAuthorBean != null && giftData.mAuthorBean.member != null) {
            if (giftData.mAuthorBean.isMysteryOnline()) {
                ChatSpannableHelper.giftNameColors[0] = noble_mystery_color;
            } else {
                ChatSpannableHelper.giftNameColors[0] = VipMemberManager.getInstance().getNicknameColor(giftData.mAuthorBean.getGradeCode(), yellow_color);
            }
        }

        // The receiver's name is recorded with the quote-name color. This lets the builder
        // highlight it wherever it appears inside the phrase.
        if (giftData.mReceiver != null && !TextUtils.isEmpty(giftData.mReceiver.getVerifiedName())) {
            List<ChatAtPeople> colourlist = new ArrayList<>();
            colourlist.add(new ChatAtPeople(giftData.mReceiver.getVerifiedName(), AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_quote_name_color)));
            giftData.specifyColour = colourlist;
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.delete(0, stringBuffer.length());
        stringBuffer.append(" ");
        // Any type other than 30 falls through and returns null.
        if (giftData.type == 30) {
            // For an invasion, the phrase is built from fixed text around the receiver's name and
            // ends with a fixed label. It returns before any of the checks below.
            if (giftData.isInvade) {
                stringBuffer.append("对").append(giftData.mReceiver.getVerifiedName()).append("发起了");
                return ChatSpannableHelper.buildQuoteAtSpannable(giftData, ChatSpannableHelper.giftNameColors, "" + giftData.mAuthorBean.getVerifiedName(), stringBuffer.toString(), "入侵战斗");
            }

            String gift_sender_id = ChatJsonUtils.parseUid(giftData.mRelateId);
            // A normal gift line needs a sender uid parsed from mRelateId, plus author, receiver
            // and gift bean. If any is missing, the method returns null.
            if (!TextUtils.isEmpty(gift_sender_id) && giftData.mAuthorBean != null && giftData.mReceiver != null && giftData.mGiftBean != null) {

                if (giftData.mGiftBean != null && giftData.mGiftBean.relativeInfo != null && giftData.mGiftBean.relativeInfo.isKTV()) {
                    stringBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.or));
                }

                // In multi-PK, when backing a PK player, or in a separate-room state, the receiver
                // is always named. Otherwise a different resource string with no name is used when
                // the parsed sender uid equals the receiver's uid.
                if (giftData.isMultiPk() || (giftData.mPkInfo != null && giftData.mPkInfo.hasSupportPlayer() && giftData.mPkInfo.getSupportPkinfoBean() != null) || ProomStateGetter.isInProom()) {
                    stringBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.po));
                    stringBuffer.append(giftData.mReceiver.getVerifiedName());
                    stringBuffer.append(" ");
                } else {
                    if (TextUtils.equals(gift_sender_id, giftData.mReceiver.getUid())) {
                        stringBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.pp));
                    } else {
                        stringBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.po));
                        stringBuffer.append(giftData.mReceiver.getVerifiedName());
                        stringBuffer.append(" ");
                    }
                }

                String quanttity = "";
                // Without relativeInfo or its property, the label stays "" and no count or prefix
                // is added. Privilege gifts get a fixed prefix and a fixed label instead of the
                // gift name.
                if (giftData.mGiftBean.relativeInfo != null && giftData.mGiftBean.relativeInfo.property != null) {
                    boolean isPrivilege = (giftData.mGiftBean.relativeInfo.property.property_android != null ? giftData.mGiftBean.relativeInfo.property.property_android.isPrivilegeGift() : false);
                    quanttity = giftData.mGiftBean.giftname;

                    if (isPrivilege) {
                        stringBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.p_));
                        quanttity = BaseApplication.getInstance().getResources().getString(R.string.pa);
                    } else {
                        // A repeat gift with a repeat id and repeatNum above 0 shows a custom
                        // number plus a unit string only when customRepeat is set. Non-repeat
                        // gifts get the same fixed prefix as privilege gifts. A sun gift replaces
                        // the label in either case.
                        if (!TextUtils.isEmpty(giftData.mGiftBean.relativeInfo.repeatId) && giftData.mGiftBean.relativeInfo.repeatNum > 0) {
                            if (giftData.mGiftBean.relativeInfo.customRepeat != null) {
                                stringBuffer.append(giftData.mGiftBean.relativeInfo.customRepeat.number);
                                stringBuffer.append(StringUtils.getString(R.string.q2));
                            }
                        } else {
                            stringBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.p_));
                        }
                        if (giftData.mGiftBean.isSunGift()) {
                            quanttity = BaseApplication.getInstance().getResources().getString(R.string.pz);
                        }
                    }
                }
                return ChatSpannableHelper.buildQuoteAtSpannable(giftData, ChatSpannableHelper.giftNameColors, "" + giftData.mAuthorBean.getVerifiedName(), stringBuffer.toString(), quanttity);
            }
        }
        return null;
    }
}
