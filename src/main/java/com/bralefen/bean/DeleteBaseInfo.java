package com.bralefen.bean;

/**
 * Posted when the user removes an item (a recommendation) from a feed list.
 */
public class DeleteBaseInfo {
    public Object target;

    public DeleteBaseInfo() {
    }

    public DeleteBaseInfo(Object target) {
        this.target = target;
    }
}
