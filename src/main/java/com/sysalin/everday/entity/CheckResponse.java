/*
 * Groups a result string, a message and a Check list that starts empty.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class CheckResponse {
	public String result;
	public String message;
	public List<Check> resultObj = new ArrayList<Check>();
}
