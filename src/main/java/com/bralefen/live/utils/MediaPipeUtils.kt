/*
 * Decides once per device whether face detection can be enabled, and stores the outcome in
 * preferences. runMediapipeDetect checks the API level and an unchecked status. A background
 * coroutine then stores the device-class flag read by isUseRefine3dFace and applies a block rule
 * from stored JSON. Next it loads native libraries and runs one detection, whose callback or error
 * code fixes the status at 1 or 2.
 */
package com.bralefen.live.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.dynamicloader.DynamicLoaderMgr
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.priorityqueue.task.AbsCallBack
import com.bralefen.priorityqueue.use.PriorityQueueSource
import com.bralefen.utils.DeviceUtils
import com.zalnenix.MPMediapipeDetect
import com.qihoo.qchatkit.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A device score at or above this marks the device as high-end, so 5_999_999 gives false and
 * 6_000_000 gives true.
 */
private const val minDeviceScore = 6_000_000L
private var refine3dFaceuKey = "use_refine_3dfaceu"

fun getMinDeviceScore(): Long {
    return minDeviceScore
}

fun getRefine3dFaceuKey(): String {
    return refine3dFaceuKey
}

/**
 * Defaults to true when runMediapipeDetect has never written the key, so the flag reads true
 * before any check has run.
 */
fun isUseRefine3dFace(): Boolean {
    return PreferenceManagerLite.getBoolean(refine3dFaceuKey, true)
}

// "mediapipe_3dfaceu": 0 = not checked yet, 1 = detection works, 2 = disabled
fun runMediapipeDetect(context: Context?) {
    if (Build.VERSION.SDK_INT >= 28) {
        // Only the unchecked state proceeds, and once the status is 1 or 2 later calls do nothing.
        // An early return before that, when the loader is not ready or an exception is caught,
        // leaves 0, so the next call tries again.
        if (PreferenceManagerLite.getInt("mediapipe_3dfaceu", 0) == 0) {
            GlobalScope.launch {
                try {
                    if (!DynamicLoaderMgr.getInstance().isLoaded()) return@launch
                    val isHighDevice = DeviceUtils.getDeviceScore() >= minDeviceScore
                    // Stored before the block check, so a blocked device still gets its
                    // device-class flag written.
                    PreferenceManagerLite.putBoolean(refine3dFaceuKey, isHighDevice)
                    val jsonStr =
                        PreferenceManagerLite.getStringValue("resources_for_3d_features")
                    if (!TextUtils.isEmpty(jsonStr)) {
                        val json = JSONObject(jsonStr)
                        // black is either the word all, which blocks every device, or text
                        // searched for the model as a substring, so "ModelA,ModelB" blocks a
                        // device whose model is ModelA.
                        val black = json.optString("black")
                        if (!TextUtils.isEmpty(black)) {
                            if (TextUtils.equals(black, "all")) {
                                PreferenceManagerLite.putInt("mediapipe_3dfaceu", 2)
                                return@launch
                            } else {
                                val deviceModel = Build.MODEL
                                if (black.contains(deviceModel)) {
                                    PreferenceManagerLite.putInt("mediapipe_3dfaceu", 2)
                                    return@launch
                                }
                            }
                        }
                    }
                    val instance = MPMediapipeDetect()
                    val bitmap = BitmapFactory.decodeResource(
                        AppEnvLite.getContext().resources,
                        R.drawable.server_clause_checkbox_unselected
                    )
                    LogManager.getInstance2().i("mediapipe", "priMediapipeDetect start")
                    // A load failure throws into the catch below, which only logs and leaves the
                    // status at 0.
                    System.loadLibrary("opencv_java3")
                    System.loadLibrary("mediapipe_jni")
                    val iErr = instance.detectFace(
                        context,
                        DynamicLoaderMgr.getInstance().getLoadPath(),
                        bitmap,
                        true,
                        8000,
                        isHighDevice, object : MPMediapipeDetect.mediapipe_detect_cb {
                            override fun onError(errCode: Int) {
                                // The result is saved and the detector released through the
                                // priority queue, not directly inside the callback.
                                PriorityQueueSource.submit(object : AbsCallBack() {
                                    override fun asyncExecute() {
                                        PreferenceManagerLite.putInt("mediapipe_3dfaceu", 2)
                                        instance.release()
                                        LogManager.getInstance2()
                                            .i("mediapipe", "priMediapipeDetect detectFailed")
                                    }
                                })

                            }

                            override fun onSuccess() {
                                PriorityQueueSource.submit(object : AbsCallBack() {
                                    override fun asyncExecute() {
                                        PreferenceManagerLite.putInt("mediapipe_3dfaceu", 1)
                                        instance.release()
                                        LogManager.getInstance2()
                                            .i("mediapipe", "priMediapipeDetect detectSuccess")
                                    }
                                })
                            }
                        })
                    // A negative return is handled like onError: the status becomes 2 and the
                    // detector is released.
                    if (iErr < 0) {
                        PreferenceManagerLite.putInt("mediapipe_3dfaceu", 2)
                        instance.release()
                        LogManager.getInstance2().i("mediapipe", "priMediapipeDetect iErr:$iErr")
                    }
                } catch (e: Exception) {
                    LogManager.getInstance2()
                        .i("mediapipe", "priMediapipeDetect error " + e.message)
                }
            }
        }
    }
}
