/*
 * Lets the user write a comment on a posted item and sends it to the server. onCreate reads the
 * user id from the "SPF" preferences, sets up the back and submit views and a length-capping
 * TextWatcher, then reads the item id and type from the Intent. onClick encodes the text into
 * details, and getDataNet sends every value in the query string of a POST. A reply containing
 * "success" broadcasts REFRESH_DATA and finishes the activity. dispatchKeyEvent keeps Enter and
 * D-pad center from reaching the views.
 */
package com.sysalin.everyday.ui;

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

/**
 * 说说－－评论
 */
public class FaBiaoPingLunActivity extends Activity implements View.OnClickListener
{

	private static final String tag = "FaBiaoPingLunActivity";
	private LinearLayout back;
	private LinearLayout tijiao;
	private EditText et;
	private ImageView ivTJ;
	/**
	 * Unlike the other prefixes, this one has no leading '&', because it is joined straight onto
	 * Constant.NETPL as the first parameter.
	 */
	private String webUserId ="webUserId="; //用户ID
	private String person;
	private String content ="&content=";//内容
	/**
	 * Starts empty and is replaced with the encoded text on each submit. If encoding throws, it
	 * keeps its previous value.
	 */
	private String details ="";
	private String uid ="&uid="; //意见ID
	private RequestQueue mQueue;
	
	/**
	 * Action of the broadcast sent after a successful comment; getDataNet uses the same literal
	 * string.
	 */
	public static final String REFRESH_DATA = "com.sysalin.everyday.ui.FaBiaoPingLunActivity";
	private String talk_item_id="";
	private String type  ="&type=";
	private String mType="";
	private static String TAG="Test";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fb_pinglun);
		// Falls back to the literal "userID" when no id has been stored.
		person=getSharedPreferences("SPF", MODE_PRIVATE).getString("phoneUserID","userID");
		initLinearLayout();
		initTextView();
		mQueue=Volley.newRequestQueue(this);
		// Extras are read after the views and the queue are set up. Only the click path uses them,
		// so the order does not matter for the first request.
		Intent inte = getIntent();
		
		// The item id comes from the "DZITPADD" extra. A missing extra is null and becomes "null"
		// in the URL.
		talk_item_id = inte.getStringExtra("DZITPADD");
		mType = inte.getStringExtra("type");
	}
	private void getDataNet()
	{
	    // All values travel in the URL, and a null extra is appended as "null". details is already
	    // Base64 text, URL-encoded, when this runs.
	    StringRequest stringRequest = new StringRequest(Method.POST,
	    		Constant.NETPL + webUserId + person + content + details+ uid+ talk_item_id+ type+ mType,                                 
	            new Response.Listener<String>()
	    		{
	                @Override
	                public void onResponse(String response)
	                {
	                    Log.d("TAG", response);	 
	                    System.out.println("+++response++"+response);
	                    // Only a "success" reply means the comment was taken.
	                    if (!response.contains("\"success\"")) {
	                        Toast.makeText(FaBiaoPingLunActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
	                        return;
	                    }
	                    // This literal equals REFRESH_DATA, so receivers registered for that
	                    // constant get the broadcast.
	                    Intent intent=new Intent("com.sysalin.everyday.ui.FaBiaoPingLunActivity"); 
	                    sendBroadcast(intent);
	                    Log.e(tag, "发送广播成功");
	                    finish();
	                    Toast.makeText(FaBiaoPingLunActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
	                }
	            }, new Response.ErrorListener() 
	            {
	                @Override
	                public void onErrorResponse(VolleyError error) 
	                {
	                    Log.e("TAG", error.getMessage(), error);
	                    // The text stays on screen, to be sent again.
	                    Toast.makeText(FaBiaoPingLunActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
	                }
	            });
	     mQueue.add(stringRequest);
	}
	 public void initTextView(){
			et=(EditText) findViewById(R.id.tv_dosay);
			ivTJ=(ImageView) findViewById(R.id.tj_pinglun);
					// beforeTextChanged stores its CharSequence in temp, and afterTextChanged
					// checks temp's length against 150 and then sets the submit icon.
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
							if(temp.length()>150)
							{
						    	AlertDialog.Builder builder = new AlertDialog.Builder(FaBiaoPingLunActivity.this);
						    	builder.setMessage("亲你有点啰嗦")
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

						        // Removes from one character before the selection start up to its
						        // end. With the cursor at 151, the range [150, 151) drops the last
						        // typed character. setText runs this watcher again, and the cursor
						        // goes back to the saved start.
						        arg0.delete(editStart - 1, editEnd);
						        int tempSelection = editStart;
						        et.setText(arg0);
						        et.setSelection(tempSelection);

							}
							// jb_02 marks a non-empty field and jb_01 an empty one.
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
	public void initLinearLayout(){
		back=(LinearLayout) findViewById(R.id.account_manager_interface_back);
		tijiao=(LinearLayout) findViewById(R.id.my_tjpingl);
		back.setOnClickListener(this);
		tijiao.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()){
			case R.id.account_manager_interface_back:
				finish();
			break;
			case R.id.my_tjpingl:
				try 
				{
					// The text is URL-encoded as UTF-8 before Base64. Unlike the reply screen, no
					// author tag is added.
					String urlEncoded = URLEncoder.encode(et.getText().toString(),"utf-8");
					// Base64 has '+', '/' and '=', so it is URL-encoded again for the query.
					details=URLEncoder.encode(Base64.encode(urlEncoded.getBytes()),"utf-8");
				} 
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				// The check tests the encoded value in details, not the raw field text.
				if(!details.isEmpty())
				{
					// getDataNet only queues the request. The broadcast and finish happen in its
					// listener.
					getDataNet();
					try 
					{
						// A fixed one-second pause on this thread. The broadcast, finish and toast
						// wait for the server's reply in getDataNet.
						Thread.sleep(1000);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
				else 
				{
					Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				}
				break;
				
		}
 }
	   
	 //确认键和回车键不再向下分发
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event)
	 {
		  // Returning true for Enter and D-pad center without calling super keeps them from every
		  // view, so Enter adds no new line. Other keys use the default dispatch.
		  int keyCode = event.getKeyCode();
		  boolean isMenu;
	      switch (keyCode) 
	      {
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
