/*
 * Describes one video entry with author name and id, two image links, a description, ids, a source
 * string, a counter and two flags. All fields are private and reached only through plain getters
 * and setters. toString prints every field.
 */
package com.sysalin.everday.entity;

public class My_Video {
	/**
	 * Seven String fields share one declaration. Each starts as null, so its getter returns null
	 * until its setter runs.
	 */
	private String user_name, user_name_id, video_imagetx_url, video_image_url, video_description, video_id, video_from;
	/**
	 * Private flags named isNice and isCollect, accessed through isNice()/setNice and
	 * isCollect()/setCollect, which JavaBeans tooling reports as properties nice and collect.
	 */
	private boolean isNice, isCollect;
	/**
	 * Defaults to 0 and accepts any int through its setter.
	 */
	private int video_bf_num;
	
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

	public String getVideo_imagetx_url() {
		return video_imagetx_url;
	}

	public void setVideo_imagetx_url(String video_imagetx_url) {
		this.video_imagetx_url = video_imagetx_url;
	}

	public String getVideo_image_url() {
		return video_image_url;
	}

	public void setVideo_image_url(String video_image_url) {
		this.video_image_url = video_image_url;
	}
	
	public String getVideo_description() {
		return video_description;
	}

	public void setVideo_description(String video_description) {
		this.video_description = video_description;
	}

	public int getVideo_bf_num() {
		return video_bf_num;
	}

	public void setVideo_bf_num(int video_bf_num) {
		this.video_bf_num = video_bf_num;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getVideo_from() {
		return video_from;
	}

	public void setVideo_from(String video_from) {
		this.video_from = video_from;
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
		return "My_Video [user_name=" + user_name + ", user_name_id="
				+ user_name_id + ", video_imagetx_url=" + video_imagetx_url
				+ ", video_image_url=" + video_image_url
				+ ", video_description=" + video_description
				+ ", video_bf_num=" + video_bf_num + ", video_id=" + video_id
				+ ", video_from=" + video_from + ", isNice=" + isNice
				+ ", isCollect=" + isCollect + "]";
	}

}
