package com.bralefen.bugreport

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.engine.logfile.LogManager

/**
 * Problem reports: the user describes the problem, it goes into the log, and the logs are uploaded
 * for the user (the live room's menu and the settings' report screen start it).
 */
class BugReportManager private constructor() {

    companion object {
        private val INSTANCE = BugReportManager()

        @JvmStatic
        fun getInstance(): BugReportManager = INSTANCE
    }

    fun startReport(context: Context) {
        showReportDialog(context)
    }

    fun showReportDialog(context: Context) {
        val input = EditText(context)
        input.hint = "请描述遇到的问题"
        AlertDialog.Builder(context)
            .setTitle("问题反馈")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("提交") { _, _ ->
                val text = input.text?.toString()?.trim() ?: ""
                if (text.isEmpty()) {
                    ToastUtils.showToast(context, "请描述遇到的问题")
                    return@setPositiveButton
                }
                LogManager.getInstance2().d("bug-report: $text")
                LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 0, false)
                ToastUtils.showToast(context, "已提交，感谢反馈")
            }
            .show()
    }
}
