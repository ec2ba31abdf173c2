package com.bralefen.detail.refactor;

/**
 * isLiveMode becomes ModeDispatch's active state.
 */
public interface ModeListener {
	void onModeChanged(boolean isLiveMode);
}
