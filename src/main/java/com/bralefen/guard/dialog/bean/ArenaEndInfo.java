package com.bralefen.guard.dialog.bean;

/**
 * The outcome part ("endInfo") of an arena fight's answer. The fight is kept only when it is
 * present; nothing in the program reads its members yet.
 */
public class ArenaEndInfo {
}
