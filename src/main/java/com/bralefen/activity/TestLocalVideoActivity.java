/*
 * Shows a layout with two buttons and routes their clicks: one opens LocalVideoManager's local
 * video flow with a list holding the sample text, the other starts the ToffeePluginManager plugin.
 * Each lifecycle override sends an ActivityAgent trace marker before and after its super call.
 */
package com.bralefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.effvideo.LocalVideoManager;
import com.bralefen.effvideo.manager.ToffeePluginManager;
import com.bralefen.localvideosdk.R$id;
import com.bralefen.localvideosdk.R$layout;

import java.util.ArrayList;

public class TestLocalVideoActivity extends Activity implements View.OnClickListener {
 /**
  * Non-empty, so the click handler puts exactly one entry in the list; set it to empty or null and
  * an empty list is passed instead.
  */
 private String sampleText = "测试";


 /**
  * Must run after setContentView, because findViewById searches the inflated layout and would
  * return null before it.
  */
 private void bindClickListeners() {
  findViewById(R$id.btn_local_video).setOnClickListener(this);
  findViewById(R$id.btn_toffee_plugin).setOnClickListener(this);
 }

 @Override
 public void onClick(View v) {
  // One listener serves both buttons, so the view id decides which action runs; any other id does
  // nothing.
  if (v.getId() == R$id.btn_local_video) {
   ArrayList<String> list = new ArrayList<String>();
   if (!TextUtils.isEmpty(sampleText)) {
    list.add(sampleText);
   }
   LocalVideoManager.openLocalVideo(this, true, "video_tag", list, -1, true);
  } else if (v.getId() == R$id.btn_toffee_plugin) {
   ToffeePluginManager.getInstance().startPlugin("0", "", null, null);
  }
 }

@Override
 protected void onCreate(@Nullable Bundle savedInstanceState) {
  // true marks the start and false the end of the traced call, bracketing the super call and the
  // setup steps between them.
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onCreate", true);
  super.onCreate(savedInstanceState);
  setContentView(R$layout.activity_test_local_video);
  bindClickListeners();
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onCreate", false);
 }

 @Override
 public void onRestart() {
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onRestart", true);
  super.onRestart();
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onRestart", false);
 }

 @Override
 public void onResume() {
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onResume", true);
  super.onResume();
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onResume", false);
 }

 @Override
 public void onStart() {
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onStart", true);
  super.onStart();
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onStart", false);
 }

 @Override
 public void onWindowFocusChanged(boolean hasFocus) {
  ActivityAgent.onTrace("com.bralefen.activity.TestLocalVideoActivity", "onWindowFocusChanged", true);
  super.onWindowFocusChanged(hasFocus);
 }
}
