package com.qihoo.qchatkit.activity;

import android.os.Bundle;

import com.qihoo.qchatkit.common.ImChatViewControl;
import com.qihoo.qchatkit.common.JionGroupViewControl;
import com.qihoo.qchatkit.utils.GroupUtils;
import com.qihoo.qchatkit.config.Constant;

/**
 * The screen of one group's chat ("chat_id"); "from" tells what opened it. It shows the group's
 * ImChatViewControl whole; opened from an invite card (GroupUtils.FROM_INVITE), the join step
 * (JionGroupViewControl) comes first.
 */
public class PepperGroupChatActivity extends BaseActivity {

    private ImChatViewControl chatViewControl;
    private JionGroupViewControl joinViewControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long groupId = getIntent().getLongExtra("chat_id", -1L);
        if (groupId <= 0) {
            finish();
            return;
        }
        if (GroupUtils.FROM_INVITE.equals(getIntent().getStringExtra("from"))) {
            // an invited user first asks to join; the join view opens the chat once in
            joinViewControl = new JionGroupViewControl(this, Constant.ChatViewType.PORTRAIT, groupId, 0);
            joinViewControl.setBackLeftClick(this::finish);
            joinViewControl.setCloseRightClick(this::finish);
            setContentView(joinViewControl.getLayout());
            joinViewControl.onCreate();
            return;
        }
        chatViewControl = new ImChatViewControl(this, Constant.ChatViewType.PORTRAIT, groupId, -1L, 0, false, null,
                getIntent().getStringExtra("from"), false);
        chatViewControl.setBackLeftClick(this::finish);
        setContentView(chatViewControl.getLayout());
        chatViewControl.updataCloudControlBlockView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatViewControl != null) {
            chatViewControl.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        if (chatViewControl != null && chatViewControl.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (chatViewControl != null) {
            chatViewControl.onDestroy();
        }
        if (joinViewControl != null) {
            joinViewControl.onDestroy();
        }
        super.onDestroy();
    }

    /** The group whose chat this screen shows. */
    public long getGroupId() {
        return chatViewControl == null ? -1L : chatViewControl.getGroupId();
    }
}
