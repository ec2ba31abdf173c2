/*
 * Process-wide singleton for the member-join greeting action: it provides the greeting icon, logs
 * a statistics event when a greeting is sent, remembers the View that triggered it and forwards
 * the anchor to a registered GreetListener. The widget and the listener are held through weak
 * references, so neither is kept alive by this object and each can turn null once its owner is
 * collected.
 */
package com.bralefen.views.emojiedit.hotword

import android.view.View
import com.bralefen.bean.AuchorBean
import com.bralefen.env.AppEnvLite
import com.bralefen.livespan.spankind.communication.GreetListener
import com.bralefen.livespan.spankind.communication.MemberJoinGreetResInterface
import com.bralefen.statistics.EventAgentWrapper
import com.kailintv.xiaotuailiao.R
import java.lang.ref.WeakReference

class MemberJoinGreetResInterfaceImpl private constructor() : MemberJoinGreetResInterface {
    companion object {
        /**
         * Created on first getInstance call; SYNCHRONIZED makes concurrent first calls return the
         * same instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MemberJoinGreetResInterfaceImpl() }

        /**
         * Static and weak, so it outlives the instance's users without keeping the widget's views
         * in memory.
         */
        private var lastWidget: WeakReference<View>? = null

        @JvmStatic
        fun getLastWidget() = lastWidget

        @JvmStatic
        fun setLastWidget(reference: WeakReference<View>?) {
            lastWidget = reference
        }

        @JvmStatic
        fun getInstance(): MemberJoinGreetResInterfaceImpl {
            return instanceLazy.value
        }
    }

    private var greetListener: WeakReference<GreetListener>? = null

    override fun getIconRes(): Int = R.drawable.azr

    override fun sayHello(widget: View, anchor: AuchorBean) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_sayhellobuttons")
        lastWidget = WeakReference(widget)
        // Does nothing if no listener is set or it has already been collected.
        greetListener?.run {
            get()?.onAnchorGreeted(anchor)
        }
    }

    override fun setGreetListener(listener: GreetListener?) {
        // Only a weak reference is kept, so the caller must hold its own strong reference for
        // greetings to arrive.
        greetListener = if (listener == null) null else WeakReference(listener)
    }
}
