/*
 * Shows a simple titled text page: the title bar and body text come from the "title" and "content"
 * intent extras, and the back button closes the page.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

public class ContentShow extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_show);
		this.initUI();
	}

	private void initUI() {
		findViewById(R.id.include_title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView tv = (TextView) findViewById(R.id.content_show_tv);
		Bundle extras = getIntent().getExtras();
		// Each extra is applied only when present, so a missing one leaves the layout's default
		// text in place.
		if (extras != null) {
			if (extras.getString("title") != null) {
				((TextView) findViewById(R.id.include_title_text)).setText(extras
						.getString("title"));
			}
			if (extras.getString("content") != null) {
				tv.setText(extras
						.getString("content"));
			}
		}
	}
}
