/*
 * Activity that shows the current app version and two rows that open other screens. onCreate sets
 * the layout before initUI, because initUI looks up views that exist only after setContentView.
 * onClick dispatches on view id: back finishes the activity, and the two rows open
 * FunctionIntroduce and UpdateContent through goActivity.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;

/**
 * 功能: 版本介绍
 */
public class VersionIntroduce extends BaseActivity {
	
	private Button back;
	private TextView title;
	private TextView versionNumber; // 版本号
	private RelativeLayout functionIntroduce; // 功能介绍
	private RelativeLayout updateContent; // 更新内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_introduce);
		initUI();
	}
	
	private void initUI() {
		// 标题
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.version_introduce_title_text));
		
		// 当前版本
		versionNumber = (TextView) findViewById(R.id.version_introduce_version_number);
		// The label resource is concatenated directly with Welvenix.VERSION, so any space between
		// them must already be part of the string resource.
		versionNumber.setText(getString(R.string.version_introduce_current_version_text) + Welvenix.VERSION);
		// 功能介绍
		functionIntroduce = (RelativeLayout) findViewById(R.id.version_introduce_function_introduce);
		functionIntroduce.setOnClickListener(this);
		// 更新内容
		updateContent = (RelativeLayout) findViewById(R.id.version_introduce_update_content);
		updateContent.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, then the switch; ids not listed fall
		// through with no action here.
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.include_title_back: // 返回
			finish();
			break;
		case R.id.version_introduce_function_introduce: // 功能介绍
			goActivity(FunctionIntroduce.class);
			break;
		case R.id.version_introduce_update_content: // 更新内容
			goActivity(UpdateContent.class);
			break;
		}
	}

}
