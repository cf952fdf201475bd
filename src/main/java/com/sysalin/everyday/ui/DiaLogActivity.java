/*
 * An activity that adds nothing beyond Activity's default onCreate and sets no layout.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.os.Bundle;

public class DiaLogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) { 
	 super.onCreate(savedInstanceState); 
	}  
}
