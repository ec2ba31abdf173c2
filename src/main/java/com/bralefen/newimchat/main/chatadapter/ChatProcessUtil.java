/*
 * Turns stored chat messages into display entries for a chat list. The two loaders fetch up to 10
 * messages for a user through ImApi. The two converters walk that list from its last index to its
 * first and pass each message to buildChatEntry. buildChatEntry copies the message fields, decides
 * whether a timestamp is shown, looks up the sender's contact, picks a viewType from direction,
 * status and type, and sizes image messages to the screen. The converters carry a running lastTime
 * from call to call, so each entry's showTime depends on the entries handled before it in the
 * walk. The class holds no fields; it reads global values such as the current user id, the emoji
 * helper state and the red packet enabled flag.
 */
package com.bralefen.newimchat.main.chatadapter;

import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.bean.messagesub.MessageSubBeanUtil;
import com.bralefen.imchat.imchathelper.ImGiftHelper;
import com.bralefen.imchat.imchathelper.ImRedPacketHelper;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.imchat.model.VideoInfo;
import com.bralefen.imchat.pickimage.ImageHelper;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ColorUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.qihoo.qchat.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Static helpers only; every method builds fresh MessageChatEntry objects from MessageBean data
 * fetched from or passed in by the caller.
 */
public class ChatProcessUtil {
    /**
     * Builds a VideoInfo from a video feed JSON object, or returns null when the object is null.
     * Missing keys come back as empty strings through optString, so a sparse object still yields a
     * VideoInfo with empty relateId and image.
     */
    public static VideoInfo parseVideoInfo(JSONObject jsonObject, int type) {
        if (jsonObject == null) {
            return null;
        }
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.type = type;
        videoInfo.relateId = jsonObject.optString("relateid");
        videoInfo.image = jsonObject.optString("image");
        // For type 5 the image is taken from origin.feed.image instead, overwriting the top-level
        // image. The overwrite only happens when both origin and feed exist; if feed exists but
        // has no image key, image becomes the empty string.
        if (type == 5) {
            JSONObject origin = jsonObject.optJSONObject("origin");
            if (origin != null) {
                JSONObject feed = origin.optJSONObject("feed");
                if (feed != null) {
                    videoInfo.image = feed.optString("image");
                }
            }
        }
        return videoInfo;
    }

    /**
     * Fetches up to 10 messages for the user and converts them, reporting the final lastTime to
     * callBack. Returns null, not an empty list, when ImApi gives no list, so callers must check
     * for null.
     */
    public static ArrayList<MessageChatEntry> loadRecentChatEntries(String userid, MessageCallBack callBack) {
        List<MessageBean> list = ImApi.getInstance().getMessages(userid, 10);
        if (list != null) {
            return convertMessagesWithCallback(list, callBack);
        }
        return null;
    }

    /**
     * Shorthand for buildChatEntry with isAI false, so a contact lookup always runs unless the uid
     * is the special one handled below.
     */
    public static MessageChatEntry createChatEntry(MessageBean messageBean, long lastTime) {
        return buildChatEntry(messageBean, lastTime, false);
    }

    /**
     * Builds one display entry from a message. lastTime is the date, in milliseconds, of the last
     * entry that showed a timestamp, and it decides showTime. Returns null for a null message, an
     * empty uid, or, when isAI is false, a uid with no stored contact. Parsing failures inside the
     * type branches are printed and swallowed, so the entry is still returned, with those fields
     * left unset.
     */
    public static MessageChatEntry buildChatEntry(MessageBean messageBean, long lastTime, boolean isAI) {
        LivingLog.debug("AiChat", "createMessageChatentry,newTime:" + lastTime + ",isAI:" + isAI + ",messageBean:" + messageBean);
        if (messageBean == null) {
            return null;
        }
        String uid = messageBean.getUid();
        if (TextUtils.isEmpty(uid)) {
            LivingLog.debug("AiChat", "messageBean no uid!!");
            return null;
        }

        LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "私信消息类型==" + messageBean.getType() + "      url2==" + messageBean.getUrl2());
        MessageChatEntry chatEntry = new MessageChatEntry();
        chatEntry.messageId = messageBean.getId();
        chatEntry.content = messageBean.getContent();
        chatEntry.errorCode = messageBean.getErrorcode();
        chatEntry.desc = messageBean.getDesc();
        chatEntry.uid = messageBean.getUid();
        // selfUid is always the logged-in user, whichever side sent the message.
        chatEntry.selfUid = UserUtilsLite.getUserId();
        UserUtilsLite.getUserName();
        UserUtilsLite.getUserAvatar();
        chatEntry.url2 = messageBean.getUrl2();
        chatEntry.url1 = messageBean.getUrl1();
        chatEntry.isOutgoing = messageBean.isOutgoing();
        chatEntry.type = messageBean.getType();
        chatEntry.status = messageBean.getStatus();
        chatEntry.isRead = messageBean.isRead();
        chatEntry.audioRead = messageBean.isAudioread();
        chatEntry.date = messageBean.getDate();
        // timeText is computed for every entry, but the view uses showTime to decide whether it
        // appears.
        chatEntry.timeText = TimeUtils.formatChatTime(messageBean.getDate());
        chatEntry.recallExpire = messageBean.getRecallExpire();
        chatEntry.isShowGift = messageBean.getIsShowGift();
        chatEntry.tail = messageBean.getTail();


        //设置扩展字段
        chatEntry.subBean = MessageSubBeanUtil.createSubBean(messageBean.getType(), messageBean.getUrl1(), messageBean.getUrl2());

        LivingLog.verbose("sendimgift", "messageBean.getIsShowGift()===" + messageBean.getIsShowGift());
        // subBean is built from type, url1 and url2 just above. The extends JSON is mapped onto
        // AuchorBean only when it is non-empty.
        if (!TextUtils.isEmpty(messageBean.getExtendsJson())) {
            chatEntry.auchorBean = JSONUtils.fromJson(AuchorBean.class, messageBean.getExtendsJson());
        }
        // The original bean stays attached, so later code can read fields not copied into the
        // entry.
        chatEntry.messageBean = messageBean;

        //在5分钟之内，不显示时间,超过5分钟显示时间
        if (messageBean.getDate() - lastTime > 300 * 1000) {
            // Reached when the message is more than 300,000 ms, five minutes, after lastTime.
            // Example: date 1,400,000 with lastTime 1,000,000 gives a gap of 400,000, so the time
            // is shown; a gap of exactly 300,000 hides it.
            chatEntry.showTime = true;
        } else {
            chatEntry.showTime = false;
        }
        // When the emoji helper is not loaded yet, the content is wrapped as plain text with no
        // emoji spans.
        if (EmojiHelper.loaded) {
            chatEntry.spannableContent = EmojiHelper.getInstance().parseEmoji(messageBean.getContent());
        } else {
            chatEntry.spannableContent = new SpannableString(messageBean.getContent());
        }

        // This one fixed uid skips the contact lookup and takes its display name from a string
        // resource, whatever isAI is.
        if (TextUtils.equals(messageBean.getUid(), "26398756")) {
            chatEntry.userid = "26398756";
            chatEntry.verifiedName = StringUtilsLite.getString(R.string.imchat_bralefen_tiny_kefu);
        } else if (!isAI) {
            ContactBean contactBean = ImApi.getInstance().getContact(messageBean.getUid());
            LivingLog.debug("AiChat", "getContact" + contactBean);
            // sensitiveTips starts empty and is filled only when checkSensitiveMessage flags the
            // content for this sender and date.
            if (contactBean != null) {
                chatEntry.userid = contactBean.getUserid();
                chatEntry.verifiedName = contactBean.getVerifiedName();
                chatEntry.avatar = contactBean.getAvatar();
                chatEntry.sensitiveTips = "";
                contactBean.getVerifiedType();
                chatEntry.isOfficial = contactBean.isOfficial();
                chatEntry.isSensitive = PreferenceManagerIM.checkSensitiveMessage(messageBean.getContent(), chatEntry.isOfficial, chatEntry.userid, messageBean.getDate());
                if (chatEntry.isSensitive) {
                    chatEntry.sensitiveTips = PreferenceManagerIM.getSensitiveWordsTips();
                }
            } else {
                // Without a contact the entry is discarded: userid is set, an error is logged, and
                // null is returned, so the converters skip this message.
                chatEntry.userid = messageBean.getUid();
                LogManagerLite.getInstance().logMessage("ContactBean", "messagebean转messageChatEntry----error---报错---contactBean is null");
                return null;
            }
        }

        // Outgoing and incoming messages use separate viewType numbers for the same message type,
        // for example type 1 gives 1 outgoing and 0 incoming.
        if (chatEntry.isOutgoing) {
            // Status 3 is checked before the type, so any outgoing message with that status gets
            // viewType 21 whatever its type. Its image fields are then not set, and a type 3
            // message falls to the 80 dp default size below.
            if (messageBean.getStatus() == 3) {
                chatEntry.viewType = 21;
            } else if (messageBean.getType() == 1) {
                chatEntry.viewType = 1;
            } else if (messageBean.getType() == 2) {
                chatEntry.viewType = 18;
                chatEntry.updateAudioInfo();
            } else if (messageBean.getType() == 3) {
                chatEntry.viewType = 4;
                chatEntry.imageParam = new ImageHelper.ImageParam(chatEntry.url2);
            } else if (messageBean.getType() == 4) {
                chatEntry.viewType = 2;
            } else if (messageBean.getType() == 5) {
                // 右侧红包
                if (ImRedPacketHelper.enabled) {
                    // Red packet layouts are only used while ImRedPacketHelper.enabled is set;
                    // otherwise the message falls back to the generic viewType 2 with a resource
                    // text.
                    chatEntry.viewType = 8;
                    LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "红包消息-right-messageBean.getTextjson()==" + messageBean.getTextjson());
                    try {
                        // An empty text JSON leaves redPacketBean null; a malformed one is caught
                        // and also leaves it null.
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayi);
                }
            } else if (messageBean.getType() == 17) {
                // 右侧贝壳红包
                if (ImRedPacketHelper.enabled) {
                    // Type 17 follows the same path as type 5 but with its own viewType, 23
                    // outgoing and 22 incoming.
                    chatEntry.viewType = 23;
                    LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "贝壳红包消息-right-messageBean.getTextjson()==" + messageBean.getTextjson());
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayi);
                }
            } else if (messageBean.getType() == 6) {
                chatEntry.viewType = 6;
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "礼物消息-right-messageBean.getTextjson()==" + messageBean.getTextjson());
                try {
                    // Gift details come from the text JSON; giftDesc is only derived when both the
                    // gift and its property parse.
                    if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                        ImGiftHelper.getInstance();
                        chatEntry.giftBean = ImGiftHelper.parseGift(messageBean.getTextjson());
                        if (chatEntry.giftBean != null) {
                            if (chatEntry.giftBean.property != null) {

                                //去掉末尾两个字符
                                if (!TextUtils.isEmpty(chatEntry.giftBean.property.desc) && chatEntry.giftBean.property.desc.length() >= 2) {
                                    // Drops the last two characters of the description, for
                                    // example "abcd" gives "ab". Descriptions shorter than two
                                    // characters give an empty giftDesc.
                                    chatEntry.giftDesc = chatEntry.giftBean.property.desc.substring(0, chatEntry.giftBean.property.desc.length() - 2);
                                } else {
                                    chatEntry.giftDesc = "";
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (messageBean.getType() == 9) {//右侧小视频
                // Type 9 carries two nested JSON strings, "gift" and "video", and each is parsed
                // only when present.
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "小视频送礼物消息");
                chatEntry.viewType = 15;
                chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axy);
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "送出小视频礼物=right=" + messageBean.getTextjson());
                try {
                    if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                        JSONObject json = new JSONObject(messageBean.getTextjson());
                        // The gift arrives as a JSON string inside the outer object, not as a
                        // nested object, so it is passed as text to parseGift.
                        String gift = json.optString("gift");
                        if (!TextUtils.isEmpty(gift)) {
                            ImGiftHelper.getInstance();
                            chatEntry.giftBean = ImGiftHelper.parseGift(gift);
                            if (chatEntry.giftBean != null) {
                                if (chatEntry.giftBean.property != null) {

                                    //去掉末尾两个字符
                                    if (!TextUtils.isEmpty(chatEntry.giftBean.property.desc) && chatEntry.giftBean.property.desc.length() >= 2) {
                                        chatEntry.giftDesc = chatEntry.giftBean.property.desc.substring(0, chatEntry.giftBean.property.desc.length() - 2);
                                    } else {
                                        chatEntry.giftDesc = "";
                                    }
                                }
                            }
                        }
                        // The video value is itself JSON text whose "feed" field is JSON text
                        // again, so three parse steps are needed. An empty or malformed feed
                        // throws, and the exception handler leaves videoInfo unset.
                        String video = json.optString("video");
                        if (!TextUtils.isEmpty(video)) {
                            JSONObject videoJson = new JSONObject(video);
                            int vvtype = videoJson.optInt("type");
                            String vvvideo = videoJson.optString("feed");
                            JSONObject jsonObject = new JSONObject(vvvideo);
                            // The inner "type" decides in parseVideoInfo whether the image comes
                            // from origin.feed.
                            chatEntry.videoInfo = parseVideoInfo(jsonObject, vvtype);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (messageBean.getType() == 501 || messageBean.getType() == 1701) {//右侧红包被拆消息
                // Types 501 and 1701 share this branch; the displayed text is the message content
                // itself.
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "红包被拆消息==" + messageBean.getTextjson());
                if (ImRedPacketHelper.enabled) {
                    chatEntry.viewType = 9;
                    chatEntry.displayText = messageBean.getContent();
                    // Finds where the red packet label sits in the text so the view can style that
                    // span. The end is fixed at start + 2, a two-character label; if the label is
                    // absent, indexOf gives -1 and the end becomes 1.
                    chatEntry.redPacketStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.imchat_redpacket));
                    chatEntry.redPacketEnd = chatEntry.redPacketStart + 2;
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axa);
                }
            } else if (messageBean.getType() == 502 || messageBean.getType() == 1702) {//右侧红包过期消息
                if (ImRedPacketHelper.enabled) {
                    chatEntry.viewType = 9;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayk);
                    // Expired notices use a fixed resource text, and the span is located by
                    // another resource string, not by the content.
                    chatEntry.redPacketStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ay8));
                    chatEntry.redPacketEnd = chatEntry.redPacketStart + 2;
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                            // sender is overwritten with the current user id after parsing. A null
                            // parse result makes this assignment throw, and the handler just
                            // prints the exception.
                            chatEntry.redPacketBean.sender = UserUtilsLite.getUserId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axa);
                }
            } else if (messageBean.getType() == 503) {//右侧红包被领完消息
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "红包被领完消息=left=" + messageBean.getTextjson());
                if (ImRedPacketHelper.enabled) {
                    chatEntry.viewType = 9;
                    // The text is the contact's verified name plus a resource suffix, so it
                    // depends on the contact lookup above having filled verifiedName.
                    chatEntry.displayText = chatEntry.verifiedName + StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axb);
                    chatEntry.redPacketStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.imchat_redpacket));
                    chatEntry.redPacketEnd = chatEntry.redPacketStart + 2;
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                            chatEntry.redPacketBean.sender = UserUtilsLite.getUserId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axa);
                }
            } else if (messageBean.getType() == 101) {//被拉黑和被举报的消息
                // Type 101 always parses emoji, even when EmojiHelper.loaded is false, and
                // overwrites the spannableContent set earlier.
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "拉黑和举报的消息");
                chatEntry.viewType = 13;
                chatEntry.displayText = messageBean.getContent();
                chatEntry.spannableContent = EmojiHelper.getInstance().parseEmoji(chatEntry.displayText);
                // Two link spans are located by two resource strings, each taken as two characters
                // long; a missing string gives start -1 and end 1.
                chatEntry.firstLinkStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.avn));
                chatEntry.firstLinkEnd = chatEntry.firstLinkStart + 2;
                chatEntry.secondLinkStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axm));
                chatEntry.secondLinkEnd = chatEntry.secondLinkStart + 2;
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "拉黑和举报=====" + chatEntry.displayText);
            } else if (messageBean.getType() == 14 || messageBean.getType() == 13) {//卡片消息
                // Types 13 and 14 pick a big or small card layout, and parseCardInfo then reads
                // the card data from the entry.
                if (messageBean.isBigCardMode()) {
                    chatEntry.viewType = 27;
                } else {
                    chatEntry.viewType = 20;
                }
                chatEntry.parseCardInfo();
            } else if (messageBean.getType() == 18) {
                chatEntry.viewType = 25;
            } else {
                // Unrecognised outgoing types fall back to viewType 2 with a resource text instead
                // of failing.
                chatEntry.viewType = 2;
                chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayh);
            }
        } else {
            // Incoming branch: the checks mirror the outgoing ones, with extra types such as 10,
            // 21 to 24 and 26 to 28 only handled here.
            if (messageBean.getType() == 1) {
                chatEntry.viewType = 0;
            } else if (messageBean.getType() == 397) {
                chatEntry.viewType = 46;
            } else if (messageBean.getType() == 2) {
                chatEntry.viewType = 17;
                chatEntry.updateAudioInfo();
            } else if (messageBean.getType() == 3) {
                // Incoming images also get a resource text as displayText, on top of the image
                // parameters read from url2.
                chatEntry.viewType = 3;
                chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayd);
                chatEntry.imageParam = new ImageHelper.ImageParam(chatEntry.url2);
            } else if (messageBean.getType() == 4) {
                chatEntry.viewType = 2;
                chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayf);
            } else if (messageBean.getType() == 5) {
                // 左侧红包
                if (ImRedPacketHelper.enabled) {
                    chatEntry.viewType = 7;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aye);
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aye);
                }
            } else if (messageBean.getType() == 17) {
                // 左侧贝壳红包
                if (ImRedPacketHelper.enabled) {
                    chatEntry.viewType = 22;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aye);
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aye);
                }

            } else if (messageBean.getType() == 6) {
                // Incoming gifts only store giftBean; unlike the outgoing branch, giftDesc is not
                // derived here.
                chatEntry.viewType = 5;
                chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayc);
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "礼物消息-left-messageBean.getTextjson()==" + messageBean.getTextjson());
                try {
                    if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                        ImGiftHelper.getInstance();
                        chatEntry.giftBean = ImGiftHelper.parseGift(messageBean.getTextjson());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (messageBean.getType() == 9) {//左侧小视频
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "收到小视频礼物消息");
                // Same nested parsing as the outgoing type 9 branch, including the giftDesc
                // trimming, but with viewType 14.
                chatEntry.viewType = 14;
                chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axc);
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "收到小视频礼物=left=" + messageBean.getTextjson());
                try {
                    if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                        JSONObject json = new JSONObject(messageBean.getTextjson());
                        String gift = json.optString("gift");
                        if (!TextUtils.isEmpty(gift)) {
                            ImGiftHelper.getInstance();
                            chatEntry.giftBean = ImGiftHelper.parseGift(gift);
                            if (chatEntry.giftBean != null) {
                                if (chatEntry.giftBean.property != null) {

                                    //去掉末尾两个字符
                                    if (!TextUtils.isEmpty(chatEntry.giftBean.property.desc) && chatEntry.giftBean.property.desc.length() >= 2) {
                                        chatEntry.giftDesc = chatEntry.giftBean.property.desc.substring(0, chatEntry.giftBean.property.desc.length() - 2);
                                    } else {
                                        chatEntry.giftDesc = "";
                                    }
                                }
                            }
                        }
                        String video = json.optString("video");
                        if (!TextUtils.isEmpty(video)) {
                            JSONObject videoJson = new JSONObject(video);
                            int type = videoJson.optInt("type");
                            String feed = videoJson.optString("feed");
                            JSONObject jsonObject = new JSONObject(feed);
                            chatEntry.videoInfo = parseVideoInfo(jsonObject, type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (messageBean.getType() == 501 || messageBean.getType() == 1701) {//左侧红包被拆消息
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "红包被拆消息=left=" + messageBean.getTextjson());
                if (ImRedPacketHelper.enabled) {
                    chatEntry.viewType = 9;
                    // Built from the contact's verified name plus a resource suffix; with isAI
                    // true the name is unset when it is concatenated.
                    chatEntry.displayText = chatEntry.verifiedName + StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axd);
                    chatEntry.redPacketStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.imchat_redpacket));
                    chatEntry.redPacketEnd = chatEntry.redPacketStart + 2;
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aye);
                }
            } else if (messageBean.getType() == 502 || messageBean.getType() == 1702) {//左侧红包过期消息
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "红包过期消息=left=" + messageBean.getTextjson());
                if (ImRedPacketHelper.enabled) {
                    // Same layout and span rule as the outgoing expired notice, including setting
                    // sender to the current user.
                    chatEntry.viewType = 9;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayk);
                    chatEntry.redPacketStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ay8));
                    chatEntry.redPacketEnd = chatEntry.redPacketStart + 2;
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                            chatEntry.redPacketBean.sender = UserUtilsLite.getUserId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aye);
                }
            } else if (messageBean.getType() == 503) {//左侧红包被领完消息
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "红包被领完消息=left=" + messageBean.getTextjson());
                if (ImRedPacketHelper.enabled) {
                    chatEntry.viewType = 9;
                    chatEntry.displayText = chatEntry.verifiedName + StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axb);
                    chatEntry.redPacketStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.imchat_redpacket));
                    chatEntry.redPacketEnd = chatEntry.redPacketStart + 2;
                    try {
                        if (!TextUtils.isEmpty(messageBean.getTextjson())) {
                            ImRedPacketHelper.getInstance();
                            chatEntry.redPacketBean = ImRedPacketHelper.parseRedPacket(messageBean.getTextjson());
                            chatEntry.redPacketBean.sender = UserUtilsLite.getUserId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    chatEntry.viewType = 2;
                    chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aye);
                }
            } else if (messageBean.getType() == 101) {//被拉黑和被举报的消息
                // Same handling as outgoing type 101: content shown as is, with two two-character
                // link spans found by resource strings.
                chatEntry.viewType = 13;
                chatEntry.displayText = messageBean.getContent();
                chatEntry.spannableContent = EmojiHelper.getInstance().parseEmoji(chatEntry.displayText);
                chatEntry.firstLinkStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.avn));
                chatEntry.firstLinkEnd = chatEntry.firstLinkStart + 2;
                chatEntry.secondLinkStart = chatEntry.displayText.indexOf(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axm));
                chatEntry.secondLinkEnd = chatEntry.secondLinkStart + 2;
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "拉黑和举报的消息=====" + chatEntry.displayText);
            } else if (messageBean.getType() == 10) {
                // The display text is a resource string formatted with the sender's username, and
                // parseTextJson reads the extra data for viewType 16.
                chatEntry.viewType = 16;
                chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.awy, messageBean.getUsername());
                chatEntry.parseTextJson(messageBean.getTextjson());
            } else if (messageBean.getType() == 14 || messageBean.getType() == 13) {//卡片消息
                // A card whose action equals this value gets viewType 44 before the big card check
                // is made.
                if (TextUtils.equals(messageBean.getAction(), "bralefen_vip_official")) {
                    chatEntry.viewType = 44;
                } else if (messageBean.isBigCardMode()) {
                    chatEntry.viewType = 26;
                } else {
                    chatEntry.viewType = 19;
                }
                chatEntry.parseCardInfo();
            } else if (messageBean.getType() == 18) {
                chatEntry.viewType = 24;
            } else if (messageBean.getType() == 21) {
                chatEntry.viewType = 40;
            } else if (messageBean.getType() == 22) {
                chatEntry.viewType = 41;
            } else if (messageBean.getType() == 23) {
                chatEntry.viewType = 42;
            } else if (messageBean.getType() == 24) {
                chatEntry.viewType = 43;
            } else if (messageBean.getType() == 26) {
                // Type 26 reuses the plain viewType 2 but shows the content in the colour parsed
                // from url1.
                chatEntry.viewType = 2;
                chatEntry.displayText = messageBean.getContent();
                chatEntry.textColor = ColorUtil.parseColor(messageBean.getUrl1());
            } else if (messageBean.getType() == 27) {
                // Types 27 and 28 each have a parser on the entry that reads their own payload
                // after the viewType is set.
                chatEntry.viewType = 30;
                chatEntry.parseDanceInvite();
            } else if (messageBean.getType() == 28) {
                chatEntry.viewType = 45;
                chatEntry.parseArtistCard();
            } else {
                // Unknown incoming types fall back to viewType 2 with a resource text, and the
                // type is logged.
                chatEntry.viewType = 2;
                chatEntry.displayText = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ayg);
                LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "收到未知新消息-messageBean.getType()==" + messageBean.getType());
            }
        }

        // Image sizing runs for type 3 in either direction, after the branches above have or have
        // not set imageParam.
        if (messageBean.getType() == 3) {
            // imageParam holds the source size read from url2. When it is missing, as for outgoing
            // status 3, a fixed 80 by 80 dp box is used.
            if (chatEntry.imageParam != null) {
                chatEntry.imageHeight = chatEntry.imageParam.height;
                chatEntry.imageWidth = chatEntry.imageParam.width;

                // The caps are half the screen's long edge for height and half its short edge for
                // width. In landscape the width and height pixels swap, so the caps stay the same
                // as in portrait.
                DisplayMetrics dm = new DisplayMetrics();
                dm = AppEnvLite.getContext().getResources().getDisplayMetrics();
                int imageSrcHeight = dm.heightPixels;
                if (AppEnvLite.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    // land
                    imageSrcHeight = dm.widthPixels;
                }
                // Example on a 1080 by 1920 portrait screen: height cap 960, width cap 540.
                imageSrcHeight = imageSrcHeight / 2;

                int imageSrcWidth = dm.widthPixels;
                if (AppEnvLite.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    // land
                    imageSrcWidth = dm.heightPixels;
                }
                imageSrcWidth = imageSrcWidth / 2;
                // The width target used below is imageSrcWidth * 2 / 3.5; with a 540 cap that is
                // 1080 / 3.5, about 308.6 px.
                float heightImgBase = 3.5f;
                // Oversized images are clamped on each axis separately, so the aspect ratio can
                // change here.
                if (chatEntry.imageHeight > imageSrcHeight) {
                    chatEntry.imageHeight = imageSrcHeight;
                }
                if (chatEntry.imageWidth > imageSrcWidth) {
                    chatEntry.imageWidth = imageSrcWidth;
                }
                // When both sides are small, the image is scaled up by whichever factor is larger.
                // Example, where dip2px(100) is 300 px and the target width is 308.6: a 200 wide,
                // 100 high image gives heightScale 3 and widthScale about 1.54, so height becomes
                // 300 and width 600.
                if (chatEntry.imageHeight < ImChatUitl.dip2px(AppEnvLite.getContext(), 100.0f) && (chatEntry.imageWidth < (float) (((double) (imageSrcWidth * 2)) / heightImgBase))) {
                    float heightScale = ImChatUitl.dip2px(AppEnvLite.getContext(), 100.0f) / chatEntry.imageHeight;
                    float widthScale = ((float) (((double) (imageSrcWidth * 2)) / heightImgBase)) / chatEntry.imageWidth;
                    if (heightScale > widthScale) {
                        // 走纵向撑满
                        chatEntry.imageHeight = ImChatUitl.dip2px(AppEnvLite.getContext(), 100.0f);
                        // The new width can exceed the width cap, because no clamp is applied
                        // after scaling.
                        chatEntry.imageWidth = heightScale * chatEntry.imageWidth;
                    } else {
                        // 横向撑满
                        chatEntry.imageWidth = (float) (((double) (imageSrcWidth * 2)) / heightImgBase);
                        chatEntry.imageHeight = widthScale * chatEntry.imageHeight;
                    }
                } else if (chatEntry.imageHeight < ImChatUitl.dip2px(AppEnvLite.getContext(), 90.0f)) {
                    // 高度放大
                    float alpha = ImChatUitl.dip2px(AppEnvLite.getContext(), 90.0f) / chatEntry.imageHeight;
                    // Only the height is short here: it is raised to 90 dp and the width grows by
                    // the same factor, keeping the ratio.
                    chatEntry.imageHeight = ImChatUitl.dip2px(AppEnvLite.getContext(), 90.0f);
                    chatEntry.imageWidth = alpha * chatEntry.imageWidth;
                } else if (chatEntry.imageWidth < (float) (((double) (imageSrcWidth * 2)) / heightImgBase)) {
                    // 宽度放大
                    float gama = ((float) (((double) (imageSrcWidth * 2)) / heightImgBase)) / chatEntry.imageWidth;
                    // Only the width is short: it is raised to the target width and the height
                    // grows by the same factor, gama.
                    chatEntry.imageWidth = (float) (((double) (imageSrcWidth * 2)) / heightImgBase);
                    chatEntry.imageHeight = gama * chatEntry.imageHeight;
                }

            } else {
                // Fallback size when no image parameters exist.
                chatEntry.imageHeight = ImChatUitl.dip2px(AppEnvLite.getContext(), 80.0f);
                chatEntry.imageWidth = ImChatUitl.dip2px(AppEnvLite.getContext(), 80.0f);
            }
            LivingLog.verbose("devlog-sixin-ChatAdapterHelp", "imageHeight==" + chatEntry.imageHeight + "    imageWidth==" + chatEntry.imageWidth);
        }
        LivingLog.debug("AiChat", "get a messageChatEntry:" + chatEntry);
        return chatEntry;
    }

    /**
     * Loads up to 10 messages before message id for the user and converts them without a callback.
     * Returns null when ImApi gives no list.
     */
    public static ArrayList<MessageChatEntry> loadChatEntriesFrom(String userid, long id) {
        List<MessageBean> list = ImApi.getInstance().getMessagesBefore(userid, 10, id);
        if (list != null) {
            return convertMessagesToEntries(list);
        }
        return null;
    }

    /**
     * Converts a message list, walking it from the last index to the first, so the output order is
     * the reverse of the input order. Null beans from buildChatEntry are skipped; a null list
     * yields an empty list.
     */
    public static ArrayList<MessageChatEntry> convertMessagesToEntries(List<MessageBean> list) {
        ArrayList<MessageChatEntry> messageBeans = new ArrayList<MessageChatEntry>();
        // Running timestamp of the last shown time, passed into each createChatEntry call.
        long lastTime = 0;
        if (list != null) {
            // Walking backwards means the element at the highest index is handled first and seeds
            // lastTime.
            for (int i = list.size() - 1; i >= 0; i--) {
                MessageChatEntry bo = new MessageChatEntry();
                MessageBean messageDB = list.get(i);
                if (messageDB != null) {
                    // The first handled message is built against 0, so it shows its time whenever
                    // its date exceeds 300,000 ms. Its own date becomes lastTime whatever showTime
                    // it gets.
                    if (i == list.size() - 1) {
                        lastTime = list.get(i).getDate();
                        bo = ChatProcessUtil.createChatEntry(messageDB, 0);
                    } else {
                        // Later messages update lastTime only when they show a time, so gaps are
                        // measured from the last shown timestamp. Example: dates 1,000,000,
                        // 1,200,000 and 1,400,000 give a hidden time for the second and a shown
                        // time for the third.
                        bo = ChatProcessUtil.createChatEntry(messageDB, lastTime);
                        if (bo != null) {
                            if (bo.showTime) {
                                lastTime = bo.date;
                            }
                        }
                    }
                }
                // An entry is only added when it is not null. A null message leaves the fresh
                // empty entry in bo, which is added as is.
                if (bo != null) {
                    messageBeans.add(bo);
                }
            }
        }
        return messageBeans;
    }

    /**
     * Same backward walk as convertMessagesToEntries, but every message, the first included, is
     * built against the running lastTime, which starts at 0.
     */
    public static ArrayList<MessageChatEntry> convertMessagesWithCallback(List<MessageBean> list, MessageCallBack callBack) {
        ArrayList<MessageChatEntry> messageBeans = new ArrayList<MessageChatEntry>();
        long lastTime = 0;
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                MessageChatEntry bo = new MessageChatEntry();
                MessageBean messageDB = list.get(i);
                if (messageDB != null) {
                    // Unlike convertMessagesToEntries, lastTime changes only when an entry shows
                    // its time, so the first entry's date is used only if that entry showed a
                    // time.
                    bo = ChatProcessUtil.createChatEntry(messageDB, lastTime);
                    if (bo != null) {
                        if (bo.showTime) {
                            lastTime = bo.date;
                        }
                    }
                }
                if (bo != null) {
                    messageBeans.add(bo);
                }
            }
            // Reports the final lastTime so the caller can keep the showTime rule going for
            // messages added later. The callback is skipped when the list is null.
            if (callBack != null) {
                callBack.onLastShowTime(lastTime);
            }
        }
        return messageBeans;
    }
}
