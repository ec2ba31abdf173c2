/*
 * Activity shortcuts that look up a view by id and set its click listener or text.
 */
package com.bralefen.kotlin

import android.app.Activity
import android.view.View
import android.widget.TextView

inline fun Activity.setOnClick(id: Int, listener: View.OnClickListener) {
    findViewById<View>(id).setOnClickListener(listener)
}

inline fun Activity.setText(id: Int, sequence: CharSequence?) {
    findViewById<TextView>(id).setText(sequence)
}
