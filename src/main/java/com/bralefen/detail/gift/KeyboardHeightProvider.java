/*
 * Measures the soft keyboard height with a zero-width, full-height popup whose window resizes
 * along with the keyboard. After show(), each global layout of the popup's content recomputes the
 * height by comparing its visible display frame with the display size, and passes it with the
 * current orientation to the observer. close() detaches that listener, drops the observer and
 * dismisses the popup.
 */
package com.bralefen.detail.gift;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bralefen.utils.DisplayUtils;

/**
 * The keyboard height provider, this class uses a PopupWindow
 * to calculate the window height when the floating keyboard is opened and closed
 */
public class KeyboardHeightProvider extends PopupWindow {
    /**
     * One instance, so close removes exactly the listener that show added.
     */
    private final InnerGlobalLayoutListener layoutListener = new InnerGlobalLayoutListener();
    private Activity activity;
    private KeyboardHeightObserver observer;
    private View contentView;
    private View anchorView;
    private int portraitKeyboardHeight;
    private int landscapeKeyboardHeight;
    /**
     * Holds how far the visible frame bottom exceeded the display height the last time it did. It
     * stays 0 until that happens.
     */
    private int keyboardHeight = 0;

    /**
     * Construct a new KeyboardHeightProvider
     *
     * @param activity The parent activity
     */
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = new View(activity);
        setContentView(contentView);

        //设置不需要软键盘默认遮挡部分，同时make sure popup窗口所覆盖的区域是可以被点击到的
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The popup takes part in input-method layout, so its window is resized when the keyboard
        // opens.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.anchorView = activity.findViewById(android.R.id.content);
        // Zero width so it covers nothing; full height so its frame bottom follows the top of the
        // keyboard.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    private int getOrientation(){
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * 计算键盘的高度,通过取可用区域高度与屏幕实际高度之差.
     */
    private void calculateKeyboardHeight() {
        // Example: display height 2000 and nav bar 100. With the keyboard closed the frame bottom
        // is 2000, so the visible height is 2100, the stored offset becomes 100 and the result is
        // 0. With the keyboard open the frame bottom is 1200, so the visible height is 1300 and
        // the offset stays 100. r.bottom becomes 1200, so the result is 800.
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);

        int orientation = getOrientation();
        // The navigation bar height is added back so the frame bottom can be compared with the
        // display height.
        if (DisplayUtils.getNavigationBarHeight(this.anchorView.getContext()) != 0) {
            r.bottom += DisplayUtils.getNavigationBarHeight(this.anchorView.getContext());
        }
        int mVisibleHeight = r.bottom;
        if (mVisibleHeight - screenSize.y >= 0) {
            keyboardHeight = mVisibleHeight - screenSize.y;
        }
        r.bottom = mVisibleHeight - keyboardHeight;
        int height = screenSize.y - r.bottom;
        // Zero is reported in either orientation. The portrait and landscape fields keep only the
        // last non-zero height.
        if (height == 0) {
            notifyObserver(0, orientation);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.portraitKeyboardHeight = height;
                notifyObserver(portraitKeyboardHeight, orientation);
            } else {
                this.landscapeKeyboardHeight = height;
                notifyObserver(landscapeKeyboardHeight, orientation);
            }
        }
    }

    /**
     * 通知观察者键盘高度的变化。
     */
    private void notifyObserver(int keyboardHeight, int orientation) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    /**
     * Close the keyboard height provider,
     * this provider will not be used anymore.
     */
    public void close() {
        // 移除全局的layout监听。
        this.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        // The observer is cleared before dismissing, so a layout during the dismissal notifies no
        // one.
        this.observer = null;
        dismiss();
    }

    /**
     * Set the keyboard height observer to this provider. The
     * observer will be notified when the keyboard height has changed.
     */
    public void setObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * Start the KeyboardHeightProvider.
     */
    public void show() {
        // Skips when already showing or before the content view has a window token, since the
        // popup needs that token to attach.
        if (!isShowing() && this.anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(this.anchorView, Gravity.NO_GRAVITY, 0, 0);
            // popwindow显示后，监听键盘高度的变化。
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    // 全局监听的内部类。
    class InnerGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if(contentView != null){
                calculateKeyboardHeight();
            }
        }
    }
}
