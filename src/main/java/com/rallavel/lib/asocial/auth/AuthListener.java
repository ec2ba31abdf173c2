package com.rallavel.lib.asocial.auth;

// SKELETON
public interface AuthListener {
}
