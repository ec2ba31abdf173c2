package com.bralefen.newuser.info;

// SKELETON
public class NewUserLiao311_315 {
}
