/*
 * Adapts a list of CultureGolds beans into invest_gold_show_item rows, each showing a label, name,
 * price, stock count and a selected or unselected marker, and loads each row's picture through the
 * shared Welvenix image loader. getView tags the select area and the details link with the row
 * position, and onClick reads that tag back, so each click carries the index of the row last bound
 * into that view. The adapter never changes the selection flag itself; it only draws what isSelect
 * returns at bind time.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.CultureGolds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Binds CultureGolds rows and turns taps on a row's select area or details link into messages on
 * Welvenix.withdrawRecordsHandler. The caller's list is kept by reference, so later changes to
 * it show after notifyDataSetChanged.
 */
public class CultureGoldAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mcontext;
    private ArrayList<CultureGolds> lists;
    /**
     * Shared across calls rather than local: each getView overwrites it with the holder of the row
     * being bound, so it is meaningful only inside that call.
     */
    private ViewHolder holder;
    public CultureGoldAdapter(Context mContext,ArrayList<CultureGolds> list) {
        this.mcontext= mContext;
        this.lists=list;
    }

    @Override
    public int getCount() {
        // Reads the caller's list on every call, so there is no copy to refresh.
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if(null==view)
        {
            view= LayoutInflater.from(mcontext).inflate(R.layout.invest_gold_show_item,null);
            holder=new ViewHolder();
            holder.selectLayout=(LinearLayout)view.findViewById(R.id.invest_gold_show_item_select_layout);
            // This adapter is the single listener for both clickable views in every row; onClick
            // tells them apart by view id.
            holder.selectLayout.setOnClickListener(this);
            holder.img=(ImageView)view.findViewById(R.id.invest_gold_show_item_img);
            holder.name=(TextView)view.findViewById(R.id.invest_gold_show_item_name);
            holder.price=(TextView)view.findViewById(R.id.invest_gold_show_item_price);
            holder.number=(TextView)view.findViewById(R.id.invest_gold_show_item_repertory);
            holder.details=(TextView)view.findViewById(R.id.invest_gold_show_item_look_details);
            holder.details.setOnClickListener(this);
            holder.label=(TextView)view.findViewById(R.id.invest_gold_show_item_label);
            holder.select=(ImageView)view.findViewById(R.id.invest_gold_show_item_select);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // Tags are rewritten on every bind, including recycled rows, so a reused view reports its
        // new position rather than the one it was inflated for.
        holder.selectLayout.setTag(i);
        holder.details.setTag(i);
        holder.label.setText(lists.get(i).getLogo());
        holder.name.setText(lists.get(i).getName());
        holder.price.setText(" ¥"+lists.get(i).getPrice());
        // String.valueOf turns the stock count into text before it reaches setText.
        holder.number.setText(String.valueOf(lists.get(i).getRepertory()));
        // Both branches set a drawable, so a recycled row never keeps the marker of the item it
        // showed before.
        if (lists.get(i).isSelect())
        {
            holder.select.setBackgroundResource(R.drawable.invest_gold_item_select_true);
        }else
        {
            holder.select.setBackgroundResource(R.drawable.invest_gold_item_select_false);
        }
        String imgUrl = "https://www.shop.example/" + lists.get(i).getImg();
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // All four listener callbacks are empty, so nothing extra happens when a load fails or is
        // cancelled.
        Welvenix.imageLoader.displayImage(imgUrl, holder.img, Welvenix.imageLoaderOptions,
                new ImageLoadingListener(){
                    @Override
                    public void onLoadingStarted(String s, View view)
                    {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason)
                    {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap)
                    {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view)
                    {

                    }
                });
        return view;
    }

    @Override
    public void onClick(View view)
    {
        Message m;
        // Sends what code 21 for the select area and 22 for the details link, with the row
        // position as obj; the receiving handler gives them meaning. Clicks on views with any
        // other id send nothing.
        switch (view.getId())
        {
            case R.id.invest_gold_show_item_select_layout:
                m= Welvenix.withdrawRecordsHandler.obtainMessage(21,view.getTag());
                Welvenix.withdrawRecordsHandler.sendMessage(m);
                break;
            case R.id.invest_gold_show_item_look_details:
                m= Welvenix.withdrawRecordsHandler.obtainMessage(22,view.getTag());
                Welvenix.withdrawRecordsHandler.sendMessage(m);
        }
    }

    /**
     * Caches a row's child views so that recycled rows are rebound without repeated findViewById
     * calls.
     */
    private class ViewHolder
    {
        private LinearLayout selectLayout;
        private ImageView select;
        private TextView label;
        private ImageView img;
        private TextView name;
        private TextView price;
        private TextView number;
        private TextView details;
        private TextView Id;
    }
}
