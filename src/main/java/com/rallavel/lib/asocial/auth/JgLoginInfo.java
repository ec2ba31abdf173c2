package com.rallavel.lib.asocial.auth;

// SKELETON
public class JgLoginInfo {
}
