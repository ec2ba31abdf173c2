package com.bralefen.vote

import android.view.View
import android.widget.ImageView

private fun attachClick(view: View, callable: (View) -> Any) = view.apply {
    setOnClickListener { callable.invoke(it) }
}

private fun attachImageClick(imageView: ImageView, function: (View) -> Any) = imageView.apply {
    setOnClickListener { function.invoke(it) }
}

/**
 * Returns the receiver, so calls can be chained. The callback's return value is discarded.
 */
fun View.setClickListener(function: (View) -> Any) = attachClick(this, function)

fun ImageView.setImageClickListener(function: (View) -> Any) = attachImageClick(this, function)
