/*
 * Runs the launch screen: it shows a logo, starts a five-second countdown and, when the countdown
 * ends, either opens the home screen or, on a first run, shows two guide pages with a privacy
 * consent panel. On every resume it fetches the global config into static Welvenix fields and
 * sends a usage record. All requests go through SinhaPipeClient and SinhaPipeMethod, with results
 * handled in CallFinished callbacks. The skip button, the last guide page, onDestroy and the
 * first-run finish all cancel and null the shared countTimer, and every other user null-checks it
 * first.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.SinhaPaper;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the last guide page, handled in onClick below.
 */
public class Splash extends Activity implements View.OnClickListener {

    private ImageView logo;

    private TextView agreeTV;

    private TextView notAgreeTV;

    private RelativeLayout yinsiRL;

    private TextView yinsiTV1;

    private TextView yinsiTV2;

    private LayoutInflater inflater;

    private SinhaPaper thumbPaper;

    /**
     * Static so that splashHandler can reach the button without an instance. onCreate assigns it
     * and onDestroy clears it.
     */
    public static Button nextBT;

    /**
     * A message with what == 1 makes the skip button visible, but only while some Splash instance
     * has set nextBT. Any other what value is ignored.
     */
    public static Handler splashHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (Splash.nextBT != null) {
                        Splash.nextBT.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts down 5000 ms in 1000 ms ticks. It is set to null once cancelled, so later code can
     * tell a finished or skipped countdown from a running one.
     */
    private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(5000, 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 隐藏电池栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Runs before any view lookup, right after the layout is set.
        closeAndroidPDialog();
        logo = (ImageView) this.findViewById(R.id.logo);
        nextBT = (Button) this.findViewById(R.id.splash_screen_button);
        // 隐私授权
        yinsiRL = (RelativeLayout) this.findViewById(R.id.splash_yinsi_rl);
        notAgreeTV = (TextView) this.findViewById(R.id.splash_not_agree_tv);
        notAgreeTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining sets the first-run flag back to true, so the next launch shows the
                // guide pages and the consent panel again.
                Welvenix.APP.setFirstRun(true);
                Splash.this.finish();
            }
        });

        agreeTV = (TextView) this.findViewById(R.id.splash_agree_tv);
        agreeTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing only hides the panel and starts no navigation itself.
                yinsiRL.setVisibility(View.GONE);
            }
        });

        yinsiTV1 = (TextView) this.findViewById(R.id.splash_yinsi1_tv);
        SpannableStringBuilder span = new SpannableStringBuilder();
        String string1 = "欢迎使用“优选汇”！我们非常重视您的个人信息和隐私保护。在您使用“优选汇”服务之前,请仔细阅读《优选汇隐私政策》与《优选汇用户协议》，我们将严格按照您同意的各项条款使用您的个人信息，以方便为您提供更好的服务。";
        span.append(string1);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Splash.this, Browser.class);
                intent.putExtra("url", "https://www.shop-host.example/api/shoping/privacy_agreement");
                startActivity(intent);
            }
        };
        // Counted in string1, index 47 is the opening 《 of 《优选汇隐私政策》 and the nine characters 47–55
        // make up that title, so end 56 excludes the 与 that follows. Any edit to the text before
        // it shifts these offsets.
        span.setSpan(clickableSpan, 47, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        yinsiTV1.setText(span);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Splash.this, Browser.class);
                intent.putExtra("url", "https://www.shop-host.example/api/shoping/user_agreement");
                startActivity(intent);
            }
        };
        // Covers 《优选汇用户协议》, indices 57–65, the title right after the 与 at index 56.
        span.setSpan(clickableSpan, 57, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        yinsiTV1.setText(span);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                Color.parseColor("#2197F1"));

        yinsiTV1.setMovementMethod(LinkMovementMethod.getInstance());// 不设置 没有点击事件
        yinsiTV1.setText(span);


        inflater = LayoutInflater.from(this);
        thumbPaper = (SinhaPaper) this.findViewById(R.id.splash_thumbs);
        TextView version = (TextView) findViewById(R.id.version_number);
        // Shows the same Welvenix.VERSION value that the download and usage requests send.
        version.setText("Version " + Welvenix.VERSION);

        Welvenix.APP.setShowGG(true);
        // The countdown starts once per activity creation, while the config and usage requests run
        // on every resume.
        countTimer.start();
        // Cancelling and clearing the timer first keeps onFinish from calling goNavigation a
        // second time after this tap.
        nextBT.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (countTimer != null) {
                    countTimer.cancel();
                    countTimer = null;
                }
                goNavigation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a Browser opened by a policy link, so
        // both requests repeat each time.
        loadAllConfig();
        record();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        // Clears the static only if it still points to this activity's button, so a newer Splash
        // that has already stored its own button keeps it reachable from splashHandler.
        if (nextBT == findViewById(R.id.splash_screen_button)) {
            nextBT = null;
        }
        super.onDestroy();
    }

    /**
     * Drives the splash timing: it swaps the logo during the countdown and picks the first-run or
     * home path when the countdown ends.
     */
    class SendVerfyCodeTimer extends CountDownTimer {

        public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // On a first run the flag is cleared right away, so a later launch skips the guide
            // even if the user never presses anything.
            if (Welvenix.APP.getFirstRun()) {
                Welvenix.APP.setFirstRun(false);
                loadDownloadlog();
                showThumbView();
                // Cancelled and cleared here, so a tap on the last guide page and onDestroy both
                // find it null.
                countTimer.cancel();
                countTimer = null;
            } else {
                // On later launches the splash ends by itself after the five seconds.
                goNavigation();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Uses integer division of the remaining time, so a tick at, for example, 2,950 ms
            // gives 2 and shows the second image.
            if ((millisUntilFinished / 1000) == 2) {
                logo.setImageResource(R.drawable.qidongye);
            }
        }
    }

    /* 下载次数统计 */
    private void loadDownloadlog() {
        // 首先判断当前的网络状态是否可用
        if (Utils.CheckNetwork()) {
            // 获取pipeClient 管道客户端工具，用来生产管道
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            // 定义管道工具的参数对列表，此处定义的参数和服务器端的接口配置一致
            final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // Reports download type 3 together with the app version as query parameters.
            nvps.add(new BasicNameValuePair("type", "3"));
            nvps.add(new BasicNameValuePair("version", Welvenix.VERSION));

            httpClient.Config("get", "https://www.shop-host.example/api/account/Downloadlog", nvps, false);
            // 定义操作方法，并实现CallFinished方法，该方法在请求完成后被执行
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                // 当管道完成后执行此方法，通常此方法需要判断errorCode和result，其中errorcode的意思为是否出现错误
                public void CallFinished(String errorCode, Object result) {
                    // 判断没有错误发生
                    if (errorCode == null) {
                        // The raw response body goes to the String overload, which parses it.
                        loadDownloadlog((String) result);
                    } else {
                        // 当发生错误时，展示判定错误类型，显示相应的对话框
                        int errorTip = R.string.dialog_system_error_content;
                        // The codes are compared by reference to the SinhaPipeClient constants,
                        // and any other code keeps the generic system-error text.
                        if (errorCode == SinhaPipeClient.ERR_TIME_OUT) {
                            errorTip = R.string.dialog_network_error_timeout;
                        }
                        if (errorCode == SinhaPipeClient.ERR_GET_ERR) {
                            errorTip = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(Splash.this, errorTip);
                        // Failure only shows the toast; the guide pages and consent panel stay
                        // on screen.
                    }
                }
            });
            // Starts the request. The outcome arrives later in CallFinished, not in this method.
            method.start();
        } else {
            // 当网络状态不可用时，展示对话框提示用户网络有问题
            Utils.ShowToast(Splash.this, R.string.dialog_network_check_content);
        }
    }

    /**
     * A null body is ignored. For a status of "1" nothing more happens. Any other status shows the
     * server's msg in a dialog, and a parse failure is only printed.
     */
    private void loadDownloadlog(String result) {
        if (result != null) {
            try {
                JSONObject jo = new JSONObject(result);
                // 获取服务器端status状态标记数据，如果其内容无法获取，则返回空字符串
                String status = jo.optString("status", "");
                if (status.equals("1")) {

                } else {
                    Utils.Dialog(this, this.getString(R.string.dialog_normal_title), jo.optString("msg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* 加载全局配置信息 */
    private void loadAllConfig() {
        // 首先判断当前的网络状态是否可用
        if (Utils.CheckNetwork()) {
            // 获取pipeClient 管道客户端工具，用来生产管道
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            // 定义管道工具的参数对列表，此处定义的参数和服务器端的接口配置一致
            final List<NameValuePair> nvps = null;
            // The global endpoint takes no parameters, so a null list is passed.
            httpClient.Config("get", "https://www.shop-host.example/api/Interface/Global", nvps, false);
            // 定义操作方法，并实现CallFinished方法，该方法在请求完成后被执行
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                // 当管道完成后执行此方法，通常此方法需要判断errorCode和result，其中errorcode的意思为是否出现错误
                public void CallFinished(String errorCode, Object result) {
                    // 判断没有错误发生
                    if (errorCode == null) {
                        // Handing off the body lets the overload update the static config on
                        // success.
                        loadAllConfig((String) result);
                    } else {
                        // 当发生错误时，展示判定错误类型，显示相应的对话框
                        int errorTip = R.string.dialog_system_error_content;
                        if (errorCode == SinhaPipeClient.ERR_TIME_OUT) {
                            errorTip = R.string.dialog_network_error_timeout;
                        }
                        if (errorCode == SinhaPipeClient.ERR_GET_ERR) {
                            errorTip = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(Splash.this, errorTip);
                    }
                }
            });// 启动线程
            method.start();
        } else {
            // 当网络状态不可用时，展示对话框提示用户网络有问题
            Utils.ShowToast(Splash.this, R.string.dialog_network_check_content);
        }
    }

    private void loadAllConfig(String result) {
        if (result != null) {
            try {
                JSONObject jo = new JSONObject(result);
                String status = jo.optString("status", "");
                if (status.equals("1")) {
                    // Both objects come from datas, with parm and limit stored in static Welvenix
                    // fields. These are written only for status "1", so on any other reply earlier
                    // values stay in place.
                    Welvenix.globalInfoParm = jo.optJSONObject("datas").optJSONObject("parm");
                    Welvenix.globalInfoLimit = jo.optJSONObject("datas").optJSONObject("limit");

                } else {
                    Utils.Dialog(this, this.getString(R.string.dialog_normal_title), jo.optString("msg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* 加载用户统计数据 */
    private void record() {
        // 首先判断当前的网络状态是否可用
        if (Utils.CheckNetwork()) {
            // 获取pipeClient 管道客户端工具，用来生产管道
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            // 定义管道工具的参数对列表，此处定义的参数和服务器端的接口配置一致
            final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // Sends the local IP, usage type 9 and the app version.
            nvps.add(new BasicNameValuePair("ip", Utils.getLocalIp()));
            nvps.add(new BasicNameValuePair("type", "9"));
            nvps.add(new BasicNameValuePair("version", Welvenix.VERSION));

            httpClient.Config("get", "https://www.shop-host.example/api/account/Applog", nvps, false);
            // 定义操作方法，并实现CallFinished方法，该方法在请求完成后被执行
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                // 当管道完成后执行此方法，通常此方法需要判断errorCode和result，其中errorcode的意思为是否出现错误
                public void CallFinished(String errorCode, Object result) {
                    // Prints the body whether or not an error occurred. Apart from this, a
                    // successful reply is not used.
                    System.out.println("ERROR" + result);
                    // Only failures reach the user, as a toast.
                    if (errorCode != null) {
                        // 当发生错误时，展示判定错误类型，显示相应的对话框
                        int errorTip = R.string.dialog_system_error_content;
                        if (errorCode == SinhaPipeClient.ERR_TIME_OUT) {
                            errorTip = R.string.dialog_network_error_timeout;
                        }
                        if (errorCode == SinhaPipeClient.ERR_GET_ERR) {
                            errorTip = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(Splash.this, errorTip);
                    }
                }

            });// 启动线程
            method.start();
        } else {
            // 当网络状态不可用时，展示对话框提示用户网络有问题
            Utils.ShowToast(Splash.this, R.string.dialog_network_check_content);
        }
    }

    private void goNavigation() {
        startActivity(new Intent(Splash.this, AppXinHomeAT.class));
        // The transition must come right after startActivity. The following finish removes the
        // splash, so Back from home does not return to it.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        // 关闭Android的启动Activity
        finish();
    }

    private void showThumbView() {
        // Builds two guide pages, and only the second gets a click listener.
        View[] views = {getThumbView(R.drawable.default1, false), getThumbView(R.drawable.default3, true)};
        // The consent panel appears together with the guide pages, on top of the first-run screen.
        yinsiRL.setVisibility(View.VISIBLE);
        thumbPaper.setVisibility(View.VISIBLE);
        // Auto-scroll and the page indicator are turned off before the pages are handed over.
        thumbPaper.autoScroll = false;
        thumbPaper.showPageControl = false;
        thumbPaper.setPageList(views);
    }

    private View getThumbView(int resId, boolean isLastIndex) {
        View view = inflater.inflate(R.layout.sinha_paper_image_item_layout, null);
        ImageView thumb = (ImageView) view.findViewById(R.id.sinha_paper_image_item_view);
        thumb.setImageResource(resId);
        thumb.setScaleType(ScaleType.CENTER_CROP);
        if (isLastIndex) {
            // Clicks on the last page go to this activity's onClick.
            thumb.setOnClickListener(this);
        }
        return view;
    }

    public void onClick(View v) {
        // All guide images share this id, but only the last one has a listener, so only it gets
        // here.
        if (v.getId() == R.id.sinha_paper_image_item_view) {
            if (countTimer != null) {
                countTimer.cancel();
                // The toast shows only when the timer was still running. The timer ends up null in
                // either case.
                Toast.makeText(this, "点击22222222", Toast.LENGTH_SHORT).show();
            }
            countTimer = null;

        }

    }


    /*
     * 关闭android <p =9的提示
     * */
    private void closeAndroidPDialog() {
        try {
            // Looks up the String constructor of this platform class by reflection and makes it
            // accessible, without calling it.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try, so a failure in the block above does not skip this one.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // A static method, so it is invoked with a null receiver and returns the process's
            // current ActivityThread.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the hidden-API warning as already shown on that ActivityThread.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
