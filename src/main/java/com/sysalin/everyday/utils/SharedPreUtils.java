/*
 * Saves and reads one push id string under the key JPushID in the private phoneId preferences
 * file.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {

    public static void saveJpushId(Context context,String JpushId){
        SharedPreferences sp=context.getSharedPreferences("phoneId",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("JPushID",JpushId);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static String getJpushId(Context context){
        SharedPreferences Johpush=context.getSharedPreferences("phoneId",Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved.
        String JPushID=Johpush.getString("JPushID","");
        return JPushID;
    }
}
