package com.bralefen.feedback;

// SKELETON
public class FeedbackActivity {
}
