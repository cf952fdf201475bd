/*
 * Lets the user report an item: they pick a reason from two radio rows, type a text, and submit it
 * as a POST whose parameters are all in the URL query. onCreate takes the item ID from the intent
 * and the user ID from shared preferences. The radio listener keeps one choice across both rows
 * and stores its code in mReT. The submit click encodes the text into details and calls
 * getDataNet, and only a success reply from the server shows the success toast and closes the
 * screen.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;
import com.sysalin.everyday.utils.Base64;
import com.sysalin.everyday.utils.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JuBaoActivity extends Activity implements View.OnClickListener {


	// 声明日志标签
	private static final String tag = "JuBaoActivity";
	
	// 声明控件
	private ImageView ivTJ;
	
	private LinearLayout back,tijiao;
	private EditText et;
	
	//声明请求队列
	private RequestQueue mQueue;
	
	// 声明文件存储
	private String person;
	
	//声明ItId
	private String itID;
	
	/**
	 * True while one row clears the other, so the callback that clearCheck fires is skipped
	 * instead of clearing back.
	 */
	private boolean changeGroup = false;
	
	//声明参数
	//提交举报的地址
	private String commentId="commentId=",commentCon="&reContent=",
			details= "", reType="&reType=",
			mReT = "", webUserId="&webUserId=";
	
	//RadioButton
	private RadioGroup rg1, rg2;
	private RadioButton rb1, rb2, rb3, rb4, rb5, rb6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubao);
		// 请求队列
		mQueue = Volley.newRequestQueue(this);
		
		//接收ITId
		Intent intent = getIntent();
		itID = intent.getStringExtra("itId");
		
		//存储
		SharedPreferences getpSP = getSharedPreferences("SPF", MODE_PRIVATE);
		// Without a stored value the literal default "userID" is sent as webUserId.
		person = getpSP.getString("phoneUserID", "userID");
		
		Log.e(tag, "itID=" + itID);
		
		initLinearLayout();
		initRadio();
		// initTextView must run before any submit, because onClick reads et.
		initTextView();
	}
	
	//点击模块
	private void initLinearLayout(){
		back = (LinearLayout) findViewById(R.id.account_manager_interface_back);
		back.setOnClickListener(this);
		tijiao = (LinearLayout) findViewById(R.id.my_tjpingl);
		tijiao.setOnClickListener(this);
	}
	
	//初始化RadioButton
	private void initRadio(){
		rg1 = (RadioGroup)findViewById(R.id.rg1);
		rg2 = (RadioGroup)findViewById(R.id.rg2);
		rb1 = (RadioButton)findViewById(R.id.rg1_rb1);
		rb2 = (RadioButton)findViewById(R.id.rg1_rb2);
		rb5 = (RadioButton)findViewById(R.id.rg1_rb3);
		rb3 = (RadioButton)findViewById(R.id.rg2_rb1);
		rb4 = (RadioButton)findViewById(R.id.rg2_rb2);
		rb6 = (RadioButton)findViewById(R.id.rg2_rb3);
		
		rg1.setOnCheckedChangeListener(new myRadioButtonListener());
		rg2.setOnCheckedChangeListener(new myRadioButtonListener());
	}
	
	//实现点击事件
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.account_manager_interface_back:
			finish();
			break;
		case R.id.my_tjpingl:
			try {
				String urlEncoded = URLEncoder.encode(et.getText().toString(),
						"utf-8");
				byte[] b = urlEncoded.getBytes();
				// Base64 has '+', '/' and '=', so it is URL-encoded again for the query.
				details = URLEncoder.encode(Base64.encode(b), "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			if(!details.isEmpty()){
				getDataNet();
				try {
					// The toast and finish wait for the server's reply in getDataNet.
					Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				}
			}else {
				Toast.makeText(JuBaoActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	//提交举报网络请求
	private void getDataNet() {
		// For itID "7", details "abc", mReT "3" and person "u1" the URL is NETREPORT followed by
		// "commentId=7&reContent=abc&reType=3&webUserId=u1". No reason is required, so with none
		// picked reType goes with an empty value.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Constant.NETREPORT + commentId + itID + commentCon + details
						+ reType + mReT + webUserId + person,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only a "success" reply means the report was taken.
						if (!response.contains("\"success\"")) {
							Toast.makeText(JuBaoActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(JuBaoActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						// The report stays on screen, to be sent again.
						Toast.makeText(JuBaoActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(stringRequest);
	}

	
	public void initTextView() {
		et = (EditText) findViewById(R.id.tv_dosay);
		ivTJ = (ImageView) findViewById(R.id.tj_pinglun);
		et.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et.getSelectionStart();
				editEnd = et.getSelectionEnd();

				// Same trimming as the post screen: above 100 characters, the span from one before
				// the cursor start to its end is cut and the cursor is put back at the old start.
				if (temp.length() > 100) {
					AlertDialog.Builder builder = new AlertDialog.Builder(JuBaoActivity.this);
					builder.setMessage("内容过长")
							.setCancelable(true)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).show();
					builder.create();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et.setText(s);
					et.setSelection(tempSelection);
				}

				// Unlike the post screen, any text at all highlights the submit icon.
				if (temp.length() > 0) {
					ivTJ.setBackgroundResource(R.drawable.jb_02);
				} else if (temp.length() < 1) {
					ivTJ.setBackgroundResource(R.drawable.jb_01);
				}
			}
		});
	}
	
	class myRadioButtonListener implements RadioGroup.OnCheckedChangeListener {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 没有选择时不做响应
			if(group == null || checkedId <= -1) {
				return;
			}
			// 忽略由clearCheck引起的回调
			if(!changeGroup) {
				// Codes follow the field names and not the layout order: the first row gives 1, 2
				// and 5 (rb5 is its third button), and the second row gives 3, 4 and 6.
				if(group == rg1) { // 第一行
					changeGroup = true;
					rg2.clearCheck();
					changeGroup = false;
					if(checkedId == rb1.getId()) {
						mReT = "1";
					} else if(checkedId == rb2.getId()) {
						mReT = "2";
					} else if(checkedId == rb5.getId()) {
						mReT = "5";
					}
				} else if(group == rg2) {// 第二行
					changeGroup = true;
					rg1.clearCheck();
					changeGroup = false;
					if(checkedId == rb3.getId()) {
						mReT = "3";
					} else if(checkedId == rb4.getId()) {
						mReT = "4";
					} else if(checkedId == rb6.getId()) {
						mReT = "6";
					}
				}
			}
		}
	}
}
