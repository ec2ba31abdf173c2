/*
 * Measures how long each view, keyed by its tjdot string, stays visible while the page is
 * selected, and uploads those that stayed over one second. Appear and disappear calls open and
 * close spans in selectedAppear. Closed spans wait in toReport until flush filters them and hands
 * them to DisplayStatisticUploader. reported keeps a tjdot from being sent twice until
 * uploadAndClear2 resets it. Views seen while unselected are parked in notSelected and start their
 * span when the page becomes selected.
 */
package com.bralefen.main.statistic2

import com.bralefen.utils.LivingLog

typealias TJDot = String

class DisplayStatisticManagerImpl constructor(private val tag: String) : DisplayStatisticManager {

    /**
     * 未选中
     */
    private val notSelected = mutableSetOf<TJDot>()

    /**
     * 选中期间出现的view的tjdot
     */
    private val selectedAppear = mutableSetOf<ReportItem>()

    /*
      待上报的view对应的tjdot
    */
    private val toReport = mutableSetOf<ReportItem>()

    /*
       记录已经上报的tjdot 避免重复上报
     */
    private val reported = mutableSetOf<TJDot>()

    private var selected: Boolean = false

    /**
     * Closes the open span for tjdot, if there is one, with its elapsed time; a disappear with no
     * open span changes nothing.
     */
    private fun moveToReport(tjdot: TJDot) {
        selectedAppear.find {
            it.tjdot == tjdot
        }?.let {
            selectedAppear.remove(it)
            toReport.add(it.copy(duration = System.currentTimeMillis() - it.appearTime))
        }

    }

    override fun setSelected(selected: Boolean) {
        if (selected) {
            //仅在被选中时消费未被选中期间的用户行为数据
            val now = System.currentTimeMillis()
            // Each parked view starts a span at the moment of selection, so time spent visible
            // while unselected is not counted.
            val selectAppearSet = notSelected.map {
                ReportItem(now, 0, it)
            }
            selectedAppear.addAll(selectAppearSet)
            notSelected.clear()
        } else {
            // Deselecting closes open spans, and the still-visible views wait in notSelected.
            val now = System.currentTimeMillis()
            selectedAppear.forEach {
                toReport.add(it.copy(duration = now - it.appearTime))
                notSelected.add(it.tjdot)
            }
            selectedAppear.clear()
        }
        this.selected = selected
    }

    override fun onViewDisappear2(tjdot: TJDot) {
        LivingLog.log("DSML2", "onViewDisappear() called with: tjdot = $tjdot")
        if (selected) {
            moveToReport(tjdot)
        } else {
            notSelected.remove(tjdot)
        }
    }

    override fun onViewAppear2(tjdot: TJDot) {
        LivingLog.log("DSML2", "onViewAppear() called with: tjdot = $tjdot")
        if (selected) {
            // A repeated appear first closes the earlier span, so one tjdot has at most one open
            // span.
            moveToReport(tjdot)
            selectedAppear.add(ReportItem(System.currentTimeMillis(), 0, tjdot))
        } else {
            notSelected.add(tjdot)
        }
    }

    override fun uploadAndClear2() {
        LivingLog.log("DSML2", "uploadAndClear() called this:${this}")
        // Closes all open spans now. The selected flag is kept, so views still on screen get no
        // new span until they appear again.
        selectedAppear.forEach {
            toReport.add(it.copy(duration = System.currentTimeMillis() - it.appearTime))
        }
        //上报并清空
        selectedAppear.clear()
        notSelected.clear()
        flush()
        // Clearing reported after the flush lets the same tjdots be sent again in the next round.
        reported.clear()
    }

    override fun flush() {
        LivingLog.log("DSML2", toString())
        val readyForReport = getReadyItems()
        upload(readyForReport)
        //清空并记录已上报的tjdot 避免重复上报
        toReport.clear()
        readyForReport.forEach {
            reported.add(it.tjdot)
        }
    }

    fun getReadyItems(): Collection<ReportItem> {
        //过滤出符合上报条件的数据
        val readyForReport = mutableListOf<ReportItem>().apply {
            // Only the first valid item for a tjdot in one flush passes.
            toReport.forEach {
                if (isValidDuration(it)
                    && !reported.contains(it.tjdot)
                    && none { item -> item.tjdot == it.tjdot }
                ) add(it)
            }
        }

        return readyForReport

    }

    fun isValidDuration(item: ReportItem): Boolean {
        // The span must be strictly over 1000 ms: appear at 10000 and disappear at 11000 gives
        // exactly 1000 and is skipped, while 11001 passes.
        return item.duration > 1000
    }

    fun upload(toReported: Collection<ReportItem>) {
        LivingLog.logObject("DSML2", toReported)
        if (toReported.isEmpty()) {
            return
        }
        DisplayStatisticUploader.upload(toReported)
    }

    override fun toString(): String {
        return "DisplayStatisticManagerImpl(tag='$tag', notSelected=$notSelected,\n" +
                " selectedAppear=$selectedAppear,\n" +
                " toReportSet=$toReport,\n" +
                " reported=$reported,\n" +
                " selected=$selected)"
    }

    data class ReportItem(val appearTime: Long, val duration: Long, val tjdot: TJDot)
}
