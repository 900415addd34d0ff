/*
 * Binds each coupon object in data to a recycled row, one coupon per list entry. getView inflates
 * the row and caches its views once, then restores the defaults saved at inflation. It fills the
 * title, amount and validity text, and styles the row by switching on the status value it parks in
 * the date view's tag. A final block driven by choosInt runs last, so selection mode can hide the
 * status label whatever the earlier branches did. getItem and getItemId work only from positions;
 * the coupon objects are reached only through the public data array.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists coupons from data, one JSON object per row, styled by status first, then astrict, then
 * type. Rows are recycled through the ListItem tag. The amount, the currency and status labels,
 * the discount mark, the stamp and the summary line are reset first; any other colour, text or
 * visibility set in one branch stays on that view unless a later branch sets it again.
 */
public class MyCouponsAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Starts empty, so getCount returns 0 until an array is assigned. The array is public and read
	 * on every bind, so new contents only show once the list is told to refresh, for example with
	 * notifyDataSetChanged.
	 */
	public JSONArray data = new JSONArray();;
	/**
	 * Selection marker: 999 means selection mode is off and the choose icon stays hidden. Any
	 * other value shows the icon on every row and marks the row whose position equals it; 2 marks
	 * row 2 as selected and all others as unselected, while -1 shows icons with none selected.
	 */
	public int choosInt=999;

	public MyCouponsAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return data.length();
	}

	/**
	 * Returns the position boxed as an Integer, not the coupon; callers must read data at that
	 * position to get the coupon.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item;
		if (convertView == null) {
			// Inflating with a null parent means the root's layout_* attributes are not applied
			// against the list; the row is built once and then reused through the ListItem holder
			// stored as its tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_coupons_list_item, null);
			item = new ListItem();
			item.layout = (LinearLayout) convertView
					.findViewById(R.id.my_coupons_list_item_layout);
			item.rmb = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_rmb);
			// Saves the layout's default text once, at inflation, so each bind can put it back
			// after the gift-voucher branches have replaced it with their own label.
			item.rmb.setTag(item.rmb.getText());
			item.amounts = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_amounts);
			item.tip = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_tip);
			item.type = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_type);
			item.name = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_name);
			item.date = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_date);
			item.status = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_state);
			// The status label's default text is kept the same way, so it can be restored after a
			// used gift voucher swaps in the used-text string resource.
			item.status.setTag(item.status.getText());
			item.manjianTV = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_manjian);
			item.yishiyongIV = (ImageView) convertView
					.findViewById(R.id.my_coupons_list_item_yishiyong_iv);
			item.zheTV = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_zhe);
			item.choosIV=(ImageView) convertView
					.findViewById(R.id.my_coupons_list_item_choose_iv);
			convertView.setTag(item);
		} else {
			// Recycled row: the cached views still carry whatever the previous coupon's branch
			// left on them.
			item = (ListItem) convertView.getTag();
		}
		// Every element must be a JSONObject, because optJSONObject returns null otherwise and the
		// next line dereferences it. Missing keys come back from optString as empty strings, so
		// they match no branch below.
		JSONObject object = data.optJSONObject(position);
		item.name.setText(object.optString("title"));
		item.amounts.setText(object.optString("num"));
		item.amounts.setVisibility(View.VISIBLE);
		// Resets the fields that branches change or hide, so a row that last showed a gift voucher
		// or a hidden amount starts from its defaults; zheTV and the stamp start hidden and are
		// shown only where needed.
		item.rmb.setText((CharSequence) item.rmb.getTag());
		item.status.setText((CharSequence) item.status.getTag());
		item.manjianTV.setVisibility(View.VISIBLE);
		item.rmb.setVisibility(View.VISIBLE);
		item.zheTV.setVisibility(View.GONE);
		item.status.setVisibility(View.VISIBLE);
		item.yishiyongIV.setVisibility(View.GONE);
		item.date.setText("有效期：" + object
				.optString("uselife"));
		// The status is stashed in the date view's tag and read straight back for the switch; it
		// is rewritten on every bind. Values other than "1", "2" and "3", including a missing key,
		// fall to default and get only the reset above.
		item.date.setTag(object.optString("status"));
		switch (item.date.getTag().toString()) {
		case "1":
			/* 优惠券可用时 */
			if (object.optString("astrict").equals("88")) {
				// Available coupon with astrict "88": yellow styling with dark text.
				item.layout.setBackgroundResource(R.drawable.youhuiquan_listbg);
				item.rmb.setTextColor(Color
						.parseColor("#333333"));
				item.amounts.setText(object
						.optString("num"));
				item.amounts.setTextColor(Color
						.parseColor("#333333"));
				item.tip.setTextColor(Color
						.parseColor("#333333"));
				item.type.setTextColor(Color
						.parseColor("#333333"));
				item.type.setBackgroundResource(R.drawable.circle_yellow_bg);
				item.status.setTextColor(Color
						.parseColor("#f8de35"));
				item.status
						.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			} else if (object.optString("astrict").equals("89")) {
				// Astrict "89" renders as a gift voucher: the amount is hidden and rmb carries the
				// voucher label instead, which is why rmb's default text is restored before the
				// switch.
				item.layout
						.setBackgroundResource(R.drawable.youhuiquan_listbg_blue);
				item.amounts.setVisibility(View.GONE);
				item.rmb.setText("礼品兑换券");
				item.amounts.setTextColor(Color
						.parseColor("#ffffff"));
				item.tip.setTextColor(Color
						.parseColor("#ffffff"));
				item.tip.setText("520活动兑换专区\n使用");
				item.type.setTextColor(Color
						.parseColor("#ffffff"));
				item.type.setBackgroundResource(R.drawable.circle_blue_bg);
				item.status.setTextColor(Color
						.parseColor("#2197f1"));
				item.status
						.setBackgroundResource(R.drawable.circle_blue_empty_bg);
			} else {
				// Any other astrict is styled by type, and the types render in pairs: 1 and 4 as
				// full-reduction, 2 and 5 as instant-reduction, 3 and 6 as discount. A type
				// outside 1–6 keeps the colours set here and the type text, tip and status styling
				// of the recycled row.
				item.layout.setBackgroundResource(R.drawable.youhuiquan_listbg);
				item.amounts.setText(object.optString("num"));
				item.rmb.setTextColor(Color
						.parseColor("#ffffff"));
				item.amounts.setTextColor(Color
						.parseColor("#ffffff"));
				item.tip.setTextColor(Color
						.parseColor("#ffffff"));
				item.status.setVisibility(View.VISIBLE);
				if (object.optString("type").equals("1")) {
					item.tip.setVisibility(View.VISIBLE);
					// The tip is built from full_reduction: "100" gives 满100元使用.
					item.tip.setText("满" + object
							.optString("full_reduction")
							+ "元使用");
					item.status
							.setBackgroundResource(R.drawable.circle_red2_empty_banyuan_bg);
					item.status.setTextColor(Color
							.parseColor("#cc4e60"));
					item.layout
							.setBackgroundResource(R.drawable.youhuiquan_listbg_red);
					item.type.setText("满减券");
					item.manjianTV
							.setText("满" + object.optString("full_reduction")
									+ "减" + object
									.optString("num"));
				
					item.manjianTV.setText(object
							.optString("limit"));
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type
							.setBackgroundResource(R.drawable.circle_red2_bg);
				} else if (object.optString("type").equals("2")) {
					item.status
							.setBackgroundResource(R.drawable.circle_blue2_empty_banyuan_bg);
					item.status.setTextColor(Color
							.parseColor("#5959b9"));
					item.layout
							.setBackgroundResource(R.drawable.youhuiquan_listbg_blue2);
					item.type.setText("立减券");
					item.tip.setVisibility(View.GONE);
					item.manjianTV.setText(object
							.optString("limit"));
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type
							.setBackgroundResource(R.drawable.circle_blue2_bg);
				} else if (object.optString("type").equals("3")) {
					// Discount types show the zhe mark in place of the currency sign. The reset
					// before the switch brings rmb back and hides zheTV for the next row.
					item.zheTV.setVisibility(View.VISIBLE);
					item.rmb.setVisibility(View.GONE);
					item.status
							.setBackgroundResource(R.drawable.circle_yellow2_empty_banyuan_bg);
					item.status.setTextColor(Color
							.parseColor("#d2864e"));
					item.manjianTV.setText(object
							.optString("limit"));
					item.layout
							.setBackgroundResource(R.drawable.youhuiquan_listbg_tuhuang);
					item.type.setText("折扣券");
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type.setBackgroundResource(R.drawable.circle_yellow2_bg);
				} else if (object.optString("type").equals("4")) {
					item.tip.setVisibility(View.VISIBLE);
					item.tip.setText("满" + object
							.optString("full_reduction")
							+ "元使用");
					item.status
							.setBackgroundResource(R.drawable.circle_red2_empty_banyuan_bg);
					item.status.setTextColor(Color
							.parseColor("#cc4e60"));
					item.layout
							.setBackgroundResource(R.drawable.youhuiquan_listbg_red);
					item.type.setText("满减券");
					item.manjianTV.setText(object
							.optString("limit"));
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type
							.setBackgroundResource(R.drawable.circle_red2_bg);
				}else if (object.optString("type").equals("5")) {
					item.status
							.setBackgroundResource(R.drawable.circle_blue2_empty_banyuan_bg);
					item.status.setTextColor(Color
							.parseColor("#5959b9"));
					item.layout
							.setBackgroundResource(R.drawable.youhuiquan_listbg_blue2);
					item.type.setText("立减券");
					item.tip.setVisibility(View.GONE);
					item.manjianTV.setText(object
							.optString("limit"));
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type
							.setBackgroundResource(R.drawable.circle_blue2_bg);
				} else if (object.optString("type").equals("6")) {
					item.zheTV.setVisibility(View.VISIBLE);
					item.rmb.setVisibility(View.GONE);
					item.manjianTV.setText(object
							.optString("limit"));
					item.status
							.setBackgroundResource(R.drawable.circle_yellow2_empty_banyuan_bg);
					item.status.setTextColor(Color
							.parseColor("#d2864e"));
					item.layout
							.setBackgroundResource(R.drawable.youhuiquan_listbg_tuhuang);
					item.type.setText("折扣券");
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type.setBackgroundResource(R.drawable.circle_yellow2_bg);
				} 
			}
			break;
		case "2":
			/* 优惠券已使用时 */
			if (object.optString("astrict").equals("88")) {
				// Used coupon with astrict "88" only recolours the currency sign; every other
				// style comes from the reset or the recycled row.
				item.rmb.setTextColor(Color
						.parseColor("#ffffff"));
			} else if(object.optString("astrict").equals("89")) {
				// Used gift voucher: the same label swap as the available case, in grey, with the
				// used-text string on the status label. The restore before the switch undoes that
				// text on the next bind.
				item.amounts.setVisibility(View.GONE);
				item.rmb.setText("礼品兑换券");
				item.tip.setText("520活动兑换专区\n使用");
				item.amounts.setTextColor(Color
						.parseColor("#ffffff"));
				item.tip.setTextColor(Color
						.parseColor("#ffffff"));
				item.type.setTextColor(Color
						.parseColor("#ffffff"));
				item.type.setBackgroundResource(R.drawable.circle_gray_bg);
				item.status.setTextColor(Color
						.parseColor("#a9a9a9"));
				item.status.setText(R.string.my_coupons_list_item_used_text);
				item.status
						.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			} else {
				// Used coupon of any other astrict: grey background and the used stamp for every
				// type. Status is made visible here and then hidden by each type branch, so only a
				// type outside 1–6 keeps the label.
				item.layout.setBackgroundResource(R.drawable.youhuiquan_listbg_gray2);
				item.amounts.setText(object.optString("num"));
				item.rmb.setTextColor(Color
						.parseColor("#ffffff"));
				item.amounts.setTextColor(Color
						.parseColor("#ffffff"));
				item.tip.setTextColor(Color
						.parseColor("#ffffff"));
				item.status.setVisibility(View.VISIBLE);
				item.yishiyongIV
						.setVisibility(View.VISIBLE);
				item.yishiyongIV
						.setBackgroundResource(R.drawable.youhuiquan_yishiyong);
				// Here the pairs are tested together, and each branch sets rmb, zheTV and status
				// visibility itself.
				if (object.optString("type").equals("1")||object.optString("type").equals("4")) {
					item.rmb.setVisibility(View.VISIBLE);
					item.zheTV.setVisibility(View.GONE);
					item.status.setVisibility(View.GONE);
					item.tip.setVisibility(View.VISIBLE);
					item.tip.setText("满" + object
							.optString("full_reduction")
							+ "元使用");
					item.type.setText("满减券");
					item.manjianTV.setText(object
							.optString("limit"));
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type.setBackgroundResource(R.drawable.circle_gray2_bg);
				} else if (object.optString("type").equals("2")||object.optString("type").equals("5")) {
					item.rmb.setVisibility(View.VISIBLE);
					item.zheTV.setVisibility(View.GONE);
					item.status.setVisibility(View.GONE);
					item.type.setText("立减券");
					item.tip.setVisibility(View.GONE);
					item.manjianTV.setText(object
							.optString("limit"));
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type.setBackgroundResource(R.drawable.circle_gray2_bg);
				} else if (object.optString("type").equals("3")||object.optString("type").equals("6")) {
					item.zheTV.setVisibility(View.VISIBLE);
					item.rmb.setVisibility(View.GONE);
					item.status.setVisibility(View.GONE);
					item.manjianTV.setText(object
							.optString("limit"));
					item.type.setText("折扣券");
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type.setBackgroundResource(R.drawable.circle_gray2_bg);
				}
				
			}

			break;
		case "3":
			/* 优惠券已过期 */
			if (object.optString("astrict").equals("88")) {
				// Expired coupon with astrict "88": only the currency colour changes.
				item.rmb.setTextColor(Color
						.parseColor("#ffffff"));
			} else if(object.optString("astrict").equals("89")){
				// Expired gift voucher: only the label swap is applied, and no colours or
				// backgrounds are set in this branch.
				item.amounts.setVisibility(View.GONE);
				item.rmb.setText("礼品兑换券");
				item.tip.setText("520活动兑换专区\n使用");
			} else {
				// Expired coupon of any other astrict: grey background with the expired stamp
				// instead of the used one.
				item.layout.setBackgroundResource(R.drawable.youhuiquan_listbg_gray2);
				item.amounts.setText(object.optString("num"));
				item.rmb.setTextColor(Color
						.parseColor("#ffffff"));
				item.amounts.setTextColor(Color
						.parseColor("#ffffff"));
				item.tip.setTextColor(Color
						.parseColor("#ffffff"));
				item.status.setVisibility(View.VISIBLE);
				item.yishiyongIV
						.setVisibility(View.VISIBLE);
				item.yishiyongIV
						.setBackgroundResource(R.drawable.youhuiquan_yiguoqi);
				if (object.optString("type").equals("1")||object.optString("type").equals("4")) {
					item.rmb.setVisibility(View.VISIBLE);
					item.zheTV.setVisibility(View.GONE);
					item.status.setVisibility(View.GONE);
					item.tip.setVisibility(View.VISIBLE);
					item.tip.setText("满" + object
							.optString("full_reduction")
							+ "元使用");
					item.type.setText("满减券");
					// Here the summary is built rather than read from limit: full_reduction "100"
					// and num "20" give 满100减20.
					item.manjianTV
							.setText("满" + object.optString("full_reduction")
									+ "减" + object
									.optString("num"));
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type.setBackgroundResource(R.drawable.circle_gray2_bg);
				} else if (object.optString("type").equals("2")||object.optString("type").equals("5")) {
					item.rmb.setVisibility(View.VISIBLE);
					item.zheTV.setVisibility(View.GONE);
					item.status.setVisibility(View.GONE);
					item.type.setText("立减券");
					item.tip.setVisibility(View.GONE);
					// The summary line is hidden entirely; it comes back only through the VISIBLE
					// reset at the start of the next bind.
					item.manjianTV.setVisibility(View.GONE);
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type.setBackgroundResource(R.drawable.circle_gray2_bg);
				} else if (object.optString("type").equals("3")||object.optString("type").equals("6")) {
					item.zheTV.setVisibility(View.VISIBLE);
					item.rmb.setVisibility(View.GONE);
					item.status.setVisibility(View.GONE);
					item.manjianTV.setVisibility(View.GONE);
					item.type.setText("折扣券");
					item.type.setTextColor(Color
							.parseColor("#ffffff"));
					item.type.setBackgroundResource(R.drawable.circle_gray2_bg);
				}
			}

			break;

		default:
			break;
		}
		
		
		// Runs after the status switch so that selection mode wins and hides the status label even
		// where a branch showed it.
		if(choosInt==999){
			item.choosIV.setVisibility(View.GONE);
		}else{
			item.choosIV.setVisibility(View.VISIBLE);
			item.status.setVisibility(View.GONE);
			if(choosInt==position){
				item.choosIV.setBackgroundResource(R.drawable.xuanzhong);
			}else{
				item.choosIV.setBackgroundResource(R.drawable.weixuanzhong);
			}
		}
		
		
		return convertView;
	}

	/**
	 * View holder cached as the row's tag. Its fields are private but readable by the enclosing
	 * adapter because it is a nested class.
	 */
	public static class ListItem {

		private TextView rmb;
		private TextView amounts;
		private TextView tip;
		private TextView name;
		private TextView type;
		private TextView date;
		private TextView status;
		private TextView manjianTV;
		private TextView zheTV;
		private LinearLayout layout;
		private ImageView yishiyongIV;
		private ImageView choosIV;
	}

}
