package com.bralefen.main.view.bean;

import java.util.ArrayList;

/**
 * The "data" of HttpConstant.Proom.SHORTCUTS: the user's party-room shortcuts.
 */
public class MainFloatProomShortcutsResultBean {
    private ArrayList<MainFloatProomShortcutBean> list;

    public ArrayList<MainFloatProomShortcutBean> getList() {
        return list;
    }
}
