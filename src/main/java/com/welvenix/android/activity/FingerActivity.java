/*
 * Fingerprint login screen: tapping the finger image starts FingerprintUtil authentication and
 * shows a dialog whose five cells are animated by a Handler. On success the screen sends a
 * precomputed value to the server. onCreate builds that value once, from the stored flag
 * preference and the current time in seconds through TimeTools.EAndU, so it stays fixed for the
 * life of the activity. A status-1 login reply marks the app logged in and calls loadUserInfo.
 * That call stores the user record in Welvenix and in several preference files, including a new
 * flag for the next fingerprint login, then closes the screen. The login-type text opens the Login
 * screen and closes this one.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.FingerprintUtil;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.TimeTools;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerActivity extends AppCompatActivity implements View.OnClickListener{

	private ImageView fingerIV;
	private RoundImageView userHeadIV;
	private TextView loginTypeTV;
	private boolean isSubmiting=false;

	private Context mContext;

	/**
	 * Computed once in onCreate and sent unchanged as the data parameter by fingerLogin on every
	 * successful authentication.
	 */
	private String FinialResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finger_login);
		fingerIV=(ImageView)findViewById(R.id.finger_login_finger_iv);
		fingerIV.setOnClickListener(this);
		mContext=this;
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		userHeadIV=(RoundImageView)findViewById(R.id.finger_login_user_head_iv);
		loginTypeTV=(TextView)findViewById(R.id.finger_login_type_tv);
		loginTypeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Welvenix.APP,Login.class);
				startActivityForResult(i, 0);
				FingerActivity.this.finish();
			}
		});
		// getTime gives milliseconds as a 13-digit string; keeping the first 10 digits drops the
		// last three, which equals dividing by 1000 and yields whole seconds.
		String str=new Date().getTime()+"";
		String time=str.substring(0, 10);
		// The fallback string is used until loadUserInfo has saved a flag under this key.
		String flag=this.getSharedPreferences("flag", MODE_PRIVATE).getString("flagShared","啥都没有");
		FinialResult = TimeTools.EAndU(this,flag,time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored value is a path only; loadAvatar prefixes it with the site root before
		// loading.
		SharedPreferences avatar = getSharedPreferences("userHead",MODE_PRIVATE);
		String userHead = avatar.getString("userHead", "");
		loadAvatar(userHead);
	}

	//调用指纹识别
	public void onFingerprintClick(View view) {
		FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
			AlertDialog dialog;

			@Override
			public void onSupportFailed() {
				showToast("当前设备不支持指纹");
			}


			@Override
			public void onInsecurity() {
			}

			@Override
			public void onEnrollFailed() {
				showToast("请到设置中设置指纹");
			}

			@Override
			public void onAuthenticationStart() {
				// Builds a dialog that cannot be dismissed by back or outside taps. initView
				// starts the cell animation, and the negative button stops it and cancels
				// authentication.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				LayoutInflater lif = LayoutInflater.from(mContext);
				View inflate = lif.inflate(R.layout.layout_fingerprint, null);
				initView(inflate);

				builder.setView(inflate);
				builder.setCancelable(false);
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removing pending what-0 messages breaks the self-rescheduling loop in
						// handler, so the animation stops.
						handler.removeMessages(0);
						FingerprintUtil.cancel();
					}
				});
				dialog = builder.create();
				dialog.show();
			}

			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				showToast(errString.toString());
				// The dialog is dismissed and the animation stopped only when the dialog exists
				// and is showing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handler.removeMessages(0);
				}
			}

			@Override
			public void onAuthenticationFailed() {
				// A non-matching finger only shows a toast; the dialog and its animation are left
				// as they are.
				showToast("认证失败");
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				showToast(helpString.toString());
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				showToast("认证成功");
				// The login request starts before the dialog is dismissed and runs through
				// SinhaPipeMethod's callback.
				fingerLogin(FinialResult);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					handler.removeMessages(0);
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Highlights one of five cells per tick, every 100 ms. With postion 7, i is 2, so
				// tv[2] is colored and tv[1] cleared; when i is 0 the cell cleared is tv[4], which
				// wraps the highlight around.
				int i = postion % 5;
				if (i == 0) {
					tv[4].setBackground(null);
					tv[i].setBackgroundColor(getResources().getColor(R.color.colorAccent));
				} else {
					tv[i].setBackgroundColor(getResources().getColor(R.color.colorAccent));
					tv[i - 1].setBackground(null);
				}
				postion++;
				// Reposts itself, so the loop continues until removeMessages(0) is called.
				handler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	/**
	 * Filled by initView from the dialog layout; handler reads these cells, so initView must run
	 * before the first what-0 message.
	 */
	TextView[] tv = new TextView[5];
	private int postion = 0;

	private void initView(View view) {
		// Resetting the position makes each new dialog start its highlight at the first cell.
		postion = 0;
		tv[0] = (TextView) view.findViewById(R.id.tv_1);
		tv[1] = (TextView) view.findViewById(R.id.tv_2);
		tv[2] = (TextView) view.findViewById(R.id.tv_3);
		tv[3] = (TextView) view.findViewById(R.id.tv_4);
		tv[4] = (TextView) view.findViewById(R.id.tv_5);
		handler.sendEmptyMessageDelayed(0, 100);//发送延时信号
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private RelativeLayout loadingLayout;
	private void fingerLogin(String data) {

		if (Utils.CheckNetwork()) {
			isSubmiting=true;
			Utils.animView(loadingLayout, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The precomputed value is the only parameter; this request passes true as the last
			// Config argument, whereas loadUserInfo passes false.
			params.add(new BasicNameValuePair("data",data));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldapp.example/api/passport/Fingerprint",
					params, true);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String strErr, Object objVal) {

					JSONObject json=new JSONObject();
					json=json.optJSONObject(String.valueOf(objVal));
					Utils.animView(loadingLayout, false);

					if (strErr == null) {
						isSubmiting=false;
						if (objVal != null) {
							try {
								JSONObject json2 = new JSONObject(objVal.toString());

								// Status 1 copies Welvenix.cookies into the app, marks it logged
								// in with empty strings and fetches the profile. The errormsg
								// dialog is shown for every parsed reply, successful or not.
								if (json2.optString("status").equals("1")) {
									Welvenix.APP.setCookies(Welvenix.cookies);
									Welvenix.APP.setLogin(true, "", "");
									loadUserInfo();
								}

								Utils.Dialog(FingerActivity.this, FingerActivity.this.getString(R.string.Maijin_tip), json2.optString("errormsg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int msg = R.string.dialog_system_error_content;

						if (strErr == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (strErr == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(FingerActivity.this, msg);

					}



				}
			}).start();
		} else {
			// Without a network this shows a dialog, whereas loadUserInfo does nothing in that
			// case.
			Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_network_check_content);
		}
	}

	private void loadUserInfo() {
		if (Utils.CheckNetwork()) {

			Utils.animView(loadingLayout, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends opt=all as the only parameter of the profile request.
			params.add(new BasicNameValuePair("opt", "all"));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldapp.example/api/passport/getuser/",
					params, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String strErr, Object objVal) {

					Utils.animView(loadingLayout, false);

					if (strErr == null) {
						loadUserInfo((String)objVal);
					} else {
						int msg = R.string.dialog_system_error_content;

						if (strErr == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (strErr == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(FingerActivity.this, msg);

					}
				}
			}).start();
		}
	}

	private void loadUserInfo(String data) {

		if (data != null) {
			try {
				JSONObject json = new JSONObject(data);

				// Requires status "1" and a user object; any other reply leaves the stored data
				// untouched and the screen open.
				if (json.optString("status", "").equals("1") && json.optJSONObject("user") != null) {
					Welvenix.memberInfo = json.optJSONObject("user");
					Welvenix.APP.setConfig(Welvenix.memberInfo.toString());
					Welvenix.APP.setAuther(json.optJSONObject("user").optString("realname"));

					// user is parsed again from its string form. getString throws JSONException
					// when name is missing, which skips the preference writes and finish after
					// memberInfo, config and auther have already been set.
					JSONObject user = new JSONObject(json.getString("user"));
					String name = user.getString("name");

					// The uid stored here is what FeichangyunJiekuan appends to its agreement
					// address.
					SharedPreferences.Editor realnameEditor = getSharedPreferences("Realname",MODE_PRIVATE).edit();
					realnameEditor.putString("name", name);
					realnameEditor.putString("uid",user.optString("uid"));
					realnameEditor.commit();

					SharedPreferences.Editor nickNameEditor = this.getSharedPreferences("NickName",MODE_PRIVATE).edit();
					nickNameEditor.putBoolean("ishow", true);
					nickNameEditor.commit();

					//保存指纹标识
					SharedPreferences.Editor saveFlag = this.getSharedPreferences("flag",MODE_PRIVATE).edit();
					// Replaces the flag that onCreate reads to build the value for the next
					// fingerprint login.
					saveFlag.putString("flagShared",user.optString("flag"));
					saveFlag.commit();
					//登陆成功
					FingerActivity.this.finish();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void loadAvatar(String imagePath) {

		// The stored path is appended directly to the site root.
		String imageUrl="https://www.goldapp.example/"+imagePath;


		Welvenix.imageLoader.displayImage(imageUrl, userHeadIV, Welvenix.avatarLoaderOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}
	@Override
	public void onClick(View v) {
		// Only the finger image is handled here; the login-type text has its own listener set in
		// onCreate.
		if(v==fingerIV){
			onFingerprintClick(v);
		}
	}
}
