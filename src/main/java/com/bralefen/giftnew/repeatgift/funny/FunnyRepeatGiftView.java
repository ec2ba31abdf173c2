/*
 * Plays a repeat-send gift effect: selecting a gift downloads its effect folder, and each
 * FUNNY_REPEAT_CLICK shows the folder's bg.png with an enter animation chained to an exit
 * animation, or reruns only the exit animation if the image is already shown. Each finished exit
 * animation queues one FunnyEffect and posts a play action to a handler on a worker thread, where
 * playNext loads a Lottie composition and hands it to ThreadUtils.runOnMainThread for the first
 * idle of three Lottie views. playCount caps concurrent plays at three, and each Lottie end frees
 * a slot and posts another play action.
 */
package com.bralefen.giftnew.repeatgift.funny;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MD5Util;
import com.kailintv.xiaotuailiao.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as WeakHandler.IHandler so handleMessage receives the worker looper's messages, and as
 * GiftEventObserver so onGiftEvent receives events once register has added it to a subject.
 */
public class FunnyRepeatGiftView extends ConstraintLayout implements WeakHandler.IHandler, GiftEventObserver {
    private LottieAnimationView primaryLottieView;
    private LottieAnimationView secondaryLottieView;
    private LottieAnimationView tertiaryLottieView;
    /**
     * Pending effects in arrival order: each finished exit animation adds one, and each playNext
     * with a free slot polls one. Every access sits inside synchronized (effectQueue), because
     * handleMessage and playNext run on the worker thread while reset runs from onGiftEvent.
     */
    private LinkedList<FunnyEffect> effectQueue = new LinkedList<>();

    public FunnyRepeatGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunnyRepeatGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Bound to handlerThread's looper, so handleMessage and therefore playNext run off the main
     * thread; a new one is created each time startWorkerThread runs.
     */
    private WeakHandler handler;
    private ImageView bgImage;
    private GiftModel gift;
    /**
     * Effect folder of the selected gift, set only by a download whose gift is still selected.
     * Paths are built by plain concatenation, so it must end with a separator: "/d/fx/" gives
     * "/d/fx/bg.png".
     */
    private String rootFolder;

    /**
     * Effects started and not yet ended: incremented in playNext before the composition loads,
     * decremented in MyAnimatorListener.onAnimationEnd, zeroed by reset. It is atomic because
     * playNext runs on the worker thread.
     */
    private AtomicInteger playCount = new AtomicInteger(0);
    /**
     * Picks between 1.json and 2.json in playNext.
     */
    private Random random = new Random();

    /**
     * Checks the three views in fixed order and returns the first whose isAnimating() is false. Returns null
     * when none qualifies, and the caller then drops the composition.
     */
    private LottieAnimationView findIdleLottieView() {
        if (primaryLottieView != null && !primaryLottieView.isAnimating()) {
            return primaryLottieView;
        } else if (secondaryLottieView != null && !secondaryLottieView.isAnimating()) {
            return secondaryLottieView;
        } else if (tertiaryLottieView != null && !tertiaryLottieView.isAnimating()) {
            return tertiaryLottieView;
        }

        return null;
    }

    /**
     * Null between onDetachedFromWindow and the next onAttachedToWindow, which uses that null to
     * decide whether to start a new thread.
     */
    private HandlerThread handlerThread;

    /**
     * The thread must be started before the handler is built: HandlerThread.getLooper blocks until
     * the started thread has prepared its looper, and returns null for a thread never started.
     */
    private void startWorkerThread() {
        ShadowHandlerThread thread = new ShadowHandlerThread("FunRepeatTexture", "\u200bcom.bralefen.giftnew.repeatgift.funny.FunnyRepeatGiftView");
        handlerThread = thread;
        ShadowThread.setThreadName(thread, "\u200bcom.bralefen.giftnew.repeatgift.funny.FunnyRepeatGiftView");
        thread.start();
        handler = new WeakHandler(this, handlerThread.getLooper());
    }


    /**
     * Each image asset is read from basePath joined with asset.getFileName(). A decode exception yields a
     * null bitmap for that asset rather than propagating.
     */
    private void showComposition(final String basePath, LottieComposition composition) {
        LottieAnimationView lottieAnimationView = findIdleLottieView();
        if (lottieAnimationView != null) {
            // The delegate is set on every play so image lookups resolve against this
            // composition's images folder, replacing whatever delegate the reused view held
            // before.
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                @Nullable
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = true;
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeFile(basePath + File.separator + asset.getFileName(), opts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }
            });
            // Made visible before playing; MyAnimatorListener also shows it on start and hides it
            // again on end.
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setComposition(composition);
            lottieAnimationView.playAnimation();
        }
    }

    private void showCompositionAsync(final String basePath, LottieComposition composition) {
        // View work is posted through ThreadUtils.runOnMainThread, since views must be changed on
        // the main thread.
        ThreadUtils.runOnMainThread(() -> showComposition(basePath, composition));
    }

    /**
     * Returns the view to idle. Pending enter-end and play messages are removed first, so queued
     * ones cannot add or play effects afterward; then the background and all three Lottie views
     * are stopped and hidden, the queue emptied and playCount zeroed.
     */
    private void reset() {
        handler.removeMessages(WHAT_ENTER_ANIMATION_END);
        handler.removeMessages(WHAT_PLAY_ACTION);

        bgImage.clearAnimation();
        bgImage.setVisibility(View.GONE);

        if (primaryLottieView != null) {
            primaryLottieView.cancelAnimation();
            primaryLottieView.setVisibility(View.GONE);
        }
        if (secondaryLottieView != null) {
            secondaryLottieView.cancelAnimation();
            secondaryLottieView.setVisibility(View.GONE);
        }
        if (tertiaryLottieView != null) {
            tertiaryLottieView.cancelAnimation();
            tertiaryLottieView.setVisibility(View.GONE);
        }
        synchronized (effectQueue) {
            effectQueue.clear();
        }
        playCount.set(0);
    }

    /**
     * Returns null when the file is missing or cannot be opened; playNext passes the result
     * straight to LottieCompositionFactory.
     */
    public InputStream openFileStream(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reuses the single exitAnimation and replaces its listener on every call; its end queues
     * exactly one effect through WHAT_ENTER_ANIMATION_END. The background is not hidden afterward,
     * so it stays visible and the next click takes the exit-only branch in onGiftEvent.
     */
    private void playExitAnimation(final View view) {
        if (view == null) {
            return;
        }

        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Sent to the worker looper, where handleMessage queues the effect.
                handler.sendEmptyMessage(WHAT_ENTER_ANIMATION_END);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        view.startAnimation(exitAnimation);
    }

    /**
     * Polls at most one effect per call. With fewer than three plays running, it takes the queue
     * head, counts it as playing and loads one of two JSON animations from rootFolder's json
     * folder.
     */
    private void playNext() {
        if (!FileUtilsLite.fileExists(rootFolder)) {
            // Returns before polling, so queued effects wait for a later play action.
            LogManager.getInstance().i("FunnyRepeatGiftView", "rootFolder:" + rootFolder + " is not exist");
            return;
        }

        // at most three effects play at the same time
        if (playCount.get() < 3) {
            FunnyEffect effect;
            synchronized (effectQueue) {
                effect = effectQueue.poll();
            }
            if (effect != null) {
                playCount.incrementAndGet();
                // With rootFolder "/d/fx/": json is "/d/fx/json/", jsonFile is "/d/fx/json/1.json"
                // or "/d/fx/json/2.json" because nextInt(2) gives 0 or 1, and images load from
                // "/d/fx/json/images".
                final String json = rootFolder + "json" + File.separator;
                String jsonFile = json + (random.nextInt(2) + 1) + ".json";
                final String jsonImages = json + "images";
                // The MD5 of the path serves as Lottie's cache key, so repeated loads of the same
                // file share one key.
                LottieCompositionFactory.fromJsonInputStream(openFileStream(jsonFile), MD5Util.md5(jsonFile)).addListener(composition -> showCompositionAsync(jsonImages, composition));
            }
        } else {
            // all slots are busy; the next animation end posts another play action
        }
    }

    /**
     * The enter animation's end chains straight into playExitAnimation on the same view, so a
     * first click runs enter then exit before one effect is queued.
     */
    private void playEnterAnimation(final View view) {
        if (view == null) {
            return;
        }

        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playExitAnimation(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        view.startAnimation(enterAnimation);
    }

    /**
     * 订阅礼物事件
     * @param subject 事件发布者
     */
    public void register(GiftEventSubject subject) {
        if(subject != null) {
            subject.addObserver(this);
        }
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case SELECTED_GIFT: {
                if (event.payload instanceof GiftModel) {
                    // Runs before the new gift is stored, clearing the previous gift's pending and
                    // playing effects.
                    reset();
                    gift = (GiftModel) event.payload;
                    if (gift == null || gift.property == null || gift.property.funny_repeat_send_effect == null) {
                        return;
                    }
                    // Captured so the asynchronous callback can tell whether this gift is still
                    // the selected one.
                    final GiftModel selectedGift = gift;
                    GiftVideoManager.getInstance().downloadAsync(gift.property.funny_repeat_send_effect, new GiftVideoManager.OnDownloadPngListener() {
                        @Override
                        public void onSuccess(GiftEffectModel model, String rootFolder) {
                            // Drops a late download when another gift was selected, or
                            // UNSELECT_GIFT set gift to null, while it ran.
                            if (FunnyRepeatGiftView.this.gift != selectedGift) {
                                return;
                            }
                            FunnyRepeatGiftView.this.rootFolder = rootFolder;
                            LogManager.getInstance().i("FunnyRepeatGiftView", "funnyRepeatSendEffect down success  rootFolder: " + FunnyRepeatGiftView.this.rootFolder);
                        }

                        @Override
                        public void onFailure(GiftEffectModel model) {
                            LogManager.getInstance().i("FunnyRepeatGiftView", "funnyRepeatSendEffect down fail : " + model);
                        }
                    });
                }
                break;
            }
            case UNSELECT_GIFT: {
                // Cleared so any download still in flight fails the gift check in onSuccess.
                gift = null;
                reset();
                break;
            }
            case NO_ENOUGH_HUAJIAODOU_BALANCE: {
                reset();
                break;
            }
            case FUNNY_REPEAT_CLICK: {
                // GONE means no click sequence is showing. The first click needs an existing
                // rootFolder, then shows bg.png and starts enter followed by exit; clicks while
                // the background is visible only replay the exit, and each one queues one more
                // effect.
                if (bgImage.getVisibility() == View.GONE) {
                    if (rootFolder == null || !FileUtilsLite.fileExists(rootFolder)) {
                        LogManager.getInstance().i("FunnyRepeatGiftView", "FUNNY_REPEAT_CLICK rootFolder is not exist: " + rootFolder);
                        return;
                    }
                    bgImage.setVisibility(View.VISIBLE);
                    String bgImageFile = rootFolder + "bg.png";
                    GlideImageLoader.Companion.getInstance().loadPlaceholderError(bgImageFile, bgImage, null, -1, -1);
                    playEnterAnimation(bgImage);
                } else {
                    playExitAnimation(bgImage);
                }
            } break;
            case FUNNY_REPEAT_OVER: {
                reset();
                break;
            }
        }
    }

    /**
     * The worker thread is started here, so the first onAttachedToWindow finds handlerThread
     * non-null and starts none. Each Lottie view gets its own MyAnimatorListener, so its end hides
     * that view and frees one play slot.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.a2k, this);
        primaryLottieView = (LottieAnimationView) findViewById(R.id.c84);
        secondaryLottieView = (LottieAnimationView) findViewById(R.id.c85);
        tertiaryLottieView = (LottieAnimationView) findViewById(R.id.c86);
        primaryLottieView.addAnimatorListener(new MyAnimatorListener(primaryLottieView));
        secondaryLottieView.addAnimatorListener(new MyAnimatorListener(secondaryLottieView));
        tertiaryLottieView.addAnimatorListener(new MyAnimatorListener(tertiaryLottieView));

        bgImage = (ImageView) findViewById(R.id.auf);
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.b1);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.b2);
        startWorkerThread();
    }

    /**
     * Message codes: the first queues an effect after an exit animation ends, the second runs
     * playNext.
     */
    private static final int WHAT_ENTER_ANIMATION_END = 0x111;
    private static final int WHAT_PLAY_ACTION = 0x222;

    /**
     * Runs on the worker looper. After queuing, WHAT_PLAY_ACTION is posted with zero delay instead
     * of calling playNext inline, so the play runs behind messages already due.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_ENTER_ANIMATION_END:
                synchronized (effectQueue) {
                    effectQueue.add(FunnyEffect.obtain());
                }
                handler.sendEmptyMessageDelayed(WHAT_PLAY_ACTION, 0);
                break;
            case WHAT_PLAY_ACTION:
                playNext();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Quitting the looper discards its pending messages and lets the worker thread end.
            handlerThread.getLooper().quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlerThread = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handlerThread == null) {
            startWorkerThread();
        }
    }

    /**
     * Tied to one Lottie view: on end it hides that view, releases one of the three play slots and
     * posts WHAT_PLAY_ACTION so a queued effect can take the slot.
     */
    class MyAnimatorListener implements Animator.AnimatorListener {
        LottieAnimationView animationView;
        public MyAnimatorListener(LottieAnimationView lottieAnimationView) {
            animationView = lottieAnimationView;
        }
        @Override
        public void onAnimationStart(Animator animation) {
            if (animationView != null) {
                animationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animationView != null) {
                animationView.setVisibility(View.GONE);
            }
            // Pairs with the increment in playNext; without it the count would stay at three and
            // playNext would never poll again.
            playCount.decrementAndGet();
            handler.sendEmptyMessage(WHAT_PLAY_ACTION);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
