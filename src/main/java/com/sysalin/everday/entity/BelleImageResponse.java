/*
 * Pairs a result string with resultObj, a BelleImage list that starts empty.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class BelleImageResponse {
	public String result;
	public List<BelleImage> resultObj = new ArrayList<BelleImage>();
}
