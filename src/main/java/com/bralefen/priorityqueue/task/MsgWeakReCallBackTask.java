package com.bralefen.priorityqueue.task;

// SKELETON
public class MsgWeakReCallBackTask<T> {
}
