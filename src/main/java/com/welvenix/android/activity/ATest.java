/*
 * A screen that starts playing a remote video in a VideoView as soon as it is created, with a
 * button that toggles pause and play. Its click handler also finishes on back and opens Browser or
 * the version introduction for other ids. For the service phone id it confirms in a dialog, then
 * dials with the CALL_PHONE permission. loadPrice requests a price reply through a shared static
 * client. On status "1" it passes today's date to Welvenix.APP.isShowRemind; errors become a
 * toast.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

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

public class ATest extends BaseActivity {

    private Button back;

    /**
     * Static and shared across instances, so Config must be called before each request.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    private VideoView myVV;

    private Button zantingBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atest);
        initUI();
    }

    @SuppressLint("SetTextI18n")
    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        myVV = (VideoView) findViewById(R.id.atest_videov);
        zantingBT = (Button) findViewById(R.id.atest_bt);
        // Both buttons use the activity as listener, so their taps go to onClick.
        zantingBT.setOnClickListener(this);
        myVV.setVideoPath("http://v.weishi.qq.com/tjg_326480022_1047_5e42bb9626f9495ca96ab488e234vide.f20.mp4?dis_k=YOUR_DIS_K&dis_t=1558491007&guid=YOUR_GUID&pver=5.4.4&fromtag=0&personid=h5&&wsadapt=h5_0522101007_982507628_8.53.195_2_2_2_0_0_0_0");
        // Focus lets the video view take key events. start is called right after the path is set,
        // and VideoView begins playback once the stream is prepared.
        myVV.requestFocus();
        myVV.start();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_title_back: {
                finish();
                break;
            }
            case R.id.about_us: {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.goldshop.example/api/Aboutus/Aboutaboutus");
                this.goActivity(Browser.class, bundle);
                break;
            }
            case R.id.about_version_introduce: {
                this.goActivity(VersionIntroduce.class);
                break;
            }
            case R.id.about_service_telephone: {
                // Confirm runs the first callback; cancel runs the second, which does nothing.
                Utils.Dialog(this, R.string.about_service_telephone_tip_text, R.string.about_service_telephone_number_text, new Utils.Callback() {
                    @Override
                    public void callFinished() {
                        Intent phoneIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + getString(R.string.about_service_telephone_number_text)));
                        // 申请权限
                        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(ATest.this, Manifest.permission.CALL_PHONE);
                        // When the permission is missing it is requested with code 1 and the
                        // method returns, so the user must confirm again after granting to place
                        // the call.
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ATest.this, new String[]{Manifest.permission.CALL_PHONE},
                                    1);
                            return;
                        } else {
                            //处理业务逻辑
                            ActivityCompat.requestPermissions(ATest.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            startActivity(phoneIntent);
                        }
                    }
                }, new Utils.Callback() {
                    @Override
                    public void callFinished() {
                        // 取消
                    }
                }, null);
                break;
            }
            case R.id.atest_bt: {
                // isPlaying decides the toggle: a playing video pauses, and a paused or finished
                // one starts again.
                if (myVV.isPlaying()) {
                    myVV.pause();
                } else {
                    myVV.start();
                }
                break;
            }
            default:
                break;
        }
    }

    private void loadPrice() {
        // Offline, only a toast is shown and no request is sent.
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object data) {
                    if (error == null) {
                        try {
                            if (null != data) {
                                JSONObject jsonObject = new JSONObject((String) data);
                                // A missing status reads as "" and is ignored, like any value
                                // other than "1".
                                if (jsonObject.optString("status", "").equals("1")) {
                                    Date date = new Date();
                                    // Formats today's date as year-month-day text in the default
                                    // time zone.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String t = simpleDateFormat.format(date);
                                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams
                                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    margin.leftMargin = 5;
                                    margin.rightMargin = 5;
                                    margin.topMargin = 5;
                                    margin.bottomMargin = 5;

                                    Welvenix.APP.isShowRemind(t);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Same mapping as elsewhere: the system-error text by default, replaced by
                        // the timeout or data-error text for those error kinds.
                        int showMessage = R.string.dialog_system_error_content;
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                            showMessage = R.string.dialog_network_error_timeout;
                        }
                        if (error == SinhaPipeClient.ERR_GET_ERR) {
                            showMessage = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(ATest.this, showMessage);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
}
