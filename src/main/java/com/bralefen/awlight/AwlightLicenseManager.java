package com.bralefen.awlight;

// SKELETON
public class AwlightLicenseManager {
}
