/*
 * Carries a result string and two CommentPage lists, both empty until filled.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class CommentResponse {
	public String result;
	//default comment
	public List<CommentPage> resultObj = new ArrayList<CommentPage>();
	//hot comment
	public List<CommentPage> resultObj2 = new ArrayList<CommentPage>();
}
