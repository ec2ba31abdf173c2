/*
 * Shows one of three chat UIs in a full-screen dialog: ImChatView (fromType 0 and the constructors
 * without fromType dispatch), ImChatViewControl (fromType 1) or JionGroupViewControl (fromType 2).
 * Each constructor stores its flags and then calls at most one init method, which builds the view,
 * sets it as content and wires its close actions to dismiss. show starts or resumes whichever view
 * exists and registers on the event bus. dismiss tears that view down, fires the list-closed
 * callback when resultCode is 0, and unregisters. Live-room data comes from the host activity only
 * when it is a WatchesListActivity.
 */
package com.bralefen.newimchat.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.imchat.ui.onclicklistener.ChatClickListerner;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.main.message.playwith.listener.PlayWithOnClickListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.NumberUtils;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.qchatkit.bean.WatchesListOrientationChanged;
import com.qihoo.qchatkit.common.ImChatViewControl;
import com.qihoo.qchatkit.common.JionGroupViewControl;
import com.qihoo.qchatkit.config.Constant;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImChatDialog extends Dialog implements PlayWithOnClickListener {
    private View contentView;
    private ImChatView chatView;
    private ImChatViewControl chatViewControl;
    private JionGroupViewControl groupViewControl;
    /**
     * jiaoyouRoom, liveId, proomId and activityRef are filled by the init methods only for a
     * WatchesListActivity host; otherwise these defaults are what the PlayWithOnClickListener
     * getters return.
     */
    private boolean jiaoyouRoom = false;
    private String liveId = null;
    private String proomId = null;
    private WeakReference<WatchesListActivity> activityRef = null;
    private OpenChatListCallBack openChatListCallBack = null;
    /**
     * Passed to the active view on each show; the dismiss and cancel listeners from initChatView
     * clear it, so it must be set again before that dialog is reopened.
     */
    private LivingRoomListener livingRoomListener = null;
    /**
     * In initChatView, 1 selects the one-to-one ImChatView constructor and 4 the
     * anchorId/anchorName one; any other value builds no ImChatView.
     */
    private int chatType = 0;
    private AuchorBean anchor;
    private String anchorId;
    private String anchorName;
    private String anchorUid;

    public static ImChatDialog openChat(long roomId, Context context, int type) {
        // Same as openChatDialog with roomType 1.
        return openChatDialog(roomId, context, type, 1);
    }

    /**
     * Returns null and shows nothing when context is not a FragmentActivity. Otherwise it calls
     * the twelve-argument constructor with chatType 4, fromType 1, roomId as feedsId and type as
     * afromType, so initChatViewControl builds the content; canZhuBo and fullscreen are false,
     * which gives PORTRAIT_VIEW.
     */
    public static ImChatDialog openChatDialog(long roomId, Context context, int type, int roomType) {
        ImChatDialog imChatDialog = null;
        if (context instanceof FragmentActivity) {
            imChatDialog = new ImChatDialog((FragmentActivity) context, 4, null, "", roomType, null, null, false, false, 1, roomId, type);
            imChatDialog.setViewMode(3);
            imChatDialog.show();
        }
        return imChatDialog;
    }

    /**
     * Builds an ImChatView with fromType 0; chatType picks which ImChatView constructor
     * initChatView uses, and canZhuBo is stored as landscape.
     */
    public ImChatDialog(FragmentActivity context, int chatType, String anchorId, String anchorName, int roomType, boolean canZhuBo, boolean fullscreen) {
        super(context, R.style.ImChatDialog);
        this.chatType = chatType;
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        this.landscape = canZhuBo;
        this.fullscreen = fullscreen;
        this.roomType = roomType;
        initChatView(context, 0);
    }

    public ImChatDialog(FragmentActivity context, int chatType, AuchorBean anchor, int roomType, boolean canZhuBo, boolean fullscreen, int fromType) {
        this(context, chatType, anchor, roomType, canZhuBo, fullscreen, fromType, false);
    }

    public ImChatDialog(FragmentActivity context, int chatType, AuchorBean anchor, int roomType, boolean canZhuBo, boolean fullscreen, int fromType, boolean isNormalModel) {
        // isNormalModel only swaps the dialog theme; fromType is passed through to the ImChatView.
        super(context, isNormalModel ? R.style.ImChatNormalDialog : R.style.ImChatDialog);
        this.chatType = chatType;
        this.anchor = anchor;
        this.landscape = canZhuBo;
        this.fullscreen = fullscreen;
        this.roomType = roomType;
        initChatView(context, fromType);
    }

    private void initChatView(FragmentActivity context, int fromType) {
        if (context instanceof WatchesListActivity) {
            WatchesListActivity act = (WatchesListActivity) context;
            activityRef = new WeakReference<WatchesListActivity>(act);
            jiaoyouRoom = act.isJiaoyouRoom();
            liveId = act.getLiveId();
            proomId = act.getProomId();
        }
        // 1: one-to-one chat, 4: group chat
        if (chatType == 1) {
            // liveId is set only for a WatchesListActivity host, so elsewhere null reaches
            // NumberUtils.parseInt with the default 0.
            chatView = new ImChatView(chatType, anchor, context, roomType, landscape, fullscreen, fromType, 20, NumberUtils.parseInt(liveId, 0));
        } else if (chatType == 4) {
            chatView = new ImChatView(chatType, anchorId, anchorName, context, roomType, landscape, fullscreen, fromType, 20, NumberUtils.parseInt(liveId, 0));
        }

        // For a chatType other than 1 or 4, chatView stays null, no content view is set and every
        // chatView call in this class is skipped.
        if (chatView != null) {
            chatView.setPlayWithListener(this);
            contentView = chatView.getRootView();
            setContentView(contentView);
            // ACTION_DOWN must return true to receive the matching ACTION_UP, so DOWN arms pressed
            // and the following UP dismisses.
            chatView.getPlayWithArea().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        pressed = true;
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && pressed) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // Flags 0 and 1 both dismiss but record different resultCode values; only 0 makes
            // dismiss call openChatListCallBack. Other flags do nothing.
            chatView.setChatClickListener(new ChatClickListerner() {
                @Override
                public void onChatClick(int viewFlag) {
                    if (viewFlag == 0) {
                        resultCode = 0;
                        dismiss();
                    }

                    if (viewFlag == 1) {
                        resultCode = 1;
                        dismiss();
                    }
                }
            });
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    livingRoomListener = null;
                }
            });

            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    livingRoomListener = null;
                }
            });

            // The listener removes itself before dismissing so it runs once; resultCode 1 keeps
            // dismiss from firing the list-closed callback.
            chatView.setCloudControlListener(new CloudControlBlockView.OnCloudControlBlockListener() {
                @Override
                public void onBtnClick() {
                    if(chatView != null) {
                        chatView.setCloudControlListener(null);
                    }
                    resultCode = 1;
                    dismiss();
                }
            });
            chatView.onHidden();
        }
    }

    private void initChatViewControl(FragmentActivity context, long feedsId, int fromType, int afromType) {
        if (context instanceof WatchesListActivity) {
            WatchesListActivity act = (WatchesListActivity) context;
            activityRef = new WeakReference<WatchesListActivity>(act);
            jiaoyouRoom = act.isJiaoyouRoom();
            liveId = act.getLiveId();
            proomId = act.getProomId();
        }
        // landscape does not change the outcome: both branches give PORTRAIT_VIEW when fullscreen
        // is false, and fullscreen true keeps LANDSCAPE. Example: openChatDialog passes false and
        // false, so PORTRAIT_VIEW.
        Constant.ChatViewType viewType = Constant.ChatViewType.LANDSCAPE;
        if (landscape) {
            if (!fullscreen) {
                viewType = Constant.ChatViewType.PORTRAIT_VIEW;
            }
        } else {
            if (!fullscreen) {
                viewType = Constant.ChatViewType.PORTRAIT_VIEW;
            }
        }

        // An explicit anchorUid is kept; only an empty one is replaced by anchor.uid, and with no
        // anchor it stays null or empty.
        if (TextUtils.isEmpty(anchorUid)) {
            if (anchor != null) {
                anchorUid = anchor.uid;
            }
        }

        // roomType is reduced to a boolean here: true only for roomType 2.
        chatViewControl = new ImChatViewControl(context, viewType, feedsId, -1, afromType,roomType == 2, anchorUid, null,true);

        // The top transparent area, the left back button and the right close button all just
        // dismiss.
        chatViewControl.setTopTransparentClick(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        chatViewControl.setBackLeftClick(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        chatViewControl.setCloseRightClick(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        if (chatViewControl != null) {
            contentView = chatViewControl.getLayout();
            setContentView(contentView);
            // Same DOWN-then-UP rule as in initChatView, applied to getViewUp.
            chatViewControl.getViewUp().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        pressed = true;
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && pressed) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // These listeners are empty, so unlike initChatView this path does not clear
            // livingRoomListener on close.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
            // Removes itself before dismissing so it runs once; resultCode is untouched, and with
            // no chatView nothing else sets it, so it stays -1 and the list-closed callback is not
            // fired.
            chatViewControl.setOnCloudControlBlockListener(new CloudControlBlockView.OnCloudControlBlockListener() {
                @Override
                public void onBtnClick() {
                    if(chatViewControl != null) {
                        chatViewControl.setOnCloudControlBlockListener(null);
                    }
                    dismiss();
                }
            });
            chatViewControl.updataCloudControlBlockView();
        }
    }

    /**
     * Its fromType is the constructor's afromType. It uses the same host lookup and viewType rule
     * as initChatViewControl but adds no touch or cloud-control handling.
     */
    private void initGroupViewControl(FragmentActivity context, long feedsId, int fromType) {
        if (context instanceof WatchesListActivity) {
            WatchesListActivity act = (WatchesListActivity) context;
            activityRef = new WeakReference<WatchesListActivity>(act);
            jiaoyouRoom = act.isJiaoyouRoom();
            liveId = act.getLiveId();
            proomId = act.getProomId();
        }
        Constant.ChatViewType viewType = Constant.ChatViewType.LANDSCAPE;
        if (landscape) {
            if (!fullscreen) {
                viewType = Constant.ChatViewType.PORTRAIT_VIEW;
            }
        } else {
            if (!fullscreen) {
                viewType = Constant.ChatViewType.PORTRAIT_VIEW;
            }
        }
        groupViewControl = new JionGroupViewControl(context, viewType,feedsId,fromType);

        groupViewControl.setTopTransparentClick(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        groupViewControl.setBackLeftClick(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        groupViewControl.setCloseRightClick(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        if (groupViewControl != null) {
            contentView = groupViewControl.getLayout();
            setContentView(contentView);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
        }

    }

    /**
     * fromType 0, 1 and 2 select initChatView, initChatViewControl and initGroupViewControl; any
     * other value runs no init, so the dialog has no content view. anchorName and anchorUid are
     * not set here, so initChatViewControl falls back to anchor.uid.
     */
    public ImChatDialog(FragmentActivity context, int chatType, String anchorId, int roomType, AuchorBean anchor, boolean canZhuBo, boolean fullscreen, int fromType, long feedsId, int afromType) {
        super(context, R.style.ImChatDialog);
        this.chatType = chatType;
        this.anchorId = anchorId;
        this.landscape = canZhuBo;
        this.fullscreen = fullscreen;
        this.roomType = roomType;
        this.anchor = anchor;
        switch (fromType) {
            case 0:
                initChatView(context, 0);
                break;
            case 1:
                initChatViewControl(context, feedsId, fromType, afromType);
                break;
            case 2:
                initGroupViewControl(context, feedsId, afromType);
                break;
        }
    }

    /**
     * Same dispatch as the previous constructor, but also stores anchorName and an explicit
     * anchorUid that initChatViewControl prefers over anchor.uid.
     */
    public ImChatDialog(FragmentActivity context, int chatType, String anchorId, String anchorName, int roomType, AuchorBean anchor, String anchorUid, boolean canZhuBo, boolean fullscreen, int fromType, long feedsId, int afromType) {
        super(context, R.style.ImChatDialog);
        this.chatType = chatType;
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        this.landscape = canZhuBo;
        this.fullscreen = fullscreen;
        this.roomType = roomType;
        this.anchor = anchor;
        this.anchorUid = anchorUid;
        switch (fromType) {
            case 0:
                initChatView(context, 0);
                break;
            case 1:
                initChatViewControl(context, feedsId, fromType, afromType);
                break;
            case 2:
                initGroupViewControl(context, feedsId, afromType);
                break;
        }
    }

    @Override
    public String getLiveId() {
        return liveId;
    }

    @Override
    public String getProomId() {
        return proomId;
    }

    @Override
    public void switchToPortrait() {
        // The activity is held weakly, so this does nothing once it has been collected or when the
        // host was never a WatchesListActivity.
        WatchesListActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            activity.clickToPortait();
        }
    }

    @Override
    public void onPlayWithClick() {
    }

    @Override
    public boolean isJiaoyouRoom() {
        return jiaoyouRoom;
    }

    public void setLivingRoomListener(LivingRoomListener livingRoomListener) {
        this.livingRoomListener = livingRoomListener;
    }

    /**
     * Called from dismiss only when resultCode is 0, which only a chat click with viewFlag 0 sets.
     */
    public interface OpenChatListCallBack {
        public void onChatListClosed();
    }

    @Override
    public void show() {
        // Mode 1 is posted before the window appears; dismiss posts mode 2.
        ChangeInputMode mode = new ChangeInputMode();
        mode.mode = 1;
        EventBusManager.getInstance().getBus().post(mode);
        super.show();
        if (chatView != null) {
            chatView.start();
            // The listener is pushed to the views here rather than in the setter, so
            // setLivingRoomListener must be called before show to take effect.
            chatView.setLivingRoomListener(livingRoomListener);
            chatView.refreshUser();
        }

        if (chatViewControl != null) {
            chatViewControl.setLivingRoomListener(livingRoomListener);
        }

        if (chatViewControl != null) {
            chatViewControl.onResume();
        }

        if (groupViewControl != null) {
            groupViewControl.onCreate();
        }

        if (chatView != null) {
            chatView.resume();
        }
        // The isRegistered check lets show run again without registering the same subscriber
        // twice, which EventBus rejects.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
    }

    @Override
    public void dismiss() {
        // Order matters: pending input is sent or retracted before chatView is released, and
        // resultCode is read before being reset to -1, so each value affects only the close it was
        // set for.
        ChangeInputMode mode = new ChangeInputMode();
        mode.mode = 2;
        EventBusManager.getInstance().getBus().post(mode);
        if (chatView != null) {
            chatView.sendInputOrRetract();
        }
        if (chatView != null) {
            chatView.release();
        }
        if (chatViewControl != null) {
            chatViewControl.onDestroy();
        }

        if (groupViewControl != null) {
            groupViewControl.onDestroy();
        }

        if (resultCode == 0) {
            if (openChatListCallBack != null) {
                openChatListCallBack.onChatListClosed();
            }
        }

        resultCode = -1;
        // Unregistering only when registered lets dismiss run more than once, for example after an
        // earlier close.
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        super.dismiss();
    }

    /**
     * Declared after the constructors, but field initializers still run before each constructor
     * body, so the constructors' assignments override these defaults.
     */
    private boolean fullscreen = false;
    public boolean landscape = false;

    /**
     * Armed by ACTION_DOWN in the touch listeners; ACTION_UP dismisses only once it is set.
     */
    private boolean pressed = false;

    /**
     * -1 means no result; 0 and 1 come from chat clicks or the cloud-control button and are reset
     * to -1 at the end of each dismiss.
     */
    private int resultCode = -1;

    private int roomType = 1;

    @Override
    public void onBackPressed() {
        // A child view may consume back first; while chatView reports the keyboard visible, back
        // is swallowed and the dialog stays open.
        if (chatViewControl != null && chatViewControl.onBackPressed()) {
            return;
        }
        if (groupViewControl != null && groupViewControl.onBackPressed()) {
            return;
        }
        if (chatView != null && chatView.isKeyboardVisible()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen; ADJUST_RESIZE shrinks the layout when the
        // keyboard opens, and STATE_HIDDEN keeps the keyboard closed at first.
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(mLayoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void setOpenChatListCallBack(OpenChatListCallBack callBack) {
        this.openChatListCallBack = callBack;
    }

    public void setViewMode(int callType) {
        if (chatView != null) {
            chatView.setCallType(callType);
        }
    }

    /**
     * A watch-list orientation change closes the dialog; MAIN delivery is needed because dismiss
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WatchesListOrientationChanged e) {
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // chatView.release is reached here as well as in dismiss.
        if (chatView != null) {
            chatView.release();
        }
    }

}
