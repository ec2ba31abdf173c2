/*
 * Reads the network state when the screen opens and again on each tap of the check button, then
 * maps the state code to a message in the result view. start and launch are two entry points that
 * open the same screen; the back button only finishes it.
 */
package com.bralefen.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.HttpUtilsLite;
import com.kailintv.xiaotuailiao.R;

/**
 * The network check that About us and Bug report open: shows whether the device is connected now
 * and over which kind of network; the button checks again.
 */
public class NetworkDetectActivity extends BaseActivity {

    private TextView resultView;

    /**
     * A context that is not an Activity, such as the application context, has no task to start
     * into, so NEW_TASK is added; started from an Activity, the screen joins the caller's task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NetworkDetectActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Delegates to start unchanged, so both names behave the same.
     */
    public static void launch(Context context) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_network_detect);
        resultView = findViewById(R.id.network_detect_result);
        findViewById(R.id.network_detect_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detect();
            }
        });
        findViewById(R.id.network_detect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs once on creation so the result is filled in before any tap.
        detect();
    }

    /**
     * Synchronous: it reads the state and sets the text directly, so it has to run on the UI
     * thread, as both of its callers do.
     */
    private void detect() {
        int state = HttpUtilsLite.getNetworkState(this);
        int text;
        // The four known states each get their own message; any other code shows the unknown
        // message instead of leaving the previous text in place.
        switch (state) {
            case NetWorkBean.STATE_NONE:
                text = R.string.user_network_detect_none;
                break;
            case NetWorkBean.STATE_WIFI:
                text = R.string.user_network_detect_wifi;
                break;
            case NetWorkBean.STATE_MOBILE:
                text = R.string.user_network_detect_mobile;
                break;
            case NetWorkBean.STATE_MOBILE_SLOW:
                text = R.string.user_network_detect_mobile_slow;
                break;
            default:
                text = R.string.user_network_detect_unknown;
                break;
        }
        resultView.setText(text);
    }
}
