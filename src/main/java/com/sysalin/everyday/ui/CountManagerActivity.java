/*
 * Shows the signed-in user's account screen: avatar and name from UserInfor, rows that open other
 * activities, and a bind or unbind row for each of five ShareSDK platforms. onCreate has to find
 * the views before isValid reads each platform's validity and sets that row's label and colour.
 * Tapping a bound platform opens a confirm dialog that removes the account. Tapping an unbound one
 * runs authorize, whose ShareSDK callbacks post message codes through UIHandler to handleMessage
 * on this activity. Logout goes through popupBack, which sends a GET to the server, clears the
 * login flag in the "SPF" preferences and opens MainInterfaceActivity.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sysalin.everyday.R;
import com.sysalin.everyday.hello.CircularImage;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;

import java.util.HashMap;

public class CountManagerActivity extends Activity implements View.OnClickListener ,PlatformActionListener, Handler.Callback{
	private LinearLayout backListener;//返回上一个界面
	private LinearLayout zanListener;//赞我的interface
	private LinearLayout huifuListener;//回复我的InterFace
	private LinearLayout mypinglunListener;//我的评论 的InterFace
	private LinearLayout shoucangListener;//我的收藏的interFace
	private LinearLayout issueListener;//发表设置的布局
	private LinearLayout tuichuListener;//退出登录的监听器
	/**
	 * Looked up in initLinearLayout; nothing else in this class reads them.
	 */
	private ImageView iv_badge1,iv_badge2,iv_badge3,iv_badge4,iv_badge5;//5个图片作为角标
	/**
	 * Assigned only in addBadgeView, which wraps each in a BadgeView.
	 */
	private TextView tv_badge1,tv_badge2,tv_badge3,tv_badge4;
	private CircularImage photo;//头像
	private TextView tvUserName;//用户名
	private LinearLayout sina,tengxunwb,wechat,rr,qq;
	
	private Resources resources;//资源管理器
	
	//提示框
    private Dialog selectDialog;//提示框
    private Button btnItem1,btnItem2; //提示框 的按钮
    
	//textView
    private TextView txsina,txtengxunwb,txwechat,txrr,txqq;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manager_head);
		// ShareSDK has to be initialised before the ShareSDK.getPlatform calls in isValid and
		// onClick.
		ShareSDK.initSDK(this);
		addPhoto();
		// initLinearLayout and initTextView must both run before isValid, because isValid writes
		// to txqq and the other label fields these lookups assign.
		initLinearLayout();
		initTextView();
		isValid();
		resources = getResources();
		
	}
	//判断是否绑定
	public void isValid(){
		// For each platform, a valid session shows "解除绑定" (unbind) in colour hs; otherwise the
		// label reads "添加绑定" (add binding) in colour ls. handleMessage runs this again after an
		// authorization completes.
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		Platform rr = ShareSDK.getPlatform(this, Renren.NAME);
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		Platform tentwb=ShareSDK.getPlatform(this, TencentWeibo.NAME);
		//负责设置
		if(qq.isValid()){
			txqq.setText("解除绑定");
			txqq.setTextColor(getResources().getColor(R.color.hs));
		}else{
			txqq.setText("添加绑定");
			txqq.setTextColor(getResources().getColor(R.color.ls));
		}
		if(rr.isValid()){
			txrr.setText("解除绑定");
			txrr.setTextColor(getResources().getColor(R.color.hs));
		}else{
			txrr.setText("添加绑定");
			txrr.setTextColor(getResources().getColor(R.color.ls));
		}
		if(sina.isValid()){
			txsina.setText("解除绑定");
			txsina.setTextColor(getResources().getColor(R.color.hs));
		}
		else{
			txsina.setText("添加绑定");
			txsina.setTextColor(getResources().getColor(R.color.ls));
		}
		if(wechat.isValid()){
			txwechat.setText("解除绑定");
			txwechat.setTextColor(getResources().getColor(R.color.hs));
		}else{
			txwechat.setText("添加绑定");
			txwechat.setTextColor(getResources().getColor(R.color.ls));
		}
		if(tentwb.isValid()){
			txtengxunwb.setText("解除绑定");
			txtengxunwb.setTextColor(getResources().getColor(R.color.hs));
		}else{
			txtengxunwb.setText("添加绑定");
			txtengxunwb.setTextColor(getResources().getColor(R.color.ls));
		}
		
		
	}
	/**
	 * Binds the avatar and name views and fills them from UserInfor's stored photo and name;
	 * UILLoadingImage loads the image.
	 */
	public void addPhoto(){
		photo=(CircularImage) CountManagerActivity.this.findViewById(R.id.iv_account_manager_touxiang);
		tvUserName=(TextView) CountManagerActivity.this.findViewById(R.id.username_tx);
		UILLoadingImage.displayImage(photo, UserInfor.getUPhoto(this));
		tvUserName.setText(UserInfor.getUName(this));
	}
	/**
	 * These five labels are rewritten by isValid and by the confirm button in popup.
	 */
	public void initTextView(){
		//负责三方绑定
		txsina=(TextView) CountManagerActivity.this.findViewById(R.id.tx_sina);
		txtengxunwb=(TextView) CountManagerActivity.this.findViewById(R.id.tx_tengxunwb);
		txwechat=(TextView) CountManagerActivity.this.findViewById(R.id.tx_wechat);
		txrr=(TextView) CountManagerActivity.this.findViewById(R.id.tx_rr);
		txqq=(TextView) CountManagerActivity.this.findViewById(R.id.tx_qq);
	}
	/**
	 * 初始化
	 */
	private void initLinearLayout(){
		// Finds the navigation rows, the badge images and the five platform rows, and routes all
		// their clicks to onClick on this activity, which dispatches by view id.
		huifuListener=(LinearLayout)this.findViewById(R.id.account_set_onclick_huifu);
		tuichuListener=(LinearLayout)this.findViewById(R.id.account_set_tuichu01);
		backListener=(LinearLayout)this.findViewById(R.id.account_manager_interface_back);
		mypinglunListener=(LinearLayout)this.findViewById(R.id.account_set_onclick_pinglun);
		zanListener=(LinearLayout)this.findViewById(R.id.account_set_onclick_zan);
		shoucangListener=(LinearLayout)this.findViewById(R.id.account_set_onclick_shoucang);
		issueListener=(LinearLayout)this.findViewById(R.id.account_set_onclick_issue);
		iv_badge1=(ImageView) this.findViewById(R.id.iv_ccount_badge1);
		iv_badge2=(ImageView) this.findViewById(R.id.iv_ccount_badge2);
		iv_badge3=(ImageView) this.findViewById(R.id.iv_ccount_badge3);
		iv_badge4=(ImageView) this.findViewById(R.id.iv_ccount_badge4);
		iv_badge5=(ImageView) this.findViewById(R.id.iv_ccount_badge5);
		//负责三方绑定
		sina=(LinearLayout) this.findViewById(R.id.ll_sina);
		tengxunwb=(LinearLayout) this.findViewById(R.id.ll_tengxunwb);
		wechat=(LinearLayout) this.findViewById(R.id.ll_wechat);
		rr=(LinearLayout) this.findViewById(R.id.ll_rr);
		qq=(LinearLayout) this.findViewById(R.id.ll_qq);
		sina.setOnClickListener(this);
		tengxunwb.setOnClickListener(this);
		wechat.setOnClickListener(this);
		rr.setOnClickListener(this);
		qq.setOnClickListener(this);
		huifuListener.setOnClickListener(this);
		zanListener.setOnClickListener(this);
		backListener.setOnClickListener(this);
		tuichuListener.setOnClickListener(this);
		mypinglunListener.setOnClickListener(this);
		shoucangListener.setOnClickListener(this);
		 issueListener.setOnClickListener(this);
	}

	/**
	 * Puts a BadgeView on each of four TextViews with fixed counts 9, 3, 2 and 1, all at position
	 * 5 and text size 12.
	 */
	public void addBadgeView(){
		tv_badge1 = (TextView) this.findViewById(R.id.tv_badge1);
		tv_badge2 = (TextView) this.findViewById(R.id.tv_badge2);
		tv_badge3 = (TextView) this.findViewById(R.id.tv_badge3);
		tv_badge4 = (TextView) this.findViewById(R.id.tv_badge4);
		//使用的是   BadgeView类
		BadgeView bv1 = new BadgeView(this, tv_badge1);
		BadgeView bv2 = new BadgeView(this, tv_badge2);
		BadgeView bv3 = new BadgeView(this, tv_badge3);
		BadgeView bv4 = new BadgeView(this, tv_badge4);
		
		bv1.setText("9");
		bv1.setTextSize(12);
		bv1.setBadgePosition(5);
		bv1.show();
		
		bv2.setText("3");
		bv2.setTextSize(12);
		bv2.setBadgePosition(5);
		bv2.show();

		bv3.setText("2");
		bv3.setTextSize(12);
		bv3.setBadgePosition(5);
		bv3.show();
		
		bv4.setText("1");
		bv4.setTextSize(12);
		bv4.setBadgePosition(5);
		bv4.show();
	}
	
	/**
	 * 通知服务器退出登录
	 */
	private void getDataNet() {
		//得到登录的id       需要的是webId
		SharedPreferences sp=this.getSharedPreferences("SPF",MODE_PRIVATE);
		// The URL is Constant.NETEXIT followed by "webUserId=" and the stored phoneUserID. If no
		// id is stored, the default is used, giving NETEXIT + "webUserId=defaultname".
		String webUserId="webUserId=";
		String userId = sp.getString("phoneUserID", "defaultname");
		// A new Volley queue is created on each call. The response is only logged, so logout goes
		// ahead without waiting for or checking the server.
		RequestQueue mQueueBack = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.NETEXIT+webUserId+userId ,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueueBack.add(stringRequest);
		
	}
	

	@Override
	public void onClick(View v) {
		// 绑定的三方
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		Platform txwb = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		Platform rr = ShareSDK.getPlatform(this, Renren.NAME);
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		
		switch (v.getId()) {
		// Each navigation case starts another activity and leaves this one on the back stack.
		case R.id.account_set_onclick_huifu://我的回复
			Intent intentMyHuiFu = new Intent(CountManagerActivity.this,MyHuiFuActivity.class);
			startActivity(intentMyHuiFu);
			break;
		case R.id.account_set_onclick_pinglun://我的评论
			Intent intentMyPinglun = new Intent(CountManagerActivity.this,MyPingLunActivity.class);
			startActivity(intentMyPinglun);
			break;
		case R.id.account_set_onclick_zan://赞
			Intent intentMyZan= new Intent(CountManagerActivity.this,MyZanActivity.class);
			startActivity(intentMyZan);
			break;
		case R.id.account_set_onclick_shoucang://收藏
			Intent intentMyShouCang= new Intent(CountManagerActivity.this,MyShouCangActivity.class);
			startActivity(intentMyShouCang);
			break;
		case R.id.account_set_onclick_issue://发表个人操作

			Intent intentPerson=new Intent(CountManagerActivity.this,IssuePerson.class);
			startActivity(intentPerson);
			break;
		case R.id.ll_sina://新浪微博
			if (sina.isValid()) {//true
				// Only the message text and toast differ between the platform cases; popup works
				// out which label to reset from the handle passed in.
				final String content= "☺确定要取消授权吗？";
				final String toast="取消授权成功";
				popup(CountManagerActivity.this,sina,content,toast);
			} else {
				authorize(sina);
			}
			break;
		case R.id.ll_tengxunwb://腾讯微博
			if (txwb.isValid()) {//true
				final String content= "确定要取消授权吗？";
				final String toast="取消授权成功";
				popup(CountManagerActivity.this,txwb,content,toast);
			} else {
				authorize(txwb);
			}
			break;
		case R.id.ll_wechat://微信
			if (wechat.isValid()) {//true
				final String content= "确定要取消授权吗？";
				final String toast="取消授权成功";
				popup(CountManagerActivity.this,wechat,content,toast);
			} else {
				authorize(wechat);
			}
			break;
		case R.id.ll_rr://rr
			if (rr.isValid()) {//true
				final String content= "确定要取消授权吗？";
				final String toast="取消授权成功";
				popup(CountManagerActivity.this,rr,content,toast);
			} else {
				authorize(rr);
			}
			break;
		case R.id.ll_qq://qq
			if (qq.isValid()) {//true
				final String content= "☺确定要取消授权吗？";
				final String toast="取消授权成功";
				popup(CountManagerActivity.this,qq,content,toast);
			} else {
				authorize(qq);
			}
			break;
		case R.id.account_set_tuichu01://退出登录
			// Logout does not run directly; popupBack asks for confirmation first.
			final String content= "(╯^╰〉确定要退出登陆吗?";
			 popupBack(CountManagerActivity.this,content);
			break;
		case R.id.account_manager_interface_back://返回按钮
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/** 授权 */
	private void authorize(Platform plat) {
		// If the platform already holds a session with a non-empty stored user id, this shows the
		// user-id-found toast and posts a login message without contacting the platform. Otherwise
		// it registers this activity as listener, turns SSO on and calls showUser(null). The
		// results come back through onComplete, onCancel or onError.
		if (plat.isValid()) {//true
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/** 执行登录 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		// Only the platform name reaches the UI: it becomes msg.obj and fills the logining string
		// in handleMessage. The userId and userInfo arguments are not read.
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action posts to the UI. The prints that follow run for every action
		// and read the platform's stored user name, id and icon.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
		System.out.println("------User Name ---------"+platform.getDb().getUserName());
		System.out.println("------User ID ---------"+platform.getDb().getUserId());
		System.out.println("-------User Icon--------"+platform.getDb().getUserIcon());
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			// UI feedback goes through a UIHandler message here instead of showing a Toast
			// directly.
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// The stack trace is printed for every action, not only for user-info requests.
		t.printStackTrace();
	}

	/**
	 * Codes shared by authorize, login, the listener callbacks and handleMessage; each value must
	 * stay distinct for the switch to tell them apart.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * Shows the toast for each code. After MSG_AUTH_COMPLETE it reruns isValid so the newly bound
	 * row switches to unbind. Unknown codes do nothing, and every path returns false.
	 */
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_LOGIN: {
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				System.out.println("---------------");
			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				System.out.println("--------MSG_AUTH_COMPLETE-------");
				isValid();//授权成功之后,重新判断
			}
			break;
		}
		return false;
	}
	
	/**
	 * The back key finishes this activity and reports the event as handled; other keys go to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
			b = true;
		}else{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	/**
	 * 取消授权的提示框
	 * @param context
	 * @param pf
	 * @param content
	 * @param toast
	 */
	public void popup(Context context,final Platform pf,String content,final String toast) {
		//三方控件
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		Platform rr = ShareSDK.getPlatform(this, Renren.NAME);
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		Platform tentwb=ShareSDK.getPlatform(this, TencentWeibo.NAME);	
		//加载布局
		 selectDialog=new Dialog(context,R.style.dialog);
		 selectDialog.setCancelable(true);
		 selectDialog.setContentView(R.layout.slt_cnt_type);//把这个添加到布局中
		 //设置提示内容
		 TextView textView01=(TextView) selectDialog.findViewById(R.id.TextView01);
		 textView01.setText(content);
		
		btnItem1 = (Button) selectDialog.findViewById(R.id.ly1btn1);
		btnItem1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				
			}
		});
		
		btnItem2 = (Button) selectDialog.findViewById(R.id.ly1btn2);
		btnItem2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 移除授权
				if(pf==qq){
					txqq.setText("添加绑定");
					txqq.setTextColor(getResources().getColor(R.color.ls));
				}else if(pf==rr){
					txrr.setText("添加绑定");
					txrr.setTextColor(getResources().getColor(R.color.ls));
				}else if(pf==sina){
					txsina.setText("添加绑定");
					txsina.setTextColor(getResources().getColor(R.color.ls));
				}else if(pf==wechat){
					txwechat.setText("添加绑定");
					txwechat.setTextColor(getResources().getColor(R.color.ls));
				}else if(pf==tentwb){
					txtengxunwb.setText("添加绑定");
					txtengxunwb.setTextColor(getResources().getColor(R.color.ls));
				}
				// The toast and the label reset come before removeAccount, and isValid is not
				// rerun, so the row shows the unbound state straight away.
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
				pf.removeAccount();
				selectDialog.dismiss();
				
			}
		});
		/**显示提示框*/
		selectDialog.show();
	}
	/**
	 * 退出登录的提示框    两个按钮  一个确定  一个取消 
	 */
	public void popupBack(Context context,String content) {
		//加载布局
		 selectDialog=new Dialog(context,R.style.dialog);
		 selectDialog.setCancelable(true);
		 selectDialog.setContentView(R.layout.slt_cnt_type);
		
		 //设置提示内容
		 TextView textView01=(TextView) selectDialog.findViewById(R.id.TextView01);
		 textView01.setText(content);
		
		btnItem1 = (Button) selectDialog.findViewById(R.id.ly1btn1);
		btnItem1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				
			}
		});
		
		btnItem2 = (Button) selectDialog.findViewById(R.id.ly1btn2);
		btnItem2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 通知服务器退出登录
				getDataNet();
				// Login state is kept both in the static MainActivity.isLogin and under the
				// "isLogin" key in SPF, so both are cleared. commit writes synchronously.
				MainActivity.isLogin=false;
                 // finish() only schedules teardown, so the lines after it still run: the
                 // preference is written and MainInterfaceActivity is started.
                 finish();
                 Intent intent=new Intent(CountManagerActivity.this, MainInterfaceActivity.class);
                         SharedPreferences shareP=  CountManagerActivity.this.getSharedPreferences("SPF", Context.MODE_PRIVATE);
                         SharedPreferences.Editor editor1=shareP.edit();
                         editor1.putBoolean("isLogin", false);//已经退出登录
                         editor1.commit();
                 startActivity(intent);
				selectDialog.dismiss();
				
			}
		});
		/**显示提示框*/
		selectDialog.show();
		
	}
	
}
