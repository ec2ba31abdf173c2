/*
 * ARouter provider interface with one call that shows say-hello for a context and type.
 */
package com.bralefen.sayhello.router

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface SayHelloRouter : IProvider {

    fun showSayHello(context: Context?, type: Int)
}
