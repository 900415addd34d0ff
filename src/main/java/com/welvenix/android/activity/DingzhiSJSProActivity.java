/*
 * Runs a jewellery customisation screen with three tabs, a filter drawer on the right and a detail
 * screen reached from either list. Tabs 1 and 3 fill the shared sjsLV from two goods-list
 * endpoints. Tab 2 shows a header image and a product grid inside the scroll view. The drawer's
 * options load once at start-up into fxAdapter.datas. Confirming them turns the ticked options and
 * typed ranges into URL path segments that refill the same grid. initUI must run before
 * fenlieChange or any loader, because they all touch views it binds.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.DZFenleiListAdapter;
import com.welvenix.android.adapter.GczgListAdapter;
import com.welvenix.android.adapter.SJSListAdapter;
import com.welvenix.android.bean.DingzhiFenleiInfo;
import com.welvenix.android.bean.DingzhiFenleiItemInfo;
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

// 定制首饰品页面

public class DingzhiSJSProActivity extends BaseActivity {
    /**
     * Shared by loadSXXX, loadHZPP, loadSJS and loadGCZG; each calls Config just before start, so
     * the client holds whichever URL the latest of them set. loadSXJG builds its own client
     * instead.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    /**
     * Holds the drawer's option groups in its public datas list; the options' status values are
     * what the confirm button reads.
     */
    private DZFenleiListAdapter fxAdapter;
    private DrawerLayout myDL;
    private ImageView topIV;
    private View fenleiTopV;
    private LinearLayout topLL;
    /**
     * When true, the scroll listener snaps the scroll position to 500-pixel steps; it starts
     * false.
     */
    private boolean isUpB = false;
    private NestedScrollView mySV;
    /**
     * Each tab exists twice, once in the scrolling content and once in the pinned header topLL, so
     * every underline and title has a second copy that fenlieChange keeps in step.
     */
    private View ssjBelowV, ssjBelowV2;
    private View gcBelowV, gcBelowV2;
    private View hzBelowV, hzBelowV2;
    private TextView sjsTitleTV, sjsTitleTV2;
    private TextView gcTitleTV, gcTitleTV2;
    private TextView hzTitleTV, hzTitleTV2;
    private ImageButton sxIB, sxIB2;
    private ListView sjsLV, sxLV;
    private GridView dingzhiGV;
    private TextView quedingTV, chongzhiTV;
    private TextView title;
    private Button back;
    private SJSListAdapter sjsListAdapter;
    private EditText minWeightET, maxWeightET, minGongfeiET, maxGongfeiET;

    /**
     * Opens a tab, then loads the drawer options; the two requests run independently of each
     * other.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingzhi_sjs_pro_at);
        initUI();
        Intent intent = getIntent();
        // The "id" extra is a zero-based tab offset, so "0" opens tab 1 and "2" opens tab 3; a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if(intent!=null&&intent.getStringExtra("id")!=null) {
            int position = Integer.parseInt(intent.getStringExtra("id"));
            fenlieChange(position+1);
        }
        else {
            fenlieChange(1);
        }
        loadSXXX();
    }

    /**
     * Binds every view and routes all title, filter, reset, confirm and back clicks to onClick.
     */
    private void initUI() {
        // Created before any view is bound; clickHandler refreshes this adapter whenever it
        // receives a message.
        fxAdapter = new DZFenleiListAdapter(this, clickHandler);
        myDL = (DrawerLayout) findViewById(R.id.dingzhi_sjs_pro_at_dl);
        // Makes sure the filter drawer starts closed, so the filter buttons in onClick open it on
        // their first press.
        myDL.closeDrawer(Gravity.RIGHT);
        mySV = ((NestedScrollView) findViewById(R.id.about_test_sv));
        topIV = ((ImageView) findViewById(R.id.about_test_top_iv));
        fenleiTopV = findViewById(R.id.about_test_topv1);
        topLL = ((LinearLayout) findViewById(R.id.about_test_topv));
        minWeightET = ((EditText) findViewById(R.id.dingzhi_sjs_pro_at_minweight_et));
        maxWeightET = ((EditText) findViewById(R.id.dingzhi_sjs_pro_at_maxweight_et));
        minGongfeiET = ((EditText) findViewById(R.id.dingzhi_sjs_pro_at_mingongfei_et));
        maxGongfeiET = ((EditText) findViewById(R.id.dingzhi_sjs_pro_at_maxgongfei_et));
        chongzhiTV = ((TextView) findViewById(R.id.dingzhi_sjs_pro_at_chongzhi_tv));
        quedingTV = ((TextView) findViewById(R.id.dingzhi_sjs_pro_at_queding_tv));
        chongzhiTV.setOnClickListener(this);
        quedingTV.setOnClickListener(this);
        ssjBelowV = findViewById(R.id.fenlei_ssjzp_redbelow_v);
        gcBelowV = findViewById(R.id.fenlei_gczg_redbelow_v);
        hzBelowV = findViewById(R.id.fenlei_hzpp_redbelow_v);
        ssjBelowV2 = findViewById(R.id.fenlei_ssjzp_redbelow_v2);
        gcBelowV2 = findViewById(R.id.fenlei_gczg_redbelow_v2);
        hzBelowV2 = findViewById(R.id.fenlei_hzpp_redbelow_v2);
        sxIB = (ImageButton) findViewById(R.id.invest_gold_title_filter);
        sxIB2 = (ImageButton) findViewById(R.id.invest_gold_title_filter2);
        sjsTitleTV = (TextView) findViewById(R.id.fenlei_title_lt_ssjzp_tv);
        gcTitleTV = (TextView) findViewById(R.id.fenlei_title_lt_gczg_tv);
        hzTitleTV = (TextView) findViewById(R.id.fenlei_title_lt_hzpp_tv);
        sjsTitleTV2 = (TextView) findViewById(R.id.fenlei_title_lt_ssjzp_tv2);
        gcTitleTV2 = (TextView) findViewById(R.id.fenlei_title_lt_gczg_tv2);
        hzTitleTV2 = (TextView) findViewById(R.id.fenlei_title_lt_hzpp_tv2);
        sjsTitleTV.setOnClickListener(this);
        gcTitleTV.setOnClickListener(this);
        hzTitleTV.setOnClickListener(this);
        sjsTitleTV2.setOnClickListener(this);
        gcTitleTV2.setOnClickListener(this);
        hzTitleTV2.setOnClickListener(this);
        sxIB.setOnClickListener(this);
        sxIB2.setOnClickListener(this);
        dingzhiGV = (GridView) findViewById(R.id.dingzhi_sjs_pro_at_gv);
        sjsLV = (ListView) findViewById(R.id.dingzhi_sjs_pro_at_lv);
        sxLV = (ListView) findViewById(R.id.dingzhi_sjs_pro_at_sx_lv);
        // Grid positions index typeArray, which loadGCZG or loadSXJG replace together with the
        // grid's adapter. The KeyBars entry's getStatus value is passed as the detail screen's
        // "id".
        dingzhiGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String zl_id = typeArray.get(position).getStatus();
                Bundle bundle = new Bundle();
                bundle.putString("id", zl_id);
                goActivity(DingzhiDetails.class, bundle);
            }
        });
        // Pins the tab header: once scrollY passes the top of fenleiTopV, the header copy topLL is
        // shown, and it is hidden again above that point.
        mySV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int topIVT = topIV.getTop();
                int fenTopV = fenleiTopV.getTop();
                if (scrollY > fenTopV) {
                    topLL.setVisibility(View.VISIBLE);
                } else {
                    topLL.setVisibility(View.GONE);
                }
                // Snapping uses integer division. For example, scrollY 1234 moving down gives
                // 1234/500*500 = 1000, while moving up gives (2-1)*500 = 500.
                if (isUpB) {
                    if (scrollY - oldScrollY > 0) {
                        mySV.scrollTo(0, scrollY / 500 * 500);
                    } else {
                        mySV.scrollTo(0, (scrollY / 500 - 1) * 500);
                    }
                }
            }
        });
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("饰品定制");
    }

    /**
     * The click first goes to the base class's onClick, then the view id picks the action; ids not
     * listed here do nothing more.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dingzhi_sjs_pro_at_chongzhi_tv:
                // 重置，回到最初状态
                fxAdapter.datas.clear();
                fxAdapter.datas = new ArrayList<>(oldArrayList);
                for (DingzhiFenleiInfo group : fxAdapter.datas) {
                    for (DingzhiFenleiItemInfo option : group.getArrayList()) {
                        option.setStatus(0);
                    }
                }
                fxAdapter.notifyDataSetChanged();
                break;
            case R.id.dingzhi_sjs_pro_at_queding_tv:
                // 确定
                brandStr = "";
                categoryStr = "";
                materialStr = "";
                classificationStr = "";
                minWStr = "";
                maxWStr = "";
                minGStr = "";
                maxGStr = "";
                // Each ticked option (status 1) is appended by its type: "2" brand, "3" category,
                // "4" material, "5" classification; other types are skipped. For example, ticked
                // brands 7 and 9 give brandStr "7,9".
                for (int j = 0; j < fxAdapter.datas.size(); j++) {
                    ArrayList<DingzhiFenleiItemInfo> oneNum = new ArrayList<>();
                    oneNum = fxAdapter.datas.get(j).getArrayList();
                    for (int i = 0; i < oneNum.size(); i++) {
                        if (oneNum.get(i).getStatus() == 1) {
                            if (oneNum.get(i).getType().equals("2")) {
                                //品牌
                                brandStr = brandStr + (brandStr.equals("") ? oneNum.get(i).getId() : "," + oneNum.get(i).getId());
                            } else if (oneNum.get(i).getType().equals("3")) {
                                // 属性
                                categoryStr = categoryStr + (categoryStr.equals("") ? oneNum.get(i).getId() : "," + oneNum.get(i).getId());
                            } else if (oneNum.get(i).getType().equals("4")) {
                                // 材质
                                materialStr = materialStr + (materialStr.equals("") ? oneNum.get(i).getId() : "," + oneNum.get(i).getId());
                            } else if (oneNum.get(i).getType().equals("5")) {
                                // 分类
                                classificationStr = classificationStr + (classificationStr.equals("") ? oneNum.get(i).getId() : "," + oneNum.get(i).getId());
                            }
                        }
                    }
                }
                // The range fields are taken as typed, with no number check; an empty field leaves
                // its filter out of the request.
                minWStr = minWeightET.getText().toString();
                maxWStr = maxWeightET.getText().toString();
                minGStr = minGongfeiET.getText().toString();
                maxGStr = maxGongfeiET.getText().toString();
                myDL.closeDrawer(Gravity.RIGHT);
                topIV.setVisibility(View.VISIBLE);
                dingzhiGV.setVisibility(View.VISIBLE);
                sjsLV.setVisibility(View.GONE);
                mySV.setVisibility(View.VISIBLE);
                // Index 0 removes every tab highlight and loads nothing, so the grid layout set
                // just above stays. Late responses for tabs 1 and 3 also fail their underline
                // checks and are dropped.
                fenlieChange(0);
                loadSXJG();
                break;
            // The scrolling title and its pinned copy lead to the same tab index.
            case R.id.fenlei_title_lt_ssjzp_tv:
                fenlieChange(1);
                break;
            case R.id.fenlei_title_lt_ssjzp_tv2:
                fenlieChange(1);
                break;
            case R.id.fenlei_title_lt_gczg_tv:
                fenlieChange(2);
                break;
            case R.id.fenlei_title_lt_gczg_tv2:
                fenlieChange(2);
                break;
            case R.id.fenlei_title_lt_hzpp_tv:
                fenlieChange(3);
                break;
            case R.id.fenlei_title_lt_hzpp_tv2:
                fenlieChange(3);
                break;
            // Both filter buttons toggle the right-hand drawer: close it if open, otherwise open
            // it.
            case R.id.invest_gold_title_filter:
                //筛选键
                if(myDL.isDrawerOpen(Gravity.RIGHT)) {
                    myDL.closeDrawer(Gravity.RIGHT);
                }
                else {
                    myDL.openDrawer(Gravity.RIGHT);
                }
                break;
            case R.id.invest_gold_title_filter2:
                //筛选键
                if(myDL.isDrawerOpen(Gravity.RIGHT)) {
                    myDL.closeDrawer(Gravity.RIGHT);
                }
                else {
                    myDL.openDrawer(Gravity.RIGHT);
                }
                break;
            // Back closes this screen.
            case R.id.include_title_back:
                finish();
                break;
        }
    }

    /**
     * All six underlines and six titles are reset before the chosen tab is highlighted. The
     * loadSJS and loadHZPP callbacks test underline visibility, so this order decides which
     * response is kept. Index 0, or any index outside 1 to 3, leaves no tab highlighted and starts
     * no request.
     */
    private void fenlieChange(int index) {
        ssjBelowV.setVisibility(View.INVISIBLE);
        gcBelowV.setVisibility(View.INVISIBLE);
        hzBelowV.setVisibility(View.INVISIBLE);
        ssjBelowV2.setVisibility(View.INVISIBLE);
        gcBelowV2.setVisibility(View.INVISIBLE);
        hzBelowV2.setVisibility(View.INVISIBLE);
        sjsTitleTV.setTextColor(getResources().getColor(R.color.text_normal));
        gcTitleTV.setTextColor(getResources().getColor(R.color.text_normal));
        hzTitleTV.setTextColor(getResources().getColor(R.color.text_normal));
        sjsTitleTV2.setTextColor(getResources().getColor(R.color.text_normal));
        gcTitleTV2.setTextColor(getResources().getColor(R.color.text_normal));
        hzTitleTV2.setTextColor(getResources().getColor(R.color.text_normal));
        switch (index) {
            case 0:

                break;
            // Tab 1 hides the scroll view and shows sjsLV. topLL is forced visible because, with
            // the scroll view hidden, its scroll listener can no longer show it.
            case 1:
                sjsTitleTV.setTextColor(getResources().getColor(R.color.text_gold_color));
                sjsTitleTV2.setTextColor(getResources().getColor(R.color.text_gold_color));
                ssjBelowV.setVisibility(View.VISIBLE);
                ssjBelowV2.setVisibility(View.VISIBLE);
                topIV.setVisibility(View.GONE);
                topLL.setVisibility(View.VISIBLE);
                dingzhiGV.setVisibility(View.GONE);
                sjsLV.setVisibility(View.VISIBLE);
                mySV.setVisibility(View.GONE);
                loadSJS();
                break;
            // Tab 2 is the only tab that shows the scroll view with the header image and grid;
            // topLL is left to the scroll listener.
            case 2:
                gcTitleTV.setTextColor(getResources().getColor(R.color.text_gold_color));
                gcTitleTV2.setTextColor(getResources().getColor(R.color.text_gold_color));
                gcBelowV.setVisibility(View.VISIBLE);
                gcBelowV2.setVisibility(View.VISIBLE);
                topIV.setVisibility(View.VISIBLE);
                dingzhiGV.setVisibility(View.VISIBLE);
                sjsLV.setVisibility(View.GONE);
                mySV.setVisibility(View.VISIBLE);
                loadGCZG();
                break;
            // Tab 3 uses the same layout as tab 1 but loads the type-2 goods list into the same
            // sjsLV.
            case 3:
                hzTitleTV.setTextColor(getResources().getColor(R.color.text_gold_color));
                hzTitleTV2.setTextColor(getResources().getColor(R.color.text_gold_color));
                hzBelowV.setVisibility(View.VISIBLE);
                hzBelowV2.setVisibility(View.VISIBLE);
                topIV.setVisibility(View.GONE);
                topLL.setVisibility(View.VISIBLE);
                dingzhiGV.setVisibility(View.GONE);
                sjsLV.setVisibility(View.VISIBLE);
                mySV.setVisibility(View.GONE);
                loadHZPP();
                break;
        }
    }

    /**
     * Given to DZFenleiListAdapter; any message it gets just redraws the drawer list so toggled
     * options show their new state. As a no-argument Handler, it runs on the looper of the thread
     * that built the activity.
     */
    public Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fxAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Given to each SJSListAdapter; the message's what value becomes the detail screen's "id", so
     * what 42 opens id "42".
     */
    public Handler gvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String state = msg.what + "";
            Bundle bundle = new Bundle();
            bundle.putString("id", state);
            goActivity(DingzhiDetails.class, bundle);
        }
    };

    /**
     * Backs the product grid and is read by the grid's click listener; it is replaced, not
     * appended to, on each successful non-empty load.
     */
    private ArrayList<KeyBars> typeArray;
    private GczgListAdapter gczgAdapter;
    /**
     * Comma-separated ids of ticked options, rebuilt on each confirm and read by loadSXJG.
     */
    private String brandStr = "";//品牌
    private String categoryStr = "";//属性
    private String materialStr = "";//材质
    private String classificationStr = "";//分类
    /**
     * Raw text from the range fields, sent unchanged as path values.
     */
    private String minWStr = "";//最小重量
    private String maxWStr = "";//最大重量
    private String minGStr = "";//最小工费
    private String maxGStr = "";//最大工费

    /**
     * Fetches the filtered product grid on a client of its own, with the filters carried as URL
     * path segments after the info endpoint.
     */
    private void loadSXJG() {
        if (Utils.CheckNetwork()) {
            List<NameValuePair> valuePairs = new ArrayList<>();
            String url = "";
            // Each non-empty filter adds a "/name/value" path segment. The order is always
            // category, brand, material, classification, zl_mi, zl_max, gf_mi, gf_max. For example,
            // category "3,5" plus zl_max "10" gives "/category/3,5/zl_max/10".
            if (!"".equals(categoryStr)) {
                valuePairs.add(new BasicNameValuePair("category", categoryStr));
                url = url + "/category/" + categoryStr;
            }
            if (!"".equals(brandStr)) {
                valuePairs.add(new BasicNameValuePair("brand", brandStr));
                url = url + "/brand/" + brandStr;
            }
            if (!"".equals(materialStr)) {
                valuePairs.add(new BasicNameValuePair("material", materialStr));
                url = url + "/material/" + materialStr;
            }
            if (!"".equals(classificationStr)) {
                valuePairs.add(new BasicNameValuePair("classification", classificationStr));
                url = url + "/classification/" + classificationStr;
            }
            if (!"".equals(minWStr)) {
                valuePairs.add(new BasicNameValuePair("zl_mi", minWStr));
                url = url + "/zl_mi/" + minWStr;
            }
            if (!"".equals(maxWStr)) {
                valuePairs.add(new BasicNameValuePair("zl_max", maxWStr));
                url = url + "/zl_max/" + maxWStr;
            }
            if (!"".equals(minGStr)) {
                valuePairs.add(new BasicNameValuePair("gf_mi", minGStr));
                url = url + "/gf_mi/" + minGStr;
            }
            if (!"".equals(maxGStr)) {
                valuePairs.add(new BasicNameValuePair("gf_max", maxGStr));
                url = url + "/gf_max/" + maxGStr;
            }
            // A new client is configured per call, so this request never takes its URL from
            // fragHttpClient.
            SinhaPipeClient mBaseClient = new SinhaPipeClient();
            mBaseClient.Config("get", "https://www.shop.example/api/Custom/Getinfo" + url, null, false);
            SinhaPipeMethod mUserMethod;
            mUserMethod = new SinhaPipeMethod(mBaseClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object extObj) {
                    // A request error, a null body or a status other than "1" changes nothing, and
                    // the grid keeps its previous contents; a malformed body is only printed.
                    if (errorMsg == null) {
                        if (extObj != null) {
                            JSONObject item;
                            try {
                                item = new JSONObject((String) extObj);
                                if (item.optString("status", "").equals("1")) {
                                    item.optJSONArray("data");
                                    JSONObject aData = null;
                                    // The header image is hidden for filter results even before
                                    // the data array is checked.
                                    topIV.setVisibility(View.GONE);
                                    // A missing or empty "data" array shows a "暂无商品" toast and
                                    // leaves the old grid and typeArray as they were.
                                    if (null != item.optJSONArray("data") && item.optJSONArray("data").length() > 0) {
                                        typeArray = new ArrayList<KeyBars>();
                                        JSONArray aJSONArray = item.optJSONArray("data");
                                        for (int i = 0; i < aJSONArray.length(); i++) {
                                            aData = aJSONArray.getJSONObject(i);
                                            // Unlike loadGCZG, filter results keep each item's
                                            // "imgs" field.
                                            typeArray.add(new KeyBars(aData.optString("id"), aData.optString("img"),
                                                    aData.optString("imgs"), aData.optString("name"),
                                                    aData.optString("data"), aData.optString("weightinfo")));
                                        }
                                        gczgAdapter = new GczgListAdapter(typeArray, DingzhiSJSProActivity.this);
                                        dingzhiGV.setAdapter(gczgAdapter);
                                        // The grid sits inside the scroll view, so its height is
                                        // set from its children to show every row instead of
                                        // scrolling on its own.
                                        Utils.setListViewHeightBasedOnChildren(dingzhiGV);
                                    } else {
                                        Utils.ShowToast(DingzhiSJSProActivity.this, "暂无商品");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mUserMethod.start();
        } else {
            Utils.ShowToast(DingzhiSJSProActivity.this, R.string.dialog_network_check_content);
        }
    }

    /**
     * A snapshot list of the drawer's groups, taken after options load; it shares the group and
     * option objects with fxAdapter.datas, and reset rebuilds datas from it.
     */
    private ArrayList<DingzhiFenleiInfo> oldArrayList = new ArrayList<>();
    /**
     * Loads the drawer's option groups once from the choices endpoint and binds them to sxLV.
     */
    private void loadSXXX() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.shop.example/api/Custom/Choices", null, false);
            SinhaPipeMethod mUserMethod;
            mUserMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object extObj) {
                    if (errorMsg == null) {
                        if (extObj != null) {
                            JSONObject item;
                            try {
                                item = new JSONObject((String) extObj);
                                if (item.optString("status", "").equals("1")) {
                                    // Old groups are cleared before parsing, so a repeated load
                                    // replaces the options instead of doubling them.
                                    if(null!=fxAdapter.datas) {
                                        fxAdapter.datas.clear();
                                    }
                                    JSONArray dateJson = item.optJSONArray("data");
                                    JSONObject aData = null;
                                    DingzhiFenleiInfo dz = null;
                                    DingzhiFenleiItemInfo dzI = null;
                                    // Each element of "data" is one group: "title" becomes its
                                    // name, and each entry of its "list" becomes an option with
                                    // id, name, imgs and type. Every option starts at status 0,
                                    // meaning not ticked.
                                    for (int i = 0; i < dateJson.length(); i++) {
                                        dz = new DingzhiFenleiInfo();
                                        aData = dateJson.getJSONObject(i);
                                        JSONArray aJSONArray = aData.optJSONArray("list");
                                        JSONObject bData = null;
                                        dz.setName(aData.optString("title"));
                                        ArrayList<DingzhiFenleiItemInfo> gridDate = new ArrayList<>();
                                        for (int i1 = 0; i1 < aJSONArray.length(); i1++) {
                                            bData = aJSONArray.getJSONObject(i1);
                                            dzI = new DingzhiFenleiItemInfo(bData.optString("id"), bData.optString("name"), bData.optString("imgs"), bData.optString("type"), 0);
                                            gridDate.add(dzI);
                                        }
                                        dz.setArrayList(gridDate);
                                        fxAdapter.datas.add(dz);
                                    }
                                    // Copies the list, not the groups, so later ticks change the
                                    // objects this snapshot points to; reset then clears them back
                                    // to status 0.
                                    oldArrayList = new ArrayList<>(fxAdapter.datas);
                                    sxLV.setAdapter(fxAdapter);
                                    // Like the grid, the drawer list is sized to its children
                                    // because it sits inside scrolling content.
                                    Utils.setListViewHeightBasedOnChildren(sxLV);
                                    fxAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mUserMethod.start();
        } else {
            Utils.ShowToast(DingzhiSJSProActivity.this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Loads the goods list for tab 3 into sjsLV.
     */
    private void loadHZPP() {
        if (Utils.CheckNetwork()) {
            // Type 2 feeds tab 3 and type 1 feeds tab 1. Both fill the same sjsLV, so each
            // response is used only while its own tab is highlighted.
            fragHttpClient.Config("get", "https://www.shop.example/api/Custom/Goodslist/type/2", null, false);
            SinhaPipeMethod mUserMethod;
            mUserMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object extObj) {
                    if (errorMsg == null) {
                        if (extObj != null) {
                            JSONObject item;
                            try {
                                item = new JSONObject((String) extObj);
                                // If the user switches from tab 3 to tab 1 before this reply
                                // arrives, hzBelowV is no longer visible and the reply is dropped.
                                if (item.optString("status", "").equals("1") && hzBelowV.getVisibility() == View.VISIBLE) {
                                    // The "data" array goes to the adapter as it is; item taps
                                    // come back through gvHandler.
                                    sjsListAdapter = new SJSListAdapter(DingzhiSJSProActivity.this, "", item.optJSONArray("data"), gvHandler);
                                    sjsLV.setAdapter(sjsListAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mUserMethod.start();
        } else {
            Utils.ShowToast(DingzhiSJSProActivity.this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Loads the goods list for tab 1; it works like loadHZPP but keys on tab 1's underline
     * ssjBelowV.
     */
    private void loadSJS() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.shop.example/api/Custom/Goodslist/type/1", null, false);
            SinhaPipeMethod mUserMethod;
            mUserMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object extObj) {
                    if (errorMsg == null) {
                        if (extObj != null) {
                            JSONObject item;
                            try {
                                item = new JSONObject((String) extObj);
                                // Drops the reply when tab 1 is no longer the highlighted tab, so
                                // a slower tab-3 load cannot be overwritten by it or overwrite it.
                                if (item.optString("status", "").equals("1") && ssjBelowV.getVisibility() == View.VISIBLE) {
                                    sjsListAdapter = new SJSListAdapter(DingzhiSJSProActivity.this, "", item.optJSONArray("data"), gvHandler);
                                    sjsLV.setAdapter(sjsListAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mUserMethod.start();
        } else {
            Utils.ShowToast(DingzhiSJSProActivity.this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Loads tab 2's fixed info record, id 2: a header image plus the product grid.
     */
    private void loadGCZG() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.shop.example/api/Custom/Getinfo/id/2", null, false);

            SinhaPipeMethod mUserMethod;
            mUserMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object extObj) {
                    if (errorMsg == null) {
                        if (extObj != null) {
                            JSONObject item;
                            try {
                                // The header image is shown as soon as any body arrives, before
                                // the status is checked.
                                topIV.setVisibility(View.VISIBLE);
                                item = new JSONObject((String) extObj);
                                if (item.optString("status", "").equals("1")) {
                                    // The "img" field is handed to the app's shared image loader
                                    // for topIV; every listener callback is empty, so load success
                                    // or failure is not acted on.
                                    String url = item.optString("img");
                                    Welvenix.imageLoader.displayImage(url, topIV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap loadedImage) {
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });

                                    JSONObject aData = null;
                                    // Same grid fill as loadSXJG, except each KeyBars gets an
                                    // empty imgs value; an empty or missing "data" shows the
                                    // "暂无商品" toast instead.
                                    if (null != item.optJSONArray("data") && item.optJSONArray("data").length() > 0) {
                                        typeArray = new ArrayList<KeyBars>();
                                        JSONArray aJSONArray = item.optJSONArray("data");
                                        for (int i = 0; i < aJSONArray.length(); i++) {
                                            aData = aJSONArray.getJSONObject(i);
                                            typeArray.add(new KeyBars(aData.optString("id"), aData.optString("img"),
                                                    "", aData.optString("name"),
                                                    aData.optString("data"), aData.optString("weightinfo")));
                                        }
                                        gczgAdapter = new GczgListAdapter(typeArray, DingzhiSJSProActivity.this);
                                        dingzhiGV.setAdapter(gczgAdapter);
                                        Utils.setListViewHeightBasedOnChildren(dingzhiGV);
                                    } else {
                                        Utils.ShowToast(DingzhiSJSProActivity.this, "暂无商品");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mUserMethod.start();
        } else {
            Utils.ShowToast(DingzhiSJSProActivity.this, R.string.dialog_network_check_content);
        }
    }
}
