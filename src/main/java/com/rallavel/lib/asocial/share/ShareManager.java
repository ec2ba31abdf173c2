package com.rallavel.lib.asocial.share;

// SKELETON
public class ShareManager {
}
