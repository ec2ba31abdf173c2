package com.bralefen.fansgroup.accompany

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.fansgroup.accompany.service.GetAccompanyAwardService
import com.bralefen.fansgroup.accompany.service.GetAccompanyAwardServiceImpl
import com.bralefen.fansgroup.accompany.service.GetAccompanyGiftServiceImpl
import com.bralefen.fansgroup.accompany.usecase.AccompanyData
import com.bralefen.fansgroup.accompany.usecase.GetAccompanyAwardUseCase
import com.bralefen.fansgroup.accompany.usecase.GetAccompanyGiftUseCase
import com.bralefen.fansgroup.beanv2.FansGroupPriceBean
import com.bralefen.fansgroup.charge.JoinClubParams
import com.bralefen.fansgroup.charge.JoinClubServiceImpl
import com.bralefen.fansgroup.charge.JoinClubUseCase
import com.bralefen.fansgroup.charge.RechargeFailed
import com.bralefen.fansgroup.charge.RechargeStatus
import com.bralefen.fansgroup.charge.RechargeSuccess
import com.bralefen.mvvm.Event

/**
 * Initial page state is LOADING; only reload() resets it to LOADING, load() never does.
 */
class AccompanyViewModel(application: Application) : AndroidViewModel(application) {
    // 加载启动陪伴礼物的UseCase
    private val giftUseCase = GetAccompanyGiftUseCase(GetAccompanyGiftServiceImpl)

    // 加载启动陪伴的礼物奖励的UseCase
    private val awardUseCase = GetAccompanyAwardUseCase(GetAccompanyAwardServiceImpl)

    private val priceBean: FansGroupPriceBean = FansGroupPriceBean.PRICE_BEAN

    /**
     * Must be set before load(), reload() or getAward(), otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var anchorId: String
    /**
     * Must be set before reChargeClub(); it is read only there.
     */
    lateinit var clubId: String
    /**
     * Defaults to 0 and is sent with every load() request.
     */
    var accompanyType = 0

    // 页面的状态
    val pageStateLiveData = MutableLiveData<PageState>().apply { value = PageState.LOADING }
    // 启动陪伴数据的LiveData
    val accompanyDataLiveData = MutableLiveData<AccompanyData>()

    /**
     * Returns null until the first successful load().
     */
    fun getAccompanyData() : AccompanyData? {
        return accompanyDataLiveData.value
    }

    // 充值圈子，开启活动的status的liveData
    val rechargeStatusLiveData = MutableLiveData<RechargeStatus>()
    // 请求领取启动陪伴礼物返回奖励数据的status的liveData
    val awardStatusLiveData = MutableLiveData<Event<AwardStatus>>()

    // 加入圈子的usecase
    private val joinClubUseCase = JoinClubUseCase(JoinClubServiceImpl())

    /**
     * 请求领取启动陪伴礼物返回奖励数据
     */
    fun getAward() {
        // LiveData value setters must run on the main thread, so this callback is expected to
        // arrive there.
        awardUseCase.run(GetAccompanyAwardService.Param(anchorId)) { it.fold({ failure ->
            awardStatusLiveData.value = Event(AwardFailure(failure))
        }, { giftInfos ->
            awardStatusLiveData.value = Event(AwardSuccess(giftInfos))
        }) }
    }

    // 充值加入圈子
    fun reChargeClub() {
        // Each result replaces the previous status; unlike award results, it is not wrapped in
        // Event.
        joinClubUseCase.execute(JoinClubParams(anchorId, clubId)) { it.fold({ failure ->
            rechargeStatusLiveData.value = RechargeFailed(failure)
        }, { joinCLubBean ->
            rechargeStatusLiveData.value = RechargeSuccess(joinCLubBean)
        }) }
    }

    fun reload() {
        pageStateLiveData.value = PageState.LOADING
        load()
    }

    fun load() {
        // On failure only the page state changes, and accompanyDataLiveData keeps its last value.
        giftUseCase.run(GetAccompanyGiftUseCase.Param(anchorId, priceBean, accompanyType)) {
            it.fold({
                // 展示错误页面
                pageStateLiveData.value = PageState.ERROR
            }, {
                // 展示内容页面
                pageStateLiveData.value = PageState.CONTENT
                // Page state becomes CONTENT before this is set, so a page-state observer can
                // still read old or null data.
                accompanyDataLiveData.value = it
            })
        }

    }
}
