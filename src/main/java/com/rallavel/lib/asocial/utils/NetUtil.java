package com.rallavel.lib.asocial.utils;

// SKELETON
public class NetUtil {
}
