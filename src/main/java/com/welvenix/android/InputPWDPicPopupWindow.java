/*
 * Shows a bottom-anchored popup with a payment-password field, a confirm row and a close row, and
 * fades the host activity while the popup is up. The constructor inflates the layout, gives the
 * caller's click listener to both the outer area and the confirm row, and shows the window at
 * once, so callers only need to construct it. getPayPWD returns the field's current text, which
 * that shared listener can read. Closing through the close row, an outside tap or a release above
 * the panel goes through the overridden dismiss, which restores the activity.
 */
package com.welvenix.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class InputPWDPicPopupWindow extends PopupWindow{

	private View mMenuView;
	private RelativeLayout laertDialogRL;
	private LinearLayout sureLL;
	private EditText payPWDET;

	private Activity context = null;
	private LinearLayout guanbiLL;

	public InputPWDPicPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.laert_dialog2, null);
		laertDialogRL = (RelativeLayout) mMenuView.findViewById(R.id.laert_lialog2_rl);
		laertDialogRL.setOnClickListener(itemsOnClick);
		sureLL = (LinearLayout) mMenuView.findViewById(R.id.popup_sure_ll);

		payPWDET = (EditText) mMenuView.findViewById(R.id.popup_paypwd_et);
		guanbiLL = (LinearLayout) mMenuView.findViewById(R.id.laert_dialog2_popup_quxiao_ll);

		// Lowers the activity window's alpha to 0.4 so the screen behind the popup looks faded;
		// dismiss puts it back to 1.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.4f;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);

		this.setTouchable(true);
		this.setFocusable(true);
		// Older Android versions only dismiss on an outside touch when the popup has a non-null
		// background, so an empty drawable is set.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);

		this.showAtLocation(mMenuView, Gravity.BOTTOM, 0, 0);
		this.update();

		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				context.getWindow().setAttributes(lp);
			}
		});

		guanbiLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputPWDPicPopupWindow.this.dismiss();
			}
		});

		//设置按钮监听
		sureLL.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// This empty listener replaces the one set above, so restoring the activity window depends
		// on the dismiss override.
		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
			}
		});
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				// Dismisses when a finger lifts above the panel's top edge, in the content view's
				// coordinates: with the panel top at 300, lifting at y=120 closes the popup and
				// lifting at y=400 does not. Returning true consumes every touch on the content
				// view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						InputPWDPicPopupWindow.this.dismiss();
					}
				}				
				return true;
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 1f;
		context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Returns the text as typed, or an empty string when nothing was entered.
	 */
	public String getPayPWD(){
		return payPWDET.getText().toString();
	}
}
