/*
 * Shows a preview of gifts sent in an IM chat, inflated from a layout and driven by a host through
 * GiftPreviewListener. The host must call setPreviewListener before setupGiftViews, because a null
 * listener counts as dialog mode and then no video view, wrapper or surfaces are created. showGift
 * sends repeat-send gifts to SpiritSurFaceView with an icon loaded through Glide, and queues
 * single gifts in ImBigGiftWrapper. The wrapper calls back through bigGiftListener to play 3D,
 * FaceU and virtual-image effects on the video view's target surface. hide stops and clears any
 * playback, and release tears down the wrapper and both controllers.
 */
package com.bralefen.imgift.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.CustomConstraint;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.faceu.FaceuController;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.newimchat.giftplay.ImBigGiftWrapper;
import com.bralefen.newimchat.repeatgift.play.RepeatPlayController;
import com.bralefen.newimchat.repeatgift.play.SpiritSurFaceView;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.VoteSurface;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.kailintv.xiaotuailiao.R;

/**
 * im礼物预览view
 */
public class ImChatGiftPreView extends CustomConstraint implements WeakHandler.IHandler {

    /**
     * Bound to the main looper; its only use here is posting orientation updates from layout
     * changes.
     */
    private final WeakHandler handler=new WeakHandler(this, Looper.getMainLooper());
    /**
     * Each getter below falls back when this is null: the activity and anchor become null, the
     * receiver id becomes "", and the dialog, stopped and horizontal checks all report true.
     */
    private GiftPreviewListener previewListener;
    private ImBigGiftWrapper imGiftWrapper;
    private BigGiftView bigGiftView;
    private LeftGiftAnimView leftGiftView;
    public SpiritSurFaceView spiritSurface;
    public VoteSurface voteSurface;
    private RenderTextureView videoView;
    /**
     * Both controllers exist from construction, but they draw only after initVideoView binds them
     * to the video view's target surface; release frees them.
     */
    private FaceuController faceuController=new FaceuController();
    private Ogre3DController ogre3DController=new Ogre3DController();
    /**
     * Set from the video view's latest laid-out width and height through
     * DisplayUtils.isHorizontal.
     */
    private boolean horizontal;

    public ImChatGiftPreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Null when no listener is set, so callers such as addVoteSurface and addSpiritSurface bail
     * out.
     */
    private Activity getPreviewActivity(){
        if (previewListener==null)
            return null;
        else
            return previewListener.getActivity();
    }

    private AuchorBean getAnchorBean(){
        if (previewListener==null)
            return null;
        else
            return previewListener.getAuchorBean();
    }
    /**
     * Returns an empty string rather than null, so ChatGift.receiverid is "" when no listener is
     * set.
     */
    private String getReceiverId(){
        if (previewListener==null)
            return "";
        else
            return previewListener.getReceiverUid();
    }
    private View.OnLayoutChangeListener layoutChangeListener=new View.OnLayoutChangeListener() {

        // Width and height come from the layout bounds; for example left 0, right 1080, top 0,
        // bottom 1920 gives width 1080 and height 1920.
        private void updateOrientation(int right,int left,int bottom,int top){
            if(videoView != null) {

                int width = right - left;
                int height =bottom - top;
                horizontal = DisplayUtils.isHorizontal(width, height);
            }
        }

        @Override
        public void onLayoutChange(View v, final int left, final int top, final int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Posting defers the update to the main looper until after the current layout pass;
            // the lambda captures the final bound values.
            handler.post(()->updateOrientation(right,left,bottom,top));
        }
    };

    /**
     * Finds the render view, registers the orientation listener and adds a one-shot global layout
     * listener that logs the height and then removes itself. It then binds FaceU and Ogre to the
     * same TargetScreenSurface, so both effect engines draw onto this one view.
     */
    private void initVideoView() {
        videoView = findViewById(R.id.cuz);
        videoView.addOnLayoutChangeListener(layoutChangeListener);
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(videoView != null){
                    int width = videoView.getWidth();
                    int height = videoView.getHeight();
                    LivingLog.debug("mVideoViewonGlobalLayout" , "height--==="+height);
                    if (videoView.getViewTreeObserver() != null && videoView.getViewTreeObserver().isAlive()) {
                        // removeOnGlobalLayoutListener exists from API 16; older releases use the
                        // deprecated removeGlobalOnLayoutListener name.
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            }

        });
        faceuController.setRenderTarget(null,videoView.getTargetSurface());
        faceuController.init();
        ogre3DController.bindSurface(videoView.getTargetSurface());
    }
    /**
     * A missing listener is treated as dialog mode, which makes setupGiftViews create nothing and
     * makes showGift return before showing anything.
     */
    private boolean isDialogSource(){
        if (previewListener==null) return true;
        return previewListener.isFromDialog();
    }
    /**
     * Read from the Glide callback on the UI thread so that an icon arriving after the host stops
     * is dropped.
     */
    final boolean isStopped(){
        if (previewListener==null) return true;
        return previewListener.isStop();
    }
    private boolean isHorizontalScreen(){
        if (previewListener==null) return true;
        return previewListener.isisHorizonta();
    }
    /**
     * Returns early if the activity is missing or finishing; otherwise it creates the surface
     * once, and later calls do nothing while the field is set. The surface fills the parent, is
     * drawn on top, and its negative right margin of 16dp pushes it past the right edge.
     */
    public void addVoteSurface()
    {
        if ((getPreviewActivity() == null) || (getPreviewActivity().isFinishing())) {
            return;
        }
        if(voteSurface == null)
        {
            voteSurface = new VoteSurface(getPreviewActivity());
            voteSurface.setZOrderMediaOverlay(true);
            voteSurface.setZOrderOnTop(true);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, DisplayUtils.dip2px(-16), 0);
            voteSurface.setLayoutParams(layoutParams);
            addView(voteSurface);
        }
    }
    /**
     * Same lazy, create-once pattern as addVoteSurface; the Glide callback in showGift calls it
     * again so the surface exists before a gift is added.
     */
    public void addSpiritSurface()
    {
        if ((getPreviewActivity() == null) || (getPreviewActivity().isFinishing())) {
            return;
        }
        if(spiritSurface == null)
        {
            spiritSurface = new SpiritSurFaceView(getPreviewActivity());
            spiritSurface.setZOrderMediaOverlay(true);
            spiritSurface.setZOrderOnTop(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, DisplayUtils.dip2px(-16), 0);
            spiritSurface.setLayoutParams(layoutParams);
            addView(spiritSurface);
        }
    }
    /**
     * The big and left gift views are always looked up, but the video view, the wrapper and both
     * surfaces are set up only outside dialog mode.
     */
    public void setupGiftViews() {
        bigGiftView =findViewById(R.id.cuw);
        leftGiftView =findViewById(R.id.cuv);
        if (!isDialogSource()){
            initVideoView();
            LivingLog.debug("lunchtime" , "888");
            imGiftWrapper = new ImBigGiftWrapper(bigGiftView,voteSurface, leftGiftView);
            LivingLog.debug("lunchtime" , "999");
            // The wrapper uses this listener to hand off 3D, FaceU and virtual gifts to the
            // controllers owned by this view.
            imGiftWrapper.setWrapperListener(bigGiftListener);
        }
        if (!isDialogSource()) {
            addVoteSurface();
        }
        if (!isDialogSource()) {
            addSpiritSurface();
        }
    }
    /**
     * Destroys the wrapper, drops the video view reference, releases FaceU and destroys Ogre;
     * after this, showGift skips its single-gift cleanup because videoView is null.
     */
    public void release(){
        if (imGiftWrapper!=null)
            imGiftWrapper.destroy();
        videoView=null;
        if(faceuController!=null){
            faceuController.release();
        }
        if (ogre3DController!=null){
            ogre3DController.destroy();
        }
    }
    /**
     * Besides hiding, it stops the current effect, pauses 3D playback, empties the gift queue and
     * clears the spirit surface, so queued gifts are dropped rather than played when the view is
     * shown again.
     */
    public void hide(){
        setVisibility(INVISIBLE);
        if (imGiftWrapper!=null)
            imGiftWrapper.stopEffectGift();
        if (ogre3DController!=null){
            ogre3DController.pauseAll();
        }
        if(imGiftWrapper!=null)
        {
            imGiftWrapper.clearGiftQueue();
        }
        if(spiritSurface!=null){
            spiritSurface.clear();
        }
    }
    /**
     * Fixed answers for the wrapper: no left big animation, FaceU supported, and the view is never
     * reported as destroyed.
     */
    private BigGiftWrapper.BigGiftWrapperListener bigGiftListener=new BigGiftWrapper.BigGiftWrapperListener() {
        @Override
        public boolean useLeftBigAnim() {
            return false;
        }

        @Override
        public void stopCurrentGift() {

        }

        @Override
        public boolean isSupportFaceU() {
            return true;
        }

        @Override
        public boolean isDestroyed() {
            return false;
        }

        // Delegates to Ogre with false as the final flag; nothing plays if the controller is null.
        @Override
        public void do3DGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
            LivingLog.debug("sendimgift","播放3D礼物--do3DGift");
            if (ogre3DController!=null){
                ogre3DController.playGift(info,callback,captureCallback,false);
            }
        }

        @Override
        public void doFaceUGift(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int duration) {
            LivingLog.debug("sendimgift","播放faceU礼物--doFaceUGift");
            if (faceuController!=null) {
                faceuController.playFaceuEffect(model, callback, captureCallback, duration);
            }
        }

        @Override
        public void onShowGiftStart(ChatGift chatGift) {

        }

        @Override
        public void onShowGiftSuccess(IGiftInfo iGiftInfo) {

        }

        // Returns the same surface that FaceU and Ogre were bound to in initVideoView.
        @Override
        public TargetScreenSurface getTargetScreen() {
            return videoView.getTargetSurface();
        }

        // Plays the gift only when VirtualGlobal reports no unloaded priority counts and a max
        // priority version of at most 1. For example, with two unloaded counts the first branch
        // runs: nothing plays and the callback just receives onAnimStart.
        @Override
        public void doVirtualGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
            LivingLog.debug("sendimgift","播放虚拟形象礼物--doVirtualGift");
            if (VirtualGlobal.getUnLoadPriorityCounts()>0){
                LogManager.getInstance2().i("virtual_imchat","doVirtualGift: VirtualGlobal.getUnLoadPriorityCounts()>0");
                if (callback!=null)
                    callback.onAnimStart();
            }else if (VirtualGlobal.getMaxPriorityVersion()>1){
                LogManager.getInstance2().i("virtual_imchat","doVirtualGift: VirtualGlobal.getMaxPriorityVersion()>VirtualConfig.ClientVersion");
                if (callback!=null)
                    callback.onAnimStart();
            }else if (ogre3DController!=null){
                ogre3DController.playVirtualImageGift(info,callback,captureCallback,false,false);
            }
        }

        @Override
        public void doVirtualPK(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {

        }
    };

    /**
     * Must be called before setupGiftViews, since that method reads dialog mode through this
     * listener.
     */
    public void setPreviewListener(GiftPreviewListener previewListener) {
        this.previewListener = previewListener;
    }



    /**
     * myslef marks a gift sent by the current user. A null model is ignored, and in dialog mode
     * the method returns before the view is made visible.
     */
    public void showGift(final GiftModel model,boolean myslef){
        if (model==null)
            return;
        if (isHorizontalScreen()&&myslef){
            clearPending();
            LivingLog.debug("sendimgift","横屏自己发送的礼物消息"+model.isSupportRepeatSendGift());
        }

        if (isDialogSource())
            return;
        setVisibility(VISIBLE);
        //连发礼物
        if (model.isSupportRepeatSendGift()){
            // If the surface is already running a self-sent gift, its run is left alone and only
            // start is called again. Otherwise the surface is cleared, effects are stopped, 3D is
            // paused and the big-gift queue and normal gift are cleared before start.
            if (spiritSurface!=null){
                if (spiritSurface.isRunning()&&myslef){
                }else {

                    spiritSurface.clear();
                    //停止3d礼物之类动画
                    if (imGiftWrapper!=null)
                        imGiftWrapper.stopEffectGift();
                    if (ogre3DController!=null){
                        ogre3DController.pauseAll();
                    }
                    if(imGiftWrapper!=null)
                    {
                        imGiftWrapper.clearGiftQueue();
                        imGiftWrapper.hideNormalGift();
                    }}
                spiritSurface.start(myslef);
            }
            LivingLog.debug("sendimgift","消息发送成功返回---isrepeatGift===="+model.isSupportRepeatSendGift());
            // Loads the gift icon as a bitmap, scales it on the callback thread, and then hops to
            // the UI thread to add it; any exception from building the bean or starting the load
            // is only printed.
            try {
                GiftBean bean = model.toGiftBean();
                if(bean != null) {
                    LivingLog.info("sendimgift", "try load giftBean.icon:" + bean.icon);
                    GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(bean.icon, getContext(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {
                            LivingLog.debug("sendimgift", "连发礼物图片加载失败");
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            LivingLog.info("sendimgift", "try load onResourceReady:");
                            if (bitmap != null) {
                                // Scales the icon to a 50dp by 50dp square, converted to pixels by
                                // dip2px.
                                Bitmap scalebitmap = RepeatPlayController.scaleBitmap(bitmap, DisplayUtils.dip2px(50), DisplayUtils.dip2px(50));

                                // Switches to the UI thread because addSpiritSurface may add a
                                // view and addGift touches the surface.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A stopped host, or a missing listener, discards the
                                        // icon.
                                        if (isStopped()) {
                                            return;
                                        }
                                        addSpiritSurface();
                                        // Experience red packets start the surface but add no
                                        // icon; other repeat gifts add one gift with the scaled
                                        // bitmap.
                                        if (spiritSurface != null && !model.isExpRedPacket()) {
                                            spiritSurface.addGift(1, scalebitmap);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        else {
            //单发礼物
            clearPending();
            // Runs only when the video view exists, that is, after setup outside dialog mode and
            // before release; it clears every other playback before the new single gift.
            if (videoView!=null){
                //停止3d礼物之类动画
                if (imGiftWrapper!=null)
                    imGiftWrapper.stopEffectGift();
                if (ogre3DController!=null){
                    ogre3DController.pauseAll();
                }
                if(imGiftWrapper!=null)
                {
                    imGiftWrapper.clearGiftQueue();
                    imGiftWrapper.hideNormalGift();
                }
                if (spiritSurface!=null){
                    spiritSurface.clear();
                    spiritSurface.start(myslef);
                }
            }
            LivingLog.debug("sendimgift","消息发送成功返回1");
            // Fields are filled inside try, so if toGiftBean or a user lookup throws, the partly
            // filled ChatGift still reaches the wrapper.
            ChatGift info = new ChatGift();
            try {
                info.mGiftBean = model.toGiftBean();
                info.mAuthorBean = UserUtils.getCurrentUserBean();
                info.senderid = UserUtilsLite.getUserId();
                info.mReceiver=getAnchorBean();
                info.receiverid=getReceiverId();
                LivingLog.debug("sendimgift","消息发送成功返回---生成--ChatGift");
            }
            catch (Exception e){
                e.printStackTrace();
            }

            if (imGiftWrapper!=null){
                LivingLog.debug("sendimgift","消息发送成功返回---生成--ChatGift---加入ImBigGiftWrapper");
                // Virtual gifts, red packets and experience red packets are not queued in the
                // big-gift wrapper.
                if (!model.isVirtualGift()&&!model.isRedPacket()&&!model.isExpRedPacket())
                    imGiftWrapper.addGift(info);
            }
        }

    }
    private void clearPending() {



    }
    /**
     * Implemented by the host: it supplies the activity, the stop, orientation and dialog state,
     * and the receiver's bean and uid that are read at each call.
     */
    public interface GiftPreviewListener {
        Activity getActivity();
        boolean isStop();
        boolean isisHorizonta();
        boolean isFromDialog();
        AuchorBean getAuchorBean();
        String getReceiverUid();
    }
}
