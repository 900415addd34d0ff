/*
 * Shows an inspection report screen. It fetches a report by the "id" intent extra and fills a
 * first-check section from the response's "orderone" object. When an "ordertwo" object is present,
 * it also fills a second-check section; each section has an item list, up to three tappable
 * images, a confirmation line and a pay button. onCreate runs initUI, which reads the id into
 * dIDStr, and creates both adapters before calling loadGCList, because the response handler fills
 * those adapters and views. Either section's submit button walks that section's adapter list,
 * builds an "id:choice" string and passes it to loadYanhuo, which sends it and calls loadGCList
 * again on success. The steps share state through fields: the adapters' lists, the image URL
 * strings read by the tap handlers, oIDStr for the pay buttons, and the isChoose flag used during
 * submission.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShehuiBarBackReportAdapter;
import com.welvenix.android.bean.GoldBarReport;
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

/**
 * 金条回收 回收金条 检测验货
 */
public class GoldBack2JianCeAT extends BaseActivity {
    /**
     * Loading overlay. Each request shows it just before it starts, and each request's callback
     * hides it again.
     */
    private RelativeLayout layoutLoading;
    /**
     * Hidden by loadGCList when the response carries no "ordertwo" object.
     */
    private LinearLayout orderTwoLL;//第二次检测信息
    /**
     * Hidden by loadGCList when the response does carry an "ordertwo" object.
     */
    private LinearLayout chujianLL;//判断显示初检还是显示初检和复检
    /**
     * Static, so every instance of this activity shares one client. Each request calls Config on
     * it just before starting, with its own method, address and parameters.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    /**
     * Overwritten in initUI by the "id" extra. If that extra is absent, getStringExtra returns
     * null and replaces this default. The value is sent as "id" when loading the report and as
     * "oid" when submitting choices.
     */
    private String dIDStr = "1";//详情ID
    /**
     * Set from the orderone object's "oid" after a successful load. Both pay buttons pass it on,
     * so before the first load completes they send "0".
     */
    private String oIDStr = "0";//订单
    //初检
    private TextView querenTV,unameTV,surDateTV;
    //复检
    private TextView queren2TV,uname2TV,surDate2TV;
    private TextView szNameTV;
    private TextView qkNameTV;
    private TextView szGoldPriceTV;
    private TextView qkGoldPriceTV;
    /**
     * Tapping opens the submit confirmation for the first-check list. loadGCList hides it,
     * together with qxHuigouTV, once orderone's status is above 1.
     */
    private TextView huigouSZTV;//深圳回购
    private TextView qxHuigouTV;//取消回购
    /**
     * Tapping opens the submit confirmation for the second-check list. It is hidden, together with
     * qxHuigou2TV, once ordertwo's status is above 1.
     */
    private TextView huigouSZ2TV;//复检深圳回购
    private TextView qxHuigou2TV;//复检取消回购
    /**
     * Receives orderone's "timeline" text.
     */
    private TextView dateTV;//初检
    private TextView zhifuTV;//去支付
    /**
     * Up to three report images for the first check. The second and third are hidden when the
     * response's "img" array has fewer than two or three entries.
     */
    private ImageView baogaoIV,baogao12IV,baogao13IV;
    /**
     * Shows the orderone items through reportAdapter.
     */
    private ListView lv;
    /**
     * Receives ordertwo's "timeline" text.
     */
    private TextView date2TV;//复检
    private TextView zhifu2TV;//去支付
    /**
     * Second-check counterparts of the first-check image views, filled and hidden by the same
     * array-length rules.
     */
    private ImageView baogao2IV,baogao22IV,baogao23IV;
    /**
     * Shows the ordertwo items through reportAdapter2.
     */
    private ListView lv2;
    private JSONArray dataArray;
    /**
     * Image URLs saved by loadGCList so the tap handlers can open them in the image browser. They
     * stay null until the matching image has been loaded.
     */
    private String imgStr1,imgStr2,imgStr12,imgStr13,imgStr22,imgStr23;
    /**
     * reportAdapter holds the orderone items and reportAdapter2 the ordertwo items. Each public
     * lists field is cleared and refilled on every load, and read back item by item when
     * submitting.
     */
    private ShehuiBarBackReportAdapter reportAdapter,reportAdapter2;
    private Button back;
    private TextView title;
    private Button rightBt;
    private TextView guizeSZTV;
    private TextView jieshaoSZTV;
    private TextView guizeQKTV;
    private TextView jieshaoQKTV;
    /**
     * Starts true. The submit scan sets it to false when any item's getIfHuishou() is "0". Only
     * the callback of the "please choose" dialog sets it back to true.
     */
    private boolean isChoose=true;

    /**
     * The order matters: views and the id first, then the adapters, then the request whose handler
     * uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goldback2_jiance);
        initUI();
        reportAdapter = new ShehuiBarBackReportAdapter(this);
        reportAdapter2 = new ShehuiBarBackReportAdapter(this);
        loadGCList();
    }

    /**
     * Does not reload. The report on screen is the one from onCreate or from the reload after the
     * last successful submit.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finds the views, wires the click handlers and copies the "id" extra into dIDStr. It must run
     * before loadGCList, which sends dIDStr.
     */
    private void initUI() {
        chujianLL=(LinearLayout) findViewById(R.id.goldback2_jiance_chujian_ll);
        layoutLoading=(RelativeLayout) findViewById(R.id.loading);
        querenTV=(TextView) findViewById(R.id.godback2_yanhuoat_querenstate_tv);
        queren2TV=(TextView) findViewById(R.id.godback2_yanhuoat_querenstate0_tv);
        unameTV=(TextView) findViewById(R.id.godback2_yanhuoat_uname_tv);
        surDateTV=(TextView) findViewById(R.id.godback2_yanhuoat_querendate_tv);
        uname2TV=(TextView) findViewById(R.id.godback2_yanhuoat_uname0_tv);
        surDate2TV=(TextView) findViewById(R.id.godback2_yanhuoat_querendate0_tv);
        orderTwoLL=(LinearLayout) findViewById(R.id.goldback2_jiance_ordertwo_ll);
        back = (Button) findViewById(R.id.include_title_back);
        // The back button and the right title button are routed to this activity's onClick switch.
        back.setOnClickListener(this);
        rightBt = (Button) findViewById(R.id.include_title_right);
        rightBt.setOnClickListener(this);
        // The right title button gets empty text, but its click still runs its case in onClick.
        rightBt.setText("");
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("检测报告");

        szNameTV=(TextView) findViewById(R.id.shehuijin_buyback_at_szname_tv);
        qkNameTV=(TextView) findViewById(R.id.shehuijin_buyback_at_qkname_tv);
        szGoldPriceTV=(TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_jinjia_tv);
        qkGoldPriceTV=(TextView) findViewById(R.id.shehuijin_buyback_at_qiankun_jinjia_tv);
        huigouSZTV=(TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
        huigouSZTV.setOnClickListener(this);
        qxHuigouTV=(TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_qxhuigou_tv);
        qxHuigouTV.setOnClickListener(this);
        huigouSZ2TV=(TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_huigou0_tv);
        huigouSZ2TV.setOnClickListener(this);
        qxHuigou2TV=(TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_qxhuigou0_tv);
        qxHuigou2TV.setOnClickListener(this);

        Intent intent=getIntent();
        // This replaces the default "1". A missing extra leaves dIDStr null.
        dIDStr=intent.getStringExtra("id");
        lv=(ListView) findViewById(R.id.goldback2_jiance_lv);
        dateTV=(TextView) findViewById(R.id.goldback2_jiance_date_tv);
        baogaoIV=(ImageView) findViewById(R.id.goldback2_jiance_baogao_iv);//高清图放大用
        // The handler reads imgStr1 at tap time, so it opens whatever URL the latest load stored.
        baogaoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MNImage(GoldBack2JianCeAT.this,baogaoIV,imgStr1);
            }
        });
        baogao12IV=(ImageView) findViewById(R.id.goldback2_jiance_baogao12_iv);//高清图放大用
        baogao12IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MNImage(GoldBack2JianCeAT.this,baogao12IV,imgStr12);
            }
        });
        baogao13IV=(ImageView) findViewById(R.id.goldback2_jiance_baogao13_iv);//高清图放大用
        baogao13IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MNImage(GoldBack2JianCeAT.this,baogao13IV,imgStr13);
            }
        });
        zhifuTV=(TextView) findViewById(R.id.goldback2_jiance_zhifu_tv);//去支付
        // Opens GoldBack2TuihuoAT with the current oIDStr under "oid". Its visibility is set from
        // "ifshowpay1" in loadGCList.
        zhifuTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("oid",oIDStr);
                goActivity(GoldBack2TuihuoAT.class,bundle);
            }
        });


        lv2=(ListView) findViewById(R.id.goldback2_jiance_lv0);
        date2TV=(TextView) findViewById(R.id.goldback2_jiance_date0_tv);
        baogao2IV=(ImageView) findViewById(R.id.goldback2_jiance_baogao0_iv);//高清图放大用
        // Opens the first second-check image, imgStr2, stored from ordertwo's "img" array.
        baogao2IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MNImage(GoldBack2JianCeAT.this,baogao2IV,imgStr2);
            }
        });
        baogao22IV=(ImageView) findViewById(R.id.goldback2_jiance_baogao02_iv);//高清图放大用
        baogao22IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MNImage(GoldBack2JianCeAT.this,baogao22IV,imgStr22);
            }
        });
        baogao23IV=(ImageView) findViewById(R.id.goldback2_jiance_baogao03_iv);//高清图放大用
        baogao23IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MNImage(GoldBack2JianCeAT.this,baogao23IV,imgStr23);
            }
        });
        zhifu2TV=(TextView) findViewById(R.id.goldback2_jiance_zhifu0_tv);//去支付
        // Sends the same oIDStr, taken from orderone, as the first pay button. Its visibility
        // comes from "ifshowpay2" and from ordertwo's status.
        zhifu2TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("oid",oIDStr);
                goActivity(GoldBack2TuihuoAT.class,bundle);
            }
        });

    }


    //图片放大用
    private void MNImage(Context context,ImageView imageView,String urlStr){
        //打开大图
        MNImageBrowser myMNI=MNImageBrowser.with(context);
        // 当前位置
        myMNI.setCurrentPosition(0)
                // 设置图片加载引擎
                .setImageEngine(new GlideImageEngine())
                // 设置图片url
                .setImageUrl(urlStr)
                //转场动画
                .setTransformType(transformType)
                // 页码指示器样式
                .setIndicatorType(indicatorType)
                // 是否隐藏页码指示器
                .setIndicatorHide(true)
                //屏幕方向
                .setScreenOrientationType(screenOrientationType)
                //单击事件
                .setOnClickListener(new OnClickListener() {
                    // The click and long-click handlers are empty, so a tap or long press inside
                    // the browser runs no code of this activity.
                    @Override
                    public void onClick(FragmentActivity activity, ImageView imageView, int position, String url) {
                    }
                })
                // 长按事件
                .setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public void onLongClick(FragmentActivity activity, ImageView imageView, int position, String url) {
                    }
                }).setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        if (i==3){
                            myMNI.setCurrentPosition(1);
                        }
                    }
                })
                //是否全屏模式
                .setFullScreenMode(false)
                .show(imageView);
    }



    /**
     * super.onClick runs first, then the view id picks the case. Ids with no case do nothing here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title back button closes this screen.
            case R.id.include_title_back:
                finish();
                break;
            case R.id.include_title_right:
                // With a logged-in user, opens the records list; otherwise, opens Login.
                if (Welvenix.APP.logined) {
                    goActivity(SheHuiBarBackRecords.class);
                } else {
                    goActivity(Login.class);
                }
                break;
            // Opens Browser with a fixed rules page address under "url".
            case R.id.shehuijin_buyback_at_shenzhen_guize_tv:
                Bundle bundlesc = new Bundle();
                bundlesc.putString("url", "https://www.gold-buyback.example/api/shbuybackcompany/szrule");
                goActivity(Browser.class, bundlesc);
                break;
            // Passes type "sz" and the "introduction" of dataArray's element at index 0.
            case R.id.shehuijin_buyback_at_shenzhen_jieshao_tv:
                Bundle bundlejj = new Bundle();
                bundlejj.putString("type", "sz");
                bundlejj.putString("introduction", dataArray.optJSONObject(0).optString("introduction"));
                goActivity(ShehuijinGCJJActivity.class, bundlejj);
                break;
            // Second-check submit. A confirmation dialog comes first. Its confirm callback builds
            // the choice string from reportAdapter2 and either sends it or warns. Its cancel
            // callback does nothing, so dismissing sends nothing.
            case R.id.shehuijin_buyback_at_shenzhen_huigou0_tv:
                Utils.Dialog(this, "提示", "确认提交吗？", new Utils.Callback() {
                    @Override
                    public void callFinished() {
                        String choosiceSrt="";
                        // Each item adds "id:choice;". For example, items (5, "1") and (7, "2")
                        // give "5:1;7:2;". Any item whose choice is "0" clears isChoose, but the
                        // loop still runs to the end.
                        for (int i=0;i<reportAdapter2.lists.size();i++){
                            Log.i("lsj_test","什么"+reportAdapter2.lists.get(i).getIfHuishou());
                            if (reportAdapter2.lists.get(i).getIfHuishou().equals("0")){
                                isChoose=false;
                            }
                            choosiceSrt=choosiceSrt+reportAdapter2.lists.get(i).getId()+":"+reportAdapter2.lists.get(i).getIfHuishou()+";";
                        }
                        if (isChoose){
                            // Cuts the trailing semicolon, so "5:1;7:2;" becomes "5:1;7:2". An
                            // empty list gives an empty string, and no request is sent.
                            if (choosiceSrt.length()>0) loadYanhuo(choosiceSrt.substring(0,choosiceSrt.length()-1));
                        }else {
                            // Shown instead of submitting when some item has choice "0". Closing
                            // it through its callback re-arms isChoose for the next attempt.
                            Utils.Dialog(GoldBack2JianCeAT.this, "提示", "请选择处理方式", new Utils.Callback() {
                                @Override
                                public void callFinished() {
                                    isChoose=true;
                                }
                            });;
                        }
                    }
                }, new Utils.Callback() {
                    @Override
                    public void callFinished() {

                    }
                }, null);


                break;

            // First-check submit. It has the same flow as the second-check case but reads
            // reportAdapter. The dialog's cancel callback is empty.
            case R.id.shehuijin_buyback_at_shenzhen_huigou_tv:
                Utils.Dialog(this, "提示", "确认提交吗？", new Utils.Callback() {
                    @Override
                    public void callFinished() {
                        Log.i("lsj_test","啊啊啊啊");
                        String choosiceSrt="";
                        for (int i=0;i<reportAdapter.lists.size();i++){
                        // A choice of "0" blocks the whole submission; the string is still built
                        // in full.
                        if (reportAdapter.lists.get(i).getIfHuishou().equals("0")){
                            Log.i("lsj_test","什么"+reportAdapter.lists.get(i).getIfHuishou());
                            isChoose=false;
                        }
                        choosiceSrt=choosiceSrt+reportAdapter.lists.get(i).getId()+":"+reportAdapter.lists.get(i).getIfHuishou()+";";
                            Log.i("lsj_test","处理"+choosiceSrt);
                        }
                        if (isChoose){
                            // Sends the joined pairs without the final ";" only when at least one
                            // item was listed and none had choice "0".
                            if (choosiceSrt.length()>0) loadYanhuo(choosiceSrt.substring(0,choosiceSrt.length()-1));
                        }else {
                            Utils.Dialog(GoldBack2JianCeAT.this, "提示", "请选择处理方式", new Utils.Callback() {
                                @Override
                                public void callFinished() {
                                    isChoose=true;
                                }
                            });;
                        }
                        Log.i("lsj_test","选中"+choosiceSrt);

                    }
                }, new Utils.Callback() {
                    @Override
                    public void callFinished() {

                    }
                }, null);
                break;
            // Requires login; without it, the user is sent to Login. The bundle takes price,
            // phone, name, id and introduction from dataArray's element at index 1.
            case R.id.shehuijin_buyback_at_qiankun_huigou_tv:
                if (Welvenix.APP.logined) {
                    Bundle bundle = new Bundle();
                    bundle.putString("price", dataArray.optJSONObject(1).optString("price"));
                    bundle.putString("phone", dataArray.optJSONObject(1).optString("phone"));
                    bundle.putString("name", dataArray.optJSONObject(1).optString("name"));
                    bundle.putString("eid", dataArray.optJSONObject(1).optString("id"));
                    bundle.putString("introduction", dataArray.optJSONObject(1).optString("introduction"));
                    // Only the exact status "0" shows the resting dialog. A missing status, which
                    // optString turns into "", still opens ShehuiGoldBackAddActivity.
                    if (!"0".equals(dataArray.optJSONObject(1).optString("status"))) {
                        goActivity(ShehuiGoldBackAddActivity.class, bundle);
                    } else {
                        Utils.Dialog(this, "提示", "工厂休息中");
                    }
                } else {
                    goActivity(Login.class);
                }
                break;
            // Opens Browser with the second fixed rules page address.
            case R.id.shehuijin_buyback_at_qiankun_guize_tv:
                Bundle bundleqk = new Bundle();
                bundleqk.putString("url", "https://www.gold-buyback.example/api/shbuybackcompany/qkrule");
                goActivity(Browser.class, bundleqk);
                break;
            // Passes type "qk" and the "introduction" of dataArray's element at index 1.
            case R.id.shehuijin_buyback_at_qiankun_jieshao_tv:
                Bundle bundlejjqk = new Bundle();
                bundlejjqk.putString("type", "qk");
                bundlejjqk.putString("introduction", dataArray.optJSONObject(1).optString("introduction"));
                goActivity(ShehuijinGCJJActivity.class, bundlejjqk);
                break;
        }
    }



    //-------------获取--检测报告--------买家初检验货信息----------------
    private void loadGCList() {
        // Without a network, a toast is shown and no request starts. The loading overlay is not
        // shown in that case.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            // 参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Sends dIDStr as "id". It is null if the intent carried no "id" extra.
            params.add(new BasicNameValuePair("id", dIDStr));
            // 配置方法
            fragHttpClient.Config("get", "https://www.gold-buyback.example/api/Buybackgold/Testreport", params, false);
            // 启动方法
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errMsg, Object data) {
                    // Fills views only when there is no error message and the data is non-null. In
                    // every case, the overlay is hidden at the end of the callback.
                    if (errMsg == null) {
                        if (data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject((String) data);
                                String status = jsonObject.optString("status", "");
                                // Any status other than "1" leaves the screen as it was.
                                if (status.equals("1")) {
                                    JSONObject object = jsonObject.optJSONObject("data");
                                    // An "ifshowpay1" of "1" hides the first pay button; any other
                                    // value, including a missing one, shows it.
                                    if (object.optString("ifshowpay1").equals("1")) {
                                        zhifuTV.setVisibility(View.GONE);
                                    } else {
                                        zhifuTV.setVisibility(View.VISIBLE);
                                    }
                                    // Same rule as above, for "ifshowpay2" and the second pay
                                    // button.
                                    if (object.optString("ifshowpay2").equals("1")) {
                                        zhifu2TV.setVisibility(View.GONE);
                                    } else {
                                        zhifu2TV.setVisibility(View.VISIBLE);
                                    }
                                    Log.i("lsj_test","1");

                                    // optJSONObject returns null when "ordertwo" is absent or is
                                    // not an object. That null selects the else branch below.
                                    JSONObject twoObject = object.optJSONObject("ordertwo");//复检数据
                                    Log.i("lsj_test","2"+twoObject);
                                    // A present second check hides chujianLL and fills the second
                                    // section. Without one, orderTwoLL is hidden instead.
                                    if (twoObject!=null&&!twoObject.equals("")){
                                        chujianLL.setVisibility(View.GONE);
                                        Log.i("lsj_test","22");
                                        // status must be an integer string, because parseInt
                                        // throws NumberFormatException otherwise. Above 1 means
                                        // confirmed: the name and "up_time" are shown, and the
                                        // submit and cancel buttons are hidden.
                                        if (Integer.parseInt(twoObject.optString("status")) > 1) {
                                            queren2TV.setText("用户已确认");
                                            uname2TV.setText(twoObject.optString("name"));
                                            surDate2TV.setText(twoObject.optString("up_time"));
                                            huigouSZ2TV.setVisibility(View.GONE);
                                            qxHuigou2TV.setVisibility(View.GONE);
                                        }
                                        // Above 2 also hides the second pay button, which
                                        // overrides "ifshowpay2". Status 3 runs both blocks;
                                        // status 2 runs only the one above.
                                        if (Integer.parseInt(twoObject.optString("status")) > 2) {
                                            queren2TV.setText("用户已确认");
                                            uname2TV.setText(twoObject.optString("name"));
                                            surDate2TV.setText(twoObject.optString("up_time"));
                                            zhifu2TV.setVisibility(View.GONE);
                                        }

                                        date2TV.setText(twoObject.optString("timeline"));
                                        JSONArray twoArray = twoObject.optJSONArray("data");
                                        // Cleared before refilling, so a reload after a submit
                                        // does not duplicate rows.
                                        reportAdapter2.lists.clear();
                                        // getJSONArray and getJSONObject throw JSONException on a
                                        // missing array or a non-object entry. That exception
                                        // skips the rest of the fill and lands in the catch below.
                                        for (int i = 0; i < twoArray.length(); i++) {
                                            JSONObject item = twoArray.getJSONObject(i);
                                            GoldBarReport model = new GoldBarReport(item.optString("id"),
                                                    item.optString("weight"), item.optString("purity"),
                                                    item.optString("status"),item.optString("status"),
                                                    item.optString("ifqualified"),"0", item.optString("type"), item.optString("type"));
                                            reportAdapter2.lists.add(model);
                                        }
                                        // The adapter is set again after the list is filled. The
                                        // height helper is called right after, with the new rows
                                        // in place.
                                        lv2.setAdapter(reportAdapter2);
                                        Utils.setListViewHeightBasedOnChildren(lv2);
                                        // Assumes the "img" array exists and holds at least one
                                        // object. The URL is stored before loading, so a tap opens
                                        // the same address that is displayed.
                                        imgStr2=twoObject.optJSONArray("img").optJSONObject(0).optString("img");
                                        // The loading listeners only print failures, so a failed
                                        // image leaves the view as the loader left it.
                                        Welvenix.imageLoader.displayImage(imgStr2,
                                                baogao2IV, Welvenix.imageLoaderOptions,
                                                new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {

                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view,
                                                                                FailReason failReason) {
                                                        System.err.println("failReason-=" + failReason);
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri,
                                                                                  View view, final Bitmap loadedImage) {
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {

                                                    }
                                                });

                                        Log.i("lsj_test","数量"+twoObject.optJSONArray("img").length());
                                        // Example: with two entries, image two is shown and image
                                        // three is hidden. With one entry, both are hidden.
                                        if (twoObject.optJSONArray("img").length()>=2){
                                            imgStr22=twoObject.optJSONArray("img").optJSONObject(1).optString("img");
                                            Welvenix.imageLoader.displayImage(imgStr22,
                                                    baogao22IV, Welvenix.imageLoaderOptions,
                                                    new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View view) {

                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view,
                                                                                    FailReason failReason) {
                                                            System.err.println("failReason-=" + failReason);
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri,
                                                                                      View view, final Bitmap loadedImage) {
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {

                                                        }
                                                    });
                                        }else {
                                            baogao22IV.setVisibility(View.GONE);
                                        }
                                        // A third image is loaded only when the array has at least
                                        // three entries.
                                        if (twoObject.optJSONArray("img").length()>=3){
                                            imgStr23=twoObject.optJSONArray("img").optJSONObject(2).optString("img");
                                            Welvenix.imageLoader.displayImage(imgStr23,
                                                    baogao23IV, Welvenix.imageLoaderOptions,
                                                    new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View view) {

                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view,
                                                                                    FailReason failReason) {
                                                            System.err.println("failReason-=" + failReason);
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri,
                                                                                      View view, final Bitmap loadedImage) {
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {

                                                        }
                                                    });
                                        }else {
                                            baogao23IV.setVisibility(View.GONE);
                                        }
                                    }else {
                                        Log.i("lsj_test","2");
                                        orderTwoLL.setVisibility(View.GONE);
                                    }

                                    Log.i("lsj_test","3");
                                    // The first check is always read. If "orderone" is absent,
                                    // oneObject is null; the dereferences below depend on it being
                                    // present.
                                    JSONObject oneObject = object.optJSONObject("orderone");//初检数据
                                    dateTV.setText(oneObject.optString("timeline"));
                                    // getJSONArray and getString throw JSONException when "data"
                                    // or "oid" is missing. The catch then skips the rest of the
                                    // first section.
                                    JSONArray oneArray = oneObject.getJSONArray("data");
                                    // Stored for both pay buttons, and set only after a successful
                                    // parse up to this point.
                                    oIDStr=oneObject.getString("oid");
                                    // Above 1 shows the confirmed state and hides the first-check
                                    // submit and cancel buttons. This section has no pay-button
                                    // rule tied to status.
                                    if (Integer.parseInt(oneObject.optString("status")) > 1) {
                                        querenTV.setText("用户已确认");
                                        unameTV.setText(oneObject.optString("name"));
                                        surDateTV.setText(oneObject.optString("up_time"));
                                        huigouSZTV.setVisibility(View.GONE);
                                        qxHuigouTV.setVisibility(View.GONE);
                                    }

                                    Log.i("lsj_test","4");
                                    // Cleared before refilling for the same reason as
                                    // reportAdapter2.
                                    reportAdapter.lists.clear();
                                    for (int i = 0; i < oneArray.length(); i++) {
                                        JSONObject item = oneArray.getJSONObject(i);
                                        GoldBarReport model = new GoldBarReport(item.optString("id"),
                                                item.optString("weight"), item.optString("purity"),
                                                item.optString("status"),item.optString("status"),
                                                item.optString("ifqualified"),"0", item.optString("type"), item.optString("type"));
                                        reportAdapter.lists.add(model);
                                    }

                                    lv.setAdapter(reportAdapter);
                                    Utils.setListViewHeightBasedOnChildren(lv);
                                    // The first-check image follows the same rules as the second
                                    // check: it needs at least one entry and is stored before
                                    // display.
                                    imgStr1=oneObject.optJSONArray("img").optJSONObject(0).optString("img");
                                    Welvenix.imageLoader.displayImage(imgStr1,
                                            baogaoIV, Welvenix.imageLoaderOptions,
                                            new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view,
                                                                            FailReason failReason) {
                                                    System.err.println("failReason-=" + failReason);
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri,
                                                                              View view, final Bitmap loadedImage) {
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }
                                            });

                                    // A second first-check image is loaded only when the "img"
                                    // array has two or more entries; otherwise, its view is
                                    // hidden.
                                    if (oneObject.optJSONArray("img").length()>=2){
                                        imgStr12=oneObject.optJSONArray("img").optJSONObject(1).optString("img");
                                        Welvenix.imageLoader.displayImage(imgStr12,
                                                baogao12IV, Welvenix.imageLoaderOptions,
                                                new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {

                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view,
                                                                                FailReason failReason) {
                                                        System.err.println("failReason-=" + failReason);
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri,
                                                                                  View view, final Bitmap loadedImage) {
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {

                                                    }
                                                });
                                    }else {
                                        baogao12IV.setVisibility(View.GONE);
                                    }
                                    // A third image is loaded only when the array has at least
                                    // three entries.
                                    if (oneObject.optJSONArray("img").length()>=3){
                                        imgStr13=oneObject.optJSONArray("img").optJSONObject(2).optString("img");
                                        Welvenix.imageLoader.displayImage(imgStr13,
                                                baogao13IV, Welvenix.imageLoaderOptions,
                                                new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {

                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view,
                                                                                FailReason failReason) {
                                                        System.err.println("failReason-=" + failReason);
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri,
                                                                                  View view, final Bitmap loadedImage) {
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {

                                                    }
                                                });
                                    }else {
                                        baogao13IV.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                // Only the stack trace is logged. Views filled before the failure
                                // keep their new values, and the rest keep their old ones.
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs for every outcome: an error message, null data, a non-"1" status or a
                    // parse failure.
                    Utils.animView(layoutLoading, false);
                }
            }).start();
        } else {
            // Shown when the network check fails.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }


    //-------------检测验货确认--------买家初检验货信息----------------
    private void loadYanhuo(String choosiceSrt) {
        // Same network gate as loadGCList. Without a network, the choices are not sent, and the
        // user must confirm again.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The submit sends dIDStr, the id from the intent, under "oid", not oIDStr. "info"
            // carries the joined pairs such as "5:1;7:2".
            params.add(new BasicNameValuePair("oid", dIDStr));
            params.add(new BasicNameValuePair("info", choosiceSrt));
            // Re-configures the shared client with the submit address and parameters before
            // starting.
            fragHttpClient.Config("get", "https://www.gold-buyback.example/api/Buybackgold/Updetection", params, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errMsg, Object data) {
                    // Hidden before any reload starts. loadGCList then shows the loading view
                    // again itself.
                    Utils.animView(layoutLoading, false);
                    // A failed or non-"1" submit shows no message and keeps the current screen.
                    // Only status "1" triggers the reload.
                    if (errMsg == null) {
                        if (data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject((String) data);
                                String status = jsonObject.optString("status", "");
                                if (status.equals("1")) {
                                    // Reloads the whole report, so the confirmation state, the
                                    // buttons and the lists reflect the saved choices.
                                    loadGCList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }


    //转场动画
    public ImageBrowserConfig.TransformType transformType = ImageBrowserConfig.TransformType.Transform_Default;
    //页码指示器样式
    public ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;
    //屏幕方向
    public ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;

}
