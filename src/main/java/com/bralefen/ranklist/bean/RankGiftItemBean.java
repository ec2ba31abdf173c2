package com.bralefen.ranklist.bean;

// SKELETON
public class RankGiftItemBean {
}
