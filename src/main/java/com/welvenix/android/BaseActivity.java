package com.welvenix.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welvenix.android.activity.Login;

/**
 * Base of the app's screens. Subclasses register themselves as the click listener of their views
 * and call super.onClick first; the base handles no view itself.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private int loadingCount = 0;

	/**
	 * Opens the given screen.
	 */
	public void goActivity(Class<?> cls) {
		goActivity(cls, null);
	}

	/**
	 * Opens the given screen with the bundle as its extras (none when null).
	 */
	public void goActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Sends the user to sign in (the server answered that nobody is signed in).
	 */
	public void goLogin() {
		goActivity(Login.class);
	}

	/**
	 * Shows the loading overlay for a request (true) or takes one request off it (false); it hides
	 * once every request that showed it has answered.
	 */
	public void showLoading(View layout, boolean show) {
		if (layout != null) {
			if (show) {
				loadingCount++;
				Utils.animView(layout, true);
			} else {
				loadingCount--;
				if (loadingCount <= 0) {
					loadingCount = 0;
					Utils.animView(layout, false);
				}
			}
		}
	}

	/**
	 * True when the touch falls outside the focused EditText, so that screens hiding the keyboard
	 * on such touches (in their dispatchTouchEvent) hide it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			return !(event.getX() > leftTop[0] && event.getX() < leftTop[0] + v.getWidth()
					&& event.getY() > leftTop[1] && event.getY() < leftTop[1] + v.getHeight());
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}
}
