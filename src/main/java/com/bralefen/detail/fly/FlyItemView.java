/*
 * Renders one FlyItem as a banner and slides it from right to left across its parent. showItem
 * stores the item and fills the child views through updateView, then posts animator setup to a
 * later UI-thread message, where initAnimator reads getWidth. updateView either shows only the tip
 * layout with a tracking event (chatType 368), or shows avatar, name, level, badge and content
 * over a background picked from type, chatType, color, icon and room mode. While moving, the view
 * asks an onFlyListener once its right edge crosses a threshold and reports the end of the run;
 * reset cancels the animator and hides the view for reuse.
 */
package com.bralefen.detail.fly;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatAtPeople;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.Finder;
import com.bralefen.proom.ProomHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.UserLevelView;
import com.qihoo.qchatkit.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FlyItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Item currently shown, replaced by each showItem call and read by the animation callbacks and
     * onClick.
     */
    public FlyItem item;
    private GoldBorderRoundedView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView backgroundView;
    private ImageView badgeView;
    private UserLevelView levelView;

    /**
     * Tip layout parts, used only for chatType 368 items and hidden for all others.
     */
    private RelativeLayout tipLayout = null;
    private TextView tipText = null;
    private ImageView tipImage = null;
    private ImageView tipIcon = null;
    /**
     * Right padding of tipText as inflated, kept so each 368 item starts from it before any extra
     * width padding is added.
     */
    private int tipTextRightPadding;
    /**
     * Set by showItem; for a song item (songId > 0), true makes updateView add the extra label and
     * the right-side drawable.
     */
    private boolean singing;

    /**
     * Pixel values converted once in init; the sender branches of updateView reset contentView's
     * padding to these before the width check adds to it.
     */
    private int leftPadding;
    private int smallRightPadding;
    private int largeRightPadding;
    private int rightPadding;


    /**
     * Created anew by each initAnimator call; reset cancels it.
     */
    public ValueAnimator animator;
    /**
     * Becomes true once the listener accepts onRightEdgePassed by returning true, which stops the
     * per-frame asking; cleared by showItem and reset.
     */
    boolean passed = false;
    private onFlyListener listener;
    private OnFlyItemClickListener clickListener;

    private LogManager log = LogManager.getInstance2();
    private void applyAtColors(SpannableStringBuilder spana,FlyItem item,String text){
        if((null == spana)|| (null == item) || TextUtils.isEmpty(text)){
            return;
        }
        List<ChatAtPeople> atPeoples = item.atPeople;
        if((null != atPeoples) && (atPeoples.size() > 0)){
            for(ChatAtPeople at:atPeoples){
                int startIndex = text.indexOf(at.text);
                if(startIndex < 0){
                    continue;
                }
                if(0 == at.parseColor()) {
                    spana.setSpan(new ForegroundColorSpan(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.danmu_at_name_color)), startIndex,
                            startIndex + at.text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }else {
                    spana.setSpan(new ForegroundColorSpan(at.parseColor()), startIndex,
                            startIndex + at.text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
    }
    /**
     * All three constructors end in init, so views built from code or from XML get the same child
     * references and click handling.
     */
    public FlyItemView(Context context) {
        super(context);
        init(context);
    }

    public FlyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches the children; the view itself is the click
     * target, and the dp paddings are converted to pixels once here.
     */
    private void init(Context context) {
        View view = inflate(context, com.kailintv.xiaotuailiao.R.layout.t9, this);
        avatarView = view.findViewById(com.kailintv.xiaotuailiao.R.id.asb);
        setOnClickListener(this);
        nameView = view.findViewById(com.kailintv.xiaotuailiao.R.id.asd);
        contentView = view.findViewById(com.kailintv.xiaotuailiao.R.id.ase);
        backgroundView = view.findViewById(com.kailintv.xiaotuailiao.R.id.baz);
        badgeView = view.findViewById(com.kailintv.xiaotuailiao.R.id.asc);
        levelView = view.findViewById(com.kailintv.xiaotuailiao.R.id.asf);

        leftPadding = DisplayUtils.dpToPx(0f);
        smallRightPadding = DisplayUtils.dpToPx(15f);
        largeRightPadding = DisplayUtils.dpToPx(43f);
        rightPadding = DisplayUtils.dpToPx(15f);

        tipLayout = view.findViewById(com.kailintv.xiaotuailiao.R.id.d4t);
        tipText = view.findViewById(com.kailintv.xiaotuailiao.R.id.dve);
        // Read before updateView alters any padding, so it holds the inflated value.
        tipTextRightPadding = tipText.getPaddingRight();
        tipImage = view.findViewById(com.kailintv.xiaotuailiao.R.id.mr);
        tipIcon = view.findViewById(com.kailintv.xiaotuailiao.R.id.mq);
    }

    /**
     * bgWidth becomes the start x, leftAlpha is only logged by initAnimator, and rightAlpha
     * becomes the right-edge threshold reported to onFlyListener. passed is cleared first so the
     * new run can report its own crossing.
     */
    public void showItem(FlyItem item, int bgWidth, int leftAlpha, int rightAlpha, boolean singing) {
        this.singing = singing;
        passed = false;
        this.item = item;
        updateView(item);
        // Posted instead of run inline; initAnimator reads getWidth to set the end position of the
        // slide.
        post(new Runnable() {
            @Override
            public void run() {
                initAnimator(bgWidth, leftAlpha, rightAlpha);
                animator.start();
            }
        });

    }

    private void updateView(final FlyItem item) {
        log.i("FlyItem_manager","update view :"+item.text);
        AuchorBean auchor = item.sender;
        // The view is reused, so a right drawable left by a chatType 84 or singing item is cleared
        // first.
        contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (item.chatType == 368) { // 互动提醒飘屏特殊处理
            try {
                // Delay between the item's createTime and its display, sent as a string; for
                // example, a createTime 1500 ms before now gives "1500". The same uid, event type
                // and delay go to Finder as JSON and to EventAgentWrapper as a map.
                long trackTime = System.currentTimeMillis() - item.createTime;
                HashMap<String, String> data = new HashMap<String, String>();
                JSONObject json =new JSONObject();
                json.put("uid",UserUtilsLite.getUserId());
                json.put("event_type", "Interactive_reminder");
                json.put("delaytime", String.valueOf(trackTime));
                data.put("uid",UserUtilsLite.getUserId());
                data.put("event_type", "Interactive_reminder");
                data.put("delaytime", String.valueOf(trackTime));
                Finder.trackEventJson("living_room_anchor_watch_flying_tips", json);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "living_room_anchor_watch_flying_tips", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hides every normal banner part; only tipLayout shows for this chat type.
            avatarView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            backgroundView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(item.text);
            // An unparsable color throws from Color.parseColor and is caught, leaving tipText with
            // whatever color it already had.
            if(!TextUtils.isEmpty(item.color)) {
                try {
                    int color = Color.parseColor(item.color);
                    tipText.setTextColor(color);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Restores the inflated right padding so padding added for a previous item does not
            // pile up.
            tipText.setPadding(tipText.getPaddingLeft(), tipText.getPaddingTop(), tipTextRightPadding, tipText.getPaddingBottom());
            float textWidth = tipText.getPaint().measureText(tipText.getText().toString());
            float leftIconRightPaddingWidth = DisplayUtils.dpToPx(29.86f);

            // Pads short text so the tip is at least 29.86 dp wide. If that width is 60 px and the
            // text measures 40 px, at density 2 the right padding grows by 20 + 10 = 30 px. This
            // step also zeroes the top and bottom padding.
            if (leftIconRightPaddingWidth > textWidth) {
                int dis = (int) (leftIconRightPaddingWidth - textWidth) + DisplayUtils.dpToPx(5f);
                tipText.setPadding(tipText.getPaddingLeft(), 0, tipText.getPaddingRight()+dis, 0);
            }

            // With an image URL, the layout background becomes transparent and the image carries
            // the look, plus the icon when one is given. Without an image URL, a drawable
            // background is used and both image views are hidden.
            if(!TextUtils.isEmpty(item.imageUrl)){
                tipImage.setVisibility(VISIBLE);
                tipLayout.setBackgroundResource(com.qihoo.qchatkit.R.color.transparent);
                if(!TextUtils.isEmpty(item.icon)){
                    tipIcon.setVisibility(VISIBLE);
                    GlideImageLoader.getInstance().loadPlaceholderError(item.icon,tipIcon,
                            GlideImageLoader.ImageFitType.CenterInside, -1, -1);
                }else{
                    tipIcon.setVisibility(GONE);
                }

                GlideImageLoader.getInstance().loadPlaceholderError(item.imageUrl,tipImage,
                        GlideImageLoader.ImageFitType.Default, -1, -1);
            }else {
                tipLayout.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.qx);
                tipImage.setVisibility(GONE);
                tipIcon.setVisibility(GONE);
            }

            // Returns early so none of the normal banner setup below runs.
            requestLayout();
            return;
        }

        // Makes the normal parts visible again, since a previous 368 item may have hidden them.
        avatarView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        badgeView.setVisibility(View.VISIBLE);
        levelView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);

        // Room mode forces half layout, overwriting the item's own layoutMode.
        if (ProomHelper.isInProom()) {
            item.layoutMode = "half";
        }

        RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        // In "full" mode the background starts 2 dp above nameView's top and reaches 4 dp below
        // contentView. Otherwise it covers contentView only and starts 15 dp right of the avatar's
        // left edge. addRule replaces an existing anchor for the same verb, so switching modes on
        // a reused view overrides the previous rules.
        if (TextUtils.equals(item.layoutMode, "full")) {
            lp.topMargin = -DisplayUtils.dpToPx(2f);
            lp.leftMargin = DisplayUtils.dpToPx(5f);
            lp.bottomMargin = -DisplayUtils.dpToPx(4f);
            lp.addRule(RelativeLayout.ALIGN_TOP, com.kailintv.xiaotuailiao.R.id.asd);
            lp.addRule(RelativeLayout.ALIGN_LEFT, com.kailintv.xiaotuailiao.R.id.asb);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, com.kailintv.xiaotuailiao.R.id.ase);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, com.kailintv.xiaotuailiao.R.id.ase);
        } else {
            lp.topMargin = 0;
            lp.leftMargin = DisplayUtils.dpToPx(15f);
            lp.bottomMargin = 0;
            lp.addRule(RelativeLayout.ALIGN_TOP, com.kailintv.xiaotuailiao.R.id.ase);
            lp.addRule(RelativeLayout.ALIGN_LEFT, com.kailintv.xiaotuailiao.R.id.asb);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, com.kailintv.xiaotuailiao.R.id.ase);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, com.kailintv.xiaotuailiao.R.id.ase);
        }

        backgroundView.setLayoutParams(lp);

        // With no sender this whole block is skipped, so avatar, name, badge and background keep
        // their state from the previous item.
        if (auchor != null) {
            // Types -1, -2 and -3 take the default-avatar branch below; every other type shows the
            // sender.
            if (item.type != -1 && item.type != -2 && item.type != -3) {
                // chatType 84 uses a fixed background, a right-side drawable on the content, a
                // yellow name and a hidden badge.
                if (item.chatType == 84) {
                    backgroundView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.qy);
                    contentView.setPadding(leftPadding, 0, rightPadding, 0);
                    contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.kailintv.xiaotuailiao.R.drawable.bk1, 0);
                    contentView.setTextColor(getContext().getResources().getColor(com.qihoo.qchat.R.color.white));
                    nameView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.chat_yellow));
                    badgeView.setVisibility(View.INVISIBLE);

                } else {
                    // Other chat types get a pill-shaped solid background in item.color, falling
                    // back to black when the color is empty or fails to parse.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    drawable.setCornerRadius(DisplayUtils.dpToPx(100f));

                    if(TextUtils.isEmpty(item.color)){
                        drawable.setColor(Color.BLACK);
                    }else {
                        try {
                            int color = Color.parseColor(item.color);
                            drawable.setColor(color);
                        } catch (Exception e) {
                            drawable.setColor(Color.BLACK);
                        }
                    }
                    backgroundView.setBackground(drawable);
                    // A badge icon takes room at the right of the content, so the right padding is
                    // 43 dp instead of 15 dp.
                    if (!TextUtils.isEmpty(item.icon)) {
                        badgeView.setVisibility(View.VISIBLE);
                        GlideImageLoader.getInstance().loadDefault(item.icon, badgeView);
                        contentView.setPadding(leftPadding, 0, largeRightPadding, 0);
                    } else {
                        badgeView.setVisibility(View.INVISIBLE);
                        contentView.setPadding(leftPadding, 0, smallRightPadding, 0);
                    }

                    contentView.setTextColor(getContext().getResources().getColor(com.qihoo.qchat.R.color.white));
                    contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    nameView.setTextColor(BaseApplication.getContext().getResources().getColor(com.qihoo.qchat.R.color.white));
                }

                // Outside a room the whole sender bean goes to the avatar view; inside a room,
                // only its avatar field.
                if (!ProomHelper.isInProom()) {
                    avatarView.showWithFallback(auchor, null, 0, null);
                } else {
                    avatarView.showWithFallback(null, auchor.avatar, 0, null);
                }

                nameView.setText(auchor.getVerifiedName());
                nameView.setVisibility(View.VISIBLE);
                levelView.setLevel(auchor.getShowLevel(), auchor.isOfficial(),
                        auchor.isVIPClub(), auchor.isMysteryOnline());

                // Overrides the white content color set above for chatType -102.
                if (item.chatType == -102) {
                    contentView.setTextColor(getContext().getResources().getColor(R.color.join_title));
                }

            } else {
                // Default avatar, blank name and level 0 for types -1, -2 and -3.
                avatarView.setDefaultWithMedal(com.kailintv.xiaotuailiao.R.drawable.apj, 2, null);
                nameView.setText("");
                badgeView.setVisibility(View.INVISIBLE);
                backgroundView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.qy);
                contentView.setPadding(leftPadding, 0, smallRightPadding, 0);
                contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                levelView.setLevel(0, true, false, false);
            }
        }

        // Type -1 content is three pieces joined without separators: the ad6 string, the sender's
        // name, and the ad9 string formatted with the level, colored by colors[0..2]. colors[1] is
        // overwritten here and stays changed for later calls.
        if (item.type == -1) {
            String style = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ad6);
            String nickName = auchor == null ? "" : auchor.getVerifiedName();
            colors[1] = com.qihoo.qchat.R.color.danmu_quote_name_color;
            String level = auchor == null ? "" : StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ad9, auchor.level);
            SpannableStringBuilder ssb = buildColoredText(BaseApplication.getContext(), true,
                    format, colors, style, nickName, level);
            contentView.setText(ssb);
        } else if (item.type == -2) {
            // In debug builds an empty text is flagged with a toast before the fallback string is
            // used.
            if (LivingLog.isDebug() && TextUtils.isEmpty(item.text)) {
                ToastUtils.showToast(BaseApplication.getContext(),
                        StringUtils.getString(com.kailintv.xiaotuailiao.R.string.adb));
            }
            // The fallback text is written back into the item, so later reads of item.text see it.
            if (TextUtils.isEmpty(item.text)) {
                item.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ad7);
            }
            // The whole text takes colors[0].
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.text);
            ssb.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(colors[0])), 0,
                    item.text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            contentView.setText(ssb);

        } else if (item.chatType == 84) {
            String mSuffixStr =  StringUtils.getString(com.kailintv.xiaotuailiao.R.string.adc);
            String mPrefixStr = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ad5);
            AuchorBean sender = item.sender;
            if (sender != null) {
                AuchorBean receiver = item.receiver;
                if (receiver != null) {
                    if (TextUtils.equals(sender.uid, receiver.uid)) {
                        mPrefixStr = StringUtils.getString(
                                com.kailintv.xiaotuailiao.R.string.ad_);
                    }
                }
            }
            mPrefixStr = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ada,mPrefixStr);
            SpannableStringBuilder ssb = new SpannableStringBuilder(mPrefixStr + mSuffixStr);
            contentView.setText(ssb);

        } else {

            // For song items while singing, a space and the ad8 string are appended and only the
            // appended part is colored. For example, text "abc" gives txt "abc " and a span from 4
            // to 4 plus the label length.
            if(item.songId > 0) {
                if (singing) {
                    String txt = item.text + " ";
                    String fastsing = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ad8);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(txt + fastsing);
                    ssb.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(colors[0])),
                            txt.length(),
                            txt.length() + fastsing.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentView.setText(ssb);
                    contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.kailintv.xiaotuailiao.R.drawable.subtitle_fastsing, 0);
                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(item.text);
                    contentView.setText(ssb);
                }
            } else {
                // Ordinary text gets its @-mention colors.
                SpannableStringBuilder ssb = new SpannableStringBuilder(item.text);
                applyAtColors(ssb,item,item.text);
                contentView.setText(ssb);
            }

           // Widens the content so the bubble is at least as wide as the visible name plus 29.86
           // dp. If that sum is 200 px and the content measures 150 px, at density 2 the right
           // padding grows by 50 + 10 = 60 px. Top and bottom padding are set to 0.
           float contentWidth = contentView.getPaint().measureText(contentView.getText().toString());
            float nickWidth =  DisplayUtils.dpToPx(29.86f);

            if(nameView.getVisibility() == VISIBLE) {
                String nickName =  nameView.getText().toString();
                nickWidth +=  nameView.getPaint().measureText(nickName);
            }

            if (nickWidth > contentWidth) {
                int dis = (int) (nickWidth - contentWidth) + DisplayUtils.dpToPx(5f);
                contentView.setPadding(contentView.getPaddingLeft(), 0, contentView.getPaddingRight()+dis, 0);
            }

        }
        // Sets the current background to alpha 178 of 255, about 70 percent opaque.
        Drawable d = backgroundView.getBackground();
        if (d != null) {
            d.setAlpha(178);
        }

        // In room mode the level shows only for official or mystery-online senders, and the badge
        // is hidden for noble, vip_club and club members. The background is then replaced by a
        // fixed drawable.
        if (ProomHelper.isInProom()){
            if (auchor != null && (auchor.isOfficial() || auchor.isMysteryOnline())) {
                levelView.setVisibility(VISIBLE);
            }else{
                levelView.setVisibility(GONE);
            }
            if(TextUtils.equals("noble", item.memberType) || TextUtils.equals("vip_club", item.memberType) || TextUtils.equals("club", item.memberType)){
                badgeView.setVisibility(INVISIBLE);
            }
            backgroundView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.qy);
        } else {
            levelView.setVisibility(VISIBLE);
        }

        requestLayout();
    }
    String format = "%s %s %s";

    /**
     * Color resource ids used for the type -1 pieces, with index 0 also used as the highlight
     * color for type -2 and singing text; index 1 is replaced in updateView.
     */
    private int[] colors = new int[]{R.color.chat_yellow, R.color.alpha80_white, R.color.chat_yellow};

    /**
     * Scratch buffer kept between calls and cleared at the start of each buildColoredText call.
     */
    StringBuffer buffer = new StringBuffer();

    /**
     * Joins items with no separator and spans each item's range with the color resource at the
     * same index, so colors needs at least items.length entries. Example: items "ab" and "cd" give
     * "abcd" with spans 0..2 and 2..4.
     */
    public SpannableStringBuilder buildColoredText(Context context, boolean first, String format, int[] colors, String... items) {
        int len = items.length;
        buffer.delete(0, buffer.length());
        for (int i = 0; i < len; i++) {
            buffer.append(items[i]);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(buffer.toString());
        int length = 0;
        for (int i = 0; i < len; i++) {
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colors[i])), length,
                    length + items[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            length = length + items[i].length();
        }
        return ssb;
    }


    /**
     * Stops the current run and hides the view. cancel comes before the listeners are removed, so
     * a started animation still delivers onAnimationEnd, and with it onFlyEnd, during this call.
     */
    public void reset() {

        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
        setVisibility(INVISIBLE);
        passed = false;
    }

    /**
     * Builds a linear slide from x = start to x = -min(getWidth, start), lasting the distance in
     * dp at 80 dp per second; the duration argument is only logged. Example: start 1080 px, width
     * 600 px, density 3 gives end -600, distance 1680 px = 560 dp, and 7000 ms.
     */
    public void initAnimator(final int start, final int duration, final int fraction) {
        int end = 0 - Math.min(getWidth(), start);
        int mDuration = (int) (DisplayUtils.pxToDp(start - end) * 1000 / 80.0);
        log.i("FlyItem_manager", "initAnimator: start:" + start + " end " + end + ", duration:" + duration + ", real:" + mDuration + " getWidth:" + getWidth()+" text"+item.text);
        // The int endpoints are boxed as Integer; FloatEvaluator returns a Float, which the update
        // listener casts.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), start, end);
        animator.setDuration(mDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                setX(animatedValue);
                // x of the view's right edge within the parent.
                float rightX = getWidth() + animatedValue;

                // Once the view lies wholly left of the parent, cancellation is posted to run
                // after this callback returns.
                if (rightX < 0 ) {
                    log.i("FlyItem_manager", "animation passed rightX < 0 rightX" + rightX + " getWidth:" + getWidth() + " animatedValue:" + animatedValue);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            animator.cancel();
                        }
                    });
                }

                // Until the listener returns true, it is asked on every frame in which the right
                // edge is left of fraction; a true return sets passed and ends the asking.
                if (rightX < fraction && !passed) {
                    log.i("FlyItem_manager", "animation passed " + item.text +" rightX:"+rightX+" fraction:"+fraction);
                    if (listener != null) {
                       if( listener.onRightEdgePassed(FlyItemView.this, rightX)){
                           passed = true;
                       }
                    }
                }
            }
        }
        );

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view only becomes visible once the run starts; song items also notify the
                // click listener.
                setVisibility(View.VISIBLE);
                if (item.songId > 0 && clickListener != null && item != null) {
                    clickListener.onFlyStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden and moved back to the start x, so a reused view waits off to the side
                // until its next run.
                setVisibility(INVISIBLE);
                setX(start);

                log.i("FlyItem_manager", "animation onAnimationEnd" + item.text + " x:" + getX() + " getWidth:" + getWidth() +" text "+item.text);
                // onFlyEnd comes first; if no crossing was ever accepted, the listener then gets
                // onRightEdgePassed with rightX 0.
                if (listener != null) {
                    listener.onFlyEnd(FlyItemView.this);
                }
                if(!passed && listener != null){
                    listener.onRightEdgePassed(FlyItemView.this, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Drops both listeners, so the animator callbacks and onClick then skip their calls.
     */
    public void clearListeners(){
        listener = null;
        clickListener = null;
    }

    public void setClickListener(OnFlyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFlyListener(onFlyListener flyListener) {
        this.listener = flyListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are forwarded only when an item has been shown and a click listener is set.
        if (clickListener != null && item != null) {
            clickListener.onItemClick(FlyItemView.this);
        }
    }

    /**
     * Receives taps and, for song items, the start of the run.
     */
    public interface OnFlyItemClickListener {
        void onItemClick(FlyItemView itemView);

        void onFlyStart();
    }


    /**
     * onRightEdgePassed returns true to mark the crossing handled; onFlyEnd follows every run that
     * ends or is cancelled while listeners are attached.
     */
    public interface onFlyListener {
        boolean onRightEdgePassed(FlyItemView itemView, float rightX);
        void onFlyEnd(FlyItemView itemView);
    }

}
