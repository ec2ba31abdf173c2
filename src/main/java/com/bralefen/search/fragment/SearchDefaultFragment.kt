package com.bralefen.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bralefen.search.listener.ISearchHistoryListener
import com.bralefen.search.manager.RecentSearchManager

/**
 * What the search screen shows before anything is typed: the recent search words, newest first;
 * a tap on one searches it again through the history listener.
 */
class SearchDefaultFragment : Fragment() {
    private var historyListener: ISearchHistoryListener? = null
    private var wordsView: LinearLayout? = null

    fun setHistoryListener(listener: ISearchHistoryListener?) {
        historyListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            wordsView = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
    }

    /** Shows the words as they are now; does nothing before the view exists. */
    fun refresh() {
        val container = wordsView ?: return
        container.removeAllViews()
        if (arguments?.getBoolean(KEY_SHOW_HISTORY, true) == false) {
            return
        }
        RecentSearchManager.getInstance().getWords().orEmpty().forEach { word ->
            container.addView(TextView(container.context).apply {
                text = word
                setOnClickListener { historyListener?.onHistoryItemClick(word) }
            })
        }
    }

    /** Reads the stored words again, then shows them. */
    fun reload() {
        RecentSearchManager.getInstance().load()
        refresh()
    }

    companion object {
        private const val KEY_SOURCE = "source"
        private const val KEY_SHOW_HISTORY = "show_history"

        @JvmStatic
        fun newInstance(source: String, showHistory: Boolean): SearchDefaultFragment {
            return SearchDefaultFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SOURCE, source)
                    putBoolean(KEY_SHOW_HISTORY, showHistory)
                }
            }
        }
    }
}
