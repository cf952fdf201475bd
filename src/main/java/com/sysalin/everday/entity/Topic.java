/*
 * Mutable record for one topic: public fields with matching accessors covering text, counters,
 * flags, a photo list, a banner and a group of com_ fields, plus a toString over all twenty of
 * them. Callers can use either the fields or the accessors, since both reach the same storage. No
 * accessor validates or derives a value.
 */
package com.sysalin.everday.entity;

import java.util.List;

public class Topic {
	public String topic_time;
	public String topic_title;
	public String topic_detail;
	public int topic_zf_num;
	public int topic_pl_num;
	public int topic_sc_num;
	public int topic_dz_num;
	public String topic_id;
	/**
	 * A boxed Boolean, so isNice and isCollect start as null, not false, and unboxing one (for
	 * example in if (topic.isNice)) throws NullPointerException until it is set. Because the type
	 * is boxed, bean rules call for the getIsNice and setIsNice style of accessor rather than an
	 * is-style getter.
	 */
	public Boolean isNice;
	public Boolean isCollect;
	/**
	 * This is the only boxed flag given a starting value, so it reads false on a new instance
	 * while the two flags above read null.
	 */
	public Boolean isMyCollect = false;
	/**
	 * Stores the caller's list reference; it is null until set.
	 */
	public List<String> part_photo_list;
	public String banner_image;
	/**
	 * A primitive boolean, unlike the three flags above, so it defaults to false and uses isHot()
	 * and setHot().
	 */
	public boolean isHot;
	/**
	 * An int code stored unchecked; it reads 0 until set.
	 */
	public int topic_type;
	public String com_photo;
	public String com_name;
	public String com_time;
	/**
	 * A primitive count that reads 0 until set.
	 */
	public int com_nice_num;
	public String com_content;

	public String getTopic_time() {
		return topic_time;
	}

	public void setTopic_time(String topic_time) {
		this.topic_time = topic_time;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getTopic_detail() {
		return topic_detail;
	}

	public void setTopic_detail(String topic_detail) {
		this.topic_detail = topic_detail;
	}

	public int getTopic_zf_num() {
		return topic_zf_num;
	}

	public void setTopic_zf_num(int topic_zf_num) {
		this.topic_zf_num = topic_zf_num;
	}

	public int getTopic_pl_num() {
		return topic_pl_num;
	}

	public void setTopic_pl_num(int topic_pl_num) {
		this.topic_pl_num = topic_pl_num;
	}

	public int getTopic_sc_num() {
		return topic_sc_num;
	}

	public void setTopic_sc_num(int topic_sc_num) {
		this.topic_sc_num = topic_sc_num;
	}

	public int getTopic_dz_num() {
		return topic_dz_num;
	}

	public void setTopic_dz_num(int topic_dz_num) {
		this.topic_dz_num = topic_dz_num;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public Boolean getIsNice() {
		return isNice;
	}

	public void setIsNice(Boolean isNice) {
		this.isNice = isNice;
	}

	public Boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(Boolean isCollect) {
		this.isCollect = isCollect;
	}

	public Boolean getIsMyCollect() {
		return isMyCollect;
	}

	public void setIsMyCollect(Boolean isMyCollect) {
		this.isMyCollect = isMyCollect;
	}

	public List<String> getPart_photo_list() {
		return part_photo_list;
	}

	public void setPart_photo_list(List<String> part_photo_list) {
		this.part_photo_list = part_photo_list;
	}

	public String getBanner_image() {
		return banner_image;
	}

	public void setBanner_image(String banner_image) {
		this.banner_image = banner_image;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public int getTopic_type() {
		return topic_type;
	}

	public void setTopic_type(int topic_type) {
		this.topic_type = topic_type;
	}

	public String getCom_photo() {
		return com_photo;
	}

	public void setCom_photo(String com_photo) {
		this.com_photo = com_photo;
	}

	public String getCom_name() {
		return com_name;
	}

	public void setCom_name(String com_name) {
		this.com_name = com_name;
	}

	public String getCom_time() {
		return com_time;
	}

	public void setCom_time(String com_time) {
		this.com_time = com_time;
	}

	public int getCom_nice_num() {
		return com_nice_num;
	}

	public void setCom_nice_num(int com_nice_num) {
		this.com_nice_num = com_nice_num;
	}

	public String getCom_content() {
		return com_content;
	}

	public void setCom_content(String com_content) {
		this.com_content = com_content;
	}

	@Override
	public String toString() {
		// Unset boxed flags print as null, and the list prints through its own toString.
		return "Topic [topic_time=" + topic_time + ", topic_title="
				+ topic_title + ", topic_detail=" + topic_detail
				+ ", topic_zf_num=" + topic_zf_num + ", topic_pl_num="
				+ topic_pl_num + ", topic_sc_num=" + topic_sc_num
				+ ", topic_dz_num=" + topic_dz_num + ", topic_id=" + topic_id
				+ ", isNice=" + isNice + ", isCollect=" + isCollect
				+ ", isMyCollect=" + isMyCollect + ", part_photo_list="
				+ part_photo_list + ", banner_image=" + banner_image
				+ ", isHot=" + isHot + ", topic_type=" + topic_type
				+ ", com_photo=" + com_photo + ", com_name=" + com_name
				+ ", com_time=" + com_time + ", com_nice_num=" + com_nice_num
				+ ", com_content=" + com_content + "]";
	}

}
