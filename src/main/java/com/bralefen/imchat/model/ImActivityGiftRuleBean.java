package com.bralefen.imchat.model;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule of the activity gifts in a private chat's gift panel
 * (HttpConstant.WALLET.IM_ACTIVITY_GIFT_RULE): one entry a quota type, telling whether gifts of
 * that type are shown.
 */
public class ImActivityGiftRuleBean extends BaseBean {

    public List<Rule> list = new ArrayList<>();

    public static class Rule {
        public int quota_type;
        /** 1: gifts of this quota type are shown in the panel */
        public int show;

        boolean sameAs(Rule other) {
            return other != null && other.quota_type == quota_type && other.show == show;
        }

        @Override
        public String toString() {
            return quota_type + ":" + show;
        }
    }

    /** The entry for the gift's quota type; null when the rule names none. */
    public Rule getImActivityGiftRuleBeanByQuotaType(int quotaType) {
        if (list == null) {
            return null;
        }
        for (Rule rule : list) {
            if (rule != null && rule.quota_type == quotaType) {
                return rule;
            }
        }
        return null;
    }

    /** Gifts of a quota type that the rule names as not shown leave the panel. */
    public boolean isNeedRemoved(int quotaType) {
        Rule rule = getImActivityGiftRuleBeanByQuotaType(quotaType);
        return rule != null && rule.show != 1;
    }

    /** True when the entries differ from the earlier rule's (or there was none). */
    public boolean isChanged(ImActivityGiftRuleBean old) {
        if (old == null) {
            return true;
        }
        List<Rule> mine = list == null ? new ArrayList<>() : list;
        List<Rule> theirs = old.list == null ? new ArrayList<>() : old.list;
        if (mine.size() != theirs.size()) {
            return true;
        }
        for (Rule rule : mine) {
            if (rule == null || !rule.sameAs(old.getImActivityGiftRuleBeanByQuotaType(rule.quota_type))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ImActivityGiftRuleBean" + list;
    }
}
