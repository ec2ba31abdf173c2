/*
 * Shows a side dialog that lists activity badges, one row per Icon_list entry. Each row's layout
 * and binding are chosen by the type of the subscript bean saved for its activity_id: plain text
 * with a countdown, prop/value text pairs, a two-user PK, an avatar, or a Tangram virtual-view
 * template fetched by URL. refreshIconList builds all rows, while updateSubscript and
 * updateTangramSubscript save a new bean and rebuild only the matching rows in place. Taps on
 * native rows go through onItemClick to openActivityUrl, and taps inside templates go through the
 * event processor registered in init to openAction; both report ad clicks, log an event, open a
 * page and dismiss. One VafContext and ViewManager, built in init, serve every template until
 * destroy unregisters the processor.
 */
package com.bralefen.lashou.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManagerLite
import com.engine.utils.JSONUtils
import com.bralefen.advertmanager.AdReportManager
import com.bralefen.base.BaseApplication
import com.bralefen.env.AppEnvLite
import com.bralefen.hot.tangram.custom.TTFModel
import com.bralefen.immerse.ImmerseUtil
import com.bralefen.immerse.PaddingWindowInsets
import com.bralefen.lashou.LashouSubscriptManager
import com.bralefen.lashou.bean.LashouSubscriptAvatarBean
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean
import com.bralefen.lashou.bean.LashouSubscriptPKBean
import com.bralefen.lashou.bean.LashouSubscriptTangramBean
import com.bralefen.lashou.bean.LashouSubscriptThreeRawBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.tangram.template.GetTemplateFileServiceImpl
import com.bralefen.tangram.template.GetTemplateParams
import com.bralefen.tangram.template.Template
import com.bralefen.tangram.template.TemplateRepositoryImpl
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.`val`.virtualview.view.image.FrescoImage
import com.bralefen.`val`.virtualview.view.image.FrescoImageImpl
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.bean.Icon_list
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.framework.ViewManager
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader
import com.tmall.wireless.vaf.virtualview.core.IContainer
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase

import org.json.JSONObject

/**
 * onCreate resizes the window into a full-height column 105 dp wide against the end edge.
 */
class ActivitySubscriptMoreDialog(context: Context) :
        Dialog(context, R.style.qj) {
    /**
     * A copy of the last list given to refreshIconList, so later updates can find a row's index by
     * activity_id; it stays null until the first refresh.
     */
    private var iconList: List<Icon_list>? = null

    /**
     * Built once by getEventProcessor and reused, so register in init and unregister in
     * removeEventProcessor get the same instance.
     */
    private var eventProcessor: IEventProcessor? = null
    /**
     * These four keys are written into the template data in bindTemplate and read back by the
     * event processor on a tap, so both sides must use the same strings.
     */
    private val iconListKey = "tangram_icon_list"
    private val actionTypeKey = "tangram_action_type"
    private val popupHeightKey = "tangram_popup_height"
    private val popupHwKey = "tangram_popup_hw"
    /**
     * Maps bean.type to a row layout; replaceItemView reads it with get, which returns 0 for a
     * type not listed here.
     */
    private val layoutIdsByType = SparseIntArray().apply {
        put(1000, R.layout.gd)
        put(1001, R.layout.ge)
        put(1002, R.layout.gf)
        put(1003, R.layout.gg)
        put(1004, R.layout.gh)
    }
    /**
     * Only index 0 is read, for rows with no saved bean; it is the same layout that type 1000 maps
     * to.
     */
    private val layoutIdArray = intArrayOf(R.layout.gd, R.layout.ge,
            R.layout.gf, R.layout.gg, R.layout.gh)

    //virtual view
    private var vafContext: VafContext? = null
    /**
     * Taken from vafContext in init; bindTemplate loads each template's binary data into it before
     * asking for a container.
     */
    private var viewManager: ViewManager? = null


    /**
     * Child i is kept as the row for iconList[i], which replaceItemView relies on when it removes
     * and inserts at index i.
     */
    private var itemContainer: LinearLayout? = null
    /**
     * Made visible only when refreshIconList gets null; an empty list hides it and adds no rows.
     */
    private var emptyView: TextView? = null
    private var referrer: String? = null
    private var source: String? = null


    /**
     * Clears the tag set by showIcon, reports the ad click with the row's list index, and opens
     * the URL with allowLive false, so a scheme URL containing goto/live only shows a toast; the
     * dialog then closes.
     */
    private fun onItemClick(bean: Icon_list, dialog: ActivitySubscriptMoreDialog, i: Int, view: View) {
        LashouSubscriptManager.getInstance().setLastClickTag("")
        EventAgentWrapper.onLiveBusiness(BaseApplication.getContext(), bean.url ?: "")
        dialog.reportAd(bean, i)
        EventAgentWrapper.onEvent(dialog.context, "more_activities_list_click")
        dialog.openActivityUrl(bean.url ?: "", false, bean)
        dialog.dismiss()
    }

    /**
     * The text is chosen in this order: fixed content if present, otherwise a countdown from
     * endTime minus nowServerTime, otherwise an empty string. For example, endTime 1000 and server
     * time 940 format a remaining 60. Views that are not ActivitySubscriptTimerTextView are left
     * untouched.
     */
    private fun setCountDownText(text: TextView, showHour: Boolean, endTime: Int, content: String, showCountdown: Boolean,
                                 countDownTxt: String, applyMinSecond: Boolean, nowServerTime: Long, callback: ActivitySubscriptTemplateLoader.OnCountDownOver?) {
        if (text !is ActivitySubscriptTimerTextView) {
            return
        }
        val formatContent = if (!TextUtils.isEmpty(content)) {
            content
        } else if (showCountdown) {
            LashouSubscriptManager.getCountdownTime((endTime - nowServerTime), showHour, countDownTxt, applyMinSecond)
        } else {
            ""
        }
        // the timer only drives the text when no fixed content is given
        if (TextUtils.isEmpty(content) && showCountdown) {
            // Each tick passes in the current time, so the text and the end check are recomputed
            // from endTime; time is over once endTime - currentTime <= 0, and the callback then
            // gets both values.
            text.setTimeFetcher(object : ActivitySubscriptTimerTextView.TimeFetcher {
                override fun isTimeOver(currentTime: Long): Boolean {
                    return endTime - currentTime <= 0
                }

                override fun getTimeText(currentTime: Long): String {
                    return LashouSubscriptManager.getCountdownTime((endTime - currentTime), showHour, countDownTxt, applyMinSecond)
                }

                override fun onTimeOver(currentTime: Long) {
                    callback?.onCountDownOver(endTime.toLong(), currentTime)
                }
            })
            LashouSubscriptManager.getInstance().addTimerTextView(text)
        }
        // Set in every case, so a view with fixed content or no countdown still gets its text.
        text.text = formatContent
    }

    /**
     * Color.parseColor throws on null, empty or malformed strings; catching Exception sends all of
     * these to white.
     */
    private fun setTextColorSafely(textView: TextView, colorValue: String?) {
        val color = try {
            Color.parseColor(colorValue)
        } catch (e: Exception) {
            Color.WHITE
        }
        textView.setTextColor(color)
    }

    /**
     * Reports only when both url and ad_param are non-empty; the user id is passed only for a
     * logged-in user, otherwise null.
     */
    private fun reportAd(icon: Icon_list, indexOfList: Int) {
        if (!TextUtils.isEmpty(icon.url) && !TextUtils.isEmpty(icon.ad_param)) {
            AdReportManager.getInstance().reportAdClick(AdReportManager.PAGE_CARD, indexOfList,
                    if (UserUtilsLite.isLogin()) UserUtilsLite.getUserId() else null, icon.ad_param)
        }
    }

    /**
     * Loads the template binary into viewManager and sets the image adapter, then clears the
     * container. It builds the row data from bean.iconData plus the four keys, picks a container
     * by the data's viewType, adds it with the template's own size and margins, and binds the
     * data. If iconData fails to parse, itemData stays null and viewType keeps "Container"; if it
     * parses but has no viewType, optString gives "".
     */
    private fun bindTemplate(template: Template?, containerView: LinearLayout, bean: LashouSubscriptTangramBean, currentItem: Icon_list?) {
        if (template == null) {
            LivingLog.e(TAG, "读取模板数据失败!!")
            return
        }
        LivingLog.d(TAG, "template.name:" + template.name)
        viewManager!!.loadBinBufferSync(template.data, true)
        vafContext!!.setImageLoaderAdapter(imageLoaderAdapter)
        containerView.removeAllViews()

        var viewType = "Container"

        var itemData: JSONObject? = null
        try {
            itemData = JSONObject(bean.iconData)
            itemData.apply {
                put(iconListKey, JSONUtils.toJson(currentItem))
                put(actionTypeKey, currentItem?.action_type)
                // Popup sizes are stored as strings; the event processor turns them back into
                // floats with toFloat.
                put(popupHeightKey, (currentItem?.popup_height ?: 0).toString())
                put(popupHwKey, (currentItem?.popup_hw ?: 0).toString())

                viewType = optString("viewType")
                LivingLog.d(TAG, "viewType:$viewType")
                LivingLog.d(TAG, "jsonObject:$this")
            }
        } catch (e: Exception) {
            LivingLog.e(TAG, "error:" + e.message)
        }


        val view = vafContext!!.getContainerService().getContainer(viewType, true)
        val container = view as IContainer


        val av = container.getVirtualView().getComLayoutParams()
        // Copies the template's size and margins into native LinearLayout params so the added view
        // is laid out as the template declares.
        val lp = LinearLayout.LayoutParams(av.mLayoutWidth,
                av.mLayoutHeight)

        lp.leftMargin = av.mLayoutMarginLeft
        lp.topMargin = av.mLayoutMarginTop
        lp.rightMargin = av.mLayoutMarginRight
        lp.bottomMargin = av.mLayoutMarginBottom
        containerView.addView(view, lp)
        // The bound data carries the icon JSON and popup keys that getEventProcessor reads back
        // from the component data on a tap.
        container.getVirtualView().setVData(itemData)
    }

    /**
     * Same routing as openAction, but the action type and popup sizes come from the bean; it
     * returns at once when the URL is empty or the bean is null. Scheme URLs open in an inner H5
     * page without a title bar. Other URLs follow action_type: 0 opens a plain H5 page, 1 opens a
     * half-screen subscript page, and any other value does nothing.
     */
    private fun openActivityUrl(activityUrl: String, allowLive: Boolean, bean: Icon_list?) {
        if (TextUtils.isEmpty(activityUrl) || bean == null) {
            return
        }
        EventAgentWrapper.activityLabelViewClickUrl(context, activityUrl)
        if (StringUtilsLite.isSchemeUrl(activityUrl)) {
            if (!allowLive && activityUrl.contains("goto/live")) {
                ToastUtils.showToast(BaseApplication.getContext(),
                        StringUtils.getString(R.string.aj6), true)
                return
            }
            JumpUtils.H5Inner.create(activityUrl).run {
                setShowTitleBar(false)
                start(AppEnvLite.getContext())
            }
            return
        }

        when (bean.action_type) {
            0 -> JumpUtils.H5Inner.create(activityUrl).run {
                setSource(source)
                setReferrer(referrer)
                start()
            }
            1 -> JumpUtils.SubscriptH5Inner.createSubscript(activityUrl).run {
                setSource(source)
                setReferrer(referrer)
                val context = this@ActivitySubscriptMoreDialog.context
                setScreenHeight(DisplayUtils.getScreenHeight())
                if (context is Activity) {
                    // Full screen is passed on only when the hosting Activity's window carries
                    // FLAG_FULLSCREEN; a non-Activity context leaves it unset.
                    setFullScreen(context.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                setHalfScreen(true)
                // A popup_hw under 0.01 counts as unset, so popup_height is used as an absolute
                // height; for example, popup_hw 0.6 is passed with setHeightIsRatio(true).
                if (bean.popup_hw < 0.01) {
                    run {
                        setPopupHeight(bean.popup_height)
                        setHeightIsRatio(false)
                    }
                } else {
                    setPopupHeight(bean.popup_hw)
                    setHeightIsRatio(true)
                }
                start()
            }
            else -> {
            }
        }
    }

    /**
     * Tapping the root container outside the rows closes the dialog; rows have their own click
     * listeners.
     */
    private fun onContainerClick(dialog: ActivitySubscriptMoreDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * A null parent or empty URL only logs an event. The image loads into R.id.db only when that
     * view is an ImageView, with head_default as the fallback drawable.
     */
    private fun loadCornerIcon(parent: ViewGroup?, url: String) {
        if (parent == null || TextUtils.isEmpty(url)) {
            LogManagerLite.getInstance().logEvent("服务端的默认角标地址不合法")
            return
        }
        val headerView = parent.findViewById<View>(R.id.db)
        if (headerView is ImageView) {
            GlideImageLoader.getInstance().loadImage(url, headerView as ImageView, null, com.bralefen.byteeffect.R.drawable.head_default)
        }
    }

    /**
     * A type other than these five binds nothing, and the inflated row keeps its layout defaults.
     */
    private fun bindItemByType(type: Int, parent: ViewGroup, bean: LashouSubscriptDefaultBean?, icon: Icon_list) {
        when (type) {
            1000 -> {
                bindDefaultItem(parent, icon)
            }
            1001 -> {
                bindThreeRawItem(parent, bean)
            }
            1003 -> {
                bindAvatarItem(parent, bean)
            }
            1002 -> {
                bindPkItem(parent, bean)
            }
            1004 -> {
                bindTangramItem(parent, bean, icon)
            }
        }
    }

    /**
     * Reads everything from the Icon_list itself rather than a bean: corner image, font color, and
     * a countdown without hours based on the manager's server time.
     */
    private fun bindDefaultItem(parent: ViewGroup, icon: Icon_list) {
        //bg
        loadCornerIcon(parent, icon.default_image ?: "")
        //text
        parent.findViewById<TextView>(R.id.dd).apply {
            setTextColorSafely(this, icon.font_color ?: "")
            setCountDownText(this, false, icon.end_time, icon.content ?: "", icon.countdown, icon.countdown_content
                    ?: "", false, LashouSubscriptManager.getInstance().getServerTime(), ActivitySubscriptTemplateLoader.CountOverImpl(this, icon.countdown_content
                    ?: ""))
        }
    }

    /**
     * Walks the row's children in order and skips any that are not TextViews. Each item fills two
     * TextViews in a row, first prop with prop_color and then val with val_color. For example,
     * children [ImageView, TV, TV, TV, TV] with items [a, b] give a.prop, a.val, b.prop, b.val.
     * The loop stops when either the children or the items run out.
     */
    private fun bindThreeRawItem(parent: ViewGroup, bean: LashouSubscriptDefaultBean?) {
        if (bean !is LashouSubscriptThreeRawBean) {
            return
        }
        val icon = bean.ext
        loadCornerIcon(parent, icon.image)
        if (bean.ext.items.isNullOrEmpty()) {
            return
        }
        var textViewIndex = 0
        var itemsIndex = 0
        // counts only the TextViews, so prop and val alternate
        var textCount = 0
        while (textViewIndex < parent.childCount && itemsIndex < bean.ext.items.size) {
            val view = parent.getChildAt(textViewIndex)
            if (view !is TextView) {
                textViewIndex++
                continue
            }
            val item = bean.ext.items[itemsIndex]
            // The infix and binds tighter than !=, so even counts of textCount take prop and odd
            // counts take val; itemsIndex moves on only after a val.
            if (textCount++ and 1 != 0) {
                view.text = item.`val`
                setTextColorSafely(view, icon.val_color)
                itemsIndex++
            } else {
                view.text = item.prop
                setTextColorSafely(view, icon.prop_color)
            }
            textViewIndex++
        }

    }

    /**
     * Needs both users, otherwise nothing is bound. If end_time has already passed by server time,
     * the final PK status is bound at once. The countdown shows hours and uses the minute-second
     * format; when it runs out, the override calls super first and then binds both users' status.
     */
    private fun bindPkItem(parent: ViewGroup, bean: LashouSubscriptDefaultBean?) {
        if (bean !is LashouSubscriptPKBean) {
            return
        }
        val icon = bean.ext
        if (icon?.user1 == null || icon.user2 == null) {
            return
        }
        loadCornerIcon(parent, icon.image)

        val head1 = parent.findViewById<PKSimpleDraweeView>(R.id.dm).apply {
            bindUser(icon.user1)
        }

        val tvName1 = parent.findViewById<TextView>(R.id.dn).apply {
            text = icon.user1.score
        }
        val tvTime = parent.findViewById<TextView>(R.id.dg)

        val head2 = parent.findViewById<PKSimpleDraweeView>(2131361953).apply {
            bindUser(icon.user2)
        }
        val tvName2 = parent.findViewById<TextView>(R.id.dp).apply {
            text = icon.user2.score
        }


        setTextColorSafely(tvTime, icon.countdown_color)
        setTextColorSafely(tvName1, icon.user1.font_color)
        setTextColorSafely(tvName2, icon.user2.font_color)

        val now = LashouSubscriptManager.getInstance().getServerTime()
        if (icon.end_time <= now) {
            PKStatusSetting.bindStatus(head1, tvName1, icon.user1)
            PKStatusSetting.bindStatus(head2, tvName2, icon.user2)
        }
        setCountDownText(tvTime, true, icon.end_time, "",
                true, icon.countdown_content, true, now, object : ActivitySubscriptTemplateLoader.CountOverImpl(tvTime, icon.countdown_content) {
            override fun onCountDownOver(endTime: Long, currentTime: Long) {
                super.onCountDownOver(endTime, currentTime)
                PKStatusSetting.bindStatus(head1, tvName1, icon.user1)
                PKStatusSetting.bindStatus(head2, tvName2, icon.user2)
            }
        })
    }

    /**
     * Needs ext.user. The avatar loads only when R.id.dj is an ImageView, the nickname takes the
     * user's font color, and the countdown text is set before its color.
     */
    private fun bindAvatarItem(parent: ViewGroup, bean: LashouSubscriptDefaultBean?) {
        if (bean !is LashouSubscriptAvatarBean) {
            return
        }
        val icon = bean.ext
        if (icon?.user == null) {
            return
        }
        loadCornerIcon(parent, icon.image)

        parent.findViewById<View>(R.id.dj).let {
            val imageView = if (it is ImageView) it as ImageView else null
            imageView ?: return@let
            GlideImageLoader.getInstance()
                    .loadImage(icon.user.avatar, imageView, null, com.bralefen.byteeffect.R.drawable.head_default)
        }
        parent.findViewById<TextView>(R.id.di).apply {
            text = icon.user.nickname
            setTextColorSafely(this, icon.user.font_color)
        }
        parent.findViewById<TextView>(R.id.dh).apply {
            setCountDownText(this, false, icon.end_time, icon.content,
                    icon.countdown, icon.countdown_content, false, LashouSubscriptManager.getInstance().getServerTime(), ActivitySubscriptTemplateLoader.CountOverImpl(this, icon.countdown_content))
            setTextColorSafely(this, icon.countdown_color)
        }
    }

    /**
     * Needs a non-empty templateUrl. It registers the TTFModel builder on the shared view factory,
     * takes the file name after the last '/', and fetches templates through the repository. Only
     * the first template returned is bound into the row's R.id.c3x container.
     */
    private fun bindTangramItem(parent: ViewGroup, bean: LashouSubscriptDefaultBean?, icon: Icon_list) {
        if (bean !is LashouSubscriptTangramBean) {
            return
        }
        val templateUrl = bean.templateUrl
        if (TextUtils.isEmpty(templateUrl)) {
            LivingLog.e(TAG, "templateUrl 不能为空")
            return
        }

        viewManager?.getViewFactory()?.registerBuilder(1003, TTFModel.Builder())


        var fileName: String
        var dir = 0
        //文件名
        if (templateUrl.lastIndexOf("/").let {
                    dir = it
                    it == -1 || it + 1 == templateUrl.length
                }) {
            LivingLog.e(TAG, "templateUrl 格式不正确!!")
        }
        fileName = templateUrl.substring(dir + 1)

        val containerView = parent.findViewById<LinearLayout>(R.id.c3x)

        val getTemplateFileService = GetTemplateFileServiceImpl
        val repository = TemplateRepositoryImpl(getTemplateFileService)

        val getTemplateParams = GetTemplateParams(fileName, templateUrl, false)

        repository.getTemplates(getTemplateParams) {
            // A failure only logs; on success the loop breaks after the first template, and an
            // empty list binds nothing.
            it.fold({
                LivingLog.e(TAG, "模板获取失败!")
            }, {
                LivingLog.e(TAG, "getTemplates 模板获取成功! templates " + it.size)

                for (t in it) {
                    bindTemplate(t, containerView, bean, icon)
                    break
                }
            })
        }
    }

    /**
     * Replaces row i with a fresh inflation of the layout for bean.type, gives it the activity_id
     * as its view id, and binds it. During refreshIconList the container holds exactly i rows at
     * this point, so nothing is removed and the row is appended in order.
     */
    private fun replaceItemView(bean: LashouSubscriptDefaultBean, i: Int, icon: Icon_list) {
        val layoutId = layoutIdsByType.get(bean.type)
        if ((itemContainer?.childCount ?: 0) > i) {
            itemContainer?.removeViewAt(i)
        }
        val itemView = LayoutInflater.from(context)
                .inflate(layoutId, itemContainer, false).apply {
                    id = icon.activity_id
                }
        itemContainer?.addView(itemView, i)
        setupItemView(itemView, icon, bean, i)
    }

    /**
     * Rows whose root is not a ViewGroup get neither a click listener nor binding; a null bean
     * binds as type 1000.
     */
    private fun setupItemView(itemView: View, icon: Icon_list, currentItem: LashouSubscriptDefaultBean?, i: Int) {
        if (itemView !is ViewGroup) {
            return
        }
        itemView.setOnClickListener { view: View ->
            onItemClick(icon, this, i, view)
        }
        bindItemByType(currentItem?.type
                ?: 1000, itemView, currentItem, icon)
    }

    /**
     * Keeps a copy of the list and rebuilds every row. An icon with a saved bean goes through
     * replaceItemView; one without gets the default layout appended and bound with a null bean.
     */
    fun refreshIconList(iconList: List<Icon_list>?) {
        this.iconList = if (iconList == null) null else ArrayList(iconList)
        itemContainer?.removeAllViews()
        if (iconList == null) {
            emptyView?.visibility = View.VISIBLE
            return
        } else {
            emptyView?.visibility = View.GONE
        }

        for ((i, icon) in iconList.withIndex()) {
            val bean = LashouSubscriptManager.getInstance().getSubscriptBean(icon.activity_id)
            if (bean == null) {
                val layoutId = layoutIdArray[0]
                val itemView = LayoutInflater.from(context).inflate(layoutId, itemContainer, false).apply {
                    this.id = icon.activity_id
                }
                itemContainer?.addView(itemView)
                setupItemView(itemView, icon, null, i)
            } else {
                replaceItemView(bean, i, icon)
            }

        }
    }


    /**
     * Saves the bean before rebuilding so a later refreshIconList also picks it up. Every row with
     * the same activity_id is replaced, and nothing happens when no list has been set.
     */
    fun updateSubscript(subscriptBean: LashouSubscriptDefaultBean) {
        LashouSubscriptManager.getInstance().saveSubscriptBean(subscriptBean)
        iconList?.forEachIndexed { i, icon ->
            if (icon.activity_id == subscriptBean.activity_id) {
                replaceItemView(subscriptBean, i, icon)
            }
        }
    }

    /**
     * A badge label was put up (by its key): it stays the one to draw attention to until a badge
     * of the list is tapped or the label is taken down.
     */
    fun showIcon(key: String?) {
        LashouSubscriptManager.getInstance().setLastClickTag(key)
    }

    /**
     * Clears the tag only when the key matches the current one; a null key or a different key
     * leaves it alone.
     */
    fun hideIcon(key: String?) {
        if (key != null && key == LashouSubscriptManager.getInstance().getLastClickTag()) {
            LashouSubscriptManager.getInstance().setLastClickTag("")
        }
    }

    /**
     * The server time is updated from the bean before the validity check, so even a rejected bean
     * moves the clock used by later countdowns; a valid bean is then saved and its rows rebuilt
     * like in updateSubscript.
     */
    fun updateTangramSubscript(bean: LashouSubscriptTangramBean?) {
        if (bean == null) {
            return
        }
        LashouSubscriptManager.getInstance().setServerTime(bean.time)
        if (!LashouSubscriptManager.getInstance().isValidSubscript(bean)) {
            return
        }
        LashouSubscriptManager.getInstance().saveSubscriptBean(bean)
        iconList?.forEachIndexed { i: Int, icon: Icon_list ->
            if (icon.activity_id == bean.activity_id) {
                replaceItemView(bean, i, icon)
            }
        }
    }

    /**
     * On a template tap it reads the action URL, and returns false when that is empty so the event
     * is not handled. Otherwise it reads the action type, popup sizes and icon JSON from the
     * component data written in bindTemplate. An ad click is reported only when the icon has
     * ad_param and its activity_id is found in iconList, using that row's index. It then opens the
     * action and dismisses.
     */
    fun getEventProcessor(): IEventProcessor? {
        if (eventProcessor == null)
            eventProcessor = object : IEventProcessor {
                override fun process(eventData: EventData?): Boolean {
                    val url = eventData?.mVB?.getAction()
                    if (TextUtils.isEmpty(url)) return false
                    var actionType = 0
                    var popupHeight = 0F
                    var popupHw = 0F
                    eventData?.mVB?.getViewCache()?.getComponentData()?.let { data ->
                        if (data is JSONObject) {
                            actionType = data.optInt(actionTypeKey)
                            popupHeight = data.optString(popupHeightKey)?.toFloat() ?: 0F
                            popupHw = data.optString(popupHwKey)?.toFloat() ?: 0F
                            val jsonIcon = data.optString(iconListKey)
                            if (jsonIcon.isNullOrEmpty().not()) {
                                JSONUtils.fromJson(Icon_list::class.java, jsonIcon)?.let { icon ->
                                    if (TextUtils.isEmpty(icon.ad_param)) return@let
                                    iconList?.let { list ->
                                        for ((i, icon1) in list.withIndex()) {
                                            if (icon1.activity_id == icon.activity_id) {
                                                AdReportManager.getInstance().reportAdClick(AdReportManager.PAGE_CARD, i,
                                                        if (UserUtilsLite.isLogin()) UserUtilsLite.getUserId() else null, icon1.ad_param)
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    EventAgentWrapper.onEvent(context, "more_activities_list_click")
                    // Passes allowLive true, so unlike the native row path, goto/live scheme URLs
                    // open here instead of showing a toast.
                    openAction(eventData?.mVB?.getAction() ?: "", actionType, popupHeight, popupHw, true)
                    dismiss()
                    return true
                }
            }
        return eventProcessor
    }

    /**
     * Unregisters the same instance that init registered for event type 0.
     */
    fun removeEventProcessor() {
        vafContext?.getEventManager()?.unregister(0, eventProcessor)
    }

    /** The room goes: the dialog leaves the tangram event manager and closes. */
    fun destroy() {
        removeEventProcessor()
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * When popupHw is under 0.01 the popup uses popupHeight as an absolute value; for example,
     * 0.005 falls back to popupHeight, while 0.5 is passed as a ratio.
     */
    fun openAction(action: String, actionType: Int, popupHeight: Float, popupHw: Float, allowLive: Boolean) {
        if (TextUtils.isEmpty(action)) {
            return
        }
        EventAgentWrapper.activityLabelViewClickUrl(context, action)
        if (StringUtilsLite.isSchemeUrl(action)) {
            if (!allowLive && action.contains("goto/live")) {
                ToastUtils.showToast(BaseApplication.getContext(),
                        StringUtils.getString(R.string.aj6), true)
                return
            }
            JumpUtils.H5Inner.create(action).run {
                setShowTitleBar(false)
                start(AppEnvLite.getContext())
            }
            return
        }

        when (actionType) {
            0 -> JumpUtils.H5Inner.create(action).run {
                setSource(source)
                setReferrer(referrer)
                start()
            }
            1 -> JumpUtils.SubscriptH5Inner.createSubscript(action).run {
                setSource(source)
                setReferrer(referrer)
                val context = this@ActivitySubscriptMoreDialog.context
                setScreenHeight(DisplayUtils.getScreenHeight())
                if (context is Activity) {
                    setFullScreen(context.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                setHalfScreen(true)
                if (popupHw < 0.01) {
                    run {
                        setPopupHeight(popupHeight)
                        setHeightIsRatio(false)
                    }
                } else {
                    setPopupHeight(popupHw)
                    setHeightIsRatio(true)
                }
                start()
            }
            else -> {
            }
        }
    }


    /**
     * Window attributes are edited and then assigned back so the window applies the new size,
     * gravity and animation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window?.attributes
        lp?.run {
            height = WindowManager.LayoutParams.MATCH_PARENT
            width = DisplayUtils.dip2px(105f)
            gravity = Gravity.END
            windowAnimations = R.style.gy
        }
        window?.attributes = lp
    }

    fun setReferrer(referrer: String?) {
        this.referrer = referrer
    }

    fun setSource(source: String?) {
        this.source = source
    }

    /**
     * The immersive window and content view come first, then the virtual-view stack: context,
     * image builder override, view manager init, and event registration. eventProcessor is
     * declared above this block, so its null initializer runs before registration and does not
     * wipe the stored instance. source and referrer start as empty strings.
     */
    init {
        if (window != null) {
            ImmerseUtil.immerseWindow(window!!, true, Color.TRANSPARENT)
        }
        setContentView(R.layout.fj)
        vafContext = VafContext(AppEnvLite.getContext())
        viewManager = vafContext?.getViewManager()
        viewManager?.getViewFactory()?.overrideBuilder(9, FrescoImage.Builder())
        viewManager?.init(AppEnvLite.getContext())
        vafContext?.run {
            getEventManager()?.register(0, getEventProcessor())

        }

        itemContainer = findViewById(R.id.c3l)
        val containerView = findViewById<RelativeLayout>(com.qihoo.qchat.R.id.container).apply {
            setOnClickListener { view: View ->
                onContainerClick(this@ActivitySubscriptMoreDialog, view)
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(containerView, PaddingWindowInsets())
        emptyView = findViewById<TextView>(R.id.e85)
        source = ""
        referrer = source
    }

    /**
     * Declared after init, so it is initialized only once construction finishes; bindTemplate is
     * its first reader. getBitmap does nothing, and bindImage loads only http or https URLs, and
     * only into FrescoImageImpl views; other native views are just logged.
     */
    private val imageLoaderAdapter = object : ImageLoader.IImageLoaderAdapter {
        override fun getBitmap(url: String, width: Int, height: Int, lis: ImageLoader.Listener) {

        }

        override fun bindImage(url: String, view: ImageBase, i: Int, i2: Int) {
            val nativeView: Any? = view.getNativeView()
            LivingLog.d("Tangram", "imageLoader bindTangram:$nativeView")
            when (nativeView) {
                is FrescoImageImpl -> {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        GlideImageLoader.getInstance().loadImage(url, nativeView)
                    }
                }
                else -> {
                    LivingLog.e("tangram_activity", "nativeView is not FrescoImageImpl,what should i do?")
                }
            }
        }
    }

    companion object {
        private const val TAG = "tangram_activity_more"
    }
}
