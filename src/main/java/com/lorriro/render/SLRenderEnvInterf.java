/*
 * Declares the open, close and draw hooks of a render environment.
 */
package com.lorriro.render;

public interface SLRenderEnvInterf {
	int open();
	int close();
	int draw(long timestamp);
}
