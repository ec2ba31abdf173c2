/*
 * Carries one text string, stored exactly as the constructor receives it.
 */
package com.bralefen.bean.event;

public class RecallReeditBean {
    public String text;

    public RecallReeditBean(String text) {
        this.text = text;
    }
}
