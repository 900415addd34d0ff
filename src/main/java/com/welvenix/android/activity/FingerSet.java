/*
 * Lets the user switch a fingerprint setting on or off and keeps it in step with a server. Each
 * time the screen resumes, checkFingerState asks the server for the current setting and writes it
 * to fingerOpen, the "ifOpenFinger" preference and the switch image. A tap on the switch flips
 * those three at once, then changeFingerState sends the new value. If that request fails or the
 * server rejects it, setFingerState puts back the value from before the tap. Server calls run
 * through SinhaPipeMethod, whose callback hides the loading overlay before reading the JSON reply.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class FingerSet extends BaseActivity {
    private ImageButton fingerSetIB;
    private Button back;
    private TextView title;
    private RelativeLayout loadingLayout;
    /**
     * Current switch value. Every path that changes it also writes the "ifOpenFinger" preference
     * and the switch image to match. It stays false until a server reply in checkFingerState sets
     * it.
     */
    private boolean fingerOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finger_set);
        initUI();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning to the screen replaces the
        // local value with the server's answer. initUI must already have run, because the callback
        // uses loadingLayout and fingerSetIB.
        checkFingerState();


    }
    private void initUI() {

        loadingLayout = (RelativeLayout) findViewById(R.id.loading);

        back = (Button)findViewById(R.id.include_title_back);
        back.setOnClickListener(this);

        title = (TextView)findViewById(R.id.include_title_text);
        title.setText("指纹");

        fingerSetIB = (ImageButton) findViewById(R.id.finger_set_finger_ib);

      //添加点击事件
        fingerSetIB.setOnClickListener(this);
    }

    /**
     * Handles both the title back button and the switch, since initUI registers this activity on
     * each. The superclass handler runs first.
     */
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()) {
            case R.id.finger_set_finger_ib:
                // The flag, preference and image change before the request is sent, so the switch
                // responds at once. changeFingerState undoes them if the change is not accepted.
                if(fingerOpen){
                    fingerOpen = false;
                    SharedPreferences prefs = getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("ifOpenFinger", fingerOpen);
                    editor.commit();
                    fingerSetIB.setImageResource(R.drawable.switch_close);
                    // Type "2" asks the server to turn the setting off; type "1" below turns it
                    // on.
                    changeFingerState("2");
                }else {
                    fingerOpen = true;
                    SharedPreferences prefs = getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("ifOpenFinger", fingerOpen);
                    editor.commit();
                    fingerSetIB.setImageResource(R.drawable.switch_open);
                    changeFingerState("1");

                }


                break;


            case R.id.include_title_back:
                finish();
                break;
        }
    }
    /**
     * Sends "1" to switch fingerprint on and "2" to switch it off. The caller has already changed
     * the local flag, preference and image; they are restored when the change is not accepted.
     */
    private void changeFingerState(String type) {
        // The value before the tap is the opposite of the requested one. Type "1" (turn on) gives
        // previous false, and type "2" gives previous true.
        final boolean previous = !"1".equals(type);
        // Without a network a toast is shown and the flip done by the caller is undone.
        if (Utils.CheckNetwork()) {
            // Shows the loading overlay; the callback hides it again before looking at the result.
            Utils.animView(loadingLayout, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();//存放要传递的参数
            params.add(new BasicNameValuePair("type", type));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.company.example/api/Passport/fingerprintlog", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String errType, Object objResult) {
                    Utils.animView(loadingLayout, false);
                    // A null errType means the transport succeeded. A null body or a JSONException
                    // after that leaves the new value in place without a restore.
                    if (errType == null) {
                        if (objResult != null) {
                            try {
                                JSONObject json = new JSONObject(objResult.toString());
                                // Status "1" or "2" counts as accepted and only shows a toast.
                                if (json.optString("status").equals("1")) {
                                    json.optJSONObject("data");
                                    Toast.makeText(FingerSet.this, "关闭成功", Toast.LENGTH_SHORT).show();
                                } else if (json.optString("status").equals("2")) {
                                    Toast.makeText(FingerSet.this, "设置成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Any other status, including a missing field, shows the
                                    // server's errormsg and restores the previous value.
                                    Toast.makeText(FingerSet.this, json.optString("errormsg"), Toast.LENGTH_SHORT).show();
                                    setFingerState(previous);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The message is picked in two steps. A timeout gives the timeout text,
                        // then a get-data error overrides it, and any other error type keeps the
                        // general system-error text.
                        int errMsgID = (errType == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        errMsgID = (errType == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errMsgID;
                        Utils.ShowToast(FingerSet.this, errMsgID);
                        setFingerState(previous);
                    }
                }
            }).start();

        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
            setFingerState(previous);
        }
    }

    /**
     * Writes one value to the flag, the preference and the image together, so the three agree
     * after a restore.
     */
    private void setFingerState(boolean open) {
        fingerOpen = open;
        SharedPreferences prefs = getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ifOpenFinger", open).commit();
        fingerSetIB.setImageResource(open ? R.drawable.switch_open : R.drawable.switch_close);
    }

    /**
     * Reads the server's current setting. It sends no parameters, and unlike changeFingerState it
     * leaves the current value as it is on failure.
     */
    private void checkFingerState() {

        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.company.example/api/passport/GetFingerprint", null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String errType, Object objResult) {
                    Utils.animView(loadingLayout, false);
                    if (errType == null) {
                        if (objResult != null) {
                            try {
                                JSONObject json = new JSONObject(objResult.toString());
                                if (json.optString("status").equals("1")) {
                                    // Within status "1", the setting is on only when errormsg is
                                    // exactly "开启中"; any other text turns the switch off.
                                    if(json.optString("errormsg").equals("开启中")){
                                        fingerOpen = true;
                                        SharedPreferences prefs = getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("ifOpenFinger", fingerOpen);
                                        editor.commit();
                                        fingerSetIB.setImageResource(R.drawable.switch_open);
                                    }else {
                                        fingerOpen = false;
                                        SharedPreferences prefs = getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("ifOpenFinger", fingerOpen);
                                        editor.commit();
                                        fingerSetIB.setImageResource(R.drawable.switch_close);
                                    }

                                } else {
                                    // A status other than "1" shows the server's message in a
                                    // dialog and changes nothing locally.
                                    Utils.Dialog(FingerSet.this, FingerSet.this.getString(R.string.Maijin_tip), json.optString("errormsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Uses the same two-step message choice as changeFingerState. No restore
                        // follows, because this path changed nothing before the request.
                        int errMsgID = (errType == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        errMsgID = (errType == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errMsgID;
                        Utils.ShowToast(FingerSet.this, errMsgID);
                    }
                }
            }).start();

        } else {
            // Without a network only a toast appears, and fingerOpen keeps its earlier value,
            // which is false on a freshly created screen.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }

    }
}
