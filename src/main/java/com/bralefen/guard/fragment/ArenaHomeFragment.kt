package com.bralefen.guard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bralefen.guard.model.ArenaState
import com.bralefen.guard.model.MyVirtualViewModel

/**
 * The arena tab of the virtual PK page. Its scene lives as long as its view: the page's shared
 * model (MyVirtualViewModel) is told when the scene is made and when it is gone, and the page
 * shows or hides its side bar and back button by that.
 */
class ArenaHomeFragment : Fragment() {

    private val pageModel: MyVirtualViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MyVirtualViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageModel.updateArenaState(ArenaState.ARENA_PK_CREATED)
    }

    override fun onDestroyView() {
        pageModel.updateArenaState(ArenaState.ARENA_PK_DESTORYED)
        super.onDestroyView()
    }
}
