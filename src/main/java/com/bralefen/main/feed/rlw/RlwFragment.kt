/*
 * Base fragment that hosts a RecyclerListViewWrapper and wires it to a subclass-supplied adapter,
 * data loader, layout manager and optional item decoration. onCreateView inflates getLayoutResId
 * when it is non-zero and otherwise builds a bare wrapper. Either way, onViewCreated finds the
 * wrapper, creates the parts, lets subclasses adjust the RecyclerView and then hands everything to
 * setUpList. onResume starts a refresh when auto-refresh is on and the adapter is empty.
 */
package com.bralefen.main.feed.rlw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.baseui.R
import com.bralefen.main.feed.RecyclerListViewWrapper

abstract class RlwFragment<T, A : RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>, D : RecyclerListViewWrapper.RefreshListener<List<T>, List<T>>, L : RecyclerView.LayoutManager>
    : BaseFragment() {
    lateinit var rlw: RecyclerListViewWrapper<List<T>, List<T>>
        private set
    lateinit var rl: RecyclerView
        private set
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    lateinit var mLayoutManager: L
    lateinit var mAdapter: A
    lateinit var mDataLoader: D

    /** The list's adapter and layout manager, once onViewCreated has made them. */
    val adapter: A
        get() = mAdapter
    val layoutManager: L
        get() = mLayoutManager

    open fun onRecyclerViewCreated(recyclerView: RecyclerView) {}

    open fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    abstract fun createAdapter(): A

    abstract fun createDataLoader(): D

    abstract fun createLayoutManager(): L

    protected open fun isAutoRefresh() = true

    open fun getLayoutResId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View? = null
        val layoutResId = getLayoutResId()
        if (layoutResId != 0) {
            view = inflater.inflate(layoutResId, container, false)
        }
        if (view == null) {
            view = RecyclerListViewWrapper<List<T>, List<T>>(context)
            view.setId(R.id.rlw)
        }
        return view
    }

    override fun onResume() {
        super.onResume()

        // mAdapter is set in onViewCreated, which runs before onResume; a list that already holds
        // data is not reloaded on each resume.
        if (isAutoRefresh() && mAdapter.dataCount == 0) {
            rlw.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lookup is by R.id.rlw, so a custom layout from getLayoutResId must contain a wrapper
        // with that id.
        rlw = view.findViewById(R.id.rlw)
        rl = rlw.recyclerView
        mAdapter = createAdapter()
        mDataLoader = createDataLoader()
        mLayoutManager = createLayoutManager()
        itemDecoration = createItemDecoration()
        // This runs before setUpList, so subclass changes to the RecyclerView happen before the
        // parts are passed to the wrapper.
        onRecyclerViewCreated(rl)
        rlw.setUpList(mLayoutManager, mAdapter, mDataLoader, itemDecoration)
    }

    fun scrollTo(position: Int) {
        rlw.applyCloudControl(position)
    }
}
