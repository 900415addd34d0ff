/*
 * Shows one enterprise's gold cart from the server, with safekeeping and selling weight and money
 * totals, and drives submitting that cart as an order. onResume loads the cart through the shared
 * static SinhaPipeClient, builds a new list adapter, and from the totals decides which sections
 * show, whether a confirmation panel comes first (isTanB) and whether bank-card selection comes
 * first (isChooseCard). The adapter reports row taps through myHandler, which either opens the
 * item editor or deletes the item and reloads. Submission runs through other screens via
 * startActivityForResult: card choice (request 1, result 11) sets cid, then a details form
 * (request 22) or an agreement page (request 3), whose return calls createOrder. onDestroy sends a
 * request to the Delcartall endpoint.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShehuiGoldbackListAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明：社回金清单
 */
public class ShehuijinBBShoppingListActivity extends BaseActivity {
    private Button back;
    private TextView title;

    private ListView shoppingLV;
    private ImageView huiyuanIV;
    private TextView uploadTV, addTV;
    /**
     * A new adapter replaces this one on every successful load, and myHandler reads rows from its
     * data by position, so the data must be the list the user is looking at.
     */
    private ShehuiGoldbackListAdapter shAdapter;

    /**
     * Read from the launching intent in initUI and handed on to the add, edit and details screens;
     * eIDStr is also appended to the cart URLs and sent with the order.
     */
    private String eIDStr, priceStr, nameStr, phoneStr;

    /**
     * Confirmation overlay shown before submission while isTanB is true; tapping the overlay
     * itself, the close icon or the confirm text hides it again.
     */
    private RelativeLayout querenRL;
    private ImageView closeIV;
    private TextView querenSureTV;

    private TextView saveWeightTV, saveJCMoneyTV;
    private TextView sellWeightTV, sellMoneyTV;
    private TextView huiyuanMoneyTV, oldMoneTV;
    private RelativeLayout huiyuanRL, oldRL;

    /**
     * One static client is shared by all instances and by every request method here except
     * ifOpenWuYou; each method calls Config on it just before starting its own SinhaPipeMethod.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    /**
     * Loading overlay that Utils.animView shows when a request starts and hides in its callback.
     */
    private RelativeLayout layoutLoading;

    /**
     * Safekeeping and selling sections; loadShopping hides each one when its total weight parses
     * as zero.
     */
    private LinearLayout saveLL, sellLL;

    // 判断是否弹出是否确认出售提示框
    private boolean isTanB = true;

    // 判断清单页是在编辑还是仅仅查看
    private boolean isEdit = true;

    /**
     * Card id from the card screen (request 1, result 11); createOrder sends it as the cid
     * parameter unless it is "0". It stays null until that result arrives.
     */
    private String cid;
    /**
     * Becomes true as soon as any cart row has handling "1". Each cart load resets it before
     * checking the rows, so submission goes through bank-card selection while such a row exists.
     */
    private boolean isChooseCard = false; // 银行卡管理

    /**
     * Only builds the views here; the cart loads in onResume, so it refreshes each time the page
     * comes back to the front, for example after the add or edit screens close.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shehuijin_bb_shoppingl_at);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadShopping();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 离开页面清除被重新编辑的cart表数据
        deleteAllShopping();
    }

    /**
     * Binds views and click listeners, then reads eid, price, name and phone from the intent;
     * getStringExtra gives null for any extra that is missing, so those fields can be null.
     */
    private void initUI() {
        layoutLoading = (RelativeLayout) this.findViewById(R.id.loading);

        saveLL = (LinearLayout) findViewById(R.id.shehuijin_bb_shoppingl_at_save_ll);
        sellLL = (LinearLayout) findViewById(R.id.shehuijin_bb_shoppingl_at_sell_ll);

        shoppingLV = (ListView) findViewById(R.id.shehuijin_bb_shoppingl_at_lv);

        querenRL = (RelativeLayout) findViewById(R.id.shehuijin_bb_shoppingl_at_queren_rl);
        querenRL.setOnClickListener(this);
        closeIV = (ImageView) findViewById(R.id.shehuijin_bb_shoppingl_at_close_iv);
        closeIV.setOnClickListener(this);
        querenSureTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_sure_tv);
        querenSureTV.setOnClickListener(this);

        saveWeightTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_save_weight_total_tv);
        saveJCMoneyTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_save_maoney_jiance_tv);
        sellWeightTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_sell_weight_total_tv);
        sellMoneyTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_sell_maoney_total_tv);

        huiyuanMoneyTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_huiyuan_sell_maoney_total_tv);
        oldMoneTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_huiyuan_sell_maoney_total_old_tv);
        // Strike-through is added to the paint's existing flags, so the others are kept.
        oldMoneTV.getPaint().setFlags(oldMoneTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        huiyuanRL = (RelativeLayout) findViewById(R.id.shehuijin_bb_shoppingl_at_huiyuan_rl);
        oldRL = (RelativeLayout) findViewById(R.id.shehuijin_bb_shoppingl_at_old_rl);

        uploadTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_upload_tv);
        uploadTV.setOnClickListener(this);
        addTV = (TextView) findViewById(R.id.shehuijin_bb_shoppingl_at_add_tv);
        addTV.setOnClickListener(this);

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("黄金回收");

        Intent intent_shehuimoney = getIntent();
        if (intent_shehuimoney != null) {
            // 企业ID
            eIDStr = intent_shehuimoney.getStringExtra("eid");
            priceStr = intent_shehuimoney.getStringExtra("price");
            // name
            nameStr = intent_shehuimoney.getStringExtra("name");
            // phone
            phoneStr = intent_shehuimoney.getStringExtra("phone");

            // A positive_img of "2" makes the page view-only: the adapter gets isEdit false, and
            // after card selection the flow goes to the agreement page rather than the details
            // form.
            if ("2".equals(intent_shehuimoney.getStringExtra("positive_img"))) {
                addTV.setVisibility(View.GONE);
                // 这里添加标识，判断页面是编辑还是查看
                isEdit = false;
            }
        }
    }

    /**
     * The upload button and the confirm text lead to the same submission steps; upload shows the
     * confirmation panel first when isTanB is true, and confirm hides the panel and then goes on.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.include_title_back:
                finish();
                break;
            // Opens the add screen with the same eid, price, name and phone this page received,
            // under request 1; onActivityResult acts on request 1 only for result 11, though
            // result 22 from any request closes this page.
            case R.id.shehuijin_bb_shoppingl_at_add_tv:
                Intent m = new Intent(ShehuijinBBShoppingListActivity.this, ShehuiGoldBackAddActivity.class);
                Bundle b = new Bundle();
                b.putString("eid", eIDStr);
                b.putString("price", priceStr);
                b.putString("name", nameStr);
                b.putString("phone", phoneStr);
                m.putExtras(b);
                startActivityForResult(m, 1);
                break;
            case R.id.shehuijin_bb_shoppingl_at_close_iv:
                querenRL.setVisibility(View.GONE);
                break;
            // Tapping the dimmed overlay outside its content dismisses it just as the close icon
            // does.
            case R.id.shehuijin_bb_shoppingl_at_queren_rl:
                querenRL.setVisibility(View.GONE);
                break;
            case R.id.shehuijin_bb_shoppingl_at_sure_tv:
                querenRL.setVisibility(View.GONE);
                // Users who are not authenticated go to AuthenticateIDCard. If any row has
                // handling "1", a bank card must be chosen first (action "sb", request 1);
                // otherwise the details form opens at once with cid "0" under request 22.
                if (Welvenix.APP.isAuther()) {
                    if (isChooseCard) {
                        Intent k = new Intent(ShehuijinBBShoppingListActivity.this, ManageBanks.class);
                        Bundle b1 = new Bundle();
                        b1.putString("action", "sb");
                        k.putExtras(b1);
                        startActivityForResult(k, 1);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("eid", eIDStr);
                        bundle.putString("cid", "0");
                        Intent addcard = new Intent(ShehuijinBBShoppingListActivity.this,
                                XinxiTianxieActivity.class);
                        addcard.putExtras(bundle);
                        startActivityForResult(addcard, 22);
                    }
                } else {
                    goActivity(AuthenticateIDCard.class);
                }
                break;
            case R.id.shehuijin_bb_shoppingl_at_upload_tv:
                // isTanB is false only when loadShopping saw both the sell and safekeeping weights
                // as zero, and then the confirmation panel is skipped.
                if (isTanB) {
                    querenRL.setVisibility(View.VISIBLE);
                } else {
                    if (Welvenix.APP.isAuther()) {
                        if (isChooseCard) {
                            Intent k = new Intent(ShehuijinBBShoppingListActivity.this, ManageBanks.class);
                            Bundle b1 = new Bundle();
                            b1.putString("action", "sb");
                            k.putExtras(b1);
                            startActivityForResult(k, 1);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("eid", eIDStr);
                            bundle.putString("cid", "0");
                            Intent addcard = new Intent(ShehuijinBBShoppingListActivity.this,
                                    XinxiTianxieActivity.class);
                            addcard.putExtras(bundle);
                            startActivityForResult(addcard, 22);
                        }
                    } else {
                        goActivity(AuthenticateIDCard.class);
                    }
                }

                break;

        }
    }

    /**
     * 先删除原cart表被重新编辑的数据
     */
    private void deleteAllShopping() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String url;
            url = "https://www.goldtrade.example/api/Enterpriserepo/Delcartall";

            fragHttpClient.Config("get", url, null, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object obj) {
                    if (errorMsg == null) {
                        if (obj != null) {
                            try {
                                JSONObject json = new JSONObject((String) obj);
                                String status = json.optString("status", "");
                                if (status.equals("1")) {
                                    // The old adapter's data is dropped before the adapter is
                                    // replaced.
                                    if (shAdapter != null) shAdapter.data = null;
                                    shAdapter = new ShehuiGoldbackListAdapter(ShehuijinBBShoppingListActivity.this,
                                            myHandler, isEdit);
                                    shAdapter.data = json.getJSONArray("data");
                                    for (int i = 0; i < shAdapter.data.length(); i++) {
                                        // optString gives "" for a row without handling, so the
                                        // equals call cannot meet null.
                                        if (shAdapter.data.getJSONObject(i).optString("handling").equals("1")) {
                                            isChooseCard = true;
                                        }
                                    }
                                    shoppingLV.setAdapter(shAdapter);
                                    Utils.setListViewHeightBasedOnChildren3(shoppingLV);
                                    shAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (errorMsg.equals(SinhaPipeClient.ERR_TIME_OUT)) {
                        } else if (errorMsg.equals(SinhaPipeClient.ERR_GET_ERR)) {
                        }
                    }
                    // The loader is hidden after every callback, success or error; when there is
                    // no network it is never shown and only a toast appears.
                    Utils.animView(layoutLoading, false);
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Fetches the cart at getcart/eid/<eid> and accepts status "1" or "3". Example: info with
     * safekeepingweight "0" and sellweight "12.5" hides saveLL, shows sellLL and sets isTanB to
     * true, so submission asks for confirmation first.
     */
    private void loadShopping() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("eid", eIDStr));
            String url;
            url = "https://www.goldtrade.example/api/Enterpriserepo/getcart/eid/"
                    + eIDStr;

            fragHttpClient.Config("get", url, null, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object obj) {
                    if (errorMsg == null) {
                        if (obj != null) {
                            try {
                                JSONObject json = new JSONObject((String) obj);
                                String status = json.optString("status", "");
                                if (status.equals("1") || status.equals("3")) {
                                    JSONArray array = json.optJSONArray("data");
                                    // An empty cart finishes the activity, but the rest of this
                                    // block still runs and fills the views of the finishing page.
                                    if (array.length() == 0) {
                                        finish();
                                    }
                                    shAdapter = new ShehuiGoldbackListAdapter(ShehuijinBBShoppingListActivity.this,
                                            myHandler, isEdit);
                                    shAdapter.data = json.optJSONArray("data");
                                    shoppingLV.setAdapter(shAdapter);
                                    // Sizes the list with setListViewHeightBasedOnChildren, not
                                    // the variant-3 helper that deleteAllShopping uses.
                                    Utils.setListViewHeightBasedOnChildren(shoppingLV);
                                    shAdapter.notifyDataSetChanged();
                                    isChooseCard = false;
                                    for (int i = 0; i < shAdapter.data.length(); i++) {
                                        if (shAdapter.data.getJSONObject(i).optString("handling").equals("1")) {
                                            isChooseCard = true;
                                        }
                                    }
                                    // 设置清单页的重量和金额
                                    JSONObject obj_info = json.optJSONObject("info");
                                    // 保管总重
                                    saveWeightTV.setText(Utils.cutDoubleFormate2(obj_info
                                            .optString("safekeepingweight")) + "克");
                                    // 保管检测费总金额
                                    saveJCMoneyTV.setText(Utils.cutDoubleFormate2(obj_info
                                            .optString("safekeepingfei")) + "元");

                                    // 出售总重
                                    sellWeightTV.setText(Utils.cutDoubleFormate2(obj_info
                                            .optString("sellweight")) + "克");
                                    // 出售总金额
                                    sellMoneyTV
                                            .setText(Utils.cutDoubleFormate2(obj_info.optString("sellmuch"))
                                                    + "元");

                                    // 是会员还是老会员
                                    if (obj_info.optString("ifmember").equals("1")) {// 1
                                                                                     // 是
                                        huiyuanRL.setVisibility(View.VISIBLE);
                                        // ifmember "1" shows the member price panel and hides the
                                        // plain one; any other value does the opposite.
                                        oldRL.setVisibility(View.GONE);
                                    } else { // 0 不是
                                        huiyuanRL.setVisibility(View.GONE);
                                        oldRL.setVisibility(View.VISIBLE);
                                    }

                                    // 优惠价格
                                    if (obj_info.optString("ifdiscount").equals("1")) {// 1
                                                                                      // 是
                                        huiyuanRL.setVisibility(View.VISIBLE);
                                        // A discount overrides the ifmember choice. With ifmember
                                        // "0" and ifdiscount "1", only huiyuanRL shows, with
                                        // sellmuch as the price and originalmuch struck through
                                        // beside it.
                                        oldRL.setVisibility(View.GONE);
                                        // 优惠后:
                                        huiyuanMoneyTV.setText(Utils.cutDoubleFormate2(obj_info
                                                .optString("sellmuch")) + "元");
                                        // 原价:
                                        oldMoneTV.setText(Utils.cutDoubleFormate2(obj_info
                                                .optString("originalmuch")) + "元");
                                    } else {// 0 不是
                                        // Without a discount only the price text is set and the
                                        // struck-through original is made invisible, so panel
                                        // visibility stays as ifmember set it.
                                        huiyuanMoneyTV.setText(Utils.cutDoubleFormate2(obj_info
                                                .optString("sellmuch")) + "元");
                                        oldMoneTV.setVisibility(View.INVISIBLE);
                                    }

                                    // Double.parseDouble needs a numeric string; a missing key
                                    // yields "" and a NumberFormatException, which is not a
                                    // JSONException.
                                    if (Double.parseDouble(obj_info.optString("safekeepingweight")) == 0.0) {
                                        saveLL.setVisibility(View.GONE);
                                    } else {
                                        saveLL.setVisibility(View.VISIBLE);
                                    }
                                    if (Double.parseDouble(obj_info.optString("sellweight")) == 0.0) {
                                        sellLL.setVisibility(View.GONE);
                                    } else {
                                        sellLL.setVisibility(View.VISIBLE);
                                    }
                                    // Both weights zero means there is nothing to store or sell,
                                    // so the confirmation panel is not needed; for example 0 and 0
                                    // give isTanB false, while 0 and 3 give true.
                                    if (Double.parseDouble(obj_info.optString("sellweight")) == 0.0
                                            && Double.parseDouble(obj_info.optString("safekeepingweight")) == 0.0) {
                                        isTanB = false;
                                    } else {
                                        isTanB = true;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (errorMsg.equals(SinhaPipeClient.ERR_TIME_OUT)) {
                        } else if (errorMsg.equals(SinhaPipeClient.ERR_GET_ERR)) {
                        }
                    }
                    Utils.animView(layoutLoading, false);
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 判断无忧管家是否打开
     */
    private void ifOpenWuYou() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            // This local client shadows the static one, so the request does not share the static
            // client.
            final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
            String url = "https://www.goldtrade.example/api/account/Buybackfreeinfo";
            fragHttpClient.Config("get", url, null, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object obj) {
                    // Here the loader is hidden at the start of the callback, before any parsing.
                    Utils.animView(layoutLoading, false);
                    if (errorMsg == null) {
                        if (obj != null) {
                            try {
                                JSONObject js = new JSONObject(obj.toString());

                                if (js.optString("").equals("1")) {// 是会员
                                    huiyuanRL.setVisibility(View.VISIBLE);
                                    oldRL.setVisibility(View.GONE);

                                } else {// 老会员
                                    huiyuanRL.setVisibility(View.GONE);
                                    oldRL.setVisibility(View.VISIBLE);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (errorMsg.equals(SinhaPipeClient.ERR_TIME_OUT)) {

                        } else if (errorMsg.equals(SinhaPipeClient.ERR_GET_ERR)) {

                        }
                    }
                }
            });
            pipeMethod.start();
        } else {
            // Without network this method shows a dialog, where the other request methods show a
            // toast.
            Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_network_check_content);
        }
    }

    /**
     * 把未下单的清单页的cart表信息带过去编辑
     */
    private void editShopping() {
        if (Utils.CheckNetwork()) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("eid", eIDStr));
            String url;
            url = "https://www.goldtrade.example/api/Enterpriserepo/Upcart/id/"
                    + eIDStr;

            fragHttpClient.Config("get", url, null, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object obj) {
                    if (errorMsg == null) {
                        if (obj != null) {
                            try {
                                JSONObject json = new JSONObject((String) obj);
                                String status = json.optString("status", "");
                                if (status.equals("1")) {
                                    // shAdapter must already exist here, since its data is cleared
                                    // before the new adapter is made.
                                    shAdapter.data = null;
                                    shAdapter = new ShehuiGoldbackListAdapter(ShehuijinBBShoppingListActivity.this,
                                            myHandler, isEdit);
                                    shAdapter.data = json.getJSONArray("data");
                                    shoppingLV.setAdapter(shAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (errorMsg.equals(SinhaPipeClient.ERR_TIME_OUT)) {
                        } else if (errorMsg.equals(SinhaPipeClient.ERR_GET_ERR)) {
                        }
                    }
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 删除清单页的项
     */
    private void deleteShopping(String shoppingID) {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("eid", shoppingID));
            String url;
            url = "https://www.goldtrade.example/api/Enterpriserepo/delcart/id/" + shoppingID;

            fragHttpClient.Config("get", url, null, false);

            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object obj) {
                    Utils.animView(layoutLoading, false);
                    if (errorMsg == null) {
                        if (obj != null) {
                            try {
                                JSONObject json = new JSONObject((String) obj);
                                String status = json.optString("status", "");
                                if (status.equals("1")) {
                                    loadShopping();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (errorMsg.equals(SinhaPipeClient.ERR_TIME_OUT)) {
                        } else if (errorMsg.equals(SinhaPipeClient.ERR_GET_ERR)) {
                        }
                    }

                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * cid must be set before this runs; it is set only in onActivityResult for request 1 with
     * result 11. A cid of "0" means no card and leaves the parameter out, while eid is always
     * sent.
     */
    private void createOrder() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (!cid.equals("0")) {
                params.add(new BasicNameValuePair("cid", cid));
            }
            params.add(new BasicNameValuePair("eid", eIDStr));
            String url;
            url = "https://www.goldtrade.example/api/Enterpriserepo/Addorder";

            fragHttpClient.Config("get", url, params, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorMsg, Object obj) {
                    if (errorMsg == null) {
                        if (obj != null) {
                            try {
                                JSONObject json = new JSONObject((String) obj);
                                String status = json.optString("status", "");
                                // Status "1" or "3" with type "2" means success; type "1" and any
                                // other type do nothing, and any other status shows the server's
                                // errormsg in a dialog.
                                if (status.equals("3") || status.equals("1")) {
                                    String type = json.optString("type");
                                    if (type.equals("1")) {
                                    } else if (type.equals("2")) {// 上传成功
                                        Toast.makeText(ShehuijinBBShoppingListActivity.this, "提交成功", Toast.LENGTH_LONG)
                                                .show();
                                        Bundle b = new Bundle();
                                        goActivity(SheHuiBarBackRecords.class, b);
                                        // Result 22 lets a caller that follows the same code close
                                        // too, just as onActivityResult here finishes on 22.
                                        setResult(22);
                                        finish();
                                    }
                                } else {
                                    Utils.Dialog(ShehuijinBBShoppingListActivity.this, "提示",
                                            json.optString("errormsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (errorMsg.equals(SinhaPipeClient.ERR_TIME_OUT)) {
                        } else if (errorMsg.equals(SinhaPipeClient.ERR_GET_ERR)) {
                        }
                    }
                    Utils.animView(layoutLoading, false);
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 点击编辑回调清单页
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int i = msg.arg1;
                Bundle b = new Bundle();
                // arg1 is used as an index into the current shAdapter.data, and each field is read
                // from that row.
                b.putString("weight", shAdapter.data.optJSONObject(i).optString("weight"));
                b.putString("eid", eIDStr);
                b.putString("name", nameStr);
                b.putString("phone", phoneStr);
                b.putString("type", shAdapter.data.optJSONObject(i).optString("type"));
                b.putString("handling", shAdapter.data.optJSONObject(i).optString("handling"));
                b.putString("positive_img", shAdapter.data.optJSONObject(i).optString("positive_img"));
                b.putString("reverse_img", shAdapter.data.optJSONObject(i).optString("reverse_img"));
                // The row's buychannels value is passed to the add screen under the key channel.
                b.putString("channel", shAdapter.data.optJSONObject(i).optString("buychannels"));
                b.putString("id", shAdapter.data.optJSONObject(i).optString("id"));
                b.putString("price", priceStr);
                // goActivity is used here, not startActivityForResult, so no result comes back;
                // the edited cart is reloaded by onResume.
                goActivity(ShehuiGoldBackAddActivity.class, b);
            } else {
                int i = msg.arg1;
                deleteShopping(shAdapter.data.optJSONObject(i).optString("id"));
            }
        }
    };

    /**
     * Chains the submission steps. Request 3 (the agreement page) calls createOrder whatever the
     * result code. Request 1 with result 11 stores cid and moves on. Result 22 from any request
     * closes this page, for example when the details form returns 22 after an order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs a non-null data intent, so a child that sets result 22 without an
        // intent does not close this page.
        if (data != null) {
            if (requestCode == 3) {
                // 协议页返回后提交订单
                createOrder();
            }

            if (requestCode == 1 && resultCode == 11) {
                cid = data.getStringExtra("cid");
                // In edit mode the chosen card goes to the details form under request 22. In
                // view-only mode an authenticated user goes to the agreement page under request 3,
                // whose return places the order.
                if (isEdit) {
                    // 进行填写银行卡信息
                    Bundle bundle = new Bundle();
                    bundle.putString("eid", eIDStr);
                    bundle.putString("cid", cid);
                    Intent addcard = new Intent(ShehuijinBBShoppingListActivity.this, XinxiTianxieActivity.class);
                    addcard.putExtras(bundle);
                    startActivityForResult(addcard, 22);
                } else {
                    if (Welvenix.APP.isAuther()) {
                        Intent intent = new Intent(ShehuijinBBShoppingListActivity.this, Browser.class);
                        Bundle b = new Bundle();
                        // The agreement URL is built from the uid stored in the "Realname" shared
                        // preferences and from the enterprise id.
                        b.putString("url",
                                "https://www.goldtrade.example/api/agreement/socialgoldbackagree/uid/"
                                        + getSharedPreferences("Realname", MODE_PRIVATE).getString("uid", "") + "/id/" + eIDStr);
                        intent.putExtras(b);

                        startActivityForResult(intent, 3);
                    } else {
                        goActivity(AuthenticateIDCard.class);
                    }
                }
            }
            // Result 22 means a later step has completed, so this page closes as well.
            if (resultCode == 22) {
                finish();
            }
        }
    }
}
