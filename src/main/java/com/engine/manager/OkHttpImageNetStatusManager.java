package com.engine.manager;

// SKELETON
public class OkHttpImageNetStatusManager {
}
