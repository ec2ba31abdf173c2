// Stand-in for the Toffee video editor plugin's ToffeeFilterConfig: the editor's filter list. The editor is
// not rebuilt, so the list stays empty.
package com.toffee.manager;

public class ToffeeFilterConfig {
    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }
}
