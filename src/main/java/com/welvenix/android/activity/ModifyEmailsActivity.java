/*
 * Lets the user edit their account email and save it to the server. The save handler first checks
 * connectivity and rejects an empty field, then sends the email on a SinhaPipeMethod. Its callback
 * hides the loading overlay, clears the in-flight flag and parses the JSON reply. A "status" of
 * "1" closes the screen; any other status shows the server's message.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyEmailsActivity extends Activity implements View.OnClickListener {
    private EditText inputEmail;
    private Button save, back;
    private RelativeLayout layoutLoading;
    /**
     * isSubmiting prevents a second save while one is pending. showLoading mirrors the overlay
     * state and is flipped by every showLoading() call, so calls must come in pairs.
     */
    private boolean isSubmiting = false;
    private boolean showLoading = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_emails);
        initUI();
    }

    private void initUI() {
        layoutLoading = (RelativeLayout) this.findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.include_title_text)).setText(this.getString(R.string.modify_emails_title_text));
        save = (Button) findViewById(R.id.modify_emails_save);
        save.setOnClickListener(this);
        inputEmail = (EditText) findViewById(R.id.modify_emails_input_emails);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showLoading() {
        Utils.animView(layoutLoading, !showLoading);
        showLoading = !showLoading;
    }

    /**
     * Only an empty field fails this check; no email format is enforced, so any non-empty text is
     * sent.
     */
    private boolean checkForm() {
        boolean passed = true;
        CharSequence email = inputEmail.getText().toString();
        if (email.equals("")) {
            inputEmail.requestFocus();
            passed = false;
            Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.modify_emails_dialog_error_text));
        }
        return passed;
    }

    /**
     * The overlay is shown before the request starts and toggled off first thing in the callback,
     * so one show is always followed by one hide for a started request.
     */
    private void save() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                final List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("email", inputEmail.getText().toString()));
                SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.goldshop.example/api/Passport/EditUser/", postData, false);
                new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String errorMsg, Object result) {
                        showLoading();
                        isSubmiting = false;
                        if (errorMsg == null) {
                            save((String) result);
                        } else {
                            // Errors are matched by reference against the client's constants. A
                            // timeout maps to the timeout message, ERR_GET_ERR maps to the
                            // get-data message, and anything else maps to the generic system
                            // message.
                            int ErrMsg = (errorMsg == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                            ErrMsg = (errorMsg == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : ErrMsg;
                            Utils.ShowToast(ModifyEmailsActivity.this, ErrMsg);
                        }
                    }
                }).start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * On status "1", the server's "errormsg" text is shown as a short toast before finishing, so
     * the server supplies the success message too. Other statuses show it in a dialog, and a null
     * or unparsable reply is ignored apart from the printed stack trace.
     */
    private void save(String result) {
        if (result != null)
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("status", "").equals("1")) {
                    UIUtils.showToast(this, json.optString("errormsg", ""), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    Utils.Dialog(this, this.getString(R.string.dialog_normal_title), json.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * While a save is pending, pressing save again only shows a "submitting" dialog instead of
     * sending a duplicate request.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
        if (v == save) {
            if (isSubmiting) {
                Utils.Dialog(this, this.getString(R.string.dialog_tip), this.getString(R.string.dialog_submiting_content));
            } else {
                save();
            }
        }
    }

}
