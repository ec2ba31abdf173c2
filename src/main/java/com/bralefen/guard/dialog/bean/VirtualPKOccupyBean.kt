/*
 * Parses a push message about a virtual PK fight into a ChatGift that a chat can show. parse
 * builds a fresh GiftBean and relative info, then reads the fight from the JSON and stops early if
 * there is none. Otherwise it fills fixed gift properties and marks the fight as in progress. When
 * an invade window is present, it also sets the receiver, the sender, the chat text and a span
 * entry.
 */
package com.bralefen.guard.dialog.bean

import com.bralefen.bean.AuchorBean
import com.bralefen.bean.chat.BaseChat
import com.bralefen.bean.chat.ChatGift
import com.bralefen.bean.chat.ChatJsonUtils
import com.bralefen.bean.comment.GiftBean
import com.bralefen.bean.comment.GiftPropertyAndroid
import com.bralefen.bean.comment.GiftPropertyBean
import com.bralefen.bean.comment.GiftRelativeInfo
import com.bralefen.livespan.lib.base.SpanBean
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.StringUtilsLite
import com.qihoo.qchat.R

import org.json.JSONObject

class VirtualPKOccupyBean : BasePushMessage() {
    /**
     * Created once per instance. parse swaps in a new GiftBean on each call but keeps this same
     * ChatGift.
     */
    var chatGift: ChatGift = ChatGift()
    override fun parse(json: JSONObject?) {
        // The new GiftBean and relative info are set before the JSON is checked. A null json or a
        // missing fight therefore leaves an empty GiftBean rather than the previous one.
        chatGift.mGiftBean = GiftBean()
        chatGift.mGiftBean.relativeInfo = GiftRelativeInfo()
        json?.let {
            chatGift.mGiftBean.relativeInfo.virtualFight = ChatJsonUtils.parseVirtualFight(json)
            // When the JSON holds no fight, the method returns with virtualFight null, and
            // property, receiver and author are not touched.
            if (chatGift.mGiftBean.relativeInfo.virtualFight == null) return
            chatGift.mGiftBean.relativeInfo.property = GiftPropertyBean()
            chatGift.mGiftBean.relativeInfo.property.property_android = GiftPropertyAndroid()
            // These property values are set the same way for every parsed fight.
            chatGift.mGiftBean.relativeInfo.property.property_android.business_id = 7
            chatGift.mGiftBean.relativeInfo.property.property_android.effectVirtualGift = 1
            chatGift.mGiftBean.relativeInfo.property.property_android.effectVirtualGiftPublic = 1
            chatGift.mGiftBean.relativeInfo.property.property_android.pic = chatGift.mGiftBean.relativeInfo.virtualFight.invadeWindow?.giftIcon
            // plugin is used without a null check, so a parsed fight is expected to carry one.
            chatGift.mGiftBean.relativeInfo.virtualFight.plugin.senderUid = UserUtilsLite.getUid()
            //主动触发pk时此状态恒定为进行中
            chatGift.mGiftBean.relativeInfo.virtualFight.plugin.fightStatus = 1
            // Copies the in-progress status into resultMsg when it exists, so both status fields
            // agree.
            chatGift.mGiftBean.relativeInfo.virtualFight.resultMsg?.fightStatus = chatGift.mGiftBean.relativeInfo.virtualFight.plugin.fightStatus
            if (chatGift.mGiftBean.relativeInfo.virtualFight.invadeWindow != null) {
                chatGift.isInvade = chatGift.mGiftBean.relativeInfo.virtualFight.invadeWindow.isInvade
                chatGift.mGiftBean.giftname = chatGift.mGiftBean.relativeInfo.virtualFight.invadeWindow.giftName
                chatGift.mGiftBean.icon = chatGift.mGiftBean.relativeInfo.virtualFight.invadeWindow.giftIcon
                chatGift.mReceiver = AuchorBean()
                chatGift.mReceiver.uid = chatGift.mGiftBean.relativeInfo.virtualFight.invadeWindow.receiver
                chatGift.mReceiver.nickname = chatGift.mGiftBean.relativeInfo.virtualFight.invadeWindow.receiverName
                chatGift.mReceiver.avatar = chatGift.mGiftBean.relativeInfo.virtualFight.invadeWindow.receiverAvatar
                chatGift.mAuthorBean = UserUtils.getCurrentUserBean()
                // In mystery mode the author's nickname is replaced with the localized mystical
                // name, and so is the verified realname when verified info exists. The chat text
                // built below then uses that name.
                if (UserUtils.isOptionMysteryMan()) {
                    val name = StringUtilsLite.getString(R.string.lashou_mystical)
                    if (chatGift.mAuthorBean.verifiedinfo != null) {
                        chatGift.mAuthorBean.verifiedinfo.realname = name
                    }
                    chatGift.mAuthorBean.nickname = name
                }
                chatGift.mAuthorBean.level = UserUtilsLite.getLevel()
                chatGift.mAuthorBean.authorlevel = UserUtils.getAuthorLevel()
                (chatGift as BaseChat).text = (chatGift.mAuthorBean.getVerifiedName()
                        + "对" + chatGift.mReceiver.nickname + "发起了入侵战斗")
                // The span builder is created only once and then reused, so repeated parse calls
                // on the same object keep appending span beans.
                if (chatGift.mBaseSpannableImp == null) {
                    chatGift.mBaseSpannableImp = SpanArrayWrapperBuilder.create()
                }
                val firstBean = SpanBean()
                // The author bean and its knight span data are stored on one SpanBean under two
                // keys. That bean is then added to the chat's span list.
                firstBean.setData(66, chatGift.mAuthorBean)
                firstBean.setData(67, chatGift.mAuthorBean.spanKnight)
                chatGift.mBaseSpannableImp.add(firstBean)
            }

        }
    }
}
