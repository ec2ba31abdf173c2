package com.bralefen.user.net

import android.content.Intent
import androidx.core.app.JobIntentService

/**
 * Work enqueued here finishes at once with no side effects.
 */
class UserRemarkPullService : JobIntentService() {


    override fun onHandleWork(intent: Intent) {
        // No work is done here.
    }
}
