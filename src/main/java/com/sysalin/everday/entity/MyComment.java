/*
 * Holds a comment entry in private fields reachable only through its getters and setters, unlike
 * the public-field entities beside it. Each setter stores the value as given, and toString prints
 * all eight fields.
 */
package com.sysalin.everday.entity;

public class MyComment {
	/**
	 * Every field is a String, com_time included, so this class does no parsing or formatting and
	 * accepts any text.
	 */
	private String com_id;
	private String com_time;
	private String comment;
	private String from_type;
	private String replay_photo;
	private String replay_target_photo;
	
	
	/**
	 * user_name and target share one declaration but are independent values with separate
	 * accessors.
	 */
	private String user_name, target;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFrom_type() {
		return from_type;
	}

	public void setFrom_type(String from_type) {
		this.from_type = from_type;
	}
	
	public String getCom_time() {
		return com_time;
	}

	public void setCom_time(String com_time) {
		this.com_time = com_time;
	}

	public String getCom_id() {
		return com_id;
	}

	public void setCom_id(String com_id) {
		this.com_id = com_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
	

	public String getReplay_photo() {
		return replay_photo;
	}

	public void setReplay_photo(String replay_photo) {
		this.replay_photo = replay_photo;
	}
	

	public String getReplay_target_photo() {
		return replay_target_photo;
	}

	public void setReplay_target_photo(String replay_target_photo) {
		this.replay_target_photo = replay_target_photo;
	}

	/**
	 * Output order follows the accessors rather than the declarations, starting with comment.
	 */
	@Override
	public String toString() {
		return "MyComment [comment=" + comment + ", from_type=" + from_type+ ", com_time=" + com_time + ", com_id=" + com_id + ", user_name=" + user_name
				+ ", target=" + target + ", replay_photo=" + replay_photo
				+ ", replay_target_photo=" + replay_target_photo + "]";
	}

	
}
