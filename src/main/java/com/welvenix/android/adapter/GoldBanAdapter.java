/*
 * Pages through local drawable images in a ViewPager, each page a transparent ImageButton built in
 * code. Tapping a page posts the Integer stored with it to Welvenix.promotionHandler as a message
 * with what 0.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvenix.android.Welvenix;

import java.util.ArrayList;

public class GoldBanAdapter extends PagerAdapter implements View.OnClickListener{

	/**
	 * Each entry is a two-element array: index 0 is the drawable resource id and index 1 is the
	 * Integer sent on click. Both are cast to Integer, so other types throw ClassCastException.
	 */
	public ArrayList<Object[]> goldBars = new ArrayList<Object[]>();
	private Context context;
	
	public GoldBanAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return goldBars.size();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object[] objs = goldBars.get(position);
		final ImageButton img = new ImageButton(context);
		img.setTag((Integer)objs[1]);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img.setImageResource((Integer)objs[0]);
		img.setBackgroundColor(Color.TRANSPARENT);
		img.setOnClickListener(this);
		((ViewPager)container).addView(img);
		return img;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((ImageView)object);
	}
	@Override
	public void onClick(View v) {
		Message message = Welvenix.promotionHandler.obtainMessage(0, v.getTag());
		Welvenix.promotionHandler.sendMessage(message);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
