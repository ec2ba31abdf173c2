package com.bralefen.virtualimage.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bralefen.ogre.Ogre3DVirtualImage
import com.bralefen.utils.DisplayUtils
import com.bralefen.video_render.IGift3DBaseListener
import com.bralefen.virtualimage.info.VirtualPersonInfo
import com.bralefen.virtualimage.listener.IVirtualSaveStateListener
import com.bralefen.virtualimage.manager.VirtualCaptureManager
import com.bralefen.virtualimage.manager.VirtualCommonManager
import com.bralefen.virtualimage.manager.VirtualConfig
import com.bralefen.virtualimage.manager.VirtualGiftManager

/**
 * Shows one user's virtual image, rendered in 3D from its property (the gender's preview scene
 * with the parts it wears). Parts can be tried on and off (addGoods, removeGoods, showGoods,
 * resetGoods) and the result saved as the user's image; in the profile an edit entry opens the
 * editor.
 */
class VirtualImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val textureView = VirtualImageTextureView(context, null)
    private val editView = TextView(context)
    private var personInfo: VirtualPersonInfo? = null
    /** The parts the image wore when it was loaded, which showGoods(null) goes back to. */
    private var loadedWears: List<String> = emptyList()
    private var saveListener: ((Boolean) -> Unit)? = null
    private var showInProfile = false
    private var previewMode = false
    private var previewSize = 0

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        editView.text = "编辑"
        editView.setTextColor(0xFFFFFFFF.toInt())
        editView.setBackgroundColor(0x99000000.toInt())
        val padding = DisplayUtils.dip2px(6f)
        editView.setPadding(padding * 2, padding, padding * 2, padding)
        editView.visibility = View.GONE
        addView(editView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    fun setShowInProfile(show: Boolean) {
        showInProfile = show
        updateEditEntry()
    }

    /** The rendered image's height in pixels; 0 fills the view. */
    fun setPreviewSize(size: Int) {
        previewSize = size
        val lp = textureView.layoutParams
        lp.height = if (size > 0) size else LayoutParams.MATCH_PARENT
        textureView.layoutParams = lp
    }

    fun setOnEditClickListener(listener: OnClickListener?) {
        editView.setOnClickListener(listener)
        updateEditEntry()
    }

    /** Told whether saving the worn parts as the user's image succeeded. */
    fun setOnSaveListener(listener: ((Boolean) -> Unit)?) {
        saveListener = listener
    }

    /** In preview mode the image only shows: no edit entry. */
    fun setPreviewMode(preview: Boolean) {
        previewMode = preview
        updateEditEntry()
    }

    private fun updateEditEntry() {
        editView.visibility = if (showInProfile && !previewMode && editView.hasOnClickListeners()) View.VISIBLE else View.GONE
    }

    /**
     * Shows the image of property (owner uid, image id, gender). False, with nothing shown, when
     * the image can't be shown on this client now or the property can't be read.
     */
    fun showVirtualImage(property: String?, uid: String?, imageId: String?, gender: String?, isGive: Boolean, tags: List<String>?): Boolean {
        if (TextUtils.isEmpty(property) || VirtualConfig.isPropertyBlocked(false, property)) {
            return false
        }
        val info = VirtualGiftManager.getInstance().getPersonInfo(imageId, uid, property, null, isGive) ?: return false
        if (!TextUtils.isEmpty(gender)) {
            info.gender = gender
        }
        personInfo = info
        loadedWears = info.getAllWears()
        return render()
    }

    fun loadImage(property: String?, uid: String?, imageId: String?, gender: String?, isGive: Boolean, tags: List<String>?): Boolean {
        return showVirtualImage(property, uid, imageId, gender, isGive, tags)
    }

    fun bind(property: String?, uid: String?, imageId: String?, gender: String?, isGive: Boolean, tags: List<String>?) {
        visibility = if (showVirtualImage(property, uid, imageId, gender, isGive, tags)) View.VISIBLE else View.INVISIBLE
    }

    fun addGoods(goodsId: String?, refresh: Boolean) {
        val info = personInfo ?: return
        info.putOn(null, goodsId, false)
        if (refresh) render()
    }

    fun removeGoods(goodsId: String?, refresh: Boolean) {
        val info = personInfo ?: return
        info.takeOff(null, goodsId, false)
        if (refresh) render()
    }

    /** Wears exactly the given parts over the loaded image; null goes back to the loaded parts. */
    fun showGoods(goodsIds: List<String>?, refresh: Boolean) {
        val info = personInfo ?: return
        info.clearWears()
        (goodsIds ?: loadedWears).forEach { info.putOn(null, it, false) }
        if (refresh) render()
    }

    /** Like showGoods, and the given parts become the loaded ones. */
    fun resetGoods(goodsIds: List<String>?, refresh: Boolean) {
        loadedWears = goodsIds?.toList() ?: loadedWears
        showGoods(loadedWears, refresh)
    }

    fun getWearData(): List<String>? = personInfo?.getAllWears()

    /** Saves the worn parts as the user's image (shots and property are uploaded). */
    fun save(showLoading: Boolean) {
        val info = personInfo
        if (info == null) {
            saveListener?.invoke(false)
            return
        }
        info.listWears = info.getAllWears()
        VirtualCaptureManager.getInstance().setPersonInfo(info, object : IVirtualSaveStateListener {
            override fun onFailed(error: Int) {
                post { saveListener?.invoke(false) }
            }

            override fun onSuccess() {
                post { saveListener?.invoke(true) }
            }
        })
    }

    fun reset() {
        personInfo = null
        loadedWears = emptyList()
        textureView.destroyOgreLayer(false)
    }

    private fun render(): Boolean {
        val info = personInfo ?: return false
        info.listWears = info.getAllWears()
        val genderBean = if (TextUtils.equals(info.gender, "F")) VirtualCommonManager.getInstance().getFemaleBean()
        else VirtualCommonManager.getInstance().getMaleBean()
        val scene = Ogre3DVirtualImage.createPreviewScene(info, genderBean?.getSenceID()) ?: return false
        // Queued, or waiting for the surface's size; a failure to build the layer shows nothing.
        textureView.startGift3D(scene.getSceneConfig(), false, true, object : IGift3DBaseListener {
            override fun onNotify(what: Int, value: Int, desc: String?): Int = 0

            override fun onRequireMessage(what: Int, message: String?): String = ""
        })
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        textureView.destroyOgreLayer(false)
    }
}
