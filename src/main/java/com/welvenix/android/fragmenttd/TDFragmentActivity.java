/*
 * Hosts a four-tab screen where each RadioButton shows one fragment in a shared container and
 * hides the previous one. Each row of tabs pairs a button with its fragment, and the row's list
 * index is the tab number used throughout. A checked button goes through onCheckedChanged, which
 * stores the index in the static currTab, notifies the main handler and calls goTab. Other code
 * can switch tabs by sending a message whose what is 0–3 to the static td_tabHandler, and onResume
 * does this from intent extras.
 */
package com.welvenix.android.fragmenttd;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面的Activity
 *
 */
public class TDFragmentActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
    private Fragment mCurrentFrgment;//当前的Fragment
    /**
     * Each row is {RadioButton, Fragment, Integer}; the Integer is only compared with 1 to pick
     * the starting tab.
     */
    private ArrayList<Object[]> tabs;//存放tab页按钮的数组
    /**
     * Static, so getCurrTab works without an instance; it is -1 until a tab is first checked.
     */
    private static int currTab = -1;
    public static String proName = "Ag(T+D)";
    public static double suishouzanGole;
    public static double paperGold;
    public static double realGold;
    /**
     * Replaced in onCreate by this activity's handler and passed to release in onDestroy.
     */
    public static Handler td_tabHandler = new Handler();
    private Handler mTabHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_td_main);
        getWindow().setBackgroundDrawable(null);
        tabs = new ArrayList<Object[]>();
        // Row order sets the index, so main_tab_four ends up as index 3.
        tabs.add(new Object[]{
                (RadioButton) findViewById(R.id.main_tab_zero), new TDHomeFragment(), 1});
        tabs.add(new Object[]{
                (RadioButton) findViewById(R.id.main_tab_one), new TDQuotationFragment(), 2});
        tabs.add(new Object[]{
                (RadioButton) findViewById(R.id.main_tab_two), new TDDealFragment(), 3});
        tabs.add(new Object[]{
                (RadioButton) findViewById(R.id.main_tab_four), new TDMyFragment(), 4});
        // Runs before the handler below is created, so the first click is dispatched through the
        // listener rather than through td_tabHandler.
        initTab();
        // 根据消息中的序号切换tab
        td_tabHandler = mTabHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Values outside 0–3, such as -1 or 4, are dropped before tabs.get; performClick
                // takes the same path as a user tap.
                if (msg.what >= 0 && msg.what < 4) {
                    ((RadioButton) tabs.get(msg.what)[0]).performClick();
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity outright and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化tabs
     */
    private void initTab() {
        for (int i = 0; i < tabs.size(); i++) {
            Object[] os = tabs.get(i);
            RadioButton rb = (RadioButton) os[0];
            // The tag lets onCheckedChanged find this row by index.
            rb.setTag(Integer.valueOf(i));
            if (os[1] != null) {
                rb.setOnCheckedChangeListener(this);
            }
            // The listener is set on the line above, so this click reaches onCheckedChanged; row 0
            // holds 1, so index 0 is the start tab.
            if (1 == (Integer) os[2]) {
                rb.performClick();
            }
        }
    }

    /**
     * 隐藏当前的Fragment并显示指定的Fragment
     *
     * @param fragment 要显示的Fragment
     */
    public void goTab(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrentFrgment != null) {
            ft.hide(mCurrentFrgment);
        }
        // A fragment is added once and afterwards only shown or hidden, so it keeps its state
        // across tab switches.
        if (!fragment.isAdded()) {
            ft.add(Welvenix.mainTabContent, fragment);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        mCurrentFrgment = fragment;
    }

    public static int getCurrTab() {
        return currTab;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        // The button being unchecked also fires with false; that call is ignored so the work runs
        // once per switch.
        if (checked) {
            Welvenix.releaseBitmap.cleanBitmaps();
            currTab = (Integer) btn.getTag();
            // what -1 with the tab index as obj tells the main handler which tab is now current.
            Message msg = Welvenix.mainHandler.obtainMessage(-1, currTab);
            Welvenix.mainHandler.sendMessage(msg);
            goTab((Fragment) tabs.get(currTab)[1]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "choose" holds a tab index as text, e.g. "2" opens the deal tab; it is removed
        // afterwards so a later resume does not switch again.
        if (getIntent().getStringExtra("choose") != null) {
            proName = getIntent().getStringExtra("name");
            Message msg = Welvenix.tabHandler.obtainMessage(Integer.parseInt(getIntent().getStringExtra("choose")));
            td_tabHandler.sendMessage(msg);
            getIntent().removeExtra("choose");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler returned by release becomes the static one.
        td_tabHandler = Welvenix.release(td_tabHandler, mTabHandler);
    }

    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, so system settings such as font scale do
        // not affect resources loaded here.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 获取client_id并保存到ICBCName
     */
    private void getUserID() {
        // Without a network nothing is requested.
        if (Utils.CheckNetwork()) {
            ArrayList<Object[]> params = new ArrayList<Object[]>();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.shop.example/api/icbc/Getcid", null, false);

            final SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object values) {
                    if (err == null) {
                        try {
                            JSONObject jsonObj = new JSONObject((String) values);
                            String status = jsonObj.optString("status");
                            // client_id is stored only when status is "1".
                            if (status.equals("1")) {
                                Welvenix.APP.ICBCName = jsonObj.optJSONObject("data").optString("client_id");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (err.equals(SinhaPipeClient.ERR_TIME_OUT)) {

                        } else if (err.equals(SinhaPipeClient.ERR_GET_ERR)) {

                        }
                    }
                }
            });
            // The result arrives later through CallFinished.
            pipeMethod.start();
        }
    }
}
