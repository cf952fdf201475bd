/*
 * A set of public String fields with no methods; callers read and write the fields directly, and
 * every field starts as null.
 */
package com.sysalin.everday.entity;

public class RecommendDwonloadInfo {
	public String name;
	public String icon;
	public String img1;
	public String img2;
	public String img3;
	public String img4;
	public String img5;
	public String img6;

	public String label;
	public String versions;
	public String file;
	public String size;
	public String date;
	public String brief;
	public String content;
}
