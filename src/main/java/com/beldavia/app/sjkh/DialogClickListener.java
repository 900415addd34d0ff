/*
 * Dialog item click listener that turns the chosen item index into an action code and passes it to
 * MainActivity.activityAction(int).
 */
package com.beldavia.app.sjkh;

import android.content.DialogInterface;

/**
 * 对话框选项点击事件
 * 
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
	/** 活动窗体 */
	final MainActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            应用程序主窗体
	 */
	DialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Indexes other than 0 and 1 match no case and do nothing.
		switch (which) {
		case 0:
			// 第一项
			activity.activityAction(1);
			break;
		case 1:
			// 第二项
			activity.activityAction(3);
			break;
		}
	}
}
