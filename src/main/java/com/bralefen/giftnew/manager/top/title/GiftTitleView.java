/*
 * Renders the top panel for a selected gift: its title, a scrollable description capped in height,
 * an optional link icon, and the gift's receiver with a live marker. The embedded
 * GiftTitleViewManager listens on the GiftEventSubject given to setEventSubject and calls
 * showTitle and setVisibility; each visibility change is reported back on that subject as a
 * SHOW_GIFT_TITLE event carrying a vertical position. Taps on the panel background open the title
 * link, and taps on the receiver's avatar, name or living icon open a live room or the receiver's
 * profile, after which the gift view is asked to hide.
 */
package com.bralefen.giftnew.manager.top.title;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPictorialTitleBean;
import com.bralefen.giftnew.data.GiftTitleData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.profile.me.KotlinHelper;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.LivePowerRoundedView;
import com.bralefen.welcome.video.CheckUserIsLivingResult;
import com.bralefen.welcome.video.CheckUserIsLivingUseCase;
import com.kailintv.xiaotuailiao.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GiftTitleView extends LinearLayout implements View.OnClickListener {

    private TextView titleText;

    private ScrollView descScroll;

    private TextView descText;

    private ImageView linkIcon;

    /**
     * Created during field initialisation, before initView runs, with a reference to this view; it
     * only starts receiving events once setEventSubject attaches the subject.
     */
    public GiftTitleViewManager viewManager = new GiftTitleViewManager(this);

    private View bgView;

    private TextView liveLabel;

    private ImageView avatarImage;

    private TextView receiverName;

    private ImageView livingIcon;

    private LivePowerRoundedView avatarView;

    private View titleBar;

    private View footerView;

    /**
     * Stays null until setEventSubject; while null, setVisibility reports nothing and hideGiftView
     * does nothing.
     */
    private GiftEventSubject eventSubject;

    public GiftTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout into this LinearLayout, stacked vertically and aligned right, then looks
     * up the child views and registers this as click listener for the background and the receiver
     * views; onClick tells them apart by id.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);
        LayoutInflater.from(context).inflate(R.layout.w6, this);
        titleText = (TextView) findViewById(R.id.axa);

        bgView = findViewById(R.id.awf);
        bgView.setOnClickListener(this);
        linkIcon = (ImageView) findViewById(R.id.awe);
        descScroll = (ScrollView) findViewById(R.id.ayg);
        descText = (TextView) findViewById(R.id.awh);


        avatarImage = (ImageView) findViewById(com.qihoo.qchatkit.R.id.iv_head);
        liveLabel = (TextView) findViewById(R.id.eaa);
        livingIcon = (ImageView) findViewById(R.id.bn4);
        avatarView = (LivePowerRoundedView) findViewById(R.id.bl5);
        titleBar = findViewById(R.id.ayt);
        receiverName = (TextView) findViewById(R.id.ayv);
        footerView = findViewById(R.id.awg);
        livingIcon.setOnClickListener(this);
        receiverName.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * The receiver is read from the tag that bindReceiver puts on the name view, so a receiver
     * without a verified name has no tag and taps do nothing. A live_id that is empty or "0" goes
     * straight to the profile; any other value first asks CheckUserIsLivingUseCase whether the
     * user is live now.
     */
    private void jumpToReceiver() {
        if (receiverName != null) {
            final AuchorBean bean = (AuchorBean) receiverName.getTag();
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.live_id) && !"0".equals(bean.live_id)) {
                    CheckUserIsLivingUseCase useCase = new CheckUserIsLivingUseCase();
                    useCase.execute(bean.uid, either -> handleLivingCheck(bean, either));
                } else {
                    openPersonalPage(bean.uid);
                }
            }
        }
    }

    /**
     * fold calls one of the two lambdas: a Failure goes to the profile, a result goes to
     * onLivingChecked. Returns null where the Kotlin callback type expects Unit.
     */
    private Unit handleLivingCheck(AuchorBean bean, Either either) {
        either.fold(
                (Function1<Failure, Object>) failure -> onLivingCheckFailed(bean, failure),
                (Function1<CheckUserIsLivingResult, Object>) result -> onLivingChecked(bean, result)
        );
        return null;
    }

    private Object onLivingCheckFailed(AuchorBean bean, Failure failure) {
        openPersonalPage(bean.uid);
        return null;
    }

    /**
     * A live user opens the live room from the returned feed, otherwise the profile; either way
     * the gift view is hidden afterwards.
     */
    private Object onLivingChecked(AuchorBean bean, CheckUserIsLivingResult result) {
        if (result.isLiving()) {
            KotlinHelper.openLiveRoom(getContext(), result.getLiveFeed(), "week_star", "", -1, null, false);
        } else {
            PersonalActivity.launch(getContext(), bean.uid, "", 0);
        }
        hideGiftView();
        return null;
    }

    /**
     * Time of the last accepted tap on the background, in milliseconds, used by the debounce in
     * openTitleLink.
     */
    private long lastClickTime = 0;

    private void openTitleLink() {
        // ignore repeated clicks within 500 ms
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        // The timestamp is updated before the other checks, so a tap that is then ignored for lack
        // of a link still blocks taps for the next 500 ms.
        lastClickTime = System.currentTimeMillis();
        // The link comes from the tag set in showTitle; an invisible icon means no link was found,
        // and then taps are ignored.
        if (linkIcon == null || !linkIcon.isShown()) {
            return;
        }
        Object tag = linkIcon.getTag();
        if (tag == null) {
            return;
        }
        GiftTitleViewManager manager = viewManager;
        if (manager == null) {
            return;
        }
        GiftTitleData data = manager.getTitleData();
        if (data == null) {
            return;
        }
        GiftModel giftModel = data.giftModel;
        if (giftModel == null) {
            return;
        }
        String giftId = giftModel.giftid;
        // Author uid and feed id come from SET_LIVE_AUTHOR and SET_FEED_ID events stored by the
        // manager and may be null if those events never arrived.
        String uid = data.authorUid;
        String feedId = data.feedId;
        String link = (String) linkIcon.getTag();
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(link);
        inner.setGiftId(giftId);
        inner.setAuthorUid(uid);
        inner.setFeedId(feedId);
        inner.start();
    }

    private void openPersonalPage(String uid) {
        PersonalActivity.launch(getContext(), uid, "", 0);
        hideGiftView();
    }

    /**
     * Sends the y position of the panel's bottom edge minus the footer plus the offset: with
     * offset 30, height 400 and a footer 60 high, y is 370. Called through post so the heights are
     * measured after layout.
     */
    private void showGiftViewAt(int offset) {
        int y = offset + getHeight() - footerView.getHeight();
        eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_GIFT_TITLE, "showGiftView", y));
    }

    /**
     * Dispatches HIDE_GIFT_VIEW, which the manager also handles by hiding this panel.
     */
    private void hideGiftView() {
        if (eventSubject != null) {
            eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "clickReceiver"));
        }
    }


    /**
     * Removes the manager from the subject and cancels any title request still pending in
     * GiftTitleManager.
     */
    public void unbind() {
        if (viewManager != null) {
            viewManager.detach();
        }
    }

    public GiftEventSubject getEventSubject() {
        return eventSubject;
    }

    /**
     * The panel reacts to gift events only after this call, since only here is the manager added
     * as an observer.
     */
    public void setEventSubject(GiftEventSubject eventSubject) {
        this.eventSubject = eventSubject;
        viewManager.attachSubject(eventSubject);
    }

    /**
     * Gives false when the context is not an Activity, so layout work still runs for other
     * contexts.
     */
    public boolean isActivityFinishing() {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The background opens the title link; the two avatar views, the living icon and the name
        // all open the receiver.
        switch (v.getId()) {
            case R.id.awf:
                openTitleLink();
                break;
            case com.qihoo.qchatkit.R.id.iv_head:
            case R.id.bl5:
            case R.id.bn4:
                jumpToReceiver();
                break;
            case R.id.ayv:
                jumpToReceiver();
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility is still applied without a subject; only the position report is skipped.
        if (eventSubject == null) {
            return;
        }
        final int offset = DisplayUtils.dpToPx(10);
        // Visible: the position is reported after layout through showGiftViewAt. Hidden or gone:
        // only the 10 dp offset is reported, with no panel height added.
        if (visibility == View.VISIBLE) {
            post(() -> showGiftViewAt(offset));
        } else {
            eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_GIFT_TITLE, "giftTitleView", offset));
        }
    }

    public void scrollToTop() {
        if (descScroll != null) {
            descScroll.scrollTo(0, 0);
        }
    }

    /**
     * Falls back to a default name string with no tag and the default avatar when the receiver is
     * null or has no verified name, which also leaves taps on the receiver without effect. The
     * live label and avatar frame only show for a live_id that is non-empty and not "0".
     */
    public void bindReceiver(AuchorBean receiver) {
        if (receiverName == null) {
            return;
        }
        if (receiver != null) {
            if (!TextUtils.isEmpty(receiver.getVerifiedName())) {
                receiverName.setText(receiver.getVerifiedName());
                receiverName.setTag(receiver);
            } else {
                receiverName.setText(StringUtils.getString(R.string.ak8));
                receiverName.setTag(null);
            }
            if (!TextUtils.isEmpty(receiver.avatar)) {
                GlideImageLoader.Companion.getInstance().loadWithPlaceholderPair(receiver.avatar, avatarImage, com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
            } else {
                // The default drawable is loaded explicitly so the avatar of an earlier receiver
                // doesn't stay in the image view.
                GlideImageLoader.Companion.getInstance().loadWithPlaceholderPair(com.bralefen.byteeffect.R.drawable.head_default, avatarImage, com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
            }
            if (!TextUtils.isEmpty(receiver.live_id) && !"0".equals(receiver.live_id)) {
                liveLabel.setVisibility(VISIBLE);
                avatarView.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(receiver.avatar)) {
                    avatarView.setAvatar(null, receiver.avatar);
                }
                avatarView.setLivingEffect(true, 1.15f);
            } else {
                liveLabel.setVisibility(GONE);
                avatarView.setVisibility(GONE);
            }
        } else {
            receiverName.setText(StringUtils.getString(R.string.ak8));
            receiverName.setTag(null);
            liveLabel.setVisibility(GONE);
            avatarView.setVisibility(GONE);
            GlideImageLoader.Companion.getInstance().loadWithPlaceholderPair(com.bralefen.byteeffect.R.drawable.head_default, avatarImage, com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
        }
    }

    /**
     * Starts by hiding the title bar, description and background and setting the default
     * background, so nothing from an earlier gift stays visible; each part is then shown only if
     * it has content. Example: a null pictorialBean with empty desc and link leaves the background
     * hidden, while the title text is still set.
     */
    public void showTitle(GiftPictorialTitleBean pictorialBean, String title, String desc, String link) {
        bgView.setBackgroundResource(R.drawable.rs);
        titleBar.setVisibility(GONE);
        descScroll.setVisibility(GONE);
        bgView.setVisibility(GONE);
        boolean hasDesc = false;
        boolean hasLink = false;
        boolean hasTitle = false;

        String title_link = "";
        if (pictorialBean != null && pictorialBean.title != null) {
            bindReceiver(pictorialBean.title.title_receiver);
            hasTitle = true;
            title_link = pictorialBean.title.title_link;
            titleBar.setVisibility(VISIBLE);
        }
        titleText.setText(title);
        // The pictorial title's link wins; the gift's own link is used only when that is empty or
        // there is no pictorial title.
        if (TextUtils.isEmpty(title_link)) {
            title_link = link;
        }
        if (!TextUtils.isEmpty(title_link)) {
            linkIcon.setVisibility(View.VISIBLE);
            linkIcon.setTag(title_link);
            hasLink = true;
        } else {
            linkIcon.setVisibility(View.INVISIBLE);
        }
        descText.setText(StringUtils.formatText(desc));
        // Without a description but with a link or title, the background switches to the other
        // drawable.
        if (TextUtils.isEmpty(desc)) {
            if (hasLink || hasTitle) {
                bgView.setBackgroundResource(R.drawable.rt);
            }
        } else {
            hasDesc = true;
            descScroll.setVisibility(VISIBLE);
        }
        if (hasDesc || hasLink || hasTitle) {
            bgView.setVisibility(VISIBLE);
        }
        // Resets to WRAP_CONTENT before the posted measurement, so the height read there is the
        // text's natural height and not the cap left from an earlier gift.
        ViewGroup.LayoutParams layoutParams = descScroll.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        descScroll.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(desc)) {
            // Runs after layout so descText has a real height. The visible height is capped at 70
            // dp and padding is added: at 3 px per dp the cap is 210, so text 300 high gives 210
            // plus padding and text 120 high gives 120 plus padding.
            descText.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped once the Activity is finishing so no layout change is made on a
                    // closing screen.
                    if (isActivityFinishing()) {
                        return;
                    }
                    final ViewGroup.LayoutParams layoutParams = descScroll.getLayoutParams();
                    int height = descText.getHeight();
                    int maxHeight = DisplayUtils.dpToPx(70);
                    if (height > maxHeight) {
                        layoutParams.height = maxHeight;
                    } else {
                        layoutParams.height = height;
                    }
                    layoutParams.height += (descScroll.getPaddingTop() + descScroll.getPaddingBottom());
                    descScroll.setLayoutParams(layoutParams);
                }
            });
        }
    }

}
