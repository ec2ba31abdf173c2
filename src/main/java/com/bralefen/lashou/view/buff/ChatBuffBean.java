package com.bralefen.lashou.view.buff;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.GiftPropertyBean;

/**
 * The buff a gift started in the room, as the buff listeners get it: the user who sent the gift
 * and the gift's property (its buff effect, buff_biz_type and room effect).
 */
public class ChatBuffBean {
    public AuchorBean auchor;
    public GiftPropertyBean property;
}
