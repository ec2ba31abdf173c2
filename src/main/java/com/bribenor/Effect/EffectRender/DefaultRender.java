package com.bribenor.Effect.EffectRender;

import com.bribenor.BaseRender;

/**
 * The pass-through render of an effect stage: the source drawn unchanged over the whole target.
 */
public class DefaultRender extends BaseRender {
}
