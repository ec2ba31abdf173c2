/*
 * Assembles the icon-kind sets of a chat line, each as a new SpanArrayWrapper whose kinds are held
 * in display order. The author set has eleven badge kinds and the gift set one. The tail set has
 * two or three kinds, depending on whether location is wanted; create and createLocationWrapper
 * are shorter names for two of these.
 */
package com.bralefen.livespan.spankind.capsulation;

import com.bralefen.livespan.lib.wrapper.SpanArrayWrapper;
import com.bralefen.livespan.spankind.kinds.AnchorVerifiedIconSetting;
import com.bralefen.livespan.spankind.kinds.BossClubIconSetting;
import com.bralefen.livespan.spankind.kinds.ContributeRankSetting;
import com.bralefen.livespan.spankind.kinds.DanmuFollowGuideSetting;
import com.bralefen.livespan.spankind.kinds.FishIntimacyIconSetting;
import com.bralefen.livespan.spankind.kinds.KnightIconSetting;
import com.bralefen.livespan.spankind.kinds.LevelIconSetting;
import com.bralefen.livespan.spankind.kinds.LiveGiftMsgIconSetting;
import com.bralefen.livespan.spankind.kinds.LocationIconSetting;
import com.bralefen.livespan.spankind.kinds.MemberIconSetting;
import com.bralefen.livespan.spankind.kinds.NewFansGroupIconSetting;
import com.bralefen.livespan.spankind.kinds.NewUserHuiliaoNowSetting;
import com.bralefen.livespan.spankind.kinds.ProomMaJiaIconSetting;
import com.bralefen.livespan.spankind.kinds.TitleTagIconSetting;
import com.bralefen.livespan.spankind.kinds.XiaotuUserTagSetting;

/**
 * The icon sets of a chat line: before the author's name, after the text, and after a gift.
 */
public class SpanArrayWrapperBuilder {

    /**
     * The author's badges, in the order they show before the name.
     */
    public static SpanArrayWrapper createAuthorWrapper() {
        // A fresh wrapper and fresh kind objects on every call, so no two chat lines share a list
        // or a kind instance.
        SpanArrayWrapper wrapper = new SpanArrayWrapper();
        // The order of these calls is the order of the badges before the name; moving a line moves
        // that badge.
        wrapper.addSpanKind(new ContributeRankSetting());
        wrapper.addSpanKind(new ProomMaJiaIconSetting());
        wrapper.addSpanKind(new LevelIconSetting());
        wrapper.addSpanKind(new MemberIconSetting());
        wrapper.addSpanKind(new NewFansGroupIconSetting());
        wrapper.addSpanKind(new KnightIconSetting());
        wrapper.addSpanKind(new BossClubIconSetting());
        wrapper.addSpanKind(new FishIntimacyIconSetting());
        wrapper.addSpanKind(new TitleTagIconSetting());
        wrapper.addSpanKind(new AnchorVerifiedIconSetting());
        wrapper.addSpanKind(new XiaotuUserTagSetting());
        return wrapper;
    }

    /**
     * Alias of createAuthorWrapper.
     */
    public static SpanArrayWrapper create() {
        return createAuthorWrapper();
    }

    /**
     * The gift's icon after a gift message.
     */
    public static SpanArrayWrapper createGiftWrapper() {
        SpanArrayWrapper wrapper = new SpanArrayWrapper();
        wrapper.addSpanKind(new LiveGiftMsgIconSetting());
        return wrapper;
    }

    /**
     * What may follow the text: the sender's location (when withLocation), the new-user chat
     * invite and the follow guide.
     */
    public static SpanArrayWrapper createTailWrapper(boolean withLocation) {
        SpanArrayWrapper wrapper = new SpanArrayWrapper();
        // With withLocation false the tail starts at NewUserHuiliaoNowSetting and holds two kinds
        // instead of three.
        if (withLocation) {
            wrapper.addSpanKind(new LocationIconSetting());
        }
        wrapper.addSpanKind(new NewUserHuiliaoNowSetting());
        wrapper.addSpanKind(new DanmuFollowGuideSetting());
        return wrapper;
    }

    /**
     * Same as createTailWrapper(true): location first, then the other two.
     */
    public static SpanArrayWrapper createLocationWrapper() {
        return createTailWrapper(true);
    }
}
