/*
 * Wraps a result string and a list of MCom entries, empty until filled.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class MyCommentResponse {
	public String result;
	public List<MCom> resultObj = new ArrayList<MCom>();
	
}
