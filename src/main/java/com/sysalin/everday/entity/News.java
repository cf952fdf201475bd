/*
 * Mutable data holder for one news item: fifteen private fields, each with a getter and setter
 * pair, plus a toString that prints all of them. No method validates or derives anything. Every
 * setter stores its argument as given, including null, and every getter returns the stored value,
 * so callers can fill and read the object field by field in any order.
 */
package com.sysalin.everday.entity;

import java.util.List;

public class News {
	private String user_name_id;
	private String user_name;
	private String user_imagetx_url;
	/**
	 * Holds the list reference passed to the setter, and the getter returns that same list, so a
	 * change made through either side shows on the other; it is null until set.
	 */
	private List<String> na_image_url;
	/**
	 * Boolean flags named isX get the accessors isHot() and setHot(), so code that maps properties
	 * by accessor name sees a property called hot, not isHot.
	 */
	private boolean isHot;
	private String na_image_title;
	private String news_id;
	private String news_image_url;
	private String news_content;
	private String news_from;
	/**
	 * The time is kept as a String, so no parsing or format check happens here.
	 */
	private String news_time;
	/**
	 * A primitive int, so it reads 0, never null, when it has not been set.
	 */
	private int news_num;
	private String news_type;
	private boolean isNice;
	private boolean isCollect;

	public String getUser_name_id() {
		return user_name_id;
	}

	public void setUser_name_id(String user_name_id) {
		this.user_name_id = user_name_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_imagetx_url() {
		return user_imagetx_url;
	}

	public void setUser_imagetx_url(String user_imagetx_url) {
		this.user_imagetx_url = user_imagetx_url;
	}

	public List<String> getNa_image_url() {
		return na_image_url;
	}

	public void setNa_image_url(List<String> na_image_url) {
		this.na_image_url = na_image_url;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public String getNa_image_title() {
		return na_image_title;
	}

	public void setNa_image_title(String na_image_title) {
		this.na_image_title = na_image_title;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_image_url() {
		return news_image_url;
	}

	public void setNews_image_url(String news_image_url) {
		this.news_image_url = news_image_url;
	}

	public String getNews_content() {
		return news_content;
	}

	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}

	public String getNews_from() {
		return news_from;
	}

	public void setNews_from(String news_from) {
		this.news_from = news_from;
	}

	public String getNews_time() {
		return news_time;
	}

	public void setNews_time(String news_time) {
		this.news_time = news_time;
	}

	public int getNews_num() {
		return news_num;
	}

	public void setNews_num(int news_num) {
		this.news_num = news_num;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public boolean isNice() {
		return isNice;
	}

	public void setNice(boolean isNice) {
		this.isNice = isNice;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as the text null and the list through its own
		// toString, so an object with unset fields prints without throwing.
		return "News [user_name_id=" + user_name_id + ", user_name="
				+ user_name + ", user_imagetx_url=" + user_imagetx_url
				+ ", na_image_url=" + na_image_url + ", isHot=" + isHot
				+ ", na_image_title=" + na_image_title + ", news_id=" + news_id
				+ ", news_image_url=" + news_image_url + ", news_content="
				+ news_content + ", news_from=" + news_from + ", news_time="
				+ news_time + ", news_num=" + news_num + ", news_type="
				+ news_type + ", isNice=" + isNice + ", isCollect=" + isCollect
				+ "]";
	}

}
