/*
 * Shows the confirmation screen after a recycling request is submitted and picks which panels are
 * visible from the "typeStr" extra. Each of the three confirm text views opens
 * SheHuiBarBackRecords and closes this screen. The title back button is routed to the onClick
 * override, which asks the user in a dialog whether to go to GoldBuyBack2Activity or to the
 * records list. initUI must run after setContentView, because every lookup in it reads views from
 * that layout.
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

public class ShehuiBackSeccessAt extends BaseActivity {

	private Button 						back;

	/**
	 * Only the visibility of these four panels changes, and only when typeStr is "1", "2" or "3".
	 */
	private LinearLayout				botomLL,yuyueLL,tuihuoLL,youjiLL;
	private RelativeLayout				loadingLayout;

	private TextView 					sureTV,yuyueSureTV,tuihuoSureTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shehui_back_seccess);
		initUI();
	}
	
	private void initUI() {
		
		botomLL = (LinearLayout) findViewById(R.id.shehui_back_seccess_at_botom_ll);
		yuyueLL = (LinearLayout) findViewById(R.id.shehui_back_seccess_at_yuyue_ll);
		tuihuoLL = (LinearLayout) findViewById(R.id.shehui_back_seccess_at_tuihuo_ll);
		youjiLL = (LinearLayout) findViewById(R.id.shehui_back_seccess_at_youji_ll);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		/* Back Button */
		back = (Button) findViewById(R.id.include_title_back);
		// The activity itself is the listener, so a tap on back reaches the onClick override
		// below, which matches it by comparing against this field.
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText("回收申请提交");
		
		sureTV = (TextView) findViewById(R.id.shehui_back_seccess_sure_tv);
		yuyueSureTV = (TextView) findViewById(R.id.shehui_back_seccess_yuyue_sure_tv);
		// Each confirm view calls finish after starting the records list, so this screen is taken
		// off the back stack and the user cannot return to it.
		sureTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(SheHuiBarBackRecords.class);
				finish();
			}
		});
		
		tuihuoSureTV = (TextView) findViewById(R.id.shehui_back_seccess_tuihuo_sure_tv);
		tuihuoSureTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(SheHuiBarBackRecords.class);
				finish();
			}
		});
		
		yuyueSureTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(SheHuiBarBackRecords.class);
				finish();
			}
		});
		
		Bundle bundle = getIntent().getExtras();
		// Both the bundle and the value are null-checked, so a missing extra leaves every panel at
		// its layout default. For example, "2" hides the bottom, youji and tuihuo panels and shows
		// yuyue; a value such as "4" changes nothing.
		if (bundle != null && bundle.getString("typeStr") != null) {		
			String typeStr = bundle.getString("typeStr");
			if (typeStr .equals ("1")) {
				botomLL.setVisibility(View.VISIBLE);
				youjiLL.setVisibility(View.VISIBLE);
				yuyueLL.setVisibility(View.GONE);
				tuihuoLL.setVisibility(View.GONE);
			}else if (typeStr .equals ("2")) {
				botomLL.setVisibility(View.GONE);
				youjiLL.setVisibility(View.GONE);
				tuihuoLL.setVisibility(View.GONE);
				yuyueLL.setVisibility(View.VISIBLE);
			}else if (typeStr .equals ("3")) {
				botomLL.setVisibility(View.GONE);
				youjiLL.setVisibility(View.GONE);
				yuyueLL.setVisibility(View.GONE);
				tuihuoLL.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	@Override
	public void onClick(View v) {
		// The base handling runs first for every view. Only the back button gets the dialog.
		super.onClick(v);	
		if ( v == back){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("下单成功了！请您在7个工作日内填写物流信息");
			builder.setTitle("提示");
			// The positive button returns to GoldBuyBack2Activity and the negative one opens the
			// records list. Both then finish this screen.
			builder.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goActivity(GoldBuyBack2Activity.class);
					finish();
				}
			});
			builder.setNegativeButton("发货", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle bundle = new Bundle();
					// The bundle passed here is empty, so the records screen gets no extras from
					// this path.
					goActivity(SheHuiBarBackRecords.class,bundle);
					dialog.dismiss();
					finish();
				}
			});
			builder.show();
		}
	}
}
