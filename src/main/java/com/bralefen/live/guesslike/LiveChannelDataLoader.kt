package com.bralefen.live.guesslike

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.DispatchChannelInfo
import com.bralefen.env.AppEnvLite
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.toFeedItem
import com.bralefen.utils.LivingLog

/**
 * 频道页数据加载器
 *
 * 作为 [RecyclerListViewWrapper.RefreshListener] 传入 [RecyclerListViewWrapper]：
 *
 * 1. [helper] 非空：加载更多（loadMore）交给 [ChannelLoadHelper] 处理
 *
 * 2. [helper] 为空：加载更多通过 [GetStaggeredLivesUseCase] + [currentParams] 继续请求下一页
 *
 * 下拉刷新（refresh）：若 [channelInfo] 的 validateLives 非空则直接返回该数据，否则重新请求。
 *
 * @param helper 频道加载辅助对象，可为 null
 */
class LiveChannelDataLoader(private val helper: ChannelLoadHelper?) :
    RecyclerListViewWrapper.RefreshListener<List<LiveFeed>, List<LiveFeed>> {

    /** 频道加载辅助接口，可为 null */
    interface ChannelLoadHelper {
        /** 触发频道的加载更多（追加分页） */
        fun onLoadMore()
    }

    /**
     * 频道配置信息，提供频道名、预加载的直播列表及是否还有更多
     */
    var channelInfo: DispatchChannelInfo? = null

    /**
     * 当前频道的完整请求参数，包含 [GetLiveParams] 与已加载的全量数据列表。
     * 初始为 null，刷新时写入，请求成功后由 applyResult 更新。
     */
    var currentParams: GetStaggeredLivesUseCaseParams? = null

    private val useCase = GetStaggeredLivesUseCase(GetLiveServiceImpl())

    /** nameSource，初始为空字符串 */
    var nameSource: String = ""
        private set

    /**
     * 服务端是否还有下一页数据。
     *
     * 由 applyResult 写入：每次请求成功后从 listWrapper.hasMore 读取。
     * 初始值为 true。
     */
    var hasMore : Boolean = true
        private set

    /** The server's offset of the next page ("" before the first page). */
    val offset: String
        get() = currentParams?.getLiveParams?.offset ?: ""

    /**
     * 构造初始 [GetStaggeredLivesUseCaseParams]：使用频道名，nameSource 为空字符串，其余取默认值。
     */
    private fun buildParams(): GetStaggeredLivesUseCaseParams {
        return GetStaggeredLivesUseCaseParams(
            getLiveParams = GetLiveParams(
                name = channelInfo?.name ?: "",
                name_source = "",
            ),
        )
    }

    /**
     * 将请求成功后的结果写回 [currentParams]：
     *
     * 1. 从 listWrapper.more 更新 [hasMore]。
     *
     * 2. 更新 [currentParams]：
     *    - [GetLiveParams] 的 offset：取本次响应的值（为 null 时为空字符串）。
     *    - currentData：旧数据 + 本次新数据。
     *    - 其余字段保持原请求参数不变。
     *
     * [currentParams] 为 null 时不做任何处理。
     *
     * @param result 请求成功后的结果，包含新一页的列表数据、offset 及 more 标志
     */
    private fun applyResult(result: GetStaggeredLivesUseCase.GetStaggeredLivesUseCaseResult) {
        val params = currentParams ?: return
        // This is the only write to hasMore, so it stays true until a request succeeds.
        hasMore = result.listWrapper.more
        val old = params.getLiveParams
        currentParams = params.copy(
            getLiveParams = GetLiveParams(old.name, result.listWrapper.offset ?: "", old.num, old.isCategory, old.name_source),
            currentData = params.currentData.orEmpty() + result.listWrapper.data.map { it.first },
        )
    }

    /**
     * 上拉加载更多（追加到列表末尾）。
     *
     * 分支逻辑：
     * - helper != null：委托 helper 处理
     * - helper == null：基于已有的 [currentParams] 继续请求下一页，通过 applyResult 写回数据。
     *   currentParams 为 null 时直接 return。
     *
     * @param callback 框架回调，onFooterResult 由此触发，更新底部加载指示器
     */
    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<LiveFeed>, List<LiveFeed>>?) {
        // The callback is not invoked on this path; the helper does the append.
        if (helper != null) {
            helper.onLoadMore()
            return
        }
        // Until a refresh has set params, nothing is requested and the callback is never invoked.
        val params = currentParams ?: return
        useCase.execute(params) { result ->
            result.fold(
                // 请求失败，通知底部加载失败
                { callback?.onFooterResult(null, false, false) },
                { result ->
                    applyResult(result)
                    // Only items whose second element is a LiveFeed reach the footer, so this list
                    // can be shorter than what applyResult appended.
                    callback?.onFooterResult(result.listWrapper.data.mapNotNull { it.second as? LiveFeed }.toList(), true, result.listWrapper.more)
                },
            )
        }
    }

    /**
     * 下拉刷新（或手动刷新）。
     *
     * @param isAuto 为 true 时额外调用 trackRefreshClick。
     *
     * channelInfo 为 null 时直接 return。
     *
     * 分支逻辑：
     * - channelInfo.validateLives 非空：
     *   直接返回该数据，不走网络。
     *
     * - validateLives 为 null：
     *   走网络请求，使用 channelInfo.name 并以空 nameSource 作为起点。
     */
    override fun refresh(
        callback: RecyclerListViewWrapper.RefreshCallback<List<LiveFeed>, List<LiveFeed>>?,
        isAuto: Boolean,
    ) {
        LivingLog.debug("LiveChannelDataLoader", "isAuto:$isAuto")
        if(isAuto){

            trackRefreshClick(AppEnvLite.getContext())
        }
        val info = channelInfo ?: return
        val validateLives = info.validateLives
        if (validateLives != null) {
                // Preloaded lives skip the network. Params go on from the channel's offset, with
                // the preloaded items as currentData, so the next page follows them.
                currentParams = GetStaggeredLivesUseCaseParams(GetLiveParams(info.name, info.offset), validateLives.map { it.toFeedItem() })
                callback?.onHeaderResult(validateLives, true, info.more)
                return
        }
        val params = buildParams()
        useCase.execute(params) { result ->
            result.fold(
                { callback?.onHeaderResult(null, false, false) },
                {
                    // Must be set before applyResult, which does nothing while currentParams is
                    // null. It is set only on success, so a failed refresh keeps the previous
                    // params for loadMore.
                    currentParams = params
                    applyResult(it)

                    callback?.onHeaderResult(it.listWrapper.data.mapNotNull { it.second as? LiveFeed }.toList(), true, it.listWrapper.more)
                },
            )
        }
    }
}
