package com.bralefen.school.ui;

// SKELETON
public class SchoolsActivity {
}
