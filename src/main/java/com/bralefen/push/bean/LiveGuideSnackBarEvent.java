package com.bralefen.push.bean;

/** Posted each second while the live guide bar counts down: the seconds left, shown on the bar. */
public class LiveGuideSnackBarEvent {
    public int countDownTime;

    public LiveGuideSnackBarEvent(int countDownTime) {
        this.countDownTime = countDownTime;
    }
}
