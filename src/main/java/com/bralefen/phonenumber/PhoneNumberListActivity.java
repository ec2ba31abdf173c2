/*
 * Hosts a number picker that shows a list page and a search page in one ViewFlipper, at child 0
 * and child 1. Both pages are built in onCreate with this activity as their callback. Tapping a
 * number returns it to the caller under the "bean" extra with RESULT_OK and closes the activity.
 * Navigation codes from the pages close the activity or switch pages, and entering search passes
 * the list page's current data to the search page. The list page is started in onStart, and both
 * pages are destroyed in onDestroy.
 */
package com.bralefen.phonenumber;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ViewFlipper;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.baseui.R;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.phonenumber.views.PhoneNumberListsView;
import com.bralefen.phonenumber.views.PhoneNumberSearchView;

public class PhoneNumberListActivity extends BaseFragmentActivity implements OnClickCallbackListener {

    private ViewFlipper viewFlipper;
    private PhoneNumberListsView listsView;
    private PhoneNumberSearchView searchView;

    @Override
    public void onPhoneNumberClick(PhoneNumberBean bean,int position) {
        // The caller gets the picked bean from the result intent under the key "bean".
        Intent intent = new Intent();
        intent.putExtra("bean",bean);
        setResult(RESULT_OK,intent);
        finish();

    }

    /**
     * Each page switch happens only when the other page is showing, so a repeated code does
     * nothing; codes other than 0, 1 and 2 are ignored.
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
                    // Search receives the list's data each time it is opened, so it matches what
                    // the list holds at that moment.
                    searchView.setData(listsView.getData());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y0);
        viewFlipper = (ViewFlipper) findViewById(R.id.S2);
        // The pages must be added at index 0 and index 1, because onNavigationAction uses those
        // child indexes to tell the list from the search page.
        listsView = new PhoneNumberListsView(this,this);
        searchView = new PhoneNumberSearchView(this,this);
        viewFlipper.addView(listsView.getView(),0);
        viewFlipper.addView(searchView.getView(),1);
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onCreate", false);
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
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onResume", false);
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onStart", true);
        super.onStart();
        // This runs on every onStart, including after onRestart, so the list is started again each
        // time the activity becomes visible.
        if (listsView!=null){
            listsView.start();
        }
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart(){
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.phonenumber.PhoneNumberListActivity", "onRestart", false);
    }
}
