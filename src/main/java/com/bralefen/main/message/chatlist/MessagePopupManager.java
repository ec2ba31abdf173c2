package com.bralefen.main.message.chatlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.secretlive.SecretLiveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-message popup of a room (watch side: fromType 1, live side: fromType 2). With an author set it opens
 * the one-to-one chat with that author over the room; without one it opens the message list.
 */
public class MessagePopupManager {

    public interface OnShowListener {
        void onShow(boolean shown);
    }

    /** A party room's popup picks one of the users on the mics to chat with. */
    public interface ProomSelectUserListener {
        void onSelectUser(AuchorBean user);
    }

    /** Handed in by the live screen, which owns the popup. */
    public interface CurrentChatCallBack {
    }

    private final Activity activity;
    private final int fromType;
    private boolean videoLand;
    private boolean watchLand;
    private ImChatDialog chatDialog;
    private OnShowListener onShowListener;
    private LivingRoomListener livingRoomListener;
    private ProomSelectUserListener proomSelectUserListener;
    private CurrentChatCallBack currentChatCallBack;
    private SecretLiveBean secretLiveBean;
    private AuchorBean author;
    private final List<AuchorBean> proomUsers = new ArrayList<>();
    private boolean link;
    private boolean fromMessageCenter;
    private int screenWidth;

    public MessagePopupManager(Activity activity, int fromType, boolean videoLand, boolean watchLand) {
        this.activity = activity;
        this.fromType = fromType;
        this.videoLand = videoLand;
        this.watchLand = watchLand;
    }

    /** The bubble over the message button is worth showing while private messages are unread. */
    public static boolean needShowPrivateBubble() {
        return PushDataManager.getInstance().getUnreadCount() > 0;
    }

    /** Keeps a bottom dialog as wide as the screen after a rotation. */
    public static void updateDialogWidth(Dialog dialog, int width) {
        if (dialog == null || width <= 0) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            window.setAttributes(lp);
        }
    }

    public static void resizeDialog(Dialog dialog, int width) {
        updateDialogWidth(dialog, width);
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setLivingRoomListener(LivingRoomListener livingRoomListener) {
        this.livingRoomListener = livingRoomListener;
        if (chatDialog != null) {
            chatDialog.setLivingRoomListener(livingRoomListener);
        }
    }

    public void setProomSelectUserListener(ProomSelectUserListener listener) {
        this.proomSelectUserListener = listener;
    }

    public void setCurrentChatCallBack(CurrentChatCallBack currentChatCallBack) {
        this.currentChatCallBack = currentChatCallBack;
    }

    public void setSecretLiveBean(SecretLiveBean secretLiveBean) {
        this.secretLiveBean = secretLiveBean;
    }

    public SecretLiveBean getSecretLiveBean() {
        return secretLiveBean;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    /** The users on a party room's mics, and the one chosen among them. */
    public void setProomUsers(List<AuchorBean> users, AuchorBean selected) {
        proomUsers.clear();
        if (users != null) {
            proomUsers.addAll(users);
        }
        selectUser(selected);
    }

    /** Chooses the user to chat with and tells the party room. */
    public void selectUser(AuchorBean user) {
        if (user == null) {
            return;
        }
        author = user;
        if (proomSelectUserListener != null) {
            proomSelectUserListener.onSelectUser(user);
        }
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public void setFromMessageCenter(boolean fromMessageCenter) {
        this.fromMessageCenter = fromMessageCenter;
    }

    public boolean isShowing() {
        return chatDialog != null && chatDialog.isShowing();
    }

    public void showPopup(boolean land, AuchorBean target) {
        show(land, target);
    }

    /** Opens the chat with target (or the author set before); with neither, the message list. */
    public void show(boolean land, AuchorBean target) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        watchLand = land;
        AuchorBean chatWith = target != null ? target : author;
        if (chatWith == null || !(activity instanceof FragmentActivity)) {
            activity.startActivity(new Intent(activity, ChatSessionListActivity.class));
            return;
        }
        release();
        chatDialog = new ImChatDialog((FragmentActivity) activity, 1, chatWith, fromType, land, false, fromType);
        chatDialog.setLivingRoomListener(livingRoomListener);
        chatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onShowListener != null) {
                    onShowListener.onShow(false);
                }
            }
        });
        chatDialog.show();
        updateDialogWidth(chatDialog, screenWidth);
        if (onShowListener != null) {
            onShowListener.onShow(true);
        }
    }

    public void hide() {
        if (isShowing()) {
            chatDialog.dismiss();
        }
    }

    public void dismiss() {
        hide();
    }

    public void release() {
        hide();
        chatDialog = null;
    }

    public void destroy() {
        release();
        onShowListener = null;
        livingRoomListener = null;
        proomSelectUserListener = null;
        currentChatCallBack = null;
    }

    public void updateScreenWidth(int width) {
        screenWidth = width;
        if (chatDialog != null) {
            updateDialogWidth(chatDialog, width);
        }
    }

    public void onScreenWidthChanged(int width) {
        updateScreenWidth(width);
    }
}
