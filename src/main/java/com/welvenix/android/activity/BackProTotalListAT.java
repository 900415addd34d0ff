/*
 * Menu screen of four image tiles, each opening another screen, plus a title back button that
 * closes it. The base class handles each click first and then the switch routes by view id. The
 * online tile is gated on login. The last two tiles open the same BarBack screen and differ only
 * in the "typeStr" value they pass.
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

public class BackProTotalListAT extends BaseActivity {

	private Button back;
	private TextView title;
	
	private ImageView xianshangIV;
	private ImageView xianxiaIV;
	private ImageView dayouIV;
	private ImageView zhongBangIV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backpro_totallist_at);
		initUI();
	}
	
	private void initUI() {
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.include_title_text);
		title.setText("金条回收");
		
		xianshangIV = (ImageView)findViewById(R.id.backpro_totallist_at_xianshang_iv);
		xianxiaIV = (ImageView)findViewById(R.id.backpro_totallist_at_xianxia_iv);
		dayouIV = (ImageView)findViewById(R.id.backpro_totallist_at_dayou_iv);
		zhongBangIV = (ImageView)findViewById(R.id.backpro_totallist_at_zhongbang_iv);
		
		zhongBangIV.setOnClickListener(this);
		xianshangIV.setOnClickListener(this);
		xianxiaIV.setOnClickListener(this);
		dayouIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.backpro_totallist_at_xianshang_iv://线上回收
			// Without a logged-in session the user is sent to Login instead, and this tile is not
			// reopened automatically afterwards.
			if (Welvenix.APP.logined) {
				this.goActivity(GoldBarBox.class);
			}else {
				this.goActivity(Login.class);
			}
			break;
		case R.id.backpro_totallist_at_xianxia_iv://线下回收
			this.goActivity(GoldBuyBack2Activity.class);
			break;
		case R.id.backpro_totallist_at_dayou_iv:
			// BarBack receives "2" here and "3" for the next tile, so the tile chosen decides
			// which kind of buy-back that screen handles.
			Bundle bundle = new Bundle();
			bundle.putString("typeStr", "2");
			this.goActivity(BarBack.class,bundle);
			break;
		case R.id.backpro_totallist_at_zhongbang_iv:
			Bundle bundle1 = new Bundle();
			bundle1.putString("typeStr", "3");
			this.goActivity(BarBack.class,bundle1);
			break;
		default:
			break;
		}
	}

}
