/*
 * Holds query-string fragments, each a parameter name ending in '=' and most starting with '&', so
 * callers join a fragment and its value onto a URL. webUserId and bigImage have no '&', so either
 * can follow the '?' directly; channel holds a value, not a fragment. The fields are public,
 * static and not final, so any code may reassign them.
 */
package com.sysalin.everyday.utils;

public class UrlParams {
	/**
	 * 渠道号
	 */
	public static String channel = "a00011";
	/**
	 * 渠道id
	 */
	public static String channelId = "&channelId=";
	/**
	 * 用户id字段
	 */
	public static String webUserId = "webUserId=";
	/**
	 * 所有的当前页
	 */
	public static String currentPage = "&currentPage=";
	/**
	 * 每页条数
	 */
	public static String rowSize = "&rowSize=";
	/**
	 * 所有的类型
	 */
	public static String type = "&type=";
	/**
	 * 所有的视频id
	 */
	public static String vId = "&vid=";
	/**
	 * 所有的评论内容
	 */
	public static String content = "&content=";
	/**
	 * 传递视频id
	 */
	public static String itemID = "&videoId=";
	/**
	 * 传递评论id
	 */
	public static String commentId = "&commentId=";
	/**
	 * 条目id
	 */
	public static String mItemId = "&itemId=";

	/**
	 * 首页头像
	 */
	public static String imageStr = "&imageHeadStr=";
	/**
	 * 发布标题
	 */
	public static String titleIssue = "&title=";
	/**
	 * 点赞的话题ID
	 */
	public static String auId = "&auId=";
	/**
	 * 是否赞成
	 */
	public static String isLike = "&isLike=";
	/**
	 * 查看图片
	 */
	public static String bigImage = "itemId=";
	/**
	 * 话题id
	 */
	public static String tId = "&tid=";

}
