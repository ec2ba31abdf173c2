/*
 * Shows a full-width bottom dialog with four choices and a countdown label. The caller sets
 * selectListener and then calls setData, which starts a coroutine that counts down from the bean's
 * time value. The coroutine rewrites the label every second on the main thread and dismisses the
 * dialog at zero. Detaching the window cancels that job.
 */
package com.bralefen.pk.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bralefen.env.AppEnvLite
import com.bralefen.pk.bean.PreviewLiveH5Bean
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

class MultiAcceptDialog(context: Context) : Dialog(context, com.qihoo.qchatkit.R.style.UserMiniDialog), View.OnClickListener {
    private val rejectTimeView:TextView
    private var dataJob:Job? = null
    var selectListener:((Int)->Unit)?= null

    init {
        setContentView(R.layout.a_m)
        setupWindow()
        findViewById<TextView>(R.id.cdb).setOnClickListener(this)
        findViewById<TextView>(R.id.cd_).setOnClickListener(this)
        findViewById<TextView>(R.id.cdc).setOnClickListener(this)
        rejectTimeView = findViewById(R.id.cda)
        rejectTimeView.setOnClickListener(this)
    }
    /**
     * Stretches the window to the screen width with wrapped height and pins it to the bottom.
     * Touching outside the dialog cancels it.
     */
    fun setupWindow() {
        setCanceledOnTouchOutside(true)
        window?.attributes?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = DisplayUtils.getScreenWidth()
            gravity = Gravity.BOTTOM
            window?.attributes = this
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Emits time, time-1 and so on down to 0 with a one-second delay after each emission. For time
     * = 3, the label shows 3, 2, 1 and 0, and the dialog dismisses at 0. A negative time emits
     * nothing, so the dialog never dismisses itself.
     */
    fun setData(data:PreviewLiveH5Bean){
        dataJob = GlobalScope.launch {
            flow {
                var count = data.time
                while (count>=0){
                    emit(count--)
                    kotlinx.coroutines.delay(1000)
                }
            }.collect {
                // The flow runs on a background dispatcher, so the view update and the dismissal
                // are switched to the main thread.
                withContext(Dispatchers.Main){
                    val string = AppEnvLite.getContext().resources.getString(R.string.bfc)
                    rejectTimeView.text = String.format(string,it)
                    if(it == 0){
                        this@MultiAcceptDialog.dismiss()
                    }
                }

            }
        }
    }

    /**
     * Maps the reject view to -1 and the other three views to 0, 1 and 2. Clicking only notifies
     * the listener; the dialog stays open unless the listener closes it.
     */
    override fun onClick(v: View?) {
        v?.let {
            when(it.id){
                R.id.cda->{
                    //拒绝
                    selectListener?.invoke(-1)
                }
                R.id.cdb ->{
                    selectListener?.invoke(0)
                }
                R.id.cd_->{
                    selectListener?.invoke(1)
                }
                R.id.cdc->{
                    selectListener?.invoke(2)
                }
            }
        }
    }

    /**
     * Cancels the countdown once the window is gone, so the coroutine stops updating a view that
     * is no longer shown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dataJob?.cancel()
        dataJob = null
    }

}
