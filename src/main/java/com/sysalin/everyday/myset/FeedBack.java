/*
 * A feedback screen that sends typed text to Constant.NETFEEDBACK through Volley. The user id
 * comes from SharedPreferences "SPF", key "phoneUserID". A TextWatcher switches the submit icon
 * and cuts input past 100 characters. A submit click encodes the text into details and calls
 * getDataNet, whose listener shows a toast and closes the screen on success. Enter and D-pad
 * center keys are swallowed.
 */
package com.sysalin.everyday.myset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FeedBack extends Activity implements View.OnClickListener {
	private EditText editText;
	private LinearLayout back;
	private LinearLayout tijiao;
	private static final String tag = "FeedBack";
	private String person;

	private RequestQueue mQueue;

	/**
	 * webUserId and content are the query-string prefixes that getDataNet joins with person and
	 * details.
	 */
	private String webUserId = "webUserId=";
	private String content = "&content=";
	/**
	 * Stays empty until a submit click fills it with the encoded text.
	 */
	private String details = "";

	private ImageView ivTJ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_feed_back);
		// Each activity instance gets its own request queue.
		mQueue = Volley.newRequestQueue(this);
		// With no stored id, person is the literal "userID".
		person = getSharedPreferences("SPF", Context.MODE_PRIVATE).getString(
				"phoneUserID", "userID");
		initView();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.account_manager_interface_back);
		tijiao = (LinearLayout) findViewById(R.id.my_tjpingl);
		back.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		ivTJ = (ImageView) findViewById(R.id.tj_pinglun);
		editText = (EditText) findViewById(R.id.tv_dosay);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp; // 监听前的文本
			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = editText.getSelectionStart();
				editEnd = editText.getSelectionEnd();
				// Deletes from one before the selection start to the selection end. With a plain
				// cursor that removes the character just typed; for example, a cursor at 101
				// removes index 100.
				if (temp.length() > 100) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FeedBack.this);
					builder.setMessage("您确定要取消吗").setCancelable(false)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
					builder.create();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
				// The submit icon shows jb_02 while there is text and jb_01 when the text is
				// empty.
				if (temp.length() > 0) {
					ivTJ.setBackgroundResource(R.drawable.jb_02);
				} else if (temp.length() < 1) {
					ivTJ.setBackgroundResource(R.drawable.jb_01);
				}

			}
		});
	}

	private void getDataNet() {
		// The fields go in the url query string: webUserId=person&content=details. Only a
		// "success" reply is thanked for; otherwise the text stays, to be sent again.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Constant.NETFEEDBACK + webUserId + person + content + details,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!response.contains("\"success\"")) {
							Toast.makeText(FeedBack.this, "提交失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(FeedBack.this, "我们已接受到您的宝贵意见", Toast.LENGTH_SHORT).show();
						Log.e(tag, "details=" + details);
						FeedBack.this.finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(FeedBack.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				});
		// Volley sends the request on its own threads and delivers both listeners on the main
		// thread, so the toasts and finish run there.
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.account_manager_interface_back:
			this.finish();
			break;

		case R.id.my_tjpingl:
			try {
				// URL-encoding first turns the text into ASCII, so getBytes yields the same bytes
				// whatever the platform's default charset is.
				String urlEncoded = URLEncoder.encode(editText.getText().toString(),
						"utf-8");
				// Base64 has '+', '/' and '=', so it is URL-encoded again for the query.
				details = URLEncoder.encode(Base64.encode(urlEncoded.getBytes()), "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Nothing is sent while details is empty; a toast asks for input instead.
			if (!details.isEmpty()) {
				getDataNet();
				try {
					// Sleeps one second on the UI thread. The toast and finish wait for the
					// server's reply in getDataNet.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(FeedBack.this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;

		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes Enter and D-pad center before any view sees them, so for example
		// Enter never inserts a newline into the EditText.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
