/*
 * Shows the signed-in user's check-in records in a ScanView. onCreate creates the Volley queue and
 * reads the user id, finds the ScanView, creates an empty list and wires the back button, then
 * requests the records. parseJson fills the list from the response and only then builds the
 * adapter. This order matters: the queue and user id must exist before getDataNet builds its
 * request, and data must exist before parseJson adds to it.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.sysalin.everday.entity.Check;
import com.sysalin.everday.entity.CheckResponse;
import com.sysalin.everyday.R;
import com.sysalin.everyday.check.ScanView;
import com.sysalin.everyday.check.ScanViewAdapter;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：
 * 侧边栏签到详情
 */
public class CheckWant extends Activity implements View.OnClickListener{
    private LinearLayout ll_bad,ll_good,ll_back;
    private ScanView scanview;
    private List<Check> data ;
    public String userId;//用户名
    private ScanViewAdapter adapter;
    public RequestQueue mQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_check_details);
        getDataFromOther();
        addData();
        initView();
        getDataNet();
    }

    public void getDataFromOther(){
        try {
            mQueue = Volley.newRequestQueue(this);
            userId = UserInfor.getUserID(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addData(){
        try {
            scanview = (ScanView)findViewById(R.id.scanview);
            data = new ArrayList<>();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called only from parseJson after the records are appended, so the adapter is set over a list
     * that already holds them.
     */
    public void addAdapter(){
        try{
            adapter = new ScanViewAdapter(this,data,this);
            scanview.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getDataNet(){
        // The URL is Constant.CHECK plus UrlParams.webUserId plus the user id. On success the body
        // goes to parseJson. On failure it is only logged, and the screen gets no adapter.
        String url = Constant.CHECK+UrlParams.webUserId+userId;
        StringRequest stringReq =new StringRequest(Request.Method.GET,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("TAG",s);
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
        if(json!= null){
            try{
                Gson g = new Gson();
                // Gson maps the body to CheckResponse, and its resultObj list is appended to data.
                // A parse error or a null resultObj throws inside the try, so addAdapter is
                // skipped.
                CheckResponse res = g.fromJson(json,CheckResponse.class);
                data.addAll(res.resultObj);
                addAdapter();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void initView(){
        ll_back = (LinearLayout) findViewById(R.id.a_check_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so the switch handles just that
        // id.
        switch (v.getId()){
            case R.id.a_check_back:
                finish();
                break;
        }
    }
}
