/*
 * A bean with a string-to-string list map and an optional Extends part holding a level_enum map;
 * both maps start empty and the setters replace them whole.
 */
package com.bralefen.main.bean;

import com.lidroid.xutils.BaseBean;

import java.util.HashMap;

public class UserIntimacy extends BaseBean{

	/**
	 * A non-static inner class, so creating one directly needs an enclosing UserIntimacy instance.
	 */
	public class Extends extends BaseBean{
		HashMap<String, String> level_enum=new HashMap<String, String>();

		public HashMap<String, String> getLevel_enum() {
			return level_enum;
		}

		public void setLevel_enum(HashMap<String, String> level_enum) {
			this.level_enum = level_enum;
		}

	}

	Extends extend;
	HashMap<String, String> list=new HashMap<String, String>();

	public Extends getExtend() {
		return extend;
	}

	public HashMap<String, String> getList() {
		return list;
	}

	public void setExtend(Extends extend) {
		this.extend = extend;
	}

	public void setList(HashMap<String, String> list) {
		this.list = list;
	}
	
	
}
