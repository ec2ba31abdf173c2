package com.bralefen.cloudcontrolblock.info;

// SKELETON
public class CloudContralBlockEventInfo {
}
