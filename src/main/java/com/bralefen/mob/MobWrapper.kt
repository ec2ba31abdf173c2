/*
 * Singleton exposing one function, doNothing, whose body is empty.
 */
package com.bralefen.mob

object MobWrapper {
    fun doNothing(){
    }
}
