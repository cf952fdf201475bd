/*
 * Formats the current local time as MM-dd HH:mm, each field zero-padded to two digits.
 */
package com.sysalin.everyday.utils;

import java.util.Calendar;

public class NetutilesData {
public static String getData(){
	Calendar c =Calendar.getInstance();
	// Calendar.MONTH counts from 0, hence the +1.
	String data =formatTime(c.get(Calendar.MONTH)+1)+"-"+formatTime(c.get(Calendar.DAY_OF_MONTH))+" "+formatTime(c.get(Calendar.HOUR_OF_DAY))+":"+formatTime(c.get(Calendar.MINUTE));
	return data;
}
	private static String  formatTime(int t){
		// Pads single digits: 5 becomes 05, while 12 stays 12.
		return t>=10?t+"":"0"+t;
	}
}
