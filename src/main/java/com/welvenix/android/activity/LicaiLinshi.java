/*
 * Shows a static screen from the licailinshi layout with a fixed title, closing when the title-bar
 * back button is pressed.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

public class LicaiLinshi extends BaseActivity {

	private Button back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.licailinshi);
		initUI();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		// The activity itself is the listener, so the press reaches onClick below.
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("随手买");
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs first; this override only adds closing on the back button.
		super.onClick(v);
		if (v.getId() == R.id.include_title_back) {
			finish();
		}
	}
	
}
