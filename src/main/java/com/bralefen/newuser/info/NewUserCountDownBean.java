package com.bralefen.newuser.info;

// SKELETON
public interface NewUserCountDownBean {
}
