package com.bralefen

import kotlin.jvm.JvmStatic

object XpackConfig {
    private var securityKey = "YOUR_SECURITY_KEY"
    private var channel = "android_new"

    private var bitShift = 1

    private var enabled = false

    fun getSecurityKey() = securityKey
    fun getChannel() = channel

    fun isEnabled() = enabled

    fun setEnabled(value:Boolean) {
        enabled = value
    }
    fun setBitShift(bs:Int) {
        bitShift = bs
    }

    @JvmStatic
    fun isFlagSet(flag:Long?):Boolean {
        if(flag == null || flag == 0L) {
            return true
        }
        return (flag and (1L shl bitShift)) != 0L
    }
    fun setHttpBaseHosts(
        baseHost: String,
        baseHostTest: String,
        baseActivity: String,
        baseActivityTest: String
    ) {
        HttpBaseHost.prodDomain =  baseHost
        HttpBaseHost.testDomain =  baseHostTest
        HttpBaseHost.activityDomain =  baseActivity
        HttpBaseHost.activityTestDomain =  baseActivityTest
    }

    fun setSecurityConfig(
        securityKey: String,
        channel: String
    ) {
        this.securityKey = securityKey
        this.channel = channel
    }
}
