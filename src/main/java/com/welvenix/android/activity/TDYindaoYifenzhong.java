/*
 * Introduction screen with a title bar and two action views, all routed through onClick by view
 * id. Back closes the screen. The td_yindao_kefu_v view opens ICBCRegister, and the
 * td_yindao_kaihu_v view opens TDKaiHu1 for a logged-in user or Login otherwise. Both of those
 * actions also finish this screen.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.activity.td_activity.ICBCRegister;
import com.welvenix.android.activity.td_activity.TDKaiHu1;
import com.welvenix.android.pipe.SinhaPipeClient;

/**
 * @desc 递延一分钟详情
 */
public class TDYindaoYifenzhong extends BaseActivity {
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    private Button back;
    private TextView title;
    private ImageView downIV;
    private View kefuV;
    private View kaihuV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_yindao_yifenzhong_at);
        initUI();
    }

    private void initUI() {
    	back = (Button) findViewById(R.id.include_title_back);
    	back.setOnClickListener(this);

    	title = (TextView) findViewById(R.id.include_title_text);
    	title.setText("递延金介绍");
    	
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
				goActivity(ICBCRegister.class);
				this.finish();
				break;
			case R.id.td_yindao_kaihu_v:
				// The login state is read from the shared application object at click time, so a
				// user who is not logged in goes to Login instead of account opening.
				if (Welvenix.APP.logined) {
					goActivity(TDKaiHu1.class);
				} else {
					goActivity(Login.class);
				}
				// This runs on both branches, so once Login or TDKaiHu1 is open this screen is no
				// longer on the back stack.
				this.finish();
				break;
			default:
				break;
		}
    }

}
