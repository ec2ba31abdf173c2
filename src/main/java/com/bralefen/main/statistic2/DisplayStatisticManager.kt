package com.bralefen.main.statistic2

/**
 * Exposure tracking of one list (by tag): views appearing and disappearing while it is selected,
 * reported once they stayed visible long enough.
 */
interface DisplayStatisticManager {

    fun setSelected(selected: Boolean)

    fun onViewAppear2(tjdot: TJDot)

    fun onViewDisappear2(tjdot: TJDot)

    /**
     * Closes every open span, reports and forgets what was reported.
     */
    fun uploadAndClear2()

    /**
     * Reports what is ready, keeping the open spans.
     */
    fun flush()
}
