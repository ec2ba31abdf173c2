/*
 * Lays out one "name xcount" line per gift in a vertical list. The lines are built in onCreate,
 * which runs at the dialog's first show, so setGiftInfos must be called before show; later calls
 * do not change what is shown, and an empty list gives an empty dialog.
 */
package com.bralefen.fansgroup.accompany

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.fansgroup.accompany.usecase.GiftInfo

/**
 * Shows the gifts just received from an accompany gift box, one line each: name and count.
 */
class AccompanyReceiveGiftDialog(context: Context) : Dialog(context) {
    private var giftInfos: List<GiftInfo> = emptyList()

    fun setGiftInfos(giftInfos: List<GiftInfo>) {
        this.giftInfos = giftInfos
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            giftInfos.forEach { gift ->
                addView(TextView(context).apply { text = "${gift.name} x${gift.count}" })
            }
        })
    }
}
