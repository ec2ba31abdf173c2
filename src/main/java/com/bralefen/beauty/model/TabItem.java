/*
 * Plain mutable holder pairing a tab index with a count.
 */
package com.bralefen.beauty.model;

public class TabItem {
	public int index;
	public int count;

	public TabItem(int index, int count) {
		this.index = index;
		this.count = count;
	}
}
