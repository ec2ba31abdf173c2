package com.bralefen.giftnew.repeatgift;

import java.util.List;

/**
 * 连击特效配置: config.json of the gift-animation pack, as RepeatGiftEffectManager parses it. Each
 * effect lists its animations by combo range (minCombo..maxCombo); every animation names its files
 * inside the unpacked pack.
 */
public class RepeatGiftEffect {
    public EffectGroup giftBigBar;
    public BtnEffect btnEffect;
    public ComboEffect comboEffect;
    public ComboNumBGEffect comboNumBGEffect;
    public EffectGroup giftEffect;
    public EffectGroup giftEffectPK;
    public GiftEffectPublicRoom giftEffectPublicRoom;

    /**
     * One file of an animation, by its name in the pack.
     */
    public static class AnimFile {
        public String filename;
    }

    /**
     * One layer of an animation: the same picture in whichever formats the pack has, and whether
     * it loops.
     */
    public static class AnimRes {
        public AnimFile png;
        public AnimFile webp;
        public AnimFile webm;
        public AnimFile mp4;
        public boolean loop;
    }

    /**
     * An animation of the gift bar and the gift effects: name is "giftId_giftName" for the big bar.
     */
    public static class EffectAnim {
        public String name;
        public int minCombo;
        public int maxCombo;
        public AnimRes bgAnim;
        public AnimRes transAnim;
        public AnimRes particleAnim;
    }

    public static class EffectGroup {
        public List<EffectAnim> anims;
    }

    /**
     * The combo button: its frame rates and its animations by combo count.
     */
    public static class BtnEffect {
        public int fps;
        public int reqFPS;
        public List<Anim> anims;

        public static class Anim {
            public int minCombo;
            public int maxCombo;
            public AnimRes bgAnim;
            public AnimRes transAnim;
        }
    }

    /**
     * The celebration when a combo reaches a level.
     */
    public static class ComboEffect {
        public List<Anim> anims;

        public static class Anim {
            public int minCombo;
            public int maxCombo;
            public AnimRes anim;
            public AnimRes particleAnim;
        }
    }

    /**
     * The background behind the combo count.
     */
    public static class ComboNumBGEffect {
        public List<Anim> anims;

        public static class Anim {
            public AnimRes bgAnim;
        }
    }

    /**
     * The small-gift effect of party rooms.
     */
    public static class GiftEffectPublicRoom {
        public List<Anim> anims;

        public static class Anim {
            public int minCombo;
            public int maxCombo;
            public AnimRes particleAnim;
        }
    }
}
