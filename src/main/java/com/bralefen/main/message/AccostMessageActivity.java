/*
 * Shows the unfollowed-contacts list as a full page by hosting an AccostMessageView in display
 * mode 0. The view is built and registered on the event bus in onCreate, unregistered in
 * onDestroy, and reloads its contacts on every onStart.
 */
package com.bralefen.main.message;

import android.os.Bundle;

import com.bralefen.base.BaseFragmentActivity;

public class AccostMessageActivity extends BaseFragmentActivity {
    AccostMessageView messageView;

    @Override
    public boolean getShowSnackBarByScene(int scene) {
        boolean result = false;
        if ((scene & 4) == 4) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean isShowSnackBarByServer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display mode 0 shows the top bar and opens chats as an activity.
        messageView = new AccostMessageView(0, AccostMessageActivity.this, 1, false);
        messageView.registerEventBus();
        setContentView(messageView.getRootView());
    }

    @Override
    protected void onDestroy() {
        if (messageView != null) {
            messageView.unregisterEventBus();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on each start refreshes the list after returning from a chat.
        messageView.loadContacts();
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

}
