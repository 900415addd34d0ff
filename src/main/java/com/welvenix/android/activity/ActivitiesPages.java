/*
 * Lists items fetched from the server. onCreate sets up the list's tap routing first and then
 * sends the request. A response with status "1" installs a new adapter whose data is the "goods"
 * array inside "data"; any other status shows the server's error message. A tapped row is routed
 * by the type text and the image tag its adapter put in the row: type "1" opens ActivitiesDetails
 * with the tag as id, "5" opens Browser with the tag as the address, "6" opens
 * WorksDetailsActivity with the tag as id, and any other type does nothing.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ActivitiesPagesAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesPages extends BaseActivity {

    private Button back;
    private TextView title;
    private ActivitiesPagesAdapter myAdapter;
    private ListView myListView;
    private RelativeLayout layoutLoading;// 加载布局

    /**
     * Whether the overlay is currently shown; it flips on every showLoading call.
     */
    private boolean showLoading = false;// 是否出现了加载界面
    private boolean isSubmiting = false; // 是否在提交


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activies_pages);

        initUI();

        loadInfo();
    }

    private void initUI() {
        this.layoutLoading = ((RelativeLayout)findViewById(R.id.loading));


        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("活动");

        myListView = (ListView) findViewById(R.id.activities_list);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Relies on the adapter having put the type into the type TextView and the id or
                // address into the image's tag; a row without a tag would throw at toString.
                ImageView imgTag = (ImageView) view.findViewById(R.id.activities_item_img);
                TextView typeTag = (TextView) view.findViewById(R.id.activities_item_type);

                String typeText = typeTag.getText().toString();
                String idTag = imgTag.getTag().toString();

                Bundle b = new Bundle();

                // Types are compared as exact strings, so " 1" or "01" match no branch.
                if ( typeText.equals("1")){

                    b.putString("id", idTag);
                    goActivity(ActivitiesDetails.class, b);

                }else if( typeText.equals("5") ){
                    b.putString("url", idTag);
                    goActivity(Browser.class, b);
                }else if( typeText.equals("6") ){
                    b.putString("id", idTag);
                    goActivity(WorksDetailsActivity.class, b);
                }


            }
        });

    }


    private void loadInfo(){

        if (Utils.CheckNetwork()) {

            // Shows the overlay, and the callback's toggle hides it, so the two calls stay paired.
            showLoading();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.store.example/api/Conversion/Cshoplist", null, false);

            SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String error, Object data) {

                    // Hides the overlay before either outcome is handled.
                    showLoading();

                    if (error == null) {
                        loadInfo((String) data);
                    } else {

                        int msg = R.string.dialog_system_error_content;
                        msg = error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : msg; // 超时
                        msg = error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : msg; // 数据获取错误

                        Utils.ShowToast(ActivitiesPages.this, msg);

                    }
                }

            });

            httpMethod.start();

        }
    }

    private void loadInfo(String info){

        if (info != null) {
            try {
                JSONObject object = new JSONObject(info);
                if (object.optString("status", "").equals("1")) {
                    System.out.println("userInfo=" + object);


                   // A fresh adapter is built on every successful load, replacing whatever the
                   // list showed before.
                   myAdapter = new ActivitiesPagesAdapter(this);
                   myListView.setAdapter(myAdapter);

                    JSONObject data = object.optJSONObject ("data");

                    // The adapter's array is set directly, and notifyDataSetChanged then makes the
                    // list redraw from it.
                    myAdapter.datas = data.optJSONArray("goods");

                    myAdapter.notifyDataSetChanged();

                } else {

                    // On a non-"1" status, the server's errormsg is shown, or an empty message if
                    // it has none.
                    Utils.Dialog(this, getString(R.string.Maijin_tip), object.optString("errormsg", ""));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if ( v == back ) {
            finish();
        }
    }


    // 切换加载界面的显示
    private void showLoading() {
        // Animates the overlay to the opposite of its current state, then records that state.
        Utils.animView( this.layoutLoading, !this.showLoading );
        this.showLoading = !this.showLoading;
    }



}
