/*
 * Fills the views of one badge page from its badge content. bindTemplate picks a binder by page
 * position. Each binder looks up views by id inside the page's group, loads the picture, and sets
 * texts and colours; it stops quietly when a field or view it needs is missing. Countdown texts go
 * through startCountdown, which writes the first value at once and hands timer text views to the
 * manager's one-second tick. Tangram pages fetch their template asynchronously and share one
 * lazily made VafContext across later tangram binds of the same loader.
 */
package com.bralefen.lashou.view

import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.`val`.virtualview.view.image.FrescoImage
import com.bralefen.`val`.virtualview.view.image.FrescoImageImpl
import com.bralefen.env.AppEnvLite
import com.bralefen.lashou.LashouSubscriptManager
import com.bralefen.lashou.bean.LashouSubscriptAvatarBean
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean
import com.bralefen.lashou.bean.LashouSubscriptPKBean
import com.bralefen.lashou.bean.LashouSubscriptTangramBean
import com.bralefen.lashou.bean.LashouSubscriptThreeRawBean
import com.bralefen.tangram.template.GetTemplateFileServiceImpl
import com.bralefen.tangram.template.GetTemplateParams
import com.bralefen.tangram.template.TemplateRepositoryImpl
import com.bralefen.utils.LivingLog
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.bean.Icon_list
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader
import com.tmall.wireless.vaf.virtualview.core.IContainer
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase
import org.json.JSONObject

/**
 * Binds one badge page of an icon's pager: page 0 is the icon's plain badge (its picture and text
 * or countdown), pages 1 to 4 the badge content of types 1001 (rows of name and value), 1002 (PK),
 * 1003 (avatar) and 1004 (a tangram template fetched from its url and bound to the badge's data).
 * Countdowns run on the server clock and tick through LashouSubscriptManager.
 */
class ActivitySubscriptTemplateLoader(private val pager: ActivitySubscriptInnerViewpager) {

    /**
     * Called when a registered timer view's countdown has run out; both times are server-clock
     * seconds.
     */
    interface OnCountDownOver {
        fun onCountDownOver(endTime: Long, currentTime: Long)
    }

    /** A countdown that ran out shows its wording with no time left. */
    open class CountOverImpl(private val textView: TextView, private val countDownTxt: String?) : OnCountDownOver {
        override fun onCountDownOver(endTime: Long, currentTime: Long) {
            // Zero seconds with no hour and no min-second rule formats as "00:00", so a wording
            // "ends %s" becomes "ends 00:00" and a wording with no "%s" gets "00:00" appended.
            textView.text = LashouSubscriptManager.getCountdownTime(0, false, countDownTxt, false)
        }
    }

    /**
     * Made on the first template that arrives, then reused by every later tangram bind of this
     * loader.
     */
    private var vafContext: VafContext? = null

    /**
     * Page 0 ignores bean and binds the pager's icon. On the other pages, a bean of the wrong
     * class for that page makes the as? cast null, and the page is left unbound.
     */
    fun bindTemplate(position: Int, group: ViewGroup, bean: LashouSubscriptDefaultBean?) {
        when (position) {
            0 -> bindDefault(group, pager.icon)
            1 -> (bean as? LashouSubscriptThreeRawBean)?.let { bindThreeRaw(group, it) }
            2 -> (bean as? LashouSubscriptPKBean)?.let { bindPk(group, it) }
            3 -> (bean as? LashouSubscriptAvatarBean)?.let { bindAvatar(group, it) }
            4 -> (bean as? LashouSubscriptTangramBean)?.let { bindTangram(group, it) }
        }
    }

    private fun bindDefault(group: ViewGroup, icon: Icon_list) {
        loadPicture(group, icon.default_image)
        // Without this text view the picture is still loaded, but no text or countdown is set.
        val text = group.findViewById<TextView>(R.id.dd) ?: return
        setColor(text, icon.font_color)
        // With showHour false the minutes are not split into hours, so 3725 seconds left shows
        // "62:05".
        startCountdown(text, icon.end_time.toLong(), false, icon.content, icon.countdown, icon.countdown_content, false,
                CountOverImpl(text, icon.countdown_content))
    }

    /** The rows go into the page's text views in pairs: name, value, name, value. */
    private fun bindThreeRaw(group: ViewGroup, bean: LashouSubscriptThreeRawBean) {
        val ext = bean.ext ?: return
        loadPicture(group, ext.image)
        val items = ext.items ?: return
        var textCount = 0
        // Only TextView children count, so other views between them do not shift the name and
        // value pairing.
        for (i in 0 until group.childCount) {
            val view = group.getChildAt(i) as? TextView ?: continue
            // Items run out before text views do. With 2 items and 5 text views, views 0 to 3 are
            // filled and the fifth asks for item 2, stopping the loop and leaving it unchanged.
            val item = items.getOrNull(textCount / 2) ?: break
            if (textCount % 2 == 0) {
                view.text = item.prop
                setColor(view, ext.prop_color)
            } else {
                view.text = item.`val`
                setColor(view, ext.val_color)
            }
            textCount++
        }
    }

    private fun bindPk(group: ViewGroup, bean: LashouSubscriptPKBean) {
        val ext = bean.ext ?: return
        // A PK needs both sides; with either missing nothing on the page is touched.
        if (ext.user1 == null || ext.user2 == null) {
            return
        }
        loadPicture(group, ext.image)
        val head1 = group.findViewById<PKSimpleDraweeView>(R.id.dm)
        val head2 = group.findViewById<PKSimpleDraweeView>(2131361953)
        val score1 = group.findViewById<TextView>(R.id.dn)
        val score2 = group.findViewById<TextView>(R.id.dp)
        // The heads and scores are optional (bound with ?.), but without the time view the whole
        // rest of the page is skipped.
        val time = group.findViewById<TextView>(R.id.dg) ?: return
        head1?.bindUser(ext.user1)
        head2?.bindUser(ext.user2)
        score1?.text = ext.user1.score
        score2?.text = ext.user2.score
        score1?.let { setColor(it, ext.user1.font_color) }
        score2?.let { setColor(it, ext.user2.font_color) }
        setColor(time, ext.countdown_color)
        val showResult = {
            PKStatusSetting.bindStatus(head1, score1, ext.user1)
            PKStatusSetting.bindStatus(head2, score2, ext.user2)
        }
        // A PK already over when bound shows its result now instead of waiting for a tick.
        if (ext.end_time <= LashouSubscriptManager.getInstance().getServerTime()) {
            showResult()
        }
        // Empty content with countdown true always takes the countdown branch. With showHour and
        // applyMinSecond both true, 3725 seconds shows "01:02:05", while 125 seconds drops the
        // hours to "02:05".
        startCountdown(time, ext.end_time.toLong(), true, "", true, ext.countdown_content, true,
                object : CountOverImpl(time, ext.countdown_content) {
                    // Runs the base "00:00" text first, then marks the winner on both sides.
                    override fun onCountDownOver(endTime: Long, currentTime: Long) {
                        super.onCountDownOver(endTime, currentTime)
                        showResult()
                    }
                })
    }

    private fun bindAvatar(group: ViewGroup, bean: LashouSubscriptAvatarBean) {
        val ext = bean.ext ?: return
        val user = ext.user ?: return
        loadPicture(group, ext.image)
        group.findViewById<ImageView>(R.id.dj)?.let {
            GlideImageLoader.getInstance().loadImage(user.avatar, it, null, com.bralefen.byteeffect.R.drawable.head_default)
        }
        group.findViewById<TextView>(R.id.di)?.let {
            it.text = user.nickname
            setColor(it, user.font_color)
        }
        val text = group.findViewById<TextView>(R.id.dh) ?: return
        setColor(text, ext.countdown_color)
        startCountdown(text, ext.end_time.toLong(), false, ext.content, ext.countdown, ext.countdown_content, false,
                CountOverImpl(text, ext.countdown_content))
    }

    /** Fetches the template named by the url's last part and shows it with the badge's data. */
    private fun bindTangram(group: ViewGroup, bean: LashouSubscriptTangramBean) {
        val templateUrl = bean.templateUrl
        val slash = templateUrl?.lastIndexOf('/') ?: -1
        // A null url or one ending in '/' has no template name. A url "a/b/card" yields the name
        // "card"; with no slash, slash is -1 and the whole url is the name.
        if (templateUrl == null || slash + 1 >= templateUrl.length) {
            LivingLog.e(TAG, "bad templateUrl: $templateUrl")
            return
        }
        val container = group.findViewById<LinearLayout>(R.id.c3x) ?: return
        val repository = TemplateRepositoryImpl(GetTemplateFileServiceImpl)
        repository.getTemplates(GetTemplateParams(templateUrl.substring(slash + 1), templateUrl, false)) { result ->
            result.fold({
                LivingLog.e(TAG, "template not fetched: $templateUrl")
            }, { templates ->
                val template = templates.firstOrNull() ?: return@fold null
                // The view factory builder is overridden before init, and the image adapter is set
                // before any template is loaded into this context.
                val context = vafContext ?: VafContext(AppEnvLite.getContext()).also {
                    it.getViewManager().getViewFactory().overrideBuilder(9, FrescoImage.Builder())
                    it.getViewManager().init(AppEnvLite.getContext())
                    it.setImageLoaderAdapter(imageLoaderAdapter)
                    vafContext = it
                }
                // The template bytes are loaded before the container is asked for, so the view
                // type named by the data can be built.
                context.getViewManager().loadBinBufferSync(template.data, true)
                // iconData that is null or not JSON gives null data, which falls back to the
                // "Container" view type and binds no values.
                val data = try {
                    JSONObject(bean.iconData)
                } catch (e: Exception) {
                    null
                }
                val view = context.getContainerService().getContainer(data?.optString("viewType") ?: "Container", true)
                // Clearing first keeps a rebound page from stacking one template view on another.
                container.removeAllViews()
                container.addView(view)
                (view as? IContainer)?.getVirtualView()?.setVData(data)
            })
        }
    }

    private fun startCountdown(text: TextView, endTime: Long, showHour: Boolean, content: String?, countdown: Boolean,
                               countDownTxt: String?, applyMinSecond: Boolean, over: OnCountDownOver) {
        // A non-empty content, or countdown off, shows a fixed text: content, or an empty text
        // when content is null.
        if (!TextUtils.isEmpty(content) || !countdown) {
            text.text = content ?: ""
            return
        }
        val manager = LashouSubscriptManager.getInstance()
        // The first value is written now, so the text does not wait a second for the first tick; a
        // negative remainder formats as zero.
        text.text = LashouSubscriptManager.getCountdownTime(endTime - manager.getServerTime(), showHour, countDownTxt, applyMinSecond)
        // A plain TextView keeps this first value; only a timer text view is ticked.
        if (text is ActivitySubscriptTimerTextView) {
            text.setTimeFetcher(object : ActivitySubscriptTimerTextView.TimeFetcher {
                // The fetcher closes over this badge's endTime and format flags, so each tick
                // recomputes the text from the manager's server time.
                override fun isTimeOver(currentTime: Long): Boolean = endTime - currentTime <= 0

                override fun getTimeText(currentTime: Long): String =
                        LashouSubscriptManager.getCountdownTime(endTime - currentTime, showHour, countDownTxt, applyMinSecond)

                override fun onTimeOver(currentTime: Long) {
                    over.onCountDownOver(endTime, currentTime)
                }
            })
            // The manager ignores a view it already holds and starts its tick only when this is
            // the first view.
            manager.addTimerTextView(text)
        }
    }

    private fun loadPicture(group: ViewGroup, url: String?) {
        val view = group.findViewById<ImageView>(R.id.db) ?: return
        // An empty url leaves the image view untouched.
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.getInstance().loadImage(url, view, null, com.bralefen.byteeffect.R.drawable.head_default)
        }
    }

    private fun setColor(text: TextView, color: String?) {
        // parseColor throws on a null or malformed colour, and the catch turns that into white.
        text.setTextColor(try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.WHITE
        })
    }

    private val imageLoaderAdapter = object : ImageLoader.IImageLoaderAdapter {
        override fun getBitmap(url: String, width: Int, height: Int, lis: ImageLoader.Listener) {
        }

        override fun bindImage(url: String, view: ImageBase, i: Int, i2: Int) {
            val nativeView = view.getNativeView()
            // Only http or https urls on a FrescoImageImpl native view are loaded; any other url
            // or view is ignored.
            if (nativeView is FrescoImageImpl && (url.startsWith("http://") || url.startsWith("https://"))) {
                GlideImageLoader.getInstance().loadImage(url, nativeView)
            }
        }
    }

    companion object {
        private const val TAG = "tangram_activity"
    }
}
