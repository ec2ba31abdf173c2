package com.bralefen.base.dialog;

// SKELETON
public class BottomShowDialog {
}
