package com.bralefen.fansgroup.beanv2;

/**
 * The signed-in user's own standing in a fans group: whether they hold one of its VIP seats,
 * and which (vip_position counts from 1).
 */
public class MineMemberInfo {
    public boolean vip_user;
    public String vip_name;
    public int vip_position;
}
