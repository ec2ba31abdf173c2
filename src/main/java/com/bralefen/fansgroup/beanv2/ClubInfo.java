package com.bralefen.fansgroup.beanv2;

import com.kailintv.xiaotuailiao.R;

/**
 * An anchor's fans group: its name and id, its level and intimacy, and how many members it has.
 */
public class ClubInfo {
    public String club_id;
    public String club_name;
    public String anchor_uid;
    public String author_avatar;
    public int level;
    public long level_score;
    public long members;
    /** In the list of joined groups: the anchor's name, the anchor's live room ("0" or none when
     * not live), when the user's membership ends (seconds) and how many days the user has been in it. */
    public String anchor_nickname;
    public String live_id;
    public long expire_time;
    public long accompany_days;

    /**
     * The art of a group's stage: groups move through four stages as their level rises (1 to 5,
     * 6 to 10, 11 to 15, 16 and up), each with its icon, its join-button background and the three
     * colours of its progress bar.
     */
    public static class StageConfig {
        public final int stageIcon;
        public final int openFansGroupStageDrawableResId;
        public final int[] gradientColor;

        StageConfig(int stageIcon, int openFansGroupStageDrawableResId, int... gradientColor) {
            this.stageIcon = stageIcon;
            this.openFansGroupStageDrawableResId = openFansGroupStageDrawableResId;
            this.gradientColor = gradientColor;
        }
    }

    private static final StageConfig[] STAGES = {
            new StageConfig(R.drawable.fansgroup_stage_icon_1, R.drawable.fansgroup_stage_button_1, 0xFFF7A8C4, 0xFFF07CA8, 0xFFE0508A),
            new StageConfig(R.drawable.fansgroup_stage_icon_2, R.drawable.fansgroup_stage_button_2, 0xFFC8A8F0, 0xFFA06CE0, 0xFF7C44C8),
            new StageConfig(R.drawable.fansgroup_stage_icon_3, R.drawable.fansgroup_stage_button_3, 0xFF98BCF4, 0xFF4C8CE8, 0xFF2C64C8),
            new StageConfig(R.drawable.fansgroup_stage_icon_4, R.drawable.fansgroup_stage_button_4, 0xFFF4D488, 0xFFE0A830, 0xFFC08010),
    };

    public static StageConfig getStageConfig(int level) {
        int stage = (Math.max(level, 1) - 1) / 5;
        return STAGES[Math.min(stage, STAGES.length - 1)];
    }
}
