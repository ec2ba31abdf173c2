package com.engine.stackblur;

// SKELETON
public class StackBlurManager {
}
