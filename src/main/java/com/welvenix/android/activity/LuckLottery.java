/*
 * Shake-to-draw lottery screen. A prepare frame animation plays under a tween, and when the tween
 * ends the remaining draw count is loaded and the tip layout appears. A shake vibrates the device,
 * swaps to the going animation after one second and requests a draw. The reply chooses the final
 * image, the prize hint and the remaining-count image. isRequest gates shakes until a draw reply
 * arrives, and viewLoadingCount keeps the loading overlay visible while any request is pending.
 * The shake listener is stopped in onPause and onDestroy and restarted in onResume, which also
 * reloads the count.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.listener.ShakeListener;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckLottery extends Activity implements View.OnClickListener {
	
	/**
	 * Number of requests currently holding the loading overlay open; see showLoading.
	 */
	private int viewLoadingCount = 0;
	private RelativeLayout layoutLoading;
	private Button buttonBack;
	private Button titleRightBT;
	private ImageView imgcheck;
	private ImageView imgcontact;
	private ImageView imgremainnum;
	/**
	 * Assigned by loadDnum(String) from the reply's data object. beginLottery(String) uses locals
	 * of the same names instead of these fields.
	 */
	private JSONObject data;
	private String message;
	private String dnum;
	private String num;
	private LinearLayout lotterytiplayout;
	private ImageView img_prepare;
	private ImageView img_going;
	private ImageView img_over;
	private ImageView imghint;
	private AnimationDrawable ad_going;
	 private AnimationDrawable ad_prepare;
	private Vibrator mVibrator;  
	
	private Animation set;
	private ShakeListener mShakeListener = null;
	/**
	 * True means a shake may start a draw. onShake clears it, and it is set back only in the draw
	 * request's callback or when there is no network.
	 */
	private boolean isRequest = true;
	private final Handler mHandler = new Handler();
	/**
	 * Read by the delayed shake runnable so that it does not restart the listener after onPause
	 * has stopped it.
	 */
	private boolean isPaused = false;
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lucky_lottery);
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        buttonBack = (Button) findViewById(R.id.include_title_back);
        buttonBack.setOnClickListener(this);
        titleRightBT = (Button) findViewById(R.id.include_title_right);
        titleRightBT.setOnClickListener(this);
        titleRightBT.setText("金豆兑换");
        titleRightBT.setBackground(null);
        TextView title = (TextView)findViewById(R.id.include_title_text);
        title.setText(getString(R.string.luck_lottery_title_text));
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        lotterytiplayout = (LinearLayout)findViewById(R.id.luck_lottery_layout_ImageView);
        imghint = (ImageView)findViewById(R.id.luck_lottery_layout_ImageView_hint);
        imgcheck = (ImageView)findViewById(R.id.luck_lottery_layout_ImageView_check);
        imgcheck.setOnClickListener(this);
        imgcontact = (ImageView)findViewById(R.id.luck_lottery_layout_ImageView_contact);
        imgremainnum = (ImageView)findViewById(R.id.luck_lottery_layout_ImageView_remainnum);
        img_prepare = (ImageView)findViewById(R.id.luck_lottery_layout_animation_prepare);
        img_prepare.setImageResource(R.drawable.luck_lottery_prepare);
        img_going = (ImageView)findViewById(R.id.luck_lottery_layout_animation_going);
        img_going.setImageResource(R.drawable.luck_lottery_going);
        img_over = (ImageView)findViewById(R.id.luck_lottery_layout_animation_over);
        // The cast requires the drawable set just above to be a frame animation.
        ad_prepare = (AnimationDrawable)img_prepare.getDrawable();
        ad_prepare.start();
    
     // 4.准备动画，将生成的animation对象添加到控件
        set = AnimationUtils.loadAnimation(this, R.anim.luck_lottery_animation); 
        img_prepare.setAnimation(set);
        //设置动画的监听器
        set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// 设置imageview为动画的最后一帧 
				img_prepare.setImageResource(R.drawable.luck_lottery_draw2_2);
				// 4.1关闭imageview中正在播放的动画
				ad_prepare.stop();
				 // onResume has also requested the count by this point, so two loads can overlap.
				 // showLoading's counter keeps the overlay up until both have replied.
				 loadDnum();
				lotterytiplayout.setVisibility(View.VISIBLE);
			}
		});
        //实例化摇一摇
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			
			// Shaking is stopped first so further shakes during the one-second delay do not start
			// another draw, and isRequest stays false until the draw's reply has come back.
			@Override
			public void onShake() {
				if (!isRequest) {
					return;
				}
				isRequest = false;
				//停止摇一摇
				mShakeListener.stop();
				startVibrato();//开始震动
				//隐藏动画
		            mHandler.postDelayed(new Runnable(){
			
			            @Override
			            public void run()
			            {
			            	img_prepare.setVisibility(View.GONE);  
							 img_over.setVisibility(View.GONE);  
							 ad_going.start();
							 img_going.setVisibility(View.VISIBLE);
							 mVibrator.cancel();
							 //重新启动摇一摇
							 if (!isPaused) {
								 mShakeListener.start();
							 }
							 // Shaking is re-enabled before this request is sent; a shake while it
							 // is pending is ignored until isRequest is true again.
							 beginLottery();
			            }
			    }, 1000);

				
				// Assigned synchronously in onShake, so it is set before the runnable posted one
				// second earlier calls ad_going.start().
				ad_going = (AnimationDrawable)img_going.getDrawable();
			}
		});
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate and after returning from the bean
        // screens, so the count shown stays current.
        loadDnum();
        isPaused = false;
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    } 
	//获取剩余抽奖次数
	public void loadDnum() {
		if (!Utils.CheckNetwork()) {
			Utils.ShowToast(LuckLottery.this, R.string.dialog_network_check_content);
			return;
		}
		showLoading(layoutLoading, true);
		List<NameValuePair> pPairs = new ArrayList<NameValuePair>();
		pPairs.add(new BasicNameValuePair("id", "10"));
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		httpClient.Config("get", "https://www.goldmall.example/api/sweep/getnum/", pPairs, false);
		SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
			public void CallFinished(String errorString, Object returnObject) {
				
				showLoading(layoutLoading, false);
				
				if (errorString == null) {
					loadDnum((String)returnObject);
				} else {
					int messageId = R.string.dialog_system_error_content;
					if (errorString == SinhaPipeClient.ERR_TIME_OUT) {
						messageId = R.string.dialog_network_error_timeout;
					}
					if (errorString == SinhaPipeClient.ERR_GET_ERR) {
						messageId = R.string.dialog_network_error_getdata;
					}
					Utils.ShowToast(LuckLottery.this, messageId);
				}
			}
		});
		pipeMethod.start();
		
	}
	//处理返回数据
	public void loadDnum(String response) {
		if (response == null) {
			return;
		}
		
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code", "");
			if (code.equals("100200")) {
				data = json.optJSONObject("data");
				 
				 dnum =data.optString("dnum");
				 dnumView(dnum);
			}else if (code.equals("100404")){
				message =json.optString("message"); 
				Utils.Dialog(this, getString(R.string.dialog_normal_title),message);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//发起抽奖请求
	private void beginLottery() {
		if (!Utils.CheckNetwork()) {
			isRequest = true;
			Utils.ShowToast(LuckLottery.this, R.string.dialog_network_check_content);
			return;
		}
		showLoading(layoutLoading, true);
		
		// Waits 500 ms after the overlay is shown before the request is built.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
		List<NameValuePair> pPairs = new ArrayList<NameValuePair>();
		pPairs.add(new BasicNameValuePair("id", "10"));
		
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		httpClient.Config("get", "https://www.goldmall.example/api/sweep/start/", pPairs, false);
		SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
			public void CallFinished(String errorString, Object returnObject) {
				
				showLoading(layoutLoading, false);
				// Reset on success and on error alike, so a failed draw does not block later
				// shakes.
				isRequest = true;
				
				if (errorString == null) {
					beginLottery((String)returnObject);
				} else {
					int messageId = R.string.dialog_system_error_content;
					if (errorString == SinhaPipeClient.ERR_TIME_OUT) {
						messageId = R.string.dialog_network_error_timeout;
					}
					if (errorString == SinhaPipeClient.ERR_GET_ERR) {
						messageId = R.string.dialog_network_error_getdata;
					}
					Utils.ShowToast(LuckLottery.this, messageId);
				}
				
			}
		});
		pipeMethod.start();
			}
		}, 500);
	}
		
	//处理返回数据
	public void beginLottery(String response) {
		if (response == null) {
			return;
		}
		
		try {	
			JSONObject json = new JSONObject(response);
			ad_going.stop();
			 img_prepare.setVisibility(View.GONE);  
			 img_going.setVisibility(View.GONE);
			 img_over.setVisibility(View.VISIBLE);
			String code = json.optString("code", "");
			if (code.equals("100200")) {
				JSONObject data = json.optJSONObject("data");
				String message = json.optString("message");
				// The count here is read from the top level of the reply, while loadDnum reads it
				// from inside data.
				String dnum = json.optString("dnum");
				String num = json.optString("num");
				String name = data.optString("name");
				if(name.equals("金豆")){
					imghint.setImageResource(R.drawable.luck_lottery_jindou_one);
					imgcheck.setVisibility(View.VISIBLE);
					imgcontact.setVisibility(View.GONE);
					img_over.setImageResource(R.drawable.luck_lottery_draw3_2);
					 
				}else if(name.equals("银条")){
					imghint.setImageResource(R.drawable.luck_lottery_yintiao);
					 imgcontact.setVisibility(View.VISIBLE);
					 imgcheck.setVisibility(View.GONE);
					 img_over.setImageResource(R.drawable.luck_lottery_draw3_4);
				}
				dnumView(dnum);
				
			}else if(code.equals("100404")){
				String message = json.optString("message");
				imghint.setImageResource(R.drawable.luck_lottery_no_prize);
				imgcheck.setVisibility(View.VISIBLE);
				imgcontact.setVisibility(View.GONE);
				if(message.equals("您没有中奖")){
					String dnum = json.optString("dnum");
					String num = json.optString("num");
					img_over.setImageResource(R.drawable.luck_lottery_draw3_3);
					dnumView(dnum);
				} 
				else if(message.equals("您今天没有抽奖机会了,明天再来吧")){
					img_over.setImageResource(R.drawable.luck_lottery_draw3_3);
					imgremainnum.setImageResource(R.drawable.luck_lottery_tomorrow);
				}else {
					Utils.Dialog(this,getString(R.string.dialog_normal_title), message);
					 img_prepare.setVisibility(View.GONE);  
					 img_going.setVisibility(View.GONE);
					 img_over.setVisibility(View.VISIBLE);
					 img_over.setImageResource(R.drawable.luck_lottery_draw3_3);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	//处理剩余抽奖次数
	public void dnumView(String dnum) {
		// Only "3", "2", "1" and "0" change the image. Any other value, such as "4" or "", leaves
		// the previous image in place.
		if(dnum.equals("3")){
			imgremainnum.setImageResource(R.drawable.luck_lottery_remainnum_three);
		} 
		if(dnum.equals("2")){
			imgremainnum.setImageResource(R.drawable.luck_lottery_remainnum_two);
		} 
		if(dnum.equals("1")){
			imgremainnum.setImageResource(R.drawable.luck_lottery_remainnum_one);
		} 
		if(dnum.equals("0")){
			imgremainnum.setImageResource(R.drawable.luck_lottery_tomorrow);
		} 
	}
    //事件响应 
    @Override
	public void onClick(View v) {
    	if (v == buttonBack) {
			finish();
		}
    	
    	if (v == imgcheck) {
    		Intent intent = new Intent(this, BeansRecords.class);
			startActivity(intent);
		}
    	if (v == titleRightBT) {
    		Intent intent = new Intent(this, MyBeansActivity.class);
			startActivity(intent);
		}
	}
    /**
     * 摇动震动
     */
    public void startVibrato(){
        // Android reads the pattern as wait 500, vibrate 200, wait 500, vibrate 200, for 1400 ms
        // in total. The shake runnable calls cancel at about 1000 ms, during the second wait, so
        // normally only the first pulse is felt.
        mVibrator.vibrate( new long[]{500,200,500,200}, -1);   //第一个参数是节奏数组，第二个参数是重复起始下标，-1为不重复
    }
    
    /**
     * Each show increments the counter, and a hide only takes effect when the counter returns to
     * 0. For example, two loads raise it to 2; the first reply lowers it to 1 and the overlay
     * stays, and the second lowers it to 0 and hides it. A null view changes nothing.
     */
    public void showLoading(View view, boolean isInit) {
    	if (view != null) {
    		if (isInit) {
    			viewLoadingCount ++;
    			Utils.animView(view, true);
    		} else {
    			viewLoadingCount --;
    			if (viewLoadingCount == 0) {
    				Utils.animView(view, false);
    			}
    		}
    	}
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops pending delayed runnables, namely the one-second draw start and the 500 ms
    	// request, so neither runs after the activity is destroyed.
    	mHandler.removeCallbacksAndMessages(null);
    	if (mShakeListener != null) {
    		//停止摇一摇
			mShakeListener.stop();
		}
    }
}
