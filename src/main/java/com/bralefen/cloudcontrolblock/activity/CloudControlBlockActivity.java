package com.bralefen.cloudcontrolblock.activity;

// SKELETON
public class CloudControlBlockActivity {
}
