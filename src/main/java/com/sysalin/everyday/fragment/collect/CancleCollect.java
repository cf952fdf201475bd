package com.sysalin.everyday.fragment.collect;

import android.content.Context;

import com.sysalin.everyday.utils.AllNiceOnclick;
import com.sysalin.everyday.utils.Constant;

/**
 * 取消收藏。调用方不等结果，直接移除条目并提示。
 */
public class CancleCollect {
	/**
	 * 取消收藏的联网接口
	 * 
	 * @param itemId 条目id
	 * @param type 1新闻 2段子 3趣图 4视频 5福利 6话题
	 * @param userId webUserId
	 */
	public static void isCollect(Context context, String itemId, String type,
			String userId) {
		String url = Constant.NETCANCLECOLLECT + "webUserId=" + userId
				+ "&itemId=" + itemId + "&type=" + type;
		AllNiceOnclick.send(context, url);
	}
}
