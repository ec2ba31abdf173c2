/*
 * Shows the same list and search picker as a floating window. In landscape it is a right-hand
 * panel as tall as the screen; otherwise it is a full-width bottom sheet at 70% of the screen
 * height. The theme, window size and enter animation are set in onCreate before super.onCreate and
 * setContentView, and requestWindowFeature must come before the content is set. The list page is
 * ViewFlipper child 0 and search is child 1, with this activity as the callback for both. A picked
 * number is returned under the "bean" extra with RESULT_OK, and finish plays a matching exit
 * animation only for the side panel.
 */
package com.bralefen.phonenumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.baseui.R;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.phonenumber.views.PhoneNumberListsView;
import com.bralefen.phonenumber.views.PhoneNumberSearchView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;

public class PhoneNumberListDialogActivity extends BaseFragmentActivity implements OnClickCallbackListener {


    private ViewFlipper viewFlipper;
    private PhoneNumberListsView listsView;
    private PhoneNumberSearchView searchView;
    /**
     * Set once in onCreate from the orientation; finish reads it to decide whether to override the
     * exit animation.
     */
    private boolean useRightSideLayout = false;

    /**
     * Side panel: the width comes from a dimension resource, the height is the full screen height,
     * and the panel is pinned to the right edge. The enter transition is overridden here because
     * this runs while the activity is being launched.
     */
    private void applyRightSideWindow() {
        setTheme(R.style.j);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DisplayUtils.getDimensionPixelSize(this, R.dimen.c);
        layoutParams.height = DisplayUtils.getScreenHeight();
        layoutParams.gravity = Gravity.RIGHT;
        overridePendingTransition(R.anim.a, R.anim.c);
    }

    /**
     * Bottom sheet: full screen width and 70% of the height, pinned to the bottom. For example, a
     * 2000 px screen gives (int)(2000 * 0.7) = 1400 px. The fullscreen window flag is set only
     * when DisplayUtils reports full screen.
     */
    private void applyBottomSheetWindow() {
        setTheme(R.style.j);
        final Window window = getWindow();
        if (window != null) {
            if (DisplayUtils.isFullScreen()) {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }
        }
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtils.getScreenWidth();
        layoutParams.height = (int) (DisplayUtils.getScreenHeight() * 0.7);
        layoutParams.gravity = Gravity.BOTTOM;
        overridePendingTransition(R.anim.g, R.anim.h);
    }




    @Override
    public void onPhoneNumberClick(PhoneNumberBean bean,int position) {
        Intent intent = new Intent();
        intent.putExtra("bean",bean);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * super.finish runs first, and then the side panel's exit animation is overridden; the bottom
     * sheet gets no override.
     */
    @Override
    public void finish() {
        super.finish();
        if (useRightSideLayout) {
            overridePendingTransition(R.anim.c, R.anim.b);
        }
    }

    /**
     * Page switching works as in the full-screen picker. Code 0 goes through the overridden
     * finish, so the side panel still plays its exit animation.
     */
    @Override
    public void onNavigationAction(int code) {
        if (code == 0){
           finish();
        }else if (code == 1){
            if (viewFlipper.getDisplayedChild() == 1){
                viewFlipper.setDisplayedChild(0);
            }
        }else if (code == 2){
            if (viewFlipper.getDisplayedChild() == 0){
                viewFlipper.setDisplayedChild(1);
                if (listsView!=null&&searchView!=null){
                    searchView.setData(listsView.getData());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onCreate", true);
        // Everything up to super.onCreate shapes the window, so the title feature, theme and size
        // are in place before the base class and the content view are set up.
        showSnakBar(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        useRightSideLayout = Utils.isLandscape(this);
        if (useRightSideLayout) {
            applyRightSideWindow();
        } else {
            applyBottomSheetWindow();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w0);
        viewFlipper = (ViewFlipper) findViewById(R.id.S2);
        listsView = new PhoneNumberListsView(this,this);
        searchView = new PhoneNumberSearchView(this,this);
        viewFlipper.addView(listsView.getView(),0);
        viewFlipper.addView(searchView.getView(),1);
        // The list page's header is hidden in this floating form; headerView is a field of the
        // list view that is read directly here.
        listsView.headerView.setVisibility(View.GONE);
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy(){
        // Both pages are destroyed before the base class's onDestroy runs.
        if (listsView!=null){
            listsView.destroy();
        }
        if (searchView!=null){
            searchView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onResume", false);
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onStart", true);
        super.onStart();
        // The list is started again on every onStart, not just once after creation.
        if (listsView!=null){
            listsView.start();
        }
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart(){
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListDialogActivity", "onRestart", false);
    }
}
