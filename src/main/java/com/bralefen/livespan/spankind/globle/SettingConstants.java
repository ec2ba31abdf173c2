/*
 * Two mutable static flags: the feature flag starts on and debug starts off.
 */
package com.bralefen.livespan.spankind.globle;

public class SettingConstants {
    public static boolean featureEnabled = true ;

    public static boolean debugEnabled = false ;
}
