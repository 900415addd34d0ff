// 二维码扫描页 CaptureActivity 的替身（stand-in）：本机没有相机扫描引擎，什么也没扫到，
// 以 RESULT_CANCELED 且不带数据返回调用方。
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
