package com.rallavel.lib.tabindiactorlib.widget;

// SKELETON
public class ExtViewPager {
}
