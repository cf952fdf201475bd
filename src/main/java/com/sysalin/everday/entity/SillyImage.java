/*
 * Mutable record for one image post: public fields for the poster, the text, the image address,
 * flags and four int counters, most of them paired with a getter and setter. Because the fields
 * are public, callers can bypass the accessors, and both routes reach the same storage. The
 * constructor sets defaults for the three fields that have no accessors, and toString prints the
 * accessor-backed fields but not those three.
 */
package com.sysalin.everday.entity;

public class SillyImage {
	
	public String silly_tx_image_url;
	public String user_name;
	public String user_name_id;

	public String silly_time;

	public String silly_description;

	public String silly_image_url;

	public String silly_id;

	public boolean isNice;

	public boolean isCollect;
	
	public int silly_zf_num;
	
	public int silly_pl_num;
	
	public int silly_sc_num;
	
	public int silly_dz_num;
	
	/**
	 * Stored as given; nothing here limits which values are allowed.
	 */
	public String imageOrGif;
	public String image_suffix;

	/**
	 * These three fields have no getters or setters and are left out of toString, so direct field
	 * access is the only way to reach them.
	 */
	public boolean isMyCollect;
	public User user;
	public int boolSmImage;
	
	/**
	 * isMyCollect false and boolSmImage 0 match Java's own defaults, while user gets a new User,
	 * so user is non-null on every freshly built instance.
	 */
	public SillyImage(){
		isMyCollect = false;
		user=new User();
		boolSmImage = 0;
	}

	public String getSilly_tx_image_url() {
		return silly_tx_image_url;
	}

	public void setSilly_tx_image_url(String silly_tx_image_url) {
		this.silly_tx_image_url = silly_tx_image_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_name_id() {
		return user_name_id;
	}

	public void setUser_name_id(String user_name_id) {
		this.user_name_id = user_name_id;
	}

	public String getSilly_time() {
		return silly_time;
	}

	public void setSilly_time(String silly_time) {
		this.silly_time = silly_time;
	}

	public String getSilly_description() {
		return silly_description;
	}

	public void setSilly_description(String silly_description) {
		this.silly_description = silly_description;
	}

	public String getSilly_image_url() {
		return silly_image_url;
	}

	public void setSilly_image_url(String silly_image_url) {
		this.silly_image_url = silly_image_url;
	}

	public String getSilly_id() {
		return silly_id;
	}

	public void setSilly_id(String silly_id) {
		this.silly_id = silly_id;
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

	public int getSilly_zf_num() {
		return silly_zf_num;
	}

	public void setSilly_zf_num(int silly_zf_num) {
		this.silly_zf_num = silly_zf_num;
	}

	public int getSilly_pl_num() {
		return silly_pl_num;
	}

	public void setSilly_pl_num(int silly_pl_num) {
		this.silly_pl_num = silly_pl_num;
	}

	public int getSilly_sc_num() {
		return silly_sc_num;
	}

	public void setSilly_sc_num(int silly_sc_num) {
		this.silly_sc_num = silly_sc_num;
	}

	public int getSilly_dz_num() {
		return silly_dz_num;
	}

	public void setSilly_dz_num(int silly_dz_num) {
		this.silly_dz_num = silly_dz_num;
	}

	public String getImageOrGif() {
		return imageOrGif;
	}

	public void setImageOrGif(String imageOrGif) {
		this.imageOrGif = imageOrGif;
	}

	public String getImage_suffix() {
		return image_suffix;
	}

	public void setImage_suffix(String image_suffix) {
		this.image_suffix = image_suffix;
	}
	
	
	/**
	 * Null string fields print as the text null, and the counters print as plain numbers.
	 */
	@Override
	public String toString() {
		return "SillyImage [silly_tx_image_url=" + silly_tx_image_url
				+ ", user_name=" + user_name + ", user_name_id=" + user_name_id
				+ ", silly_time=" + silly_time + ", silly_description="
				+ silly_description + ", silly_image_url=" + silly_image_url
				+ ", silly_id=" + silly_id + ", isNice=" + isNice
				+ ", isCollect=" + isCollect + ", silly_zf_num=" + silly_zf_num
				+ ", silly_pl_num=" + silly_pl_num + ", silly_sc_num="
				+ silly_sc_num + ", silly_dz_num=" + silly_dz_num
				+ ", imageOrGif=" + imageOrGif + ", image_suffix="
				+ image_suffix + "]";
	}

}
