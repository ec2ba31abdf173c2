/*
 * Builds a fans-group badge for the anchor held in a SpanBean, as one merged bitmap with two text
 * overlays on it. createBitmaps measures the label text to size the icon and derives badgeRatio
 * from that width. It then picks background and badge resources through FansGroupResInterface by
 * the club's member level and vip flag, scales both and merges them into iconBitmap. getBitmap,
 * getDrawableParams and getTextParams each run createBitmaps first while iconBitmap is null, so
 * iconWidth and badgeRatio keep their defaults until one of them runs. getTextParams then uses
 * badgeRatio to place the level number and the label.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.livespan.spankind.communication.FansGroupResHelper;
import com.bralefen.livespan.spankind.communication.FansGroupResInterface;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;

public class NewFansGroupIconSetting extends SpanImp {

    // The result of this conversion is not kept.
    static {
        DisplayUtils.dpToPxFloat(AppEnvLite.getContext(), 6.0F);
    }
    /**
     * Kept in dp and converted at each use, unlike iconWidth, which is already in pixels.
     */
    private float iconHeightDp = 15.0F;
    /**
     * Pixel width; createBitmaps overwrites it with badge width plus measured label width, so this
     * default applies only before the first build.
     */
    private float iconWidth = DisplayUtils.dpToPx(60.0F);
    // Share of the icon width taken by the badge.
    private float badgeRatio = 0.0F;
    private FansGroupResInterface fansGroupRes = new FansGroupResHelper();

    /**
     * Scaled parts kept between builds; iconBitmap stays null until both of them exist and have
     * been merged.
     */
    private Bitmap scaledBackground = null;
    private Bitmap scaledBadge = null;
    private Bitmap iconBitmap = null;

    @Override
    public boolean isInvalid(SpanBean bean) {
        // A missing club does not make the span invalid; shouldShow hides that case instead.
        return bean == null || getAnchor(bean) == null;
    }

    @Override
    public boolean shouldShow(SpanBean bean) {
        if (bean == null || getAnchor(bean) == null || getAnchor(bean).club == null) {
            return false;
        }
        // A club is not enough on its own: mystery-online anchors are hidden.
        return !getAnchor(bean).isMysteryOnline();
    }

    @Override
    public int getSpanWidth() {
      // Adds 4dp spacing to the current iconWidth, so before any build this reports 60dp + 4dp.
      return (int)(iconWidth+ DisplayUtils.dpToPx(4.0F));
    }

    @Override
    public Bitmap getBitmap(SpanBean bean) {
        // Also rebuilds when the cached bitmap has been recycled, not only when it is null.
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            createBitmaps(bean);
        }
        return iconBitmap;
    }

    @Override
    public Drawable getDrawable(SpanBean bean) {
        return null;
    }

    @Override
    public LiveImageSpanDrawableParmas getDrawableParams(SpanBean bean) {
        if (bean == null) {
            return null;
        }
        // Builds first so that iconWidth holds the measured width these params report rather than
        // the 60dp default.
        if (iconBitmap == null) {
            createBitmaps(bean);
        }
        return new LiveImageSpanDrawableParmas(DisplayUtils.dpToPx(0.0F), DisplayUtils.dpToPx(4.0F), (int)iconWidth, DisplayUtils.dpToPx(iconHeightDp));
    }

    @Override
    public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean bean) {
        if (bean == null) {
            return null;
        }
        if (iconBitmap == null) {
            createBitmaps(bean);
        }
        // Level number drawn with the privilege resource at 7dp in the number typeface; the 1 -
        // badgeRatio argument is 0.61 when badgeRatio is 0.39.
        LiveVerticalImageSpanTextParmas parmas = ImageSpanManager.createStyledTextParams(AppEnvLite.getContext(),
                getLevelNumText(bean),
                getPrivilegeRes(bean),
                getLabelTextSizeDp(),
                0F,
                1 - badgeRatio,
                GlobalFunctionsLite.getNumberTypeface());
        // Label drawn with the level resource at 9dp; with badgeRatio 0.39 the ratio argument is
        // 0.88 × 0.39 ≈ 0.34.
        LiveVerticalImageSpanTextParmas parmas1 = ImageSpanManager.createTextParams(AppEnvLite.getContext(),
                getLevelText(bean),
                getLevelRes(bean),
                getTextSizeDp(),
                0.88F * badgeRatio,
                0F);
        return new LiveVerticalImageSpanTextParmas[]{parmas, parmas1};
    }


    /**
     * The same 9dp size both measures the label in createBitmaps and draws it in getTextParams, so
     * the icon width fits the drawn text.
     */
    private static float getTextSizeDp() {
        return 9;
    }

    private static float getLabelTextSizeDp() {
        return 7;
    }

    /**
     * Renders the drawable into a bitmap of the current icon size, using RGB_565 (no alpha) only
     * when the drawable reports itself opaque.
     */
    public Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap((int) iconWidth,
                DisplayUtils.dpToPx(iconHeightDp),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Resets the bounds so the drawable fills exactly this bitmap, whatever bounds it carried
        // before.
        drawable.setBounds(0, 0, (int) iconWidth, DisplayUtils.dpToPx(iconHeightDp));
        drawable.draw(canvas);
        return bitmap;
    }

    private void createBitmaps(SpanBean bean) {
        Paint mWatcherPaint = new Paint();
        mWatcherPaint.setAntiAlias(true);
        mWatcherPaint.setColor(Color.WHITE);
        mWatcherPaint.setDither(true);
        mWatcherPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mWatcherPaint.setTextSize(DisplayUtils.dpToPxFloat(AppEnvLite.getContext(),getTextSizeDp()));
        String levelNum = getLevelText(bean);
        // Adds 8dp of padding to the measured label width.
        float widthLevelNum = mWatcherPaint.measureText(levelNum) +
                DisplayUtils.dpToPxFloat(AppEnvLite.getContext(),8F);

        // If dpToPx(21.3F) gives 43 px and the label measures 50 px plus 16 px of padding,
        // iconWidth is 109 and badgeRatio is 43 / 109 ≈ 0.39. Both are set before the resource
        // checks, so they change even when the method returns early.
        this.iconWidth = DisplayUtils.dpToPx(21.3F) + widthLevelNum;
        this.badgeRatio = DisplayUtils.dpToPx(21.3F) / this.iconWidth;
        int badgeRes = getBadgeRes(bean);
        int backgroundRes = getScoreRes(bean);
        Drawable backgroundDrawable = getBackgroundDrawable();
        // Returning here leaves iconBitmap null, so the next getBitmap or params call tries again.
        if (badgeRes == -1 || backgroundRes == -1) {
            return;
        }
        if (backgroundDrawable == null) {
            return;
        }
        // toBitmap draws at the iconWidth just computed above.
        Bitmap backBitmap = toBitmap(backgroundDrawable);
        Bitmap badgeBitmap = BitmapFactory.decodeResource(AppEnvLite.getContext().getResources(), badgeRes);
        if (backBitmap != null && !backBitmap.isRecycled()) {
            scaledBackground = ImageSpanManager.scaleBitmap(backBitmap, (int) iconWidth, DisplayUtils.dpToPx(iconHeightDp));
        }
        if (badgeBitmap != null) {
            // The badge is scaled to the same 21.3dp that was reserved for it in iconWidth.
            scaledBadge = ImageSpanManager.scaleBitmap(badgeBitmap, DisplayUtils.dpToPx(21.3F), DisplayUtils.dpToPx(iconHeightDp));
        }
        // These fields keep any value from an earlier call when a decode in this call returns
        // null.
        if (scaledBadge == null || scaledBadge.isRecycled() || scaledBackground == null || scaledBackground.isRecycled()) {
            return;
        }
        iconBitmap = ImageSpanManager.mergeBitmaps(scaledBackground, scaledBadge);
    }

    /**
     * Returns -1 when there is no club; otherwise the background resource for this level and vip
     * flag.
     */
    public int getScoreRes(SpanBean bean) {
        if (bean == null || getAnchor(bean) == null || getAnchor(bean).club == null) {
            return -1;
        }
        int level = getAnchor(bean).club.member_level;
        return fansGroupRes.queryScore(level, getAnchor(bean).club.vip_user);
    }

    // Reads the span's current bean, not the one passed to createBitmaps.
    public Drawable getBackgroundDrawable() {
        int res = getScoreRes(spanBean);

        if (res == -1) {
            return null;
        } else {
            Drawable temp = AppEnvLite.getContext().getResources().getDrawable(res);
            temp.setBounds(0, 0, DisplayUtils.dpToPx(iconWidth), DisplayUtils.dpToPx(iconHeightDp));
            return temp;
        }
    }

    /**
     * Returns -1 when there is no club; otherwise the badge resource for this level and vip flag,
     * which createBitmaps decodes.
     */
    public int getBadgeRes(SpanBean bean) {
        if (bean == null || getAnchor(bean) == null || getAnchor(bean).club == null) {
            return -1;
        }
        int level = getAnchor(bean).club.member_level;
        return fansGroupRes.queryBadge(level, getAnchor(bean).club.vip_user);
    }

    /**
     * Falls back to "1" when there is no club.
     */
    public String getLevelNumText(SpanBean bean) {
        if (bean == null || getAnchor(bean) == null || getAnchor(bean).club == null) {
            return "1";
        }
        return String.valueOf(getAnchor(bean).club.member_level);
    }

    /**
     * Falls back to the default label string both when there is no club and when the club's label
     * is empty.
     */
    public String getLevelText(SpanBean bean) {
        if (bean != null && getAnchor(bean) != null && getAnchor(bean).club != null) {
            String label = getAnchor(bean).club.getLabelName();
            return TextUtils.isEmpty(label) ?
                    StringUtilsLite.getString(R.string.fans_group_default_label) : label;
        } else {
            return StringUtilsLite.getString(R.string.fans_group_default_label);
        }
    }

    /**
     * Returns -1 without a club; otherwise the level resource used behind the label text.
     */
    public int getLevelRes(SpanBean bean) {
        if (bean == null || getAnchor(bean) == null || getAnchor(bean).club == null) {
            return -1;
        } else {
            int level = getAnchor(bean).club.member_level;
            boolean privilege = getAnchor(bean).club.vip_user;
            return fansGroupRes.queryLevel(level, privilege);
        }
    }

    /**
     * Returns -1 without a club; otherwise the privilege resource used behind the level number.
     */
    public int getPrivilegeRes(SpanBean bean) {
        if (bean == null || getAnchor(bean) == null || getAnchor(bean).club == null) {
            return -1;
        }
        int level = getAnchor(bean).club.member_level;
        boolean privilege = getAnchor(bean).club.vip_user;
        return fansGroupRes.queryPrivilege(level, privilege);
    }

    /**
     * Casts whatever is stored under key 66; bean must be non-null, which is why every caller
     * checks it first.
     */
    private AuchorBean getAnchor(SpanBean bean) {
        return (AuchorBean) bean.getData(66);
    }
}
