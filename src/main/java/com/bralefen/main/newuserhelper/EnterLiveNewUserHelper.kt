package com.bralefen.main.newuserhelper

import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.NewUserLiveData
import com.bralefen.detail.NewUserParams
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean
import com.bralefen.snackbar.bar.SnackBarHelper
import com.bralefen.utils.LivingLog
import org.json.JSONObject

/** The log tag of the new users' live guide. */
fun newUserHelperTag(): String = "EnterLiveNewUserHelper"

/**
 * Guides a new user into a live: on the guide push (the newer form, with "full_user" and "tag")
 * it fetches the new users' live list of the push's tag and hands it, with the push, to
 * SnackBarHelper, which counts down on the guide bar and then enters the first live.
 */
object EnterLiveNewUserHelper {
    private const val PAGE_SIZE = 30
    private const val FROM_PAGE = "new_user_guide"

    /** The list of the guide now pending; SnackBarHelper clears it when the guide ends. */
    @JvmStatic
    var liveGuideData: NewUserLiveData? = null

    /** Reads a page of the new users' lives: a FocusData page and the list's "name". */
    @JvmStatic
    fun parse(json: JSONObject): NewUserLiveData {
        val page = FocusData.FocusDataParser().parse(json)
        return NewUserLiveData().apply {
            feeds = page.feeds
            offset = page.offset
            more = page.more
            count = page.count
            livingMore = page.livingMore
            name = json.optString("name")
        }
    }

    @JvmStatic
    fun handlePush(bean: PushNewUserWatchLiveNewBean) {
        val tag = bean.tag
        if (tag.isNullOrEmpty()) {
            return
        }
        val service = LiveServiceNet<NewUserLiveData, NewUserUseCaseServiceParams>(HttpConstant.FEED.GetNewUserLiveFeeds, ::parse, NewUserLiveData::class.java)
        GetNewUserLiveUseCase(service).execute(NewUserUseCaseServiceParams(tag, 0, PAGE_SIZE)) { either ->
            either.fold({
                LivingLog.error(newUserHelperTag(), "new user lives of $tag: $it")
            }, { result ->
                val data = result.newUserData
                val name = if (data.name.isNullOrEmpty()) tag else data.name
                val params = NewUserParams(NewUserUseCaseParams(name, tag, result.offset?.toIntOrNull() ?: 0), result.more)
                val helper = SnackBarHelper.getInstance()
                if (result.data.isNotEmpty() && helper.saveLiveGuideData(tag, FROM_PAGE, bean, params, result.data)) {
                    liveGuideData = data
                    if (bean.dialogInfo?.isFloatWindow == true) {
                        helper.setPendingLiveGuideBean(bean)
                    }
                }
            })
        }
    }
}
