/*
 * Mutable record for one comment on a target: public fields, a getter and setter for each, and a
 * toString over all fourteen fields. Setters store values unchecked. The boolean fields use
 * is-style getters, so bean mapping sees properties named notSeen and nice.
 */
package com.sysalin.everday.entity;

public class TopicComment {

	/**
	 * Despite the bool prefix this is an int that defaults to 0, and nothing here limits it to two
	 * values.
	 */
	public int boolPublish;
	public int commentCount;
	public String content;
	/**
	 * degree and status are ints that default to 0 and are stored without any range check.
	 */
	public int degree;
	public String id;
	public int niceCount;
	public boolean notSeen;
	public String photoHeadId;
	public int status;
	public String targetId;
	public String webUsername;
	/**
	 * The date is held as text and is not parsed.
	 */
	public String addDateStr;

	public boolean isNice;
	/**
	 * The id is held exactly as given, and nothing here ties it to webUsername.
	 */
	public String webUserId;

	public String getWebUserId() {
		return webUserId;
	}

	public void setWebUserId(String webUserId) {
		this.webUserId = webUserId;
	}

	public int getBoolPublish() {
		return boolPublish;
	}

	public void setBoolPublish(int boolPublish) {
		this.boolPublish = boolPublish;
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

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNiceCount() {
		return niceCount;
	}

	public void setNiceCount(int niceCount) {
		this.niceCount = niceCount;
	}

	public boolean isNotSeen() {
		return notSeen;
	}

	public void setNotSeen(boolean notSeen) {
		this.notSeen = notSeen;
	}

	public String getPhotoHeadId() {
		return photoHeadId;
	}

	public void setPhotoHeadId(String photoHeadId) {
		this.photoHeadId = photoHeadId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getWebUsername() {
		return webUsername;
	}

	public void setWebUsername(String webUsername) {
		this.webUsername = webUsername;
	}

	public String getAddDateStr() {
		return addDateStr;
	}

	public void setAddDateStr(String addDateStr) {
		this.addDateStr = addDateStr;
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
		return "TopicComment [boolPublish=" + boolPublish + ", commentCount="
				+ commentCount + ", content=" + content + ", degree=" + degree
				+ ", id=" + id + ", niceCount=" + niceCount + ", notSeen="
				+ notSeen + ", photoHeadId=" + photoHeadId + ", status="
				+ status + ", targetId=" + targetId + ", webUsername="
				+ webUsername + ", addDateStr=" + addDateStr + ", isNice="
				+ isNice + ", webUserId=" + webUserId + "]";
	}

}
