/*
 * Holds festival display text, icon references and a list of question strings, mapped from
 * snake_case JSON keys through Gson annotations. doParse builds an instance from raw JSON and
 * yields null instead of throwing when parsing fails.
 */
package com.bralefen.effvideo.info;

import com.engine.utils.JSONUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalFestivalInfo {
	@SerializedName("festival_name")
	@Expose
	private String festivalName;
	@SerializedName("festival_label")
	@Expose
	private String festivalLabel;
	@SerializedName("festival_icon_small")
	@Expose
	private String festivalIconSmall;
	@SerializedName("festival_icon_big")
	@Expose
	private String festivalIconBig;
	/**
	 * Stays null unless the JSON supplies this key, so getFestivalQuestion can return null.
	 */
	@SerializedName("festival_question")
	@Expose
	private List<String> festivalQuestion = null;
	
	/**
	 * Converts json through JSONUtils.fromJson and swallows any exception, so callers get null for
	 * bad input and must null-check. Being static synchronized, concurrent calls run one at a time
	 * on the class lock.
	 */
	public synchronized static LocalFestivalInfo doParse(String json) {
        LocalFestivalInfo ret = null;
        try {
            ret = JSONUtils.fromJson(LocalFestivalInfo.class, json);
        } catch (Exception e) {
        }
        return ret;
    }

	public String getFestivalIconBig() {
		return festivalIconBig;
	}

	public String getFestivalIconSmall() {
		return festivalIconSmall;
	}

	public String getFestivalLabel() {
		return festivalLabel;
	}

	public String getFestivalName() {
		return festivalName;
	}

	public List<String> getFestivalQuestion() {
		return festivalQuestion;
	}

	public void setFestivalIconBig(String festivalIconBig) {
		this.festivalIconBig = festivalIconBig;
	}

	public void setFestivalIconSmall(String festivalIconSmall) {
		this.festivalIconSmall = festivalIconSmall;
	}

	public void setFestivalLabel(String festivalLabel) {
		this.festivalLabel = festivalLabel;
	}

	public void setFestivalName(String festivalName) {
		this.festivalName = festivalName;
	}

	public void setFestivalQuestion(List<String> festivalQuestion) {
		this.festivalQuestion = festivalQuestion;
	}
}
