/*
 * Detail screen for one item, chosen by the "id" extra of the launching intent. onCreate builds
 * the views and then requests the item. The parsed response fills the name, the unit weight, gid,
 * the image path and the details link, and supplies one carousel page per image. The plus and
 * minus buttons change the quantity, and calculate redraws the total weight as unit weight times
 * quantity. The "get" button sends quantity, gid, name, image address and shown weight to
 * ShoppingList when logged in, and opens Login otherwise. The loading overlay is toggled once
 * before the request and once in its callback, so it shows while the request runs.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.WorkDetailsPager;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesDetails extends BaseActivity {


    private Button details,get, back,del,add;
    private TextView  name, weight, number, title;
    /**
     * Overlay that showLoading fades in and out.
     */
    private RelativeLayout layoutLoading;// 加载布局
    private WorkDetailsPager goods_img;

    /**
     * goodID is the id sent in the request. gid comes from the response and is forwarded to
     * ShoppingList.
     */
    private String goodID,gid;
    /**
     * Tracks whether the overlay is currently shown; showLoading flips it on each call.
     */
    private boolean showLoading = false;// 是否出现了加载界面
    private boolean isSubmiting = false; // 是否在提交
    /**
     * Both stay empty until a response is parsed, so tapping details earlier opens Browser with an
     * empty address.
     */
    private String details_url = "";
    private String img_Url = "";

    /**
     * int_number is the chosen quantity: it starts at 1, and onClick never lets it drop below 1.
     * dou_weight is the unit weight in grams taken from the response.
     */
    private int int_number = 1;
    private double dou_weight = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activies_details);

        initUI();

        loadDetails();
    }

    private void initUI() {

        // Requires the launching intent to carry extras. getExtras() returns null when there are
        // none, and this line then throws.
        goodID = getIntent().getExtras().getString("id");

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("详情");

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);


        goods_img = (WorkDetailsPager) findViewById( R.id.activities_details_goods_img );
        name = (TextView) findViewById( R.id.activities_details_goods_name );
        del = (Button) findViewById( R.id.activities_details_minus_numbers );
        del.setOnClickListener( this );
        number = (TextView) findViewById( R.id.activities_details_numbers );
        add = (Button) findViewById( R.id.activities_details_add_numbers );
        add.setOnClickListener( this );
        details = (Button) findViewById( R.id.activities_details_product_details );
        details.setOnClickListener( this );
        weight = (TextView) findViewById( R.id.activities_details_goods_weight );
        get = (Button) findViewById( R.id.activities_details_goods_get );
        get.setOnClickListener( this );

    }



    /**
     * When offline, this returns silently without a toast or the overlay.
     */
    private void loadDetails() {
        if( Utils.CheckNetwork() ) {

            // This toggle shows the overlay, and the one in the callback hides it. The two must
            // stay paired or the flag gets out of step with the screen.
            showLoading();
            List< NameValuePair > params = new ArrayList< NameValuePair >();
            // The item id goes to the server as the "id" parameter.
            params.add(new BasicNameValuePair("id", goodID));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.store.example/api/Conversion/Cash", params, false);

            SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object data) {
                    // Runs on both success and failure, so the overlay is hidden before either
                    // outcome is handled.
                    showLoading();
                    if (error == null) {
                        loadDetails((String) data);
                    } else {
                        int msg = R.string.dialog_system_error_content;
                        msg = error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : msg; // 超时
                        msg = error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : msg; // 数据获取错误
                        Utils.ShowToast(ActivitiesDetails.this, msg);
                    }
                }
            });

            httpMethod.start();
        }
    }

    private void loadDetails(String info) {
        if (info != null) {
            try {
                JSONObject object = new JSONObject(info);
                // Fields are filled only when status is exactly "1" and a "data" object is
                // present; otherwise the server's errormsg, or "", is shown in a dialog.
                if (object.optString("status", "").equals("1") && object.optJSONObject("data") != null) {

                        details_url = object.optString("detailsurl");

                        JSONObject data = object.optJSONObject("data");

                        // getString throws JSONException for a missing key, and the catch below
                        // takes it. Fields set before the failing key keep their new values.
                        name.setText(data.optJSONObject("info").getString("good_name"));
                        // The unit weight is parsed from its string form; calculate later
                        // multiplies it by the quantity.
                        dou_weight = Double.valueOf(data.optJSONObject("info").getString("weight"));
                        weight.setText(data.optJSONObject("info").getString("weight")+"克");

                        gid = data.optJSONObject("info").getString("gid");
                        // The image path in the response is relative, so the site root is prefixed
                        // to it before it is forwarded to ShoppingList.
                        img_Url = "https://www.store.example/"+data.optJSONObject("info").getString("img");



                        JSONArray goodsImage = data.optJSONArray("goodsimage");

                        // One carousel page per image entry, in response order.
                        View[] views = new View[goodsImage.length()];

                        for (int i = 0; i < goodsImage.length(); i++) {
                            JSONObject json = goodsImage.optJSONObject( i );
                            String imgStrUrl = json.optString("image_url", "");
                            String imgStrId = json.optString("id", "");
                            views[ i ] = getAdView(imgStrUrl,imgStrId);
                        }

                        // Automatic paging is turned off before the pages are installed.
                        goods_img.autoScroll = false;
                        goods_img.setPageList( views );


                } else {
                    Utils.Dialog(this, getString(R.string.Maijin_tip), object.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private View getAdView( String strUrl, String strFId ){

        // Each page is its own inflated copy of the item layout, holding a spinner and an image
        // view.
        View pView = getLayoutInflater().inflate(R.layout.sinha_paper_image_item_layout, null);
        final ProgressBar pProgressBar = (ProgressBar) pView.findViewById(R.id.sinha_paper_image_item_loading);
        ImageView pImageView = (ImageView) pView.findViewById(R.id.sinha_paper_image_item_view);


        // The image id is stored as the view's tag, and taps on the image go to this activity's
        // onClick.
        pImageView.setTag(strFId);
        pImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        pImageView.setOnClickListener( this );


        // Image paths are relative as well and get the same site-root prefix.
        strUrl = "https://www.store.example/"+strUrl;

        // The listener drives the page's spinner: it is shown when loading starts and hidden on
        // failure, completion or cancellation.
        Welvenix.imageLoader.displayImage(strUrl, pImageView, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pProgressBar.setVisibility( View.VISIBLE );
                System.out.println("轮播图开始下载");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                pProgressBar.setVisibility( View.GONE );
                System.out.println("轮播图下载失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pProgressBar.setVisibility( View.GONE );
                System.out.println("轮播图下载成功");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                pProgressBar.setVisibility( View.GONE );
                System.out.println("轮播图取消下载");
            }

        });

        return pView;

    }
    /**
     * Example: with a unit weight of 2.5 and a quantity of 3, the label shows 7.5 as formatted by
     * Utils.formatString, followed by the gram suffix.
     */
    private void calculate(){

        number.setText(String.valueOf(int_number));
        weight.setText(Utils.formatString(dou_weight * (double) int_number)+"克");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The checks are separate ifs, but a click comes from one view, so at most one branch
        // runs.
        if ( v == back ){

            finish();
        }
        if ( v == del){

            // Quantity has a floor of 1: from 2, a tap goes to 1 and recalculates; at 1, a tap
            // shows a dialog and leaves the value unchanged.
            if (int_number > 1){

                int_number = int_number - 1;
                calculate();
            }else {
                Utils.Dialog(this, getString(R.string.Maijin_tip), "商品数量最低为1");
            }


        }
        if ( v == add){
            int_number = int_number + 1;
            calculate();
        }
        // Opens whatever details address the response supplied, or an empty one before any
        // response arrives.
        if ( v == details){

            Bundle LoadBundle = new Bundle();
            LoadBundle.putString("url", details_url);
            goActivity(Browser.class, LoadBundle);

        }
        if ( v == get){

            // Only logged-in users get to ShoppingList; everyone else is sent to Login.
            if (Welvenix.APP.logined) {
                Bundle b = new Bundle();

                // Every value is sent as a string. "weight" is the displayed text, which is the
                // total for the current quantity with its unit suffix.
                b.putString("number", String.valueOf(int_number));
                b.putString("gid", gid);
                b.putString("name", name.getText().toString() );

                b.putString("action", "activities");
                b.putString("url", img_Url);
                b.putString("weight", weight.getText().toString() );
                b.putString("frome", "gongyipin");

                goActivity(ShoppingList.class, b);
            } else
                goActivity(Login.class);
        }

    }



    // 切换加载界面的显示
    private void showLoading() {
        // Passes the new visibility and then flips the flag, so calls have to alternate to show
        // and then hide.
        Utils.animView( layoutLoading, !showLoading );
        showLoading = !showLoading;

    }



}
