/*
 * Shows a static help page about voice signatures. onCreate inflates the layout, sets the title
 * bar text and hides its right-side buttons, and wires click listeners that take no action. The
 * screen is opened through launch, for example from the voice signature player screen, and keeps
 * no state beyond its view references.
 */
package com.bralefen.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

/**
 * 语音签名帮助说明界面
 */
public class UserRecordVoiceSignHelpActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TopBarView topBarView;

    private TextView helpButton;

    /**
     * Starts the screen with an explicit Intent carrying no extras, so the page needs no input
     * from its caller.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, UserRecordVoiceSignHelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fy);
        // The two description views get their text from the layout; nothing in this class sets it.
        TextView recordDescriptionText = (TextView) findViewById(R.id.eh7);
        TextView recordListDescriptionText = (TextView) findViewById(R.id.eh6);
        helpButton = (TextView) findViewById(R.id.eh5);
        // Clicks on the help button go to onClick, which takes no action.
        helpButton.setOnClickListener(this);
        topBarView = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBarView.titleText.setText("语音签名和声音鉴定");
        topBarView.titleText.setTextSize(18);
        topBarView.rightButton.setVisibility(View.GONE);
        topBarView.rightSecondButton.setVisibility(View.GONE);

        topBarView.rightImageButton.setImageResource(com.qihoo.qchatkit.R.drawable.common_icon_explain);
        // INVISIBLE hides the explain icon but, unlike GONE, still reserves its space in the title
        // bar.
        topBarView.rightImageButton.setVisibility(View.INVISIBLE);

        topBarView.rightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onCreate", false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean windowFocusChanged) {
        ActivityAgent.onTrace("com.bralefen.me.UserRecordVoiceSignHelpActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(windowFocusChanged);
    }
}
