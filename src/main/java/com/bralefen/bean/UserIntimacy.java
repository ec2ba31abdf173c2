/*
 * Holds two string-to-string maps, one inside the nested Extends object and one directly, exposed
 * through plain getters and setters.
 */
package com.bralefen.bean;

import com.lidroid.xutils.BaseBean;

import java.util.HashMap;

public class UserIntimacy extends BaseBean {

	/**
	 * Inner (non-static) class, so creating an instance needs an enclosing UserIntimacy.
	 */
	public class Extends extends BaseBean {
		HashMap<String,String> level_enum = new HashMap<String,String>();

		public HashMap<String, String> getLevel_enum() {
			return level_enum;
		}

		public void setLevel_enum(HashMap<String, String> level_enum) {
			this.level_enum = level_enum;
		}
		
		
	}
	
	Extends extend;
	HashMap<String,String> list =new HashMap<String,String>();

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
