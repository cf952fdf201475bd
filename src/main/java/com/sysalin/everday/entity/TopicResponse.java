/*
 * Response wrapper holding a result string and a list of Topic that starts empty, not null.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class TopicResponse {
	public String result;
	public List<Topic> resultObj=new ArrayList<Topic>();
}
