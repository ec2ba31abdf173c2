/*
 * Holds process-wide mutable settings: a security key and channel, an enabled switch read through
 * several identical getters, and the bit index that isFlagSet tests. Getters return the defaults
 * below until setSecurityConfig, setEnabled or setBitShift change them.
 */
package com.bralefen

import kotlin.jvm.JvmStatic

object XpackConfig {
    private var securityKey = "YOUR_SECURITY_KEY"
    /**
     * The JvmName lets Java see this getter as channelValue(), so it does not clash with the
     * static getChannel() below.
     */
    @get:JvmName("channelValue")
    var channel = "android_new"
        private set
    val CHANNEL: String get() = channel

    private var bitShift = 1

    private var enabled = false

    /**
     * The JvmName keeps this property getter from clashing with the static isEnabled() function
     * below.
     */
    val isEnabled: Boolean @JvmName("isEnabledValue") get() = enabled

    @JvmStatic
    fun getSecurityKey() = securityKey
    @JvmStatic
    fun getChannel() = channel
    @JvmStatic
    fun getAppFlavor() = channel

    /**
     * isEnabled, isXpack, isXpackMode and isExamine all return the same flag.
     */
    @JvmStatic
    fun isEnabled() = enabled
    @JvmStatic
    fun isXpack() = enabled
    @JvmStatic
    fun isXpackMode() = enabled
    @JvmStatic
    fun isExamine() = enabled

    @JvmStatic
    fun setEnabled(value:Boolean) {
        enabled = value
    }
    @JvmStatic
    fun setBitShift(bs:Int) {
        bitShift = bs
    }

    @JvmStatic
    fun isFlagSet(flag:Long?):Boolean {
        // A null or zero flag counts as set. Otherwise only bit bitShift is tested: with the
        // default bitShift of 1, flag 2 gives true and flag 1 gives false.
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
        // BASE_HOST and BASE_HOST_TEST receive the same values as prodDomain and testDomain.
        HttpBaseHost.BASE_HOST = baseHost
        HttpBaseHost.BASE_HOST_TEST = baseHostTest
    }

    fun setSecurityConfig(
        securityKey: String,
        channel: String
    ) {
        this.securityKey = securityKey
        this.channel = channel
    }
}
