package com.bralefen.keybroad;

import android.view.View;

/**
 * One module of an input panel: the button that opens it, the panel shown in the keyboard's place,
 * whether the button swaps its background while the panel shows (and the two backgrounds), the
 * height rule (heightType 100: as high as the keyboard) and the panel's heights. Setters chain.
 */
public class KeyBroadModuleSuitBean {
    public static final int HEIGHT_TYPE_KEYBOARD = 100;

    private View onclickView;
    private View keyBroadChildrenLayout;
    private boolean change;
    private int originBackground;
    private int changeBackground;
    private int heightType;
    private KeyBroadBindDataBean mKeyBroadBindDataBean;

    public KeyBroadModuleSuitBean setOnclickView(View onclickView) {
        this.onclickView = onclickView;
        return this;
    }

    public KeyBroadModuleSuitBean setKeyBroadChildrenLayout(View keyBroadChildrenLayout) {
        this.keyBroadChildrenLayout = keyBroadChildrenLayout;
        return this;
    }

    public KeyBroadModuleSuitBean setChange(boolean change) {
        this.change = change;
        return this;
    }

    public KeyBroadModuleSuitBean setOriginBackground(int originBackground) {
        this.originBackground = originBackground;
        return this;
    }

    public KeyBroadModuleSuitBean setChangeBackground(int changeBackground) {
        this.changeBackground = changeBackground;
        return this;
    }

    public KeyBroadModuleSuitBean setHeightType(int heightType) {
        this.heightType = heightType;
        return this;
    }

    public KeyBroadModuleSuitBean setmKeyBroadBindDataBean(KeyBroadBindDataBean bean) {
        this.mKeyBroadBindDataBean = bean;
        return this;
    }

    public View getOnclickView() {
        return onclickView;
    }

    public View getKeyBroadChildrenLayout() {
        return keyBroadChildrenLayout;
    }

    public boolean isChange() {
        return change;
    }

    public int getOriginBackground() {
        return originBackground;
    }

    public int getChangeBackground() {
        return changeBackground;
    }

    public int getHeightType() {
        return heightType;
    }

    public KeyBroadBindDataBean getmKeyBroadBindDataBean() {
        return mKeyBroadBindDataBean;
    }
}
