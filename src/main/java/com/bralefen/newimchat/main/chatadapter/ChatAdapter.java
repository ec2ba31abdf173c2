/*
 * Backs a chat message list: each MessageChatEntry in the public messages list becomes a row whose
 * holder is built by ChatAdapterHelp for the entry's view type and the current layout side. Row
 * taps and long presses go to per-row listener objects, which read the entry by position and then
 * open profiles, pages, confirm dialogs, red packet views, group-join pages or the message menu,
 * or toggle voice playback. Playback state is shared across rows: one ImAudioPlayer, the
 * playingAudio entry and the audioFocusHeld flag. The constructor registers with the
 * AudioMsgDealing and ImDealing singletons, and release() must be called to unregister and free
 * the player.
 */
package com.bralefen.newimchat.main.chatadapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.byteeffect.R;
import com.bralefen.detail.Comment.DialogPackageInfoBean;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.audio.ImAudioPlayer;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.bean.messagesub.MessageSubBean;
import com.bralefen.imchat.bean.messagesub.QChatInviteSubBean;
import com.bralefen.imchat.dealing.AudioLoadListener;
import com.bralefen.imchat.dealing.AudioMsgDealing;
import com.bralefen.imchat.dealing.ImDealing;
import com.bralefen.imchat.dealing.RecallListener;
import com.bralefen.imchat.imchathelper.CheckRedPacketDetailListener;
import com.bralefen.imchat.imchathelper.ImRedPacketHelper;
import com.bralefen.imchat.imchatview.ChatMsgMoreDialog;
import com.bralefen.imchat.imchatview.ChatReSendMsgDialog;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.model.AudioInfo;
import com.bralefen.imchat.model.ChatImageMgUpdateBean;
import com.bralefen.imchat.model.ImRedPacketBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.imchat.redpacket.OpenRedPackrtView;
import com.bralefen.imchat.redpacket.SubsisiaryRedPacketDialog;
import com.bralefen.imchat.ui.ImChatTextInformationDialog;
import com.bralefen.imchat.ui.onclicklistener.DialogOnclickListener;
import com.bralefen.main.message.aiexplaindream.AIExplainDreamTipsModel;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.main.ImChatView;
import com.bralefen.newimchat.main.chatadapter.holder.ChatBaseHolder;
import com.bralefen.newimchat.main.chatadapter.holder.ChatRecallTipHolder;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.picturecreate.ImChatPhotoView;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchatkit.bean.GroupJoinPageBean;
import com.qihoo.qchatkit.utils.GlobalUtils;
import com.qihoo.qchatkit.utils.GroupUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Recall results come back through the RecallListener methods, and their only job is to close the
 * loading dialog opened by the menu's recall button.
 */
public class ChatAdapter extends BaseAdapter implements RecallListener {
    /**
     * A chatType of 1 or 4 turns off the avatar and name jumps to a profile page in onClick.
     */
    private int chatType = -1;
    /**
     * List order is display order. Rows are read by position, so callers that change the list
     * directly must call notifyDataSetChanged themselves.
     */
    public ArrayList<MessageChatEntry> messages = new ArrayList<>();
    private CustomDialogNew deleteDialog;
    private CustomDialogNew blackDialog;
    private AuchorBean anchorBean;
    private AuchorBean userBean;
    /**
     * Set when a red packet detail check fails and read by its success callback. openRedPacket
     * clears it before each request.
     */
    private boolean redPacketCancelled = false;
    private ProgressDialog progressDialog = null;
    /**
     * Only ever 0 or 1. getView rebuilds any recycled holder whose getSide() differs from this
     * value.
     */
    private int layoutMode = 0;
    /**
     * A roomType of 2 blocks video, card, PK card and voice actions with a toast. A roomType of 1
     * is the only case where playAudioChecker is consulted.
     */
    private int roomType = 1;
    private Activity activity;
    /**
     * Shared by the recall flow and the group-join flow, so a result from either one dismisses
     * whatever loading dialog is showing.
     */
    private LoadingDialog loadingDialog;

    /**
     * A single player for the whole list, so at most one voice message plays at a time.
     */
    private ImAudioPlayer audioPlayer = new ImAudioPlayer();
    /**
     * The AudioInfo currently selected for playback, or null. Its isPlaying flag drives the play
     * icon when rows are rebound.
     */
    private AudioInfo playingAudio = null;
    private ChatMsgMoreDialog moreDialog;
    private ChatReSendMsgDialog resendDialog;
    /**
     * Builds a holder for a given view type and layout side in getView.
     */
    private ChatAdapterHelp holderFactory;
    private DeleteImMsgChangeTimeListener deleteListener = null;
    public CheckPlayAudioListener playAudioChecker = null;
    /**
     * Holds the listener last created or fetched by getView. Each row keeps its own listener pair
     * as view tags, and this field only carries it between steps of one getView call.
     */
    private ChatAdapterOnclickListener clickListener;
    private ChatAdapterOnLongclickListener longClickListener;
    public LongDialogLister longDialogListener;

    /**
     * Called after a row is removed through the message menu's delete button.
     */
    public static interface DeleteImMsgChangeTimeListener {
        public void onDeleted();
    }


    /**
     * Only asked when roomType is 1, after the live-state checks in checkCanPlayAudio have passed.
     */
    public static interface CheckPlayAudioListener {
        public boolean canPlayAudio();
    }

    /**
     * Told when the long-press message menu opens and closes.
     */
    public static interface LongDialogLister {
        public void onClose();

        public void onShow();
    }

    /**
     * Holds the adapter weakly so a dialog listener cannot keep it alive. Once the adapter is
     * collected, the callback does nothing.
     */
    public static class WeakOnShowListener implements DialogInterface.OnShowListener {
        private WeakReference<ChatAdapter> adapterRef = null;

        public WeakOnShowListener(ChatAdapter chatAdapter) {
            adapterRef = new WeakReference<ChatAdapter>(chatAdapter);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            ChatAdapter adapter = adapterRef == null ? null : adapterRef.get();
            if (adapter != null) {
                adapter.onMoreDialogShow();
            }
        }

    }

    public static class WeakOnDismissListener implements DialogInterface.OnDismissListener {
        private WeakReference<ChatAdapter> adapterRef = null;

        public WeakOnDismissListener(ChatAdapter chatAdapter) {
            adapterRef = new WeakReference<ChatAdapter>(chatAdapter);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            ChatAdapter adapter = adapterRef == null ? null : adapterRef.get();
            if (adapter != null) {
                adapter.onMoreDialogDismiss();
            }
        }

    }

    public static class WeakOnCancelListener implements DialogInterface.OnCancelListener {
        private WeakReference<ChatAdapter> adapterRef = null;

        public WeakOnCancelListener(ChatAdapter chatAdapter) {
            adapterRef = new WeakReference<ChatAdapter>(chatAdapter);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            ChatAdapter adapter = adapterRef == null ? null : adapterRef.get();
            if (adapter != null) {
                adapter.onMoreDialogCancel();
            }
        }

    }

    /**
     * Cancel and dismiss both report onClose. Android's Dialog.cancel also dismisses, so one
     * cancel can reach onClose twice, and the listener has to tolerate repeated calls.
     */
    private void onMoreDialogCancel() {
        if (longDialogListener != null) {
            longDialogListener.onClose();
        }
    }

    private void onMoreDialogDismiss() {
        if (longDialogListener != null) {
            longDialogListener.onClose();
        }
    }

    private void onMoreDialogShow() {
        if (longDialogListener != null) {
            longDialogListener.onShow();
        }
    }

    /**
     * The activity may be null, and the handlers that need it check for that. The audio load
     * listener is registered through a weak wrapper, while ImDealing is given this adapter
     * directly and holds it until release() clears it.
     */
    public ChatAdapter(final int chatType, Activity activity, ChatAdapterHelp holderFactory, int roomType, ImChatView view) {
        this.chatType = chatType;
        this.roomType = roomType;
        this.activity = activity;
        this.holderFactory = holderFactory;
        this.imChatView = view;
        if (activity != null && activity instanceof Activity) {
            ImChatTextInformationDialog textInformationDialog = new ImChatTextInformationDialog(activity);
        }
        layoutMode = 0;
        WeakAudioLoadListener listener = new WeakAudioLoadListener(this);
        AudioMsgDealing.getInstance().setAudioLoadListener(listener);
        ImDealing.getInstance().setRecallListener(this);
        // When a clip ends, the selected audio is cleared only if it was flagged as playing, and
        // rows are rebound so its icon resets. Focus is given back in every case.
        audioPlayer.setCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (playingAudio != null && playingAudio.isPlaying) {
                    playingAudio.isPlaying = false;
                    playingAudio = null;
                    notifyDataSetChanged();
                }
                abandonAudioFocus();
			}
		});
        audioPlayer.setErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (playingAudio != null && playingAudio.isPlaying) {
                    playingAudio.isPlaying = false;
                    playingAudio = null;
                    notifyDataSetChanged();
                }
                abandonAudioFocus();
				// Returning false makes MediaPlayer also call the completion listener. By then
				// playingAudio is null, so that call only gives back focus, which is already
				// released.
				return false;
			}
		});
        audioPlayer.setPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Focus is requested only once the player has prepared a clip, not when a tap is
				// handled.
				requestAudioFocus();
			}
		});
    }

    /**
     * May be null. Most uses check for that before calling beforeJump or the gift methods.
     */
    private ImChatView imChatView;

    /**
     * An index equal to the count appends and a larger one is silently ignored. For example, with
     * 5 entries, index 5 adds a sixth row and index 6 does nothing. A negative index makes
     * ArrayList throw.
     */
    public synchronized void addEntry(int index, MessageChatEntry entry) {
        if (index > getCount()) {
            return;
        }
        messages.add(index, entry);
        notifyDataSetChanged();
    }

    public synchronized void appendEntry(MessageChatEntry entry) {
        messages.add(entry);
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch ahead of all current rows and keeps the batch's own order.
     */
    public synchronized void prependEntries(ArrayList<MessageChatEntry> entries) {
        messages.addAll(0, entries);
        notifyDataSetChanged();
    }

    public synchronized void appendEntries(ArrayList<MessageChatEntry> newEntries) {
        messages.addAll(newEntries);
        notifyDataSetChanged();
    }

    /**
     * serverid is used as a position in messages, not looked up as an id. Out-of-range values are
     * ignored, and an empty URL keeps the current value. Nothing is redrawn here, so the new URLs
     * show on the next rebind.
     */
    public synchronized void updateImageUrls(int serverid, ChatImageMgUpdateBean bean) {
        if (serverid >= 0 && serverid < messages.size()) {
            if (!TextUtils.isEmpty(bean.urlJson)) {
                messages.get(serverid).url2 = bean.urlJson;
            }
            if (!TextUtils.isEmpty(bean.urlJson1)) {
                messages.get(serverid).url1 = bean.urlJson1;
            }
        }
    }

    /**
     * Scans from the end and returns the highest position whose messageId equals id, or -1 when
     * there is none.
     */
    private int indexOfEntryById(long id) {
        int index = -1;
        for (int i = messages.size() - 1; i >= 0; --i) {
            if (messages.get(i).messageId == id) {
                index = i;
                break;
            }
        }

        return index;

    }

    /**
     * Closes only the resend and message-menu dialogs, and only if they are showing. The block and
     * delete confirm dialogs are not touched.
     */
    public void dismissDialogs() {
        if ((resendDialog != null) && resendDialog.isShowing()) {
            resendDialog.dismiss();
        }
        if ((moreDialog != null) && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
    }

    /**
     * Any value other than 0 or 1 leaves the mode unchanged, but rows are still rebound.
     */
    public synchronized void setLayoutMode(int layoutMode) {
        if (layoutMode == 1) {
            this.layoutMode = 1;
        } else if (layoutMode == 0) {
            this.layoutMode = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * True only for an incoming message when the four newest rows are all incoming entries of
     * viewType 0 or 3, each within 300000 ms of the message's date. Any outgoing row, any other
     * view type, or a larger gap on the way back returns false at once. For example, rows at 60,
     * 120, 200 and 250 seconds before the message give true, but if the third one is 400 seconds
     * away the result is false. Lists with fewer than four rows always give false.
     */
    public boolean isRapidMessage(MessageBean bean) {
        if (bean == null) {
            return false;
        }

        if (bean.isOutgoing()) {
            return false;
        }

        if ((messages == null) || (messages.size() < 4)) {
            return false;
        }

        int seenBefore = 0;
        for (int i = messages.size() - 1; i >= 0; --i) {
            MessageChatEntry entry = messages.get(i);
            if ((entry.viewType == 0) || (entry.viewType == 3)) {
                if (entry.isOutgoing) {
                    return false;
                } else {
                    // The absolute difference is used, so rows dated after the message count as
                    // well.
                    long delta = Math.abs(entry.date - bean.getDate());
                    if (delta <= 300000l) {
                        seenBefore++;
                        if (seenBefore >= 4) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Unregisters from the singletons and the player, releases the player and drops the
     * activity. Handlers that check activity for null then do nothing.
     */
    public void release() {
        // Playback is stopped first, while the player's listeners are still attached, and focus is
        // given back before the player is freed.
        stopAudio();
        AudioLoadListener listener = null;
        AudioMsgDealing.getInstance().setAudioLoadListener(listener);
        ImDealing.getInstance().setRecallListener(null);
        audioPlayer.setPreparedListener(null);
        audioPlayer.setCompletionListener(null);
        audioPlayer.setErrorListener(null);
        audioPlayer.release();
        activity = null;
    }

    @Override
    public void onRecallFailed(MessageBean messageBean, String content) {
        dismissLoading();
        if (activity != null) {
            ToastUtils.showToast(activity, content);
        }
    }

    @Override
    public void onRecallSuccess(MessageBean bean) {
        dismissLoading();
    }

    /**
     * Each created row gets its own instance, and getView resets its position on every bind.
     * onClick checks the view id against a series of independent blocks and reads the entry at
     * that stored position, so the stored position must still be valid in messages.
     */
    public class ChatAdapterOnclickListener implements View.OnClickListener {
        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (chatType != 1 && chatType != 4) {
                if (id == com.qihoo.qchatkit.R.id.chat_avatar) {
                    MessageChatEntry entry = messages.get(position);
                    // Entries whose userid equals the fixed literal here, or the AI tip id, never
                    // open a profile.
                    if (entry != null && !"26398756".equals(entry.userid) && !AIExplainDreamTipsModel.INSTANCE.getTipsId().equals(entry.userid)) {
                        if (imChatView != null) {
                            imChatView.beforeJump();
                        }
                        // The entry's uid is passed to jumpToPage, where it becomes the schema
                        // argument of the personal page.
                        jumpToPage(entry.uid);
                    }
                } else if (id == com.kailintv.xiaotuailiao.R.id.a24 || id == com.kailintv.xiaotuailiao.R.id.a1m
                        || id == com.kailintv.xiaotuailiao.R.id.a2q || id == com.kailintv.xiaotuailiao.R.id.a1x) {
                    MessageChatEntry entry = messages.get(position);
                    if (entry != null) {
                        if (imChatView != null) {
                            imChatView.beforeJump();
                        }
                        jumpToPage(entry.uid);
                    }
                }
            }

            if (id == com.kailintv.xiaotuailiao.R.id.a27 || id == com.kailintv.xiaotuailiao.R.id.zy) {
                MessageChatEntry entry = messages.get(position);
            }

            // Opens the showDeleteConfirm dialog. Pressing its OK button resends the message by
            // view type and deletes nothing.
            if (id == com.kailintv.xiaotuailiao.R.id.a23 || id == com.kailintv.xiaotuailiao.R.id.a1l
                    || id == com.kailintv.xiaotuailiao.R.id.a2p || id == com.kailintv.xiaotuailiao.R.id.a1i) {
                MessageChatEntry entry = messages.get(position);
                if (entry != null) {
                    showDeleteConfirm(entry.messageId);
                }
            }
            if (id == com.kailintv.xiaotuailiao.R.id.a0b || id == com.kailintv.xiaotuailiao.R.id.a2o) {
                MessageChatEntry entry = messages.get(position);
                if (entry == null) {
                    return;
                }
                //撤回消息不打开图片详情页
                if (TextUtils.equals(entry.content, StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ax1))) {
                    return;
                }
                Intent intent = new Intent(activity, ImChatPhotoView.class);
                intent.putExtra("isIM", true);
                // For the a0b id, a thumbnail URL is required and the original is optional. An
                // empty url1 sends an empty originalUrl extra. The a2o branch uses url1 as-is and
                // marks the photo as the user's own.
                if (id == com.kailintv.xiaotuailiao.R.id.a0b) {
                    String url = ImApi.getInstance().getThumbUrl(entry.url2);

                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    intent.putExtra("thumbUrl", url);

                    //大图单独判断TextUtils.isEmpty(entry.url1)
                    String bigUrl = "";
                    if (!TextUtils.isEmpty(entry.url1)) {
                        bigUrl = ImApi.getInstance().getOriginalUrl(entry.url1);
                    }
                    intent.putExtra("originalUrl", bigUrl);
                    intent.putExtra("isSelf", false);
                } else if (id == com.kailintv.xiaotuailiao.R.id.a2o) {
                    String url = entry.url1;
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    //大图单独判断TextUtils.isEmpty(entry.url1)
                    if (!TextUtils.isEmpty(entry.url1)) {
                        intent.putExtra("originalUrl", url);
                    }
                    intent.putExtra("isSelf", true);
                }
                // The photo screen is started with FLAG_ACTIVITY_NEW_TASK from the stored
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            if (id == com.kailintv.xiaotuailiao.R.id.zc) {
                MessageChatEntry entry = messages.get(position);
                if (entry != null) {
                    int type = 0;
                    // The action code comes from the view's tag. A null tag, which fails on
                    // unboxing, or a tag that is not an Integer is caught and leaves 0, which
                    // matches neither branch, so nothing happens.
                    try {
                        type = (Integer) v.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (type == 100) {
                        showBlockConfirm(entry.uid);
                    } else if (type == 101) {
                        // The uid is passed as the relateid query value of the report page.
                        openRelateLink(entry.uid);
                    }
                }
            }

            if (id == com.kailintv.xiaotuailiao.R.id.zs) {// 点击普通红包
                MessageChatEntry entry = messages.get(position);
                if (entry != null && entry.redPacketBean != null) {
                    // A message counts as a group message when its bean type is 17 or 1701.
                    // Without a messageBean it is not a group message.
                    boolean isGroup = false;
                    if (entry.messageBean != null) {
                        int type = entry.messageBean.getType();
                        if (17 == type || 1701 == type) {
                            isGroup = true;
                        } else {
                            isGroup = false;
                        }
                    }
                    openRedPacket(entry.redPacketBean, isGroup);
                }
            }

            if (id == com.kailintv.xiaotuailiao.R.id.a1v) {// 点击图标打开红包列表
                MessageChatEntry entry = messages.get(position);
                if (entry != null && entry.redPacketBean != null) {
                    // Here only bean type 17 counts as a group message. The list opens with
                    // clickResult 1.
                    boolean isGroup = true;
                    int type = entry.messageBean == null ? 0 : entry.messageBean.getType();
                    if (17 == type) {
                        isGroup = true;
                    } else {
                        isGroup = false;
                    }
                    showRedPacketList(entry.redPacketBean, 1, isGroup);
                }
            }

            if (id == com.kailintv.xiaotuailiao.R.id.a1b) {// 点击红包列表
                MessageChatEntry entry = messages.get(position);
                if (entry != null && entry.redPacketBean != null) {
                    boolean isGroup = true;
                    // Group status also follows the entry's own type: 1701 or 1702 counts as
                    // group. For the user's own packets, types 501 and 1701 open the list with
                    // clickResult 0, and types 502 and 1702 open it with 1. Any other outgoing
                    // type opens nothing. Packets from others always open with 1.
                    if ((entry.messageBean != null && entry.messageBean.getType() == 17) || 1701 == (entry.type) || 1702 == (entry.type)) {
                        isGroup = true;
                    } else {
                        isGroup = false;
                    }
                    if (entry.isOutgoing) {// 自己的
                        if (501 == (entry.type) || 1701 == (entry.type)) {
                            showRedPacketList(entry.redPacketBean, 0, isGroup);
                        } else if (502 == (entry.type) || 1702 == (entry.type)) {
                            showRedPacketList(entry.redPacketBean, 1, isGroup);
                        }
                    } else {// 别人的
                        showRedPacketList(entry.redPacketBean, 1, isGroup);
                    }
                }
            }
            if (id == com.kailintv.xiaotuailiao.R.id.a02 || id == com.kailintv.xiaotuailiao.R.id.a2a) {
                // While roomType is 2 the video is not opened. Otherwise the jump needs videoInfo,
                // and the message_video event is logged only when the jump is made.
                if (roomType == 2) {
                    ToastUtils
                            .showToast(AppEnvLite.getContext(), StringUtilsLite
                                    .getString(com.kailintv.xiaotuailiao.R.string.awi));
                } else {
                    MessageChatEntry entry = messages.get(position);
                    if (entry != null && entry.videoInfo != null) {
                        ActivityJumpUtils.jumpVideo(activity,
                                entry.videoInfo.relateId);
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "message_video");
                    }
                }
            }

            if (id == com.kailintv.xiaotuailiao.R.id.co6) {
                MessageChatEntry entry = messages.get(position);
                // A null entry or an empty uid means no jump.
                String uid = (entry == null) ? "" : entry.uid;
                if (!TextUtils.isEmpty(uid)) {
                    ActivityJumpUtils.jumpPersonal(activity, uid);
                }
            }

            if (id == com.kailintv.xiaotuailiao.R.id.zg) {
                if (!checkCanPlayAudio()) {
                    return;
                }
                MessageChatEntry entry = messages.get(position);
                // The first tap on an unheard voice message marks it read, both on the entry and
                // through ImApi. The ImApi call happens after toggleAudioPlay so it does not delay
                // playback.
                boolean first = false;
                if (entry != null) {
                    if (!entry.audioRead) {
                        entry.audioRead = true;
                        first = true;
                    }
                }
                toggleAudioPlay(entry);
                if (first) {
                    ImApi.getInstance().markAudioRead(entry.messageId);
                }
            }
            if (id == com.kailintv.xiaotuailiao.R.id.a1e) {
                if (!checkCanPlayAudio()) {
                    return;
                }
                MessageChatEntry entry = messages.get(position);
                // This voice row plays only once its AudioInfo reports ready. It never marks
                // anything read.
                if (entry.audioInfo != null && entry.audioInfo.isReady()) {
                    toggleAudioPlay(entry);
                }
            }
            if (id == com.kailintv.xiaotuailiao.R.id.b73 || id == com.kailintv.xiaotuailiao.R.id.b74) {
                // Card taps are refused while roomType is 2, while the app is live, or while the
                // mic is on live. Otherwise playback is stopped before any jump.
                if ((roomType == 2)
                        || (AppEnvLite.isLiving())
                        || ProomStateGetter.isMicOnLive()) {
                    ToastUtils.showToastRes(AppEnvLite.getContext(),
                            com.kailintv.xiaotuailiao.R.string.asu);
                } else {
                    stopAudio();
                    MessageChatEntry entry = messages.get(position);
                    String outerBeId = "";
                    // Entries of type 18 are group invites, and those need a network connection.
                    // Every other type opens cardInfo.url in the in-app web page.
                    if (entry.type == 18) {
                        if (GlobalUtils.getInternetState(activity)) {
                            joinGroupFromInvite(entry);
                        } else {
                            ToastUtils.showToast(activity, "网络连接失败");
                        }
                    } else {
                        if (entry.cardInfo != null) {
                            outerBeId = entry.cardInfo.url;
                        }
                        if (!TextUtils.isEmpty(outerBeId) && activity != null) {
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_message_card", "url", entry.cardInfo.url);
                            if (!TextUtils.isEmpty(entry.cardInfo.id)) {
                                FinderEventsManager.reportTitleEvent(entry.cardInfo.id);
                            }
                            // Any failure while parsing the URL or jumping is only logged, and the
                            // user sees no message.
                            try {
                                if (imChatView != null) {
                                    imChatView.beforeJump();
                                }
                                Uri uri = Uri.parse(entry.cardInfo.url);
                                String strSharing = uri.getQueryParameter("share");
                                // The share query value only decides whether the
                                // ChatPage_ShareCard event is logged. The page opens either way.
                                if (!TextUtils.isEmpty(strSharing) && strSharing.equals("shareToBralefenFriends")) {
                                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ChatPage_ShareCard");
                                }

                                JumpUtils.H5Inner
                                        .create(JumpUtils.buildUrl(entry.cardInfo.url, "私信分享", ""))
                                        .startFrom(activity);

                            } catch (Exception e) {
                                LivingLog.debug("ChatAdapter", "click card err:" + e.getMessage());
                                LogManager.getInstance().log("ChatAdapter", "click card err:" + e.getMessage());
                            }
                        }
                    }
                }
            }


            if (id == com.kailintv.xiaotuailiao.R.id.zl) {//点击礼物消息
                MessageChatEntry entry = messages.get(position);
                if (entry != null) {
                    // When isShowGift is 1, the flag is cleared on the bean, the entry and in
                    // storage before playing, so a second tap goes to onGiftMessageClick instead.
                    // If another gift animation is running, the entry is marked pendingGift = 1
                    // rather than played at once.
                    if (entry.isShowGift == 1) {
                        entry.messageBean.setIsShowGift(0);
                        entry.isShowGift = 0;
                        ImApi.getInstance().updateShowGift(0, entry.messageId);
                        if (imChatView.isPlayingGift()) {
                            entry.pendingGift = 1;
                        } else {
                            imChatView.playGift(entry.messageBean, false);
                        }
                        notifyDataSetChanged();
                        LivingLog.debug("sendimgift", "chat_left_gift_btn---111111");
                    } else {
                        imChatView.onGiftMessageClick();
                        LivingLog.debug("sendimgift", "chat_left_gift_btn---222222");
                    }
                }
            }

            if (id == com.kailintv.xiaotuailiao.R.id.awk) {
                if (imChatView != null) {
                    imChatView.onGiftButtonClick();
                }
            }

            if (id == com.kailintv.xiaotuailiao.R.id.a0z || id == com.kailintv.xiaotuailiao.R.id.a12) {//PK卡片跳转
                // While roomType is 2 no live room opens. The PK event is reported before the
                // entry is read, and each side opens its user's schema only if that schema is
                // non-empty.
                if (roomType == 2) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "正在直播中，不能打开直播间");
                    return;
                }

                FinderEventsManager.reportSimpleEventP();
                MessageChatEntry entry = messages.get(position);
                if (id == com.kailintv.xiaotuailiao.R.id.a0z) {//左边PK方卡片
                    if (entry != null && entry.pkCardInfo != null) {
                        if (entry.pkCardInfo.leftUser != null && !TextUtils.isEmpty(entry.pkCardInfo.leftUser.schema)) {
                            JumpUtils.H5Inner.create(entry.pkCardInfo.leftUser.schema)
                                    .startFrom(activity);
                        }
                    }
                } else if (id == com.kailintv.xiaotuailiao.R.id.a12) {//右边PK方卡片
                    if (entry != null && entry.pkCardInfo != null) {
                        if (entry.pkCardInfo.rightUser != null && !TextUtils.isEmpty(entry.pkCardInfo.rightUser.schema)) {
                            JumpUtils.H5Inner.create(entry.pkCardInfo.rightUser.schema)
                                    .startFrom(activity);
                        }
                    }
                }


            }

        }

        /**
         * Reads gid, inviteid and inviter from the invite URL. The URL is taken only from a
         * QChatInviteSubBean, and any other sub bean parses an empty string with no parameters. A
         * missing or non-numeric gid stays -1, while gid=123 becomes 123. uid and traceId fall
         * back to an empty string without a messageBean.
         */
        private void joinGroupFromInvite(MessageChatEntry entry) {
            MessageBean messageBean = entry.messageBean;
            String traceId = messageBean == null ? "" : messageBean.getTraceid();
            String uid = messageBean == null ? "" : messageBean.getUid();
            MessageSubBean subBean = entry.subBean;
            Uri uri = Uri.parse(subBean instanceof QChatInviteSubBean ? ((QChatInviteSubBean) subBean).url : "");
            long gid = -1;
            String sGid = uri.getQueryParameter("gid");
            try {
                if (null != sGid && !TextUtils.isEmpty(sGid)) {
                    gid = Long.parseLong(sGid);
                }
            } catch (NumberFormatException e) {/* ignored */}

            String inviteId = uri.getQueryParameter("inviteid");
            String inviter = uri.getQueryParameter("inviter");
            if (activity != null && !activity.isFinishing()) {
                // The entry's isOutgoing value becomes isInviter, which decides which group-join
                // screen opens.
                joinGroupPage(activity, gid, inviter, inviteId, uid, traceId, entry.isOutgoing);
            }

        }
    }

    /**
     * Like the click listener, it keeps one position per row, reset on each bind. onLongClick
     * always returns true, so the long press is consumed and no click follows it.
     */
    public class ChatAdapterOnLongclickListener implements View.OnLongClickListener {
        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            if (id == com.kailintv.xiaotuailiao.R.id.a27) {
                MessageChatEntry entry = messages.get(position);
                if (entry != null) {
                    // A recallExpire of -1 means recall is never allowed. A positive value is a
                    // deadline compared with the current time. A value of 0 means recall is
                    // allowed within 3 minutes of the date. Any other negative value passes both
                    // checks. For example, with 0 and a date 2 minutes old the flag is true, and
                    // with a date 4 minutes old it is false.
                    boolean flag = entry.recallExpire != -1
                            && (entry.recallExpire <= 0 || System.currentTimeMillis() <= entry.recallExpire)
                            && (entry.recallExpire != 0 || System.currentTimeMillis() - entry.date <= 3 * 60 * 1000L);
                    // Status 0 gives menu type 2. A status other than 2 with a recallable flag
                    // gives 4. Everything else gives 0.
                    if (entry.status == 0) {
                        showMoreMenu(entry.messageId, entry.isOutgoing, 2);
                    } else if (entry.status != 2 && flag) {
                        showMoreMenu(entry.messageId, entry.isOutgoing, 4);
                    } else {
                        showMoreMenu(entry.messageId, entry.isOutgoing, 0);
                    }

                }
            }
            if (id == com.kailintv.xiaotuailiao.R.id.zy) {
                MessageChatEntry entry = messages.get(position);
                if (entry != null) {
                    showMoreMenu(entry.messageId, entry.isOutgoing, 0);
                }

            }
            if (id == com.kailintv.xiaotuailiao.R.id.a1j) {
                MessageChatEntry entry = messages.get(position);
                // Status 0 shows no menu for this id.
                if (entry != null && entry.status != 0) {
                    showMoreMenu(entry.messageId, entry.isOutgoing, 1);
                }
            }
            if (id == com.kailintv.xiaotuailiao.R.id.a2o) {
                MessageChatEntry entry = messages.get(position);
                if (entry != null && entry.status != 0) {
                    long timeSpan = System.currentTimeMillis() - entry.date;
                    // Status 2, or an age over 180000 ms, gives menu type 1. Otherwise type 3.
                    if (entry.status == 0 || entry.status == 2 || timeSpan > 3 * 60 * 1000) {
                        /*不能撤回*/
                        showMoreMenu(entry.messageId, entry.isOutgoing, 1);
                    } else {
                        showMoreMenu(entry.messageId, entry.isOutgoing, 3);
                    }
                }
            }
            // Voice rows stop playback before their menu opens. zg then falls into the type 1 menu
            // below, and a1e gets its own check further down.
            if (id == com.kailintv.xiaotuailiao.R.id.zg || id == com.kailintv.xiaotuailiao.R.id.a1e) {
                stopAudio();
            }
            if (id == com.kailintv.xiaotuailiao.R.id.zm || id == com.kailintv.xiaotuailiao.R.id.a0b || id == com.kailintv.xiaotuailiao.R.id.zg
                    || id == com.kailintv.xiaotuailiao.R.id.co6
                    || id == com.kailintv.xiaotuailiao.R.id.b73
                    || id == com.kailintv.xiaotuailiao.R.id.b74
                    || id == com.kailintv.xiaotuailiao.R.id.a0y || id == com.kailintv.xiaotuailiao.R.id.zs
                    || id == com.kailintv.xiaotuailiao.R.id.a1v || id == com.kailintv.xiaotuailiao.R.id.a02 || id == com.kailintv.xiaotuailiao.R.id.a2a) {
                MessageChatEntry entry = messages.get(position);
                if (entry != null) {
                    showMoreMenu(entry.messageId, entry.isOutgoing, 1);
                }
            }
            if (id == com.kailintv.xiaotuailiao.R.id.a1e) {
                MessageChatEntry entry = messages.get(position);
                if (entry != null) {
                    // Uses the entry's isWithin with the same 3-minute window: status 0, status 2
                    // or an older message gives menu type 1, otherwise type 3.
                    boolean flag = entry.isWithin(3 * 60 * 1000L);
                    if (entry.status == 0 || entry.status == 2 || !flag) {
                        showMoreMenu(entry.messageId, entry.isOutgoing, 1);
                    } else {
                        showMoreMenu(entry.messageId, entry.isOutgoing, 3);
                    }
                }
            }
            return true;
        }
    }


    /**
     * Resolves the file that identifies a clip to the player: the download path for remote audio,
     * otherwise the local path.
     */
    private String getAudioPath(AudioInfo info) {
        if (info.needDownload()) {
            return info.getDownloadPath();
        } else {
            return info.getLocalPath();
        }
    }

    /**
     * Tapping the selected clip flips its flag, then plays it or stops it and gives back focus.
     * Tapping another clip stops the selected one if it is playing, then turns the tapped clip's
     * flag on. For example, tapping A selects and plays A, tapping A again stops it and clears
     * playingAudio, and tapping B while A plays stops A and starts B. Rows are always rebound
     * afterwards so their icons match the flags.
     */
    private void toggleAudioPlay(MessageChatEntry entry) {
        if (entry != null && entry.audioInfo != null) {
            AudioInfo audioInfo = entry.audioInfo;
            boolean needplay = false;
            if (playingAudio != null) {
                if (playingAudio.isSameAudio(audioInfo)) {
                    playingAudio.isPlaying = !playingAudio.isPlaying;
                    if (playingAudio.isPlaying) {
                        playAudio(entry.messageId, audioInfo);
                    } else {
                        audioPlayer.stopAudio(getAudioPath(audioInfo));
                        playingAudio = null;
                        abandonAudioFocus();
                    }
                } else {
                    //如果正在播放的不是当前点击的
                    if (playingAudio.isPlaying) {//并且正在播放
                        playingAudio.isPlaying = false;
                        audioPlayer.stopAudio(getAudioPath(playingAudio));
                        playingAudio = null;
                    }
                    needplay = true;
                }
            } else {
                needplay = true;
            }
            // If the new clip's flag ends up false, it is only stopped and playingAudio is left as
            // it was.
            if (needplay) {//切换当前点击的语音
                audioInfo.isPlaying = !audioInfo.isPlaying;
                if (audioInfo.isPlaying) {
                    playingAudio = audioInfo;
                    playAudio(entry.messageId, audioInfo);
                } else {
                    audioPlayer.stopAudio(getAudioPath(audioInfo));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A toast is shown and false returned while live. Otherwise, roomType 1 defers to
     * playAudioChecker when one is set, and every other case allows playback.
     */
    private boolean checkCanPlayAudio() {
        if (roomType == 2 || AppEnvLite.isLiving()
                || ProomStateGetter.isMicOnLive()) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.im_record_not_play_inlive);
            return false;
        } else {

            if (roomType == 1) {
                if (playAudioChecker != null) {
                    return playAudioChecker.canPlayAudio();
                }
            }
            return true;
        }
    }

    /**
     * The uid goes in as the schema argument, and the remaining arguments are fixed.
     */
    private void jumpToPage(String schema) {
        if (activity != null && activity instanceof Activity) {
            PersonalActivity.openPersonalPage(activity, schema, "", 0);
        }
    }

    /**
     * Adds relateid, set to the given value, and from=user to the report URL. The page is started
     * without the activity as context, though a null activity still stops the call.
     */
    private void openRelateLink(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (activity == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("relateid", url);
        map.put("from", "user");

        JumpUtils.H5Inner.create(JumpUtils.H5Inner.appendQuery(HttpConstant.REPORT_URL, map)).start();
    }

    /**
     * A download result is ignored unless its id matches the selected clip, so a finished download
     * for a clip the user has moved away from never plays. On success the clip is flagged playing
     * and played only if the file exists. On failure a toast is shown and the clip stays selected
     * with its flag off.
     */
    private void onAudioLoaded(boolean success, int progress, String id, String path) {
        if (playingAudio == null) {
            return;
        }
        if (!TextUtils.equals(id, playingAudio.id))
            return;
        if (success) {
            playingAudio.isPlaying = true;
            if ((new File(path)).exists()) {
                audioPlayer.playAudio(path);
            }
            notifyDataSetChanged();
        } else {
            String tips = "播放失败";
            ToastUtils.showToast(AppEnvLite.getContext(), tips);
        }
        return;
    }

    /**
     * Always clears the selection and gives back focus, even when nothing was playing, so it can
     * be called at any time.
     */
    private void stopAudio() {
        if (playingAudio != null && playingAudio.isPlaying == true) {
            playingAudio.isPlaying = false;
            audioPlayer.stopAudio(getAudioPath(playingAudio));
            notifyDataSetChanged();
        }
        playingAudio = null;
        abandonAudioFocus();
    }


    /**
     * Focus is given back only if this adapter took it. The null listener matches the one used in
     * the request.
     */
    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) AppEnvLite
                .getContext().getSystemService(Context.AUDIO_SERVICE);

        if (audioFocusHeld) {
            audioManager.abandonAudioFocus(null);
            audioFocusHeld = false;
        }

    }

    private boolean audioFocusHeld = false;

    /**
     * Focus is requested only while other audio is playing, and as a transient gain so that audio
     * can resume afterwards. If nothing else is playing, no focus is taken and audioFocusHeld
     * stays false.
     */
    private void requestAudioFocus() {

        AudioManager audioManager = (AudioManager) AppEnvLite
                .getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean checkIfOthersPlaying = audioManager.isMusicActive();
        if (checkIfOthersPlaying) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioFocusHeld = true;
        }

    }

    /**
     * A clip that needs downloading plays from its cached file if one exists. Otherwise its flag
     * is turned off and AudioMsgDealing downloads it, and the result comes back through
     * WeakAudioLoadListener into onAudioLoaded, which starts playback. A local clip plays only if
     * its file exists.
     */
    private void playAudio(long id, AudioInfo audioInfo) {
        if (audioInfo.needDownload()) {
            String path = audioInfo.getDownloadPath();
            if ((new File(path)).exists()) {
                audioPlayer.playAudio(path);
            } else {
                audioInfo.isPlaying = false;
                AudioMsgDealing.getInstance().downloadAudio(id, audioInfo.id,
                        audioInfo.url, path);
            }
        } else {
            String path = audioInfo.getLocalPath();
            if ((new File(path)).exists()) {
                audioPlayer.playAudio(path);
            }

        }
    }

    //展示弹窗


    private void showMoreMenu(long id, boolean isSelf, int msgType) {
        if (moreDialog == null) {
            if (activity != null && activity instanceof Activity) {
                moreDialog = new ChatMsgMoreDialog(activity);
                moreDialog.setOnCancelListener(new WeakOnCancelListener(this));
                moreDialog.setOnDismissListener(new WeakOnDismissListener(this));
                moreDialog.setOnShowListener(new WeakOnShowListener(this));
                moreDialog.setDialogOnclickListener(new DialogOnclickListener() {
                    @Override
                    public void onClick(int buttonIndex, int messageId) {
                        //0复制，1删除，2撤回
                        if (buttonIndex == 0) {
                            // The menu works on a message id, not a position, so the entry is
                            // found again here. Clipboard errors are logged and no toast is
                            // shown.
                            int pos = indexOfEntryById(messageId);
                            if (pos >= 0 && pos < messages.size()) {
                                MessageChatEntry entry = messages.get(pos);
                                if (entry != null) {
                                    try {
                                        ClipboardManager clip = (ClipboardManager) AppEnvLite
                                                .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData data = ClipData.newPlainText("SingleChatTextLabel", entry.content);
                                        clip.setPrimaryClip(data);
                                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.aw1));
                                    } catch (Throwable e) {
                                        LogManager.getInstance().logException("ChatAdapter", e);
                                    }
                                }
                            }
                        } else if (buttonIndex == 1) {
                            // When the last row is deleted, ImApi is given the id of the row that
                            // becomes last, stepping over one viewType 28 row before it, or -1
                            // when there is none. For example, with rows A, B (type 28), C,
                            // deleting C passes A's id. With an empty list, pos -1 equals
                            // getCount() - 1, so this branch runs with -1.
                            int pos = indexOfEntryById(messageId);
                            if (pos == getCount() - 1) {
                                int posTemp = pos - 1;
                                MessageChatEntry entry = null;
                                if (posTemp >= 0 && posTemp < messages.size()) {
                                    MessageChatEntry previous = messages.get(posTemp);
                                    if (previous != null && previous.viewType == 28) {
                                        int posTemp1 = posTemp - 1;
                                        if (posTemp1 >= 0) {
                                            entry = messages.get(posTemp1);
                                        }
                                    } else {
                                        entry = previous;
                                    }
                                }

                                if (entry != null) {
                                    ImApi.getInstance().deleteLastMessage(messageId, entry.messageId);
                                } else {
                                    ImApi.getInstance().deleteLastMessage(messageId, -1);
                                }
                            } else {
                                ImApi.getInstance().deleteMessage(messageId);
                            }


                            /*delete*/
                            pos = indexOfEntryById(messageId);
                            if (pos >= 0 && pos < messages.size()) {
                                if (messages.get(pos).showTime) {
                                    if (pos + 1 < messages.size()) {
                                        messages.get(pos + 1).showTime = true;
                                    }
                                }
                                messages.remove(pos);
                                if (deleteListener != null) {
                                    deleteListener.onDeleted();
                                }
                                notifyDataSetChanged();
                            }
                        } else if (buttonIndex == 2) {//撤回消息
                            if (activity != null) {
                                // Each recall builds a new loading dialog and stores it in the
                                // shared field. It stays open until onRecallSuccess or
                                // onRecallFailed dismisses it.
                                loadingDialog = new LoadingDialog(activity);
                                loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                loadingDialog.setMessage(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.at4));
                                loadingDialog.show();
                                loadingDialog.setCanceledOnTouchOutside(false);
                                ImApi.getInstance().recallMessage(messageId);
                            }
                        }
                    }
                });
            }
        }
        if (moreDialog != null) {
            // The dialog is reused, so its menu type is set again on every call before showMenu.
            moreDialog.setMenuType(msgType);
            moreDialog.showMenu(id, isSelf);

            if (longDialogListener != null) {
                longDialogListener.onShow();
            }
        }
    }


    /**
     * The dialog is kept until it is dismissed. Trigger then clears the field, so the next call
     * builds a fresh one. The dismiss listener is replaced on every show, and OK blocks the given
     * uid.
     */
    private void showBlockConfirm(final String tUid) {
        if (activity == null) {
            return;
        }
        if (blackDialog == null) {
            blackDialog = new CustomDialogNew(activity);
            blackDialog.setTitleText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.avo));
            blackDialog.setContentText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.avy));
        }
        blackDialog.show();
        blackDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object object) {
                blackDialog = null;
            }

            @Override
            public void onCLickOk() {
                BlackManager.getInstance().block(tUid);
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    /*删除提示*/
    private void showDeleteConfirm(final long id) {
        if (deleteDialog == null) {
            deleteDialog = new CustomDialogNew(activity);
            deleteDialog.setContentText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axo));
            deleteDialog.setSureText(StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.axn));
        }
        deleteDialog.show();
        deleteDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object object) {
                deleteDialog = null;
            }

            @Override
            public void onCLickOk() {
                int position = indexOfEntryById(id);
                if (position >= 0 && position < messages.size()) {
                    MessageChatEntry entry = messages.get(position);
                    if (entry != null) {
                        if (entry.viewType == 1) {
                            ImApi.getInstance().retryMessage(id);
                        } else if (entry.viewType == 4) {
                            if (TextUtils.equals(entry.content, StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ax1))) {
                                ImApi.getInstance().retryMessage(id);
                            } else {
                                ImApi.getInstance().retryImageMessage(id);
                            }
                        } else if (entry.viewType == 18) {
                            ImApi.getInstance().retryCustomMessage(id);
                        }
                    }
                }
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    @Override
    public int getCount() {
        if (this.messages != null) {
            return this.messages.size();
        }
        return 0;

    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Item ids are message dates, and hasStableIds is true, so two entries with the same date
        // share an id.
        return this.messages.get(position).date;

    }

    @Override
    public synchronized int getItemViewType(int position) {
        // Positions past the end map to type 0 instead of throwing.
        if (messages.size() > position) {
            return messages.get(position).viewType;
        }
        return 0;

    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter requires every viewType returned above to lie between 0 and 49.
        return 50;

    }

    @Override
    public boolean hasStableIds() {
        return true;

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = 0;
        MessageChatEntry entry = this.messages.get(position);
        ChatBaseHolder holder = null;
        View v = null;
        type = entry.viewType;
        // Recalled rows, with status 3, use the type 21 layout. getItemViewType still reports the
        // entry's own type, so the recycled view may hold either kind of holder, and that is
        // checked below.
        if (entry.status == 3) {
            // 撤回的消息使用撤回提示布局
            type = 21;
        }
        if (view == null) {
            holder = holderFactory.createHolder(type, this.layoutMode);
            clickListener = new ChatAdapterOnclickListener();
            longClickListener = new ChatAdapterOnLongclickListener();
            holder.setListeners(clickListener, longClickListener);
            v = holder.getView(type);
            if (v != null) {
                v.setTag(holder);
                // The holder's time view and time layout ids serve as tag keys for the listener
                // pair. Android's View.setTag(int, Object) requires those keys to be resource ids.
                v.setTag(holder.getTimeViewId(), clickListener);
                v.setTag(holder.getTimeLayoutId(), longClickListener);
            }
        } else {
            // we have an existing view first check if the view match the
            // requirement
            holder = (ChatBaseHolder) view.getTag();
            int currentLayoutMode = holder.getSide();
            boolean isRecallHolder = holder instanceof ChatRecallTipHolder;
            // A recycled view is rebuilt when its side differs from layoutMode, or when its
            // recall-holder kind no longer matches the entry's status 3 state.
            if (currentLayoutMode != layoutMode || (!isRecallHolder && entry.status == 3) || (isRecallHolder && entry.status != 3)) {


                holder = holderFactory.createHolder(type, this.layoutMode);
                clickListener = new ChatAdapterOnclickListener();
                longClickListener = new ChatAdapterOnLongclickListener();
                holder.setListeners(clickListener, longClickListener);
                v = holder.getView(type);
                if (v != null) {
                    v.setTag(holder);
                    v.setTag(holder.getTimeViewId(), clickListener);
                    v.setTag(holder.getTimeLayoutId(), longClickListener);
                }
            } else {
                v = view;
                clickListener = (ChatAdapterOnclickListener) v.getTag(holder
                        .getTimeViewId());
                longClickListener = (ChatAdapterOnLongclickListener) v
                        .getTag(holder.getTimeLayoutId());
            }
        }
        // Positions are set on every bind, so a recycled row's listeners point at the entry now
        // shown in it.
        if (clickListener != null) {
            clickListener.setPosition(position);
        }
        if (longClickListener != null) {
            longClickListener.setPosition(position);
        }
        if (entry != null) {
            holder.setAnchorBean(anchorBean);
            holder.setUserBean(userBean);
            holder.bind(entry, position);
        }
        return v;
    }

    /**
     * Clears and refills the same list object, so outside references to messages stay valid.
     */
    public synchronized void replaceEntries(ArrayList<MessageChatEntry> newEntries) {
        messages.clear();
        messages.addAll(newEntries);
        notifyDataSetChanged();

    }

    public void setPlayAudioChecker(CheckPlayAudioListener listener) {
        {
            this.playAudioChecker = listener;
        }
    }

    public void setDeleteListener(DeleteImMsgChangeTimeListener listener) {
        this.deleteListener = listener;
    }

    public void setLongDialogListener(LongDialogLister listener) {
        this.longDialogListener = listener;
    }

    public void setUserBean(AuchorBean userBean) {
        this.userBean = userBean;
        notifyDataSetChanged();
    }

    public void setAnchorBean(AuchorBean anchorBean) {
        this.anchorBean = anchorBean;
        notifyDataSetChanged();
    }

    /**
     * Compares the argument with the selected clip's id, not with a path. A null argument is
     * ignored.
     */
    public void stopAudioIfPlaying(String audioPath) {
        if (audioPath == null)
            return;
        if (playingAudio != null && TextUtils.equals(audioPath, playingAudio.id)) {
            stopAudio();
        }
    }

    public void stopAudioFile(String audioFile) {
        // Stops the player for that file without changing playingAudio or any isPlaying flag.
        audioPlayer.stopAudio(audioFile);
    }

    /**
     * serverMsgid is used as a position. Returns false when out of range, and nothing is redrawn.
     */
    public synchronized boolean setEntryStatus(int serverMsgid, int status) {
        boolean updated = false;
        if (serverMsgid >= 0 && serverMsgid < messages.size()) {
            messages.get(serverMsgid).status = status;
            updated = true;
        }
        return updated;
    }

    /**
     * Static, with a weak reference, so the AudioMsgDealing singleton never keeps the adapter
     * alive. Exceptions from onAudioLoaded are printed rather than passed back to the caller.
     */
    private static class WeakAudioLoadListener implements AudioLoadListener {
        private WeakReference<ChatAdapter> adapterRef = null;

        public WeakAudioLoadListener(ChatAdapter audioAdapter) {
            adapterRef = new WeakReference<ChatAdapter>(audioAdapter);
        }

        @Override
        public void onLoadResult(boolean success, int progress, String id,
                                 String path) {
            try {
                ChatAdapter adapter = adapterRef == null ? null : adapterRef.get();
                if (adapter != null) {
                    adapter.onAudioLoaded(success, progress, id, path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showRedPacketList(ImRedPacketBean packetbean, int clickResult, boolean isgroup) {
        if (packetbean == null) {
            return;
        }
        // A null packet or no network stops here, with ImConst.errorText shown for the network
        // case. The activity must be a FragmentActivity for the cast.
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), ImConst.errorText);
            return;
        }
        SubsisiaryRedPacketDialog dialog = new SubsisiaryRedPacketDialog((FragmentActivity) activity, packetbean, clickResult, isgroup);
        dialog.showList();
    }

    private void openRedPacket(final ImRedPacketBean packet, final boolean isGroup) {
        if (packet == null) {
            return;
        }
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), ImConst.errorText);
            return;
        }

        // The progress dialog is created once and set up again for each request.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setup(false, new ProgressDialog.Progressdialoglistener() {
            @Override
            public void onDialogDispear() {

            }
        });

        redPacketCancelled = false;
        progressDialog.showProgress();

        ImRedPacketHelper helper = ImRedPacketHelper.getInstance();
        helper.checkDetail(packet, new CheckRedPacketDetailListener() {
            @Override
            public void failed() {
                if (progressDialog != null) {
                    progressDialog.dismissProgress();
                }
                // Marks this request as cancelled, so a success callback that arrives later shows
                // nothing.
                if (!redPacketCancelled) {
                    redPacketCancelled = true;
                }
            }

            @Override
            public void onSuccess(DialogPackageInfoBean bean) {
                if (progressDialog != null) {
                    progressDialog.dismissProgress();
                }

                // A success that follows a failure only clears the flag and shows nothing.
                if (redPacketCancelled) {
                    redPacketCancelled = false;
                    return;
                }

                if (bean == null || bean.receivers == null || activity == null) {
                    return;
                }

                // If anyone has received the packet, the receiver list opens with clickResult 0.
                // Otherwise the open-packet view is shown in mode 1 when the bean's status is 2,
                // and in mode 0 otherwise.
                if (bean.receivers.size() > 0) {
                    new SubsisiaryRedPacketDialog((FragmentActivity) activity,
                            bean, 0, isGroup).show();
                } else {
                    if (bean.status == 2) {
                        new OpenRedPackrtView(activity, packet, bean, 1,
                                isGroup).show();
                    } else {
                        new OpenRedPackrtView(activity, packet, bean, 0,
                                isGroup).show();
                    }
                }
            }

        });
    }

    /**
     * The activity parameter shadows the field, so the callbacks keep using this activity even
     * after release() clears the field. A finishing activity makes both callbacks return early.
     */
    private void joinGroupPage(Activity activity, long gid, final String inviter, final String inviteId, final String uid, final String traceId, final boolean isInviter) {
        if (GlobalUtils.getInternetState(activity)) {
            GroupUtils.getJoinPage(gid, inviter, inviteId, uid, new ModelRequestListener<GroupJoinPageBean>() {
                @Override
                public void onFailure(HttpError error, int errno, String errmsg, GroupJoinPageBean bean) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    dismissLoading();
                    if (TextUtils.isEmpty(errmsg)) {
                        // An empty error text is replaced by the ce2 string. A null bean in
                        // onResponse goes through onFailure with "", so it shows that same default
                        // text.
                        errmsg = StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.ce2);
                    }
                    ToastUtils.showToast(activity, errmsg);
                }

                @Override
                public void onResponse(GroupJoinPageBean bean) {
                    if (activity.isFinishing()) {
                        return;
                    }

                    dismissLoading();

                    if (bean != null) {
                        if (imChatView != null) {
                            imChatView.beforeJump();
                        }
                        if (isInviter) {
                            GroupUtils.gotoGroupJoinInviterActivity(activity, gid, inviter, inviteId, uid, traceId, bean);
                        } else {

                            GroupUtils.gotoGroupJoinActivity(activity, gid, inviter, inviteId, uid, traceId, bean);
                        }

                    } else {
                        onFailure(null, -1, "", null);
                    }
                }

                @Override
                public void onAsyncResponse(GroupJoinPageBean bean) {
                }
            });
            // The loading dialog is shown right after the request is sent, and only when there is
            // a connection.
            showLoading();
        } else {
            ToastUtils.showToastRes(activity, com.kailintv.xiaotuailiao.R.string.aod);
        }
    }

    /**
     * Only a showing dialog is dismissed. The field is kept, so showLoading can reuse it.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Reuses any existing dialog, including one left by a recall. The message and flags are
        // applied again each time. The first creation needs a non-null activity.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        loadingDialog.setMessage(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.in_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }
}
