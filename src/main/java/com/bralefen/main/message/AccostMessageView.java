/*
 * Builds and drives a list of contacts fetched from ImApi.getUnfollowedContacts, either as a page
 * with a top bar (display mode 0) or inside a dialog with its own header and a list height based
 * on orientation. loadContacts fetches on a JobWorker background task, wraps each contact with its
 * parsed "other" JSON, and on completion shows the list or the empty view. A tap opens a chat, as
 * an activity or an ImChatDialog, and clears the unread count; a long press offers
 * block-and-report or delete. The host must call registerEventBus and unregisterEventBus; while
 * registered, user and message events reload the list.
 */
package com.bralefen.main.message;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.main.message.adapter.UnFollowedMessageAdapter;
import com.bralefen.main.message.chatlist.MessageContactBean;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.listview.RefreshListView;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.qchatkit.dialog.BottomListOptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccostMessageView implements View.OnClickListener {

    private View rootView;
    private TopBarView topBar;
    private View dialogHeader;
    private View actionButtonLeft;
    private View actionButtonRight;
    private RefreshListView listView;
    private UnFollowedMessageAdapter adapter;
    private View emptyView;
    private View loadingView;
    /**
     * Counts loads started; only the first one shows the loading view, so later reloads keep the
     * current content on screen.
     */
    public int loadCount = 0;
    private FragmentActivity activity;
    private View listContainer;
    /**
     * 0 means page layout with chats opened as an activity; any other value means dialog layout
     * with chats in an ImChatDialog.
     */
    private int displayMode = 0;
    private View closeButton;
    private BottomListOptDialog optionsDialog;
    /**
     * At most one chat dialog is kept; openChatDialog dismisses a showing one before making
     * another.
     */
    private ImChatDialog chatDialog;
    public boolean fullScreen = false;
    private int sceneType = 1;

    public AccostMessageView(int displayMode, FragmentActivity activity, int sceneType, boolean fullScreen) {
        this.displayMode = displayMode;
        this.activity = activity;
        this.sceneType = sceneType;
        this.fullScreen = fullScreen;
        this.initViews();
    }

    private void initViews() {
        // Inflated with the application context and no parent; hosts attach rootView themselves
        // through getRootView.
        rootView = LinearLayout.inflate(
                BaseApplication.getContext(), R.layout.ag, null);
        topBar = (TopBarView) rootView.findViewById(R.id.e22);
        closeButton = rootView.findViewById(R.id.eu3);
        listContainer = rootView.findViewById(R.id.env);

        topBar.titleView.setText(StringUtils.getString(
                R.string.bm1));

        topBar.leftButton.setOnClickListener(this);

        dialogHeader = rootView.findViewById(R.id.li);
        actionButtonLeft = rootView.findViewById(R.id.lj);
        actionButtonRight = rootView.findViewById(R.id.lk);

        emptyView = rootView.findViewById(R.id.ajp);
        loadingView = rootView.findViewById(com.qihoo.qchatkit.R.id.loading_view);
        listView = (RefreshListView) rootView.findViewById(R.id.bz9);
        // Pull-to-refresh and load-more are off; the list changes only through loadContacts and
        // the long-press delete.
        listView.setRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);
        ImageView emptyIcon = (ImageView) rootView
                .findViewById(com.qihoo.qchatkit.R.id.empty_iv);

        if (displayMode == 0) {
            dialogHeader.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
        } else {
            dialogHeader.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
            // 根据横竖屏调整高度
            int showHeight = DisplayUtils.getScreenHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
            // Example with a screen height of 1920: landscape keeps 1920, while portrait gives
            // 960.
            if (isLandscape()) {
                params.height = showHeight;
            } else {
                params.height = showHeight / 2;
            }
            listContainer.setLayoutParams(params);
        }

        adapter = new UnFollowedMessageAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Uses the row id rather than the position argument, and bounds-checks it against
                // the adapter items; an out-of-range row does nothing.
                int position = (int) arg3;
                List<MessageContactBean> mlist = adapter.getItems();
                if (!mlist.isEmpty() && position >= 0 && position < mlist.size()) {
                    MessageContactBean messageContactBean = mlist.get(position);
                    ContactBean contactBean = messageContactBean.contactBean;
                    if (displayMode == 0) {
                        Intent intent = new Intent(activity, ImChatActivity.class);
                        intent.putExtra("receiverUid", contactBean.getUserid());
                        intent.putExtra("receiverName", contactBean.getVerifiedName());
                        intent.putExtra("showType", 3);
                        activity.startActivity(intent);
                    } else {
                        openChatDialog(contactBean.getUserid(), contactBean.getVerifiedName());
                    }
                    // reportRead runs before the count is zeroed because it reports only while the
                    // count is above zero; the row then redraws and the chat is marked read.
                    if (contactBean.getUnreadCount() > 0) {
                        reportRead("im_chat_hide", contactBean.getUserid(), contactBean);
                        contactBean.setUnreadCount(0);
                        adapter.notifyDataSetChanged();
                        MessageUtils.markChatRead(contactBean.getUserid());
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same id-based lookup as the click handler.
                int postion = (int) id;
                List<MessageContactBean> mlist = adapter.getItems();
                if (!mlist.isEmpty() && postion >= 0 && postion < mlist.size()) {
                    MessageContactBean contactBean = mlist.get(postion);
                    ContactBean bean = contactBean.contactBean;
                    String mOtid = null;
                    if (bean != null) {
                        mOtid = bean.getUserid();
                    }
                    // Options appear only for a contact with a non-empty user id.
                    if (!TextUtils.isEmpty(mOtid)) {
                        showItemOptions(contactBean, mOtid);
                    }
                }
                 // Returns true in every case, so a long press never also fires the item click.
                 return true;
            }
        });
    }

    /**
     * Does nothing unless the contact has unread messages; it logs a read_message event with the
     * type, the current user as from and the other user as to, then reports the sender when its id
     * is non-empty.
     */
    private void reportRead(String type, String otherUid, ContactBean contactBean) {
        if (contactBean != null && contactBean.getUnreadCount() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", type);
            map.put("from", UserUtilsLite.getUserId());
            map.put("to", otherUid);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "read_message", map);

            if (!TextUtils.isEmpty(contactBean.getUserid())) {
                FinderEventsManager.reportMessageSenderReceiver(contactBean.getUserid());
            }
        }
    }

    private void showContacts(List<MessageContactBean> mlist) {
        // A null list, which the background task returns when the fetch gives null, also shows the
        // empty view.
        if (mlist == null || mlist.isEmpty()) {
            showEmpty();
        } else {
            if (adapter != null) {
                adapter.setItems(mlist);
                showList();
            }
        }
    }

    /**
     * 屏蔽用户和删除消息
     *
     * @param contactBean
     * @param auchorId
     */
    private void showItemOptions(final MessageContactBean contactBean, final String auchorId) {
        // A new options dialog is built on each long press: item 1 blocks and reports, item 2
        // deletes, and cancel does nothing.
        optionsDialog = new BottomListOptDialog(activity);
        optionsDialog.setItemContent(StringUtils.getString(com.qihoo.qchatkit.R.string.report_block), StringUtils.getString(com.qihoo.qchatkit.R.string.item_delete_message));
        optionsDialog.setDialogDismissListener(new BottomListOptDialog.DialogDismissListener() {
            @Override
            public void onClickItem1() {
                // A logged-out user is sent to login, and nothing is blocked.
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(activity);
                    return;
                }
                BlackManager.getInstance().block(auchorId);
                Map<String, String> params = new HashMap<String, String>();
                params.put("relateid", auchorId);
                params.put("from", "user");
                // Opens the report page with the blocked id as relateid and from=user.
                JumpUtils.H5Inner.of(JumpUtils.H5Inner.appendQueryParams(HttpConstant.REPORT_URL, params)).open();
            }

            @Override
            public void onClickItem2() {
                // Deletes through MessageUtils first, then removes the row only if it is still in
                // the adapter list, switching to the empty view when it was the last one.
                MessageUtils.deleteContact(auchorId);
                if (adapter.getItems().contains(contactBean)) {
                    adapter.getItems().remove(contactBean);
                    adapter.notifyDataSetChanged();
                    boolean isEmpty = adapter.getItems().isEmpty();
                    if (isEmpty) {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onClickCancel() {

            }
        });
        // Docked at the bottom and stretched to the screen width.
        optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = optionsDialog.getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidth();
        optionsDialog.getWindow().setAttributes(params);
        optionsDialog.show();
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // Only reveals the loading view; showList or showEmpty hides it again when the load
        // completes.
        loadingView.setVisibility(View.VISIBLE);
    }

    public View getActionButtonLeft() {
        return actionButtonLeft;
    }

    public View getActionButtonRight() {
        return actionButtonRight;
    }

    public View getRootView() {
        return rootView;
    }

    public View getCloseButton() {
        return closeButton;
    }

    private void openChatDialog(String receiverId, String receiverName) {
        // A chat dialog that is still showing is closed before a new one replaces it.
        if (chatDialog != null && chatDialog.isShowing()) {
            chatDialog.dismiss();
            chatDialog = null;
        }
        chatDialog = new ImChatDialog(activity, 4, receiverId, receiverName, sceneType,
                fullScreen, isLandscape());
        chatDialog.setViewMode(7);
        chatDialog.setOpenChatListCallBack(new ImChatDialog.OpenChatListCallBack() {
            @Override
            public void onChatListClosed() {
                // Reloads when the chat dialog's list closes, so the list reflects what happened
                // in the chat.
                loadContacts();
            }
        });
        chatDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's back button is wired to this listener, and it acts as back.
        if (v.getId() == com.qihoo.qchatkit.R.id.top_bar_left_btn) {
            activity.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Ignored once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Only user events of type 3 or 4 reload the list, and errno 1136 or 1103 suppresses the
        // reload.
        if(bean.type == 3 || bean.type == 4){
            if(bean.errno == 1136 || bean.errno == 1103){
                return;
            }
            loadContacts();
        }
    }

    public boolean isLandscape() {
        // Any requested orientation other than portrait, unspecified included, counts as
        // landscape; a null activity counts as portrait.
        return (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void loadContacts() {

        // Each call submits a separate task; nothing here cancels an earlier one.
        JobWorker.Task<List<MessageContactBean>> task = new JobWorker.Task<List<MessageContactBean>>() {
            @Override
            public List<MessageContactBean> doInBackground() {
                List<ContactBean> beans = ImApi.getInstance().getUnfollowedContacts();
                List<MessageContactBean> contactBeans = null;
                // A null result from ImApi stays null and later shows the empty view.
                if (beans != null) {
                    contactBeans = new ArrayList<MessageContactBean>();
                    for (ContactBean bean : beans) {
                        MessageContactBean item = new MessageContactBean();
                        item.contactBean = bean;
                        String other = bean.getOther();
                        if (!TextUtils.isEmpty(other)) {
                            // Bad JSON in the other field is caught, and the contact is still
                            // added without an auchorBean.
                            try {
                                AuchorBean mAuchorBean = JSONUtils.fromJson(AuchorBean.class, other);
                                item.auchorBean = mAuchorBean;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        contactBeans.add(item);
                    }
                }
                return contactBeans;
            }

            @Override
            public void onStart() {
                if (loadCount == 0) {
                    showLoading();
                }
                loadCount++;
            }

            @Override
            public void onComplete(List<MessageContactBean> mContactBeans) {
                // Results that arrive after the activity starts finishing are dropped.
                if (activity.isFinishing()) {
                    return;
                }
                showContacts(mContactBeans);
            }
        };
        JobWorker.submit(task);
    }


    public void unregisterEventBus() {
        // Guarded, so calling it twice or before registering has no effect.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    public void registerEventBus() {
        // Guarded, so repeated calls register only once.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    /**
     * Any message event reloads the list unless the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageBean bean) {
        if (activity.isFinishing()) {
            return;
        }
        loadContacts();

    }


}
