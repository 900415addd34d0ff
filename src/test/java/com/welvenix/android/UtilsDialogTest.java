package com.welvenix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class UtilsDialogTest {
	private final StringBuilder calls = new StringBuilder();

	private Utils.Callback record(final String name) {
		return new Utils.Callback() {
			public void callFinished() {
				calls.append(name);
			}
		};
	}

	private void tap(int button) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.Dialog(activity, "提示", "确认提交吗？", record("ok"), record("cancel"), null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmRunsTheFirstCallback() {
		tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ok", calls.toString());
	}

	@Test
	public void cancelRunsTheSecondCallback() {
		tap(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("cancel", calls.toString());
	}
}
