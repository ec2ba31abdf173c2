package com.bralefen.priorityqueue.task;

// SKELETON
public class AbsCallBack {
}
