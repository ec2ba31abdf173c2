package com.bralefen.giftnew.observer;

/**
 * 观察者事件封装类
 */

public class GiftEvent {

    /**
     * Observers route on this field alone; it is set once by the factory methods.
     */
    public TYPE type;

    /**
     * Untyped value whose class depends on type. It stays null for events made with create, so
     * handlers must cast to what the sender passed and allow for null.
     */
    public Object payload;

    /**
     * The tag argument is accepted here but not kept on the event.
     */
    private GiftEvent(TYPE type, String tag) {
        this.type = type;
    }

    /**
     * Event without data: payload remains null.
     */
    public static GiftEvent create(TYPE type, String tag) {
        return new GiftEvent(type, tag);
    }

    /**
     * Event carrying a value. Sender and observer must agree on the payload class for each TYPE,
     * since nothing here checks it.
     */
    public static GiftEvent createWithPayload(TYPE type, String tag, Object payload) {
        return new GiftEvent(type, tag, payload);
    }

    /**
     * Delegates to the two-argument constructor first, so type is set before payload.
     */
    private GiftEvent(TYPE type, String tag, Object payload) {

        this(type, tag);
        this.payload = payload;
    }

    /**
     * Every dispatched event goes to every observer. Each observer picks the constants it handles
     * and ignores the rest, so adding a constant changes nothing until some observer handles it.
     */
    public enum TYPE {

        SET_RECEIVER_GIFT_AUTHOR,//设置收礼人逻辑--->视图
        SET_LIVE_AUTHOR,//重置主播信息--->视图
        SET_FEED_INFO,//设置livefeed信息--->视图
        SET_FEED_ID,//设置feedid--->视图
        SET_SUPPORT_3D_GIFT,//设置是否支持3D礼物--->视图
        SET_SUPPORT_VIRTUAL_GIFT,//设置是否支持虚拟礼物--->视图
        SET_SOURCE,//设置送礼来源--->视图
        SET_TJDOT,
        SWITCH_PLATFORM,//切换送礼平台--->视图
        HIDE_GIFT_VIEW,//隐藏面板--->视图
        HIDE_GIFT_VIEW_DELAY,//延迟隐藏面板--->视图
        REMOVE_DELAY_HIDE_GIFT_VIEW,
        GIFT_VIEW_DISMISSED,//面板消失--->视图
        GIFT_VIEW_SHOWED,//面板显示完成--->视图
        GIFT_VIEW_POSITION_O,//起点位置--->视图
        GIFT_VIEW_SAYHELLO,//打招呼文案回调--->视图
        GIFT_ITEM_VIEW_CHANGED,//礼物面板viewpager切换的事件

        SELECTED_GIFT,//选中礼物
        UNSELECT_GIFT,//礼物反选
        SET_SELECT_GIFT_BEAN,//设置选中礼物
        SELECTED_CUSTOM_REPEAT_GIFT,//选择喜爱的连击礼物
        CREATE_GIFT_BURSTS_BEAN,//创建选中礼物数据结构

        SHOW_GIFT_TITLE_DESC_PICTORIAL,//弹出礼物槽位
        UPDATE_GIFT_PICTORIAL,//更新礼物槽位
        SELECTED_GIFT_UPDATE_TOP,//选中礼物更新顶部信息
        UNSELECT_GIFT_UPDATE_TOP,//反选礼物更新顶部信息
        UPDATE_GIFT_EXTRA,//福袋烟花礼物交互面板
        SELECTED_GIFT_UPDATE_LEFT,//选中礼物更新左下角信息
        UNSELECT_GIFT_UPDATE_LEFT,//反选礼物更新左下角信息

        UPDATE_EMPEROR_BUFF,//更新王者特权
        EMPEROR_BUFF_END,
        SHOW_GIFT_TITLE,//左下角礼物详情
        SHOW_VIRTUAL_GIFT,//显示虚拟礼物tab
        SHOW_MULTI_MODE_GIFT,//显示乱斗模式礼物tab
        GIFT_PANEL_LAYOUT_PARAMS,//设置礼物高度
        CHANGE_VIRTUAL_POS,//虚拟礼物

        SET_VIRTUAL_LIVE_AUTHOR,//设置虚拟礼物主播信息
        UPDATE_VIRTUAL_AUTHOR,//更新角色曝光
        UPDATE_CURRENT_VIRTUAL_BEAN,//更新当前选中虚拟礼物信息
        SET_EXP_ENABLE_ANIMATE,//设置增经验动画
        CHECK_EXP_ENABLE,//校验是否可点击经验对象

        UPDATE_OBTAINED_EXP,//更新获得经验
        OBTAINED_EXP_ANIMATE_FINISHED,//获得经验动画执行完毕
        SELECTED_GIFT_UPDATE_EXP,//选择礼物，更新当前经验
        UNSELECT_GIFT_UPDATE_EXP,//反选礼物，更新当前经验
        CLOSE_SEND_BUTTON,//关闭发送四连按钮

        RESET_SEND_BUTTON,//重置发送四连按钮
        SET_SEND_BUTTON_ENABLE,//设置发送四连按钮任意点击
        CHANGE_SEND_VIEW,//切换发送礼物
        CHANGE_SEND_VIEW_ONCLICK_IM,//切换发送礼物,直接切换到IM
        BOTTOM_ACTIVITY_ICON_VISIBLE,//底部活动图标显示
        BOTTOM_SWITCH_PAY_ICON_VISIBLE,//切换支付方式图标显示

        SHOW_EXTRA_TITLE_GIFT_TIPS,//显示不可赠送toast
        SET_GIFT_EXTRA_TITLE,//设置不可赠送的文言及图标
        UPDATE_PK_FOLLOW,//更新pk贡献榜上关注主播状态
        SET_REPEAT_POPUP_LIST_DATA,//连送数据回调,更新list数据
        UPDATE_ACCOUNT,//更新华豆球

        CHANGE_PAY_TYPE,//切换支付方式
        CHANGE_SAY_HELLO,//切换say hello文案
        CALLBACK_SAY_HELLO,//返回say hello
        REPEAT_END_REPORT_EVENT,//连送数字隐藏通知外面的上报事件
        CLICK_IM_ACTIVITY_GIFT,//直接弹出连送列表

        PK_TIMER_CHECK_SELECT,//PK开始打勾
        STOP_REPEAT_TIMER,//关闭连送
        CHECK_REPEAT_TIME_OVER,
        NO_ENOUGH_HUAJIAODOU_BALANCE,//华豆球金额不足
        NO_ENOUGH_SUN_BALANCE,//华豆金额不足

        SEND_GIFT_SUCCESS,//直播间送礼成功
        SEND_GIFT_SUCCESS_UPDATE_EXP,//送礼成功经验变化
        SEND_GIFT_SUCCESS_QUEUE_TIPS,
        NOTIFY_NOBLE_VISIBLE,
        NO_ENOUGH_BALANCE_ClICKOK_LANDSCAPE,

        POPUP_TIPS_SEND_GIFT,//直播间PK排队说明
        SET_MAX_REPEAT_COUNT,//最大连送数
        SET_LONG_CLICK_NUM,//长按连送礼物
        RESET_TIMER,//重置连送定时器
        SET_REQ_FPS,

        REPEAT_LONG_CLICK_LISTENER,
        REPEAT_TOUCH_EVENT_LISTENER,
        STOP_SCREEN_ORIENTATION,
        CHANGE_TO_PORTRAIT,
        SHOW_RED_PACKET_POPUP_LOCK_PORTRAIT,

        SET_LANDSCAPE,//直播间横竖屏同步数据
        SET_VIDEO_LAND,
        SWITCH_LAND_SCAPE_SCREEN,//直播间横屏切换
        HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT,//隐藏红包开启allowLandscape
        DISMISS_ALL_DIALOG,

        ACTIVITY_DESTROY,//销毁除了面板外的所有popwindow
        RESET_GIFT_DATA,//清除gift数据
        SWITCH_ACCOUNT,//切换账号
        CLICK_OPEN_BACKPACK,//点击打开背包
        CLICK_CLOSE_BACKPACK,//点击关闭背包icon

        SHOW_BACKPACK_SEARCH,//进入礼物搜索页面
        SELECT_BACKPACK_ITEM,//点击背包礼物列表
        CHECK_GIFT_VERSION,
        GET_GIFT_LIST,
        SET_GIFT_VERSION_POS,

        SET_GIFT_SAYHELLO,
        SET_GIFT_DEFAULT,
        SET_GIFT_HALF,
        SET_CUSTOM_REPEAT_CONFIG,
        SHOW_GIFT_NEW,

        UPDATE_SELECT_CATEGORY,//更换选中的礼物和数目
        FOLLOW_AUTHOR,//关注作者
        SHOW_PROFILE,
        PROOM_UPDATE_SELECT_USER,//更新选中主播,公会pk
        PROOM_SELECT_USER,//选中主播,公会pk
        PROOM_CLEAR_SELECT,//清空选中,公会pk

        PROOM_SELECT_ALL,//选中所有,公会pk
        SET_PROOM_ID,//设置proom id,公会pk
        MULTIPK_SELECT_USER,//选中主播,乱斗,公会pk
        MULTIPK_CLEAR_SELECT_USER,//清空选中,乱斗,公会pk
        MULTIPK_UPDATE_SELECT_USER,//更新选中,乱斗,公会pk

        MULTIPK_SELECT_ALL,//选中所有,乱斗,公会pk
        SET_MULTIMEMBER,//乱斗成员
        SWITCH_AUTHOR_TYPE,//切换主播
        PK_UPDATE_SELECT_USER,//更新选中主播
        PK_SELECT_USER,//选中主播

        PK_CLEAR_SELECT_USER,
        SET_IS_PKING,//设置是否在pk
        SET_PK_DATA,
        RESET_PK_SELECT_USER,
        SET_REWARD_EXTRA,

        UPDATE_RECEIVER_GIFT_AUTHOR,//视图更新收礼主播
        GIFT_AUTHOR_VIEW_SELECT_AUTHOR_CHANGE,
        FUNNY_REPEAT_CLICK,
        FUNNY_REPEAT_OVER,
        SET_LIVE_COMMON_EVENT_DATA,//更新送礼物的通用数据。例如歌曲名称，用户的UID
    }

}
