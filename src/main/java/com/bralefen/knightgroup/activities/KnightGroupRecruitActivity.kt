/*
 * Runs the knight-group recruit screen. A GroupRecruitFragment shows the list, and the activity
 * owns the search bar plus a top-bar button that asks for confirmation before calling
 * applyAllRefresh on the fragment's view model. SearchTextWatcher sets searchMode from the search
 * text, and the search button or the keyboard's search action turns the input into a keyword.
 * searchKeyword passes that keyword to a GroupRecruitViewModel scoped to this activity, and a
 * non-empty key changes what back does. EventBus events refresh the list or replace this screen
 * with KnightGroupBelongsActivity, so the activity is registered from onCreate to onDestroy.
 */
package com.bralefen.knightgroup.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.knightgroup.KnightGroupStatistics
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.fragment.recruit.GroupRecruitFragment
import com.bralefen.knightgroup.fragment.recruit.GroupRecruitViewModel
import com.bralefen.manager.EventBusManager
import com.bralefen.network.NetWorkBean
import com.bralefen.network.NetworkStateManager
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KnightGroupRecruitActivity : KnightGroupBaseActivity() {
    var clearKeyIv: View? = null
    private var searchEdit: EditText? = null
    private var searchBtn: TextView? = null
    /**
     * Only SearchTextWatcher changes this value, so it follows the field's content: typing "abc"
     * gives 1, and deleting back to empty gives 2.
     */
    private var searchMode = 2 // 1：搜索--点击搜索时，直接搜索关键词, 2: 退出搜索 （默认）；
    /**
     * onBackPressed reads its key, and searchKeyword passes each keyword to updateKey.
     */
    private lateinit var viewModelSearch: GroupRecruitViewModel
    /**
     * onStart, the confirm dialog and the EventBus handlers all go through its viewModel, so
     * onCreate must set it before any of them run.
     */
    lateinit var recruitFragment: GroupRecruitFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_knight_group_recruit
    }

    /**
     * Back first drops an active search instead of leaving: with key "abc", one press calls
     * searchKeyword(""). Only a null or empty key falls through to the default back handling, and
     * the typed text is left as it is.
     */
    override fun onBackPressed() {
        val key = viewModelSearch.key
        if (key == null || key.isEmpty()) {
            super.onBackPressed()
        } else {
            searchKeyword("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check guards against a duplicate registration, which EventBus rejects
        // with an exception.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }

        // The view model lives in this activity's viewModelStore, so the same instance, and the
        // search key it holds, survive configuration changes.
        viewModelSearch = ViewModelProvider(viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(GroupRecruitViewModel::class.java)
        searchBtn = findViewById(R.id.search_button)
        clearKeyIv = findViewById(R.id.search_clear)
        searchEdit = findViewById(R.id.search_edit)
        searchEdit?.hint = getString(R.string.knight_group_recruit_search_hint)

        // Until the first text change, the button keeps its layout label and searchMode keeps its
        // default of 2, so a first tap resets the search.
        bindSearchViews(searchEdit, clearKeyIv, searchBtn)

        topBar.titleView.setText(R.string.knight_group_recruit_title)
        topBar.rightImageButton.visibility = View.GONE
        topBar.rightButton.text = StringUtilsLite.getString(R.string.knight_group_recruit_top_right)
        // INVISIBLE keeps the button's space in the bar. updateSearchButton shows it once the
        // fragment's hasData turns true.
        topBar.rightButton.visibility = View.INVISIBLE

        // Looking the fragment up by tag reuses the copy the FragmentManager restored after
        // recreation, so only a missing fragment is added.
        val restoredFragment = supportFragmentManager.findFragmentByTag(GroupRecruitFragment.getFragmentTag()) as? GroupRecruitFragment
        recruitFragment = restoredFragment ?: GroupRecruitFragment.newInstance()
        if (restoredFragment == null) {
            supportFragmentManager.beginTransaction().add(R.id.recruit_fragment_container, recruitFragment, GroupRecruitFragment.getFragmentTag()).commitAllowingStateLoss()
        }

        setupClearButton()
        KnightGroupStatistics.trackEvent("knightage_recruiting")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    override fun onStart() {
        super.onStart()
        recruitFragment.viewModel.hasData.observe(this) { hasData: Boolean -> updateSearchButton(this@KnightGroupRecruitActivity, hasData) }
    }

    private fun updateSearchButton(activity: KnightGroupRecruitActivity, hasData: Boolean) {
        if (hasData) {
            activity.topBar.rightButton.visibility = View.VISIBLE
        } else {
            activity.topBar.rightButton.visibility = View.INVISIBLE
        }
    }

    /**
     * The dialog acts only on OK, where it calls applyAllRefresh; cancel and Trigger do nothing.
     * Outside touches do not close it, but the back key can, because it is cancelable.
     */
    private fun setupClearButton() {
        topBar.rightButton.setOnClickListener { view: View? ->
            val cdn = CustomDialogNew(this)
            cdn.setTitleText(StringUtilsLite.getString(R.string.knight_group_recruit_dialog_title))
            cdn.setContentText(StringUtilsLite.getString(R.string.knight_group_recruit_dialog_content))
            cdn.setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun Trigger(o: Any?) {}
                override fun onCLickOk() {
                    recruitFragment.viewModel.applyAllRefresh()
                }

                override fun onClickCancel() {}
            })
            cdn.contentText.textSize = 14f
            cdn.setConfirmText(StringUtilsLite.getString(R.string.knight_group_recruit_dialog_confirm))
            cdn.okButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.dialog_confirm_text_color))
            cdn.okButton.textSize = 14f
            cdn.setCancelText(StringUtilsLite.getString(R.string.knight_group_recruit_dialog_cancel))
            cdn.cancelButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.dialog_cancel_text_color))
            cdn.cancelButton.textSize = 14f
            cdn.setCancelable(true)
            cdn.setCanceledOnTouchOutside(false)
            cdn.show()
        }
    }

    /**
     * Clears the field and the applied keyword. The empty text also makes the watcher set
     * searchMode to 2 and hide the clear button.
     */
    private fun resetSearch() {
        clearInput()
        searchKeyword("")
    }

    private fun clearInput() {
        clearSearchText()
    }

    private fun setSearchMode(activity: KnightGroupRecruitActivity, mode: Int) {
        activity.searchMode = mode
    }

    private fun clearSearchText() {
        if (searchEdit != null) {
            searchEdit!!.setText("")
        }
    }

    /**
     * 绑定搜索框事件监听，例如清空，搜索点击，文本变化监听，搜索框Enter键点击事件等等...
     *
     * @param searchInput    - 搜索框
     * @param searchClearBtn - 清除按钮
     * @param searchDoBtn    - 搜索按钮
     */
    private fun bindSearchViews(searchInput: EditText?, searchClearBtn: View?, searchDoBtn: TextView?) {
        if (searchClearBtn != null) {
            searchClearBtn.setOnClickListener { view: View ->
                onClearKeyClick(this@KnightGroupRecruitActivity, view)
            }
        }
        if (searchDoBtn != null) {
            searchDoBtn.setOnClickListener { view: View? ->
                // 点击搜索逻辑业务处理
                onSearchClick(this@KnightGroupRecruitActivity, view)
            }
        }
        if (searchInput != null) {
            searchInput.addTextChangedListener(SearchTextWatcher(searchClearBtn, searchDoBtn))
            searchInput.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                onSearchEditorAction(
                    this@KnightGroupRecruitActivity,
                    v,
                    actionId,
                    event
                )
            }
        }
    }

    /**
     * Keeps the search button's label and searchMode in step with whether the field has text, and
     * shows the clear button only while it does.
     */
    inner class SearchTextWatcher(
            private val clearView: View?,
            private val searchButton: TextView?) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * Runs on every edit. Typing "a" switches to mode 1 with the search label, and deleting
         * the last character switches back to mode 2 with the cancel label.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null && s.isNotEmpty()) {
                searchButton?.setText(R.string.search)
                setSearchMode(this@KnightGroupRecruitActivity, 1)
            } else {
                setSearchMode(this@KnightGroupRecruitActivity, 2)
                searchButton?.setText(R.string.search_cancel)
            }
        }

        override fun afterTextChanged(s: Editable?) {
            if (TextUtils.isEmpty(s.toString())) {
                clearView?.visibility = View.INVISIBLE
            } else {
                clearView?.visibility = View.VISIBLE
            }
        }
    }

    private fun onClearKeyClick(activity: KnightGroupRecruitActivity, view: View?) {
        activity.clearInput()
    }

    /**
     * In mode 1 the typed text is searched. In mode 2 the field is empty, so the button acts as
     * cancel and clears both the field and the applied keyword. Any other value does nothing.
     */
    private fun onSearchClick(activity: KnightGroupRecruitActivity, view: View?) {
        when (activity.searchMode) {
            1 -> activity.performSearch()
            2 -> {
                activity.resetSearch()
            }
        }
    }

    private fun onSearchEditorAction(
            activity: KnightGroupRecruitActivity,
            view: TextView?,
            actionId: Int,
            event: KeyEvent?): Boolean {
        // Returning false reports the action as unhandled, so the editor's default handling still
        // runs after performSearch.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            activity.performSearch()
        }
        return false
    }

    /**
     * Hides the keyboard first, then trims the input: "  abc " searches "abc", while blank input
     * only shows a toast and leaves the current key unchanged.
     */
    private fun performSearch() {
        hideKeyboard()
        val keyword = searchEdit?.text.toString().trim()
        if (keyword.isBlank()) showEmptyKeywordToast() else searchKeyword(keyword)
    }

    private fun searchKeyword(keyword: String) {
        // The network check only warns. With state 0 the toast appears, but updateKey still runs,
        // and a null bean skips the check.
        val beanNew: NetWorkBean? = NetworkStateManager.getInstance().getNetWorkBean(this)
        if (beanNew != null) {
            val state = beanNew.state
            // state 0 means the network is unavailable
            if (state == 0) {
                ToastUtils.showToast(this, "网络异常")
            }
        }
        viewModelSearch.updateKey(keyword)
    }

    private fun hideKeyboard() {
        Utils.hideSoftInput(this, searchEdit?.windowToken)
    }

    fun showEmptyKeywordToast() {
        ToastUtils.showToast(this, "搜索关键字不能为空")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(joinSuccessGotoBelongActivity: JoinSuccessGotoBelongActivity) {
        gotoBelongActivity()
    }

    /** Opens the group the user now belongs to in place of this screen. */
    private fun gotoBelongActivity() {
        KnightGroupBelongsActivity.launch(this)
        closePage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(needRefreshRecruitList: NeedRefreshRecruitList) {
        recruitFragment.viewModel.refresh()
    }

    companion object {

        /**
         * Returns without doing anything for a null context or one that Utils.isActivityInvalid
         * rejects. Otherwise it starts this screen from the given context.
         */
        fun launch(context: Context?) {
            if (context == null){
                return
            }
            if (Utils.isActivityInvalid(context)) {
                return
            }
            val intent = Intent()
            intent.setClass(context.applicationContext, KnightGroupRecruitActivity::class.java)
            context.startActivity(intent)
        }
    }
}
