/*
 * Inflates a RecyclerView and acts as its adapter's DanceEffectCallback: the adapter asks this
 * view which row is selected or ready, and reports taps back to it. The shared state lives on each
 * DanceEffectInfo (isDownloaded, isDownloading) plus selectedKey here, and each change is followed
 * by notifyDataSetChanged. initData sets the downloaded flags in onAsyncResponse by checking the
 * disk, and hands the list to the adapter in onResponse. After release(), late responses no longer
 * touch the adapter, and the callback is gone.
 */
package com.bralefen.live.hd.danceeffect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.baseui.R
import com.bralefen.byteeffect.ByteEffectConfig
import com.bralefen.live.hd.danceeffect.adapter.ChooseDanceEffectAdapter
import com.bralefen.live.hd.danceeffect.bean.DanceEffectInfo
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.FileRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.ppio.PreDownloadFileRequest
import com.bralefen.utils.FileUtilsLite
import com.lidroid.xutils.BaseBean
import java.io.File

/**
 * The anchor's dance effects: the list the server offers, each downloaded and unpacked into
 * dance_effect/<key>/ on its first pick. A pick of a ready effect selects it and tells the
 * callback; a pick of the selected one takes it off again.
 */
open class ChooseDanceEffectLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ChooseDanceEffectAdapter.DanceEffectCallback {

    protected val recyclerView: RecyclerView
    protected val adapter = ChooseDanceEffectAdapter()
    private var callback: ChooseDanceEffectCallback? = null
    /**
     * Compared by key rather than by object, so a reloaded list whose items have the same key
     * keeps its highlight.
     */
    private var selectedKey: String? = null
    /**
     * Set once and never cleared; it only mutes late responses and does not cancel them.
     */
    private var released = false

    init {
        LayoutInflater.from(context).inflate(R.layout.live_choose_dance_effect, this, true)
        recyclerView = findViewById(R.id.dance_effect_list)
        // This open hook runs from init, during construction. An override therefore runs before
        // its subclass's own properties are initialised and should rely only on its parameter.
        recyclerView.layoutManager = createLayoutManager(context)
        adapter.callback = this
        recyclerView.adapter = adapter
    }

    protected open fun createLayoutManager(context: Context): RecyclerView.LayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    fun setCallback(callback: ChooseDanceEffectCallback?) {
        this.callback = callback
    }

    /** Loads the effects the server offers; the ones already unpacked are marked downloaded. */
    fun initData() {
        val request = ModelRequest(0, LIST_URL, object : ModelRequestListener<DanceEffectList> {
            override fun onAsyncResponse(result: DanceEffectList?) {
                // An effect counts as downloaded exactly when getEffectPath finds its folder; an
                // empty key always stays false.
                result?.list?.forEach { it.isDownloaded = getEffectPath(it).isNotEmpty() }
            }

            override fun onResponse(result: DanceEffectList?) {
                if (!released) {
                    // A null result or a null list gives an empty list, which empties the row.
                    adapter.setData(result?.list ?: ArrayList())
                }
            }

            // On failure the adapter keeps whatever it showed before.
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, result: DanceEffectList?) {
            }
        })
        HttpClient.addRequest(request)
    }

    /** Takes the selection off without telling the callback (the live took the effect off itself). */
    fun reset() {
        // The callback is left untouched here, unlike the deselect in onItemClick.
        selectedKey = null
        adapter.notifyDataSetChanged()
    }

    fun release() {
        released = true
        callback = null
    }

    override fun isSelected(info: DanceEffectInfo?): Boolean = info != null && info.key == selectedKey

    override fun canDownload(info: DanceEffectInfo?): Boolean = info != null && info.isDownloaded

    override fun onItemClick(info: DanceEffectInfo?) {
        // Taps during a download are ignored, so the same zip is never requested twice at once.
        if (info == null || info.isDownloading) {
            return
        }
        // Deselection is checked first, so tapping the selected effect always takes it off.
        if (isSelected(info)) {
            selectedKey = null
            adapter.notifyDataSetChanged()
            callback?.onCancel()
        } else if (info.isDownloaded) {
            select(info)
        } else {
            download(info)
        }
    }

    private fun select(info: DanceEffectInfo) {
        selectedKey = info.key
        adapter.notifyDataSetChanged()
        callback?.onSelect(info)
    }

    private fun download(info: DanceEffectInfo) {
        val url = info.url
        // With no url or an empty key, nothing is shown as downloading and no request is made.
        if (url.isNullOrEmpty() || info.key.isEmpty()) {
            return
        }
        val dir = ByteEffectConfig.getDanceeffectPath()
        // The directory must exist before the zip is saved into it.
        GlobalFunctionsLite.ensureDirectory(dir)
        // Set before the request, so the row can show progress and further taps on it are ignored.
        info.isDownloading = true
        adapter.notifyDataSetChanged()
        val request = PreDownloadFileRequest()
        request.setUrl(url)
        // Uses the same concatenation as getEffectPath: key "d1" is saved as <dir>d1.zip and
        // unpacked into <dir>d1/, the folder getEffectPath later checks.
        request.setSavePath(dir + info.key + ".zip")
        request.setListener(object : FileRequestListener<File> {
            override fun onAsyncResponse(zip: File?) {
                // If unzip fails, the zip stays and isDownloaded stays false. onResponse then just
                // refreshes the row, and the next tap downloads again.
                if (zip != null && FileUtilsLite.unzip(zip.absolutePath, dir + info.key + File.separator)) {
                    zip.delete()
                    info.isDownloaded = true
                }
            }

            override fun onResponse(response: File?) {
                // Cleared even after release, so the info never stays stuck as downloading.
                info.isDownloading = false
                if (released) {
                    return
                }
                // A finished download is picked at once, as the anchor tapped it to use it.
                if (info.isDownloaded) {
                    select(info)
                } else {
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(error: HttpError?) {
                info.isDownloading = false
                if (!released) {
                    adapter.notifyDataSetChanged()
                }
            }
        })
        HttpClient.addRequest(request)
    }

    /** The effects list answer. */
    class DanceEffectList : BaseBean() {
        var list: ArrayList<DanceEffectInfo>? = null
    }

    companion object {
        private val LIST_URL = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/danceEffectList"

        /** The folder an effect was unpacked into, or "" while it is not on the device. */
        @JvmStatic
        fun getEffectPath(info: DanceEffectInfo?): String {
            if (info == null || info.key.isEmpty()) {
                return ""
            }
            val folder = File(ByteEffectConfig.getDanceeffectPath() + info.key)
            // The folder path gets a trailing separator. The "" result for a missing folder is
            // what initData tests with isNotEmpty.
            return if (folder.isDirectory) folder.absolutePath + File.separator else ""
        }
    }
}
