/*
 * Guide screen whose title text is set in code. The back button and two action views all send
 * their clicks to onClick. Back closes the screen, one view opens Browser on a fixed
 * customer-service chat page, and the other starts TDKaiHu1.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.activity.td_activity.TDKaiHu1;
import com.welvenix.android.pipe.SinhaPipeClient;

/**
 * @desc 递延开户引导
 */
public class TDYindao extends BaseActivity {
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    private Button back;
    private TextView title;
    private ImageView downIV;
    private View kefuV;
    private View kaihuV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_yindao_at);
        initUI();
    }

    private void initUI() {
    	back = (Button) findViewById(R.id.include_title_back);
    	// The activity itself is the listener, so every registered view ends up in onClick, which
    	// dispatches on the view id.
    	back.setOnClickListener(this);

    	title = (TextView) findViewById(R.id.include_title_text);
    	title.setText("递延开户引导");
    	
    	downIV = (ImageView) findViewById(R.id.td_yindao_at_down_iv);
    	downIV.setOnClickListener(this);
    	kefuV = findViewById(R.id.td_yindao_kefu_v);
    	kefuV.setOnClickListener(this);
    	kaihuV = findViewById(R.id.td_yindao_kaihu_v);
    	kaihuV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
			case R.id.include_title_back:
				finish();
				break;
			case R.id.td_yindao_kefu_v:
				Bundle bd = new Bundle();
				// The page address is passed to Browser in the bundle under the key "url".
				bd.putString("url", "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID");
				goActivity(Browser.class,bd);
				break;
			case R.id.td_yindao_kaihu_v:
				goActivity(TDKaiHu1.class);
				// Finishing after starting TDKaiHu1 removes this guide from the back stack, so
				// backing out of account opening does not come back here.
				this.finish();
				break;
			default:
				break;
		}
    }

}
