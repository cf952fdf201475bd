/*
 * Receives download results for an APK and records them in DownloadState under the app name: "1"
 * while in progress, "2" on success and "3" on failure. It is built either with just a name, or
 * with a list entry and its view holder, in which case the row's button text is also updated. On
 * success it launches the package installer for the file at /sdcard/ plus the name.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.squareup.okhttp.Request;
import com.sysalin.everday.entity.RecommendDwonloadInfo;
import com.sysalin.everyday.adapter.RecommendDownloadAdapter;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;

public class DownloadResultCallBack extends ResultCallback<String>{

	public Context context;
	public String app_name;
	public RecommendDownloadAdapter.RecommendDownloadViewHolder holder;
	public RecommendDwonloadInfo info;
	public MPro mproCallback;
	
	public DownloadResultCallBack(Context context,String app_name){
		this.context = context;
		this.app_name = app_name;
	}
	public DownloadResultCallBack(RecommendDwonloadInfo info,RecommendDownloadAdapter.RecommendDownloadViewHolder holder,Context context){
		this.info = info;
		this.holder = holder;
		this.context = context;
	}
	@Override
	public void onResponse(String arg0) {
		if(holder!=null){
			// The holder is reused across rows, so its text changes only if it still shows this
			// app.
			if(info.name.equals(holder.name)) {//这一行没有复用给别的软件
				holder.btn_download.setText("打开");
			}
			DownloadState.putState(info.name, "2");
			Intent i = new Intent();
		    i.setAction(Intent.ACTION_VIEW);
		    i.setDataAndType(Uri.fromFile(new File("/sdcard/"+info.name)), "application/vnd.android.package-archive");
		    context.startActivity(i);
		}else{
			DownloadState.putState(app_name, "2");
			Intent i = new Intent();
		    i.setAction(Intent.ACTION_VIEW);
		    i.setDataAndType(Uri.fromFile(new File("/sdcard/"+app_name)), "application/vnd.android.package-archive");
		    context.startActivity(i);
		}
	    
	}

	@Override
	public void onError(Request arg0, Exception arg1) {
		if(holder!=null){
			DownloadState.putState(info.name, "3");
			if(info.name.equals(holder.name)) {//这一行没有复用给别的软件
				holder.btn_download.setText("下载失败");
			}
		}else{
			DownloadState.putState(app_name, "3");
		}
		
	}
	
	@Override
	public void inProgress(float progress) {
		super.inProgress(progress);
		if(holder!=null){
			DownloadState.putState(info.name, "1");
		}else{
			DownloadState.putState(app_name, "1");
		}
		// Converts the fraction to a whole percent, e.g. 0.456 becomes 46; getProgress must have
		// set the listener first, or this call throws a NullPointerException.
		int mProgress =Math.round(100*(progress));
		mproCallback.getProgress(mProgress);
	}
	public void getProgress(MPro mproCallback){
    	this.mproCallback =mproCallback;
    }
	public interface MPro{
		public void getProgress(int pro);
	}
}
