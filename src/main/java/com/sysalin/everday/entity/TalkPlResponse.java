/*
 * Response wrapper holding a result string and two separate TalkPingLun lists, both created empty,
 * so neither is null on a new instance.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class TalkPlResponse {
	public String result;
	public List<TalkPingLun>  resultObj =new ArrayList<TalkPingLun>();
	public List<TalkPingLun>  resultObj2 =new ArrayList<TalkPingLun>();
}
