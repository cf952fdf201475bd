/*
 * Holds a titled entry with its id, a head-image id and a user id, exposed through public fields
 * and plain accessors.
 */
package com.sysalin.everday.entity;

public class Check {
	/**
	 * hadClicked has no getter or setter and is not printed by toString, so it is read and written
	 * only as a field.
	 */
	public int hadClicked;
	public String id;
	public String imageHeadId;
	public String title;
	public String webUserId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImageHeadId() {
		return imageHeadId;
	}
	public void setImageHeadId(String imageHeadId) {
		this.imageHeadId = imageHeadId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWebUserId() {
		return webUserId;
	}
	public void setWebUserId(String webUserId) {
		this.webUserId = webUserId;
	}
	@Override
	public String toString() {
		return "Check [id=" + id + ", imageHeadId=" + imageHeadId + ", title="
				+ title + ", webUserId=" + webUserId + "]";
	}
	
}
