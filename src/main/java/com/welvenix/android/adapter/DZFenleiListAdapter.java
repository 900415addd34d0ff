/*
 * Shows a list of categories, each row holding a title and a GridView of options built by the
 * inner DXItemListAdapter. Tapping an option flips its status between 1 and 0 directly on the bean
 * inside datas, sends an empty message with what code 1 to the handler given to the constructor,
 * and redraws that row's grid. In the grid, status 1 and status 0 get different backgrounds.
 * Callers fill the public datas list and call notifyDataSetChanged, and afterwards read the beans'
 * status values as the selection state.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.DingzhiFenleiInfo;
import com.welvenix.android.bean.DingzhiFenleiItemInfo;

import java.util.ArrayList;

public class DZFenleiListAdapter extends BaseAdapter {
    private String type = "";
    /**
     * Public so that the owner can fill or replace it; getView and the grid click listeners index
     * into it directly.
     */
    public ArrayList<DingzhiFenleiInfo> datas = new ArrayList<DingzhiFenleiInfo>();
    private DXItemListAdapter sjsProAdapter;
    private Context         context;
    private Handler         clickHandler;
    private ArrayList<DingzhiFenleiItemInfo>   typeArray = new ArrayList<DingzhiFenleiItemInfo>();

    public DZFenleiListAdapter(Context context, Handler clickHandler)
    {
        this.context = context;
        this.clickHandler = clickHandler;
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the DingzhiFenleiInfo, so callers of getItem get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getView(final int chooseInt, View convertView, ViewGroup parent)
    {
        View rowView;

        ListItem item;

        if (convertView == null)
        {
            rowView = LayoutInflater.from(context).inflate(R.layout.dzfeilei_list_item, null);
            item = new ListItem();
            item.titleTV = (TextView) rowView.findViewById(R.id.sjs_list_item_tv);
            item.sjsGV = (GridView) rowView.findViewById(R.id.sjs_list_item_gv);
            rowView.setTag(item);
        } else
        {
            rowView = convertView;
            item = (ListItem) rowView.getTag();
        }

        DingzhiFenleiInfo bean = datas.get(chooseInt);

        if (datas != null && datas.size() > 0)
        {
            typeArray = new ArrayList<DingzhiFenleiItemInfo>();
            // typeArray becomes the bean's own list, not a copy, so the grid shows and edits the
            // same objects that datas holds.
            typeArray = datas.get(chooseInt).getArrayList();
            item.titleTV.setText(datas.get(chooseInt).getName());
            // A new grid adapter is built on every bind, so a recycled row never keeps the
            // previous row's options; sjsProAdapter just ends up pointing at the last one built.
            final DXItemListAdapter rowAdapter = new DXItemListAdapter(typeArray, context);
            sjsProAdapter = rowAdapter;
            item.sjsGV.setAdapter(sjsProAdapter);
            item.sjsGV.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    // chooseInt is captured as final, so the listener always edits the row it was
                    // bound with. Status 1 becomes 0 and any other value becomes 1; for example,
                    // statuses 1, 0 and 2 become 0, 1 and 1.
                    if (datas.get(chooseInt).getArrayList().get(position).getStatus() == 1)
                    {
                        datas.get(chooseInt).getArrayList().get(position).setStatus(0);
                    } else
                    {
                        datas.get(chooseInt).getArrayList().get(position).setStatus(1);
                    }
                    // The handler is told first and the grid is redrawn after. The message carries
                    // no row or position, so the receiver has to rescan datas to learn what
                    // changed.
                    clickHandler.sendEmptyMessage(1);
                    rowAdapter.notifyDataSetChanged();
                }
            });
            // Runs after the adapter is set, so it works with this row's options rather than the
            // recycled ones.
            Utils.setListViewHeightBasedOnChildren(item.sjsGV);
        }
        return rowView;
    }

    private static class ListItem
    {
        TextView titleTV;
        GridView sjsGV;
    }

    class DXItemListAdapter extends BaseAdapter
    {
        private ArrayList<DingzhiFenleiItemInfo> mList;
        private Context mContext;

        public DXItemListAdapter(ArrayList<DingzhiFenleiItemInfo> list, Context context)
        {
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount()
        {
            // A bean with no option list gives an empty grid instead of failing.
            if (mList == null)
            {
                return 0;
            } else
            {
                return mList.size();
            }
        }

        @Override
        public Object getItem(int position)
        {
            if (mList == null)
            {
                return null;
            } else
            {
                return mList.get(position);
            }
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView;

            GViewHolder viewHolder;

            if (convertView == null)
            {
                rowView = LayoutInflater.from(mContext).inflate(R.layout.dzfeilei_item_layout, null);
                viewHolder = new GViewHolder();
                viewHolder.layout = (RelativeLayout) rowView.findViewById(R.id.dzfenlei_item_rl);
                viewHolder.name = (TextView) rowView.findViewById(R.id.dzfenlei_item_title);
                // Saved once for each inflated cell, so status 0 can restore the title's own
                // background after the yellow one was applied.
                viewHolder.nameBg = viewHolder.name.getBackground();
                rowView.setTag(viewHolder);

            } else
            {
                rowView = convertView;
                viewHolder = (GViewHolder) rowView.getTag();
            }

            // Status 1 puts the yellow outline on the title; status 0 sets the gray frame and
            // restores the saved title background. Any other status changes nothing, so a recycled
            // cell keeps the backgrounds it last had.
            if (mList.get(position).getStatus() == 1)
            {
                viewHolder.name.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
            } else if (mList.get(position).getStatus() == 0)
            {
                viewHolder.layout.setBackgroundResource(R.drawable.circle_gray_empty_bg);
                viewHolder.name.setBackgroundDrawable(viewHolder.nameBg);
            }

            viewHolder.name.setText(mList.get(position).getName());
            return rowView;
        }

        private class GViewHolder
        {
            private RelativeLayout layout;
            private ImageView img;
            private TextView name;
            private Drawable nameBg;
        }
    }
}
