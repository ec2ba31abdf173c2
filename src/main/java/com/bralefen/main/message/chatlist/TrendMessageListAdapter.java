/*
 * Fills a list of message-center rows, one per MessageContactBean, and the bean's integer type
 * decides how a single recycled row layout is filled. Rows cover system pushes, private chats,
 * group chats, group-join prompts, greeting summaries and similar entries. getView reuses a Holder
 * kept in the row's tag and first puts every shared widget back to a neutral state. A switch on
 * type then sets the avatar, name, preview text, time and unread marks. In delete mode, rows that
 * isDeleteable accepts show a checkbox; it updates each bean's hasChecked and the shared
 * selectedItems list, and posts an event when that list becomes non-empty or empty. The setters
 * store the current author, mystery mode, label display and display mode, which later binds read.
 * For join-prompt rows the Holder can send a join request and rebind the list when it succeeds.
 */
package com.bralefen.main.message.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorGroupBean;
import com.bralefen.bean.ImLabelBean;
import com.bralefen.bean.event.HasSelectedMsgChangedBean;
import com.bralefen.detail.comment.DialogUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.face.model.EmojiModel;
import com.bralefen.im.IMUtils;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.main.message.HolderWithRequestTag;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushDatePlayBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserRemarkUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.NetworkDetector;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.UserLevelView;
import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.RedBagTipMessageBody;
import com.qihoo.qchat.utils.CommonUtils;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.test.TestMsgUtils;
import com.qihoo.qchatkit.utils.DateUtils;
import com.qihoo.qchatkit.utils.SmileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Binding state lives in plain fields that getView reads each time a row is drawn. The setters
 * below do not call notifyDataSetChanged, so a caller that changes isDeleteMode, showImLabel or
 * currentAuthor sees the change only on rows bound after that.
 */
public class TrendMessageListAdapter extends BaseAdapter {
    /**
     * Public flag read during binding and by the join button. When true, deletable rows show their
     * checkbox and a tap on the join button returns without sending anything.
     */
    public boolean isDeleteMode;
    /**
     * Used only in requestJoinGroup, together with currentAuthor.isMysteryOnline(), to turn a join
     * tap into a toast instead of a request.
     */
    private boolean mysteryMode;

    public static final String TAG = TrendMessageListAdapter.class.getSimpleName();
    /**
     * The caller's list itself, stored by reference in the constructor. getCount and getItem read
     * it directly, so a caller that changes it must call notifyDataSetChanged before the ListView
     * asks for rows again.
     */
    private List<MessageContactBean> messageList = null;
    /**
     * Only written to the log in updateUnreadBadge; nothing drawn depends on it.
     */
    private int displayMode = 1;
    /**
     * Stored by setSelectedPosition, which rebinds when the value changes; getView itself does not
     * read it.
     */
    private int selectedPosition;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read in three places: a private-chat row whose author uid matches it gets a pink background,
     * its uid goes into the join request, and its mystery state can block that request.
     */
    private AuchorBean currentAuthor;
    /**
     * Beans ticked in delete mode, in the order they were ticked. Adds are guarded by contains, so
     * a bean never appears twice. The list object is public and callers read it directly.
     */
    public List<MessageContactBean> selectedItems = new ArrayList<MessageContactBean>();
    /**
     * Off by default, so the private-chat label lookup is skipped unless a caller turns it on.
     */
    private boolean showImLabel = false;

    {
        // An instance initializer runs before the constructor body, so this call is repeated for
        // every adapter created, not once per class load.
        LaShouBorderMedalAuchorBeanHelper.init();
    }

    /**
     * The same context is used to inflate rows and to look up strings, colors and drawables while
     * binding.
     */
    public TrendMessageListAdapter(Context context, List<MessageContactBean> messageList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messageList = messageList;
    }

    /**
     * 给String文字添加图片
     */
    private ImageSpan createResourceSpan(int resId) {
        // ImageSpan measures and draws its drawable from the drawable's bounds, so they are set to
        // a square whose side is the R.dimen.T20 size in pixels. With ALIGN_BASELINE the icon's
        // bottom sits on the text baseline. Only the failed-send and sending icons in group-chat
        // previews use this.
        Drawable drawable = context.getResources().getDrawable(resId);
        Rect bounds = new Rect(0, 0, context.getResources().getDimensionPixelSize(R.dimen.T20),
                context.getResources().getDimensionPixelSize(R.dimen.T20));
        drawable.setBounds(bounds);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * True only when the whole string is a key of EmojiHelper.emojiMap and that entry has type 1.
     * Null, empty or unknown text gives false. Every caller in this adapter uses true to show the
     * text as it is instead of running parseEmoji over it.
     */
    public static boolean isBigEmoji(String content) {
        if (TextUtils.isEmpty(content)) return false;
        EmojiModel emojiModel = EmojiHelper.emojiMap.get(content);
        if (emojiModel == null) return false;
        return emojiModel.type == 1;
    }

    /**
     * A pinned row gets a light gray background unless its type is -1, 9 or 4; those types, and
     * every unpinned row, get white. This runs before the type switch, so case 1 (matching author)
     * and bindGroupItem (type 9) can paint over it afterwards.
     */
    private void updateItemBackground(Holder holder, MessageContactBean item) {
        if (item.isStick) {
            if (item.type == -1 ||
                    item.type == 9 ||
                    item.type == 4) {
                holder.rootLayout.setBackgroundColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_white_ffffff));
            } else {
                holder.rootLayout.setBackgroundColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_f6f7f8));
            }
        } else {
            holder.rootLayout.setBackgroundColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_white_ffffff));
        }
    }

    /**
     * Rebinds all rows only when the value really changes, so repeated calls with the same
     * position cost nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public MessageContactBean getItem(int position) {
        // A position at or past the end yields null instead of throwing. getView uses the result
        // without a null check, so it relies on the ListView asking only for positions below
        // getCount.
        if (position < messageList.size()) {
            return messageList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever items are inserted or removed in front
        // of a row.
        return position;
    }

    @Override
    public int getCount() {
        // Counted live from the caller's list, which must not change size between a data-change
        // notification and the next layout.
        return messageList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call fully rewrites the row for one bean: it sets up recycling, resets shared
        // widgets, branches on type, and finally applies one cross-type override for a fixed user
        // id.
        final MessageContactBean item = getItem(position);

        Holder holder;
        // A new row is inflated only when the ListView has none to reuse; its Holder is stored as
        // the tag, so later reuse skips every findViewById call.
        if (convertView == null) {
            convertView = inflater.inflate(com.kailintv.xiaotuailiao.R.layout.ale, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled Holder can move to any position, so the stored position is refreshed on every
        // bind; requestJoinGroup uses it to find the bean the row shows now.
        holder.setPosition(position);

        LivingLog.debug("kza", "TrendMessageListAdapter bean.type = " + item.type + ",bean.hasChecked = " + item.hasChecked + ",isDeleteMode = " + isDeleteMode);
        LivingLog.debug("kza", "position = " + position + ",isDeleteAble(bean) = " + isDeleteable(item) + ",bean = " + item);

        // The old listener is removed before setChecked below. Otherwise a recycled row's
        // listener, still tied to the previous bean, would fire on the state change and write that
        // bean's hasChecked and selectedItems entry.
        holder.selectCheckBox.setOnCheckedChangeListener(null);

        if (isDeleteMode && isDeleteable(item)) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);

            // The box state comes from the bean, not the view, so a ticked row keeps its tick
            // after scrolling away and being rebound.
            holder.selectCheckBox.setChecked(item.hasChecked);
            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // The event is posted only on the 0-to-1 and 1-to-0 edges of selectedItems.
                    // Example: ticking A posts true, ticking B posts nothing, unticking A posts
                    // nothing, and unticking B posts false.
                    if (isChecked) {
                        item.hasChecked = true;
                        if (selectedItems != null && !selectedItems.contains(item)) {

                            selectedItems.add(item);
                            if (selectedItems.size() == 1) {
                                EventBusManager.getInstance().getBus().post(new HasSelectedMsgChangedBean(true));
                            }
                        }
                    } else {
                        item.hasChecked = false;
                        if (selectedItems != null && selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            if (selectedItems.size() == 0) {
                                EventBusManager.getInstance().getBus().post(new HasSelectedMsgChangedBean(false));
                            }
                        }
                    }

                }
            });
        } else {
            // Hidden outside delete mode and for types that isDeleteable rejects, such as 4 and 9.
            holder.selectCheckBox.setVisibility(View.GONE);
        }

        //指示器
        holder.updateTypeIndicator(item.type);
        // From here down, each widget that some case may change is put back to a default, because
        // a recycled row keeps whatever the previous binding left. A case that needs a widget
        // shown must change it after this block.
        holder.timeText.setVisibility(View.VISIBLE);

        // A time of zero or less leaves the label blank. Cases 7 and 8 may later overwrite the
        // label with their last message's time.
        if (item.time <= 0) {
            holder.timeText.setText("");
        } else {
            holder.timeText.setText(TimeUtils.formatMessageTime(item.time));
        }
        //未读数
        holder.updateUnreadBadge(item);
        // Hidden by default; only case 4 shows it, as a 28dp badge.
        holder.levelView.setVisibility(View.GONE);

        // The first row has no divider above it; every other row shows one.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Only case 7 shows this layout, and only when there are no unread notices.
        holder.badgeLayout.setVisibility(View.GONE);

        // The background is set here from pin state before the switch, so per-type code can
        // override it.
        updateItemBackground(holder, item);

        holder.actionButton.setVisibility(View.GONE);
        holder.arrowView.setVisibility(View.GONE);
        holder.labelText.setVisibility(View.GONE);
        holder.avatarView.setVisibility(View.GONE);
        // Cleared on every bind so a recycled holder carries no tag from its previous row.
        holder.requestTag = "";

        GoldBorderRoundedView goldBorderView = holder.goldBorderView;
        // Clears the images from the earlier binding, because some cases only set the inner avatar
        // view and would otherwise show leftover border or medal images.
        goldBorderView.clearImages();

        holder.nameText.setText("");
        holder.contentText.setText("");
        holder.groupTypeText.setVisibility(View.GONE);
        // Case 8 may turn the preview red for a voice message that mentions the user, so the gray
        // default is put back first.
        holder.contentText.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_999999));
        holder.signImage.setVisibility(View.GONE);

        // A type with no case here, such as -1, keeps only the reset state together with the
        // generic time, badge and background set above.
        switch (item.type) {
            case 2: {// 花椒秘书
                // Fixed avatar with medal. The preview text depends on which push bean subclass
                // the item carries; a null pushBean leaves it blank.
                goldBorderView.setDefaultWithMedal(com.kailintv.xiaotuailiao.R.drawable.bec, 2, null);

                holder.nameText.setText(StringUtils.getString(com.qihoo.qchat.R.string.message_bralefen_secretary));
                if (item.pushBean == null) {
                    holder.contentText.setText("");
                } else {
                    //展示提示语
                    if (item.pushBean instanceof PushCommentBean) {//评论
                        // Comment push: a non-empty gift text wins. Otherwise a quote that has a
                        // user selects the reply format, and anything else falls to the plain
                        // comment format with the operator's name highlighted.
                        PushCommentBean commentBean = (PushCommentBean) item.pushBean;
                        String giftTxt = commentBean.getGiftText();
                        if (!TextUtils.isEmpty(giftTxt)) {
                            holder.contentText.setText(giftTxt);
                        } else if (commentBean.quote != null && commentBean.quote.user != null) {
                            holder.contentText.setText(context.getString(com.kailintv.xiaotuailiao.R.string.bo7, commentBean.operator.getVerifiedName()));
                        } else {
                            holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo2, com.qihoo.qchat.R.color.black, 0, commentBean.operator.getVerifiedName()));
                        }
                    } else if (item.pushBean instanceof PushFollowerBean) {
                        //关注消息
                        PushFollowerBean followerbean = (PushFollowerBean) item.pushBean;
                        // An empty fromin uses the same two-argument format as "live". The values
                        // "video", "liaoliao" and "kaipa" each put their own source text into the
                        // three-argument format, and any other value uses the two-argument format
                        // without a source. Example: fromin "video" gives the bo3 format filled
                        // with the name, the cmg text and the bo9 text.
                        if (TextUtils.isEmpty(followerbean.fromin)) {
                            String op_live = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bo9);
                            holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo4, com.qihoo.qchat.R.color.black, -1, new Object[]{followerbean.user.getVerifiedName(), op_live}));
                        } else {
                            if (TextUtils.equals(followerbean.fromin, "live")) {
                                String op_live = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bo9);
                                holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo4, com.qihoo.qchat.R.color.black, -1, new Object[]{followerbean.user.getVerifiedName(), op_live}));
                            } else if (TextUtils.equals(followerbean.fromin, "video")) {
                                String op_video = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cmg);
                                String op_follow = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bo9);
                                holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo3, com.qihoo.qchat.R.color.black, -1, new Object[]{followerbean.user.getVerifiedName(), op_video, op_follow}));
                            } else if (TextUtils.equals(followerbean.fromin, "liaoliao")) {
                                String op_vv = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bna);
                                String op_follow = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bo9);
                                holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo3, com.qihoo.qchat.R.color.black, -1, new Object[]{followerbean.user.getVerifiedName(), op_vv, op_follow}));
                            } else if (TextUtils.equals(followerbean.fromin, "kaipa")) {
                                String op_vv = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bn_);
                                String op_follow = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bo9);
                                holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo3, com.qihoo.qchat.R.color.black, -1, new Object[]{followerbean.user.getVerifiedName(), op_vv, op_follow}));
                            } else {
                                String op_follow = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bo9);
                                holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo4, com.qihoo.qchat.R.color.black, -1, new Object[]{followerbean.user.getVerifiedName(), op_follow}));
                            }
                        }
                    } else if (item.pushBean instanceof PushFollowingBean) {
                        // The followed user's verified name gets an "@" prefix and goes in as the
                        // second argument of the bo4 format.
                        PushFollowingBean followingBean = (PushFollowingBean) item.pushBean;
                        String followingName = "@" + followingBean.following.getVerifiedName();
                        holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo4, com.qihoo.qchat.R.color.black, -1, followingBean.user.getVerifiedName(), followingName));
                    } else if (item.pushBean instanceof PushNotificationBean) {
                        // A non-empty accumulate text wins. Otherwise mType 22 and 23 each
                        // highlight the author's name in their own format, mType 233 shows mText
                        // unchanged, and any other mType leaves the preview blank.
                        PushNotificationBean notificationbean = (PushNotificationBean) item.pushBean;
                        String counttxt = notificationbean.getAccumulateText();
                        if (!TextUtils.isEmpty(counttxt)) {
                            holder.contentText.setText(counttxt);
                        } else if (notificationbean.mType == 22) {
                            holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo6, com.qihoo.qchat.R.color.black, 0, notificationbean.author.getVerifiedName()));
                        } else if (notificationbean.mType == 23) {
                            holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo5, com.qihoo.qchat.R.color.black, 0, notificationbean.author.getVerifiedName()));
                        } else if (notificationbean.mType == 233) {
                            holder.contentText.setText(notificationbean.mText);
                        } else {
                            holder.contentText.setText("");
                        }
                    } else if (item.pushBean instanceof PushAreaControllerBean) {
                        //发表情
                        PushAreaControllerBean contentbean = (PushAreaControllerBean) item.pushBean;
                        // This and the next two branches follow one pattern: empty text gives a
                        // blank preview, a single big emoji is shown as plain text, and any other
                        // text goes through parseEmoji so that emoji codes become images.
                        if (!TextUtils.isEmpty(contentbean.mText)) {
                            if (!isBigEmoji(contentbean.mText)) {
                                SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(contentbean.mText);
                                holder.contentText.setText(spannableString);
                            } else {
                                holder.contentText.setText(contentbean.mText);
                            }
                        } else {
                            holder.contentText.setText("");
                        }
                    } else if (item.pushBean instanceof PushPrivilegeBean) {
                        //特权开通
                        PushPrivilegeBean contentbean = (PushPrivilegeBean) item.pushBean;
                        if (!TextUtils.isEmpty(contentbean.mText)) {
                            if (!isBigEmoji(contentbean.mText)) {
                                SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(contentbean.mText);
                                holder.contentText.setText(spannableString);
                            } else {
                                holder.contentText.setText(contentbean.mText);
                            }
                        } else {
                            holder.contentText.setText("");
                        }
                    } else if (item.pushBean instanceof PushDatePlayBean) {
                        //附近的人，约玩消息
                        PushDatePlayBean contentbean = (PushDatePlayBean) item.pushBean;
                        if (!TextUtils.isEmpty(contentbean.content_txt)) {
                            if (!isBigEmoji(contentbean.content_txt)) {
                                SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(contentbean.content_txt);
                                holder.contentText.setText(spannableString);
                            } else {
                                holder.contentText.setText(contentbean.content_txt);
                            }
                        } else {
                            holder.contentText.setText("");
                        }
                    } else {
                        holder.contentText.setText("");
                    }
                }
                break;
            }
            case 3: {//花椒官方

                // The pushBean is cast to PushOfficialBean with no type or null check. Type 3 rows
                // must therefore carry a non-null PushOfficialBean; any other value throws while
                // the row is bound.
                goldBorderView.setDefaultWithMedalAndEquipment(com.kailintv.xiaotuailiao.R.drawable.be_, 2, null, false);

                PushOfficialBean officialbean = (PushOfficialBean) item.pushBean;
                holder.nameText.setText(StringUtils.getString(com.qihoo.qchat.R.string.bralefen_official));
                holder.levelView.setVisibility(View.GONE);

                // Empty contents leave the preview blank; otherwise the same big-emoji test as
                // above chooses between plain text and parsed emoji.
                if (TextUtils.isEmpty(officialbean.contents)) {
                    holder.contentText.setText("");
                } else {
                    if (!isBigEmoji(officialbean.contents)) {
                        SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(officialbean.contents);
                        holder.contentText.setText(spannableString);
                    } else {
                        holder.contentText.setText(officialbean.contents);
                    }
                }
                break;
            }
            case 4: {//禁播消息

                // After the visibility calls below, the row ends with the time hidden but still
                // taking space (INVISIBLE), the arrow shown and the checkbox gone. Both title and
                // name come from pushBean, which must be non-null for this type.
                holder.timeText.setVisibility(View.GONE);

                holder.arrowView.setVisibility(View.VISIBLE);

                holder.contentText.setText(item.pushBean.mTitle);


                final String defGroupAvatar = FrescoImageLoader.getResourceUri(com.kailintv.xiaotuailiao.R.drawable.bnh);
                // The avatar URL is null, so the border view draws the fallback drawable given as
                // a resource URI.
                goldBorderView.showWithFallback(null, defGroupAvatar, 2, null);

                holder.nameText.setText(item.pushBean.mText);
                if (holder.selectCheckBox != null) {
                    holder.selectCheckBox.setVisibility(View.GONE);
                }

                holder.arrowView.setVisibility(View.GONE);

                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(TimeUtils.formatMessageTime(item.time));
                holder.timeText.setVisibility(View.INVISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);

                // Case 4 is the only branch that shows levelView, drawn with this background and
                // with its width forced to 28dp converted to pixels.
                holder.levelView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.c22);
                holder.levelView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = holder.levelView.getLayoutParams();
                lp.width = DisplayUtils.dip2px(28);
                holder.levelView.setLayoutParams(lp);
                break;
            }
            case 5: {//乐币动态

                // With a null contact the preview is blank. Otherwise it reads "name：snippet". The
                // big-emoji test looks at the snippet alone, while the text shown always carries
                // the name prefix.
                ContactBean contactbean = item.contactBean;
                goldBorderView.setDefaultWithMedalAndEquipment(com.kailintv.xiaotuailiao.R.drawable.bee, 0, null, false);

                holder.nameText.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.bnt));
                if (contactbean == null) {
                    holder.contentText.setText("");
                    break;
                } else {
                    if (!isBigEmoji(contactbean.getSnippet())) {
                        SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(contactbean.getVerifiedName() + "：" + contactbean.getSnippet());
                        holder.contentText.setText(spannableString);
                    } else {
                        holder.contentText.setText(contactbean.getVerifiedName() + "：" + contactbean.getSnippet());
                    }
                }
                break;
            }

            case 6: {//荣耀动态

                ContactBean contactbean = item.contactBean;

                // The avatar is set straight on the inner image view, skipping the border-view
                // helpers that cases 2, 3 and 5 use.
                goldBorderView.getAvatarView().setImageResource(com.kailintv.xiaotuailiao.R.drawable.bea);
                holder.nameText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bo1));
                if (contactbean == null) {
                    holder.contentText.setText("");
                    break;
                } else {
                    if (!isBigEmoji(contactbean.getSnippet())) {
                        SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(contactbean.getVerifiedName() + "：" + contactbean.getSnippet());
                        holder.contentText.setText(spannableString);
                    } else {
                        holder.contentText.setText(contactbean.getVerifiedName() + "：" + contactbean.getSnippet());
                    }
                }
                break;
            }
            case 1: {//私信
                // Private chat. A null contact shows the default head and blank texts; otherwise
                // the label, avatar, name and preview are all taken from the contact and any
                // author bean.
                ContactBean contactbean = item.contactBean;

                if (contactbean == null) {
                    goldBorderView.getAvatarView().setImageResource(com.bralefen.byteeffect.R.drawable.head_default);
                    holder.nameText.setText("");
                    holder.contentText.setText("");
                    break;
                } else {
                    ImLabelBean selectedImLabelBean = null;
                    // A label is searched for only when the contact is exposed, showImLabel is on
                    // and the global label list is non-empty. The first label whose id equals the
                    // contact's tag id is chosen.
                    if (contactbean.isExposed() && IMUtils.INSTANCE.getImLabels() != null && IMUtils.INSTANCE.getImLabels().size() > 0 && showImLabel) {
                        for (ImLabelBean imLabelBean : IMUtils.INSTANCE.getImLabels()) {
                            if (imLabelBean.getId() == contactbean.getTagId()) {
                                selectedImLabelBean = imLabelBean;
                                break;
                            }
                        }
                    }
                    if (selectedImLabelBean != null) {
                        holder.labelText.setVisibility(View.VISIBLE);
                        holder.labelText.setText(selectedImLabelBean.getText());
                        int px = DisplayUtils.dip2px(12.0f);
                        // Color.parseColor throws IllegalArgumentException for a malformed color
                        // string. The catch only logs, so the label still shows its text.
                        try {
                            // RoundRectShape takes eight radii, an x and a y for each of the four
                            // corners. Setting all of them to 12dp rounds the label into a pill.
                            float[] outerR = new float[]{px, px, px, px, px, px, px, px};
                            RoundRectShape rr = new RoundRectShape(outerR, null, null);
                            ShapeDrawable drawable = new ShapeDrawable(rr);
                            drawable.getPaint().setColor(Color.parseColor(selectedImLabelBean.getBgColor()));
                            drawable.getPaint().setStyle(Paint.Style.FILL);
                            holder.labelText.setBackground(drawable);
                            holder.labelText.setTextColor(Color.parseColor(selectedImLabelBean.getColor()));
                        } catch (Exception e) {
                            LogManager.getInstance().i(TAG, "imLabelBean:" + selectedImLabelBean.toString() + ",error:" + e.getMessage());
                        }
                    }
                    // When an author bean is present, the border view draws that author's border
                    // and medal. A row whose author uid equals currentAuthor's uid is tinted pink
                    // over the background set from pin state.
                    if (item.auchorBean != null) { //需要显示金边和勋章
                        AuchorBean author = item.auchorBean;
                        goldBorderView.resetAndShow(author);
                        if (currentAuthor != null && TextUtils.equals(currentAuthor.getUid(), item.auchorBean.getUid())) {
                            holder.rootLayout.setBackgroundColor(Color.parseColor("#FFF6FA"));
                        }
                    } else {
                        // With no author bean, only the plain contact avatar is loaded into the
                        // inner image view.
                        GlideImageLoader.Companion.getInstance().loadImage(contactbean.getAvatar(), goldBorderView.getAvatarView());
                    }
                    String showName = "";
                    if (item.auchorBean != null) { //需要显示金边和勋章
                        // An author in mystery-online state shows the full verified name; any
                        // other author uses the getVerifiedName overload called with 20.
                        showName = item.auchorBean.isMysteryOnline() ? item.auchorBean.getVerifiedName() : item.auchorBean.getVerifiedName(20);
                    } else { //不需要显示 或者不是主播
                        // A non-empty remark saved for the contact's user id takes priority over
                        // the verified name.
                        showName = TextUtils.isEmpty(UserRemarkUtils.getRemark(contactbean.getUserid())) ? contactbean.getVerifiedName() : UserRemarkUtils.getRemark(contactbean.getUserid());
                    }
                    holder.nameText.setText(showName);

                    // For latest status 4, the bn3 string is put before the snippet, and the
                    // result goes through Html.fromHtml and SmileUtils; case 8 puts the same
                    // prefix before a group draft. An empty snippet gives a blank preview.
                    if (contactbean.getLatestStatus() == 4) {
                        if (!TextUtils.isEmpty(contactbean.getSnippet())) {
                            holder.contentText.setText(SmileUtils.getSmiledText(context, Html.fromHtml(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bn3) + contactbean.getSnippet())));
                        } else {
                            holder.contentText.setText("");
                        }
                    } else {
                        if (!isBigEmoji(contactbean.getSnippet())) {
                            SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(contactbean.getSnippet());
                            holder.contentText.setText(spannableString);
                        } else {
                            holder.contentText.setText(contactbean.getSnippet());
                        }
                    }
                }

                break;
            }

            case 7: {// 家族留言
                // conversationBean is used without a null check, so type 7 rows must carry one.
                String noticeText = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bn4);
                Conversation conbean = item.conversationBean;
                LivingLog.debug("zsn", "-----TYPE_GROUP_NOTICE" + conbean.getConversationId());
                holder.goldBorderView.getAvatarView().setImageResource(R.drawable.mes_list_icon_groupmes);
                // With unread notices, the notice text becomes the name, a red dot shows and a
                // fixed preview string is used. Without them, the notice text goes into the badge
                // layout instead and name and preview stay blank.
                if (conbean.getUnreadMessageCount() > 0) {
                    holder.badgeLayout.setVisibility(View.GONE);
                    holder.nameText.setText(noticeText);//家族留言
                    holder.unreadDot.setVisibility(View.VISIBLE);
                    holder.contentText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bng));
                } else {
                    holder.badgeText.setText(noticeText);
                    holder.badgeLayout.setVisibility(View.VISIBLE);
                    holder.unreadDot.setVisibility(View.GONE);

                    holder.nameText.setText("");
                    holder.contentText.setText("");
                }

                // The last message's time replaces the generic time set above; with no last
                // message the time is blank.
                Message lastMsg = conbean.getLastMessage();
                if (null != lastMsg) {
                    holder.timeText.setText(DateUtils.getConverstaionListTime(lastMsg.getMsgTime()));//时间
                } else {
                    holder.timeText.setText("");
                }
                break;
            }
            case 8: {// 群聊
                // Group chat. A null conversation shows the default head and blank texts.
                final Conversation group = item.conversationBean;
                if (group == null) {
                    goldBorderView.getAvatarView().setImageResource(com.bralefen.byteeffect.R.drawable.head_default);
                    holder.nameText.setText("");
                    holder.contentText.setText("");
                    break;
                } else {
                    // avatarView serves here as the do-not-disturb mark and is shown only for
                    // muted groups.
                    if (group.isNotDisturb()) {
                        holder.avatarView.setVisibility(View.VISIBLE);
                    } else {
                        holder.avatarView.setVisibility(View.GONE);
                    }
                    // Muted groups with unread messages show only a dot, not a number. Unmuted
                    // groups go through updateUnreadBadge, which shows a number for type 8. With
                    // nothing unread both marks are hidden.
                    int unreadNum = group.getUnreadMessageCount();
                    if (unreadNum > 0) {
                        if (group.isNotDisturb()) {
                            holder.unreadCountText.setVisibility(View.INVISIBLE);
                            holder.unreadDot.setVisibility(View.VISIBLE);
                        } else {
                            holder.updateUnreadBadge(item);
                        }
                    } else {
                        holder.unreadCountText.setVisibility(View.INVISIBLE);
                        holder.unreadDot.setVisibility(View.GONE);
                    }
                    // The group record is looked up by conversation id. If none is found, the type
                    // tag, avatar, name and preview are all left at the values reset above, and
                    // only the sign image below can still change.
                    QHGroup groupbean = QChatKitAgent.getQHGroup(group.getConversationId());
                    if (groupbean != null) {
                        //规则：0：守护群；1：骑士团
                        int groupType = groupbean.getType();
                        // Value 3 takes its tag text from a string resource and any other value
                        // hides the tag, so an old tag does not linger on a recycled row.
                        switch (groupType) {
                            case 0:
                                holder.groupTypeText.setText("守护群");
                                holder.groupTypeText.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.d2);
                                holder.groupTypeText.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                holder.groupTypeText.setText("骑士团");
                                holder.groupTypeText.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.d1);
                                holder.groupTypeText.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                holder.groupTypeText.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.apt));
                                holder.groupTypeText.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.d0);
                                holder.groupTypeText.setVisibility(View.VISIBLE);
                                break;
                            default:
                                holder.groupTypeText.setText("");
                                holder.groupTypeText.setVisibility(View.GONE);
                                break;
                        }

                        // An empty group avatar falls back to the bundled group icon instead of
                        // leaving the previous row's image.
                        String groudlogo = groupbean.getAvatar();
                        if (!TextUtils.isEmpty(groudlogo)) {
                            GlideImageLoader.Companion.getInstance().loadImage(groudlogo, goldBorderView.getAvatarView());
                        } else {
                            goldBorderView.getAvatarView().setImageResource(R.drawable.mes_list_icon_groupmes);
                        }
                        // An empty group name leaves the name blank, as set in the reset block.
                        if (!TextUtils.isEmpty(groupbean.getGroupName())) {
                            holder.nameText.setText(groupbean.getGroupName());
                        }
                        // A draft takes priority over the last message. The draft preview is
                        // always gray, while the time still comes from the last message when there
                        // is one.
                        if (!TextUtils.isEmpty(item.draftmessage)) {//草稿
                            holder.contentText.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_999999));
                            holder.contentText.setText(SmileUtils.getSmiledText(context, Html.fromHtml(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bn3) + item.draftmessage)));
                            Message lastMessage = group.getLastMessage();
                            if (lastMessage != null) {
                                holder.timeText.setText(DateUtils.getConverstaionListTime(lastMessage.getMsgTime()));
                            }
                        } else {
                            Message lastMessage = group.getLastMessage();
                            if (lastMessage != null) {
                                // A brief that starts with "{" and ends with "}" is parsed as a
                                // red-bag tip body, and it is swapped for the formatted tip text
                                // only when that body has a non-empty act.
                                String lastMessageBrief = TestMsgUtils.getLastMsgBrief(lastMessage);
                                if (!TextUtils.isEmpty(lastMessageBrief)) {
                                    if (lastMessageBrief.startsWith("{") && lastMessageBrief.endsWith("}")) {
                                        RedBagTipMessageBody rbBody = new RedBagTipMessageBody(lastMessageBrief);
                                        if (!TextUtils.isEmpty(rbBody.getAct())) {
                                            lastMessageBrief = DialogUtils.getRedBagTipText(rbBody);
                                        }
                                    }

                                    // A voice brief may carry a flag after "&". Example: "voice&1"
                                    // becomes "voice" with atMe true, and "voice&0" leaves atMe
                                    // false. "voice&" splits into a single element, so atMe stays
                                    // false.
                                    boolean atMe = false;
                                    Message.Type messageType = lastMessage.getType();
                                    if (messageType == Message.Type.VOICE) {
                                        if (lastMessageBrief.contains("&")) {
                                            String[] voiceArr = lastMessageBrief.split("&");
                                            lastMessageBrief = voiceArr[0];
                                            if (voiceArr.length > 1 && !TextUtils.isEmpty(voiceArr[1])) {
                                                atMe = TextUtils.equals("1", voiceArr[1]);
                                            }
                                        }
                                    }

                                    // For received messages, a non-zero at-me count puts the
                                    // bn3-style mention prefix (bnq) first. Otherwise a muted
                                    // group with more than one unread message gets the bnr format
                                    // filled with the unread count. Example: muted, 5 unread, no
                                    // mentions gives the bnr text for 5 followed by the brief.
                                    if (Message.Direct.RECEIVE == lastMessage.getDirect()) {
                                        //群聊信息过滤
                                        if (group.getAtMeCount() > 0) {
                                            lastMessageBrief = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bnq) + lastMessageBrief;
                                        } else if (group.isNotDisturb() && unreadNum > 1) {
                                            lastMessageBrief = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.bnr, unreadNum) + lastMessageBrief;
                                        }

                                        // Red text is used only when the last message is a
                                        // received voice message flagged as mentioning the user;
                                        // every other received preview is gray.
                                        if (lastMessage.getType() == Message.Type.VOICE && atMe) {
                                            holder.contentText.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_red_FF5151));
                                        } else {
                                            holder.contentText.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_999999));
                                        }
                                        holder.contentText.setText(SmileUtils.getSmiledText(context, Html.fromHtml(lastMessageBrief)), TextView.BufferType.SPANNABLE);
                                    } else {
                                        // For messages this user sent, a successful send shows no
                                        // icon. A failed send shows the resend icon, and any other
                                        // status shows the sending icon.
                                        ImageSpan span = null;
                                        if ((Message.Status.SUCCESS == lastMessage.getStatus())) {
                                        } else if (Message.Status.FAIL == lastMessage.getStatus()) {
                                            // The four characters "img " are put in front of the
                                            // brief so that the span over positions 0 to 3 has
                                            // text to replace. The icon takes the place of "img"
                                            // and the space is left as a gap before the text.
                                            span = createResourceSpan(R.drawable.msg_state_fail_resend);
                                            lastMessageBrief = "img " + lastMessageBrief;
                                        } else {
                                            span = createResourceSpan(R.drawable.list_msg_sending);
                                            lastMessageBrief = "img " + lastMessageBrief;
                                        }
                                        // The span is added after Html.fromHtml, so its 0-to-3
                                        // range applies to the already converted text, whose first
                                        // characters are still "img".
                                        Spannable spannable = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(lastMessageBrief));
                                        if (span != null) {
                                            spannable.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        }
                                        // Smiley images are added in place on the same Spannable,
                                        // on top of any status icon.
                                        SmileUtils.addSmiles(context, spannable);
                                        holder.contentText.setText(spannable, TextView.BufferType.SPANNABLE);
                                        holder.contentText.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_999999));
                                    }
                                } else {
                                    holder.contentText.setText("");
                                }
                                // The time is taken from the last message, replacing the generic
                                // item time.
                                holder.timeText.setText(DateUtils.getConverstaionListTime(lastMessage.getMsgTime()));//时间
                            }
                        }
                    }

                    // The sign image, hidden in the reset block, is shown and loaded only for a
                    // non-empty group sign URL.
                    if (!TextUtils.isEmpty(group.getGroupSign())) {
                        holder.signImage.setVisibility(View.VISIBLE);
                        GlideImageLoader.Companion.getInstance().loadImage(group.getGroupSign(), holder.signImage);
                    }


                }
                break;
            }
            case 9: { // 群租等衍生会话
                // The checkbox is hidden here too; type 9 is never deletable, so delete mode never
                // shows it for these rows.
                CheckBox selectedCheckbox = holder.selectCheckBox;
                if (selectedCheckbox != null) {
                    selectedCheckbox.setVisibility(View.GONE);
                }
                // All of the binding for this type, including background, join button, name and
                // avatar, is done in bindGroupItem.
                holder.bindGroupItem(item);
                break;
            }

            case 10: { //打招呼消息

                // Greeting summary row. The time is hidden and an arrow is shown; a null summary
                // bean leaves only these changes and the reset state.
                SayHelloUIbean hisayHelloUIbean = item.mSayHelloUIbean;

                holder.timeText.setVisibility(View.GONE);

                holder.arrowView.setVisibility(View.VISIBLE);

                LivingLog.log("liming", "获取打招呼消息----展示-----5555555");


                if (hisayHelloUIbean != null) {

                    // counts is cast to int only to decide between showing a badge and hiding it.
                    // The number itself comes from item.unReadNum in updateUnreadBadge, which
                    // shows a number for type 10.
                    if ((int) hisayHelloUIbean.counts > 0) {
                        holder.updateUnreadBadge(item);
                    } else {
                        holder.unreadCountText.setVisibility(View.INVISIBLE);
                        holder.unreadDot.setVisibility(View.GONE);
                    }
                    // The fixed avatar is loaded through the image loader from a resource rather
                    // than set directly.
                    GlideImageLoader.Companion.getInstance().loadResourceSimple(com.kailintv.xiaotuailiao.R.drawable.bay, goldBorderView.getAvatarView());

                    holder.nameText.setText(hisayHelloUIbean.title);

                    holder.contentText.setText(hisayHelloUIbean.content);


                }

                break;

            }
            case 11: {// 优秀主播
                // This uses the same comment and notification rules as case 2, but there is no
                // mType 233 branch and no other push bean types, so those leave the preview blank.
                goldBorderView.getAvatarView().setImageResource(com.kailintv.xiaotuailiao.R.drawable.c21);

                holder.nameText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bmu));

                if (item.pushBean == null) {
                    holder.contentText.setText("");
                    break;
                }

                if (item.pushBean instanceof PushCommentBean) {//评论
                    PushCommentBean commentBean = (PushCommentBean) item.pushBean;
                    String giftTxt = commentBean.getGiftText();
                    if (!TextUtils.isEmpty(giftTxt)) {
                        holder.contentText.setText(giftTxt);
                    } else if (commentBean.quote != null && commentBean.quote.user != null) {
                        holder.contentText.setText(context.getString(com.kailintv.xiaotuailiao.R.string.bo7, commentBean.operator.getVerifiedName()));
                    } else {
                        holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo2, com.qihoo.qchat.R.color.black, 0, commentBean.operator.getVerifiedName()));
                    }
                } else if (item.pushBean instanceof PushNotificationBean) {
                    PushNotificationBean notificationbean = (PushNotificationBean) item.pushBean;
                    String counttxt = notificationbean.getAccumulateText();
                    if (!TextUtils.isEmpty(counttxt)) {
                        holder.contentText.setText(counttxt);
                    } else if (notificationbean.mType == 22) {
                        holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo6, com.qihoo.qchat.R.color.black, 0, notificationbean.author.getVerifiedName()));
                    } else if (notificationbean.mType == 23) {
                        holder.contentText.setText(Utils.getHighlightText(context, com.kailintv.xiaotuailiao.R.string.bo5, com.qihoo.qchat.R.color.black, 0, notificationbean.author.getVerifiedName()));
                    } else {
                        holder.contentText.setText("");
                    }
                } else {
                    holder.contentText.setText("");
                }
                break;
            }
            case 12: {// 赞/骚扰
                ContactBean contactbean = item.contactBean;
                // The avatar background is cleared before the icon is set, because the reset block
                // does not clear it and a previous binding may have left one.
                goldBorderView.getAvatarView().setBackground(null);
                goldBorderView.getAvatarView().setImageResource(com.kailintv.xiaotuailiao.R.drawable.be7);

                holder.nameText.setText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.bm1));

                if (contactbean == null) {
                    holder.contentText.setText("");
                    break;
                } else {
                    if (!isBigEmoji(contactbean.getSnippet())) {
                        SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(contactbean.getVerifiedName() + "：" + contactbean.getSnippet());
                        holder.contentText.setText(spannableString);
                    } else {
                        holder.contentText.setText(contactbean.getVerifiedName() + "：" + contactbean.getSnippet());
                    }
                }
                break;
            }
        }//end switch

        // This runs after the switch for every type. When a contact's user id equals this fixed
        // id, the preview is replaced with text built from unReadNum. Example: unReadNum 3 gives a
        // sentence containing 3.
        ContactBean contactbean = item.contactBean;
        if (contactbean != null && TextUtils.equals(contactbean.getUserid(), "62063933")) {
            int count = item.unReadNum;
            String text = "你有" + count + "个新配对";
            holder.contentText.setText(text);
        }
        return convertView;
    }

    /**
     * Types 1, 2, 3, 5, 6, 7, 8, 10, 11 and 12 are deletable. Types 4 and 9, and any other value
     * such as -1, are not. getView uses this to decide whether to show the checkbox.
     */
    public boolean isDeleteable(MessageContactBean bean) {
        return bean.type == 1 ||
                bean.type == 3 ||
                bean.type == 2 ||
                bean.type == 5 || bean.type == 12
                || bean.type == 6 || bean.type == 8 || bean.type == 7
                || bean.type == 10
                || bean.type == 11;
    }

    public void setOnAdapterClickListener(AdapterOclickListener listener) {
    }

    public interface AdapterOclickListener {

    }

    /**
     * The type argument is only logged; every visible row is rebound no matter which merged
     * session changed.
     */
    public void onMergeSessionUpdated(int type) {
        LivingLog.log("updateMergeSessionData", "刷新---type===" + type);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, found once when the row is inflated. goldBorderView and requestTag
     * are not declared here, so they come from HolderWithRequestTag.
     */
    private class Holder extends HolderWithRequestTag {
        View rootLayout;
        ImageView avatarView;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        ImageView unreadDot;
        TextView unreadCountText;
        View divider;
        RelativeLayout badgeLayout;
        TextView badgeText;
        CheckBox selectCheckBox;
        TextView groupTypeText;
        ImageView arrowView;
        TextViewWithFont actionButton;
        UserLevelView levelView;
        ImageView signImage;
        TextView labelText;
        /**
         * The adapter position this holder currently shows; getView sets it on each bind.
         */
        private int position;

        /**
         * The ids come from several R classes, and each must exist in the inflated layout; a
         * missing id gives a null field that binding would then dereference.
         */
        public Holder(View view) {
            rootLayout = view.findViewById(R.id.root_layout);
            avatarView = (ImageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.ci8);
            goldBorderView = (GoldBorderRoundedView) view.findViewById(com.kailintv.xiaotuailiao.R.id.io);
            nameText = (TextView) view.findViewById(com.kailintv.xiaotuailiao.R.id.a_x);
            contentText = (TextView) view.findViewById(com.bralefen.byteeffect.R.id.tv_content);
            timeText = (TextView) view.findViewById(com.kailintv.xiaotuailiao.R.id.ek2);
            unreadDot = (ImageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.bd0);
            levelView = (UserLevelView) view.findViewById(R.id.user_level_view);
            unreadCountText = (TextView) view.findViewById(com.kailintv.xiaotuailiao.R.id.ekz);
            divider = view.findViewById(com.kailintv.xiaotuailiao.R.id.aew);
            badgeLayout = (RelativeLayout) view.findViewById(com.kailintv.xiaotuailiao.R.id.bu0);
            badgeText = (TextView) view.findViewById(com.kailintv.xiaotuailiao.R.id.bu1);
            selectCheckBox = (CheckBox) view.findViewById(com.kailintv.xiaotuailiao.R.id.wg);
            groupTypeText = (TextView) view.findViewById(com.kailintv.xiaotuailiao.R.id.b1i);
            arrowView = (ImageView) view.findViewById(R.id.right_arrow);
            actionButton = (TextViewWithFont) view.findViewById(com.kailintv.xiaotuailiao.R.id.gh);
            signImage = (ImageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.dem);
            labelText = (TextView) view.findViewById(com.kailintv.xiaotuailiao.R.id.e8d);
        }

        /**
         * Checks run in order: with no network a toast is shown and nothing is sent; in mystery
         * mode, an author who is mystery-online gets a toast instead. Only then is the request
         * built and queued.
         */
        private void requestJoinGroup() {
            if (!NetworkDetector.isNetworkAvailable(BaseApplication.getContext())) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bne));
                return;
            }
            if (mysteryMode && currentAuthor != null) {
                if (currentAuthor.isMysteryOnline()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "主播为神秘人期间,不接收私信");
                    return;
                }
            }
            // The bean is captured now because the holder may be recycled to another position
            // before the response arrives.
            final MessageContactBean requestedItem = getItem(position);
            HttpRequest<JSONObject> request = new JsonRequest(0, HttpConstant.SCHEME + HttpConstant.GROUP_HOST + "/group/applyJoin",
                    new JsonRequestListener() {
                        @Override
                        public void onFailure(HttpError httpError, int errno, String msg, JSONObject jsonData) {
                            // On failure only the server message is shown; the bean and the button
                            // are not changed.
                            ToastUtils.showToast(AppEnvLite.getContext(), msg);
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // A click statistic is recorded only after the server accepts the
                            // request.
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("from", "living");
                            EventAgentWrapper.onEvent(context, "group_application_personal_page_click", hashMap);
                            //发起入群申请
                            if (getItem(position) == requestedItem) {
                                // This runs only when the holder's current position still maps to
                                // the very same bean object. If the row was recycled meanwhile,
                                // the button now belongs to another bean and is left untouched.
                                actionButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.a7a);
                                actionButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.f_));
                                actionButton.setOnClickListener(null);
                            }
                            // The item is the one that was bound to the holder when the request
                            // was sent.
                            MessageContactBean contactBean = requestedItem;
                            // Marking applied_today on the bean makes bindGroupItem show the
                            // applied state on the next bind, even for a recycled row;
                            // notifyDataSetChanged below triggers that bind.
                            if (contactBean != null) {
                                AuthorGroupBean authorGroupBean = contactBean.authorGroupBean;
                                if (authorGroupBean != null) {
                                    authorGroupBean.setApplied_today(true);
                                }
                            }
                            notifyDataSetChanged();
                            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.a3x));
                        }
                    });
            // The author parameter is sent as an empty string when no current author is set.
            request.addGetParameter("author", currentAuthor != null ? currentAuthor.getUid() : "");
            // A new trace id is made for every request, so repeated taps send distinct ids.
            request.addGetParameter("traceid", CommonUtils.genTraceId()); // 一次申请 一个trace
            HttpClient.addRequest(request);
        }

        /**
         * Called from getView on every bind so position never refers to an earlier row.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * The name view is unselected only for private chats (type 1) and selected for every other
         * type, so selected-state resources on the name view change with the row type.
         */
        public void updateTypeIndicator(int type) {
            if (type == 1) {
                nameText.setSelected(false);
            } else {
                nameText.setSelected(true);
            }
        }

        /**
         * Types 1, 8 and 10 show a number badge and hide the dot; every other type shows only a
         * dot when something is unread. Example: 7 gives "7" in a 16dp circle, 42 gives "42" on a
         * 21dp-wide background, and 150 gives "99+" 25dp wide.
         */
        public void updateUnreadBadge(MessageContactBean item) {
            int unreadCount = item.unReadNum;
            AuchorBean auchorBean = item.auchorBean;
            // The author's nickname, displayMode and count are only logged; they do not change the
            // badge.
            if (auchorBean != null) {
                Logger.log("Sam_lin_num", auchorBean.nickname, displayMode, unreadCount);
            }
            if (item.type == 1
                    || item.type == 8
                    || item.type == 10) {
                if (unreadCount > 0) {
                    unreadCountText.setVisibility(View.VISIBLE);
                    // The shared layout params are changed in place and reset to 16dp square
                    // first, so a recycled badge never keeps a wider size from an earlier count.
                    ViewGroup.LayoutParams params = unreadCountText.getLayoutParams();
                    params.width = params.height = DisplayUtils.dip2px(16);
                    unreadCountText.setBackgroundResource(R.drawable.unread_msg_oval_bg);
                    // From 10 to 99 the badge widens to 21dp for two digits and switches to the
                    // wider background set above.
                    if (unreadCount > 9 && unreadCount < 100) {
                        params.width = DisplayUtils.dip2px(21);
                        unreadCountText.setLayoutParams(params);
                        unreadCountText.setText(String.valueOf(unreadCount));
                        unreadCountText.setBackgroundResource(R.drawable.unread_msg_99plus_bg);
                    } else if (unreadCount > 99) {
                        // Above 99 the count is capped at "99+" at 25dp wide; the height stays
                        // 16dp.
                        params.width = DisplayUtils.dip2px(25);
                        unreadCountText.setLayoutParams(params);
                        unreadCountText.setText("99+");
                        unreadCountText.setBackgroundResource(R.drawable.unread_msg_99plus_bg);
                    } else {
                        // From 1 to 9 the 16dp square params and the oval background set above are
                        // applied.
                        unreadCountText.setLayoutParams(params);
                        unreadCountText.setText(String.valueOf(unreadCount));
                    }
                } else {
                    unreadCountText.setVisibility(View.INVISIBLE);
                }
                // Number types never show the dot, even with no unread count.
                unreadDot.setVisibility(View.INVISIBLE);
            } else {
                // Other types hide the number and show only whether anything is unread.
                if (unreadCount > 0) {
                    unreadDot.setVisibility(View.VISIBLE);
                } else {
                    unreadDot.setVisibility(View.INVISIBLE);
                }
                unreadCountText.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Binds a type 9 row from its AuthorGroupBean. A member row gets no join button. A
         * non-member row gets a pink background and either an inactive applied button or an active
         * join button, depending on whether a request was already sent today.
         */
        public void bindGroupItem(MessageContactBean item) {
            AuthorGroupBean authorGroupBean = item.authorGroupBean;

            // This white tint overrides the pin-state background from updateItemBackground;
            // non-member rows paint pink over it below.
            rootLayout.setBackgroundColor(Color.parseColor("#FFFEFF"));
            // The old click listener is removed first so a recycled row cannot send a join request
            // for its previous bean.
            actionButton.setOnClickListener(null);
            // With no group bean the row shows the default head and blank texts, and the action
            // button keeps the GONE state from the reset in getView.
            if (authorGroupBean == null) {
                goldBorderView.setDefaultWithMedalAndEquipment(com.bralefen.byteeffect.R.drawable.head_default, 0, null, false);
                nameText.setText("");
                contentText.setText("");
            } else {
                if (authorGroupBean.isIn()) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    // The same pink as the case 1 author highlight marks a group the user has not
                    // joined.
                    rootLayout.setBackgroundColor(0xFFFFF6FA);
                    actionButton.setVisibility(View.VISIBLE);
                    // Once applied today, the button shows the applied text and background with no
                    // click listener, matching what a successful requestJoinGroup response sets.
                    if (authorGroupBean.isApplied_today()) {
                        actionButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.f_));
                        actionButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.a7a);
                        contentText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bn9));
                        timeText.setVisibility(View.GONE);
                        actionButton.setOnClickListener(null);
                    } else {
                        actionButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.f8));
                        actionButton.setBackgroundResource(R.drawable.pink_btn_selector_bingbing_new);
                        contentText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bn9));
                        timeText.setVisibility(View.GONE);
                        // The listener reads isDeleteMode when tapped, not when bound, so
                        // switching into delete mode blocks taps even before the row is rebound.
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isDeleteMode) {
                                    return;
                                }
                                requestJoinGroup();
                            }
                        });
                    }
                }
                // The group name and avatar are set for both members and non-members; the avatar
                // URL is handed to showWithFallback with no separate fallback resource.
                nameText.setText(authorGroupBean.getGname());
                if (authorGroupBean != null) {
                    goldBorderView.showWithFallback(null, authorGroupBean.getAvatar(), 0, null);
                } else {
                    goldBorderView.setDefaultWithMedalAndEquipment(com.bralefen.byteeffect.R.drawable.head_default, 0, null, false);
                }
            }
        }
    }

    /**
     * Only the badge log reads this value; it changes nothing on screen.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Read only when a join button is tapped, so it takes effect without a rebind.
     */
    public void setMysteryMode(boolean mysteryMode) {
        this.mysteryMode = mysteryMode;
    }

    /**
     * Used by the next bind for the private-chat highlight and at tap time for the join request's
     * author and mystery check.
     */
    public void setCurrentAuthor(AuchorBean currentAuthor) {
        this.currentAuthor = currentAuthor;
    }

    /**
     * Affects private-chat labels only on rows bound after the change.
     */
    public void setShowImLabel(boolean showImLabel) {
        this.showImLabel = showImLabel;
    }
}
