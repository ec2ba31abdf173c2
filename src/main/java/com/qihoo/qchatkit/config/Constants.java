/*
 * Shared string keys and numeric limits for the chat kit: key names for parameter maps, JSON
 * objects and shared-preference settings, plus error codes and group-management caps. Only
 * constants are declared, and the nested SP class holds just the preference keys.
 */
package com.qihoo.qchatkit.config;

/**
 * 面向开发者,对外公开的一些常量
 */
public class Constants {
    public final static String MIN_ACCOUNT = "min_account";
    public final static String MAX_ACCOUNT = "max_account";
    public final static String FROM = "from";
    public final static String TYPE = "type";
    /**
     * The field is named Result, but its value is the key "status".
     */
    public final static String Result = "status";

    public final static String CHAT_ID = "chat_id";


    public final static String MEMBER = "member";
    public final static String MEMBER_COUNT = "member_count";  //群一共有多少成员


    //paramsMap的key
    public final static String MIN_NUM = "min_num";
    public final static String MAX_NUM = "max_num";
    public final static String ALLOW_MEMBER_ADD = "allow_member_add";
    public final static String OWNER_ID = "owner_id";
    public final static String GROUP_TYPE = "group_type";
    public final static String GROUP_NAME = "group_name";

    public final static String GROUP_AVATAR = "group_avatar";
    public final static String IS_LORD = "is_lord";
    /**
     * Unlike the other keys, this value is upper case, so lookups must use it exactly as written.
     */
    public final static String URL = "URL";

    //JSONObject中常用的key
    public final static String ID = "id";
    public final static String User_ID = "user_id";



    //系统错误常量
    public final static int ERROR_CODE_NOT_IN_GROUP = 3100; //用户不在群内
    /**
     * Success is 0, which is distinct from the 3100 not-in-group code.
     */
    public final static int ERROR_CODE_SUCCESS = 0;
    //群管理时的上线定额
    public static final int MAX_ADMINS_NUM = 3;
    /**
     * Together with MAX_ADMINS_NUM of 3, these caps allow five banned members and a single gift
     * receiver.
     */
    public static final int MAX_BANNED_NUM = 5;
    public static final int MAX_GIFT_RECEIVER_NUM = 1;
    //接收新消息的List页面的未读消息限制条数
    public static final int MinUnreadMsgCount = 15;

    public final static String PACKAGE_NAME = "com.qihoo.qchatkit";

    /**
     * 存放SP文件的key
     */
    public static class SP {
        public static final String SETTING_NEW_MSG_VERSION = "setting_new_msg_version";
        public static final String SETTING_NEW_MSG_CAN_RECEIVE_NOTIFY = "setting_new_msg_can_receive_notify";
        public static final String SETTING_NEW_MSG_CAN_SHOW_DETAIL = "setting_new_msg_can_show_detail";
    }
}
