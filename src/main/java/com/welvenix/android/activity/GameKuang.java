/*
 * Runs a nine-cell tap game on a grid. Each tap plays a pickaxe animation over the touched cell.
 * When that cell holds 1, the tap opens it and updates its neighbours in the adapter's shared data
 * array. The click handler treats indices 0-8 as a 3x3 board in row-major order, so neighbours are
 * the cells directly above, below, left and right. After every tap it counts cells equal to 3,
 * clears every other cell to 0 once at least five are 3, and redraws the grid. The activity also
 * handles title-bar navigation and a call dialog, and holds a price request and a second animation
 * helper.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.KuangAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GameKuang extends BaseActivity{
	/**
	 * Static, so one client instance is shared by every GameKuang instance; loadPrice reconfigures
	 * it before each request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private GridView kuangGV;
	private KuangAdapter kuangAdapter;
	private Button back;
	private TextView title;
	private ImageView jiantouIV;
	private ImageView gaoziIV;
	/**
	 * Scratch count of cells equal to 3. It is rebuilt from the array after each tap and set back
	 * to 0 at the end of the click handler, so it carries nothing between taps.
	 */
	private int kaiNum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_kuang);
		initUI();
	}

	private void initUI(){
		jiantouIV = (ImageView)findViewById(R.id.game_kuang_jiantou);
		gaoziIV = (ImageView)findViewById(R.id.game_kuang_gaozi);
		
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.include_title_text);
		title.setText("挖矿");
		kuangGV = (GridView)findViewById(R.id.ganme_kuang_gv);
		// The adapter owns the data array that the click handler below reads and rewrites in
		// place; changes appear only after notifyDataSetChanged.
		kuangAdapter = new KuangAdapter(this);
		kuangGV.setAdapter(kuangAdapter);
		kuangGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				// The animation plays on every tap, including taps on cells that the switch below
				// leaves unchanged.
				executeGao(gaoziIV, view);
				if(kaiNum <= 5){
				// Each case acts only when the tapped cell is 1. It sets that cell to 3 and calls
				// setInit to turn every other 1 into 2. It then sets each orthogonal neighbour to
				// 1 if it is 2, and to 3 otherwise. Example: tap position 4 with data[3]=1,
				// data[4]=1, data[1]=2 and the rest 0. data[4] becomes 3 and setInit turns data[3]
				// to 2. Then data[1] and data[3] become 1, and data[5] and data[7] become 3.
				switch (position) {
				case 0:
					if(kuangAdapter.data[0] == 1){
					kuangAdapter.data[0] = 3;
					// setInit must run before the neighbour checks. A neighbour that was 1 is
					// first demoted to 2 and then restored to 1; without this step it would fail
					// the == 2 test and become 3.
					setInit();
					if(kuangAdapter.data[1] == 2){
						kuangAdapter.data[1] = 1;
					}else{
						kuangAdapter.data[1] = 3;
					}
					if(kuangAdapter.data[3] == 2){
						kuangAdapter.data[3] = 1;
					}else{
						kuangAdapter.data[3] = 3;
					}
					}
					break;
				case 1:
					if(kuangAdapter.data[1] == 1){
					kuangAdapter.data[1] = 3;
					setInit();
					if(kuangAdapter.data[2] == 2){
						kuangAdapter.data[2] = 1;
					}else{
						kuangAdapter.data[2] = 3;
					}
					if(kuangAdapter.data[4] == 2){
						kuangAdapter.data[4] = 1;
					}else{
						kuangAdapter.data[4] = 3;
					}
					if(kuangAdapter.data[0] == 2){
						kuangAdapter.data[0] = 1;
					}else{
						kuangAdapter.data[0] = 3;
					}
					}
					break;
				case 2:
					if(kuangAdapter.data[2] == 1){
					kuangAdapter.data[2] = 3;
					setInit();
					if(kuangAdapter.data[1] == 2){
						kuangAdapter.data[1] = 1;
					}else{
						kuangAdapter.data[1] = 3;
					}
					if(kuangAdapter.data[5] == 2){
						kuangAdapter.data[5] = 1;
					}else{
						kuangAdapter.data[5] = 3;
					}
					}
					break;
				case 3:
					if(kuangAdapter.data[3] == 1){
					kuangAdapter.data[3] = 3;
					setInit();
					if(kuangAdapter.data[4] == 2){
						kuangAdapter.data[4] = 1;
					}else{
						kuangAdapter.data[4] = 3;
					}
					if(kuangAdapter.data[6] == 2){
						kuangAdapter.data[6] = 1;
					}else{
						kuangAdapter.data[6] = 3;
					}
					if(kuangAdapter.data[0] == 2){
						kuangAdapter.data[0] = 1;
					}else{
						kuangAdapter.data[0] = 3;
					}
					}
					break;
				case 4:
					if(kuangAdapter.data[4] == 1){
					kuangAdapter.data[4] = 3;
					setInit();
					if(kuangAdapter.data[1] == 2){
						kuangAdapter.data[1] = 1;
					}else{
						kuangAdapter.data[1] = 3;
					}
					if(kuangAdapter.data[3] == 2){
						kuangAdapter.data[3] = 1;
					}else{
						kuangAdapter.data[3] = 3;
					}
					if(kuangAdapter.data[5] == 2){
						kuangAdapter.data[5] = 1;
					}else{
						kuangAdapter.data[5] = 3;
					}
					if(kuangAdapter.data[7] == 2){
						kuangAdapter.data[7] = 1;
					}else{
						kuangAdapter.data[7] = 3;
					}
					}
					break;
				case 5:
					if(kuangAdapter.data[5] == 1){
					kuangAdapter.data[5] = 3;
					setInit();
					if(kuangAdapter.data[2] == 2){
						kuangAdapter.data[2] = 1;
					}else{
						kuangAdapter.data[2] = 3;
					}
					if(kuangAdapter.data[4] == 2){
						kuangAdapter.data[4] = 1;
					}else{
						kuangAdapter.data[4] = 3;
					}
					if(kuangAdapter.data[8] == 2){
						kuangAdapter.data[8] = 1;
					}else{
						kuangAdapter.data[8] = 3;
					}
					}
					break;
				case 6:
					if(kuangAdapter.data[6] == 1){
					kuangAdapter.data[6] = 3;
					setInit();
					if(kuangAdapter.data[3] == 2){
						kuangAdapter.data[3] = 1;
					}else{
						kuangAdapter.data[3] = 3;
					}
					if(kuangAdapter.data[7] == 2){
						kuangAdapter.data[7] = 1;
					}else{
						kuangAdapter.data[7] = 3;
					}
					}
					break;
				case 7:
					if(kuangAdapter.data[7] == 1){
					kuangAdapter.data[7] = 3;
					setInit();
					if(kuangAdapter.data[4] == 2){
						kuangAdapter.data[4] = 1;
					}else{
						kuangAdapter.data[4] = 3;
					}
					if(kuangAdapter.data[6] == 2){
						kuangAdapter.data[6] = 1;
					}else{
						kuangAdapter.data[6] = 3;
					}
					if(kuangAdapter.data[8] == 2){
						kuangAdapter.data[8] = 1;
					}else{
						kuangAdapter.data[8] = 3;
					}
					}
					break;
				case 8:
					if(kuangAdapter.data[8] == 1){
					kuangAdapter.data[8] = 3;
					setInit();
					if(kuangAdapter.data[5] == 2){
						kuangAdapter.data[5] = 1;
					}else{
						kuangAdapter.data[5] = 3;
					}
					if(kuangAdapter.data[7] == 2){
						kuangAdapter.data[7] = 1;
					}else{
						kuangAdapter.data[7] = 3;
					}
					}
					break;
				}
				}
				// Counts cells at 3 over the whole board, not just the ones this tap changed.
				for(int i=0;i<9;i++){
					if(kuangAdapter.data[i] == 3){
						kaiNum++;
					}
				}
				// Once five or more cells are 3, every other cell becomes 0. With no cell left at
				// 1, later taps fall through every case and only play the animation.
				if(kaiNum >= 5){
					for(int i=0;i<9;i++){
						if(kuangAdapter.data[i] != 3){
							kuangAdapter.data[i] = 0;
						}
					}
				}
				// One redraw per tap, after all state changes, so the grid never shows a
				// half-updated board.
				kuangAdapter.notifyDataSetChanged();
				kaiNum = 0;
			}
		});
	}
	
	/**
	 * Demotes every 1 to 2 across all nine cells; cells at 0, 2 or 3 stay as they are.
	 */
	private void setInit(){
		for(int i=0;i<9;i++){
			if(kuangAdapter.data[i] == 1){
				kuangAdapter.data[i] = 2;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The title back button closes the screen. The other ids open the version page, open an
		// about page in Browser through a url extra, or show a confirm dialog for calling the
		// service number.
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.about_version_introduce:
			goActivity(VersionIntroduce.class);
			break;
		case R.id.about_us:
			Bundle myBundle = new Bundle();
			myBundle.putString("url", "https://www.goldshop.example/api/Aboutus/Aboutaboutus");
			goActivity(Browser.class,myBundle);
			break;
		case R.id.about_service_telephone:
			Utils.Dialog(this, R.string.about_service_telephone_tip_text, R.string.about_service_telephone_number_text, new Utils.Callback() {
				// 带回调方法的弹出框
				@Override
				public void callFinished() {
					// The call is placed only if CALL_PHONE is already granted. Otherwise the
					// confirm callback returns without calling and without asking for the
					// permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.about_service_telephone_number_text)));
					if (ActivityCompat.checkSelfPermission(GameKuang.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					startActivity(intent);
				}
			}, new Utils.Callback() {// 带回调方法的弹出框
				@Override
				public void callFinished() {
				}
			}, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the price endpoint with the shared static client. When the response status is "1",
	 * it passes today's date, formatted yyyy-MM-dd, to Welvenix.APP.isShowRemind. Transport errors
	 * show a timeout or get-data toast, and no network shows a check-network toast; a JSON parse
	 * failure is only printed.
	 */
	private void loadPrice() {
		if (Utils.CheckNetwork()) {
			fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
			(new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					if (err == null) {
						try {
							if (result != null && new JSONObject((String) result).optString("status", "").equals("1")) {
								Date curDate = new Date();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
								String curDateStr = formatter.format(curDate);
								android.view.ViewGroup.MarginLayoutParams lm = new android.view.ViewGroup.MarginLayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
								lm.leftMargin = 5;
								lm.rightMargin = 5;
								lm.topMargin = 5;
								lm.bottomMargin = 5;
								
								Welvenix.APP.isShowRemind(curDateStr);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(GameKuang.this, err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
					}
				}
			})).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * 挖矿
	 */
	private void executeGao(ImageView imageView,View view) {
		imageView.setImageResource(R.drawable.progress_bar_gao);
		final AnimationDrawable myAnim = (AnimationDrawable) imageView.getDrawable();
		imageView.setVisibility(View.VISIBLE);
		 ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(
				 imageView.getLayoutParams());
		 // Places the pickaxe at the tapped cell's right edge. The top margin is the cell's bottom
		 // plus the grid's top minus 320 pixels, e.g. 300 + 400 - 320 = 380.
		 marginParam.leftMargin = view.getRight();
		 marginParam.topMargin = view.getBottom() + kuangGV.getTop()-320;
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(marginParam);
		 imageView.setLayoutParams(lp);
		myAnim.start();
		// The Handler is created on the UI thread, so the stop-and-hide step runs there about one
		// second after the animation starts.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				myAnim.stop();
				imageView.setVisibility(View.GONE);
			}
		}, 1000);
	}

	/**
	 * 控制 progress_bar_jian 动画的播放与隐藏
	 */
	private void executeJian(ImageView imageView, boolean running) {
		// Reloads the drawable on each call, then either shows and starts it or stops and hides
		// it, depending on running.
		imageView.setImageResource(R.drawable.progress_bar_jian);
		AnimationDrawable myAnim = (AnimationDrawable) imageView.getDrawable();
		if (running) {
			imageView.setVisibility(View.VISIBLE);
			myAnim.start();
		} else {
			myAnim.stop();
			imageView.setVisibility(View.GONE);
		}
	}
}
