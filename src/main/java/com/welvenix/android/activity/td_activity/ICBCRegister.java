package com.welvenix.android.activity.td_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.Login;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.test.OKHttpManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ICBCRegister extends BaseActivity {
    private TextView goMiniProgTV,setPWDTV,titleRightTV;
    private Button back;
    private RelativeLayout layoutLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icbc_register);
        initUI();
        loadZhiboList();
    }

    private void initUI(){
        back = findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRightTV = findViewById(R.id.include_title_right);
        titleRightTV.setText("我的客服");
        titleRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("url", "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID");
                goActivity(Browser.class, b);
            }
        });

        TextView title = findViewById(R.id.include_title_text);

        title.setText("黄金开户");

        goMiniProgTV = findViewById(R.id.icba_register_mimprog_tv);
        goMiniProgTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMiniPro("1");
            }
        });

        setPWDTV = findViewById(R.id.icba_register_setpwd_tv);

        setPWDTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Welvenix.APP.logined) {
                    goActivity(ICBCSetPWDAt.class);
                }else {
                    goActivity(Login.class);
                }
            }
        });

        layoutLoading = findViewById(R.id.loading);
    }

    /**
     * 直播列表
     */
    private void loadZhiboList() {
        Map<String, Object> params = new HashMap<>();
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String timestamp = curDate.getTime()+"";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = formatter.format(curDate);

        String symb = "9020"+time+"YOUR_SIGN_SECRET";
        symb = Utils.MD5(symb);
        String url = "https://live.partner.example/api/getliverooms.php?type=9&start=0&count=20&time="+time+"&sign=" + symb;
        params.put("type", "9");
        params.put("start", "0");
        params.put("count", "20");
        params.put("time", time);
        params.put("sign", symb);

        OKHttpManager.getInstance().SendCompleFrom("https://live.partner.example/api/getliverooms.php", params, new SinhaPipeMethod.MethodCallback() {
            @Override
            public void CallFinished(String status, Object result) {
                try {
                    JSONObject ret = new JSONObject(result.toString());
                    if (!ret.optString("result").equals("OK")) {
                        Toast.makeText(ICBCRegister.this, "获取直播列表失败，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 打开微信小程序
     */
    private void openMiniPro(String type){
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/index/index?scene=10000000000002349500";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
