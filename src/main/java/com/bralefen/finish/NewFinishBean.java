package com.bralefen.finish;

import com.bralefen.main.home.bean.CardInfo;

import java.util.List;

/**
 * What the live-end page shows of a finished live (/LiveEnd/info, or built locally when that
 * fails): its figures, the anchor's covers, the coins earned, the gift and sender ranks, tips to
 * improve, banner cards and the share card. A missing section is null.
 */
public class NewFinishBean {
    public int status;
    public BaseInfo base;
    public Cover cover;
    public Gold gold;
    public GiftRank gift_rank;
    public SenderRank sender_rank;
    public Improve improve;
    public List<CardInfo> banner_cards;
    public ShareInfo share;

    /** A section's "more" link: its label and the page it opens. */
    public static class Target {
        public String text;
        public String url;
    }

    /** The live's figures, each a value with its description; defeat and stamp crown them. */
    public static class BaseInfo {
        public String title;
        public String defeat;
        public String stamp;
        public Target target;
        public List<ListItem> list;

        public static class ListItem {
            public String desc;
            public String value;
        }
    }

    /** The anchor's covers, each with its evaluation and the part of it to colour. */
    public static class Cover {
        public String title;
        public Target target;
        public List<ListItem> list;

        public static class ListItem {
            public String image;
            public String evaluation;
            public String lightColor;
            public String lightText;
        }
    }

    /** The coins earned and the button that leads to them. */
    public static class Gold {
        public String title;
        public String coins;
        public String text;
        public String scheme;
    }

    /** The gifts received, each with its icon, name and count. */
    public static class GiftRank {
        public String title;
        public Target target;
        public List<ListItem> list;

        public static class ListItem {
            public String image;
            public String name;
            public String receive;
        }
    }

    /** The users who sent the most, each with avatar, nickname and mark. */
    public static class SenderRank {
        public String title;
        public Target target;
        public List<ListItem> list;

        public static class ListItem {
            public String avatar;
            public String nickname;
            public String mark;
        }
    }

    /** Tips to improve the next live and the things to do for it. */
    public static class Improve {
        public String title;
        public Tips tips;
        public List<OptimizeItem> optimize;

        public static class Tips {
            public List<String> text;
        }

        public static class OptimizeItem {
            public String icon;
            public String desc;
            public String button;
            public String target;
            public String type;
        }
    }

    /** The share card: the defeat words, tips, stamp and the first figures. */
    public static class ShareInfo {
        public String defeat;
        public String tips;
        public String stamp;
        public List<BaseInfo.ListItem> base;
    }
}
