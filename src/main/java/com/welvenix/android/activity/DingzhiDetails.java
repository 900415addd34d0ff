/*
 * Shows the detail screen for one custom product. On create it reads the product id from the
 * intent and requests that product's record. The reply fills a description WebView, an image
 * pager, the name labels and a flow layout of weight options. Tapping an option sets the process
 * cost and total labels and stores that option. The buy button opens a confirmation layer, and its
 * submit passes the stored option as JSON to the next screen. A Handler placed in a static slot
 * receives the image index that the full-screen browser opens at, and is released on destroy.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.SinhaScrollView;
import com.welvenix.android.Utils;
import com.welvenix.android.WorkDetailsPager;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.utils.GlideImageEngine;
import com.welvenix.android.views.XCFlowLayout;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views register `this` as their click listener, so every tap on them is routed through the single
 * onClick below, which compares the view against the stored fields.
 */
public class DingzhiDetails extends BaseActivity {

    private Button back;

    private SinhaScrollView shangpinSSV;

    private WebView shoppingDetialsWV;

    private TextView processCostTV;
    //重量
    private TextView keChooseWeightTV;
    private TextView title1, title2, cartNums;
    private View dianjiV1, dianjiV2;
    /**
     * Tracks whether the loading overlay is currently shown. Only showLoading() flips it, so each
     * request must call showLoading() once when it starts and once in its callback.
     */
    private boolean showLoading = false;

    private XCFlowLayout mFlowLayout;
    private RelativeLayout layoutLoading;
    /**
     * Sum of cart quantities from the last successful cart parse. It is reset to 0 before each
     * sum.
     */
    private int cartNumbers = 0;

    /**
     * Set true when a request starts and cleared by the works-details callback. While it is true,
     * tapping the like icon only shows a please-wait dialog.
     */
    private boolean isSubmiting = false;
    /**
     * Read from the intent extra "id" in initUI and sent as the request parameter by
     * loadWorksDetails(). That is why initUI must run first.
     */
    private String works_id = null;
    DecimalFormat df = new DecimalFormat("#.00");
    private String tos = null;
    private String contentUrl = null;
    private ImageView addCart, likes;

    private String sb = null;
    private String limit = null;
    private String type = null;


    private String imgUrl = null;
    private int one = 0;
    private int two = 0;
    private String ifDelay = null;
    private boolean tag = true;

    private Button buyBT;

    //数量
    private int numss = 1;

    private WorkDetailsPager goods_img;
    private TextView goods_name, total_price;
    private ImageView goodImg;
    private TextView goodName;
    // 购买按钮
    private Button submit;
    private RelativeLayout sureLayout;
    /**
     * The weight option the user selected last, as stored by the tag click handler. goActivity()
     * returns without doing anything while it is null.
     */
    private JSONObject chooseJO;
    /**
     * The selected option's "weight" and "processingfeeone" strings, used to build the total price
     * label.
     */
    private String weightStr, processCostStr;

    private String[] mNames = {"纯黄金制作的金条",
            "纯黄金制作的金条", "不可食用", "远离大火、高温", "不可用来砸人，砸到花花草草也不好", "以上都是标签，我也是", "纯黄金制作的金条",
            "不可食用", "远离大火、高温", "不可用来砸人，砸到花花草草也不好", "以上都是标签，我也是", "纯黄金制作的金条",
            "不可食用", "远离大火、高温", "不可用来砸人，砸到花花草草也不好", "以上都是标签，我也是", "恩~就酱"};
    /**
     * Index the image browser opens at. It starts at 0 and changes only when positionHandler
     * receives a message.
     */
    private int position = 0;
    private Handler positionHandler;
    /**
     * Absolute URLs of the product images, handed to the image browser as its data set.
     */
    private ArrayList<String> imagesList = new ArrayList<>();
    /**
     * Browser display settings passed straight to MNImageBrowser in MNImage().
     */
    public ImageBrowserConfig.TransformType transformType = ImageBrowserConfig.TransformType.Transform_Default;
    public ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;
    public ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;

    /**
     * initUI() must come before loadWorksDetails(), because it finds the views the response
     * callback writes to and reads works_id.
     */
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.dingzhi_details);

        initUI();
        loadWorksDetails();

        // 接收图片浏览的当前位置
        Welvenix.yiBarHandler = positionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message object's string form is parsed as an int. A null object or a
                // non-numeric string throws here, inside the main-thread handler.
                position = Integer.valueOf(msg.obj.toString());
            }
        };

    }

    // 初始化控件
    private void initUI() {
        keChooseWeightTV = (TextView) findViewById(R.id.works_goods_producter);
        shoppingDetialsWV = (WebView) findViewById(R.id.shoppingdetail_wv);
        shoppingDetialsWV = (WebView) findViewById(R.id.shoppingdetail_wv);
        // JavaScript, DOM storage and window opening are enabled so the remote description page
        // can run its scripts. The wide viewport and overview mode scale the page down to the
        // screen width.
        shoppingDetialsWV.getSettings().setJavaScriptEnabled(true);
        shoppingDetialsWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        shoppingDetialsWV.getSettings().setDomStorageEnabled(true);
        shoppingDetialsWV.getSettings().setAllowFileAccess(true);
        shoppingDetialsWV.getSettings().setUseWideViewPort(true);
        shoppingDetialsWV.getSettings().setLoadWithOverviewMode(true);
        shoppingDetialsWV.setHorizontalScrollBarEnabled(false);
        shoppingDetialsWV.setVerticalScrollBarEnabled(false);

        mFlowLayout = (XCFlowLayout) this.findViewById(R.id.dingzhi_details_flowlayout);

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        this.back = (Button) this.findViewById(R.id.works_goods_title_back);
        this.back.setOnClickListener(this);

        this.shangpinSSV = (SinhaScrollView) findViewById(R.id.dingzhi_details_details_shopping_ssv);
        this.processCostTV = (TextView) findViewById(R.id.dingzhi_details_process_cost_tv);

        this.title1 = (TextView) findViewById(R.id.works_goods_title_text);
        this.title2 = (TextView) findViewById(R.id.works_goods_title_text2);
        this.title2.setOnClickListener(this);
        this.dianjiV1 = findViewById(R.id.works_goods_title_v1);
        this.dianjiV2 = findViewById(R.id.works_goods_title_v2);
        addCart = (ImageView) findViewById(R.id.works_goods_title_add_cart);
        addCart.setOnClickListener(this);
        cartNums = (TextView) findViewById(R.id.works_goods_title_cart_nums);
        this.likes = (ImageView) findViewById(R.id.dingzhi_details_goods_likes);
        this.likes.setOnClickListener(this);

        goods_img = (WorkDetailsPager) findViewById(R.id.dingzhi_detials_goods_img);
        goods_name = (TextView) findViewById(R.id.dingzhi_details_goods_name);
        total_price = (TextView) findViewById(R.id.dingzhi_details_total_price_tv);
        sureLayout = (RelativeLayout) findViewById(R.id.dingzhi_details_sure_layout);
        sureLayout.setOnClickListener(this);
        goodImg = (ImageView) findViewById(R.id.dingzhi_details_sure_goods_iv);
        goodName = (TextView) findViewById(R.id.dingzhi_details_sure_good_name);
        submit = (Button) findViewById(R.id.dingzhi_details_sure_submit);
        submit.setOnClickListener(this);

        buyBT = (Button) findViewById(R.id.dingzhi_details_buy_bt);
        buyBT.setOnClickListener(this);

        // getExtras() is null when the intent carries no extras, and then this line throws. A
        // missing "id" leaves works_id null, and null is then sent as the request parameter.
        works_id = getIntent().getExtras().getString("id");

    }

    @Override
    protected void onResume() {
        // The badge count is cleared on every resume. Only loadDetails(String) rebuilds it.
        super.onResume();
        // 购物车数量显示
        cartNumbers = 0;

    }

    @Override
    protected void onDestroy() {
        // The static slot is replaced with whatever Welvenix.release returns for the current slot
        // and this activity's handler. The null check skips this when onCreate never created the
        // handler.
        if (positionHandler != null) {
            Welvenix.yiBarHandler = Welvenix.release(Welvenix.yiBarHandler, positionHandler);
        }
        super.onDestroy();
    }

    /**
     * 加载所有购物车数据
     */
    public void loadDetails() {
        // 网络判断
        if (Utils.CheckNetwork()) {
            // Shows the overlay and calls the same details endpoint with the id fixed at "7". The
            // callback's showLoading() hides the overlay again before the reply is parsed or an
            // error toast is shown.
            isSubmiting = true;
            showLoading();
            SinhaPipeClient httpClient = new SinhaPipeClient();
            // 传参数
            List<NameValuePair> HttpParams = new ArrayList<NameValuePair>();
            HttpParams.add(new BasicNameValuePair("id", "7"));
            // 调用网络请求接口
            httpClient.Config("get", "https://www.goldshop.example/api/Custom/Details", HttpParams, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object str) {
                    showLoading();
                    // 判断网络连接状态
                    if (err == null) {
                        loadDetails((String) str);
                    } else {
                        // 抛出Toast
                        int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        // The error strings are compared by reference against the client's
                        // constants. A timeout picks the timeout text and a GET failure overrides
                        // it with the get-data text; any other error keeps the system error text.
                        error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : error;
                        Utils.ShowToast(DingzhiDetails.this, error);
                    }
                }
            });
            method.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 解析购物车数据
     */
    public void loadDetails(String string) {
        // A null reply is ignored. Only status "100200" changes the badge, and any other status
        // leaves it as it was.
        if (string != null) {

            try {
                JSONObject jo = new JSONObject(string);

                // 解析是否成功
                if (jo.optString("status", "").equals("100200")) {
                    // The count is reset before summing so that a repeated parse does not add to
                    // the old total.
                    cartNumbers = 0;
                    // 是否有购物车品
                    if (jo.optJSONArray("data").length() > 0) {
                        JSONArray array = jo.optJSONArray("data");
                        for (int i = 0; i < jo.optJSONArray("data").length(); i++) {
                            // The count sums each entry's "quantity" string, for example "2" and
                            // "3" give 5 on the badge. A missing "data" array gives a null array
                            // and throws NullPointerException at the length check. A non-numeric
                            // quantity throws NumberFormatException; neither is caught by the
                            // JSONException handler.
                            cartNumbers += Integer.valueOf(array.optJSONObject(i).optString("quantity"));
                        }
                        cartNums.setText(String.valueOf(cartNumbers));// 显示购物车数量
                        cartNums.setVisibility(View.VISIBLE);
                    } else {
                        // 隐藏数量
                        cartNums.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启网络请求<br>
     * 加载作品详情
     */
    private void loadWorksDetails() {
        // 网络判断
        if (Utils.CheckNetwork()) {
            // Any exception raised while building or starting the request is caught and dropped.
            // In that case the overlay may already have been toggled on.
            try {
                isSubmiting = true;
                showLoading();
                // 传参数
                List<NameValuePair> HttpParams = new ArrayList<NameValuePair>();
                HttpParams.add(new BasicNameValuePair("id", works_id));
                SinhaPipeClient httpClient = new SinhaPipeClient();
                // 调用网络请求接口
                httpClient.Config("get", "https://www.goldshop.example/api/Custom/Details", HttpParams, false);
                SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                    public void CallFinished(String err, Object str) {
                        showLoading();
                        // The overlay is hidden and the busy flag is cleared before the reply is
                        // handled, so the like icon stops blocking even when the request failed.
                        isSubmiting = false;
                        // 判断网络连接状态
                        if (err == null) {
                            loadWorksDetails((String) str);
                        } else {
                            // 抛出Toast
                            int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                    : R.string.dialog_system_error_content;
                            error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : error;
                            Utils.ShowToast(DingzhiDetails.this, error);
                        }
                    }
                });
                method.start();
            } catch (Exception e) {
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }

    }

    /**
     * 解析作品数据<br>
     * 显示数据
     */
    private void loadWorksDetails(String string) {
        if (string != null) {

            try {
                // On status "100200" the reply's data object supplies the weight options, goods
                // and images. Any other status shows the server's "message" in a dialog. A missing
                // "data" or "goods" object throws NullPointerException, which this catch does not
                // handle.
                JSONObject jo = new JSONObject(string);
                // 解析状态码
                if (jo.optString("status", "").equals("100200")) {
                    JSONObject data = jo.optJSONObject("data");
                    // 商品介绍数据
                    JSONObject goods = data.optJSONObject("goods");
                    // The weight tags are built first, so selecting the first option fills the
                    // price labels before the rest of the page is set.
                    initTip(data.optJSONArray("weight"));
                    contentUrl = goods.optString("contenturl");
                    keChooseWeightTV.setText(goods.optString("weight"));
                    shoppingDetialsWV.loadUrl(contentUrl);

                    goods_name.setText(goods.optString("name"));
                    goodName.setText(goods.optString("name"));

                    // 作品数据
                    JSONArray al = data.optJSONArray("goodsimage");
                    // One pager page is built per image entry, and each page keeps the entry's id
                    // as its tag.
                    View[] adViews = new View[al.length()];
                    for (int i = 0; i < al.length(); i++) {
                        JSONObject temp = al.optJSONObject(i);
                        // A URL is added only while the list is shorter than the image array. For
                        // 3 images, the first parse adds 3, and a second parse finds size 3, which
                        // is not below 3, so it adds none.
                        if (imagesList.size() < al.length()) {
                            imagesList.add("https://www.goldshop.example/" + temp.optString("image_url", ""));
                        }
                        adViews[i] = getAdView(temp.optString("image_url", ""), (temp.optString("id", "")));
                    }
                    // Automatic paging is switched off before the pages are set, so the images
                    // change only when the user swipes.
                    goods_img.autoScroll = false;
                    goods_img.setPageList(adViews);

                    // The confirmation layer's thumbnail comes from goods "img", prefixed with the
                    // site root like the pager images. A failure is only printed to the error
                    // stream.
                    String url = "https://www.goldshop.example/" + goods.optString("img");
                    Welvenix.imageLoader.displayImage(url, goodImg, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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
                } else {
                    // 抛出dialog
                    Utils.Dialog(this, "提示", jo.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds one tag per weight option, each with its index string as the view tag, using margins
     * of 5 pixels. The loop reads the new child back by index i, which assumes the flow layout was
     * empty beforehand. A null array throws at length().
     */
    private void initTip(final JSONArray initJOArray) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        for (int i = 0; i < initJOArray.length(); i++) {
            TextView textView = new TextView(this);
            textView.setText(initJOArray.optJSONObject(i).optString("name"));
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg3));
            textView.setTag(i + "");
            mFlowLayout.addView(textView, layoutParams);
            mFlowLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first resets every tag to the unselected grey style and then
                    // highlights only the tapped one. This keeps exactly one tag selected at a
                    // time.
                    for (int j = 0; j < mFlowLayout.getChildCount(); j++) {
                        TextView textView = (TextView) mFlowLayout.getChildAt(j);
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg3));
                    }
                    TextView textView = (TextView) v;
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg2));
                    textView.setTextColor(Color.WHITE);
                    // The tapped tag's index selects its option. For {weight:"10",
                    // processingfeeone:"50"}, the total label reads "10克+50元". The cost label
                    // shows the fee through Utils.cutDoubleFormate2.
                    processCostStr = initJOArray.optJSONObject(Integer.parseInt(v.getTag() + "")).optString("processingfeeone");
                    weightStr = initJOArray.optJSONObject(Integer.parseInt(v.getTag() + "")).optString("weight");
                    processCostTV.setText(Utils.cutDoubleFormate2(initJOArray.optJSONObject(Integer.parseInt(v.getTag() + "")).optString("processingfeeone")));
                    total_price.setText(weightStr + "克+" + processCostStr + "元");
                    chooseJO = initJOArray.optJSONObject(Integer.parseInt(v.getTag() + ""));
                }
            });
        }
        // Selects the first weight on load, when there is one, which fills the price labels and
        // chooseJO. With no weight, chooseJO stays null and goActivity() opens nothing.
        if (mFlowLayout.getChildCount() > 0) {
            mFlowLayout.getChildAt(0).performClick();
        }
    }


    /**
     * 跳转对应的activity
     */
    private void goActivity() {
        if (chooseJO == null) {
            return;
        }
        // The confirmation layer is hidden before leaving, so it is closed when the user comes
        // back to this screen.
        sureLayout.setVisibility(View.GONE);
        Bundle data = new Bundle();
        data.putString("title", "选择金条");
        // The next screen receives the selected option's weight as "type" and the whole option
        // object as a JSON string in "data".
        data.putString("type", chooseJO.optString("weight"));
        data.putString("data", chooseJO.toString());
        goActivity(GoldBarsChooseDingzhiActivity.class, data);
    }


    /**
     * Builds one pager page with a spinner over the image. The spinner shows while the download
     * runs and hides when it completes, fails or is cancelled. The URL is prefixed with the site
     * root.
     */
    private View getAdView(String url, String id) {

        final View view = getLayoutInflater().inflate(R.layout.sinha_paper_image_item_layout, null);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.sinha_paper_image_item_loading);
        final ImageView imageView = (ImageView) view.findViewById(R.id.sinha_paper_image_item_view);
        imageView.setTag(id);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a page opens the full-screen browser over all product images.
                MNImage(DingzhiDetails.this, imageView);
            }
        });

        url = "https://www.goldshop.example/" + url;
        Welvenix.imageLoader.displayImage(url, imageView, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
                System.out.println("轮播图开始下载");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                System.out.println("轮播图下载失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                System.out.println("轮播图下载成功");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
                System.out.println("轮播图取消下载");
            }
        });
        return view;
    }

    private void MNImage(Context context, ImageView imageView) {
        MNImageBrowser myMNI = MNImageBrowser.with(context);
        // The browser opens at `position`, the index last received by positionHandler, and not at
        // the index of the tapped page. The tapped ImageView is passed to show() as the view the
        // browser opens from.
        myMNI.setCurrentPosition(position)
                .setImageEngine(new GlideImageEngine())//设置图片加载引擎
                .setImageList(imagesList)//设置数据集合
                .setTransformType(transformType)//数据转换器
                .setIndicatorType(indicatorType)//设置指示器 类型
                .setIndicatorHide(false)//隐藏 指示器
                .setScreenOrientationType(screenOrientationType)//屏幕方向
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(FragmentActivity fragment, ImageView imageView, int position, String url) {

                    }
                })
                .setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public void onLongClick(FragmentActivity fragment, ImageView imageView, int position, String url) {

                    }
                })
                .setOnPageChangeListener(new OnPageChangeListener() {
                    //页面切换监听
                    @Override
                    public void onPageSelected(int position) {
                        // Selecting page index 3 sets the builder's current position to 1. This
                        // happens after show() has already been called.
                        if (position == 3) {
                            myMNI.setCurrentPosition(1);
                        }

                    }
                })
                .setFullScreenMode(false)
                .show(imageView);//显示ImageView
    }

    @Override
    public void onClick(View v) {
        // The branches are separate ifs rather than else-ifs. Each view field is compared on its
        // own, so a view that matches one branch is still checked against the rest.
        if (v == back) {
            finish();
        }

        if (v == title1) {
            dianjiQian();
            title1.setTextColor(getResources().getColor(R.color.gold_color));
            dianjiV1.setVisibility(View.VISIBLE);
            shangpinSSV.setVisibility(View.VISIBLE);
        }

        // The second tab hides the product scroll view after both tabs are reset to normal. The
        // first tab branch shows it again.
        if (v == title2) {
            dianjiQian();
            title2.setTextColor(getResources().getColor(R.color.gold_color));
            dianjiV2.setVisibility(View.VISIBLE);
            shangpinSSV.setVisibility(View.GONE);
        }

        if (v == addCart) {
            // 判断是否登录
            if (Welvenix.APP.logined) {
                goActivity(YiBarCart.class);
            } else {
                goActivity(Login.class);
            }
        }

        if (v == likes) {
            // 判断状态开启操作
            if (isSubmiting) {
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            }
        }

        // 点击gone掉
        if (v == sureLayout) {
            sureLayout.setVisibility(View.GONE);
        }

        // 跳转activity
        if (v == submit && ifDelay == null) {
            // 判断是否登录
            if (Welvenix.APP.logined) {
                goActivity();
            } else {
                goActivity(Login.class);
            }
        }

        //  购买
        if (v == buyBT) {
            // Buying only reveals the confirmation layer. The next screen opens from its submit
            // button.
            sureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击前
     */
    private void dianjiQian() {
        // Resets both tabs to the normal colour and hides both underline views, so that the caller
        // can then highlight exactly one.
        title1.setTextColor(getResources().getColor(R.color.text_normal));
        dianjiV1.setVisibility(View.GONE);
        title2.setTextColor(getResources().getColor(R.color.text_normal));
        dianjiV2.setVisibility(View.GONE);
    }

    /**
     * 设置显示加载view
     */
    private void showLoading() {
        // Each call flips the overlay: the first call in a request shows it (false to true) and
        // the callback's call hides it (true to false). Utils.animView receives the new state
        // before the flag is stored.
        Utils.animView(layoutLoading, !showLoading);
        showLoading = !showLoading;
    }

}
