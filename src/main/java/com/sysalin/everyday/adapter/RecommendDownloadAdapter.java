/*
 * Lists recommended apps, each with an icon, title, brief, a download button and a progress bar.
 * The per-app download state and progress callback live in DownloadState, keyed by app name, so a
 * row rebuilt by getView can pick up a download already under way. Clicking the button starts,
 * reports on or opens the download, depending on that state. Clicking the details area gathers the
 * app's non-empty screenshots into the shared img_list and opens RecommendDownloadDetailActivity.
 * Progress callbacks check the holder's name so a recycled row is not painted with another app's
 * progress.
 */
package com.sysalin.everyday.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalin.everday.entity.RecommendDwonloadInfo;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.RecommendDownloadDetailActivity;
import com.sysalin.everyday.utils.DownloadApk;
import com.sysalin.everyday.utils.DownloadResultCallBack;
import com.sysalin.everyday.utils.DownloadState;
import com.sysalin.everyday.utils.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendDownloadAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The initial empty list is replaced in the constructor. The list given there must be
	 * non-null, because getCount reads its size.
	 */
	List<RecommendDwonloadInfo> list = new ArrayList<RecommendDwonloadInfo>();
	private Context context;

	/**
	 * Rows come from the list argument, and the inflater is built once here from the context.
	 */
	public RecommendDownloadAdapter(List<RecommendDwonloadInfo> recommendDownload_list, List<RecommendDwonloadInfo> list, Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendDownloadViewHolder holder;
		if(convertView == null) {
			holder = new RecommendDownloadViewHolder();
			convertView = inflater.inflate(R.layout.recommend_download_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.recommend_iv_icon);
			holder.btn_download = (Button) convertView.findViewById(R.id.recommend_btn_download);
			holder.tv_content = (TextView) convertView.findViewById(R.id.recommend_tv_content);
			holder.tv_title = (TextView) convertView.findViewById(R.id.recommend_tv_title);
			holder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.recommend_progress);
			holder.linear_details = (LinearLayout) convertView.findViewById(R.id.recommedn_download_detail);
			convertView.setTag(holder);
		} else {
			holder = (RecommendDownloadViewHolder) convertView.getTag();
		}
		final RecommendDwonloadInfo info = list.get(position);
		// Records which app this row now shows. Progress callbacks compare against it, since a
		// recycled holder may have moved to another app.
		holder.name = info.name;
		UILLoadingImage.displayImage(holder.iv_icon, info.icon);
		holder.tv_title.setText(info.name);
		holder.tv_content.setText(info.brief);
		// A state of "0" shows "下载" with no bar, and "1" re-attaches to the stored callback. "2"
		// shows a full bar with "打开", and any other state shows "下载失败".
		if(DownloadState.getState(info.name).equals("0")) {//判断这个软件的下载状态
			holder.btn_download.setText("下载");
			holder.progressBar.setVisibility(View.GONE);
		} else if(DownloadState.getState(info.name).equals("1")) {//下载中
			final RecommendDownloadViewHolder holderCopy = holder;
			holder.progressBar.setVisibility(View.VISIBLE);
			DownloadResultCallBack result = DownloadState.getCallBack(info.name);
			// Registers a listener on the running download's callback. For example, a report of 40
			// sets "下载中" with the bar at 40 of 100, and a report of 100 switches the button to
			// "打开".
			result.getProgress(new DownloadResultCallBack.MPro() {
	
				@Override
				public void getProgress(int pro) {
					// holderCopy is the same holder object, so by the time progress arrives it may
					// already belong to another app's row.
					if(!info.name.equals(holderCopy.name)) {//这一行已复用给别的软件
						return;
					}
					if(pro == 100) {
						holderCopy.btn_download.setText("打开");
					} else {
						holderCopy.btn_download.setText("下载中");
					}
					holderCopy.progressBar.setMax(100);
					holderCopy.progressBar.setProgress(pro);
				}
			});
		} else if(DownloadState.getState(info.name).equals("2")) {//下载完成
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.btn_download.setText("打开");
			holder.progressBar.setMax(100);
			holder.progressBar.setProgress(100);
		} else {
			holder.btn_download.setText("下载失败");
		}
		// Fresh listeners are made on every bind so the click handlers use the info and holder of
		// the app now shown.
		holder.btn_download.setOnClickListener(new DownloadListener(info, holder, position));
		holder.linear_details.setOnClickListener(new DownloadListener(info, holder, position));
		return convertView;
	}
	
	class DownloadListener implements View.OnClickListener {
		
		RecommendDwonloadInfo info;
		RecommendDownloadViewHolder holder;
		int position;
		
		public DownloadListener(RecommendDwonloadInfo info, RecommendDownloadViewHolder holder, int position) {
			this.info = info;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The same listener class serves both views and tells them apart by view id.
			switch(v.getId()) {
			case R.id.recommend_btn_download://点击下载
			
				// Any state of "0" or "3" starts a new download. The callback gets this row's
				// holder, the APK is fetched from info.file into "/sdcard" under info.name, and
				// the callback is stored by name so a later getView in state "1" can find it
				// again.
				if(DownloadState.getState(info.name).equals("0") || DownloadState.getState(info.name).equals("3")) {
					DownloadResultCallBack callback = new DownloadResultCallBack(info, holder, context);
					DownloadApk.getInstance().TaskDwonload(info.file, "/sdcard", info.name,callback);
					DownloadState.putCallBack(info.name, callback);
					callback.getProgress(new DownloadResultCallBack.MPro() {
						@Override
						public void getProgress(int pro) {
							if(!info.name.equals(holder.name)) {//这一行已复用给别的软件
								return;
							}
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.progressBar.setMax(100);
							holder.progressBar.setProgress(pro);
							holder.btn_download.setText("下载中..");
						}
					});
				} else if(DownloadState.getState(info.name).equals("1")) {//下载中
					// While downloading, a click only writes state "1" again, shows a toast and
					// refreshes the row's text and bar.
					DownloadState.putState(info.name, "1");
					Toast.makeText(context, "正在下载呦", Toast.LENGTH_SHORT).show();
					holder.btn_download.setText("下载中..");
					holder.progressBar.setVisibility(View.VISIBLE);
				} else if(DownloadState.getState(info.name).equals("2")) {//下载完成
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.btn_download.setText("打开");
					DownloadState.putState(info.name, "2");
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					// Opens the downloaded file at "/sdcard/" plus the app name with the APK MIME
					// type, so the system package installer handles it.
					i.setDataAndType(Uri.fromFile(new File("/sdcard/" + info.name)), "application/vnd.android.package-archive");
					context.startActivity(i);
				}
				break;
				
			case R.id.recommedn_download_detail://跳转到详情页面
				// img_list is one field shared by every row. It is cleared and then refilled in
				// order with the non-empty img1 to img6. For example, if only img2 is empty, the
				// list becomes img1, img3, img4, img5, img6.
				img_list.clear();
				if(!TextUtils.isEmpty(info.img1)) {
					img_list.add(info.img1);
				}
				if(!TextUtils.isEmpty(info.img2)) {
					img_list.add(info.img2);
				}
				if(!TextUtils.isEmpty(info.img3)) {
					img_list.add(info.img3);
				}
				if(!TextUtils.isEmpty(info.img4)) {
					img_list.add(info.img4);
				}
				if(!TextUtils.isEmpty(info.img5)) {
					img_list.add(info.img5);
				}
				if(!TextUtils.isEmpty(info.img6)) {
					img_list.add(info.img6);
				}
				Log.w("ili", "ili" + img_list);
				Intent intent = new Intent(context, RecommendDownloadDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("icon", info.icon);
				bundle.putString("app_name", info.name);
				bundle.putString("content", info.brief);
				bundle.putString("apk_url", info.file);
				bundle.putString("down_content", info.content);
				// The detail screen receives the icon, name, brief, APK address, long description
				// and screenshot list under these keys.
				bundle.putStringArrayList("banner_list", img_list);
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			}
		}
	}
	ArrayList<String> img_list = new ArrayList<String>();
	public class RecommendDownloadViewHolder {
		public ImageView iv_icon;
		public TextView tv_title;
		public Button btn_download;
		public TextView tv_content;
		public NumberProgressBar progressBar;
		/**
		 * Tapping this area opens the app's detail screen.
		 */
		public LinearLayout linear_details;//点击软件相信详情
		public String name;//这一行现在显示的软件
	}
}
