/*
 * Drives the account tab. It inflates one cached layout, wires its tiles to a single click
 * handler, and fills the logged-in view from a user-profile request. Each network call follows the
 * same pattern: check connectivity, show the shared loading overlay, configure a SinhaPipeClient,
 * and run it through a SinhaPipeMethod. That method's callback hides the overlay, then either
 * parses the JSON body or maps the error string to a toast. Parsed results are kept in fields and
 * in static MainActivity totals, so later clicks and other screens can read them. The login flag
 * in Welvenix.APP decides which layout shows on resume and whether most tiles navigate or send the
 * user to Login.
 */
package com.welvenix.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.About;
import com.welvenix.android.activity.AuthenticateIDCard;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.BrowserZhibo;
import com.welvenix.android.activity.BuyRecords;
import com.welvenix.android.activity.DesignerOrder;
import com.welvenix.android.activity.GoldBarBox;
import com.welvenix.android.activity.InsideMessage;
import com.welvenix.android.activity.LishiGold;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.LuckLottery;
import com.welvenix.android.activity.MainActivity;
import com.welvenix.android.activity.ManageBanks;
import com.welvenix.android.activity.MortgageGoldHome;
import com.welvenix.android.activity.MyBill;
import com.welvenix.android.activity.MyCoupons;
import com.welvenix.android.activity.OrderTotal;
import com.welvenix.android.activity.PriceRemind;
import com.welvenix.android.activity.Qiyehezuo;
import com.welvenix.android.activity.SaleOnline;
import com.welvenix.android.activity.SaleRecords;
import com.welvenix.android.activity.SignInCalendarActivity;
import com.welvenix.android.activity.ThrowEggs;
import com.welvenix.android.activity.UserInfoActivity;
import com.welvenix.android.activity.WithdrawRecords;
import com.welvenix.android.activity.XinfuJintiao;
import com.welvenix.android.activity.YiBarCart;
import com.welvenix.android.activity.ZhangHuYuE;
import com.welvenix.android.activity.ZhiGold;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to every setOnClickListener call and overrides onClick without declaring an
 * interface, so BaseFragment must already be a View.OnClickListener. onClick below calls the
 * superclass first, then handles this screen's views.
 */
public class FourFragment extends BaseFragment {
    /**
     * Inflated once and kept across view recreation, so the widgets and their text survive when
     * the framework asks for the view again. onCreateView detaches it from any earlier parent
     * before returning it.
     */
    private View rootView;
    /**
     * Text widgets filled from the profile response. myGoldTV and zhanghuyueTV are also reset to
     * zero strings on resume when no user is logged in, so a previous user's figures are not left
     * on screen.
     */
    private TextView userName, goldWeights, freeWeights, frezonWeights,
            messageNums, pagerGold, physicalGold, beanNums, goldMortgage,
            remainNums, lishiGold, myOrderTV, zhanghuyueTV, myGoldTV;
    /**
     * Avatar image loaded by loadAvatar; the progress bar pb overlays it only while an image
     * request is in flight.
     */
    private RoundImageView avatar;
    private ProgressBar pb;
    private Button about;
    private RelativeLayout messageLayout, messageNumsLayout, checkin,
            autherName, bankManage, saleGold, mortgageGold, luckGold,
            priceRemind, neigou, luckLottery, myCoupons, zhiGold, couponsArea,
            bar_back,tijinCardRL,xingfuSuishouRL;
    private LinearLayout changeGoldRecords, buyGoldRecords, saleGoldRecords,
            activeRecords, monthGoldRecords, infoLayout, notLoginLayout,
            loginedLayout, lookYue, goldBoxLL;
    /**
     * layoutLoading is the one overlay shared by every request in this class. Each call turns it
     * on at start and off in its callback, so when several requests overlap, the first to finish
     * hides it.
     */
    private RelativeLayout layoutLoading, fourIndaoRL1,fourIndaoRL2;
    /**
     * wuyoukaIV opens a different screen depending on login state; see onClick.
     */
    private ImageView img, wuyoukaIV;

    /**
     * Activity context used for toasts, dialogs and SharedPreferences. It is set in initUI and
     * refilled in onResume if it is still null.
     */
    private Context myContext;
    /**
     * Push-setting flag from the profile's ifpush value. It stays "0" until loadInfo succeeds and
     * is forwarded unchanged to PriceRemind.
     */
    private String ifPush = "0";
    /**
     * True while loadInfo, submitSign or reedMessage is waiting for its callback. The check-in
     * tile reads it to show a busy dialog instead of navigating.
     */
    private boolean isSubmiting = false;

    /**
     * Bean count from the last profile response. submitSign displays beans + 1 after a successful
     * sign-in without refreshing this field.
     */
    private int beans = 0;
    /**
     * Formatted strings saved by loadInfo and handed to LishiGold in a Bundle. They stay null
     * until the first successful profile load.
     */
    private String myGoldStr,suishouZhuanStr,zuoriStr,leijiStr;

    /**
     * Builds the view once and reuses it. Binding, the version check and the guide-overlay
     * decision run on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout params from the XML root are not applied
        // against a container; the view is attached by the framework after return.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.four, null);

        // An Android view can have only one parent. The cached rootView may still hang on the
        // container from a previous view creation, and returning it without removing it would fail
        // when it is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        // Binding must come before checkVersion and the overlay logic, because both use fields set
        // here (layoutLoading, fourIndaoRL1).
        initUI(rootView);
        // Starts the version check each time the view is created, not on every resume.
        checkVersion();
        // The guide overlay is shown only on the first visit
        if(Welvenix.APP.getFirstYindaoWD()){
            // The flag is cleared on the first visit, so the overlay stays visible now and the
            // else branch hides it on later visits. Only fourIndaoRL1 is hidden here; fourIndaoRL2
            // is hidden only when tapped.
            Welvenix.APP.setFirstYindaoWD(false);
        }else{
            fourIndaoRL1.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Looks up every widget in the given root and registers this fragment as the click listener
     * for the tappable ones. Fields are reassigned on each call, so they always point into the
     * current rootView.
     */
    private void initUI(View root) {
        // Captured here because the network callbacks and dialogs need a Context; onResume repeats
        // this if it is still null.
        myContext = getActivity();

        tijinCardRL = (RelativeLayout) root.findViewById(R.id.four_tijin_card_rl);
        tijinCardRL.setOnClickListener(this);

        wuyoukaIV = (ImageView) root.findViewById(R.id.four_wuyouka_iv);
        wuyoukaIV.setOnClickListener(this);

        fourIndaoRL1 = (RelativeLayout) root.findViewById(R.id.four_yindao_rl);
        fourIndaoRL1.setOnClickListener(this);

        fourIndaoRL2 = (RelativeLayout) root.findViewById(R.id.four_yindao_rl2);
        fourIndaoRL2.setOnClickListener(this);

        goldBoxLL = (LinearLayout) root.findViewById(R.id.four_mygoldbox_ll);
        goldBoxLL.setOnClickListener(this);

        xingfuSuishouRL = (RelativeLayout) root.findViewById(R.id.four_xingfushuishou_rl);
        xingfuSuishouRL.setOnClickListener(this);

        myGoldTV = (TextView) root.findViewById(R.id.four_mygold_tv);

        zhanghuyueTV = (TextView) root.findViewById(R.id.four_zhanghuyue_tv);

        myOrderTV = (TextView) root.findViewById(R.id.four_myorder_tv);
        // Of the three text views bound here, myOrderTV is the only tappable one; myGoldTV and
        // zhanghuyueTV only display values.
        myOrderTV.setOnClickListener(this);

        layoutLoading = (RelativeLayout) root.findViewById(R.id.loading);

        messageLayout = (RelativeLayout) root.findViewById(R.id.four_title_message_layout);
        messageLayout.setOnClickListener(this);
        messageNumsLayout = (RelativeLayout) root.findViewById(R.id.four_title_message_numbers_layout);
        messageNums = (TextView) root.findViewById(R.id.four_title_message_numbers);
        about = (Button) root.findViewById(R.id.four_title_about);
        about.setOnClickListener(this);

        notLoginLayout = (LinearLayout) root.findViewById(R.id.four_not_login_layout);
        notLoginLayout.setOnClickListener(this);
        loginedLayout = (LinearLayout) root.findViewById(R.id.four_logined_layout);

        infoLayout = (LinearLayout) root.findViewById(R.id.four_logined_user_info_layout);
        infoLayout.setOnClickListener(this);
        avatar = (RoundImageView) root.findViewById(R.id.four_logined_user_avatar);
        pb = (ProgressBar) root.findViewById(R.id.four_logined_user_avatar_bar);
        userName = (TextView) root.findViewById(R.id.four_logined_user_name);
        beanNums = (TextView) root.findViewById(R.id.four_logined_user_beans_numer);
        goldWeights = (TextView) root.findViewById(R.id.four_logined_user_gold_weight);
        freeWeights = (TextView) root.findViewById(R.id.four_logined_user_gold_free_weight);
        frezonWeights = (TextView) root.findViewById(R.id.four_logined_user_gold_frezon_weight);

        changeGoldRecords = (LinearLayout) root.findViewById(R.id.four_change_gold_records);
        changeGoldRecords.setOnClickListener(this);
        buyGoldRecords = (LinearLayout) root.findViewById(R.id.four_buy_gold_records);
        buyGoldRecords.setOnClickListener(this);
        saleGoldRecords = (LinearLayout) root.findViewById(R.id.four_sale_gold_records);
        saleGoldRecords.setOnClickListener(this);
        monthGoldRecords = (LinearLayout) root.findViewById(R.id.four_month_gold_records);
        monthGoldRecords.setOnClickListener(this);
        activeRecords = (LinearLayout) root.findViewById(R.id.four_active_records);
        activeRecords.setOnClickListener(this);

        physicalGold = (TextView) root.findViewById(R.id.four_physical_gold);
        pagerGold = (TextView) root.findViewById(R.id.four_pager_gold);
        goldMortgage = (TextView) root.findViewById(R.id.four_gold_mortgage);

        lishiGold = (TextView) root.findViewById(R.id.four_lishigold_tv);
        lishiGold.setOnClickListener(this);
        lookYue = (LinearLayout) root.findViewById(R.id.four_look_yue_ll);
        lookYue.setOnClickListener(this);
        // The tiles from here on are dispatched in onClick. Most of them are in the login-gated
        // group there.
        saleGold = (RelativeLayout) root.findViewById(R.id.four_sale_gold);
        saleGold.setOnClickListener(this);
        mortgageGold = (RelativeLayout) root.findViewById(R.id.four_mortgage_gold);
        mortgageGold.setOnClickListener(this);
        luckGold = (RelativeLayout) root.findViewById(R.id.four_luck_gold);
        luckGold.setOnClickListener(this);

        luckLottery = (RelativeLayout) root.findViewById(R.id.four_luck_lottery);
        luckLottery.setOnClickListener(this);
        remainNums = (TextView) root.findViewById(R.id.four_luck_lottery_remain_nums);

        priceRemind = (RelativeLayout) root.findViewById(R.id.four_gold_price_remind);
        priceRemind.setOnClickListener(this);
        checkin = (RelativeLayout) root.findViewById(R.id.four_checkin);
        checkin.setOnClickListener(this);
        autherName = (RelativeLayout) root.findViewById(R.id.four_auther_name);
        autherName.setOnClickListener(this);
        bankManage = (RelativeLayout) root.findViewById(R.id.four_bank);
        bankManage.setOnClickListener(this);
        neigou = (RelativeLayout) root.findViewById(R.id.four_nei_gou);
        neigou.setOnClickListener(this);
        myCoupons = (RelativeLayout) root.findViewById(R.id.four_my_coupons);
        myCoupons.setOnClickListener(this);
        couponsArea = (RelativeLayout) root.findViewById(R.id.four_coupons_area);
        couponsArea.setOnClickListener(this);
        zhiGold = (RelativeLayout) root.findViewById(R.id.four_zhi_gold);
        zhiGold.setOnClickListener(this);
        bar_back = (RelativeLayout) root.findViewById(R.id.four_bar_back);
        bar_back.setOnClickListener(this);
        // This tile has its own anonymous listener rather than going through onClick, so it opens
        // ThrowEggs whether or not a user is logged in.
        root.findViewById(R.id.four_za_jindan).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goActivity(ThrowEggs.class);
                    }
                });
        // Bound but not given a listener here; taps on it do nothing in this class.
        img = (ImageView) root.findViewById(R.id.four_img);

        layoutLoading = (RelativeLayout) root.findViewById(R.id.loading);

        messageLayout = (RelativeLayout) root.findViewById(R.id.four_title_message_layout);
        messageLayout.setOnClickListener(this);
        messageNumsLayout = (RelativeLayout) root.findViewById(R.id.four_title_message_numbers_layout);
        messageNums = (TextView) root.findViewById(R.id.four_title_message_numbers);

        notLoginLayout = (LinearLayout) root.findViewById(R.id.four_not_login_layout);
        notLoginLayout.setOnClickListener(this);
        loginedLayout = (LinearLayout) root.findViewById(R.id.four_logined_layout);

        infoLayout = (LinearLayout) root.findViewById(R.id.four_logined_user_info_layout);
        infoLayout.setOnClickListener(this);
        avatar = (RoundImageView) root.findViewById(R.id.four_logined_user_avatar);
        pb = (ProgressBar) root.findViewById(R.id.four_logined_user_avatar_bar);
        userName = (TextView) root.findViewById(R.id.four_logined_user_name);
        beanNums = (TextView) root.findViewById(R.id.four_logined_user_beans_numer);
        goldWeights = (TextView) root.findViewById(R.id.four_logined_user_gold_weight);
        freeWeights = (TextView) root.findViewById(R.id.four_logined_user_gold_free_weight);
        frezonWeights = (TextView) root.findViewById(R.id.four_logined_user_gold_frezon_weight);


        changeGoldRecords = (LinearLayout) root.findViewById(R.id.four_change_gold_records);
        changeGoldRecords.setOnClickListener(this);
        buyGoldRecords = (LinearLayout) root.findViewById(R.id.four_buy_gold_records);
        buyGoldRecords.setOnClickListener(this);
        saleGoldRecords = (LinearLayout) root.findViewById(R.id.four_sale_gold_records);
        saleGoldRecords.setOnClickListener(this);
        monthGoldRecords = (LinearLayout) root.findViewById(R.id.four_month_gold_records);
        monthGoldRecords.setOnClickListener(this);
        activeRecords = (LinearLayout) root.findViewById(R.id.four_active_records);
        activeRecords.setOnClickListener(this);

        physicalGold = (TextView) root.findViewById(R.id.four_physical_gold);
        pagerGold = (TextView) root.findViewById(R.id.four_pager_gold);
        goldMortgage = (TextView) root.findViewById(R.id.four_gold_mortgage);

        saleGold = (RelativeLayout) root.findViewById(R.id.four_sale_gold);
        saleGold.setOnClickListener(this);
        mortgageGold = (RelativeLayout) root.findViewById(R.id.four_mortgage_gold);
        mortgageGold.setOnClickListener(this);
        luckGold = (RelativeLayout) root.findViewById(R.id.four_luck_gold);
        luckGold.setOnClickListener(this);

        luckLottery = (RelativeLayout) root.findViewById(R.id.four_luck_lottery);
        luckLottery.setOnClickListener(this);
        remainNums = (TextView) root.findViewById(R.id.four_luck_lottery_remain_nums);

        priceRemind = (RelativeLayout) root.findViewById(R.id.four_gold_price_remind);
        priceRemind.setOnClickListener(this);
        checkin = (RelativeLayout) root.findViewById(R.id.four_checkin);
        checkin.setOnClickListener(this);
        autherName = (RelativeLayout) root.findViewById(R.id.four_auther_name);
        autherName.setOnClickListener(this);
        bankManage = (RelativeLayout) root.findViewById(R.id.four_bank);
        bankManage.setOnClickListener(this);
        neigou = (RelativeLayout) root.findViewById(R.id.four_nei_gou);
        neigou.setOnClickListener(this);
        myCoupons = (RelativeLayout) root.findViewById(R.id.four_my_coupons);
        myCoupons.setOnClickListener(this);
        couponsArea = (RelativeLayout) root.findViewById(R.id.four_coupons_area);
        couponsArea.setOnClickListener(this);
        zhiGold = (RelativeLayout) root.findViewById(R.id.four_zhi_gold);
        zhiGold.setOnClickListener(this);
        root.findViewById(R.id.four_za_jindan).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goActivity(ThrowEggs.class);
                    }
                });
        img = (ImageView) root.findViewById(R.id.four_img);
    }

    /**
     * Only delegates to the superclass; no setup depends on the activity being created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on each return to the foreground. It reports the page to both analytics libraries, sets
     * the layout for the current login state, and refreshes the Ifshow flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Must pair with the onPageEnd and StatService.onPause calls in onPause, or page-duration
        // statistics are not recorded.
        MobclickAgent.onPageStart("FourFragment");
        StatService.onResume(FourFragment.class);
        // Guards against a null context: callbacks started below pass myContext to toasts and
        // dialogs.
        if (myContext == null)
            myContext = getActivity();

        // Logged in: show the account layout and fetch fresh figures. Without the loadInfo call,
        // the screen would keep whatever values the last response set.
        if (Welvenix.APP.logined) {
            notLoginLayout.setVisibility(View.GONE);
            loginedLayout.setVisibility(View.VISIBLE);
            loadInfo();// 加载用户信息
        } else {
            // Logged out: reset the gold and balance texts to zero with the same number of
            // decimals loadInfo uses (three and two). Hide the lottery and unread-message badges
            // too, so nothing from a previous session stays visible.
            myGoldTV.setText("0.000");
            zhanghuyueTV.setText("0.00");
            notLoginLayout.setVisibility(View.VISIBLE);
            loginedLayout.setVisibility(View.GONE);
            remainNums.setVisibility(View.GONE);
            messageNumsLayout.setVisibility(View.GONE);
        }

        // Runs in both branches because the Ifshow flag does not depend on the user.
        loadIfShow();
    }

    /**
     * Show/hide fragment transactions do not call onResume, so this is where the tab refreshes
     * when it becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown transition reloads. Hiding does no work and sends no analytics
        // call.
        if (!hidden) {
            loadIfShow();
            if (Welvenix.APP.logined) {
                loadInfo();// 加载用户信息
            }
        }
    }

    /**
     * Asks the Ifshow endpoint whether the neigou tile should appear, and shows or hides the tile
     * from the response's status field. No parameters are sent.
     */
    private void loadIfShow() {
        if (Utils.CheckNetwork()) {
            // The overlay is turned on before the request and turned off first thing in the
            // callback, whatever the outcome.
            Utils.animView(layoutLoading, true);

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            // The fourth argument is false here and in every Config call in this class; its
            // meaning lives in SinhaPipeClient.
            httpClient.Config("get",
                    "https://www.goldapp.example/api/product/Ifshow", null, false);
            new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object res) {
                            // Hidden before inspecting the result, so a failed or unparsable
                            // response still clears the overlay.
                            Utils.animView(layoutLoading, false);

                            if (err == null) {
                                if (res != null) {
                                    try {
                                        JSONObject json = new JSONObject(
                                                res.toString());

                                        // optString returns an empty string for a missing key, so
                                        // an absent status takes the else branch and hides the
                                        // tile.
                                        String status = json.optString("status");
                                        // Example: {"status":"1"} makes the tile visible and
                                        // clickable; {"status":"0"} or {} hides it and disables
                                        // it.
                                        if (status.equals("1")) {
                                            neigou
                                                    .setVisibility(LinearLayout.VISIBLE);
                                            neigou.setEnabled(true);
                                        }else{
                                            // INVISIBLE rather than GONE keeps the tile's space in
                                            // the layout. Disabling it as well stops taps from
                                            // reaching onClick.
                                            neigou.setVisibility(RelativeLayout.INVISIBLE);
                                            neigou.setEnabled(false);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else {
                                // Error strings are compared by identity (==) with the client's
                                // constants, so only those exact instances pick the timeout or
                                // get-data message. Any other non-null error falls back to the
                                // generic system-error text.
                                int warn = R.string.dialog_system_error_content;

                                if (err == SinhaPipeClient.ERR_TIME_OUT)
                                    warn = R.string.dialog_network_error_timeout;

                                if (err == SinhaPipeClient.ERR_GET_ERR)
                                    warn = R.string.dialog_network_error_getdata;

                                Utils.ShowToast(myContext, warn);
                            }
                        }
                    }).start();
        } else {
            // No connectivity: only a toast is shown, the overlay is never turned on, and the
            // neigou tile keeps its current state.
            Utils.ShowToast(myContext, R.string.dialog_network_check_content);
        }
    }

    /**
     * Sends the installed version to the version-verification endpoint and hands the raw response
     * text to checkVersion(String). Network errors are reported with the same toast mapping as the
     * other requests.
     */
    private void checkVersion() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Welvenix.VERSION is sent as-is, together with a fixed equipment value.
            params.add(new BasicNameValuePair("version", Welvenix.VERSION));
            params.add(new BasicNameValuePair("equipment", "2"));
            httpClient
                    .Config("get", "https://www.goldapp.example/api/passport/Verify_version", params, false);

            new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object res) {
                            Utils.animView(layoutLoading, false);
                            if (err == null) {
                                // res is cast to String, so the client must deliver the body as a
                                // String here; a null body is handled by the overload.
                                checkVersion((String) res);
                            } else {
                                int warn = R.string.dialog_system_error_content;

                                if (err == SinhaPipeClient.ERR_TIME_OUT)
                                    warn = R.string.dialog_network_error_timeout;

                                if (err == SinhaPipeClient.ERR_GET_ERR)
                                    warn = R.string.dialog_network_error_getdata;

                                Utils.ShowToast(myContext, warn);
                            }
                        }
                    }).start();
        } else {
            Utils.ShowToast(myContext, R.string.dialog_network_check_content);
        }
    }

    // Status "0" from the server means the installed version is outdated
    private void checkVersion(String s) {
        try {
            JSONObject json = null;
            String status = "";
            if (s != null) {
                json = new JSONObject(s);
                status = json.optString("status", "");
                // The if has no braces and governs only the Utils.Dialog call. Example:
                // {"status":"1"} or an empty status does nothing; {"status":"0"} shows the update
                // prompt.
                if (status.equals("0"))

                    Utils.Dialog(myContext,
                            getString(R.string.dialog_tip),
                            getString(R.string.dialog_download_update),
                            new Utils.Callback() {
                                @Override
                                public void callFinished() {
                                    // The confirm callback opens the download page with a generic
                                    // VIEW intent, so whichever app handles web links for that
                                    // address takes over.
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri
                                            .parse("https://www.goldapp.example/partner/activity/downandroid/source/appup");
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }, new Utils.Callback() {
                                // The second callback is intentionally empty: dismissing leaves
                                // the user on the current version with no further prompt until the
                                // next view creation.
                                @Override
                                public void callFinished() {
                                }
                            }, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the page session opened in onResume for both analytics libraries.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FourFragment");
        StatService.onPause(FourFragment.class);
    }

    /**
     * Fetches the full user profile (opt=all) and spreads it across the screen: unread badge,
     * display name, beans, lottery count, gold weights, balance and avatar. It also saves phone
     * and header to SharedPreferences and publishes totals to MainActivity. Any status other than
     * "1" logs the user out.
     */
    private void loadInfo() {
        if (Utils.CheckNetwork()) {
            // Marks a request in flight so the check-in tile refuses to navigate until the
            // callback clears it.
            isSubmiting = true;

            Utils.animView(layoutLoading, true);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("opt", "all"));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get",
                    "https://www.goldapp.example/api/passport/getuser/", params, false);
            new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object res) {
                            // Cleared unconditionally, before parsing, so isSubmiting never stays
                            // true after a finished request, whether it succeeded or failed.
                            Utils.animView(layoutLoading, false);

                            isSubmiting = false;

                            if (err == null) {
                                if (res != null) {
                                    try {
                                        JSONObject json = new JSONObject(
                                                res.toString());

                                        String status = json.optString("status");
                                        if (status
                                                .equals("1")) {
                                            // Example: messageifread "3" shows the badge with text
                                            // "3"; "0" hides it. onClick relies on this visibility
                                            // to decide whether to mark messages as read.
                                            if (Integer.valueOf(json
                                                    .optString("messageifread")) > 0) {
                                                messageNumsLayout
                                                        .setVisibility(View.VISIBLE);
                                                messageNums
                                                        .setText(json
                                                                .optString("messageifread"));
                                            } else {
                                                messageNumsLayout
                                                        .setVisibility(View.GONE);
                                            }
                                            // 用户手机号
                                            String phoneStr = json
                                                    .optJSONObject("user")
                                                    .optString("phone");
                                            // The phone number is persisted under key "phoneNum"
                                            // in a private preferences file of the same name.
                                            // commit writes synchronously on this thread before
                                            // the callback continues.
                                            SharedPreferences share_gmrj = myContext
                                                    .getSharedPreferences(
                                                            "phoneNum",
                                                            Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = share_gmrj.edit();
                                            editor.putString("phoneNum",
                                                    phoneStr);
                                            editor.commit();
                                            // Reads the "nc" flag from the NickName preferences; a
                                            // missing or empty value becomes "-1". Only the exact
                                            // value "Y" selects the nickname-first order below.
                                            SharedPreferences share = myContext
                                                    .getSharedPreferences(
                                                            "NickName",
                                                            Context.MODE_PRIVATE);
                                            String str = share.getString("nc",
                                                    "");
                                            if (str == null || str.equals("")) {
                                                str = "-1";
                                            }
                                            // With "Y", the name shown is the first non-empty of
                                            // nickname, name, phone. If all three are empty,
                                            // userName keeps its previous text. Example: nickname
                                            // "", name "a", phone "b" shows "a".
                                            if (str.equals("Y")) {
                                                if(!json.optJSONObject("user")
                                                        .optString("nickname").equals("")){
                                                    userName.setText(json
                                                            .optJSONObject("user")
                                                            .optString("nickname"));
                                                }else if(!json.optJSONObject("user")
                                                        .optString("name").equals("")){
                                                    userName.setText(json
                                                            .optJSONObject("user")
                                                            .optString("name"));
                                                }else if(!json.optJSONObject("user")
                                                        .optString("phone").equals("")){
                                                    userName.setText(json
                                                            .optJSONObject("user")
                                                            .optString("phone"));
                                                }
                                            } else {
                                                // Without "Y", the order is name, nickname, phone.
                                                // Example: name "", nickname "n", phone "p" shows
                                                // "n".
                                                if(!json.optJSONObject("user")
                                                        .optString("name").equals("")){
                                                    userName.setText(json
                                                            .optJSONObject("user")
                                                            .optString("name"));
                                                }else if(!json.optJSONObject("user")
                                                        .optString("nickname").equals("")){
                                                    userName.setText(json
                                                            .optJSONObject("user")
                                                            .optString("nickname"));
                                                }else if(!json.optJSONObject("user")
                                                        .optString("phone").equals("")){
                                                    userName.setText(json
                                                            .optJSONObject("user")
                                                            .optString("phone"));
                                                    String name = json
                                                            .optJSONObject("user")
                                                            .optString("phone");

                                                }
                                            }

                                            // Kept in the beans field so submitSign can display
                                            // the incremented count without another request; the
                                            // label adds a unit suffix after the raw server
                                            // string.
                                            beans = Integer.valueOf(json
                                                    .optJSONObject("user")
                                                    .optString("beans"));
                                            beanNums.setText(json
                                                    .optJSONObject("user")
                                                    .optString("beans")
                                                    + "个");

                                            // 中奖次数
                                            if (!json.optJSONObject("user")
                                                    .optString("winningnum")
                                                    .equals("0")) {
                                                remainNums
                                                        .setText(json
                                                                .optJSONObject(
                                                                        "user")
                                                                .optString(
                                                                        "winningnum"));
                                                remainNums
                                                        .setVisibility(View.VISIBLE);
                                            } else {
                                                remainNums
                                                        .setVisibility(View.GONE);
                                            }

                                            // Both patterns force a fixed number of decimals with
                                            // no grouping. Example: df3 formats 2.5 as "2.500" and
                                            // 0.0 as "0.000"; df2 formats 1234.5 as "1234.50".
                                            // Utils.formatString is then applied to that text.
                                            DecimalFormat df3 = new DecimalFormat(
                                                    "######0.000");
                                            DecimalFormat df2 = new DecimalFormat(
                                                    "######0.00");
                                            // 我的金额
                                            goldWeights
                                                    .setText(Utils
                                                            .formatString(df3
                                                                    .format((Double
                                                                            .parseDouble(json
                                                                                    .optJSONObject(
                                                                                            "user")
                                                                                    .optString(
                                                                                            "gold")))))
                                                            + "克");
                                            // Usable and frozen gold each get a prefix label and
                                            // unit suffix around the same three-decimal formatting
                                            // as the total.
                                            freeWeights.setText("流动金："
                                                    + Utils.formatString(df3
                                                    .format((Double
                                                            .parseDouble(json
                                                                    .optJSONObject(
                                                                            "user")
                                                                    .optString(
                                                                            "gold_usable"))))) + "克");
                                            frezonWeights.setText("冻结金："
                                                    + Utils.formatString(df3
                                                    .format((Double
                                                            .parseDouble(json
                                                                    .optJSONObject(
                                                                            "user")
                                                                    .optString(
                                                                            "gold_frozen"))))) + "克");
                                            // The balance uses two decimals through df2, matching
                                            // the "0.00" reset text used for logged-out users.
                                            lishiGold.setText(Utils
                                                    .formatString(df2
                                                            .format((Double
                                                                    .parseDouble(json
                                                                            .optJSONObject(
                                                                                    "user")
                                                                            .optString(
                                                                                    "balance"))))) + "元");

                                            // This local value is not read again in the callback;
                                            // the displayed figures come from the string fields
                                            // directly.
                                            Double gold = Double.valueOf(json
                                                    .optJSONObject("user")
                                                    .optString("gold"));
                                            // optString returns an empty string rather than null
                                            // for a missing key, so this branch runs whenever a
                                            // user object is present. An absent header is then
                                            // saved and loaded as an empty path.
                                            if (json.optJSONObject("user")
                                                    .optString("header") != null) {
                                                String header = json
                                                        .optJSONObject("user")
                                                        .optString("header");

                                                // 保存header为默认头像
                                                SharedPreferences share_gmrj2 = myContext
                                                        .getSharedPreferences(
                                                                "userHead",
                                                                Context.MODE_PRIVATE);
                                                // Stores the header path under key "userHead" in its
                                                // own private preferences file, again with a
                                                // synchronous commit, before starting the image
                                                // load.
                                                SharedPreferences.Editor editor2 = share_gmrj2
                                                        .edit();
                                                editor2.putString("userHead",
                                                        header);
                                                editor2.commit();

                                                // Starts the asynchronous avatar load; the progress
                                                // bar is managed entirely by loadAvatar's listener.
                                                loadAvatar(header);
                                            }

                                            // myGoldTV shows the howweight value, while myGoldStr
                                            // below keeps the gold value; the two come from
                                            // different response keys.
                                            myGoldTV.setText(Utils.getDoubleFormate3(json.
                                                    optJSONObject("user").optString("howweight")));

                                            // myGoldStr and suishouZhuanStr are kept for the
                                            // xingfuSuishouRL click, which passes them to
                                            // LishiGold.
                                            myGoldStr = Utils.getDoubleFormate3(json.
                                                    optJSONObject("user").optString("gold"));

                                            suishouZhuanStr = Utils.getDoubleFormate3(json.
                                                    optJSONObject("user").optString("gold_happi"));

                                            // After this, three static MainActivity totals are
                                            // written. realGold is gold_usable plus gold_frozen;
                                            // for example "1.200" and "0.300" give 1.5. paperGold
                                            // is the sum of the two lowrates keys. suishouzanGole
                                            // is gold_happi after Utils.formatString3.
                                            zhanghuyueTV.setText(suishouZhuanStr);

                                            // 实金金额
                                            MainActivity.realGold = Double
                                                    .valueOf(json
                                                            .optJSONObject(
                                                                    "user")
                                                            .optString(
                                                                    "gold_usable"))
                                                    + Double.valueOf(json
                                                    .optJSONObject("user")
                                                    .optString(
                                                            "gold_frozen"));
                                            // 纸金金额
                                            MainActivity.paperGold = Double
                                                    .valueOf(json
                                                            .optJSONObject(
                                                                    "user")
                                                            .optString(
                                                                    "gold_usable_lowrates"))
                                                    + Double.valueOf(json
                                                    .optJSONObject("user")
                                                    .optString(
                                                            "gold_usable_lowrates_frozen"));
                                            // 随手赚金额
                                            MainActivity.suishouzanGole = Double.parseDouble(Utils.formatString3(json
                                                    .optJSONObject("user").optString(
                                                            "gold_happi")));
                                            // Overwrites the default "0" so the price-remind
                                            // screen opens with the server's push setting.
                                            ifPush = json
                                                    .optJSONObject("user")
                                                    .optString("ifpush");

                                            // 账户昨日、累计收益
                                            zuoriStr = Utils.getDoubleFormate(json
                                                    .optJSONObject("user").optString("rebate"));

                                            // zuoriStr comes from rebate and leijiStr from
                                            // rebateall, both through Utils.getDoubleFormate. Like
                                            // the other saved strings, they are read only when
                                            // xingfuSuishouRL is tapped.
                                            leijiStr = Utils.getDoubleFormate(json.optJSONObject(
                                                    "user").optString("rebateall"));
                                        } else {
                                            // Any status other than "1" is treated as an invalid
                                            // session. The server's errormsg is shown, and the
                                            // single callback supplied (third position) logs out
                                            // and opens Login.
                                            Utils.Dialog(
                                                    myContext,
                                                    getString(R.string.Maijin_tip),
                                                    json.optString("errormsg"),
                                                    null,
                                                    null,
                                                    new Utils.Callback() {

                                                        @Override
                                                        public void callFinished() {
                                                            Welvenix.APP
                                                                    .Logout();
                                                            goActivity(Login.class);
                                                        }
                                                    });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Same error mapping as the other requests; a failed profile load
                                // leaves all previously shown values in place.
                                int warn = R.string.dialog_system_error_content;

                                if (err == SinhaPipeClient.ERR_TIME_OUT)
                                    warn = R.string.dialog_network_error_timeout;

                                if (err == SinhaPipeClient.ERR_GET_ERR)
                                    warn = R.string.dialog_network_error_getdata;

                                Utils.ShowToast(myContext, warn);
                            }
                        }
                    }).start();
        } else {
            // Unlike loadIfShow, a missing network here raises a dialog rather than a toast, and
            // the overlay and isSubmiting are left untouched.
            Utils.Dialog(myContext, R.string.Maijin_tip,
                    R.string.dialog_network_check_content);
        }
    }

    /**
     * Calls the sign endpoint and, on status "1", shows the bean count one higher than the last
     * loaded value. It then always shows the server's errormsg in a dialog titled with a fixed
     * label, on success as well as failure.
     */
    private void submitSign() {
        if (Utils.CheckNetwork()) {
            isSubmiting = true;

            Utils.animView(layoutLoading, true);

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get",
                    "https://www.goldapp.example/api/account/sign/", null, false);
            new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object res) {
                            Utils.animView(layoutLoading, false);

                            isSubmiting = false;
                            if (err == null) {
                                if (res != null) {
                                    try {
                                        JSONObject json = new JSONObject(
                                                res.toString());

                                        String status = json.optString("status");
                                        if (status
                                                .equals("1")) {
                                            // Example: beans is 10 from the last profile load, so
                                            // the label becomes "11" plus the unit suffix. The
                                            // beans field itself is not incremented, so a second
                                            // success before reloading also shows 11.
                                            beanNums.setText(String
                                                    .valueOf(beans + 1) + "个");
                                        }
                                        // Shown for every parsed response, so the server's message
                                        // is how both success and rejection are reported.
                                        Utils.Dialog(myContext, "签到结果",
                                                json.optString("errormsg"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                int warn = R.string.dialog_system_error_content;

                                if (err == SinhaPipeClient.ERR_TIME_OUT)
                                    warn = R.string.dialog_network_error_timeout;

                                if (err == SinhaPipeClient.ERR_GET_ERR)
                                    warn = R.string.dialog_network_error_getdata;

                                Utils.ShowToast(myContext, warn);
                            }
                        }
                    }).start();
        } else {
            Utils.Dialog(myContext, R.string.Maijin_tip,
                    R.string.dialog_network_check_content);
        }
    }

    /**
     * Tells the server to mark all messages as read. The response body is ignored; only transport
     * errors produce a toast.
     */
    private void reedMessage() {
        if (Utils.CheckNetwork()) {
            isSubmiting = true;

            Utils.animView(layoutLoading, true);

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get",
                    "https://www.goldapp.example/api/account/Messageallread", null,
                    false);
            new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object res) {
                            Utils.animView(layoutLoading, false);

                            isSubmiting = false;
                            // Success needs no handling here: onClick has already opened the
                            // message screen, and the badge is reset on the next loadInfo.
                            if (err == null) {
                            } else {
                                int warn = R.string.dialog_system_error_content;

                                if (err == SinhaPipeClient.ERR_TIME_OUT)
                                    warn = R.string.dialog_network_error_timeout;

                                if (err == SinhaPipeClient.ERR_GET_ERR)
                                    warn = R.string.dialog_network_error_getdata;

                                Utils.ShowToast(myContext, warn);
                            }
                        }
                    }).start();
        } else {
            Utils.Dialog(myContext, R.string.Maijin_tip,
                    R.string.dialog_network_check_content);
        }
    }

    /**
     * Loads the avatar from a path relative to the site root into the round image view, using the
     * shared image loader and avatar options.
     */
    private void loadAvatar(String avatarName) {
        // avatarName is appended directly, so it is expected to be a relative path without a
        // leading slash; an empty name requests the site root.
        String url = "https://www.goldapp.example/" + avatarName;
        Welvenix.imageLoader.displayImage(url, avatar,
                Welvenix.avatarLoaderOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Every terminal callback (failed, complete, cancelled) hides the bar, so
                        // the spinner never stays up once loading ends.
                        pb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        pb.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Runs the superclass handler first, then checks the tapped view against each field in
     * independent if statements rather than an else-if chain. The views are distinct, so at most
     * one branch among the tiles matches, except that the guide-overlay check can also run.
     */
    @Override
    public void onClick(View v) {
        // BaseFragment's own click handling runs before this screen's dispatch; any views it acts
        // on are outside this class.
        super.onClick(v);

        // Tapping either guide overlay simply hides it; nothing else is recorded.
        if (v == fourIndaoRL1 || v == fourIndaoRL2) {
            v.setVisibility(View.GONE);
        }
        if (v == about) {
            goActivity(About.class);
        }
        // Logged-in users go to Qiyehezuo; everyone else gets an in-app Browser page passed
        // through the "url" extra.
        if (v == wuyoukaIV) {
            if (Welvenix.APP.logined) {
                goActivity(Qiyehezuo.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.goldapp.example/api/freecard/index");
                goActivity(Browser.class, bundle);
            }

        }

        if (v == notLoginLayout) {
            goActivity(Login.class);
        }
        // Opens BrowserZhibo with a fixed page in the "url" extra; no login check applies.
        if (v == luckGold) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://www.goldapp.example/api/apphtml/videolist");
            goActivity(BrowserZhibo.class, bundle);
        }
        if (v == zhiGold) {
            goActivity(ZhiGold.class);
        }
        // bar_back opens a fixed Browser page without a login check.
        if (v == bar_back) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://www.goldapp.example/api/apphtml/srdz");
            goActivity(Browser.class, bundle);
        }
        // neigou is reachable only when loadIfShow left it enabled; even then a logged-out user is
        // sent to Login.
        if (v == neigou) {
            if (Welvenix.APP.logined) {
                goActivity(Qiyehezuo.class);
            } else {
                goActivity(Login.class);
            }
        }
        // These entries require a logged-in user
        if (v == infoLayout || v == changeGoldRecords || v == buyGoldRecords
                || v == activeRecords || v == saleGoldRecords || v == saleGold
                || v == mortgageGold || v == luckLottery || v == priceRemind
                || v == checkin || v == autherName || v == bankManage
                || v == monthGoldRecords || v == messageLayout || v == lishiGold
                || v == myCoupons || v == myOrderTV || v == lookYue ||v == xingfuSuishouRL || v == goldBoxLL
                || v == couponsArea || v == tijinCardRL) {
            // One login check for the whole group. Logged-out taps on any of these tiles go to
            // Login, and the inner branches run only for logged-in users.
            if (Welvenix.APP.logined) {
                // couponsArea opens YiBarCart with an empty Bundle, so that screen gets no extras
                // from here.
                if (v == couponsArea) {
                    Bundle bundle = new Bundle();
                    goActivity(YiBarCart.class, bundle);
                }
                if (v == tijinCardRL) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://www.goldapp.example/goldcard/cardapp/index");
                    goActivity(Browser.class, bundle);
                }

                // The four strings come from the last successful loadInfo. Before one has
                // finished, each extra is null.
                if (v == xingfuSuishouRL) {
                    Bundle bundle = new Bundle();
                    bundle.putString("suishou", suishouZhuanStr);
                    bundle.putString("mygold",myGoldStr);
                    bundle.putString("zuori", zuoriStr);
                    bundle.putString("leiji", leijiStr);
                    goActivity(LishiGold.class, bundle);
                }

                // The read-all request is sent only when the unread badge is showing, and
                // navigation happens at once without waiting for it.
                if (v == messageLayout) {
                    if (messageNumsLayout.getVisibility() == View.VISIBLE) {
                        reedMessage();
                    }
                    goActivity(InsideMessage.class);
                }
                if(v == goldBoxLL){
                    goActivity(GoldBarBox.class);
                }

                if (v == infoLayout) {
                    goActivity(UserInfoActivity.class);
                }
                // WithdrawRecords receives action "3" as a string extra; the screen itself
                // interprets it.
                if (v == changeGoldRecords) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "3");
                    goActivity(WithdrawRecords.class, bundle);
                }
                if (v == buyGoldRecords) {
                    goActivity(BuyRecords.class);
                }
                if (v == saleGoldRecords) {
                    goActivity(SaleRecords.class);
                }
                if (v == activeRecords) {
                    goActivity(DesignerOrder.class);
                }
                if (v == monthGoldRecords) {
                    goActivity(MyBill.class);
                }
                if (v == saleGold) {
                    goActivity(SaleOnline.class);
                }
                if (v == mortgageGold) {
                    goActivity(MortgageGoldHome.class);
                }
                if (v == luckLottery) {
                    goActivity(LuckLottery.class);
                }
                // Forwards the current ifPush value, which is "0" unless loadInfo has already
                // replaced it.
                if (v == priceRemind) {
                    Bundle bundle = new Bundle();
                    bundle.putString("push", ifPush);
                    goActivity(PriceRemind.class, bundle);
                }
                // While a profile, sign or read-all request is pending, the check-in tile shows a
                // busy dialog instead of opening the calendar.
                if (v == checkin) {
                    if (isSubmiting)
                        Utils.Dialog(myContext, getString(R.string.dialog_tip),
                                getString(R.string.dialog_submiting_content));
                    else {
                        goActivity(SignInCalendarActivity.class);
                    }
                }
                if (v == autherName) {
                    goActivity(AuthenticateIDCard.class);
                }
                if (v == bankManage) {
                    goActivity(ManageBanks.class);
                }
                if(v == lishiGold){
                    goActivity(ZhangHuYuE.class);
                }
                if(v == lookYue){
                    goActivity(XinfuJintiao.class);
                }
                if (v == myCoupons) {
                    goActivity(MyCoupons.class);
                }
                if (v == myOrderTV) {
                    goActivity(OrderTotal.class);
                }
            } else {
                // Covers every tile in the gated group for logged-out users; nothing is remembered
                // about which tile was tapped.
                goActivity(Login.class);
            }
        }
    }

}
