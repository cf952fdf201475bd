/*
 * Response wrapper holding a result string and a list of SillyImage that starts empty, not null.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class SillyImageResponse {
	public String result;
	public List<SillyImage> resultObj=new ArrayList<SillyImage>();
}
