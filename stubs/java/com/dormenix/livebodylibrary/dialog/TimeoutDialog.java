// 活体检测库 TimeoutDialog 的替身（stand-in）：提示检测超时，用户确认后通知 OnTimeoutListener。
package com.dormenix.livebodylibrary.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TimeoutDialog extends DialogFragment {

	public interface OnTimeoutListener {
		void onTimeout();
	}

	private OnTimeoutListener onTimeoutListener;

	public void setOnTimeoutListener(OnTimeoutListener listener) {
		onTimeoutListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(false);
		return new AlertDialog.Builder(getActivity())
				.setMessage("检测超时，请重试")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onTimeoutListener != null) {
							onTimeoutListener.onTimeout();
						}
					}
				})
				.create();
	}
}
