/*
 * Lets the user write a post of at least ten characters, optionally with one picked and cropped
 * picture, and uploads it as a multipart form. onCreate reads the user ID and intent extras and
 * builds the views, then shows the picture row only for the "silly" source. Picking a picture
 * writes it to a fixed file, and onActivityResult previews it and sets isSelect so that the submit
 * click adds that file to the form. The text is URL-encoded and then Base64-encoded, and it is
 * sent with the user ID on a background thread.
 */
package com.sysalin.everyday.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;
import com.sysalin.everyday.utils.Base64;
import com.sysalin.everyday.utils.ByteFromImage;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.HttpPostUploadUtil;
import com.sysalin.everyday.utils.UserInfor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class IssueWant extends Activity implements View.OnClickListener {

	private static final String tag = "IssueWant";

	private String type = "";
	private String userID;
	/**
	 * Also serves as the picker's request code through SELECT_PICTURE.
	 */
	public final static int PHOTO_ZOOM = 0;

	private RequestQueue mQueue;
	/**
	 * Holds the INTENTFROM extra; checkFrom calls equals on it, so the launching intent must
	 * supply it.
	 */
	public String fOrs;
	private EditText et;

	// 以下为上传图片
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ImageView ivTJ, my_photo, addImage;
	private String newName = "image.jpeg";
	/**
	 * A fixed path that the picker is asked to write the cropped picture to; the preview and the
	 * upload both read it back from here.
	 */
	private File tempFile;
	/**
	 * Set in beforeTextChanged and read in afterTextChanged to decide trimming and the submit
	 * icon.
	 */
	private CharSequence temp;
	private static int SELECT_PICTURE = PHOTO_ZOOM;
	private Bitmap bit;
	/**
	 * Set true only after a successful pick and never reset, so a later post still attaches
	 * whatever file is at tempFile.
	 */
	private boolean isSelect = false;
	private LinearLayout ll_back, ll_back_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_issue_details);
		mQueue = Volley.newRequestQueue(this);
		userID = UserInfor.getUserID(IssueWant.this);
		// 获取意图
		Intent intent = getIntent();
		fOrs = intent.getStringExtra("INTENTFROM");
		// initView has to run before checkFrom, because checkFrom uses the picture row that
		// initView looks up.
		getIntentMessage();
		// 界面
		initView();
		// 提交
		initEditText();
		// 判断
		checkFrom();
	}

	// 逻辑判断
	public void checkFrom() {
		// Any value other than "talk" or "silly" leaves the picture row as the layout declares it.
		if (fOrs.equals("talk")) {
			ll_back_image.setVisibility(View.GONE);
		} else if (fOrs.equals("silly")) {
			ll_back_image.setVisibility(View.VISIBLE);
		}
	}

	// 获取意图信息
	public void getIntentMessage() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		Log.d(tag, "type=" + type);
	}

	// 基础界面
	@SuppressLint("SdCardPath")
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.a_issue_back);
		ll_back_image = (LinearLayout) findViewById(R.id.a_ll_issue_image);
		my_photo = (ImageView) findViewById(R.id.a_iv_myphoto);
		addImage = (ImageView) findViewById(R.id.a_iv_addimage);
		tempFile = new File("/sdcard/loading.jpeg");
		ll_back.setOnClickListener(this);
		addImage.setOnClickListener(this);
	}

	public void initEditText() {
		et = (EditText) findViewById(R.id.a_et_issue);
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		ivTJ = (ImageView) findViewById(R.id.a_tj_issue);
		ivTJ.setOnClickListener(this);
		et.addTextChangedListener(new TextWatcher() {

			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 编辑框的光标位置
				editStart = et.getSelectionStart();
				editEnd = et.getSelectionEnd();
				// Above 100 characters a dialog is shown and the span from one before the cursor
				// start to the cursor end is cut, then the text is set back and the cursor is put
				// at the old start.
				if (temp.length() > 100) {
					AlertDialog.Builder builder = new AlertDialog.Builder(IssueWant.this);
					builder.setMessage("请您在简洁一点~")
							.setCancelable(true)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).show();
					builder.create();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et.setText(s);
					et.setSelection(tempSelection);
				}

				// The icon changes at ten characters, the same limit the submit click checks.
				if (temp.length() >= 10) {
					ivTJ.setBackgroundResource(R.drawable.jb_02);
				} else if (temp.length() < 10) {
					ivTJ.setBackgroundResource(R.drawable.jb_01);

				}
			}
		});
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.a_issue_back:
			// The back button reports "2" to UserInfor.FromLogin when logged in and "1" otherwise,
			// then closes; onKeyDown does the same for the hardware back key.
			if (UserInfor.isLogin(IssueWant.this)) {
				UserInfor.FromLogin(IssueWant.this, "2");
			} else {
				UserInfor.FromLogin(IssueWant.this, "1");
			}
			finish();
			break;
		// 提交
		case R.id.a_tj_issue:
			// Counts the raw characters before any encoding, so nine characters get the hint toast
			// and nothing is sent.
			if (et.getText().length() >= 10) {
				try {
					// URL-encoding comes first, so for example "a b" becomes "a+b" before Base64.
					// Its output is plain ASCII, so the default-charset getBytes below yields the
					// same bytes on any device.
					String urlEncoded = URLEncoder.encode(et.getText().toString(),
							"utf-8");
					byte[] b = urlEncoded.getBytes();
					String details = Base64.encode(b);
					final Map<String, String> textMap = new HashMap<String, String>();
					textMap.put("webUserId", userID);
					textMap.put("title", details);
					final Map<String, String> fileMap = new HashMap<String, String>();
					// Without a picked picture the file map stays empty, so the form carries only
					// the user ID and the title field.
					if (isSelect) {
						fileMap.put("userfile", tempFile.getAbsolutePath());
					} else {
						fileMap.clear();
					}
					// The upload runs off the main thread because Android refuses network I/O on
					// the UI thread. Success is told, and the screen closed, only when the server
					// answers "success"; formUpload gives null when the upload failed.
					new Thread() {
						public void run() {
							final String res = HttpPostUploadUtil
									.formUpload(Constant.ISSUE, textMap,
											fileMap);
							runOnUiThread(new Runnable() {
								public void run() {
									if (res != null && res.contains("\"success\"")) {
										Toast.makeText(IssueWant.this, "上传成功", Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(IssueWant.this, "上传失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(IssueWant.this, "请在多输入点内容吧", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 添加图像
		case R.id.a_iv_addimage:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(IMAGE_UNSPECIFIED);
			// These extras ask the picking app to crop and to write a JPEG to tempFile; the
			// preview and the upload rely on that file, not on the returned intent data.
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			intent.putExtra("outputFormat", "jpeg");
			startActivityForResult(Intent.createChooser(intent, "选择图片"),
					SELECT_PICTURE);
			break;
		default:
			break;
		}

	}

	// base64转换
	@SuppressLint("SdCardPath")
	public String imageToStr() {
		// Applies the post text's URL-encode-then-Base64 steps to mByte.toString() and returns
		// null if UTF-8 encoding is refused.
		byte[] mByte = ByteFromImage.File2byte(tempFile.getAbsolutePath());
		String a = null;
		try {
			String urlEncoded = URLEncoder.encode(mByte.toString(), "utf-8");
			byte[] b = urlEncoded.getBytes();
			a = Base64.encode(b);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("#########---" + a);
		return a;
	}

	// 选择照片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the preview and isSelect unchanged; the preview is decoded from
		// tempFile, not taken from data.
		if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
			my_photo.setImageDrawable(Drawable.createFromPath(tempFile
					.getAbsolutePath()));
			isSelect = true;
		}
	}

	/**
	 * Only the first back press acts; repeats are ignored. Back is consumed; other keys go on to
	 * super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (UserInfor.isLogin(IssueWant.this)) {
				UserInfor.FromLogin(IssueWant.this, "2");
			} else {
				UserInfor.FromLogin(IssueWant.this, "1");
			}
			IssueWant.this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
