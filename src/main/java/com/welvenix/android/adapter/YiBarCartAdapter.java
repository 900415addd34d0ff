/*
 * Shows shopping-cart entries from a list of ShoppingCart beans and turns taps on row controls
 * into handler messages. getView fills each row from its bean and switches between a read-only
 * info block and an edit block with quantity buttons and an OK button. It shows the size views
 * only when the bean has a size, and it loads the goods image over the network. What each click
 * needs is stored in view tags: a position, the gid, or strings built from position, price, rec id
 * and quantity. onClick reads that tag back as the message object, so the receiving handler must
 * parse these tag formats.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
 * Cart rows. Every click becomes a Message to Welvenix.testHandler, with a what code chosen by
 * the clicked view and whichInt.
 */
public class YiBarCartAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * One instance is created per inflated row and stored as that row's tag.
	 */
	private class ViewHolder {
		private TextView rec_id;
		private ImageView select_img;
		private ImageView goods_img;
		private LinearLayout info_layout;
		private TextView goods_name;
		private TextView goods_price;
		private TextView all_price;
		private TextView goods_nums;
		private LinearLayout size_layout;
		private TextView goods_size;
		private TextView delay;
		private TextView selectableSize;

		private LinearLayout modify_layout;
		private Button add_nums;
		private Button reduce_nums;
		private TextView modify_nums;
		private LinearLayout modify_size_layout;
		private RelativeLayout select_size_layout;
		private TextView show_size;
		private Button del;
		private Button modify;
		private LinearLayout operateLayout;
		private Button submit;
	}

	private Context mContext;

	private ArrayList<ShoppingCart> mList;

	/**
	 * Reassigned on every getView call, so it points at the row most recently bound. onClick works
	 * only from the clicked view's own tag.
	 */
	private ViewHolder holder = null;
	/**
	 * Chooses the message codes: 1 gives the single-digit codes and any other value the two-digit
	 * ones. A selection tap sends this value itself as the code.
	 */
	private int whichInt = 1;

	public YiBarCartAdapter(ArrayList<ShoppingCart> mList, Context mContext,
			int which) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		whichInt = which;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_shopping_cart, null);
			holder = new ViewHolder();
			holder.rec_id = (TextView) view
					.findViewById(R.id.list_shopping_cart_rec_id);
			holder.select_img = (ImageView) view
					.findViewById(R.id.list_shopping_cart_isSelected);
			// Every clickable control shares this adapter as its listener, and onClick tells them
			// apart by view id.
			holder.select_img.setOnClickListener(YiBarCartAdapter.this);
			holder.goods_img = (ImageView) view
					.findViewById(R.id.list_shopping_cart_goods_img);
			holder.goods_img.setOnClickListener(YiBarCartAdapter.this);
			holder.info_layout = (LinearLayout) view
					.findViewById(R.id.list_shopping_cart_info_layout);
			holder.goods_name = (TextView) view
					.findViewById(R.id.list_shopping_cart_goods_name);
			holder.goods_price = (TextView) view
					.findViewById(R.id.list_shopping_cart_goods_price);
			holder.all_price = (TextView) view
					.findViewById(R.id.list_shopping_cart_goods_allPrice);
			holder.goods_nums = (TextView) view
					.findViewById(R.id.list_shopping_cart_goods_numbers);
			holder.size_layout = (LinearLayout) view
					.findViewById(R.id.list_shopping_cart_goods_size_layout);
			holder.goods_size = (TextView) view
					.findViewById(R.id.list_shopping_cart_goods_size);
			holder.delay = (TextView) view
					.findViewById(R.id.list_shopping_cart_goods_delay);
			holder.delay.setOnClickListener(YiBarCartAdapter.this);
			holder.selectableSize = (TextView) view
					.findViewById(R.id.list_shopping_cart_goods_selectablesize);
			holder.modify_layout = (LinearLayout) view
					.findViewById(R.id.list_shopping_cart_modify_layout);
			holder.add_nums = (Button) view
					.findViewById(R.id.list_shopping_cart_goods_add);
			holder.add_nums.setOnClickListener(YiBarCartAdapter.this);
			holder.reduce_nums = (Button) view
					.findViewById(R.id.list_shopping_cart_goods_delete);
			holder.reduce_nums.setOnClickListener(YiBarCartAdapter.this);
			holder.modify_nums = (TextView) view
					.findViewById(R.id.list_shopping_cart_goods_showNum);
			holder.modify_size_layout = (LinearLayout) view
					.findViewById(R.id.list_shopping_cart_modify_size_layout);
			holder.select_size_layout = (RelativeLayout) view
					.findViewById(R.id.list_shopping_cart_select_size_layout);
			holder.show_size = (TextView) view
					.findViewById(R.id.list_shopping_cart_show_size);
			holder.del = (Button) view
					.findViewById(R.id.list_shopping_cart_delete);
			holder.del.setOnClickListener(YiBarCartAdapter.this);
			holder.modify = (Button) view
					.findViewById(R.id.list_shopping_cart_edit);
			holder.modify.setOnClickListener(YiBarCartAdapter.this);
			holder.submit = (Button) view
					.findViewById(R.id.list_shopping_cart_ok);
			holder.submit.setOnClickListener(YiBarCartAdapter.this);
			holder.operateLayout = (LinearLayout) view
					.findViewById(R.id.list_shopping_cart_operate_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The quantity is written to both the read-only counter and the edit counter, so either
		// layout shows the same number.
		holder.rec_id.setText(mList.get(position).getRec_id());
		holder.all_price.setText(mList.get(position).getAllPrice());
		holder.goods_name.setText(mList.get(position).getName());
		holder.goods_nums.setText(mList.get(position).getNums());
		holder.modify_nums.setText(mList.get(position).getNums());
		holder.goods_price.setText(mList.get(position).getPrice());
		// getSize must return a non-null value. The literal string "null" or "0" means no size and
		// hides both size layouts, while any other value fills the three size views.
		if (mList.get(position).getSize().equals("null")
				|| mList.get(position).getSize().equals("0")) {
			holder.size_layout.setVisibility(View.GONE);
			holder.modify_size_layout.setVisibility(View.GONE);
		} else {
			holder.size_layout.setVisibility(View.VISIBLE);
			holder.modify_size_layout.setVisibility(View.VISIBLE);
			holder.selectableSize.setText(mList.get(position).getSelectableSize());
			holder.goods_size.setText(mList.get(position).getSize());
			holder.show_size.setText(mList.get(position).getSize());
		}
		// Edit mode shows the quantity editor and the operate bar and hides the edit button and
		// info block; normal mode does the reverse. Every visibility is set in both branches
		// because rows are recycled.
		if (mList.get(position).isEdit()) {
			holder.modify_layout.setVisibility(View.VISIBLE);
			holder.operateLayout.setVisibility(View.VISIBLE);
			holder.modify.setVisibility(View.GONE);
			holder.info_layout.setVisibility(View.GONE);
		} else {
			holder.modify_layout.setVisibility(View.GONE);
			holder.operateLayout.setVisibility(View.GONE);
			holder.modify.setVisibility(View.VISIBLE);
			holder.info_layout.setVisibility(View.VISIBLE);
		}

		// Quantity and edit buttons carry the bare Integer position, so their messages hold an
		// Integer.
		holder.add_nums.setTag(position);
		holder.reduce_nums.setTag(position);
		holder.del.setTag(position);
		holder.modify.setTag(position);
		holder.goods_img.setTag(mList.get(position).getGid());
		// Submit's tag joins the position and the quantity just written to modify_nums, so
		// position 2 with 3 items gives "2-3".
		holder.submit.setTag(position + "-"
				+ holder.modify_nums.getText().toString());

		if (mList.get(position).isSelected()) {
			holder.select_img.setImageResource(R.drawable.xuanzhong);
		} else {
			holder.select_img.setImageResource(R.drawable.weixuanzhong);
		}

		// Tag format: "position-allPrice=recId"
		String tagStr = position + "-" + mList.get(position).getAllPrice() + "="
				+ mList.get(position).getRec_id();
		// For example, position 0 with all price "59.90" and rec id "1024" gives "0-59.90=1024".
		holder.select_img.setTag(tagStr);

		// Only sbtype "4" with a non-empty weight tags the delay view with the position. The null
		// checks come first, so equals is never called on null.
		if (mList.get(position).getSbtype() != null) {
			if (mList.get(position).getSbtype().equals("4")) {
				if (mList.get(position).getWeight() != null
						&& !mList.get(position).getWeight().equals("")) {
					holder.delay.setVisibility(View.VISIBLE);
					holder.delay.setVisibility(View.GONE);
					holder.delay.setTag(position);
				}
			}
		}
		// Replaces the Integer tag set above, so a delete message carries the same string as a
		// selection message.
		holder.del.setTag(tagStr);

		String imgUrl = "https://www.store.example/"
				+ mList.get(position).getImgUrl();
		// The image URL is a fixed host prefix plus the bean's relative path. CENTER_CROP fills
		// the view and crops any overflow.
		holder.goods_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The loader fetches the image asynchronously with the shared options, and every listener
		// callback is empty.
		Welvenix.imageLoader.displayImage(imgUrl, holder.goods_img,
				Welvenix.imageLoaderOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View loadingView) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View loadingView,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View loadingView,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View loadingView) {

					}
				});

		return view;
	}

	/**
	 * Delete sends code 4 when whichInt is 1 and 44 otherwise. Edit, add, reduce and OK follow the
	 * same pattern with 6/66, 2/22, 3/33 and 7/77. The image always sends 9 with the gid, and the
	 * select icon sends whichInt itself. Each message carries the clicked view's tag as its
	 * object.
	 */
	@Override
	public void onClick(View v) {
		Message message = null;
		if (v.getId() == R.id.list_shopping_cart_delete) {
			if (whichInt == 1) {
				message = Welvenix.testHandler.obtainMessage(
						4, v.getTag());
			} else {
				message = Welvenix.testHandler.obtainMessage(
						44, v.getTag());
			}
		} else if (v.getId() == R.id.list_shopping_cart_edit) {
			if (whichInt == 1) {
				message = Welvenix.testHandler.obtainMessage(
						6, v.getTag());
			} else {
				message = Welvenix.testHandler.obtainMessage(
						66, v.getTag());
			}
		} else if (v.getId() == R.id.list_shopping_cart_goods_add) {
			if (whichInt == 1) {
				message = Welvenix.testHandler.obtainMessage(
						2, v.getTag());
			} else {
				message = Welvenix.testHandler.obtainMessage(
						22, v.getTag());
			}
		} else if (v.getId() == R.id.list_shopping_cart_goods_delete) {
			if (whichInt == 1) {
				message = Welvenix.testHandler.obtainMessage(
						3, v.getTag());
			} else {
				message = Welvenix.testHandler.obtainMessage(
						33, v.getTag());
			}
		} else if (v.getId() == R.id.list_shopping_cart_goods_img) {
			message = Welvenix.testHandler.obtainMessage(
					9, v.getTag());
		} else if (v.getId() == R.id.list_shopping_cart_isSelected) {
			message = Welvenix.testHandler.obtainMessage(whichInt,
					v.getTag());
		} else if (v.getId() == R.id.list_shopping_cart_ok) {
			if (whichInt == 1) {
				message = Welvenix.testHandler.obtainMessage(
						7, v.getTag());
			} else {
				message = Welvenix.testHandler.obtainMessage(
						77, v.getTag());
			}
		}
		// A view id not matched above, such as the delay view, leaves message null, and nothing is
		// sent.
		if (message != null) {
			Welvenix.testHandler.sendMessage(message);
		}
	}
}
