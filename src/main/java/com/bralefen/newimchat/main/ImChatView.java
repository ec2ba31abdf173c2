package com.bralefen.newimchat.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.PreMesListData;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.audio.ImRecorderManager;
import com.bralefen.imchat.audio.view.ImRecordView;
import com.bralefen.imchat.api.MsgReceiveSendListener;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.imchathelper.ImGiftHelper;
import com.bralefen.imchat.ui.onclicklistener.ChatClickListerner;
import com.bralefen.imgift.manager.ImChatGiftView;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.newimchat.giftentrance.ImChatGiftEntranceManager;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.newimchat.main.chatadapter.ChatAdapterHelp;
import com.bralefen.newimchat.main.chatadapter.ChatProcessUtil;
import com.bralefen.newimchat.repeatgift.play.SpiritSurFaceView;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.main.message.playwith.listener.PlayWithOnClickListener;
import com.engine.glide.GlideImageLoader;
import com.kailintv.xiaotuailiao.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The private chat with one user, as a screen (ImChatActivity) or inside a live room (ImChatDialog):
 * a free area on top (the room shows through it in the dialog), a title with back and close, the
 * conversation's latest messages (rows of ChatAdapter), and an input with a send button, or a hold-to-talk button. A sent text goes into the
 * conversation as the user's message, sending (status 0) until the long connection has taken it (ImApi.sendMessage);
 * typed text left unsent stays as the conversation's draft. Once the two have talked for a while
 * (ImChatGiftEntranceManager's rule) the gift entrance's tip shows last in the conversation; its
 * button opens the gift panel.
 */
public class ImChatView implements MsgReceiveSendListener, ImChatGiftEntranceManager.GiftEntranceListener {

    /** Hears the preset greetings of the chat (PresetCopywriterManagerDialog). */
    public interface ImPresetCopywriterListener {
        void onPresetsLoaded(PreMesListData data);

        void onPresetsUpdated(PreMesListData data);
    }

    private final int chatType;
    private final String receiverUid;
    private String receiverName;
    private final FragmentActivity activity;
    private final int roomType;
    private final boolean landscape;
    private final boolean fullscreen;
    private final int fromType;
    private final int pageSize;
    private final int liveId;

    private final LinearLayout rootView;
    private final View playWithArea;
    private final TextView titleView;
    private final FrameLayout listArea;
    private final ListView listView;
    private final EditText inputView;
    private final TextView voiceSwitch;
    private final ImRecordView recordView;
    private final ImRecorderManager recorder = new ImRecorderManager();
    private final ChatAdapter adapter;

    private boolean closeMode;
    private boolean autoVoice;
    private int callType;
    private ChatClickListerner chatClickListener;
    private CloudControlBlockView.OnCloudControlBlockListener cloudControlListener;
    private PlayWithOnClickListener playWithListener;
    private LivingRoomListener livingRoomListener;
    /** Set by release(): a gift icon that loads after it is not played. */
    boolean isDestroyed;
    /** The surface over the conversation that plays gift icons, added with the first one. */
    SpiritSurFaceView spiritSurfaceView;
    /** The chat's gift panel over the conversation, added when it first opens. */
    private ImChatGiftView giftView;
    /** The gift entrance's tip (a row of view type 29), shown last while the entrance is offered. */
    private MessageChatEntry entranceTip;

    public ImChatView(int chatType, AuchorBean anchor, FragmentActivity activity, int roomType, boolean landscape,
                      boolean fullscreen, int fromType, int pageSize, int liveId) {
        this(chatType, anchor == null ? null : anchor.uid, anchor == null ? null : anchor.getVerifiedName(), activity,
                roomType, landscape, fullscreen, fromType, pageSize, liveId);
        adapter.setAnchorBean(anchor);
    }

    public ImChatView(int chatType, String receiverUid, String receiverName, FragmentActivity activity, int roomType,
                      boolean landscape, boolean fullscreen, int fromType, int pageSize, int liveId) {
        this.chatType = chatType;
        this.receiverUid = receiverUid;
        this.receiverName = receiverName;
        this.activity = activity;
        this.roomType = roomType;
        this.landscape = landscape;
        this.fullscreen = fullscreen;
        this.fromType = fromType;
        this.pageSize = pageSize;
        this.liveId = liveId;

        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // free only in a room (see setPlayWithListener); the chat screen of its own has none
        playWithArea = new View(activity);
        rootView.addView(playWithArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        rootView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));

        LinearLayout title = new LinearLayout(activity);
        title.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(activity);
        back.setText(R.string.qchat_back);
        back.setOnClickListener(v -> notifyChatClick(closeMode ? 1 : 0));
        title.addView(back);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        title.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(activity);
        close.setText(R.string.qchat_close);
        close.setOnClickListener(v -> notifyChatClick(1));
        title.addView(close);
        content.addView(title);

        listView = new ListView(activity);
        adapter = new ChatAdapter(chatType, activity, new ChatAdapterHelp(activity, chatType, pageSize, 1), roomType, this);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listArea = new FrameLayout(activity);
        listArea.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(listArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(activity);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        voiceSwitch = new TextView(activity);
        voiceSwitch.setText(R.string.im_input_voice);
        voiceSwitch.setOnClickListener(v -> toggleVoiceInput());
        inputRow.addView(voiceSwitch);
        inputView = new EditText(activity);
        inputRow.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        recordView = new ImRecordView(activity);
        recordView.setGravity(Gravity.CENTER);
        recordView.setVisibility(View.GONE);
        inputRow.addView(recordView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView cancelHint = new TextView(activity);
        cancelHint.setText(R.string.im_record_release_to_cancel);
        cancelHint.setVisibility(View.GONE);
        listArea.addView(cancelHint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        recorder.bindRecordView(recordView, cancelHint, receiverUid);
        Button send = new Button(activity);
        send.setText(R.string.send);
        send.setOnClickListener(v -> sendInput());
        inputRow.addView(send);
        content.addView(inputRow);
        refreshUser();
    }

    public View getRootView() {
        return rootView;
    }

    /** The free area above the chat; the dialog closes on a tap there. */
    public View getPlayWithArea() {
        return playWithArea;
    }

    public void setCloseMode(boolean closeMode) {
        this.closeMode = closeMode;
    }

    /** The chat was opened to answer by voice: the hold-to-talk button shows instead of the text input. */
    public void autoClickVoice(boolean autoVoice) {
        this.autoVoice = autoVoice;
        if (autoVoice) {
            showVoiceInput(true);
        }
    }

    private void toggleVoiceInput() {
        showVoiceInput(recordView.getVisibility() != View.VISIBLE);
    }

    /** Shows the hold-to-talk button (its take is sent by ImRecorderManager) or the text input. */
    private void showVoiceInput(boolean voice) {
        recordView.setVisibility(voice ? View.VISIBLE : View.GONE);
        inputView.setVisibility(voice ? View.GONE : View.VISIBLE);
        voiceSwitch.setText(voice ? R.string.im_input_keyboard : R.string.im_input_voice);
        if (voice) {
            onHidden();
        }
    }

    public void setChatClickListener(ChatClickListerner listener) {
        chatClickListener = listener;
    }

    public void setCloudControlListener(CloudControlBlockView.OnCloudControlBlockListener listener) {
        cloudControlListener = listener;
    }

    /** The host is a room (ImChatDialog): the upper part stays free, the room shows through it. */
    public void setPlayWithListener(PlayWithOnClickListener listener) {
        playWithListener = listener;
        ((LinearLayout.LayoutParams) playWithArea.getLayoutParams()).weight = listener != null ? 1 : 0;
        playWithArea.requestLayout();
    }

    public void setLivingRoomListener(LivingRoomListener listener) {
        livingRoomListener = listener;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /** Starts listening for the conversation's messages and shows the latest of them. */
    public void start() {
        ImApi.getInstance().addMsgReceiveSendListener(this);
        ImChatGiftEntranceManager.getInstance().setListener(this);
        String draft = null;
        ContactBean contact = receiverUid == null ? null : ImApi.getInstance().getContact(receiverUid);
        if (contact != null && contact.getLatestStatus() == 4) {
            draft = contact.getSnippet();
        }
        if (!TextUtils.isEmpty(draft) && inputView.getText().length() == 0) {
            inputView.setText(draft);
        }
        loadMessages();
        LaShouBorderMedalAuchorBeanHelper.getInstance().requestAuthor(UserUtilsLite.getUserId(), true, bean -> {
            if (!activity.isFinishing()) {
                adapter.setUserBean(bean);
            }
        });
    }

    public void resume() {
        loadMessages();
    }

    /** The name in the title, from the contact when the chat was opened without one. */
    public void refreshUser() {
        if (TextUtils.isEmpty(receiverName) && receiverUid != null) {
            ContactBean contact = ImApi.getInstance().getContact(receiverUid);
            if (contact != null) {
                receiverName = contact.getVerifiedName();
            }
        }
        titleView.setText(TextUtils.isEmpty(receiverName) ? receiverUid : receiverName);
    }

    /** Hides the keyboard. */
    public void onHidden() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    public boolean isKeyboardVisible() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /** On leaving: typed text stays as the conversation's draft; with none, the draft goes. */
    public void sendInputOrRetract() {
        if (receiverUid == null) {
            return;
        }
        String text = inputView.getText().toString();
        if (!TextUtils.isEmpty(text.trim())) {
            ImApi.getInstance().saveDraft(receiverUid, text);
        } else {
            long lastId = adapter.getCount() == 0 ? -1 : adapter.messages.get(adapter.getCount() - 1).messageId;
            ImApi.getInstance().clearDraft(receiverUid, lastId);
        }
    }

    /** This view plays no gift or message animations; the message menus close. */
    public void pauseAnimations() {
        adapter.dismissDialogs();
    }

    /** A row is about to open another page (a profile, a card's page, a group). */
    public void beforeJump() {
        onHidden();
    }

    public boolean isPlayingGift() {
        return spiritSurfaceView != null && spiritSurfaceView.isRunning();
    }

    /**
     * A gift message's effect: the gift's icon rises over the conversation, on the right for the
     * user's own gift, else on the left (GiftIconTarget, once the icon is loaded).
     */
    public void playGift(MessageBean message, boolean fromSend) {
        GiftBean gift = null;
        try {
            gift = TextUtils.isEmpty(message.getTextjson()) ? null : ImGiftHelper.parseGift(message.getTextjson());
        } catch (Exception e) {
            gift = null;
        }
        if (gift == null || TextUtils.isEmpty(gift.icon)) {
            return;
        }
        GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(gift.icon, activity,
                new GiftIconTarget(this, gift, message.isOutgoing() ? 1 : 0));
    }

    /** Puts the gift surface over the conversation, once. */
    void addSpiritSurface() {
        if (spiritSurfaceView == null && !activity.isFinishing()) {
            spiritSurfaceView = new SpiritSurFaceView(activity);
            spiritSurfaceView.setZOrderMediaOverlay(true);
            listArea.addView(spiritSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** A gift message whose effect has played was tapped: the chat's gift panel opens. */
    public void onGiftMessageClick() {
        showGiftPanel();
    }

    /** The gift entrance tip's button was tapped: the chat's gift panel opens, and the tip goes. */
    public void onGiftButtonClick() {
        entranceTip = null;
        loadMessages();
        showGiftPanel();
    }

    /** The conversation's latest rows as they are stored (a message just sent or received included). */
    @Override
    public List<MessageChatEntry> getRecentEntries() {
        if (receiverUid == null) {
            return null;
        }
        return ChatProcessUtil.convertMessagesWithCallback(ImApi.getInstance().getMessages(receiverUid, pageSize), null);
    }

    /** The entrance shows while the chat is up and its gift panel is not: its tip goes last in the conversation. */
    @Override
    public boolean canShowEntrance() {
        if (isDestroyed || receiverUid == null || activity.isFinishing() || (giftView != null && giftView.isShown())) {
            return false;
        }
        MessageBean tip = new MessageBean();
        tip.setContent(activity.getString(R.string.im_gift_entrance_tip));
        MessageChatEntry entry = new MessageChatEntry();
        entry.messageBean = tip;
        entry.viewType = 29;
        entry.date = System.currentTimeMillis();
        activity.runOnUiThread(() -> {
            entranceTip = entry;
            loadMessages();
        });
        return true;
    }

    @Override
    public void onEntranceDismissed() {
        activity.runOnUiThread(() -> {
            entranceTip = null;
            loadMessages();
        });
    }

    /** Opens the gift panel over the conversation, for gifts to the chat's peer. */
    private void showGiftPanel() {
        if (receiverUid == null || activity.isFinishing()) {
            return;
        }
        if (giftView == null) {
            giftView = new ImChatGiftView(activity);
            giftView.setSendListener(() -> sendGiftMessage(giftView.getLastSentGift()));
            listArea.addView(giftView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        AuchorBean peer = new AuchorBean();
        peer.uid = receiverUid;
        peer.nickname = receiverName;
        giftView.show(peer);
    }

    /**
     * A gift the panel sent goes into the conversation as the user's gift message (type 6, the
     * gift as its JSON) and travels to the peer like a text; its effect plays.
     */
    private void sendGiftMessage(GiftModel gift) {
        if (gift == null) {
            return;
        }
        MessageBean message = sendGiftMessage(receiverUid, gift);
        loadMessages();
        playGift(message, true);
    }

    /** A gift sent to uid goes to the conversation with uid as the user's gift message. */
    public static MessageBean sendGiftMessage(String receiverUid, GiftModel gift) {
        JSONObject json = new JSONObject();
        try {
            json.put("giftid", gift.giftid).put("giftname", gift.giftname).put("icon", gift.icon).put("amount", gift.amount);
        } catch (JSONException ignored) {
            // plain values
        }
        ImApi api = ImApi.getInstance();
        MessageBean message = api.createLocalMessage("", receiverUid, ImConst.imageMsgText, 6, "", "");
        message.setTextjson(json.toString());
        api.sendMessage(api.saveOutgoingMessage(message));
        return message;
    }

    /** Drops the gift icons in flight. */
    public void pauseGifts() {
        if (spiritSurfaceView != null) {
            spiritSurfaceView.clear();
        }
    }

    public void stop() {
        onHidden();
    }

    /** Stops listening for the conversation's messages. */
    public void release() {
        isDestroyed = true;
        pauseGifts();
        if (giftView != null) {
            giftView.destroy();
        }
        ImApi.getInstance().removeMsgReceiveSendListener(this);
        ImChatGiftEntranceManager.getInstance().setListener(null);
        adapter.release();
    }

    @Override
    public void onMsgSend(MessageBean message) {
        onMessage(message);
    }

    @Override
    public void onMsgReceive(MessageBean message) {
        onMessage(message);
    }

    private void onMessage(MessageBean message) {
        if (message != null && TextUtils.equals(message.getUid(), receiverUid)) {
            activity.runOnUiThread(this::loadMessages);
        }
    }

    private void sendInput() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text) || receiverUid == null) {
            return;
        }
        ImApi api = ImApi.getInstance();
        api.sendMessage(api.saveOutgoingMessage(api.createLocalMessage("", receiverUid, text, 1, "", "")));
        inputView.setText("");
        loadMessages();
    }

    private void loadMessages() {
        if (receiverUid == null) {
            return;
        }
        ArrayList<MessageChatEntry> entries = ChatProcessUtil.convertMessagesWithCallback(
                ImApi.getInstance().getMessages(receiverUid, pageSize), null);
        if (entranceTip != null) {
            entries.add(entranceTip);
        }
        adapter.replaceEntries(entries);
        listView.setSelection(adapter.getCount() - 1);
    }

    private void notifyChatClick(int flag) {
        if (chatClickListener != null) {
            chatClickListener.onChatClick(flag);
        }
    }
}
