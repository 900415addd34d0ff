/*
 * Shows the inspection report for one buyback order and lets the user accept the inspected
 * quantity or cancel the recovery. onCreate binds the views and reads the order id from the
 * launching intent, and onResume then fetches the report, so it is fetched again each time the
 * screen comes back to the foreground. The report's status decides which confirmation fields show,
 * and its two image paths are loaded into thumbnails that open an image viewer when tapped.
 * Accepting or cancelling goes through a confirmation dialog, sends the chosen type with the same
 * id, and on a status of "1" fetches the report again to show the new state.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.utils.GlideImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldBack2YanhuoAT extends BaseActivity {
    /**
     * Static, so one client and its configuration are shared by every instance of this activity;
     * each request calls Config on it right before starting, which sets the method, address and
     * parameters for that call.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    private RelativeLayout layoutLoading;
    private TextView dateTV, numTV, unameTV, querenDateTV, szNameTV, qkNameTV, szGoldPriceTV, qkGoldPriceTV;
    private TextView guizeSZTV, jieshaoSZTV, guizeQKTV, jieshaoQKTV, huigouSZTV, huigouQKTV;
    private TextView querenStateTV;
    private Button back, rightBt;
    private TextView title;
    private LinearLayout querenLL, qkLL;

    private ImageView iv1, iv2;
    /**
     * Full image addresses built in the report callback; they stay null until the first report
     * arrives, and the tap handlers pass whatever value is current at tap time.
     */
    private String url1, url2;

    /**
     * Read by the two introduction cases in onClick, element 0 for the "sz" introduction and
     * element 1 for the "qk" one.
     */
    private JSONArray dataArray;

    /**
     * Replaced in initUI by the intent's "id" extra, which becomes null if the extra is absent;
     * both requests send this value as their id parameter.
     */
    private String dIDStr = "1";

    /**
     * These three viewer settings are read each time MNImage builds a viewer, so a change takes
     * effect on the next tap.
     */
    public ImageBrowserConfig.TransformType transformType = ImageBrowserConfig.TransformType.Transform_Default;
    public ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;
    public ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI runs, because every findViewById there searches
        // this layout.
        setContentView(R.layout.goldback2_yanhuoat);

        initUI();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the report after returning from any
        // screen opened from here, such as Login or the records list.
        loadGCList();
    }

    private void initUI() {
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        dateTV = (TextView) findViewById(R.id.godback2_yanhuoat_date_tv);
        numTV = (TextView) findViewById(R.id.godback2_yanhuoat_num_tv);
        iv1 = (ImageView) findViewById(R.id.goldback2_yanhuoat_iv1);
        iv2 = (ImageView) findViewById(R.id.goldback2_yanhuoat_iv2);

        // The listener reads url1 when tapped, not when bound, so it always opens the most
        // recently loaded address.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MNImage(GoldBack2YanhuoAT.this, iv1, url1);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MNImage(GoldBack2YanhuoAT.this, iv2, url2);
            }
        });

        querenStateTV = (TextView) findViewById(R.id.godback2_yanhuoat_querenstate_tv);
        querenLL = (LinearLayout) findViewById(R.id.godback2_yanhuoat_queren_ll);
        back = (Button) findViewById(R.id.include_title_back);
        // Passing this works because BaseActivity acts as the view click listener; the title
        // buttons and the two SZ views all end up in this class's onClick.
        back.setOnClickListener(this);
        rightBt = (Button) findViewById(R.id.include_title_right);
        rightBt.setOnClickListener(this);
        // The right button shows no text but keeps its listener, so a tap on it still opens the
        // records or login screen.
        rightBt.setText("");
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("验货报告");

        szNameTV = (TextView) findViewById(R.id.shehuijin_buyback_at_szname_tv);
        qkNameTV = (TextView) findViewById(R.id.shehuijin_buyback_at_qkname_tv);

        unameTV = (TextView) findViewById(R.id.godback2_yanhuoat_uname_tv);
        querenDateTV = (TextView) findViewById(R.id.godback2_yanhuoat_querendate_tv);

        szGoldPriceTV = (TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_jinjia_tv);
        qkGoldPriceTV = (TextView) findViewById(R.id.shehuijin_buyback_at_qiankun_jinjia_tv);

        guizeSZTV = (TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_guize_tv);
        guizeSZTV.setOnClickListener(this);
        huigouSZTV = (TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
        huigouSZTV.setOnClickListener(this);
        qkLL = (LinearLayout) findViewById(R.id.shehuijin_buyback_at_qiankun_ll);

        // Read after the views are bound; from here on both requests use this id.
        dIDStr = getIntent().getStringExtra("id");
    }

    /**
     * Opens a browser for the single given URL, animating from the tapped view.
     */
    private void MNImage(Context context, ImageView imageView, final String urlStr) {

        final MNImageBrowser myMNI = MNImageBrowser.with(context);

        // Position 0, because only one image URL is handed to the viewer.
        myMNI.setCurrentPosition(0)//设置当前指示器位置
                .setImageEngine(new GlideImageEngine())    //设置图片加载引擎
                .setImageUrl(urlStr)        //图片的网络地址
                .setTransformType(transformType)  //设置转换类型
                .setIndicatorType(indicatorType)    //设置指示器样式
                .setIndicatorHide(true)      //设置指示器隐藏
                .setScreenOrientationType(screenOrientationType)      //设置屏幕方向
                .setOnClickListener(new OnClickListener() {        //单击事件
                    @Override
                    public void onClick(FragmentActivity activity, ImageView imageView, int position, String url) {
                    }
                })
                .setOnLongClickListener(new OnLongClickListener() {    //长按事件
                    @Override
                    public void onLongClick(FragmentActivity activity, ImageView imageView, int position, String url) {
                    }
                })
                .setOnPageChangeListener(new OnPageChangeListener() {    //ViewPage页面变化监听
                    @Override
                    public void onPageSelected(int position) {
                        if (position == 3) {
                            myMNI.setCurrentPosition(1);   //设置当前指示器位置
                        }
                    }
                })
                .setFullScreenMode(false)   //是否使用全屏模式
                .show(imageView);   //显示MNImageBrowser
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every view; ids not matched below do nothing further.
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.include_title_right:
                // Logged-in users go to the records list, anyone else to the login screen.
                if (Welvenix.APP.logined)
                    goActivity(SheHuiBarBackRecords.class);
                else goActivity(Login.class);
                break;
            case R.id.shehuijin_buyback_at_shenzhen_guize_tv:
                // The view bound as guizeSZTV asks for confirmation to cancel; only the positive
                // callback sends type "3", and the negative one just lets the dialog close.
                Utils.Dialog(this, "提示", "确定要取消回收吗？", new Utils.Callback() {
                    @Override
                    public void callFinished() {
                        loadYanhuo("3");

                    }
                }, new Utils.Callback() {
                    @Override
                    public void callFinished() {

                    }
                }, null);
                break;
            case R.id.shehuijin_buyback_at_shenzhen_jieshao_tv:
                Bundle b = new Bundle();
                b.putString("type", "sz");
                // Element 0 of dataArray supplies the "sz" introduction, passed with type "sz" to
                // the introduction screen.
                b.putString("introduction", dataArray.optJSONObject(0).optString("introduction"));
                goActivity(ShehuijinGCJJActivity.class, b);
                break;
            case R.id.shehuijin_buyback_at_shenzhen_huigou_tv:
                // The view bound as huigouSZTV asks the user to agree to continue with the
                // inspected quantity; only the positive callback sends type "2".
                Utils.Dialog(this, "提示", "同意按照验货实际数量继续回收", new Utils.Callback() {
                    @Override
                    public void callFinished() {
                        loadYanhuo("2");
                    }
                }, new Utils.Callback() {
                    @Override
                    public void callFinished() {

                    }
                }, null);
                break;
            case R.id.shehuijin_buyback_at_qiankun_guize_tv:
                Bundle bund = new Bundle();
                // Opens the in-app Browser on a fixed rule page for "qk".
                bund.putString("url", "https://www.goldshop.example/api/shbuybackcompany/qkrule");
                goActivity(Browser.class, bund);
                break;
            case R.id.shehuijin_buyback_at_qiankun_jieshao_tv:
                Bundle b2 = new Bundle();
                b2.putString("type", "qk");
                // Element 1 of dataArray supplies the "qk" introduction.
                b2.putString("introduction", dataArray.optJSONObject(1).optString("introduction"));
                goActivity(ShehuijinGCJJActivity.class, b2);
                break;
        }
    }

    // 获取验货报告
    private void loadGCList() {
        // Without a network only a toast appears; the loading overlay is never shown and nothing
        // is requested.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("id", dIDStr));
            // A GET request carrying just the order id.
            fragHttpClient.Config("get", "https://www.goldshop.example/api/Buybackgold/Inspectionreport", parameters, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String err, Object data) {

                    // Success needs a null err, non-null data that parses as JSON, and a "status"
                    // of "1"; any other reply leaves the views unchanged, though the overlay is
                    // still hidden afterwards.
                    if (err == null) {
                        try {
                            if (data != null) {
                                JSONObject json = new JSONObject((String) data);
                                if (json.optString("status", "").equals("1")) {
                                    // The order object carries every field read below: add_time,
                                    // num, status, name, up_time, img_one and img_two.
                                    JSONObject order = json.optJSONObject("data").optJSONObject("order");

                                    dateTV.setText("验货日期：" + order.optString("add_time"));
                                    numTV.setText(order.optString("num") + "件");
                                    // Status "1" shows querenLL and a waiting label; "2" and "3"
                                    // fill in the confirming name and time, hide querenLL and set
                                    // their own label; any other status leaves these views as they
                                    // were.
                                    if (order.optString("status").equals("1")) {
                                        querenStateTV.setText("等待确认");
                                        querenLL.setVisibility(View.VISIBLE);
                                    } else if (order.optString("status").equals("2")) {
                                        unameTV.setText(order.optString("name"));
                                        querenDateTV.setText(order.optString("up_time"));
                                        querenStateTV.setText("用户已确认");
                                        querenLL.setVisibility(View.GONE);
                                    } else if (order.optString("status").equals("3")) {
                                        querenLL.setVisibility(View.GONE);
                                        querenStateTV.setText("用户不同意继续回收");
                                        unameTV.setText(order.optString("name"));
                                        querenDateTV.setText(order.optString("up_time"));
                                    }

                                    // optString yields "" for a missing key, so a missing image
                                    // path leaves just the site's base address, which the next
                                    // check relies on.
                                    url1 = "https://www.goldshop.example/" + order.optString("img_one");
                                    url2 = "https://www.goldshop.example/" + order.optString("img_two");

                                    // 没有第二张图片时隐藏
                                    if (!url2.equals("https://www.goldshop.example/"))
                                        Welvenix.imageLoader.displayImage(url2, iv2, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                // Load failures are only printed to standard error;
                                                // the user sees no message.
                                                System.err.println("failReason-=" + failReason);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }
                                        });
                                    else
                                        iv2.setVisibility(View.GONE);

                                    // iv1 is loaded without any check, even when img_one is empty.
                                    Welvenix.imageLoader.displayImage(url1, iv1, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            System.err.println("failReason-=" + failReason);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A timeout error gets its own message; every other error shows the
                        // generic data error message.
                        Utils.ShowToast(GoldBack2YanhuoAT.this, err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
                    }
                    // Runs on every path through the callback, including a JSON parse failure,
                    // since the catch does not return.
                    Utils.animView(layoutLoading, false);
                }
            }).start();

        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    /**
     * 发送验货结果
     *
     * @param result 2为同意按验货实际数量继续回收，3为取消回收
     */
    private void loadYanhuo(String result) {
        // Same network guard as the report request: without a network only a toast appears.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("id", dIDStr));
            // The dialog that was confirmed decides the type value sent here.
            parameters.add(new BasicNameValuePair("type", result));

            fragHttpClient.Config("get", "https://www.goldshop.example/api/Buybackgold/Upinspection", parameters, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String err, Object data) {
                    // Hidden first, so that the report reload below keeps its own overlay.
                    Utils.animView(layoutLoading, false);
                    if (err == null) {
                        try {
                            if (data != null) {
                                JSONObject json = new JSONObject((String) data);
                                if (json.optString("status", "").equals("1")) {
                                    // Fetching the report again shows the overlay once more and
                                    // updates the status labels to the server's new state.
                                    loadGCList();
                                } else {
                                    // Any status other than "1" shows the server's errormsg in a
                                    // dialog and does not fetch the report again.
                                    Utils.Dialog(GoldBack2YanhuoAT.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.ShowToast(GoldBack2YanhuoAT.this, err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
                    }
                }
            }).start();

        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

}
