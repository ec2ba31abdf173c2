package com.bralefen.detail.refactor.livefeature.proom.utils

import android.app.Activity
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsBean
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo
import com.bralefen.network.HttpClient
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Party-room helpers: picking a picture or video for the room, loading and comparing its
 * backgrounds, and telling which small gifts count up as a combo.
 */
object ProomUtils {
    /** Id of the chooser's entry that clears the background. */
    const val DEFAULT_BACKGROUND_ID = "default_background"

    @JvmStatic
    fun pickImage(activity: Activity?, requestCode: Int) {
        startLocalMediaPicker(activity, requestCode, "INTENT_SHOW_PIC")
    }

    /**
     * Opens the gallery for one item; the result comes back to the activity under requestCode.
     * showType is INTENT_SHOW_PIC, or INTENT_SHOW_BOTH for pictures and videos.
     */
    @JvmStatic
    fun startLocalMediaPicker(activity: Activity?, requestCode: Int, showType: String) {
        if (activity == null || activity.isFinishing) {
            return
        }
        ARouter.getInstance().build("/localvideo/PhotoPickActivity")
            .withString("INTENT_TYPE_SHOW", showType)
            .withBoolean("from_plugin", false)
            .withInt("INTENT_LIMIT_PHOTO_NUM", 1)
            .navigation(activity, requestCode)
    }

    @JvmStatic
    fun requestBackgrounds(url: String?, proomId: String?, listener: ModelRequestListener<PRoomBackgroundsBean>) {
        if (TextUtils.isEmpty(url)) {
            listener.onFailure(null, -1, null, null)
            return
        }
        val request = ModelRequest(0, url, listener)
        request.addGetParameter("room_id", proomId)
        HttpClient.addRequest(request)
    }

    /** The expiry day of a background, or "" for one that does not expire. */
    @JvmStatic
    fun formatEndTime(endAt: Long): String {
        if (endAt <= 0) {
            return ""
        }
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(endAt * 1000))
    }

    @JvmStatic
    fun isSameBackground(first: PRoomBackgroundBean?, second: PRoomBackgroundBean?): Boolean {
        if (first == null || second == null || TextUtils.isEmpty(first.id)) {
            return false
        }
        return TextUtils.equals(first.id, second.id)
    }

    @JvmStatic
    fun isDefaultBackground(background: PRoomBackgroundBean?): Boolean {
        return TextUtils.equals(background?.id, DEFAULT_BACKGROUND_ID)
    }

    /** A small gift can be shown when its gift and repeat count are known. */
    @JvmStatic
    fun isValidSmallGift(info: SmallGiftInfo?): Boolean {
        val relativeInfo = info?.giftInfo?.giftBean?.relativeInfo ?: return false
        return !info.isLeft || relativeInfo.customRepeat != null
    }

    /** A valid small gift from a known sender counts up with the next one of the same kind. */
    @JvmStatic
    fun isComboGift(info: SmallGiftInfo?): Boolean {
        return isValidSmallGift(info) && info?.giftInfo?.authorInfo != null
    }
}
