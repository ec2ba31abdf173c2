/*
 * Receives a click carrying a name, title and integer type.
 */
package com.bralefen.laboratory;

public interface IEvaluateClickListener {
    void onEvaluateClick(String name, String title, int type);
}
