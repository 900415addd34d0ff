/*
 * Fills a grid of designer works from the public datas JSONArray, one gridview_designer_works_item
 * cell per object. Each cell shows an id, a name, an image, and either a plain price or a discount
 * badge with the discounted price. The discount is treated as tenths, so the price shown is
 * discount × price / 10. getView looks for a cached cell in viewMap before inflating one, and it
 * ignores convertView.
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
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignerWorksAdapter extends BaseAdapter {

    private Context context;

    public JSONArray datas = new JSONArray();
    public String str_goods_id;
    /**
     * Cells cached by position; a non-null entry is reused with its tagged holder instead of
     * inflating a new cell.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
    /**
     * Gives one decimal place with no forced integer digit, rounding half-even: 79.2 stays 79.2,
     * 85 becomes 85.0 and 0.5 becomes .5.
     */
    DecimalFormat   df   = new DecimalFormat("#.0");
    public DesignerWorksAdapter(Context context )
    {
        this.context = context;
    }


    @Override
    public int getCount()
    {
        return datas.length();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView ;

        ListItem item;

        // A cell comes only from viewMap or from a fresh inflate; the recycled convertView is
        // never consulted.
        if (viewMap.containsKey(position) && viewMap.get(position) != null)
        {
            rowView = viewMap.get(position);
            item = (ListItem) rowView.getTag();
        }else{
            rowView = LayoutInflater.from(context).inflate(R.layout.gridview_designer_works_item, null);

            item = new ListItem();
            item.goods_img = (ImageView)rowView.findViewById(R.id.designer_works_item_img);
            item.goods_name = (TextView)rowView.findViewById(R.id.designer_works_item_name);
            item.goods_price = (TextView)rowView.findViewById(R.id.designer_works_item_price);
            item.goods_id = (TextView)rowView.findViewById(R.id.designer_works_item_id);
            item.goods_discount = (TextView)rowView.findViewById(R.id.designer_works_item_discount);
            item.discount_layout = (LinearLayout)rowView.findViewById(R.id.designer_works_item_discount_layout);

            rowView.setTag(item);

        }


        JSONObject data = datas.optJSONObject(position);

        item.goods_id.setText(data.optString("id",""));
        // The exact string "0" hides the discount row. Any other value is parsed as a number, and
        // a discount or price that cannot be parsed also hides the discount row.
        Double discounts = null;
        Double prices = null;
        try {
            discounts = Double.valueOf(data.optString("discount",""));
            prices = Double.valueOf(data.optString("price",""));
        } catch (NumberFormatException e) {
            discounts = null;
        }
        // The raw string is checked first, so only the exact text "0" hides the badge. A value
        // such as "0.0" parses to zero, keeps the badge, and shows a discounted price of .0.
        if (data.optString("discount","").equals("0") || discounts == null){
            item.discount_layout.setVisibility(View.GONE);
            item.goods_price.setText("¥ " + data.optString("price",""));
        }else{
            item.discount_layout.setVisibility(View.VISIBLE);
            item.goods_discount.setText(data.optString("discount","") + "折");
            // The work whose id is exactly "281" has its price cut at the decimal point instead of
            // formatted: discount 8 and price 99 give 79.2, shown as 79, while any other id shows
            // 79.2.
            if(data.optString("id","").equals("281")){
                String totalPrice = String.valueOf(discounts * prices / 10);
                item.goods_price.setText("折后价 ¥ " + totalPrice.substring(0,totalPrice.indexOf(".")));
            }else {

                // Example: discount 8.5 and price 100 give 8.5 × 100 / 10 = 85, shown as 85.0.
                item.goods_price.setText("折后价 ¥ " + df.format(discounts * prices / 10));
            }
        }

        item.goods_name.setText(data.optString("name",""));

        String imgUrl = "https://www.shop.example/"+data.optString("img","");
        item.goods_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The callbacks are empty, so image success or failure never changes the cell's text or
        // visibility.
        Welvenix.imageLoader.displayImage(imgUrl, item.goods_img,
                Welvenix.imageLoaderOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        return rowView;

    }

    /**
     * Static holder of the cell's views, attached with setTag so a cached cell can be rebound
     * without lookups.
     */
    public static class ListItem
    {
        ImageView goods_img;
        TextView  goods_name,goods_id,goods_discount;
        TextView  goods_price;
        LinearLayout discount_layout;
    }
}
