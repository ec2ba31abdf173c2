/*
 * Adds no behavior of its own: each lifecycle override only calls the ImChatActivity method, so it
 * acts exactly like ImChatActivity under a different class.
 */
package com.bralefen.newimchat.main;

import android.os.Bundle;

public class ImChatDialogActivity extends ImChatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
