package com.bralefen.profile.me

import com.bralefen.XpackConfig
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.AuchorMeBean
import com.engine.utils.JSONUtils
import com.bralefen.knightgroup.NetManagerUtils
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.me.bean.StarNumBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.wallet.WalletManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonPostRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.network.utils.EncryptBean
import com.bralefen.network.HttpUtils
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.user.UserHttpManager
import com.bralefen.user.UserUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.wallet.bean.WalletBean
import org.json.JSONObject

/**
 * Loads what the me tab shows: the user (Login.GET_ME, stored as the signed-in profile), the
 * wallet, the gift rank, the knight club and the medal wall. The user decides success; the others
 * are shown when they come.
 */
class MeFragmentDataLoader(private var uid: String?, private val listener: MeFragmentDataLoadListener?) {

    interface MeFragmentDataLoadListener {
        fun onDataLoaded(anchorBean: AuchorBean?, walletBean: WalletBean?, rankGiftBean: RankGiftDataBean?,
                         clubInfo: KnightGroupMyClubInfo?, medalListBean: AchievementMedalListBean?)

        fun onLoadFailed()

        fun onStarNumLoaded(starNumBean: StarNumBean?)
    }

    private var anchor: AuchorMeBean? = null
    private var wallet: WalletBean? = null
    private var rankGift: RankGiftDataBean? = null
    private var clubInfo: KnightGroupMyClubInfo? = null
    private var medalList: AchievementMedalListBean? = null
    /** Requests of the current load still out; the user failing ends the load at once. */
    private var pending = 0
    private var generation = 0

    fun reqData(uid: String?) {
        this.uid = uid
        val current = ++generation
        pending = 5
        UserHttpManager.getInstance().fetchSelfUser(object : ModelRequestListener<AuchorMeBean> {
            override fun onAsyncResponse(response: AuchorMeBean?) {}
            override fun onResponse(response: AuchorMeBean?) {
                if (current != generation) return
                if (response == null) {
                    fail()
                } else {
                    UserHttpManager.saveUser(response)
                    UserUtils.setAuchorMeInfo(response)
                    anchor = response
                    done()
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: AuchorMeBean?) {
                if (current == generation) fail()
            }
        })
        HttpClient.addRequest(ModelRequest(HttpConstant.WALLET.WALLET_INFO, object : ModelRequestListener<WalletBean> {
            override fun onAsyncResponse(response: WalletBean?) {}
            override fun onResponse(response: WalletBean?) {
                if (current != generation) return
                wallet = response
                // The page shows the balance the device knows, which the wallet answer sets.
                WalletManager.setWallet(uid, response?.account)
                done()
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: WalletBean?) {
                if (current == generation) done()
            }
        }))
        requestRankGift(current)
        NetManagerUtils.getMyClubInfo(object : ModelRequestListener<KnightGroupMyClubInfo?> {
            override fun onAsyncResponse(response: KnightGroupMyClubInfo?) {}
            override fun onResponse(response: KnightGroupMyClubInfo?) {
                if (current != generation) return
                clubInfo = response
                done()
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: KnightGroupMyClubInfo?) {
                if (current == generation) done()
            }
        })
        requestMedals { if (current == generation) done() }
    }

    private fun requestRankGift(current: Int) {
        val params: MutableMap<String, String> = HashMap()
        params["f"] = XpackConfig.getChannel()
        val request = SecurityPostJsonRequest(HttpUtils.appendParams(HttpConstant.RANK.GIFT_RANK, params), object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                if (current != generation) return
                rankGift = EncryptBean<RankGiftDataBean>().parseString(json, RankGiftDataBean::class.java)
                done()
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                if (current == generation) done()
            }
        })
        request.addSecurityPostParameter("offset", 0)
        request.addSecurityPostParameter("feed_uid", NumberUtils.parseLong(uid, 0))
        request.addSecurityPostParameter("uid", NumberUtils.parseLong(uid, 0))
        HttpClient.addRequest(request)
    }

    private fun requestMedals(onDone: () -> Unit) {
        val body = JSONObject().put("uid", uid)
        HttpClient.addRequest(JsonPostRequest(HttpConstant.AchievementWall.WALL_URL, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                val data = json?.optJSONObject("data")
                if (data != null) medalList = JSONUtils.fromJson(AchievementMedalListBean::class.java, data.toString())
                onDone()
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                onDone()
            }
        }, body.toString()))
    }

    /** Reloads only the medal wall, e.g. after the medal page changed it, and reports all again. */
    fun requestH5MedalList() {
        requestMedals {
            listener?.onDataLoaded(anchor, wallet, rankGift, clubInfo, medalList)
        }
    }

    /** The stars of the user's works: the praises on record. */
    fun reqStarList() {
        val bean = StarNumBean()
        bean.num = anchor?.praises ?: 0
        listener?.onStarNumLoaded(bean)
    }

    private fun done() {
        if (--pending == 0) listener?.onDataLoaded(anchor, wallet, rankGift, clubInfo, medalList)
    }

    private fun fail() {
        pending = -1
        listener?.onLoadFailed()
    }
}
