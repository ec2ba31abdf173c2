package com.bralefen.detail.Comment;

import com.bralefen.redpacket.request.receiver.Receiver;

import java.util.List;

/** A red packet's detail from the server: its state (2: all taken) and who has taken a share. */
public class DialogPackageInfoBean {
    public int status;
    public List<Receiver> receivers;
}
