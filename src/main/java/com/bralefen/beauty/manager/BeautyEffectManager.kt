/*
 * Singleton (created eagerly in the companion) that keeps per-user beauty settings in preferences,
 * pushes them to a LiveCameraEffectWidget, reports them as an event, and decides which effect tabs
 * are shown. The render mode picks the path: mode 0 sends the four stored basic values plus an
 * auxiliary filter, and mode 1 zeroes them and replays stored composer nodes and filter parameters
 * from EffectDataManager and LocalParamDataManager. Composer and filter paths are built by
 * prepending the companion prefixes, so those should be set before messages 559–561 or
 * applyLocalItems run. isBasicBeautyType re-reads the stored type and also toggles
 * LocalParamDataManager, so getRenderMode and reportBeautyData carry that side effect too.
 */
package com.bralefen.beauty.manager

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Message
import android.text.TextUtils
import com.bralefen.baseui.R
import com.bralefen.beauty.model.BeautyReportingData
import com.bralefen.beauty.model.ByteBlackInfo
import com.bralefen.beauty.model.EffectButtonItem
import com.bralefen.beauty.model.TabItem
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.live.hd.manager.BeautyTaskPointManager
import com.bralefen.live.utils.FilterUtilsLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.user.UserUtilsLite
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.widget.LiveCameraEffectWidget
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class BeautyEffectManager {

    /**
     * Runs once, when the companion builds the instance; the hide flags and tabItems are declared
     * before the instance, so they are already loaded here.
     */
    init {
        LocalParamManager.init(AppEnvLite.getContext())
        LocalParamManager.getInstance().deleteParam("beauty_db")
        applyHiddenTabs()
    }

    /**
     * Walks the item tree depth-first and writes one map entry per qualifying leaf. Branch nodes
     * contribute nothing themselves.
     */
    private fun collectItemParams(
        item: EffectButtonItem,
        map: HashMap<String, Any>
    ) {
        if (item.hasChildren()) {
            val items = item.getChildren()
            for (child in items) {
                collectItemParams(
                     child,
                    map
                )
            }
        } else {
            try {
                // Only leaves locked in the tree with a type other than -1 are reported; a leaf
                // with a null node throws at the !! and is skipped by the catch below without
                // stopping its siblings.
                if (item.isLockedInTree && item.getType() != -1) {
                    // Only the first value of the node is reported.
                    var f = item.getNode()!!.values[0]
                    // Mode 1 shifts the value down by 0.5, and mode 2 maps 0..1 onto -1..1. For
                    // example, 0.8 in mode 2 gives (0.8-0.5)*2 = 0.6, reported as 60.
                    if (item.getMode() == 1) {
                        f -= 0.5f
                    } else if (item.getMode() == 2) {
                        f = (f - 0.5f) * 2
                    }
                    val names = item.getNode()!!.getNames()
                    // A missing first name, or the literal text "null", produces a key without a
                    // name suffix.
                    if (names == null || names.isEmpty() || names.get(0) == null || TextUtils.equals(
                            names.get(0),
                            "null"
                        )
                    ) {
                        val s = item.getNode()!!.getPath()
                        // The key is the node path with "/" turned into "_" and "_Android"
                        // removed. For example, "a/b_Android" becomes "a_b", and with name n the
                        // key becomes "a_b_n".
                        map[s!!.replace("/", "_", false).replace("_Android", "", false)] = toPercent(f)
                    } else {
                        val s = item.getNode()!!.getPath()
                        map[s!!.replace("/", "_", false).replace("_Android", "", false)
                                    + "_"
                                    + names[0]] = toPercent(f)
                    }

                    // The value is also recorded under its localized label, but only for labels
                    // the reporting data already tracks.
                    if (reportingData.containsResId(item.labelResId)) {
                        val string1 = AppEnvLite.getContext().resources.getString(item.labelResId)
                        reportingData.recordValue(string1, toPercent(f))
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Scales to a percentage and rounds half-up through the float's decimal text. For example,
     * 0.125 gives 12.5 and then 13, while -0.125 gives -13, because HALF_UP rounds away from zero.
     */
    private fun toPercent(f: Float): Int {
        return BigDecimal((f * 100).toString()).setScale(0, RoundingMode.HALF_UP)
            .toInt()
    }

    /**
     * Builds one event map for the current beauty type, mirrors the type, filter name and filter
     * value into reportingData, and sends the map. Each stage has its own catch, so a failure in
     * one leaves that stage's defaults ("" or 0) in place.
     */
    fun reportBeautyData() {
        try {
            var lvjingFilter = ""
            var f = 0
            val map = HashMap<String, Any>()
            val beautyType: String
            // The call also re-reads the stored type and toggles LocalParamDataManager.
            if(isBasicBeautyType()){
                beautyType = "普通版"
                try {
                    val item = FilterDataManager.getInstance().getRootCategory().getSelectedChild()
                    // When no child is selected, null != 0 is still true, so the !! below throws
                    // and the catch leaves the filter name empty.
                    if (item?.labelResId != 0) {
                        val rootCategory = FilterDataManager.getInstance().getRootCategory()
                        val string1 = AppEnvLite.getContext().resources.getString(
                            rootCategory.getSelectedChild()!!
                                .labelResId
                        )
                        lvjingFilter = string1
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                try {
                    // Each basic value is written to the map under a fixed key and recorded in
                    // reportingData under its Chinese label.
                    val basicSoften = toPercent(getSmooth()).also { map["basicSoften"] = it }
                    reportingData.recordValue("嫩肤", basicSoften)
                    val basicWhite = toPercent(getWhiten()).also { map["basicWhite"] = it }
                    reportingData.recordValue("美白", basicWhite)
                    val basicEye = toPercent(getBigEyes()).also { map["basicEye"] = it }
                    reportingData.recordValue("大眼", basicEye)
                    val basicFace = toPercent(getThinFace()).also { map["basicFace"] = it }
                    reportingData.recordValue("瘦脸", basicFace)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else{
                beautyType = "专业版"
                try {
                    if (FilterDataManager.getInstance().getPortraitCategory().getSelectedChild() != null) {
                        val item = FilterDataManager.getInstance().getPortraitCategory().getSelectedChild()
                        // Unlike toPercent, this truncates. For example, 0.456 gives 45.6 and then
                        // 45; with no node or values it falls back to 0.
                        val value = item?.node?.values?.get(0)?.times(100)?.toInt() ?: 0
                        lvjingFilter = AppEnvLite.getContext().resources.getString(
                            FilterDataManager.getInstance().getPortraitCategory().getSelectedChild()!!
                                .labelResId
                        )
                        f = value
                    } else {
                        lvjingFilter = "原图"

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                try {
                    // Only these three root items are collected for the professional type. Any
                    // that EffectDataManager does not return are skipped.
                    val basicSoften = EffectDataManager.getInstance().getRootItem(65536)
                    if(basicSoften != null){
                        collectItemParams(basicSoften, map)
                    }
                    val basicWhite = EffectDataManager.getInstance().getRootItem(196608)
                    if(basicWhite != null){
                        collectItemParams(basicWhite, map)
                    }
                    val basicFace = EffectDataManager.getInstance().getRootItem(327680)
                    if(basicFace != null){
                        collectItemParams(basicFace, map)
                    }
                }catch (e: java.lang.Exception){
                    e.printStackTrace()
                }
            }
            // These three keys are added for both types, after the per-item keys, so an item key
            // with the same name would be overwritten.
            map["beauty_type"] = beautyType
            map["lvjing_fliter"] = lvjingFilter
            map["lvjing_fliter_value"] = f
            reportingData.reportId = beautyType
            reportingData.extraInfo = lvjingFilter
            reportingData.reportType = f
            FinderEventsManager.reportHashMapEvent(map)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

    }

    /**
     * Returns true for every code listed here, including when the payload has the wrong type and
     * nothing is applied. It returns false for other codes or a null message, which leaves them to
     * the caller.
     */
    fun handleWidgetMessage(widget: LiveCameraEffectWidget?,surface: TargetScreenSurface?,message: Message?): Boolean {
        when (message?.what) {
            // All four codes push the same four stored basic values together with the current
            // render mode.
            555, 556, 557, 558 -> widget?.setBeauty(getSmooth(),getWhiten(), getThinFace(),getBigEyes(),0f,null,getRenderMode())
            666 -> if (surface!=null) {
                val selectedFilterPath: String = getSelectedFilterPath()
                widget?.setAuxFilter(
                    FilterUtilsLite.getFilterPath(selectedFilterPath),
                    getFilterKind(selectedFilterPath), surface
                )
            }
            668 -> if (surface!=null) {
                val selectedFilterPath: String = getSelectedFilterPath()
                // Clears the auxiliary filter but still passes the kind derived from the saved
                // filter name.
                widget?.setAuxFilter("", getFilterKind(selectedFilterPath), surface)
            }
            801,800 -> {
                applyBeautyToWidget(widget,surface)
            }
            701 ->{
                // arg1 equal to 1 turns protection on; any other value turns it off.
                widget?.setBeautyProtect(message?.arg1 == 1)
            }
            559 -> (message?.obj as? Set<EffectButtonItem> ?: return true)
                .apply {
                    val composerItems = EffectDataManager.generateComposerNodesAndTags(this)
                    // Element 0 of the generated result holds the node paths, and each one gets
                    // the node prefix.
                    val nodes = Array(composerItems[0].size) { nodePathPrefix + composerItems[0][it] }
                    widget?.setBDComposerNodes(nodes)

                    val sb = StringBuilder()
                    for (s in composerItems[0]) {
                        sb.append(s).append(" ")
                    }
                }
            560 -> (message?.obj as?  EffectButtonItem ?: return true).apply {
                if (node == null) {
                    return true
                }
                // Sends one update per node name, pairing names[i] with values[i] on the same
                // prefixed path.
                for (i in node!!.names.indices) {
                    val path = nodePathPrefix + node!!.path
                    widget?.setBDUpdateComposerNodes(path, node!!.names[i], values[i])
                }
            }
            561 -> (message?.obj as? String ?: return true).apply {
                if (!TextUtils.isEmpty(this)) {
                    // A non-empty name is prefixed, and an empty or null string clears the filter.
                    val path = filterPathPrefix + this
                    widget?.setBDFilter(path)
                } else {
                    widget?.setBDFilter("")
                }
            }
            562 -> (message?.obj as? Float ?: return true).apply {
                widget?.setBDFilterIntensity(this)
            }
            else -> return false
        }
        return true
    }

    companion object {
        /**
         * Both prefixes stay null until the setters below are called.
         */
        private var nodePathPrefix: String? = null
        private var filterPathPrefix: String? = null
        /**
         * Loaded from preferences when the class initialises, then replaced and persisted by
         * parseHideConfig.
         */
        private var hideMakeup =
            PreferenceManagerLite.getBoolean("byte_hide_meizhuang", false)
        private var hideSkinQuality =
            PreferenceManagerLite.getBoolean("byte_hide_huazhi", false)
        /**
         * When false, getRenderMode returns 0 regardless of the stored beauty type.
         */
        private var enabled = true
        /**
         * Mutable list that parseHideConfig rebuilds to all four entries and applyHiddenTabs
         * prunes.
         */
        private val tabItems: ArrayList<TabItem> = arrayListOf(
            TabItem(65536, R.string.B3),
            TabItem(196608, R.string.C3),
            TabItem(262144, R.string.D3),
            TabItem(327680, R.string.E3)
        )
        /**
         * Fixed list that the hide flags do not affect.
         */
        private val visibleTabs = listOf(
            TabItem(65536, R.string.B3),
            TabItem(262144, R.string.D3)
        )
        private var instance = BeautyEffectManager()

        fun getInstance(): BeautyEffectManager {
            return instance
        }

        /**
         * Shared set returned directly to callers and refilled by applyLocalItems each time it
         * runs.
         */
        private val localItems = HashSet<EffectButtonItem>()

        fun getLocalItems(): HashSet<EffectButtonItem> {
            return localItems
        }

        fun getVisibleTabs(): List<TabItem>{
            return visibleTabs
        }

        fun getTabItems(): ArrayList<TabItem>{
            return tabItems
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun isHideSkinQuality(): Boolean {
            return hideSkinQuality
        }

        fun isHideMakeup(): Boolean {
            return hideMakeup
        }

        fun setNodePathPrefix(prefix: String?) {
            nodePathPrefix = prefix
        }

        fun setFilterPathPrefix(prefix: String?) {
            filterPathPrefix = prefix
        }

        fun setEnabled(enabled1: Boolean) {
            enabled = enabled1
        }
    }

    /**
     * Cached copy of the stored type, -1 until setBeautyType or isBasicBeautyType runs.
     */
    private var beautyType = -1
    /**
     * Codes accepted by showDialog to choose its text and buttons.
     */
    private val typeUpgrade = 1
    private val typeReset = 2
    private val typeInfo = 3

    /**
     * Accumulates recorded values across report calls; nothing in this class resets it.
     */
    private var reportingData = BeautyReportingData()

    fun setBeautyProtect(isProtect: Boolean) {
        PreferenceManagerLite.putBoolean("beauty_protect_" + UserUtilsLite.getUserId(), isProtect)
    }

    /**
     * Every setting key ends with the current user id, so each user reads and writes separate
     * values, with 0 as the default.
     */
    fun getBigEyes(): Float {
        return PreferenceManagerLite.getFloat("old_beauty_bigeyes_" + UserUtilsLite.getUserId(), 0f)
    }

    fun getSmooth(): Float {
        return PreferenceManagerLite.getFloat("old_beauty_smooth_" + UserUtilsLite.getUserId(), 0f)
    }

    fun getThinFace(): Float {
        return PreferenceManagerLite.getFloat("old_beauty_thinface_" + UserUtilsLite.getUserId(), 0f)
    }

    fun getWhiten(): Float {
        return PreferenceManagerLite.getFloat("old_beauty_whiten_" + UserUtilsLite.getUserId(), 0f)
    }

    fun setBigEyes(value: Float) {
        PreferenceManagerLite.putFloat("old_beauty_bigeyes_" + UserUtilsLite.getUserId(), value)
    }

    fun setSmooth(value: Float) {
        PreferenceManagerLite.putFloat("old_beauty_smooth_" + UserUtilsLite.getUserId(), value)
    }

    fun setThinFace(value: Float) {
        PreferenceManagerLite.putFloat("old_beauty_thinface_" + UserUtilsLite.getUserId(), value)
    }

    fun setWhiten(value: Float) {
        PreferenceManagerLite.putFloat("old_beauty_whiten_" + UserUtilsLite.getUserId(), value)
    }

    /**
     * Names starting with "hj_" give kind 1, and all others give 0. For example, "hj_x" gives 1
     * and "x" gives 0.
     */
    fun getFilterKind(filterName: String): Int {
        return if (filterName.startsWith("hj_")) {
            1
        }else{
            0
        }
    }

    /**
     * A null widget makes this a no-op. The auxiliary filter is applied only when a surface is
     * given.
     */
    fun applyBeautyToWidget(widget: LiveCameraEffectWidget?,surface: TargetScreenSurface?) {
        if (widget == null) {
            return
        }
        val renderMode: Int = getRenderMode()
        if (renderMode == 0) {
            // This branch is also taken when the manager is disabled, and it then stores the basic
            // type for the user.
            setBeautyType(0)
            widget.setBeauty(
                getSmooth(),
                getWhiten(),
                getThinFace(),
                getBigEyes(),
                0f,
                null,
                renderMode
            )
            val selectedFilterPath: String = getSelectedFilterPath()
            if (surface!=null) {
                widget.setAuxFilter(
                    FilterUtilsLite.getFilterPath(selectedFilterPath),
                    getFilterKind(selectedFilterPath), surface
                )
            }
        } else {
            // Basic values are zeroed before the composer nodes and filter are replayed, so the
            // two pipelines do not stack.
            widget.setBeauty(0f, 0f, 0f, 0f, 0f, null, renderMode)
            applyLocalItems(widget)
        }
    }

    /**
     * A disabled manager returns 0 without reading preferences. Otherwise, 0 means basic and 1
     * means professional.
     */
    fun getRenderMode(): Int {
        if(!enabled){
            return 0
        }
        return if (isBasicBeautyType()) 0 else 1
    }

    /**
     * Returns an empty string when nothing has been saved for the user.
     */
    fun getSelectedFilterPath(): String {
        val mFilterSelected =
            PreferenceManagerLite.getStringOrDefault("old_select_filter_" + UserUtilsLite.getUserId(), "")
        return mFilterSelected
    }

    fun setOldSelectFilter(path: String) {
        PreferenceManagerLite.putString("old_select_filter_" + UserUtilsLite.getUserId(), path)
    }

    fun sendChangeOldTabBroadcast() {
        // Failures while sending the broadcast are only logged.
        try {
            AppEnvLite.getContext().sendBroadcast(Intent("com.bralefen.byteeffect.changeoldtab"))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds localItems from the stored items, then sets the composer node list before the
     * parameter loop, so per-node values are applied to the list just loaded.
     */
    protected fun applyLocalItems(widget: LiveCameraEffectWidget?) {
        localItems.clear()
        val beautySet = EffectDataManager.getInstance().getLocalStoredItems()
        val prepareSet = HashSet<EffectButtonItem>()
        prepareSet.addAll(beautySet)
        localItems.addAll(beautySet)
        val composerItems = EffectDataManager.generateComposerNodesAndTags(prepareSet)
        val nodes = Array(composerItems[0].size) { nodePathPrefix + composerItems[0][it] }
        widget?.setBDComposerNodes(nodes)
        FilterDataManager.getInstance().getSelectedFilter()
        val localParams = LocalParamDataManager.getLocalParams()
        var isChangeFilter = false
        // With no stored parameters, neither the filter nor any node value is touched.
        if (localParams != null) {
            for (param in localParams) {
                // Only enabled parameters apply. When several enabled filter entries exist, the
                // last one's path and intensity win.
                if (param.type.equals("filter") && param.enabled) {
                    if (TextUtils.isEmpty(param.path)) {
                        widget?.setBDFilter("")

                    } else {
                        widget?.setBDFilter("$filterPathPrefix${param.path}")
                    }
                    widget?.setBDFilterIntensity(param.value)
                    isChangeFilter = true
                } else if (param.type.equals("composer_node") && param.enabled) {
                    if(widget != null){
                        widget?.setBDUpdateComposerNodes("$nodePathPrefix${param.path}", param.name, param.value)
                    }
                }
            }
            // If no enabled filter parameter was found, the filter is cleared so a previous one
            // does not remain.
            if (!isChangeFilter) {
                widget?.setBDFilter("")
            }
        }
    }

    /**
     * Shows a non-cancelable-by-outside-touch dialog whose text depends on i. Any code other than
     * the three types shows no content text.
     */
    fun showDialog(activity: Activity, i: Int, listener: BeautyDialogListener?) {
        val cdn = CustomDialogNew(activity)
        cdn.setCanceledOnTouchOutside(false)
        cdn.setTitleText("")
        cdn.setDismissListener(object : CustomDialogNew.DismissListener() {
            override fun onClickCancel() {

            }
            override fun onCLickOk() {
                // Only the reset dialog reports a task point. The listener is notified on every
                // OK.
                if(i == getTypeReset()){
                    BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_3)
                }else if(i == getTypeUpgrade()){
                }
                listener?.onConfirm()
            }
            override fun Trigger(value: Any?) {
            }
        })
        if (i == typeUpgrade) {
            cdn.setContentText("专业版美颜升级中，敬请期待")
            cdn.setSureText("确定")
            cdn.setCancelVisible(false)
        }else if (i == typeReset){
            cdn.setContentText("确认清除历史调整，还原默认值？")
            cdn.setSureText("确定")
            cdn.setCancelText("取消")
            cdn.setCancelVisible(true)
        }else if(i == typeInfo) {
            cdn.setContentText(activity.getResources().getString(R.string.i0))
            cdn.setSureText("确定")
            cdn.setCancelVisible(false)
        }
        cdn.show()
    }

   /**
    * Persists the type for the current user. Type 0 disables LocalParamDataManager, and any other
    * value enables it.
    */
   fun setBeautyType(i: Int) {
        beautyType = i
        PreferenceManagerLite.putInt(
            "beauty_type_select_" + UserUtilsLite.getUserId(),
            beautyType
        )
        if(beautyType == 0){
            LocalParamDataManager.setEnabled(false)
        }else {
            LocalParamDataManager.setEnabled(true)
        }
    }

   /**
    * Reads the stored type with default 1, updates the cache and sets LocalParamDataManager to
    * match. For example, with nothing stored the type is 1, so this returns false and enables it.
    */
   fun isBasicBeautyType(): Boolean {
        // 默认为专业版：1
        beautyType = PreferenceManagerLite.getInt(
            "beauty_type_select_" + UserUtilsLite.getUserId(),
            1
        )
       if(beautyType == 0){
           LocalParamDataManager.setEnabled(false)
           return true
       }else {
           LocalParamDataManager.setEnabled(true)
           return false
       }
    }
    fun isProtected(): Boolean {
        return PreferenceManagerLite.getBoolean(
            "beauty_protect_" + UserUtilsLite.getUserId(),
            false
        )
    }

   fun getReportingData(): BeautyReportingData {
        return reportingData
    }

   fun getTypeUpgrade() = typeUpgrade

   fun getTypeReset() = typeReset

   /**
    * Parses optional "meizhuang" and "huazhi" objects. A missing object leaves a default
    * ByteBlackInfo. Each flag is persisted and compared with the current value, and the tabs are
    * rebuilt only when a flag changed.
    */
   fun parseHideConfig(str: String) {
        var isChanged = false
        try {
            val json = JSONObject(str)
            val jsonMMeiZhuang = json.optJSONObject("meizhuang")
            val mMeiZhuang = ByteBlackInfo()
            val mHuaZhi = ByteBlackInfo()
            if (jsonMMeiZhuang != null) {
                mMeiZhuang.loadFromJson(jsonMMeiZhuang)
            }
            val jsonMHuaZhi = json.optJSONObject("huazhi")
            if (jsonMHuaZhi != null) {
                mHuaZhi.loadFromJson(jsonMHuaZhi)
            }
            // A whitelisted entry is never hidden; otherwise it is hidden if blacklisted or the
            // device SDK is below minSdk. For example, with minSdk 28 on SDK 26 the entry is
            // hidden.
            val hideMeiZhuang = !mMeiZhuang.isInWhiteList && (mMeiZhuang.isInBlackList || Build.VERSION.SDK_INT < mMeiZhuang.minSdk)
            if (hideMakeup != hideMeiZhuang) {
                isChanged = true
            }
            hideMakeup = hideMeiZhuang
            PreferenceManagerLite.putBoolean(
                "byte_hide_meizhuang",
                hideMeiZhuang
            )
            val hideHuaZhi = !mHuaZhi.isInWhiteList && (mHuaZhi.isInBlackList || Build.VERSION.SDK_INT < mHuaZhi.minSdk)
            if (hideSkinQuality != hideHuaZhi) {
                isChanged = true
            }
            hideSkinQuality = hideHuaZhi
            PreferenceManagerLite.putBoolean(
                "byte_hide_huazhi",
                hideHuaZhi
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (isChanged) {
            // The list is restored to all four tabs so that a flag turned off brings its tab back
            // before pruning.
            tabItems.clear()
            tabItems.addAll(
                arrayListOf(
                    TabItem(65536, R.string.B3),
                    TabItem(
                        196608, R.string.C3
                    ),
                    TabItem(262144, R.string.D3),
                    TabItem(327680, R.string.E3)
                )
            )
            applyHiddenTabs()
        }
    }

    /**
     * Removes at most one tab per flag and tells EffectDataManager to hide the matching items,
     * even if the tab was already gone.
     */
    fun applyHiddenTabs() {
        if (hideMakeup) {
            for (item in tabItems) {
                if (item.index == 196608) {
                    // The loop breaks right after removing, because continuing a for-each over a
                    // modified ArrayList throws ConcurrentModificationException.
                    tabItems.remove(item)
                    break
                }
            }
            EffectDataManager.getInstance().hideMakeupItems()
        }
        if (hideSkinQuality) {
            for (item in tabItems) {
                if (item.index == 327680) {
                    tabItems.remove(item)
                    break
                }
            }
            EffectDataManager.getInstance().hideSkinQualityItems()
        }
    }

}
