/*
 * Shows a group the user has not joined and lets them ask to join it. onCreate draws the cached
 * group first and then the server's copy. The join button's answer opens the group's chat, tells
 * the user to wait, or shows the server's error. The host sets the three click Runnables and calls
 * onDestroy when the view goes away; after that, late server answers change nothing.
 */
package com.qihoo.qchatkit.common;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.engine.glide.GlideImageLoader;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.config.Constant;

import org.json.JSONObject;

/**
 * A group that the user is not in yet, over a room: its name and size, and a button that asks to
 * join. Once in (at once, or already a member) the group's chat opens; where the owner must agree,
 * the user is told to wait.
 */
public class JionGroupViewControl extends ImChatBaseViewControl {

    /** The server's answer for one who is in the group already. */
    private static final int ERRNO_ALREADY_MEMBER = 3105;

    private final FragmentActivity context;
    private final long groupId;
    private final View layout;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView countView;
    private Runnable topTransparentClick;
    private Runnable backLeftClick;
    private Runnable closeRightClick;
    /**
     * Set by onDestroy. Server answers that arrive afterwards are dropped by showGroup and
     * openChat.
     */
    private boolean destroyed;

    /** fromType tells where it was opened from; the view is the same for each. */
    public JionGroupViewControl(FragmentActivity context, Constant.ChatViewType viewType, long groupId, int fromType) {
        this.context = context;
        this.groupId = groupId;
        layout = LayoutInflater.from(context).inflate(R.layout.qchat_join_group_view, null);
        avatarView = layout.findViewById(R.id.iv_group_avatar);
        nameView = layout.findViewById(R.id.tv_group_name);
        countView = layout.findViewById(R.id.tv_member_count);
        View viewUp = layout.findViewById(R.id.view_up);
        // The see-through strip is hidden in PORTRAIT and shown in LANDSCAPE and PORTRAIT_VIEW,
        // where a tap runs topTransparentClick.
        viewUp.setVisibility(viewType == Constant.ChatViewType.PORTRAIT ? View.GONE : View.VISIBLE);
        viewUp.setOnClickListener(v -> run(topTransparentClick));
        layout.findViewById(R.id.tv_back).setOnClickListener(v -> run(backLeftClick));
        layout.findViewById(R.id.tv_close).setOnClickListener(v -> run(closeRightClick));
        layout.findViewById(R.id.btn_join).setOnClickListener(v -> join());
    }

    /**
     * Null-safe runner, because the host may leave any of the three Runnables unset.
     */
    private static void run(Runnable r) {
        if (r != null) {
            r.run();
        }
    }

    /** Shows the group as cached, then as the server has it. */
    public void onCreate() {
        // The cached group may be null, which showGroup skips. In that case the layout stays as
        // inflated until the server answers.
        showGroup(QChatKitAgent.getQHGroup(groupId));
        QChatKitAgent.asyncGetGroupInfo(groupId, 0, new QChatCallback<QHGroup>() {
            @Override
            public void onSuccess(QHGroup group) {
                // Views may only be changed on the main thread, so the server's group is shown
                // through runOnUiThread.
                context.runOnUiThread(() -> showGroup(group));
            }
        });
    }

    private void showGroup(QHGroup group) {
        if (group == null || destroyed) {
            return;
        }
        nameView.setText(group.getGroupName());
        // A missing or empty member list leaves the count blank instead of showing zero. For
        // example, 12 members give qchat_member_count filled with 12.
        int count = group.getMembers() == null ? 0 : group.getMembers().size();
        countView.setText(count > 0 ? context.getString(R.string.qchat_member_count, count) : "");
        if (group.getAvatar() != null && !group.getAvatar().isEmpty()) {
            GlideImageLoader.Companion.getInstance().loadImage(group.getAvatar(), avatarView);
        }
    }

    private void join() {
        QChatKitAgent.asyncRequestJoinGroup(0, groupId, new QChatCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Stays 0 when the answer is not JSON or lacks join_check (optInt gives 0 for a
                // missing key). A value of 0 matches neither branch below, so nothing is shown.
                int joinCheck = 0;
                try {
                    joinCheck = new JSONObject(data).optInt("join_check");
                } catch (Exception ignored) {
                }
                final int check = joinCheck;
                context.runOnUiThread(() -> {
                    // A value of 2 opens the chat; 1 shows the wait-for-approval notice.
                    if (check == 2) {
                        openChat();
                    } else if (check == 1) {
                        ToastUtils.showToast(context, context.getString(R.string.group_join_pending));
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                context.runOnUiThread(() -> {
                    // Being a member already is handled like success and opens the chat. Any other
                    // error shows the server's message.
                    if (code == ERRNO_ALREADY_MEMBER) {
                        openChat();
                    } else {
                        ToastUtils.showToast(context, message);
                    }
                });
            }
        });
    }

    private void openChat() {
        // A join answer can come back after the host called onDestroy; in that case no chat is
        // started.
        if (destroyed) {
            return;
        }
        Intent intent = new Intent(context, PepperGroupChatActivity.class);
        intent.putExtra("chat_id", groupId);
        context.startActivity(intent);
        // Runs the host's close action so this panel goes away once the chat is on screen.
        run(closeRightClick);
    }

    public View getLayout() {
        return layout;
    }

    public void setTopTransparentClick(Runnable r) {
        topTransparentClick = r;
    }

    public void setBackLeftClick(Runnable r) {
        backLeftClick = r;
    }

    public void setCloseRightClick(Runnable r) {
        closeRightClick = r;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
