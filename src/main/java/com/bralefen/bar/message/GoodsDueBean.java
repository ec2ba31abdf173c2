package com.bralefen.bar.message;

// SKELETON
public class GoodsDueBean {
}
