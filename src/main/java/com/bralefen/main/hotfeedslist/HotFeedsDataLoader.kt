/*
 * Loads one section of hot feeds into a refreshable list, picking the section by `which`: "normal"
 * reads firstSection and "hot" reads secondSection. refresh clears the offset and fetches the
 * first page, while loadMore sends the stored offset. Both keep the offset the section returns, so
 * calls must alternate through this one instance for paging to continue. On failure the callback
 * gets null feeds with success false.
 */
package com.bralefen.main.hotfeedslist

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.main.feed.RecyclerListViewWrapper

class HotFeedsDataLoader(private val name: String, private val tab: String, val which: String, var offset: String?) : RecyclerListViewWrapper.RefreshListener<List<BaseFeed>, List<BaseFeed>> {
    private val useCase: HotFeedsUseCase = HotFeedsUseCase()

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<BaseFeed>, List<BaseFeed>>) {
        val params = HotFeedsParams(name, tab, offset ?: "")
        useCase.execute(params) {
            either -> either.fold({
                callback.onFooterResult(null, false, false)
            }, {
                val section = when (which) {
                    "normal" -> it.firstSection
                    "hot" -> it.secondSection
                    else -> null
                }
                val feeds = section?.feeds ?: emptyList()
                // Becomes null when `which` matches neither key or the section is absent, and the
                // next loadMore then sends "" and starts from the top.
                offset = section?.offset
                callback.onFooterResult(feeds, true, section?.isMore ?: false)
            })
        }
    }

    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<BaseFeed>, List<BaseFeed>>, skipFirstRefresh: Boolean) {
        offset = ""
        // Relies on the HotFeedsParams default offset of "", so a refresh always requests the
        // first page.
        useCase.execute(HotFeedsParams(name, tab)) {
            either -> either.fold({
                callback.onHeaderResult(null, false, false)
            }, {
                val section = when (which) {
                    "normal" -> it.firstSection
                    "hot" -> it.secondSection
                    else -> null
                }
                val feeds = section?.feeds ?: emptyList()
                offset = section?.offset
                callback.onHeaderResult(feeds, true, section?.isMore ?: false)
            })
        }
    }
}
