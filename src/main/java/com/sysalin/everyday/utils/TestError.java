/*
 * Shows a short toast when a result string equals error.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.widget.Toast;

public class TestError {

    public static void getResult(String resultd,Context context){
        // resultd must be non-null, since equals is called on it.
        if (resultd.equals("error")){
            Toast.makeText(context,"您还没有被赞过",Toast.LENGTH_SHORT).show();
        }
    }
}
