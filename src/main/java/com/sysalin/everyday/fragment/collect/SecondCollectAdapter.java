/*
 * Adapter that fills a pull-to-refresh list with SillyImage entries, binding each row's avatar,
 * name, time, description, four counters and either a static image or an animated GIF. GIF rows
 * start a GifAsync task, which loads the bytes from a disk cache in the background or downloads
 * and caches them, then draws them only if mGifMap still links that view to the same URL. Each
 * row's four action areas share one listener class that shares, opens comments, calls
 * CancleCollect.isCollect and drops the row, or sends a like through a lazily built Volley queue.
 * The data list, mGifMap and mQueue are shared by all rows and callbacks.
 */
package com.sysalin.everyday.fragment.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sysalin.everday.entity.SillyImage;
import com.sysalin.everday.entity.SillyImageResponse;
import com.sysalin.everday.entity.User;
import com.sysalin.everyday.R;
import com.sysalin.everyday.hello.CircularImage;
import com.sysalin.everyday.image.utils.SubHZ;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.BigImage;
import com.sysalin.everyday.ui.PingLunActivity;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.Share;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SecondCollectAdapter extends BaseAdapter{
    
    /**
     * Log tag used when reading a cached GIF fails for lack of memory.
     */
    private static final String tag = "SecondFragmentGifAdapter";
    private Context context;
    private RequestQueue mQueue;//请求队列，第一次请求时才建，以后共用
    /**
     * Backing list for getCount, getItem and getView; after the constructor it is never null, and
     * the click listener removes items from it and edits its like counts.
     */
    private List<SillyImage> data;
    private LayoutInflater inflater;
    /**
     * Maps a GifImageView's hashCode to the last URL bound to it in getView, so a finished
     * download can tell whether the view was recycled. Example: view 42 is bound to URL A, then
     * recycled and bound to URL B, so the map holds 42 -> B; when A's task finishes it sees B and
     * draws nothing.
     */
    private Map<Integer, String> mGifMap = new HashMap<Integer, String>();
    private Executor executor = Executors.newFixedThreadPool(3);//设定有3个线程的线程池
    /**
     * Used only by GifAsync to download a GIF when no cached file exists.
     */
    private AsyncHttpClient asyncHttpClient;
    private PullToRefreshListView listView;
    /**
     * Id of the acting user, passed to every row listener and used in the like request and the
     * CancleCollect.isCollect call.
     */
    private String UserID;
    private Activity activity;
    public SecondCollectAdapter(Context context, List<SillyImage> data2, Activity activity, String UserID, PullToRefreshListView listView){
        this.listView=listView;
        this.context=context;
        setSillyImage(data2);
        asyncHttpClient = new AsyncHttpClient();
        this.activity=activity;
        this.UserID=UserID;
    }
    
    /**
     * A null list becomes an empty one so getCount returns 0; a non-null list is kept by
     * reference, so rows removed here also leave the caller's list.
     */
    private void setSillyImage (List<SillyImage> data2){
        if(data2 == null) {//生命一个空的List
            data=new ArrayList<SillyImage>();
        }else{
            this.data = data2;
        }
    }
    
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are plain positions, so a row's id changes after an earlier row is removed.
        return position;
    }

    /**
     * Reuses convertView through a ViewHolder so findViewById runs once per inflated row, then
     * rebinds every field, because a recycled row still holds the previous item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater=LayoutInflater.from(context); 
            convertView= inflater.inflate(R.layout.activity_fragment_silly_figure_item, null);
            holder.touxiang = (CircularImage) convertView
                    .findViewById(R.id.iv_silly_figure_image1);
            holder.network_gif = (GifImageView) convertView
                    .findViewById(R.id.iv_silly_figure_image2);
            holder.sillyImage = (ImageView) convertView
                    .findViewById(R.id.iv_silly_figure_image3);
            holder.zf = (LinearLayout) convertView.findViewById(R.id.firstfragment_zhuanfa);
            holder.pl = (LinearLayout) convertView.findViewById(R.id.firstfragment_pinglun);
            holder.sc = (LinearLayout) convertView.findViewById(R.id.firstfragment_shoucang);
            holder.dz = (LinearLayout) convertView.findViewById(R.id.firstfragment_dianzan);
            holder.zhuanfa = (ImageView) convertView.findViewById(R.id.iv_talk_zhuanfa);
            holder.pinglun = (ImageView) convertView.findViewById(R.id.iv_talk_pinglun);
            holder.shoucang = (ImageView) convertView.findViewById(R.id.iv_talk_shoucang);
            holder.dianzan = (ImageView) convertView.findViewById(R.id.iv_talk_dianzan);
            holder.nicheng = (TextView) convertView
                    .findViewById(R.id.tv_silly_figure_tex1);
            holder.sillyTime = (TextView) convertView
                    .findViewById(R.id.tv_silly_figure_tex2);
            holder.description = (TextView) convertView
                    .findViewById(R.id.tv_pinglun);
            holder.zf_num=(TextView) convertView
                    .findViewById(R.id.tv_talk_zhuanfa);
            holder.pl_num=(TextView) convertView
                    .findViewById(R.id.tv_talk_pinglun);
            holder.sc_num=(TextView) convertView
                    .findViewById(R.id.tv_talk_shoucang);
            holder.dz_num=(TextView) convertView
                    .findViewById(R.id.tv_talk_dianzan);

            // The holder rides on the view's tag so that a recycled view gets it back in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SillyImage image=data.get(position);
        // The item's user supplies the avatar URL and the display name.
        User user=image.user;

        UILLoadingImage.displayImage(holder.touxiang,
                user.getUser_imagetx_url());
        
        
        // The GIF path is taken only when getPicSuffix returns exactly "gif"; any other result
        // goes to the static-image path through UILLoadingImage.
        if (SubHZ.getPicSuffix(image.getSilly_image_url()).equals("gif")) {
            holder.network_gif.setVisibility(View.VISIBLE);
            holder.sillyImage.setVisibility(View.GONE);
            String url = image.getSilly_image_url();
            GifImageView imageView = holder.network_gif;
            // Clears the drawable left by a previous row, so a recycled view stays blank until its
            // own GIF is ready.
            imageView.setBackgroundDrawable(null);
            // Must be recorded before the task starts, because doFinish compares its URL against
            // this entry.
            mGifMap.put(imageView.hashCode(), url);

            // A new task starts on every bind, so scrolling back to a row runs another task; that
            // task reads the cached file instead of downloading again.
            new GifAsync(url, imageView).execute();
        }else {
            holder.network_gif.setVisibility(View.GONE);
            holder.sillyImage.setVisibility(View.VISIBLE);
            UILLoadingImage.displayImage(holder.sillyImage,image.getSilly_image_url());
            // Only static images open BigImage on tap; the GIF view gets no click listener here.
            holder.sillyImage.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,BigImage.class);
                    intent.putExtra("bitmap",image.getSilly_image_url());
                    intent.putExtra("bigImage",image.getSilly_id());
                    intent.putExtra("boolSmImage",image.boolSmImage);
                    intent.putExtra("from_type","silly");
                    activity.startActivity(intent);

                }
            });
        }
        holder.nicheng.setText(user.getUser_name());
        holder.sillyTime.setText(image.getSilly_time());
        holder.description.setText(image.getSilly_description());
        holder.zf_num.setText(String.valueOf(image.getSilly_zf_num()));
        holder.pl_num.setText(String.valueOf(image.getSilly_pl_num()));
        holder.sc_num.setText(String.valueOf(image.getSilly_sc_num()));
        holder.dz_num.setText(String.valueOf(image.getSilly_dz_num()));
        // The like state chooses both the icon and the counter colour, and both must be reset on
        // every bind because views are recycled.
        if(image.isNice){
            holder.dianzan.setImageResource(R.drawable.a_4);
            holder.dz_num.setTextColor(context.getResources().getColor(R.color.shoucang));
        }else{
            holder.dianzan.setImageResource(R.drawable.dz_41);
            holder.dz_num.setTextColor(context.getResources().getColor(R.color.dz));
        }
        // The favourite icon and colour are set unconditionally, unlike the like state.
        holder.shoucang.setImageResource(R.drawable.a_3);
        holder.sc_num.setTextColor(context.getResources().getColor(R.color.shoucang));
        // A fresh listener instance is attached to each of the four areas on every bind, so each
        // instance has its own isDZ flag and captured position.
        holder.zf.setOnClickListener(new MyItemOnClickListener(holder,UserID,image,user,position));
        holder.pl.setOnClickListener(new MyItemOnClickListener(holder,UserID,image,user,position));
        holder.sc.setOnClickListener(new MyItemOnClickListener(holder,UserID,image,user,position));
        holder.dz.setOnClickListener(new MyItemOnClickListener(holder,UserID,image,user,position));
        
        return convertView;
        
        
    }
    /**
     * Loads one GIF for one view. doInBackground reads the cached file if it exists; otherwise
     * publishProgress moves to onProgressUpdate on the UI thread, which starts an asynchronous
     * download whose success callback writes the cache file and calls doFinish.
     */
    private class GifAsync extends AsyncTask<Void, Void, Void> {
        private String url;
        private byte[] mData;
        private String fileName;
        private GifImageView mGif;

        public GifAsync(String url, GifImageView mImageView) {
            this.url = url;
            this.mGif = mImageView;
            // The cache file name comes from the URL's hashCode. For example, a hash of -123 gives
            // "-123.gif", so two URLs with equal hash codes share one file.
            fileName = String.valueOf(url.hashCode()) + ".gif";
        }
        
        /**
         * Runs on the UI thread only when doInBackground found no cached file. Drawing then comes
         * from onSuccess, and the doFinish call in onPostExecute draws nothing while mData is
         * still null.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1,byte[] b) {
                    System.out.println("####### onProgressUpdate,onSuccess url = "
                            + url);
                    mData = b;
                    writeFile();
                    doFinish();
                }

                @Override
                public void onFailure(int arg0, Header[] arg1,
                        byte[] b, Throwable arg3) {
                    // Failure is only logged, so the view keeps the background cleared in getView.
                    System.out.println("####### onProgressUpdate,onFailure url = "
                            + url);
                }
            });
        }
        
        /**
         * Reads the cached file in 30,720-byte chunks (1024 * 30) into an in-memory buffer, then
         * copies it into mData.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // 读取文件流到byte[]
            File file = getFile();
            System.out.println("####### doInBackground,url = " + url
                    + ",local = " + (file == null ? "" : file.getAbsoluteFile()));
            // 根据文件是否存在加载,如果不存在再从网络获取.
            if (file != null && file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024 * 30];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        try {
                            baos.write(buffer, 0, len);
                        } catch (OutOfMemoryError e) {
                            Log.e(tag, "加载gif出现异常");
                        }
                    }
                    // If this copy fails for lack of memory, mData stays null and doFinish draws
                    // nothing.
                    try {
                        mData = baos.toByteArray();
                    } catch (OutOfMemoryError e) {
                        // 内存不足时放弃加载
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Hands off to onProgressUpdate, which runs on the UI thread, to start the
                // download.
                publishProgress();
            }
            return null;
        }

        /**
         * Stores the downloaded bytes under FileUitl.getFilePath with the hashed name, replacing
         * any earlier contents, so later binds of the same URL take the disk path in
         * doInBackground.
         */
        private void writeFile() {
            File file = new File(FileUitl.getFilePath(context), fileName);
            FileOutputStream fos = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                System.out.println("####### doInBackground,writeFile file = "
                        + file.getAbsolutePath());
                fos = new FileOutputStream(file);
                fos.write(mData, 0, mData.length);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns the path whether or not the file exists; doInBackground checks exists() itself.
         */
        private File getFile() {
            File mImgPath = FileUitl.getFilePath(context);
            File f = new File(mImgPath, fileName);
            return f;
        }

        /**
         * Draws cached data; on the download path mData is usually still null here and the later
         * onSuccess call draws instead.
         */
        @Override
        protected void onPostExecute(Void result) {
            doFinish();
        }

        /**
         * 加载gif
         */
        private void doFinish() {
            // 如果缓存的url与当前url一致，代表这个view还未被复用
            String downloadUrl = mGifMap.get(mGif.hashCode());
            // TextUtils.equals also treats two nulls as equal and never throws on a null argument.
            boolean noReuse = TextUtils.equals(url, downloadUrl);
            System.out.println("### response code = " + mGif.hashCode() + ",url = "
                    + url + ",cacheUrl = " + downloadUrl + ",noReuse = "
                    + noReuse);
            if (noReuse) {
                // With null or empty data, the view keeps the background cleared in getView.
                if (mData != null && mData.length > 0) {
                    GifDrawable drawable = null;
                    try {
                        // If decoding throws, drawable stays null and the background is set to
                        // null.
                        drawable = new GifDrawable(mData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mGif.setBackgroundDrawable(drawable);
                }
            }
        }
    }
    
    /**
     * One listener class for all four action areas; onClick picks the action from the clicked
     * view's id, using the item and position captured when the row was bound.
     */
    class MyItemOnClickListener implements View.OnClickListener{
        ViewHolder holder;
        String user_id,talk_item_id,user_name;
        /**
         * Blocks a second like from the same listener instance before the item's isNice flag is
         * read again on the next bind.
         */
        boolean isDZ = false;
        boolean isSC = false;
        boolean isPoint;
        int position ;
        SillyImage image;
        User user;
        int num;
        public MyItemOnClickListener(ViewHolder holder,String UserID,SillyImage image,User user,int position){
            this.holder=holder;
            this.user_id=UserID;
            this.image=image;
            this.user=user;
            // The item id sent to sharing, comments, likes and CancleCollect.isCollect is the
            // image's silly_id.
            this.talk_item_id=image.silly_id;
            this.user_name=user.user_name;
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.firstfragment_zhuanfa://跳到转发
                Share.showShare(context,image.silly_description,image.silly_image_url);
                // Reports the share to the server with the item id and type 3.
                Share.shareServer(context,talk_item_id,3);
                break;
            case R.id.firstfragment_pinglun://跳到评论
                Intent intent2 = new Intent(context, PingLunActivity.class);
                Bundle b2 = new Bundle();
                b2.putString("DZITP", talk_item_id);
                b2.putString("userName", user_name);
                // Type "3" matches the type=3 sent in the like and favourite request URLs.
                b2.putString("type", "3");
                intent2.putExtras(b2);
                activity.startActivity(intent2);
                break;
            case R.id.firstfragment_shoucang://取消收藏

                 // The local row is removed right after the call without waiting for any result,
                 // and the success toast is always shown.
                 CancleCollect.isCollect(context,talk_item_id,"3",UserID);
                 // Removes by the position captured at bind time; notifyDataSetChanged then
                 // rebinds every row so later rows get new positions and new listeners.
                 data.remove(position);
                 notifyDataSetChanged();
                 Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
             
                break;
            case R.id.firstfragment_dianzan:
             if (image.isNice) {
                 Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT).show();
             }else {
                  if (!isDZ) {
                      getDataNetDZ(user_id,talk_item_id);
                      isDZ=true;
                      
                      image.silly_dz_num++;
                      // Reached only when isNice was false, so it becomes true and the next bind
                      // shows the liked icon and colour.
                      image.isNice=image.isNice?false:true;
                      Gson g=new Gson();
                      SillyImageResponse sillyimageresponse=new SillyImageResponse();
                      // The whole current list, including the updated count and flag, is
                      // serialised with Gson and passed to FileUitl.writeFile as "silly.txt" with
                      // false as the last argument.
                      sillyimageresponse.resultObj.addAll(data);
                      String json=g.toJson(sillyimageresponse);
                      FileUitl.writeFile(context,"silly.txt",json, false);
                      notifyDataSetChanged();
                    }else {
                      Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT).show();
                    }
               }
                break;
            default:
                break;
            }
        }
    }
     
    /**
     * Sends a like as a GET query string. For example, userId "7" and itId "12" give
     * Constant.NETDZ + "webUserId=7&itemId=12&type=3&degree=0".
     */
    private void getDataNetDZ(String userId ,String itId) {
        System.out.println("userId="+userId+ "------itId"+itId);
        String webUserId = "webUserId=";
        String itemId = "&itemId=";
        String type="&type=3";
        String degree="&degree=0";

        // Both request methods check and fill mQueue, so whichever runs first creates it.
        if (mQueue == null) {// 第一次请求时才建
            mQueue = Volley.newRequestQueue(context);
        }
        StringRequest stringRequest = new StringRequest(Method.GET, Constant.NETDZ + webUserId
                + userId + itemId + itId+type+degree,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response);
                        // The response is logged and then parsed; the like count was already
                        // raised locally before the request was sent.
                        parseJsonDZ(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                    }
                });
        mQueue.add(stringRequest);
    }
    /**
     * Reads "message" and "result" with optString, which returns an empty string for missing keys;
     * malformed JSON only prints a stack trace.
     */
    public void parseJsonDZ(String strResult){
        
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String message = jsonObject.optString("message");
            String  result = jsonObject.optString("result");
                   
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the same query as the like request against Constant.NETSC, without the degree
     * parameter, for example "webUserId=7&itemId=12&type=3".
     */
    private void getDataNetSC(String userId ,String itId) {
        System.out.println("userId="+userId+ "------itId="+itId);
        String webUserId = "webUserId=";
        String itemId = "&itemId=";
        String type="&type=3";

        if (mQueue == null) {// 第一次请求时才建
            mQueue = Volley.newRequestQueue(context);
        }
        StringRequest stringRequest = new StringRequest(Method.GET, Constant.NETSC+webUserId
                +userId+itemId+itId+type,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseJsonSC(response);
                    }
                }, new Response.ErrorListener() {
                    // Errors from this request are dropped without logging.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        mQueue.add(stringRequest);
    }
    /**
     * Parses the favourite response the same way parseJsonDZ parses the like response.
     */
    public void parseJsonSC(String strResult){
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String message = jsonObject.optString("message");
            String  result = jsonObject.optString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    
    }
    /**
     * Holds the child views that getView looks up once per inflated row and reuses on every
     * rebind.
     */
    private class ViewHolder {
        CircularImage touxiang;
        TextView nicheng;
        TextView sillyTime;
        TextView description;
        ImageView sillyImage;;
        GifImageView network_gif;
        LinearLayout zf;
        LinearLayout pl;
        LinearLayout sc;
        LinearLayout dz;
        ImageView zhuanfa;
        ImageView pinglun;
        ImageView shoucang;
        ImageView dianzan;
        TextView zf_num;
        TextView pl_num;
        TextView sc_num;
        TextView dz_num;
    }
}
