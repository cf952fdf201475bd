/*
 * Starts a file download through OkHttpRequest and records the request in DownloadState under the
 * destination file name so other code can look it up by that name; one shared instance is created
 * lazily.
 */
package com.sysalin.everyday.utils;

import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

public class DownloadApk {
	
	private static DownloadApk instance;
	
	public static DownloadApk getInstance(){
		if(instance == null){
			instance = new DownloadApk();
		}
		return instance;
	}
    
    public void TaskDwonload(String url,String destFileDir,String destFileName,ResultCallback<String> callback){
    	
    	OkHttpRequest request = new OkHttpRequest.Builder()
        	.url(url)
        	.destFileDir(destFileDir)
        	.destFileName(destFileName)
        	.download(callback);
    	DownloadState.putRequest(destFileName, request);
    }
}
