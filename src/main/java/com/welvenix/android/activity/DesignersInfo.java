/*
 * Shows one designer's profile: the "uid" extra becomes the shared static tos, and each onResume
 * sends a GET with tos, a count of 3 and a half-screen pixel size. The JSON reply fills the name,
 * location, images, fan and comment counts, rating percentages and the works grid. Tapping the
 * follow button sends tos to a second endpoint and, on success, reloads the whole profile to
 * refresh its text and counts. The isSubmiting and isClick flags gate the follow and contact
 * buttons while requests are pending, and the loading overlay is flipped once when a request
 * starts and once when its callback runs.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.DesignerWorksAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师详情
 */
public class DesignersInfo extends BaseActivity implements View.OnClickListener {
    private Button back;

    private TextView name;
    private TextView location;
    private ImageView img;
    private ImageView avator;
    private Button attention;
    private Button contact;

    private TextView fansNumber;
    private TextView commentNumber;
    private TextView introduce;
    private TextView percent;
    private TextView good_reconmend;
    private TextView middle_reconmend;
    private TextView bad_reconmend;
    private RelativeLayout story;
    private ImageView story_img;
    private TextView show_story;

    private GridView goods_layout;
    private Button look_more;

    private RelativeLayout loadingLayout;

    private DesignerWorksAdapter myAdapter;

    /**
     * Tracks whether the loading overlay is shown; showLoading() flips it, so each request must
     * call showLoading() exactly twice, before sending and in its callback, or the overlay ends up
     * in the wrong state.
     */
    private boolean showLoading = false;
    /**
     * True while the profile request is in flight; the follow and contact buttons show a
     * "submitting" dialog instead of acting while it is set.
     */
    private boolean isSubmiting = false;
    /**
     * Cleared when a follow request is sent and set again after that request succeeds or when
     * TimeCount finishes, so repeated taps don't send duplicate follow requests; the contact
     * button also does nothing while it is false.
     */
    private boolean isClick = true;
    /**
     * Whether the story text is expanded; toggled by taps on the story row.
     */
    private boolean isShow = false;
    private TimeCount time;
    /**
     * Contact page address taken from the "im" field of the profile reply; while it is empty the
     * contact button shows a "not opened yet" dialog instead.
     */
    private String url = "";

    /**
     * Pixel size sent to the server with the profile request; set in initUI from the screen width.
     */
    private int size = 0;

    /**
     * Static, so shared by every instance of this activity; it holds the designer id sent as
     * "tos", "buid" and "uid" in requests and intents.
     */
    public static String tos = "";
    public static String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_designers_info);
        // initUI loads nothing; the first fetch happens in onResume, which the framework runs
        // right after onCreate.
        initUI();
    }

    private void initUI() {
    	// The "uid" extra is required: getExtras() must not be null. Because tos is static, all
    	// instances share it and the last one created or resumed sets the id sent in every request.
    	tos = getIntent().getExtras().getString("uid");
    	
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Two grid columns with 16 px of total spacing, e.g. a 1080 px wide screen gives (1080 -
        // 16) / 2 = 532.
        size = (screenWidth - 16) / 2;

        // 30 000 ms in total, ticking every 1 000 ms; its only effect is in TimeCount.onFinish.
        time = new TimeCount(30000, 1000);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);

        back = (Button) findViewById(R.id.designers_info_title_back);
        back.setOnClickListener(this);

        name = (TextView) findViewById(R.id.designers_info_title_name);
        location = (TextView) findViewById(R.id.designers_info_title_location);
        img = (ImageView) findViewById(R.id.designers_info_img);
        avator = (ImageView) findViewById(R.id.designers_info_avator);
        attention = (Button) findViewById(R.id.designers_info_add_attention);
        attention.setOnClickListener(this);
        contact = (Button) findViewById(R.id.designers_info_contact);
        contact.setOnClickListener(this);

        fansNumber = (TextView) findViewById(R.id.designers_info_attention_numbers);
        commentNumber = (TextView) findViewById(R.id.designers_info_comment_numbers);
        introduce = (TextView) findViewById(R.id.designers_info_introduce);
        percent = (TextView) findViewById(R.id.designers_info_percent);
        good_reconmend = (TextView) findViewById(R.id.designers_info_good);
        middle_reconmend = (TextView) findViewById(R.id.designers_info_middle);
        bad_reconmend = (TextView) findViewById(R.id.designers_info_bad);

        story = (RelativeLayout) findViewById(R.id.designers_info_story);
        story.setOnClickListener(this);
        story_img = (ImageView) findViewById(R.id.designers_info_story_img);
        show_story = (TextView) findViewById(R.id.designers_info_show_story);

        goods_layout = (GridView) findViewById(R.id.designers_info_works_layout);
        goods_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid cell carries the work's id in a TextView, so the id is read back from
                // the tapped view rather than from the adapter data.
                TextView id_t = (TextView) view.findViewById(R.id.designer_works_item_id);
                Bundle bundle = new Bundle();
                bundle.putString("id", id_t.getText().toString());
                Intent intent = new Intent(DesignersInfo.this, WorksDetailsActivity.class);
                intent.putExtras(bundle);
                // The same bundle is passed both as the intent's extras and as the start options.
                startActivity(intent, bundle);
            }
        });

        look_more = (Button) findViewById(R.id.designers_info_look_more);
        look_more.setOnClickListener(this);

        myAdapter = new DesignerWorksAdapter(this);
        goods_layout.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume so that, since tos is static, returning to this screen restores
        // this instance's designer after another instance changed it; the profile is then fetched
        // again.
        tos = getIntent().getExtras().getString("uid");
        loadDesignersInfo();
    }

    /**
     * Sends the profile request on a SinhaPipeMethod and hands the raw reply to
     * loadDesignersInfo(String); with no network only a toast is shown and neither the flags nor
     * the overlay change.
     */
    private void loadDesignersInfo() {
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            showLoading();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("tos", tos));
            pairs.add(new BasicNameValuePair("hownum", "3"));
            pairs.add(new BasicNameValuePair("size", String.valueOf(size)));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get","https://www.store.example/api/shoping/Shopuserlist/",pairs,false);

            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String error, Object strJson) {

                    // Second showLoading() call of the pair, hiding the overlay opened before the
                    // request whatever the outcome.
                    showLoading();
                    isSubmiting = false;

                    if (error == null) {
                        loadDesignersInfo((String) strJson);
                    } else {
                        int eid = R.string.dialog_system_error_content;

                        // error is compared by reference with the client's constants; timeout and
                        // get-data errors get their own messages, anything else keeps the generic
                        // system error.
                        if (error == SinhaPipeClient.ERR_TIME_OUT)
                            eid = R.string.dialog_network_error_timeout;

                        if (error == SinhaPipeClient.ERR_GET_ERR)
                            eid = R.string.dialog_network_error_getdata;

                        Utils.ShowToast(DesignersInfo.this, eid);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Fills the screen only when status is "100200"; any other status or a null reply leaves the
     * views unchanged, and malformed JSON is only logged. The reply must contain the "data",
     * "users" and "commentrank" objects, since their opt lookups are dereferenced directly.
     */
    private void loadDesignersInfo(String strJson) {
        if (strJson != null) {
            try {
                JSONObject objJson = new JSONObject(strJson);
                String status = objJson.optString("status", "");
                if (status.equals("100200")) {
                    JSONObject data = objJson.optJSONObject("data");
                    commentNumber.setText(data.optString("ranknum") + "条");
                    url = data.optString("im");

                    JSONObject users = data.optJSONObject("users");
                    show_story.setText(users.optString("story"));
                    introduce.setText(users.optString("growth"));
                    name.setText(users.optString("cname"));
                    // Country and province joined by a hyphen.
                    location.setText(users.optString("countries") + "-" + users.optString("ads_prov"));
                    fansNumber.setText(users.optString("fansnum") + "人");
                    fansNumber.setVisibility(View.VISIBLE);
                    // "fans" is "0" when the current user does not follow the designer, so the
                    // button offers to follow; any other value makes it offer to cancel.
                    if (users.optString("fans").equals("0")) {
                        attention.setText(getString(R.string.designers_info_add_attention_text));
                    } else {
                        attention.setText(getString(R.string.designers_info_cancel_attention_text));
                    }

                    // Both image paths are relative and are appended to the site root; a missing
                    // field leaves only the root address.
                    String img_url = "https://www.store.example/" + users.optString("bigimg", "");
                    String avator_url = "https://www.store.example/" + users.optString("imgs", "");
                    // The listener callbacks are empty; the image loader itself places the bitmap
                    // in the view.
                    Welvenix.imageLoader.displayImage(avator_url, avator, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    Welvenix.imageLoader.displayImage(img_url, img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    // Entries "1", "2" and "3" of commentrank hold the good, middle and bad
                    // shares; the good share also fills the headline percent view.
                    good_reconmend.setText(data.optJSONObject("commentrank").optJSONObject("1").optString("percentage"));
                    percent.setText(data.optJSONObject("commentrank").optJSONObject("1").optString("percentage"));
                    percent.setVisibility(View.VISIBLE);
                    middle_reconmend.setText(data.optJSONObject("commentrank").optJSONObject("2").optString("percentage"));
                    bad_reconmend.setText(data.optJSONObject("commentrank").optJSONObject("3").optString("percentage"));

                    // Replacing the adapter's array and notifying it redraws the grid with the
                    // works from this reply.
                    myAdapter.datas = data.optJSONArray("datas");
                    myAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends tos as "buid" to the follow endpoint, whether the button currently reads follow or
     * cancel. On status "100200" it reopens isClick and reloads the profile so the button text and
     * fan count reflect the change; other statuses toast the server's message. Unlike the profile
     * request it does not set isSubmiting.
     */
    private void loadAttention() {
        if (Utils.CheckNetwork()) {
            showLoading();

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("buid", tos));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get","https://www.store.example/api/shoping/Addfans/",pairs,false);

            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String error, Object strJson) {

                    showLoading();

                    if (error == null) {
                        try {
                            JSONObject objJson = new JSONObject(strJson.toString());
                            String status = objJson.optString("status", "");
                            if (status.equals("100200")) {
                                // Only this success path re-enables the button here; after another
                                // status or a network error isClick stays false until TimeCount
                                // finishes.
                                isClick = true;
                                loadDesignersInfo();
                            } else {
                                Utils.ShowToast(DesignersInfo.this,objJson.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int eid = R.string.dialog_system_error_content;

                        if (error == SinhaPipeClient.ERR_TIME_OUT)
                            eid = R.string.dialog_network_error_timeout;

                        if (error == SinhaPipeClient.ERR_GET_ERR)
                            eid = R.string.dialog_network_error_getdata;

                        Utils.ShowToast(DesignersInfo.this, eid);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View view) {
        //返回
        if (view == back) {
            finish();
        }

        if (view == story) {
            if (isShow) {
                isShow = false;
                show_story.setVisibility(View.GONE);
                story_img.setImageResource(R.drawable.arrow_bottom);
            } else {
                isShow = true;
                show_story.setVisibility(View.VISIBLE);
                story_img.setImageResource(R.drawable.arrow_top);
            }
        }

        if (view == attention) {
            // Guests are sent to the login screen instead of following.
            if (Welvenix.APP.logined) {
                if (!isSubmiting) {
                    if (isClick) {
                        isClick = false;
                        loadAttention();
                    }
                } else {
                    Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
                }
            } else {
                goActivity(Login.class);
            }
        }

        if (view == contact) {
            if (!isSubmiting) {
                if (isClick) {
                    // Opens the designer's contact page in the in-app browser only when the
                    // profile reply supplied a non-empty "im" address.
                    if (url != null && !url.equals("")) {
                        Intent intent = new Intent(this, Browser.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Utils.Dialog(this, getString(R.string.dialog_tip), "TA还没开通呢！请等待...");
                    }
                }
            } else {
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            }
        }

        if (view == look_more) {
            Bundle bundle = new Bundle();
            // Passes the shared tos so the works list shows the same designer.
            bundle.putString("uid", tos);
            Intent intent = new Intent(this, DesignerWorksActivtiy.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    
    /**
     * Flips the overlay: e.g. when showLoading is false, animView(true) shows it and the flag
     * becomes true; the next call hides it again.
     */
    private void showLoading() {
        Utils.animView(loadingLayout, !showLoading);
        showLoading = !showLoading;
    }


    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Sets isClick back to true once the countdown ends, reopening the follow button.
            if (!isClick)
                isClick = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
