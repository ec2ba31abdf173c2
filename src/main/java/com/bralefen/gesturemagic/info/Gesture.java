/*
 * Holds one gesture from the gesture magic configuration; its id keys the effect choice
 * GestureLayout saves and the selection it passes to GestureManager, and items are the effects
 * shown when its tab is chosen.
 */
package com.bralefen.gesturemagic.info;

import java.util.List;

/**
 * A hand gesture the camera recognises, and the effects it can set off.
 */
public class Gesture {
    private int id;
    private String name;
    private String icon;
    private List<FenleiArr> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<FenleiArr> getItems() {
        return items;
    }

    public void setItems(List<FenleiArr> items) {
        this.items = items;
    }
}
