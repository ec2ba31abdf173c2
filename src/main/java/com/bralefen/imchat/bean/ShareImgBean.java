/*
 * Carries one picture share, which ImageMsgDealing reads: it uploads the file at iconPath, then
 * posts the first returned URL with the receivers, subtype, onlyImg flag and origin to the
 * chat-share API.
 */
package com.bralefen.imchat.bean;

/**
 * A picture shared into chats: the local file, the users (ids joined by commas) and groups it
 * goes to with their counts, and where the share started.
 */
public class ShareImgBean {
    /**
     * Must be set and non-empty, or sendShareImage returns without uploading or sharing.
     */
    private String iconPath;
    private String subtype;
    /**
     * Posted as receiverList; null goes out as an empty string.
     */
    private String imRecevierID;
    /**
     * Posted as gidList, with null also sent as an empty string.
     */
    private String qhRecevierID;
    private int imNum;
    private int qhNum;
    private boolean imgShare;
    /** only the picture goes out, no card */
    private boolean onlyImgShare;
    /**
     * Posted in the from parameter as its decimal string.
     */
    private int from;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getImRecevierID() {
        return imRecevierID;
    }

    public void setImRecevierID(String imRecevierID) {
        this.imRecevierID = imRecevierID;
    }

    public String getQhRecevierID() {
        return qhRecevierID;
    }

    public void setQhRecevierID(String qhRecevierID) {
        this.qhRecevierID = qhRecevierID;
    }

    public int getImNum() {
        return imNum;
    }

    public void setImNum(int imNum) {
        this.imNum = imNum;
    }

    public int getQhNum() {
        return qhNum;
    }

    public void setQhNum(int qhNum) {
        this.qhNum = qhNum;
    }

    public boolean isImgShare() {
        return imgShare;
    }

    public void setImgShare(boolean imgShare) {
        this.imgShare = imgShare;
    }

    public boolean isOnlyImgShare() {
        return onlyImgShare;
    }

    /**
     * Posted as onlyImg: 1 when true, 0 otherwise.
     */
    public void setOnlyImgShare(boolean onlyImgShare) {
        this.onlyImgShare = onlyImgShare;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
