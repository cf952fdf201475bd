/*
 * Holds a poster's name and avatar image address, exposes both through getters, and prints both in
 * one line from toString.
 */
package com.sysalin.everday.entity;

/**
 * 发帖用户，列表json中的"user":{...}，由Gson填充。字段名即json的key。
 */
public class User {
	public String user_name;
	public String user_imagetx_url;
	public String getUser_name() {
		return user_name;
	}
	public String getUser_imagetx_url() {
		return user_imagetx_url;
	}
	@Override
	public String toString() {
		return "User [user_name=" + user_name + ", user_imagetx_url="
				+ user_imagetx_url + "]";
	}
}
