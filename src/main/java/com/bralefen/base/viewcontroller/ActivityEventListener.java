package com.bralefen.base.viewcontroller;

import android.content.res.Configuration;

/** The activity's lifecycle, passed on to the parts of a screen that keep their own views. */
public interface ActivityEventListener {
    void onConfigurationChanged(Configuration newConfig);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
