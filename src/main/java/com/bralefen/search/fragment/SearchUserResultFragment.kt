/*
 * Posts the keyword to the user search request and lists the users found as name rows in a
 * vertical LinearLayout. keyword holds the latest search, and each answer is checked against it,
 * so only the latest keyword's answer changes users. showUsers rebuilds the rows from users and
 * does nothing before the view exists. onViewCreated then draws whatever was searched or cleared
 * before that.
 */
package com.bralefen.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bralefen.bean.AuchorBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.search.bean.SearchInfo
import com.bralefen.utils.ActivityJumpUtils

/**
 * The users a search found (the search user request): one row a user, showing the name; a tap
 * opens the user's page.
 */
class SearchUserResultFragment : Fragment() {
    private var listView: LinearLayout? = null
    /**
     * Set before the request is sent. The listener compares its own keyword with this one to
     * recognise stale answers.
     */
    var keyword: String = ""
        private set
    var users: List<AuchorBean> = emptyList()
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            listView = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showUsers()
    }

    /** Searches keyword; an empty keyword empties the list. */
    fun search(keyword: String) {
        this.keyword = keyword
        if (keyword.isEmpty()) {
            clear()
            return
        }
        val request = ModelAdapterRequest(1, HttpConstant.SEARCH.SEARCH_USER, object : ModelRequestListener<SearchInfo> {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: SearchInfo?) {
                // Answers for an older keyword are dropped. For example, after searching "a" and
                // then "ab", a late answer or failure for "a" leaves the list of "ab" as it is.
                if (keyword == this@SearchUserResultFragment.keyword) {
                    clear()
                }
            }

            override fun onResponse(response: SearchInfo?) {
                if (keyword == this@SearchUserResultFragment.keyword) {
                    // A null answer or missing users becomes an empty list, which shows no rows.
                    users = response?.users.orEmpty()
                    showUsers()
                }
            }
        })
        request.setParser(SearchInfo.SearchInfoParser())
        request.addPostParameter("keyword", keyword)
        HttpClient.addRequest(request)
    }

    fun clear() {
        users = emptyList()
        showUsers()
    }

    fun updateFollowState(uid: String?, isFollow: Boolean) {
        // Sets followed on the matching user objects in place and does not redraw, since the rows
        // show only names.
        users.filter { it.uid == uid }.forEach { it.followed = isFollow }
    }

    private fun showUsers() {
        val container = listView ?: return
        // Every redraw starts from an empty container, so rows never pile up across searches.
        container.removeAllViews()
        users.forEach { user ->
            container.addView(TextView(container.context).apply {
                text = user.getVerifiedName()
                setOnClickListener { ActivityJumpUtils.jumpPersonal(it.context, user.uid) }
            })
        }
    }
}
