package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Answer to accepting or refusing a seat order. Its callers read only the envelope (errno and
 * errmsg, which BaseBean holds); the order's new state reaches the rooms as a push.
 */
public class PartyRoomAcceptOrderResultBean extends BaseBean {
}
