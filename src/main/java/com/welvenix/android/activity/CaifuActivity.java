/*
 * Shows five web-content fragments as tabs over a NoScrollViewPager, with tab titles and pages
 * paired by list index, and opens on the tab named by the numeric "type" extra. While WebFrag5
 * reports itself visible, back presses are sent to it through its static handler; otherwise the
 * activity closes. loadPrice checks a price status and passes today's date to
 * Welvenix.APP.isShowRemind.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.fragmentweb.WebFrag0;
import com.welvenix.android.fragmentweb.WebFrag1;
import com.welvenix.android.fragmentweb.WebFrag2;
import com.welvenix.android.fragmentweb.WebFrag3;
import com.welvenix.android.fragmentweb.WebFrag5;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.NoScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富Activity
 */

public class CaifuActivity extends BaseActivity {

    private Button back;
    private TextView title;
    private Fragment mxxxxxxFragment;

    private TabLayout dealTL;
    private NoScrollViewPager dealVP;
    private List<String> myTitle;
    private List<BaseFragment> myFragment;
    /**
     * This client is static, so every instance of this activity shares one client, and loadPrice
     * reconfigures it before each request.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caifu_at);
        initUI();
    }

    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("财富");
        dealTL = (TabLayout) findViewById(R.id.frag_td_deal_three_tl);
        dealVP = (NoScrollViewPager) findViewById(R.id.frag_td_deal_three_vp);
        // Titles and fragments are paired by index, not by class number: the fifth tab, 银行精选, is
        // WebFrag1.
        myTitle = new ArrayList<>();
        myTitle.add("期货");
        myTitle.add("保险");
        myTitle.add("信用卡");
        myTitle.add("生活");
        myTitle.add("银行精选");
        myFragment = new ArrayList<>();
        myFragment.add(new WebFrag0());//期货
        myFragment.add(new WebFrag2());//保险
        myFragment.add(new WebFrag3());//信用卡
        myFragment.add(new WebFrag5());//生活
        myFragment.add(new WebFrag1());//银行精选
        // A limit equal to the page count keeps every fragment alive once it is created, so
        // switching tabs does not rebuild pages.
        dealVP.setOffscreenPageLimit(myFragment.size());
        dealVP.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instances from myFragment rather than creating new ones.
                return myFragment.get(position);
            }

            @Override
            public int getCount() {
                return myFragment.size();
            }

            @Override

            public CharSequence getPageTitle(int position) {
                return myTitle.get(position);
            }
        });
        // The tabs take their labels from getPageTitle.
        dealTL.setupWithViewPager(dealVP);
        //根据传入的type展示对应的分页
        Intent intent = getIntent();
        if(intent.getStringExtra("type")!=null){
            // The extra must be a decimal tab index, and a non-number throws
            // NumberFormatException. For example, type "2" opens the 信用卡 tab.
            int item = Integer.parseInt(intent.getStringExtra("type"));
            dealVP.setCurrentItem(item);
        }
    }
    @Override
    public void onBackPressed() {
        // While WebFrag5.isVisble is true, the press is sent to WebFrag5.myW5Handler as message 1
        // and the activity stays open.
        if(WebFrag5.isVisble){
            WebFrag5.myW5Handler.sendEmptyMessage(1);
        }          else{
        super.onBackPressed();
    }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles about us (opens Browser with a url extra), version introduction and the title
        // back button. Other ids do nothing beyond super.onClick.
        switch (v.getId()) {
            case R.id.about_us:
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.shop.example/api/Aboutus/Aboutaboutus");
                goActivity(Browser.class,bundle);
                break;
            case R.id.about_version_introduce:
                goActivity(VersionIntroduce.class);
                break;
            case R.id.include_title_back:
                finish();
                break;
        }
    }
    /**
     * 获取价格状态，决定是否弹出提醒
     * */
    private void loadPrice() {
        // Sends a GET with no parameters. On status "1", today's date formatted as yyyy-MM-dd goes
        // to Welvenix.APP.isShowRemind. A timeout gets its own toast and every other error gets
        // the get-data toast, while other statuses and a null reply do nothing.
        if(Utils.CheckNetwork()){
            fragHttpClient.Config("get", "https://www.shop.example/api/passport/price", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object response) {
                    if(error == null) {
                        try{
                            if(response != null){
                                JSONObject obj = new JSONObject((String) response);
                                String status = obj.optString("status","");
                                if(status.equals("1")){
                                    Date date = new Date(); //得到当前日期
                                    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");//设置时间格式
                                    String fmtTime=time.format(date);//得到当前日期的时间字符串
                                    Welvenix.APP.isShowRemind(fmtTime);
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else{
                        Utils.ShowToast(CaifuActivity.this, error == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
                    }
                }
            });
            method.start();
        }else{
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

}
