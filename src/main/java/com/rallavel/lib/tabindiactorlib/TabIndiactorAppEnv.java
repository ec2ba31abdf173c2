package com.rallavel.lib.tabindiactorlib;

// SKELETON
public class TabIndiactorAppEnv {
}
