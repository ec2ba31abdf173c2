package com.bralefen.camera;

// SKELETON
public class CameraHelper {
}
