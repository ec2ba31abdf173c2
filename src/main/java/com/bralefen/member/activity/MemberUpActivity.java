/*
 * Plays a full-screen animation for a PushMemberBean passed in the launching Intent, then lays a
 * MemberDialogView and a close button over the running video. onCreate reads the bean, shows a
 * background image decoded from a file, and runs a view animation on it. When that animation ends,
 * the BralefenPlayView starts, and after showDuration milliseconds a handler message calls
 * layoutViews, which sizes and places the dialog from the play view's measured size. Once video
 * rendering begins, the background bitmap is dropped and recycled. MemberPopManager.showing is
 * true between onStart and onStop, and every destroy posts a VipClubCloseEvent on the global bus.
 */
package com.bralefen.member.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.manager.EventBusManager;
import com.bralefen.member.MemberPopManager;
import com.bralefen.member.MemberUpManager;
import com.bralefen.member.view.MemberDialogView;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.push.bean.PushMemberBean;
import com.bralefen.push.bean.VipClubCloseEvent;
import com.kailintv.xiaotuailiao.R;

/**
 * 贵族开通或者升级的动画播放
 */
public class MemberUpActivity extends BaseFragmentActivity implements WeakHandler.IHandler{

    /**
     * Delay in milliseconds between the video starting and the dialog being laid out; it is
     * replaced by the bean's res_show_time when that value is positive.
     */
    private long showDuration = 2080l;
    /**
     * Both margins are recomputed by layoutViews each time it runs and are only read there.
     */
    private int topMargin = 0;
    private int leftMargin = 0;
    private MemberDialogView dialogView = null;
    private BralefenPlayView  playView = null;

    private ImageView closeButton = null;
    private PushMemberBean memberBean = null;

    /**
     * Packs the bean under the "extra_noble" key that readMemberBean reads back, and applies the
     * enter transition on the calling activity.
     */
    public static void start(Activity activity, PushMemberBean memberBean){
        Intent intent = new Intent(activity,MemberUpActivity.class);
        intent.putExtra("extra_noble",memberBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.m,R.anim.o);
    }


    /**
     * Any failure while reading the extra leaves memberBean null, which makes onCreate finish at
     * once. Whenever an Intent exists, the bean is handed to MemberUpManager, whether it is null
     * or not.
     */
    private void readMemberBean(){
        try{
            if (getIntent() != null){
                memberBean = getIntent().getParcelableExtra("extra_noble");
                if (memberBean != null && memberBean.res_show_time > 0){
                    showDuration = memberBean.res_show_time;
                }
                MemberUpManager.getInstance().setMemberBean(memberBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            memberBean = null;
        }
    }


    /**
     * Built on the main looper, so the delayed message from onAnimationEnd is processed on the UI
     * thread, where layoutViews changes view parameters.
     */
    private WeakHandler handler = new WeakHandler(this,Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dv);
        readMemberBean();

        // Later steps, such as loadBackground reading memberBean.res_url, expect a bean; without
        // one the screen closes before any view is touched.
        if (memberBean == null){
            finish();
            return;
        }

        backgroundImage = (ImageView) this.findViewById(R.id.b7j);

        playView = (BralefenPlayView) this.findViewById(R.id.es5);
        dialogView = (MemberDialogView) this.findViewById(R.id.chu);
        dialogView.bind(memberBean);
        // The dialog and the close button stay hidden until layoutViews has placed them, after the
        // video has run for showDuration.
        dialogView.setVisibility(View.INVISIBLE);
        closeButton = (ImageView) this.findViewById(R.id.b7s);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberUpActivity.this.finish();
            }
        });

        // Decodes the background and prepares the video before the animation starts, so playback
        // can begin as soon as the animation ends.
        loadBackground();


        animation = AnimationUtils.loadAnimation(this, R.anim.br);
        animation.setFillEnabled(true);
        // Fill-after keeps the background in the animation's final state instead of letting it
        // snap back when the animation ends.
        animation.setFillAfter(true);
        backgroundImage.setAnimation(animation);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Playback and the dialog's timer both start here, so the dialog appears after the
                // animation's length plus showDuration.
                if (playView != null){
                    playView.setVisibility(View.VISIBLE);
                    playView.start();

                    //获取到了布局大小，进行规则大小布局
                    handler.sendEmptyMessageDelayed(1000,showDuration);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Scales the dialog by the larger of playWidth/1124 and playHeight/2436, so its box keeps one
     * aspect ratio, and splits the overflow evenly on the other axis. Example: a 562x2436 view
     * gives a width scale of 0.5 and a height scale of 1.0, so the first branch runs: topMargin
     * 650, scaled width 1124, xMove (1124-562)/2 = 281, leftMargin 177-281 = -104, size 770x994.
     */
    private void layoutViews(){

        if (dialogView == null){
            return;
        }
        int playWidth = playView.getWidth();
        int playHeight = playView.getHeight();

        float realScaleWidth = 1.0f*playWidth/1124.0f;
        float realScaleHeight = 1.0f*playHeight/2436.0f;

        if (realScaleHeight > realScaleWidth){
            //屏幕高度较高
            topMargin = (int)(650.0f*realScaleHeight);
            float width = 1124.0f*realScaleHeight;
            float xMove = (width - playWidth)/2.0f;
            leftMargin = (int)(177.0f*realScaleHeight - xMove);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();

            layoutParams.topMargin = topMargin ;
            layoutParams.leftMargin = leftMargin;
            layoutParams.width = (int)(770.0f*realScaleHeight);
            layoutParams.height = (int)(994.0f*realScaleHeight);
            dialogView.setLayoutParams(layoutParams);

            dialogView.setVisibility(View.VISIBLE);
            // scaleViews multiplies the children's current sizes, so any further call would
            // compound the factor.
            dialogView.scaleViews(realScaleHeight);
            closeButton.setVisibility(View.VISIBLE);
        }else {
            //屏幕宽度较宽
            topMargin = (int)(650.0f*realScaleWidth - (2436.0f*realScaleWidth-playHeight)/2.0f);
            leftMargin = (int)(177.0f*realScaleWidth);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();

            layoutParams.topMargin = topMargin ;
            layoutParams.leftMargin = leftMargin;
            layoutParams.width = (int)(770.0f*realScaleWidth);
            layoutParams.height = (int)(994.0f*realScaleWidth);
            dialogView.setLayoutParams(layoutParams);

            dialogView.setVisibility(View.VISIBLE);
            dialogView.scaleViews(realScaleWidth);
            closeButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every close path, including the early finish in onCreate and
        // the close button.
        overridePendingTransition(0,R.anim.n);
    }



    private ImageView backgroundImage = null;
    private Animation animation = null;
    /**
     * Kept in a field so onRenderStart can recycle it once the video covers the background.
     */
    private Bitmap bitmap = null;

    private void loadBackground(){
        // If the file cannot be decoded, bitmap stays null and the background is left unset, while
        // the video still loads from the path derived from the same res_url.
        bitmap= BitmapFactory.decodeFile(MemberPopManager.getImagePath(memberBean.res_url));

        if (backgroundImage != null && bitmap != null){
            backgroundImage.setImageBitmap(bitmap);
        }

        playView.setUrl(MemberPopManager.getVideoPath(memberBean.res_url));
        playView.setPlayMode(1);
        playView.prepare();
        playView.setOnPlayStateListener(new BralefenPlayView.OnPlayStateListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingStop() {

            }

            @Override
            public void onProgress(int currentpos, int curduration) {

            }

            @Override
            public void onRenderStart() {
                // The image is removed from the view before recycling so the view no longer draws
                // that bitmap; nulling the field stops a second render start from recycling it
                // again.
                if (backgroundImage != null){
                    backgroundImage.setVisibility(View.GONE);
                    backgroundImage.setImageBitmap(null);
                }
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onError(int what, int extra) {

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, including when onCreate finished because there was no bean.
        EventBusManager.getInstance().getGlobalBus().post(new VipClubCloseEvent());
    }

    @Override
    protected void onStart() {
        // Set before super.onStart and cleared before super.onStop, so the flag is true only while
        // this screen is started.
        MemberPopManager.showing.set(true);
        super.onStart();
    }

    @Override
    protected void onStop() {
        MemberPopManager.showing.set(false);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void handleMessage(Message msg) {
        // 1000 is the what code sent from onAnimationEnd; other messages are ignored.
        if (msg != null){
            if (msg.what == 1000){
                //显示动画结束
                layoutViews();
            }
        }
    }
}
