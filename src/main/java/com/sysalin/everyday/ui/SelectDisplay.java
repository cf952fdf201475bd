/*
 * Lets the user pick exactly four of six display items, then saves the choice and restarts the
 * main screen. Six flag fields each hold 0 or 1, and countAll is recomputed as their sum after
 * every change, so the row cases and the confirm button in onClick read the same total. While
 * fewer than four are chosen, tapping a row toggles its flag and check image. At four, a row can
 * only be deselected. The confirm button passes the six flags to UserInfor.userSelect, and does so
 * only when the total is exactly four.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sysalin.everyday.R;
import com.sysalin.everyday.utils.UserInfor;

public class SelectDisplay extends Activity implements View.OnClickListener {
	/**
	 * back closes the screen, and the six rows are the tap targets; each ll_disN pairs with the
	 * check image iv_okN and the flag itemNSelected of the same number.
	 */
	private LinearLayout back, ll_dis1,ll_dis2,ll_dis3,ll_dis4,ll_dis5,ll_dis6;
	public Button btn_ok;
	private ImageView  iv_ok1,iv_ok2,iv_ok3,iv_ok4,iv_ok5,iv_ok6;
	/**
	 * Each flag is kept at 0 or 1 so that their sum counts the selections; all six start at 0 each
	 * time the activity is created, since onCreate sets none of them.
	 */
	private int item1Selected = 0, item2Selected = 0, item3Selected = 0,item4Selected = 0, item5Selected = 0, item6Selected = 0;
	/**
	 * countAll stays within 0 to 4, because a row can only be switched on when countAll is not
	 * already 4, so the largest step is from 3 to 4.
	 */
	private  int countAll = 0;
	private static final String tag = "SelectDisplay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_right_display);
		// initView must run after setContentView, because findViewById searches the layout that
		// call inflated.
		initView();
	}

	public void initView() {
		btn_ok = (Button) findViewById(R.id.right_dis_btn);
		iv_ok1 = (ImageView) findViewById(R.id.right_dis_ok1);
		iv_ok2 = (ImageView) findViewById(R.id.right_dis_ok2);
		iv_ok3 = (ImageView) findViewById(R.id.right_dis_ok3);
		iv_ok4 = (ImageView) findViewById(R.id.right_dis_ok4);
		iv_ok5 = (ImageView) findViewById(R.id.right_dis_ok5);
		iv_ok6 = (ImageView) findViewById(R.id.right_dis_ok6);
		ll_dis1 = (LinearLayout) findViewById(R.id.right_dis_ll1);
		ll_dis2 = (LinearLayout) findViewById(R.id.right_dis_ll2);
		ll_dis3 = (LinearLayout) findViewById(R.id.right_dis_ll3);
		ll_dis4 = (LinearLayout) findViewById(R.id.right_dis_ll4);
		ll_dis5 = (LinearLayout) findViewById(R.id.right_dis_ll5);
		ll_dis6 = (LinearLayout) findViewById(R.id.right_dis_ll6);
		
		back = (LinearLayout) findViewById(R.id.menu_right_ll_back);
		// One listener, this activity, serves the back row, the button and all six rows; onClick
		// tells them apart by view id.
		back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);	
		ll_dis1.setOnClickListener(this);
		ll_dis2.setOnClickListener(this);
		ll_dis3.setOnClickListener(this);
		ll_dis4.setOnClickListener(this);
		ll_dis5.setOnClickListener(this);
		ll_dis6.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_right_ll_back:
			finish();
			break;
		case R.id.right_dis_ll1:
			//点击之后把item1Selected值改变
			if (countAll != 4) {
				// Below the cap a tap toggles either way; for example, with rows 1, 2 and 3
				// chosen, countAll is 3, and tapping row 1 clears it and countAll becomes 2.
				if(item1Selected == 0){
					item1Selected = 1;
					iv_ok1.setImageResource(R.drawable.right_dis_ok);
					// The total is summed from all six flags rather than incremented, so it cannot
					// drift from the flags that are actually set.
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}else{
					item1Selected = 0;
					iv_ok1.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}
			} else {
				//已选满四项：当前项未选则提示，已选则取消
				if(item1Selected == 0){
					// With four chosen, tapping an unchosen row changes nothing and only shows a
					// toast asking the user to remove one first.
					Toast.makeText(SelectDisplay.this, "请您先去掉一个☺", Toast.LENGTH_SHORT).show();
				}else{
					// Deselecting at the cap drops countAll from 4 to 3, which lets any row be
					// selected again.
					item1Selected=0;
					iv_ok1.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
				}				
			}
			break;
		// Row 2 follows the same rules as row 1, applied to item2Selected and iv_ok2.
		case R.id.right_dis_ll2:
			//点击之后把item2Selected值改变
			if (countAll != 4) {
				if(item2Selected == 0){
					item2Selected = 1;
					iv_ok2.setImageResource(R.drawable.right_dis_ok);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}else{
					item2Selected = 0;
					iv_ok2.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}	
			} else {
				//已选满四项：当前项未选则提示，已选则取消
				if(item2Selected == 0){
					Toast.makeText(SelectDisplay.this, "请您先去掉一个☺", Toast.LENGTH_SHORT).show();
				}else{
					item2Selected=0;
					iv_ok2.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
				}				
			}
			break;
		// Row 3 follows the same rules, applied to item3Selected and iv_ok3.
		case R.id.right_dis_ll3:
			//点击之后把item3Selected值改变
			if (countAll != 4) {
				if(item3Selected == 0){
					item3Selected = 1;
					iv_ok3.setImageResource(R.drawable.right_dis_ok);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}else{
					item3Selected = 0;
					iv_ok3.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}	
			} else {
				//已选满四项：当前项未选则提示，已选则取消
				if(item3Selected == 0){
					Toast.makeText(SelectDisplay.this, "请您先去掉一个☺", Toast.LENGTH_SHORT).show();
				}else{
					item3Selected=0;
					iv_ok3.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
				}				
			}
			break;
		// Row 4 follows the same rules, applied to item4Selected and iv_ok4.
		case R.id.right_dis_ll4:
			//点击之后把item4Selected值改变
			if (countAll != 4) {
				if(item4Selected == 0){
					item4Selected = 1;
					iv_ok4.setImageResource(R.drawable.right_dis_ok);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}else{
					item4Selected = 0;
					iv_ok4.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}	
			} else {
				//已选满四项：当前项未选则提示，已选则取消
				if(item4Selected == 0){
					Toast.makeText(SelectDisplay.this, "请您先去掉一个☺", Toast.LENGTH_SHORT).show();
				}else{
					item4Selected=0;
					iv_ok4.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
				}				
			}
			break;
		// Row 5 follows the same rules, applied to item5Selected and iv_ok5.
		case R.id.right_dis_ll5:
			//点击之后把item5Selected值改变
			if (countAll != 4) {
				if(item5Selected == 0){
					item5Selected = 1;
					iv_ok5.setImageResource(R.drawable.right_dis_ok);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}else{
					item5Selected = 0;
					iv_ok5.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}
			} else {
				//已选满四项：当前项未选则提示，已选则取消
				if(countAll == 4){
					if(item5Selected == 0){
						Toast.makeText(SelectDisplay.this, "请您先去掉一个☺", Toast.LENGTH_SHORT).show();
					}else{
						item5Selected=0;
						iv_ok5.setImageResource(R.drawable.right_dis_no);
						countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					}			
				}
			}
			break;
		// Row 6 follows the same rules, applied to item6Selected and iv_ok6.
		case R.id.right_dis_ll6:
			//点击之后把item6Selected值改变
			if (countAll != 4) {
				if(item6Selected == 0){
					item6Selected = 1;
					iv_ok6.setImageResource(R.drawable.right_dis_ok);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}else{
					item6Selected = 0;
					iv_ok6.setImageResource(R.drawable.right_dis_no);
					countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					Log.d(tag, "countAll="+countAll);
				}
			} else {
				//已选满四项：当前项未选则提示，已选则取消
				if(countAll == 4){
					if(item6Selected == 0){
						Toast.makeText(SelectDisplay.this, "请您先去掉一个☺", Toast.LENGTH_SHORT).show();
					}else{
						item6Selected=0;
						iv_ok6.setImageResource(R.drawable.right_dis_no);
						countAll = item1Selected + item2Selected + item3Selected + item4Selected + item5Selected + item6Selected;
					}			
				}
			}
			break;
		case R.id.right_dis_btn:
			//如果countAll==4，则点击启动Activity
			if (countAll == 4) {
				// The six flags are saved before the main screen is reopened, in item order 1 to
				// 6.
				UserInfor.userSelect(SelectDisplay.this, item1Selected, item2Selected, item3Selected, item4Selected, item5Selected, item6Selected);
				// Any running main screen, reached through its static instance field, is closed
				// before a new one is started.
				if(MainInterfaceActivity.instance != null){
					MainInterfaceActivity.instance.finish();
				}
				Intent intent = new Intent(SelectDisplay.this, MainInterfaceActivity.class);
				startActivity(intent);
				// The picker closes itself, so going back does not return to it.
				finish();
				Log.d(tag, "a="+item1Selected+"b="+item2Selected+"c="+item3Selected+"d="+item4Selected+"e="+item5Selected+"f="+item6Selected);
			} else {
				// With fewer than four chosen, nothing is saved and a toast asks for four items.
				Toast.makeText(SelectDisplay.this, "请选择四个条目", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
