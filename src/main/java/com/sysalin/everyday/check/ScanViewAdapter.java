/*
 * Feeds a list of Check items into pages built from m_random_page. getView inflates an empty page,
 * and addContent fills it for a 1-based position. The page shows either a text layout or an image
 * layout, and its good and bad buttons are wired to listeners. Those listeners send a vote as a
 * GET request through a single Volley queue, which is created on the first vote. The data list and
 * that queue are the only state shared across pages.
 */
package com.sysalin.everyday.check;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everday.entity.Check;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

public class ScanViewAdapter extends PageAdapter{
	
	protected static final String tag = "ScanViewAdapter";
	
	/**
	 * Items shown as pages. This is non-null after construction because getData replaces null with
	 * an empty list.
	 */
	List<Check> data;
	
	Context context;
	AssetManager am;
	
	Activity activity;
	RequestQueue mQueue;//请求队列，建一次，每次提交共用
	
	
	/**
	 * getData runs here, so data is set before anything calls getCount.
	 */
	public ScanViewAdapter(Context context,List<Check> data,Activity activity) {
		this.context = context;
		getData(data);
		am = context.getAssets();
		this.activity = activity;
	}
	
	
	//给数据赋值
	public void getData(List<Check> data){
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(data == null){
			this.data = new ArrayList<Check>();
		}else{
			this.data = data;
		}
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public void addContent(View view, int position) {
		
		// Every page contains both a text layout and an image layout; addContent shows one of them
		// and hides the other.
		RelativeLayout rela_cross = (RelativeLayout) view.findViewById(R.id.check_rela_text);
		RelativeLayout rela_silly = (RelativeLayout) view.findViewById(R.id.check_rela_image);
		
		LinearLayout ll_good = (LinearLayout) view.findViewById(R.id.a_ll_good);
		LinearLayout ll_bad = (LinearLayout) view.findViewById(R.id.a_ll_bad);
		TextView tv_title = (TextView) view.findViewById(R.id.check_tv_title);		//如果为一个silly，放在上一个title
		ImageView iv_image = (ImageView) view.findViewById(R.id.check_iv_image);
		TextView tv_cross = (TextView) view.findViewById(R.id.check_tv_content);
		
		//页面位置从1开始，对应数据下标position-1
		if((position-1)>=0&&(position-1)<getCount()){
			// Reached only for 1 <= position <= getCount(). With 3 items, position 1 shows data[0]
			// and position 3 shows data[2]. Position 0 or 4 leaves the view as inflated, with no
			// click listeners.
			Check ch = data.get(position-1);		//从数据中获取当前项
			//判断是一个cross还是一个silly
			if(ch.imageHeadId.equals("")){
				// An empty imageHeadId selects the text-only layout. Any other value shows the
				// title above an image loaded from imageHeadId.
				rela_cross.setVisibility(View.VISIBLE);
				rela_silly.setVisibility(View.GONE);
				tv_cross.setText(ch.title);
			}else{
				rela_cross.setVisibility(View.GONE);
				rela_silly.setVisibility(View.VISIBLE);
				
				tv_title.setText(ch.title);
				UILLoadingImage.displayImage(iv_image, ch.imageHeadId);
				
			}
			
			// Each call creates new listeners, so their isgood and isbad flags start false
			// whenever a page is refilled. Both buttons use the same listener class, which tells
			// them apart by view id.
			ll_good.setOnClickListener(new MyItemOnClickListener(ch));
			ll_bad.setOnClickListener(new MyItemOnClickListener(ch));
		}
	}

	@Override
	public View getView() {
		// Inflated with a null parent; addContent fills the view later.
		View view = LayoutInflater.from(context).inflate(R.layout.m_random_page, null);
		return view;
	}
	/**
	 * 每一项的监听
	 * 	监听点击的是好还是坏
	 */
	class MyItemOnClickListener implements View.OnClickListener{

		/**
		 * Each flag blocks a second vote of the same kind from this listener instance; neither is
		 * written back to check.
		 */
		private boolean isgood = false;		//判断是否选择好
		private boolean isbad = false;
		
		private Check check;
		
		public MyItemOnClickListener(Check check){
			this.check = check;
		}
		
		@Override
		public void onClick(View v) {
			// 根据点击的控件id判断是好还是坏
			switch(v.getId()){
			// A vote is sent only while check.hadClicked equals 1 and the matching flag is still
			// false. Otherwise a toast reports that a choice was already made.
			case R.id.a_ll_good:
				//表示未曾选择过好还是坏
				if(check.hadClicked==1){
					if(!isgood){
						// isLike is 1 for good here and 0 for bad in the other case.
						addGoodOrBad(check.id, 1);
						isgood = true;
						// The toast appears as soon as the request is queued, without waiting for
						// the server's answer.
						Toast.makeText(context, "提交成功☺", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "您已经选择过☺", Toast.LENGTH_SHORT).show();
					}					
				}else{
					Toast.makeText(context, "您已经选择过☺", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.a_ll_bad:
				//表示未曾选择过好还是坏
				if(check.hadClicked==1){
					if(!isbad){
						addGoodOrBad(check.id, 0);
						isbad = true;
						Toast.makeText(context, "提交成功☺", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "您已经选择过☺", Toast.LENGTH_SHORT).show();
					}					
				}else{
					Toast.makeText(context, "您已经选择过☺", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	}
	
	
	/**
	 * 点击好或者坏的时候的提交处理
	 */
	private void addGoodOrBad(String itemId,int isLike){
		// The URL is plain concatenation: Constant.GOOD, then the UrlParams.webUserId prefix with
		// the stored user id, then the UrlParams.auId prefix with itemId, then the
		// UrlParams.isLike prefix with 0 or 1.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.GOOD+UrlParams.webUserId+UserInfor.getUserID(context)+UrlParams.auId+itemId+UrlParams.isLike+isLike,
												new Response.Listener<String>() {   
					@Override  
					public void onResponse(String response) {   
						// The response is only logged; neither the page nor the Check item is
						// updated from it.
						Log.d("TAG", response);    
						Log.d(tag, "返回的响应respose="+response);
					}    
				}, new Response.ErrorListener() {
			@Override  
			public void onErrorResponse(VolleyError error) {  
				// Failures are only logged, after the user has already seen the success toast.
				Log.e("TAG", error.getMessage(), error);  
			}  
		});     
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		// Volley runs the request off the main thread and delivers both callbacks on the main
		// thread.
		mQueue.add(stringRequest);
	}

}
