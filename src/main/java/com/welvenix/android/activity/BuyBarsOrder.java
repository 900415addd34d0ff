/*
 * Lists the user's parent orders page by page and lets each row be paid, cancelled or opened in
 * detail. Rows reach this activity through two Handlers published on static Welvenix fields:
 * designerRecordHandler gets a row index plus an action code, and orderDetailsHandler gets an
 * order id. Refresh and load-more call loadData, whose callback forwards the raw orders string to
 * handler, which parses it and then replaces or appends designerLists. Paying an unpaid order
 * chains goPaying, goPay and getSerialNumber into the UnionPay screen, and onActivityResult then
 * updates the row. position, flag and the order ids stored by the row handler carry state between
 * these asynchronous steps.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ParentAdapter;
import com.welvenix.android.bean.ParentOrder;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.AutoListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买金条记录：父订单列表，可取消、支付及查看订单详情
 */
public class BuyBarsOrder extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private Button back;
    private AutoListView designerListView;
    private ParentAdapter designerAdapter;
    private ArrayList<ParentOrder> designerLists = new ArrayList<ParentOrder>();
    /**
     * Page numbers start at 1. onRefresh resets this to 1, and onLoad increments it before the
     * request so that loadData sends the next page number; a failed load takes it back.
     */
    private int page = 1;
    /**
     * Index into designerLists of the row last acted on, set by designerRecordHandler and starting
     * at -1. cancelOrder(String), onActivityResult and loadOrder's callback write the new status
     * to whatever row it points at when their reply arrives, so the list must keep the same order
     * until then.
     */
    private int position = -1;
    /**
     * Payid of the order being cancelled, sent as the pid parameter by cancelOrder().
     */
    private String parentOrder = "";
    /**
     * Payid taken from a successful reply in goPaying(String) and sent by goPay() to the prepay
     * request.
     */
    private String new_payid = "";
    /**
     * Chooses how a successful payment is recorded. It is true after action 4 (goPaying), so
     * onActivityResult reloads the order list and relies on the server's pay_status. It is false
     * after action 1 (PayChoose), so the row is marked "2" directly.
     */
    private boolean flag = false;
    /**
     * Payid of the order paid through action 4. goPaying() sends it as oid, and loadOrder() looks
     * it up among the reloaded orders.
     */
    private String payingOrder = "";
    /**
     * Kept so that onDestroy can release the Welvenix static fields that point at them.
     */
    private Handler designerRecordHandler, orderDetailsHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.designer_order);
        initUI();
        // what 0 makes handler treat the first page as a refresh: it resets page to 1 and replaces
        // the list.
        loadData(0);
    }
    @Override
    protected void onDestroy() {
        // Both static fields are passed to Welvenix.release together with this screen's own
        // handlers, and then overwritten with the result.
        Welvenix.designerRecordHandler = Welvenix.release(Welvenix.designerRecordHandler, designerRecordHandler);
        Welvenix.orderDetailsHandler = Welvenix.release(Welvenix.orderDetailsHandler, orderDetailsHandler);
        super.onDestroy();
    }
    @SuppressWarnings("static-access")
    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        // Back clicks go to onClick below, which finishes the activity. goPaying(String) also
        // calls performClick on this button to leave the screen.
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.include_title_text);
        title.setText("买金条记录");
        designerListView = (AutoListView) findViewById(R.id.designer_order_content);
        designerListView.setOnRefreshListener(this);
        designerListView.setOnLoadListener(this);
        // The adapter holds the same designerLists object, so handler changes that list in place
        // with clear and addAll and then only notifies the adapter.
        designerAdapter = new ParentAdapter(designerLists,this);
        designerListView.setAdapter(designerAdapter);
        // This handler is a static field on Welvenix, so it is replaced every time this screen
        // is built. msg.obj must be a decimal row index inside designerLists, and msg.what picks
        // the action.
        Welvenix.designerRecordHandler = designerRecordHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // position is overwritten for every message before the action is checked, so even
                // an unknown what moves it.
                position = Integer.valueOf(msg.obj.toString());
                // Action 1 hands the order's payid and total to PayChoose. flag false makes a
                // later successful pay_result mark this row "2" without asking the server.
                if (1 == msg.what) {
                    flag = false;
                    String payid = designerLists.get(position).getPayid();
                    String allPrice = designerLists.get(position).getAllPrice();
                    Bundle b = new Bundle();
                    b.putString("ordernum",payid);
                    b.putString("amounts",allPrice);
                    b.putString("action","dasb");
                    b.putString("ifweight","0");
                    goActivity(PayChoose.class,b);
                }
                // Action 2 stores the payid for cancelOrder(). position stays set so that the
                // reply can mark this same row cancelled.
                if (2 == msg.what) {
                    parentOrder = designerLists.get(position).getPayid();
                    cancelOrder();
                }
                // Action 4 pays here instead of through PayChoose, starting the goPaying, goPay,
                // getSerialNumber chain. flag true makes onActivityResult confirm the status with
                // loadOrder.
                if (4==msg.what){
                    flag = true;
                    payingOrder = designerLists.get(position).getPayid();
                    goPaying();
                }
            }
        };
        Welvenix.orderDetailsHandler = orderDetailsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the order id, which is passed on unchanged as the order_id extra
                // of OrderDetails.
                String orderid = msg.obj.toString();
                Intent intent = new Intent(BuyBarsOrder.this, OrderDetails.class);
                Bundle b = new Bundle();
                b.putString("order_id",orderid);
                intent.putExtras(b);
                startActivity(intent);
            }
        };
    }
    /**
     * Sends a GET with the stored payid as pid and hands a string reply to cancelOrder(String). On
     * failure, timeout and get-data errors, matched against this client's error constants, get
     * their own toasts, and anything else gets the generic system error. Without network nothing
     * is sent and only the check-network toast appears.
     */
    private void cancelOrder(){
        if(Utils.CheckNetwork()){
            List<NameValuePair> params = null;
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("pid", parentOrder));
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.shop.example/api/account/Cancelorder/", params, false);
            final SinhaPipeClient httpClienta = httpClient;
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object response) {
                    System.out.println("设计师订单的返回值="+response);
                    if (error == null) {
                        cancelOrder((String) response);
                    } else {
                        int errMsg = R.string.dialog_system_error_content;
                        if (error == httpClienta.ERR_TIME_OUT) {
                            errMsg = R.string.dialog_network_error_timeout;
                        } else if (error == httpClienta.ERR_GET_ERR) {
                            errMsg = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(BuyBarsOrder.this, errMsg);
                    }
                }
            });
            method.start();
        }else{
            Utils.ShowToast(BuyBarsOrder.this, R.string.dialog_network_check_content);
        }
     }
    /**
     * Status "100202" marks the row at position with status "5" and redraws the list, and any
     * other status shows the server's message. A null reply is ignored, and unparsable JSON is
     * only printed, leaving the row unchanged.
     */
    private void cancelOrder(String response){
        if(response!=null){
            try{
                JSONObject object = new JSONObject(response);
                String status = object.optString("status", "");
                String message = object.optString("message");
                if(status.equals("100202")){
                    //取消成功，更新此笔订单状态
                   designerLists.get(position).setStatus("5");
                   designerAdapter.notifyDataSetChanged();
                }else{
                    Utils.ShowToast(BuyBarsOrder.this,message);
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests payment data for payingOrder, sent as oid. Error and offline handling are the same
     * as in cancelOrder().
     */
    private void goPaying(){
        if (Utils.CheckNetwork()) {
            SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("oid", payingOrder));
            httpClient.Config("get","https://www.shop.example/api/shoping/GoPay2/",params,false);
            final SinhaPipeClient httpClienta = httpClient;
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object response) {
                    if (error == null) {
                        goPaying((String) response);
                    } else {
                        int errMsg = R.string.dialog_system_error_content;
                        if (error == httpClienta.ERR_TIME_OUT) {
                            errMsg = R.string.dialog_network_error_timeout;
                        } else if (error == httpClienta.ERR_GET_ERR) {
                            errMsg = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(BuyBarsOrder.this, errMsg);
                    }
                }
            });
            method.start();
        } else {
            Utils.ShowToast(BuyBarsOrder.this, R.string.dialog_network_check_content);
        }
    }
    /**
     * Status "100201" stores the reply's payid and starts goPay(). Any other status shows the
     * message and clicks back, which closes this screen. Parse errors are only printed, and the
     * flow stops there.
     */
    private void goPaying(String response){
        if (response!=null) {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.optString("status", "");
                String message = object.optString("message");
                if (status.equals("100201")) {
                    new_payid = object.optString("payid");
                    goPay();
                } else {
                    Utils.ShowToast(BuyBarsOrder.this,message);
                    back.performClick();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /*预支付接口*/
    private void goPay(){
        if (Utils.CheckNetwork()) {
            SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("payid", new_payid));
            httpClient.Config("get","https://www.shop.example/api/shoping/anzhuo",params,false);
            final SinhaPipeClient httpClienta = httpClient;
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object response) {
                    if (error == null) {
                        getSerialNumber((String) response);
                    } else {
                        int errMsg = R.string.dialog_system_error_content;
                        if (error == httpClienta.ERR_TIME_OUT) {
                            errMsg = R.string.dialog_network_error_timeout;
                        } else if (error == httpClienta.ERR_GET_ERR) {
                            errMsg = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(BuyBarsOrder.this, errMsg);
                    }
                }
            });
            method.start();
        } else {
            Utils.ShowToast(BuyBarsOrder.this, R.string.dialog_network_check_content);
        }
    }
    /**
     * Only status "1" starts UnionPay, using the reply's tn as the transaction number and mode
     * "00". Any other status, or an unparsable reply, ends the flow with no message to the user.
     */
    private void getSerialNumber(String response){
        if(response!=null) {
            try {
                JSONObject jsonobject = new JSONObject(response);
                String status = jsonobject.optString("status", "");
                if (status.equals("1")) {
                    String serialnumber = jsonobject.optString("tn");
                    UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, serialnumber, "00");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any returned intent carrying a pay_result
        // extra is handled. A null intent is ignored.
        if (data == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        // Only "success" changes anything; other results leave the list as it was.
        if (result.equals("success")) {
            /*支付成功后要执行的方法*/
            if(flag){
                loadOrder();
            }else {
                designerLists.get(position).setStatus("2");
                designerAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Reloads the page number currently held in page with type "50" and looks for the entry whose
     * payid equals payingOrder. Only when that entry's pay_status is "2" is the row at position
     * marked "2"; if the order is not on that page, nothing changes. A status other than "100200"
     * shows the server message in a dialog.
     */
    private void loadOrder(){
        if (Utils.CheckNetwork()) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p", String.valueOf(page)));
            params.add(new BasicNameValuePair("type","50"));
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.shop.example/api/account/Orderlist/", params, false);
            final SinhaPipeClient httpClienta = httpClient;
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object response) {
                    if (error == null) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            if (object.optString("status", "").equals("100200")) {
                                JSONObject data = object.optJSONObject("data");
                                JSONArray array = data.optJSONArray("datas");
                                for(int i =0;i<array.length();i++){
                                    if(array.optJSONObject(i).optString("payid").equals(payingOrder)){
                                        //判断状态值是否被更改
                                        if (array.optJSONObject(i).optString("pay_status").equals("2")) {
                                            designerLists.get(position).setStatus("2");
                                            designerAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                Utils.Dialog(BuyBarsOrder.this, getString(R.string.dialog_tip), object.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int errMsg = R.string.dialog_system_error_content;
                        if (error == httpClienta.ERR_TIME_OUT) {
                            errMsg = R.string.dialog_network_error_timeout;
                        } else if (error == httpClienta.ERR_GET_ERR) {
                            errMsg = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(BuyBarsOrder.this, errMsg);
                    }
                }
            });
            method.start();
        } else {
            Utils.ShowToast(BuyBarsOrder.this, R.string.dialog_network_check_content);
        }
    }
    /**
     * what selects how the result is applied: 0 replaces the list (first load and
     * pull-to-refresh), and 1 appends a page (load more). Success hands the raw datas string to
     * handler. Every failure path, including no network, calls loadFailed(what) so the list view's
     * indicator ends and the page counter is restored. Unlike loadOrder, it sends no type
     * parameter.
     */
    private void loadData(final int what) {
        if (Utils.CheckNetwork()) {
            List<NameValuePair> params = null;

            //这里是携带参数的
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p", String.valueOf(page)));
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.shop.example/api/account/Orderlist/", params, false);
            final SinhaPipeClient httpClienta = httpClient;
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object response) {
                    if (error == null) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            if (object.optString("status", "").equals("100200")) {
                                JSONObject data = object.optJSONObject("data");
                                String datas = data.optString("datas");
                                // The datas string is passed on as text and parsed in handler, so
                                // the list and adapter change only inside handleMessage.
                                Message msg = handler.obtainMessage(what, datas);
                                handler.sendMessage(msg);
                            } else {
                                loadFailed(what);
                                Utils.Dialog(BuyBarsOrder.this, getString(R.string.dialog_tip), object.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadFailed(what);
                        }
                    } else {
                        loadFailed(what);
                        int errMsg = R.string.dialog_system_error_content;
                        if (error == httpClienta.ERR_TIME_OUT) {
                            errMsg = R.string.dialog_network_error_timeout;
                        } else if (error == httpClienta.ERR_GET_ERR) {
                            errMsg = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(BuyBarsOrder.this, errMsg);
                    }
                }
            });
            method.start();
        } else {
            loadFailed(what);
            Utils.ShowToast(BuyBarsOrder.this, R.string.dialog_network_check_content);
        }
    }

    /** 加载失败时结束刷新或加载更多，加载更多时页码回退 */
    private void loadFailed(int what) {
        // Example: onLoad moved page from 2 to 3, and a failed request brings it back to 2, so the
        // next load-more asks for page 3 again. A failed refresh (what 0) leaves page at 1.
        if (what == 1) {
            page--;
            designerListView.onLoadComplete();
        } else {
            designerListView.onRefreshComplete();
        }
    }

    /**
     * Parses the orders array carried in msg.obj into ParentOrder objects and applies them
     * according to msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<ParentOrder> designerOrder = new ArrayList<ParentOrder> ();
            JSONArray array = null;
            try {
                // If the text is not a JSON array, array stays null and the list is applied with
                // no new orders. If one entry fails, the entries parsed before it are still kept.
                array = new JSONArray(msg.obj.toString());
                for (int i = 0; i < array.length(); i++) {
                    //分别获取父订单的订单状态，购买金条的数量，购买金条的价格，订单号，交货时间，数量单位
                    JSONObject order = array.getJSONObject(i);
                    String payid = order.optString("payid");//订单号
                    String status = order.optString("pay_status");//订单状态
                    String goldnum = order.optString("goodnum");//金条数量
                    String price = order.optString("pay_num");//购买金额
                    String tidname = order.optString("orders");//子订单
                    String ifrealname = order.optString("ifrealname");
                    String deliverytime = order.optString("deliverytime");//交货周期
                    String unit = order.optString("tidname");//数量单位
                    ParentOrder p = new ParentOrder(status,goldnum,price,payid,tidname,ifrealname,deliverytime,unit);
                    designerOrder.add(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // Refresh: page goes back to 1 and this first page replaces the list.
                    page = 1;
                    designerListView.onRefreshComplete();
                    designerLists.clear();
                    designerLists.addAll(designerOrder);
                    break;
                case 1:
                    // Load more: the page is appended after the rows already shown.
                    designerListView.onLoadComplete();
                    designerLists.addAll(designerOrder);
                    break;
            }
            // Reports this page's entry count to the list view, or 0 when the text was not an
            // array.
            designerListView.setResultSize(array == null ? 0 : array.length());
            designerAdapter.notifyDataSetChanged();
        }
    };
    @Override
    public void onLoad() {
        page++;
        loadData(1);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(0);
    }
    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, and then only the title back button finishes
        // the activity.
        super.onClick(v);
        if (v == back) {
            finish();
        }
    }

}
