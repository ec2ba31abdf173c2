package com.bralefen.priorityqueue.use;

// SKELETON
public class PriorityQueueSource {
}
