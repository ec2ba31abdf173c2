package com.bralefen.huawei;

// SKELETON
public class HuaweiChannel {
}
