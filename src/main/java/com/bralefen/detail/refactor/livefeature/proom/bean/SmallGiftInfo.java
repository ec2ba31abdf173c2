/*
 * Plain holder for one small gift animation: sender and receiver names and avatars, start and end
 * points, the gift info, and flags for the side, whether it was shown and whether it finished.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.graphics.Point;

import com.bralefen.gift.view.LeftGiftAnimView;

public class SmallGiftInfo {
    public String senderName;
    public String senderAvatar;
    public String receiverName;
    public String receiverAvatar;
    public Point startPoint;
    public Point endPoint;
    public LeftGiftAnimView.SimpleGiftInfo giftInfo;
    public boolean isLeft;
    public boolean isShown = false;
    public boolean isFinished = false;
}
