/*
 * Shows a list of News items, each row choosing one of three layouts from the item's type string:
 * 0 image with text, 1 text only, 2 a gallery of up to three images. One inflated layout holds all
 * three variants. getView caches the child views in a ViewHolder, shows the variant matching the
 * type, hides the others and fills it in. Tapping the visible variant starts the NewsDetails
 * activity through the given Activity, passing the item's ids, type, like and collect state as
 * extras. A null list becomes an empty one, so the list then shows no rows.
 */
package com.sysalin.everyday.adapter;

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

public class ZeroFragmentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so getCount and getView read the caller's list as it stands at each call.
	 */
	private List<News> data;
	/**
	 * Starts NewsDetails; context is used for inflating and for building the Intent.
	 */
	private Activity activity;
	private PullToRefreshListView listView;
	private LayoutInflater inflater;
	private static final String tag = "ZeroFragmentAdapter";

	public ZeroFragmentAdapter(Context context, List<News> data,
			Activity activity,
			PullToRefreshListView listView) {
		super();
		this.listView = listView;
		this.context = context;
		setCrossTalk(data);
		this.activity = activity;
	}

	/**
	 * Keeps the caller's list without copying it and substitutes an empty list for null.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// final so that the click listeners created below can capture this item.
		final News news = data.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.activity_fragment_news_item, null);
			viewHolder.newsdetails = (LinearLayout) convertView
					.findViewById(R.id.news_item1);
			viewHolder.newsdetailsa = (LinearLayout) convertView
					.findViewById(R.id.news_item2);
			viewHolder.newsdetailsb = (LinearLayout) convertView
					.findViewById(R.id.news_item3);
			viewHolder.newsImage = (ImageView) convertView
					.findViewById(R.id.iv_news_show);// 类型一，图文中的图片
			viewHolder.b_detailsa = (TextView) convertView
					.findViewById(R.id.tv_news_b_detailsa);// 纯文字类型
			viewHolder.from_neta = (TextView) convertView
					.findViewById(R.id.tv_news_froma);
			viewHolder.timea = (TextView) convertView
					.findViewById(R.id.tv_news_timea);
			viewHolder.pinglun_numa = (TextView) convertView
					.findViewById(R.id.tv_news_pinglun_numa);
			viewHolder.b_details = (TextView) convertView
					.findViewById(R.id.tv_news_b_details);// 类型一，图文中的副标题
			viewHolder.from_net = (TextView) convertView
					.findViewById(R.id.tv_news_from);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_news_time);
			viewHolder.pinglun_num = (TextView) convertView
					.findViewById(R.id.tv_news_pinglun_num);
			viewHolder.b_detailsb = (TextView) convertView
					.findViewById(R.id.tv_news_b_detailsb);// 图集类型
			viewHolder.from_netb = (TextView) convertView
					.findViewById(R.id.tv_news_fromb);
			viewHolder.timeb = (TextView) convertView
					.findViewById(R.id.tv_news_timeb);
			viewHolder.pinglun_numb = (TextView) convertView
					.findViewById(R.id.tv_news_pinglun_numb);
			viewHolder.newsImageb1 = (ImageView) convertView
					.findViewById(R.id.iv_news_show1b);
			viewHolder.newsImageb2 = (ImageView) convertView
					.findViewById(R.id.iv_news_show2b);
			viewHolder.newsImageb3 = (ImageView) convertView
					.findViewById(R.id.iv_news_show3b);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// The type string is parsed on each bind. A non-numeric value throws
			// NumberFormatException, caught at the end, which leaves the row's views untouched; a
			// number outside 0 to 2 also changes nothing.
			switch (Integer.parseInt(news.getNews_type())) {
			case 0:
				// Each case sets all three visibilities because a recycled row may last have shown
				// a different variant.
				viewHolder.newsdetails.setVisibility(View.VISIBLE);
				viewHolder.newsdetailsa.setVisibility(View.GONE);
				viewHolder.newsdetailsb.setVisibility(View.GONE);
				UILLoadingImage.displayImage(viewHolder.newsImage,
						news.getNews_image_url());
				viewHolder.b_details.setText(news.getNews_content());
				viewHolder.from_net.setText(news.getNews_from());
				viewHolder.time.setText(news.getNews_time());
				viewHolder.pinglun_num.setText(String.valueOf(news
						.getNews_num()));
				break;
			case 1:
				viewHolder.newsdetails.setVisibility(View.GONE);
				viewHolder.newsdetailsa.setVisibility(View.VISIBLE);
				viewHolder.newsdetailsb.setVisibility(View.GONE);
				viewHolder.b_detailsa.setText(news.getNews_content());
				viewHolder.from_neta.setText(news.getNews_from());
				viewHolder.timea.setText(news.getNews_time());
				viewHolder.pinglun_numa.setText(String.valueOf(news
						.getNews_num()));
				break;
			case 2:
				viewHolder.newsdetails.setVisibility(View.GONE);
				viewHolder.newsdetailsa.setVisibility(View.GONE);
				viewHolder.newsdetailsb.setVisibility(View.VISIBLE);
				// Image URLs are comma separated and at most the first three are shown. For
				// "a.jpg,b.jpg" slots 1 and 2 are loaded and slot 3 is emptied ("" clears it).
				String[] images = news.getNews_image_url().split(",");
				if (images.length > 0)
					UILLoadingImage.displayImage(viewHolder.newsImageb1,
							images[0]);
				UILLoadingImage.displayImage(viewHolder.newsImageb2,
						images.length > 1 ? images[1] : "");
				UILLoadingImage.displayImage(viewHolder.newsImageb3,
						images.length > 2 ? images[2] : "");
				viewHolder.b_detailsb.setText(news.getNews_content());
				viewHolder.from_netb.setText(news.getNews_from());
				viewHolder.timeb.setText(news.getNews_time());
				viewHolder.pinglun_numb.setText(String.valueOf(news
						.getNews_num()));
				break;
			default:
				break;
			}

			// The type is parsed again to pick the layout that is visible now, and the listener
			// goes on that layout alone. The inner switch on the view id therefore only ever
			// matches that layout.
			switch (Integer.parseInt(news.getNews_type())) {
			case 0:
				viewHolder.newsdetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.news_item1:
							Intent intent = new Intent(context,
									NewsDetails.class);
							Bundle extras = new Bundle();
							extras.putString("userID", news.getUser_name_id());
							extras.putString("itemID", news.getNews_id());
							extras.putString("typeNews", news.getNews_type());
							extras.putBoolean("isNice", news.isNice());
							extras.putBoolean("isCollect",news.isCollect());
							// COLLECT is always passed as "1", in all three branches.
							extras.putString("COLLECT",
									"1");
							// Type 0 also passes title and image_url. Type 1 passes neither, and
							// type 2 passes title only.
							extras.putString("title", news.getNews_content());
							extras.putString("image_url", news.getNews_image_url());
							intent.putExtras(extras);
							activity.startActivity(intent);
							break;
						default:
							break;
						}
					}
				});
				break;
			case 1:
				viewHolder.newsdetailsa
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.news_item2:
									Intent intent = new Intent(context,
											NewsDetails.class);
									Bundle extras = new Bundle();
									extras.putString("userID",
											news.getUser_name_id());
									extras.putString("itemID", news.getNews_id());
									extras.putString("typeNews",
											news.getNews_type());
									extras.putBoolean("isNice",
											news.isNice());
									extras.putBoolean("isCollect",
											news.isCollect());
									extras.putString("COLLECT",
											"1");
									intent.putExtras(extras);
									activity.startActivity(intent);
									break;
								default:
									break;
								}
							}
						});
				break;
			case 2:
				viewHolder.newsdetailsb
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.news_item3:
									Intent intent = new Intent(context,
											NewsDetails.class);
									Bundle extras = new Bundle();
									extras.putString("userID",
											news.getUser_name_id());
									extras.putString("itemID", news.getNews_id());
									extras.putString("typeNews",
											news.getNews_type());
									extras.putBoolean("isNice",
											news.isNice());
									extras.putString("COLLECT",
											"1");
									extras.putBoolean("isCollect",
											news.isCollect());
									extras.putString("title", news.getNews_content());
									intent.putExtras(extras);
									activity.startActivity(intent);
									break;
								default:
									break;
								}
							}
						});
				break;
			}
		} catch (Exception e) {
			// A failure anywhere above, parsing or binding, is printed and the row is still
			// returned, possibly half filled.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * getView fills the unsuffixed views for type 0 (news_item1), the a-suffixed views for type 1
	 * (news_item2) and the b-suffixed views for type 2 (news_item3). The declarations below are
	 * grouped differently from that split.
	 */
	private class ViewHolder {
		LinearLayout newsdetails;
		TextView b_detailsa;
		TextView from_neta;
		TextView timea;
		TextView pinglun_numa;

		LinearLayout newsdetailsa;
		ImageView newsImage;
		TextView b_details;
		TextView from_net;
		TextView time;
		TextView pinglun_num;

		LinearLayout newsdetailsb;
		TextView b_detailsb;
		TextView from_netb;
		TextView timeb;
		TextView pinglun_numb;
		ImageView newsImageb1;
		ImageView newsImageb2;
		ImageView newsImageb3;
		RelativeLayout rlWenz;
		RelativeLayout rlTuWen;
	}
}
