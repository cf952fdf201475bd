/*
 * Mutable record for one comment entry: public fields that also have getter and setter pairs, and
 * a toString over all ten fields. Setters store values as given. The two booleans use the
 * isCollect() and isNice() accessors, so bean-style mapping sees properties named collect and
 * nice.
 */
package com.sysalin.everday.entity;

public class TalkPingLun {

	public String user_name;
	
	public String  user_id;
	public String talk_plimage_url;
	/**
	 * The time is stored as a raw String and is never parsed here.
	 */
	public String talk_pl_Time;
	public String talk_pl_details;
	/**
	 * A primitive counter that reads 0 until set.
	 */
	public int talk_pl_dznum;
	
	public String talk_pl_id;
	
	
	public boolean isCollect;
	
	public boolean isNice;
	
	/**
	 * An int that defaults to 0; nothing here limits its range.
	 */
	public int hot_long;



	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTalk_plimage_url() {
		return talk_plimage_url;
	}

	public void setTalk_plimage_url(String talk_plimage_url) {
		this.talk_plimage_url = talk_plimage_url;
	}

	public String getTalk_pl_Time() {
		return talk_pl_Time;
	}

	public void setTalk_pl_Time(String talk_pl_Time) {
		this.talk_pl_Time = talk_pl_Time;
	}

	public String getTalk_pl_details() {
		return talk_pl_details;
	}

	public void setTalk_pl_details(String talk_pl_details) {
		this.talk_pl_details = talk_pl_details;
	}

	public int getTalk_pl_dznum() {
		return talk_pl_dznum;
	}

	public void setTalk_pl_dznum(int talk_pl_dznum) {
		this.talk_pl_dznum = talk_pl_dznum;
	}

	public String getTalk_pl_id() {
		return talk_pl_id;
	}

	public void setTalk_pl_id(String talk_pl_id) {
		this.talk_pl_id = talk_pl_id;
	}

	public int getHot_long() {
		return hot_long;
	}

	public void setHot_long(int hot_long) {
		this.hot_long = hot_long;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isNice() {
		return isNice;
	}

	public void setNice(boolean isNice) {
		this.isNice = isNice;
	}

	@Override
	public String toString() {
		// Prints every field, with null values shown as the text null.
		return "TalkPingLun [user_name=" + user_name + ", user_id=" + user_id
				+ ", talk_plimage_url=" + talk_plimage_url + ", talk_pl_Time="
				+ talk_pl_Time + ", talk_pl_details=" + talk_pl_details
				+ ", talk_pl_dznum=" + talk_pl_dznum + ", talk_pl_id="
				+ talk_pl_id + ", hot_long=" + hot_long + ", isCollect="
				+ isCollect + ", isNice=" + isNice + "]";
	}
	
	
}
