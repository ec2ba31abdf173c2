package com.bralefen;

public class HttpBaseHost {
	/**
	 * Each value begins with a dot so a host prefix can be prepended directly.
	 */
	public static String prodDomain = ".liveapp.example";
	public static String testDomain = ".test.liveapp.example";
	public static String activityDomain = ".activity.liveapp.example";
	public static String activityTestDomain = ".activity.test.liveapp.example";
	public static String appHostName = "liveapp";
}
