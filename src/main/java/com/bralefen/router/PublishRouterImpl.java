package com.bralefen.router;

// SKELETON
public class PublishRouterImpl {
}
