/*
 * Lists recommended apps in pages of ten, fetched by POST with pageNum and pageSize through
 * ConnectedInternet. The adapter is built over the list field, so parseJson mutates that list in
 * place and notifies the adapter. Pulling down reloads page 1 and pulling up requests the next
 * page. After each load it resets the shared DownloadState table so every listed app name maps to
 * "0".
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.sysalin.everday.entity.AppListRes;
import com.sysalin.everday.entity.RecommendDwonloadInfo;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.RecommendDownloadAdapter;
import com.sysalin.everyday.utils.ConnectedInternet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.DownloadState;
import com.sysalin.everyday.utils.HttpInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐下载的Activity
 *
 */
public class RecommendDownload extends Activity implements View.OnClickListener {
    private LinearLayout linear_back;
    private PullToRefreshListView ptrlv;
    private RecommendDownloadAdapter adapter;
    private ListView listView;
    private Context context;
    private List<RecommendDwonloadInfo> data;
    ProgressDialog dialog;
    List<String> img_list = new ArrayList<String>();
    boolean isFirstIn ;
    /**
     * The shown list: replaced on page 1, appended to on later pages, and always the same instance
     * the adapter holds.
     */
    List<RecommendDwonloadInfo> list = new ArrayList<RecommendDwonloadInfo>();
    /**
     * One-based; set to 1 by pull-down and incremented by pull-up before askData reads it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_download_activity);
        initViews();
        askData();
    }

    private void initViews() {
        context = this;
        ptrlv = (PullToRefreshListView)findViewById(R.id.recommend_download_ptrlv);
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        linear_back = (LinearLayout)findViewById(R.id.recommend_download_back);
        linear_back.setOnClickListener(this);
        // The adapter keeps this list, so parseJson must change it in place rather than assign a
        // new list.
        adapter = new RecommendDownloadAdapter(data,list,context);
        ptrlv.setAdapter(adapter);
        //设置双向加载
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
         initListener();
    }

    @Override
    public void onClick(View v) {
         // Only the back layout has this listener, so any click finishes the screen.
         finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void askData() {
        // A new dialog is shown for each request and dismissed in both Error and Response.
        dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage("正在获取数据...");
        dialog.show();
        Map<String,String> map = new HashMap<String,String>();
        map.put("pageNum",pageNum+"");
        map.put("pageSize",pageSize+"");
        // Numbers are sent as strings, e.g. pageNum "2" and pageSize "10" on the first pull-up.
        ConnectedInternet.getInstence().sendPost(Constant.APPLIST, map, new HttpInterface() {
            @Override
            public void Error(Request request, Exception e) {
                dialog.dismiss();
                ptrlv.onRefreshComplete();
                Toast.makeText(context,"连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void Response(String response) {
                dialog.dismiss();
                parseJson(response);
            }

            @Override
            public void Progress(float progress) {

            }
        });
    }

    /**
     * Example: after page 2 the list holds up to 20 apps, and all 20 names are put into
     * DownloadState as "0", replacing any earlier state, including one in progress.
     */
    private void parseJson(String response) {
        Gson gson = new Gson();
        AppListRes info = gson.fromJson(response,AppListRes.class);
        if (pageNum ==1){
            list.clear();
            list.addAll(info.result);
            adapter.notifyDataSetChanged();
            ptrlv.onRefreshComplete();
            // The table is cleared first, so names from earlier loads that are no longer listed
            // drop out.
            DownloadState.download_state.clear();
            for (int i = 0;i<list.size();i++){
                DownloadState.putState(list.get(i).name,"0");
            }
        }else{
            list.addAll(info.result);
            adapter.notifyDataSetChanged();
            ptrlv.onRefreshComplete();
            DownloadState.download_state.clear();
            for (int i = 0;i<list.size();i++){
                DownloadState.putState(list.get(i).name,"0");
            }
        }

    }

    /**
     * 设置上拉刷新和下拉加载
     */
    private void initListener() {
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the start resets to page 1; otherwise the pull came from the end and
                // the page is advanced before the request.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START){
                         pageNum = 1;
                         askData();

                }
                else{
                    pageNum++;
                    askData();
                }
            }
        });
    }
}
