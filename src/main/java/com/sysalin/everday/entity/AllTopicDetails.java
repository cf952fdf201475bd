/*
 * Holds one topic record as a mutable bean. Public fields carry counts, flags, text and image
 * references, and each field also has a plain getter and setter that reads or writes it with no
 * check or conversion. The two list fields start as empty ArrayLists, so a new instance reports
 * empty lists instead of null until a setter replaces them. toString joins every field into one
 * line, including both lists, whose elements print through their own toString.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class AllTopicDetails {
	public int boolHot;
	public int collectCount;
	public int commentCount;
	/**
	 * Starts as an empty list so callers can iterate or add without a null check. setCommentList
	 * later stores whatever reference it is given, null included, without copying.
	 */
	public List<TopicComment> commentList = new ArrayList<TopicComment>();
	public String detail;
	public String fid;
	public String id;
	public boolean isCollect;
	public boolean isNice;
	public int niceCount;
	public String recomStr;
	public int shareCount;
	public int status;
	public List<String> takePartPhoto = new ArrayList<String>();
	public String title;
	/**
	 * Nothing here checks topicType against those values or keeps it in step with topicTypeStr.
	 * Each of the two is set on its own.
	 */
	public int topicType;//0:图片 1:视频 2:图文
	public String topicTypeStr;
	public String addDateStr;
	public String bannerImage;
	public int getBoolHot() {
		return boolHot;
	}
	public void setBoolHot(int boolHot) {
		this.boolHot = boolHot;
	}
	public int getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public List<TopicComment> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<TopicComment> commentList) {
		this.commentList = commentList;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Under JavaBeans naming, isCollect/setCollect expose a property called collect, while the
	 * public field is named isCollect. Code that reads accessors and code that reads fields
	 * therefore see different names for the same value.
	 */
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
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
	public String getRecomStr() {
		return recomStr;
	}
	public void setRecomStr(String recomStr) {
		this.recomStr = recomStr;
	}
	public int getShareCount() {
		return shareCount;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<String> getTakePartPhoto() {
		return takePartPhoto;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up here.
	 * Passing null replaces the initial empty list.
	 */
	public void setTakePartPhoto(List<String> takePartPhoto) {
		this.takePartPhoto = takePartPhoto;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getTopicType() {
		return topicType;
	}
	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}
	public String getTopicTypeStr() {
		return topicTypeStr;
	}
	public void setTopicTypeStr(String topicTypeStr) {
		this.topicTypeStr = topicTypeStr;
	}
	public String getAddDateStr() {
		return addDateStr;
	}
	public void setAddDateStr(String addDateStr) {
		this.addDateStr = addDateStr;
	}
	public String getBannerImage() {
		return bannerImage;
	}
	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}
	@Override
	public String toString() {
		return "AllTopicDetails [boolHot=" + boolHot + ", collectCount=" + collectCount + ", commentCount=" + commentCount + ", commentList=" + commentList + ", detail=" + detail + ", fid=" + fid + ", id=" + id + ", isCollect=" + isCollect + ", isNice=" + isNice + ", niceCount=" + niceCount + ", recomStr=" + recomStr + ", shareCount=" + shareCount + ", status=" + status+ ", takePartPhoto="+ takePartPhoto + ", title=" + title + ", topicType=" + topicType + ", topicTypeStr=" + topicTypeStr + ", addDateStr=" + addDateStr + ", bannerImage=" + bannerImage + "]";
	}
}
