/*
 * Keeps process-wide static maps keyed by app or file name: download state codes, the callback
 * handling each download and the request that started it. Put methods store or overwrite an entry;
 * get methods look one up.
 */
package com.sysalin.everyday.utils;

import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放正在下载的app名字 和下载状态
 */
public class DownloadState {
	//存放所有正在下载app的状态，1为正在下载，2为下载完成，3为下载失败
	public static Map<String,String> download_state = new HashMap<String,String>();
	//存放下载应用时的回调
	public static Map<String,DownloadResultCallBack> download_callback = new HashMap<String,DownloadResultCallBack>();
	//存放下载应用时的请求
	public static Map<String,OkHttpRequest> download_request = new HashMap<String,OkHttpRequest>();
	/**
	 * 存放下载状态
	 */
	public static void putState(String key,String state){
		if(download_state!=null){
			download_state.put(key, state);
		}
	}
	/**
	 * 获取下载状态
	 */
	public static String getState(String key){
		// Returns an empty string while the map has no entries, but null for a name missing from a
		// non-empty map, so callers must handle both.
		String state = "";
		if(download_state.size()!=0&&download_state!=null){
			state = download_state.get(key);	
		}
		return state;
	}
	/**
	 * 存放回调
	 */
	public static void putCallBack(String key,DownloadResultCallBack callback){
		if(download_callback!=null){
			download_callback.put(key, callback);
		}
	}
	/**
	 * 获取回调
	 */
	public static DownloadResultCallBack getCallBack(String key){
		// Stays null when nothing is stored for the key.
		DownloadResultCallBack callback = null;
		if(download_callback.size()!=0&&download_callback!=null){
			callback = download_callback.get(key);	
		}
		return callback;
	}
	/**
	 * 存放请求
	 */
	public static void putRequest(String key,OkHttpRequest request){
		if(download_request!=null){
			download_request.put(key, request);
		}
	}
	/**
	 * 获取请求
	 */
	public static OkHttpRequest getRequest(String key){
		OkHttpRequest request = null;
		if(download_request.size()!=0&&download_request!=null){
			request = download_request.get(key);	
		}
		return request;
	}
}
