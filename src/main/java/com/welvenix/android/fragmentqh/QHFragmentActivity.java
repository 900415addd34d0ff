/*
 * Hosts four tab fragments behind radio buttons and swaps them by hiding the current one and then
 * adding or showing the chosen one. Checking a button stores its index in the static currTab,
 * posts that index to Welvenix.mainHandler and calls goTab. Other code can switch tabs by sending
 * a message whose what is a tab index to the static td_tabHandler, which clicks the matching
 * button. onResume does this when the launching intent carries a "choose" extra.
 */
package com.welvenix.android.fragmentqh;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

public class QHFragmentActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener{

	private Fragment mCurrentFrgment;
	/**
	 * Each entry holds the button, its fragment and a marker; the entry whose marker is 1 is
	 * selected during setup.
	 */
	private ArrayList<Object[]> tabs;
    private static int currTab = -1;

    public static String proName = "AU(TD)";

    public static double paperGold;
    public static double realGold;
    public static double suishouzanGole;
    public static Handler td_tabHandler = new Handler();
    private Handler mTabHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the fragment manager restores no earlier
        // fragments, so only the fragments created below are ever added.
        super.onCreate(null);
        setContentView(R.layout.frag_qh_main);

        tabs = new ArrayList<Object[]>();
        // The order of entries fixes each tab's index, which initTab stores as the button's tag.
        tabs.add(new Object[]{this.<RadioButton>findViewById(R.id.main_tab_zero), new QHHomeFragment(),1});
        tabs.add(new Object[]{this.<RadioButton>findViewById(R.id.main_tab_one), new QHQuotationFragment(), 2});
        tabs.add(new Object[]{this.<RadioButton>findViewById(R.id.main_tab_two), new QHZXFragment(), 3});
        tabs.add(new Object[]{this.<RadioButton>findViewById(R.id.main_tab_four), new QHMyFragment(), 4});

        initTab();
        // The handler is kept in both the static and the instance field so that onDestroy can pass
        // both to Welvenix.release.
        td_tabHandler = mTabHandler = new Handler() {
			public void handleMessage(Message msg) {
                // Only indexes 0 to 3 are accepted, matching the four entries. performClick checks
                // the button and so fires onCheckedChanged; an already checked button raises no
                // change.
                if (msg.what >= 0 && msg.what < 4){
					RadioButton radioButton = (RadioButton) tabs.get(msg.what)[0];
                    radioButton.performClick();
                }
            };
        };
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen instead of finishing, so this activity stays alive in the
		// background.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}

        return super.onKeyDown(keyCode, event);
    }

    private void initTab() {
		for (int i=0; i<tabs.size(); i++) {
			Object[] tab = tabs.get(i);
			RadioButton b = (RadioButton) tab[0];
			// The tag is the list index that onCheckedChanged reads back.
			b.setTag(i);
			if (tab[1] != null) {
				b.setOnCheckedChangeListener(this);
            }
            // The listener is set before this click, so the first tab goes through
            // onCheckedChanged and goTab while onCreate runs.
            if (1 == (Integer)tab[2]){
				b.performClick();
            }
        }
    }
	
    public void goTab(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The previous fragment is only hidden, not removed, so its views and state survive the
        // switch.
        if (mCurrentFrgment != null){
			ft.hide(mCurrentFrgment);
        }
        // On its first visit a fragment is added into the Welvenix.mainTabContent container; on
        // later visits it is only shown.
        if(!fragment.isAdded()) {
			ft.add(Welvenix.mainTabContent, fragment);
        } else {
			ft.show(fragment);
        }
		ft.commit();
        mCurrentFrgment = fragment;
    }

	public static int getCurrTab(){
		return currTab;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The button losing its check also calls here with false, and that call is ignored.
		if (isChecked){
			Welvenix.releaseBitmap.cleanBitmaps();
			currTab = (Integer) button.getTag();
			Message msg = Welvenix.mainHandler.obtainMessage(-1, Integer.valueOf(currTab));
			Welvenix.mainHandler.sendMessage(msg);
			goTab((Fragment)tabs.get(currTab)[1]);
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getStringExtra("choose") != null){
            proName = getIntent().getStringExtra("name");
            // The "choose" extra must hold a tab index as digits; sendMessage makes td_tabHandler
            // the message's target, so that handler clicks the tab.
            Message msg = Welvenix.tabHandler.obtainMessage(Integer.parseInt(getIntent().getStringExtra("choose")));
            td_tabHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        td_tabHandler = Welvenix.release(td_tabHandler, mTabHandler);
        super.onDestroy();
    }

    @Override
	public Resources getResources() {//还原字体大小
		// Every call resets the shared configuration to defaults, so the font scale stays at its
		// default whatever the system setting is.
		final Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
    /**
     * 获取工商ClientID
     */
    private void getUserID() {
        // Without a network the method returns and makes no request.
        if (!Utils.CheckNetwork()) {
            return;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        SinhaPipeClient httpClient = new SinhaPipeClient();
        httpClient.Config("get", "https://www.shop.example/api/icbc/Getcid", null, false);
        SinhaPipeMethod getPublicKeyService = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
            @Override
            public void CallFinished(String err, Object res) {
                if (err == null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) res);
                        String status = jsonObject.optString("status");
                        // The client id from data is stored on Welvenix.APP only when status is
                        // "1".
                        if (status.equals("1")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            Welvenix.APP.ICBCName = data.optString("client_id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (err == httpClient.ERR_TIME_OUT) {
                    } else if (err == httpClient.ERR_GET_ERR) {
                    } else {
                    }
                }
            }
        });
        // The request begins here, and its result later arrives through CallFinished.
        getPublicKeyService.start();
    }
}
