/*
 * Shows a user's round avatar with an optional medal, a static or animated equipment border and a
 * naming badge, all stacked inside one inflated RelativeLayout. The public show and set methods
 * pass an author bean, or a fallback url or resource plus verified type and level, to loadAvatar,
 * a medal loader and an equipment loader. The show paths run the medal and border lookups
 * synchronously, while the set paths hand them to JobWorker tasks. Constructor attributes fix the
 * flags those loaders check, and MeasureRunnable is rerun after each border change to re-offset
 * borderView. Animated borders come from a shared cache or the frame downloader, and a tag holding
 * the url matches each result back to the view.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManagerLite;
import com.bralefen.baseui.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorBeanHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.manager.LaShouMedalManager;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomFrameDownloader;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.ViewUtilsLite;

import java.lang.ref.WeakReference;

public class GoldBorderRoundedView extends RelativeLayout {
    static {
        PreferenceManagerLite.getDefaultCount();
    }

    private CircleImageView avatarView;
    private ImageView animBorderView;
    private ImageView borderView;
    private ImageView medalView;
    private ImageView namingView;//正在连麦 中 的连麦者头像强调命名
    /**
     * Read from attributes, with a 10dp default; it is used only as the side length of the square
     * medal in updateMedalSize.
     */
    private float cornerRadius;
    /**
     * A single instance shared by initViews, applyEquipment and both async border callbacks, which
     * all call run() directly; detaching removes any queued copy from the handler.
     */
    private final MeasureRunnable measureRunnable = new MeasureRunnable();
    private int medalMargin;
    /**
     * Field initializers run before the constructor body, so this resource colour and the 1dp
     * width below are the fallbacks when the XML leaves those attributes unset.
     */
    private int borderColor = AppEnvLite.getContext().getResources().getColor(R.color.w);
    private float borderWidth = DisplayUtils.dpToPx(1.0f);
    /**
     * Both default to -1 when the size attributes are absent, and initViews passes them to
     * ViewUtilsLite.setSize unchanged.
     */
    private int avatarWidth;
    private int avatarHeight;
    /**
     * Set once from attributes. equipmentEnabled gates every border bitmap lookup and the
     * onMeasure reset, transparentBackground decides whether a plain coloured outline replaces a
     * missing border, and medalEnabled makes all three medal loaders return at once.
     */
    private boolean equipmentEnabled;
    private boolean transparentBackground;
    private boolean medalEnabled;

    /**
     * Delegates with a defStyleAttr of 0; the attribute parsing and inflation happen in the
     * three-argument constructor.
     */
    public GoldBorderRoundedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * isQuit goes into showFull's isOnStage slot, so true also starts the animated border for a
     * non-null author. override is fixed at true, which lets the voice border and naming badge
     * apply whenever the global stage state says on stage.
     */
    public boolean show(AuchorBean auchorBean, boolean isQuit) {
        return showWithOptions(auchorBean, "", 0, null, true, isQuit);
    }

    /**
     * defaultShow becomes showFull's override flag, and showAnimateBorder becomes its isOnStage
     * flag, which only gates loadAnimationBorder.
     */
    public boolean showWithFlags(AuchorBean auchorBean, boolean defaultShow, boolean showAnimateBorder) {
        return showWithOptions(auchorBean, "", 0, null, defaultShow, showAnimateBorder);
    }

    /**
     * Blanks the avatar first, then shows with override true and no animated border; the result is
     * true only when applyEquipment found an equipment border bitmap.
     */
    public boolean resetAndShow(AuchorBean auchorBean) {
        clearAvatar();
        return showWithOptions(auchorBean, "", 0, null, true, false);
    }

    /**
     * A res of 0 falls back to the default placeholder. With a null author the border task returns
     * null, so the current border image is cleared.
     */
    public void setDefaultAvatar(int res,int verifiedType ,String mYzLevel){
        // A res of 0 shows the same placeholder that loadAvatar uses for an empty avatar url.
        setAvatarResource(res);
        loadMedalAsync(null,verifiedType,mYzLevel);
        loadEquipmentBorderAsync(null);
    }

    // 展示设置静态图片等资源聊清空
    public void clearImages() {
        animBorderView.setImageResource(android.R.color.transparent);
        borderView.setImageResource(android.R.color.transparent);
        medalView.setImageResource(android.R.color.transparent);
        namingView.setImageResource(android.R.color.transparent);
        // Also drops the avatar outline by setting its width to 0.
        applyBorderStyle(android.R.color.transparent, 0);
    }

    public void setAvatarSize(int widgetSize) {
        // Sets only the avatar to a square size; the surrounding layout and the medal keep their
        // sizes.
        ViewUtilsLite.setSize(getAvatarView(), widgetSize, widgetSize);
    }

    public void setBorderColor(int color) {
        // Only stored here; it takes effect the next time applyEquipment runs with
        // transparentBackground on and no border bitmap.
        this.borderColor = color;
    }

    /**
     * Loads the avatar right away but hands the medal and border lookups to JobWorker tasks, so
     * this returns before they finish and reports nothing about equipment. A non-null author's own
     * verified type and grade code replace the verifiedType and defaultLevel arguments, and url is
     * read only when author is null.
     */
    public void setAuthor(AuchorBean author,String url,int verifiedType ,String defaultLevel) {
        if (author != null) {
            loadAvatar(author);
            loadMedalAsync(author,author.getVerifiedType(),author.getGradeCode());
            loadEquipmentBorderAsync(author);
        } else {
            setAvatarUrl(url);
            loadMedalAsync(null,verifiedType,defaultLevel);
            loadEquipmentBorderAsync(null);
        }
    }

    /**
     * Same flow as setAuthor, except that the border task looks up the voice border bitmap
     * whatever the current stage state is.
     */
    public void setAuthorWithSecondLoader(AuchorBean author,String url,int verifiedType ,String defaultLevel) {
        if (author != null) {
            loadAvatar(author);
            loadMedalAsyncSecond(author,author.getVerifiedType(),author.getGradeCode());
            loadEquipmentBorderAsyncSecond(author);
        } else {
            setAvatarUrl(url);
            loadMedalAsyncSecond(null,verifiedType,defaultLevel);
            loadEquipmentBorderAsyncSecond(null);
        }
    }

    /**
     * Makes the avatar and three decoration views visible; namingView keeps its current
     * visibility.
     */
    public void showAll() {
        medalView.setVisibility(VISIBLE);
        animBorderView.setVisibility(VISIBLE);
        borderView.setVisibility(VISIBLE);
        avatarView.setVisibility(VISIBLE);
    }

    /**
     * Hides the medal and both border layers but keeps the avatar shown; a later applyEquipment or
     * async border load makes animBorderView visible again.
     */
    public void hideDecorations() {
        medalView.setVisibility(GONE);
        animBorderView.setVisibility(GONE);
        borderView.setVisibility(GONE);
        avatarView.setVisibility(VISIBLE);

    }

    public void clearAvatar() {
        getAvatarView().setImageResource(android.R.color.transparent);
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * The medal stays hidden until showAll, because the medal loaders change only the image and
     * never the visibility.
     */
    public void hideMedal() {
        medalView.setVisibility(GONE);
    }

    /**
     * 加载勋章
     * @param author
     */
    private void loadMedal(AuchorBean author,int verifiedType ,String defaultLevel) {
        // Synchronous loader used by showFull and setDefaultWithMedalAndEquipment; when medals are
        // disabled, the current medal image is left untouched.
        if (!medalEnabled) {
            return;
        }
        // A mystery-online author gets an empty medal before any lookup is made.
        if (author != null && author.isMysteryOnline()) {
            medalView.setImageBitmap(null);
            return;
        }
        // The lookup result, null included, replaces the current medal, and the medal view is then
        // resized from cornerRadius.
        Bitmap bitmap = LaShouMedalManager.getInstance().getMedalBitmapByAuthor(author,verifiedType,defaultLevel);
        medalView.setImageBitmap(bitmap);
        updateMedalSize();
    }

    /**
     * 异步加载勋章
     * @param author
     */
    private void loadMedalAsync(AuchorBean author,int verifiedType ,String defaultLevel) {
        if (!medalEnabled) {
            return;
        }
        final AuchorBean finalAuthor = author;
        final int finalVerifiedType = verifiedType;
        final String  finalDefaultLevel = defaultLevel;
        // The lookup runs in doInBackground and the bitmap is applied in onComplete, which
        // rechecks the mystery flag on the captured author.
        JobWorker.submit(new JobWorker.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                return LaShouMedalManager.getInstance().getMedalBitmapByAuthor(finalAuthor ,finalVerifiedType, finalDefaultLevel);
            }
            @Override
            public void onComplete(Bitmap bitmap) {
                if (finalAuthor != null && finalAuthor.isMysteryOnline()) {
                    medalView.setImageBitmap(null);
                    return ;
                }
                // A null or recycled result keeps whatever medal was shown before, whereas the
                // synchronous loader clears it.
                if (bitmap == null || bitmap.isRecycled() || medalView == null) {
                    return;
                }
                medalView.setImageBitmap(bitmap);
            }
        });
        // Runs right after submitting, not after the bitmap arrives; the size depends only on
        // cornerRadius, so the order does not change the result.
        updateMedalSize();
    }

    /**
     * 异步加载勋章
     * @param author
     */
    private void loadMedalAsyncSecond(AuchorBean author,int verifiedType ,String defaultLevel){
        // Same lookup and result handling as loadMedalAsync; this is the path reached through
        // setAuthorWithSecondLoader.
        if (!medalEnabled) {
            return;
        }
        final AuchorBean finalAuthor = author;
        final int finalVerifiedType = verifiedType;
        final String  finalDefaultLevel = defaultLevel;
        JobWorker.submit(new JobWorker.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                return LaShouMedalManager.getInstance().getMedalBitmapByAuthor(finalAuthor ,finalVerifiedType, finalDefaultLevel);
            }
            @Override
            public void onComplete(Bitmap bitmap) {
                if (finalAuthor != null && finalAuthor.isMysteryOnline()) {
                    medalView.setImageBitmap(null);
                    return ;
                }
                if (bitmap == null || bitmap.isRecycled() || medalView == null) {
                    return;
                }
                medalView.setImageBitmap(bitmap);
            }
        });
        updateMedalSize();
    }

    private void applyBorderStyle(int color, float borderSize) {
        // The float width is truncated, so 2.75px becomes a 2px outline. applyEquipment,
        // clearImages and both async border callbacks all write their colour and width pair
        // through here.
        avatarView.setBorderWidth((int) (borderSize));
        avatarView.setBorderColor(color);
    }

    /**
     * Sets borderView's bottom margin to a quarter of the vertical space left around the avatar.
     */
    private class MeasureRunnable implements Runnable {
        @Override
        public void run() {
            if (getContext() == null) {
                return;
            }
            // Before the first layout the avatar reports a zero size, so the declared LayoutParams
            // heights are used instead; a 60px container around a 40px avatar gives (60 - 40) / 2
            // / 2 = 5px.
            if (avatarView.getWidth() == 0 || avatarView.getHeight() == 0) {
                ViewGroup.LayoutParams params = getLayoutParams();
                ViewGroup.LayoutParams params2 = avatarView.getLayoutParams();
                if (params != null && params2 != null) {
                    int top = (params.height - params2.height) / 2 / 2;
                    ViewUtilsLite.setMargins(borderView, 0, 0, 0, top);
                }
            } else {
                // After layout, the real heights go through the same formula. Integer division
                // rounds down, so a 7px difference gives 7 / 2 / 2 = 1px.
                int top = (getHeight() - avatarView.getHeight()) / 2 / 2;
                ViewUtilsLite.setMargins(borderView, 0, 0, 0, top);
            }
        }
    }

    private void updateMedalSize() {
        // The medal is a square whose side is cornerRadius cut to whole pixels; for example,
        // 27.5px gives 27px.
        int radius = (int) (cornerRadius);
        ViewUtilsLite.setSize(medalView, radius, radius);
    }
    @Override
    protected void onDetachedFromWindow() {
        // Drops any queued run of measureRunnable on detach; getHandler can return null, so the
        // removal is guarded.
        if (getHandler() != null) {
            getHandler().removeCallbacks(measureRunnable);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first, so their measured sizes are valid below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int measureAvatarW = avatarView.getMeasuredWidth();
        int measureAvatarH = avatarView.getMeasuredHeight();
        // && binds tighter than ||, so decorations reset when the container is exactly the
        // avatar's size or whenever equipment is disabled. A 48x48 container around a 48x48 avatar
        // zeroes borderView's margins and hides animBorderView. This runs on every measure pass,
        // so it overrides the VISIBLE set by the loaders.
        if (measuredHeight == measureAvatarH && measuredWidth == measureAvatarW || !this.equipmentEnabled) {
            ViewUtilsLite.setMargins(borderView, 0, 0, 0, 0);
            animBorderView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Maps a digit-only id to a badge drawable using its last four digits modulo 12, so the index
     * is always 0 to 11; for "123457", 3457 % 12 = 1. Null, empty or non-digit input leaves the
     * index at 0. Input shorter than four digits also ends at 0, because substring throws and the
     * exception is swallowed.
     */
    public static int getGradeBadgeRes(String verify) {
        int i = 0;
        try {
            if (!TextUtils.isEmpty(verify) && TextUtils.isDigitsOnly(verify)) {
                String verifyTemp = verify.substring(verify.length() - 4, verify.length());
                i = Integer.parseInt(verifyTemp) % 12;
            }
        } catch (Exception e) {
        }
        switch (i) {
            case 0: {
                return R.drawable.a;
            }
            case 1: {
                return R.drawable.a;
            }
            case 2: {
                return R.drawable.e;
            }
            case 3: {
                return R.drawable.f;
            }
            case 4: {
                return R.drawable.g;
            }
            case 5: {
                return R.drawable.h;
            }
            case 6: {
                return R.drawable.i;
            }
            case 7: {
                return R.drawable.j;
            }
            case 8: {
                return R.drawable.k;
            }
            case 9: {
                return R.drawable.l;
            }
            case 10: {
                return R.drawable.b;
            }
            case 11: {
                return R.drawable.c;
            }
            case 12: {
                return R.drawable.d;
            }
            default: {
                return R.drawable.a;
            }
        }
    }

    private void initViews(Context context) {
        // Inflates with this view as the parent, so the inflated children become direct children
        // of this RelativeLayout. It must run after the attribute fields are read, because it
        // applies avatarWidth, avatarHeight and medalMargin.
        LayoutInflater.from(context).inflate(R.layout.W , this);
        this.avatarView = (CircleImageView) findViewById(R.id.Z0);
        this.animBorderView = (ImageView) findViewById(R.id.Y0);
        this.borderView = (ImageView) findViewById(R.id.C);
        this.medalView = (ImageView) findViewById(R.id.m0);
        this.namingView = (ImageView) findViewById(R.id.D);
        ViewUtilsLite.setSize(avatarView, avatarWidth, avatarHeight);
        // The medal margin goes on the right and bottom edges only.
        ViewUtilsLite.setMargins(medalView, 0, 0, medalMargin, medalMargin);
        // This runs before any layout, so the runnable takes its LayoutParams branch here.
        measureRunnable.run();
    }

    /**
     * Holds the view only through a WeakReference, so a pending download does not keep a discarded
     * view reachable. The url it was created for is compared with the view's current tag before
     * anything is applied.
     */
    private static class AvatarFrameDownloaderListener implements ProomFrameDownloader.ProomFrameDownloaderListern{

        public WeakReference<GoldBorderRoundedView> viewRef;
        public String url;

        public AvatarFrameDownloaderListener(GoldBorderRoundedView view ,String url){
            this.viewRef = new WeakReference<GoldBorderRoundedView>(view);
            this.url = url;
        }

        @Override
        public void onDownloaded(ProomFrameDownloader.ProomFrameInfo info) {
            if (info == null){
                return;
            }
            GoldBorderRoundedView view = viewRef == null ? null : viewRef.get();
            if (view == null || view.animBorderView == null) {
                return;
            }
            ImageView animBorderView = view.animBorderView;
            if (animBorderView != null) {
                // A later loadAnimationBorder call re-tags the view, so a download that finishes
                // afterwards is dropped instead of overwriting the newer border.
                String url = (String) animBorderView.getTag(R.id.h);
                if (TextUtils.equals(this.url, url)) {
                    AnimationDrawable drawable = info.createAnimationDrawable();
                    if (drawable == null){
                        return;
                    }
                    // The cache keeps this instance, and cache hits in loadAnimationBorder build
                    // separate copies from its constant state.
                    AvatarAnimBorderCacheManager.getInstance().put(url, drawable);
                    if (animBorderView != null) {
                        animBorderView.setImageDrawable(drawable);
                        if (!drawable.isRunning()) {
                            drawable.start();
                            LogManagerLite.getInstance().logMessage("GolodBorderRoundedView" ,"loadAnimationBorder from download");
                        }
                    }
                }
            }
        }

        /**
         * A failed download leaves the border view unchanged.
         */
        @Override
        public void onFailed() {

        }
    }


    /**
     * Loads the animated border effect for the author's equipment, either from the cache or by
     * downloading frames sized to this view.
     */
    private void loadAnimationBorder(@Nullable AuchorBean author ,boolean isOnStage) {
        //初始化动画
        EquipmentProperty property = null;
        if (author != null && author.equipments != null && author.equipments.activity != null) {
            // The voice border id is used only when both the caller's flag and the global stage
            // state say on stage; otherwise the regular border id is used.
            if (isOnStage && ProomStateGetter.getInstance().isOnStage()) {
                //连麦状态
                if (author.equipments.activity.border_voice != null) {
                    property = LaShouBaseManager.getInstance().getEquipmentProperty(author.equipments.activity.border_voice.id);
                }
            } else {
                if (author.equipments.activity.border != null) {
                    property = LaShouBaseManager.getInstance().getEquipmentProperty(author.equipments.activity.border.id);
                }
            }
        }
        // Without an effect url nothing changes: the current image and tag on animBorderView stay
        // as they were.
        if (property == null || property.effectAnim == null || TextUtils.isEmpty(property.effectAnim.url)) {
            return;
        }
        final String url = property.effectAnim.url;
        if (animBorderView != null) {
            // The view is tagged before any loading, so AvatarFrameDownloaderListener can tell
            // whether its result is still the one wanted.
            animBorderView.setTag(R.id.h, url);
        }
        AnimationDrawable cacheDrawable = AvatarAnimBorderCacheManager.getInstance().get(url);
        LogManagerLite.getInstance().logMessage("GolodBorderRoundedView" ,"loadAnimationBorder cacheAnimationDrawable:" + cacheDrawable + ",url:" + url);
        if (cacheDrawable != null) {
            // newDrawable gives this view its own AnimationDrawable built from the cached one's
            // shared state, so starting it does not touch the cached instance.
            AnimationDrawable drawable = (AnimationDrawable) cacheDrawable.getConstantState().newDrawable();
            if (drawable != null) {
                if (animBorderView != null) {
                    animBorderView.setImageDrawable(drawable);
                    if (!drawable.isRunning()) {
                        drawable.start();
                        LogManagerLite.getInstance().logMessage("GolodBorderRoundedView" ,"loadAnimationBorder from cache");
                        // Only a cache hit that needed starting returns here; any other case falls
                        // through to the download below.
                        return;
                    }
                }
            }
        }

        // The frame size is this view's current size, which is 0 by 0 before the first layout.
        ProomFrameDownloader.FrameDownloadInfo info = new ProomFrameDownloader.FrameDownloadInfo(getWidth(), getHeight(), url ,true);
        ProomFrameDownloader.getInstance().download(info, new AvatarFrameDownloaderListener(this,url));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private void setAvatarResource(int avatarResource) {
        // 0 means no resource, so the shared placeholder is shown instead.
        if (avatarResource == 0) {
            avatarView.setImageResource(R.drawable.J0);
        } else {
            avatarView.setImageResource(avatarResource);
        }
    }
    private void loadAvatar(@NonNull AuchorBean author) {
        // For an isYouke author, the image comes from getGradeBadgeRes applied to the uid, not
        // from any url.
        if (author.isYouke){
            //游客
            GlideImageLoader.companion.getInstance().loadResourceSimple(getGradeBadgeRes(author.uid),avatarView);
        }else {
            //不是游客
            if (TextUtils.isEmpty(author.avatar)) {
                avatarView.setImageResource(R.drawable.J0);
            } else {
                // The same placeholder serves as both the loading image and the error image.
                GlideImageLoader.companion.getInstance().loadPlaceholderError(author.avatar , avatarView , GlideImageLoader.ImageFitType.Default, R.drawable.J0 ,R.drawable.J0);
            }
        }
    }

    private void setAvatarUrl(String url) {
        // A null or empty url shows the placeholder; any other url goes through Glide's default
        // loading.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.drawable.J0);
        } else {
            GlideImageLoader.companion.getInstance().loadDefault(url,avatarView);
        }
    }

    /**
     * Applies the static equipment border and returns true only when a border bitmap was found.
     * The voice border is chosen only when useBinder is set and the global stage state is on
     * stage. With a null author or with equipment disabled, no bitmap is looked up.
     */
    private boolean applyEquipment(@Nullable AuchorBean auchorBean , boolean useBinder) {
        // Made visible here even when no bitmap is found; onMeasure may hide it again.
        animBorderView.setVisibility(VISIBLE);
        boolean shouldOverride = false;
        Bitmap borderBitmap = null;
        int bgRes = android.R.color.transparent;
        float borderSize = 0;
        if (useBinder &&  ProomStateGetter.getInstance().isOnStage()) {
            // 在连麦状态才使用连麦动态边框
            if (auchorBean!=null && equipmentEnabled) {
                borderBitmap = AuthorBeanHelper.getBorderVoiceBitmap(auchorBean.equipments);
            }
        } else {
            if (auchorBean!=null && equipmentEnabled) {
                borderBitmap = AuthorBeanHelper.getBorderBitmap(auchorBean.equipments);
            }
        }
        shouldOverride = borderBitmap != null;
        // borderView is cleared on both branches. The outline is drawn only when
        // transparentBackground is on and no border bitmap exists; with the default 1dp width and
        // no equipment, the avatar gets a 1dp outline in borderColor and the method returns false.
        // In every other case the outline width is 0.
        if (!transparentBackground) {
            borderView.setImageResource(0);
        } else {
            if (shouldOverride) {
                bgRes = android.R.color.transparent;
                borderSize = 0;
            } else {
                bgRes = borderColor;
                borderSize = borderWidth;
            }
            borderView.setImageResource(0);
        }
        // The naming badge needs all three conditions: a naming author, useBinder, and the global
        // on-stage state. Any other case clears it.
        if (auchorBean!=null && auchorBean.isNaming && useBinder && ProomStateGetter.getInstance().isOnStage()){
            // 如果在连麦中并且此人是正在连麦中
            String namingUrl = auchorBean.namingImage;
            if (TextUtils.isEmpty(namingUrl)){
                namingView.setImageResource(R.drawable.Q2);
            } else {
                GlideImageLoader.companion.getInstance().loadPlaceholderError(namingUrl ,namingView,GlideImageLoader.ImageFitType.Default ,-1 ,-1);
            }
        } else {
            namingView.setImageResource(0);
        }
        applyBorderStyle(bgRes, borderSize);
        // A null bitmap clears any earlier border image.
        animBorderView.setImageBitmap(borderBitmap);
        // Rerun so that borderView's margin follows the current sizes.
        measureRunnable.run();
        return shouldOverride;
    }

    /**
     * Runs the bitmap lookup on a worker thread. A null or recycled result clears the border image;
     * only a real bitmap sets the border and removes the avatar outline.
     */
    private void loadEquipmentBorderAsync(@Nullable AuchorBean author){
        // Set visible before the task is submitted, so a slow lookup leaves the old border image
        // showing until onComplete runs.
        animBorderView.setVisibility(VISIBLE);
        final AuchorBean finalAuthor = author;
        JobWorker.submit(new JobWorker.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                // equipmentEnabled is read when the task runs, not when it is submitted.
                return (finalAuthor!=null && equipmentEnabled) ? AuthorBeanHelper.getBorderBitmap(finalAuthor.equipments) : null;
            }

            @Override
            public void onComplete(Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    animBorderView.setImageBitmap(null);
                    return;
                }
                int bgRes = android.R.color.transparent;
                float borderSize = 0;
                // Unlike applyEquipment, a found bitmap always removes the outline here, and
                // borderColor and borderWidth play no part.
                if (!transparentBackground) {
                    borderView.setImageResource(0);
                } else {
                    borderView.setImageResource(0);
                }

                applyBorderStyle(bgRes , borderSize);
                animBorderView.setImageBitmap(bitmap);
                measureRunnable.run();
            }
        });
    }


    /**
     * Same as loadEquipmentBorderAsync, but looks up the voice border bitmap without checking the
     * stage state.
     */
    private void loadEquipmentBorderAsyncSecond(@Nullable AuchorBean author){
        animBorderView.setVisibility(VISIBLE);
        final AuchorBean finalAuthor = author;
        JobWorker.submit(new JobWorker.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                return (finalAuthor!=null && equipmentEnabled) ? AuthorBeanHelper.getBorderVoiceBitmap(finalAuthor.equipments) : null;
            }

            @Override
            public void onComplete(Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    animBorderView.setImageBitmap(null);
                    return;
                }
                int bgRes = android.R.color.transparent;
                float borderSize = 0;
                if (!transparentBackground) {
                    borderView.setImageResource(0);
                } else {
                    borderView.setImageResource(0);
                }

                applyBorderStyle(bgRes , borderSize);
                animBorderView.setImageBitmap(bitmap);
                measureRunnable.run();
            }
        });
    }

    /**
     * show(auchorBean, false) ends in the same showWithOptions call as resetAndShow, so the two
     * behave alike.
     */
    public boolean resetAndShowDefault(AuchorBean auchorBean) {
        clearAvatar();
        return show(auchorBean, false);
    }

    /**
     * url, verifiedType and defaultLevel are read only when auchorBean is null; for a non-null
     * author, its own fields take over.
     */
    public boolean showWithFallback(AuchorBean auchorBean, String url,int verifiedType ,String defaultLevel) {
        return showWithOptions(auchorBean, url,verifiedType,defaultLevel,true, false);
    }

    public boolean showWithOptions(AuchorBean auchorBean, String url,int verifiedType ,String defaultLevel, boolean defaultShow, boolean showAnimateBorder) {
        return showFull(auchorBean, url,verifiedType,defaultLevel ,defaultShow, showAnimateBorder, true);
    }

    /**
     * Runs the avatar, medal and border steps in order, with the medal and static border lookups
     * done synchronously, and returns applyEquipment's result. override picks the stage-aware
     * border and naming badge and is also passed as loadAnimationBorder's stage flag. isOnStage
     * only decides whether the animated border loads, and it never loads for a null author.
     */
    public boolean showFull(AuchorBean author, String url,int verifiedType ,String defaultLevel, boolean override, boolean isOnStage, boolean isNeedAnimBorder) {
        boolean hasEquipment = false;
        if (author != null) {
            loadAvatar(author);
            loadMedal(author,author.getVerifiedType() , author.getGradeCode());
            hasEquipment = applyEquipment(author , override);
            if (isOnStage) {
                //加载动态边框
                loadAnimationBorder(author , override);
            }
        } else {
            setAvatarUrl(url);
            loadMedal(null,verifiedType ,defaultLevel);
            hasEquipment = applyEquipment(null , override);
        }
        return hasEquipment;
    }

    public void setDefaultWithMedal(int res,int verifiedType ,String userLevel){
        setDefaultWithMedalAndEquipment(res,verifiedType , userLevel , false);
    }

    /**
     * With a null author, applyEquipment finds no border bitmap, so this clears the static border
     * and the naming badge and leaves only the plain outline when transparentBackground is on.
     */
    public void setDefaultWithMedalAndEquipment(int res,int verifiedType ,String userLevel, boolean isOnStage){
        //设置头像
        setAvatarResource(res);
        loadMedal(null,verifiedType,userLevel);
        applyEquipment(null, isOnStage);
    }

    public GoldBorderRoundedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each value falls back to the given default when its attribute is missing: 10dp corner
        // radius, 1dp medal margin, equipment and medals on, transparent background off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.C0);
        this.cornerRadius = a.getDimension(R.styleable.K0, DisplayUtils.dpToPx(10.0f));
        this.medalMargin = (int) a.getDimension(R.styleable.J0, DisplayUtils.dpToPx(1.0f));
        this.borderWidth = a.getDimension(R.styleable.E0, this.borderWidth);
        a.getDimension(R.styleable.L0, borderWidth);
        this.borderColor = a.getColor(R.styleable.D0, this.borderColor);
        this.avatarWidth = (int) a.getDimension(R.styleable.N0, -1);
        this.avatarHeight = (int) a.getDimension(R.styleable.M0, -1);
        this.equipmentEnabled = a.getBoolean(R.styleable.F0, true);
        this.transparentBackground = a.getBoolean(R.styleable.G0, false);
        a.getBoolean(R.styleable.I0, false);
        this.medalEnabled = a.getBoolean(R.styleable.H0, true);
        // initViews needs every field set above, so it runs after them.
        initViews(context);
        a.recycle();
    }
}
