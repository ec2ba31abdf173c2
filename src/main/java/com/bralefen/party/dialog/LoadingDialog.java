package com.bralefen.party.dialog;

// SKELETON
public class LoadingDialog {
}
