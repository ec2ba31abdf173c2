/*
 * Dialog that presents a pushed sticker, lets the user apply it and reports each display to the
 * server. The layout is picked once, by screen orientation at construction, and the views are
 * looked up in the constructor. bindSticker stores the pushed bean and fills the views, and the
 * use button turns that stored bean into a StickerItem handed to listener. showWithReport shows
 * the dialog and then sends a report carrying the bound sticker's texiao_id.
 */
package com.bralefen.live

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.bralefen.live.bean.StickerItem
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.push.bean.PushStickerNewBean
import com.bralefen.utils.DisplayUtils
import com.qihoo.qchatkit.R

import org.json.JSONObject

class PushStickerNewDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    private var stickerImageView: ImageView? = null
    private var promptIconView: ImageView? = null
    private var descView: TextView? = null
    private var usedNumView: TextView? = null
    private var useButton: TextView? = null
    /**
     * Set only by bindSticker; while it is null, the use button does nothing and the show report
     * sends a null tid.
     */
    private var stickerBean: PushStickerNewBean? = null

    var listener: OnStickerListener? = null

    init {
        // Orientation is read only here, so a dialog created in portrait keeps the portrait layout
        // after rotation.
        setContentView(
            if (DisplayUtils.isLandscape()) com.kailintv.xiaotuailiao.R.layout.dialog_push_sticker_new_land
            else com.kailintv.xiaotuailiao.R.layout.dialog_push_sticker_new
        )
        setCanceledOnTouchOutside(true)

        initView()
    }

    private fun initView() {
        descView = findViewById(R.id.tv_desc)
        promptIconView = findViewById(com.kailintv.xiaotuailiao.R.id.iv_prompt_icon)
        stickerImageView = findViewById(com.kailintv.xiaotuailiao.R.id.iv_sticker)
        usedNumView = findViewById(com.kailintv.xiaotuailiao.R.id.tv_used_num)
        useButton = findViewById(R.id.tv_use)

        useButton?.setOnClickListener {
            LogManager.getInstance2().i("sticker_new", "PushStickerNewDialog onclick")
            // Without a bound bean the click is ignored and the dialog stays open; otherwise only
            // the five copied fields reach the listener, and the dialog closes even when no
            // listener is set.
            stickerBean?.also { bean ->
                val data = StickerItem(false)
                data.texiao_id = bean.texiao_id
                data.supportWebp = bean.supportWebp
                data.texiao_url = bean.texiao_url
                data.texiao_img_normal = bean.texiao_img_normal
                data.texiao_text = bean.texiao_text
                listener?.onUseSticker(data)
                dismiss()
            }
        }
    }


    /**
     * Both image views must exist in the chosen layout, because they are dereferenced with !!.
     */
    fun bindSticker(data: PushStickerNewBean) {
        stickerBean = data
        descView?.text = data.mText
        usedNumView?.text = data.used_num?.toString()
        //原图
        GlideImageLoader.instance.loadImage(
            data.texiao_img_normal,
            stickerImageView!!
        )
        GlideImageLoader.instance.loadImage(
            data.prompt_icon,
            promptIconView!!
        )
    }

    fun showWithReport() {
        this.show()
        reportShow()
        LogManager.getInstance2().i("sticker_new", "PushStickerNewDialog show")
    }

    private fun reportShow() {
        val tid = stickerBean?.texiao_id

        // Both callbacks only log, so a failed report has no effect on the dialog.
        val listener = object : JsonRequestListener {

            override fun onResponse(json: JSONObject?) {
                LogManager.getInstance2().i(TAG, "onResponse-- tid:$tid")
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                LogManager.getInstance2().i(TAG, "onFailure-- tid:$tid  errno:$errno  msg:$msg")
            }
        }

        val jsonRequest: HttpRequest<JSONObject> = JsonRequest(1, HttpConstant.Faceu.REPORT_SHOW, listener)
        jsonRequest.addPostParameter("tid", tid)
        HttpClient.send(jsonRequest)
    }

    interface OnStickerListener {
        fun onUseSticker(item: StickerItem)
    }

    companion object {
        val TAG = "PushStickerNewDialog"
    }
}
