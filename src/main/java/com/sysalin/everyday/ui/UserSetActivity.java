/*
 * Settings screen that shows the app version, switches two stored preferences (scan and
 * cross-server talk) with on/off images, opens the feedback and contact screens, and clears the
 * image cache after confirmation. onCreate binds the layouts and click listeners, then sets each
 * switch image from its stored flag. Each tap on a switch reads the stored flag, writes the
 * opposite value and swaps the image, so the image always follows storage.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysalin.everyday.R;
import com.sysalin.everyday.myset.Contact;
import com.sysalin.everyday.myset.FeedBack;
import com.sysalin.everyday.utils.UserInfor;

//设置中心
public class UserSetActivity extends Activity implements OnClickListener{
	private static final String tag = "UserSetActivity";
	private LinearLayout back;//返回
	private LinearLayout scan,talk,feedback,call,clear,version;//可扫描二维码 开启跨服务器对话 意见反馈 联系我们 清除缓存 版本
	private ImageView iv_scan,iv_cross_talk;//扫描二维码 跨服务器对话
	private TextView tv_version;//版本
	/**
	 * The two images are the two switch states. The scan switch shows image[1] when its flag is
	 * true, while the cross-talk switch shows image[0] when its flag is true, so the two map the
	 * flags in opposite ways.
	 */
	private int[] image ={R.drawable.set_03,R.drawable.set_06};//切换按钮图片集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set);
		initLinearLayout();//初始化布局
		initImageView();//初始化图片
	}
	
	private void initImageView() {
		iv_scan = (ImageView) findViewById(R.id.iv_scan);//扫描图片
		iv_cross_talk = (ImageView) findViewById(R.id.iv_cross_talk);//跨服务对话
		if(!UserInfor.scanCheck(this)){
			//默认设置不关闭
			iv_scan.setImageResource(image[0]);
		}else{
			iv_scan.setImageResource(image[1]);
		}
		if(!UserInfor.pullCheck(this)){
			//默认设置关闭
			iv_cross_talk.setImageResource(image[1]);
		}else{
			iv_cross_talk.setImageResource(image[0]);
		}
	}

	private void initLinearLayout() {
		back = (LinearLayout) findViewById(R.id.account_manager_interface_back);//返回
		scan = (LinearLayout) findViewById(R.id.ll_userset_scan);//切换扫描二维码
		talk = (LinearLayout) findViewById(R.id.ll_userset_cross);//切换跨服务对放谈话
		feedback = (LinearLayout) findViewById(R.id.ll_userset_suggestion);//意见反馈
		call = (LinearLayout) findViewById(R.id.ll_userset_call);//联系我们
		clear = (LinearLayout) findViewById(R.id.ll_userset_null);//清除缓存
		version = (LinearLayout) findViewById(R.id.ll_version);//版本
		tv_version = (TextView) findViewById(R.id.tv_version);//版本显示
		//获取当前应用程序的版本号
		try {  
		    PackageManager pm = this.getPackageManager();  
		    // Looks up this app's own package; if the lookup fails, the text view keeps whatever
		    // text the layout gave it.
		    PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);  
		    tv_version.setText(pi.versionName);//获取版本号
		} catch (NameNotFoundException e) {  
		    e.printStackTrace();  
		}  
		version.setOnClickListener(this);//版本
		clear.setOnClickListener(this);//清除缓存
		call.setOnClickListener(this);//联系我们
		feedback.setOnClickListener(this);//意见反馈
		back.setOnClickListener(this);//返回
		scan.setOnClickListener(this);//扫描二维码
		talk.setOnClickListener(this);//跨服务对放通话
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_manager_interface_back:
			finish();
			break;
		//切换可扫描二维码状态
		case R.id.ll_userset_scan://切换图片显示和系统设置的是否可扫描开关
			// Decides from the stored flag, not from the image. Example: scanCheck false leads to
			// image[1] and stores true, and the next tap goes back to image[0] and stores false.
			if(!UserInfor.scanCheck(this)){
				iv_scan.setImageResource(image[1]);
				UserInfor.isScan(this, true);
			}else{
				iv_scan.setImageResource(image[0]);
				UserInfor.isScan(this, false);
			}
			break;
		//开启与关闭和别人跨服务器对话
		case R.id.ll_userset_cross://切换图片显示和系统设置的是否可跨服务器对话
			// Same toggle for cross-talk with the images reversed: pullCheck false leads to
			// image[0] and stores true.
			if(!UserInfor.pullCheck(this)){
				iv_cross_talk.setImageResource(image[0]);
				UserInfor.isPull(this, true);
			}else{
				iv_cross_talk.setImageResource(image[1]);
				UserInfor.isPull(this, false);
			}
			break;
		case R.id.ll_userset_suggestion:
			Intent intent = new Intent(this,FeedBack.class);//跳转到意见反馈界面
			startActivity(intent);
			break;
		case R.id.ll_userset_call:
			Intent intent2 = new Intent(this,Contact.class);//跳转到联系我们页面
			startActivity(intent2);
			break;
		case R.id.ll_userset_null:
			// Cancelling only closes the dialog; confirming clears both the memory cache and the
			// disk cache of the shared ImageLoader instance.
			new AlertDialog.Builder(this).setMessage("确定要清除缓存吗？")
			.setCancelable(true)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.dismiss();// 收起对话框
							// Memory is cleared first and then the cached image files on disk, so
							// later images load again from the network.
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.dismiss();// 收起对话框
						}
					}).show();
			break;
		}
	}

}
