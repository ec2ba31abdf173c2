package com.bralefen.bugreport;

// SKELETON
public class BugReportManager {
}
