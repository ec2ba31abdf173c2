/*
 * Builds a bottom panel of eight action icons for a linked member and sends each tap to one
 * LianmaiCtrlCallback method, matched on the icon's ctrl key. show() works out which icons are
 * enabled from its flags and fills a PRoomCtrlIconsAdapter in a four-column grid. It then closes
 * any panel already open and shows a new one. close() dismisses the panel and forgets it. The
 * dismiss listener is kept in a field, so it reaches the panel open when it is set and every panel
 * built later.
 */
package com.bralefen.pk

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinono.zego.linkapp.adapter.PRoomCtrlIconsAdapter
import com.prinono.zego.linkapp.adapter.PRoomCtrlIconsCallback
import com.prinono.zego.linkapp.bean.PRoomCtrlIconBean
import com.prinono.zego.linkapp.callback.LianmaiCtrlCallback

/**
 * The control panel of a linked member: one icon per action (camera, beauty, virtual image and
 * background, mode, settings, disconnect), reported through LianmaiCtrlCallback.
 */
class MultiLinkControl(private val activity: Activity) {

    /**
     * The panel now showing, or null. show() replaces it and close() clears it.
     */
    private var dialog: Dialog? = null
    /**
     * Kept so that each panel built by show() gets it, not only the one open when it was set.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        // Reaches an open panel at once; panels built later take it in show().
        dialog?.setOnDismissListener(listener)
    }

    /**
     * supportVideoTools: the device can apply camera effects; hasOpenVideo: the member sends video
     * (camera, beauty and virtual tools need it); hasForbiddenAudio: the member may not send
     * sound. streamId names the published stream (empty when none).
     */
    fun show(context: Activity, callback: LianmaiCtrlCallback, supportVideoTools: Boolean, hasOpenVideo: Boolean,
             hasForbiddenAudio: Boolean, streamId: String?) {
        // A finishing activity cannot host a new dialog, so nothing is built and any open panel
        // stays as it is.
        if (context.isFinishing) {
            return
        }
        // Camera, beauty and both virtual tools need effect support and sent video. For example,
        // supportVideoTools true with hasOpenVideo false greys out all four.
        val videoTools = supportVideoTools && hasOpenVideo
        val icons = ArrayList<PRoomCtrlIconBean>()
        icons.add(icon("camera", android.R.drawable.ic_menu_camera, "翻转", videoTools))
        icons.add(icon("beauty", android.R.drawable.ic_menu_edit, "美颜", videoTools))
        icons.add(icon("virtual_image", android.R.drawable.ic_menu_gallery, "虚拟形象", videoTools))
        icons.add(icon("virtual_background", android.R.drawable.ic_menu_slideshow, "虚拟背景", videoTools))
        icons.add(icon("background_audio", android.R.drawable.ic_lock_silent_mode_off, "背景音", !hasForbiddenAudio))
        // Mode and disconnect are always enabled; background sound depends only on the audio ban.
        icons.add(icon("mode", android.R.drawable.ic_menu_rotate, "切换模式", true))
        // Settings needs a published stream, so a null or empty streamId disables it.
        icons.add(icon("setting", android.R.drawable.ic_menu_manage, "设置", !streamId.isNullOrEmpty()))
        icons.add(icon("disconnect", android.R.drawable.ic_menu_close_clear_cancel, "断开", true))

        val adapter = PRoomCtrlIconsAdapter()
        adapter.setData(icons)
        adapter.setCallback(object : PRoomCtrlIconsCallback {
            override fun onIconClicked(bean: PRoomCtrlIconBean) {
                // The keys here must match the ctrl strings given to icon(), and an unknown key
                // does nothing. "mode" passes the hasOpenVideo value captured when this panel was
                // shown, not a later one.
                when (bean.ctrl) {
                    "camera" -> callback.onSwitchCamera()
                    "beauty" -> callback.onBeauty()
                    "virtual_image" -> callback.onVirtualImage()
                    "virtual_background" -> callback.onVirtualBackground()
                    "background_audio" -> callback.onBackgroundAudio()
                    "mode" -> callback.onChangeMode(hasOpenVideo)
                    "setting" -> callback.onOpenSetting()
                    "disconnect" -> callback.onDisconnect()
                }
            }
        })
        val list = RecyclerView(context)
        // Four columns, so the eight icons lay out as two rows.
        list.layoutManager = GridLayoutManager(context, 4)
        list.adapter = adapter

        // Dismisses the previous panel first so two never stack. The dismiss listener also fires
        // for that old panel.
        close()
        // Built on the context passed to show(), not on the activity given to the constructor.
        val panel = Dialog(context, com.qihoo.qchatkit.R.style.UserMiniDialog)
        panel.setCanceledOnTouchOutside(true)
        panel.setContentView(list)
        panel.window?.setGravity(Gravity.BOTTOM)
        panel.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The stored listener may be null, which leaves the panel with none.
        panel.setOnDismissListener(dismissListener)
        dialog = panel
        panel.show()
    }

    /**
     * With no panel open this does nothing except keep dialog null.
     */
    fun close() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Builds one icon bean; ctrl is the key the click handler in show() switches on.
     */
    private fun icon(ctrl: String, res: Int, text: String, enabled: Boolean): PRoomCtrlIconBean {
        val bean = PRoomCtrlIconBean()
        bean.ctrl = ctrl
        bean.iconImgRes = res
        bean.iconText = text
        bean.isEnabled = enabled
        return bean
    }
}
