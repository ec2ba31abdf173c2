package com.bralefen.bean.comment;

import java.util.ArrayList;

/**
 * One side's part in a virtual PK skill (VirtualPKInfo.Action: the attacker "da", the one hit
 * "beida", or both "common"): the role it plays (uniqueName, mirrored or not), the timed action and
 * effect units of the segment, the units to use instead when some are not downloaded, and the HP
 * state at the start and end of the segment.
 */
public class PKActionItem {
    public String uniqueName;
    /** The role's name as the fight's round lines show it. */
    public String name;
    public int isMirror;
    public float duration;
    public ArrayList<PKSpliteAction> actionArray = new ArrayList<>();
    public ArrayList<PKSpliteAction> effectArray = new ArrayList<>();
    public ArrayList<PKSpliteAction> replaceActionArray = new ArrayList<>();
    public ArrayList<PKSpliteAction> replaceEffectArray = new ArrayList<>();
    public PKProgress startInfo;
    public PKProgress endInfo;
    /** What the attacker does in an arena round, for the round's line. */
    public ActionDesc actionDesc;

    /** An arena action: its kind (gongji attack, baoji critical hit, skill), its name and a skill's effect. */
    public static class ActionDesc {
        public String actionType;
        public String actionName;
        public String actionEffect;
    }

    /** A unit (resource name) played at a time (s) into the segment; type is the action kind. */
    public static class PKSpliteAction {
        public float time;
        public String unit;
        public int type;
        public String image;
    }

    /**
     * HP of the user a (uid): b the full HP, c the HP now; f and g the bar's fraction before and
     * after the hit; h the HP the hit took.
     */
    public static class PKProgress {
        public String a;
        public long b;
        public long c;
        public float f;
        public float g;
        public long h;

        public long getCurrent() { return c; }

        public long getTotal() { return b; }
    }
}
