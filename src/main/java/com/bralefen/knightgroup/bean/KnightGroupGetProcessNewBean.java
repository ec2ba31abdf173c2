/*
 * Holds a befall process result as a BaseBean with private fields, getters and setters: author,
 * participants, button and status codes, countdown seconds, text, join flag and user count, plus a
 * gift id and gift schema. Its fields match BefallProcessInfo's in name and type, except that it
 * adds the two gift fields and has no detail link. It defines no parcel methods of its own.
 */
package com.bralefen.knightgroup.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class KnightGroupGetProcessNewBean extends BaseBean {

    private AuthorInfo authorInfo;
    private List<BefallUserInfo> befallUserInfo;
    private int buttonStatus;
    /**
     * The only long field; the other numbers are int.
     */
    private long giftId;
    private String giftSchema;
    private int leftSeconds;
    private int status;
    private String text;
    private int userJoinKnight;
    private int userNum;

    public AuthorInfo getAuthorInfo() {
        return this.authorInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it reach this bean.
     */
    public List<BefallUserInfo> getBefallUserInfo() {
        return this.befallUserInfo;
    }

    public int getButtonStatus() {
        return this.buttonStatus;
    }

    public long getGiftId() {
        return this.giftId;
    }

    public String getGiftSchema() {
        return this.giftSchema;
    }

    public int getLeftSeconds() {
        return this.leftSeconds;
    }

    public int getStatus() {
        return this.status;
    }

    public String getText() {
        return this.text;
    }

    public int getUserJoinKnight() {
        return this.userJoinKnight;
    }

    public int getUserNum() {
        return this.userNum;
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public void setBefallUserInfo(List<BefallUserInfo> befallUserInfo) {
        this.befallUserInfo = befallUserInfo;
    }

    /**
     * Setters store values as given, with no range checks.
     */
    public void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setGiftSchema(String giftSchema) {
        this.giftSchema = giftSchema;
    }

    public void setLeftSeconds(int leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserJoinKnight(int userJoinKnight) {
        this.userJoinKnight = userJoinKnight;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }
}
