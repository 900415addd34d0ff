/*
 * Shows ShoppingCart beans as order rows with an order number, a state text, a name, a quantity
 * and an image. The list given to the two-argument constructor is read by reference. With the
 * one-argument constructor mList stays null, and the adapter reports no rows. getView looks for a
 * cached row in viewMap before inflating one, and it ignores convertView.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.ShoppingCart;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DingzhiListAdapter extends BaseAdapter
{
    private Context              mContext;
    private ArrayList<ShoppingCart> mList;
    /**
     * Shared across calls: each getView reassigns it to the holder of the row being bound, so it
     * is valid only within that call.
     */
    private ViewHolder holder = null;
    /**
     * Rows cached by position; a non-null entry is reused with its tagged holder instead of
     * inflating a new row.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
    public DingzhiListAdapter( Context context )
    {
        mContext = context;
    }

    public DingzhiListAdapter( ArrayList<ShoppingCart> list, Context context )
    {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount()
    {
        // Covers the one-argument constructor, which never sets mList; a count of 0 keeps the list
        // from asking for any rows.
        if( mList == null )
        {
            return 0;
        }
        else
        {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        if( mList == null )
        {
            return null;
        }
        else
        {
            // Returns the bean itself, so callers can read its fields directly.
            return mList.get(position);
        }
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView;

        if (viewMap.containsKey(position) && viewMap.get(position) != null)
        {
            rowView = viewMap.get(position);
            holder = (ViewHolder) rowView.getTag();
        }else{
            rowView = LayoutInflater.from(mContext).inflate(R.layout.list_dingzhi_details_item, null);
            holder = new ViewHolder();
            holder.goods_img = (ImageView) rowView.findViewById(R.id.order_details_list_goods_img);
            holder.goods_name = (TextView) rowView.findViewById(R.id.order_details_list_goods_name);
            holder.goods_price = (TextView) rowView.findViewById(R.id.order_details_list_goods_price);
            holder.goods_numbers = (TextView) rowView.findViewById(R.id.order_details_list_goods_numbers);
            holder.price1 = (TextView) rowView.findViewById(R.id.order_details_list_goods_price_tv1);
            holder.detailTV = (TextView) rowView.findViewById(R.id.list_dingzhi_details_item_info_tv);
            holder.dateTV=(TextView)rowView.findViewById(R.id.list_dingzhi_detials_item_date);
            holder.stateTV=(TextView)rowView.findViewById(R.id.list_dingzhi_detials_item_orderstate_tv);
            holder.upRL=(RelativeLayout)rowView.findViewById(R.id.list_dingzhi_detials_item_rl);

            rowView.setTag(holder);
        }

        holder.dateTV.setText("订单编号："+mList.get(position).getRec_id());
        // The tag keeps the raw rec_id beside the labelled text, so code holding the view can read
        // the id without stripping the prefix.
        holder.dateTV.setTag(mList.get(position).getRec_id());
        holder.stateTV.setText(mList.get(position).getSelectableSize());
        // A non-empty rec_id shows the upper layout and the detail text. An empty one changes no
        // visibility, leaving whatever the layout or a cached row already had.
        if(!"".equals(mList.get(position).getRec_id())){
            holder.upRL.setVisibility(View.VISIBLE);
            holder.detailTV.setVisibility(View.VISIBLE);
        }
        holder.goods_name.setText(mList.get(position).getName());
        holder.goods_numbers.setText(mList.get(position).getNums());

        String imgUrl_asset = "https://www.shop.example/"+mList.get(position).getImgUrl();
        // No scale type is set here, so the layout's own setting applies, and the load callbacks
        // are empty.
        Welvenix.imageLoader.displayImage(imgUrl_asset, holder.goods_img,Welvenix.imageLoaderOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }});
        return rowView;
    }

    /**
     * Inner class of view references, filled once for each inflated row and stored with setTag.
     */
    private class ViewHolder
    {
        ImageView goods_img;
        TextView goods_name;
        TextView goods_price;
        TextView      goods_numbers;
        TextView price1;
        TextView detailTV;
        TextView dateTV;
        TextView stateTV;
        RelativeLayout upRL;
    }
}
