/*
 * Shows one news item: it fetches the item's counts, like and collect state, title, source, date
 * and HTML body, then fills the count labels and a WebView. The item id, title, image URL and a
 * COLLECT flag come from the starting Intent. With COLLECT "1" the collect button reflects the
 * server's state; any other value draws it as collected, and with "2" a click cancels the
 * collection and broadcasts DELETE_NEWS_DATA. The bottom bar can share, open comments, collect or
 * like. Collect and like send a GET, update counts and icons at once without waiting for the
 * reply, and broadcast REFRESH_NEWS_DATA.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;
import com.sysalin.everyday.fragment.collect.CancleCollect;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.Share;
import com.sysalin.everyday.utils.UserInfor;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetails extends Activity implements OnClickListener {

	private WebView wv;
	private TextView tv1, tv2, tv3, tv4;
	private LinearLayout zhuanfa, pinglun, shoucang, dianzan, back;
	public String image_url, title;
	private ImageView iv_shoucang,iv_dianzan;
	private String person;
	private static final String tag = "NewsDetails";
	/**
	 * Broadcast action sent after a local collect or like, so listeners can refresh.
	 */
	public static final String REFRESH_NEWS_DATA = "com.sysalin.everyday.ui.NewsDetails";
	/**
	 * Broadcast action sent when a click from the collect list cancels a collection.
	 */
	public static final String DELETE_NEWS_DATA = "com.sysalin.everyday.ui.NewsDetails.delect";
	/**
	 * Filled from the server's isCollect and isNice, and set to true by the collect or like click.
	 * Both the button-state methods and onClick read them.
	 */
	public boolean isCollect, isNice;// 收藏或点赞
	private TextView newstitletView, newsaddressView;
	/**
	 * COLLECT selects the button mode; the code compares it against "1" and "2".
	 */
	public String newstitle, newsaddress, adddateString,COLLECT;
	private String itId, typeNews;
	/**
	 * Sent as the type parameter in the details, like and share calls.
	 */
	public int mType = 1;
	private RequestQueue mQueue;
	private String itemID;
	private String itemIDaa;
	// 转发。收藏。点赞的初始数据。
	private int zfNum = 3, plNum = 2, scNum = 5, dzNum = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_new_details);

		ShareSDK.initSDK(this);
		
		// 获取用户的id
		SharedPreferences sp = this.getSharedPreferences("SPF", MODE_PRIVATE);
		// When no id is stored, "aaa" is used as the user id for collect, like and cancel.
		person = sp.getString("phoneUserID", "aaa");
		// 获取对应的链接，得到对应的网页
		Intent getIntent = getIntent();
		itemID = getIntent.getStringExtra("itemID");
		
        Log.w("itemID", "itemID"+itemID);
        COLLECT=getIntent.getStringExtra("COLLECT");
		// 如果第一次接接受不到信息，则将天天有料设置为默认title
		title = getIntent.getStringExtra("title");
		if (title == null) {
			title = "天天有料";
		}
		// 图片url同理
		image_url = getIntent.getStringExtra("image_url");
		// title and image_url are read only by the share click, so these defaults fill the share
		// when the Intent omits them.
		if (image_url == null) {
			image_url = "http://img3.imgtn.bdimg.com/it/u=2442868293,474573282&fm=21&gp=0.jpg";
		}

		initTextView();// 初始化文本框
		initView();// 初始化webview

		mQueue = Volley.newRequestQueue(this);// 创建消息队列

		// Volley delivers the response on the main thread after onCreate returns, so the image
		// views found in initImageView exist when parseJson styles them.
		getDataNet();// 加载网页数据完成后，按钮颜色也已经设置好。

		initLinearlayout();// 设置监听事件
		initImageView();// 初始化收藏点赞的按钮
	}
	/**
	 * Renders every extra as a "key:..., value:..." line. The notification id is read as an int
	 * and the connection change as a boolean. The JPush extra JSON gets one line per inner key,
	 * and an empty extra is logged and skipped.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i("mn", "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - "
								+ json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e("mn", "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	/**
	 * 根据收藏与点赞的情况显示对应的按钮颜色
	 */
	public void isNiceOrCollect() {
		// Each flag picks one of two icon and text-colour pairs; R.color.shoucang marks the active
		// state.
		if (isNice) {
			iv_dianzan.setImageResource(R.drawable.a_4);
			tv4.setTextColor(getResources().getColor(R.color.shoucang));
		} else {
			iv_dianzan.setImageResource(R.drawable.dz_41);
			tv4.setTextColor(getResources().getColor(R.color.dz));
		}
		if (isCollect) {
			iv_shoucang.setImageResource(R.drawable.a_3);
			tv3.setTextColor(getResources().getColor(R.color.shoucang));
		} else {
			iv_shoucang.setImageResource(R.drawable.dz_35);
			tv3.setTextColor(getResources().getColor(R.color.dz));
		}
	}

	//从收藏列表进入时的按钮显示
	public void collectListNice() {
		// The like button follows isNice, but collect is drawn active whatever isCollect holds.
		if (isNice) {
			iv_dianzan.setImageResource(R.drawable.a_4);
			tv4.setTextColor(getResources().getColor(R.color.shoucang));
		} else {
			iv_dianzan.setImageResource(R.drawable.dz_41);
			tv4.setTextColor(getResources().getColor(R.color.dz));
		}
		//在收藏界面中按钮是显示取消收藏
		iv_shoucang.setImageResource(R.drawable.a_3);
		tv3.setTextColor(getResources().getColor(R.color.shoucang));
		
	}
		/**
		 * 初始化文本框
		 */
		private void initTextView() {

		tv1 = (TextView) findViewById(R.id.tv_talk_zhuanfa);//转发的 数据显示
		tv2 = (TextView) findViewById(R.id.tv_talk_pinglun);//评论的数据显示
		tv3 = (TextView) findViewById(R.id.tv_talk_shoucang);//收藏的 数据显示
		tv4 = (TextView) findViewById(R.id.tv_talk_dianzan); //点赞的 数据显示

		newstitletView = (TextView) findViewById(R.id.newstitle); //视图的标题
		newsaddressView = (TextView) findViewById(R.id.newsaddress);  //原地址以及时间
		}
		/**
		 * 日期转换
		 */
		public String SimpleTimes(String time) {
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy年MM月dd日");
			// time must be a millisecond timestamp string. Long.parseLong throws
			// NumberFormatException on null or non-numeric input, and the date uses the device's
			// default time zone.
			String times = sdf.format(Long.parseLong(time));
			return times;
		}

		//解析json
		private void parseJson(String json) {
			if (json != null) {
				try {
					System.out.println("josn=" + json);
					Log.w("zzz", "zzz"+json);
					try {
							// json串
							JSONObject obj = new JSONObject(json);
							// Any result other than "error", including a missing key (optString
							// gives ""), goes ahead with the update.
							if (!obj.optString("result").equals("error")) {
								// resultobj对象
								JSONObject con = obj.optJSONObject("resultObj");
								// isNull is true both for a missing key and for JSON null, so each
								// field keeps its value unless the server sends one. For example,
								// without niceCount the like label shows 7.
								if (!con.isNull("shareCount")) {
									zfNum = con.optInt("shareCount");
								}
								if (!con.isNull("commentCount")) {
									plNum = con.optInt("commentCount");
								}
								if (!con.isNull("collectCount")) {
									scNum = con.optInt("collectCount");
								}
								if (!con.isNull("niceCount")) {
									dzNum = con.optInt("niceCount");
								}
								if (!con.isNull("isCollect")) {
									isCollect = con.optBoolean("isCollect");
								}
								if (!con.isNull("isNice")) {
									isNice = con.optBoolean("isNice");
								}
								if (!con.isNull("title")) {
									newstitle = con.optString("title");
								}
								if (!con.isNull("source")) {
									newsaddress = con.optString("source");
								}
								
								if (!con.isNull("addDate")) {
									adddateString = con.optString("addDate");
								}
								tv1.setText(String.valueOf(zfNum));
								tv2.setText(String.valueOf(plNum));
								tv3.setText(String.valueOf(scNum));
								tv4.setText(String.valueOf(dzNum));

								newstitletView.setText(newstitle);
								// The date comes first, then two spaces, then the source.
								newsaddressView.setText(SimpleTimes(adddateString) + "  "+ newsaddress);
								
								// Anything but "1" draws the collect button as already collected.
								if(COLLECT.equals("1")){
									isNiceOrCollect();//按收藏与点赞状态显示按钮颜色
								}else{
									collectListNice();//收藏按钮显示为已收藏
								}
								
								// getString throws when content is missing. The exception is
								// caught below after the labels are filled, and the WebView stays
								// empty.
								setNewsDetails(con.getString("content"));
								
								Log.w("con.getString", "con.getString"+json);
								
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	// 网络请求参数
	private String webUserID = "webUserId=";
	private String uid = "&uid=";
	private String type = "&type=";

	private void getDataNet() {

		Log.d(tag, "person=" + person + "------uid=" + itemID + "------");
		
		// Example: itemID "42" with mType 1 gives the tail "&uid=42&type=1". The user id is logged
		// but not sent in this request.
		StringRequest stringRequest = new StringRequest(Method.GET,
				Constant.NETDETAILS + uid + itemID +  type + mType,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseJson(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}

				});
		mQueue.add(stringRequest);
	}
	private void setNewsDetails(String htmlP){
		// 获取setting属性
		WebSettings webSettings = wv.getSettings();

		// 设置字体大小
		webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		// Wide viewport with overview mode fits the page width to the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 联网加载网页图片
		webSettings.setLoadsImagesAutomatically(true);

		// 按原文加载，# 和 % 不当作网址编码
		wv.loadDataWithBaseURL(null, htmlP, "text/html", "UTF-8", null);
		
	}
 	
 	
	/**
	 * 初始化webview
	 */
	private void initView() {

		wv = (WebView) findViewById(R.id.wv_webview);

	}

	/**
	 * 初始化收藏点赞的按钮
	 */
	private void initImageView() {
		iv_shoucang = (ImageView) findViewById(R.id.iv_talk_shoucang);
		iv_dianzan = (ImageView) findViewById(R.id.iv_talk_dianzan);
	}

	/**
	 * 初始化监听事件
	 */
	private void initLinearlayout() {
		zhuanfa = (LinearLayout) findViewById(R.id.firstfragment_zhuanfa);// 转发
		pinglun = (LinearLayout) findViewById(R.id.firstfragment_pinglun);// 评论
		shoucang = (LinearLayout) findViewById(R.id.firstfragment_shoucang);// 收藏
		dianzan = (LinearLayout) findViewById(R.id.firstfragment_dianzan);// 点赞

		shoucang.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		zhuanfa.setOnClickListener(this);
		dianzan.setOnClickListener(this);

		back = (LinearLayout) findViewById(R.id.account_manager_mypinglun_back);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both intents are built on every click, but only the collect and like branches send them.
		Intent intent = new Intent(REFRESH_NEWS_DATA);//刷新收藏列表
		Intent intent3 = new Intent(DELETE_NEWS_DATA);//删除动作。
		boolean isDZ = false;// 记录是否点赞
		boolean isSC = false;// 记录是否收藏
		switch (v.getId()) {

		case R.id.firstfragment_zhuanfa:
			Share.showShare(this, title, image_url);// 显示分享的布局
			Share.shareServer(this, itemID, mType);// 访问网络，保存数据
			break;
		case R.id.firstfragment_pinglun:// 评论,点击直接进入下一个界面
			Intent intent2 = new Intent(this, PingLunActivity.class);
			Bundle bundle = new Bundle();
			// PingLunActivity receives the item id under "DZITP" and type "1".
			bundle.putString("DZITP", itemID);
			bundle.putString("type", "1");
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		case R.id.firstfragment_shoucang:
			
				// From the collect list, a click always cancels the collection and broadcasts the
				// delete action, without checking isCollect or login.
				if(COLLECT.equals("2")){	
					
					//点击时移除该新闻
					CancleCollect.isCollect(this, itemID, "1", person);
					Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
					
					
					//发送广播，删除该新闻 
					this.sendBroadcast(intent3);			
					Log.e("NewsDetails", "发送广播成功");
					
				
				
			}else{
				if (!isCollect) {
					// When nobody is logged in, the login screen opens with FROM "5" and no state
					// changes.
					if(!UserInfor.isLogin(this)){// 判断是否有用户登陆，没有登陆就跳转到登陆界面
		 				 
						Intent intent1 = new Intent(this, Login_Menu_All.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("FROM", "5");
						intent1.putExtras(bundle1);
						this.startActivity(intent1);
						break;
					}else{
						// 只能收藏一次，所以点击后，第二次查询到的则为true，点击可直接弹出通知
							if (!isSC) {
								// (1)网络请求，保存状态到服务器
								getDataNetSC(person, itemID);
								// (2)修改自身属性，界面展示
								scNum = scNum + 1;
								// isCollect is false in this branch, so the toggle sets it to true
								// and a second click reaches the already-collected toast.
								isCollect = isCollect ? false : true;
								// The count and icon change right away. The reply to getDataNetSC
								// is only logged and does not touch this state.
								tv3.setText(scNum + "");
								iv_shoucang.setImageResource(R.drawable.a_3);
								tv3.setTextColor(getResources().getColor(
										R.color.shoucang));
								///发送广播
								this.sendBroadcast(intent);
							} else {
								Toast.makeText(this, "您已经收藏过了", Toast.LENGTH_SHORT)
										.show();
							}
						}
					
				} else {
					Toast.makeText(this, "您已经收藏过了", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;

		case R.id.firstfragment_dianzan:
		
				// There is no login check here. The first click sends the like, adds one to dzNum
				// and sets isNice, so later clicks only toast.
				if (!isNice) {
					if (!isDZ) {
						getDataNetDZ(person, itemID);// 做网络请求
						dzNum = dzNum + 1;
						isNice = !isNice ? true : false;
						tv4.setText(dzNum + "");
						iv_dianzan.setImageResource(R.drawable.a_4);
						tv4.setTextColor(getResources().getColor(
								R.color.shoucang));
						this.sendBroadcast(intent);
					} else {
						Toast.makeText(this, "您已经点过赞了", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "您已经点过赞了", Toast.LENGTH_SHORT).show();
				}
			
			
			break;
			
		case R.id.account_manager_mypinglun_back:
			
			// Passes "1" to FromLogin when nobody is logged in and "2" otherwise, then closes the
			// screen.
			if(!UserInfor.isLogin(this)){
				UserInfor.FromLogin(this, "1");
			}  
			else {
				UserInfor.FromLogin(this, "2");
			}
				this.finish();
			
			
			break;
		default:
			break;
		}
	}

	/**
	 * 点赞获取url
	 */
	private void getDataNetDZ(final String userId, final String itId) {

		System.out.println("userId=" + userId + "------itId" + itId );
		
		final String webUserId = "webUserId=";
		final String itemId = "&itemId=";
		final String type = "&type=";
		// The like request always sends degree=0. Example tail:
		// "webUserId=<id>&itemId=<id>&type=1&degree=0".
		final String degree = "&degree=0";

		StringRequest stringRequest = new StringRequest(Method.GET,
				Constant.NETDZ + webUserId + userId + itemId + itId + type
						+ mType + degree,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						// The reply is only parsed for logging; onClick has already set the local
						// like state.
						parseJsonDZ(response);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	/**
	 * Reads message and result only to log them. A missing key throws JSONException, which is
	 * printed and changes nothing.
	 */
	public void parseJsonDZ(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String message1 = obj.getString("message");
			Log.i("json", message1);
			String result1 = obj.getString("result");
			Log.i("json", result1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏网络请求
	 */
	private void getDataNetSC(final String userId, final String itId) {
		System.out.println("userId=" + userId + "------itId=" + itId );
		
		// 网络同步，保存收藏状态
				final String webUserId = "webUserId=";
				final String itemId = "&itemId=";
				// type is fixed at 1 here, while the like request sends mType. Example tail:
				// "webUserId=<id>&itemId=<id>&type=1".
				final String type = "&type=1";

				StringRequest stringRequest = new StringRequest(Method.GET,
						Constant.NETSC + webUserId+userId + itemId+itId + type,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								

								Log.e(tag, "收藏的时候 返回的数据="+response);
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(tag, "出现错误了"+error);
							}
						});
				mQueue.add(stringRequest);
			}
	
}
