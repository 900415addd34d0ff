package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 借款（提前花）网页：入口只传type，页面地址由type和登录用户的uid拼成，其余同Browser
 */
public class BrowserZYXJ extends Browser {

	/** 借款页地址，后接 type/{type}/uid/{uid} */
	static final String URL_ZYXJ = "https://www.goldshop.example/api/zyxj/index/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String uid = getSharedPreferences("Realname", MODE_PRIVATE).getString("uid", "");
		intent.putExtra("url", URL_ZYXJ + "type/" + intent.getStringExtra("type") + "/uid/" + uid);
		super.onCreate(savedInstanceState);
	}
}
