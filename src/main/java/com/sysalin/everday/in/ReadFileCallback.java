/*
 * Passes the result of a file read as one string argument.
 */
package com.sysalin.everday.in;

/**
 * 读文件完成的回调
 * 
 */
public interface ReadFileCallback {

	void readComplete(String date);
}
