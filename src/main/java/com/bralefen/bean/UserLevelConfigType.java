/*
 * Plain holder for a level number with visible and enabled flags.
 */
package com.bralefen.bean;

public class UserLevelConfigType {

	public int level;
	public boolean visible;
	public boolean enabled;

}
