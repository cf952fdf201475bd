/*
 * Wraps a result list of RecommendDwonloadInfo, which is empty rather than null at first.
 */
package com.sysalin.everday.entity;

import java.util.ArrayList;
import java.util.List;

public class AppListRes {
	public List<RecommendDwonloadInfo> result =new ArrayList<RecommendDwonloadInfo>();
}
