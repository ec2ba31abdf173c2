/*
 * Abstract JobWorker task that produces a View and carries the Int index it was built with.
 */
package com.bralefen.proom.virtualview

import android.view.View
import com.bralefen.utils.JobWorker

abstract class AddViewTask(val index: Int) : JobWorker.Task<View>() {
}
