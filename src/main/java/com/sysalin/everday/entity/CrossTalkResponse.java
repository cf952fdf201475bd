/*
 * Wraps a result string and a CrossTalk list that starts empty.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class CrossTalkResponse {
	public String result;
	public List<CrossTalk> resultObj = new ArrayList<CrossTalk>();
	
}
