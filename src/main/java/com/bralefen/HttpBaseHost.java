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
	/** The domains that H5 links on the placeholder domain are moved to: prodDomain and testDomain as set at start. */
	public static String BASE_HOST = prodDomain;
	public static String BASE_HOST_TEST = testDomain;
}
