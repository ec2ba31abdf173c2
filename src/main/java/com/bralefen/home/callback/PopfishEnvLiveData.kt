/*
 * Process-wide singleton exposing one observable Boolean state, which has no value until something
 * sets it.
 */
package com.bralefen.home.callback

import androidx.lifecycle.MutableLiveData

object PopfishEnvLiveData {
    val envState = MutableLiveData<Boolean>()
}
