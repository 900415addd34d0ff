/*
 * A variant of the about screen built around a NestedScrollView. On every scroll change, a header
 * view is shown once the scroll offset passes 44 pixels above the top of the third marked section,
 * and hidden otherwise. The title bar's back button is the one view this class wires to onClick.
 * onClick also carries the about screen's cases for version info, about-us and the phone dialog. A
 * price lookup copies the about screen's: a status of "1" passes today's year-month-day date to
 * the application object.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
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

public class AboutTest extends BaseActivity {

    /**
     * Static, so every instance shares one client, and loadPrice reconfigures it before each use.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    private NestedScrollView mySV;

    private Button back;

    private TextView title;

    private View v1

            ,v2,v3,topV;

    private boolean isUpB = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initUI looks up its views in this layout, so the layout must be set first.
        setContentView(R.layout.about_test);

        initUI();
    }

    private void initUI() {

        mySV = (NestedScrollView) findViewById(R.id.about_test_sv);


        v1 = findViewById(R.id.about_test_v1);
        v2 = findViewById(R.id.about_test_v2);
        v3 = findViewById(R.id.about_test_v3);

        topV = findViewById(R.id.about_test_topv);

        // The listener receives the new and old offsets on every scroll. View tops are read on
        // each call, so they follow the current layout.
        mySV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int v1Top = v1.getTop();
                int v3Top = v3.getTop();

                // Offsets are in pixels. For example, if v3's top is 1000, the header shows from
                // scrollY 957 upward and is hidden at 956 or less.
                if (scrollY > v3Top - 44){

                    topV.setVisibility(View.VISIBLE);
                }else {

                    topV.setVisibility(View.GONE);
                }


                if (isUpB){

                    if (scrollY - oldScrollY > 0) {

                        mySV.scrollTo(0,(scrollY/500)*500);

                    } else  {

                        mySV.scrollTo(0,(scrollY/500 - 1)*500);
                    }



                }






            }
        });



        // The back button goes through onClick, which matches it by id and finishes the activity.
        back = (Button) findViewById( R.id.include_title_back );
        back.setOnClickListener( this );
        title = (TextView) findViewById( R.id.include_title_text );
        title.setText( R.string.about_title_text );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch( v.getId() ) {

            case R.id.about_service_telephone:

                // The confirm callback dials the number shown in the dialog; the cancel callback
                // does nothing.
                Utils.Dialog(AboutTest.this,R.string.about_service_telephone_tip_text,R.string.about_service_telephone_number_text,
                        new Utils.Callback() {
                            @Override
                            public void callFinished() {

                                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.about_service_telephone_number_text)
                                ));
                                // If CALL_PHONE has not been granted, the permission is requested
                                // with code 1 and this confirm ends without a call.
                                if (ActivityCompat.checkSelfPermission(AboutTest.this,Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(AboutTest.this,
                                            new String[]{Manifest.permission.CALL_PHONE},1);
                                    return;
                                }
                                ActivityCompat.requestPermissions(AboutTest.this,
                                        new String[]{Manifest.permission.CALL_PHONE},1);
                                startActivity(intent);
                            }
                        },
                        new Utils.Callback() {
                            @Override
                            public void callFinished() {

                            }
                        },
                        null
                        );
                
                break;

            case R.id.include_title_back:
                finish();
                break;

            case R.id.about_version_introduce:
                goActivity(VersionIntroduce.class);
                break;

            case R.id.about_us: {
                Bundle LoadBundle = new Bundle();
                // Browser expects the page address under the key "url".
                LoadBundle.putString("url", "https://www.store.example/api/Aboutus/Aboutaboutus");
                goActivity(Browser.class, LoadBundle);
            }
            break;
        }
    }


    private void loadPrice() {

        // When offline, the user gets a toast and no request is sent.
        if( !Utils.CheckNetwork() ) {
            Utils.ShowToast( AboutTest.this, R.string.dialog_network_check_content);
            return;
        }

        // Configures a GET request with no parameters on the shared client.
        fragHttpClient.Config( "get", "https://www.store.example/api/passport/price", null, false) ;
        SinhaPipeMethod fragHttpMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

            @Override
            public void CallFinished(String error, Object data) {

                if(error == null) {

                    try {
                        if ((data != null))
                        {
                            JSONObject statusObj = new JSONObject((String)data);
                            // A missing status becomes "", so only an exact "1" leads to the date
                            // step.
                            String statusStr = statusObj.optString("status", "");

                            if (statusStr.equals("1"))
                            {
                                Date date = new Date();
                                // Produces a zero-padded year-month-day string, for example one
                                // ending in "-03-05" for the fifth of March.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                String datestr = format.format(date);

                                Welvenix.APP.isShowRemind(datestr);

                            }

                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    // Unmatched errors keep the generic text; matching against the client's
                    // constants is by reference.
                    int msg = R.string.dialog_system_error_content;
                    msg = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : msg; // 超时
                    msg = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : msg; // 数据获取错误
                    Utils.ShowToast( AboutTest.this, msg);
                }

            }


        });

        fragHttpMethod.start();

    }


}
