/*
 * First step of an account-opening flow. It collects an account number, an ID type and number, and
 * an SMS verification code, then checks the code with the server. On creation it fetches the
 * allowed ID types into a wheel picker. Scrolling the wheel updates typeIDStr and the wheel's tag.
 * The OK button copies that tag into the visible ID-type label. Sending a code starts a 60-second
 * countdown on the send label. A successful check forwards the three identity values to
 * ICBCInputPWDAt.
 */
package com.welvenix.android.activity.td_activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;
import com.welvenix.android.test.OKHttpManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工商银行TD开户 密码第一步验证
 * 实名认证
 */
public class ICBCSetPWDAt extends BaseActivity{

    private Button back;
    private RelativeLayout layoutLoading;
    private EditText nameEt,idNoEt,codeEt;
    private AbstractWheel selectGrams;
    private Button okBt,cancelBt;
    private SelectGramsAdapter adapterG;
    private LinearLayout formLL;
    private RelativeLayout idcardRL;
    private TextView idcardTV,nextTV,sendCodeTV;
    /**
     * Selected ID type id, sent as id_type. Only "0" gets the 18-character identity-card check. It
     * changes only when a wheel scroll finishes, so it stays "0" until the user scrolls, even
     * though the first fetched type is shown by default.
     */
    private String typeIDStr = "0";
    /**
     * Countdown for the resend lock: 60 000 ms in total with one tick per 1 000 ms, so the label
     * counts down about 60 times before onFinish re-enables it.
     */
    private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60 * 1000, 1 * 1000);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icbc_setpwd_at);
        initUI();
        // Must run after initUI, because the response callback writes to idcardTV, selectGrams and
        // adapterG.
        loadZhiboList();
    }
    @Override
    public void onPause(){
        super.onPause();
        // 结束计时器
        countTimer.cancel();
        // CountDownTimer.cancel does not invoke onFinish, so onFinish is called by hand to make
        // the send label clickable again and restore its text and colour.
        countTimer.onFinish();
    }
    @Override
    public void onStop(){
        super.onStop();
     // 结束计时器
        countTimer.cancel();
        // Same reset as in onPause, so the label is unlocked whichever lifecycle callback arrives.
        countTimer.onFinish();
    }
    /**
     * Binds every view and listener; later network callbacks rely on these fields being set.
     */
    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.include_title_text);
        title.setText("黄金开户");
        
        TextView titleRight = (TextView) findViewById(R.id.include_title_right);
        titleRight.setText("我的客服");
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the support chat page inside the in-app Browser activity, passed under the
                // "url" key.
                bundle.putString("url", "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID");
                goActivity(Browser.class, bundle);
            }
        });
        nameEt = (EditText) findViewById(R.id.icbc_setpwd_at_name_et);
        idNoEt = (EditText) findViewById(R.id.icbc_setpwd_at_idno_et);
        codeEt = (EditText) findViewById(R.id.icbc_setpwd_at_yanzheng_et);
        sendCodeTV = (TextView) findViewById(R.id.icbc_setpwd_at_sendcode_tv);
        // Send-code taps are routed to this activity's onClick, which starts the countdown and the
        // request.
        sendCodeTV.setOnClickListener(this);
        nextTV = (TextView) findViewById(R.id.icba_register_setpwd_next_tv);
        // Checks run in order: account number, then ID number, then a format check that applies
        // only to type "0". Only when every check passes does checkCode send the code for
        // verification.
        nextTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nameEt.getText().toString().equals("")){
                    Utils.Dialog(ICBCSetPWDAt.this, "提示", "请输入工商银行TD开户账号");
                }else if(idNoEt.getText().toString().equals("")){
                    Utils.Dialog(ICBCSetPWDAt.this, "提示", "请输入证件号");
                }else if (typeIDStr.equals("0")){
                    // Both Utils.isIDCard18 and an exact length of 18 must hold; for example, a
                    // 15-character number is rejected here.
                    if(!Utils.isIDCard18(idNoEt.getText().toString())||idNoEt.getText().toString().length()!=18){
                        Utils.Dialog(ICBCSetPWDAt.this, "提示", "请输入正确的身份证号");
                    }else{
                        checkCode();
                    }
                    
                }else if(!idNoEt.getText().toString().equals("")){
                    checkCode();
                }else {
                    Utils.Dialog(ICBCSetPWDAt.this, "提示", "请输入正确的证件号");
                }
            }
        });
        //选择证件类型
        okBt = (Button) findViewById(R.id.select_grams_select_ok);
        okBt.setOnClickListener(this);
        cancelBt = (Button) findViewById(R.id.select_grams_select_cancel);
        cancelBt.setOnClickListener(this);
        selectGrams = (AbstractWheel) findViewById(R.id.select_grams_select_item);
        adapterG = new SelectGramsAdapter(this);
        selectGrams.setViewAdapter(adapterG);
        formLL = (LinearLayout) findViewById(R.id.select_grams_select_layout);
        idcardRL = (RelativeLayout) findViewById(R.id.icbc_setpwd_at_idcard_rl);
        // Tapping the ID-type row only shows the picker panel; the selection is applied later by
        // the OK button.
        idcardRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formLL.setVisibility(View.VISIBLE);
            }
        });
        idcardTV = (TextView) findViewById(R.id.icbc_setpwd_at_idcard_tv);
        
        // Loading
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
    }
    /**
     * Fetches the ID-type list, where each entry has a "name" and an "id". The first entry becomes
     * the default label, and the wheel listeners are wired up once the data has arrived.
     */
    private void loadZhiboList(){
        
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The error argument of the callback is not read; the response string is parsed directly.
        OKHttpManager.getInstance().SendCompleFrom("https://www.shop.example/api/icbc/Certificate", null, new SinhaPipeMethod.MethodCallback(){
            @Override
            public void CallFinished(String error, Object obj) {
                try {
                    JSONObject json = new JSONObject((String)obj);
                    // Index 0 supplies both the visible label and the wheel tag, so pressing OK
                    // without scrolling keeps the first type's name.
                    idcardTV.setText(json.optJSONArray("data").getJSONObject(0).optString("name"));
                    selectGrams.setTag(json.optJSONArray("data").getJSONObject(0).optString("name"));
                    // Replacing the adapter's array changes what getItemsCount and getItem return
                    // for the wheel.
                    adapterG.grams = json.optJSONArray("data");
                    // A finished scroll commits both the tag (the display name) and typeIDStr (the
                    // id). The id falls back to "0" when an entry has no "id".
                    selectGrams.addScrollingListener(new OnWheelScrollListener() {
                        
                        @Override
                        public void onScrollingStarted(AbstractWheel wheel) {
                            scrolling = true;
                        }
                        
                        @Override
                        public void onScrollingFinished(AbstractWheel wheel) {
                            scrolling = false;
                            selectGrams.setTag(adapterG.grams.optJSONObject(selectGrams.getCurrentItem())
                                    .optString("name", ""));
                            typeIDStr = adapterG.grams.optJSONObject(selectGrams.getCurrentItem()).optString("id", "0");
                        }
                    });
                    // Changes made while not scrolling, such as programmatic ones, update only the
                    // tag. typeIDStr is left as set by the last finished scroll.
                    selectGrams.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                            if (!scrolling) {
                                selectGrams.setTag(adapterG.grams.optJSONObject(newValue).optString("name", ""));
                            }
                        }
                    });
                    
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Requests an SMS code for the entered account, ID type and ID number. The loading overlay is
     * shown before the request and hidden first thing in the callback, whatever the outcome.
     */
    private void loadCode(){
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("client_id", nameEt.getText().toString()));
            params.add(new BasicNameValuePair("id_type", typeIDStr));
            params.add(new BasicNameValuePair("id_number", idNoEt.getText().toString()));
            SinhaPipeClient client = new SinhaPipeClient();
            // The request is made as a GET, with the parameters built above.
            client.Config("get", "https://www.shop.example/api/icbc/Sendverification", params, false);
            new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
                
                @Override
                public void CallFinished(String error, Object obj) {
                    Utils.animView(layoutLoading, false);
                    if (error == null) {
                        try {
                            JSONObject obj_json = new JSONObject((String)obj);
                            // A status of "1" means the code was sent. Any other value shows the
                            // server's errormsg in a dialog.
                            if (obj_json.optString("status").equals("1")) {
                                Toast.makeText(ICBCSetPWDAt.this, "已发送", Toast.LENGTH_SHORT).show();
                                
                            }else{
                                Utils.Dialog(ICBCSetPWDAt.this, "提示", ""+obj_json.optString("errormsg"));
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Picks the toast text from the error: the timeout constant gives the
                        // timeout message, the get-error constant gives the data-fetch message,
                        // and anything else gives the generic system error.
                        Utils.ShowToast(ICBCSetPWDAt.this, error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content));
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
    
    /**
     * Verifies the typed code against the account number. Only the client_id and verification_code
     * fields are sent; the ID type and number travel to the next screen instead.
     */
    private void checkCode(){
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("client_id", nameEt.getText().toString()));
            params.add(new BasicNameValuePair("verification_code", codeEt.getText().toString()));
            SinhaPipeClient client = new SinhaPipeClient();
            client.Config("get", "https://www.shop.example/api/icbc/Verification", params, false);
            new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
                
                @Override
                public void CallFinished(String error, Object obj) {
                    Utils.animView(layoutLoading, false);
                    if (error == null) {
                        try {
                            JSONObject obj_json = new JSONObject((String)obj);
                            // On status "1", the same three values sent with loadCode are bundled,
                            // so the next screen receives client_id, id_type and id_number.
                            if (obj_json.optString("status").equals("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("client_id", nameEt.getText().toString());
                                bundle.putString("id_type", typeIDStr);
                                bundle.putString("id_number", idNoEt.getText().toString());
                                goActivity(ICBCInputPWDAt.class, bundle);
                                
                            }else{
                                Utils.Dialog(ICBCSetPWDAt.this, "提示", ""+obj_json.optString("errormsg"));
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Utils.ShowToast(ICBCSetPWDAt.this, error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content));
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
    //打开小程序
    private void openMiniPro(String miniUrl){
        // Builds and sends a mini-program launch request through the WeChat opensdk API; the
        // miniUrl argument does not affect the request.
        IWXAPI api = WXAPIFactory.createWXAPI(ICBCSetPWDAt.this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "page/index/index?scene=YOUR_WECHAT_APP_ID";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Opens the preview build of the mini program rather than the release build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * Shared click handler for the views registered with this activity: send code, and the
     * picker's OK and Cancel buttons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.icbc_setpwd_at_sendcode_tv:
                // The countdown starts before loadCode runs its network check, so the label locks
                // for 60 s even if no request is sent.
                countTimer.start();
                loadCode();
                break;
            case R.id.select_grams_select_ok:
                formLL.setVisibility(View.GONE);
                // The tag holds the name from the last wheel update. It is null only if the type
                // list never loaded, in which case the label is left unchanged.
                if (selectGrams.getTag() != null) {
                    idcardTV.setText(selectGrams.getTag().toString());
                }
                break;
            case R.id.select_grams_select_cancel:
                // Cancel only hides the panel; the tag and typeIDStr already set by scrolling are
                // kept.
                formLL.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
    // 定义一个计时类
    class SendVerfyCodeTimer extends CountDownTimer {
        /**
         * Total duration and tick interval, both in milliseconds, are passed straight to
         * CountDownTimer.
         */
        public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * Restores the clickable label; it is also called directly from onPause and onStop as a
         * reset.
         */
        @Override
        public void onFinish() {
            sendCodeTV.setClickable(true);
            sendCodeTV.setTextColor(Color.parseColor("#e3bd85"));
            sendCodeTV.setText(R.string.send_verfycode);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeTV.setClickable(false);
            sendCodeTV.setTextColor(Color.parseColor("#333333"));
            // Whole seconds left come from integer division; for example, 42 500 ms gives 42
            // followed by the resend text.
            sendCodeTV.setText(millisUntilFinished / 1000+ getString(R.string.resend_verfycode));
        }
    }
    /**
     * True between scroll start and scroll finish, so the change listener leaves the tag to the
     * scroll-finished handler.
     */
    private boolean scrolling = false;
    private class SelectGramsAdapter extends AbstractWheelTextAdapter {
        /**
         * Starts empty, so the wheel shows no items until the type list arrives.
         */
        JSONArray grams = new JSONArray();

        protected SelectGramsAdapter(Context context) {
            super(context, R.layout.select_custom_layout, 0);
        }

        @Override
        public int getItemsCount() {
            return grams.length();
        }

        /**
         * Fills the inflated row with the entry's "name", or an empty string if the entry has
         * none.
         */
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            JSONObject json = grams.optJSONObject(index);
            convertView = super.getItem(index, convertView, parent);

            TextView customTV = (TextView) convertView.findViewById(R.id.select_custom_text);
            customTV.setText(json.optString("name", ""));
            return convertView;
        }

        /**
         * Returns an empty string because the row text is set in getItem instead.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }
}
