/*
 * Shows search results without title rows or recent users, while reusing the parent's row types
 * and appendFooterData.
 */
package com.bralefen.dynamicpublish.atperson

import android.content.Context
import com.bralefen.main.feed.AdapterLoadingView

class AtSearchPersonAdapter(
        private var loadingClickListener: AdapterLoadingView.Listener?,
        private var context: Context?,
        override val selectListener: OnPersonSelectListener
) : AtPersonAdapter(loadingClickListener, context, selectListener) {
    /**
     * The first page's uids are not stored in uids, so appendFooterData does not skip them.
     */
    override fun prependHeaderData(headerData: PersonServerData?) {
        headerData ?: return
        items.clear()
        headerData.users?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun clear() {
        // This does not notify the adapter, so the list shows old rows until the next notify.
        items.clear()
    }
}
