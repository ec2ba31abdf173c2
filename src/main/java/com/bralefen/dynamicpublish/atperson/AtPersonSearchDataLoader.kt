/*
 * Searches users by nickname on the same user-list endpoint, in pages of 20. It follows the same
 * cursor rules as AtPersonDataLoader. setKeyword stores the search text, and refresh and loadMore
 * send it with the current offset. Call setKeyword before refresh, because each request reads the
 * keyword when it is sent.
 */
package com.bralefen.dynamicpublish.atperson

import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite

class AtPersonSearchDataLoader : RecyclerListViewWrapper.RefreshListener<PersonServerData, PersonServerData> {
    private var offset = "0"
    /**
     * It starts empty, so a refresh before any setKeyword sends an empty nickname.
     */
    private var keyword = ""

    private fun requestSearch(keyword: String, listener: ModelRequestListener<PersonServerData>) {
        HttpClient.addRequest(ModelRequest(HttpConstant.USER.AT_USER_LIST, listener).apply {
            addGetParameter("uid", UserUtilsLite.getUid())
            addGetParameter("token", UserUtilsLite.getToken())
            addGetParameter("offset", offset)
            addGetParameter("nickname", keyword)
            addGetParameter("num", "20")
        })
    }

    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<PersonServerData, PersonServerData>?, loadFirst: Boolean) {
        // A refresh always restarts at the first page. setKeyword on its own does not reset the
        // cursor.
        offset = "0"

        requestSearch(keyword, object : ModelRequestListener<PersonServerData> {
            override fun onFailure(error: HttpError?, method: Int, url: String?, data: PersonServerData?) {
                // On failure it reports no data, no success and no further pages to the header.
                callback?.onHeaderResult(null, false, false)
            }

            override fun onResponse(response: PersonServerData?) {
                // A null response counts as a failure, and a missing more flag ends paging.
                val more = response?.more ?: false
                // If the response has no offset, the old value is kept, and the next loadMore
                // repeats that page.
                response?.offset?.let {
                    offset = it
                }
                callback?.onHeaderResult(response, response != null, more)
            }

            override fun onAsyncResponse(response: PersonServerData?) {

            }
        })
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<PersonServerData, PersonServerData>?) {

        // The keyword is read again here. Changing it after refresh mixes pages from two searches.
        requestSearch(keyword, object : ModelRequestListener<PersonServerData> {
            override fun onFailure(error: HttpError?, method: Int, url: String?, data: PersonServerData?) {
                callback?.onFooterResult(null, false, false)
            }

            override fun onResponse(response: PersonServerData?) {
                // The result is handled the same way as in refresh, but passed to onFooterResult
                // for appending.
                val more = response?.more ?: false
                response?.offset?.let {
                    offset = it
                }
                callback?.onFooterResult(response, response != null, more)
            }

            override fun onAsyncResponse(response: PersonServerData?) {

            }
        })
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }
}
