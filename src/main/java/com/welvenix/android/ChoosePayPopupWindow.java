package com.welvenix.android;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The pay-method popup the web screens hold a field for (none of them opens it).
 */
public class ChoosePayPopupWindow extends PopupWindow {

	public ChoosePayPopupWindow(Context context) {
		super(context);
	}
}
