/*
 * Turns each JSON entry in data into one shopping cart row showing its name, unit price, quantity,
 * total and rec_id, with a picture loaded from a fixed site prefix plus the entry's img path.
 * getView reuses rows through a ListItem holder kept as the row view's tag. On every bind it also
 * stores the entry's JSON text as the tag of the details area and the delete button. onClick
 * forwards that tag unchanged, so a tap carries the row's entry even though onClick never learns
 * the position.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shopping cart rows built from the JSON array in data. Row taps are forwarded as messages to
 * Welvenix.shoppingCartHandler.
 */
public class GoodsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Public so the owning screen can replace or fill it. getCount and getView read it directly,
     * so a change shows only after the list redraws its rows.
     */
    public JSONArray data = new JSONArray();
    public boolean isSele = true;
    private Context context;
    /**
     * A single field shared by every getView call and overwritten each time, so it only ever holds
     * the holder of the row bound last.
     */
    private ListItem listItem;

    public GoodsAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the JSON entry at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row gets its holder and click listeners once. A recycled row keeps them and only
        // has its contents and tags reset below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_shopping_cart_item, null);
            listItem = new ListItem();
            listItem.goodsDetails = (LinearLayout) view.findViewById(R.id.list_shopping_cart_goods_details);
            listItem.goodsDetails.setOnClickListener(this);
            listItem.goodsID = (TextView) view.findViewById(R.id.list_shopping_cart_goods_rec_id);
            listItem.goodsImg = (ImageView) view.findViewById(R.id.list_shopping_cart_goods_img);
            listItem.goodsName = (TextView) view.findViewById(R.id.list_shopping_cart_goods_name);
            listItem.goodsPrice = (TextView) view.findViewById(R.id.list_shopping_cart_goods_price);
            listItem.goodsNumbers = (TextView) view.findViewById(R.id.list_shopping_cart_goods_numbers);
            listItem.priceAll = (TextView) view.findViewById(R.id.list_shopping_cart_goods_priceall);
            listItem.delete = (Button) view.findViewById(R.id.list_shopping_cart_delete);
            listItem.delete.setOnClickListener(this);
            view.setTag(listItem);
        } else {
            listItem = (ListItem) view.getTag();
        }
        // Assumes each entry is a JSON object; any other value makes optJSONObject return null.
        JSONObject object = data.optJSONObject(i);
        // The empty-string defaults make a missing key show blank text instead of failing.
        listItem.priceAll.setText(object.optString("priceall", ""));
        listItem.goodsName.setText(object.optString("name", ""));
        listItem.goodsPrice.setText(object.optString("price", ""));
        listItem.goodsNumbers.setText(object.optString("quantity", ""));
        listItem.goodsID.setText(object.optString("rec_id", ""));
        // Without an img key the address is just the site prefix.
        String url = "https://www.goldshop.example/" + object.optString("img", "");
        listItem.goodsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // All four callbacks are empty, so a failed or cancelled load changes nothing beyond what
        // the shared options already do.
        Welvenix.imageLoader.displayImage(url, listItem.goodsImg, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Rewritten on every bind so a recycled row reports the entry it now shows. The JSON is
        // stored as text, so the handler receives a String, not a JSONObject.
        listItem.delete.setTag(object.toString());
        listItem.goodsDetails.setTag(object.toString());
        return view;
    }

    @Override
    public void onClick(View v) {
        // A details tap is sent as what 1 and a delete tap as what 999, each with the row's JSON
        // text as obj.
        switch (v.getId()) {
            case R.id.list_shopping_cart_goods_details:
                Message message = Welvenix.shoppingCartHandler.obtainMessage(1, v.getTag());
                Welvenix.shoppingCartHandler.sendMessage(message);
                break;
            case R.id.list_shopping_cart_delete:
                message = Welvenix.shoppingCartHandler.obtainMessage(999, v.getTag());
                Welvenix.shoppingCartHandler.sendMessage(message);
            default:
                break;
        }
    }

    /**
     * Views of one inflated cart row, looked up once and reused while the row is recycled.
     */
    public static class ListItem {
        private LinearLayout goodsDetails;
        private ImageView goodsImg;
        private ImageView isSelected;
        private TextView goodsSize;
        private TextView goodsName;
        private TextView priceAll;
        private TextView goodsID;
        private TextView goodsPrice;
        private TextView goodsNumbers;
        private Button delete;
        private ProgressBar progressBar;
    }
}
