/*
 * Egg-smashing lottery screen where an idle animation plays on the start image until a logged-in
 * user taps it, which sends one GET request with id 15. Any reply without a transport error swaps
 * in the end animation. A success code "100200" sets tag, reveals one prize image per bean won (up
 * to five) and writes the result text. A 400 ms timer started with the reply then shows the result
 * layout only if tag is set, and after any parsed reply the start image is disabled.
 */
package com.welvenix.android.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 砸金蛋赢金豆
 */
public class ThrowEggs extends BaseActivity {
    private RelativeLayout loadingLayout;
    private Button back;//返回   
    private Button titleRightBT;
    private RelativeLayout showLayout;
    private LinearLayout numLayout;
    private ImageView one;//抽奖结果1
    private ImageView two;//抽奖结果2
    private ImageView three;//抽奖结果3
    private ImageView four;//抽奖结果4
    private ImageView five;//抽奖结果5
    private ImageView[] images = new ImageView[5];
    private TextView num;//数量提示
    private TextView look;//查看保险库
    private ImageView start;//开始抽奖
    private AnimationDrawable an_going;
    private AnimationDrawable an_over;
    private ImageView over;//动画结束背景
    /**
     * Runs for 400 ms with a 1000 ms tick interval, so it only acts as a short delay before
     * onFinish. It is started once per reply in choujiang.
     */
    private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(400, 1000);
    /**
     * Set only when a draw reply has the success code. The timer's onFinish checks it to decide
     * whether the result layout appears.
     */
    private boolean tag = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.throw_eggs);
        initUI();
    }
    
    private void initUI() {
    	loadingLayout = (RelativeLayout) findViewById(R.id.loading);
    	back = (Button) findViewById(R.id.include_title_back);
    	back.setOnClickListener(this);
        titleRightBT = (Button) findViewById(R.id.include_title_right);
        titleRightBT.setOnClickListener(this);
        titleRightBT.setText("金豆兑换");
        titleRightBT.setBackground(null);
        ((TextView) findViewById(R.id.include_title_text)).setText("砸金蛋赢金豆");
        showLayout = (RelativeLayout) findViewById(R.id.throwing_eggs_show_layout);
        numLayout = (LinearLayout) findViewById(R.id.throwing_eggs_num_layout);
        one = (ImageView) findViewById(R.id.throwing_eggs_one);
        two = (ImageView) findViewById(R.id.throwing_eggs_two);
        three = (ImageView) findViewById(R.id.throwing_eggs_three);
        four = (ImageView) findViewById(R.id.throwing_eggs_four);
        five = (ImageView) findViewById(R.id.throwing_eggs_five);
        images[0] = one;
        images[1] = two;
        images[2] = three;
        images[3] = four;
        images[4] = five;
        num = (TextView) findViewById(R.id.throwing_eggs_show_num);
        look = (TextView) findViewById(R.id.throwing_eggs_go_vault);
        look.setOnClickListener(this);
        start = (ImageView) findViewById(R.id.throwing_eggs_start);
        start.setImageResource(R.drawable.zajindan);
        start.setOnClickListener(this);
        // The drawable from R.drawable.zajindan must be an AnimationDrawable or this cast fails.
        // Starting it here keeps the idle animation running before the draw.
        an_going = (AnimationDrawable) start.getDrawable();
        an_going.start();//动画开始
    }
    
    /*
     * 
     * 抽奖
     */
    private void choujiang() {

        if (Utils.CheckNetwork()) {
            showLoading(loadingLayout, true);
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", "15"));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/sweep/start/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object ret) {
                	showLoading(loadingLayout, false);
                	JSONObject outerObj;
                    JSONObject dataObj;
                    if (err == null) {
                    	// Setting a new image resource replaces the drawable, so the new animation
                    	// has to be fetched and started again. This happens for any reply without
                    	// a transport error, even one whose body is null.
                    	start.setImageResource(R.drawable.zajindanover);
                    	an_going = (AnimationDrawable) start.getDrawable();
                        an_going.start();//动画结束
                    	
                        if (ret != null) {
                        	try {
                        		// The timer starts before the body is parsed, so it also runs
                        		// after failure codes, and onFinish relies on tag to tell the
                        		// cases apart.
                        		countTimer.start();
								outerObj = new JSONObject(ret.toString());
								String statu = outerObj.optString("code");
								if (statu.equals("100200")) {
									tag = true;
									dataObj = outerObj.optJSONObject("data");
									String cjnum = dataObj.optString("cjnum");
									if (cjnum.equals("0")) {
										num.setText("未抽中,明日再战");
									} else {
										// cjnum is the number of beans won, and showNum takes the
										// last index to reveal. For "3" it gets 2 and shows images
										// 0 to 2.
										showNum(Integer.valueOf(cjnum) - 1);
										num.setText("恭喜您,抽中" + cjnum + "颗金豆！");
									}
								} else {
									// 失败， 弹出对话框
									Utils.Dialog(ThrowEggs.this, "友情提示",
											outerObj.optString("message"));
								}
								// Reached after both success and failure codes, but skipped when
								// the body is not valid JSON, in which case another tap can retry
								// the draw.
								start.setEnabled(false);//禁止重复抽奖
							} catch (JSONException e) {
								e.printStackTrace();
							}
                        }
                    } else {
                        int str_id;
                        str_id = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        // A timeout maps to the timeout text and any other error first to the
                        // system error text, then ERR_GET_ERR overrides it with the get-data text.
                        str_id = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : str_id;
                        Utils.ShowToast(ThrowEggs.this, str_id);
                    }
                }
            }).start();

        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
    
    /*
     * num :获得的金豆数量减一
     * 显示对应的奖品
     */
    private void showNum(int num) {
    	// Reveals images up to index num and never hides any. A num of 4 or more shows all five
    	// because the loop stops at the array length, and a negative num shows none.
    	for (int i = 0; i < images.length; i++) {
			if (i <= num) {
				images[i].setVisibility(View.VISIBLE);
			}
		}
	}
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == back) {
        	finish();
        }
        if(view == start) {
        	// A user who is not logged in is sent to Login, and no draw request is made.
        	if(Welvenix.APP.logined) {
        		choujiang();
        	}else {
        		goActivity(Login.class);
        	}
        }
        if(view == look) {
        	goActivity(BeansRecords.class);
        }
        if(view == titleRightBT) {
        	goActivity(MyBeansActivity.class);
        }
    }
    
    class SendVerfyCodeTimer extends CountDownTimer {

        public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        	// Shows the result layout only after a success reply, which gives the end animation
        	// about 400 ms to play first.
        	if (tag) {
        		showLayout.setVisibility(View.VISIBLE);
			}
        }

    }

}
