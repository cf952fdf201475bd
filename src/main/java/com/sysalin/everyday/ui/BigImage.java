/*
 * Shows a full-size image and lets the user save it. onCreate reads the image address, item id,
 * source type and a flag from the Intent. For a "silly" source with flag 0, it asks the server for
 * the large-image address through Volley, and parseJson loads it; otherwise the passed address is
 * loaded directly. Tapping the image closes the screen. The field bit is shared: it starts as the
 * passed address, and parseJson replaces it with the large-image address, so a later save stores
 * that image.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.LoadingImage;
import com.sysalin.everyday.md5.Md5Utils;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;

import java.io.File;

import org.json.JSONObject;

/**
 * 文件描述：显示大图，并可保存图片
 */
public class BigImage extends Activity{

    private ImageView iv,imageLoad;
    private Bitmap bitMa;
    private String tag = "BigImage";
    private String bit;
    private RequestQueue mQueue;
    private String imageUrl;     //请求到webService后返回的字符串中的图片地址
    private int boolSmImage;     //传递过来的地址图片是哪个的地址,是从哪里传递过来的大图
    private String from,itemId;//from 说是从哪里返回的,现在有两个，一个是趣图，一个是美图
                                //图片的名称itemId
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_image);
        mQueue = Volley.newRequestQueue(this);
        iv = (ImageView) findViewById(R.id.big_image);
        imageLoad = (ImageView) findViewById(R.id.big_load);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                bit = intent.getStringExtra("bitmap");
                itemId = intent.getStringExtra("bigImage");
                from = intent.getStringExtra("from_type");
                // When the flag is missing it defaults to 1, so the passed address is treated as
                // the large image and loaded directly.
                boolSmImage = intent.getIntExtra("boolSmImage", 1);

                // For "silly", flag 0 means bit holds a small image, so the large one is fetched.
                // A flag other than 0 or 1 loads nothing.
                if (from.equals("silly")) {
                    //这网址进行加载大图
                    if (boolSmImage == 0) {
                        getDataFromServer();
                    }
                    if (boolSmImage == 1) {//说明传过来的是已经是大图
                        LoadingImage.getImageFromUrl(this,iv,bit);
                    }
                } else if (from.equals("beau")){//直接显示是原图
                    LoadingImage.getImageFromUrl(this,iv,bit);
                }
            } else {
                Log.e(tag,"图片没有传过来");
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The network is checked only once, here. If it is unavailable, the download button
            // gets no listener for the life of this screen.
            if (CheckNet.isNetworkAvailable(this)) {
                Log.e(tag, "网络可用我让你点击下载");
                imageLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //以图片地址的md5作为文件名，已存在则不再下载
                        File file = new File(LoadingImage.getPath(BigImage.this, "Welfare"), Md5Utils.encode(bit) + ".jpg");
                        if (file.exists()) {
                            Toast.makeText(BigImage.this, "您已经下载过该图片", Toast.LENGTH_SHORT).show();
                        } else {
                            LoadingImage.downloadImage(BigImage.this, bit, Md5Utils.encode(bit));
                            // The success toast appears right after downloadImage is called,
                            // without waiting for any result from it.
                            Toast.makeText(BigImage.this, "保存成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Log.e(tag, "网络不可用，我不让你去点击");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //从服务器获取大图的地址
    private void getDataFromServer() {
        // The item id is appended to Constant.BIGIMAGE plus UrlParams.bigImage. The response
        // arrives on Volley's listener and goes to parseJson; an error is only logged, and nothing
        // is shown.
        String url = Constant.BIGIMAGE + UrlParams.bigImage + itemId;
        StringRequest stringReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d(tag, s);
                        parseJson(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", volleyError.getMessage(), volleyError);
            }
        });
        mQueue.add(stringReq);
    }

    public void parseJson(String json){
        Log.d(tag,"json="+json+"---这是大图,调用了显示大图的接口");
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString does not throw when "resultObj" is missing, so only malformed JSON reaches
            // the catch.
            imageUrl = jsonObject.optString("resultObj");
            bit = imageUrl;//下载保存的也是这张大图
            LoadingImage.getImageFromUrl(this, iv, imageUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
