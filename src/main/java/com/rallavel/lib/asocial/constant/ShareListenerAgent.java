package com.rallavel.lib.asocial.constant;

// SKELETON
public class ShareListenerAgent {
}
