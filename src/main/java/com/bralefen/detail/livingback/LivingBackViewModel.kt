/*
 * Decides whether a floating back context is shown and whether it shows as a small window. A
 * context set through setBackContext reaches displayContext only while landscape, clear and record
 * are all false. If any of them is true, that source is detached and the display is blanked.
 * smallWindow follows displayContext and turns true once four seconds have passed since the
 * context's start time. A context shown for the first time gets its start time stamped, and it is
 * cleared after sixty seconds unless it is replaced first.
 */
package com.bralefen.detail.livingback

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LivingBackViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Holds the pending context; setting it to null, through consumeBackContext or the timeout,
     * blanks displayContext while the source is attached.
     */
    private val backContext = MutableLiveData<LivingBackContext>()

    private val backContextHolderExist = backContext.map {
        it != null
    }

    private val displayContext = MediatorLiveData<LivingBackContext?>()
    private val displayContextLive: LiveData<LivingBackContext?> = displayContext

    /**
     * Example: for a context stamped 1500 ms ago, past is 1500, so smallWindow stays false and a
     * 2500 ms delay starts; one stamped 5000 ms ago turns small at once.
     */
    private val smallWindow = MediatorLiveData<Boolean>().apply {
        addSource(displayContextLive) {
            if (it == null) {
                value = false
            } else {
                val past = System.currentTimeMillis() - it.startTime
                val smallDelay = 4 * 1000L
                if (past >= smallDelay) {
                    value = true
                } else {
                    value = false
                    startSmallDelay(smallDelay - past)
                }
            }
        }
    }
    private val smallWindowLive: LiveData<Boolean> = smallWindow

    private val landscape = MutableLiveData<Boolean>().apply { value = false }
    private val clear = MutableLiveData<Boolean>().apply { value = false }
    private val record = MutableLiveData<Boolean>().apply { value = false }

    /**
     * These lambdas run only once displayContext has an active observer, so contextObserver,
     * declared below, is already set; each one merges the changed flag with the other two,
     * treating null as false.
     */
    init {
        displayContext.apply {
            addSource(landscape) {
                val isLand = it
                val isClear = clear.value ?: false
                val isRecord = record.value ?: false
                updateSources(Env(isLand, isClear, isRecord))
            }
            addSource(clear) {
                val isLand = landscape.value ?: false
                val isClear = it
                val isRecord = record.value ?: false
                updateSources(Env(isLand, isClear, isRecord))
            }
            addSource(record) {
                val isLand = landscape.value ?: false
                val isClear = clear.value ?: false
                val isRecord = it
                updateSources(Env(isLand, isClear, isRecord))
            }
        }
    }

    /**
     * The start time is stamped only once per context, so showing it again after a flag toggle
     * keeps the original four- and sixty-second timing.
     */
    private val contextObserver = Observer<LivingBackContext?> {
        if (it == null || landscape.value == true) {
            displayContext.value = null
        } else {
            if (!it.hasStartTime) {
                it.startTime = System.currentTimeMillis()
                startDisappearDelay(60 * 1000L)
            }
            displayContext.value = it
        }
    }

    private class Env(private val isLand: Boolean, private val isClear: Boolean, private val isRecord: Boolean) {
        private val idle = !isLand && !isClear && !isRecord
        fun isIdle(): Boolean {
            return idle
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Env) return false
            if (isLand != other.isLand) return false
            if (isClear != other.isClear) return false
            return isRecord == other.isRecord
        }

        override fun hashCode(): Int {
            var result = if (isLand) 1 else 0
            result = 31 * result + (if (isClear) 1 else 0)
            result = 31 * result + (if (isRecord) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Env(isLand=$isLand, isClear=$isClear, isRecord=$isRecord)"
        }

    }

    /**
     * Adding backContext again with the same observer while it is attached does nothing; after a
     * removal, adding it again delivers its current value again. Hiding also sets null, because
     * removing the source alone would leave the last context shown.
     */
    private fun updateSources(env: Env) {
        if (env.isIdle()) {
            // show
            displayContext.addSource(backContext, contextObserver)
        } else {
            // hide
            displayContext.removeSource(backContext)
            displayContext.value = null
        }
    }

    /**
     * 横屏时，悬浮小窗不显示
     */
    fun setLandscape(isLandscape: Boolean) {
        landscape.value = isLandscape
    }

    /**
     * 当清屏、录屏时，悬浮小窗不显示
     */
    fun setClear(isClear: Boolean) {
        clear.value = isClear
    }


    /**
     * 当清屏、录屏时，悬浮小窗不显示
     */
    fun setRecord(isRecord: Boolean) {
        record.value = isRecord
    }

    fun getSmallWindow(): LiveData<Boolean> {
        return smallWindowLive
    }

    fun getDisplayContext(): LiveData<LivingBackContext?> {
        return displayContextLive
    }

    /**
     * Clearing the context here also empties displayContext and sets smallWindow to false through
     * the observers.
     */
    fun consumeBackContext(): LivingBackContext? {
        val contextHolder = backContext
        val value = contextHolder.value
        contextHolder.value = null
        return value
    }


    fun setBackContext(context: LivingBackContext) {
        backContext.value = context
    }

    /**
     * The context captured before the wait is compared by equality afterwards, so a context
     * replaced meanwhile never turns the window small.
     */
    fun startSmallDelay(delay: Long) {
        viewModelScope.launch {
            val current = backContext.value
            delay(delay)
            if (current == backContext.value) {
                smallWindow.value = true
            }
        }
    }

    /**
     * Clears the context only if it is still the same one, so a newer context gets its own full
     * timeout.
     */
    private fun startDisappearDelay(delay: Long) {
        viewModelScope.launch {
            val current = backContext.value
            delay(delay)
            if (current == backContext.value) {
                backContext.value = null
            }
        }
    }
}
