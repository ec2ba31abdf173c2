/*
 * Lays out an audience row where the name text shares the width with a level icon and optional
 * badges, and switches the name between wrapping its text and filling the leftover space. Each
 * setter records whether a piece is shown, plus its pixel width for the rank and guard badges,
 * then requests layout. onMeasure measures once and adds up the widths of the name, the level
 * icon, the shown pieces and their gaps. It then sets the name's layout params from that sum and
 * measures again. onFinishInflate must run before the first measure, because onMeasure reads
 * nameView and userLevelView.
 */
package com.bralefen.live.audience.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

public class AudienceView extends LinearLayout {

    private boolean hasTitleCard;
    private boolean hasFansGroupLevel;
    private boolean hasRankBadge;
    private boolean hasLargeBadge;
    private boolean hasSmallBadge;
    private boolean hasGuardBadge;
    private int rankBadgeWidth;
    private int guardBadgeWidth;
    private TextView nameView;
    private View userLevelView;
    private View badgeView;
    private View levelView;
    private View titleCardView;
    /**
     * Used only to estimate the name's width. Its size is fixed at 14dp in the constructor, apart
     * from whatever text size nameView itself uses.
     */
    private TextPaint textPaint = new TextPaint();

    public AudienceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudienceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(DisplayUtils.dp2px(14f));
    }

    /**
     * joinWidth is added as-is, in pixels, to the width sum in onMeasure, as is the width given to
     * setRankBadge.
     */
    public void setGuardBadge(boolean show, int joinWidth) {
        hasGuardBadge = show;
        guardBadgeWidth = joinWidth;
        requestLayout();
    }

    public void setFansGroupLevel(boolean show) {
        hasFansGroupLevel = show;
        requestLayout();
    }

    public void setRankBadge(boolean show, int width) {
        hasRankBadge = show;
        rankBadgeWidth = width;
        requestLayout();
    }

    public void setSmallBadge(boolean show) {
        hasSmallBadge = show;
        requestLayout();
    }

    public void setLargeBadge(boolean show) {
        hasLargeBadge = show;
        requestLayout();
    }

    public void setTitleCard(boolean show) {
        hasTitleCard = show;
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.tv_audience_name);
        userLevelView = findViewById(com.qihoo.qchatkit.R.id.user_level_view);
        ImageView focusView = findViewById(R.id.audience_image);
        badgeView = findViewById(R.id.audience_badge);
        levelView = findViewById(R.id.audience_level);
        titleCardView = findViewById(R.id.audience_title_card);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass supplies the row's available width and the level icon's measured width,
        // which the sum below relies on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = getMeasuredWidth();

        // 名字占用宽度
        int nameWidth = (int) textPaint.measureText(nameView.getText().toString());

        // level icon占用宽度
        int imageWidth = userLevelView.getMeasuredWidth();

        // Each width stays 0 unless its flag is set, so hidden pieces add nothing to the sum.
        int margin = 0;
        int userLevelViewWidth = 0;
        int titleCardViewWidth = 0;
        int rankBadgeViewWidth = 0;
        int guardBadgeViewWidth = 0;

        // level间距
        margin += DisplayUtils.dp2px(3f);
        // Three 3dp gaps are always counted, two for the level area and one for the lv mark; each
        // shown optional piece below adds a further 5dp.
        margin += DisplayUtils.dp2px(3f);

        // lv标识的间距
        margin += DisplayUtils.dp2px(3f);

        // 排行榜badge间距
        if (hasRankBadge) {
            rankBadgeViewWidth = rankBadgeWidth;
            margin += DisplayUtils.dp2px(5f);
        }

        // 守护badge间距
        if (hasGuardBadge) {
            guardBadgeViewWidth = guardBadgeWidth;
            margin += DisplayUtils.dp2px(5f);
        }

        // 粉丝团标识间距
        if (hasFansGroupLevel) {
            // The fans group mark counts at a fixed 65.88dp, not at any measured width.
            userLevelViewWidth = DisplayUtils.dp2px(65.88f);
            margin += DisplayUtils.dp2px(5f);
        }

        // 称号卡间距
        if (hasTitleCard) {
            // The title card width comes from a dimension resource, read through the app-wide
            // context.
            titleCardViewWidth = AppEnvLite.getContext().getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.normal_chat_title_card_view_width);
            margin += DisplayUtils.dp2px(5f);
        }

        // 小图标间距
        int smallBadgeViewWidth = 0;
        if (hasSmallBadge) {
            smallBadgeViewWidth = DisplayUtils.dp2px(32f);
            margin += DisplayUtils.dp2px(5f);
        }

        // 大图标间距
        int largeBadgeViewWidth = 0;
        if (hasLargeBadge) {
            largeBadgeViewWidth = DisplayUtils.dp2px(48f);
            margin += DisplayUtils.dp2px(5f);
        }

        LivingLog.trace("AudienceView", "==========start=========");
        LivingLog.trace("AudienceView", "measureWidth: " + measureWidth);
        LivingLog.trace("AudienceView", "nameWidth: " + nameWidth);
        LivingLog.trace("AudienceView", "imageWidth: " + imageWidth);
        LivingLog.trace("AudienceView", "userLevelViewWidth: " + userLevelViewWidth);
        LivingLog.trace("AudienceView", "titleCardViewWidth:" + titleCardViewWidth);
        LivingLog.trace("AudienceView", "margin: " + margin);
        LivingLog.trace("AudienceView", "hasFansGroupLevel=" + hasFansGroupLevel + ",hasTitleCard=" + hasTitleCard);
        LivingLog.trace("AudienceView", "==========end=========");
        // Example: with a measured width of 300px, a 120px name, a 40px level icon, 30px of gaps
        // and only a 60px rank badge shown, the sum is 250 and the name wraps its text. Adding a
        // large badge of about 100px raises the sum to 350, so the name gets weight 1 and width 0
        // and takes only what the other children leave. A sum equal to the width also counts as
        // too wide.
        if (nameWidth + imageWidth + margin + rankBadgeViewWidth + guardBadgeViewWidth + userLevelViewWidth + largeBadgeViewWidth + titleCardViewWidth + smallBadgeViewWidth >= measureWidth) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) nameView.getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.width = 0;
            // setLayoutParams does not re-measure this pass, so the row is measured again below
            // with the new params.
            nameView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) nameView.getLayoutParams();
            // Resetting weight to 0 undoes an earlier too-wide pass, so a shorter name or fewer
            // badges lets the name grow back to its text width.
            layoutParams.weight = 0;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            nameView.setLayoutParams(layoutParams);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
