/*
 * Loads the user list used for picking a person to mention, one page of 20 at a time, through a
 * server cursor. refresh restarts the cursor at "0" and reports the first page through
 * onHeaderResult. loadMore sends the cursor returned by the last response and reports the page
 * through onFooterResult. Both share the same offset field.
 */
package com.bralefen.dynamicpublish.atperson

import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite

class AtPersonDataLoader : RecyclerListViewWrapper.RefreshListener<PersonServerData, PersonServerData> {
    /**
     * Holds the cursor as an opaque string that the server returns in each response.
     */
    private var offset = "0"

    private fun requestPage(listener: ModelRequestListener<PersonServerData>) {
        HttpClient.addRequest(ModelRequest(HttpConstant.USER.AT_USER_LIST, listener).apply {
            addGetParameter("uid", UserUtilsLite.getUid())
            addGetParameter("token", UserUtilsLite.getToken())
            addGetParameter("offset", offset)
            addGetParameter("num", "20")
        })
    }

    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<PersonServerData, PersonServerData>?, loadFirst: Boolean) {
        // Resets the cursor so that a refresh always fetches the first page again.
        offset = "0"

        requestPage(object : ModelRequestListener<PersonServerData> {
            override fun onFailure(error: HttpError?, method: Int, url: String?, data: PersonServerData?) {
                // On failure it reports no data, no success and no further pages.
                callback?.onHeaderResult(null, false, false)
            }

            override fun onResponse(response: PersonServerData?) {
                // A null response counts as a failure, and a missing more flag counts as no more
                // pages.
                val more = response?.more ?: false
                // If the response has no offset, the old value is kept, so the next loadMore asks
                // for the same page again.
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

        // The request uses whatever offset the last refresh or loadMore response left behind.
        requestPage(object : ModelRequestListener<PersonServerData> {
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
}
