/*
 * Holds the content panel's state in private fields behind plain getters and setters: a title, an
 * author, loading and enabled flags, a gift list bean, a panel type and a selected index.
 */
package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/**
 * 礼物面板内容面板的数据
 *
 */
public class GiftPanelData extends BaseGiftData {

    private String panelTitle;

    /**
     * Stores the author given to setAuthor and returned by getAuthor.
     */
    private AuchorBean isLoadingFlag;

    private boolean isLoading;

    /**
     * Stores the GiftListBean given to setListBean and returned by getListBean.
     */
    private GiftListBean titleText;

    private boolean isEnabled;

    private int panelType;

    /**
     * Starts at 0; setSelectedIndex stores any int as given, with no range check.
     */
    private int selectedIndex = 0;

    public void setStubHalfBean(GiftHalfBean giftHalfBean) {

    }

    public void setStubText(String text) {

    }

    public void setStubFlag(boolean flag) {

    }

    public void setStubModel(GiftModel model) {

    }

    public void setStubPkInfo(LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean) {

    }

    public AuchorBean getAuthor() {
        return isLoadingFlag;
    }

    public String getTitle() {
        return panelTitle;
    }

    public GiftListBean getListBean() {
        return titleText;
    }

    public int getPanelType() {
        return panelType;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isLoadingState() {
        return isLoading;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setAuthor(AuchorBean author) {
        this.isLoadingFlag = author;
    }

    public void setTitle(String title) {
        this.panelTitle = title;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setListBean(GiftListBean listBean) {
        this.titleText = listBean;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
