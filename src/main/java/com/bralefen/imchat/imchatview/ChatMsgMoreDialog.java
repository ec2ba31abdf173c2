package com.bralefen.imchat.imchatview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.ui.onclicklistener.DialogOnclickListener;
import com.kailintv.xiaotuailiao.R;

/**
 * The menu of a long-pressed chat message. Its buttons go to the listener as 0 copy, 1 delete,
 * 2 recall. The menu type picks the buttons: 0 copy and delete (a text), 1 delete, 2 copy (a
 * text still being sent), 3 delete and recall, 4 copy, delete and recall (a text).
 */
public class ChatMsgMoreDialog extends Dialog {

    private static final int[][] BUTTONS = {{0, 1}, {1}, {0}, {1, 2}, {0, 1, 2}};

    private final LinearLayout menu;
    private DialogOnclickListener listener;
    private int menuType;
    private long messageId;

    public ChatMsgMoreDialog(Activity activity) {
        super(activity);
        menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        setContentView(menu);
        setCanceledOnTouchOutside(true);
    }

    public void setDialogOnclickListener(DialogOnclickListener listener) {
        this.listener = listener;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /** Shows the buttons of the menu type for message id (isSelf: the user's own message). */
    public void showMenu(long id, boolean isSelf) {
        messageId = id;
        menu.removeAllViews();
        int[] buttons = BUTTONS[menuType >= 0 && menuType < BUTTONS.length ? menuType : 1];
        for (int button : buttons) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 40, 0, 40);
            item.setText(button == 0 ? R.string.copy_label : button == 1 ? R.string.im_msg_delete : R.string.im_msg_recall);
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onClick(button, (int) messageId);
                }
            });
            menu.addView(item, new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        show();
    }
}
