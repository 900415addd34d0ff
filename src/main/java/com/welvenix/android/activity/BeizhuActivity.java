/*
 * Edits a free-text note that the caller passes in the "beizhu" extra, then sends the edited text
 * back as the activity result. initUI fills the text field from the extra. Both buttons end in
 * finish, which builds the result, so leaving the screen always returns the current text.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class BeizhuActivity extends BaseActivity {
    private Button back;//返回键
    private Button submitBT;//提交键
    private TextView title;//标题
    private EditText beizhuET;//备注
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beizhu_activity);
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        beizhuET = (EditText) findViewById(R.id.beizhu_at_et);
        // Only the submit and back buttons are given this activity as their click listener, and
        // onClick's switch handles exactly those two ids.
        submitBT = (Button) findViewById(R.id.beizhu_at_submit_bt);
        submitBT.setOnClickListener(this);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("备注");
        Intent intent = this.getIntent();
        // getExtras() is used without a null check, so callers must start this activity with an
        // extras bundle. If the "beizhu" key is missing, the field keeps its layout default.
        if (intent.getExtras().getString("beizhu")!=null) {
            beizhuET.setText(intent.getExtras().getString("beizhu"));
        }
    }

    @Override
    public void finish() {
        // The note is returned on every exit path, set before finish hands the result over, with
        // every space removed, so "a b c" comes back as "abc". The result code 123 is what the
        // caller matches on.
        String beizhu = beizhuET.getText().toString().replace(" ","");
        Intent intent = new Intent();
        intent.putExtra("beizhu", beizhu);
        // Because this runs inside finish, leaving through the system back key also returns code
        // 123 with the note. The title bar's back button returns the same.
        setResult(123, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Submit and back both just finish. The note is handed back in finish either way.
            case R.id.beizhu_at_submit_bt://提交备注按钮
                this.finish();
                break;
            case R.id.include_title_back://返回按钮
                this.finish();
                break;
        }
    }

    /**
     * 加载价格
     */
    private void loadPrice() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        try {
                            if (result != null && new JSONObject((String) result).optString("status", "").equals("1")) {
                                Date date = new Date();
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowDate = format1.format(date);
                                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.leftMargin = 5;
                                lp.rightMargin = 5;
                                lp.topMargin = 5;
                                lp.bottomMargin = 5;
                                Welvenix.APP.isShowRemind(nowDate);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.ShowToast(BeizhuActivity.this, err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
}
