/*
 * Declares a feed that reports its tag names and can switch editing on or off.
 */
package com.bralefen.main.exploretag;

import java.util.Set;

public interface AdapterFeed {
    Set<String> getTagNames();

    void setEditable(boolean isEditable);
}
