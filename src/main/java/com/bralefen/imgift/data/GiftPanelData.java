/*
 * Panel state kept behind getters and setters: anchor, title, half-screen flag, gift list,
 * visibility, mode and page index. Only the setters write these fields. The apply methods take a
 * gift, a half bean, pk info, a title or a visibility value, and they leave all fields unchanged.
 */
package com.bralefen.imgift.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

public class GiftPanelData extends BaseGiftData {
    private AuchorBean anchor;
    private String title;
    private boolean halfScreen;
    private GiftListBean giftList;
    private boolean visible;
    private int panelMode;
    /**
     * Starts at page 0 until setPageIndex is called.
     */
    private int pageIndex=0;

    public AuchorBean getAnchor() {
        return anchor;
    }
    public String getTitle() {
        return title;
    }

    public GiftListBean getGiftList() {
        return giftList;
    }
    public int getPanelMode() {
        return panelMode;
    }
    public int getPageIndex() {
        return pageIndex;
    }
    public boolean isHalfScreen() {
        return halfScreen;
    }
    public boolean isVisible() {
        return visible;
    }
    public void applyGift(GiftModel gift) {
    }
    public void setAnchor(AuchorBean anchor) {
        this.anchor = anchor;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }
    /**
     * Stores the list reference as given, so later changes to that list show through getGiftList.
     */
    public void setGiftList(GiftListBean giftList) {
        this.giftList = giftList;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Any int is stored; no range is checked.
     */
    public void setPanelMode(int panelMode) {
        this.panelMode = panelMode;
    }
    public void applyHalfGift(GiftHalfBean half) {
    }
    public void applyPkInfo(LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfo) {
    }
    /**
     * Unlike setTitle, this does not change the title that getTitle returns.
     */
    public void applyTitle(String title) {
    }
    public void applyVisibility(boolean visible) {
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

}
