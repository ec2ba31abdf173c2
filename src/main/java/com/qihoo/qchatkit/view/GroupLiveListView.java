/*
 * Shows a group's live-stream and hi-chat summary in portrait chats, rotating between the two
 * panels when both apply. init stores the group id and window width, and must run before onResume.
 * onResume requests feeds, then starts a 60-second timer whose finish requests again and restarts
 * itself, giving periodic polling. The result flows from a weakly held callback through
 * analyzeLiveData into the shared counts and icon list. A background task then loads round avatars
 * and posts the view update, and startSwitch drives a self-repeating 2-second handler message.
 * onPause and onDestroy cancel both the timer and the rotation; onStop cancels only the timer.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.bralefen.base.WeakHandler;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.ImageUtils;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.config.Constant;
import com.qihoo.qchatkit.manager.GlobalSimpleThreadManager;
import com.qihoo.qchatkit.utils.GlobalUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 【 嗨聊消息】布局和【直播人列表】圆桌布局 的封装View
 */
public class GroupLiveListView extends LinearLayout implements WeakHandler.IHandler {

    private Context mContext;
    private Constant.ChatViewType mChatViewType;
    private long mGroupId ;

    private String mLastFeedHash;
    private ViewSwitcher mViewSwitcher;
    private HailiaoLiveView mHailiaoView;//嗨聊布局
    private View mLiveView;//直播列表布局
    private MyCountDownTimer myCountDownTimer;

    /**
     * Handler on the main looper; it delivers the rotation message to handleMessage below.
     */
    private WeakHandler weakHandler = new WeakHandler(this, Looper.getMainLooper());
    public static final int MSG_WHAT_SHOW_NEXT = 273;//轮播消息
    /**
     * Delay in milliseconds between panel switches.
     */
    public static final int SHOW_DURATION = 2000;


    private int livingCount;
    private int hailiaoCount;

    private int windowWidth = 0;
    private ArrayList<String> iconList = new ArrayList<>();
    private View.OnClickListener mOnClickListener;
    private GetPartDataCallback partDataCallback;

    /**
     * Resets the counts and icon list first, so a null or partial response never leaves values
     * from the previous poll.
     */
    private void analyzeLiveData(JSONObject jsonObject) {
        livingCount = 0;
        hailiaoCount = 0;
        iconList.clear();
        if (jsonObject == null) {
            return;
        }
        hailiaoCount = jsonObject.optInt("hi_chat_count");
        JSONArray avatars = jsonObject.optJSONArray("iconList");
        // The raw iconList array goes to the listener before any count check, and it may be null
        // when the key is absent.
        if (partDataCallback != null) {
            partDataCallback.onGetDataSuccess(avatars);
        }
        //check live count
        livingCount = jsonObject.optInt("count");
        // With no live count, feed avatars are skipped and iconList stays empty.
        if (livingCount <= 0) {
            return;
        }
        JSONArray array = jsonObject.optJSONArray("feeds");
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject != null) {
                    iconList.add(itemObject.optString("avatar"));
                }
            }
        }
    }



    /**
     * Only portrait views poll. The same timer is reused, and start begins a fresh 60-second
     * countdown with 1-second ticks.
     */
    private void checkLive() {
        if (Constant.ChatViewType.PORTRAIT != mChatViewType) return;
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        }
        myCountDownTimer.start();
    }

    /**
     * 获取主播列表+嗨聊消息
     */
    private void getLiveData() {
        if (mChatViewType != Constant.ChatViewType.PORTRAIT) return;

        // When offline the view is hidden, but the request is still sent; a later success can show
        // it again.
        if (!GlobalUtils.getInternetState(mContext)) {
            hideLiveRect();
        }
        QChatKitAgent.asyncGetFeedsEnterInGroup(mGroupId, new GetFeedsEnterInGroupCallback(this));
    }

    private void hideLiveRect() {
        setVisibility(GONE);
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the view alive;
     * results are dropped once it is collected.
     */
    private static class GetFeedsEnterInGroupCallback extends QChatCallback<JSONObject> {

        private WeakReference<GroupLiveListView> weakParent;

        GetFeedsEnterInGroupCallback(GroupLiveListView p){
            weakParent = new WeakReference<>(p);
        }

        @Override
        public void onError(int code, String msg) {
            LivingLog.debug("GetFeedsEnterInGroupCallback", "onError "+code+" --  "+msg);
            try {
                GroupLiveListView parent = weakParent.get();
                if (parent != null) {
                    // hideLiveArea posts the visibility change through GlobalUtils.getHandler()
                    // rather than changing the view on the callback's thread.
                    parent.hideLiveArea();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(JSONObject result) {
            try {
                GroupLiveListView parent = weakParent.get();
                if (parent != null) {
                    parent.onGetFeedsEnterInGroupSuccess(result);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }




    private void onGetFeedsEnterInGroupSuccess(JSONObject jsonObject) {
        if (jsonObject == null) {
            hideLiveArea();
            return;
        }
        analyzeLiveData(jsonObject);
        // The view is hidden when there is nothing to show. For example, hi_chat_count 0, count 3
        // and empty feeds hide it; hi_chat_count 2 keeps it even with no feeds.
        if (hailiaoCount <= 0 && (livingCount <= 0 || iconList.isEmpty())) {
            hideLiveArea();
            return;
        }
        // The loader thread gets a snapshot, because the next poll clears and refills iconList.
        final List<String> icons = new ArrayList<>(iconList);
        // Avatar loading runs on a pooled thread; avatars that fail to become round drawables are
        // skipped.
        GlobalSimpleThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<BitmapDrawable> drawables = new ArrayList<>();
                for (int i = 0; i < icons.size(); i++) {
                    final Bitmap bitmap = ImageUtils.loadIcon(icons.get(i));
                    final BitmapDrawable roundBitmapDrawable = GlobalUtils.getRoundBitmapDrawable(bitmap);
                    if (roundBitmapDrawable != null) {
                        drawables.add(roundBitmapDrawable);
                    }
                }
                // This rechecks after loading, since every avatar may have failed even though URLs
                // were present.
                if (hailiaoCount <= 0 && drawables.isEmpty()) {
                    hideLiveArea();
                    return;
                }
                // View changes are posted back through the shared handler.
                GlobalUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showLiveRect();
                        // Child views are looked up by id on first use and cached for later polls.
                        if (mViewSwitcher == null) {
                            mViewSwitcher = (ViewSwitcher) findViewById(R.id.eva);
                        }
                        if (mHailiaoView == null) {
                            mHailiaoView = (HailiaoLiveView) findViewById(R.id.z_);
                        }
                        mHailiaoView.setOnClickListener(mOnClickListener);
                        if (hailiaoCount > 0) {
                            mHailiaoView.setVisibility(VISIBLE);
                            mHailiaoView.setData(hailiaoCount);//HailiaoLiveView
                        } else {
                            mHailiaoView.setVisibility(GONE);
                        }
                        if (mLiveView  == null) {
                            mLiveView = findViewById(R.id.a0f);//live
                        }
                        mLiveView.setOnClickListener(mOnClickListener);
                        if (!drawables.isEmpty()) {
                            mLiveView.setVisibility(VISIBLE);
                            // The live panel's background draws the live count, the round avatars
                            // and the window width from init.
                            mLiveView.setBackgroundDrawable(new LiveDrawable(mContext, livingCount, drawables, windowWidth));
                        } else {
                            mLiveView.setVisibility(GONE);
                        }
                        startSwitch();
                    }
                });
            }
        });


    }

    private void showLiveRect() {
        this.setVisibility(VISIBLE);
    }

    /**
     * Pending switches are removed first, so repeated polls never stack rotation loops. Rotation
     * starts only when both panels are showing.
     */
    private void startSwitch() {
        weakHandler.removeMessages(MSG_WHAT_SHOW_NEXT);
        if (mHailiaoView != null && mHailiaoView.isShown() && mLiveView != null && mLiveView.isShown()) {
            mViewSwitcher.showNext();
            weakHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_NEXT, SHOW_DURATION);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_WHAT_SHOW_NEXT:
                // The handler reposts the same message, so switching repeats every 2000 ms until
                // startSwitch, onPause or onDestroy removes it.
                mViewSwitcher.showNext();
                weakHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_NEXT, SHOW_DURATION);
                break;
        }

    }


    public void hideLiveArea() {
        GlobalUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLiveRect();
            }
        });
    }



    public GroupLiveListView(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }

    public GroupLiveListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
    }

    public GroupLiveListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context.getApplicationContext();
    }

    /**
     * For non-portrait types only the type is stored, and getLiveData and checkLive then return at
     * once.
     */
    public void init(long mGroupId, Constant.ChatViewType mChatViewType) {
        this.mChatViewType = mChatViewType;
        if (mChatViewType != Constant.ChatViewType.PORTRAIT) return;
        this.mGroupId = mGroupId;
        this.windowWidth = GlobalUtils.getWindowWidth(mContext);
    }


    public void setClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }


    public void onCreate() {
    }

    /**
     * Fetches immediately rather than waiting for the first 60-second timer finish.
     */
    public void onResume() {
        getLiveData();
        checkLive();
    }

    public void onPause() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if (weakHandler != null) {
            weakHandler.removeMessages(MSG_WHAT_SHOW_NEXT);
        }
    }

    public void onStop() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    public void onDestroy() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

        if(weakHandler != null){
            weakHandler.removeMessages(MSG_WHAT_SHOW_NEXT);
        }


    }

    /**
     * 定时进行第二次及以后的拉取
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) { }

        /**
         * When the countdown ends, fetching again and restarting the timer repeats polling every
         * 60 seconds.
         */
        @Override
        public void onFinish() {
            getLiveData();
            checkLive();
        }
    }

    public void setGetPartDataCallback(GetPartDataCallback getPartDataCallback) {
        partDataCallback = getPartDataCallback;
    }

    /**
     * Receives the response's iconList array as soon as data arrives; the argument may be null.
     */
    public interface GetPartDataCallback {
        void onGetDataSuccess(JSONArray avatars);
    }
}
