/*
 * Lets the user write a reply to a comment and posts it to the server. onCreate reads the current
 * user's id from the "SPF" preferences and the target ids, user name and type from the launching
 * Intent, wires the back and submit views, and hooks a TextWatcher that caps the text length and
 * swaps the submit icon. On submit, onClick encodes the text into myDetails, and getDataNet puts
 * every value into the query string of a POST. A reply containing "success" broadcasts
 * FBREFRESH_DATA and closes the screen. Enter and D-pad center are swallowed by dispatchKeyEvent.
 */
package com.sysalin.everyday.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.android.volley.Request.Method;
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

//点击回复显示回复内容的页面
public class FaBiaoHuiFuActivity extends Activity implements View.OnClickListener
{

	private RequestQueue mQueue;	
	private LinearLayout back;
	private LinearLayout tijiao;
	private String person;
	private String user_name;
	private EditText et;
	private ImageView ivTJ;
	
	/**
	 * Query-parameter prefixes. getDataNet appends each value right after its prefix, so each one
	 * starts with '&' and ends with '='.
	 */
	private String webUserId           ="&webUserId=";
	private String commentId           ="&commentId="; //被评论的意见人的ID
	private String content             ="&content=";  //要评论的内容
	private String uid                 ="&uid=";//被评论的意见的ID
	private String type                ="&type=";   // 评论的类型
	
		

	/**
	 * Filled from Intent extras in onCreate. getStringExtra gives null for a missing extra, and
	 * string concatenation in getDataNet then writes the text "null" into the URL.
	 */
	private String pinglunID = "";
	private String crossID = "";
	private String mType="";
    private String details;
	/**
	 * Set by onClick before getDataNet runs and read only by getDataNet, so a request always
	 * carries the text of the click that started it.
	 */
	private String myDetails;
	/**
	 * Action of the broadcast sent after a successful reply; screens registered for it can reload
	 * their lists.
	 */
	public static final String FBREFRESH_DATA = "com.sysalin.everyday.ui.FaBiaoHuiFuActivity";
	private static String TAG="Test";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fb_huifu);
		Intent inte = getIntent();
		// Falls back to the literal "userID" when no id has been stored.
		person=getSharedPreferences("SPF", MODE_PRIVATE).getString("phoneUserID","userID");
		user_name = inte.getStringExtra("userName");
		pinglunID = inte.getStringExtra("itId");
		crossID = inte.getStringExtra("crossID");
		mType = inte.getStringExtra("type");
		// The views are looked up after setContentView; the watcher in initTextView uses both et
		// and ivTJ.
		initLinearLayout();	
		initTextView();
		mQueue=Volley.newRequestQueue(this);

	}
	
	private void getDataNet(){
	    // No request body is sent. The URL is Constant.NETPL followed by the five prefix/value
	    // pairs in order, e.g. "&webUserId=" + person + "&commentId=" + pinglunID, and so on up to
	    // "&type=" + mType.
	    StringRequest stringRequest = new StringRequest(Method.POST,Constant.NETPL+webUserId+person+commentId+pinglunID+content+myDetails+uid+crossID+type+mType,
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
	                    Log.d("TAG", response);	           
	                    // Only a "success" reply means the reply was taken.
	                    if (!response.contains("\"success\"")) {
	                        Toast.makeText(FaBiaoHuiFuActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
	                        return;
	                    }
	                    // The action equals FBREFRESH_DATA.
	                    Intent intent = new Intent(FaBiaoHuiFuActivity.FBREFRESH_DATA);
	                    sendBroadcast(intent);
	                    finish();
	                    Toast.makeText(FaBiaoHuiFuActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
	                }
	            }, 
	            new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                    Log.e("TAG", error.getMessage(), error);
	                    // The text stays on screen, to be sent again.
	                    Toast.makeText(FaBiaoHuiFuActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
	                }
	            });
	      mQueue.add(stringRequest);
	}

	 public void initTextView(){
			et=(EditText) findViewById(R.id.tv_dosay);
			// Focus is requested at start, so typing goes straight into the reply field.
			et.setFocusable(true);  
			et.setFocusableInTouchMode(true);  
			et.requestFocus();  
			ivTJ=(ImageView) findViewById(R.id.tj_pinglun);
			// beforeTextChanged stores the CharSequence it gets in temp, and afterTextChanged
			// tests temp's length: above 100 it shows a dialog and removes text, and otherwise it
			// only picks the submit icon.
			et.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;//评论输入内容
				private int editStart;
				private int editEnd;
				@Override
				public void  afterTextChanged(Editable arg0) 
				{
					Log.d(TAG, "afterTextChanged"+arg0.toString());
				    editStart = et.getSelectionStart();
			        editEnd = et.getSelectionEnd();
					if(temp.length()>100)
					{
				    	AlertDialog.Builder builder = new AlertDialog.Builder(FaBiaoHuiFuActivity.this);
				    	builder.setMessage("哦唛嘎,这么啰嗦")
				    	       .setCancelable(true) 
				    	       .setNegativeButton("取消", new DialogInterface.OnClickListener()
				    	       {
				    	           @Override
				    	           public void onClick(DialogInterface dialog, int id) 
				    	           {
				    	                dialog.dismiss();
				    	           }
				    	       });
				    	builder.show();
				        builder.create();

				        // Deletes from one character before the selection start up to the
				        // selection end. With the cursor at 101 and no selection, the range is
				        // [100, 101), the character just typed. setText puts the shortened text
				        // back, which runs this watcher again, and the cursor is set to the saved
				        // start.
				        arg0.delete(editStart - 1, editEnd);
				        int tempSelection = editStart;
				        et.setText(arg0);
				        et.setSelection(tempSelection);

					}
					// jb_02 marks a non-empty field and jb_01 an empty one, so the icon follows
					// the current length.
					if(temp.length()>0){
						ivTJ.setBackgroundResource(R.drawable.jb_02);
					}else if(temp.length()<1){
						ivTJ.setBackgroundResource(R.drawable.jb_01);
					}
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) 
				{
					Log.d(TAG, "beforeTextChanged:"+s+"-"+start+"-"+count+"-"+after);
					temp=s;
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) 
				{
					Log.d(TAG, "onTextChanged:"+s+"--"+start+"-"+before+"-"+count);
				}
			});  
	    }
	public void initLinearLayout()
	{
		back=(LinearLayout) findViewById(R.id.account_manager_interface_back);
		tijiao=(LinearLayout)findViewById(R.id.my_tjpingl);
		back.setOnClickListener(this);
		tijiao.setOnClickListener(this);
	}

	 @Override
	 @SuppressLint("NewApi")
	public void onClick(View v) 
	 {
			switch(v.getId())
			{
				case R.id.account_manager_interface_back:
					finish();
					break;
				case R.id.my_tjpingl:
					try 
					{
						    // details holds the raw text and is assigned before any encoding. The
						    // emptiness check below therefore sees the typed text even if encoding
						    // throws.
						    details = et.getText().toString();
						    // A missing userName extra is replaced by a fixed default, so the
						    // "//@" tag always has a name.
						    if(user_name==null)
						    user_name="萌萌哒";
						    // The author tag "//@name" is added before encoding. The result is
						    // URL-encoded as UTF-8, then Base64-encoded, and the Base64 ('+', '/',
						    // '=') URL-encoded again for the query. For example, "hi" from "a"
						    // becomes "hi%2F%2F%40a" before Base64.
						    String urlEncoded = URLEncoder.encode(details+"//@"+user_name,"utf-8");
						    myDetails=URLEncoder.encode(Base64.encode(urlEncoded.getBytes()),"utf-8");
					} 
					catch (UnsupportedEncodingException e) 
					{
							e.printStackTrace();
					}
					if(!details.isEmpty()){
						// getDataNet only queues the request. The outcome arrives later through
						// its listeners.
						getDataNet();
						try 
						{
							// A fixed one-second pause on this thread. The refresh broadcast,
							// finish and toast wait for the server's reply in getDataNet.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
					}
				break;
			}
	 }		

	 //确认键和回车键不再向下分发
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event)
	 {
		 // Enter and D-pad center return true without calling super, so no view receives them; for
		 // example, Enter adds no new line to the EditText. Every other key goes through normal
		 // dispatch.
		 int keyCode = event.getKeyCode();
		 boolean isMenu;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			isMenu = true;
			break;
		case KeyEvent.KEYCODE_ENTER:
			isMenu = true;
			break;
		default:
			isMenu = super.dispatchKeyEvent(event);
			break;
		 }
		 return isMenu;
	 }
	


	 
}
