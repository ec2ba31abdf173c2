/*
 * Shows a share command as the dialog's only text, with the title hidden, and copies it to the
 * clipboard from the OK button. Instances come from create, which wraps the private constructor.
 * The constructor installs a listener whose OK callback runs copyCommand; the base dialog then
 * closes itself, since its dismiss-on-OK setting is left on.
 */
package com.bralefen.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * Shows a share command (the text a friend pastes to open the shared page) and copies it to the
 * clipboard on its button.
 */
public class CommandShareDialog extends CustomDialogNew {

    private final String command;

    private CommandShareDialog(Context context, String command) {
        super(context);
        this.command = command;
        setTitleVisible(false);
        setContentText(command);
        setOkText(context.getString(R.string.d94));
        setDismissListener(new DismissListener() {
            @Override
            public void onCLickOk() {
                copyCommand();
            }

            // Cancel, Back and outside taps add nothing beyond the base dialog closing.
            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
    }

    public static CommandShareDialog create(Context context, String command) {
        return new CommandShareDialog(context, command);
    }

    private void copyCommand() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, both the copy and the success toast are skipped.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("command", command));
            ToastUtils.showToast(getContext(), getContext().getString(R.string.copy_success));
        }
    }
}
