package com.welvenix.android.activity.td_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.fragmenttd.TDFragmentActivity;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ICBCInputPWDAt extends BaseActivity {
    private LinearLayout inputLL, seccessLL;
    private EditText pwdET, surePwdET;
    private TextView sKefuTV, putupTV;
    private Button back;
    private RelativeLayout layoutLoading;

    private String clientStr, typeStr, idNoStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icbc_input_pwd_at);
        initUI();
        Intent i = getIntent();
        clientStr = i.getStringExtra("client_id");
        typeStr = i.getStringExtra("id_type");
        idNoStr = i.getStringExtra("id_number");
    }

    private void initUI() {
        back = findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.include_title_text);
        title.setText("黄金开户");

        TextView rTV = findViewById(R.id.include_title_right);
        rTV.setText("我的客服");
        rTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("url", "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID");
                goActivity(Browser.class, b);
            }
        });

        inputLL = findViewById(R.id.icbc_input_pwd_at_input_ll);
        seccessLL = findViewById(R.id.icbc_input_pwd_at_seccess_ll);

        pwdET = findViewById(R.id.icbc_input_pwd_at_pwd_et);
        surePwdET = findViewById(R.id.icbc_input_pwd_at_surepwd_et);

        sKefuTV = findViewById(R.id.icba_input_kefu_tv);
        sKefuTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        putupTV = findViewById(R.id.icba_input_putup_tv);
        putupTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chekPWD()){
                    checkCode();
                }
            }
        });

        layoutLoading = findViewById(R.id.loading);
    }

    private void checkCode() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> pin = new ArrayList<NameValuePair>();
            pin.add(new BasicNameValuePair("client_id", clientStr));
            pin.add(new BasicNameValuePair("id_type", typeStr));
            pin.add(new BasicNameValuePair("id_number", idNoStr));
            pin.add(new BasicNameValuePair("pass", pwdET.getText().toString()));
            pin.add(new BasicNameValuePair("password", surePwdET.getText().toString()));


            final SinhaPipeClient httpClient=new SinhaPipeClient();
            httpClient.Config("post", "https://www.goldshop.example/api/icbc/Binding", pin, false);
            SinhaPipeMethod method=new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String status, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (status==null) {
                        try {
                            JSONObject ret=new JSONObject((String)result);
                            if(ret.optString("status").equals("1")){
                                Utils.Dialog(ICBCInputPWDAt.this, "友情提示", ret.optString("errormsg"), new Utils.Callback() {
                                    @Override
                                    public void callFinished() {
                                        goActivity(TDFragmentActivity.class);
                                    }
                                });
                            }else{
                                Utils.Dialog(ICBCInputPWDAt.this,"提示", ""+ret.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        int errResId = status == SinhaPipeClient.ERR_TIME_OUT ?
                                R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        errResId = status == SinhaPipeClient.ERR_GET_ERR ?
                                R.string.dialog_network_error_getdata : errResId;
                        Utils.ShowToast(ICBCInputPWDAt.this, errResId);
                    }
                }
            });
            method.start();
        }else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.include_title_back:
                finish();
                break;
        }
    }

    /**
     * 检测输入的密码
     */
    private boolean chekPWD(){
        if (pwdET.getText().toString().equals("") || surePwdET.getText().toString().equals("")){
            Utils.Dialog(this,"提示", "密码不能为空");
            return false;
        }else if (!pwdET.getText().toString().equals(surePwdET.getText().toString())){
            Utils.Dialog(this,"提示", "两次输入密码不同");
            return false;
        }else if (pwdET.getText().toString().length() != 8){
            Utils.Dialog(this,"提示", "请输入8位数字密码");
            return false;
        }
        return true;
    }
}
