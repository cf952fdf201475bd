/*
 * Holds one comment entry with its author, text, formatted date, counts, a nice flag and target
 * fields, all public and each paired with a plain getter and setter. Nothing links the fields:
 * setters store values as given, counts are not bounded, and isNice is not tied to niceCount.
 * MyCommentResponse holds a list of these.
 */
package com.sysalin.everday.entity;

public class MCom {
	public String addDateStr;
	public int commentCount;
	public String content;
	public String id;
	public boolean isNice;
	public int niceCount;
	public String photoHeadId;
	/**
	 * target, targetId and type are free-form strings. Nothing here checks that targetId refers to
	 * target or limits type to a fixed set of values.
	 */
	public String target;
	public String targetId;
	public String type;
	public String webUserId;
	public String webUsername;
	public String getAddDateStr() {
		return addDateStr;
	}
	public void setAddDateStr(String addDateStr) {
		this.addDateStr = addDateStr;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Named isNice/setNice, these expose a bean property called nice, while the public field is
	 * named isNice.
	 */
	public boolean isNice() {
		return isNice;
	}
	public void setNice(boolean isNice) {
		this.isNice = isNice;
	}
	public int getNiceCount() {
		return niceCount;
	}
	public void setNiceCount(int niceCount) {
		this.niceCount = niceCount;
	}
	public String getPhotoHeadId() {
		return photoHeadId;
	}
	public void setPhotoHeadId(String photoHeadId) {
		this.photoHeadId = photoHeadId;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWebUserId() {
		return webUserId;
	}
	public void setWebUserId(String webUserId) {
		this.webUserId = webUserId;
	}
	public String getWebUsername() {
		return webUsername;
	}
	public void setWebUsername(String webUsername) {
		this.webUsername = webUsername;
	}
	/**
	 * Prints all twelve fields on one line in declaration order.
	 */
	@Override
	public String toString() {
		return "MyComment [addDateStr=" + addDateStr + ", commentCount=" + commentCount
				+ ", content=" + content + ", id=" + id + ", isNice=" + isNice + ", niceCount=" + niceCount
				+ ", photoHeadId=" + photoHeadId + ", target=" + target + ", targetId=" + targetId + ", type="+ type + ", webUserId=" + webUserId + ", webUsername="+ webUsername + "]";
	}
}
