/*
 * Runs a gold-bar shop screen that fires three independent background requests on creation: one
 * for the bar type list, one for advert images and one for the current bar price. Each request
 * updates views from its own callback. Tapping a type marks it selected, turns its content into
 * weight options and reveals the weight grid. Tapping a weight then opens BuyGoldBars with the
 * type's banner url and the weight's id. The fields typeArray, weigtArray and url carry state from
 * the type tap to the weight tap, so a weight can only be chosen after a type has been tapped.
 * Optional intent extras vid and title narrow the type request and set the heading.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.KeyBarsTypeAdapter;
import com.welvenix.android.adapter.KeyBarsWeightAdapter;
import com.welvenix.android.bean.KeyBars;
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

public class KeyGold extends BaseActivity {
    /**
     * ad1IV and ad3IV show images from the first advert group in getAd, and ad2IV and ad4IV show
     * images from the second.
     */
    private ImageView ad1IV;
    private ImageView ad2IV;
    private ImageView ad3IV;
    private ImageView ad4IV;
    /**
     * Each request shows this view when it starts and each callback hides it. No count of pending
     * requests is kept, so one hide call removes it while others may still be running.
     */
    private RelativeLayout loadingLayout;
    /**
     * These are two entry points to XinfuJintiao. loadGold hides both once a non-empty type list
     * arrives.
     */
    private LinearLayout suishouLL;
    private LinearLayout suishouLL2;
    private TextView title1;
    private TextView title2;
    private GridView typeGrid;
    private LinearLayout weightLayout;
    private GridView weightGrid;
    private KeyBarsTypeAdapter typeAdapter;
    private KeyBarsWeightAdapter weightAdapter;
    /**
     * Holds the bar types from loadGold. Each type tap sets one item's status to "1" and all the
     * others to "0".
     */
    private ArrayList<KeyBars> typeArray;
    /**
     * Holds the weight options of the last tapped type and is rebuilt on every type tap. The
     * weight click handler indexes it by grid position, so it must stay the list behind the
     * current weight adapter.
     */
    private ArrayList<KeyBars> weigtArray;
    /**
     * Holds the banner url of the last tapped type, which is forwarded to BuyGoldBars. Only the
     * type click handler sets it.
     */
    private String url = null;
    /**
     * Holds the optional vid filter from the intent extras. Null means loadGold requests the
     * unfiltered type list.
     */
    private String vid = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_gold);

        // initUI starts loadGold itself after reading the extras, so three requests are in flight
        // once onCreate returns, and their callbacks can arrive in any order.
        initUI();
        getAd();
        // On a status "1" reply this request overwrites title1, replacing any title passed in the
        // extras.
        loadGoldBarPrice();
    }

    private void initUI(){

        ad1IV = (ImageView)findViewById(R.id.key_gold_ad1_iv);
        ad2IV = (ImageView)findViewById(R.id.key_gold_ad2_iv);
        ad3IV = (ImageView)findViewById(R.id.key_gold_ad3_iv);
        ad4IV = (ImageView)findViewById(R.id.key_gold_ad4_iv);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading);

        suishouLL = (LinearLayout)findViewById(R.id.key_gold_suishouzan_iv);
        suishouLL2 = (LinearLayout)findViewById(R.id.key_gold_suishouzan2_iv);
        // Opens XinfuJintiao only for a logged-in user and sends everyone else to Login. The
        // second container below behaves the same way.
        suishouLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Welvenix.APP.logined)
                    goActivity(XinfuJintiao.class);
                else
                    goActivity(Login.class);
            }
        });

        suishouLL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Welvenix.APP.logined)
                    goActivity(XinfuJintiao.class);
                else
                    goActivity(Login.class);
            }
        });

        findViewById(R.id.include_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title1 = (TextView)findViewById(R.id.key_gold_title_text1);
        title2 = (TextView)findViewById(R.id.key_gold_title_text2);

        typeGrid = (GridView)findViewById(R.id.key_gold_type_list);
        weightLayout = (LinearLayout)findViewById(R.id.key_gold_weight_layout);
        weightGrid = (GridView)findViewById(R.id.key_gold_weight_list);

        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The banner url is read before parsing, so it is kept even if the content below
                // fails to parse.
                url = typeArray.get(position).getBannerUrl();

                // Selection is single. With three types and position 1 tapped, the statuses become
                // "0", "1", "0".
                for (int i = 0; i < typeArray.size(); i++) {
                    if (i != position)
                        typeArray.get(i).setStatus("0");
                    else
                        typeArray.get(i).setStatus("1");
                }
                String content = typeArray.get(position).getContent();
                try {
                    // The type's content must be a JSON array of objects carrying id, weight and
                    // describe. Each object becomes a KeyBars passed false, the same flag the
                    // weight click handler clears on every unchosen weight.
                    JSONArray array = new JSONArray(content);
                    weigtArray = new ArrayList<KeyBars>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        KeyBars bars = new KeyBars(json.optString("id"), json.optString("weight"), json.optString("describe"), false);
                        weigtArray.add(bars);
                    }
                    // A new adapter is built rather than reusing the old one, because weigtArray
                    // was just replaced. The Utils height helper then runs on the grid, as
                    // loadGold does for the type grid.
                    weightAdapter = new KeyBarsWeightAdapter(weigtArray, KeyGold.this);
                    weightGrid.setAdapter(weightAdapter);
                    weightAdapter.notifyDataSetChanged();
                    Utils.setListViewHeightBasedOnChildren(weightGrid);

                    // This branch runs only on the first successful tap while the weight layout is
                    // gone: ad1IV and ad2IV are hidden and the weight layout is shown. Later taps
                    // only swap the grid's contents.
                    if (View.GONE == weightLayout.getVisibility()) {
                        ad1IV.setVisibility(View.GONE);
                        ad2IV.setVisibility(View.GONE);
                        weightLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so the type highlight updates even when the
                // content fails to parse.
                typeAdapter.notifyDataSetChanged();

            }
        });

        weightGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Selection is single here as well. Tapping position 2 of four weights marks only
                // index 2 as selected.
                for (int i = 0; i < weigtArray.size(); i++) {
                    if (i == position) {
                        weigtArray.get(i).setSelect(true);
                    } else {
                        weigtArray.get(i).setSelect(false);
                    }
                }
                weightAdapter.notifyDataSetChanged();
                // url is already set at this point, because the weight grid gets an adapter only
                // inside the type click handler.
                Bundle bundle = new Bundle();
                bundle.putString("title", "购金条");
                bundle.putString("url", url);
                bundle.putString("id", weigtArray.get(position).getId());
                goActivity(BuyGoldBars.class, bundle);
            }
        });

        // The extras are read before loadGold runs at the end of this method, because loadGold
        // sends vid. A missing or empty vid leaves the field null, and a missing or empty title
        // leaves the layout's own text in title1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("vid") == null || bundle.getString("vid").equals(""))
                ;
            else {
                vid = bundle.getString("vid");
            }

            if (bundle.getString("title") == null || bundle.getString("title").equals(""))
                ;
            else {
                title1.setText(bundle.getString("title"));
            }
        }
        loadGold();
    }

    /**
     * 获取金条金价
     */
    public void loadGoldBarPrice() {
        // With no network, only a toast is shown and the loading view is not touched.
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout,true);

            SinhaPipeClient client = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The request carries an empty parameter list. The callback below reads the reply as a
            // status plus a data object holding goldprice.
            client.Config("get", "https://www.shop.example/api/account/Goldprice",params,false);

            SinhaPipeMethod pipe = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object data) {
                    // The loading view is hidden first so it goes away on every outcome. A null
                    // body or a status other than "1" leaves both titles unchanged, and a parse
                    // error is only logged.
                    Utils.animView(loadingLayout, false);
                    if(err == null){
                        if(data == null){
                        }else{
                            try {
                                JSONObject dataJson = new JSONObject(data.toString());
                                if(dataJson.optString("status").equals("1")) {
                                    JSONObject data2 = dataJson.optJSONObject("data");
                                    title1.setText("金条金价：");
                                    // The price string goes through the Utils formatting helper
                                    // and is shown in the gold text color.
                                    title2.setText(Utils.xiangshangDoubleFormate2(data2.optString("goldprice")));
                                    title2.setTextColor(getResources().getColor(R.color.text_gold_color));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        // The system-error message is the default. The timeout and get-data error
                        // codes select more specific texts, and any other error keeps the default.
                        int errorInfo = R.string.dialog_system_error_content;
                        if(err == SinhaPipeClient.ERR_TIME_OUT){
                            errorInfo = R.string.dialog_network_error_timeout;
                        }
                        if(err == SinhaPipeClient.ERR_GET_ERR){
                            errorInfo = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(KeyGold.this, errorInfo);
                    }
                }
            });
            pipe.start();


        }else{
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    private void getAd(){
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            SinhaPipeClient client = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type", "3"));
            // type=3 is the only parameter sent. The reply holds up to two advert groups in data,
            // and each group has its own status and imglist.
            client.Config("get", "https://www.shop.example/api/Passport/Getadvertising/", params, false);
            SinhaPipeMethod pipe = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object data) {
                    if (err == null) {
                        if (data != null) {
                            try {
                                JSONObject dataJson = new JSONObject((String) data);
                                // A status other than "1", or a missing or empty data array, hides
                                // all four advert views.
                                if (dataJson.optString("status").equals("1") && dataJson.optJSONArray("data") != null && dataJson.optJSONArray("data").length() > 0) {
                                    JSONArray array = dataJson.optJSONArray("data");
                                    JSONObject object1 = array.optJSONObject(0);
                                    // The first group counts only if its own status is "1" and its
                                    // imglist is non-empty. Otherwise ad1IV and ad3IV are hidden.
                                    if (object1.optString("status").equals("1") && object1.optJSONArray("imglist") != null && object1.optJSONArray("imglist").length() > 0) {
                                        JSONArray array2 = object1.optJSONArray("imglist");
                                        // Every imglist entry is loaded into the same two views,
                                        // ad1IV and ad3IV, and none of the listeners below acts on
                                        // any event.
                                        for (int i=0; i < array2.length(); i++) {
                                            // This local url shadows the field of the same name,
                                            // so advert loading never changes the banner url used
                                            // for purchases.
                                            String url = array2.optJSONObject(i).optString("img");
                                            Welvenix.imageLoader.displayImage(url, ad1IV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String url, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String url, View view, FailReason failReason) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String url, View view, Bitmap bitmap) {

                                                }

                                                @Override
                                                public void onLoadingCancelled(String url, View view) {

                                                }
                                            });
                                            Welvenix.imageLoader.displayImage(url, ad3IV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String url, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String url, View view, FailReason failReason) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String url, View view, Bitmap bitmap) {

                                                }

                                                @Override
                                                public void onLoadingCancelled(String url, View view) {

                                                }
                                            });

                                        }
                                    } else {
                                        ad1IV.setVisibility(View.GONE);
                                        ad3IV.setVisibility(View.GONE);
                                    }

                                    // The second group is optional. If data has only one element,
                                    // or the group's status is not "1", or its imglist is missing
                                    // or empty, ad2IV and ad4IV are hidden. Otherwise only its
                                    // first image is used, for both views.
                                    if (array.length() > 1 && array.optJSONObject(1).optString("status").equals("1") && array.optJSONObject(1).optJSONArray("imglist") != null && array.optJSONObject(1).optJSONArray("imglist").length() > 0) {
                                        JSONArray array2 = array.optJSONObject(1).optJSONArray("imglist");

                                            String url = array2.optJSONObject(0).optString("img");
                                        Welvenix.imageLoader.displayImage(url, ad4IV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String url, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String url, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String url, View view, Bitmap bitmap) {

                                            }

                                            @Override
                                            public void onLoadingCancelled(String url, View view) {

                                            }
                                        });
                                        Welvenix.imageLoader.displayImage(url, ad2IV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String url, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String url, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String url, View view, Bitmap bitmap) {

                                            }

                                            @Override
                                            public void onLoadingCancelled(String url, View view) {

                                            }
                                        });

                                    } else {
                                        ad2IV.setVisibility(View.GONE);
                                        ad4IV.setVisibility(View.GONE);
                                    }
                                } else {
                                    // This branch runs when the top-level status is not "1" or
                                    // data is missing or empty, and it hides all four advert
                                    // views.
                                    ad1IV.setVisibility(View.GONE);
                                    ad2IV.setVisibility(View.GONE);
                                    ad3IV.setVisibility(View.GONE);
                                    ad4IV.setVisibility(View.GONE);
                                }
                            } catch (JSONException jsonException) {
                                // A parse error leaves the advert views as they are and shows no
                                // toast.
                                jsonException.printStackTrace();
                            }
                        }
                    } else {
                        // The error-to-message mapping is the same as in loadGoldBarPrice.
                        int errorInfo = R.string.dialog_system_error_content;
                        if (err == SinhaPipeClient.ERR_TIME_OUT) {
                            errorInfo = R.string.dialog_network_error_timeout;
                        }
                        if (err == SinhaPipeClient.ERR_GET_ERR) {
                            errorInfo = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(KeyGold.this, errorInfo);
                    }
                }
            });
            pipe.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
        Utils.animView(loadingLayout,false);
    }

    /**
     * 获取金条种类列表
     */
    private void loadGold() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            SinhaPipeClient client = new SinhaPipeClient();
            // With a vid, the type list request carries it as its only parameter. Without one, the
            // request is configured with null parameters rather than an empty list.
            if (vid != null) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("vid", vid));
                client.Config("get", "https://www.shop.example/api/shoping/Typelist", params, false);
            } else
            client.Config("get", "https://www.shop.example/api/shoping/Typelist", null, false);

            SinhaPipeMethod pipe = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object data) {
                    // The loading view is hidden before any branch, as in loadGoldBarPrice.
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (data == null) {

                        } else {
                            try {
                                JSONObject dataJson = new JSONObject(data.toString());
                                // Success here is status "100200", unlike the "1" checked by the
                                // price and advert calls. Any other status shows the server's
                                // errormsg as a toast.
                                if (dataJson.optString("status").equals("100200")) {
                                    // A missing or empty data array only shows a no-goods toast,
                                    // which keeps the XinfuJintiao entries visible and leaves
                                    // typeArray null.
                                    if (dataJson.optJSONArray("data") != null && dataJson.optJSONArray("data").length() > 0) {
                                        typeArray = new ArrayList<KeyBars>();
                                        JSONArray array = dataJson.optJSONArray("data");
                                        // getJSONObject is used here rather than opt, so an
                                        // element that is not an object throws and aborts the
                                        // whole list build.
                                        for (int i=0; i < array.length(); i++) {
                                            JSONObject json = array.getJSONObject(i);
                                            KeyBars bars = new KeyBars("0", json.optString("img"), json.optString("imgbanner"), json.optString("name"), json.optString("data"));
                                            typeArray.add(bars);
                                        }
                                        // A non-empty list replaces both XinfuJintiao entries.
                                        suishouLL.setVisibility(View.GONE);
                                        suishouLL2.setVisibility(View.GONE);

                                        typeAdapter = new KeyBarsTypeAdapter(typeArray, KeyGold.this);
                                        typeGrid.setAdapter(typeAdapter);
                                        typeAdapter.notifyDataSetChanged();
                                        Utils.setListViewHeightBasedOnChildren(typeGrid);

                                        // The weight step is hidden so the user must pick a type
                                        // first. This also makes the first type tap reveal it and
                                        // hide the two advert views.
                                        weightLayout.setVisibility(View.GONE);
                                    } else {
                                        Utils.ShowToast(KeyGold.this, "暂无商品");
                                    }
                                } else {
                                    Utils.ShowToast(KeyGold.this, dataJson.optString("errormsg"));
                                }
                            } catch (JSONException je) {
                                // Like the advert call, a parse failure is only logged, with no
                                // toast, and any list already shown stays in place.
                                je.printStackTrace();
                            }
                        }
                    } else {
                        // The error-to-message mapping is the same as in the other two requests.
                        int errorInfo = R.string.dialog_system_error_content;
                        if(err == SinhaPipeClient.ERR_TIME_OUT){
                            errorInfo = R.string.dialog_network_error_timeout;
                        }
                        if (err == SinhaPipeClient.ERR_GET_ERR) {
                            errorInfo = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(KeyGold.this, errorInfo);
                    }
                }
            });
            pipe.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

}
