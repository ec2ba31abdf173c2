/*
 * Base fragment that hosts a RecyclerListViewWrapper found under R.id.rlw and wires it with parts
 * that subclasses build. onCreateView inflates the subclass layout or, when getLayoutResId returns
 * 0, creates a bare wrapper with that id. onViewCreated then finds the wrapper, creates the
 * adapter, data loader, layout manager and decoration in that order, and passes them to setUpList.
 * onResume starts a refresh whenever the adapter holds no data.
 */
package com.bralefen.main.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IntegerRes
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.base.BaseFragment
import com.bralefen.baseui.R

abstract class RlwFragment<T> : BaseFragment() {
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Assigned in onViewCreated; reading this or the other lateinit fields before then, including
     * through setWrapperState, throws UninitializedPropertyAccessException.
     */
    lateinit var rlw: RecyclerListViewWrapper<List<T>, List<T>>
        private set
    lateinit var recyclerView: RecyclerView
        private set
    lateinit var mLayoutManager: RecyclerView.LayoutManager
    lateinit var mAdapter: RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>
    lateinit var mDataLoader: RecyclerListViewWrapper.RefreshListener<List<T>, List<T>>

    /**
     * 子类实现的方法
     * 应当返回有效的LayoutResId
     */
    @IntegerRes
    open fun getLayoutResId(): Int {
        return 0
    }

    abstract fun createAdapter(): RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>

    abstract fun createDataLoader(): RecyclerListViewWrapper.RefreshListener<List<T>, List<T>>

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    open fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    open fun onRecyclerViewReady(recyclerView: RecyclerView) {
      // do nothing
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = null
        val layoutResId = getLayoutResId()
        // A custom layout must contain a view with id rlw, because onViewCreated looks the wrapper
        // up by that id.
        if (layoutResId != 0) {
            view = inflater.inflate(layoutResId, container, false)
        }
        if (view == null) {
            view = RecyclerListViewWrapper<List<T>, List<T>>(context)
            view.id = R.id.rlw
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // data empty, refresh
        if (mAdapter.dataCount == 0) {
            // This check runs on every resume, so a list that stays empty is refreshed again each
            // time the fragment resumes.
            rlw.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rlw = view.findViewById(R.id.rlw)
        recyclerView = rlw.recyclerView
        mAdapter = createAdapter()
        mDataLoader = createDataLoader()
        mLayoutManager = createLayoutManager()
        itemDecoration = createItemDecoration()
        // The hook runs after all parts are created but before setUpList, so this class has not
        // yet attached the adapter or layout manager.
        onRecyclerViewReady(recyclerView)
        rlw.setUpList(mLayoutManager, mAdapter, mDataLoader, itemDecoration)
    }

    fun setWrapperState(state: Int) {
        rlw.applyCloudControl(state)
    }
}
