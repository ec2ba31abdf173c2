package com.bralefen.bean.feed;

/**
 * The lives a new user is offered: a FocusData page and the list's name.
 */
public class NewUserLiveData extends FocusData {
    public String name;

    public NewUserLiveData() {
    }

}
