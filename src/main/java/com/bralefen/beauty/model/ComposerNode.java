/*
 * Pairs an effect resource path with parallel arrays of names and float values.
 */
package com.bralefen.beauty.model;

import androidx.annotation.NonNull;

public class ComposerNode
{
	@NonNull
	private String path;
	@NonNull
	private String[] names;
	@NonNull
	private String key;
	/**
	 * Starts as an empty array so getValues never returns null before a constructor assigns it.
	 */
	@NonNull
	private float[] values = new float[0];

	public float[] getValues()
	{
		return values;
	}

	@NonNull
	public String[] getNames() {
		return names;
	}

	@NonNull
	public String getPath()
	{
		return path;
	}

	@NonNull
	public String getKey()
	{
		return key;
	}

	/**
	 * Stores the caller's array reference without copying, so later changes to that array show
	 * through here.
	 */
	public void setValues(@NonNull float[] v){
		values = v;
	}

	public ComposerNode(@NonNull String path, @NonNull String name, float value){
		this.path = path;
		names = new String[]{name};
		values = new float[]{value};
	}

	public ComposerNode(@NonNull String path, @NonNull String[] names, @NonNull float[] values){
		this.path = path;
		this.names = names;
		this.values = values;
	}

	/**
	 * Placeholder node with one name, the literal string "null", and a midpoint value of 0.5.
	 */
	public ComposerNode(@NonNull String path){
		this.path = path;
		names = new String[]{"null"};
		values = new float[]{0.5f};
	}
}
