package com.rallavel.lib.tabindiactorlib.bean;

// SKELETON
public class SubCategory {
}
