package com.bralefen.me.fieldcontrol;

import android.os.Bundle;

import com.bralefen.base.BaseActivity;
import com.bralefen.live.areacontroller.AreaControllerView;

/**
 * "My room managers" from the settings: the users the anchor appointed to manage their rooms, as
 * the live room's manager list shows them, each one removable. Closing the list leaves the page.
 */
public class FieldControlActivity extends BaseActivity implements AreaControllerView.CloseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AreaControllerView areaView = new AreaControllerView(this);
        areaView.setCloseListener(this);
        setContentView(areaView);
        areaView.refresh();
    }

    @Override
    public void close() {
        finish();
    }
}
