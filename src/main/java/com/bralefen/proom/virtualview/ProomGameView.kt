/*
 * A view backed by a FrameLayout into which GameManager attaches its game view. create stores the
 * application context in the companion and then builds and binds the view. createView launches a
 * main-thread coroutine. That coroutine resets GameManager and attaches the frame, with the
 * activity as lifecycle owner, only when the context is a WatchesListActivity and view is a
 * ViewGroup. markInitialized also resets GameManager before the base class finishes
 * initialization.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.manager.game.GameManager
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyGameProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProomGameView private constructor(layoutManager: ProomLayoutManager): ProomBaseView<ProomDyGameProps>(layoutManager) {

    companion object {
        private val logger = Logger(javaClass.name)

        /**
         * Shared by all instances. It holds the application context from the most recent create call.
         */
        private var context: Context?=null

        fun setAppContext(context: Context?) {
            // A null context clears the stored value.
            Companion.context = context?.applicationContext
        }

        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyGameProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomGameView {
            setAppContext(context)
            return ProomGameView(layoutManager).apply {
                initView(context, props, parentView)
                bindExpressions(props.expressions)
            }
        }
    }

    override fun createView(context: Context): View? {
        return FrameLayout(context).apply {
            // Launching defers the check, so createView returns first and view is read on a later
            // main-thread pass rather than during construction.
            GlobalScope.launch(Dispatchers.Main) {
                if (context is WatchesListActivity && view is ViewGroup) {
                    GameManager.instance.reset()
                    GameManager.instance.attachGameView(view as ViewGroup, context as LifecycleOwner)
                }
            }
        }
    }

    override fun markInitialized() {
        //重新检测游戏
        GameManager.instance.reset()
        super.markInitialized()
    }

    /**
     * Nothing to set up here: the frame's content comes only from GameManager.attachGameView.
     */
    override fun initContent(context: Context, props: ProomDyGameProps, parentView: ProomViewGroup<*>?) {

    }
}
