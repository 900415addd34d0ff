/*
 * Lists repayment entries with a selection icon per row, backed by the list of RepaymentBean
 * objects given to the constructor. getView draws each row's icon as selected or normal from the
 * bean's isSelect flag and tags the icon with its row position. Tapping the icon does not change
 * the bean here. Instead, onClick posts message 1 carrying that position to
 * Welvenix.mortgageHandler.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.RepaymentBean;

import java.util.ArrayList;

public class RepaymentAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Holds the caller's list itself, so changes the caller makes to it show up once the adapter
     * is notified.
     */
    public ArrayList<RepaymentBean> rb;

    public RepaymentAdapter(Context context, ArrayList<RepaymentBean> list) {
        this.context = context;
        rb = list;
    }


    @Override
    public int getCount() {
        return rb.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ListItem listItem;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.repayment_list_item, null);
            listItem = new ListItem();
            listItem.selectImg = (ImageView) v
                    .findViewById(R.id.repayment_lists_select);
            // The adapter itself is the one listener, attached once per inflated icon. The
            // position it reports comes from the tag that is set on each bind.
            listItem.selectImg.setOnClickListener(this);
            listItem.name = (TextView) v
                    .findViewById(R.id.repayment_lists_name);
            listItem.times = (TextView) v
                    .findViewById(R.id.repayment_lists_times);
            listItem.amounts = (TextView) v
                    .findViewById(R.id.repayment_lists_amounts);
            v.setTag(listItem);
        } else {

            listItem = (ListItem) v.getTag();
        }
        RepaymentBean repaymentBean = rb.get(position);
        if (repaymentBean.isSelect()) {
            listItem.selectImg
                    .setImageResource(R.drawable.shopping_cart_goods_selected);

        } else {
            listItem.selectImg
                    .setImageResource(R.drawable.shopping_cart_goods_normal);

        }
        // Reset on every bind, because a recycled icon would otherwise report the position of the
        // row it was first bound to.
        listItem.selectImg.setTag(position);
        listItem.name.setText(repaymentBean.getName());
        listItem.times.setText(repaymentBean.getTimes());
        listItem.amounts.setText(repaymentBean.getBills());
        return v;
    }

    public static class ListItem {
        private ImageView selectImg;
        private TextView name;
        private TextView times;
        private TextView amounts;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repayment_lists_select:
                // obtainMessage(1, tag) sets what to 1 and obj to the row position taken from the
                // icon's tag, so tapping the fourth row sends obj as Integer 3.
                Message message = Welvenix.mortgageHandler.obtainMessage(1,
                        view.getTag());
                Welvenix.mortgageHandler.sendMessage(message);
                break;
        }
    }

}
