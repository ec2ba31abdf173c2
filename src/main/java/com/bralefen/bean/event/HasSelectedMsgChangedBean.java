/*
 * Wraps one boolean flag that is fixed at construction but left public and mutable.
 */
package com.bralefen.bean.event;

public class HasSelectedMsgChangedBean {
    public boolean hasSelectedMsg;

    public HasSelectedMsgChangedBean(boolean hasSelectedMsg) {
        this.hasSelectedMsg = hasSelectedMsg;
    }
}
