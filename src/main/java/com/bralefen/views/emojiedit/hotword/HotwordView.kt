/*
 * Lays out hotword chips as swipeable horizontal pages with a dot indicator and reports taps on a
 * chip to a listener. setHotwords posts layoutPages to the RecyclerView's queue; buildPages then
 * packs word views into rows by measured width, layoutPages groups rows five per page and hands
 * the pages to HotwordViewAdapter. The pages field and pageCount are shared between the build step
 * and the scroll listener, which moves the dots when a swipe settles.
 */
package com.bralefen.views.emojiedit.hotword

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.utils.DisplayUtils
import com.bralefen.views.ViewPagerDotIndicator
import com.kailintv.xiaotuailiao.R

class HotwordView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {
    private var dotIndicator: ViewPagerDotIndicator? = null
    private var recyclerView: RecyclerView? = null
    private var pages = ArrayList<ArrayList<View>>()
    private var pageCount = 0
    private var adapter: HotwordViewAdapter? = null
    private var listener: OnHotwordListener? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.anr, this)
        recyclerView = root.findViewById(R.id.d1y)
        // Horizontal layout plus PagerSnapHelper makes each adapter item (one page of rows) snap
        // into place like a pager.
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView?.layoutManager = linearLayoutManager
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        adapter = HotwordViewAdapter()
        recyclerView?.adapter = adapter
        dotIndicator = root.findViewById(R.id.evr)
        dotIndicator?.setDotStyle(1)
        // Dot size is half of 7dp and spacing is twice 7dp, both converted to pixels.
        dotIndicator?.setDotSizeAndSpacing(DisplayUtils.dpToPx(7F) / 2, DisplayUtils.dpToPx(7F) * 2)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only updates when scrolling stops, so the dots jump once per settled page
                // instead of on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    dotIndicator?.updateDots(firstVisibleItemPosition, pageCount)
                }
            }
        })
    }

    /**
     * A null list is ignored and the current pages stay shown; otherwise the build runs later on
     * the UI thread through the view's message queue.
     */
    private fun postLayout(list: List<Hotword>?) {
        if (list == null) return
        recyclerView?.post {
            layoutPages(list)
        }
    }

    /**
     * Each chip gets a fixed height from a dimension, 20dp top and 10dp left margins, and sends
     * its own word when tapped.
     */
    private fun createWordView(word: String): TextView {
        val wordView = LayoutInflater.from(context).inflate(R.layout.zu, null) as TextView
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.resources.getDimensionPixelSize(R.dimen.pb))
        layoutParams.topMargin = DisplayUtils.dpToPx(20F)
        layoutParams.leftMargin = DisplayUtils.dpToPx(10F)
        wordView.layoutParams = layoutParams
        wordView.text = word
        wordView.setOnClickListener {
            onWordClick(word)
        }
        return wordView
    }

    private fun onWordClick(word: String) {
        listener?.onHotwordSend(word)
    }

    /**
     * Greedy row packing: words are added to the current row until the next width plus margins
     * would pass the row limit, then a new row starts. Example with a 1000px limit and 430px per
     * chip (400 width plus 30 margins): rows hold two chips (860), and a third starts a new row.
     * Words that are null or empty are skipped. The returned list is the pages field itself,
     * cleared on each call, and even empty input yields one empty row.
     */
    fun buildPages(hotwords: List<Hotword>): ArrayList<ArrayList<View>> {
        pages.clear()
        var page = ArrayList<View>()
        var itemTotalWidth = 0;
        // Row limit is the screen width minus a fixed dimension, and padding is subtracted again
        // in the comparison below.
        val itemMaxWidth = DisplayUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.pd)
        hotwords.forEach hotWords@{ hotword ->
            if (TextUtils.isEmpty(hotword.word)) {
                return@hotWords
            }
            val itemView = createWordView(hotword.word)
            val wordLayoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Width is measured against the largest size a MeasureSpec can carry with height fixed
            // to 0, so only measuredWidth is meaningful.
            itemView.measure(View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY))
            val itemWidth = itemView.measuredWidth
            if ((itemTotalWidth + itemWidth + wordLayoutParams.leftMargin + wordLayoutParams.rightMargin) > (itemMaxWidth - paddingLeft - paddingRight)) {
                itemTotalWidth = 0
                pages.add(page)
                page = ArrayList()
            }
            itemTotalWidth += (itemWidth + wordLayoutParams.leftMargin + wordLayoutParams.rightMargin)
            page.add(itemView)
        }
        pages.add(page)
        return pages
    }

    /**
     * Rows are merged into pages of up to five rows. Example: 12 rows give 12 / 5 = 2 full pages
     * and 12 % 5 = 2 leftover rows, so pageCount is 3 with rows 0–4, 5–9 and 10–11.
     */
    private fun layoutPages(hotwords: List<Hotword>) {
        val list = buildPages(hotwords)
        if (list.isEmpty()) return
        // This local list shadows the pages field; it is a fresh list each time, which the adapter
        // then owns.
        val pages = ArrayList<ArrayList<View>>()
        val listSize = list.size
        val mainPageCount = listSize / 5
        val restPageCount = listSize % 5 // 剩下的item总数不足一页的处理
        pageCount = mainPageCount + if (restPageCount > 0) 1 else 0
        for (index in 0 until pageCount) {
            val page = ArrayList<View>()
            val subList = list.subList(index * 5, if (index * 5 + 5 > listSize) listSize else index * 5 + 5)
            subList.forEach {
                page.addAll(it)
            }
            pages.add(page)
        }
        dotIndicator?.run {
            // With one page the dots are hidden but still take space, as INVISIBLE keeps the
            // layout.
            if (pageCount > 1) {
                updateDots(0, pageCount)
                visibility = RelativeLayout.VISIBLE
            } else {
                visibility = RelativeLayout.INVISIBLE
            }
        }
        adapter?.setPages(pages)
    }

    fun setHotwords(hotwords: List<Hotword>?) {
        postLayout(hotwords)
    }

    fun setOnHotwordListener(listener: OnHotwordListener?) {
        this.listener = listener
    }


}
