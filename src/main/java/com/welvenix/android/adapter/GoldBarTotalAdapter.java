/*
 * Binds a JSONArray of gold-bar goods, held in the public data field, to list rows. Each row shows
 * the goods name, a status label chosen from pay_status, and an image that loads asynchronously.
 * getCount follows data.length(), so callers fill or replace data and then notify the adapter. A
 * row's child views are looked up once, when the row is inflated, and cached in a ListItem stored
 * as the row's tag, so recycled rows skip findViewById.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldBarTotalAdapter extends BaseAdapter {
	/**
	 * Starts as an empty array, so getCount returns 0 until data is filled.
	 */
	public JSONArray data = new JSONArray();

	private Context context;
	/**
	 * Instance field rewritten on every getView call; it holds the holder of whichever row is
	 * being bound at the moment.
	 */
	private  ListItem listItem ;

	public GoldBarTotalAdapter(Context mContext) {
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the JSON record; the record itself is reachable through
		// data or the row layout's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goldbar_total_adapter, null);
			listItem = new ListItem();
			listItem.layout = (LinearLayout) convertView.findViewById(R.id.goldbar_total_item_layout);
			listItem.img = (ImageView) convertView.findViewById(R.id.goldbar_total_item_img);
			listItem.name = (TextView) convertView.findViewById(R.id.goldbar_total_item_name);
			listItem.keshiyongTV = (TextView) convertView.findViewById(R.id.goldbar_total_item_canuse_tv);
			listItem.yizhiyaTV = (TextView) convertView.findViewById(R.id.goldbar_total_item_yizhiya_tv);
			// Captured once per inflation, before any status branch calls setText, so the layout's
			// original wording can be put back later after another status has overwritten it.
			listItem.yizhiyaText = listItem.yizhiyaTV.getText();
			listItem.progressBar = (ProgressBar) convertView.findViewById(R.id.goldbar_total_item_gb);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		JSONObject jsonObj = data.optJSONObject(position);
		// Tags the row layout with its JSON record so code handling that layout can read the
		// record without knowing the position.
		listItem.layout.setTag(jsonObj);
		listItem.name.setText(jsonObj.optString("goods_name",""));
		// pay_status is compared as a string. When it matches none of these branches, both labels
		// keep whatever text and visibility they last had, from the layout or from a previous
		// binding of a recycled row.
		if(jsonObj.optString("pay_status","").equals("2")){
			listItem.keshiyongTV.setVisibility(View.VISIBLE);
			listItem.yizhiyaTV.setVisibility(View.GONE);
		}else if( jsonObj.optString("pay_status","").equals("7")){
			listItem.keshiyongTV.setVisibility(View.GONE);
			listItem.yizhiyaTV.setText("  待审核  ");
			listItem.yizhiyaTV.setVisibility(View.VISIBLE);
		}else if( jsonObj.optString("pay_status","").equals("13")){
			// Status 13 shows yizhiyaTV with the text it had in the layout when the row was inflated.
			listItem.keshiyongTV.setVisibility(View.GONE);
			listItem.yizhiyaTV.setText(listItem.yizhiyaText);
			listItem.yizhiyaTV.setVisibility(View.VISIBLE);
		}else if( jsonObj.optString("pay_status","").equals("17")){
			listItem.keshiyongTV.setVisibility(View.GONE);
			listItem.yizhiyaTV.setVisibility(View.VISIBLE);
			listItem.yizhiyaTV.setText("  提前花  ");
		}else if( jsonObj.optString("pay_status","").equals("10")||jsonObj.optString("pay_status","").equals("9")){
			listItem.keshiyongTV.setVisibility(View.GONE);
			listItem.yizhiyaTV.setVisibility(View.VISIBLE);
			listItem.yizhiyaTV.setText("  已卖出  ");
		}else if( jsonObj.optString("pay_status","").equals("12")||jsonObj.optString("pay_status","").equals("1")){
			listItem.keshiyongTV.setVisibility(View.GONE);
			listItem.yizhiyaTV.setVisibility(View.VISIBLE);
			listItem.yizhiyaTV.setText("  已提金  ");
		}

		listItem.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image address is a fixed base with goods_image appended, so an empty goods_image
		// requests the base alone. The listener callbacks are all empty, so the loader's options
		// alone decide placeholder and failure display.
		Welvenix.imageLoader.displayImage("https://www.goldshop.example/" + jsonObj.optString("goods_image", ""),
				listItem.img,
				Welvenix.imageLoaderOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
					}
				}
		);

		return convertView;
	}



	/**
	 * One holder per inflated row, kept as that row's tag.
	 */
	public static class ListItem {
		private  LinearLayout layout;
		private ImageView img;
		private TextView name;
		private TextView keshiyongTV;
		private TextView yizhiyaTV;
		private CharSequence yizhiyaText;
		private  ProgressBar progressBar;

	}
}
