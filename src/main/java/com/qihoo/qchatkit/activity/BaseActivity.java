package com.qihoo.qchatkit.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the kit's screens; onDestroy tells callbacks that arrive late that the screen is gone.
 */
public class BaseActivity extends AppCompatActivity {
    protected boolean onDestroy = false;

    @Override
    protected void onDestroy() {
        onDestroy = true;
        super.onDestroy();
    }
}
