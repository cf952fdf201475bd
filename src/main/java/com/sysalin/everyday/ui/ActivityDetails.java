/*
 * Shows one detail screen chosen by a string extra: onCreate first reads the "DISPLAYWHAT" extra
 * from the launching Intent into displayWhat, then initView picks one of six fragment classes for
 * that value and places it in the left-menu frame layout. The read must come first because
 * initView branches on displayWhat. An exit-confirmation dialog can also be shown.
 */
package com.sysalin.everyday.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sysalin.everyday.R;
import com.sysalin.everyday.fragment.FirstFragment;
import com.sysalin.everyday.fragment.FiveFragment;
import com.sysalin.everyday.fragment.FourFragment;
import com.sysalin.everyday.fragment.SecondFragment;
import com.sysalin.everyday.fragment.ThridFragment;
import com.sysalin.everyday.fragment.ZeroFragment;

/**
 * 进入详情页,用一个Fragment来管理
 */
public class ActivityDetails extends FragmentActivity{
	private String displayWhat;
	private static final String tag = "ActivityDetails";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromOtherView();
		initView();

	}

	/*
	 * 获取传过来的类别,用于初始化Fragment
	 */
	public void fromOtherView() {
		displayWhat = getIntent().getStringExtra("DISPLAYWHAT");
	}

	/**
	 * 每次进入这里，都会创建新的Fragment对象
	 */
	public void initView() {
		Fragment ff = null;
		// Each value from "0" to "5" maps to its own fragment. The checks are separate ifs, but at
		// most one can match because the strings differ; for example, "3" creates ThridFragment.
		if(displayWhat.equals("0")){
			ff = new ZeroFragment();
		}
		if(displayWhat.equals("1")){
			ff = new FirstFragment();
		}
		if (displayWhat.equals("2")) {
			ff = new SecondFragment();
		}
		if (displayWhat.equals("3")) {
			ff = new ThridFragment();
		}
		if (displayWhat.equals("4")) {
			ff = new FourFragment();
		}
		if (displayWhat.equals("5")) {
			ff = new FiveFragment();
		}
		// The layout is set before the transaction so that the id_left_menu_frame container exists
		// for replace to fill.
		setContentView(R.layout.left_menu_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.id_left_menu_frame,
						ff)
				.commit();
	}


	// 退出dialog
	protected void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认退出应用吗?");
		builder.setTitle("退出确认");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
	}
}
