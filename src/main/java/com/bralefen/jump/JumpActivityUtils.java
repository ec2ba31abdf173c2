package com.bralefen.jump;

// SKELETON
public class JumpActivityUtils {
}
