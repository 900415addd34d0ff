/*
 * Binds ShoppingCart entries to cart rows. Each item's isEdit picks between a read mode (info
 * panel and edit button) and an edit mode (quantity and operate panels). Size panels appear unless
 * the size string is "null" or "0". The delay button appears only for sbtype "4". Every
 * interactive view is tagged on each bind with its position or a composite string, and the single
 * listener maps the tapped view's id to a message code. Item images load through the app-wide
 * loader from a fixed base address plus the item's image path.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.ShoppingCart;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Shopping cart rows backed by mList. onClick forwards every tap to Welvenix.testHandler with a
 * code and the view's tag. The tag formats set in getView must match what that handler reads.
 */
public class ShoppingAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Kept by reference, so changes the caller makes show on the next redraw. getView assumes it
	 * is non-null, which holds whenever getCount is above zero.
	 */
	private ArrayList<ShoppingCart> mList;
	private Context mContext;
	/**
	 * Shared across calls and reassigned at the start of each getView, so it is only meaningful
	 * during the current bind.
	 */
	private ViewHolder holder = null;

	public ShoppingAdapter(ArrayList<ShoppingCart> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, this returns the actual cart entry.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart, null);
			holder = new ViewHolder();
			holder.rec_id = (TextView) convertView.findViewById(R.id.list_shopping_cart_rec_id);
			holder.select_img = (ImageView) convertView.findViewById(R.id.list_shopping_cart_isSelected);
			// Listeners are attached only at inflation because the listener is the adapter itself,
			// and per-row data reaches it through tags that are reset on every bind.
			holder.select_img.setOnClickListener(this);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.list_shopping_cart_goods_img);
			holder.goods_img.setOnClickListener(this);
			holder.info_layout = (LinearLayout) convertView.findViewById(R.id.list_shopping_cart_info_layout);
			holder.goods_name = (TextView) convertView.findViewById(R.id.list_shopping_cart_goods_name);
			holder.goods_price = (TextView) convertView.findViewById(R.id.list_shopping_cart_goods_price);
			holder.all_price = (TextView) convertView.findViewById(R.id.list_shopping_cart_goods_allPrice);
			holder.goods_nums = (TextView) convertView.findViewById(R.id.list_shopping_cart_goods_numbers);
			holder.size_layout = (LinearLayout) convertView.findViewById(R.id.list_shopping_cart_goods_size_layout);
			holder.goods_size = (TextView) convertView.findViewById(R.id.list_shopping_cart_goods_size);
			holder.delay = (TextView) convertView.findViewById(R.id.list_shopping_cart_goods_delay);
			holder.delay.setOnClickListener(this);
			holder.selectableSize = (TextView) convertView.findViewById(R.id.list_shopping_cart_goods_selectablesize);
			
			holder.modify_layout = (LinearLayout) convertView.findViewById(R.id.list_shopping_cart_modify_layout);
			
			holder.add_nums = (Button) convertView.findViewById(R.id.list_shopping_cart_goods_add);
			holder.add_nums.setOnClickListener(this);
			holder.reduce_nums = (Button) convertView.findViewById(R.id.list_shopping_cart_goods_delete);
			holder.reduce_nums.setOnClickListener(this);
			holder.modify_nums = (TextView) convertView.findViewById(R.id.list_shopping_cart_goods_showNum);
			holder.modify_size_layout = (LinearLayout) convertView.findViewById(R.id.list_shopping_cart_modify_size_layout);
			holder.select_size_layout = (RelativeLayout) convertView.findViewById(R.id.list_shopping_cart_select_size_layout);
			holder.show_size = (TextView) convertView.findViewById(R.id.list_shopping_cart_show_size);
			holder.del = (Button) convertView.findViewById(R.id.list_shopping_cart_delete);
			holder.del.setOnClickListener(this);
			holder.modify = (Button) convertView.findViewById(R.id.list_shopping_cart_edit);
			holder.modify.setOnClickListener(this);
			holder.submit = (Button) convertView.findViewById(R.id.list_shopping_cart_ok);
			holder.submit.setOnClickListener(this);
			holder.operateLayout = (LinearLayout) convertView.findViewById(R.id.list_shopping_cart_operate_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rec_id.setText(mList.get(position).getRec_id());
		holder.all_price.setText(mList.get(position).getAllPrice());
		holder.goods_name.setText(mList.get(position).getName());
		holder.goods_nums.setText(mList.get(position).getNums());
		// The quantity is written to modify_nums before the submit tag is built below, because
		// that tag reads this text.
		holder.modify_nums.setText(mList.get(position).getNums());
		holder.goods_price.setText(mList.get(position).getPrice());
		
		// Size "null" or "0" hides both size panels. Any other value shows them and fills the size
		// and selectable-size texts.
		if(mList.get(position).getSize().equals("null") || mList.get(position).getSize().equals("0")){
			holder.size_layout.setVisibility(View.GONE);
			holder.modify_size_layout.setVisibility(View.GONE);
		}else{
			holder.size_layout.setVisibility(View.VISIBLE);
			holder.modify_size_layout.setVisibility(View.VISIBLE);
			holder.selectableSize.setText(mList.get(position).getSelectableSize());
			holder.goods_size.setText(mList.get(position).getSize());
			holder.show_size.setText(mList.get(position).getSize());
		}
		
		// Edit mode shows the quantity and operate panels and hides the info panel and edit
		// button; read mode does the reverse.
		if(mList.get(position).isEdit()){
			holder.modify_layout.setVisibility(View.VISIBLE);
			holder.operateLayout.setVisibility(View.VISIBLE);
			holder.modify.setVisibility(View.GONE);
			holder.info_layout.setVisibility(View.GONE);
		}else{
			holder.modify_layout.setVisibility(View.GONE);
			holder.operateLayout.setVisibility(View.GONE);
			holder.modify.setVisibility(View.VISIBLE);
			holder.info_layout.setVisibility(View.VISIBLE);
		}
		// These views carry the row position as an Integer. del's tag is replaced further down, so
		// delete messages carry the composite string instead.
		holder.add_nums.setTag(position);
		holder.reduce_nums.setTag(position);
		holder.del.setTag(position);
		holder.modify.setTag(position);
		
		// The product image carries the item's gid, which a tap sends with code 9.
		holder.goods_img.setTag(mList.get(position).getGid());
		// Tag format is "position-quantity". For example, row 2 with quantity "3" gives "2-3".
		holder.submit.setTag(new StringBuilder().append(position).append("-").append(holder.modify_nums.getText().toString()).toString());

		if(mList.get(position).isSelected()){
			holder.select_img.setImageResource(R.drawable.shopping_cart_goods_selected);
		}else{
			holder.select_img.setImageResource(R.drawable.shopping_cart_goods_normal);
		}
		
		// Tag format is "position-allPrice=rec_id". For example, row 0 with total "120.00" and
		// rec_id "57" gives "0-120.00=57". Both the select image and the delete button carry it.
		String tagStr = new StringBuilder().append(position).append("-").append(mList.get(position).getAllPrice()).append("=").append(mList.get(position).getRec_id()).toString();
		holder.select_img.setTag(tagStr);
		
		// ifstartgold "1" gives the outlined red style with the delay text, and "2" gives the
		// filled red style with the cancel text. Any other value leaves the style and text last
		// set on this recycled view.
		if(mList.get(position).getSbtype()!=null && mList.get(position).getSbtype().equals("4")){
			holder.delay.setVisibility(View.VISIBLE);
			if(mList.get(position).getIfstartgold().equals("1")){
				holder.delay.setTextColor(Color.parseColor("#d65645"));
				holder.delay.setBackgroundResource(R.drawable.circle_red_empty_bg);
				holder.delay.setText("延期提金");
			}else if(mList.get(position).getIfstartgold().equals("2")){
				holder.delay.setTextColor(Color.parseColor("#ffffff"));
				holder.delay.setBackgroundResource(R.drawable.circle_red_bg);
				holder.delay.setText("取消延期提金");
			}
			// The position tag is set only while the button is visible, since a hidden button
			// cannot be tapped.
			holder.delay.setTag(position);
		}else{
			holder.delay.setVisibility(View.GONE);
		}
		holder.del.setTag(tagStr);
		
		// The item's image path is appended to a fixed base address, so getImgUrl must be a path
		// relative to that address.
		String imageUrlString = "https://www.goldmall.example/" + mList.get(position).getImgUrl();
		holder.goods_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Every callback is empty; loading, caching and placeholders follow the shared loader
		// options.
		Welvenix.imageLoader.displayImage(imageUrlString, holder.goods_img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Message message = null;
		// Codes and tags sent: select 1 with the "position-allPrice=rec_id" string, add 2 and
		// reduce 3 with the Integer position, delete 4 with the composite string, edit 6 with the
		// position, submit 7 with "position-quantity", image 9 with the gid, and delay 99 with the
		// position.
		switch (v.getId()) {
		case R.id.list_shopping_cart_delete:
			// obtainMessage takes a pooled Message already targeted at testHandler, with the tag
			// as obj. The handler runs it later on its own looper thread.
			message = Welvenix.testHandler.obtainMessage(4, v.getTag());
			Welvenix.testHandler.sendMessage(message);
			break;
		case R.id.list_shopping_cart_edit:
			message = Welvenix.testHandler.obtainMessage(6, v.getTag());
			Welvenix.testHandler.sendMessage(message);
			break;
		case R.id.list_shopping_cart_goods_add:
			message = Welvenix.testHandler.obtainMessage(2, v.getTag());
			Welvenix.testHandler.sendMessage(message);
			break;
		case R.id.list_shopping_cart_goods_delete:
			message = Welvenix.testHandler.obtainMessage(3, v.getTag());
			Welvenix.testHandler.sendMessage(message);
			break;
		case R.id.list_shopping_cart_goods_delay:
			message = Welvenix.testHandler.obtainMessage(99, v.getTag());
			Welvenix.testHandler.sendMessage(message);
			break;
		case R.id.list_shopping_cart_isSelected:
			message = Welvenix.testHandler.obtainMessage(1, v.getTag());
			Welvenix.testHandler.sendMessage(message);
			break;
		case R.id.list_shopping_cart_goods_img:
			message = Welvenix.testHandler.obtainMessage(9, v.getTag());
			Welvenix.testHandler.sendMessage(message);
			break;
		case R.id.list_shopping_cart_ok:
			message = Welvenix.testHandler.obtainMessage(7, v.getTag());
			Welvenix.testHandler.sendMessage(message);
			break;
		// Taps on views with any other id are ignored.
		default:
			break;
		}
	}
	
	/**
	 * Caches each row's looked-up views so rebinding a recycled row needs no further findViewById
	 * calls.
	 */
	private class ViewHolder{
		private TextView rec_id;
		private ImageView select_img;
		private ImageView goods_img;
		private LinearLayout info_layout;
		private TextView goods_name;
		private TextView goods_price;
		private TextView all_price;
		private TextView goods_nums;
		private LinearLayout size_layout;
		private TextView selectableSize;
		private TextView goods_size;
		private TextView delay;
		private LinearLayout operateLayout;
		private LinearLayout modify_layout;
		private Button add_nums;
		private Button reduce_nums;
		private TextView modify_nums;
		private LinearLayout modify_size_layout;
		private RelativeLayout select_size_layout;
		private TextView show_size;
		private Button del;
		private Button modify;
		private Button submit;
	}
}
