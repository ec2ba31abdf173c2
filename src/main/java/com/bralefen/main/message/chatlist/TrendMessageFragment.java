package com.bralefen.main.message.chatlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.StyleBean;
import com.bralefen.bean.event.Go2ChatDetailEvent;
import com.bralefen.bean.event.HasSelectedMsgChangedBean;
import com.bralefen.bean.event.RefreshImEntranceEvent;
import com.bralefen.cac.CacManager;
import com.bralefen.contacts.ui.ContactsActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.NotificationSettingAwardDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.main.message.MessageOfficialActivity;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.main.message.AccostMessageActivity;
import com.bralefen.main.message.UnFollowedMessageActivity;
import com.bralefen.main.message.aiexplaindream.AIExplainDreamTipsModel;
import com.bralefen.main.message.dynamic.DynamicActivity;
import com.bralefen.main.message.kefu.KefuBean;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.main.message.sayhello.PushSayHelloManager;
import com.bralefen.main.message.secretary.SecretaryActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.NotificationGuideManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.task.MsgWeakReCallBackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.profile.me.MeFragmentListener;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.sayhello.receive.SayHelloListActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NetworkDetector;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.SystemSettingsUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TextViewWithBlodFont;
import com.bralefen.views.common.ViewItemLoading;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.RedBagTipMessageBody;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchatkit.activity.JoinGroupControlActivity;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.bean.DraftInfo;
import com.qihoo.qchatkit.dialog.BottomListOptDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrendMessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RefreshAbsListView.OnRefreshListener, MeFragmentListener, WeakHandler.IHandler, NobleIdGlobalState.NobleIdStateListener {
    private static final int MESSAGE_SCROLL_REFRESH = 100;
    public static final String TAG = TrendMessageFragment.class.getSimpleName();

    private final WeakHandler handler = new WeakHandler(this);
    private RefreshListView listView;
    private RelativeLayout notificationContainer;
    private ViewItemLoading loadingView = null;
    private View emptyView = null;
    private TrendMessageListAdapter messageAdapter = null;
    private List<MessageContactBean> contactList = null;
    private BottomListOptDialog optionDialog;
    private ImageView backButton;
    private ImageView leftButton;
    private ImageView rightButton;
    private long editStartSeconds;
    private long editStartMillis;
    public volatile boolean loadMoreRequested;
    private TrendMessageFragmentHook hook = new TrendMessageFragmentHook();
    private View headerView = null;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EntranceAdapter entranceAdapter;
    private List<EntranceInfo> entranceInfos;
    private ImageView actionBarImage;
    private RelativeLayout actionBarLayout;
    private int pendingUpdates = 0;
    private boolean refreshDeferred;
    private List<MessageContactBean> normalContacts = new ArrayList<>();
    private List<MessageContactBean> specialContacts = new ArrayList<>();
    private List<MessageContactBean> conversationContacts = new ArrayList<>();
    private boolean clickLocked = false;
    private ArrayMap<String, String> groupSigns;
    private boolean signsLoaded = false;
    private Boolean firstLayout = Boolean.TRUE;

    public static TrendMessageFragment newInstance(Bundle args) {
        TrendMessageFragment fragment = new TrendMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ConversationChangedListener conversationListener = new ConversationChangedListener() {
        @Override
        public void onChanged(Long unreadCount) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LivingLog.e("ConversationChangedListener", "shuxin55555");
                    loadConversations();
                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NobleIdGlobalState.addListener(this);
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        QChatKitAgent.registConversationChangedListener(conversationListener);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return (ViewGroup) inflater.inflate(com.kailintv.xiaotuailiao.R.layout.v3, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        exposureWeakHandler.removeMessages(0);
        NobleIdGlobalState.removeListener(this);
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (conversationListener != null) {
            QChatKitAgent.unregistConversationChangedListener(conversationListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage message) {
        if (isFragmentInvalid()) return;
        switch (message.mType) {
            case 1:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 39:
            case 44:
            case 52:
            case 60:
            case 70:
            case 71:
            case 118:
            case 233:
            case 252:
                incrementPendingUpdates();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageBean bean) {
        if (isFragmentInvalid()) return;
        incrementPendingUpdates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DraftBean bean) {
        if (isFragmentInvalid()) return;
        incrementPendingUpdates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageUnReadNumBean bean) {
        if (isFragmentInvalid()) return;
        incrementPendingUpdates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeUserBean bean) {
        if (isFragmentInvalid()) return;
        onReloadLoginSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        if (isFragmentInvalid()) return;
        incrementPendingUpdates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecretaryUpdateEventBean bean) {
        if (isFragmentInvalid()) return;
        incrementPendingUpdates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatContentDeleteBean bean) {
        if (isFragmentInvalid()) return;
        incrementPendingUpdates();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StyleBean bean) {
        actionBarLayout.setBackgroundColor(getResources().getColor(com.qihoo.qchat.R.color.white));
        actionBarImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.be9);
        if (bean != null) {
            if (bean.type == 1) {
                if (messageAdapter != null && listView != null) {
                    messageAdapter.setSelectedPosition(bean.type);
                }
            } else if (bean.type == 0) {
                if (messageAdapter != null && listView != null) {
                    messageAdapter.setSelectedPosition(bean.type);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KefuBean bean) {
        if (isFragmentInvalid()) return;
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedBagTipMessageBody body) {
        loadConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Go2ChatDetailEvent event) {
        Intent intent = new Intent(getActivity(), ImChatActivity.class);
        intent.putExtra("receiverUid", event.chatUid);
        intent.putExtra("receiverName", event.chatName);
        intent.putExtra("showType", 3);
        startActivityForResult(intent, 291);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshImEntranceEvent event) {
        requestEntranceData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            cancelPendingRefresh();
        } else {
            if (!UserUtilsLite.isLogin()) {
                incrementPendingUpdates();
            }

            postDelayedRefresh(100);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (this.messageAdapter != null && this.messageAdapter.isDeleteMode) {
            return;
        }
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 300L);
        MessageContactBean contact = null;

        int realPosition = (int) id;

        if (realPosition >= 0 && realPosition < contactList.size()) {
            contact = contactList.get(realPosition);
            if (contact != null) {
                if (contact.contactBean != null && !TextUtils.isEmpty(contact.contactBean.getUserid())) {
                    EventAgentWrapper.onEvent(getActivity(), "open_chatmessage", "userid",
                            UserUtilsLite.getUserId(), "otherid", contact.contactBean.getUserid());
                }
            }

            switch (contact.type) {
                case -1:
                    startActivity(new Intent(getActivity(), ContactsActivity.class));
                    break;
                case 8:
                    if (contact != null && contact.conversationBean != null) {
                        openGroupChat(contact.conversationBean.getConversationId(), contact);
                    }
                    break;
                case 3:
                    Intent offIntent = new Intent(getActivity(), MessageOfficialActivity.class);
                    offIntent.putExtra("showType", 2);
                    offIntent.putExtra("isZhubo", 1);
                    offIntent.putExtra("horizonta", 0);
                    startActivity(offIntent);

                    if (contact.unReadNum > 0) {
                        contact.unReadNum = 0;
                        messageAdapter.onMergeSessionUpdated(7);
                        MessageUtils.markOfficialRead();
                    }
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), SecretaryActivity.class));
                    if (contact.unReadNum > 0) {
                        contact.unReadNum = 0;
                        messageAdapter.onMergeSessionUpdated(8);
                        MessageUtils.markSecretaryRead();
                    }
                    break;
                case 4:
                    openHelp();
                    break;
                case 1:
                    openChat(contact.contactBean.getUserid(), contact.contactBean.getVerifiedName(), contact);
                    break;
                case 10:
                    openSayHello(0);
                    break;
                case 11:
                    openDynamic(contact, 0);
                    break;
                case 12:
                    Intent accostIntent = new Intent(getActivity(), AccostMessageActivity.class);
                    startActivityForResult(accostIntent, 291);
                    break;
                case 5:
                    Intent intentStrangerContact = new Intent(getActivity(), UnFollowedMessageActivity.class);
                    startActivityForResult(intentStrangerContact, 291);
                    break;
                case 7:
                    Intent graditeIntent = new Intent(getContext(), JoinGroupControlActivity.class);
                    graditeIntent.putExtra("chat_id", contact.conversationBean.getConversationId());
                    getContext().startActivity(graditeIntent);
                    QChatAgent.getInstance().setConversationRead(contact.conversationBean.getConversationId());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (messageAdapter != null && messageAdapter.isDeleteMode) {
            return true;
        }

        int realPosition = (int) id;

        if (realPosition >= 0 && realPosition < contactList.size()) {
            MessageContactBean contact = contactList.get(realPosition);
            if (messageAdapter.isDeleteable(contact)) {
                showItemMenu(contact);
            } else {
                int type = contact.type;
            }
        }
        return true;
    }

    private void showItemMenu(final MessageContactBean contact) {
        optionDialog = new BottomListOptDialog(mContext);
        String item1 = contact.isStick ?
                StringUtils.getString(com.qihoo.qchatkit.R.string.item_cancel_stick_message) :
                StringUtils.getString(com.qihoo.qchatkit.R.string.item_stick_message);
        String item2 = StringUtils.getString(com.qihoo.qchatkit.R.string.item_delete_message);
        optionDialog.setItemContent(item1, item2);
        optionDialog.setDialogDismissListener(new BottomListOptDialog.DialogDismissListener() {
            @Override
            public void onClickItem1() {
                contact.isStick = !contact.isStick;
                contact.stickTime = System.currentTimeMillis();
                contact.updateStick();

                loadConversations();
            }

            @Override
            public void onClickItem2() {
                confirmDeleteContact(contact);
            }

            @Override
            public void onClickCancel() {
            }
        });
        Window dialogWindow = optionDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getDisplayWidth();
        optionDialog.getWindow().setAttributes(lp);
        optionDialog.show();
    }

    @Override
    public void headerRefresh() {
        reloadOnHeaderRefresh();
    }

    @Override
    public void footerRefresh() {
        int n = contactList != null ? contactList.size() : 0;

        if (n >= ImConst.maxMsgLength) {
            loadMoreRequested = true;
        }
        reloadData();
    }


    @Override
    public void onResume() {
        if (!UserUtilsLite.isLogin()) {
            incrementPendingUpdates();
        }
        postDelayedRefresh(100);
        if (ImChatUitl.isNotificationEnabled(AppEnvLite.getContext())) {
            hideNotificationBanner();
        }
        if (firstResume) {
            firstResume = false;
        } else {
            checkNotificationGuide();
        }
        checkNotificationAward();
        super.onResume();

    }

    private boolean firstResume = true;

    @Override
    public void onPause() {
        signsLoaded = false;
        cancelPendingRefresh();
        super.onPause();
    }

    public void resetPendingUpdates() {
        pendingUpdates = 0;
    }

    public void incrementPendingUpdates() {
        ++pendingUpdates;
    }

    public void scheduleRefresh() {
        postDelayedRefresh(1000);
    }

    private void cancelPendingRefresh() {
        handler.removeMessages(MESSAGE_SCROLL_REFRESH);
    }

    private void postDelayedRefresh(long delay) {
        cancelPendingRefresh();
        handler.sendEmptyMessageDelayed(MESSAGE_SCROLL_REFRESH, delay);
    }

    @Override
    public void setFooterEnabled(boolean enabled) {
        if (listView != null) {
            listView.canLoadMore = enabled;
        }
    }

    public void setEditMode(boolean mode) {
        if (mode) {
            editStartSeconds = System.currentTimeMillis() / 1000;
            editStartMillis = System.currentTimeMillis();
        } else {
            editStartSeconds = editStartMillis = 0;
        }
        if (messageAdapter != null) {
            messageAdapter.isDeleteMode = mode;
            messageAdapter.onMergeSessionUpdated(5);

            if (!mode) {
                if (contactList != null && contactList.size() > 0) {
                    for (MessageContactBean bean : contactList) {
                        bean.hasChecked = true;
                    }
                }
                if (refreshDeferred) {
                    refreshDeferred = false;
                    reloadData();
                }
            }
        }
    }

    public void updateSelectedState() {
        if (messageAdapter != null && contactList != null) {
            messageAdapter.selectedItems.clear();
            for (MessageContactBean bean : contactList) {
                if (messageAdapter.isDeleteable(bean) && bean.hasChecked) {
                    messageAdapter.selectedItems.add(bean);
                }
            }
            EventBusManager.getInstance().getSecondaryBus().post(new HasSelectedMsgChangedBean(messageAdapter.selectedItems.size() > 0));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RefreshListView) view.findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_innerscrollview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LivingLog.d(TAG, "---onScroll---visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        loadingView = (ViewItemLoading) view.findViewById(com.kailintv.xiaotuailiao.R.id.eu1);
        emptyView = view.findViewById(com.kailintv.xiaotuailiao.R.id.br_);
        leftButton = (ImageView) view.findViewById(com.qihoo.qchatkit.R.id.top_bar_left_btn);
        rightButton = (ImageView) view.findViewById(com.qihoo.qchatkit.R.id.top_bar_right_btn);
        backButton = (ImageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.e16);
        backButton.setOnClickListener(this);
        TextViewWithBlodFont titleView = (TextViewWithBlodFont) view.findViewById(com.kailintv.xiaotuailiao.R.id.e0z);
        actionBarLayout = (RelativeLayout) view.findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        actionBarImage = (ImageView) view.findViewById(com.kailintv.xiaotuailiao.R.id.bra);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        if (PreferenceManager.isWhiteActionBar()) {
            actionBarLayout.setBackgroundColor(getResources().getColor(com.qihoo.qchat.R.color.white));
            actionBarImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.be9);
        } else {
            actionBarLayout.setBackgroundColor(getResources().getColor(com.qihoo.qchatkit.R.color.layer_color_1));
            if (PreferenceManager.isWhiteActionBar()) {
                actionBarImage.setImageResource(com.bralefen.byteeffect.R.drawable.state_empty_bingbing);
            } else {
                actionBarImage.setImageResource(com.kailintv.xiaotuailiao.R.drawable.be8);
            }
        }

        contactList = new ArrayList<>();
        messageAdapter = new TrendMessageListAdapter(getActivity(), contactList);
        messageAdapter.setShowImLabel(true);


        messageAdapter.setOnAdapterClickListener(new TrendMessageListAdapter.AdapterOclickListener() {
        });
        messageAdapter.setDisplayMode(1);
        listView.setAdapter(messageAdapter);
        listView.setOnRefreshListener(null);

        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadMore(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnRefreshListener(this);

        showListState(1);

        List<MessageContactBean> contactBuff = filterSelfContacts(ImApi.getInstance().getCachedSessionList());
        if (contactBuff != null && contactBuff.size() > 0) {
            updateContacts(contactBuff);
        }

        reloadData();
        requestEntranceData();
    }

    private List<MessageContactBean> filterSelfContacts(List<MessageContactBean> listdata) {
        if (listdata == null || listdata.size() == 0) {
            return listdata;
        }
        List<MessageContactBean> ar = new ArrayList<>();
        for (int i = 0; i < listdata.size(); i++) {
            if (listdata.get(i) != null && listdata.get(i).contactBean != null && !TextUtils.isEmpty(listdata.get(i).contactBean.getUserid())) {
                if (!TextUtils.equals(listdata.get(i).contactBean.getUserid(), AIExplainDreamTipsModel.INSTANCE.getTipsId())) {
                    ar.add(listdata.get(i));
                }
            } else {
                ar.add(listdata.get(i));
            }
        }
        return ar;
    }

    private void showListState(int state) {
        switch (state) {
            case 1:
                if (!PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
                    loadingView.setLoadingText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bnj));
                }
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (contactList.size() > 0) {
                    contactList.clear();
                    messageAdapter.onMergeSessionUpdated(1);
                    refreshEntranceAdapter();
                }
                break;
            default:
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }

    private void markAllMessagesRead() {
        QChatKitAgent.asyncSetAllMsgRead();
    }

    @Override
    public void onTabShown() {
        LaShouBorderMedalAuchorBeanHelper.getInstance().setShowEnabled(true);
        scheduleMedalCheck();
        scrollToTop();
        reloadData();
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.qihoo.qchatkit.R.id.top_bar_left_btn:
                startActivity(new Intent(getActivity(), ContactsActivity.class));
                break;
            case com.kailintv.xiaotuailiao.R.id.e16:
                getActivity().finish();
                break;
            case com.qihoo.qchatkit.R.id.top_bar_right_btn:
                markAllAsRead();
                break;
            default:
                break;
        }
    }


    public void markAllAsRead() {
        for (MessageContactBean contact : contactList) {
            contact.unReadNum = 0;
            if (contact.type == 10) {
                SayHelloUIbean uiBean = contact.mSayHelloUIbean;
                if (uiBean != null) {
                    uiBean.counts = 0;
                    uiBean.content = "暂无打招呼";
                }
            }
        }
        messageAdapter.onMergeSessionUpdated(3);
        List<MessageContactBean> ar = new ArrayList<>();
        if (contactList != null) {
            ar.addAll(contactList);
        }
        if (specialContacts.size() > 0) {
            ar.addAll(specialContacts);
        }
        if (entranceAdapter != null) {
            entranceAdapter.setContactList(ar);
        }
        MessageUtils.markAllRead();
        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bnw));
        markAllMessagesRead();
    }

    public interface DeleteSuccessCallback {
        void onSuccess();
    }

    public void deleteSelected(final DeleteSuccessCallback callback) {
        final List<MessageContactBean> list = messageAdapter.selectedItems;
        if (list == null || list.size() == 0) {
            return;
        }
        CustomDialogNew cdn = new CustomDialogNew(mContext);
        cdn.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.sz, list.size()));
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                for (MessageContactBean contact : list) {
                    deleteContact(contact);
                    if (contactList.contains(contact)) {
                        contactList.remove(contact);
                    }
                }
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.qihoo.qchatkit.R.string.toast_delete_success));

                messageAdapter.onMergeSessionUpdated(4);
                if (contactList.size() == 0) {
                    showListState(3);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                refreshEntranceAdapter();
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object params) {

            }
        });
        cdn.show();
    }

    private void deleteConversation(long id, Conversation.ConversationType type) {
        QChatKitAgent.asyncDeleteConverstaion(id, type, editStartSeconds, new QChatCallback<Long>() {
            @Override
            public void onSuccess(Long id) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

            @Override
            public void onError(int errorCode, final String errmsg) {

            }
        });
    }

    public void confirmDeleteContact(final MessageContactBean contact) {
        CustomDialogNew cdn = new CustomDialogNew(mContext);
        cdn.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.rx));
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                deleteContact(contact);
                if (contactList.contains(contact)) {
                    if (normalContacts.contains(contact)) {
                        normalContacts.remove(contact);
                    }
                    if (conversationContacts.contains(contact)) {
                        conversationContacts.remove(contact);
                    }
                    contactList.clear();
                    contactList.addAll(normalContacts);
                    contactList.addAll(conversationContacts);
                    messageAdapter.onMergeSessionUpdated(2);
                    if (contactList.size() == 0) {
                        showListState(3);
                    }
                    refreshEntranceAdapter();
                }
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object params) {

            }
        });
        cdn.show();
    }

    private void deleteContact(final MessageContactBean contact) {
        int type = contact.type;
        if (type == 1) {
            MessageUtils.deleteChatMessages(contact.contactBean.getUserid(), editStartMillis);
        } else if (type == 3) {
            MessageUtils.deleteOfficialMessages(editStartSeconds);
        } else if (type == 2) {
            MessageUtils.deleteSecretaryMessages(editStartSeconds);
        } else if (type == 11) {
            MessageUtils.deleteDynamicMessages(editStartSeconds);
        } else if (type == 5) {
            MessageUtils.deleteStrangerMessages(editStartMillis);
        } else if (type == 12) {
            MessageUtils.deleteAccostMessages(editStartMillis);
        } else if (type == 7) {
            deleteConversation(contact.conversationBean.getConversationId(), Conversation.ConversationType.GroupNotice);
        } else if (type == 8) {
            deleteConversation(contact.conversationBean.getConversationId(), Conversation.ConversationType.Normal);
        } else if (type == 10) {
            PushSayHelloManager.getInstance().deleteHelloBefore(editStartSeconds);
        }
    }

    public void reloadOnHeaderRefresh() {
        reloadData();
    }

    public void onReloadLoginSuccess() {
        LogManager.getInstance().d("TrendMessageFragment--loginSuccess");
        contactList.clear();
        messageAdapter.onMergeSessionUpdated(9);
        refreshEntranceAdapter();
        ImApi.getInstance().clearSession();
        reloadData();
    }

    private void reloadData() {
        if (!UserUtilsLite.isLogin()) {
            showListState(3);
            return;
        }
        cancelPendingRefresh();
        loadSessionList();
        loadConversations();
    }

    private void loadSessionList() {
        long startTime = System.currentTimeMillis();
        LogManager.getInstance().d("TrendMessageFragment--findSessionList--starttime:" + startTime);
        PriorityQueueSource.submit(new MsgWeakReCallBackTask<List<MessageContactBean>>(getActivity()) {
            @Override
            public List<MessageContactBean> runInBackground() {
                return ImApi.getInstance().findSessionList(true, true, false, "main", loadMoreRequested);
            }

            @Override
            public void onResult(List<MessageContactBean> list) {
                if (isFragmentInvalid()) {
                    return;
                }
                List<MessageContactBean> contactBuff = filterSelfContacts(list);
                updateContacts(contactBuff);
            }

            @Override
            public void onStaleResult(List<MessageContactBean> data) {

            }
        });
    }


    private void requestGroupSigns(final String groupIdList) {
        if (!NetworkDetector.isNetworkAvailable(BaseApplication.getContext())) {
            return;
        }
        if (TextUtils.isEmpty(groupIdList)) {
            return;
        }
        final String[] groupIds = groupIdList.split(",");
        if (groupIds.length <= 0) {
            return;
        }
        LivingLog.d(TAG, "---getGroupSignsRequest---groupIdList:" + groupIdList);
        String url = HttpConstant.SCHEME + HttpConstant.GROUP_HOST + "/group/getSignList";

        JsonRequest jsonRequest = new JsonRequest(1, url, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject var) {
                signsLoaded = true;
                if (isDetached()) {
                    return;
                }
                LivingLog.d(TAG, "---getGroupSignsRequest---var:" + var);
                groupSigns = parseGroupSigns(var, groupIds);
                applyGroupSigns();
            }

            @Override
            public void onFailure(HttpError error, int statusCode, String message, JSONObject data) {
                LivingLog.d(TAG, "---getGroupSignsRequest---error:" + statusCode + ",msg:" + message);
            }
        });
        jsonRequest.addPostParameter("groupIdList", groupIdList);
        HttpClient.addRequest(jsonRequest);
    }

    private void updateContacts(List<MessageContactBean> ar) {
        if (ar == null) {
            ar = new ArrayList<>();
        }

        if (normalContacts == null) {
            normalContacts = new ArrayList<>();
        }
        normalContacts.clear();
        specialContacts.clear();
        for (MessageContactBean contact : ar) {
            if (hook.isEntranceContact(contact)) {
                specialContacts.add(contact);
            } else {
                normalContacts.add(contact);
            }
        }
        sortAndShowContacts(1);
        resetPendingUpdates();
        scheduleRefresh();
        listView.stopRefresh(true);
        // every conversation is read at once below maxMsgLength: the list's end asks no more (it reloaded without end)
        listView.setNoMoreData(ar.size() < ImConst.maxMsgLength);
    }

    private void sortAndShowContacts(int source) {
        final List<MessageContactBean> merged = new ArrayList<>();
        if (messageAdapter != null) {
            if (messageAdapter.isDeleteMode) {
                refreshDeferred = true;
                return;
            }
        }
        if (normalContacts != null && normalContacts.size() > 0) {
            merged.addAll(normalContacts);
        }
        if (conversationContacts != null && conversationContacts.size() > 0) {
            merged.addAll(conversationContacts);
        }

        int piority = 250;
        PriorityQueueSource.submit(new MsgWeakReCallBackTask<List<MessageContactBean>>(piority, getActivity()) {
            @Override
            public List<MessageContactBean> runInBackground() {
                Collections.sort(merged, new Comparator<MessageContactBean>() {
                    @Override
                    public int compare(MessageContactBean lf, MessageContactBean rf) {
                        long lt = lf.time == Long.MAX_VALUE ? 1 : 0;
                        long rt = rf.time == Long.MAX_VALUE ? 1 : 0;
                        if (lt < rt) {
                            return 1;
                        } else if (lt > rt) {
                            return -1;
                        } else {
                            int ls = lf.isStick ? 1 : 0;
                            int rs = rf.isStick ? 1 : 0;
                            if (ls < rs) {
                                return 1;
                            } else if (ls > rs) {
                                return -1;
                            } else {
                                lt = lf.time > lf.stickTime ? lf.time : lf.stickTime;
                                rt = rf.time > rf.stickTime ? rf.time : rf.stickTime;
                                Logger.i(TAG, "ltype:" + lf.type + ",rtype:" + rf.type + ",ltime:" + lf.time + ",rtime:" + rf.time
                                        + ",lStick:" + lf.isStick + ",rStick:" + rf.isStick + ",lStickTime:" + lf.stickTime + ",rStickTime:" + rf.stickTime);
                                if (lt < rt) {
                                    return 1;
                                } else if (lt > rt) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }

                        }
                    }
                });
                return merged;
            }

            @Override
            public void onResult(List<MessageContactBean> data) {
                if (isFragmentInvalid()) {
                    return;
                }
                contactList.clear();
                contactList.addAll(merged);
                messageAdapter.onMergeSessionUpdated(0);
                refreshEntranceAdapter();
                if (contactList.size() > 0) {
                    showListState(0);
                } else {
                    showListState(3);
                }
            }

            @Override
            public void onStaleResult(List<MessageContactBean> data) {

            }
        });
    }

    private void loadConversations() {
        QChatKitAgent.asyncGetAllConversations(new QChatCallback() {
            @Override
            public void onError(int errorCode, String errmsg) {
                LivingLog.e(TAG, "asyncGetAllConversations is erroe ---errmsg==" + errmsg);
            }

            @Override
            public void onSuccess(Object data) {
                PriorityQueueSource.submit(new MsgWeakReCallBackTask<List<MessageContactBean>>(getActivity()) {
                    @Override
                    public List<MessageContactBean> runInBackground() {
                        List<MessageContactBean> list = new ArrayList<>();
                        List<Conversation> conversations = (List<Conversation>) data;
                        StringBuilder builder = new StringBuilder();
                        for (Conversation conversation : conversations) {
                            builder.append(conversation.getConversationId() + ",");
                            MessageContactBean contact = new MessageContactBean();
                            switch (conversation.getConversationType()) {
                                case GroupNotice:
                                    contact.type = 7;
                                    break;
                                case Normal:
                                    contact.type = 8;
                                    break;
                                default:
                                    break;
                            }
                            contact.conversationBean = conversation;
                            contact.isStick = conversation.isStick();
                            contact.stickTime = conversation.getStickTime();
                            //聊天界面草稿箱
                            String key = conversation.getConversationId() + "draftmessage";
                            String value = PreferenceManagerLite.getString(key + UserUtilsLite.getUserId());
                            DraftInfo info = new Gson().fromJson(value, DraftInfo.class);
                            if (null != info && !TextUtils.isEmpty(info.content) && info.time > conversation.getOrderTime()) {
                                contact.draftmessage = info.content;
                                contact.time = info.time;
                            } else {
                                contact.draftmessage = "";
                                contact.time = conversation.getOrderTime();
                            }
                            // 秒转毫秒
                            if (contact.time < 9999999999L) {
                                contact.time *= 1000;
                            }
                            contact.unReadNum = conversation.getUnreadMessageCount();
                            list.add(contact);
                        }

                        if (!signsLoaded && builder.length() > 0) {
                            String groupIdList = builder.substring(0, builder.length() - 1);
                            requestGroupSigns(groupIdList);
                        }
                        return list;
                    }

                    @Override
                    public void onResult(List<MessageContactBean> data) {
                        if (isFragmentInvalid()) {
                            return;
                        }
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        if (conversationContacts != null) {
                            conversationContacts.clear();
                        } else {
                            conversationContacts = new ArrayList<>();
                        }
                        conversationContacts.addAll(data);
                        sortAndShowContacts(2);
                        if (signsLoaded) {
                            applyGroupSigns();
                        }
                    }

                    @Override
                    public void onStaleResult(List<MessageContactBean> data) {

                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 291) {
            LaShouBorderMedalAuchorBeanHelper.getInstance().setShowEnabled(true);
        }
        if (requestCode == 292) {
            reloadData();
        }
        scheduleMedalCheck();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MessagePopupManager.resizeDialog(optionDialog, DisplayUtils.dip2px(newConfig.screenWidthDp));
    }

    private void scheduleMedalCheck() {
        handler.removeMessages(291);
        handler.sendEmptyMessageDelayed(291, 6000);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 291) {
            LaShouBorderMedalAuchorBeanHelper.getInstance().setShowEnabled(false);
        } else if (msg.what == MESSAGE_SCROLL_REFRESH) {
            if (pendingUpdates > 0) {
                reloadData();
            } else {
                scheduleRefresh();
            }
        }
    }

    private WeakHandler.IHandler exposureHandler = new WeakHandler.IHandler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int[] range = getVisibleRange();
                if (range[0] == -1 || range[1] == -1) {
                    return;
                }
                for (int i = range[0]; i <= range[1]; i++) {
                    int position = recyclerView.findViewHolderForLayoutPosition(i).getAdapterPosition();
                    reportExposure(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private WeakHandler exposureWeakHandler = new WeakHandler(exposureHandler);

    private void scheduleExposure() {
        exposureWeakHandler.removeMessages(0);
        exposureWeakHandler.sendEmptyMessageDelayed(0, 10000L);
    }

    private void reportExposure(int position) {
        if (entranceAdapter == null) {
            return;
        }
        List<EntranceInfo> infos = entranceAdapter.getEntranceList();
        if (infos == null || infos.size() == 0) {
            return;
        }
        if (position < 0 || position >= infos.size()) {
            return;
        }
        EntranceInfo info = infos.get(position);
        if (info == null || info.getType() != 4) {
            return;
        }
        HashMap<String, String> map;
        map = new HashMap<>();
        map.put("voice_room_id", String.valueOf(info.getLiveid()));
        map.put("first_source", info.getFrom());

        LivingLog.d(TAG, "exposure: position = " + position + " , map = " + map.toString());
        FinderEventsManager.reportStringMapEventK(map);
    }

    private void adjustEntranceHeader() {
        if (PreferenceManager.isEntranceCompact()) {
            return;
        }
        if (entranceInfos != null && entranceInfos.size() > 0 && entranceInfos.get(0).getType() == 1) {
            if (entranceInfos.size() == 1) {
                int width = DisplayUtils.getScreenWidth();
                int right = width / 8;
                int bottom = DisplayUtils.dip2px(60 - 55);
            } else {
                int width = DisplayUtils.getScreenWidth();
                int right = DisplayUtils.dip2px(47 + 31);
                int bottom = DisplayUtils.dip2px(60 - 55);
            }
        }
    }

    private void checkNotificationGuide() {
        if (!ImChatUitl.isNotificationEnabled(AppEnvLite.getContext())) {
            NotificationGuideManager.Companion manager = NotificationGuideManager.Companion;
            if (manager.getInstance().shouldRemindFocusClose("_type_sixin")) {
                manager.getInstance().requestNotification(data -> {
                    showNotificationBanner(data);
                });
            }
        }
    }

    private void checkNotificationAward() {
        if (ImChatUitl.isNotificationEnabled(AppEnvLite.getContext())) {
            NotificationGuideManager.Companion manager = NotificationGuideManager.Companion;
            if (manager.getInstance().isRecentlyGoToSetting()) {
                manager.getInstance().clearGoToSettingTime();
                manager.getInstance().reportNotification(data -> {
                    showAwardDialog(data);
                });
            }
        }
    }

    public void hideNotificationBanner() {
        if (notificationContainer != null) {
            notificationContainer.setVisibility(View.GONE);
        }
    }

    private void showNotificationBanner(NotificationGuideManager.NotificationSettingData data) {
        try {
            notificationContainer.setVisibility(View.VISIBLE);
            notificationContainer.removeAllViews();
            hasNotificationSetting = data != null;
            View container = LayoutInflater.from(getContext()).inflate(hasNotificationSetting ? com.kailintv.xiaotuailiao.R.layout.ab8 : com.kailintv.xiaotuailiao.R.layout.ab9, null);
            if (!hasNotificationSetting) {
                ((TextView) container.findViewById(com.kailintv.xiaotuailiao.R.id.cj3)).setText(com.kailintv.xiaotuailiao.R.string.bvp);
                ((TextView) container.findViewById(com.kailintv.xiaotuailiao.R.id.cj1)).setText(com.kailintv.xiaotuailiao.R.string.a1e);
            }
            notificationContainer.addView(container, new ViewGroup.LayoutParams(-1, -2));
            FinderEventsManager.reportTypeValue("私信弹窗：曝光", "");
            container.findViewById(com.kailintv.xiaotuailiao.R.id.cj1).setOnClickListener(notificationClickListener);
            container.findViewById(com.kailintv.xiaotuailiao.R.id.cj2).setOnClickListener(notificationClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasNotificationSetting;
    private View.OnClickListener notificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.kailintv.xiaotuailiao.R.id.cj2:
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), hasNotificationSetting ? "sx_kqxxtx_gb_new_reward" : "sx_kqxxtx_gb_new");
                    FinderEventsManager.reportTypeValue("私信列表关闭：弹窗关闭", "");
                    hideNotificationBanner();
                    NotificationGuideManager.Companion.getInstance().saveFocusCloseTime("_type_sixin", System.currentTimeMillis());
                    break;
                case com.kailintv.xiaotuailiao.R.id.cj1:
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), hasNotificationSetting ? "sx_kqxxtx_kq_new_reward" : "sx_kqxxtx_kq_new");
                    FinderEventsManager.reportTypeValue("私信弹窗：点击好的", ImChatUitl.isNotificationEnabled(AppEnvLite.getContext()) ? "开启：通知权限已开启" : "关闭：未开启通知权限");
                    SystemSettingsUtils.openNotificationSettings();
                    NotificationGuideManager.Companion.getInstance().saveGoToSettingTime(hasNotificationSetting ? System.currentTimeMillis() : 0L);
                    break;
                default:
                    break;
            }
        }
    };

    private void requestEntranceData() {
        if (!NetworkDetector.isNetworkAvailable(BaseApplication.getContext())) {
            return;
        }
        String url = HttpConstant.SCHEME + HttpConstant.GROUP_HOST + "/group/iconConfig";
        JsonRequest request = new JsonRequest(0, url, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject var) {
                if (isDetached()) {
                    return;
                }
                LivingLog.d(TAG, "---getEntranceDataRequest---var:" + var);
                List<EntranceInfo> noticeInfos = hook.getEntrances();
                entranceInfos = parseEntranceList(var);
                EntranceInfo info = null;
                if (entranceInfos != null) {
                    for (int i = 0; i < entranceInfos.size(); i++) {
                        if (entranceInfos.get(i).getType() == 7) {
                            info = entranceInfos.get(i);
                            break;
                        }
                    }
                }
                if (noticeInfos != null) {
                    if (entranceInfos == null) {
                        entranceInfos = new ArrayList<>();
                    }
                    entranceInfos.addAll(0, noticeInfos);
                }
                if (info != null) {
                    entranceInfos.remove(info);
                    entranceInfos.add(1, info);
                }

                refreshEntranceHeader();
            }

            @Override
            public void onFailure(HttpError error, int statusCode, String message, JSONObject data) {
                LivingLog.d(TAG, "---getEntranceDataRequest---error:" + statusCode + ",msg:" + message);
            }
        });
        HttpClient.addRequest(request);
    }

    private void refreshEntranceHeader() {
        List<MessageContactBean> ar = new ArrayList<>();
        if (contactList != null) {
            ar.addAll(contactList);
        }
        if (specialContacts.size() > 0) {
            ar.addAll(specialContacts);
        }
        if (entranceInfos != null && entranceInfos.size() != 0) {
            if (entranceAdapter != null) {
                entranceAdapter.setEntranceList(entranceInfos);
                entranceAdapter.setContactList(ar);
                return;
            }
            entranceAdapter = new EntranceAdapter(getActivity(), entranceInfos, ar, new EntranceAdapter.ItemClickCallback() {
                @Override
                public void onEntranceClick(EntranceInfo info, MessageContactBean contact) {
                    if (info.getNativeType() == -1) {
                        openHelp();
                    } else if (info.getNativeType() == -2) {
                        openSayHello(1);
                    } else if (info.getNativeType() == -3) {
                        openDynamic(contact, 1);
                    } else if (info.getType() == 2) {
                        openChat(info.getUid(), info.getName(), contact);
                    } else if (info.getType() == 3) {
                        long groupId = NumberUtils.parseLong(info.getGid(), -1L);
                        openGroupChat(groupId, contact);
                    } else if (info.getType() == 7) {
                        if (UserUtils.isVerified()) {
                            openExplainDream();
                        } else {
                            new CacManager().startVerify();
                        }
                    }
                }
            });
            View view;
            try {
                if (isDetached()) {
                    return;
                }
                view = headerView = getLayoutInflater().inflate(com.kailintv.xiaotuailiao.R.layout.qq, null);
            } catch (Exception e) {
                return;
            }
            notificationContainer = (RelativeLayout) view.findViewById(com.kailintv.xiaotuailiao.R.id.cj_);
            checkNotificationGuide();
            recyclerView = (RecyclerView) headerView.findViewById(com.kailintv.xiaotuailiao.R.id.dc8);
            layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public void onLayoutCompleted(RecyclerView.State state) {
                    super.onLayoutCompleted(state);
                    if (state == null) {
                        return;
                    }
                    // 首次布局完成后上报曝光
                    if (firstLayout && !state.isPreLayout()) {
                        firstLayout = Boolean.FALSE;
                        exposureWeakHandler.sendEmptyMessageDelayed(0, 100L);
                    }
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(entranceAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scheduleExposure();
                    } else {
                        exposureWeakHandler.removeMessages(0);
                    }
                }
            });
            listView.addHeaderView(headerView);
            adjustEntranceHeader();
            return;
        }
        if (listView != null && headerView != null) {
            listView.removeHeaderView(headerView);
        }
        entranceAdapter = null;
    }

    private List<EntranceInfo> parseEntranceList(JSONObject var) {
        if (var == null) {
            return null;
        }
        JSONObject data = var.optJSONObject("data");
        if (data == null) {
            return null;
        }
        JSONArray listJson = data.optJSONArray("list");
        if (listJson == null || listJson.length() == 0) {
            return null;
        }
        List<EntranceInfo> list = new ArrayList<>();
        for (int i = 0; i < listJson.length(); i++) {
            JSONObject infoObj = listJson.optJSONObject(i);
            if (infoObj == null) {
                continue;
            }
            EntranceInfo ei = JSONUtils.fromJson(EntranceInfo.class, infoObj.toString());
            if (ei == null) {
                continue;
            }
            list.add(ei);
        }
        return list;
    }

    private void openExplainDream() {
        ARouter.getInstance().build("/message/AILoadExplainDreamActivity").navigation();
    }

    private void openChat(String userId, String userName, MessageContactBean contact) {
        Intent intent = new Intent(getActivity(), ImChatActivity.class);
        intent.putExtra("receiverUid", userId);
        if (!TextUtils.isEmpty(userName)) {
            intent.putExtra("receiverName", userName);
        } else {
            if (contact != null && contact.contactBean != null) {
                intent.putExtra("receiverName", contact.contactBean.getVerifiedName());
            }
        }
        intent.putExtra("showType", 3);
        startActivityForResult(intent, 291);

        if (contact != null && contact.unReadNum > 0) {
            reportRead("im_chat", userId, contact);
            contact.unReadNum = 0;
            if (messageAdapter != null) {
                messageAdapter.onMergeSessionUpdated(6);
            }
            if (entranceAdapter != null) {
                entranceAdapter.notifyDataSetChanged();
            }
            MessageUtils.markChatRead(userId);
            if (!TextUtils.isEmpty(userId)) {
                FinderEventsManager.reportMessageSenderReceiver(userId);
            }
        }
    }

    private void openGroupChat(long groupId, MessageContactBean contact) {
        if (groupId == -1) {
            return;
        }
        int group_type = -1;
        QHGroup group = QChatKitAgent.getQHGroup(groupId);
        if (group != null) {
            group_type = group.getType();
            Map<String, String> groupMap = new HashMap<>();
            String typeGroup = "official";
            switch (group.getType()) {
                case 0:
                    typeGroup = "guard";
                    break;
                case 1:
                    typeGroup = "knightage";
                    break;
                case 2:
                    typeGroup = "official";
                    break;
                case 3:
                    typeGroup = "boss";
                    break;
            }
            groupMap.put("gid", group.getId() + "");
            groupMap.put("type", typeGroup);
            groupMap.put("source", "chatfullpage");
            EventAgentWrapper.onEvent(mContext, "GroupChatPage_Enter", groupMap);

            reportRead("group", group.getId() + "", contact);
        }
        Intent intent = new Intent(getContext(), PepperGroupChatActivity.class);
        intent.putExtra("chat_id", groupId);
        intent.putExtra("group_type", group_type);
        startActivityForResult(intent, 292);
    }

    private void openDynamic(MessageContactBean contact, int type) {
        int position = 1;
        if (null != contact && null != contact.pushBean) {
            switch (contact.pushBean.mType) {
                case 24:
                    position = 0;
                    break;
                case 23:
                    position = 2;
                    break;
            }
        }
        Intent dynamic = new Intent(getActivity(), DynamicActivity.class);
        dynamic.putExtra("dynamicTypePosition", position);
        startActivity(dynamic);
        if (contact != null && contact.unReadNum > 0) {
            contact.unReadNum = 0;
            if (type == 1) {
                if (entranceAdapter != null) {
                    entranceAdapter.notifyDataSetChanged();
                }
            } else {
                if (messageAdapter != null)
                    messageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void openSayHello(int type) {
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                PushSayHelloManager.getInstance().clearUnreadCount();
            }
        });

        Intent helloIntent = new Intent(getActivity(), SayHelloListActivity.class);
        startActivity(helloIntent);
        if (type == 1) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "sixin_dazhaohu");
        } else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_message_reply");
        }
    }

    private void openHelp() {
        KefuUtils.openKefuChat();
        EventAgentWrapper.onEvent(getActivity(), "help_enter");
    }

    private void reportRead(String type, String from, MessageContactBean contact) {
        if (contact != null && contact.unReadNum > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("from", UserUtilsLite.getUserId());
            map.put("to", from);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "read_message", map);
        }
    }

    private int[] getVisibleRange() {
        int[] range = new int[]{-1, -1};
        if (layoutManager == null) {
            return range;
        }
        range[0] = layoutManager.findFirstCompletelyVisibleItemPosition();
        range[1] = layoutManager.findLastCompletelyVisibleItemPosition();
        return range;
    }

    private void refreshEntranceAdapter() {
        List<MessageContactBean> ar = new ArrayList<>();
        if (contactList != null) {
            ar.addAll(contactList);
        }
        if (specialContacts.size() > 0) {
            ar.addAll(specialContacts);
        }
        if (entranceAdapter != null) {
            entranceAdapter.setContactList(ar);
        }
    }

    private ArrayMap<String, String> parseGroupSigns(JSONObject var, String[] groupIdList) {
        if (var == null || groupIdList == null || groupIdList.length <= 0) {
            return null;
        }
        JSONObject data = var.optJSONObject("data");
        if (data == null) {
            return null;
        }
        JSONObject signList = data.optJSONObject("signList");
        if (signList == null || signList.length() == 0) {
            return null;
        }
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        for (String groupId : groupIdList) {
            String sign = signList.optString(groupId);
            if (TextUtils.isEmpty(sign)) {
                continue;
            }
            map.put(groupId, sign);
        }
        return map;
    }

    private void applyGroupSigns() {
        if (groupSigns != null && groupSigns.size() > 0) {
            if (conversationContacts != null && conversationContacts.size() > 0) {
                for (MessageContactBean bean : conversationContacts) {
                    if (bean.conversationBean == null) {
                        continue;
                    }
                    bean.conversationBean.setGroupSign(groupSigns.get(String.valueOf(bean.conversationBean.getConversationId())));
                }
                sortAndShowContacts(3);
            }
        }
    }

    private void showAwardDialog(NotificationGuideManager.NotificationSettingData data) {
        if (isActivityGone()) {
            return;
        }
        NotificationSettingAwardDialog dialog = new NotificationSettingAwardDialog(getActivity(), data);
        dialog.show();
    }

    private boolean isActivityGone() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return true;
        }
        return false;
    }

}
