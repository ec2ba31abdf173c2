/*
 * Hosts a VirtualH5View page inside a fragment and loads the URL passed through newInstance. The
 * URL is read from the arguments in onCreate. It is loaded in onViewCreated, after the page view
 * is looked up and given a route listener. Routes reported by the page are pushed to a view model
 * shared at activity scope, and onResume is forwarded to the page view.
 */
package com.bralefen.guard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bralefen.guard.dialog.holder.VirtualH5View
import com.bralefen.guard.model.H5RouteBean
import com.bralefen.guard.model.MyVirtualViewModel
import com.bralefen.staggeredfeed.sub.h5.H5RouteListener
import com.kailintv.xiaotuailiao.R

class VirtualPKH5Fragment : Fragment() {

    private var rootView: View? = null

    private var h5View: VirtualH5View? = null

    /**
     * Obtained through the activity, so other fragments of the same activity get the same
     * instance; it is created on the first route.
     */
    private val tabModel: MyVirtualViewModel by lazy { ViewModelProviders.of(requireActivity()).get(MyVirtualViewModel::class.java) }

    private var initialUrl: String? = null

    private val h5RouteListener: H5RouteListener = object :
            H5RouteListener {
        override fun onRoute(routeBean: H5RouteBean) {
            tabModel.pushRoute(routeBean)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        initialUrl = args?.getString("url")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned again on later calls, so the page view survives
        // view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_virtual_pk_h5, container, false)
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        h5View?.onResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        h5View = view.findViewById(R.id.virtual_h5_view)
        h5View?.setRouteListener(h5RouteListener)
        // Runs on every view creation, so the initial URL is loaded again each time, including
        // when the cached rootView is reused.
        initialUrl?.let { loadUrl(it) }
    }

    fun getH5View(): VirtualH5View? {
        return h5View
    }

    fun loadUrl(url: String?) {
        // Null or empty URLs are ignored. Before onViewCreated, h5View is null and nothing loads.
        if (url.isNullOrEmpty()) {
            return
        }
        h5View?.loadUrl(url)
    }

    companion object {
        fun newInstance(url: String?): VirtualPKH5Fragment {
            val fragment = VirtualPKH5Fragment()
            val args = Bundle()
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

}
