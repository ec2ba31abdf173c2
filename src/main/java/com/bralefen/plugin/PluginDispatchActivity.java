/*
 * Routes camera or plugin results to publishing screens and then closes without showing anything.
 * onCreate hands any intent with a "type" extra to dispatchIntent and always calls finish
 * afterwards. dispatchIntent handles "video", "photo", "type_photo_album" and "plugin_video": it
 * reads each type's extras, falls back to defaults, and calls the matching JumpHelper method. Any
 * other type does nothing. The lifecycle overrides wrap their super calls in ActivityAgent trace
 * calls.
 */
package com.bralefen.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.effvideo.JumpHelper;
import com.bralefen.effvideo.LocalVideoInfo;
import com.bralefen.effvideo.LocalVideoManagerLite;
import com.bralefen.screenrecorder.BundleData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;

public class PluginDispatchActivity extends Activity {

    /**
     * Required paths are checked first and end the branch when empty. Optional extras are read
     * inside a try block, so if one read throws, the values not yet read keep their defaults.
     */
    private void dispatchIntent(Intent data){
        String type = data.getStringExtra("type");
        if (TextUtils.equals(type, "video")){
            String videopath = data.getStringExtra("videopath");
            String thumbpath = data.getStringExtra("thumbpath");

            // Defaults used when an extra is missing or its read throws: mode 1, empty from and
            // label, no frames, zero duration, and the manager's default size.
            int videomode = 1;
            String from = "";
            String label = "";
            long[] videoTimes = null;
            long videoDurtion = 0;
            LivingLog.debug("GNM673", "handle video intent -- videopath=" + videopath + ", thumbpath=" + thumbpath);
            // Both paths are required; if either is empty, dispatch ends with only a log line.
            if (TextUtils.isEmpty(videopath) || TextUtils.isEmpty(thumbpath)) {
                LivingLog.debug("GNM673", "handle video intent -- path is null");
                return;
            }
            int videowidth = LocalVideoManagerLite.getDefaultWidth();
            int videoheight = LocalVideoManagerLite.getDefaultHeight();

            try {
                videomode = data.getIntExtra("mode", 1);
                LivingLog.debug("GNM673",
                        "onVideoCreate intent videomode=" + videomode);
                videowidth = data.getIntExtra("videowidth", LocalVideoManagerLite.getDefaultWidth());
                LivingLog.debug("GNM673", "onVideoCreate intent videowidth="
                        + videowidth);
                videoheight = data
                        .getIntExtra("videoheight", LocalVideoManagerLite.getDefaultHeight());
                LivingLog.debug("GNM673", "onVideoCreate intent videoheight="
                        + videoheight);

                from = data.getStringExtra("from");
                LivingLog.debug("GNM673", "onVideoCreate from=" + from);

                label = data.getStringExtra("label");
                LivingLog.debug("GNM673", "onVideoCreate label=" + label);

                videoDurtion = data.getLongExtra("duration", 0);
                LivingLog.debug("GNM673", "onVideoCreate duration=" + videoDurtion);

                // Capture times may be absent, which gives no frames.
                videoTimes = data.getLongArrayExtra("captimes");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<LocalVideoInfo> mFrames = new ArrayList<>();
            if (videoTimes != null) {
                // Each capture time becomes one frame entry of type 1, kept in the given order.
                for (int i = 0 ; i < videoTimes.length; i++) {
                    LocalVideoInfo localVideoInfo = new LocalVideoInfo();
                    localVideoInfo.time = videoTimes[i];
                    localVideoInfo.type = 1;
                    mFrames.add(localVideoInfo);
                }
            }

            // Built from the mode read above, which falls back to 1.
            BundleData bundleData = BundleData.create(videomode);
            bundleData.setSource(1);
            bundleData.setMediaType(2);
            bundleData.setFrom(from);
            bundleData.setVideoPath(videopath);
            bundleData.setLabel(label);
            bundleData.setThumbPath(thumbpath);
            bundleData.setFrames(mFrames);
            bundleData.setLocalVideo(true);
            bundleData.setWidth(videowidth);
            // The long is narrowed to int before dividing by 1000, so 15500 ms gives 15 seconds
            // and fractions are dropped.
            bundleData.setDuration((int) videoDurtion / 1000);
            bundleData.setHeight(videoheight);
            bundleData.setUserId(UserUtilsLite.getUserId());
            bundleData.setUserAvatar(UserUtilsLite.getUserAvatar());
            bundleData.setJumpType(2);
            // Passes this activity as context; onCreate finishes it only after this call returns.
            JumpHelper.openVideoPublish(this, bundleData);
            // The video is handled, so the other type checks are skipped.
            return;
        }

      // Only a single photo path is forwarded, as a one-element list.
      if (TextUtils.equals(type, "photo")){
        String photopath = data
                .getStringExtra("photopath");
        LivingLog.debug("GNM673", "handle photo intent" + "   photopath="
                + photopath);
        if (TextUtils.isEmpty(photopath)) {
          LivingLog.debug("GNM673", "handle photo intent -- path is null");
          return;
        }

        if (!TextUtils.isEmpty(photopath)) {
          ArrayList<String> paths = new ArrayList<>();
          paths.add(photopath);
          // go_focus defaults to true when absent.
          boolean isGoFocus = data.getBooleanExtra("go_focus", true);
          String from = data.getStringExtra("from");
          // A from value of "vote_album" goes to the vote album publisher; any other or missing
          // value goes to the photo publisher. Both get the source tag "from_hj_camera".
          if ("vote_album".equals(from)) {
            JumpHelper.openVoteAlbumPublish(paths, "from_hj_camera");
          } else {
            JumpHelper.openPhotoPublish(paths, "from_hj_camera", isGoFocus);
          }
        }
      }else if (TextUtils.equals(type, "type_photo_album")){
        String intentType = data.getStringExtra("INTENT_TYPE_SHOW");
        // A missing or empty show type falls back to "INTENT_SHOW_BOTH".
        if (TextUtils.isEmpty(intentType)){
          intentType = "INTENT_SHOW_BOTH";
        }
        ArrayList<String> labels = data.getStringArrayListExtra("labels");
        // Upload stays hidden in this branch, and no extra changes it.
        boolean hideUpload = true;
        boolean isGoFocus = data.getBooleanExtra("go_focus", true);
        JumpHelper.openPhotoAlbum(this, intentType, true, hideUpload, isGoFocus, labels);
      }else if (TextUtils.equals(type, "plugin_video")){
        // Unlike the video branch, only the thumbnail path is required here.
        String thumbpath = data.getStringExtra("thumbpath");
        if (TextUtils.isEmpty(thumbpath)) {
          LivingLog.debug("GNM673", "handle video intent -- path is null");
          return;
        }

        int mode = 1;
        String videoId = "";
        String from = "";
        String title = "";
        int width = LocalVideoManagerLite.getDefaultWidth();
        int height = LocalVideoManagerLite.getDefaultHeight();
        ArrayList<String> labels = new ArrayList<>();
        long videoDurtion = 0;
        boolean goFocus = true;
        boolean hideUpload = true;
        String savePath = "";

        try {
          videoId = data.getStringExtra("video_id");
          mode = data.getIntExtra("mode", 1);
          LivingLog.debug("GNM673", "plugin onVideoCreate intent videomode="
              + mode);
          from = data.getStringExtra("from");
          LivingLog.debug("GNM673", "plugin onVideoCreate from=" + from);
          // getStringArrayListExtra returns null when the extra is absent, so labels can reach the
          // publisher as null rather than as the empty default.
          labels = data.getStringArrayListExtra("labels");
          LivingLog.debug("GNM673", "plugin onVideoCreate label=" + labels);

          // Size comes from pic_width and pic_height, not from the video keys used in the other
          // branch.
          width = data.getIntExtra("pic_width", LocalVideoManagerLite.getDefaultWidth());
          LivingLog.debug("GNM673", "onVideoCreate intent videowidth="
              + width);
          height = data.getIntExtra("pic_height", LocalVideoManagerLite.getDefaultHeight());
          LivingLog.debug("GNM673", "onVideoCreate intent videoheight="
              + height);
          videoDurtion = data.getLongExtra("duration", 0);

          data.getBooleanExtra("auto_save", true);
          title = data.getStringExtra("title");
          savePath = data.getStringExtra("save_path");
          data.getIntExtra("video_shape", 0);
          goFocus = data.getBooleanExtra("go_focus", true);
          hideUpload = data.getBooleanExtra("hide_upload", true);

        } catch (Exception e) {
          e.printStackTrace();
        }

        // Here the duration is divided before the int cast, so 15500 ms again gives 15.
        JumpHelper.openPluginVideoPublish(from, videoId, savePath, thumbpath, width, height,
            (int) (videoDurtion / 1000), title, labels, goFocus,hideUpload);
      }
    }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Trace calls bracket each lifecycle body, with true on entry and false on exit.
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onCreate", true);
    super.onCreate(savedInstanceState);
    Intent data = getIntent();
    if (data != null){
      // An intent without "type" is ignored.
      if (data.hasExtra("type")){
        dispatchIntent(data);
      }
    }
    // Runs in every case, dispatched or not, so the activity closes at once.
    finish();
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onCreate", false);
  }

  @Override
  public void onRestart() {
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onRestart", true);
    super.onRestart();
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onRestart", false);
  }

  @Override
  public void onResume() {
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onResume", true);
    super.onResume();
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onResume", false);
  }

  @Override
  public void onStart() {
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onStart", true);
    super.onStart();
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onStart", false);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    ActivityAgent.onTrace("com.bralefen.plugin.PluginDispatchActivity", "onWindowFocusChanged", true);
    super.onWindowFocusChanged(hasFocus);
  }
}
