package com.bralefen.router;

// SKELETON
public class UserRouterWrapper {
}
