/*
 * Keeps the server's gift-list filter settings for one anchor and applies them in place to a
 * platform's gift list. requestGiftFilterList records the anchor uid and posts the request.
 * CallBack stores the response in filterBean only if that anchor is still current, then asks the
 * holder in beanRef to rebuild its origin list. filterGiftList first rebuilds the categories it
 * changed on the previous pass for that platform, then applies the reduce and add edits and hides
 * categories. categoryIdsByPlatform carries state from one pass to the next.
 * requestImActivityGiftRule separately refreshes activityGiftRule and raises
 * activityGiftShowChanged.
 */
package com.bralefen.giftnew.manager

import com.engine.logfile.LogManager
import com.bralefen.network.utils.EncryptBean
import com.bralefen.XpackConfig
import com.bralefen.base.BaseApplication
import com.bralefen.detail.gift.GiftManagerCache
import com.bralefen.detail.gift.model.GiftModel
import com.bralefen.detail.gift.model.list.Category
import com.bralefen.detail.gift.model.list.GiftListBean
import com.bralefen.imchat.model.ImActivityGiftRuleBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpClientNative
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.network.Request.SecurityPostModelRequest
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.wallet.WalletManager
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

object HostSpecifiedGiftListFilter {
    private const val TAG = "HostSpecifiedGiftListFilter"

    /**
     * Last accepted filter response, read by each filterGiftList pass. When it is null, no reduce
     * or add edits apply, and every limit category is removed because room_show_category cannot
     * list it.
     */
    var filterBean: FilterBean? = null
    /**
     * Set by requestGiftFilterList before it sends. CallBack compares its captured id against this
     * value, so a late response for an earlier anchor is dropped.
     */
    var anchorUid: String? = null
        private set
    /**
     * Replaced only by a response whose errno is 0. Only platform 4 passes read it, and while it
     * is null no activity gift is removed.
     */
    var activityGiftRule: ImActivityGiftRuleBean? = null

    /**
     * Set to true when a newly fetched rule differs from the stored one. This object never sets it
     * back to false.
     */
    val activityGiftShowChanged = AtomicBoolean(false)

    /**
     * Maps a platform to the category ids that the last pass edited. The next pass for that
     * platform rebuilds those categories from their raw gift id lists before it applies the
     * current config.
     */
    val categoryIdsByPlatform: MutableMap<Int, ArrayList<String>> = HashMap()

    /**
     * A weak reference, so registering here does not keep the holder alive. CallBack and
     * refreshGiftList do nothing once the holder has been collected.
     */
    var beanRef: WeakReference<IGetGiftListBean>? = null
        private set

    /**
     * Captures the URL for the error toast and the anchor id that was current when the request was
     * built.
     */
    class CallBack(private val url: String, private val authodID: String) :
        ModelRequestListener<FilterBean?> {

        /**
         * Shows the URL and message and logs them. filterBean keeps its previous value.
         */
        override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: FilterBean?) {
            ToastUtils.showToast(BaseApplication.getContext(), "error: url" + url + " " + msg)
            LogManager.getInstance2().i(TAG, "CallBack--onFailure errno:$errno  msg:$msg")
        }

        override fun onResponse(response: FilterBean?) {
            // A response for an anchor other than the current anchorUid is stale and is ignored.
            if (authodID != anchorUid) {
                return
            }
            // A null response also clears the filter, so the next pass applies no edits.
            filterBean = response
            HeartBeatGiftManager.updateUnLockList(response?.unlock_gift_list)
            LogManager.getInstance2().i(
                TAG,
                "CallBack--onResponse room_show_category:${filterBean?.room_show_category}"
            )
            // Stores the charge total for the current user only when the response includes a
            // charge summary.
            response?.charge_summary?.let { charge ->
                WalletManager.setChargeTotalAmount(UserUtilsLite.getUserId(), charge.total_amount)
            }
            // Asks the registered holder to reload its origin gift list. Nothing happens if no
            // holder is set or it has been collected.
            beanRef?.get()?.getOriginGiftList()

        }

        override fun onAsyncResponse(response: FilterBean?) {

        }
    }


    /**
     * Mutates originGiftList in place: its category gift lists, its pkFreeGiftModel list and its
     * category list. It expects categoryMap to be keyed by category id.
     */
    fun filterGiftList(platform: Int, originGiftList: GiftListBean?) {
        LogManager.getInstance2().i(TAG, "sixin------filter-start")
        // Passes are serialized because they share categoryIdsByPlatform and edit the same lists.
        synchronized(this::class.java) {
            var isNeedRemoveGift = false

            val categoryMap = originGiftList?.categoryMap

            //清理上次过滤过的数据
            categoryIdsByPlatform[platform]?.forEach { categoryId ->
                val categoryInGiftList = categoryMap?.get(categoryId) ?: return@forEach
                // Example: category ids [g1,g2,g3], where the last pass reduced g2 and added g9 at
                // sort 0, giving [g9,g1,g3]. The rebuild restores [g1,g2,g3] before the new edits
                // apply.
                categoryInGiftList.giftModels.clear()
                categoryInGiftList.mGiftModelMap.clear()
                categoryInGiftList.gift.forEach { giftID ->
                    if (giftID.isNotBlank() && giftID.isNotEmpty()) {
                        // Blank ids and ids missing from the cache are skipped; return@forEach
                        // moves on to the next id.
                        val giftModel = GiftManagerCache.getInstance().getGiftModel(platform, giftID) ?: return@forEach

                        val oParam =
                            GiftManagerCache.getInstance().getSelectedGiftParam(platform)
                        // Re-marks the gift saved as selected, but only when both giftID and
                        // categoryID match and the user is logged in.
                        if (giftModel.giftid == oParam?.optString("giftID") && categoryInGiftList.category_id == oParam?.optString(
                                "categoryID"
                            ) && UserUtilsLite.isLogin()
                        ) {
                            giftModel.isSelected = true
                        }
                        // Resets a PK free gift's progress and moves it to the end of
                        // pkFreeGiftModel, so the list holds it once.
                        if (giftModel.isPKFreeGift) {
                            giftModel.resetPKFreeProgress()
                            originGiftList?.pkFreeGiftModel?.remove(giftModel)
                            originGiftList?.pkFreeGiftModel?.add(giftModel)
                        }
                        categoryInGiftList.giftModels.add(giftModel)
                        categoryInGiftList.mGiftModelMap.put(giftID, giftModel)
                        // Ensures processPortList runs even if the current config changes nothing.
                        isNeedRemoveGift = true
                    }
                }
            }


            // Reads filterBean once into a local, so a response arriving mid-pass cannot mix two
            // configs.
            val filterBean = filterBean
            // Cleared here, then refilled only with the categories that this pass changes.
            categoryIdsByPlatform.remove(platform)

            filterBean?.list?.forEach { giftListConfigInfo ->
                giftListConfigInfo.category?.forEach categoryLoop@{ categoryInfo ->
                    val categoryInGiftList = categoryMap?.get(categoryInfo.category_id) ?: return@categoryLoop

                    var hasChanged = false

                    //删减
                    categoryInfo.reduce?.forEach { giftInfo ->
                        val it = categoryInGiftList.giftModels?.listIterator() ?: return@categoryLoop
                        while (it.hasNext()) {
                            val giftModel = it.next()
                            // Only the first model with a matching id is removed.
                            if (giftModel.giftid == giftInfo.giftid) {
                                it.remove()
                                categoryInGiftList.mGiftModelMap.remove(giftInfo.giftid)
                                isNeedRemoveGift = true
                                hasChanged = true
                                break
                            }
                        }
                    }
                    //添加（按sort位置垂直插入）
                    categoryInfo.add?.forEach { giftInfo ->
                        if (!categoryInGiftList.mGiftModelMap.contains(giftInfo.giftid) && originGiftList?.giftSet?.contains(
                                giftInfo.giftid
                            ) == true
                        ) {
                            val model =
                                GiftManagerCache.getInstance().getGiftModel(platform, giftInfo.giftid)
                                    ?: return@forEach
                            // A non-negative sort is used as an insert index; a null or negative
                            // sort means append. Example with 5 models: sort 2 inserts at index 2,
                            // sort 8 appends, and sort -1 becomes 5 and appends.
                            val sort = when {
                                giftInfo.sort != null && giftInfo.sort!! >= 0 -> giftInfo.sort
                                else -> categoryInGiftList.giftModels?.size ?: 0
                            }

                            val oParam = GiftManagerCache.getInstance().getSelectedGiftParam(platform)
                            if (model.giftid == oParam?.optString("giftID") && categoryInfo.category_id == oParam?.optString(
                                    "categoryID"
                                ) && UserUtilsLite.isLogin()
                            ) {
                                model.isSelected = true
                            }


                            // An index at or past the end would throw in add(index, …), so it
                            // appends instead.
                            if (sort!! >= (categoryInGiftList.giftModels?.size ?: 0)) {
                                categoryInGiftList.giftModels?.add(model)
                            } else {
                                categoryInGiftList.giftModels?.add(sort, model)
                            }
                            if (model.isPKFreeGift) {
                                model.resetPKFreeProgress()
                                originGiftList?.pkFreeGiftModel?.remove(model)
                                originGiftList?.pkFreeGiftModel?.add(model)
                            }
                            categoryInGiftList.mGiftModelMap.put(giftInfo.giftid, model)
                            isNeedRemoveGift = true
                            hasChanged = true
                        }
                    }

                    //如果处理过，记录一下本次更新过的分类id
                    if (hasChanged) {
                        // Only categories that this pass actually changed, and that have a
                        // non-blank id, are recorded for the next pass to rebuild.
                        val updateCategoryIds = categoryIdsByPlatform[platform] ?: ArrayList()
                        categoryInfo.category_id?.also {
                            if (it.isNotBlank() && it.isNotEmpty()) {
                                updateCategoryIds.add(it)
                            }
                        }
                        categoryIdsByPlatform[platform] = updateCategoryIds
                    }

                }

            }

            // Categories are collected here and removed after the loop, so originGiftList.category
            // is not changed while it is being iterated.
            val removedCategoryList = arrayListOf<Category>()

            //清理分类  特定分类 从标签中移除
            originGiftList?.category?.forEach { category ->
                LogManager.getInstance2().i(
                    TAG,
                    "filter--category:" + category?.name + "  mFilterConfig:" + (filterBean != null).toString() + " room_limit_type:" + category?.room_limit?.room_limit_type + ",user_limit_type:" + (category?.user_limit?.user_limit_type)
                )
                var hasRemoved = false
                // A limit category stays only if filterBean's room_show_category contains its id.
                if (category.isLimitCategory) {
                    val isContains = filterBean?.room_show_category?.contains(category.category_id)
                            ?: false
                    if (!isContains) {
                        removedCategoryList.add(category)
                        hasRemoved = true
                        LogManager.getInstance2().i(
                            TAG,
                            "filter------removedCategoryList.add other:${category.category_id}  ${category.name}"
                        )
                    }
                }
                // A category_type 2 category stays only if WalletManager reports that the tab is
                // shown for the current user. Categories already removed above are not checked
                // again, so none is added twice.
                if (!hasRemoved && (category.category_type == 2)) {
                    val isShowBeikeTab =
                        WalletManager.isShowBeikeTab(UserUtilsLite.getUserId())
                    LogManager.getInstance2().i(
                        TAG,
                        "filter------isShowBeikeTab:$isShowBeikeTab"
                    )
                    if (!isShowBeikeTab) {
                        removedCategoryList.add(category)
                        LogManager.getInstance2().i(
                            TAG,
                            "filter------removedCategoryList.add beike :${category.category_id}  ${category.name}"
                        )
                    }
                }

                // Platform 4 only: activity gifts that activityGiftRule marks for removal are
                // dropped from the category's gift list.
                if (platform == 4) {
                    val removeActivityGiftList = arrayListOf<com.bralefen.detail.gift.model.GiftModel>()
                    category.giftModels?.forEach { giftModel ->
                        if (giftModel.isImActivityGift) {
                            LogManager.getInstance2().i(
                                TAG,
                                "sixin------isImActivityGift giftId:${giftModel.giftid}" +
                                        "  giftName:${giftModel.giftname} quotaType:${giftModel.quotaType}"
                            )
                            //活动礼物不展示的，从分类里删除
                            if (activityGiftRule?.isNeedRemoved(giftModel.quotaType) == true) {
                                removeActivityGiftList.add(giftModel)
                                LogManager.getInstance2().i(
                                    TAG,
                                    "sixin------removeActivityGiftList.add  :${category.category_id}  ${category.name}" +
                                            "   giftId:${giftModel.giftid}  giftName:${giftModel.giftname}" +
                                            "  deduct_type:${giftModel?.property?.deduct_type}"
                                )
                            }
                        }
                    }
                    if (removeActivityGiftList.isNotEmpty()) {
                        category.giftModels?.removeAll(removeActivityGiftList)
                        isNeedRemoveGift = true
                    }
                }
            }

            // Post-processing runs only if some gift or category changed during this pass.
            if (isNeedRemoveGift || removedCategoryList.isNotEmpty()) {
                LogManager.getInstance2().i(
                    TAG,
                    "sixin------removeActivityGiftList  processPortList"
                )
                if (removedCategoryList.isNotEmpty()) {
                    removedCategoryList.forEach {
                        originGiftList?.category?.remove(it)
                        LogManager.getInstance2().i(
                            TAG,
                            "filter------${it.category_id}  ${it.name}  is beRemoved"
                        )
                        // Each removed category also loses its tips, and afterwards the platform's
                        // category cache is cleared.
                        originGiftList?.removeCategoryTips(it?.category_id)
                    }
                    GiftManagerCache.getInstance().clearCategoryCache(platform)
                }
                originGiftList?.processPortList(10)
            }

        }
    }

    /**
     * 刷新礼物列表用，根据orginList和mFilterConfig
     */
    fun refreshGiftList() {
        // Re-applies the current filterBean to the registered holder's list. It returns without
        // filtering if the holder is gone, has no list, or its platform differs from the list's
        // platform.
        val bean = beanRef?.get() ?: return
        val platform = bean.platform
        val originGiftBean = bean.giftListBean ?: return
        if (platform != originGiftBean.platform) {
            return
        }
        filterGiftList(platform, originGiftBean)
    }

    /**
     * A blank anchor id is ignored. Otherwise anchorUid is updated before sending, so an in-flight
     * response for the previous anchor is discarded.
     */
    fun requestGiftFilterList(anchorId: String?, params: HashMap<String, Any?>?) {
        if (anchorId.isNullOrBlank()) {
            return
        }
        anchorUid = anchorId
        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["f"] = XpackConfig.CHANNEL

        // The channel goes in the URL query. anchor_uid and uid go in the secure POST body.
        val url =
            HttpUtils.appendParams(HttpConstant.WALLET.GIFT_FILTER_LIST, requestMap)
        val callback = CallBack(
            url,
            anchorUid!!
        )
        val request = SecurityPostModelRequest(1, url, callback)
        request.addSecurityPostParameter("anchor_uid", anchorId)
        request.addSecurityPostParameter("uid", UserUtilsLite.getUserId())

        // platform and public_room_id are added only when the caller's map has those keys, even if
        // the mapped value is null.
        if (params != null) {
            if (params.containsKey("platform"))
            request.addSecurityPostParameter("platform", params["platform"])
        }

        if (params != null) {
            if (params.containsKey("public_room_id"))
            request.addSecurityPostParameter("public_room_id", params["public_room_id"])
        }


        LogManager.getInstance2().i(TAG, "getGiftFilterList--${request.securityPostParams}")
        // The request is converted and sent through the native client, while
        // requestImActivityGiftRule uses HttpClient directly.
        HttpClientNative.addRequest(com.bralefen.network.HttpClient.toNativeRequest(request))
    }

    /**
     * Same as requestGiftFilterList.
     */
    fun requestGiftList(anchorId: String?, params: HashMap<String, Any?>?) = requestGiftFilterList(anchorId, params)

    /**
     * Replaces any earlier holder. CallBack and refreshGiftList use whichever holder is registered
     * at that moment.
     */
    fun setBeanRef(iGetGiftListBean: IGetGiftListBean) {
        beanRef = WeakReference(iGetGiftListBean)
    }

    /**
     * Posts the user's token and parses the reply as an ImActivityGiftRuleBean. A reply with a
     * non-zero errno or a failed request leaves the stored rule unchanged.
     */
    fun requestImActivityGiftRule() {
        val mRequestListener = object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                LogManager.getInstance2().i(TAG, "sixin------getImActivityGiftRule onResponse")
                response?.let { json ->
                    val bean =
                        EncryptBean<ImActivityGiftRuleBean>().parseString(json, ImActivityGiftRuleBean::class.java) as ImActivityGiftRuleBean
                    if (bean.errno == 0) {
                        // The change is checked against the old rule before it is replaced.
                        if (bean.isChanged(activityGiftRule)) {
                            activityGiftShowChanged.set(true)
                        }
                        LogManager.getInstance2().i(
                            TAG,
                            "sixin------getImActivityGiftRule activityGiftShowChanged:${activityGiftShowChanged.get()}  activityGiftRule:$bean"
                        )
                        HostSpecifiedGiftListFilter.activityGiftRule = bean
                    }
                }
            }

            override fun onFailure(
                error: HttpError?,
                errno: Int,
                msg: String?,
                response: JSONObject?
            ) {

            }

        }
        val map = hashMapOf<String, String>()
        map["f"] = XpackConfig.CHANNEL

        val url = HttpUtils.appendParams(HttpConstant.WALLET.IM_ACTIVITY_GIFT_RULE, map)
        val request = SecurityPostJsonRequest(url, mRequestListener)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())

        HttpClient.addRequest(request)

    }

    /**
     * The next pass then applies no edits and removes all limit categories. categoryIdsByPlatform
     * is kept, so categories edited in the last pass are still rebuilt.
     */
    fun clearFilterBean() {
        filterBean = null
    }
}
