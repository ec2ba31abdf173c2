package com.bralefen.guard.dialog.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The occupant of an anchor's guard seat as the fight tab shows it (or isEmpty while nobody holds
 * it): its user and image, its health (conNow of conTotal, or conProgress percent for a mystery
 * occupant), the seat's end time against the server time (BaseBean.time), what invading costs, and
 * in the hall the occupant's experience (currentExp of nextLevelExp) and skill.
 */
public class PKMessage extends BaseBean {
    public String uid;
    public String nickname;
    public String avatar;
    public String gender;
    public String screenshot;
    public String backgroundImage;
    public String imageId;
    public String roleKey;
    public String uniqId;
    public String property;
    public String levelStr;
    public int giftLevel;
    public String power;
    public long conNow;
    public long conTotal;
    public int conProgress;
    public long endTime;
    public String tagImg;
    public String doubleExpNotice;
    public boolean isMystery;
    public boolean isEmpty;
    public boolean randomInvading;
    public long giftAmount;
    public String invadeGiftId;
    public List<PKAttr> attributeList;
    public long currentExp;
    public long nextLevelExp;
    public String skillIcon;
    public String skillName;
    /** The effect shown beside the occupant. */
    public Anim appraise;
    /** The effect played while a mystery occupant transforms. */
    public Anim transform;

    /** An effect, given per platform. */
    public static class Anim {
        public AnimSource android;
    }
}
