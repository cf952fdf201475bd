/*
 * Carries one image post with its author, text, image links, four counters and three flags in
 * public fields, most of which also have plain getters and setters. The user field starts as a new
 * User object rather than null. user and isMyCollect have no accessors and are reached only by
 * direct field access. toString prints the strings, counters, isNice and isCollect but leaves out
 * user and isMyCollect.
 */
package com.sysalin.everday.entity;

public class BelleImage {
	/**
	 * Created eagerly so user is non-null on a fresh instance. Nothing in this class copies it or
	 * fills it in.
	 */
	public User user = new User();
	public String user_name;
	public String welfare_time;
	public String welfare_description;
	public String welfare_image_url;
	public String user_name_id;
	public String welfare_id;
	public String welfare_tx_image_url;
	public String getWelfare_tx_image_url() {
		return welfare_tx_image_url;
	}

	public void setWelfare_tx_image_url(String welfare_tx_image_url) {
		this.welfare_tx_image_url = welfare_tx_image_url;
	}

	/**
	 * These four counters default to 0 and have no range check; their setters accept any int,
	 * negatives included.
	 */
	public int welfare_zf_num;
	public int welfare_pl_num;
	public int welfare_sc_num;
	public int welfare_dz_num;
    /**
     * Three flags declared together. isNice and isCollect have is/set accessors that expose bean
     * properties named nice and collect, while isMyCollect has no accessor and appears only here.
     */
    public boolean isNice,isCollect,isMyCollect;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getWelfare_time() {
		return welfare_time;
	}

	public void setWelfare_time(String welfare_time) {
		this.welfare_time = welfare_time;
	}

	public String getWelfare_description() {
		return welfare_description;
	}

	public void setWelfare_description(String welfare_description) {
		this.welfare_description = welfare_description;
	}

	public String getWelfare_image_url() {
		return welfare_image_url;
	}

	public void setWelfare_image_url(String welfare_image_url) {
		this.welfare_image_url = welfare_image_url;
	}

	public String getUser_name_id() {
		return user_name_id;
	}

	public void setUser_name_id(String user_name_id) {
		this.user_name_id = user_name_id;
	}

	public String getWelfare_id() {
		return welfare_id;
	}

	public void setWelfare_id(String welfare_id) {
		this.welfare_id = welfare_id;
	}

	public int getWelfare_zf_num() {
		return welfare_zf_num;
	}

	public void setWelfare_zf_num(int welfare_zf_num) {
		this.welfare_zf_num = welfare_zf_num;
	}

	public int getWelfare_pl_num() {
		return welfare_pl_num;
	}

	public void setWelfare_pl_num(int welfare_pl_num) {
		this.welfare_pl_num = welfare_pl_num;
	}

	public int getWelfare_sc_num() {
		return welfare_sc_num;
	}

	public void setWelfare_sc_num(int welfare_sc_num) {
		this.welfare_sc_num = welfare_sc_num;
	}

	public int getWelfare_dz_num() {
		return welfare_dz_num;
	}

	public void setWelfare_dz_num(int welfare_dz_num) {
		this.welfare_dz_num = welfare_dz_num;
	}

	public boolean isNice() {
		return isNice;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setNice(boolean isNice) {
		this.isNice = isNice;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * The output order differs from the declaration order and starts with welfare_tx_image_url.
	 */
	@Override
	public String toString() {
		return "BelleImage [welfare_tx_image_url=" + welfare_tx_image_url
				+ ", user_name=" + user_name + ", welfare_time="
				+ welfare_time + ", welfare_description=" + welfare_description
				+ ", welfare_image_url=" + welfare_image_url
				+ ", user_name_id=" + user_name_id + ", welfare_id="
				+ welfare_id + ", welfare_zf_num=" + welfare_zf_num
				+ ", welfare_pl_num=" + welfare_pl_num + ", welfare_sc_num="
				+ welfare_sc_num + ", welfare_dz_num=" + welfare_dz_num
				+ ", isNice=" + isNice + ", isCollect=" + isCollect + "]";
	}
}
