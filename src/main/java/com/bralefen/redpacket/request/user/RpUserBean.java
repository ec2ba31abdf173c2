package com.bralefen.redpacket.request.user;

import com.bralefen.bean.AuchorBean;
import com.bralefen.redpacket.request.receiver.Receiver;

import java.util.List;

/**
 * One page of a world red packet's detail: its sender, the catchers so far, the offset of the
 * next page and whether there is one.
 */
public class RpUserBean {
    public AuchorBean senderinfo;
    public List<Receiver> receivers;
    public String offset;
    public boolean more;
}
