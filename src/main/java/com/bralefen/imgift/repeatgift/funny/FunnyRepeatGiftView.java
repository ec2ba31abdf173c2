/*
 * Plays a repeat-send gift effect. Selecting a gift downloads its effect folder, and taps then
 * show and hide a background image and queue Lottie animations over it. A tap with the background
 * hidden runs the show animation, which chains into the hide animation, and every finished hide
 * animation sends MSG_EFFECT_COMPLETE to a handler on a private work thread. That handler queues a
 * FunnyEffect token and calls loadNextEffect, which parses a random JSON composition from the
 * folder and posts it to the UI thread to play on an idle one of three Lottie views. playCount is
 * shared between the work thread and the animator listeners, so at most three runs play at once,
 * and each finished run frees a slot and asks for the next queued effect. resetAll drops pending
 * messages, queued effects and running animations when the selection changes or the run ends.
 */
package com.bralefen.imgift.repeatgift.funny;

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
import com.engine.imageloader.FrescoImageLoader;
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

public class FunnyRepeatGiftView extends ConstraintLayout implements WeakHandler.IHandler,GiftEventObserver{

    public FunnyRepeatGiftView(Context context,AttributeSet set){
        this(context,set,0);
    }

    public FunnyRepeatGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Checks the views in the fixed order 1, 2, 3 and returns the first one not animating, so it
     * returns null when all three are busy.
     */
    private LottieAnimationView findIdleAnimationView(){
        if(null != lottieView1 && !lottieView1.isAnimating()){
            return lottieView1;
        }
        if(null != lottieView2 && !lottieView2.isAnimating()){
            return lottieView2;
        }
        if(null != lottieView3 && !lottieView3.isAnimating()){
            return lottieView3;
        }
        return null;
    }

    private void playComposition(String folder, LottieComposition composition){
        LottieAnimationView targetView = findIdleAnimationView();
        // When no view is idle, this composition is not shown.
        if(null != targetView){
            // Each image asset is decoded from the folder plus the asset's file name, and
            // BitmapFactory returns null for a file it cannot decode.
            targetView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Nullable
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeFile(folder + File.separator + asset.getFileName(), options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }
            });
            // The view is made visible before playing, and MyAnimatorListener sets it GONE again
            // when the run ends.
            targetView.setVisibility(View.VISIBLE);
            targetView.setComposition(composition);
            targetView.playAnimation();
        }
    }

    private void playCompositionAsync(String folder,LottieComposition composition){
        // playComposition touches views, so ThreadUtils.runOnUiThread moves it onto the UI thread.
        ThreadUtils.runOnUiThread(()->playComposition(folder,composition));
    }

    private void resetAll(){
        // Removes messages still waiting on the work looper, so completions or fetches from before
        // the reset do not queue or load effects afterwards.
        handler.removeMessages(MSG_EFFECT_COMPLETE);
        handler.removeMessages(MSG_FETCH_NEXT_COMPOSITION);
        bgImageView.clearAnimation();
        bgImageView.setVisibility(GONE);
        if(null != lottieView1){
            lottieView1.cancelAnimation();
            lottieView1.setVisibility(GONE);
        }
        if(null != lottieView2){
            lottieView2.cancelAnimation();
            lottieView2.setVisibility(GONE);
        }
        if(null != lottieView3){
            lottieView3.cancelAnimation();
            lottieView3.setVisibility(GONE);
        }
        // The work thread polls this list, so clearing it takes the same lock.
        synchronized (pendingEffects){
            pendingEffects.clear();
        }
        // playCount is zeroed last, after the Lottie views are cancelled, so the cap of three in
        // loadNextEffect starts from zero in the next session.
        playCount.set(0);
    }

    private void startHideAnimation(View view){
        if(null == view){
            return;
        }
        // hideAnim is shared, so each call replaces its listener. Its end posts
        // MSG_EFFECT_COMPLETE, which queues one effect on the work thread.
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessage(MSG_EFFECT_COMPLETE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(hideAnim);
    }

    private void startShowAnimation(View view){
        if(null == view){
            return;
        }
        // The show animation hands straight over to the hide animation, so one tap from the hidden
        // state gives show, then hide, then one queued effect.
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startHideAnimation(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(showAnim);
    }

    /**
     * Runs on the work thread. Counts 0, 1 and 2 proceed and are incremented once an effect is
     * taken. At 3 this call plays nothing and the effect stays queued. A finished Lottie run
     * decrements the count.
     */
    private void loadNextEffect(){
        // When the folder is missing, the queue is left untouched.
        if(!FileUtilsLite.exists(rootFolder)){
            LogManager.getInstance2().i("FunnyRepeatGiftView","rootFolder:"+rootFolder+" is not exist");
            return;
        }
        if(playCount.get() >= 3){
            return;
        }
        FunnyEffect effect;
        synchronized (pendingEffects){
            effect = pendingEffects.poll();
        }
        if(null == effect){
            return;
        }
        playCount.incrementAndGet();
        // rootFolder is used as a plain prefix, so it must end with a separator. For example,
        // "/data/fx/" with nextInt(2) returning 1 gives "/data/fx/json/2.json", and images are
        // read from "/data/fx/json/images".
        String basePath = rootFolder + "json" + File.separator;
        String file = basePath + (random.nextInt(2)+1) +".json";
        String imagePath = basePath + "images";
        // The MD5 of the path is the Lottie cache key, so a repeated path can be served from
        // Lottie's composition cache. The listener runs with the parsed composition.
        LottieCompositionFactory.fromJsonInputStream(openFile(file), MD5Util.md5(file)).addListener(composition->{playCompositionAsync(imagePath,composition);});
    }

    /**
     * Message codes for the work-thread handler: one for a finished hide animation and one to try
     * loading the next queued effect.
     */
    static final int MSG_EFFECT_COMPLETE = 0X111;
    static final int MSG_FETCH_NEXT_COMPOSITION = 0X222;

    /**
     * The handler is bound to the work looper, so handleMessage and loadNextEffect run off the UI
     * thread. It is created during construction, before resetAll or any listener can use it.
     */
    private void startWorkThread(){
        workThread = new ShadowHandlerThread("FunRepeatTexture", "\u200bcom.bralefen.imgift.repeatgift.funny.FunnyRepeatGiftView");
        ShadowThread.setThreadName(workThread, "\u200bcom.bralefen.imgift.repeatgift.funny.FunnyRepeatGiftView");
        workThread.start();
        handler = new WeakHandler(this,workThread.getLooper());
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.a2k,this);
        lottieView1 = findViewById(R.id.c84);
        lottieView2 = findViewById(R.id.c85);
        lottieView3 = findViewById(R.id.c86);
        // Each listener is bound to its own view, so its end callback hides the right one.
        lottieView1.addAnimatorListener(new MyAnimatorListener(lottieView1));
        lottieView2.addAnimatorListener(new MyAnimatorListener(lottieView2));
        lottieView3.addAnimatorListener(new MyAnimatorListener(lottieView3));
        bgImageView = findViewById(R.id.auf);
        showAnim = AnimationUtils.loadAnimation(context,R.anim.b1);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.b2);
        startWorkThread();
    }


    /**
     * 打开文件
     */
    public InputStream openFile(String filename) {
        // Returns null when the file is absent or cannot be opened.
        InputStream inputStream = null;
        File file = new File(filename);
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    private LottieAnimationView lottieView1;
    private LottieAnimationView lottieView2;
    private LottieAnimationView lottieView3;
    private ImageView bgImageView;
    private HandlerThread workThread;
    private WeakHandler handler;
    private Animation showAnim;
    private Animation hideAnim;
    /**
     * Queue of effect tokens. The work thread and resetAll both touch it, so every access locks on
     * the list itself.
     */
    private LinkedList<FunnyEffect> pendingEffects = new LinkedList<>();
    /**
     * Number of Lottie runs in flight, from 0 to 3. loadNextEffect increments it on the work
     * thread, and MyAnimatorListener decrements it when a run ends.
     */
    private AtomicInteger playCount = new AtomicInteger(0);
    private Random random = new Random();
    /**
     * Set only by the download callback and kept across resets. Paths are built by appending to
     * it.
     */
    private String rootFolder;
    private GiftModel giftModel;

    public void registerObserver(GiftEventSubject subject){
        if(null != subject){
            subject.addObserver(this);
        }
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type){
            case SELECTED_GIFT:
                if(event.payload instanceof GiftModel){
                    // Resets first so the previous gift's effects stop. rootFolder keeps its old
                    // value until onSuccess replaces it.
                    resetAll();
                    giftModel = (GiftModel)(event.payload);
                    if(null != giftModel && null != giftModel.property && null != giftModel.property.funny_repeat_send_effect){
                        GiftEffectModel giftEffectModel = giftModel.property.funny_repeat_send_effect;
                        // The download runs asynchronously. Only onSuccess stores the folder, and
                        // a failure only logs.
                        GiftVideoManager.getInstance().downloadAsync(giftEffectModel, new GiftVideoManager.OnDownloadPngListener() {
                            @Override
                            public void onSuccess(GiftEffectModel effect, String folder) {
                                rootFolder = folder;
                                LogManager.getInstance2().i("FunnyRepeatGiftView","funnyRepeatSendEffect down success  rootFolder: "+rootFolder);
                            }

                            @Override
                            public void onFailure(GiftEffectModel effect){
                                LogManager.getInstance2().i("FunnyRepeatGiftView","funnyRepeatSendEffect down fail : "+effect);
                            }
                        });
                    }

                }
                break;
            case UNSELECT_GIFT:
                giftModel = null;
                resetAll();
                break;
            case NO_ENOUGH_HUAJIAODOU_BALANCE:
                resetAll();
                break;
            case FUNNY_REPEAT_CLICK:
                // Only resetAll sets the background GONE, so only the first tap after a reset
                // takes this branch. Later taps take the else branch.
                if(bgImageView.getVisibility()==GONE){
                    if(null == rootFolder || !FileUtilsLite.exists(rootFolder)){
                        LogManager.getInstance2().i("FunnyRepeatGiftView","FUNNY_REPEAT_CLICK rootFolder is not exist: "+rootFolder);
                        return;
                    }
                    bgImageView.setVisibility(VISIBLE);
                    String path = rootFolder+"bg.png";
                    // bg.png is read straight from the folder, which again relies on rootFolder
                    // ending with a separator.
                    GlideImageLoader.Companion.getInstance().loadDefault(FrescoImageLoader.getFileUri(path),bgImageView);
                    startShowAnimation(bgImageView);
                }else{
                    // Restarts the hide animation, and each time it finishes another effect is
                    // queued.
                    startHideAnimation(bgImageView);
                }
                break;
            case FUNNY_REPEAT_OVER:
                resetAll();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_FETCH_NEXT_COMPOSITION:
                loadNextEffect();
                break;
            case MSG_EFFECT_COMPLETE:
                synchronized (pendingEffects){
                    // Tokens carry no data; the queue length is the number of effects still to
                    // play.
                    pendingEffects.add(FunnyEffect.obtain());
                }
                // A zero delay places the fetch behind messages already on the work looper.
                handler.sendEmptyMessageDelayed(MSG_FETCH_NEXT_COMPOSITION,0);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Stops the work thread, and messages sent to the handler after this are not
            // delivered.
            workThread.getLooper().quit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * End handler for one Lottie view. It returns a slot to playCount and asks for the next queued
     * effect.
     */
    class MyAnimatorListener implements Animator.AnimatorListener{

        LottieAnimationView view;

        public MyAnimatorListener(LottieAnimationView view){
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if(null != view){
                view.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(null != view){
                view.setVisibility(GONE);
            }
            // The slot is freed before the fetch is posted, so loadNextEffect can pass its cap.
            // With three running and one queued, one run ending drops the count to 2, and the
            // queued effect is taken.
            playCount.decrementAndGet();
            handler.sendEmptyMessage(MSG_FETCH_NEXT_COMPOSITION);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
