/*
 * Shows one recommended app's icon, texts and banner images from Intent extras and drives its
 * download button. The button follows a string state from DownloadState keyed by app name: "0" not
 * downloaded, "1" downloading, "2" done, "3" failed. A click in state "0" or "3" starts a download
 * to /sdcard/<app name>. That click stores the download's callback in DownloadState, so a later
 * visit in state "1" can reattach progress. A click in any other state opens the downloaded file
 * with the package installer.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.utils.DownloadApk;
import com.sysalin.everyday.utils.DownloadResultCallBack;
import com.sysalin.everyday.utils.DownloadState;
import com.sysalin.everyday.utils.Mj_Util_Screen;
import com.sysalin.everyday.utils.NumberProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 游戏应用的详情页面
 */
public class RecommendDownloadDetailActivity extends Activity implements View.OnClickListener {
    private Context context;
    private String icon,app_name,content,apk_url,down_content;
    private ArrayList<String> banner_list;
    private LinearLayout ll_back,ll_banner;
    private TextView tv_title,tv_app_name,tv_content,tv_main_content,tv_download;
    private ImageView iv_icon;
    private NumberProgressBar num_progressbar;
    /**
     * Loaded by setState, and changed locally only to "2" when a download started on this page
     * reaches 100.
     */
    String state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_download_detail_activity);
        initViews();
        // Must run after initViews, since it fills the views found there.
        getDataFromOther();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recommend_download_back:
                finish();
                break;
            case R.id.download_tv_detail_loading://下载
                    // Names that are empty or resolve outside /sdcard make the click do nothing.
                    if (!isInDownloadDir(app_name)){
                        break;
                    }
                    // Only states "0" and "3" start a download; "1" and "2" fall through to the
                    // install branch.
                    if (state.equals("0")||state.equals("3")){
                        DownloadResultCallBack callback = new DownloadResultCallBack(context,app_name);
                        DownloadApk.getInstance().TaskDwonload(apk_url, "/sdcard", app_name, callback);
                        // Storing the callback lets setState on a reopened page attach to this
                        // same download.
                        DownloadState.putCallBack(app_name,callback);
                        callback.getProgress(new DownloadResultCallBack.MPro() {
                            @Override
                            public void getProgress(int pro) {
                                // Progress arrives as a percentage; 100 switches the button to
                                // open and sets state so the next click installs.
                                if (pro==100){//下载完成，按钮改为打开
                                    state = "2";
                                    num_progressbar.setVisibility(View.GONE);
                                    tv_download.setVisibility(View.VISIBLE);
                                    tv_download.setText("打开");
                                }else{
                                    tv_download.setVisibility(View.GONE);
                                    num_progressbar.setVisibility(View.VISIBLE);
                                }
                                num_progressbar.setMax(100);
                                num_progressbar.setProgress(pro);
                            }
                        });
                    }else{
                        // Opens the file at /sdcard/<app name> with the APK MIME type so the
                        // system installer handles it.
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.fromFile(new File("/sdcard/"+app_name)), "application/vnd.android.package-archive");
                        context.startActivity(i);
                    }
                  break;
        }
    }

    /**
     * Resolves both /sdcard and /sdcard/<name> to canonical paths and requires the target to lie
     * strictly under the base. Example: "game.apk" passes, "../game.apk" resolves outside the base
     * and fails, and an empty or null name is rejected; an IOException also returns false.
     */
    private boolean isInDownloadDir(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        try {
            File base = new File("/sdcard").getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void getDataFromOther() {
        // The steps run in order; an exception from any of them is caught and skips the rest, e.g.
        // setState is not reached when addBanner fails.
        try {
            Intent intent = getIntent();
            icon = intent.getStringExtra("icon");
            app_name = intent.getStringExtra("app_name");
            tv_title.setText(app_name);
            content = intent.getStringExtra("content");
            banner_list = intent.getStringArrayListExtra("banner_list");
            apk_url = intent.getStringExtra("apk_url");
            down_content = intent.getStringExtra("down_content");
            initData();
            addBanner();
            setState();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void setState() {
        // Each branch shows either the progress bar or the button text, never both.
        state = DownloadState.getState(app_name);
        if (state.equals("0")){  //"0"代表未下载
            tv_download.setText("下载");
            num_progressbar.setVisibility(View.GONE);
            tv_download.setVisibility(View.VISIBLE);
        }
        else if (state.equals("1")){//"1"代表正在下载
            num_progressbar.setVisibility(View.VISIBLE);
            tv_download.setVisibility(View.GONE);
            // State "1" assumes a callback was stored by an earlier download click.
            DownloadResultCallBack result_callback = DownloadState.getCallBack(app_name);
            result_callback.getProgress(new DownloadResultCallBack.MPro() {
                @Override
                public void getProgress(int pro) {
                    // Reaching 100 here changes only the views; state stays "1", which a later
                    // click also treats as install.
                    if (pro==100){
                        num_progressbar.setVisibility(View.GONE);
                        tv_download.setVisibility(View.VISIBLE);
                        tv_download.setText("打开");
                    }else{
                        num_progressbar.setVisibility(View.VISIBLE);
                        tv_download.setVisibility(View.GONE);
                    }

                    num_progressbar.setMax(100);
                    num_progressbar.setProgress(pro);
                }
            });
        }
        else if (state.equals("2")){//"2"代表已下载完成
                 tv_download.setText("打开");
                 num_progressbar.setVisibility(View.GONE);
                 tv_download.setVisibility(View.VISIBLE);
        }
        else if (state.equals("3")){//"3"代表下载失败
                 // The failed label stays clickable: in state "3" a click starts a new download.
                 tv_download.setText("下载失败");
                 num_progressbar.setVisibility(View.GONE);
                 tv_download.setVisibility(View.VISIBLE);
        }
    }

    private void addBanner() {
        LinearLayout l_all = new LinearLayout(context);
        // Each banner is two fifths of the screen width with a 330:550 ratio; e.g. a 1080 px
        // screen gives 432 x 720.
        int width = Mj_Util_Screen.getInstence(this).getDisPlayWidthInt()*2/5;
        int height = width*550/330;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);

        // All images share this params object, so each gets the same 20 px right gap.
        params.rightMargin = 20;

        for (int i = 0;i<banner_list.size();i++){
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(params);
            UILLoadingImage.displayImage(iv,banner_list.get(i));
            l_all.addView(iv);
        }
        ll_banner.addView(l_all);
    }

    private void initData() {
        //加载图标和描述文案
        UILLoadingImage.displayImage(iv_icon,icon);
        tv_app_name.setText(app_name);
        tv_content.setText(content);
        // Five leading spaces indent the description.
        tv_main_content.setText("     "+down_content);
    }

    private void initViews() {
        context = this;
        ll_back = (LinearLayout)findViewById(R.id.recommend_download_back);
        tv_title = (TextView)findViewById(R.id.toolsbar_title);
        iv_icon = (ImageView)findViewById(R.id.download_detail_icon);
        tv_app_name = (TextView)findViewById(R.id.download_detail_title);
        tv_content = (TextView)findViewById(R.id.download_detail_tv_content);
        tv_main_content = (TextView)findViewById(R.id.download_main_detail_tv_content);
        ll_banner = (LinearLayout)findViewById(R.id.download_detail_ll_banner);
        tv_download = (TextView)findViewById(R.id.download_tv_detail_loading);
        num_progressbar = (NumberProgressBar)findViewById(R.id.download_detail_progress);
        // Only these two views get the listener, matching the two cases in onClick.
        ll_back.setOnClickListener(this);
        tv_download.setOnClickListener(this);
    }
}
