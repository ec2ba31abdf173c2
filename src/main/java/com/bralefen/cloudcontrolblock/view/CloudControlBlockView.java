package com.bralefen.cloudcontrolblock.view;

// SKELETON
public class CloudControlBlockView {
}
