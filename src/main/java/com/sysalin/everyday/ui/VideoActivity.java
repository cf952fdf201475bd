/*
 * Plays one video item through Vitamio and shows its share, comment, collect and like counts above
 * a list of comments. onCreate reads the item and user ids from the intent and preferences, then
 * queues two Volley requests on one queue: the detail request, whose parse fills the counters and
 * icons and hands the source URL to initVideoView, and the comment request, whose parse fills data
 * and attaches the adapter. Taps on the action bar open sharing, login or the comment editor, or
 * send like and collect requests while bumping the counts locally. A receiver registered in
 * onCreate and removed in onDestroy reloads the comment list on broadcast, and the orientation
 * button hides the non-video panels in landscape.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.sysalin.everday.entity.CommentPage;
import com.sysalin.everday.entity.CommentResponse;
import com.sysalin.everday.entity.TalkPingLun;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.TalkMyPinglunAdapter;
import com.sysalin.everyday.fragment.collect.CancleCollect;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.Share;
import com.sysalin.everyday.utils.UserInfor;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends Activity implements View.OnClickListener {

	private static final String tag = "VideoActivity";
	/**
	 * Set from the detail response and flipped locally after a like or collect tap; while true
	 * they stop further taps from sending another request.
	 */
	public boolean isNice, isCollect;
	private RequestQueue mQueue;
	private myBroadCast receiver;
	/**
	 * Read from the intent extra "userID" and kept; the requests below identify the viewer with
	 * person instead.
	 */
	private String userID;
	// 视频详情请求参数
	private String webUserID = "webUserId=";
	private String uid = "&uid=";
	private String itemID;
	private String type = "&type=";
	/**
	 * mType goes into the request URLs and typ, its string form, into the adapter and the comment
	 * screen extras; the like and collect URLs hard-code the same 4.
	 */
	private int mType = 4;
	private String typ = "4";
	/**
	 * Filled in onCreate from the "SPF" preference "phoneUserID", falling back to "aaa" when it is
	 * absent, and sent as webUserId in every request.
	 */
	private String person;
	// 评论列表
	private String webUserIdCom = "&webUserId=";
	private String currentPage = "&currentPage=";
	/**
	 * page and Row never change, so both the first load and every refresh fetch page 1 with 10
	 * rows.
	 */
	private int page = 1;
	private String rowSize = "&rowSize=";
	private int Row = 10;
	/**
	 * Number of hot comments (resultObj2) at the head of data; 0 means no header view is added.
	 */
	private int hot_long;

	private ProgressBar progressBar;
	private LinearLayout progress_dismiss;
	private ListView ptrlv;
	/**
	 * Holds hot comments first, then the regular ones; the adapter is built on this same list.
	 */
	private List<CommentPage> data;
	/**
	 * Action of the broadcast sent after a collect is cancelled.
	 */
	public static final String REFRESH_DATA = "com.sysalin.everyday.ui.VideoActivity";
	private TalkMyPinglunAdapter adapter;
	private TalkPingLun tpl;
	private LinearLayout my_screem, video_miss;
	int screenWidth, screenHeitht;
	Context context;
	private VideoView mVideoView;
	private String path;
	private String urlVieo;
	private ImageView videoBack, videoPower;
	private FrameLayout fl;
	private String mTitle, image_url;
	private TextView tvZf, tvPl, tvSc, tvDz;
	/**
	 * Local copies of the counts, incremented on taps so the labels change without fetching the
	 * details again.
	 */
	private int zfNum, plNum, scNum, dzNum;
	private ImageView iv_dianzan, iv_shoucang;
	private LinearLayout zhuanfa, pinglun, shoucang, dianzan;
	/**
	 * Intent extra "COLLECT": "1" shows the real collect state, "2" turns the collect tap into a
	 * cancel, and any other value shows the collect icon as already collected.
	 */
	private String mCOLLECT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Vitamio's libraries are not ready, onCreate returns here, before any view, receiver
		// or request is set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		context = this;
		setContentView(R.layout.activity_video);
		ShareSDK.initSDK(this);
		registerBoradcastReceiver();
		SharedPreferences sp = getSharedPreferences("SPF", Context.MODE_PRIVATE);
		person = sp.getString("phoneUserID", "aaa");
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_dismiss = (LinearLayout) findViewById(R.id.progress_dismiss);
		Intent mIntent = getIntent();
		userID = mIntent.getStringExtra("userID");
		itemID = mIntent.getStringExtra("itemID");
		mCOLLECT = mIntent.getStringExtra("COLLECT");
		mTitle = mIntent.getStringExtra("title");
		image_url = mIntent.getStringExtra("image_url");
		ptrlv = (ListView) findViewById(R.id.lv_my_pinglun);
		initTextView();
		mQueue = Volley.newRequestQueue(this);
		data = new ArrayList<CommentPage>();
		// The comment list and the detail request run in parallel on mQueue's dispatchers, so
		// either response may arrive first.
		getDataNetFirstComment();
		getDataNet();
		// Found after the requests are queued; this works because Volley delivers responses on the
		// main thread, so parseJson cannot run before onCreate returns.
		mVideoView = (VideoView) findViewById(R.id.surface_view);

		// Anchor view for the MediaController created in initVideoView.
		fl = (FrameLayout) findViewById(R.id.video_framenlayout);
	}

	// 添加headerView
	public void addHeader() {
		// 设置listView头部信息
		View header = LayoutInflater.from(this).inflate(
				R.layout.activity_pinglun_header, null);
		// Both parse methods call this before addAdapter, so the header is in place when the
		// adapter is set.
		ptrlv.addHeaderView(header);
	}
 
	// 判断是否已经点过赞、收藏
	public void isNiceOrCollect() {
		// Picks the highlighted or plain icon and text color for like and for collect from the
		// flags set by parseJson.
		if (isNice) {
			iv_dianzan.setImageResource(R.drawable.a_4);
			tvDz.setTextColor(context.getResources().getColor(R.color.shoucang));
		} else {
			iv_dianzan.setImageResource(R.drawable.dz_41);
			tvDz.setTextColor(context.getResources().getColor(R.color.dz));
		}
		if (isCollect) {
			iv_shoucang.setImageResource(R.drawable.a_3);
			tvSc.setTextColor(context.getResources().getColor(R.color.shoucang));
		} else {
			iv_shoucang.setImageResource(R.drawable.dz_35);
			tvSc.setTextColor(context.getResources().getColor(R.color.dz));
		}
	}
	/**
	 * Same like display as isNiceOrCollect, but the collect icon and text are always shown as
	 * collected, whatever isCollect holds.
	 */
	public void isCommentList() {
		if (isNice) {
			iv_dianzan.setImageResource(R.drawable.a_4);
			tvDz.setTextColor(context.getResources().getColor(R.color.shoucang));
		} else {
			iv_dianzan.setImageResource(R.drawable.dz_41);
			tvDz.setTextColor(context.getResources().getColor(R.color.dz));
		}
		iv_shoucang.setImageResource(R.drawable.a_3);
		tvSc.setTextColor(context.getResources().getColor(R.color.shoucang));
	}
	// 添加适配器
	private void addAdapter() {
		// A new adapter is built on each call and gets person, itemID, typ and the current
		// hot_long, so a refresh replaces the adapter rather than notifying the old one.
		adapter = new TalkMyPinglunAdapter(VideoActivity.this, data, this,
				person, itemID, typ, hot_long);
		ptrlv.setAdapter(adapter);
	}

	// 数据第一次加载
	private void getDataNetFirstComment() {
		// URL is NETPLY + "&uid=" + itemID + "&type=4&webUserId=" + person +
		// "&currentPage=1&rowSize=10".
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				Constant.NETPLY + uid + itemID + type + mType + webUserIdCom
						+ person + currentPage + page + rowSize + Row,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseJsonFirstComment(response);
						Log.d(tag, "获得到的数据内容为response=" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only logged; the list then stays empty and no adapter is set.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	// 第一次获取数据后，解析步骤
	private void parseJsonFirstComment(String json) {
		Log.d(json, "获取数据成功json=" + json);
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.optString("result");
			// Any result other than "success" leaves data and the list untouched.
			if (result.equals("success")) {
				JSONArray arry2 = obj.optJSONArray("resultObj2");
				// hot_long is passed to the adapter and also decides whether the header view is
				// added. A response without resultObj2 has no hot comments.
				hot_long = arry2 == null ? 0 : arry2.length();
				// Gson reads the whole response again into CommentResponse; for 3 hot and 10
				// regular comments data gets 13 entries, hot_long is 3 and the first 3 rows are
				// the hot ones.
				Gson g = new Gson();
				CommentResponse response = g.fromJson(json,
						CommentResponse.class);
				data.addAll(response.resultObj2);
				data.addAll(response.resultObj);

				if (hot_long != 0) {
					addHeader();
				} else {
					Log.e(tag, "添加header失败");
				}
				addAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 播放器推送及播放
	private void initVideoView(String mpath) {
		System.out.println("mpath=" + mpath);
		if (mpath != "") {
			// The path is given to the view and the buffering spinner is hidden at once, not when
			// the player reports it is prepared.
			mVideoView.setVideoPath(mpath);
			// The controller is anchored to fl and then hidden, so it starts out of view.
			MediaController controller = new MediaController(this, true, fl);
			mVideoView.setMediaController(controller);
			controller.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			progress_dismiss.setVisibility(View.GONE);
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Buffer is 512 * 1024 = 524288 bytes.
					mediaPlayer.setBufferSize(512 * 1024);
					mediaPlayer
							.setPlaybackSpeed(1.0f);
				}
			});
			// 播放完成之后回到开头
			mVideoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Finishing playback only seeks back to the start; it does not start
							// playing again.
							mp.seekTo(0);
						}
					});
		}
	}

	/**
	 * Finds the counter labels, panels and buttons and routes their taps to onClick; parseJson and
	 * isNiceOrCollect write to these fields, so this runs in onCreate before the responses arrive.
	 */
	public void initTextView() {
		tvZf = (TextView) findViewById(R.id.tv_talk_zhuanfa);
		tvPl = (TextView) findViewById(R.id.tv_talk_pinglun);
		tvSc = (TextView) findViewById(R.id.tv_talk_shoucang);
		tvDz = (TextView) findViewById(R.id.tv_talk_dianzan);

		my_screem = (LinearLayout) findViewById(R.id.my_screem);
		video_miss = (LinearLayout) findViewById(R.id.video_num_miss);
		videoBack = (ImageView) findViewById(R.id.video_image_back);
		videoPower = (ImageView) findViewById(R.id.video_power_horizontal);
		zhuanfa = (LinearLayout) findViewById(R.id.firstfragment_zhuanfa);
		pinglun = (LinearLayout) findViewById(R.id.firstfragment_pinglun);
		shoucang = (LinearLayout) findViewById(R.id.firstfragment_shoucang);
		dianzan = (LinearLayout) findViewById(R.id.firstfragment_dianzan);
		shoucang.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		zhuanfa.setOnClickListener(this);
		dianzan.setOnClickListener(this);

		iv_shoucang = (ImageView) findViewById(R.id.iv_talk_shoucang);
		iv_dianzan = (ImageView) findViewById(R.id.iv_talk_dianzan);
		videoBack.setOnClickListener(this);
		videoPower.setOnClickListener(this);
	}

	// 视频详情的解析json，参数数组
	private void parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.optString("result");
			if (!result.equals("error")) {
				JSONObject objVideo = obj.optJSONObject("resultObj");

				// Missing counts come back from optInt as 0; these fields are what the tap
				// handlers later increment.
				zfNum = objVideo.optInt("shareCount");
				plNum = objVideo.optInt("commentCount");
				scNum = objVideo.optInt("collectCount");
				dzNum = objVideo.optInt("niceCount");

				isCollect = objVideo.optBoolean("isCollect");
				isNice = objVideo.optBoolean("isNice");

				tvZf.setText(String.valueOf(objVideo.optInt("shareCount")));
				tvPl.setText(String.valueOf(objVideo.optInt("commentCount")));
				tvSc.setText(String.valueOf(objVideo.optInt("collectCount")));
				tvDz.setText(String.valueOf(objVideo.optInt("niceCount")));
				// The choice between the two display methods follows the COLLECT extra described
				// on mCOLLECT.
				if (mCOLLECT.equals("1")) {
					isNiceOrCollect();
				}else{
					isCommentList();
				}
				// optString yields an empty string when sourceUrl is absent.
				urlVieo = objVideo.optString("sourceUrl");
				initVideoView(urlVieo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 视频详情
	private void getDataNet() {
		// URL is NETDETAILS + "webUserId=" + person + "&uid=" + itemID + "&type=4".
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETDETAILS + webUserID + person + uid + itemID + type
						+ mType, new Response.Listener<String>() {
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

	// 视频播放全屏的监听
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the orientation from the resources, which super.onConfigurationChanged has already
		// brought up to date, rather than from newConfig.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape goes fullscreen and hides the panels; portrait forces fullscreen off and
			// shows them again.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			my_screem.setVisibility(View.GONE);
			video_miss.setVisibility(View.GONE);
			mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ZOOM,0);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
			my_screem.setVisibility(View.VISIBLE);
			video_miss.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes the change straight to Activity's handler, skipping the layout changes in this
	 * class's override.
	 */
	public void powerChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Only the cancel-collect branch sends this intent.
		Intent no = new Intent(REFRESH_DATA);
		boolean isDZ = false;
		switch (v.getId()) {
		case R.id.firstfragment_zhuanfa: // 视频转发
			// The share counter and zfNum are not changed here.
			Share.showShare(VideoActivity.this, mTitle, image_url);
			Share.shareServer(context, itemID, mType);
			break;

		case R.id.firstfragment_pinglun: // 视频评论
			// A logged-out user goes to the login screen with FROM "3" plus the item id and type;
			// a logged-in user goes straight to the comment editor with the same extras.
			boolean mLogin1 = UserInfor.isLogin(VideoActivity.this);
			if (!mLogin1) {
				Intent mIntent = new Intent(VideoActivity.this,
						Login_Menu_All.class);
				Bundle b = new Bundle();
				b.putString("FROM", "3");
				b.putString("DZITPADD", itemID);
				b.putString("type", typ);
				mIntent.putExtras(b);
				startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(VideoActivity.this,
						FaBiaoPingLunActivity.class);
				Bundle b = new Bundle();
				b.putString("DZITPADD", itemID);
				b.putString("type", typ);
				mIntent.putExtras(b);
				startActivity(mIntent);
			}
			break;

		case R.id.firstfragment_shoucang: // 视频收藏
			// Cancelling calls CancleCollect, broadcasts REFRESH_DATA and shows the success toast
			// straight away, without checking a response and without changing scNum or the icon.
			if (mCOLLECT.equals("2")) {
				CancleCollect.isCollect(VideoActivity.this,  itemID,
						"4",person);
				sendBroadcast(no);
				Toast.makeText(VideoActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				// A logged-out user is sent to login with FROM "5" and no item id.
				if (!isCollect) {
					boolean mLogin = UserInfor.isLogin(VideoActivity.this);
					if (!mLogin) {
						Intent mIntent = new Intent(VideoActivity.this,
								Login_Menu_All.class);
						Bundle b = new Bundle();
						b.putString("FROM", "5");
						mIntent.putExtras(b);
						startActivity(mIntent);
					} else {
						if (!isCollect) {
							// The count and icon change before the server answers; parseJsonSC
							// only logs, so the display shows collected whatever the response is.
							getDataNetSC(person, itemID);
							scNum += 1;
							isCollect = !isCollect;
							tvSc.setText(String.valueOf(scNum));
							iv_shoucang.setImageResource(R.drawable.a_3);
							tvSc.setTextColor(context.getResources().getColor(
									R.color.shoucang));
						} else {
							Toast.makeText(VideoActivity.this, "您已经收藏过了",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(VideoActivity.this, "您已经收藏过了",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.firstfragment_dianzan: // 视频点赞
			// Liking has no login check and sends person as the user id. The change is shown at
			// once: for dzNum 7 the label becomes 8 and isNice turns true, so the next tap only
			// shows the toast.
			if (!isNice) {
				if (!isDZ) {
					getDataNetDZ(person, itemID);
					dzNum += 1;
					isNice = !isNice;
					iv_dianzan.setImageResource(R.drawable.a_4);
					tvDz.setTextColor(context.getResources().getColor(
							R.color.shoucang));
					tvDz.setText(String.valueOf(dzNum));
				} else {
					Toast.makeText(VideoActivity.this, "您已经点过赞了",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(VideoActivity.this, "您已经点过赞了",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.video_image_back: // 视频界面退出
			// Calls UserInfor.FromLogin with "1" when logged out and "2" when logged in, then
			// closes, the same as the hardware back key in onKeyDown.
			boolean mLogin2 = UserInfor.isLogin(VideoActivity.this);
			if (!mLogin2) {
				UserInfor.FromLogin(VideoActivity.this, "1");
			} else {
				UserInfor.FromLogin(VideoActivity.this, "2");
			}
			finish();
			break;

		case R.id.video_power_horizontal: // 视频横竖屏切换
			// The button toggles: from portrait it hides the panels, zooms the video, sets the
			// surface size and requests landscape; from landscape it does the reverse and requests
			// portrait.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				// 横屏时隐藏其他区域
				my_screem.setVisibility(View.GONE);
				video_miss.setVisibility(View.GONE);
				mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ZOOM,0);
				mVideoView.getHolder().setFixedSize(1024,1024); // 设置全屏的时候surfaceview的值需要对应上去	
				VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 竖屏时显示其他区域
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				my_screem.setVisibility(View.VISIBLE);
				video_miss.setVisibility(View.VISIBLE);
				mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE,0);
				mVideoView.getHolder().setFixedSize(2048,2048); // 设置非全屏的时候surfaceview的值需要对应上去	
				VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏

			}
			break;

		default:
			break;
		}
	}

	// 视频文章的点赞
	private void getDataNetDZ(String userId, String itId) {
		// URL is NETDZ + "webUserId=" + userId + "&itemId=" + itId + "&type=4&degree=0".
		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=4";
		String degree = "&degree=0";
		String url = Constant.NETDZ + webUserId + userId + itemId + itId
				+ type + degree;

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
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

	// 点赞解析，不用获取意见解析别人的点赞，自己登录的情况下
	public void parseJsonDZ(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String message1 = obj.optString("message");
			Log.i("json", message1);
			String result1 = obj.optString("result");
			Log.i("json", result1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 视频文章的收藏
	private void getDataNetSC(String userId, String itId) {
		System.out.println("userId=" + userId + "------itId=" + itId);
		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=4";
		// Same shape as the like URL without degree; the empty error listener means a failed
		// request leaves no trace.
		String url = Constant.NETSC + webUserId + userId + itemId + itId
				+ type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseJsonSC(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(stringRequest);
	}

	// 收藏解析
	public void parseJsonSC(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String message2 = obj.optString("message");
			String result2 = obj.optString("result");
			Log.i("json", message2);
			Log.i("json", result2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 注册广播，为了评论列表刷新数据
	public void registerBoradcastReceiver() {
		// Listens for two actions named after the comment and reply screens.
		IntentFilter myIntentFilter = new IntentFilter();
		// 注册广播
		myIntentFilter
				.addAction("com.sysalin.everyday.ui.FaBiaoPingLunActivity");
		myIntentFilter.addAction("com.sysalin.everyday.ui.FaBiaoHuiFuActivity");
		// Both actions trigger the same refresh. The receiver is kept, to be unregistered in onDestroy.
		receiver = new myBroadCast();
		registerReceiver(receiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {// onCreate stops before registering while Vitamio's check fails
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	// 广播接收刷新数据
	public class myBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getDataRefresh();
		}
	}

	// listView评论列表刷新方法
	private void getDataRefresh() {
		// Same URL as getDataNetFirstComment, so a refresh reloads page 1 with 10 rows.
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				Constant.NETPLY + uid + itemID + type + mType + webUserIdCom
						+ person + currentPage + page + rowSize + Row,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseJsonRefresh(response);
						Log.d(tag, "获得到的数据内容为response=" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	// 刷新解析json评论全部数据
	private void parseJsonRefresh(String json) {
		Log.d(json, "获取数据成功json=" + json);
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.optString("result");
			if (result.equals("success")) {
				JSONArray arry2 = obj.optJSONArray("resultObj2");
				hot_long = arry2 == null ? 0 : arry2.length();
				// Clearing first makes a refresh replace the list instead of appending a second
				// copy.
				data.clear();
				Gson g = new Gson();
				CommentResponse response = g.fromJson(json,
						CommentResponse.class);
				data.addAll(response.resultObj2);
				data.addAll(response.resultObj);
				// The header count check stops a second header being stacked when the first load
				// or an earlier refresh already added one.
				if (hot_long != 0 && ptrlv.getHeaderViewsCount() == 0) {
					addHeader();
				} else {
					Log.e(tag, "添加header失败");
				}
				addAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 物理键的监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first key-down event, not the repeats of a held key,
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			boolean mLogin3 = UserInfor.isLogin(VideoActivity.this);
			if (!mLogin3) {
				UserInfor.FromLogin(VideoActivity.this, "1");
			} else {
				UserInfor.FromLogin(VideoActivity.this, "2");
			}
			finish();
		}
		// Back is consumed here; other keys (volume and the like) go on to super.onKeyDown.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
