/*
 * Static helper that shows the exit confirmation dialog and reports the logout. popupBack builds a
 * cancelable dialog showing the given message. Its first button only dismisses the dialog. Its
 * second button calls getDataNet, clears both login flags, finishes the given activity and starts
 * MainInterfaceActivity. getDataNet reads the user id from the "SPF" preferences and sends it in a
 * GET request whose reply is only logged.
 */
package com.sysalin.everyday.sliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;
import com.sysalin.everyday.ui.MainActivity;
import com.sysalin.everyday.ui.MainInterfaceActivity;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;

public class MyDialog {
	//用于当用户想退出时执行的弹窗功能
	public static void popupBack(final Context context, String content, final Activity activity) {   
		final Dialog selectDialog = new Dialog(context,R.style.dialog);// 创建自定义样式dialog
		selectDialog.setCancelable(true);// 可以用返回键取消
		selectDialog.setContentView(R.layout.slt_cnt_type);// 设置布局
		TextView textView01 = (TextView) selectDialog.findViewById(R.id.TextView01);
		textView01.setText(content);
		
		Button btnItem1 = (Button) selectDialog.findViewById(R.id.ly1btn1);
		btnItem1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectDialog.dismiss();
			}
		});

		Button btnItem2 = (Button) selectDialog.findViewById(R.id.ly1btn2);
		btnItem2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The logout request is queued before the activity is finished; its result is not
				// awaited.
				getDataNet(context);
				// Both the static MainActivity flag and the UserInfor flag are cleared, so both
				// places record the user as logged out.
				MainActivity.isLogin = false;
				activity.finish();				
				Intent intent = new Intent(context,MainInterfaceActivity.class);
				UserInfor.LoginF(context, false);
				activity.startActivity(intent);
				selectDialog.dismiss();
			}
		});
		selectDialog.show();//显示窗口
	}
	//向服务器传递退出登录
	private static void getDataNet(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		String webUserId = "webUserId=";
		// Falls back to "defaultname" when "phoneUserID" was never stored. The id is appended to
		// the URL without encoding.
		String userId = sp.getString("phoneUserID", "defaultname");
		// Creates a new request queue on each call.
		RequestQueue mQueueBack = Volley.newRequestQueue(context);
		StringRequest stringRequest = new StringRequest(Method.GET,
				Constant.NETEXIT + webUserId + userId, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueueBack.add(stringRequest);
	}
}
