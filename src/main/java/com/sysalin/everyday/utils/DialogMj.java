/*
 * Shows a confirmation dialog from the slt_cnt_type layout with a message and two buttons. The
 * dialog and button references live in static fields, so each call replaces those left by the
 * previous call. popup makes the second button show a toast and remove the given platform's
 * account; popupBack makes both buttons just close the dialog.
 */
package com.sysalin.everyday.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.sysalin.everyday.R;

public class DialogMj {
	private static Button btnItem1;
	private static Button btnItem2;
	private static Dialog selectDialog;

	public static void popup(final Context context, final Platform pf,
			String content, final String toast) {
		selectDialog = new Dialog(context, R.style.dialog);
		// Back also closes the dialog without running either button's action.
		selectDialog.setCancelable(true);
		selectDialog.setContentView(R.layout.slt_cnt_type);
		TextView textView01 = (TextView) selectDialog
				.findViewById(R.id.TextView01);
		textView01.setText(content);
		btnItem1 = (Button) selectDialog.findViewById(R.id.ly1btn1);
		btnItem1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				selectDialog.dismiss();
			}
		});

		btnItem2 = (Button) selectDialog.findViewById(R.id.ly1btn2);
		btnItem2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
				// Removes the authorized account of the passed platform, then closes the dialog.
				pf.removeAccount();
				selectDialog.dismiss();
			}
		});

		selectDialog.show();
	}

	public static void popupBack(final Context context, String content) {
		selectDialog = new Dialog(context, R.style.dialog);
		selectDialog.setCancelable(true);
		selectDialog.setContentView(R.layout.slt_cnt_type);
		TextView textView01 = (TextView) selectDialog
				.findViewById(R.id.TextView01);
		textView01.setText(content);
		btnItem1 = (Button) selectDialog.findViewById(R.id.ly1btn1);
		btnItem1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				selectDialog.dismiss();
			}
		});

		btnItem2 = (Button) selectDialog.findViewById(R.id.ly1btn2);
		// Both buttons only dismiss, so this dialog takes no action either way.
		btnItem2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				selectDialog.dismiss();
			}
		});

		selectDialog.show();
	}
}
