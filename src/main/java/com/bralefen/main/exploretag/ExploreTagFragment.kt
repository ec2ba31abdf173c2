package com.bralefen.main.exploretag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralefen.base.BaseFragment
import com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.kailintv.xiaotuailiao.R
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean

/**
 * A tag channel of the channel screen (latest, school, guess-like): the category's staggered feed
 * for the category in the arguments ("category"), with its tag banner when "param_is_tag_banner"
 * is set, shown on its own.
 */
class ExploreTagFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FrameLayout(inflater.context).apply { id = R.id.explore_tag_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: return
        val category = args.getParcelable<TitleCategoryBean>("category") ?: return
        if (childFragmentManager.findFragmentByTag(TAG_FEED) != null) {
            return
        }
        // The same show options the home page gives these categories.
        val showConfig = when {
            category.isLatest -> ShowConfig.CITY_SHOWCONFIG
            category.isSchool_RankName -> ShowConfig.SCHOOL_SHOWCONFIG
            else -> ShowConfig.DEFAULE_SHOWCONFIG
        }
        val showNotLike = !category.isLatest && category.isGuessLike
        val fragment = ExploreClassifyFeedFragment.createWithOptions(
            category,
            args.getInt(KEY_POSITION),
            args.getBoolean("param_is_tag_banner"),
            args.getString("name_source").orEmpty(),
            showConfig,
            showNotLike
        )
        childFragmentManager.beginTransaction().add(R.id.explore_tag_container, fragment, TAG_FEED).commitNowAllowingStateLoss()
    }

    companion object {
        private const val TAG_FEED = "explore_tag"
        private const val KEY_POSITION = "key_explore_position"

        /** nameSource: the statistics source of the page that opened it. */
        @JvmStatic
        fun newInstance(args: Bundle, position: Int, nameSource: String?): ExploreTagFragment {
            args.putInt(KEY_POSITION, position)
            args.putString("name_source", nameSource.orEmpty())
            return ExploreTagFragment().apply { arguments = args }
        }
    }
}
