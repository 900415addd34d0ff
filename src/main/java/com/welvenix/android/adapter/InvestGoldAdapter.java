/*
 * Shows each InvestGold bean as a row with name, stock count, an optional label badge, a selection
 * mark and an image loaded from a fixed site prefix plus the bean's img path. The adapter keeps
 * the list reference it is given, so beans and order are whatever the caller holds. getView only
 * reads each bean's isSelect flag, and a select tap only reports the row's position. The mark
 * changes only after the bean is updated and the rows are bound again. Positions are stored as
 * tags on every bind so onClick can report which row was tapped without reading the list.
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
import com.welvenix.android.bean.InvestGold;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Gold product list from InvestGold beans. Select and detail taps go to
 * Welvenix.withdrawRecordsHandler as messages 11 and 12, carrying the row position.
 */
public class InvestGoldAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The same list object the caller passed in, so changes the caller makes are seen here on the
     * next bind.
     */
    private ArrayList<InvestGold> lists;
    private Context mcontext;
    /**
     * A field overwritten on each getView, so it refers to the holder of the row bound last.
     */
    private ViewHolder holder;

    public InvestGoldAdapter(Context context,
                             ArrayList<InvestGold> list) {
        mcontext = context;
        lists = list;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so getItem and getItemId give different kinds of value for one
        // position.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(
                    R.layout.invest_gold_show_item, null);
            holder = new ViewHolder();
            holder.selectLayout = (LinearLayout) view.findViewById(R.id.invest_gold_show_item_select_layout);
            // Listeners are attached once per inflated row; a recycled row keeps them.
            holder.selectLayout.setOnClickListener(this);
            holder.img = (ImageView) view.findViewById(R.id.invest_gold_show_item_img);
            holder.name = (TextView) view.findViewById(R.id.invest_gold_show_item_name);
            holder.price = (TextView) view.findViewById(R.id.invest_gold_show_item_price);
            holder.details = (TextView) view.findViewById(R.id.invest_gold_show_item_look_details);
            holder.details.setOnClickListener(this);
            holder.number = (TextView) view.findViewById(R.id.invest_gold_show_item_repertory);
            holder.label = (TextView) view.findViewById(R.id.invest_gold_show_item_label);
            holder.select = (ImageView) view.findViewById(R.id.invest_gold_show_item_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Reset on each bind so a recycled row reports its current position.
        holder.selectLayout.setTag(position);
        // A label of "-1" hides the badge, and any other value is shown as its text. getLabel must
        // not return null here.
        if (lists.get(position).getLabel().equals("-1")) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(lists.get(position).getLabel());
        }

        holder.name.setText(lists.get(position).getName());
        // The price is hidden for every row, whatever the bean holds.
        holder.price.setVisibility(View.GONE);
        // String.valueOf turns the stock value into text before it is shown.
        holder.number.setText(String.valueOf(lists.get(position).getRepertory()));
        if (lists.get(position).isSelect()) {
            // The mark is drawn as the background, chosen from the bean's current flag.
            holder.select.setBackgroundResource(R.drawable.invest_gold_item_select_true);
        } else {
            holder.select.setBackgroundResource(R.drawable.invest_gold_item_select_false);
        }
        String url = lists.get(position).getUrles();
        holder.details.setTag(position);
        String imageUrl = "https://www.goldshop.example/" + lists.get(position).getImg();
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The empty callbacks mean load results are not reacted to here.
        Welvenix.imageLoader.displayImage(imageUrl, holder.img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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
        });
        holder.img.setTag(position);
        holder.select.setTag(position);
        return view;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView Id, name, label, price, number, details;
        private LinearLayout selectLayout;
        private ImageView select;
    }

    @Override
    public void onClick(View v) {
        // A select tap is sent as what 11 and a details tap as what 12, each with the row position
        // as an Integer in obj.
        switch (v.getId()) {
            case R.id.invest_gold_show_item_select_layout:    //选中
                Message msg = Welvenix.withdrawRecordsHandler.obtainMessage(11, v.getTag());
                Welvenix.withdrawRecordsHandler.sendMessage(msg);
                break;
            case R.id.invest_gold_show_item_look_details:    //查看详情
                msg = Welvenix.withdrawRecordsHandler.obtainMessage(12, v.getTag());
                Welvenix.withdrawRecordsHandler.sendMessage(msg);
                break;
        }
    }
}
