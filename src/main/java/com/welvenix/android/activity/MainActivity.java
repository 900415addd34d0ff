/*
 * Hosts the app's bottom tab bar. Each entry in tabs pairs a RadioButton with its Fragment and an
 * integer code. Checking a button either swaps its fragment into Welvenix.mainTabContent through
 * goTab or, for code 5, opens TDFragmentActivity and checks the previous tab again. tabHandler is
 * published as Welvenix.tabHandler so other code can switch tabs by index, and onResume uses it
 * when the launching intent carries a "choose" extra.
 */
package com.welvenix.android.activity;

import android.content.Intent;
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
import com.welvenix.android.fragment.DBFragment;
import com.welvenix.android.fragment.FourFragment;
import com.welvenix.android.fragment.SbFragment;
import com.welvenix.android.fragment.ThreeFragment;
import com.welvenix.android.fragment.TwoFragment;
import com.welvenix.android.fragmenttd.TDFragmentActivity;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener{
	
    public static double realGold;
    public static double suishouzanGole;
    public static double paperGold;
	private Fragment mCurrentFrgment;// 保存当前切换Table
	private Handler tabHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		/**
		 * 初始化
		 **/
		tabs = new ArrayList<Object[]>();
		// Each entry is {button, fragment, code}. List order, not the code, gives the index used
		// as the button tag and by tabHandler, so the code-5 entry sits at index 2.
		tabs.add(new Object[] { (RadioButton) findViewById(R.id.main_tab_zero), new DBFragment(), 1 });
		tabs.add(new Object[] { (RadioButton) findViewById(R.id.main_tab_one), new SbFragment(), 2 });
		tabs.add(new Object[] { (RadioButton) findViewById(R.id.main_tab_three), new ThreeFragment(), 5 });
		tabs.add(new Object[] { (RadioButton) findViewById(R.id.main_tab_two), new TwoFragment(), 3 });
		tabs.add(new Object[] { (RadioButton) findViewById(R.id.main_tab_four), new FourFragment(), 4 });

		// initTab runs before tabHandler is assigned. That works only because the tab it clicks
		// has code 1 and goes through goTab, which never touches tabHandler.
		initTab();
		Welvenix.tabHandler = tabHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Indexes outside the list are dropped, so sending -1 (the value of currTab before
				// the first check) does nothing.
				if(msg.what >= 0 && msg.what < tabs.size())
					((RadioButton)tabs.get(msg.what)[0]).performClick();
			}
		};
	}
	
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Back launches the home screen rather than finishing, so this activity and its added
		// fragments stay alive in the background.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent i = new Intent(Intent.ACTION_MAIN);   
	    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
	    	i.addCategory(Intent.CATEGORY_HOME);   
	    	startActivity(i);
			return true;
		} else {							
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 ** 加载Tab按钮设置监听及选中第一个tab
	 **/
	private ArrayList<Object[]> tabs;
	/**
	 * Stays -1 until the first button is checked.
	 */
	private int currTab = -1;
	
	private void initTab() {
		for (int i = 0; i < tabs.size(); i++) {
			Object[] tab = tabs.get(i);
			RadioButton tabWidget = (RadioButton) tab[0];
			tabWidget.setTag(i);
			if(tab[1] != null)
				tabWidget.setOnCheckedChangeListener(this);
			// The listener is attached just before this click in the same iteration, so the code-1
			// click reaches onCheckedChanged and shows DBFragment at startup.
			if(1 == (Integer)tab[2])
				tabWidget.performClick();
		}
	}
	
	public void goTab(Fragment targetFragment) {
		FragmentManager fm = getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// Fragments are hidden, never removed, so each keeps its views and state between switches;
		// only the first visit adds it.
		if (mCurrentFrgment != null) {
			transaction.hide(mCurrentFrgment);
		}

		if (!targetFragment.isAdded()) { // 先判断是否被add过
			transaction.add(Welvenix.mainTabContent, targetFragment); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			transaction.show(targetFragment); // 隐藏当前的fragment，显示下一个
		}
		transaction.commit();
		// Updated right after commit even though the transaction runs later, so the next goTab
		// hides this fragment.
		mCurrentFrgment = targetFragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the callback for the unchecked one is ignored.
		if(isChecked) {
			//回收bitmap
			Welvenix.releaseBitmap.cleanBitmaps();
			int lastTab = currTab;
			currTab = (Integer)buttonView.getTag();
			// Tells mainHandler the new current index, with what -1 and the index as obj.
			Message msg = Welvenix.mainHandler.obtainMessage(-1,currTab);
			Welvenix.mainHandler.sendMessage(msg);
			Object[] tab = tabs.get(currTab);
			// Code 5 opens a separate activity, and mCurrentFrgment is left pointing at the
			// previous tab. That tab's button is checked again once this change is handled, so a
			// later tap on the code-5 button changes it and opens the activity again.
			if((Integer)tab[2] == 5){
				Intent intent = new Intent(MainActivity.this,TDFragmentActivity.class);
				startActivity(intent);
				// Example: going from index 0 to the code-5 button sends 0, and the handler clicks
				// button 0 again; if nothing was checked before, lastTab is -1 and the handler
				// drops it.
				tabHandler.sendEmptyMessage(lastTab);
			}else{
				goTab((Fragment) tab[1]);
			}
		}
	}

protected void onResume()
{
	super.onResume();
	// The extra is removed first so later resumes don't repeat the switch. Message 2 clicks the
	// entry at index 2, the code-5 tab, which opens TDFragmentActivity.
	if(getIntent().getStringExtra("choose")!= null)
	{
		getIntent().removeExtra("choose");
		Message msg = Welvenix.tabHandler.obtainMessage(2);
		Welvenix.tabHandler.sendMessage(msg);
	}
}
protected void onPause()
{
	super.onPause();
}
protected void onDestroy()
{
	Welvenix.tabHandler = Welvenix.release(Welvenix.tabHandler, tabHandler);
	super.onDestroy();
}

/**
 * Each call overwrites the configuration with Configuration defaults, such as a font scale of 1,
 * so system font-size settings don't scale this activity's text.
 */
public Resources getResources() {  
    Resources res = super.getResources();    
    Configuration config=new Configuration();      
    config.setToDefaults();    
    res.updateConfiguration(config,res.getDisplayMetrics() );    
    return res;  
}  
}
