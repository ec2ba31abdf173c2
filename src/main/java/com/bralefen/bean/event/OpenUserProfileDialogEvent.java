/*
 * Holds one user id string, which the sole constructor overwrites with its argument, null
 * included.
 */
package com.bralefen.bean.event;

public class OpenUserProfileDialogEvent {
    /**用户ID*/
    public String userId = "";

    public OpenUserProfileDialogEvent(String userId) {
        this.userId = userId;
    }
}
