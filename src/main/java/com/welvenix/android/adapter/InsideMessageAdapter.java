/*
 * Binds each entry of datas to a message row showing its title, a period line built from timehow
 * and timeline, and an image loaded from the entry's img value. A freshly inflated row gets a
 * ListItem holder stored as its tag, and a recycled row reuses that holder. The click listener is
 * attached only when the row is created. The tap target's tag is reset on every bind, so onClick
 * always forwards the link of the entry currently shown.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-app message list backed by the JSON array in datas. Tapping a row sends its h5url to
 * Welvenix.insideMessageHandler.
 */
public class InsideMessageAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Public so the owner can swap or fill it. getCount and getView read it on each call.
     */
    public JSONArray datas = new JSONArray();

    public InsideMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the JSON entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Kept local, so each call works only with the holder of the row it binds.
        ListItem listItem;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.inside_message_item_layout, null);
            listItem = new ListItem();
            listItem.oneLayout = (LinearLayout) view.findViewById(R.id.inside_message_item_one_layout);
            listItem.oneLayout.setOnClickListener(this);
            listItem.oneImg = (ImageView) view.findViewById(R.id.inside_message_item_one_img);
            listItem.oneTitle = (TextView) view.findViewById(R.id.inside_message_item_one_title);
            listItem.oneDate = (TextView) view.findViewById(R.id.inside_message_item_one_date);
            listItem.oneDurationTime = (TextView) view.findViewById(R.id.inside_message_item_one_durationTime);
            view.setTag(listItem);
        } else {
            listItem = (ListItem) view.getTag();
        }
        // Assumes each entry is a JSON object, since a null here would fail on the next lines.
        JSONObject object = datas.optJSONObject(i);
        String type = object.optString("type");
        listItem.oneTitle.setText(object.optString("title"));
        // The label is followed by timehow, five spaces and timeline. With timehow "A" and
        // timeline "B" the row reads 活动时间：A     B, and missing keys give empty parts because
        // optString defaults to "".
        listItem.oneDurationTime.setText("活动时间：" + object.optString("timehow") + "     " + object.optString("timeline"));
        listItem.oneImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // img is passed as a complete address, with no site prefix in front.
        Welvenix.imageLoader.displayImage(object.optString("img"), listItem.oneImg, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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
        // Reset on each bind so a recycled row forwards the link of the entry it now shows.
        listItem.oneLayout.setTag(object.optString("h5url"));
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the row layout is handled, and it is sent as what 1 with the link string as obj.
        switch (view.getId()) {
            case R.id.inside_message_item_one_layout:
                Message message = Welvenix.insideMessageHandler.obtainMessage(1, view.getTag());
                Welvenix.insideMessageHandler.sendMessage(message);
                break;
        }
    }

    private static class ListItem {
        LinearLayout oneLayout;
        ImageView oneImg;
        TextView oneTitle, oneDate, oneDurationTime;
    }
}
