package com.bralefen.checkin.bean;

// SKELETON
public class CheckinEvent {
}
