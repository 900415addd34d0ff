/*
 * Shows a company introduction page in a WebView, loading the path passed in the launching intent
 * under the key introduction after a fixed host. The title bar back button closes the screen. A
 * separate helper requests an enterprise list through a client shared by every instance and, on a
 * status of 1, passes today's date to the application object.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShehuijinGCJJActivity extends BaseActivity {
    private TextView title;
    private WebView jianjieWV;
    private Button back;
    /**
     * Static, so every instance of this screen shares one client, and loadGCList reconfigures it
     * with Config before each request.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shehuijin_gcjj_at);
        initUI();
    }

    private void initUI() {
        jianjieWV = (WebView)findViewById(R.id.shehuijin_gcjj_at_wv);
        back = (Button)findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView)findViewById(R.id.include_title_text);
        title.setText("公司简介");
        // String concatenation turns a missing extra into the text null appended to the host.
        String url = getIntent().getStringExtra("introduction");
        jianjieWV.loadUrl("https://www.shop-host.example" + url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch(v.getId()){
            case R.id.include_title_back:
                finish();
                break;

        }
    }

    private void loadGCList(){
        // Without a network no request is made and only a toast is shown.
        if(Utils.CheckNetwork()){
            fragHttpClient.Config("get", "https://www.shop-host.example/api/Enterpriserepo/Enterpriselist",null,false);
            new SinhaPipeMethod(fragHttpClient , new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if(error  == null){
                        try {
                            if(result != null){
                                JSONObject json = new JSONObject((String)result);
                                // optString with an empty default sends a missing status to the
                                // non-1 path, which does nothing here.
                                if(json.optString("status","").equals("1")){

                                    // Today's date is formatted as four-digit year, month and day
                                    // joined by dashes before being handed to the application
                                    // object.
                                    Date date = new Date();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String time = sdf.format(date);
                                    Welvenix.APP.isShowRemind(time);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        if(error == SinhaPipeClient.ERR_TIME_OUT){

                        }else if(error == SinhaPipeClient.ERR_GET_ERR){ // 返回错误

                        }
                    }
                }
            }).start();
        }else{
            Utils.ShowToast(ShehuijinGCJJActivity.this, R.string.dialog_network_check_content);
        }
    }
}
