/*
 * Shows the about screen and routes each tap: back finishes, the version row opens another screen,
 * three rows open the in-app browser on fixed pages, and the phone row asks for confirmation
 * before placing a call. initUI registers this activity as the click listener of six views, and
 * onClick tells them apart by view id after BaseActivity handles the click first. A price lookup
 * also lives here: when the server answers with status "1", today's date, formatted as
 * year-month-day, is handed to the application object.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class About extends BaseActivity {

    /**
     * Static, so one client is shared by every instance of this screen, and loadPrice reconfigures
     * it before each request.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    private RelativeLayout versionIntroduce,aboutUs;

    private Button back;

    private TextView title,servicePhone;
    private TextView yinsiTV,yonghuXieyiTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initUI, because findViewById searches the current content
        // view.
        setContentView(R.layout.about);

        initUI();
    }

    private void initUI() {

        // Every view registered here sends its clicks to onClick, which matches on the view id, so
        // a new tappable view needs both a listener here and a case there.
        back = (Button) findViewById( R.id.include_title_back );
        back.setOnClickListener( this );
        title = (TextView) findViewById( R.id.include_title_text );
        title.setText( R.string.about_title_text );

        versionIntroduce = (RelativeLayout) findViewById(R.id.about_version_introduce);
        versionIntroduce.setOnClickListener(this);

        aboutUs = (RelativeLayout) findViewById( R.id.about_us );
        aboutUs.setOnClickListener( this );

        servicePhone = (TextView) findViewById( R.id.about_service_telephone );
        servicePhone.setOnClickListener( this );

        yinsiTV = (TextView) findViewById( R.id.about_yinsi_tv );
        yinsiTV.setOnClickListener( this );

        yonghuXieyiTV = (TextView) findViewById( R.id.about_yonghuxieyi_tv );
        yonghuXieyiTV.setOnClickListener( this );



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ids with no case get only the base class handling.
        switch( v.getId() ) {

            case R.id.include_title_back:
                finish();
                break;

            case R.id.about_version_introduce:
                goActivity(VersionIntroduce.class);
                break;

            case R.id.about_us: {
                Bundle LoadBundle = new Bundle();
                // Browser reads the page address under the key "url". goActivity passes it in a
                // Bundle, while the two cases further down pass it as Intent extras under the same
                // key.
                LoadBundle.putString("url", "https://www.store.example/api/Aboutus/Aboutaboutus");
                goActivity(Browser.class, LoadBundle);
            }
            break;

            case R.id.about_service_telephone:

                // Arguments are the tip title, the number shown as the message, a confirm callback
                // that dials, a cancel callback that does nothing, and null.
                Utils.Dialog(About.this,R.string.about_service_telephone_tip_text,R.string.about_service_telephone_number_text,
                        new Utils.Callback() {
                            @Override
                            public void callFinished() {

                                // The dialed number comes from the same string resource the dialog
                                // displays, so the shown and dialed numbers cannot drift apart.
                                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.about_service_telephone_number_text)
                                ));
                                // ACTION_CALL dials straight away and needs CALL_PHONE at runtime.
                                // Without it, the permission is requested with request code 1 and
                                // this tap returns without calling; nothing in this class resumes
                                // the call afterwards.
                                if (ActivityCompat.checkSelfPermission(About.this,Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(About.this,
                                            new String[]{Manifest.permission.CALL_PHONE},1);
                                    return;
                                }
                                ActivityCompat.requestPermissions(About.this,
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


            case R.id.about_yinsi_tv:
                // Opens the same Browser screen through a plain Intent, with the page address as
                // the "url" extra.
                Intent yinsiIntent = new Intent(this, Browser.class);
                yinsiIntent.putExtra("url","https://www.store.example/api/shoping/privacy_agreement");
                startActivity(yinsiIntent);
                break;

            case R.id.about_yonghuxieyi_tv:
                Intent xieyiIntent = new Intent(this, Browser.class);
                xieyiIntent.putExtra("url","https://www.store.example/api/shoping/user_agreement");
                startActivity(xieyiIntent);
                break;


        }
    }


    private void loadPrice() {

        // When offline, the user only gets a toast and no request is made.
        if( !Utils.CheckNetwork() ) {
            Utils.ShowToast( About.this, R.string.dialog_network_check_content);
            return;
        }

        // Configures a GET request with no parameters; the last argument is false.
        fragHttpClient.Config( "get", "https://www.store.example/api/passport/price", null, false) ;
        SinhaPipeMethod fragHttpMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

            @Override
            public void CallFinished(String error, Object data) {

                if(error == null) {

                    try {
                        if ((data != null))
                        {
                            // The response body is treated as a JSON string. optString falls back
                            // to "", so only an exact "1" status goes on to the date step.
                            JSONObject statusObj = new JSONObject((String)data);
                            String statusStr = statusObj.optString("status", "");

                            if (statusStr.equals("1"))
                            {
                                Date date = new Date();
                                // The pattern zero-pads month and day, so the fifth of March comes
                                // out with "-03-05" at the end.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                String datestr = format.format(date);

                                Welvenix.APP.isShowRemind(datestr);

                            }

                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    // Error codes are compared by reference with the client's constants, and
                    // anything unmatched keeps the generic system-error text.
                    int msg = R.string.dialog_system_error_content;
                    msg = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : msg; // 超时
                    msg = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : msg; // 数据获取错误
                    Utils.ShowToast( About.this, msg);
                }

            }


        });

        // start() sends the request; the outcome arrives later in CallFinished.
        fragHttpMethod.start();

    }


}
