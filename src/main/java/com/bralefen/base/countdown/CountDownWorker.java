package com.bralefen.base.countdown;

// SKELETON
public class CountDownWorker {
}
