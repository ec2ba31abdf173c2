/*
 * Groups chat-screen constants with a few public flags and message hooks. The hook methods have
 * empty bodies, so resend, copy, delete, scroll and group-manage calls on this class itself do
 * nothing.
 */
package com.qihoo.qchatkit.common;

import com.qihoo.qchat.model.Message;

public class ImChatBaseViewControl {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    // 列表顶部滑动的判断条件
    public boolean ListView_ACTION_DOWN_Yes = false;// 如果点击屏幕的为listView的话 为true
    public static final String PEPPER_GROUPCHAT_ACTIVITY_ACTION = "com.qihoo.qchatkit.activity.PepperGroupChatActivity";

    public boolean setAvatorOnLongClickListener_mark = false;

    public boolean init_first = false;
    public boolean LoadMoreMsgMark = false;

    public void ReSendMessage(Message items, int position) {

    }

    public void dealScrollNewItem() {

    }

    public void CopyMessage(Message items) {

    }

    public void DeleteMessage(Message items) {

    }



    public void goToGroupManage() {

    }

    /**
     * Request codes are all distinct from one another, so a returned activity result can be
     * matched to its request. The value 2 also appears in CHATTYPE_GROUP and RESULT_CODE_DELETE,
     * but those belong to separate value sets.
     */
    public static final int REQUEST_CODE_EMPTY_HISTORY = 2;

    public static final int REQUEST_CODE_CONTEXT_MENU = 3;

    public static final int REQUEST_CODE_GroupManageActivity = 112;

    public static final int REQUEST_CODE_TEXT = 5;

    public static final int REQUEST_CODE_PICTURE = 7;

    public static final int REQUEST_CODE_FILE = 10;

    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;

    public static final int REQUEST_CODE_CAMERA = 18;

    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;

    public static final int REQUEST_CODE_GROUP_DETAIL = 21;
    /**
     * Result codes form their own set, apart from the request codes above, so their sharing of 1
     * and 2 with other constants is not a clash.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_EXIT_GROUP = 7;
    public static final String COPY_IMAGE = "QChatIMG";

}
