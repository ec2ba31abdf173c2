/*
 * Uses an AccostMessageView as the activity's whole content. onCreate builds the view and
 * registers it for events, onStart reloads its contacts each time the activity becomes visible,
 * and onDestroy unregisters it. The activity also turns on snackbar notifications, filtered by a
 * single bit of the scene value.
 */
package com.bralefen.main.message;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;

/**
 * Hosts AccostMessageView as a whole activity. UnFollowedMessageDialog shows the same view in
 * a dialog.
 */
public class UnFollowedMessageActivity extends BaseFragmentActivity {

    /**
     * Set only in onCreate. onStart uses it without a null check because it always runs after
     * onCreate, while onDestroy does check for null.
     */
    AccostMessageView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Same arguments as the dialog's defaults: type 0, from 1, flag false.
        messageView = new AccostMessageView(0,this,1,false);
        // It registers for message events once per creation; the contacts load on every onStart.
        messageView.registerEventBus();
        // The view's root serves as the content; no layout resource is inflated here.
        setContentView(messageView.getRootView());
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // messageView leaves the event bus before the base class tears down.
        if(messageView != null) {
            messageView.unregisterEventBus();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onStart", true);
        super.onStart();
        // Runs after super.onStart, both on the first start and on every return to the foreground,
        // so the contacts are reloaded each time.
        messageView.loadContacts();
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onStart", false);
    }

    /**
     * 当前Activity是否用snackbar方式展示通知
     */
    @Override
    public boolean isShowSnackBarByServer(){
        // Returns true unconditionally, so the server side never turns snackbars off for this
        // activity.
        return true;
    }

    /**
     * 接收到的通知是否用snackbar展示：只看场景值的第 3 位（值 4）
     */
    @Override
    public boolean getShowSnackBarByScene(int scene){
        // For example, scene 5 (binary 101) gives true and scene 3 (binary 011) gives false; no
        // other bit matters.
        return (scene & 4) == 4;
    }


    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.message.UnFollowedMessageActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
