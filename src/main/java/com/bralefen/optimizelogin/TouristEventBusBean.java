package com.bralefen.optimizelogin;

/** The end of a tourist (guest) sign-in, posted on the event bus. */
public class TouristEventBusBean {
    public boolean isSuccess;

    public TouristEventBusBean(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
