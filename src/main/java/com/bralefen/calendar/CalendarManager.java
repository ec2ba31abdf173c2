package com.bralefen.calendar;

// SKELETON
public class CalendarManager {
}
