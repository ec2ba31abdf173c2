/*
 * Runs the views of the VIP search dialog: it wires the search box, the search/cancel action, the
 * clear button, the result list and the confirm button, and turns taps and key actions into calls
 * on the presenter. The presenter answers through the overridden callbacks, such as
 * onSearchResults, onMembersLoaded and the set/unset VIP results, which fill the list or close the
 * dialog through the interaction. The result list and the lazily inflated recent-search panel take
 * turns: the list is made INVISIBLE while the panel shows. searchMode is written by the text
 * watcher and read by the search icon. attachPresenter and onAttach must both run before
 * onViewCreated, because it reads the presenter and the loaded strings.
 */
package com.bralefen.fansgroup.vips.search

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.member.Member
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.fansgroup.vips.search.recent.RecentSearchViewManager
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.TopBarView

class ViewManagerImpl : Contract.ViewManager {
    /**
     * Lateinit, so any use before attachPresenter throws; onViewCreated reads presenter.hasVip()
     * for the confirm button.
     */
    lateinit var presenter: Contract.Presenter

    private var interaction: Contract.Interaction? = null
    private var rootView: View? = null
    private lateinit var searchText: EditText
    private var resultWrapper: RecyclerListViewWrapper<List<SearchMember>, List<SearchMember>>? = null
    var adapter: SearchMemberAdapter? = null
    var confirmButton: View? = null
        private set
    private var context: Context? = null
    /**
     * These three strings are set in onAttach only when its context is non-null, and onViewCreated
     * reads noSearchResultStr, so a missing context there makes that read throw.
     */
    private lateinit var noSearchWordTip: String
    private lateinit var noSearchResultStr: String
    private lateinit var noMemberTip: String
    /**
     * Built on the first getRecentSearchManager call by inflating the ViewStub, then reused; it
     * stays null while rootView is unset.
     */
    private var recentSearchManager: RecentSearchViewManager? = null

    // 1：输入框有内容，点击执行搜索；2：输入框为空，点击收起最近搜索或关闭
    private var searchMode = 2

    /**
     * Clearing the history closes the panel, shows the list and searches with a blank keyword
     * allowed, so the presenter gets the current text, possibly empty.
     */
    private var onClearRecentSearch = object : RecentSearchViewManager.Listener {
        override fun onCleared() {
            showRecentSearchList()
            search(true)
        }

        // Choosing a recent word puts it in the box with the cursor at its end; setText fires the
        // text watcher, which switches searchMode to 1 for a non-empty word before the search
        // runs.
        override fun onSearch(word: String) {
            showLoading()
            searchText.setText(word)
            searchText.setSelection(word.length)
            search(false)
        }
    }

    /**
     * Only IME_ACTION_SEARCH searches, and a blank box then shows the hint toast; returning false
     * leaves the editor's default handling of the action in place.
     */
    private fun onEditorActionSearch(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            search(false)
        }
        return false
    }

    /**
     * The listener's callback arguments are ignored: refresh re-runs the current keyword with
     * blank allowed, and load-more goes to the presenter, whose answers come back through
     * onSearchResults or onMembersLoaded.
     */
    val refreshListener = object : RecyclerListViewWrapper.RefreshListener<List<SearchMember>, List<SearchMember>> {
        override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<SearchMember>, List<SearchMember>>?) {
            presenter.loadMore()
        }

        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<SearchMember>, List<SearchMember>>?, firstTime: Boolean) {
            search(true)
        }
    }

    private fun onSearchTextClicked(view: View) {
        if (searchText.text.isEmpty()) {
            showRecentSearchOnEmpty()
        }
    }

    /**
     * With a row selected the presenter confirms that member; with no selection it calls
     * confirmUnsetVip, which the confirm button allows only when presenter.hasVip() is true.
     */
    private fun onSubmitClicked(view: View, view1: View?) {
        val member = adapter?.selectedMember
        if (member != null) {
            presenter.confirmVip(member)
        } else{
            presenter.confirmUnsetVip()
        }
    }

    private fun onBackClicked(view: View) {
        interaction?.closeSearch()
    }

    private fun onCloseClicked(view: View) {
        interaction?.closeSearch()
    }

    /**
     * In mode 1 the button searches. In mode 2 it first collapses an open recent-search panel back
     * to the results, and only a second tap closes the search.
     */
    private fun onSearchIconClicked(view: View) {
        when (searchMode) {
            1 -> search(false)
            2 -> if (isShowingRecentSearch()) {
                showRecentSearchList()
            } else {
                interaction?.closeSearch()
            }
        }
    }

    /**
     * Tapping the selected row deselects it, and the button stays enabled only if
     * presenter.hasVip(). Tapping another row makes it the only selection and always enables the
     * button. Example: with no VIP, select row 3, then tap it again; the button goes enabled, then
     * disabled.
     */
    private val adapterListener = object : SearchMemberViewHolder.Listener {
        override fun onMemberSelected(context: Context, position: Int, member: Member, selected: Boolean) {
            adapter?.run {
                if (selected) {
                    deselect(position)
                    confirmButton?.isEnabled = presenter.hasVip()
                } else {
                    selectOnly(position)
                    confirmButton?.isEnabled = true
                }
            }
        }
    }

    /**
     * Emptying the box also fires the watcher's empty branch, which searches as well; both
     * searches run with a blank keyword allowed.
     */
    private fun onClearTextClicked(view: View) {
        searchText.setText("")
        search(true)
    }

    /**
     * A MsgFailure shows its own message, and every other failure shows the fixed fallback text;
     * after onDestroy clears context, no toast is shown.
     */
    private fun showFailure(failure: Failure) {
        val msg = when (failure) {
            is Failure.MsgFailure -> failure.msg
            else -> "设置失败，请重试"
        }
        context?.let { ToastUtils.showToast(it, msg, false) }
    }

    /**
     * Does nothing unless the box is blank after trimming and the presenter reports stored
     * searches; then the panel is shown and the results are hidden.
     */
    private fun showRecentSearchOnEmpty() {
        if (searchText.text.toString().isBlank()) {
            if (presenter.hasRecentSearches()) {
                getRecentSearchManager()?.show()
                hideResults()
            }
        }
    }

    /**
     * Despite its name, this hides the recent panel and shows the result list.
     */
    private fun showRecentSearchList() {
        getRecentSearchManager()?.hide()
        resultWrapper?.visibility = View.VISIBLE
    }

    /**
     * Hides the keyboard first, then trims. Example: text "  " with skipBlankCheck false gives
     * only the hint toast; with true it resets the retry count and calls presenter.search("").
     */
    private fun search(skipBlankCheck: Boolean) {
        hideKeyboard()
        val keyword = searchText.text.toString().trim()
        if (keyword.isBlank() && skipBlankCheck.not()) {
            ToastUtils.showShortToast(context, noSearchWordTip)
        } else {
            showRecentSearchList()
            resultWrapper?.resetRetryCount()
            presenter.search(keyword)
        }
    }

    /**
     * A ViewStub can inflate only once, so the manager is cached; it returns null before
     * onViewCreated sets rootView.
     */
    private fun getRecentSearchManager(): RecentSearchViewManager? {
        if (recentSearchManager == null) {
            recentSearchManager = rootView?.findViewById<ViewStub>(R.id.recent_search_stub)
                    ?.inflate()
                    ?.let { RecentSearchViewManager(it, onClearRecentSearch, presenter) }
        }
        return recentSearchManager
    }

    private fun hideResults() {
        resultWrapper?.visibility = View.INVISIBLE
    }

    private fun hideKeyboard() {
        Utils.hideSoftInput(context as? Activity, searchText.windowToken)
    }

    /**
     * True only when the list is INVISIBLE and the panel reports itself visible.
     */
    private fun isShowingRecentSearch(): Boolean {
        return resultWrapper?.visibility == View.INVISIBLE
                && getRecentSearchManager()?.isVisible() == true
    }

    /**
     * Brings the results back from behind the recent panel and shows the wrapper's error view.
     */
    override fun loadMore() {
        showRecentSearchList()
        resultWrapper?.showErrorView()
    }

    override fun setInteraction(interaction: Contract.Interaction?) {
        this.interaction = interaction
    }

    override fun onAttach(context: Context?) {
        this.context = context
        context?.let {
            noSearchWordTip = it.getString(R.string.fans_group_search_page_hint)
            noSearchResultStr = it.getString(R.string.fans_group_search_no_result)
            noMemberTip = it.getString(R.string.fans_group_search_no_member)
        }
    }

    /**
     * Toasts the result, reports the position and placeholder to the interaction, then closes; all
     * interaction calls are skipped when it is null.
     */
    override fun onUnsetVipResult(result: UnsetVipResult, noVipMember: NoMemberPlaceHolder, position: Int) {
        context?.let { ToastUtils.showToast(it, result.toast, false) }
        interaction?.onUnsetVipSucceeded(position, noVipMember)
        interaction?.closeSearch()
    }

    override fun onError(failure: Failure) {
        showFailure(failure)
    }

    /**
     * An empty keyword shows the no-member text with the icon; any other keyword shows the
     * no-result text with the icon hidden. The list is then made visible before the page is
     * delivered.
     */
    override fun onSearchResults(hasMore: Boolean, data: List<SearchMember>, keyWord: String) {
        resultWrapper?.emptyView?.let {
            if (keyWord == "") {
                it.setEmptyText(noMemberTip)
                it.setIconVisibility(View.VISIBLE)
            } else {
                it.setEmptyText(noSearchResultStr)
                it.setIconVisibility(View.INVISIBLE)
            }
        }
        showRecentSearchList()
        resultWrapper?.deliverLoadMoreResult(
                data,
                true,
                hasMore
        )
    }

    override fun onMembersLoaded(hasMore: Boolean, data: List<SearchMember>) {
        resultWrapper?.deliverFooterResult(
                data,
                true,
                hasMore
        )
    }

    override fun onSetVipMemberResult(result: SetVipMemberResult, member: FansGroupVipMember, position: Int) {
        context?.let { ToastUtils.showToast(it, result.toast, false) }
        interaction?.onSetVipSucceeded(position, member)
        interaction?.closeSearch()
    }

    override fun attachPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vip_search
    }

    override fun onViewCreated(view: View) {
        this.rootView = view

        val root = view.findViewById<View>(R.id.search_content)
        // A clickable root takes the touches on the content itself, so they do not reach views
        // behind it such as search_outside, which closes the dialog.
        root.isClickable = true

        val back = view.findViewById<View>(R.id.search_outside)
        back.setOnClickListener ( ::onBackClicked )

        val barView = view.findViewById<TopBarView>(R.id.top_bar)
        barView.backButton.setOnClickListener (::onCloseClicked )
        barView.titleView.setText(R.string.fans_group_search_title)

        val searchIcon = view.findViewById<TextView>(R.id.search_action).apply {
            setOnClickListener ( ::onSearchIconClicked )
        }

        val clearText = view.findViewById<View>(R.id.search_clear).apply {
            setOnClickListener( ::onClearTextClicked )
        }

        val keywordText = view.findViewById<EditText>(R.id.search_edit).apply {
            addTextChangedListener (object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val keyWord = s.toString()
                    if (TextUtils.isEmpty(keyWord)) {
                        clearText.visibility = View.INVISIBLE
                    } else {
                        clearText.visibility = View.VISIBLE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // A non-empty box sets mode 1 with the search label. An empty one sets mode 2,
                // searches with blank allowed and shows the cancel label. This also runs on
                // setText calls made by code.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null && s.isNotEmpty()) {
                        searchIcon.setText(R.string.fans_group_search)
                        searchMode = 1

                    } else {
                        searchMode = 2
                        search(true)
                        searchIcon.setText(R.string.fans_group_cancel)
                    }
                }
            })
            setOnClickListener ( ::onSearchTextClicked )
            setOnEditorActionListener( ::onEditorActionSearch )
        }

        searchText = keywordText

        // Refreshing starts before the list is set up; the empty text begins as the no-result
        // string and onSearchResults changes it per keyword.
        resultWrapper = view.findViewById<RecyclerListViewWrapper<List<SearchMember>, List<SearchMember>>>(R.id.search_result_list).also {
            it.startRefreshing()
            val layoutManager = LinearLayoutManager(it.context)
            adapter = SearchMemberAdapter(it, it.context, adapterListener)
            it.setUpList(layoutManager, adapter, refreshListener, null)
            val emptyView = it.emptyView
            emptyView.setEmptyText(noSearchResultStr)
        }

        confirmButton = view.findViewById<View>(R.id.confirm_button).also {
            it.setOnClickListener { v ->
                onSubmitClicked(it, v)
            }
            // The button starts enabled only when a VIP is already set, so an immediate confirm
            // can only take the unset path.
            it.isEnabled = presenter.hasVip()
        }
    }

    override fun onFailure(failure: Failure) {
        showFailure(failure)
    }

    /**
     * Dropping these makes later callbacks skip their toasts and interaction calls through the
     * null checks.
     */
    override fun onDestroy() {
        interaction = null
        context = null
    }

    override fun showLoading() {
        showRecentSearchList()
        resultWrapper?.resetRetryCount()
    }

    /**
     * Ends the refresh state with no data and no further pages.
     */
    override fun refreshList() {
        resultWrapper?.deliverRefreshResult(null, false, false)
    }
}
