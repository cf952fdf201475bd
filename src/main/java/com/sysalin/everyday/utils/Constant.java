/*
 * Collects the server endpoints the app calls, each built by appending a path to the shared base
 * ALLNET, plus query fragments used to assemble request parameters. Most endpoints end with a
 * question mark so parameter text can be appended directly.
 */
package com.sysalin.everyday.utils;

/**
 * 存放所有的link
 */
public class Constant {
	/**
	 * 总path
	 */
	public static String ALLNET = "http://api.example:8889/ttlq";

	/**
	 * 详情页
	 */
	public static String NETDETAILS = ALLNET + "/talk/itemDetail?";
	/**
	 * 首页列表请求
	 */
	public static String NET = ALLNET + "/talk/itemListPage?";

	/**
	 * 评论
	 */
	public static String NETPL = ALLNET + "/talk/comment/addComment?";

	/**
	 * 评论列表
	 */
	public static String NETPLY = ALLNET + "/talk/comment/commentPage?";

	/**
	 * 点赞
	 */
	public static String NETDZ = ALLNET + "/talk/addNice?";

	/**
	 * 收藏
	 */
	public static String NETSC = ALLNET + "/talk/addCollect?";
	/**
	 * 我的评论
	 */
	public static String NETMYCOMLIST = ALLNET
			+ "/talk/comment/myCommentList?";
	/**
	 * 我的回复
	 */
	public static String NETMYREPLAY = ALLNET + "/talk/comment/myReplyList?";
	/**
	 * 我的收藏
	 */
	public static String NETMYCOLLECT = ALLNET + "/talk/collectPage?";
	/**
	 * 我的点赞
	 */
	public static String NETMYNICEPAGE = ALLNET + "/talk/nicePage?";

	/**
	 * 账户登录同步
	 */
	public static String NETLOGIN = ALLNET + "/talk/synWebUser?";
	/**
	 * 账户退出
	 */
	public static String NETEXIT = ALLNET + "/talk/exitLogin?";

	/**
	 * 播放量加1
	 */
	public static String NETPLUSVIDEO = ALLNET + "/talk/plusPlayCounts?";
	/**
	 * 视频举报
	 */
	public static String NETREPORT = ALLNET + "/talk/report?";

	public static String NETFEEDBACK = ALLNET + "/talk/feedback?";

	/**
	 * 取消收藏
	 */
	public static String NETCANCLECOLLECT = ALLNET + "/talk/cancelCollect?";

	/**
	 * 删除评论
	 */
	public static String DELETE_COMMENT = ALLNET + "/talk/comment/delete?";

	/**
	 * 分享加一
	 */
	public static String SHARE = ALLNET + "/talk/plusShareCount?";

	/**
	 * 发布话题
	 */
	public static String ISSUE = ALLNET + "/talk/addAuditing";

	/**
	 * 查看话题
	 */
	public static String CHECK = ALLNET + "/talk/getAuditingPage?";

	/**
	 * 赞
	 */
	public static String GOOD = ALLNET + "/talk/addAudLike?";

	/**
	 * 踩
	 */
	public static String BAD = ALLNET + "/talk/addAudHate?";

	/**
	 * 我的发布列表
	 */
	public static String MYISSUELIST = ALLNET + "/talk/getMyPublish?";

	/**
	 * 查看大图
	 */
	public static String BIGIMAGE = ALLNET + "/talk/imageDetail?";

	/**
	 * 话题详情
	 */

	public static String TOPICDETAILS = ALLNET + "/talk/topicPage?";

	/**
	 * The first fragment has no leading ampersand and the rest do, so a list URL is built as
	 * endpoint, webUserId fragment, then the others; for example NET + webUserId + "7" +
	 * currentPage + "1" + rowSize + "10" ends in
	 * itemListPage?webUserId=7&currentPage=1&rowSize=10.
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
	 * 推荐安装界面
	 */
	public static String APPLIST = "http://apps.example/frontGetAppsListAction";
}
