/*
 * Shows a grid of live rooms fetched from a partner service and launches a WeChat mini program
 * page for the room that is tapped. On creation the grid gets an empty JinhebaoAdapter, and then
 * loadZhiboList posts a signed form request. When the response's "result" is "OK", the callback
 * replaces the adapter's data and resizes the grid. loadList fills the same adapter from a
 * separate gold-list endpoint. A tapped item's "aid" becomes the shareid parameter of the mini
 * program path.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.JinhebaoAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.test.OKHttpManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JinhebaoZhibo extends BaseActivity{

    private Button back;
    private GridView list;
    private JinhebaoAdapter adapter;

    private RelativeLayout layoutLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jinhebao_zhibo);
        initUI();
        loadZhiboList();
    }

    private void initUI() {
        back = findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.include_title_text)).setText("金铺直播");

        layoutLoading = findViewById(R.id.loading);

        list = findViewById(R.id.jinhebao_zhibo_gv);

        // The adapter is attached before any data arrives, and each load callback replaces its
        // data array in place.
        adapter = new JinhebaoAdapter(this);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the index into adapter.data, so the click
                // reads the same item that was drawn.
                JSONObject dataItem = adapter.data.optJSONObject(position);
                String aid = dataItem.optString("aid");
                openMiniPro(aid);
            }
        });
    }

    /**
     * GETs the raw list endpoint while the loading overlay shows. When status is "1" with a
     * non-empty "rawlist", it replaces the grid's data, and any other status shows the server's
     * "errormsg" in a dialog.
     */
    private void loadList() {
        if(Utils.CheckNetwork()) {
            Utils.animView(layoutLoading,true);
            final SinhaPipeClient spc = new SinhaPipeClient();
            spc.Config("get", "https://www.goldshop.example/api/Rawgold/Rawlist",null, false);
            SinhaPipeMethod spm = new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String the_error, Object the_object) {
                    Utils.animView(layoutLoading,false);

                    if (the_error == null) {

                        try
                        {
                            JSONObject object = new JSONObject(the_object.toString());
                            if(object.optString("status").equals("1")){
                                JSONArray rawlist = object.optJSONArray("rawlist");
                                // An empty rawlist leaves the grid's current contents in place.
                                if(rawlist.length() > 0) {
                                    adapter.data = object.optJSONArray("rawlist");
                                    adapter.notifyDataSetChanged();
                                    Utils.setListViewHeightBasedOnChildren(list);
                                }
                            } else {
                                Utils.Dialog(JinhebaoZhibo.this,getString(R.string.Maijin_tip),object.optString("errormsg"));
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    } else {
                        // Same error-to-toast mapping as in the other invoice screens: a fetch
                        // error, a timeout, or anything else.
                        int msg = the_error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        Utils.ShowToast(JinhebaoZhibo.this, the_error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : msg);
                    }
                }});
            spm.start();
        } else {
            Utils.ShowToast(JinhebaoZhibo.this, R.string.dialog_network_check_content);
        }
    }

    private void loadZhiboList() {

        Map<String, Object> bundle = new HashMap<>();

        String url = "https://live.partner.example/shop/getliverooms.php?";

        Date time = new Date();
        long ptime = time.getTime();

        String ptime2 = ptime+"";

        // A second-precision timestamp in the device's default time zone, written as 14 digits in
        // the order year, month, day, hour, minute, second. The same string is sent as "time" and
        // is used inside the signature.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = simpleDateFormat.format(time);
        // The signature is the MD5 of the partner id, the timestamp and the secret joined in that
        // order, so it changes every second.
        String sign = Utils.MD5("YOUR_PARTNER_ID"+format+"YOUR_SIGN_SECRET");

        url += "type=9&start=0&count=20" + "&time="+format + "&sign="+sign;

        // The paging values are fixed, so only this single batch, starting at 0 with count 20, is
        // ever requested.
        bundle.put("type","9");
        bundle.put("start","0");
        bundle.put("count","20");
        bundle.put("time",format);
        bundle.put("sign",sign);

        // The request goes to the bare endpoint, and the parameters reach the server only through
        // the form map.
        url = "https://live.partner.example/shop/getliverooms.php";

        // Success depends only on the body's "result" being "OK". Any other value shows a long
        // toast, and a JSON parse error is only logged.
        OKHttpManager.getInstance().SendCompleFrom(url, bundle, new SinhaPipeMethod.MethodCallback() {
            @Override
            public void CallFinished(String the_error,Object the_object) {
                try {
                    JSONObject object = new JSONObject(the_object.toString());
                    String result = object.optString("result");
                    if(result.equals("OK")) {
                        // The whole data array is replaced, and the grid is then resized to fit
                        // its new contents.
                        adapter.data = object.optJSONArray("data");
                        adapter.notifyDataSetChanged();
                        Utils.setListViewHeightBasedOnChildren(list);
                    } else {
                        Toast.makeText(JinhebaoZhibo.this,"获取直播列表失败，请稍后再试",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a WeChat API object for the app id and asks it to launch the release build of the
     * mini program at its live page. For example, an aid of "123" gives the path
     * "pages/live/live?shareid=123".
     */
    private void openMiniPro(String aid) {

        String appId = "YOUR_WECHAT_APP_ID";

        // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
        req.path = "pages/live/live?shareid="+aid;
        //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        // The launch request is handed to WeChat, and the return value of sendReq is not checked.
        api.sendReq(req);
    }

}
