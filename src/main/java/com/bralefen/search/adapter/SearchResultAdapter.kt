package com.bralefen.search.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bralefen.search.fragment.SearchUserResultFragment
import com.bralefen.search.listener.ISearchControlListener

/**
 * The result pages of the search screen, each searching the keyword it is given: the users found.
 */
class SearchResultAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val userPage = SearchUserResultFragment()
    private var searchControlListener: ISearchControlListener? = null

    fun setSearchControlListener(listener: ISearchControlListener?) {
        searchControlListener = listener
    }

    fun setKeyword(keyword: String) {
        userPage.search(keyword)
    }

    /** A label tapped on a result page is searched like a typed keyword. */
    fun searchByLabel(query: String, isLabelSuggest: Boolean) {
        setKeyword(query)
    }

    fun clear() {
        userPage.clear()
    }

    fun updateFollowState(uid: String?, isFollow: Boolean) {
        userPage.updateFollowState(uid, isFollow)
    }

    fun destroy() {
        searchControlListener = null
        userPage.clear()
    }

    fun getUserPage(): SearchUserResultFragment = userPage

    override fun getCount(): Int = 1

    override fun getItem(position: Int): Fragment = userPage

    override fun getPageTitle(position: Int): CharSequence = "用户"
}
