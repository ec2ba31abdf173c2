package com.bralefen.bean.comment.buff;

import com.lidroid.xutils.BaseBean;

/**
 * The fly-screen part of a buff's room effect ("flyscreen"). No caller reads its members: it is
 * only carried inside BuffRoomEffectBean.
 */
public class BuffRoomFlyScreenBean extends BaseBean {
}
