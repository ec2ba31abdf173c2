/*
 * Shows an identity choice step with two buttons and a back arrow that calls router.back(). The
 * stored int start_live_hidden_protocol, read once when the view is created, decides what the
 * buttons do. When it is 0, e4a and e4_ call router.selectIdentity with true and false. Otherwise
 * e4a completes the AnchorActivity and e4_ asks the router for the next step.
 */
package com.bralefen.me.anchor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.me.anchor.AnchorActivity
import com.bralefen.me.anchor.AnchorRouter
import com.bralefen.views.TopBarView
import com.kailintv.xiaotuailiao.R

class AnchorSelectFragment : Fragment() {

    /**
     * Resolves to the nearest ancestor fragment that is an AnchorRouter, else the activity if it
     * is one, else null. It is lazy, so it is computed once, on first use from a click.
     */
    val router: AnchorRouter? by lazy {
        var parent = parentFragment
        while (parent != null && parent !is AnchorRouter) {
            parent = parent.parentFragment
        }
        parent as? AnchorRouter ?: activity as? AnchorRouter
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topBarView = view.findViewById<TopBarView>(R.id.e1v)

        topBarView.titleView.text = "身份选择"
        topBarView.backView.setOnClickListener{
            router?.back()
        }
        // Read once here with a default of 0, so a change to the preference takes effect only
        // after the view is recreated.
        val hiddenProtocol = PreferenceManagerLite.getInt("start_live_hidden_protocol",0)
        // When the flag is non-zero, this button bypasses the router and casts the activity to
        // AnchorActivity, which throws for any other host.
        view.findViewById<TextView>(R.id.e4a).setOnClickListener {
            if(hiddenProtocol == 0){
                router?.selectIdentity(true)
            }else{
                (activity as AnchorActivity).complete()
            }
        }
        view.findViewById<TextView>(R.id.e4_).setOnClickListener {
            if(hiddenProtocol == 0){
                router?.selectIdentity(false)
            }else{
                router?.goNext()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AnchorSelectFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
