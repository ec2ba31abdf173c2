/*
 * Shows a contribution-rank banner made of an animated webp with a title, a circular avatar and a
 * shortened nickname. show() maps the resource URL to a cache file and displays that file at once
 * if it exists, or downloads it first and then displays it. Display work is posted to the UI
 * thread. The view detaches from its parent when the animation ends, when the download fails, or
 * ten seconds after startTimeout() runs. startTimeout() stores its job in timeoutJob and dismiss()
 * cancels it.
 */
package com.bralefen.live.audience.rank

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.bralefen.bean.chat.ChatContributeTopInfo
import com.bralefen.gift.faceanim.DownloadGiftFileListener
import com.bralefen.network.HttpError
import com.bralefen.ppio.PreDownloadFileRequest
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.SecurityUtils
import com.kailintv.xiaotuailiao.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

class ContributeRankView : RelativeLayout {
    private var animView: ImageView? = null
    private var titleView: TextView?=null
    private var avatarView: ImageView?=null
    private var nicknameView: TextView?=null
    /**
     * Delayed-removal job from the latest startTimeout() call; null until then and cancelled by
     * dismiss().
     */
    private var timeoutJob: Job?=null

    /**
     * All three constructors inflate the same layout and look up the same child views, so a layout
     * or id change has to be repeated in each.
     */
    constructor(context: Context?) : super(context){
        inflate(getContext(), R.layout.ams,this)
        animView=findViewById(R.id.ded)
        titleView=findViewById(R.id.tv_title)
        findViewById<ImageView>(R.id.bj9)
        avatarView=findViewById(R.id.ep2)
        nicknameView=findViewById(R.id.tv_name)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        inflate(getContext(), R.layout.ams,this)
        animView=findViewById(R.id.ded)
        titleView=findViewById(R.id.tv_title)
        findViewById<ImageView>(R.id.bj9)
        avatarView=findViewById(R.id.ep2)
        nicknameView=findViewById(R.id.tv_name)
    }


    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        inflate(getContext(), R.layout.ams,this)
        animView=findViewById(R.id.ded)
        titleView=findViewById(R.id.tv_title)
        findViewById<ImageView>(R.id.bj9)
        avatarView=findViewById(R.id.ep2)
        nicknameView=findViewById(R.id.tv_name)
    }

    /**
     * The name is built from a digest of the URL, so repeated calls with one URL give one path and
     * a later show() finds it as a cache hit; with extra "webp" the result is download dir +
     * digest + ".webp".
     */
    private fun buildFilePath(url: String, extra: String): String {
        return "${FileUtilsLite.getDownloadDir()}${SecurityUtils.digest(url)}.$extra"
    }


    private fun showOnThread(path:String,info: ChatContributeTopInfo?){
        // Posting here lets both the cached path and the download callback call this from any
        // thread while the view changes still run on the UI thread.
        ThreadUtils.runOnUiThread{
            showDateOnUi(path,info)
        }
    }


    private fun showDateOnUi(path:String,info: ChatContributeTopInfo?){

        LogManager.getInstance2().i("ContributeRankView","showData  start path:$path   $info")

        // The view is made visible before the null check, so only the animation is shown when info
        // is null.
        setVisibility(View.VISIBLE)
        info?.let {
            titleView?.text=info.specialEffectsMsg
            GlideImageLoader.getInstance().loadCircle(info.avatar,avatarView!!,R.drawable.head_default)
            var name :String? = info.nickname
            // Names longer than six characters are cut to their first seven followed by "...", so
            // "abcdefghij" becomes "abcdefg...".
            if (!TextUtils.isEmpty(name)  && info.nickname.length>6) {
                name = info.nickname.substring(0, 7) + "..."
            }
            nicknameView?.text=name
        }

        // onAnimationEnd ends a normal run by hiding the view, clearing the animation and calling
        // dismiss(), which detaches the view and cancels the pending timeout.
        GlideImageLoader.getInstance().loadImage(path,animView!!,null,0,0,0,0,1,null,object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                super.onAnimationEnd(drawable)
                visibility=View.GONE
                animView?.clearAnimation()
                dismiss()
            }
        },null,null,null)
    }


    fun dismiss(){
        try {
            (parent as? ViewGroup)?.removeView(this)
            // Cancelling stops the ten-second job once the view has already been removed.
            timeoutJob?.cancel()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun show(info: ChatContributeTopInfo?, fromLandPortraitChange: Boolean) {
        // A null info or an empty resourceUrl returns without touching layout or starting any
        // download.
        if(info==null){
            return
        }
        val webpUrl=info.resourceUrl
        if(TextUtils.isEmpty(webpUrl)){
            return
        }


        (layoutParams as? LayoutParams)?.let { layoutParams ->
           layoutParams.topMargin = if (fromLandPortraitChange) -DisplayUtils.getStatusBarHeight(context) else 0
           // Setting the params back applies the new top margin: minus the status bar height when
           // fromLandPortraitChange is true, which lifts the banner by that amount, and zero
           // otherwise; nothing changes when the params are not of the LayoutParams type.
           setLayoutParams(layoutParams)
        }

        val filePath=buildFilePath(webpUrl,"webp")

        LogManager.getInstance2().i("ContributeRankView","webpUrl:${webpUrl}  filePath:$filePath")
        // On a cache hit the file is shown and the timeout started with no download.
        if(FileUtilsLite.fileExists(filePath)) {
            LogManager.getInstance2().i("ContributeRankView","filePath:${filePath}   exists")
            showOnThread(filePath, info)
            startTimeout()
            return
        }
        LogManager.getInstance2().i("ContributeRankView","filePath:${filePath}  not exists")
        val request = PreDownloadFileRequest()
        request.setFilePath(filePath)
        request.setUrl(webpUrl)
        request.setListener(object : DownloadGiftFileListener(filePath,webpUrl){

            override fun onResponse(file: File?) {
                LogManager.getInstance2().i("ContributeRankView","webpUrl:${webpUrl}  filePath:$filePath  onResponse success")

                // The file is shown only if the listener passes back one that exists, but the
                // timeout below starts in either case.
                file?.let { f ->
                    if (f.exists()) {
                        //播放动画
                        showOnThread(filePath,info)
                    }
                }
                startTimeout()
            }

            override fun onFailure(error: HttpError?) {
                LogManager.getInstance2().i("ContributeRankView","webpUrl:${webpUrl}  filePath:$filePath  onFailure ")
                // Deleting the file at filePath keeps it from passing the fileExists check on the
                // next show() and being treated as cached.
                FileUtilsLite.deleteFile(filePath)
                dismiss()
            }
        })
        request.start()
    }

    fun startTimeout() {
        // The job runs on GlobalScope, so it is not tied to the view's lifecycle. After 10000 ms
        // it switches to the main thread to detach the view, and any exception from the removal is
        // only printed.
        timeoutJob=GlobalScope.launch {
           delay(10000)
           withContext(Dispatchers.Main){
                try {
                    (parent as? ViewGroup)?.removeView(this@ContributeRankView)
                }catch (e:Exception){
                    e.printStackTrace()
                }
           }
        }
    }
}
