/*
 * Describes one comment as shown on a page: author ids and name, text, a date already formatted as
 * a string, a nice count and the isNice flag. Fields are public and each has a plain getter and
 * setter with no validation. toString prints all eight fields.
 */
package com.sysalin.everday.entity;

public class CommentPage {
	public String webUserId;
	public String id;
	public String photoHeadId;
	public String webUsername;
	public String content;
	public String addDateStr;
	/**
	 * niceCount and isNice are separate fields, and setting one never updates the other. A caller
	 * that toggles isNice must adjust niceCount itself.
	 */
	public int niceCount;
	public boolean isNice;
	public String getWebUserId() {
		return webUserId;
	}
	public void setWebUserId(String webUserId) {
		this.webUserId = webUserId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhotoHeadId() {
		return photoHeadId;
	}
	public void setPhotoHeadId(String photoHeadId) {
		this.photoHeadId = photoHeadId;
	}
	public String getWebUsername() {
		return webUsername;
	}
	public void setWebUsername(String webUsername) {
		this.webUsername = webUsername;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddDateStr() {
		return addDateStr;
	}
	public void setAddDateStr(String addDateStr) {
		this.addDateStr = addDateStr;
	}
	public int getNiceCount() {
		return niceCount;
	}
	public void setNiceCount(int niceCount) {
		this.niceCount = niceCount;
	}
	public boolean isNice() {
		return isNice;
	}
	public void setNice(boolean isNice) {
		this.isNice = isNice;
	}
	@Override
	public String toString() {
		return "CommentPage [webUserId=" + webUserId + ", id=" + id + ", photoHeadId=" + photoHeadId + ", webUsername="
				+ webUsername + ", content=" + content + ", addDateStr=" + addDateStr + ", niceCount=" + niceCount
				+ ", isNice=" + isNice + "]";
	}
	
}
