package com.bralefen.detail.gift.model.backpack;

/**
 * One item of the user's backpack, as the backpack list sends it: its id, name, icon and count,
 * whom it is used on ({@link #use_type}), the link it opens when used ({@link #use_schema}), from
 * when it can be used, whether its use is denied here (with the toast to show), plus the panel's
 * state for it: selected, and where it stands (its category, the first place of that category in
 * the flat portrait list, its place in the category; see {@link BackpackData#processCategory()}).
 */
public class BackpackItem {
    /** Only introduced: it shows its description and can't be used from the panel. */
    public static final int USE_TYPE_INTRODUCE = 0;
    /** Used on oneself. */
    public static final int USE_TYPE_SELF = 1;
    /** Given to someone: a receiver (an anchor, a seat) must be chosen. */
    public static final int USE_TYPE_OTHER = 2;

    public long item_id;
    public String name;
    public String icon;
    public int num;
    public int use_type;
    public String use_schema;
    /** From when (ms) it can be used. */
    public long start_time;
    /** Until when (ms) it is cooling down after its last use. */
    public long cd_end_time;
    public String click_toast;
    public boolean is_deny;
    /** 1: using it ends the user's invisible (stealth) mode, so the user is asked first. */
    public int is_quit_stealth;
    /** 1: it may be paid for another user. */
    public int support_payfor;
    public String desc_url;

    public transient int categoryIndex;
    public transient int categoryStartIndex;
    public transient int position;
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDenyUse() {
        return is_deny;
    }

    public boolean isForMe() {
        return use_type == USE_TYPE_SELF;
    }

    public boolean isForOther() {
        return use_type == USE_TYPE_OTHER;
    }

    public boolean isIntroduce() {
        return use_type == USE_TYPE_INTRODUCE;
    }

    public boolean isSupportPayForAnother() {
        return support_payfor == 1;
    }

    /** Still cooling down at time now (ms). */
    public boolean isCDIngNew(long now) {
        return cd_end_time > now;
    }

    /** The same item: one id stands for one item of the backpack. */
    @Override
    public boolean equals(Object o) {
        return o instanceof BackpackItem && ((BackpackItem) o).item_id == item_id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(item_id);
    }

    @Override
    public String toString() {
        return "BackpackItem{" + item_id + ", " + name + ", num=" + num + ", use_type=" + use_type + '}';
    }
}
