/*
 * Order-confirmation screen that lists the selected cart items, the delivery address, the user's
 * gold beans and account balance, and computes the amount left to pay. initUI takes record ids and
 * a total from the launching intent and starts requests for beans, the default address and, when
 * ids are given, the cart; onResume fetches the balance on every resume. Each request runs through
 * a SinhaPipeClient and SinhaPipeMethod whose callback writes into this activity's views and
 * fields. The bean watcher, the balance switch and the balance response all recompute the total
 * through calculateTotal, and pay, once an address id is set, submits the settlement through
 * createOrder.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShoppingListAdapter;
import com.welvenix.android.bean.ShoppingCart;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.pipe.SinhaPipeMethod.MethodCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiBarOrderDetails extends BaseActivity {

    private Button back, pay;
    private LinearLayout addLayout, defaultLayout;
    private RelativeLayout layoutLoading;
    private TextView defaultName_text;
    private TextView defaultPhone_text;
    private ListView goodsList;
    private TextView defaultZipcode_text;
    private TextView defaultDetails_text;
    private ShoppingListAdapter myAdapter;
    private TextView beansNum, hejiTV, yuezhifuTV;
    private EditText inputBeans;
    private TextView totalPrice_text;
    /**
     * Cart rows whose ids appear in rec, shown through myAdapter; filled by the cart response.
     */
    private ArrayList<ShoppingCart> lists = new ArrayList<ShoppingCart>();
    /**
     * Request codes passed to startActivityForResult for adding a new address (1) and for choosing
     * from the address list (2); onActivityResult branches on them.
     */
    private int REQUESTADDCODE = 1, REQUESTDEFAULTCODE = 2;
    /**
     * rec holds the cart record ids from the intent, used both to filter cart rows and as the cid
     * sent on settlement; orderPrice starts as the intent total and is replaced by calculateTotal
     * with the amount after bean deduction.
     */
    private String orderPrice = null, rec = null, gid;
    /**
     * Empty means no address is chosen, and pay is refused while it stays empty.
     */
    private String defaultId = ""; //地址id
    /**
     * num is the user's bean balance from loadInfo and stays 0 until that response arrives, so any
     * positive entry before then is rejected as insufficient; inputNum is the count taken from the
     * bean field.
     */
    private int num = 0, inputNum = 0;//金豆个数
    /**
     * allPrice is the order total parsed from the intent; payPrice is that total minus the bean
     * deduction, before any balance is applied.
     */
    private double allPrice = 0, payPrice = 0;
    private ImageButton useyueIB;
    /**
     * Account balance as returned by the balance request, kept as a string because it is both
     * parsed in calculateTotal and sent verbatim as the balance parameter; "0" until the response
     * arrives.
     */
    private String yueStr = "0";
    private boolean isUse = true;//是不是使用余额


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yi_bar_order_details);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance and the payable total are refreshed after returning
        // from the address screens as well as on first display.
        getYueInfo();
    }

    private void initUI() {
        // hejiTV and totalPrice_text are looked up with the same id, so both refer to one view:
        // the intent total is shown first and calculateTotal later overwrites it with the payable
        // amount.
        hejiTV = (TextView) findViewById(R.id.yi_bar_order_details_total_price);
        useyueIB = (ImageButton) findViewById(R.id.yi_bar_order_details_useyue_ib);
        useyueIB.setOnClickListener(this);
        yuezhifuTV = (TextView) findViewById(R.id.yi_bar_order_details_yuezhifu_tv);

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.include_title_text)).setText(getString(R.string.order_details_title_text));
        addLayout = (LinearLayout) findViewById(R.id.yi_bar_order_details_add_layout);
        addLayout.setOnClickListener(this);
        defaultLayout = (LinearLayout) findViewById(R.id.yi_bar_order_details_default_layout);
        defaultLayout.setOnClickListener(this);
        defaultName_text = (TextView) findViewById(R.id.yi_bar_order_details_default_name);
        defaultPhone_text = (TextView) findViewById(R.id.yi_bar_order_details_default_phone);
        defaultZipcode_text = (TextView) findViewById(R.id.yi_bar_order_details_default_zipcode);
        defaultDetails_text = (TextView) findViewById(R.id.yi_bar_order_details_default_details);
        beansNum = (TextView) findViewById(R.id.yi_bar_order_details_beans_num);
        inputBeans = (EditText) findViewById(R.id.yi_bar_order_details_input_beans);
        inputBeans.addTextChangedListener(watcherSelectUnit);
        totalPrice_text = (TextView) findViewById(R.id.yi_bar_order_details_total_price);
        pay = (Button) findViewById(R.id.yi_bar_order_details_pay);
        pay.setOnClickListener(this);
        goodsList = (ListView) findViewById(R.id.yi_bar_order_details_goods_list);
        Bundle bundle = getIntent().getExtras();
        // Cart and total are loaded only when a non-empty "rec" extra is present; the "allPrice"
        // extra must then be a numeric string, since Double.valueOf throws on null or non-numeric
        // text.
        if (bundle != null && (bundle.getString("rec") != null && !bundle.getString("rec").equals(""))) {
            rec = bundle.getString("rec");
            orderPrice = bundle.getString("allPrice");
            allPrice = Double.valueOf(orderPrice);
            totalPrice_text.setText(orderPrice + "元");
            loadCart();
        }
        // The beans and address requests run whatever the extras hold, in parallel with the cart
        // request; each callback hides the shared loading view, so it disappears when the first of
        // them finishes.
        loadInfo();
        loadDefaultAddress();
    }

    /**
     * Checks the bean count typed by the user against the 2600 cap and the user's bean balance,
     * and recomputes the total on each accepted change.
     */
    private TextWatcher watcherSelectUnit = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input;
            if (s == null) {
                input = null;
            } else {
                input = s.toString();
            }
            System.out.println("------" + input);
            if (s == null || s.length() == 0 || input.endsWith(".")) {
                inputNum = 0;
            }

            // inputNum is taken from the field's current text and becomes 0 for empty or non-digit
            // text; for example "150" gives 150, while "" or "1.5" gives 0.
            if (TextUtils.isEmpty(inputBeans.getText().toString()) || !TextUtils.isDigitsOnly(inputBeans.getText().toString())) {
                inputNum = 0;
            } else {
                inputNum = Integer.valueOf(inputBeans.getText().toString());
            }
            // Clearing the field calls this watcher again with empty text, which sets inputNum to
            // 0 and recomputes the total, so a rejected entry leaves no bean deduction applied.
            if (inputNum > 2600) {
                inputBeans.setText("");
                Utils.Dialog(YiBarOrderDetails.this, getString(R.string.Maijin_tip), "最多抵扣2600个金豆");
            } else {
                // With num at 500, typing 300 recomputes the total, while 600 stays under the cap
                // but shows the insufficient-beans dialog and clears the field.
                if (inputNum <= num) {
                    calculateTotal();
                } else {
                    Utils.Dialog(YiBarOrderDetails.this, getString(R.string.Maijin_tip), "金豆个数不足");
                    inputBeans.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp;
            if (s == null) {
                temp = null;
            } else {
                temp = s.toString();
            }

            // Empty text or text ending in a dot is left alone; otherwise, when Utils.isDecimal
            // rejects the text, its last character is deleted, which fires the watchers again on
            // the shortened text.
            if (s == null || s.length() == 0 || temp.endsWith(".")) {

            } else {
                int posDot = temp.length();
                if (!Utils.isDecimal(temp)) {
                    s.delete(posDot - 1, posDot);
                }
            }
        }
    };

    /*
     * 计算合计
     */
    private void calculateTotal() {
        // Each bean takes one hundredth off the price: with allPrice 50.0 and 300 beans, (5000 -
        // 300) / 100 = 47.0.
        payPrice = (allPrice * 100 - inputNum) / 100d;
        // orderPrice keeps the bean-deducted amount without the balance; createOrder forwards it
        // as orderAmounts.
        orderPrice = Utils.formatString(payPrice);
        // With the switch on, the balance is subtracted but the shown amount never drops below
        // zero: payPrice 47.0 with balance 20 shows 27.00, with balance 60 shows 0.00; with the
        // switch off payPrice is shown in either branch. yueStr must parse as a double or
        // parseDouble throws.
        if (payPrice - Double.parseDouble(yueStr) > 0) {
            if (!isUse) {
                hejiTV.setText(Utils.getDoubleFormate("" + payPrice) + "元");
            } else {

                hejiTV.setText(Utils.getDoubleFormate("" + (payPrice - Double.parseDouble(yueStr))) + "元");
            }
        } else {
            if (!isUse) {
                hejiTV.setText(Utils.getDoubleFormate("" + payPrice) + "元");
            } else {
                hejiTV.setText("0.00" + "元");
            }
        }
    }

    /**
     * 获取余额信息
     */
    private void getYueInfo() {
        // Fetches the account balance; on success it stores it in yueStr, shows it and recomputes
        // the total, so the balance is applied at once when the switch is on.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            ArrayList<NameValuePair> paras = new ArrayList<NameValuePair>();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/Withdrawal/Info", paras, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new MethodCallback() {

                @Override
                public void CallFinished(String errType, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (errType == null) {
                        try {
                            // The result is parsed only when errType is null; status "1" means
                            // success, and any other status shows the server's errormsg.
                            JSONObject json = new JSONObject(result.toString());
                            if (json.optString("status").equals("1")) {
                                JSONObject dataJson = json.optJSONObject("data");
                                yueStr = dataJson.optString("balance");
                                yuezhifuTV.setText("可用余额：" + Utils.getDoubleFormate(dataJson.optString("balance")) + "元");
                                calculateTotal();
                            } else {
                                //返回错误信息
                                Utils.Dialog(YiBarOrderDetails.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // errType is compared by reference with the client's error constants: a
                        // time-out and a fetch error get their own messages, anything else falls
                        // back to the system-error text, since the second assignment only
                        // overrides for ERR_GET_ERR. Every request callback below maps errors the
                        // same way.
                        int ERResId = (errType == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
                        ERResId = (errType == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERResId);
                        Utils.ShowToast(YiBarOrderDetails.this, ERResId);
                    }
                }
            });
            pipeMethod.start();
        } else {
            // Without a network only a toast is shown, and the balance and total keep their
            // previous values.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }


    /**
     * 加载用户信息
     */
    private void loadInfo() {
        // Requests the user profile with opt=all and reads the bean count from its user object;
        // that count becomes num, the limit the bean watcher checks against.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);

            List<NameValuePair> paras = new ArrayList<NameValuePair>();
            paras.add(new BasicNameValuePair("opt", "all"));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/passport/getuser/", paras, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new MethodCallback() {

                @Override
                public void CallFinished(String errType, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (errType == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                if (json.optString("status").equals("1")) {
                                    JSONObject jo = json.optJSONObject("user");
                                    String beansStr = jo.optString("beans");
                                    beansNum.setText(beansStr);
                                    num = Integer.valueOf(beansStr);
                                } else {
                                    Utils.Dialog(YiBarOrderDetails.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int ERResId = (errType == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
                        ERResId = (errType == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERResId);
                        Utils.ShowToast(YiBarOrderDetails.this, ERResId);
                    }
                }
            });
            pipeMethod.start();
        } else {
            // Unlike the other requests, a missing network here is reported in a dialog rather
            // than a toast.
            Utils.Dialog(YiBarOrderDetails.this, R.string.Maijin_tip, R.string.dialog_network_check_content);
        }
    }

    /**
     * 加载用户地址详情
     */
    private void loadDefaultAddress() {
        // Fetches the default address without parameters and hands the raw response to the
        // overload below, which decides which of the two address layouts to show.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/account/getdaddress/", null, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new MethodCallback() {

                @Override
                public void CallFinished(String errType, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (errType == null) {
                        loadDefaultAddress((String) result);
                    } else {
                        int ERResId = (errType == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
                        ERResId = (errType == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERResId);
                        Utils.ShowToast(YiBarOrderDetails.this, ERResId);
                    }
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 加载默认地址信息
     */
    private void loadDefaultAddress(String str) {
        // A null response leaves both layouts as they were.
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                // Success needs status "1" and a data object; then the address card replaces the
                // add-address prompt, otherwise the prompt is shown and defaultId is left
                // unchanged.
                if (json.optString("status", "").equals("1") && json.optJSONObject("data") != null) {
                    addLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    JSONObject jo = json.getJSONObject("data");
                    // getString throws JSONException for a missing key; the catch below then
                    // leaves the card visible with partly filled fields and defaultId unchanged,
                    // because the id is read last.
                    defaultName_text.setText(jo.getString("name"));
                    defaultPhone_text.setText(jo.getString("phone"));
                    defaultZipcode_text.setText(jo.getString("zipcode"));
                    // Province, city, area and street are joined with no separator here, while
                    // onActivityResult puts a dash after the province.
                    defaultDetails_text.setText(jo.getString("ads_prov") + jo.getString("ads_city") + jo.getString("ads_area") + jo.getString("ads_street"));
                    defaultId = jo.getString("id");
                } else {
                    defaultLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载购物车
     */
    public void loadCart() {
        // Requests the cart with type=4 and passes the response to the overload below, which keeps
        // only the rows whose ids were passed in rec.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> paras = new ArrayList<NameValuePair>();
            paras.add(new BasicNameValuePair("type", "4"));
            httpClient.Config("get", "https://www.goldshop.example/api/shoping/Getcart/", paras, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new MethodCallback() {

                @Override
                public void CallFinished(String errType, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (errType == null) {
                        loadCart((String) result);
                    } else {
                        int ERResId = (errType == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
                        ERResId = (errType == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERResId);
                        Utils.ShowToast(YiBarOrderDetails.this, ERResId);
                    }
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 加载购物车
     */
    public void loadCart(String str) {
        // Matching rows are appended to the lists field, which this class never clears; it is
        // filled by the single call made from initUI.
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                // Cart success is status "100200", unlike the "1" used by the profile, balance and
                // address requests; with any other status the adapter is still set, with the list
                // as it stands.
                if (json.optString("status", "").equals("100200")) {
                    JSONArray ja = json.optJSONArray("data");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.optJSONObject(i);
                        String rec_id = jo.optString("rec_id");
                        // A cart row is kept only when its rec_id is one of the ids in the rec
                        // string this screen was opened with. gid ends up holding the gid of the
                        // last matching row.
                        if (Utils.containsId(rec, rec_id)) {
                            gid = jo.optString("gid");
                            String name = jo.optString("name");
                            String specification = jo.optString("specification");
                            String quantity = jo.optString("quantity");
                            String price = jo.optString("price");
                            String priceall = jo.optString("priceall");
                            String img = jo.optString("img");
                            String size = jo.optString("size");
                            ShoppingCart item = new ShoppingCart(false, false, rec_id, name, specification, quantity, price, priceall, img, size);
                            lists.add(item);
                        }
                    }
                }
                // The adapter is built after the loop, so the list view shows every matching row
                // at once.
                myAdapter = new ShoppingListAdapter(lists, YiBarOrderDetails.this);
                goodsList.setAdapter(myAdapter);
                myAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only results that carry an Intent are handled; a result with null data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUESTDEFAULTCODE) {
                // From the address list, result code -9 with data "0" clears the chosen address
                // and shows the add-address prompt, and -9 with other data changes nothing; any
                // other result code is read as a chosen address in JSON, whose fields fill the
                // card and whose id becomes defaultId.
                if (resultCode == -9) {
                    if (data.getStringExtra("data").equals("0")) {
                        defaultId = "";
                        defaultLayout.setVisibility(View.GONE);
                        addLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        // optString with "" defaults still fills the card when a key is missing,
                        // unlike the getString calls in loadDefaultAddress.
                        JSONObject json = new JSONObject(data.getStringExtra("data"));
                        defaultName_text.setText(json.optString("name", ""));
                        defaultPhone_text.setText(json.optString("phone", ""));
                        defaultZipcode_text.setText(json.optString("zipcode", ""));
                        defaultDetails_text.setText(json.optString("ads_prov", "") + "-" + json.optString("ads_city", "") + json.optString("ads_area", "") + json.optString("ads_street", ""));
                        defaultId = json.optString("id", "");
                        System.out.println("da=" + defaultId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // After an address is added, the default address is fetched again from the server
            // rather than taken from the returned data.
            if (requestCode == REQUESTADDCODE) {
                loadDefaultAddress();
            }
        }
    }

    /**
     * 生成订单
     */
    private void createOrder() {
        // Submits the settlement: did is the chosen address id, cid the cart record ids from rec,
        // balance the whole yueStr when the switch is on or "0" when off, source fixed at 50, and
        // beansnum the last validated inputNum.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> paras = new ArrayList<NameValuePair>();
            paras.add(new BasicNameValuePair("did", defaultId));
            paras.add(new BasicNameValuePair("cid", rec));
            if (isUse) {
                paras.add(new BasicNameValuePair("balance", yueStr));
            } else {
                paras.add(new BasicNameValuePair("balance", "0"));
            }
            paras.add(new BasicNameValuePair("source", "50"));
            String beansStr = inputBeans.getText().toString();
            // inputNum is sent rather than the field text, so an entry the watcher rejected or
            // could not read as digits goes out as 0 beans.
            paras.add(new BasicNameValuePair("beansnum", String.valueOf(inputNum)));
            System.out.println("paras==" + paras);
            httpClient.Config("get", "https://www.goldshop.example/api/shoping/Settlement/", paras, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new MethodCallback() {

                @Override
                public void CallFinished(String errType, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (errType == null) {
                        System.out.println("订单的result=" + result);
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                // Status "100200" opens GoldDeducte with the payment id, order id
                                // and orderPrice and closes this screen; "100800" opens OrderTotal
                                // with choose 33 but keeps this screen open; any other status
                                // shows the server's message.
                                if (json.optString("status").equals("100200")) {
                                    JSONObject dataJson = json.optJSONObject("data");
                                    JSONObject orderJson = dataJson.optJSONObject("order");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("action", "dasb");
                                    bundle.putString("orderNum", orderJson.optString("payid"));
                                    // orderPrice is the amount after bean deduction but before
                                    // balance, as set by calculateTotal; it is still the intent
                                    // total if calculateTotal has not yet run.
                                    bundle.putString("orderAmounts", orderPrice);
                                    bundle.putString("id", orderJson.optString("id"));
                                    goActivity(GoldDeducte.class, bundle);
                                    finish();
                                } else if (json.optString("status").equals("100800")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("choose", "33");
                                    goActivity(OrderTotal.class, bundle);
                                } else {
                                    //返回错误信息
                                    Utils.Dialog(YiBarOrderDetails.this, getString(R.string.Maijin_tip), json.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int ERResId = (errType == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
                        ERResId = (errType == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERResId);
                        Utils.ShowToast(YiBarOrderDetails.this, ERResId);
                    }
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        // The view checks are separate ifs, so after the base class has seen the click it is
        // compared against every handled view.
        super.onClick(v);
        if (v == back) {
            finish();
        }
        // The switch flips isUse, swaps the switch image and recomputes the total, so both the
        // displayed amount and the balance sent by createOrder follow it.
        if (v == useyueIB) {
            if (isUse) {
                isUse = false;
                useyueIB.setImageResource(R.drawable.switch_close);
            } else {
                isUse = true;
                useyueIB.setImageResource(R.drawable.switch_open);
            }
            heji();
        }
        if (v == addLayout) {
            // action 0 and tag 1 are the extras the address screens receive; their results come
            // back through onActivityResult under the matching request codes.
            Intent intent = new Intent(YiBarOrderDetails.this, ModifyAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("action", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUESTADDCODE);
        }
        if (v == defaultLayout) {
            Intent intent = new Intent(YiBarOrderDetails.this, ManageAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tag", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUESTDEFAULTCODE);
        }
        if (v == pay) {
            // Paying is blocked until an address id is set, either from the server's default
            // address or from an address screen result.
            if (defaultId == null || defaultId.equals("")) {
                Utils.Dialog(this, getString(R.string.Maijin_tip), "地址不能为空");
            } else {
                createOrder();
            }
        }
    }

    //合计
    private void heji() {
        calculateTotal();
    }

    /**
     * 点击屏幕其他位置，自动关闭输入键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, the keyboard is hidden when the focused view is an EditText and the
        // touch lies outside it; the event is then dispatched normally, so the touched view still
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent when no view consumes
        // them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; null or any other view returns false, which
        // also keeps dispatchTouchEvent from asking a null view for its window token.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {
                    0,
                    0
            };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // The field's rectangle is built from its window position and size and compared with
            // the touch point: with the field at (40, 300) sized 200 by 50, a touch at (100, 320)
            // is inside and keeps the keyboard, while (100, 400) is outside and hides it. The
            // comparisons are strict, so a touch exactly on the edge counts as outside.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
