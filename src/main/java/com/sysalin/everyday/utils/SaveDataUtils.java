/*
 * Reads the stored user id from the SPF preferences file, opened with the caller's mode.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveDataUtils {


    public static String  getUserId(Context context,int modo){
        SharedPreferences phoneUserId=context.getSharedPreferences("SPF", modo);
        // Returns the default userPhoneId when no id is saved.
        String userID=phoneUserId.getString("phoneUserID","userPhoneId");
        return userID;
    }
}
