/*
 * Abstract callback that forwards the three animation lifecycle events to an optional wrapped
 * callback and skips them when none was given. Subclasses must handle gift play, gift end and PK
 * progress updates themselves.
 */
package com.bralefen.gift.anim;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.PKActionItem;

public abstract class GuardEffectAnimCallback implements EffectAnimCallback {

	EffectAnimCallback delegate;

	public GuardEffectAnimCallback(EffectAnimCallback callback) {
		this.delegate = callback;
	}

	@Override
	public void onAnimStart() {
		if (delegate != null)
			delegate.onAnimStart();
	}

	@Override
	public void onAnimEnd() {
		if (delegate != null)
			delegate.onAnimEnd();
	}

	@Override
	public void onAnimStop() {
		if (delegate != null)
			delegate.onAnimStop();
	}

	public abstract void onGiftPlay(ChatGift gift, boolean showhighlight);

	public abstract void onGiftEnd(ChatGift gift);

	public abstract void onPkProgress(PKActionItem.PKProgress progress);
}
