package com.sysalin.everday.entity;

/**
 * 我的发布，一条。imageHeadId为""是纯文字，否则是图片地址；hadPassed为0表示通过。
 */
public class IssueContent {
	public int hadPassed;
	/**
	 * Starts as "", so a reply without the key still reads as a text post.
	 */
	public String imageHeadId = "";
	public String title;
}
