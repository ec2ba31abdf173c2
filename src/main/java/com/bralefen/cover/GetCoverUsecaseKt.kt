/*
 * Requests the latest cover list. On success, it stores the raw JSON under the cover_list
 * preference, parses it into CoverMultiItem entries and passes them to a new CoverMultiManager. On
 * failure, it only logs the error.
 */
@file:JvmName("GetCoverUsecaseKt")

package com.bralefen.cover

import com.engine.logfile.LogManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog

fun requestNewCover() {
    GetCoverUsecase(GetCoverService).execute(Unit) {
        it.fold({ failure ->
            LivingLog.print("requestNewCover", "failure")
            LogManager.getInstance().printLog("requestNewCover", "requestNewCover failed $failure")

        }, { json ->
            PreferenceManagerLite.putString("cover_list", json)
            val items = CoverMultiItem.parse(json)
            val manager = CoverMultiManager()
            manager.updateCovers(items)
        })
    }
}
