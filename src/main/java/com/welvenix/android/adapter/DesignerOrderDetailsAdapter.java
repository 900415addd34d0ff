/*
 * Shows the goods of one designer order from the public designerOrderDetailsData JSONArray, one
 * list_designer_order_details_item row per object, with name, price, quantity and image. The owner
 * fills or replaces the array and calls notifyDataSetChanged. getView reads the array by position
 * and reuses recycled rows through the tagged ListItem holder.
 */
package com.welvenix.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignerOrderDetailsAdapter extends BaseAdapter {

    private Activity context;

    public JSONArray designerOrderDetailsData = new JSONArray();

    public DesignerOrderDetailsAdapter (Activity context )
    {
        this.context = context;
    }


    @Override
    public int getCount()
    {
        return designerOrderDetailsData.length();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the JSON object; callers that need the data read
        // designerOrderDetailsData themselves.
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

        if( convertView == null )
        {
            rowView = LayoutInflater.from(context).inflate(R.layout.list_designer_order_details_item, null);

            item = new ListItem();
            item.goods_img = (ImageView)rowView.findViewById(R.id.designer_order_details_goods_img);
            item.goods_name = (TextView)rowView.findViewById(R.id.designer_order_details_goods_name);
            item.goods_price = (TextView)rowView.findViewById(R.id.designer_order_details_goods_price);
            item.goods_numbers = (TextView)rowView.findViewById(R.id.designer_order_details_goods_nums);

            rowView.setTag(item);
        }
        else
        {
            rowView = convertView;
            item = (ListItem)rowView.getTag();
        }

        // This is null when the entry is not a JSONObject, and the setText calls below then throw.
        JSONObject data = designerOrderDetailsData.optJSONObject(position);


        // Every field uses an empty default, so a missing name, price or quantity leaves only the
        // fixed prefix; for example, a missing price shows just the currency sign.
        item.goods_name.setText(data.optString("goods_name",""));
        item.goods_price.setText("¥" + data.optString("price",""));
        item.goods_numbers.setText("数量：" + data.optString("quantity",""));


        // The image path is appended to a fixed base address, so an empty goods_image still
        // requests the bare base.
        String imgUrl = "https://www.shop.example/"+data.optString("goods_image","");
        item.goods_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The callbacks do nothing, so load progress and failures are left to the loader and its
        // shared options.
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
     * Static, so it holds no reference to the adapter; its fields are filled once for each
     * inflated row.
     */
    public static class ListItem
    {
        public ImageView goods_img;
        public TextView goods_name;
        public TextView goods_price;
        public TextView goods_numbers;
    }
}
