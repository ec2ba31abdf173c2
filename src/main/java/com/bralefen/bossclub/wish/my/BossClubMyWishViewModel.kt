/*
 * Holds the loaded wish and drives a one-second countdown derived from it. Each wish emission,
 * including a refresh that re-emits the same object, restarts the timer from the wish's leftTime
 * in seconds. Each tick writes the remaining time back into that wish, so a later refresh resumes
 * rather than restarts the countdown. The permanent observer keeps the mediator active without a
 * UI observer and is removed in onCleared.
 */
package com.bralefen.bossclub.wish.my

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bralefen.bossclub.main.RoomInfo

class BossClubMyWishViewModel(private val roomInfo: RoomInfo, application: Application) : AndroidViewModel(application) {
    val wishData = MutableLiveData<MyWish>()
    val countDownData = MediatorLiveData<Long>()
    private val useCase = MyWishUseCase()
    private var timer: CountDownTimer? = null

    private val countDownObserver = Observer<Long> { l ->
        if (l == null) {
            return@Observer
        }
        updateLeftTime(l)
    }

    init {
        // Setting a new wish, for example after load or refresh, cancels any running timer and
        // starts one from its leftTime, with null counting as 0.
        countDownData.addSource(wishData) { wish ->
            startCountDown(wish?.leftTime ?: 0)
        }
        countDownData.observeForever(countDownObserver)
    }

    private fun updateLeftTime(millisUntilFinished: Long) {
        // E.g. 40000 ms left stores 40 seconds, so a refresh of the same wish restarts the timer
        // at 40 s instead of the original value.
        wishData.value?.leftTime = millisUntilFinished / 1000
    }

    private fun startCountDown(leftTime: Long) {
        timer?.cancel()
        timer = object : CountDownTimer(leftTime * 1000, 1000) {
            override fun onFinish() {
                countDownData.value = 0
            }

            override fun onTick(millisUntilFinished: Long) {
                countDownData.value = millisUntilFinished
            }
        }.apply {
            start()
        }
    }

    fun refresh() {
        wishData.value = wishData.value
    }

    fun load() {
        // Only a successful result replaces wishData; a failure keeps the previous wish and timer.
        useCase.execute(MyWishService.Param(roomInfo.roomId)) { result ->
            result.fold({
            }, {
                wishData.value = it
            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        timer?.cancel()
        countDownData.removeObserver(countDownObserver)
    }
}
