/*
 * Hosts the input view's keyboard area in a full-screen dialog and opens one of three panels when
 * shown. showKeyBroad maps its flags onto showByState, which picks mode 1 (emoji panel), 2 (text
 * input) or 3 (barrage toggle). showWithMode stores the mode, sets the soft-input state and shows
 * the dialog, then opens the panel two frames later. While shown, the dialog is registered on the
 * default event bus; dismiss hides the input view and unregisters it. A keyboard pause event of
 * type 1 closes the input while the dialog is showing.
 */
package com.bralefen.main.liveroomkeybroaddialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bralefen.base.WeakHandler;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.qihoo.qchatkit.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomKeyBroadDialog extends Dialog implements WeakHandler.IHandler {
    private EditInputView inputView;
    /**
     * Holds this dialog weakly; any message it delivers lands in handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * showWithMode sets this to 1, 2 or 3; the starting value matches none of them, so onCreate
     * takes its hidden-keyboard branch if it runs before any showWithMode call.
     */
    private int mode = Message_REMARK_UPDATE;
    /**
     * Message codes that handleMessage maps to the emoji panel, the text input and the barrage
     * toggle, in that order.
     */
    private static final int Message_RESTORE_EMOJIKEYBROAD = 1001;
    private static final int Message_REMARK_UPDATE = 1002;
    private static final int Message_RESTORE_ToGGLE = 1003;

    /**
     * The input view must be non-null, since its keyboard supporter becomes the dialog's content.
     */
    public LiveRoomKeyBroadDialog(Activity context, EditInputView inputView) {
        super(context, R.style.liveroomkeybroadDialog);
        this.inputView = inputView;
        setContentView(inputView.getKeyBroadSupporter());
    }

    /**
     * Requires both manager status 201 and a current item; only this case lets showByState choose
     * the barrage toggle.
     */
    private boolean isFlyCommentShowing() {
        return FlyCommentManager.getStatus() == 201 && FlyCommentManager.getInstance().getCurrentItem() != null;
    }

    /**
     * Shows the dialog in the given mode (1, 2 or 3) and opens the matching
     * input panel two frames later.
     */
    private void showWithMode(int mode) {
        // Stored before show, so onCreate (which runs on the first show) and the frame callback
        // below both read the new mode.
        this.mode = mode;
        // Only mode 2 asks for the soft keyboard; each of the three modes resizes the window for
        // it.
        if (mode == 1) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (mode == 2) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (mode == 3) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        show();
        // Two nested frame callbacks delay the panel call by two frames, so it runs in the frames
        // after show() rather than inside it.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        // Reads the field, not the parameter, so if showWithMode is called again
                        // before this frame, the newest mode wins.
                        if (LiveRoomKeyBroadDialog.this.mode == 1) {
                            inputView.restoreEmojiPanel();
                        } else if (LiveRoomKeyBroadDialog.this.mode == 2) {
                            inputView.showRemarkInput();
                        } else if (LiveRoomKeyBroadDialog.this.mode == 3) {
                            inputView.restoreBarrageToggle();
                        }
                    }
                });
            }
        });

    }

    /**
     * The input view's way in: alt mode opens the emoji panel; a show with the barrage goes to the
     * barrage toggle while a fly comment runs, unless forced; else the text input.
     */
    public void showKeyBroad(boolean altMode, boolean withBarrage, boolean forced) {
        // Example: altMode false, withBarrage true and forced false while a fly comment runs gives
        // showByState(false, false, false), which reaches mode 3.
        showByState(forced, !withBarrage, altMode);
    }

    public void showByState(boolean fromLongClick, boolean isAuthor, boolean isJustKeyBroad) {
        if (isJustKeyBroad) {
            showWithMode(1);
        } else {
            // Any one of a long click, no running fly comment, or the author flag gives the text
            // input.
            if (fromLongClick || !isFlyCommentShowing() || isAuthor) {
                showWithMode(2);
            } else {
                showWithMode(3);
            }
        }
    }

    @Override
    public void dismiss() {
        LivingLog.debug("tgbyhndialog", "dismiss");
        if (inputView != null) {
            inputView.setVisibility(View.GONE);
        }
        // Guarded so dismiss still works when show never registered this dialog.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        super.dismiss();
    }

    @Override
    public void handleMessage(Message msg) {
        // The same three actions that showWithMode runs for modes 1, 2 and 3.
        if (msg.what == Message_RESTORE_EMOJIKEYBROAD) {
            inputView.restoreEmojiPanel();
        } else if (msg.what == Message_REMARK_UPDATE) {
            inputView.showRemarkInput();
        } else if (msg.what == Message_RESTORE_ToGGLE) {
            inputView.restoreBarrageToggle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Only logs; the superclass method is not called.
        LivingLog.debug("tgbyhndialog", "onAttachedToWindow");
    }


    @Override
    public void onBackPressed() {
        LivingLog.debug("tgbyhndialog", "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the dialog window to fill both dimensions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Repeats showWithMode's choice: mode 2 shows the keyboard, and any other mode keeps it
        // hidden.
        if (mode == 2) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        LivingLog.debug("tgbyhndialog", "onAttachedToWindow");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentKeyboardPauseEvent event) {
        if (event != null) {
            // Only type 1 acts, and only while showing; other types and a null event are ignored.
            if (event.type == 1 && isShowing()) {
                if (inputView != null) {
                    inputView.dismissInput();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        LivingLog.debug("tgbyhndialog", "onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LivingLog.debug("tgbyhndialog", "onWindowFocusChanged");
    }

    @Override
    public void show() {
        super.show();
        // Registered after super.show and guarded, so repeated shows register once; dismiss undoes
        // it.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

    }
}
