/*
 * Shows a live order book for one selected contract and lets the user pick a contract, pick a held
 * position to close, cancel an open order and log in to an account. When the fragment is shown or
 * resumed, a Timer posts to botomHandler every 3000 ms, and each message runs loadDetial, which
 * fetches one contract's quote and fills five ask and bid levels, the limit prices and the three
 * action-price views. loadPrice fetches the contract list: it seeds the chooser list and, the
 * first time, the current contract. Other code drives the fragment through the static
 * pingcheHandler: what 1 carries a position to close and what 2 carries an order to cancel.
 * contractIDStr, myTCChi, isSetPriceB, pingMMStr and typeInt are shared mutable state, written by
 * these handlers and the network callbacks and read later by makeOrder and the confirm click, so
 * the order parameters always come from the most recent quote refresh.
 */
package com.welvenix.android.fragmenttd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.td_activity.ICBCSetPWDAt;
import com.welvenix.android.activity.td_activity.TDKaiHu1;
import com.welvenix.android.adapter.TDProListAdapter;
import com.welvenix.android.bean.TDChicangInfo;
import com.welvenix.android.bean.TDWeituoInfo;
import com.welvenix.android.fragmentjy.JYChengjiaoFrag;
import com.welvenix.android.fragmentjy.JYChicangFrag;
import com.welvenix.android.fragmentjy.JYWeituoFrag;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDDealFragment extends BaseFragment {
    // 查看最新成交价
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    /**
     * Inflated once and reused across onCreateView calls, so view state and listeners survive the
     * fragment's view being recreated.
     */
    private View rootView;

    /**
     * Loading overlay shown and hidden with Utils.animView around requests; loadDetial shows it
     * only when isloadingB is true.
     */
    private RelativeLayout layoutLoading;// 交互状态 ，点击按钮使失效
    /**
     * Lot-size text chosen in loadDetial from the exact contract id.
     */
    private TextView kemeishouTV;

    /**
     * Position picked for closing, set only by a what 1 message on pingcheHandler. It is cleared
     * on show and resume, when the contract chooser opens, after a successful order and whenever
     * loadDetial finds isSetPriceB false. While non-null, the price watcher also mirrors typed
     * text into pcPriceTV.
     */
    private TDChicangInfo myTCChi;// 持仓信息
    /**
     * Recomputed at the start of every loadDetial: a contract id containing "Ag" gives 2, anything
     * else gives 1. It is the first argument to Utils.getICBCAUAG when formatting quotes and to
     * Utils.setICBCAUAG when converting the entrust price.
     */
    private int typeInt = 1;// 1为黄金，2为白银
    /**
     * Sent as position_flag by makeOrder; the confirm click compares it with "0" to choose between
     * the buy/sell open prices and the close price.
     */
    private String kaiPingStr = "1";// 0为开仓状态，1为平仓状态
    /**
     * Used only while kaiPingStr is "0": it is sent as trade_direction, and at confirm "1" picks
     * buykcPriceTV and any other value picks sellkcPriceTV.
     */
    private String maiMaiStr = "1";// 1为买入，2为卖出状态
    /**
     * "1" means no contract is chosen yet; loadPrice replaces only that value with the first
     * listed contract. It is also set from TDFragmentActivity.proName on resume, from a position's
     * name and from the chooser list. It is sent as contract_id by loadDetial and makeOrder.
     */
    private String contractIDStr = "1";// 期货合约
    /**
     * Direction sent when kaiPingStr is not "0"; loadDetial sets it to "2" for a position whose
     * getDuoshao is "多" and to "1" otherwise.
     */
    private String pingMMStr = "1";
    /**
     * Filled from the TDWeituoInfo of a what 2 message and sent as order_no by cancelOrder, so
     * cancelOrder acts on the last order delivered there.
     */
    private String orderNOStr = "0";// 取消订单时使用的交易订单编号

    /**
     * Flipped on every what 1 message, so picking a position twice turns the selection off again.
     * loadDetial fills the close price only when this is true and myTCChi is non-null; otherwise
     * it resets both.
     */
    private boolean isSetPriceB = false;// 是否显示选择的双向点击持仓
    /**
     * True only for refreshes the user starts (position pick, contract pick), so that timer polls
     * neither show the overlay nor toast errors. loadDetial clears it after a successful response.
     */
    private boolean isloadingB = false;// 是否显示加载圈圈

    // choose
    private ListView proLV;
    private TextView chooseCancelTV;
    /**
     * Contract list from the last successful loadPrice; while it is null, tapping the contract
     * name re-fetches the list instead of opening the chooser.
     */
    private JSONArray dataJA;
    private TDProListAdapter tdProLAD;
    private LinearLayout chooseLL;

    private TabLayout dealTL;
    private ViewPager dealVP;
    /**
     * Tab labels; index i labels myFragment index i, so the two lists must stay in the same order.
     */
    private List<String> myTitle;
    private List<BaseFragment> myFragment;

    private TextView keyongBZJTV;
    private TextView maxShouTV;
    private TextView dealNameTV;
    private TextView dieTingTV;
    private TextView zhangTingTV;

    private LinearLayout buyKCLL;
    private LinearLayout sellKCLL;
    private LinearLayout pcLL;
    /**
     * These three views hold the price each action would use: the typed price when dealPriceET has
     * text, otherwise the best ask, best bid or close price from loadDetial.
     */
    private TextView buykcPriceTV;
    private TextView sellkcPriceTV;
    private TextView pcPriceTV;

    /**
     * Ask ladder, levels 1 to 5, price and volume per level, refreshed on every poll; tapping a
     * price copies its text into dealPriceET.
     */
    private TextView sell1PriceTV;
    private TextView sell1NoTV;
    private TextView sell2PriceTV;
    private TextView sell2NoTV;
    private TextView sell3PriceTV;
    private TextView sell3NoTV;
    private TextView sell4PriceTV;
    private TextView sell4NoTV;
    private TextView sell5PriceTV;
    private TextView sell5NoTV;
    /**
     * Bid ladder, same layout and behaviour as the ask ladder.
     */
    private TextView buy1PriceTV;
    private TextView buy1NoTV;
    private TextView buy2PriceTV;
    private TextView buy2NoTV;
    private TextView buy3PriceTV;
    private TextView buy3NoTV;
    private TextView buy4PriceTV;
    private TextView buy4NoTV;
    private TextView buy5PriceTV;
    private TextView buy5NoTV;

    // deal
    private EditText dealPriceET;
    /**
     * Quantity text sent unparsed as entrust_number; empty means "1".
     */
    private EditText dealNoET;

    // chenggong
    private TextView chenggongBHTV;
    private TextView chenggongSureTV;
    private LinearLayout chenggongLL;

    // 交易
    private TextView jiaoyiTTTV;
    private TextView jiaoyiLeixingTV;
    private TextView jiaoyiJiageTV;
    private TextView jiaoyiShouNoTV;
    private TextView jiaoyiSureTV;
    private TextView jiaoyiCancelTV;
    private LinearLayout jiaoyiLL;

    // 撤单
    private TextView chedanContentTV;
    private TextView chedanSureTV;
    private TextView chedanCancelTV;
    private LinearLayout chedanLL;

    // 登录
    private LinearLayout loginBotLL;
    // 提示内容:
    private LinearLayout loginTCLL;
    private TextView carNOTV;
    private TextView loginTV;
    private TextView forgetTV;
    private EditText pwdET;

    /**
     * Client id returned by getUserID; it is also stored in the global APP object and sent as cid
     * by loginICBC.
     */
    private String carNOStr;

    /**
     * A new Timer is created each time polling starts, because a cancelled Timer cannot be
     * scheduled again.
     */
    private Timer mTimer;
    private TimerTask timerTask;
    /**
     * Created in onCreateView, so it runs on the main thread; the timer thread only posts an empty
     * message here, and the request and view updates are started from the main thread.
     */
    private Handler botomHandler;
    /**
     * Quote object from the last successful loadDetial.
     */
    JSONObject dataJO;
    /**
     * Static entry point through which other classes send positions and orders to this fragment.
     * onDestroy passes it, together with this instance's handler, to the global release helper and
     * stores the result.
     */
    public static Handler pingcheHandler;
    /**
     * This instance's own handler, kept so onDestroy can give release both the static field and
     * this fragment's handler.
     */
    private Handler ownPingcheHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_td_deal_three, null);
        }

        // A reused view can still be attached to the previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so views are looked up and listeners set again on the reused
        // tree.
        initUI(rootView);

        // The message content is ignored; any message triggers one quote refresh.
        botomHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadDetial();
            }
        };

        // The same instance goes into the static field and the private one, so onDestroy can hand
        // both to the release helper. Messages other than what 1 and what 2 are ignored.
        pingcheHandler = ownPingcheHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // 选择平仓
                    kaiPingStr = "1";
                    // The position's name doubles as the contract id, so the following refresh
                    // fetches that contract's quote.
                    myTCChi = (TDChicangInfo) msg.obj;
                    contractIDStr = myTCChi.getName();
                    if (!isSetPriceB) {
                        isSetPriceB = true;
                    } else {
                        isSetPriceB = false;
                    }

                    // Marks this refresh as user-started and highlights pcLL. loadDetial then
                    // either fills the close price or, if this tap switched the selection off,
                    // greys pcLL again and clears myTCChi.
                    isloadingB = true;
                    pcLL.setBackground(getResources().getDrawable(R.drawable.td_rconer_gold_fill_bg));
                    loadDetial();
                } else if (msg.what == 2) {
                    TDWeituoInfo tdWei = (TDWeituoInfo) msg.obj;
                    orderNOStr = tdWei.getOrderno();
                    // Panel text is name, type and price joined with commas.
                    chedanContentTV.setText(tdWei.getName() + "," + tdWei.getLeixing() + "," + tdWei.getJiage());
                    chedanLL.setVisibility(View.VISIBLE);
                }
            }
        };
        return rootView;
    }

    /**
     * Binds every view in the layout and wires clicks to this fragment's onClick; the three pager
     * pages are created again on each call.
     */
    private void initUI(View rootView) {
        layoutLoading = (RelativeLayout) rootView.findViewById(R.id.loading);

        kemeishouTV = rootView.findViewById(R.id.frag_td_deal_three_shou_mei_tv);

        proLV = rootView.findViewById(R.id.td_choose_pro_lv);
        // Picking a row selects the contract at that index of dataJA.
        proLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choosePro(position);
            }
        });

        dealTL = rootView.findViewById(R.id.frag_td_deal_three_tl);
        dealVP = rootView.findViewById(R.id.frag_td_deal_three_vp);

        myTitle = new ArrayList<>();
        myTitle.add("持仓");
        myTitle.add("委托/撤单");
        myTitle.add("成交");

        myFragment = new ArrayList<>();
        myFragment.add(new JYChicangFrag());
        myFragment.add(new JYWeituoFrag());
        myFragment.add(new JYChengjiaoFrag());

        loginBotLL = (LinearLayout) rootView.findViewById(R.id.td_login_tanchuang_bot_ll);
        loginBotLL.setOnClickListener(this);

        // The offscreen limit equals the page count, so all three pages stay alive while the user
        // switches tabs.
        dealVP.setOffscreenPageLimit(myFragment.size());
        // getItem hands back the instances held in myFragment rather than building new ones.
        dealVP.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return myFragment.get(position);
            }

            @Override
            public int getCount() {
                return myFragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return myTitle.get(position);
            }
        });
        // Tab labels come from getPageTitle, so they follow myTitle.
        dealTL.setupWithViewPager(dealVP);
        keyongBZJTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_baozhengjin_tv);
        maxShouTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_max_shou_tv);
        dealNameTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_deal_name_tv);
        dealNameTV.setOnClickListener(this);
        dieTingTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_deiting_tv);
        zhangTingTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_zhangting_tv);

        sell1PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell1_tv);
        sell1NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell1_no_tv);
        sell2PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell2_tv);
        sell2NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell2_no_tv);
        sell3PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell3_tv);
        sell3NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell3_no_tv);
        sell4PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell4_tv);
        sell4NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell4_no_tv);
        sell5PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell5_tv);
        sell5NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_sell5_no_tv);

        sell1PriceTV.setOnClickListener(this);
        sell2PriceTV.setOnClickListener(this);
        sell3PriceTV.setOnClickListener(this);
        sell4PriceTV.setOnClickListener(this);
        sell5PriceTV.setOnClickListener(this);

        buy1PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy1_tv);
        buy1NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy1_no_tv);
        buy2PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy2_tv);
        buy2NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy2_no_tv);
        buy3PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy3_tv);
        buy3NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy3_no_tv);
        buy4PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy4_tv);
        buy4NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy4_no_tv);
        buy5PriceTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy5_tv);
        buy5NoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_buy5_no_tv);

        buy1PriceTV.setOnClickListener(this);
        buy2PriceTV.setOnClickListener(this);
        buy3PriceTV.setOnClickListener(this);
        buy4PriceTV.setOnClickListener(this);
        buy5PriceTV.setOnClickListener(this);

        buykcPriceTV = rootView.findViewById(R.id.frag_td_deal_three_buykc_price_tv);
        sellkcPriceTV = rootView.findViewById(R.id.frag_td_deal_three_sellkc_price_tv);
        pcPriceTV = rootView.findViewById(R.id.frag_td_deal_three_pc_price_tv);

        chooseLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_choose_ll);
        chooseCancelTV = (TextView) rootView.findViewById(R.id.td_choose_pro_cancel_tv);
        chooseCancelTV.setOnClickListener(this);
        chooseLL.setOnClickListener(this);

        buyKCLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_buy_kaicang_ll);
        sellKCLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_sell_kaicang_ll);
        pcLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_pingcang_ll);

        buyKCLL.setOnClickListener(this);
        sellKCLL.setOnClickListener(this);
        pcLL.setOnClickListener(this);

        dealPriceET = (EditText) rootView.findViewById(R.id.frag_td_deal_three_deal_price_et);
        // initUI can run again on the same reused EditText, so the watcher is removed before it is
        // added; this keeps exactly one registration and stops each keystroke from running it
        // twice.
        dealPriceET.removeTextChangedListener(watcherSelectUnit);
        dealPriceET.addTextChangedListener(watcherSelectUnit);
        dealNoET = (EditText) rootView.findViewById(R.id.frag_td_deal_three_deal_no_et);

        loginTCLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_login_tc_ll);
        loginTCLL.setOnClickListener(this);
        carNOTV = (TextView) rootView.findViewById(R.id.td_login_tanchuang_carno_tv);
        loginTV = (TextView) rootView.findViewById(R.id.td_login_tanchuang_login_tv);
        forgetTV = (TextView) rootView.findViewById(R.id.td_login_tanchuang_foget_tv);
        loginTV.setOnClickListener(this);
        forgetTV.setOnClickListener(this);
        pwdET = (EditText) rootView.findViewById(R.id.td_login_tanchuang_pwd_et);

        chenggongLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_seccess_ll);
        chenggongLL.setOnClickListener(this);
        chenggongBHTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_seccess_context_tv);
        chenggongSureTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_seccess_sure_tv);
        chenggongSureTV.setOnClickListener(this);

        jiaoyiLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_jiaoyi_ll);
        jiaoyiLL.setOnClickListener(this);
        jiaoyiTTTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_jiaoyi_title_tv);
        jiaoyiLeixingTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_jiaoyi_type_tv);
        jiaoyiJiageTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_jiaoyi_price_tv);
        jiaoyiShouNoTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_jiaoyi_no_tv);
        jiaoyiSureTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_jiaoyi_sure_tv);
        jiaoyiSureTV.setOnClickListener(this);
        jiaoyiCancelTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_jiaoyi_cancel_tv);
        jiaoyiCancelTV.setOnClickListener(this);

        chedanLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_chedan_ll);
        chedanLL.setOnClickListener(this);
        chedanContentTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_chedan_context_tv);
        chedanSureTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_chedan_sure_tv);
        chedanSureTV.setOnClickListener(this);
        chedanCancelTV = (TextView) rootView.findViewById(R.id.frag_td_deal_three_chedan_cancel_tv);
        chedanCancelTV.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mTimer != null) {
                mTimer.cancel();
            }
        } else {
            dealPriceET.setText("");
            myTCChi = null;
            loadPrice();

            // Not logged in: sends what 0 to TDFragmentActivity.td_tabHandler and opens Login;
            // polling still starts below.
            if (Welvenix.APP.logined) {
                getUserID();
            } else {
                Message msg = new Message();
                msg.what = 0;
                TDFragmentActivity.td_tabHandler.sendMessage(msg);

                goActivity(Login.class);
            }

            // The old timer is cancelled first so only one polling timer runs at a time.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    botomHandler.sendEmptyMessage(1);
                }
            };
            // A delay of 0 makes the first refresh immediate; after that it repeats every 3000 ms
            // until cancelled.
            mTimer.schedule(timerTask, 0, 3000);
        }
    }

    /**
     * 获取提交委托的详情
     */
    private void loadDetial() {
        // With no network only a toast appears, and this happens on every 3-second poll as well.
        if (Utils.CheckNetwork()) {
            if (isloadingB) {
                Utils.animView(layoutLoading, true);
            }

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("contract_id", contractIDStr));

            // Example: "Ag(T+D)" contains "Ag" and gives 2; "Au(T+D)" gives 1.
            if (contractIDStr.contains("Ag")) {
                typeInt = 2;
            } else {
                typeInt = 1;
            }

            String baseUrl = "https://www.shop.example/api/icbc/Getoneprice/";
            // Reconfigures the shared client; the callback reads contractIDStr when the response
            // arrives, and that may differ from the id sent if the user switched contracts
            // meanwhile.
            fragHttpClient.Config("get", baseUrl, params, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errCode, Object responseTmp) {
                    if (errCode == null) {
                        // Concatenation turns a null response into the text "null", which
                        // JSONObject rejects with a JSONException; the catch below then hides the
                        // overlay.
                        String responseStr = "" + responseTmp;
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            // Any status other than "1" hides the overlay and leaves every quote
                            // view as it was.
                            if (jo.optString("status", "").equals("1")) {
                                isloadingB = false;
                                // Only these two exact ids get the first lot text; every other
                                // contract id gets the second.
                                if (contractIDStr.equals("Au(T+D)") || contractIDStr.equals("Ag(T+D)")) {
                                    kemeishouTV.setText("每手1000克，最少一手");
                                } else {
                                    kemeishouTV.setText("每手100克，最少一手");
                                }

                                dataJO = jo.optJSONObject("data");

                                // Example: for a position whose getDuoshao is "多", closing uses
                                // bid_price1 and direction "2"; any other value uses asking_price1
                                // and "1".
                                if (isSetPriceB && myTCChi != null) {
                                    if (myTCChi.getDuoshao().equals("多")) {
                                        pingMMStr = "2";
                                        pcPriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("bid_price1")));
                                    } else {
                                        pcPriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("asking_price1")));
                                        pingMMStr = "1";
                                    }
                                } else {
                                    // No active selection: grey the close button, show "--" and
                                    // drop the position, so a selection switched off in
                                    // pingcheHandler is cleared here.
                                    pcLL.setBackground(getResources().getDrawable(R.drawable.td_rconer_gray_fill_bg));
                                    pcPriceTV.setText("--");
                                    myTCChi = null;
                                    isSetPriceB = false;
                                }

                                // optString returns "" for a missing key, so absent fields show
                                // empty text instead of throwing.
                                dealNameTV.setText(dataJO.optString("contract_id"));
                                maxShouTV.setText("最大开仓手数：" + dataJO.optString("number"));
                                dieTingTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("lower_limit_price")));
                                zhangTingTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("high_limit_price")));

                                sell1PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("asking_price1")));
                                sell1NoTV.setText(dataJO.optString("asking_volume1"));
                                sell2PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("asking_price2")));
                                sell2NoTV.setText(dataJO.optString("asking_volume2"));
                                sell3PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("asking_price3")));
                                sell3NoTV.setText(dataJO.optString("asking_volume3"));
                                sell4PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("asking_price4")));
                                sell4NoTV.setText(dataJO.optString("asking_volume4"));
                                sell5PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("asking_price5")));
                                sell5NoTV.setText(dataJO.optString("asking_volume5"));

                                buy1PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("bid_price1")));
                                buy1NoTV.setText(dataJO.optString("bid_volume1"));
                                buy2PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("bid_price2")));
                                buy2NoTV.setText(dataJO.optString("bid_volume2"));
                                buy3PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("bid_price3")));
                                buy3NoTV.setText(dataJO.optString("bid_volume3"));
                                buy4PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("bid_price4")));
                                buy4NoTV.setText(dataJO.optString("bid_volume4"));
                                buy5PriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("bid_price5")));
                                buy5NoTV.setText(dataJO.optString("bid_volume5"));

                                // The open prices follow the best ask and bid only while the input
                                // is empty; once the user types, the watcher writes them instead
                                // and polls no longer overwrite them.
                                if ("".equals(dealPriceET.getText().toString())) {
                                    buykcPriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("asking_price1")));
                                    sellkcPriceTV.setText(Utils.getICBCAUAG(typeInt, dataJO.optString("bid_price1")));
                                }

                                Utils.animView(layoutLoading, false);
                            } else {
                                Utils.animView(layoutLoading, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.animView(layoutLoading, false);
                        }
                    } else {
                        String err;
                        if (errCode == fragHttpClient.ERR_TIME_OUT) {
                            err = fragHttpClient.ERR_TIME_OUT;
                        } else if (errCode == fragHttpClient.ERR_GET_ERR) {
                            err = fragHttpClient.ERR_GET_ERR;
                        }
                        // The overlay is always hidden on failure. A toast appears only for
                        // user-started loads: timeout gives the timeout message, and any other
                        // error gives the get-data message.
                        Utils.animView(layoutLoading, false);
                        if (isloadingB) {
                            Utils.ShowToast(getContext(), errCode == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
        }
    }

    /**
     * 获取价格
     */
    private void loadPrice() {
        // Runs without the loading overlay and ignores failures silently.
        if (Utils.CheckNetwork()) {
            String baseUrl = "https://www.shop.example/api/icbc/Getprice";
            fragHttpClient.Config("get", baseUrl, null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errCode, Object responseTmp) {
                    if (errCode == null) {
                        String responseStr = "" + responseTmp;
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            if (jo.optString("status", "").equals("1")) {
                                // A later tap on the contract name opens the chooser only because
                                // this has been set.
                                dataJA = jo.optJSONArray("data");
                                // Seeds the first contract only while contractIDStr is still "1".
                                // Example: with no prior choice, data[0].contract_id becomes
                                // current and its quote is fetched at once. An empty array makes
                                // getJSONObject(0) throw, and the catch then skips the adapter
                                // update.
                                if (contractIDStr.equals("1")) {
                                    contractIDStr = dataJA.getJSONObject(0).optString("contract_id");
                                    loadDetial();
                                }
                                // A fresh adapter on each success, so the chooser always reflects
                                // the latest list.
                                tdProLAD = new TDProListAdapter(getContext(), dataJA);
                                proLV.setAdapter(tdProLAD);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String err;
                        if (errCode == fragHttpClient.ERR_TIME_OUT) {
                            err = fragHttpClient.ERR_TIME_OUT;
                        } else if (errCode == fragHttpClient.ERR_GET_ERR) {
                            err = fragHttpClient.ERR_GET_ERR;
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * 提交委托
     */
    private void makeOrder(String priceStr) {
        // Places an order from the current shared state plus the given price text; the caller has
        // already rejected an empty or zero price.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            // Uses its own client rather than fragHttpClient, so the 3-second polls reconfiguring
            // the shared client do not touch this request.
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<>();
            // trading_type and order_type are fixed here; only the position flag, contract, price,
            // quantity and direction vary.
            params.add(new BasicNameValuePair("trading_type", "0"));// 交易方式
            params.add(new BasicNameValuePair("order_type", "2"));// 委托类型
            params.add(new BasicNameValuePair("position_flag", kaiPingStr));// 开平仓标志
            params.add(new BasicNameValuePair("contract_id", contractIDStr));// 合约
            // The price text is converted with Utils.setICBCAUAG using typeInt from the last
            // loadDetial, so it matches the contract that was last quoted.
            params.add(new BasicNameValuePair("entrust_price", Utils.setICBCAUAG(typeInt, priceStr)));// 委托价

            if (dealNoET.getText().toString().equals("")) {
                params.add(new BasicNameValuePair("entrust_number", "1"));// 委托量
            } else {
                params.add(new BasicNameValuePair("entrust_number", dealNoET.getText().toString()));// 委托量
            }

            // Opening orders take their direction from maiMaiStr; closing orders take it from
            // pingMMStr, which the last loadDetial set from the selected position.
            if (kaiPingStr.equals("0")) {
                params.add(new BasicNameValuePair("trade_direction", maiMaiStr));// 开仓，买1，卖2
            } else {
                params.add(new BasicNameValuePair("trade_direction", pingMMStr));// 平仓
            }

            String baseUrl = "https://www.shop.example/api/icbc/Placeorder";
            httpClient.Config("get", baseUrl, params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errCode, Object responseTmp) {
                    // The overlay is hidden before the outcome is checked, so it clears on every
                    // path.
                    Utils.animView(layoutLoading, false);
                    if (errCode == null) {
                        String responseStr = (String) responseTmp;
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            // Success shows the returned order number, clears the close selection
                            // and broadcasts a refresh; failure shows the server's errormsg in a
                            // dialog.
                            if (jo.optString("status").equals("1")) {
                                chenggongLL.setVisibility(View.VISIBLE);
                                chenggongBHTV.setText("交易编号：" + jo.optJSONObject("data").optString("icbc_order_no"));

                                pcLL.setBackground(getResources().getDrawable(R.drawable.td_rconer_gray_fill_bg));
                                pcPriceTV.setText("--");
                                myTCChi = null;

                                sendRefresh();
                            } else {
                                Utils.Dialog(getContext(), "提示", jo.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Error mapping: timeout gives the timeout message and get-error gives the
                        // get-data message, because the second check overrides the system-error
                        // default; any other code gives the system-error message.
                        int err;
                        if (errCode == httpClient.ERR_TIME_OUT) {
                            err = R.string.dialog_network_error_timeout;
                        } else {
                            err = R.string.dialog_system_error_content;
                        }
                        if (errCode == httpClient.ERR_GET_ERR) {
                            err = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(getActivity(), err);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * 点击取消委托
     */
    private void cancelOrder() {
        // Cancels the order whose number was last delivered through pingcheHandler; it is reached
        // from the cancel panel's sure button.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("order_type", "2"));// 委托类型
            params.add(new BasicNameValuePair("order_no", orderNOStr));// 交易订单编号
            String baseUrl = "https://www.shop.example/api/icbc/Cancellations";
            httpClient.Config("get", baseUrl, params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errCode, Object responseTmp) {
                    Utils.animView(layoutLoading, false);
                    if (errCode == null) {
                        String responseStr = (String) responseTmp;
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            // Success toasts and broadcasts a refresh; a non-"1" status shows
                            // errormsg in a dialog.
                            if (jo.optString("status").equals("1")) {
                                Toast.makeText(getContext(), "取消成功", Toast.LENGTH_LONG).show();
                                sendRefresh();
                            } else {
                                Utils.Dialog(getContext(), "提示", jo.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Same mapping as in makeOrder: timeout, then get-error, otherwise system
                        // error.
                        int err;
                        if (errCode == httpClient.ERR_TIME_OUT) {
                            err = R.string.dialog_network_error_timeout;
                        } else {
                            err = R.string.dialog_system_error_content;
                        }
                        if (errCode == httpClient.ERR_GET_ERR) {
                            err = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(getActivity(), err);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * 点击登录工行
     */
    private void loginICBC() {
        // Posts the client id from getUserID and the typed password; this is a post, unlike the
        // other requests here, which are gets.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("cid", carNOStr));
            params.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            String baseUrl = "https://www.shop.example/api/icbc/Login";
            httpClient.Config("post", baseUrl, params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errCode, Object responseTmp) {
                    Utils.animView(layoutLoading, false);
                    if (errCode == null) {
                        String responseStr = (String) responseTmp;
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            // On success the login panel closes, then account info and the client
                            // id are fetched again; those two requests run independently of each
                            // other.
                            if (jo.optString("status").equals("1")) {

                                loginTCLL.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "登录成功", Toast.LENGTH_LONG).show();
                                getUserICBCInfo();
                                getUserID();
                            } else {
                                Utils.Dialog(getContext(), "提示", "" + jo.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Same three-way error mapping as makeOrder.
                        int err;
                        if (errCode == httpClient.ERR_TIME_OUT) {
                            err = R.string.dialog_network_error_timeout;
                        } else {
                            err = R.string.dialog_system_error_content;
                        }
                        if (errCode == httpClient.ERR_GET_ERR) {
                            err = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(getContext(), err);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
        }
    }

    /**
     * 查询工行个人信息
     */
    private void getUserICBCInfo() {
        // Queries account info for the client id held in the global APP object, which getUserID
        // writes.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("client_id", Welvenix.APP.ICBCName));

            String baseUrl = "https://www.shop.example/api/icbc/Userinfo";
            httpClient.Config("get", baseUrl, params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errCode, Object responseTmp) {
                    Utils.animView(layoutLoading, false);
                    if (errCode == null) {
                        String responseStr = (String) responseTmp;
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            if (jo.optString("status").equals("1")) {
                                JSONObject data = jo.optJSONObject("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Same three-way error mapping as makeOrder.
                        int err;
                        if (errCode == httpClient.ERR_TIME_OUT) {
                            err = R.string.dialog_network_error_timeout;
                        } else {
                            err = R.string.dialog_system_error_content;
                        }
                        if (errCode == httpClient.ERR_GET_ERR) {
                            err = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(getContext(), err);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
        }
    }

    /**
     * 查询CID
     */
    private void getUserID() {
        // Fetches the account's client id and decides between the account-opening prompt and
        // enabling trading.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<>();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            String baseUrl = "https://www.shop.example/api/icbc/Getcidnew";
            httpClient.Config("get", baseUrl, null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errCode, Object responseTmp) {
                    if (errCode == null) {
                        String responseStr = (String) responseTmp;
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            // A status other than "1" shows errormsg in a dialog.
                            if (jo.optString("status").equals("1")) {
                                // 1为已开通 2 为未开通
                                if (jo.optString("type", "2").equals("2")) {
                                    //2 为未开通
                                    Message msg = new Message();
                                    // Missing type defaults to "2", so an absent field is handled
                                    // as the not-opened case: it sends what 0 to the tab handler
                                    // and offers a dialog whose open button starts TDKaiHu1, while
                                    // the other two callbacks do nothing.
                                    msg.what = 0;
                                    TDFragmentActivity.td_tabHandler.sendMessage(msg);
                                    Utils.Dialog(getContext(), "温馨提示", "您尚未开通工行代理的递延金账户，成功开通后即可进行交易。", "", "立即开通", new Utils.Callback() {
                                        @Override
                                        public void callFinished() {
                                            goActivity(TDKaiHu1.class);
                                        }
                                    }, new Utils.Callback() {
                                        @Override
                                        public void callFinished() {
                                        }
                                    }, new Utils.Callback() {
                                        @Override
                                        public void callFinished() {
                                        }
                                    });
                                } else {
                                    // 1为已开通
                                    carNOStr = jo.optJSONObject("data").optString("client_id");
                                    // Stores the client id globally for getUserICBCInfo, hides the
                                    // overlay and login panel, then sends 1 to
                                    // JYChicangFrag.ccHandler.
                                    Welvenix.APP.ICBCName = carNOStr;
                                    Utils.animView(layoutLoading, false);
                                    loginTCLL.setVisibility(View.GONE);
                                    JYChicangFrag.ccHandler.sendEmptyMessage(1);
                                }
                            } else {
                                Utils.Dialog(getContext(), "提示", "" + jo.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the overlay is hidden; only a get-error code produces a
                        // toast.
                        Utils.animView(layoutLoading, false);
                        String err = "";
                        if (errCode == httpClient.ERR_TIME_OUT) {
                            err = "" + R.string.dialog_network_error_timeout;
                        }
                        if (errCode == httpClient.ERR_GET_ERR) {
                            err = "" + R.string.dialog_network_error_getdata;
                            Utils.ShowToast(getContext(), R.string.dialog_network_error_getdata);
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
        }
    }

    /**
     * 根据状态查询持仓
     */
    private void getUserChicang(String type) {
        // Requests positions filtered by query_flag; on failure only a get-error code produces a
        // toast.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("query_flag", type));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            String baseUrl = "https://www.shop.example/api/icbc/Positionlist/";
            httpClient.Config("get", baseUrl, params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errCode, Object responseTmp) {
                    Utils.animView(layoutLoading, false);
                    if (errCode == null) {
                        try {
                            JSONObject jo = new JSONObject((String) responseTmp);
                            jo.optString("status").equals("1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String err = "";
                        if (errCode == httpClient.ERR_TIME_OUT) {
                            err = httpClient.ERR_TIME_OUT;
                        }
                        if (errCode == httpClient.ERR_GET_ERR) {
                            err = httpClient.ERR_GET_ERR;
                            Utils.ShowToast(getContext(), R.string.dialog_network_error_getdata);
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TwoFragment");
        StatService.onResume(TDDealFragment.class);
        if (TDFragmentActivity.getCurrTab() == 2) {
            dealPriceET.setText("");
            myTCChi = null;
            // 转到交易界面
            contractIDStr = TDFragmentActivity.proName;

            if (Welvenix.APP.logined) {
                getUserID();
            } else {
                Message msg = new Message();
                msg.what = 0;
                TDFragmentActivity.td_tabHandler.sendMessage(msg);

                goActivity(Login.class);
            }

            // A cancelled Timer cannot be scheduled again, so a new one replaces it.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    botomHandler.sendEmptyMessage(1);
                }
            };
            mTimer.schedule(timerTask, 0, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TwoFragment");
        StatService.onPause(TDDealFragment.class);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        // Timer.cancel may be called repeatedly with no further effect, so cancelling here after
        // onPause is harmless.
        super.onStop();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownPingcheHandler != null) {
            pingcheHandler = Welvenix.release(pingcheHandler, ownPingcheHandler);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Browser cases put anything in this bundle.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.frag_td_deal_three_deal_name_tv:
                // With the list loaded, the close selection is reset and the chooser opens.
                // Otherwise only loadPrice runs, and the chooser opens on a later tap once dataJA
                // is set.
                if (null != dataJA) {
                    // 跳转到选合约界面,关闭购买详情
                    pcLL.setBackground(getResources().getDrawable(R.drawable.td_rconer_gray_fill_bg));
                    pcPriceTV.setText("--");
                    myTCChi = null;
                    chooseLL.setVisibility(View.VISIBLE);
                } else {
                    // 请求接口，拿合约价格合约
                    loadPrice();
                }
                break;
            case R.id.td_choose_pro_cancel_tv:
                chooseLL.setVisibility(View.GONE);
                break;
            // Tapping the chooser's backdrop closes it, just like the cancel text.
            case R.id.frag_td_deal_three_choose_ll:
                chooseLL.setVisibility(View.GONE);
                break;
            // All three action buttons open the same page in Browser; none of them places an order
            // directly.
            case R.id.frag_td_deal_three_buy_kaicang_ll:
                bundle.putString("url", "https://www.shop.example/h5/activity/tdclosed");
                goActivity(Browser.class, bundle);
                break;
            case R.id.frag_td_deal_three_sell_kaicang_ll:
                bundle.putString("url", "https://www.shop.example/h5/activity/tdclosed");
                goActivity(Browser.class, bundle);
                break;
            case R.id.frag_td_deal_three_pingcang_ll:
                bundle.putString("url", "https://www.shop.example/h5/activity/tdclosed");
                goActivity(Browser.class, bundle);
                break;
            // Copies the displayed text as-is into the price field; the watcher then normalises it
            // and mirrors it into the action-price views.
            case R.id.frag_td_deal_three_sell1_tv:
                dealPriceET.setText(sell1PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_sell2_tv:
                dealPriceET.setText(sell2PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_sell3_tv:
                dealPriceET.setText(sell3PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_sell4_tv:
                dealPriceET.setText(sell4PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_sell5_tv:
                dealPriceET.setText(sell5PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_buy1_tv:
                dealPriceET.setText(buy1PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_buy2_tv:
                dealPriceET.setText(buy2PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_buy3_tv:
                dealPriceET.setText(buy3PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_buy4_tv:
                dealPriceET.setText(buy4PriceTV.getText().toString());
                break;
            case R.id.frag_td_deal_three_buy5_tv:
                dealPriceET.setText(buy5PriceTV.getText().toString());
                break;
            // Tapping the login panel's backdrop hides it and sends what 0 to the tab handler.
            case R.id.frag_td_deal_three_login_tc_ll:
                // 隐藏用户角标对应的登录界面
                loginTCLL.setVisibility(View.GONE);
                Message msg = new Message();
                msg.what = 0;
                TDFragmentActivity.td_tabHandler.sendMessage(msg);
                break;
            case R.id.td_login_tanchuang_login_tv:
                // 点击登录时
                loginICBC();
                break;
            case R.id.td_login_tanchuang_foget_tv:
                goActivity(ICBCSetPWDAt.class);
                break;
            case R.id.frag_td_deal_three_jiaoyi_cancel_tv:
                jiaoyiLL.setVisibility(View.GONE);
                break;
            case R.id.frag_td_deal_three_jiaoyi_ll:
                jiaoyiLL.setVisibility(View.GONE);
                break;
            case R.id.frag_td_deal_three_chedan_cancel_tv:
                chedanLL.setVisibility(View.GONE);
                break;
            case R.id.frag_td_deal_three_chedan_ll:
                chedanLL.setVisibility(View.GONE);
                break;
            // The panel is hidden before the request, so it stays hidden whether the cancel
            // succeeds or not.
            case R.id.frag_td_deal_three_chedan_sure_tv:
                // 执行取消委托
                chedanLL.setVisibility(View.GONE);
                cancelOrder();
                break;
            case R.id.frag_td_deal_three_seccess_ll:
                chenggongLL.setVisibility(View.GONE);
                break;
            case R.id.frag_td_deal_three_seccess_sure_tv:
                chenggongLL.setVisibility(View.GONE);
                break;
            // Price source in priority order: the typed price; else the buy or sell open price
            // (chosen by maiMaiStr) when kaiPingStr is "0"; else the close price, where "--" means
            // no position is selected. A price that parses to zero gives the same prompt as a
            // missing one.
            case R.id.frag_td_deal_three_jiaoyi_sure_tv:
                jiaoyiLL.setVisibility(View.GONE);
                if (!dealPriceET.getText().toString().equals("")) {
                    // A typed price is checked after the same Utils.setICBCAUAG conversion that
                    // makeOrder applies, but makeOrder receives the raw text and converts it
                    // itself.
                    if (Double.parseDouble(Utils.setICBCAUAG(typeInt, dealPriceET.getText().toString())) == 0) {
                        Utils.Dialog(getContext(), "提示", "请输入委托价格");
                    } else {
                        makeOrder(dealPriceET.getText().toString());
                    }
                } else {
                    if (kaiPingStr.equals("0")) {
                        if (maiMaiStr.equals("1")) {
                            if (Double.parseDouble(buykcPriceTV.getText().toString()) == 0) {
                                Utils.Dialog(getContext(), "提示", "请输入委托价格");
                            } else {
                                makeOrder(buykcPriceTV.getText().toString());
                            }
                        } else {
                            if (Double.parseDouble(sellkcPriceTV.getText().toString()) == 0) {
                                Utils.Dialog(getContext(), "提示", "请输入委托价格");
                            } else {
                                makeOrder(sellkcPriceTV.getText().toString());
                            }
                        }
                    } else {
                        if (!pcPriceTV.getText().toString().equals("--")) {
                            if (Double.parseDouble(pcPriceTV.getText().toString()) == 0) {
                                Utils.Dialog(getContext(), "提示", "请输入委托价格");
                            } else {
                                makeOrder(pcPriceTV.getText().toString());
                            }
                        } else {
                            Utils.Dialog(getContext(), "提示", "请输入委托价格");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 选择合约
     */
    private void choosePro(int position) {
        // The chooser closes first. If the index cannot be read from dataJA, the exception is
        // caught and the contract and quote stay unchanged.
        chooseLL.setVisibility(View.GONE);
        try {
            contractIDStr = dataJA.getJSONObject(position).optString("contract_id");
            // 请求新合约信息
            isloadingB = true;
            loadDetial();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 价格输入最多保留两位小数，并同步到各个委托价显示
    private TextWatcher watcherSelectUnit = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every branch that does not return copies the field's current text into the buy and
            // sell price views, and into the close view while a position is selected. Each setText
            // here fires the watcher again with the corrected text, so corrections settle over
            // repeated passes.
            String tmpS = s == null ? null : s.toString();
            // Empty input blanks the price views; the next poll refills buy and sell from the
            // quote because the field is empty.
            if (s == null || s.length() == 0) {
                if (myTCChi != null) {
                    pcPriceTV.setText(dealPriceET.getText().toString());
                }
                buykcPriceTV.setText(dealPriceET.getText().toString());
                sellkcPriceTV.setText(dealPriceET.getText().toString());
            } else if (tmpS.endsWith(".")) {
                // Trims to two decimals. Example: "1.23." has its first dot at 1 and length 5, so
                // 5-1-1=3 > 2, and it is cut to "1.23".
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    dealPriceET.setText(s);
                    dealPriceET.setSelection(s.length());
                }
                // A lone "." becomes "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    dealPriceET.setText(s);
                    dealPriceET.setSelection(2);
                }
                // A leading zero not followed by "." is cut back to "0". Example: "05" becomes
                // "0", while "0.5" is kept. The return skips mirroring here, and the re-entered
                // pass mirrors the corrected value instead.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        dealPriceET.setText(s.subSequence(0, 1));
                        dealPriceET.setSelection(1);
                        return;
                    }
                }
                if (myTCChi != null) {
                    pcPriceTV.setText(dealPriceET.getText().toString());
                }
                buykcPriceTV.setText(dealPriceET.getText().toString());
                sellkcPriceTV.setText(dealPriceET.getText().toString());
            } else if (s.toString().contains(".")) {
                // Example: "12.345" has its dot at 2 and length 6, so 6-1-2=3 > 2, and it becomes
                // "12.34" with the cursor at the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    dealPriceET.setText(s);
                    dealPriceET.setSelection(s.length());
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    dealPriceET.setText(s);
                    dealPriceET.setSelection(2);
                }
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        dealPriceET.setText(s.subSequence(0, 1));
                        dealPriceET.setSelection(1);
                        return;
                    }
                }
                if (myTCChi != null) {
                    pcPriceTV.setText(dealPriceET.getText().toString());
                }
                buykcPriceTV.setText(dealPriceET.getText().toString());
                sellkcPriceTV.setText(dealPriceET.getText().toString());
            } else {
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    dealPriceET.setText(s);
                    dealPriceET.setSelection(2);
                }
                // For integer input, "007" becomes "0"; a zero followed by "." is never seen in
                // this branch because it contains no dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        dealPriceET.setText(s.subSequence(0, 1));
                        dealPriceET.setSelection(1);
                        return;
                    }
                }
                if (myTCChi != null) {
                    pcPriceTV.setText(dealPriceET.getText().toString());
                }
                buykcPriceTV.setText(dealPriceET.getText().toString());
                sellkcPriceTV.setText(dealPriceET.getText().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String tmpS = s == null ? null : s.toString();
            if (s != null && s.length() == 0) {
            }
        }
    };

    /**
     * 发送刷新广播
     */
    private void sendRefresh() {
        // Sent after a successful order or cancel; only receivers registered with
        // LocalBroadcastManager for the "refresh" action in this process receive it.
        Intent intent = new Intent();
        intent.setAction("refresh");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
