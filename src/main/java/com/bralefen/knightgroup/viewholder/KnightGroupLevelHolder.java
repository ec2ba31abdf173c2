package com.bralefen.knightgroup.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.knightgroup.R;

/**
 * A knight group's level badge inside a row: the level icon with the group's name beside it, the
 * name drawn in the level's colour ("#RRGGBB"; an empty or malformed colour keeps the text's own).
 */
public class KnightGroupLevelHolder {
    private final ImageView levelIcon;
    private final TextView clubName;
    private final ColorStateList defaultNameColors;

    public KnightGroupLevelHolder(View itemView) {
        levelIcon = itemView.findViewById(R.id.iv_level_icon);
        clubName = itemView.findViewById(R.id.tv_club_name);
        defaultNameColors = clubName.getTextColors();
    }

    public void bind(String levelColor, String name, String icon) {
        clubName.setText(name);
        clubName.setTextColor(defaultNameColors);
        if (!TextUtils.isEmpty(levelColor)) {
            try {
                clubName.setTextColor(Color.parseColor(levelColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (TextUtils.isEmpty(icon)) {
            levelIcon.setVisibility(View.GONE);
        } else {
            levelIcon.setVisibility(View.VISIBLE);
            GlideImageLoader.Companion.getInstance().loadDefault(icon, levelIcon);
        }
    }
}
