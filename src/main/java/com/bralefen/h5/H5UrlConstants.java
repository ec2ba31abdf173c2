/*
 * Holds the app's web page addresses as string constants, each built by web() from HttpConstant's
 * scheme and web host plus a path. All of them are computed once, when the class is initialized,
 * so they keep whatever host HttpConstant held at that moment. Every page listed lives under
 * /web/. The two prefix constants are built the same way as the pages.
 */
package com.bralefen.h5;

import com.bralefen.network.HttpConstant;

/**
 * The app's web pages, all on the web host of the server setting.
 */
public final class H5UrlConstants {

    /**
     * Only static constants live here; the private constructor keeps the class from being
     * instantiated.
     */
    private H5UrlConstants() {
    }

    /**
     * Joins the parts without adding a separator, so path must begin with a slash:
     * web("/web/help/index.html") yields SCHEME, then WEB_HOST, then "/web/help/index.html".
     */
    private static String web(String path) {
        return HttpConstant.SCHEME + HttpConstant.WEB_HOST + path;
    }

    /** Pages under these prefixes open without the in-app browser's host check. */
    public static final String EXEMPT_URL_PREFIX = web("/web/");
    /**
     * Every page constant below begins with EXEMPT_URL_PREFIX, since each path starts with /web/;
     * none of them uses this /h5/ prefix.
     */
    public static final String EXEMPT_URL_PREFIX_ALT = web("/h5/");

    /** The user agreement shown at login and registration. */
    public static final String AGREEMENT_URL = web("/web/agreement/user.html");
    /**
     * Registration has its own register.html, apart from the user agreement.
     */
    public static final String REG_AGREEMENT_URL = web("/web/agreement/register.html");
    /**
     * Same address as AGREEMENT_URL, so the two strings compare equal.
     */
    public static final String USER_AGREEMENT = web("/web/agreement/user.html");
    public static final String USER_TERMS = web("/web/agreement/terms.html");
    public static final String PRIVACY_POLICY = web("/web/agreement/privacy.html");
    /**
     * Same address as PRIVACY_POLICY, so a check against either matches the same page.
     */
    public static final String PRIVACY_AGREEMENT = web("/web/agreement/privacy.html");
    public static final String PRIVACY_ENTRY_URL = web("/web/privacy/index.html");
    /**
     * The privacy entry and permission help sit under /web/privacy/, apart from the agreement
     * pages.
     */
    public static final String PERMISSION_HELP_URL = web("/web/privacy/permission.html");
    /** Real-name verification: its privacy notice (e), agreement (g) and verify page (x). */
    public static final String e = web("/web/realname/privacy.html");
    public static final String g = web("/web/realname/agreement.html");
    public static final String x = web("/web/realname/verify.html");
    /**
     * The rules pages for community, civility, violation and anchors sit under /web/rules/;
     * RULE_URL further down is that folder's index.
     */
    public static final String COMMUNITY_RULES = web("/web/rules/community.html");
    public static final String CIVILITY_CONVENTION = web("/web/rules/civility.html");
    public static final String USER_VIOLATION_RULES = web("/web/rules/violation.html");
    public static final String ANCHOR_RULES = web("/web/rules/anchor.html");
    /**
     * Anchor and family pages, FAMILY_URL included, sit under /web/anchor/.
     */
    public static final String ANCHOR_PACT_URL = web("/web/anchor/pact.html");
    public static final String ANCHOR_FAMILY_HELP = web("/web/anchor/family_help.html");
    public static final String ANCHOR_FAMILY_AGREEMENT = web("/web/anchor/family_agreement.html");
    public static final String FAMILY_URL = web("/web/anchor/family.html");
    /**
     * Help pages, from contact through the banned notice, sit under /web/help/.
     */
    public static final String CONTACT_US = web("/web/help/contact.html");
    public static final String HELP_URL = web("/web/help/index.html");
    public static final String GUIDE_URL = web("/web/help/guide.html");
    public static final String KEFU_URL = web("/web/help/kefu.html");
    public static final String BANNED_URL = web("/web/help/banned.html");
    public static final String MCN_SETTING = web("/web/mcn/setting.html");
    /**
     * Payment pages sit under /web/payment/; income, detail and exchange sit under /web/wallet/.
     */
    public static final String PAYMENT_ENTRY = web("/web/payment/entry.html");
    public static final String GOLD_COIN_URL = web("/web/payment/gold.html");
    public static final String MyIncomeURL = web("/web/wallet/income.html");
    public static final String WALLET_DETAIL_URL = web("/web/wallet/detail.html");
    public static final String ExchangeMallURL = web("/web/wallet/exchange.html");
    /**
     * Mall pages, equipment and backpack included, sit under /web/mall/.
     */
    public static final String SHOP_URL = web("/web/mall/shop.html");
    public static final String MALL_URL = web("/web/mall/index.html");
    public static final String MY_EQUIPMENT = web("/web/mall/equipment.html");
    public static final String MY_BACKPACK = web("/web/mall/backpack.html");
    public static final String MINE_URL = web("/web/me/index.html");
    public static final String ME_PAGE_H5 = web("/web/me/page.html");
    /**
     * User pages sit under /web/user/; PIC_WALL_UPLOAD_NOTICE below is in the same folder.
     */
    public static final String USER_PROFILE_PAGE = web("/web/user/profile.html");
    public static final String USER_LEVEL_URL = web("/web/user/level.html");
    public static final String SCORE_INFO_URL = web("/web/user/score.html");
    public static final String ACHIEVEMENT = web("/web/achievement/index.html");
    public static final String MY_ACHIEVEMENT = web("/web/achievement/mine.html");
    public static final String TITLED_URL = web("/web/achievement/titled.html");
    public static final String PIC_WALL_UPLOAD_NOTICE = web("/web/user/picwall_notice.html");
    public static final String REPORT_USER_URL = web("/web/report/user.html");
    public static final String NOTICE_URL = web("/web/notice/index.html");
    public static final String EVENT_URL = web("/web/event/index.html");
    public static final String RULE_URL = web("/web/rules/index.html");
    public static final String EmperorPrivilegeURL = web("/web/noble/emperor.html");
    /** How a noble's hiding works. */
    public static final String e0 = web("/web/noble/hide_help.html");
    public static final String CHARM_RANK_URL = web("/web/rank/charm.html");
    /** Who gave a user the most gifts: the contribution rank. */
    public static final String CONTRIBUTE_LIST_URL = web("/web/rank/contribute.html");
    /**
     * Knight pages, from status through the palace, sit under /web/knight/.
     */
    public static final String KNIGHT_STATUS_URL = web("/web/knight/status.html");
    public static final String KNIGHT_GROUP_PAGE = web("/web/knight/index.html");
    public static final String CREATE_KNIGHT_GROUP = web("/web/knight/create.html");
    public static final String KNIGHT_PRIVILEGE_URL = web("/web/knight/privilege.html");
    public static final String KNIGHT_GLORY_PALACE = web("/web/knight/palace.html");
    /** What the group activity marks mean. */
    public static final String m = web("/web/group/active_mark.html");
    /**
     * Live pages sit under /web/live/, which the share, rules and expedition pages below share
     * with this index.
     */
    public static final String LIVE_PAGE_URL = web("/web/live/index.html");
    /** The page a shared live opens (with ?liveid=sn.<sn>). */
    public static final String s0 = web("/web/live/share.html");
    public static final String VOICE_SHARE_URL = web("/web/live/voice_share.html");
    public static final String LIVE_AUDIENCE_RULES = web("/web/live/audience_rules.html");
    public static final String PROGRAM_RULE = web("/web/live/program_rule.html");
    /**
     * Same address as PROGRAM_RULE.
     */
    public static final String PROGRAM_RULES = web("/web/live/program_rule.html");
    public static final String EXPEDITION_PAGE_URL = web("/web/live/expedition.html");
    /**
     * PK pages sit under /web/pk/; VIRTUAL_HALL_RULE sits apart under /web/virtual/.
     */
    public static final String PK_SQUARE_URL = web("/web/pk/square.html");
    public static final String PK_GROUP = web("/web/pk/group.html");
    public static final String VIRTUAL_PK_HELP = web("/web/pk/virtual_help.html");
    public static final String VIRTUAL_HALL_RULE = web("/web/virtual/hall_rule.html");
    /**
     * Party room pages sit under /web/proom/, together with R and k0 below.
     */
    public static final String PROOM_URL = web("/web/proom/index.html");
    public static final String PROOM_NAMING = web("/web/proom/naming.html");
    public static final String PROOM_EXIT = web("/web/proom/exit.html");
    public static final String PROOM_UNPACKING_LIST = web("/web/proom/unpacking.html");
    /** The party room's ranks. */
    public static final String R = web("/web/proom/ranks.html");
    /** The party room's help. */
    public static final String k0 = web("/web/proom/help.html");
    /**
     * Vote pages sit under /web/vote/, with detail and share as separate files.
     */
    public static final String VOTE_DETAIL = web("/web/vote/detail.html");
    public static final String VOTE_SHARE_URL = web("/web/vote/share.html");
}
