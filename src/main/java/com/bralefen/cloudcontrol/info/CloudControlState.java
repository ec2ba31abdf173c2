package com.bralefen.cloudcontrol.info;

// SKELETON
public class CloudControlState {
}
