/*
 * Binds collected news items to list rows, choosing one of three layouts by each item's numeric
 * news type. getView inflates one row holding all three blocks and caches their views in a
 * ViewHolder. It then shows the block for type 0, 1 or 2 and hides the other two. It attaches a
 * click listener to the shown block, which opens NewsDetails with the item's ids, flags and title
 * in a Bundle. The adapter reads the list passed in by its caller, so the caller's additions
 * appear after notifyDataSetChanged.
 */
package com.sysalin.everyday.fragment.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.News;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.NewsDetails;

import java.util.ArrayList;
import java.util.List;

public class ZeroCollectAdapter extends BaseAdapter {
	private static final String tag = "ZeroFragmentAdapter";
	private PullToRefreshListView listView;
	private List<News> data;
	private Context context;
	private LayoutInflater inflater;
	private Activity activity;

	/**
	 * The context is used for inflating rows and building intents, while the activity starts
	 * NewsDetails.
	 */
	public ZeroCollectAdapter(Context context, List<News> data,
			Activity activity, PullToRefreshListView listView) {
		this.listView = listView;
		this.context = context;
		setCrossTalk(data);
		this.activity = activity;
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0. A non-null list is kept as the same
	 * reference, not copied.
	 */
	private void setCrossTalk(List<News> data) {
		if (data == null) {
			this.data = new ArrayList<News>();
		} else {
			this.data = data;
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
		// Row ids are positions, so an item's id shifts when items are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final News news = data.get(position);
		ViewHolder holder = null;
		// A new row inflates the full layout with all three blocks and looks up every child once;
		// recycled rows reuse those lookups through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.activity_fragment_news_item, null);
			holder.newsdetails = (LinearLayout) convertView
					.findViewById(R.id.news_item1);
			holder.newsdetailsa = (LinearLayout) convertView
					.findViewById(R.id.news_item2);
			holder.newsdetailsb = (LinearLayout) convertView
					.findViewById(R.id.news_item3);
			holder.newsImage = (ImageView) convertView
					.findViewById(R.id.iv_news_show);
			holder.b_detailsa = (TextView) convertView
					.findViewById(R.id.tv_news_b_detailsa);
			holder.from_neta = (TextView) convertView
					.findViewById(R.id.tv_news_froma);
			holder.timea = (TextView) convertView
					.findViewById(R.id.tv_news_timea);
			holder.pinglun_numa = (TextView) convertView
					.findViewById(R.id.tv_news_pinglun_numa);
			holder.b_details = (TextView) convertView
					.findViewById(R.id.tv_news_b_details);
			holder.from_net = (TextView) convertView
					.findViewById(R.id.tv_news_from);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_news_time);
			holder.pinglun_num = (TextView) convertView
					.findViewById(R.id.tv_news_pinglun_num);
			holder.b_detailsb = (TextView) convertView
					.findViewById(R.id.tv_news_b_detailsb);
			holder.from_netb = (TextView) convertView
					.findViewById(R.id.tv_news_fromb);
			holder.timeb = (TextView) convertView
					.findViewById(R.id.tv_news_timeb);
			holder.pinglun_numb = (TextView) convertView
					.findViewById(R.id.tv_news_pinglun_numb);
			holder.newsImageb1 = (ImageView) convertView
					.findViewById(R.id.iv_news_show1b);
			holder.newsImageb2 = (ImageView) convertView
					.findViewById(R.id.iv_news_show2b);
			holder.newsImageb3 = (ImageView) convertView
					.findViewById(R.id.iv_news_show3b);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The type string is parsed as an integer, and only 0, 1 and 2 have branches. Each branch
		// sets all three visibilities because a recycled row may still show another type's block.
		switch (Integer.parseInt(news.getNews_type())) {
		case 0:
			holder.newsdetails.setVisibility(View.VISIBLE);
			holder.newsdetailsa.setVisibility(View.GONE);
			holder.newsdetailsb.setVisibility(View.GONE);
			UILLoadingImage.displayImage(holder.newsImage,
					news.getNews_image_url());
			holder.b_details.setText(news.getNews_content());
			holder.from_net.setText(news.getNews_from());
			holder.time.setText(news.getNews_time());

			holder.pinglun_num.setText(String.valueOf(news.getNews_num()));
			break;
		case 1:
			holder.newsdetails.setVisibility(View.GONE);
			holder.newsdetailsa.setVisibility(View.VISIBLE);
			holder.newsdetailsb.setVisibility(View.GONE);
			holder.b_detailsa.setText(news.getNews_content());
			holder.from_neta.setText(news.getNews_from());
			holder.timea.setText(news.getNews_time());
			holder.pinglun_numa.setText(String.valueOf(news.getNews_num()));
			break;
		case 2:
			holder.newsdetails.setVisibility(View.GONE);
			holder.newsdetailsa.setVisibility(View.GONE);
			holder.newsdetailsb.setVisibility(View.VISIBLE);
			// Type 2 stores its image URLs as one comma-separated string. For example, "a,b,c"
			// splits into urls[0] to urls[2] for the three image views, so at least three parts
			// are expected.
			String url = news.getNews_image_url();
			String[] urls = url.split(",");
			UILLoadingImage.displayImage(holder.newsImageb1, urls[0]);
			UILLoadingImage.displayImage(holder.newsImageb2, urls[1]);
			UILLoadingImage.displayImage(holder.newsImageb3, urls[2]);
			holder.b_detailsb.setText(news.getNews_content());
			holder.from_netb.setText(news.getNews_from());
			holder.timeb.setText(news.getNews_time());
			holder.pinglun_numb.setText(String.valueOf(news.getNews_num()));
			break;
		}
		// Listeners are set on every bind and replace the one from the row's previous item, so
		// each click uses the news captured in this call.
		switch (Integer.parseInt(news.getNews_type())) {
		case 0:
			holder.newsdetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is attached to the news_item1 block itself, so its id matches
					// this case.
					switch (v.getId()) {
					case R.id.news_item1:
						Intent intent = new Intent(context, NewsDetails.class);
						Bundle bundle = new Bundle();
						bundle.putString("userID", news.getUser_name_id());
						bundle.putString("itemID", news.getNews_id());
						bundle.putString("typeNews", news.getNews_type());
						bundle.putBoolean("isNice", news.isNice());
						bundle.putBoolean("isCollect", news.isCollect());
						// Every type passes COLLECT as "2". Types 0 and 2 also pass image_url; the
						// type 1 bundle leaves it out.
						bundle.putString("COLLECT", "2");
						bundle.putString("title", news.getNews_content());
						bundle.putString("image_url", news.getNews_image_url());
						intent.putExtras(bundle);
						activity.startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
			break;
		case 1:
			holder.newsdetailsa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.news_item2:
						Intent intent = new Intent(context, NewsDetails.class);
						Bundle bundle = new Bundle();
						bundle.putString("userID", news.getUser_name_id());
						bundle.putString("itemID", news.getNews_id());
						bundle.putString("typeNews", news.getNews_type());
						bundle.putBoolean("isNice", news.isNice());
						bundle.putBoolean("isCollect", news.isCollect());
						bundle.putString("COLLECT", "2");
						bundle.putString("title", news.getNews_content());
						intent.putExtras(bundle);
						activity.startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
			break;
		case 2:
			holder.newsdetailsb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.news_item3:
						Intent intent = new Intent(context, NewsDetails.class);
						Bundle bundle = new Bundle();
						bundle.putString("userID", news.getUser_name_id());
						bundle.putString("itemID", news.getNews_id());
						bundle.putString("typeNews", news.getNews_type());
						bundle.putBoolean("isNice", news.isNice());
						bundle.putString("COLLECT", "2");
						bundle.putBoolean("isCollect", news.isCollect());
						bundle.putString("title", news.getNews_content());
						bundle.putString("image_url", news.getNews_image_url());
						intent.putExtras(bundle);
						activity.startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Holds views for all three blocks so that one recycled row can show any type. The fields
	 * ending in a belong to the type 1 block and those ending in b to the type 2 block.
	 */
	private class ViewHolder {
		public TextView from_net;
		public TextView time;
		public TextView b_details;
		public TextView from_neta;
		public TextView timea;
		public TextView b_detailsa;
		public ImageView newsImage;
		public RelativeLayout rlWenz;
		public RelativeLayout rlTuWen;
		public LinearLayout newsdetails;
		public LinearLayout newsdetailsa;
		public LinearLayout newsdetailsb;
		public TextView pinglun_num;
		public TextView pinglun_numa;
		public TextView b_detailsb;
		public TextView from_netb;
		public TextView timeb;
		public TextView pinglun_numb;
		public ImageView newsImageb1;
		public ImageView newsImageb2;
		public ImageView newsImageb3;
	}

}
