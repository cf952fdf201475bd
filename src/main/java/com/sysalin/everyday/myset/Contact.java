/*
 * An Activity that shows the contact layout and closes when its back bar is tapped. onCreate sets
 * the layout before initLinearLayout because findViewById needs the inflated views.
 */
package com.sysalin.everyday.myset;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sysalin.everyday.R;

public class Contact extends Activity implements  View.OnClickListener{
	
	LinearLayout llback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		initLinearLayout();
	}
	private void initLinearLayout()
	{

		llback=(LinearLayout)findViewById(R.id.account_manager_interface_back);
		llback.setOnClickListener(this);
			
	}
	
	public void onClick(View v) {
		switch(v.getId())
		{
		
			case R.id.account_manager_interface_back:
				this.finish();
			break;
			
			default:
				break;
		
		}
		
	}
	
	
	
	
}
