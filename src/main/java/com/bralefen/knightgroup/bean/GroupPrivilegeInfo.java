package com.bralefen.knightgroup.bean;

import android.annotation.SuppressLint;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The privileges of the user's knight group (/Knight/Club/getPrivilegeList); errno 1308 when the
 * user is no longer in the group.
 */
@SuppressLint("ParcelCreator")
public class GroupPrivilegeInfo extends BaseBean {
    public List<Item> list;

    /** One privilege: its name, icon, and whether the group's level has unlocked it. */
    public static class Item {
        public String name;
        public String icon;
        public boolean unlocked;
    }
}
