package com.rallavel.lib.asocial.share;

// SKELETON
public interface ShareListener {
}
