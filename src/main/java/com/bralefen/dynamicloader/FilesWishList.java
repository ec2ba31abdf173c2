package com.bralefen.dynamicloader;

// SKELETON
public class FilesWishList {
}
