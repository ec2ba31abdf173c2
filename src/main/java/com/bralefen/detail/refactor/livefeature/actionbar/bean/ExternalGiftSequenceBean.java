package com.bralefen.detail.refactor.livefeature.actionbar.bean;

import android.text.TextUtils;

import com.lidroid.xutils.BaseBean;

/**
 * The external gift sequence of a room ("outlayGiftSequence" of the room notice, and the answer of
 * /j/OutlayGift/send): which task the one-tap entry stands for, its version and scene, and the
 * confirm and bubble texts. ext holds the task state as JSON; ExternalGiftSequenceManager parses
 * it into taskInfo.
 */
public class ExternalGiftSequenceBean extends BaseBean {
    public String feedId;
    public String scene;
    public long version;
    public long configId;
    public long taskId;
    public String ext;
    public String toast;
    public boolean needAuthorList;
    public boolean freeGift;
    public boolean groupCard;
    public boolean otherGift;
    /** 1 when the user chose not to be reminded again; the gift is then sent without the dialog. */
    public int showConfirmContent;
    public ConfirmContent confirmContent;
    public int showBubble;
    public String bubbleContent;

    public transient ExternalGiftSequenceTaskBean taskInfo;

    public long getVersionValue() {
        return version;
    }

    public boolean isFreeGift() {
        return freeGift;
    }

    public boolean isGroupCard() {
        return groupCard;
    }

    public boolean isOtherGift() {
        return otherGift;
    }

    public boolean isValid() {
        return taskId > 0 && !TextUtils.isEmpty(ext);
    }

    public boolean showContent() {
        return showConfirmContent != 1;
    }

    public boolean showBubble() {
        return showBubble == 1;
    }

    public String getBubbleContent() {
        return bubbleContent;
    }

    public ExternalGiftSequenceTaskBean getTaskInfo() {
        return taskInfo;
    }

    public static class ConfirmContent {
        public String icon;
        public String amountContent;
        public String textOne;
        public String textTwo;
        public String textThree;
    }
}
