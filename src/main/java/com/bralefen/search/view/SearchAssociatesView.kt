package com.bralefen.search.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.search.SearchActivity
import com.bralefen.search.adapter.SearchKeyResultAdapter
import com.bralefen.search.bean.SearchKeyInfo

/**
 * The words suggested for what is typed in the search box, under a title. Each change of the
 * text asks the server for words (the search suggest request); words for the latest text are
 * shown, and the screen switches to them. The text a search itself puts in the box (setSearched)
 * asks for nothing.
 */
class SearchAssociatesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val listView = RecyclerView(context)
    val adapter = SearchKeyResultAdapter()
    private var searched = false
    private var keyword = ""
    private var task: HttpTask? = null

    fun init() {
        orientation = VERTICAL
        removeAllViews()
        addView(titleView)
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        listView.adapter = adapter
        addView(listView)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setListener(listener: SearchKeyResultAdapter.OnItemClickLitener) {
        adapter.listener = listener
    }

    /** The next text change comes from a search, not from typing. */
    fun setSearched(searched: Boolean) {
        this.searched = searched
    }

    fun reset() {
        task?.cancel()
        keyword = ""
        searched = false
        adapter.setWords(emptyList())
        visibility = View.GONE
    }

    fun updateKeyword(editable: Editable) {
        if (searched) {
            searched = false
            return
        }
        val word = editable.toString().trim()
        if (word.isEmpty()) {
            reset()
            return
        }
        keyword = word
        task?.cancel()
        val request = ModelRequest(1, HttpConstant.SEARCH.SUGGEST, object : ModelRequestListener<SearchKeyInfo> {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: SearchKeyInfo?) {}

            override fun onResponse(response: SearchKeyInfo?) {
                // An answer for an older text is dropped.
                if (word != keyword) {
                    return
                }
                val words = response?.result.orEmpty()
                adapter.setWords(words)
                if (words.isNotEmpty()) {
                    (context as? SearchActivity)?.showAssociates()
                }
            }
        })
        request.setPostParameters(hashMapOf("word" to word, "num" to "10"))
        task = HttpClient.addRequest(request)
    }
}
