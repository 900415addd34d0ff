package com.welvenix.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: opens screens for them and takes their views' clicks.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	private int loadingCount = 0;

	public void goActivity(Class<?> cls) {
		goActivity(cls, null);
	}

	public void goActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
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

	@Override
	public void onClick(View v) {
	}
}
