/*
 * Lists partner entries from a JSON array, each row showing a name and a remotely loaded image.
 * Callers fill the public data array, and getView binds the row at each position. It hands the
 * row's image URL to the shared Welvenix image loader, whose listener swaps in a fallback drawable
 * when loading fails or is cancelled. Row views are recycled through a ListItem holder kept as
 * each view's tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiyeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call. That is
     * why the image callback captures rowImg instead of reading this field when the load finishes.
     */
    private ListItem listItem;
    /**
     * Filled by callers. Each element must be a JSON object; its name and img fields are optional
     * and fall back to empty strings.
     */
    public JSONArray data = new JSONArray();

    public QiyeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.length();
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
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.qiye_adapter,
                    null);
            listItem = new ListItem();
            listItem.layout = (RelativeLayout) v
                    .findViewById(R.id.qiyehezuo_item_rl);
            listItem.img = (ImageView) v.findViewById(R.id.qiyehezuo_item_iv);
            listItem.name = (TextView) v.findViewById(R.id.qiyehezuo_item_tv);
            listItem.hengV = v.findViewById(R.id.qiye_item_heng_v);
            listItem.shuV = v.findViewById(R.id.qiye_item_shu_v);
            v.setTag(listItem);
        } else {
            listItem = (ListItem) v.getTag();
        }
        JSONObject object = data.optJSONObject(position);
        // True only when type2 equals "2"; a missing field becomes an empty string and gives
        // false.
        boolean hezuo = object.optString("type2", "").equals("2");
        listItem.name.setText(object.optString("name", ""));
        // On failure or cancellation the listener sets the fallback icon on the image view of the
        // row that made the request.
        final ImageView rowImg = listItem.img;
        // A missing img gives an empty URI, which is passed to the loader unchanged. The listener
        // below only acts when loading fails or is cancelled.
        Welvenix.imageLoader.displayImage(object.optString("img", ""),
                listItem.img, Welvenix.imageLoaderOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        rowImg.setImageResource(R.drawable.withlist_icon);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        rowImg.setImageResource(R.drawable.withlist_icon);
                    }
                });
        return v;
    }

    /**
     * Caches the views found once per inflated row. progressBar and weiwachuView are never
     * assigned in this adapter and stay null.
     */
    public static class ListItem {
        private RelativeLayout layout;
        private ImageView img;
        private TextView name;
        private View hengV;
        private View shuV;
        private ProgressBar progressBar;
        private View weiwachuView;
    }

}
