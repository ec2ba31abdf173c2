/*
 * Renders a live room's chat list of BaseChatText entries in a RecyclerView. getItemViewType turns
 * each entry's numeric type into a view type, and onCreateViewHolder inflates a matching layout,
 * picking a normal or large-text variant from isLargeText. onBindViewHolder resets each row's
 * padding and background through CommentHolder.applyItemStyle, then fills text, tags and click
 * handlers according to the entry type. Styled text is built on demand by one ChatInterceptImp,
 * which is also handed to ChatFactory, and is cached on the entry itself. Every click handler
 * reads the entry back from the view tag R.id.a2z, then handles follow, new-user and riddle
 * actions directly or forwards the entry to ChatManager.OnItemCommentClickListener.
 */
package com.bralefen.push.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatCollectPrommBean;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.chat.ChatCustomChat;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatNewRefuseLiao;
import com.bralefen.bean.chat.ChatNewUserByPush;
import com.bralefen.bean.chat.ChatNewUserToAllLiao;
import com.bralefen.bean.chat.ChatRiddleBean;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.chat.FansGroupNoticeChat;
import com.bralefen.bean.chat.RiddleAudience;
import com.bralefen.bean.chat.RiddleAuthor;
import com.bralefen.bean.chat.RiddleSender;
import com.bralefen.bossclub.BossClubManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FollowHelperV2;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.livespan.lib.manager.DrawSpanController;
import com.bralefen.livespan.lib.wrapper.SpanArrayWrapper;
import com.bralefen.manager.ChatBgManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newuser.manager.NewUserManager;
import com.bralefen.proom.ProomHelper;
import com.bralefen.push.chat.spannablehelper.ChatInterceptImp;
import com.bralefen.resources.utils.Resource;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.emojiedit.hotword.HotWordGuessManager;
import com.bralefen.views.emojiedit.hotword.MemberJoinGreetResInterfaceImpl;
import com.bralefen.views.gradual.CommentTextView;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import java.util.List;

import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.CommentHolder> {

    /**
     * Used to create the inflater and to read resources, and as the target for toasts;
     * onCustomChatClick can open the login screen only when this is an Activity.
     */
    private Context context;

    /**
     * Holds the caller's list reference, not a copy, so additions made by the caller show up here.
     * removeFirstGiftEntry also removes entries from it, and the new-user and refuse handlers
     * change its entries in place. getItemCount and onBindViewHolder treat a null list as empty.
     */
    private List<BaseChatText> chatList;

    /**
     * Public, so it can be set directly, but only setCompactMode also passes the mode to the
     * interceptor. When true, types 9 and 18 bind as view type 24 and type -105 as view type 16,
     * and the default padding uses the larger horizontal and vertical values.
     */
    public boolean compactMode;

    /**
     * Passed to AuchorBean.getChatBgUrl so the bubble background URL can follow the theme.
     */
    private boolean isDarkTheme = false;

    /**
     * Sent with the new-user task status request and appended as the liveId query parameter to
     * custom chat jump URLs.
     */
    private String liveId;

    /**
     * The room's author; binding compares its uid with the current user to decide whether share
     * images show, and onCustomChatClick appends it as authorId (an empty string when null).
     */
    private AuchorBean author;

    /**
     * True only when both flags passed to setMicAndClubState are true; the adapter itself only
     * forwards it to the interceptor.
     */
    private boolean isOnMicAndClub = false;

    private LayoutInflater inflater;

    /**
     * Padding values are converted from dp to pixels once, when the adapter is created: 6 dp
     * vertical and 10 dp horizontal for compact rows, and 3 dp and 8 dp for the normal default
     * style.
     */
    int verticalPadding = DisplayUtils.dp2px(6.0f);
    int horizontalPadding = DisplayUtils.dp2px(10.0f);
    int tinyPadding = DisplayUtils.dp2px(3.0f);
    int smallPadding = DisplayUtils.dp2px(8.0f);

    /**
     * May be null until setItemCommentClickListener runs, and release() clears it; most handlers
     * check it before calling.
     */
    private ChatManager.OnItemCommentClickListener listener;

    /**
     * Width and height of the square blank view used for view type 0, which covers every entry
     * type that getItemViewType does not list.
     */
    private int itemWidth;

    /**
     * Created in the constructor and shared with ChatFactory; it fills the cached text fields on
     * each entry and uses contentClickListener for its clickable spans.
     */
    private ChatInterceptImp interceptor;

    /**
     * The one click handler for content, share images, riddle buttons and whole rows. Checks run
     * in order and several end with a return: the greet-widget guard, then ChatFocus follow
     * buttons, then the share-join marker, the new-user buttons and the ChatMsg riddle button. Any
     * click that gets past all of these, and carries a non-null tagged entry, is forwarded to
     * listener.onItemClick.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on the widget last recorded by MemberJoinGreetResInterfaceImpl only clears
            // that record and is otherwise ignored, so that one click never reaches the entry
            // handlers.
            if (MemberJoinGreetResInterfaceImpl.getLastWidget() != null && MemberJoinGreetResInterfaceImpl.getLastWidget().get() == v) {
                MemberJoinGreetResInterfaceImpl.setLastWidget(null);
                return;
            }
            // The entry comes from the keyed tag that onBindViewHolder or setTagsOnViews put on
            // the view. A view without that tag yields null, and every later branch that needs the
            // entry checks for it.
            BaseChatText chatText = (BaseChatText) v.getTag(R.id.a2z);
            if (chatText instanceof ChatFocus) {
                ChatFocus chatFocue = (ChatFocus) chatText;
                // When the follow button is showing, the click always ends at the return below,
                // whether or not a request is sent, so it never reaches onItemClick.
                if (chatFocue.isShowBtn) {
                    if (chatFocue.mFollowing != null && chatFocue.mFollowing.uid != null) {
                        final AuchorBean following = chatFocue.mFollowing;
                        // Asks the server for the follow state first and follows only when the
                        // answer says not followed, so a stale button cannot send a second follow.
                        UserNetHelper.checkIsFollowed(following.uid, new ModelRequestListener<BaseBean>() {
                            @Override
                            public void onAsyncResponse(BaseBean response) {
                            }

                            @Override
                            public void onResponse(BaseBean response) {
                                try {
                                    // The response data is read as JSON holding a "users" object
                                    // keyed by uid with boolean values. For example,
                                    // {"users":{"42":true}} with uid "42" shows the
                                    // already-followed toast. A missing key reads as false and
                                    // starts a follow, while a missing "users" object stops with
                                    // no feedback.
                                    JSONObject object=new JSONObject(response.data);
                                    JSONObject users=object.optJSONObject("users");
                                    if(users == null){
                                        return;
                                    }
                                    boolean followed=users.optBoolean(following.uid);
                                    if(followed==true){
                                        ToastUtils.showToast(context,"已关注");
                                    }else {
                                        FollowHelperV2.follow(new FollowHelperV2.OnFollowCompleted() {
                                            @Override
                                            public void onFollowCompleted(UserBean data) {
                                                // The follow callback can arrive after the screen is
                                                // gone, so a null result or an invalid activity
                                                // context ends it without any toast.
                                                if (data == null || Utils.isActivityInvalid(context)) {
                                                    return;
                                                }
                                                // A non-zero errno means the follow failed: the
                                                // server's errmsg is shown when present, otherwise a
                                                // fixed string resource.
                                                if (0 != data.errno) {
                                                    if (TextUtils.isEmpty(data.errmsg)) {
                                                        ToastUtils.showToastRes(context,R.string.crk);
                                                    } else {
                                                        ToastUtils.showToast(context,data.errmsg);
                                                    }
                                                    return;
                                                }
                                                // Only the bean's flag changes here; no notify call
                                                // follows, so the row shows the new state only the
                                                // next time it is bound.
                                                following.followed = true;
                                            }

                                        }, following.uid);


                                    }
                                }catch (Exception e){
                                    // Malformed JSON or a null data string ends up here, where it
                                    // is only printed; the user sees nothing.
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                            }
                        });
                    }
                    return;
                }
            }
            // A tap on the share image of a ChatShareJoin stores the value 3 in ShareComeClick on
            // the entry. No return follows, so the same click still reaches onItemClick at the
            // end.
            if (v.getId() == R.id.a0x && chatText instanceof ChatShareJoin) {
                ((ChatShareJoin) chatText).ShareComeClick = 3;
            }
            // The new-user "to all" button opens an in-app H5 page. No return follows, so the
            // click also goes on to the later checks and can reach onItemClick.
            if (chatText != null && v.getId() == R.id.q5 && chatText instanceof ChatNewUserToAllLiao) {
                JumpUtils.H5Inner.withUrl(
                        "bralefen://bralefen.com/goto/mission_half?mission_id=0&type=1&special=newbie&task_enterance=task_entrance_from_chat_liao")
                        .open(v.getContext());
            }
            // The new-user push button needs a network connection; without one it shows a toast
            // and stops. State 1 means the action has already been done, so that click is dropped.
            if (chatText != null && v.getId() == R.id.q5 && chatText instanceof ChatNewUserByPush) {
                if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "当前网络不给力~");
                    return;
                }
                final ChatNewUserByPush chatByPush = (ChatNewUserByPush) chatText;
                if (chatByPush.state == 1) {
                    return;
                }
                // The analytics event is recorded before the request, so it counts taps even when
                // the request later fails.
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "new_user_liao_event");
                NewUserManager.Companion
                        .getInstance()
                        .fetchNewUserTaskStatus(liveId,
                                chatByPush.mAuthorBean.getUid(),
                                new ModelRequestListener<BaseBean>() {
                                    @Override
                                    public void onAsyncResponse(BaseBean response) {
                                    }

                                    @Override
                                    public void onResponse(BaseBean response) {
                                        // On success, every entry from the same author is marked
                                        // done through updateNewUserPushState, not only the one
                                        // that was tapped.
                                        if (null != chatByPush.mAuthorBean
                                                && !TextUtils.isEmpty(chatByPush.mAuthorBean.uid)) {
                                            updateNewUserPushState(chatByPush.mAuthorBean);
                                        }
                                    }

                                    @Override
                                    public void onFailure(
                                            HttpError error,
                                            int errno,
                                            String msg,
                                            BaseBean response) {
                                        // On failure, only a non-empty server message is shown;
                                        // the entry state stays unchanged, so the button can be
                                        // tapped again.
                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastUtils.showToast(AppEnvLite.getContext(), msg);
                                        }
                                    }
                                });
                return;
            }
            // The riddle guess button on a ChatMsg always ends the click here. Nothing changes
            // without a listener or riddle. With a listener, the audience entry is marked clicked,
            // the button is hidden at once, and onDismiss runs. On the next bind, updateRiddleView
            // reads the clicked flag and keeps the button hidden.
            if(v.getId() == R.id.q5 && chatText instanceof ChatMsg){
                ChatMsg chatMsg = (ChatMsg) chatText;
                if(chatMsg.riddle == null) {
                    return;
                }
                if(listener != null) {
                    RiddleAudience audience = chatMsg.riddle.getAudience();
                    if(audience != null) {
                        audience.setButtonClicked(true);
                        v.setVisibility(View.GONE);
                    }
                    listener.onDismiss();
                }
                return;
            }
            // Fallback for every tagged entry not consumed above, including the share-join and "to
            // all" clicks that fall through.
            if (listener != null && null != chatText) {
                listener.onItemClick(chatText);
            }
        }
    };

    /**
     * Custom chat rows keep their entry in the plain view tag, not the keyed one, so they use a
     * handler of their own that reads getTag().
     */
    private View.OnClickListener customClickListener = v -> onCustomChatClick(v);

    private View.OnClickListener fansGroupClickListener = v -> onFansGroupNoticeClick(v);

    /**
     * Only type 9 entries react to a long press, and only when a listener is set. Returning true
     * consumes the press, so no click follows it; returning false leaves the press to the
     * platform.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            BaseChatText chatText = (BaseChatText) v.getTag(R.id.a2z);
            if (null != chatText && 9 == chatText.type) {
                if (listener != null) {
                    listener.onItemLongClick(chatText);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Chooses the large-text layout variants and the mLargeChatText cache; it changes only through
     * enableLargeText and disableLargeText, both of which refresh the whole list.
     */
    private boolean isLargeText = false;

    /**
     * Creates a fresh interceptor for each adapter, gives it the content click handler and hands
     * it to ChatFactory; release() reverses that hand-off. The square placeholder width is read
     * once from a dimension resource.
     */
    public ChatAdapter(Context context, List<BaseChatText> list, boolean isDarkTheme) {
        if (interceptor != null) {
            interceptor.setLargeText(false);
        }
        this.context = context;
        chatList = list;
        this.isDarkTheme = isDarkTheme;
        this.inflater = LayoutInflater.from(context);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.ft);
        interceptor = new ChatInterceptImp();
        interceptor.setClickListener(contentClickListener);
        ChatFactory.setChatIntercept(interceptor);
    }

    /**
     * Each layout getter returns the large-text variant when isLargeText is set and the normal one
     * otherwise; some return the same layout in both cases, and a few have only one layout.
     */
    private int getTextItemLayout() {
        if (isLargeText) {
            return R.layout.a55;
        }
        return R.layout.a54;
    }

    private int getImageItemLayout() {
        if (isLargeText) {
            return R.layout.a57;
        }
        return R.layout.a56;
    }

    /**
     * Used for view type 20 (entry type 311) and inflated against the parent, so the layout's own
     * root layout params are kept.
     */
    private int getHeaderItemLayout() {
        return R.layout.a5s;
    }

    private int getBarrageItemLayout() {
        if (isLargeText) {
            return R.layout.a5f;
        }
        return R.layout.a5e;
    }

    private int getRankItemLayout() {
        if (isLargeText) {
            return R.layout.a5c;
        }
        return R.layout.a6z;
    }

    /**
     * Used for view type 22 (entry type 315), also inflated against the parent.
     */
    private int getLiveShareLayout() {
        return R.layout.a5r;
    }

    private int getFixedItemLayout() {
        if (isLargeText) {
            return R.layout.a8b;
        }
        return R.layout.a8b;
    }

    private int getCustomItemLayout() {
        if (isLargeText) {
            return R.layout.a5d;
        }
        return R.layout.a6z;
    }


    /**
     * Used for view type 24, the compact layout for types 9 and 18, which shows an avatar, a name
     * line and a content line.
     */
    private int getUserItemLayout() {
        if (isLargeText) {
            return R.layout.a5k;
        }
        return R.layout.a70;
    }

    private int getNewUserItemLayout() {
        if (isLargeText) {
            return R.layout.a5d;
        }
        return R.layout.a6z;
    }

    private int getEarningsLayout() {
        if (isLargeText) {
            return R.layout.a5h;
        }
        return R.layout.a5g;
    }

    private int getGiftItemLayout() {
        if (isLargeText) {
            return R.layout.a59;
        }
        return R.layout.a58;
    }

    private int getNewUserLiaoLayout() {
        if (isLargeText) {
            return R.layout.a8c;
        }
        return R.layout.a8c;
    }

    private int getSystemItemLayout() {
        return R.layout.a53;
    }

    private int getGroupItemLayout() {
        if (isLargeText) {
            return R.layout.a5j;
        }
        return R.layout.a5i;
    }

    /**
     * Used for view type 1002, the fans group notice row (entry type -106).
     */
    private int getPlainLayoutAlt() {
        return R.layout.a5_;
    }

    private int getPlainItemLayout() {
        if (isLargeText) {
            return R.layout.a5p;
        }
        return R.layout.a5p;
    }

    private int getSharedItemLayout() {
        if (isLargeText) {
            return R.layout.a5b;
        }
        return R.layout.a5a;
    }

    private int getRiddleItemLayout() {
        if (isLargeText) {
            return R.layout.a5m;
        }
        return R.layout.a5l;
    }

    private int getShareItemLayout() {
        if (isLargeText) {
            return R.layout.a5o;
        }
        return R.layout.a5n;
    }

    private int getNoticeItemLayout() {
        if (isLargeText) {
            return R.layout.a5d;
        }
        return R.layout.a6z;
    }

    private int getSecondaryLayout() {
        return R.layout.a5q;
    }

    /**
     * Used only for compact rows. In large mode it returns mLargeChatText, as getChatText does. In
     * normal mode it returns mChatNomalText instead of mChatText. The interceptor is asked to
     * build text only when the field for the current mode is null, and the field is then returned
     * as it stands, even if still null.
     */
    private SpannableStringBuilder getLargeOrNormalText(BaseChatText chatText) {
        if (isLargeText) {
            if (null == chatText.mLargeChatText) {
                interceptor.buildChatText(chatText);
            }
            return chatText.mLargeChatText;
        } else {
            if (null == chatText.mChatNomalText) {
                interceptor.buildChatText(chatText);
            }
            return chatText.mChatNomalText;
        }
    }

    /**
     * The usual text source for bound rows: in large mode it uses mLargeChatText, otherwise
     * mChatText, building it lazily through the interceptor the first time either one is needed.
     */
    private SpannableStringBuilder getChatText(BaseChatText chatText) {
        if (isLargeText) {
            if (null == chatText.mLargeChatText) {
                interceptor.buildChatText(chatText);
            }
            return chatText.mLargeChatText;
        } else {
            if (null == chatText.mChatText) {
                interceptor.buildChatText(chatText);
            }
            return chatText.mChatText;
        }
    }

    /**
     * The name cache has no large-text variant; it is built by the same interceptor call as the
     * content text.
     */
    private SpannableStringBuilder getChatNameText(BaseChatText chatText) {
        if (null == chatText.mChatName) {
            interceptor.buildChatText(chatText);
        }
        return chatText.mChatName;
    }

    /**
     * Scans from the front and removes only the first entry whose type is -103 (the type bound as
     * a ChatCollectPrommBean row). It sends a single-item removal notice, so any later -103
     * entries stay in the list. Null entries are skipped, and an empty or null list does nothing.
     */
    public void removeFirstGiftEntry() {
        if (chatList == null || chatList.size() == 0) {
            return;
        }
        for (int i = 0; i < chatList.size(); i++) {
            BaseChat text = chatList.get(i);
            if (text != null) {
                if (text.type == -103) {
                    chatList.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Positions outside 0 to getItemCount()-1 are ignored; for example, with 5 items, position 5
     * does nothing. With animate set, the position is reported as newly inserted, so the entry
     * must already be in the list; otherwise the whole list is refreshed.
     */
    public void notifyItemChangedAt(boolean animate, int position) {
        if (position >= 0 && position < getItemCount()) {
            if (animate) {
                notifyItemInserted(position);
            } else {
                notifyDataSetChanged();
            }
        }
    }

   /**
    * The arguments are boxed Booleans and are unboxed in the condition, so both must be non-null
    * or a NullPointerException is thrown. Only true with true turns the combined flag on.
    */
   public void setMicAndClubState(Boolean isOnMic, Boolean isClub) {
       if(isOnMic && isClub){
           isOnMicAndClub = true;
       }else{
           isOnMicAndClub = false;
       }
       LivingLog.log("yiyatag", "isOnMic " + isOnMic + " isClubZhubo " + isClub );
       interceptor.setOnMicAndClub(isOnMicAndClub);
    }

    /**
     * Binding types 199 and 29 reads author.getUid() whenever the row has a share image, so this
     * must be called before those entries are shown.
     */
    public void setAuthorAndLiveId(AuchorBean author, String liveId) {
        this.author = author;
        this.liveId = liveId;
    }

    public void setItemCommentClickListener(ChatManager.OnItemCommentClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * No refresh is sent here, so rows already on screen keep their old view type and padding
     * until the next notify.
     */
    public void setCompactMode(boolean compact) {
        compactMode = compact;
        interceptor.setCompactMode(compact);
    }

    /**
     * Refreshes every row so bindings pick up the large text fields; the interceptor is told first
     * so any text it builds during that refresh uses the large form.
     */
    public void enableLargeText() {
        isLargeText = true;
        interceptor.setLargeText(isLargeText);
        notifyDataSetChanged();
    }

    public void disableLargeText() {
        isLargeText = false;
        interceptor.setLargeText(isLargeText);
        notifyDataSetChanged();
    }

    /**
     * Most layouts are inflated with a null parent, so LayoutInflater drops the layout params
     * declared on the XML root. View types 20, 21, 22, 1001 and 1002 pass the parent with
     * attachToRoot false, which keeps those params. Each root view also stores its holder in the
     * plain tag; the entry itself goes in the keyed tag R.id.a2z. A view type not listed returns a
     * null holder.
     */
    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        CommentHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // 占位用的空白view
                view =  new View(context);
                // A blank square that takes up space for entry types this adapter does not draw;
                // it has no text views, so binding leaves it empty.
                view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 1:
                view = inflater.inflate(getNoticeItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 2:
                view = inflater.inflate(getCustomItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 3:
                view = inflater.inflate(getGroupItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 4:
                view = inflater.inflate(getEarningsLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 5:
                view = inflater.inflate(getSharedItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 6:
                view = inflater.inflate(getRiddleItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 7:
                view = inflater.inflate(getNewUserItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 8:
                view = inflater.inflate(getBarrageItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 9:
                view = inflater.inflate(getRankItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 11:
                view = inflater.inflate(getPlainItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 12:
                view = inflater.inflate(getGiftItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 13:
                view = inflater.inflate(getNewUserLiaoLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 14:
                view = inflater.inflate(getShareItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 15:
                view = inflater.inflate(getFixedItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 16:
                view = inflater.inflate(getSystemItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 20:
                view = inflater.inflate(getHeaderItemLayout(), parent, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 21:
                view = inflater.inflate(getSecondaryLayout(), parent, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 22:
                view = inflater.inflate(getLiveShareLayout(), parent, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 23:
                view = inflater.inflate(getTextItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 24:
                view = inflater.inflate(getUserItemLayout(), null, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 1001:
                view = inflater.inflate(getImageItemLayout(), parent, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            case 1002:
                view = inflater.inflate(getPlainLayoutAlt(), parent, false);
                viewHolder = new CommentHolder(view);
                view.setTag(viewHolder);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    /**
     * The lint suppression covers the literal break strategy argument below. Rows are reused
     * across entry types, so each case sets or clears the click listeners it depends on. The cases
     * use the entry's own type, not the view type, except for the compact view type 24 branch.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(final CommentHolder holder, int position) {

        // A position past the list end or a null list or entry binds nothing, so the recycled row
        // keeps whatever it showed last.
        if (chatList == null || chatList.size() <= position) {
            return;
        }

        if(holder == null) {
            return;
        }

        BaseChatText commentInfo = chatList.get(position);
        if(commentInfo == null)
            return;

        if(holder.contentView != null && Build.VERSION.SDK_INT >= 23) {
            // The value 0 is the platform's simple line-break strategy, which avoids the slower
            // balanced line breaking that API 23 added for text views.
            holder.contentView.setBreakStrategy(0);
        }

        // Runs before the per-type code so padding and background from an earlier use of this
        // recycled holder are replaced first.
        holder.applyItemStyle(commentInfo, isLargeText, getItemViewType(position));

        // Compact rows for types 9 and 18 take this branch and skip the type switch. The whole row
        // is tagged and carries both the click and long-press handlers, so only type 9 rows react
        // to a long press.
        if (getItemViewType(position) == 24) {
            holder.bindNameAndContent(commentInfo, getChatNameText(commentInfo), getLargeOrNormalText(commentInfo));
            holder.rootView.setTag(R.id.a2z, commentInfo);
            holder.rootView.setOnClickListener(contentClickListener);
            holder.rootView.setOnLongClickListener(longClickListener);
            return;
        }

        switch (commentInfo.type) {
            // Clickable text rows: the keyed tag is set before bindText so a tap on the content
            // view gives contentClickListener the entry.
            case 17:
            case 37:
            case 43:
            case 395:
                holder.contentView.setTag(R.id.a2z,commentInfo);
                holder.bindText(commentInfo, getChatText(commentInfo));
                holder.contentView.setOnClickListener(contentClickListener);
                break;
            case 18:
            case 11:
                // The listener is cleared because this holder may earlier have bound a clickable
                // entry.
                holder.contentView.setOnClickListener(null);
                holder.contentView.setText(getChatText(commentInfo));
                break;
            case 41:
                holder.contentView.setText(getChatText(commentInfo));
                if(holder.shareImage != null) {
                    holder.shareImage.setVisibility(View.GONE);
                }
                break;
            case 36:
            case 95:
            case 159:
                holder.contentView.setOnClickListener(null);
                holder.contentView.setText(getChatText(commentInfo));
                if (holder.shareImage != null) {
                    holder.shareImage.setVisibility(View.GONE);
                }
                break;
            // Tags every sub-view that exists, so a tap on any of them can resolve the entry; the
            // share image stays hidden.
            case 102:
            case -102:
                holder.setTagsOnViews(commentInfo);
                holder.contentView.setText(getChatText(commentInfo));
                if (holder.shareImage != null) {
                    holder.shareImage.setVisibility(View.GONE);
                }
                break;
            case -104:
                // Shows the entry's raw text, not a cached span, and tags it; no click handler is
                // attached here.
                holder.contentView.setText(commentInfo.text);
                holder.contentView.setTag(R.id.a2z,commentInfo);
                break;
            // The share image shows only for a ChatShareJoin with award set, both author beans
            // present, and a current user who is neither the sender nor the room author. Every
            // other case hides it. LinkMovementMethod lets clickable spans inside the text respond
            // to taps.
            case 200:
                if (null != holder.shareImage) {
                    String uid1 = UserUtilsLite.getUserId();
                    if(commentInfo instanceof ChatShareJoin){
                        ChatShareJoin chatShareJoin = (ChatShareJoin) commentInfo;
                        chatShareJoin.setOnClickListener(contentClickListener);
                        if (chatShareJoin.mAuthorBean != null && author != null) {
                            if (TextUtils.equals(chatShareJoin.mAuthorBean.getUid(), uid1) || TextUtils.equals(author.getUid(), uid1) || !chatShareJoin.award) {
                                holder.shareImage.setVisibility(View.GONE);
                            } else {
                                holder.shareImage.setVisibility(View.VISIBLE);
                                holder.shareImage.setOnClickListener(contentClickListener);
                            }
                        }else{
                            holder.shareImage.setVisibility(View.GONE);
                        }
                    }

                }
                holder.setTagsOnViews(commentInfo);
                 holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentView.setText(getChatText(commentInfo));
                break;
            case 199:
                if (null != holder.shareImage) {
                    String uid1 = UserUtilsLite.getUserId();
                    // The share image shows only when the current user is neither the sender nor
                    // the room author, and its listener is cleared when hidden so a recycled row
                    // cannot trigger it.
                    if (!TextUtils.equals(commentInfo.mAuthorBean.getUid(), uid1) && !uid1.equals(author.getUid())) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        holder.shareImage.setOnClickListener(contentClickListener);
                    } else {
                        holder.shareImage.setVisibility(View.GONE);
                        holder.shareImage.setOnClickListener(null);
                    }
                }
                holder.setTagsOnViews(commentInfo);
                holder.contentView.setText(getChatText(commentInfo));
                break;
            case 30:
                // Gift rows are tagged and bound with their gift spans; a type 30 entry that is
                // not a ChatGift gets no text from this case.
                if (commentInfo instanceof ChatGift) {
                    ChatGift chatGift = (ChatGift) commentInfo;
                    holder.contentView.setTag(R.id.a2z,commentInfo);
                    holder.bindText(commentInfo, getChatText(commentInfo));
                    holder.contentView.setOnClickListener(contentClickListener);
                }
                break;
            case 29:
                if(commentInfo instanceof ChatEarnings){
                    ChatEarnings chatEarnings = (ChatEarnings) commentInfo;
                    if (null != holder.shareImage) {
                        String uid = UserUtilsLite.getUserId();
                        // Hidden unless the earnings entry is marked shareable and the current
                        // user is neither the sender nor the room author; the entry is tagged and
                        // shown whether or not it is a ChatEarnings.
                        if(!chatEarnings.isShareEarnings || TextUtils.equals(chatEarnings.mAuthorBean.getUid(), uid) || uid.equals(author.getUid())){
                            holder.shareImage.setVisibility(View.GONE);
                            holder.shareImage.setOnClickListener(null);
                        }else{
                            holder.shareImage.setVisibility(View.VISIBLE);
                            holder.shareImage.setOnClickListener(contentClickListener);
                        }
                    }
                }
                holder.setTagsOnViews(commentInfo);
                holder.contentView.setText(getChatText(commentInfo));
                break;
            case -106:
                holder.setTagsOnViews(commentInfo);
                // Loads the fans group avatar, and a tap anywhere on the row goes to
                // onFansGroupNoticeClick.
                if (commentInfo instanceof FansGroupNoticeChat) {
                    FansGroupNoticeChat fansGroupNoticeChat = (FansGroupNoticeChat) commentInfo;
                    holder.bindFansGroupAvatar(fansGroupNoticeChat);
                }
                holder.bgView.setOnClickListener(fansGroupClickListener);
                break;
            case -105:
                // The line width is fixed at 230 dp and set before the text, and updateText runs
                // last so the view works from both. Rows without a collapsible view show nothing
                // for this type.
                if(holder.collapsibleView != null) {
                    holder.collapsibleView.setLineWidth(DisplayUtils.dp2px(230f));
                    holder.collapsibleView.setText(getChatText(commentInfo));
                    holder.collapsibleView.updateText();
                }
                break;
            case -103:
                if (commentInfo instanceof ChatCollectPrommBean) {
                    // Promotion rows load the icon with the default head image as placeholder and
                    // make the whole row clickable; the click reaches onItemClick.
                    GlideImageLoader loader = GlideImageLoader.Companion.getInstance();
                    final ChatCollectPrommBean item = (ChatCollectPrommBean) commentInfo;
                    loader.loadWithPlaceholder(item.icon, holder.avatarImage, com.bralefen.byteeffect.R.drawable.head_default);
                    holder.nameView.setText(item.title);
                    holder.contentView.setText(item.textMsg);
                    holder.rootView.setTag(R.id.a2z, commentInfo);
                    holder.rootView.setOnClickListener(contentClickListener);
                }
                break;
            case 119:
            case 131:
            case 196:
            case -101:
                holder.contentView.setOnClickListener(null);
                // Forces left-to-right layout so mixed-direction names and numbers keep their
                // order; the listener and share image are cleared for recycled rows.
                if (Build.VERSION.SDK_INT >= 17) {
                    holder.contentView.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
                holder.contentView.setText(getChatText(commentInfo));
                if (null != holder.shareImage) {
                    holder.shareImage.setVisibility(View.GONE);
                }
               break;
            case 311:
                // The riddle button gets the entry and the shared handler, which sends
                // ChatNewUserByPush clicks to the push branch. State 0 shows the call-to-action
                // label and drawable; any other state shows the done label and the other drawable.
                holder.bindText(commentInfo, getChatText(commentInfo));
                holder.contentView.setTag(R.id.a2z, commentInfo);
                holder.contentView.setOnClickListener(contentClickListener);
                if (holder.riddleButton != null && commentInfo != null) {
                    holder.riddleButton.setTag(R.id.a2z, commentInfo);
                    holder.riddleButton.setOnClickListener(contentClickListener);
                    if (commentInfo instanceof ChatNewUserByPush) {
                        ChatNewUserByPush chatNewUserByPush = (ChatNewUserByPush) commentInfo;
                        if (chatNewUserByPush.state == 0) {
                            holder.riddleButton.setText("撩一撩");
                            holder.riddleButton.setBackgroundResource(R.drawable.zh);
                        } else {
                            holder.riddleButton.setText("已撩");
                            holder.riddleButton.setBackgroundResource(R.drawable.a1l);
                        }
                    }
                }
                break;
            case 312:
                // The button is shown and wired only when the entry reports isMe; other viewers
                // see the text without a button.
                holder.bindText(commentInfo, getChatText(commentInfo));
                holder.contentView.setTag(R.id.a2z, commentInfo);
                if (holder.riddleButton != null && commentInfo != null && commentInfo instanceof ChatNewUserToAllLiao) {
                    ChatNewUserToAllLiao chatNewUserToHelp = (ChatNewUserToAllLiao) commentInfo;
                    if (chatNewUserToHelp.isMe) {
                        holder.riddleButton.setVisibility(View.VISIBLE);
                        holder.riddleButton.setTag(R.id.a2z, commentInfo);
                        holder.riddleButton.setOnClickListener(contentClickListener);
                    } else {
                        holder.riddleButton.setVisibility(View.GONE);
                    }
                }
                break;
            case 268:
                // The custom row keeps its entry in the plain tag of the root view, replacing the
                // holder that onCreateViewHolder stored there, because onCustomChatClick reads
                // getTag() without a key.
                holder.setTagsOnViews(commentInfo);
                holder.bindCustomChat(commentInfo);
                holder.backgroundView.setTag(commentInfo);
                holder.backgroundView.setOnClickListener(customClickListener);
                break;
            case 364:
                if (commentInfo != null) {
                    if (commentInfo instanceof ChatContributeRankInfo) {
                        holder.contentView.setOnClickListener(null);
                        holder.contentView.setText(getChatText(commentInfo));
                        // The rank label is drawn bold at 10 sp through its Paint, both by fake
                        // bold and by a bold typeface.
                        holder.rankText.getPaint().setFakeBoldText(true);
                        holder.rankText.getPaint().setTextSize(DisplayUtils.sp2px(context, 10));
                        holder.rankText.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //设置粗体
                        String rank = ((ChatContributeRankInfo )commentInfo).rank;
                        holder.rankText.setText(rank);
                        holder.contentView.setTag(R.id.a2z,commentInfo);
                    }
                }
                break;
            case 99999:
                holder.setTagsOnViews(commentInfo);
                holder.bottomContainer.setOnClickListener(contentClickListener);
                // The row is given WRAP_CONTENT width and a fixed 26 dp height, and a tap on the
                // bottom container goes through contentClickListener.
                holder.rootView.setLayoutParams(new AbsListView.LayoutParams(-2, DisplayUtils.dp2px(26.0f)));
                break;
            case -160:
                // The text color is set on every bind of this type; other types do not reset it,
                // so a recycled content view can keep this color.
                holder.contentView.setTextColor(BaseApplication.getContext().getResources()
                        .getColor(com.qihoo.qchatkit.R.color.alpha80_white));
                holder.bindText(commentInfo, getChatText(commentInfo));
                holder.contentView.setTag(R.id.a2z, commentInfo);
                holder.contentView.setOnClickListener(contentClickListener);
                break;
            case 193:
                holder.bindText(commentInfo, getChatText(commentInfo));
                holder.contentView.setOnClickListener(null);
                break;
            case 315:
                holder.contentView.setTag(R.id.a2z,commentInfo);
                // Taps on the text itself are turned off so only clickable spans, through
                // LinkMovementMethod, react, and the riddle button is hidden.
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentView.setOnClickListener(null);
                holder.bindText(commentInfo, getChatText(commentInfo));
                if (holder.riddleButton != null) {
                    holder.riddleButton.setVisibility(View.GONE);
                }
                break;
            case 9:
                // Normal-mode chat messages: the content takes both click and long press, and the
                // riddle button carries the same entry so its click reaches the ChatMsg riddle
                // branch.
                holder.bindText(commentInfo, getChatText(commentInfo));
                holder.contentView.setTag(R.id.a2z, commentInfo);
                holder.contentView.setOnClickListener(contentClickListener);
                holder.contentView.setOnLongClickListener(longClickListener);
                if (holder.riddleButton != null) {
                    holder.riddleButton.setTag(R.id.a2z, commentInfo);
                    holder.riddleButton.setOnClickListener(contentClickListener);
                }
                break;
            case 10:
                holder.contentView.setTag(R.id.a2z, commentInfo);
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.bindText(commentInfo, getChatText(commentInfo));
                // A clickPosition of 0 makes the whole text clickable; any other value leaves only
                // the clickable spans active.
                if (commentInfo.clickPosition == 0) {
                    holder.contentView.setOnClickListener(contentClickListener);
                } else {
                    holder.contentView.setOnClickListener(null);
                }
                break;
            default:
                break;
        }

    }

    /**
     * A null list counts as empty, so nothing is bound.
     */
    @Override
    public int getItemCount() {
        if (chatList == null) {
            return 0;
        }
        return chatList.size();
    }

    /**
     * The id is the position, so the same id can point at a different entry after items are
     * inserted or removed.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps entry types to view types; types not listed, including 0, get view type 0, the
        // blank square. For example, type 9 gives 24 in compact mode and 1 otherwise, and type
        // -105 gives 16 or 4. A position at or past the end, or a null entry, falls back to the
        // superclass result.
        if(position < chatList.size()) {
            BaseChatText commentInfo = chatList.get(position);
            if(commentInfo != null) {
                switch (commentInfo.type) {
                    case 17:
                    case 37:
                    case 43:
                    case 395:
                        return 2;
                    case 9:
                    case 18:
                        if (compactMode) {
                            return 24;
                        }
                        return 1;
                    case 29:
                    case 199:
                    case 200:
                        return 12;
                    case 30:
                        return 5;
                    case 36:
                    case 159:
                    case 11:
                        return 3;
                    case 311:
                        return 20;
                    case 312:
                        return 21;
                    case -160:
                        return 9;
                    case 41:
                    case 95:
                    case 102:
                    case 119:
                    case 131:
                    case -102:
                    case -101:
                        return 4;
                    case 193:
                    case 10:
                        return 7;
                    case 196:
                        return 14;
                    case 268:
                        return 1001;
                    case 315:
                        return 22;
                    case 364:
                        return 23;
                    case 99999:
                        return 11;
                    case -106:
                        return 1002;
                    case -105:
                        if (compactMode) {
                            return 16;
                        }
                        return 4;
                    case -104:
                        return 15;
                    case -103:
                        return 13;
                    default:
                        return 0;
                }
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Removes the button from every ChatNewRefuseLiao whose ticket matches, not just the first
     * one, then refreshes the whole list even if nothing matched. An empty or null ticket does
     * nothing.
     */
    public void removeRefuseLiao(String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        for(int i = 0; i < chatList.size(); i++) {
            BaseChatText item = chatList.get(i);
            if(item != null && item instanceof ChatNewRefuseLiao) {
                ChatNewRefuseLiao liao = (ChatNewRefuseLiao) item;
                if(TextUtils.equals(liao.ticket, ticket)){
                    liao.removeButton();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the listener, withdraws the interceptor from ChatFactory and clears its click handler,
     * so later span clicks no longer reach this adapter.
     */
    public void release() {
        listener = null;
        ChatFactory.setChatIntercept(null);

        if (interceptor != null) {
            interceptor.setClickListener(null);
        }
    }

    /**
     * Records an analytics event and asks the listener to scroll to the end; this path calls the
     * listener without first checking it for null.
     */
    private void onFansGroupNoticeClick(View view){
        EventAgentWrapper.onEvent(view.getContext(),"barragenews_lovegroup_click");
        listener.onScrollEnd();
        LivingLog.log("ChatAdapter", "onClickFansGroupNoticeListener");
    }

    /**
     * Only ChatCustomChat tags are handled. A target that needs login sends a logged-out user to
     * login when the context is an Activity, and stops either way. Otherwise a non-empty URL is
     * reported, given authorId and liveId query parameters, and then opened, sent to a listener
     * callback, or fired as a request, depending on its type.
     */
    private void onCustomChatClick(View view){
        final Object item = view.getTag();
        if (item instanceof ChatCustomChat) {
            ChatCustomChat chatCustomChat = (ChatCustomChat) item;
            ChatCustomChat.ChatGoto chatGoto = chatCustomChat.click_goto;
            if (chatGoto != null && chatGoto.guest_login && !UserUtilsLite.isLogin()) {
                if (context instanceof Activity) {
                    ActivityJumpUtils.jumpLoginActivity((Activity) context);
                }
                return;
            }
            if (null != chatGoto && !TextUtils.isEmpty(chatGoto.url))
            {
                // The report label is chosen by XpackConfig.isEnabled(), and it is sent before the
                // type is checked, so unknown types are reported too.
                FinderEventsManager.reportAppLiveJump(XpackConfig.isEnabled() ? "小兔" : "花椒",chatCustomChat.roomId,chatGoto.url);
                String type = chatGoto.type;
                String url = chatGoto.url;
                // If the URL cannot be rebuilt, the exception is logged and the original URL is
                // used without the extra parameters.
                try {
                    url = Uri.parse(url).buildUpon()
                            .appendQueryParameter("authorId", author != null ? author.getUid() : "")
                            .appendQueryParameter("liveId", liveId)
                            .build()
                            .toString();
                } catch (Exception e) {
                    LogManager.getInstance2().i("ChatCustomChat", "parse click_goto failed " + url + " exception:" + e);
                }
                if ("h5".equals(type) ||
                        "scheme".equals(type)) {
                    // For h5 and scheme targets, boss-group URLs go to onReplyClick and boss-club
                    // URLs to onHeaderClick, each only when a listener exists; every other URL
                    // opens in the in-app H5 page.
                    if(BossClubManager.Companion.isOpenBossGroupUrl(url)) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(),"ChatRoomPage_OpenBossGroup");
                        if(listener != null) {
                            listener.onReplyClick();
                        }
                    } else if (BossClubManager.Companion.isBossClubUrl(url)) {
                        if (listener != null) {
                            listener.onHeaderClick();
                        }
                    } else {
                        JumpUtils.H5Inner.withUrl(url).open(view.getContext());
                    }
                } else if ("interface".equals(type)) {

                    // For interface targets, the URL is requested in the background and the toast
                    // shows data.msg from the response; a failure shows the server message only
                    // when it is non-empty.
                    HttpClient.addRequest(new JsonRequest(url, new JsonRequestListener() {
                        @Override
                        public void onResponse(JSONObject json) {
                            JSONObject dataObj = json.optJSONObject("data");
                            if (dataObj != null) {
                                ToastUtils.showCustomToast(context, dataObj.optString("msg"), false);
                            }
                            LivingLog.log("ChatAdapter", "process customChat url:" + json);
                        }

                        @Override
                        public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showCustomToast(view.getContext(), msg, false);
                            }
                        }
                    }));
                }
            }
        }
    }

    /**
     * Scans from the end and sets state 1 on every ChatNewUserByPush from the given author, then
     * refreshes all rows. When those rows are next bound as type 311, they show the done label,
     * and their button clicks return early. The argument must be non-null; the only caller checks
     * it and its uid first.
     */
    private void updateNewUserPushState(AuchorBean chatByPushAuthorBean) {
        if (chatList == null || chatList.size() <= 0) {
            return;
        }

        for (int i = chatList.size() - 1; i >= 0; i--) {
            BaseChatText item = chatList.get(i);
            if (item != null && item instanceof ChatNewUserByPush) {
                ChatNewUserByPush chatNewUserByPush = (ChatNewUserByPush) item;
                if (chatNewUserByPush.mAuthorBean != null
                        && TextUtils.equals(
                        chatByPushAuthorBean.uid,
                        chatNewUserByPush.mAuthorBean.uid)) {
                    chatNewUserByPush.state = 1;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * One holder class serves every layout, so each findViewById can return null when a layout
     * lacks that view. Binding checks some of these fields for null; others are used directly by
     * types whose layouts are expected to have them.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        /**
         * -1 means not yet read. updateMaxWidth stores the text view's starting max width here
         * once, because it later overwrites that max width and would otherwise shrink it again on
         * each bind.
         */
        private int cachedMaxWidth = -1;

        public View rootView;

        public TextView nameText;

        public ImageView avatarImage;

        public GoldBorderRoundedView avatarView;

        public CommentTextView nameView;

        public CommentTextView contentView;

        public TextView riddleView;

        public TextView riddleButton;

        public LinearLayout leftContainer;

        public LinearLayout rightContainer;

        private LinearLayout bottomContainer;

        public ImageView shareImage;

        private View backgroundView;

        private ImageView picImage;

        private CommentTextView customTextView;

        private ImageView arrowImage;
        private ImageView bgImage;

        /**
         * Corner radius and fallback color for custom gradient backgrounds, read once from
         * resources per holder.
         */
        private int bgRadius;
        private int bgColor;

        /**
         * Refers to the root view, as backgroundView does; the fans group click handler is
         * attached through it.
         */
        private View bgView;

        private ImageView avatarIcon;

        private TextView rankText;

        private ChatCollapsibleView collapsibleView;

        /**
         * Present only in layouts that wrap the bubble separately from the root; when it exists,
         * compact rows style it instead of the root view.
         */
        private View overlayView;

        public CommentHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.a8r);
            avatarImage = (ImageView) itemView.findViewById(R.id.zb);
            avatarView = (GoldBorderRoundedView) itemView.findViewById(com.qihoo.qchatkit.R.id.chat_avatar);
            nameView = (CommentTextView) itemView.findViewById(R.id.a0w);
            contentView = (CommentTextView) itemView.findViewById(R.id.ys);
            riddleView = (TextView) itemView.findViewById(R.id.e6f);
            riddleButton = (TextView) itemView.findViewById(R.id.q5);
            leftContainer = (LinearLayout) itemView.findViewById(R.id.avx);
            rightContainer = (LinearLayout) itemView.findViewById(R.id.d3j);

            // These two views are looked up but not kept in fields.
            TextView title = (TextView) itemView.findViewById(com.qihoo.qchat.R.id.content);
            bottomContainer = (LinearLayout) itemView.findViewById(R.id.djf);

            TextView iconText = (TextView) itemView.findViewById(R.id.yt);

            shareImage = (ImageView) itemView.findViewById(R.id.a0x);

            backgroundView = itemView;
            picImage = (ImageView) itemView.findViewById(R.id.yy);
            customTextView = (CommentTextView) itemView.findViewById(R.id.abn);
            arrowImage = (ImageView) itemView.findViewById(R.id.yv);
            bgImage = (ImageView) itemView.findViewById(R.id.yw);
            bgRadius = itemView.getContext().getResources().getDimensionPixelOffset(com.qihoo.qchatkit.R.dimen.chat_msg_bg_radius);
            bgColor = itemView.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_msg_bg_color);


            bgView = itemView;
            avatarIcon = (ImageView) itemView.findViewById(R.id.z3);
            rankText = (TextView) itemView.findViewById(R.id.e6o);
            collapsibleView = (ChatCollapsibleView) itemView.findViewById(R.id.a34);
            overlayView = itemView.findViewById(R.id.d_h);

        }


        /**
         * Inside a proom, fixed drawables are used: the overlay drawable for compact rows that
         * have an overlay, otherwise the shared chat background. Outside it, only types 9 and 30
         * get a background URL through ChatBgManager, with a different placeholder id for each
         * type. A sender counts as mine when their uid matches the current or the linked user.
         * Other types are left unchanged.
         */
        private void applyBubbleBackground(BaseChatText commentInfo, int viewType) {
            if (ProomHelper.isInProom()) {
                if (viewType == 24) {
                    if (null != overlayView) {
                        overlayView.setBackgroundResource(R.drawable.k9);
                    } else {
                        rootView.setBackgroundResource(com.qihoo.qchatkit.R.drawable.chat_msg_background);
                    }

                } else {
                    rootView.setBackgroundResource(com.qihoo.qchatkit.R.drawable.chat_msg_background);
                }
            } else if (commentInfo != null && (commentInfo.type == 9 || commentInfo.type == 30)) {
                String chatBackgroundUrl = null;
                boolean isMine = commentInfo.mAuthorBean != null && (TextUtils.equals(commentInfo.mAuthorBean.getUid(), UserUtilsLite.getUserId()) || TextUtils.equals(commentInfo.mAuthorBean.getUid(), UserUtilsLite.getLinkedUid()));
                if (commentInfo.mAuthorBean != null) {
                    chatBackgroundUrl = commentInfo.mAuthorBean.getChatBgUrl(isDarkTheme, commentInfo.type == 9, isMine);
                }
                int placeHolderId = R.id.yl;
                if (commentInfo.type == 30) {
                    placeHolderId = R.id.yk;
                }
                if (viewType == 24) {
                    ChatBgManager.getInstance().setChatBackground(overlayView, chatBackgroundUrl, placeHolderId);
                } else {
                    ChatBgManager.getInstance().setChatBackground(rootView, chatBackgroundUrl, placeHolderId);
                }
            }
        }

        /**
         * Both riddle views are hidden first so a recycled row never keeps an old riddle. The
         * sender's view takes priority, then the author's, then the audience's. Only the audience
         * can see the guess button, and only while the riddle allows guessing and the button has
         * not been clicked yet.
         */
        private void updateRiddleView(ChatRiddleBean riddle) {
            TextView textView = riddleView;
            if(textView == null || riddleButton == null) {
                return;
            }
            textView.setVisibility(View.GONE);
            riddleButton.setVisibility(View.GONE);
            if(riddle == null) {
                return;
            }
            String uid = UserUtilsLite.getUserId();
            RiddleSender sender = riddle.getSender();
            RiddleAuthor author = riddle.getAuthor();
            RiddleAudience audience = riddle.getAudience();
            boolean isRiddleSender = sender != null && TextUtils.equals(uid, sender.getUid());
            boolean isRiddleAuthor = author != null && TextUtils.equals(uid, author.getUid());
            if(isRiddleSender) {
                riddleView.setVisibility(View.VISIBLE);
                String text = sender.getText();
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // Colors the parts of the sender text listed in its attribute texts before the
                // text is shown.
                HotWordGuessManager.applyColorSpans(builder, sender.getAttributeTexts());
                riddleView.setText(builder);
            } else if (isRiddleAuthor) {
                // 作者只显示文案，没有事件
                riddleView.setVisibility(View.VISIBLE);
                riddleView.setText(author.getText());
             } else if(audience != null) {
                if(audience.showGuessButton() && !audience.isButtonClicked()) {
                    // 已经去点过猜一次，就不显示了。
                    riddleButton.setText(StringUtils.getString(R.string.bvw));
                    riddleButton.setVisibility(View.VISIBLE);
                }
                riddleView.setVisibility(View.VISIBLE);
                riddleView.setText(audience.getText());
            }
        }

        /**
         * 根据图片和箭头的显示情况计算自定义文本的最大宽度。
         */
        private void updateMaxWidth() {
            if (cachedMaxWidth == -1) {
                cachedMaxWidth = customTextView.getMaxWidth();
                LivingLog.log("ChatAdapter", "originMaxWidth:" + cachedMaxWidth);
            }
            int maxWidth = cachedMaxWidth;
            int picMargin = DisplayUtils.dp2px(6);
            int textMaxWidth = maxWidth - picMargin - DisplayUtils.dp2px(6);
            int gapWidth = DisplayUtils.dp2px(10);
            ViewGroup.LayoutParams textLayoutParams = customTextView.getLayoutParams();
            int textMarginLeft = 0;
            int textMarginRight = 0;
            // Margins count only when the layout params support them; otherwise both stay 0.
            if (textLayoutParams instanceof  ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) textLayoutParams;
                textMarginLeft = p.leftMargin;
                textMarginRight = p.rightMargin;
            }

            if (picImage.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams picLayoutParams = picImage.getLayoutParams();
                textMaxWidth = textMaxWidth - picLayoutParams.width - textMarginLeft;
            }

            if (arrowImage.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams arrowLayoutParams = arrowImage.getLayoutParams();
                textMaxWidth = textMaxWidth - arrowLayoutParams.width - textMarginRight - gapWidth;
            }
            customTextView.setMaxWidth(textMaxWidth);
        }

        /**
         * Hides the arrow when there is no picture URL. A missing or non-positive size falls back
         * to the two dimension resources; otherwise the width and height are taken as dp. The view
         * is shown before the image loads.
         */
        private void bindArrow(ChatCustomChat chatCustomChat) {
            if (chatCustomChat == null) {
                return;
            }
            String arrow_pic_url = chatCustomChat.arrow_pic;
            if (TextUtils.isEmpty(arrow_pic_url)) {
                arrowImage.setVisibility(View.GONE);
                return;
            }
            ChatCustomChat.ArrowSize arrowSize = chatCustomChat.arrow_size;
            if (arrowSize == null || arrowSize.width <= 0 || arrowSize.height <= 0) {
                ViewGroup.LayoutParams layoutParams = arrowImage.getLayoutParams();
                layoutParams.width = AppEnvLite.getContext().getResources().getDimensionPixelOffset(R.dimen.gj);
                layoutParams.height = AppEnvLite.getContext().getResources().getDimensionPixelOffset(R.dimen.gi);
                arrowImage.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = arrowImage.getLayoutParams();
                layoutParams.width = DisplayUtils.dp2px(arrowSize.width);
                layoutParams.height = DisplayUtils.dp2px(arrowSize.height);
                arrowImage.setLayoutParams(layoutParams);
            }
            arrowImage.setVisibility(View.VISIBLE);
            GlideImageLoader.Companion.getInstance().loadDefault(arrow_pic_url, arrowImage);
        }

        /**
         * Does nothing without a background style. A color pair becomes a left-to-right gradient
         * with rounded corners, and any side that cannot be parsed falls back to bgColor. When the
         * color is absent, the root keeps the null background that applyItemStyle gave type 268.
         */
        private void bindBackground(ChatCustomChat chatCustomChat) {
            if (chatCustomChat == null || chatCustomChat.background_style == null) {
                return;
            }
            if (chatCustomChat.background_style.color != null) {
                int[] colors = new int[2];
                ChatCustomChat.GradientColor gradientColor = chatCustomChat.background_style.color;
                colors[0] = StringUtilsLite.parseColor(gradientColor.left, bgColor);
                colors[1] = StringUtilsLite.parseColor(gradientColor.right, bgColor);
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(bgRadius);
                backgroundView.setBackground(gradientDrawable);
            }
            if (chatCustomChat.background_style.image == null || TextUtils.isEmpty(chatCustomChat.background_style.image.url)) {
                bgImage.setVisibility(View.GONE);
            } else {
                bgImage.setVisibility(View.VISIBLE);
                // the corners of the background image (5 dp), as the other rounded images pass them
                int cornerRadius = Resource.INSTANCE.dp2px(5);
                // The image's tag records whether a custom size was applied, so a later row
                // without a size can put back the default constraints, which would otherwise
                // remain from the earlier row.
                boolean isSetSize = false;
                if (bgImage.getTag() != null) {
                    try {
                        // A tag that is not a Boolean throws here; the exception is printed and
                        // the size is treated as not set.
                        isSetSize = (boolean) bgImage.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (TextUtils.isEmpty(chatCustomChat.background_style.width) || TextUtils.isEmpty(chatCustomChat.background_style.height)) {
                    if (isSetSize) {
                        try {
                            // A size of 0 together with all four constraints pinned to the same
                            // parent lets ConstraintLayout stretch the image to fill that parent.
                            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
                            params.bottomToBottom = R.id.dbj;
                            params.topToTop = R.id.dbj;
                            params.leftToLeft = R.id.dbj;
                            params.rightToRight = R.id.dbj;
                            bgImage.setLayoutParams(params);
                            bgImage.setTag(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Width and height arrive as strings in dp; a value that is not an integer
                        // throws before the params are replaced, so the previous layout stays in
                        // place.
                        int width = Integer.parseInt(chatCustomChat.background_style.width);
                        int height = Integer.parseInt(chatCustomChat.background_style.height);
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
                        params.bottomToBottom = R.id.dbj;
                        params.topToTop = R.id.dbj;
                        params.leftToLeft = R.id.dbj;
                        params.rightToRight = R.id.dbj;
                        params.width = DisplayUtils.dp2px(width);
                        params.height = DisplayUtils.dp2px(height);
                        bgImage.setLayoutParams(params);
                        bgImage.setTag(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The image loads with 5 dp corners whether or not a custom size was applied.
                GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(chatCustomChat.background_style.image.url, bgImage, cornerRadius);
            }
        }

        /**
         * An empty picture URL hides the image, which also leaves its width out of the later
         * max-width calculation.
         */
        private void bindPic(ChatCustomChat chatCustomChat) {
            if (chatCustomChat == null) {
                return;
            }
            String picUrl = chatCustomChat.pic;
            if (TextUtils.isEmpty(picUrl)) {
                picImage.setVisibility(View.GONE);
                return;
            }
            picImage.setVisibility(View.VISIBLE);
            GlideImageLoader.Companion.getInstance().loadPlaceholderError(picUrl, picImage,
                    GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
        }

        /**
         * A font value is read as a size in dp, only for type 268 entries; a value that is not an
         * integer is printed and the previous size stays. Each special word colors only its first
         * occurrence: in "win a prize, prize" the word "prize" colors characters 6 to 11 only.
         * Words not found are skipped, and colors that cannot be parsed fall back to the common
         * color, whose own fallback is white.
         */
        private void bindTextStyle(ChatCustomChat chatCustomChat) {
            if (chatCustomChat == null || chatCustomChat.text_style == null) {
                return;
            }

            if(chatCustomChat.type == 268 && customTextView!=null){
                ChatCustomChat.TextStyle textStyle = chatCustomChat.text_style;
                if(!TextUtils.isEmpty(textStyle.font)) {
                    try {
                        int textsize = Integer.parseInt(textStyle.font);
                        customTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            int defaultColor = StringUtilsLite.parseColor(chatCustomChat.text_style.common_color, Color.WHITE);
            customTextView.setTextColor(defaultColor);
            String content = chatCustomChat.text_style.content;
            SpannableString spannableContent = new SpannableString(chatCustomChat.text_style.content);
            if (chatCustomChat.text_style.special_color != null) {

                int size = chatCustomChat.text_style.special_color.size();
                for (int i = 0; i < size; i++) {
                    ChatCustomChat.TextColor textColor = chatCustomChat.text_style.special_color.get(i);
                    int index = content.indexOf(textColor.word);
                    if (index == -1) {
                        continue;
                    }
                    int currentColor = StringUtilsLite.parseColor(textColor.color, defaultColor);
                    spannableContent.setSpan(new ForegroundColorSpan(currentColor), index, index + textColor.word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            customTextView.setText(spannableContent);
        }

        /**
         * Order matters: the picture and arrow set their visibility first, because updateMaxWidth
         * uses it to size the text. Entries that are not ChatCustomChat bind nothing.
         */
        public void bindCustomChat(BaseChatText commentInfo) {
            if (commentInfo instanceof ChatCustomChat) {
                ChatCustomChat chatCustomChat = (ChatCustomChat) commentInfo;
                bindBackground(chatCustomChat);
                bindPic(chatCustomChat);
                bindArrow(chatCustomChat);
                bindTextStyle(chatCustomChat);
                updateMaxWidth();
            }

        }

        public void bindFansGroupAvatar(FansGroupNoticeChat fansGroupNoticeChat) {
            GlideImageLoader.Companion.getInstance().loadSimple(fansGroupNoticeChat.getAvatar(), avatarIcon);
        }

        /**
         * 根据commentInfo的type，设置背景和内边距。
         */
        public void applyItemStyle(BaseChatText commentInfo, boolean isLarge, int viewType) {
            switch (commentInfo.type) {
                case 0:
                case 9:
                case 29:
                case 268:
                case 199:
                case 200:
                    rootView.setBackground(null);
                    break;
                case 99999:
                    rootView.setPadding(DisplayUtils.dp2px(8.0f), 0, DisplayUtils.dp2px(12f), 0);
                    rootView.setBackgroundResource(R.drawable.h8);
                    break;
                case -106:
                    rootView.setPadding(DisplayUtils.dp2px(3.0f), 0, DisplayUtils.dp2px(3.0f), 0);
                    rootView.setBackgroundResource(R.drawable.jj);
                    break;
                case -105:
                    rootView.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
                    rootView.setBackgroundResource(R.drawable.is);
                    break;
                case -104:
                case -103:
                    rootView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    rootView.setBackgroundResource(R.drawable.bxq);
                    break;
                default:
                    // 按照compactMode设置内边距
                    if(compactMode){
                        rootView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        rootView.setBackgroundResource(com.qihoo.qchatkit.R.drawable.chat_msg_background);
                    }else{
                        rootView.setPadding(smallPadding, tinyPadding, smallPadding, tinyPadding);
                        rootView.setBackgroundResource(com.qihoo.qchatkit.R.drawable.chat_msg_background);
                    }

                    break;
            }

            // 为chat消息设置背景
            if (commentInfo.type == 9) {
                String chatBackgroundUrl = null;
                boolean isMine = commentInfo.mAuthorBean != null && (TextUtils.equals(commentInfo.mAuthorBean.getUid(), UserUtilsLite.getUserId()) || TextUtils.equals(commentInfo.mAuthorBean.getUid(), UserUtilsLite.getLinkedUid()));
                if (commentInfo.mAuthorBean != null) {
                    chatBackgroundUrl = commentInfo.mAuthorBean.getChatBgUrl(isDarkTheme, true, isMine);
                }

                // Without an overlay, padding goes on the content view: compact rows get the 10 by
                // 6 dp values, and others get 2 by 1 dp. With an overlay, the overlay always takes
                // the compact padding.
                if (null == overlayView) {
                    if (compactMode) {
                        contentView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    } else {
                        contentView.setPadding(DisplayUtils.dp2px(2.0f), DisplayUtils.dp2px(1.0f), DisplayUtils.dp2px(2.0f), DisplayUtils.dp2px(1.0f));
                    }
                } else {
                    overlayView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                }

                if (!TextUtils.isEmpty(chatBackgroundUrl)) {
                    applyBubbleBackground(commentInfo, viewType);
                } else {
                    if (viewType == 24) {
                        if (null != overlayView) {
                            overlayView.setBackgroundResource(R.drawable.k9);
                        } else {
                            rootView.setBackgroundResource(com.qihoo.qchatkit.R.drawable.chat_msg_background);
                        }
                    } else {
                        rootView.setBackgroundResource(com.qihoo.qchatkit.R.drawable.chat_msg_background);
                    }
                }
            }
            else if (commentInfo.type == 30) {
                applyBubbleBackground(commentInfo, viewType);
            }
        }

        /**
         * Puts the entry under the shared key on every sub-view present in this layout, so a click
         * on any of them lets the handlers find it.
         */
        public void setTagsOnViews(BaseChatText chatText) {
            if (nameText != null) {
                nameText.setTag(R.id.a2z, chatText);
            }
            if (contentView != null) {
                contentView.setTag(R.id.a2z, chatText);
            }
            if (leftContainer != null) {
                leftContainer.setTag(R.id.a2z, chatText);
            }
            if (rightContainer != null) {
                rightContainer.setTag(R.id.a2z, chatText);
            }
            if (shareImage != null) {
                shareImage.setTag(R.id.a2z, chatText);
            }
            if (bottomContainer != null) {
                bottomContainer.setTag(R.id.a2z, chatText);
            }
        }

        /**
         * Type 315 draws text only for ChatNewRefuseLiao: unclicked entries get tail spans, and
         * clicked ones plain text. Other type 315 entries get no text from this method. For every
         * other type, tail spans are preferred, then gift spans, then the head span alone, and all
         * of these need an author bean. The large flag comes from whether mLargeChatText exists,
         * not from the adapter's mode.
         */
        public void bindText(BaseChatText chatText, SpannableStringBuilder spannableStringBuilder) {
            if (Build.VERSION.SDK_INT >= 17) {
                contentView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
            if (chatText.type == 315) {
                if (chatText instanceof ChatNewRefuseLiao) {
                    if (!((ChatNewRefuseLiao) chatText).isClick) {
                        boolean isLargeText = true;
                        if (chatText.mLargeChatText == null) {
                            isLargeText = false;
                        }
                        DrawSpanController.drawWithTail(contentView, (SpanArrayWrapper) chatText.mBaseSpannableImp, (SpanArrayWrapper) chatText.mBaseSpannableImpTail, spannableStringBuilder, R.id.a30, isLargeText);
                    }else {
                        contentView.setText(spannableStringBuilder);
                    }
                }
            } else {
                if(chatText.mAuthorBean != null && chatText.mBaseSpannableImp != null && chatText.mBaseSpannableImpTail != null){
                    boolean isLargeText = true;
                    if (chatText.mLargeChatText == null) {
                        isLargeText = false;
                    }
                    DrawSpanController.drawWithTail(contentView, (SpanArrayWrapper) chatText.mBaseSpannableImp, (SpanArrayWrapper) chatText.mBaseSpannableImpTail, spannableStringBuilder, R.id.a30, isLargeText);

                }else if(chatText.mAuthorBean != null && chatText.mBaseSpannableImp != null && chatText.mBaseSpannableImpGift != null){
                    DrawSpanController.drawWithGift(contentView, (SpanArrayWrapper) chatText.mBaseSpannableImp, (SpanArrayWrapper) chatText.mBaseSpannableImpGift, spannableStringBuilder, R.id.a30);
                }else if(chatText.mAuthorBean != null && chatText.mBaseSpannableImp != null){
                    DrawSpanController.drawHead(contentView, (SpanArrayWrapper) chatText.mBaseSpannableImp, spannableStringBuilder, R.id.a30);
                }else{
                    contentView.setText(spannableStringBuilder);
                }
            }
            // A riddle is refreshed on every bind, including a null one, so riddle views are
            // hidden on rows that have none.
            if(chatText instanceof ChatMsg){
                ChatMsg chatMsg = (ChatMsg) chatText;
                updateRiddleView(chatMsg.riddle);
            }
        }

        /**
         * Used only for compact rows. Official or mystery-online authors get display option 2 for
         * the avatar, and everyone else gets 0. The name line uses drawWithGift with the head
         * spans when present. The content uses tail spans first, then gift spans, then plain text,
         * and the large flag again depends on whether mLargeChatText exists.
         */
        public void bindNameAndContent(BaseChatText chatText, SpannableStringBuilder nameSpannable, SpannableStringBuilder contentSpannable) {

            if (chatText.mAuthorBean != null) {
                if (chatText.mAuthorBean.isOfficial() || chatText.mAuthorBean.isMysteryOnline()) {
                    avatarView.showWithOptions(chatText.mAuthorBean, null, 2, null, true, true);
                } else {
                    avatarView.showWithOptions(chatText.mAuthorBean, null, 0, null, true, true);
                }
            }
            if (Build.VERSION.SDK_INT >= 17) {
                nameView.setTextDirection(View.TEXT_DIRECTION_LTR);
                contentView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }

            if(null != chatText.mBaseSpannableImp) {
                DrawSpanController.drawWithGift(nameView, null, (SpanArrayWrapper) chatText.mBaseSpannableImp, nameSpannable, R.id.a30);
            }else{
                nameView.setText(nameSpannable);
            }

            if(null != chatText.mBaseSpannableImpTail) {
                boolean isLargeTextTmp = true;
                if (chatText.mLargeChatText == null) {
                    isLargeTextTmp = false;
                }
                DrawSpanController.drawWithTail(contentView, null, (SpanArrayWrapper) chatText.mBaseSpannableImpTail, contentSpannable, R.id.a30, isLargeTextTmp);
            }else if(null != chatText.mBaseSpannableImpGift){
                DrawSpanController.drawWithGift(contentView, null, (SpanArrayWrapper) chatText.mBaseSpannableImpGift, contentSpannable, R.id.a30);
            }else {
                contentView.setText(contentSpannable);
            }

            if(chatText instanceof ChatMsg){
                ChatMsg chatMsg = (ChatMsg) chatText;
                updateRiddleView(chatMsg.riddle);
            }

        }

    }

}
