/*
 * Builds and runs one chat screen with an AI dream-interpretation contact. It inflates a
 * keyboard-aware layout, wires up the chat list, adapter, input box and tips menu, and loads
 * messages through background tasks on a priority queue. onAttach registers for event-bus
 * MessageBean events and loads recent messages; each event then goes to updateMessageStatus, which
 * either appends a new entry to chatAdapter.messages or updates one in place. Once per calendar
 * day, a preference keyed by the date lets a local greeting exchange be appended to the loaded
 * list. onDetach sets the destroyed flag, which each background task's success callback checks
 * before touching views, and then releases the adapter.
 */
package com.bralefen.main.message.aiexplaindream;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.imchatview.ImChatListview;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.imchat.ui.chatview.InterceptTouchEventListener;
import com.bralefen.imchat.ui.onclicklistener.CloseListener;
import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;
import com.bralefen.keybroad.keybroadlayout.KeyBroadMatchingSupporterLayout;
import com.bralefen.keybroad.view.BackEditText;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.main.message.playwith.listener.PlayWithOnClickListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.newimchat.main.chatadapter.ChatAdapterHelp;
import com.bralefen.newimchat.main.chatadapter.ChatProcessUtil;
import com.bralefen.newimchat.main.chatadapter.MessageCallBack;
import com.bralefen.priorityqueue.task.MsgWeakReCallBackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.listview.RefreshAbsListView;
import com.kailintv.xiaotuailiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance handles clicks, weak-handler messages, close events, play-with callbacks and
 * tip-menu clicks. The play-with methods forward to playWithListener when it is set and otherwise
 * return null or false.
 */
public class AIExplainDreamChatView implements View.OnClickListener, WeakHandler.IHandler, CloseListener, PlayWithOnClickListener, AIExplainDreamTipsMenu.OnClickAITipsCallBack {
    private KeyBroadMatchingSupporterLayout keyBoardLayout;
    private RelativeLayout rootLayout;
    private ImChatListview chatListView;
    private TextView titleView;
    private ImageButton closeButton;
    private FragmentActivity activity;
    private LinearLayoutManager layoutManager;
    /**
     * Volatile because doInBackground reads it on a worker thread while the UI thread sets it.
     * sendMessage and markMessagesRead return early when it is empty.
     */
    private volatile String receiverUid = "";
    private BackEditText inputEdit;
    private ChatAdapterHelp chatAdapterHelp;
    private ChatAdapter chatAdapter;

    /**
     * Epoch seconds of the last entry that showed a timestamp, passed to
     * ChatProcessUtil.buildChatEntry for each new entry. It is written by onLastShowTime on a
     * worker thread, reset to 0 when deletes empty the adapter, and set to the current time after
     * the first load if it is still 0.
     */
    private volatile long lastMessageTime = 0;
    /**
     * Pixel top of the list's second child, captured before older messages are prepended so the
     * same row can be placed back at that offset; it starts at 20.
     */
    private int listScrollTop = 20;
    private PlayWithOnClickListener playWithListener = null;
    /**
     * Set only by the keyBroadListener callbacks and read by shouldInterceptTouch to decide
     * whether a tap on the list should close the keyboard.
     */
    private boolean keyboardShown = false;
    /**
     * Together with lastAuthorRequestTime, throttles requestDreamAuthor: a call is skipped while
     * this flag is set and fewer than 10000 ms have passed since the last request.
     */
    private boolean authorRequestPending = false;
    private long lastAuthorRequestTime = 0;
    private String chatTitle = "";
    private int maxHelpCount = 10;
    private ViewGroup tipsButtonContainer;
    private AIExplainDreamTipsMenu tipsMenu;
    /**
     * Holds the first 200 characters captured by onTextChanged; afterTextChanged writes it back
     * whenever the text grows past 200.
     */
    private String lastValidText = "";
    /**
     * True only when the recent-message load returned at least one stored entry, counted before
     * the greeting is added; pull-to-refresh loads older pages only when it is set.
     */
    private boolean hasHistory = false;
    /**
     * Set in onDetach; background callbacks that finish later see it and return without touching
     * views.
     */
    private boolean destroyed = false;

    /**
     * Both keyboard-state callbacks treat a visible keyboard or a positive height as shown, then
     * reset the list's scroll state and jump to the last entry so the newest messages stay in view
     * above the keyboard.
     */
    private KeyBroadListener keyBroadListener = new KeyBroadListener() {
        @Override
        public void OnSoftKeyboardStateChangedForOther(boolean visible, int keyboardHeight) {
            if (visible || keyboardHeight > 0) {
                keyboardShown = true;
                chatListView.resetScrollState();
                chatListView.scrollToLast();
                return;
            }
            keyboardShown = false;
        }

        @Override
        public void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int keyboardHeight) {
            if (visible || keyboardHeight > 0) {
                keyboardShown = true;
                chatListView.resetScrollState();
                chatListView.scrollToLast();
                return;
            }
            keyboardShown = false;
        }

        @Override
        public void keyBroadOnClick(View v, int type, int index, boolean isLandscape) {
        }

        @Override
        public boolean keyBroadPreOnClick(View v, int type, int index, boolean isLandscape) {
            // Any keyboard-panel click first refreshes the author bean (subject to the 10-second
            // throttle), and returning true reports the click as handled before keyBroadOnClick.
            requestDreamAuthor();
            return true;
        }

        @Override
        public void dispatchTouchEvent() {
        }

        @Override
        public boolean disableMeasure() {
            return false;
        }
    };

    /**
     * initView runs right away, so every view and the adapter exist after construction; recent
     * messages are not loaded until onAttach.
     */
    public AIExplainDreamChatView(String receiverUid, String chatTitle, FragmentActivity activity) {
        this.activity = activity;
        this.receiverUid = receiverUid;
        this.chatTitle = chatTitle;
        initView();
    }

    /**
     * Binds the input box to the keyboard layout with an empty list as the last argument, and
     * makes it the current edit text so keyboard show and hide calls target it.
     */
    private void setupKeyBroad() {
        keyBoardLayout.bindKeyBroad(inputEdit, keyBroadListener, new ArrayList<>());
        keyBoardLayout.setCurrentEditText(inputEdit);
    }

    /**
     * Defaults to true, so the greeting is inserted on the first load of each day until
     * markTipsShown writes false under the same key.
     */
    private boolean isTipsEnabled() {
        return PreferenceManagerLite.getBoolean(buildTodayKey(), true);
    }

    /**
     * Scans from the tail, where the newest entries sit, and matches only outgoing entries with
     * the given id; returns -1 when none matches.
     */
    private synchronized int findPendingIndex(long messageId) {
        for (int i = chatAdapter.messages.size() - 1; i >= 0; i--) {
            MessageChatEntry entry = chatAdapter.messages.get(i);
            if (entry.isOutgoing && entry.messageId == messageId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same backward scan as findPendingIndex, but it matches entries in either direction.
     */
    private synchronized int findIndexById(long messageId) {
        for (int i = chatAdapter.messages.size() - 1; i >= 0; i--) {
            if (chatAdapter.messages.get(i).messageId == messageId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The key is the current day in yyyy-MM-dd format, using the default time zone, plus the
     * suffix "-dream-default", so it changes at local midnight and the daily greeting gate opens
     * again.
     */
    private String buildTodayKey() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-dream-default";
    }

    /**
     * Looks the id up with MsgManager on a worker thread at priority 250 and, on success, puts the
     * message's content into the input box; an empty id returns at once. initView calls it with
     * receiverUid.
     */
    @SuppressLint("CheckResult")
    private void loadMessageById(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        PriorityQueueSource.submit(new MsgWeakReCallBackTask<MessageBean>(250, this) {
            @Override
            public MessageBean doInBackground() {
                return MsgManager.getInstance().getMessageById(messageId);
            }

            @Override
            public void onFailure(MessageBean result) {
            }

            @Override
            public void onSuccess(MessageBean bean) {
                if (destroyed) {
                    return;
                }
                setInputText(bean);
            }
        });
    }

    /**
     * Picks the anchor for the older-page query: the id of the oldest entry, or of the second
     * entry when the first has viewType 28. Example: [viewType 28 with id 5, id 40, …] gives
     * anchor 40; a lone viewType-28 entry keeps its own id; an empty list gives 0.
     */
    private void loadHistory() {
        long retrieveMaxSeqid = chatAdapter.messages.size() > 0 ? chatAdapter.messages.get(0).messageId : 0;
        if (chatAdapter.messages.size() > 0) {
            if (chatAdapter.messages.get(0).viewType == 28) {
                if (chatAdapter.messages.size() > 1) {
                    retrieveMaxSeqid = chatAdapter.messages.get(1).messageId;
                }
            } else {
                retrieveMaxSeqid = chatAdapter.messages.get(0).messageId;
            }
        }
        // A final copy is needed because the anonymous task captures it.
        final long anchorId = retrieveMaxSeqid;
        PriorityQueueSource.submit(new MsgWeakReCallBackTask<ArrayList<MessageChatEntry>>(250, this) {
            @Override
            public ArrayList<MessageChatEntry> doInBackground() {
                return ChatProcessUtil.loadChatEntriesFrom(receiverUid, anchorId);
            }

            @Override
            public void onFailure(ArrayList<MessageChatEntry> result) {
            }

            @Override
            public void onSuccess(ArrayList<MessageChatEntry> messages) {
                if (destroyed) {
                    return;
                }
                // The list or adapter may be gone by the time the task returns, and a null page
                // means nothing to apply.
                if (messages != null && chatListView != null && chatAdapter != null) {
                    applyLoadedMessages(messages);
                }
            }
        });
    }

    /**
     * Touches at or below the list's bottom edge pass through, and so does every touch while the
     * keyboard is hidden. Otherwise the keyboard is hidden and the touch is consumed, so a tap on
     * the list closes the keyboard without also acting on a row.
     */
    private boolean shouldInterceptTouch(int downY) {
        if (downY >= chatListView.getBottom() || !keyboardShown) {
            return false;
        }
        hideKeyboard();
        return true;
    }

    /**
     * Order matters: views must be found before listeners are attached, the adapter must exist
     * before setAdapter, and setupKeyBroad needs both keyBoardLayout and inputEdit. The chatting
     * uid is recorded before anything else.
     */
    private void initView() {
        LivingLog.info("lunchtime", "22222");
        PreferenceManagerIM.setChattingUid(receiverUid);
        keyBoardLayout = (KeyBroadMatchingSupporterLayout) LinearLayout.inflate(activity, R.layout.an, null);
        LivingLog.info("lunchtime", "3333");
        rootLayout = (RelativeLayout) keyBoardLayout.findViewById(R.id.a3d);
        RelativeLayout chatContainer = (RelativeLayout) keyBoardLayout.findViewById(R.id.a3a);
        LinearLayout inputLayout = (LinearLayout) keyBoardLayout.findViewById(R.id.a3u);
        RelativeLayout chatListLayout = (RelativeLayout) keyBoardLayout.findViewById(R.id.a3v);
        ImageView pullArrowIcon = (ImageView) keyBoardLayout.findViewById(R.id.afj);
        RelativeLayout chatListBackground = (RelativeLayout) keyBoardLayout.findViewById(R.id.a3w);
        chatListView = (ImChatListview) keyBoardLayout.findViewById(R.id.a3x);
        chatAdapterHelp = new ChatAdapterHelp(activity, 0, maxHelpCount, 1);
        chatListView.setInterceptTouchEventListener(new InterceptTouchEventListener() {
            @Override
            public boolean interceptTouchEvent(int downY) {
                return shouldInterceptTouch(downY);
            }
        });
        titleView = (TextView) keyBoardLayout.findViewById(R.id.a3y);
        closeButton = (ImageButton) keyBoardLayout.findViewById(R.id.a3r);
        closeButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(chatTitle)) {
            titleView.setText(chatTitle);
        }
        inputEdit = (BackEditText) keyBoardLayout.findViewById(R.id.a3h);
        tipsButtonContainer = (ViewGroup) keyBoardLayout.findViewById(R.id.a3p);
        tipsButtonContainer.setOnClickListener(this);


        chatListView.setTranscriptMode(1);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Records the capped text. Example: pasting up to 205 characters stores the first 200
            // and shows a "maximum length exceeded" toast; reaching exactly 200 stores the whole
            // text; below 200 the saved value is left alone.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                int strLenght = value.length();
                if (strLenght > 200) {
                    lastValidText = value.substring(0, 200);
                    ToastUtils.showToast(activity, "已超出最大字数限制");
                } else if (strLenght == 200) {
                    lastValidText = value;
                }
            }

            // Over 200 characters, the saved 200-character text is restored. setText re-enters the
            // watcher with a length of at most 200, so it does not loop, and the cursor moves to
            // the end when the restored text reaches 200.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 200) {
                    inputEdit.setText(lastValidText);
                    if (inputEdit.length() >= 200) {
                        inputEdit.setSelection(200);
                    }
                }
            }
        });
        // Only the ACTION_DOWN of the Enter key sends, so one key press sends once. The listener
        // returns true for every editor action, including IME actions that arrive with a null
        // event and send nothing.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    sendMessage(inputEdit.getText().toString());
                }
                return true;
            }
        });

        // A one-shot layout listener: it calls onLayoutReady after the first layout pass, then
        // removes itself using the API 16+ method, or the older method name below 16.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady(true);
                if (Build.VERSION.SDK_INT >= 16) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        tipsMenu = new AIExplainDreamTipsMenu(activity);

        tipsMenu.setOnClickCallBack(this);
        chatAdapter = new ChatAdapter(0, activity, chatAdapterHelp, 1, null);
        // When deletes empty the list, lastMessageTime goes back to 0, so the next entry built is
        // compared against 0 instead of a deleted message's time.
        chatAdapter.setDeleteListener(new ChatAdapter.DeleteImMsgChangeTimeListener() {
            @Override
            public void onDeleted() {
                if (chatAdapter.messages == null || chatAdapter.messages.size() == 0) {
                    lastMessageTime = 0l;
                }
            }
        });
        chatListView.setAdapter(chatAdapter);
        chatListView.setHeaderRefreshEnabled(true);
        chatListView.setFooterRefreshEnabled(false);
        chatListView.setRefreshDistance(200);
        chatListView.setHeaderStyle(0);
        chatListView.setFooterStyle(0);
        // Pulling down waits 400 ms, then loads an older page if stored history exists; otherwise
        // it closes the refresh header at once.
        chatListView.setOnRefreshListener(new RefreshAbsListView.OnRefreshListener() {
            @Override
            public void headerRefresh() {
                chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasHistory) {
                            loadHistory();
                        } else {
                            chatListView.onRefreshComplete(true);
                        }
                    }
                }, 400);
            }

            @Override
            public void footerRefresh() {
            }
        });
        // The keyboard layout is disabled while a long-press dialog is open and enabled again when
        // it closes.
        chatAdapter.setLongDialogListener(new ChatAdapter.LongDialogLister() {
            @Override
            public void onShow() {
                keyBoardLayout.setKeyboardEnabled(false);
            }

            @Override
            public void onClose() {
                keyBoardLayout.setKeyboardEnabled(true);
            }
        });
        layoutManager = new LinearLayoutManager(activity);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        layoutManager.setOrientation(0);
        setupKeyBroad();
        // Loads the message for this id into the input box and fetches the author bean, which the
        // adapter receives through setUserBean.
        loadMessageById(receiverUid);
        requestDreamAuthor();

    }

    private void onLayoutReady(boolean check) {
    }

    // Appends the greeting exchange once per day, then marks today's greeting as shown.
    private ArrayList<MessageChatEntry> insertDreamMessages(ArrayList<MessageChatEntry> list) {
        if (!isTipsEnabled() ) {
            return list;
        }
        // The outgoing half of the greeting is the text "梦境分析" ("dream analysis"), sent as the
        // current user to the tips id, with a matching MessageBean that is marked read with status
        // 1.
        MessageChatEntry entry = new MessageChatEntry();
        entry.content = "梦境分析";
        entry.spannableContent = new SpannableString(entry.content);
        entry.errorCode = 0;
        entry.desc = "";
        entry.uid = AIExplainDreamTipsModel.INSTANCE.getTipsId();
        entry.selfUid = UserUtilsLite.getUserId();
        UserUtilsLite.getAvatar();
        UserUtilsLite.getVerifiedIcon();
        entry.isOutgoing = true;
        entry.type = 1;
        entry.viewType = 1;
        entry.status = 1;
        entry.isRead = true;
        entry.date = System.currentTimeMillis() / 1000;
        entry.timeText = TimeUtils.formatTime((System.currentTimeMillis() / 1000));

        MessageBean messageBean = new MessageBean();
        messageBean.setRead(true);
        messageBean.setUid(receiverUid);
        String content = "梦境分析";
        messageBean.setContent(content);
        messageBean.setOutgoing(true);
        messageBean.setType(1);
        messageBean.setSubtype(-1);
        messageBean.setStatus(1);
        messageBean.setOwner(UserUtilsLite.getUserId());
        entry.messageBean = messageBean;

        // The incoming welcome text is built locally and given message id Integer.MAX_VALUE - 1.
        // Its trace id is an MD5 of a fixed prefix plus the server time, and its seq id is
        // "<userId>|<serverTime>".
        MessageBean otherMessage = ImApi.getInstance().createLocalMessage("", AIExplainDreamTipsModel.INSTANCE.getTipsId(), "欢迎使用“花椒解梦”请问您昨晚做了什么样的梦呢？", 397, "", "");
        otherMessage.setOutgoing(false);
        otherMessage.setStatus(1);
        otherMessage.setMessageid(String.valueOf(Integer.MAX_VALUE - 1));
        otherMessage.setDate(System.currentTimeMillis() / 1000);
        long serverTime = ImApi.getInstance().getServerTime();
        otherMessage.setTraceid(MD5Util.md5("bralefen" + String.valueOf(serverTime)));
        otherMessage.setSeqid(UserUtilsLite.getUserId() + "|" + serverTime);
        // buildChatEntry gets lastMessageTime to decide the entry's time display. The entry is
        // then attributed to receiverUid under the chat title and flagged as AI with displayStyle
        // 1.
        MessageChatEntry otherEntry = ChatProcessUtil.buildChatEntry(otherMessage, lastMessageTime, true);
        otherEntry.uid = receiverUid;
        otherEntry.verifiedName = chatTitle;
        otherEntry.fromAi = true;
        otherEntry.displayStyle = 1;
        otherMessage.setOther("3");
        otherEntry.messageBean = otherMessage;
        // Both entries go after any loaded history and are saved through ImApi. markTipsShown then
        // writes false under today's key, so later loads on the same day return the list
        // unchanged.
        list.add(entry);
        list.add(otherEntry);
        otherEntry.date = System.currentTimeMillis() / 1000;
        ImApi.getInstance().saveOutgoingMessage(entry.messageBean);
        ImApi.getInstance().saveIncomingMessage(otherEntry.messageBean);
        markTipsShown();
        return list;
    }

    /**
     * Captures the second child's offset before prepending. An older page is shown only when the
     * adapter already has entries; an empty page shows a toast instead. The refresh header is
     * closed on every path.
     */
    private void applyLoadedMessages(ArrayList<MessageChatEntry> messages) {
        if (chatListView == null) {
            return;
        }
        if (chatListView.getChildAt(1) != null) {
            listScrollTop = chatListView.getChildAt(1).getTop();
        }
        if (chatAdapter.messages != null && chatAdapter.messages.size() > 0) {
            if (messages != null && messages.size() > 0) {
                chatAdapter.prependEntries(messages);
                // Above API 21, the row at messages.size() + 1 is restored to its old offset: with
                // 15 entries prepended, row 16 goes listScrollTop pixels from the top. Otherwise
                // setSelection(15) is used.
                if (Build.VERSION.SDK_INT > 21) {
                    chatListView.setSelectionFromTop(messages.size() + 1, listScrollTop);
                } else {
                    chatListView.setSelection(messages.size());
                }
            } else {
                chatListView.onRefreshComplete(true);
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.awp));
            }
        }
        chatListView.onRefreshComplete(true);
    }

    /**
     * Beans with status 3 are matched against entries in either direction; all others only against
     * outgoing entries. With no match, a new entry is appended. With a match, status, error code
     * and (for status 3) desc are copied into it. Example: outgoing id 42 with status 0 is
     * appended, and a later status 1 for id 42 updates that entry in place.
     */
    private void updateMessageStatus(MessageBean messageBean) {
        LivingLog.debug("AiChat", "notifysendMsg msgBean:" + messageBean);
        if (messageBean == null) {
            return;
        }
        int pos = -1;
        if (messageBean.getStatus() == 3) {
            pos = findIndexById(messageBean.getId());
        } else {
            pos = findPendingIndex(messageBean.getId());
        }
        LivingLog.debug("AiChat", "notifysendMsg:" + pos + ",size:" + chatAdapter.messages.size());
        if (pos < 0) {
            MessageChatEntry messageChatEntry = ChatProcessUtil.buildChatEntry(messageBean, lastMessageTime, false);
            LivingLog.debug("AiChat", "create messageChatEntry:" + messageChatEntry);
            if (messageChatEntry != null) {
                // lastMessageTime moves forward only when the new entry shows a time, so the next
                // entry is compared against the last time actually displayed.
                if (messageChatEntry.showTime) {
                    lastMessageTime = messageChatEntry.date;
                }
                if (messageBean.getType() == 2) {
                    messageChatEntry.updateAudioInfo();
                }
                chatAdapter.appendEntry(messageChatEntry);
                // The list follows the new entry when the user is already at the bottom or the
                // entry is the user's own message; incoming beans are also marked read.
                if (chatListView.isAtBottom() || (messageChatEntry != null && messageChatEntry.isOutgoing)) {
                    chatListView.scrollToBottom();
                }
                if (!messageBean.isOutgoing()) {
                    ImApi.getInstance().markMessageRead(messageBean);
                }
            }
        } else {
            if (pos >= 0 && pos < chatAdapter.messages.size()) {
                MessageChatEntry messageChatEntry = chatAdapter.messages.get(pos);
                if (messageChatEntry != null) {
                    LivingLog.debug("AiChat", "GetmessageChatEntry " + messageChatEntry);
                    if (messageBean.getStatus() == 3) {
                        messageChatEntry.desc = messageBean.getDesc();
                    }
                    messageChatEntry.status = messageBean.getStatus();
                    messageChatEntry.errorCode = messageBean.getErrorcode();
                    if (messageBean.getType() == 2) {
                        // For type 2, playing audio is stopped: by id when the status is 3, then
                        // by local file path when there is one. The urls and audio info are then
                        // refreshed from the bean.
                        if (messageChatEntry.audioInfo != null && messageChatEntry.audioInfo.isPlaying) {
                            if (messageChatEntry.status == 3) {
                                chatAdapter.stopAudioIfPlaying(messageChatEntry.audioInfo.id);
                            }
                            String localPath = messageChatEntry.audioInfo.getLocalPath();
                            if (!TextUtils.isEmpty(localPath)) {
                                chatAdapter.stopAudioFile(localPath);
                            }
                        }
                        messageChatEntry.url1 = messageBean.getUrl1();
                        messageChatEntry.url2 = messageBean.getUrl2();
                        messageChatEntry.updateAudioInfo();
                    }
                }
            }
            LivingLog.debug("AiChat", "modify messageChat ,notifyDataSetChanged!");
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks run in order: a missing receiver, empty text, whitespace-only text (same toast as
     * empty), then isDreaming, which shows "interpreting the dream, please try again later". Only
     * when all pass is the text sent through ImApi; the input is then cleared and the keyboard
     * hidden.
     */
    private void sendMessage(String inputMsg) {
        if (TextUtils.isEmpty(receiverUid)) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.axe));
            return;
        }
        if (TextUtils.isEmpty(inputMsg)) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.avw));
            return;
        }
        if (TextUtils.isEmpty(inputMsg.trim())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.avw));
            return;
        }
        if (isDreaming()) {
            ToastUtils.showToast(AppEnvLite.getContext(), "解梦中，请稍后再试");
            return;
        }
        ImApi.getInstance().sendTextMessage(receiverUid, inputMsg);
        inputEdit.setText("");
        hideKeyboard();
    }

    /**
     * Writes false under today's key, so isTipsEnabled returns false for the rest of the day.
     */
    private void markTipsShown() {
        PreferenceManagerLite.setBoolean(buildTodayKey(), false);
    }

    /**
     * Called for each incoming event whose status is not 3, before that event is applied.
     */
    private synchronized void markMessagesRead() {
        if (TextUtils.isEmpty(receiverUid)) {
            return;
        }
        MessageUtils.markChatRead(receiverUid);
    }

    /**
     * Emoji codes in the content are parsed into a SpannableString before it is shown, and the
     * cursor moves to the end of the text.
     */
    private void setInputText(MessageBean messageBean) {
        if (messageBean != null) {
            String text = messageBean.getContent();
            if (!TextUtils.isEmpty(text) && inputEdit != null) {
                SpannableString spannableString = EmojiHelper.getInstance().parseEmoji(text);
                inputEdit.setText(spannableString);
                inputEdit.setSelection(inputEdit.length());
            }
        }
    }

    /**
     * Loads recent entries on a worker thread; onLastShowTime updates lastMessageTime from that
     * thread as the entries are built. On success, hasHistory is set from the stored entries, the
     * greeting is appended to a copy, the adapter's entries are replaced, and the list scrolls to
     * the bottom.
     */
    private void loadLastMessages() {

        PriorityQueueSource.submit(new MsgWeakReCallBackTask<ArrayList<MessageChatEntry>>(250, this) {
            @Override
            public ArrayList<MessageChatEntry> doInBackground() {
                return ChatProcessUtil.loadRecentChatEntries(receiverUid, new MessageCallBack() {
                    @Override
                    public void onLastShowTime(long newTime) {
                        lastMessageTime = newTime;
                    }
                });
            }

            @Override
            public void onFailure(ArrayList<MessageChatEntry> result) {
            }

            @Override
            public void onSuccess(ArrayList<MessageChatEntry> messageChatEntries) {
                if (destroyed) {
                    return;
                }
                if (messageChatEntries != null && chatAdapter != null && chatListView != null) {
                    hasHistory = !messageChatEntries.isEmpty();
                    ArrayList<MessageChatEntry> displayEntries = new ArrayList<MessageChatEntry>(messageChatEntries);
                    displayEntries = insertDreamMessages(displayEntries);
                    chatAdapter.replaceEntries(displayEntries);
                    // With no timed entry loaded, the current time in seconds becomes the baseline
                    // for the next entry's time display.
                    if (lastMessageTime == 0) {
                        lastMessageTime = System.currentTimeMillis() / 1000;
                    }
                    chatListView.scrollToBottom();
                    LogManagerLite.getInstance().logEvent("IM::ImChatView--startLoadLastMessage--receiverUid:" + receiverUid + ",与此联系人相关消息共" + messageChatEntries.size() + "条！");
                } else {
                    LogManagerLite.getInstance().logEvent("IM::ImChatView--startLoadLastMessage--未查到此联系人相关消息--receiverUid:" + receiverUid);
                }
            }
        });
        PreferenceManagerIM.setChattingUid(receiverUid);
    }

    /**
     * Returns without touching the throttle state when there is no network. Example: a second call
     * 4 s after the first, while the first is pending, is skipped; a call 12 s after the first
     * goes ahead. The callback applies the bean only while the activity is not finishing.
     */
    private void requestDreamAuthor() {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            return;
        }
        if (System.currentTimeMillis() - lastAuthorRequestTime < 10000 && authorRequestPending) {
            return;
        }
        authorRequestPending = true;
        lastAuthorRequestTime = System.currentTimeMillis();
        LaShouBorderMedalAuchorBeanHelper.getInstance().requestAuthor(UserUtilsLite.getUserId(), true, new LaShouBorderMedalAuchorBeanHelper.CallBack() {
            @Override
            public void onAuthorLoaded(AuchorBean bean) {
                if (activity != null && !activity.isFinishing()) {
                    chatAdapter.setUserBean(bean);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onClose2() {
    }

    public void hideKeyboard() {
        if (keyBoardLayout != null) {
            keyBoardLayout.hideSoftKeyboard(inputEdit);
        }
    }

    @Override
    public String getPlayWithUid() {
        return playWithListener != null ? playWithListener.getPlayWithUid() : null;
    }

    /**
     * A tip the user picks is sent like typed text, so the same checks in sendMessage apply,
     * including the block while a reply is in progress.
     */
    @Override
    public void onTipClick(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        sendMessage(message);
    }

    @Override
    public String getPlayWithName() {
        return playWithListener != null ? playWithListener.getPlayWithName() : null;
    }

    @Override
    public void onPlayWithClick() {
        if (playWithListener != null) {
            playWithListener.onPlayWithClick();
        }
    }

    @Override
    public boolean isPlayWithEnabled() {
        return playWithListener != null ? playWithListener.isPlayWithEnabled() : false;
    }

    @Override
    public void onPlayWithDismiss() {
    }

    /**
     * The close button hides the keyboard before finishing the activity. The tips area opens the
     * menu with 3 tips picked at random by AIExplainDreamTipsModel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.a3r) {
            hideKeyboard();
            activity.finish();
        } else if (id == R.id.a3p) {
            List<String> tips = AIExplainDreamTipsModel.INSTANCE.randomTips(3);
            tipsMenu.show(tips);
        }
    }

    public View getRootView() {
        return keyBoardLayout;
    }

    /**
     * True only when the last entry has viewType 46 and either its text contains "梦境连接中" ("dream
     * connecting") or the entry reports loading; an empty or null list gives false. sendMessage
     * refuses to send while this is true.
     */
    public boolean isDreaming() {
        if (chatAdapter.messages == null || chatAdapter.messages.isEmpty()) {
            return false;
        }
        MessageChatEntry entry = chatAdapter.messages.get(chatAdapter.messages.size() - 1);
        if (entry.viewType != 46) {
            return false;
        }
        if (entry.spannableContent.toString().contains("梦境连接中")) {
            return true;
        }
        return entry.isLoading();
    }

    /**
     * Reports the keyboard layout's showing state, and false when the layout does not exist.
     */
    public boolean isKeyboardShown() {
        if (keyBoardLayout != null) {
            if (!keyBoardLayout.isKeyboardShowing()) {
                return false;
            }
            return keyBoardLayout.isKeyboardShowing();
        }
        return false;
    }

    /**
     * destroyed is set first, so background tasks that finish after detach return without touching
     * views. The event bus is unregistered only if registered, and the adapter closes its dialogs
     * before being released.
     */
    public void onDetach() {
        destroyed = true;
        hideKeyboard();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if (chatAdapter != null) {
            chatAdapter.dismissDialogs();
            chatAdapter.release();
        }
    }

    /**
     * The registration check keeps repeated onAttach calls from registering twice. Each attach
     * then reloads recent messages and marks the chat read.
     */
    public void onAttach() {
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        loadLastMessages();
        MessageUtils.markChatRead(receiverUid);
    }

    /**
     * Non-blank input is saved as a draft for this receiver. Blank input clears the draft, passing
     * the last entry's messageId, or -1 when there are no entries.
     */
    public void sendTypingState() {
        if (inputEdit != null) {
            String msg = inputEdit.getText().toString();
            if (!TextUtils.isEmpty(msg.trim())) {
                ImApi.getInstance().saveDraft(receiverUid, msg);
            } else {
                MessageChatEntry item = null;
                if (chatAdapter.messages != null && chatAdapter.messages.size() > 0) {
                    item = chatAdapter.messages.get(chatAdapter.messages.size() - 1);
                }
                ImApi.getInstance().clearDraft(receiverUid, item == null ? -1 : item.messageId);
            }
        }
    }

    /**
     * Events for other receivers are ignored. Outgoing beans with statuses 0 to 3 are applied, and
     * any other status is only logged. Incoming status-3 beans are applied without marking the
     * chat read; other incoming beans mark it read first. Finally, the list follows the update
     * when it is already at the bottom.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageBean messageBean) {
        if (messageBean == null || !messageBean.getUid().equals(receiverUid)) {
            return;
        }
        LivingLog.debug("AiChat", "onMessageBean newTime:" + lastMessageTime);
        LivingLog.debug("AiChat", "onMessageBean,msgBean:" + messageBean.getContent());
        if (messageBean.isOutgoing()) {
            LivingLog.debug("AiChat", "outgoing status:" + messageBean.getStatus());
            switch (messageBean.getStatus()) {
                case 0:
                    LivingLog.info("AiChat", "消息广播--收到自己消息状态--发送中---" + messageBean.getId());
                    updateMessageStatus(messageBean);
                    break;
                case 1:
                    LivingLog.debug("AiChat", "onMessageBean--success");
                    updateMessageStatus(messageBean);
                    break;
                case 2:
                    updateMessageStatus(messageBean);
                    break;
                case 3:
                    updateMessageStatus(messageBean);
                    break;
            }
        } else {
            LivingLog.debug("AiChat", "not outgoing status:" + messageBean.getStatus());
            if (messageBean.getStatus() == 3) {
                updateMessageStatus(messageBean);
            } else {
                markMessagesRead();
                updateMessageStatus(messageBean);
            }
        }
        if (chatListView.isAtBottom()) {
            chatListView.scrollToBottom();
        }
    }
}
