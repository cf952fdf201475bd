/*
 * Stores and reads small pieces of user state in Android SharedPreferences through static helpers;
 * the class keeps no state of its own. Each helper opens a named preferences file in private mode.
 * The login flag, user ID and IMEI live in "SPF"; the scan and pull flags, user name, photo URL,
 * column choices and login origin each have a file of their own. Writes use commit, so a read made
 * right after a write sees the new value.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserInfor {
	
	public static boolean isLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		// Returns false when the flag was never written or after deleteData has cleared "SPF".
		boolean result = sp.getBoolean("isLogin", false);
		return result;
	}
	
	
	/**
	 * Writes whatever value is passed, so callers can set the flag either way; updataLogin does
	 * the same with true only.
	 */
	public static void LoginF(Context context, boolean isBo){
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isLogin", isBo);
		editor.commit();
	}
	
	/*将登录标志改为true*/
	public static void updataLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isLogin", true);
		editor.commit();
	}
	
	public static String getUserID(Context context){
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		// Returns "11" when no ID is stored; no method of this class writes this key.
		String UserID = sp.getString("phoneUserID", "11");
		return UserID;
	}
	
	public static String getUserImei(Context context){
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		String IMEI = sp.getString("IMEI", "asd");
		return IMEI;
	}
	
	/**
	 * Clears only the "SPF" file (login flag, user ID, IMEI); name, photo, column choices and the
	 * scan, pull and origin values are kept in other files and survive.
	 */
	public static void deleteData(Context context){
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	public static void isScan(Context context, boolean isB){
		SharedPreferences sp = context.getSharedPreferences("isScan", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// The key is spelled "isSacn" both here and in scanCheck, and the two must stay identical
		// or reads fall back to false.
		edit.putBoolean("isSacn", isB);
		edit.commit();
	}
	
	public static boolean scanCheck(Context context){
		SharedPreferences sp = context.getSharedPreferences("isScan", Context.MODE_PRIVATE);
		return  sp.getBoolean("isSacn", false);
	}
	
	public static void isPull(Context context, boolean isB){
		SharedPreferences sp = context.getSharedPreferences("isPull", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isPull", isB);
		edit.commit();
	}
	
	public static boolean pullCheck(Context context){
		SharedPreferences sp = context.getSharedPreferences("isPull", Context.MODE_PRIVATE);
		return  sp.getBoolean("isPull", false);
	}
	
	
	
	/*添加用户名*/
	public static void addUserName(Context context, String name){
		SharedPreferences sp = context.getSharedPreferences("UName",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// A null name skips the put, so the commit keeps any previously saved name.
		if(null!=name){
			editor.putString("UName", name);
		}
		editor.commit();
	}
	
	/*得到用户名*/
	public static String getUName(Context context){
		// This default is returned only when no name has been saved.
		String UserName = "杀马特";
		SharedPreferences sp = context.getSharedPreferences("UName", Context.MODE_PRIVATE);
		UserName = sp.getString("UName", UserName);
		return UserName;
	}
	
	
	/*保存用户头像链接*/
	public static void addUserUrl(Context context, String url){
		SharedPreferences sp = context.getSharedPreferences("UPhoto",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// As with the name, a null URL leaves the stored URL unchanged.
		if(null!=url){
			editor.putString("UPhoto", url);
		}
		editor.commit();
	}
	
	public static String getUPhoto(Context context){
		// A fixed default URL is returned when no photo URL has been saved.
		String PhotoUrl = "http://a.hiphotos.baidu.com/image/pic/item/cc11728b4710b912983bb5f7c1fdfc03934522c4.jpg";
		SharedPreferences sp = context.getSharedPreferences("UPhoto", Context.MODE_PRIVATE);
		PhotoUrl = sp.getString("UPhoto", PhotoUrl);
		return PhotoUrl;
	}
	
	/*用户主页显示栏目存储*/
	public static void  userSelect(Context context, int one, int two, int three, int four, int five, int six){
		SharedPreferences sp = context.getSharedPreferences("USERSELECT", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The six values go to num_1 through num_6 in parameter order, and getSelect returns them
		// in that same order.
		editor.putInt("num_1", one);
		editor.putInt("num_2", two);
		editor.putInt("num_3", three);
		editor.putInt("num_4", four);
		editor.putInt("num_5", five);
		editor.putInt("num_6", six);
		editor.commit();
	}
	/*提取用户保存栏目的SharePreferrence*/
	public static int[] getSelect(Context context){
		SharedPreferences sp = context.getSharedPreferences("USERSELECT", Context.MODE_PRIVATE);
		// Missing keys fall back to 1,0,1,1,1,0, so on a fresh install getSelect returns
		// {1,0,1,1,1,0}.
		int num1 = sp.getInt("num_1", 1);
		int num2 = sp.getInt("num_2", 0);
		int num3 = sp.getInt("num_3", 1);
		int num4 = sp.getInt("num_4", 1);
		int num5 = sp.getInt("num_5", 1);
		int num6 = sp.getInt("num_6", 0);
		int[] user_select = {num1, num2, num3, num4, num5, num6};
		
		return user_select;
	}
	
	/*存储打开登录页面的from*/
	public static void FromLogin(Context context, String from){
		SharedPreferences sp = context.getSharedPreferences("FromLogin", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Putting null here removes the key, so a later getFrom returns "1".
		editor.putString("from", from);
		editor.commit();
	}
	
	public static String getFrom(Context context){
		String from = "1";
		SharedPreferences sp = context.getSharedPreferences("FromLogin", Context.MODE_PRIVATE);
		from = sp.getString("from", from);
		return from;
	}
}
