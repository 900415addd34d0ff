package com.welvenix.android.activity.qh_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldavia.app.sjkh.MainActivity;
import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QHLoginAt extends BaseActivity{
    private EditText pwdET,nameET;
    private TextView loginTV,kaihuTV;
    private Button back;
    private RelativeLayout layoutLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qh_login_at);
        initUI();
    }

    private void initUI(){
        back = findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.include_title_text);
        title.setText("登录账户");

        TextView rTV = findViewById(R.id.include_title_right);
        rTV.setText("我的客服");
        rTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        pwdET = findViewById(R.id.icbc_login_at_pwd_et);

        nameET = findViewById(R.id.icbc_login_at_name_et);

        loginTV = findViewById(R.id.icbc_login_login_tv);

        kaihuTV = findViewById(R.id.icbc_login_at_kaihu_tv);
        kaihuTV.setOnClickListener(this);


        loginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdET.getText().toString().equals("")){
                    Utils.Dialog(QHLoginAt.this,"提示", "请输入交易密码");
                }else if (nameET.getText().toString().equals("")){
                    Utils.Dialog(QHLoginAt.this,"提示", "请输入交易账号");
                }else {
                    loginICBC();
                }
            }
        });
        layoutLoading = findViewById(R.id.loading);
    }

    private void loginICBC(){
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> pin = new ArrayList<NameValuePair>();
            pin.add(new BasicNameValuePair("cid", nameET.getText().toString()));
            pin.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));


            final SinhaPipeClient httpClient=new SinhaPipeClient();
            httpClient.Config("post", "https://www.goldshop.example/api/icbc/Login", pin, false);
            SinhaPipeMethod method=new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String status, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (status==null) {
                        try {
                            JSONObject ret=new JSONObject((String)result);
                            if(!ret.optString("status").equals("1")){
                                Utils.Dialog(QHLoginAt.this,"提示", ""+ret.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        int errResId = status == SinhaPipeClient.ERR_TIME_OUT ?
                                R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        errResId = status == SinhaPipeClient.ERR_GET_ERR ?
                                R.string.dialog_network_error_getdata : errResId;
                        Utils.ShowToast(QHLoginAt.this, errResId);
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
            case R.id.icbc_login_at_kaihu_tv:
                Bundle b = new Bundle();
                b.putString("brokerId", "0195");
                b.putString("channel", "@001$11");
                goActivity(MainActivity.class, b);
                break;
        }
    }
}
