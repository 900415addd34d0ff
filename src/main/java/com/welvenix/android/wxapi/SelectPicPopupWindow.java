package com.welvenix.android.wxapi;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvenix.android.R;

/**
 * The share menu at the foot of the web screen: to a WeChat friend (btn_take_photo), to the
 * WeChat moments (btn_pick_photo), or cancel. The screen's listener takes the first two.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menu = context.getLayoutInflater().inflate(R.layout.select_pic_popup_window, null);
		menu.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menu.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menu.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
