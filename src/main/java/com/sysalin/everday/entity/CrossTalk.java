/*
 * Carries one text post with its author, content, time, an image link, four counters and flags,
 * held in public fields with plain accessors for most of them. The user field starts as a new
 * User. toString prints user (through User's own toString), isCollect, talk_time, talk_content and
 * isNice, and leaves out the ids, counters and image link.
 */
package com.sysalin.everday.entity;

public class CrossTalk {
	/**
	 * Non-null on construction so toString has an object to print. If null is assigned later, it
	 * prints as null.
	 */
	public User user = new User();
	public String user_name_id;
	public String talk_image_url;
	public String talk_item_id;
	public String third_user_id;
	/**
	 * Counters default to 0 and are stored exactly as passed; no setter clamps or checks them.
	 */
	public int talk_zf_num;
	public int talk_pl_num;
	public int talk_sc_num;
	public int talk_dz_num;
	public String user_name;
	public String talk_time;
	public String talk_content;
	/**
	 * isMyCollect has no accessor. isNice and isCollect use is/set pairs, which under JavaBeans
	 * naming expose properties named nice and collect rather than the field names.
	 */
	public boolean isNice,isMyCollect;
	public boolean isCollect;
	public String getUser_name_id() {
		return user_name_id;
	}

	public void setUser_name_id(String user_name_id) {
		this.user_name_id = user_name_id;
	}

	public String getTalk_image_url() {
		return talk_image_url;
	}

	public void setTalk_image_url(String talk_image_url) {
		this.talk_image_url = talk_image_url;
	}

	public String getTalk_item_id() {
		return talk_item_id;
	}

	public void setTalk_item_id(String talk_item_id) {
		this.talk_item_id = talk_item_id;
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


	public String getThird_user_id() {
		return third_user_id;
	}

	public void setThird_user_id(String third_user_id) {
		this.third_user_id = third_user_id;
	}

	public int getTalk_zf_num() {
		return talk_zf_num;
	}

	public void setTalk_zf_num(int talk_zf_num) {
		this.talk_zf_num = talk_zf_num;
	}

	public int getTalk_pl_num() {
		return talk_pl_num;
	}

	public void setTalk_pl_num(int talk_pl_num) {
		this.talk_pl_num = talk_pl_num;
	}

	public int getTalk_sc_num() {
		return talk_sc_num;
	}

	public void setTalk_sc_num(int talk_sc_num) {
		this.talk_sc_num = talk_sc_num;
	}

	public int getTalk_dz_num() {
		return talk_dz_num;
	}

	public void setTalk_dz_num(int talk_dz_num) {
		this.talk_dz_num = talk_dz_num;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTalk_time() {
		return talk_time;
	}

	public void setTalk_time(String talk_time) {
		this.talk_time = talk_time;
	}

	public String getTalk_content() {
		return talk_content;
	}

	public void setTalk_content(String talk_content) {
		this.talk_content = talk_content;
	}

	@Override
	public String toString() {
		return "CrossTalk [user= " + user + ", isCollect="+ isCollect + ", talk_time=" + talk_time + ", talk_content=" + talk_content + ", isNice=" + isNice + "]";
	}
}
