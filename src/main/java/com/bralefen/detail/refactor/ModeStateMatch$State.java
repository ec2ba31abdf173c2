package com.bralefen.detail.refactor;

/**
 * The constructor ignores its string. Only the constant itself matters.
 */
public enum ModeStateMatch$State {
		LIVE("live"),
		GAME("game"),
		;

		ModeStateMatch$State(String string) {
		}
	}
