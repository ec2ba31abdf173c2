package com.bralefen.constraint;

// SKELETON
public class ConstraintGroup {
}
