package com.bralefen.cloudcontrol;

// SKELETON
public class XPackCloudControlHelper {
}
