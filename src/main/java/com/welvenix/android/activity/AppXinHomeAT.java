package com.welvenix.android.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.SinhaPaper;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.td_activity.TDDetailsAt;
import com.welvenix.android.activity.td_activity.TDKaiHu1;
import com.welvenix.android.adapter.HorizontalListViewAdapter;
import com.welvenix.android.adapter.MyCouponsAdapter2;
import com.welvenix.android.adapter.VerticalViewPagesAdapter;
import com.welvenix.android.bean.ADInfo;
import com.welvenix.android.bean.GoldRecommend;
import com.welvenix.android.fragment.OneFragment;
import com.welvenix.android.fragmenttd.TDFragmentActivity;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.test.OKHttpManager;
import com.welvenix.android.views.DragFrameLayout;
import com.welvenix.android.views.HorizontalListView;
import com.welvenix.android.views.PullToRefreshLayout;
import com.welvenix.android.views.ScrollViewExtend;
import com.welvenix.android.views.ViewPagerScroller;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zbar.lib.CaptureActivity;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views call this activity's onClick through setOnClickListener(this), so BaseActivity has to be a
 * View.OnClickListener. The PullToRefreshLayout found in initUI calls onRefresh and onLoadMore
 * here because of the interface.
 */
public class AppXinHomeAT extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private HorizontalListViewAdapter hListViewAdapter;
    private HorizontalListView dbList;
    private TextView tdJiaoyi, tdKaihuTV, tdKefu;
    private TextView xinyongKTV;
    private TextView jijinTV;
    private TextView jiekuanTV;
    private TextView zbbTV;
    private TextView baoxianTV;
    private TextView botJijinTV;
    private TextView zhiboTV, zixunTV, hshTV;
    private TextView botJicunTV;
    private TextView botShiwuTV;
    private TextView botTDTV;
    private TextView botCaifuTV;
    private ImageView jiekuanIV, dingtouIV;
    private View rootView;
    private VerticalViewPager myVVP;
    private TextView jcPriceTV, jcmrTV, jcmcTV;
    private Handler botomHandler2;
    private Handler mainHandler;
    private ImageView boshiIV;
    private TextView goldBar1NameTV;
    private TextView goldBar2NameTV;
    private TextView goldBar1PriceTV;
    private TextView goldBar2PriceTV;
    private TextView goldBar1BuyTV;
    private TextView goldBar2BuyTV;
    private ImageView goldBar1IV;
    private ImageView goldBar2IV;
    private TextView buyGoldTV;
    private TextView goldBuybackTV;
    private TextView qhKaihuTV;
    /**
     * Filled by loadRecommend with one GoldRecommend per reply entry, built fresh on each
     * successful reply.
     */
    private ArrayList<GoldRecommend> relists;
    private DragFrameLayout myDFL;
    private PullToRefreshLayout aPullFreshL;
    private TextView jinjiazoushiTV;
    private View jieshaoV;
    private View huigouV;
    private View cunjintiaoV;
    private View zanjintiaoV;
    private View shipinV;
    private View maijintiaoV;
    private TextView jinkuKeXianshiTV;
    private TextView jinkuKeYincangTV;
    private com.welvenix.android.views.ImageCycleView mAdView;
    /**
     * Cleared and rebuilt by loadPager(String) on every status "1" reply and then handed to
     * mAdView. The banner listener receives one of these ADInfo objects per tap.
     */
    private ArrayList<ADInfo> infos = new ArrayList<>(); //首页广告
    private ADInfo shouyeADInfo;
    private LayoutInflater inflater;
    private WebView myWebV;
    private RelativeLayout quanTanchuangRL;
    private ImageView tanchuangIV;
    private ListView quanLV;
    private MyCouponsAdapter2 adapters;
    private ImageView myDFLIV;
    private ImageView myDFLIV2;
    private ImageView myDFLIV3;
    private ImageView myDFLIV4;
    private ImageView myDFLIV5;
    private View yindaoUpV;
    private View yindaoDownV;
    private RelativeLayout yindaoRL;
    private View jiangeV;
    private ImageView yindaoMaijinIV;
    private ImageView shuaxinIV;
    private LinearLayout pro1LL;
    private LinearLayout pro2LL;
    private LinearLayout pro3LL;
    private TextView pro1NameTV;
    private TextView pro2NameTV;
    private TextView pro3NameTV;
    private TextView pro1PriceTV;
    private TextView pro2PriceTV;
    private TextView pro3PriceTV;
    private TextView pro1RateTV;
    private TextView pro2RateTV;
    private TextView pro3RateTV;
    /**
     * One static client shared by most loaders. Each loader calls Config with its own URL just
     * before it wraps the client in a SinhaPipeMethod. loadQuanList, loadInfo, loadInfo2,
     * loadUuid, loadUuidStr and getUserID create a client of their own instead.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    /**
     * Latest T+D quote array stored by loadPriceTD. The three pro row taps in onClick read
     * contract_id from it by index.
     */
    private JSONArray dataJA;
    private TextView tuijianMoreTV;
    /**
     * Created in initUI. It steps the vertical counter pager, and the task of totalTimer posts an
     * empty message to it every 5 s.
     */
    private android.os.Handler botomHandler;
    /**
     * Started once, by the first successful reply in loadTotalTransaction, and cancelled in
     * onDestroy. It stays null until that reply arrives.
     */
    private Timer totalTimer;
    private ImageView maiJinbaoIV;
    private ImageView tiQianHuaIV;
    private ImageButton qr;
    private SinhaPaper paper;
    private TextSwitcher goldPrice;
    private ImageView sb_one;
    private ImageView sb_three;
    private ImageView sb_four;
    private ImageView sb_five;
    /**
     * Has six slots, but initUI fills only indices 0 to 3, with sb_one, sb_three, sb_four and
     * sb_five. loadRecommend writes tags and images into it by reply index.
     */
    private ImageView[] btn = new ImageView[6];
    private LinearLayout goldPricell;
    private RelativeLayout remindLayout;
    private TextView remindPrice;
    private ImageView close;
    private LinearLayout goBuy;
    private RelativeLayout layoutLoading;
    private android.os.Handler mHandler = new android.os.Handler();
    private boolean flag = true;
    private RelativeLayout specialGold;
    private ImageView closeza;
    private ImageView gozajindou;
    private RelativeLayout jindanLayout;
    /**
     * Rotates shuaxinIV from 359 to 0 degrees. It is set up in initUI, and loadPrice runs it for
     * 1000 ms each time it starts a request, so the icon spins once per price load.
     */
    private ObjectAnimator icon_anim;
    /**
     * Popup ad list filled by loadShouyeAD. It is separate from infos, which feeds the banner. The
     * one_jindan_go tap reads entry 0 only.
     */
    private ArrayList<ADInfo> ADInfos = new ArrayList<>();
    private ScrollViewExtend scrollVE;
    /**
     * Lets onResume open FingerActivity at most once for each instance of this activity. It
     * applies only when the user is logged out and ifOpenFinger is stored as true.
     */
    private boolean ifShouFingerLog = true;
    /**
     * The first two entries of the loadTuijian reply. They stay null until that reply arrives, so
     * taps on sb_three and sb_five do nothing before then.
     */
    private JSONObject item1, item2;
    /**
     * A new Timer is made in each onResume, because a java.util.Timer cannot schedule again once
     * it is cancelled. onPause cancels it.
     */
    private Timer mTimer;
    private TimerTask timerTask;
    private OKHttpManager okHttpManager;

    private TextView syJinjiaTV;
    private TextView syMoreTV;
    /**
     * Counts taps on the guide image yindaoMaijinIV. Values 0 and 1 pick the next guide picture,
     * and any higher value hides the guide layer (see onClick).
     */
    private int dianjiJixiaInt = 0;
    /**
     * Routes a tap on a banner image in mAdView. info.getContent() carries the link and
     * info.getType() its kind. Every check below is a separate if, not an else-if, so each test
     * runs on the same link and the last matching launch is the one the user sees on top.
     */
    private com.welvenix.android.views.ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new com.welvenix.android.views.ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // One bundle serves every branch. Keys put by an earlier branch stay in it when a
            // later branch launches.
            Bundle bundle = new Bundle();
            if (Welvenix.APP.logined)
                getSharedPreferences("Realname", Context.MODE_PRIVATE).getString("uid", "");
            String urlStr = info.getContent();
            // Type "5" links open as web pages: the video list link goes to BrowserZhibo with a
            // fixed URL, and any other link goes to Browser with action "test".
            if (info.getType().equals("5")) {
                if (urlStr.contains("videolist")) {
                    bundle.putString("url", "https://www.goldshop.example/api/apphtml/videolist");
                    goActivity(BrowserZhibo.class, bundle);
                } else {
                    bundle.putString("action", "test");
                    bundle.putString("url", urlStr);
                    goActivity(Browser.class, bundle);
                }
            } else {
                // For other types, only a link containing "videolist" opens a page here. The
                // native link tests below handle the rest.
                if (urlStr.contains("videolist")) {
                    bundle.putString("url", "https://www.goldshop.example/api/apphtml/videolist");
                    goActivity(BrowserZhibo.class, bundle);
                }
            }

            if ("#native://companyBack".equals(urlStr)) {
                goActivity(GoldBuyBack2Activity.class);
            }
            if ("#native://shoujinxia".equals(urlStr)) {
                goActivity(GoldBuyBack2Activity.class);
            }
            if ("#native://product_buy".equals(urlStr)) {
                goActivity(LinhuoGold.class);
            }
            if ("#native://cjd".equals(urlStr)) {
                goActivity(LuckLottery.class);
            }

            if ("#native://hjhb".equals(urlStr)) {
                goActivity(LuckGold.class);
            }
            if ("#native://sj".equals(urlStr)) {
                goActivity(MonthGold.class);
            }
            if ("#native://safe".equals(urlStr)) {
                bundle.putString("title", "购金条");
                bundle.putString("vid", "0");
                goActivity(KeyGold.class, bundle);
            }

            if ("#native://gb37".equals(urlStr)) {
                bundle.putString("title", "购金条");
                bundle.putString("id", "37");
                goActivity(KeyGold.class, bundle);
            }
            if ("#native://gb1".equals(urlStr)) {
                bundle.putString("title", "购金条");
                bundle.putString("vid", "1");
                goActivity(KeyGold.class, bundle);
            }
            if ("#native://gb2".equals(urlStr)) {
                bundle.putString("title", "购金条");
                bundle.putString("vid", "2");
                goActivity(KeyGold.class, bundle);
            }
            if ("#native://gb3".equals(urlStr)) {
                bundle.putString("title", "购金条");
                bundle.putString("vid", "3");
                goActivity(KeyGold.class, bundle);
            }

            if ("#native://gb4".equals(urlStr)) {
                bundle.putString("title", "购金条");
                bundle.putString("vid", "4");
                goActivity(KeyGold.class, bundle);
            }

            if ("#native://zhihuangjin".equals(urlStr)) {
                goActivity(ZhiGold.class);
            }

            if (urlStr.contains("#native://tj")) {
                if (Welvenix.APP.logined) {
                    String str = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                    int sourceComma = str.lastIndexOf(",");
                    String source = str.substring(sourceComma + 1);

                    int kindComma = str.substring(0, sourceComma).lastIndexOf(",");
                    String kind = str.substring(kindComma + 1, sourceComma);

                    int titleComma = str.substring(0, kindComma).lastIndexOf(",");
                    String title = str.substring(titleComma + 1, kindComma);

                    String type = str.substring(0, titleComma);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", type);
                    bundle2.putString("source", source);
                    bundle2.putString("title", title);
                    // kind picks the screen: "2" opens CultureGold and "1" opens InvestGold. Any
                    // other value opens nothing. The same bundle2 goes to either screen.
                    if (kind.equals("2")) {
                        goActivity(CultureGold.class, bundle2);
                    } else if (kind.equals("1")) {
                        goActivity(InvestGold.class, bundle2);
                    }
                } else {
                    goActivity(Login.class);
                }
            }

            if ("#native://tijin".equals(urlStr)) {
            }
            if ("#native://specialList".equals(urlStr)) {
                // 特殊金交易
                goActivity(SpecialList.class);
            }
            if (urlStr.contains("#native://bagDetails")) {
                // 一罐金
                String fidStr2 = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                bundle.putString("fid", fidStr2);
                goActivity(YiGoldHome.class, bundle);
            }
            // Like bagDetails, the id is the text after the last "/". This route checks for login
            // first.
            if (urlStr.contains("#native://specialDetails")) {
                if (Welvenix.APP.logined) {
                    String idHK = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                    bundle.putString("id", idHK);
                    goActivity(SpecialGold.class, bundle);
                } else {
                    goActivity(Login.class);
                }
            }
            // spj and cbtj open CultureGold with fixed type, title and source values instead of
            // parsing them from the link, as tj does.
            if ("#native://spj".equals(urlStr)) {
                //饰品金
                if (Welvenix.APP.logined) {
                    bundle.putString("type", "6");
                    bundle.putString("title", "饰品金");
                    bundle.putString("source", "13");
                    goActivity(CultureGold.class, bundle);
                } else {
                    goActivity(Login.class);
                }
            }
            if ("#native://cbtj".equals(urlStr)) {
                //彩色宝石金
                if (Welvenix.APP.logined) {
                    bundle.putString("type", "9");
                    bundle.putString("title", "彩色宝石金");
                    bundle.putString("source", "16");
                    goActivity(CultureGold.class, bundle);
                } else {
                    goActivity(Login.class);
                }
            }
            if ("#native://newGold".equals(urlStr)) {
                //新手送金
                if (Welvenix.APP.logined) {
                    goActivity(NewGold.class);
                } else {
                    goActivity(Login.class);
                }
            }
            // The repobars family opens BarBack with typeStr "1", "2" or "3". Only plain repobars
            // checks for login; repobarsdy and repobarszb do not.
            if ("#native://repobars".equals(urlStr)) {
                if (Welvenix.APP.logined) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("typeStr", "1");
                    goActivity(BarBack.class, bundle1);
                } else {
                    goActivity(Login.class);
                }
            }
            if ("#native://yjgj".equals(urlStr)) {
                goActivity(GoldBarBox.class);
            }
            if ("#native://myXiaoxi".equals(urlStr)) {
                goActivity(InsideMessage.class);
            }
            if ("#native://sfGold".equals(urlStr)) {
                if (Welvenix.APP.logined) {
                    goActivity(XinfuJintiao.class);
                } else {
                    goActivity(Login.class);
                }
            }

            // Any link containing "#zt" opens ShoppingDetails with the text after the last "zt/".
            // For example, "#zt/88" gives id "88", taken from lastIndexOf("zt/") + 3.
            if (urlStr.contains("#zt")) {
                String idStr2 = urlStr.substring(urlStr.lastIndexOf("zt/") + 3);
                bundle.putString("id", idStr2);
                goActivity(ShoppingDetails.class, bundle);
            }

            if ("#native://repobarsdy".equals(urlStr)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("typeStr", "2");
                goActivity(BarBack.class, bundle2);
            }
            if ("#native://repobarszb".equals(urlStr)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("typeStr", "3");
                goActivity(BarBack.class, bundle2);
            }

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Loads a banner picture with the banner display options. The listener callbacks are
            // empty, so loading progress changes nothing on screen.
            Welvenix.imageLoader.displayImage(imageURL, imageView, Welvenix.imageLoaderOptionsMainBannner, new ImageLoadingListener() {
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
    };
    /**
     * Ids of the two gold bar cards, set by loadGoldList from entries 0 and 1. They are empty
     * strings until that reply arrives, and the buy taps pass whatever value they hold at the
     * moment of the tap.
     */
    private String barIDStr1 = "";
    private String barIDStr2 = "";
    /**
     * Set to the first T+D quote array that loadPriceTD receives, and set again after each reply
     * that fills the rows. Nothing in this class reads it.
     */
    private JSONArray dataJA0 = null;
    /**
     * Starts as "none" and is replaced by the uuid from loadUuidStr or loadUuid. Several Browser
     * links append it as inplusId when tapped, so a tap made before any reply sends "none".
     */
    private String uuidStr = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appxinhome_at2);
        initUI();
        loadTuijian();
        loadPrice();
        loadPriceTD();
        loadXianshi();
        // Besides the version check, this also leads to loadPager, because the checkVersion
        // callback loads the banner once the reply arrives.
        checkVersion();
        loadGoldList();
        // The guide layer starts hidden in both branches. The first launch also clears the stored
        // first-run flag.
        if (Welvenix.APP.getFirstYindaoSY()) {
            Welvenix.APP.setFirstYindaoSY(false);
            yindaoRL.setVisibility(View.GONE);
        } else {
            yindaoRL.setVisibility(View.GONE);

        }
    }

    /**
     * Looks up every view, attaches listeners, configures the WebView and text switcher and
     * creates the Handlers. It ends by starting loadTotalTransaction. Call it once, before any
     * loader writes to a view.
     */
    private void initUI() {
        // The OKHttpManager instance is fetched only if none is held yet. getAdvertisement uses
        // it.
        if (okHttpManager == null) {
            okHttpManager = OKHttpManager.getInstance();
        }
        // DragFrameLayout keeps a static context, and this assigns the activity to it before the
        // layout is used below.
        DragFrameLayout.context = this;
        myVVP = (VerticalViewPager) findViewById(R.id.frag_one_vvp);
        boshiIV = (ImageView) findViewById(R.id.frag_one_boshihuangjin_iv);
        boshiIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built when the tap happens, so it carries the uuidStr current at
                // that moment. Logged-out users go to Login instead.
                if (Welvenix.APP.logined) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=goldBanner&broker=1003&inplusId=" + uuidStr);
                    goActivity(Browser.class, bundle);
                } else {
                    goActivity(Login.class);
                }
            }
        });
        jcPriceTV = (TextView) findViewById(R.id.appxinhome_at_jc_price_tv);
        jcmrTV = (TextView) findViewById(R.id.appxinhome_at_jc_mairu_tv);
        // The buy and sell labels of the jicun block open the same Browser page.
        jcmrTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.goldshop.example/api/depositgold/tsthis");
                goActivity(Browser.class, bundle);
            }
        });
        jcmcTV = (TextView) findViewById(R.id.appxinhome_at_jc_maichu_tv);
        jcmcTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.goldshop.example/api/depositgold/tsthis");
                goActivity(Browser.class, bundle);
            }
        });
        goldBar1NameTV = (TextView) findViewById(R.id.appxinhome_at_name1_tv);
        goldBar2NameTV = (TextView) findViewById(R.id.appxinhome_at_name2_tv);
        goldBar1BuyTV = (TextView) findViewById(R.id.appxinhome_at_buy1_tv);
        goldBar2BuyTV = (TextView) findViewById(R.id.appxinhome_at_buy2_tv);
        goldBar1PriceTV = (TextView) findViewById(R.id.appxinhome_at_money1_iv);
        goldBar2PriceTV = (TextView) findViewById(R.id.appxinhome_at_money2_iv);
        goldBar1IV = (ImageView) findViewById(R.id.appxinhome_at_goldbar1_iv);
        goldBar2IV = (ImageView) findViewById(R.id.appxinhome_at_goldbar2_iv);
        // Each buy label opens YiBarDetails for its card. The id is read at tap time, so the label
        // opens details for whichever bar loadGoldList stored last.
        goldBar1BuyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", barIDStr1);
                goActivity(YiBarDetails.class, bundle);
            }
        });
        goldBar2BuyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", barIDStr2);
                goActivity(YiBarDetails.class, bundle);
            }
        });

        // The shared title bar's back button is hidden here. onKeyDown handles the back key
        // instead.
        Button back = (Button) findViewById(R.id.include_title_back);
        back.setVisibility(View.GONE);
        ImageButton zhanghuIB = (ImageButton) findViewById(R.id.appxinhome_at_wode_ib);
        zhanghuIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(ZhanghuAt.class);
            }
        });
        TextView tabTitleStr = (TextView) findViewById(R.id.include_title_text);
        tabTitleStr.setText("首页");

        syJinjiaTV = (TextView) findViewById(R.id.appxinhome_at_jinjia_tv);
        syMoreTV = (TextView) findViewById(R.id.appxinhome_at_more_tv);
        // syMoreTV shares onClick, where it opens KeyGoldNew.
        syMoreTV.setOnClickListener(this);

        myWebV = (WebView) findViewById(R.id.appxinhome_at_wv);
        // The embedded page needs JavaScript and DOM storage. Wide viewport plus overview mode fit
        // the page to the view width, and the transparent background lets the layout show through.
        myWebV.getSettings().setJavaScriptEnabled(true);
        myWebV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebV.getSettings().setDomStorageEnabled(true);
        myWebV.getSettings().setAllowFileAccess(true);
        myWebV.getSettings().setUseWideViewPort(true);
        myWebV.getSettings().setLoadWithOverviewMode(true);
        myWebV.setHorizontalScrollBarEnabled(false);//水平不显示
        myWebV.setVerticalScrollBarEnabled(false); //垂直不显示
        myWebV.setBackgroundColor(Color.TRANSPARENT);
        myWebV.loadUrl("https://www.goldshop.example/api/apphtml/tsthis_indexver2");
        pro1LL = (LinearLayout) findViewById(R.id.frag_td_home_one_pro1_ll);
        pro2LL = (LinearLayout) findViewById(R.id.frag_td_home_one_pro2_ll);
        pro3LL = (LinearLayout) findViewById(R.id.frag_td_home_one_pro3_ll);
        // The three pro rows open TDDetailsAt with a contract id from dataJA (see onClick). Their
        // labels are filled by loadPriceTD.
        pro1LL.setOnClickListener(this);
        pro2LL.setOnClickListener(this);
        pro3LL.setOnClickListener(this);
        pro1NameTV = (TextView) findViewById(R.id.frag_td_home_one_pro1_name_tv);
        pro2NameTV = (TextView) findViewById(R.id.frag_td_home_one_pro2_name_tv);
        pro3NameTV = (TextView) findViewById(R.id.frag_td_home_one_pro3_name_tv);
        pro1PriceTV = (TextView) findViewById(R.id.frag_td_home_one_pro1_price_tv);
        pro2PriceTV = (TextView) findViewById(R.id.frag_td_home_one_pro2_price_tv);
        pro3PriceTV = (TextView) findViewById(R.id.frag_td_home_one_pro3_price_tv);
        pro1RateTV = (TextView) findViewById(R.id.frag_td_home_one_pro1_rate_tv);
        pro2RateTV = (TextView) findViewById(R.id.frag_td_home_one_pro2_rate_tv);
        pro3RateTV = (TextView) findViewById(R.id.frag_td_home_one_pro3_rate_tv);
        // maiJinbaoIV and tiQianHuaIV are handled in onClick. Both check for login, and
        // maiJinbaoIV builds a link that carries uuidStr.
        maiJinbaoIV = (ImageView) findViewById(R.id.appxinhome_at_maijinbao_iv);
        tiQianHuaIV = (ImageView) findViewById(R.id.appxinhome_at_tiqianhua_iv);
        maiJinbaoIV.setOnClickListener(this);
        tiQianHuaIV.setOnClickListener(this);

        inflater = LayoutInflater.from(this);
        buyGoldTV = (TextView) findViewById(R.id.appxinhome_at_maihj_tv);
        goldBuybackTV = (TextView) findViewById(R.id.appxinhome_at_goldhg_tv);
        tdKaihuTV = (TextView) findViewById(R.id.appxinhome_at_tdkh_tv);
        tdJiaoyi = (TextView) findViewById(R.id.appxinhome_at_tdjiaoyi_tv);
        tdJiaoyi.setOnClickListener(this);
        tdKefu = (TextView) findViewById(R.id.appxinhome_at_tdkefu_tv);
        tdKefu.setOnClickListener(this);
        qhKaihuTV = (TextView) findViewById(R.id.appxinhome_at_qhkh_tv);
        jijinTV = (TextView) findViewById(R.id.appxinhome_at_jijin_tv);
        zbbTV = (TextView) findViewById(R.id.appxinhome_at_zbb_tv);
        jiekuanTV = (TextView) findViewById(R.id.appxinhome_at_jk_tv);
        xinyongKTV = (TextView) findViewById(R.id.appxinhome_at_xyk_tv);
        baoxianTV = (TextView) findViewById(R.id.appxinhome_at_bx_tv);
        zhiboTV = (TextView) findViewById(R.id.appxinhome_at_zhibo_tv);
        zixunTV = (TextView) findViewById(R.id.appxinhome_at_zx_tv);
        hshTV = (TextView) findViewById(R.id.appxinhome_at_hsh_tv);

        buyGoldTV.setOnClickListener(this);
        goldBuybackTV.setOnClickListener(this);
        tdKaihuTV.setOnClickListener(this);
        qhKaihuTV.setOnClickListener(this);
        jijinTV.setOnClickListener(this);
        zbbTV.setOnClickListener(this);
        jiekuanTV.setOnClickListener(this);
        xinyongKTV.setOnClickListener(this);
        baoxianTV.setOnClickListener(this);
        zhiboTV.setOnClickListener(this);
        zixunTV.setOnClickListener(this);
        hshTV.setOnClickListener(this);

        // Bottom entry labels. loadXianshi may hide botJicunTV and botCaifuTV, depending on the
        // server's ifshow flag.
        botShiwuTV = (TextView) findViewById(R.id.appxinhome_at_gold_shiwu_tv);
        botTDTV = (TextView) findViewById(R.id.appxinhome_at_gold_td_tv);
        botJicunTV = (TextView) findViewById(R.id.appxinhome_at_gold_jc_tv);
        botJijinTV = (TextView) findViewById(R.id.appxinhome_at_gold_jijin_tv);
        botCaifuTV = (TextView) findViewById(R.id.appxinhome_at_gold_caifu_tv);
        dingtouIV = (ImageView) findViewById(R.id.appxinhome_at_dinttou_iv);
        jiekuanIV = (ImageView) findViewById(R.id.appxinhome_at_jiekuan_iv);
        dingtouIV.setOnClickListener(this);
        jiekuanIV.setOnClickListener(this);
        botCaifuTV = (TextView) findViewById(R.id.appxinhome_at_gold_caifu_tv);

        botShiwuTV.setOnClickListener(this);
        botTDTV.setOnClickListener(this);
        botJicunTV.setOnClickListener(this);
        botJijinTV.setOnClickListener(this);
        botCaifuTV.setOnClickListener(this);

        ViewPagerScroller mPagerScroller = new ViewPagerScroller(this);    //控制ViewPager中View的滑动速度
        mPagerScroller.initViewPagerScroll(myVVP);

        // Cycles the counter pager 0 to 1 to 2. On page 2 it jumps to 0 without animation and then
        // animates to 1. loadTotalTransaction puts the same text on pages 0 and 2, so the jump
        // cannot be seen and the counter appears to loop forever.
        botomHandler = new android.os.Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (myVVP.getCurrentItem() == 0) {
                    myVVP.setCurrentItem(1, true);
                } else if (myVVP.getCurrentItem() == 1) {
                    myVVP.setCurrentItem(2, true);
                } else if (myVVP.getCurrentItem() == 2) {
                    myVVP.setCurrentItem(0, false);
                    myVVP.setCurrentItem(1, true);
                }
            }
        };
        // These views are entries handled in onClick. Most open fixed pages, while maijintiaoV
        // opens bar id "1269".
        maijintiaoV = findViewById(R.id.frag_one_maijintiao_v);
        zanjintiaoV = findViewById(R.id.frag_one_tijintiao_v);
        cunjintiaoV = findViewById(R.id.frag_one_cunjintiao_v);
        shipinV = findViewById(R.id.frag_one_shipin_v);
        jieshaoV = findViewById(R.id.frag_one_tdjieshao_v);
        huigouV = findViewById(R.id.appxinhome_huishou_v);
        jieshaoV.setOnClickListener(this);
        huigouV.setOnClickListener(this);
        shipinV.setOnClickListener(this);
        cunjintiaoV.setOnClickListener(this);
        zanjintiaoV.setOnClickListener(this);
        maijintiaoV.setOnClickListener(this);
        // The show and hide labels form a pair, and onClick makes one of them visible at a time.
        // Showing also starts loadInfo, which puts the weight into the hide label.
        jinkuKeXianshiTV = (TextView) findViewById(R.id.frag_one_cunjintiao_xianshi_tv);
        jinkuKeXianshiTV.setOnClickListener(this);
        jinkuKeYincangTV = (TextView) findViewById(R.id.frag_one_cunjintiao_yincang_tv);
        jinkuKeYincangTV.setOnClickListener(this);
        // The coupon popup and its close icon both go through onClick. Tapping a coupon row hides
        // the popup and opens MyCoupons (see quanLV below).
        quanTanchuangRL = (RelativeLayout) findViewById(R.id.frag_one_quan_tanchuang);
        quanTanchuangRL.setOnClickListener(this);
        tanchuangIV = (ImageView) findViewById(R.id.tanchaung_coupons_close_iv);
        tanchuangIV.setOnClickListener(this);
        quanLV = (ListView) findViewById(R.id.tanchaung_coupons_list);
        mAdView = (com.welvenix.android.views.ImageCycleView) findViewById(R.id.one_pager_icv);
        myDFLIV = (ImageView) findViewById(R.id.frag_one_dfl_iv1);
        myDFLIV2 = (ImageView) findViewById(R.id.frag_one_dfl_iv3);
        myDFLIV3 = (ImageView) findViewById(R.id.frag_one_dfl_iv5);
        myDFLIV4 = (ImageView) findViewById(R.id.frag_one_dfl_iv4);
        myDFLIV5 = (ImageView) findViewById(R.id.frag_one_dfl_iv2);

        // The five images are registered as the drag layout's draggable children. Touch focus is
        // enabled so the layout can take touches directly.
        myDFL = (DragFrameLayout) findViewById(R.id.frag_one_dfl);
        myDFL.addDragChildView(myDFLIV);
        myDFL.addDragChildView(myDFLIV2);
        myDFL.addDragChildView(myDFLIV3);
        myDFL.addDragChildView(myDFLIV4);
        myDFL.addDragChildView(myDFLIV5);
        myDFL.setFocusableInTouchMode(true);

        // Guide overlay parts. Tapping yindaoMaijinIV steps through the guide pictures using
        // dianjiJixiaInt.
        yindaoUpV = findViewById(R.id.frag_one_yindao_maijin_up);
        yindaoUpV.setOnClickListener(this);
        yindaoDownV = findViewById(R.id.frag_one_yindao_maijin_down);
        yindaoDownV.setOnClickListener(this);
        yindaoRL = (RelativeLayout) findViewById(R.id.frag_one_yindao_rl);
        jiangeV = findViewById(R.id.frag_one_jiange_v);
        yindaoMaijinIV = (ImageView) findViewById(R.id.frag_one_yindao_maijin);
        yindaoMaijinIV.setOnClickListener(this);
        shuaxinIV = (ImageView) findViewById(R.id.frag_one_shuaxin_iv);
        tuijianMoreTV = (TextView) findViewById(R.id.frag_one_tuijian_more_tv);
        tuijianMoreTV.setOnClickListener(this);
        goldPricell = (LinearLayout) findViewById(R.id.one_gold_price_ll);
        goldPricell.setOnClickListener(this);
        jinjiazoushiTV = (TextView) findViewById(R.id.frag_one_jinjiazoushi_tv);
        jinjiazoushiTV.setOnClickListener(this);
        dbList = (HorizontalListView) findViewById(R.id.frag_one_hl);
        // datas and imgs are parallel arrays of four entries, and the adapter pairs them by index.
        // The click listener below assumes positions 0 to 3.
        String datas[] = { "1", "2", "3", "4" };
        int imgs[] = { R.drawable.index_img_ljmjw, R.drawable.index_img_hzhb, R.drawable.index_img_aqbz, R.drawable.index_img_rongyu };
        //取得适配
        hListViewAdapter = new HorizontalListViewAdapter(this, datas, imgs);
        dbList.setAdapter(hListViewAdapter);
        // Positions 0 to 3 open four fixed Browser pages. The last two also pass a title, and any
        // other position opens nothing.
        dbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                switch (position) {
                    case 0:
                        bundle.putString("url", "https://www.goldshop.example/h5/mobile/index");
                        goActivity(Browser.class, bundle);
                        break;
                    case 1:
                        bundle.putString("url", "https://www.goldshop.example/api/apphtml/partner");
                        goActivity(Browser.class, bundle);
                        break;
                    case 2:
                        bundle.putString("url", "https://www.goldshop.example/api/apphtml/security");
                        bundle.putString("title", "安全保障");
                        goActivity(Browser.class, bundle);
                        break;
                    case 3:
                        bundle.putString("url", "https://www.goldshop.example/api/apphtml/honor");
                        bundle.putString("title", "荣誉奖章");
                        goActivity(Browser.class, bundle);
                        break;
                }
            }
        });
        // Registers this activity as the refresh listener, so a pull calls onRefresh.
        aPullFreshL = (PullToRefreshLayout) findViewById(R.id.one_layout);
        aPullFreshL.setOnRefreshListener(this);
        scrollVE = (ScrollViewExtend) findViewById(R.id.cc);

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        qr = (ImageButton) findViewById(R.id.one_title_qr);
        qr.setOnClickListener(this);
        paper = (SinhaPaper) findViewById(R.id.one_pager);
        goldPrice = (TextSwitcher) findViewById(R.id.one_gold_price);
        // setFactory asks makeView for the two views the switcher alternates between. Both use 24
        // sp centered text in the gold colour.
        goldPrice.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView row = new TextView(AppXinHomeAT.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                row.setLayoutParams(params);
                row.setTextSize(24);
                row.setTextColor(getResources().getColor(R.color.text_gold_color));
                return row;
            }
        });
        goldPrice.setText("289.00");
        // The animations are set after the first setText, so later price updates slide between the
        // two views.
        goldPrice.setInAnimation(this, R.anim.in_animation);
        goldPrice.setOutAnimation(this, R.anim.out_animation);

        sb_one = (ImageView) findViewById(R.id.img_sb_one);
        sb_one.setOnClickListener(this);
        sb_three = (ImageView) findViewById(R.id.img_sb_three);
        sb_three.setOnClickListener(this);
        sb_four = (ImageView) findViewById(R.id.img_sb_four);
        sb_four.setOnClickListener(this);
        sb_five = (ImageView) findViewById(R.id.img_sb_five);
        sb_five.setOnClickListener(this);
        // Slot 2 holds sb_four. onClick has no case for it, so its tap reaches onClick without any
        // effect there.
        btn[0] = sb_one;
        btn[1] = sb_three;
        btn[2] = sb_four;
        btn[3] = sb_five;

        remindLayout = (RelativeLayout) findViewById(R.id.one_remind_layout);

        goBuy = (LinearLayout) findViewById(R.id.one_remind_go);
        goBuy.setOnClickListener(this);

        remindPrice = (TextView) findViewById(R.id.one_remind_text);

        close = (ImageView) findViewById(R.id.one_remind_close);

        close.setOnClickListener(this);

        jindanLayout = (RelativeLayout) findViewById(R.id.one_jindan_layout);
        gozajindou = (ImageView) findViewById(R.id.one_jindan_go);
        gozajindou.setOnClickListener(this);
        closeza = (ImageView) findViewById(R.id.one_jindan_close);

        closeza.setOnClickListener(this);
        // The handler is published as Welvenix.mainHandler so code elsewhere can post to this
        // screen. onDestroy gives it back through Welvenix.release.
        Welvenix.mainHandler = mainHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == -1) {
                    if (msg.obj.toString().equals("0")) {
                    }
                }
            }
        };

        icon_anim = ObjectAnimator.ofFloat(shuaxinIV, "rotation", 359f, 0f);

        // A tap on any coupon closes the popup and opens the full coupon list. The row position is
        // not passed on.
        quanLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                quanTanchuangRL.setVisibility(View.GONE);
                goActivity(MyCoupons.class);

            }
        });

        // The first successful reply from this request starts totalTimer and fills the counter
        // pager.
        loadTotalTransaction();
        Log.i("app_test", "群星" + Welvenix.APP.getFirstQX());

        // Each message refreshes two price blocks: T+D rows and the jicun price. mTimer's task
        // posts to it every 3 s while the activity is resumed.
        botomHandler2 = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadPriceTD();
                loadPriceJC();
            }
        };

    }

    /**
     * Runs on every return to the screen. It refreshes uuidStr and the gold bar cards, starts the
     * price ticker, and then either loads coupons or, for logged-out users, may open the finger
     * login.
     */
    public void onResume() {
        super.onResume();
        loadUuidStr();
        loadGoldList();
        // The timer task touches no views. It only posts to botomHandler2, which runs the loaders
        // on the main thread.
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                botomHandler2.sendEmptyMessage(1);
            }
        };
        // The first tick fires at once, and later ticks come every 3000 ms until onPause cancels
        // the timer.
        mTimer.schedule(timerTask, 0, 3000);  //任务  延时 间隔时间

        // A logged-in user gets the coupon list, which may show the coupon popup.
        if (Welvenix.APP.logined) {
            DecimalFormat df = new DecimalFormat("######0.000");
            loadQuanList();
        } else {
            // Opens FingerActivity only when finger login is switched on, the user is logged out,
            // and this instance has not opened it before.
            if (getSharedPreferences("ifOpenFinger", MODE_PRIVATE).getBoolean("ifOpenFinger", false)) {
                if (ifShouFingerLog) {
                    ifShouFingerLog = false;
                    goActivity(FingerActivity.class);
                }
            }
        }
    }

    /**
     * Reports the pause to the statistics service under OneFragment.class and stops the price
     * ticker. onResume creates a new one.
     */
    public void onPause() {
        super.onPause();
        StatService.onPause(OneFragment.class);
        mTimer.cancel();
    }

    /**
     * 加载推荐栏目
     */
    private void loadRecommend() {
        if (Utils.CheckNetwork()) {
            String url = "https://www.goldshop.example/api/shoping/Vendorlist1";
            fragHttpClient.Config("get", url, null, false);

            SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {

                        try {
                            if (result == null) return;
                            JSONObject jo = new JSONObject(result.toString());
                            // This endpoint signals success with status "100200" and keeps the
                            // list under data.data.
                            if (jo.optString("status").equals("100200")) {
                                JSONArray ja = jo.optJSONObject("data").optJSONArray("data");
                                relists = new ArrayList<>();
                                String id, vendor, img, imgbanner, fid;
                                for (int i = 0; i < ja.length(); i++) {
                                    id = ja.getJSONObject(i).optString("id");
                                    vendor = ja.getJSONObject(i).optString("vendor");
                                    img = ja.getJSONObject(i).optString("img");
                                    // Empty imgbanner and fid values are stored as "-1", so
                                    // GoldRecommend never gets an empty string for them.
                                    imgbanner = !ja.getJSONObject(i).optString("imgbanner").equals("") ? ja.getJSONObject(i).optString("imgbanner") : "-1";
                                    if (!ja.getJSONObject(i).optString("fid").equals("")) {
                                        fid = ja.getJSONObject(i).optString("fid");
                                        System.err.println("fid=" + fid);
                                    } else {
                                        fid = "-1";
                                    }

                                    GoldRecommend mrecommend = new GoldRecommend(id, vendor, img, imgbanner, fid);
                                    relists.add(mrecommend);
                                    // The tag carries the GoldRecommend so a click handler can
                                    // read the vendor from the view itself.
                                    btn[i].setTag(mrecommend);
                                    Welvenix.imageLoader.displayImage(img, btn[i], Welvenix.imageLoaderOptionsHezuo, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) { }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) { }
                                    });
                                }
                                // After a good reply this runs a full refresh: version check,
                                // banner, counter.
                                onRefresh(aPullFreshL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Picks a message id: timeout text for ERR_TIME_OUT, get-data text for
                        // ERR_GET_ERR, and system error text for anything else. The second test
                        // runs last, so it decides the result when it matches.
                        int res = (err == SinhaPipeClient.ERR_TIME_OUT) ?
                                R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ?
                                R.string.dialog_network_error_getdata : res;
                        onRefresh(aPullFreshL);
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, callback);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    // 检车版本更新
    private void checkVersion() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("version", Welvenix.VERSION));
            params.add(new BasicNameValuePair("equipment", "2"));
            String url = "https://www.goldshop.example/api/passport/Verify_version";
            fragHttpClient.Config("get", url, params, false);

            SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        // A successful reply is parsed by the String overload, which can itself
                        // call loadPager. A good reply may therefore load the banner twice.
                        checkVersion((String) result);
                    } else {
                        int res = (err == SinhaPipeClient.ERR_TIME_OUT) ?
                                R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR)
                                ? R.string.dialog_network_error_getdata : res;
                    }
                    // 加载轮播广告
                    loadPager();

                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, callback);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Reacts to the status field of the reply. "0" offers an optional update dialog, "2" shows a
     * dialog that cannot be dismissed, and any other value shows nothing. A null string or bad
     * JSON leaves the screen unchanged.
     */
    private void checkVersion(String str) {
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                // For status "0", confirming opens the download page through an ACTION_VIEW
                // intent, and cancelling does nothing.
                if (json.optString("status", "").equals("0")) {
                    Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_download_update), new Utils.Callback() {
                        @Override
                        public void callFinished() {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://www.goldshop.example/partner/activity/downandroid/source/appup");
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }, new Utils.Callback() {
                        @Override
                        public void callFinished() {
                        }
                    }, null);
                } else if (json.optString("status", "").equals("2")) {
                    // 强制更新
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("提示").setMessage("版本过低，请更新");
                    // The positive button starts with a null listener. onShow below replaces its
                    // click handling.
                    builder.setPositiveButton(R.string.ok, null);
                    final AlertDialog showDialog = builder.create();
                    // getButton returns a button only after the dialog is shown, hence onShow.
                    // Setting the button's own OnClickListener replaces the dialog's
                    // dismiss-on-click handling, so each tap opens the download page and the
                    // dialog stays open.
                    showDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button b = showDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("https://www.goldshop.example/partner/activity/downandroid/source/appup");
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                    // Neither back nor an outside touch closes the dialog, so the user cannot
                    // carry on without updating.
                    showDialog.setCanceledOnTouchOutside(false);
                    showDialog.setCancelable(false);
                    showDialog.show();
                }
                // Reached after any well-formed reply, including statuses with no dialog.
                loadPager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 加载轮播广告
    private void loadPager() {
        if (Utils.CheckNetwork()) {
            String url = "https://www.goldshop.example/api/passport/Shuffling_figure";
            fragHttpClient.Config("get", url, null, false);

            SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        loadPager((String) result);
                    } else {
                        int res = (err == SinhaPipeClient.ERR_TIME_OUT) ?
                                R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR)
                                ? R.string.dialog_network_error_getdata : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, callback);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    // 累计交易次数
    private void loadTotalTransaction() {
        if (Utils.CheckNetwork()) {
            String url = "https://www.goldshop.example/api/passport/getallgoldscount";
            fragHttpClient.Config("get", url, null, false);

            SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result == null) return;
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result.toString());
                            // Timer threads must not touch views, so the task only sends an empty
                            // message to botomHandler. The first tick fires at once and then every
                            // 5000 ms. Only the first successful reply starts the Timer; onRefresh
                            // calls this method again and keeps it, and onDestroy cancels it.
                            if (totalTimer == null && !isFinishing()) {
                                totalTimer = new Timer();
                                totalTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        botomHandler.sendEmptyMessage(1);
                                    }
                                }, 0, 5000);  //任务  延时 间隔时间
                            }

                            // Example: cf1 "4567" becomes "004567", and cf2 "89" becomes "000,89".
                            String cf1 = "00" + json.optString("cf1");
                            String cf2 = "000" + "," + json.optString("cf2");

                            // Three pages with cf1 first and last, so the jump from page 2 back to
                            // 0 in botomHandler shows the same text.
                            String cf[] = {cf1, cf2, cf1};
                            VerticalViewPagesAdapter verticalAdapter = new VerticalViewPagesAdapter(getSupportFragmentManager(), cf);
                            myVVP.setAdapter(verticalAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int res = (err == SinhaPipeClient.ERR_TIME_OUT) ?
                                R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR)
                                ? R.string.dialog_network_error_getdata : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, callback);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    // 解析轮播广告
    private void loadPager(String str) {
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                if (json.optString("status", "").equals("1")) {
                    JSONArray array = json.optJSONArray("list");
                    if (array != null) {
                        // views and infos are filled in step, so page i and ADInfo i describe the
                        // same entry.
                        View[] views = new View[array.length()];
                        infos.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject dataItem = array.optJSONObject(i);
                            // The link field is the image address and the url field is the target,
                            // in both getAdView and ADInfo (setUrl takes link, setContent takes
                            // url).
                            views[i] = getAdView(dataItem.optString("link", ""), dataItem.optString("url", ""), dataItem.optString("type", ""));
                            ADInfo info = new ADInfo();
                            info.setType(dataItem.optString("type", ""));
                            info.setUrl(dataItem.optString("link", ""));
                            info.setContent(dataItem.optString("url", ""));
                            infos.add(info);
                        }
                        mAdView.setImageResources(infos, mAdCycleViewListener);
                        // autoScroll is set before the new page list is handed over.
                        paper.autoScroll = true;
                        paper.setPageList(views);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 广告图片项，tag 为 "类型[链接"
    private View getAdView(String imageUrl, String urlStr, String type) {
        View view = inflater.inflate(R.layout.sinha_paper_image_item_layout, null);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.sinha_paper_image_item_loading);
        ImageView imageView = (ImageView) view.findViewById(R.id.sinha_paper_image_item_view);
        imageView.setImageResource(R.drawable.sinha_icon);
        imageView.setTag(type + "[" + urlStr);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        Welvenix.imageLoader.displayImage(imageUrl, imageView, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Each result is looked up by its name in permissions. A refused CAMERA, which
                // the scanner needs, is a refusal, and so are empty results, as when the prompt
                // is dismissed. A refused WRITE_EXTERNAL_STORAGE alone is not.
                boolean refused = grantResults.length == 0;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if ("android.permission.CAMERA".equals(permissions[i])
                            && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        refused = true;
                    }
                }
                if (refused) {
                    // getFirstQX counts earlier refusals. The first refusal moves 0 to 1, the
                    // second moves 1 to 2, and any later refusal finds 2 and offers the settings
                    // dialog. The dialog opens this app's details page in system settings, where
                    // the camera can be allowed.
                    if (Welvenix.APP.getFirstQX() == 0) {
                        Welvenix.APP.setFirstQX(1);
                    } else if (Welvenix.APP.getFirstQX() == 1) {
                        Welvenix.APP.setFirstQX(2);
                    } else {
                        Utils.Dialog(this, "提示", "访问摄像头权限被拒绝，不能进行扫描，请在权限设置中开启。", new Utils.Callback() {
                            @Override
                            public void callFinished() {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        }, new Utils.Callback() {
                            @Override
                            public void callFinished() {
                            }
                        }, null);
                    }
                }
                break;
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // aaaaaaaaa and one_gold_up behave alike: MyVault when logged in, and otherwise a
            // Browser page.
            case R.id.aaaaaaaaa:
                if (Welvenix.APP.logined) {
                    goActivity(MyVault.class);
                } else {
                    bundle.putString("url", "https://www.goldshop.example/api/account/His");
                    goActivity(Browser.class, bundle);
                }
                break;
            case R.id.one_gold_up:
                if (Welvenix.APP.logined) {
                    goActivity(MyVault.class);
                } else {
                    bundle.putString("url", "https://www.goldshop.example/api/account/His");
                    goActivity(Browser.class, bundle);
                }
                break;
            // Tapping the price block requests the price again and spins the refresh icon.
            case R.id.one_gold_price_ll:
                loadPrice();
                break;
            case R.id.one_title_qr:
                // Without camera permission it asks for storage and camera together with request
                // code 1, and onRequestPermissionsResult handles the answer. requestPermissions
                // exists only from API 23, so below that a failed check does nothing.
                if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1);
                    }
                } else {
                    goActivity(CaptureActivity.class);
                }
                break;


            // The bottom entries: shiwu and tdkefu both open AppShiwuGoldHomeAT, and the T+D and
            // tdjiaoyi entries open the same Browser page.
            case R.id.appxinhome_at_gold_shiwu_tv:
                goActivity(AppShiwuGoldHomeAT.class);
                break;
            case R.id.appxinhome_at_gold_td_tv:
                bundle.putString("url", "https://www.goldshop.example/h5/activity/tdclosed");
                goActivity(Browser.class, bundle);
                break;
            case R.id.appxinhome_at_gold_jc_tv:
                startActivity(new Intent(this, GoldJicunAT.class));
                break;
            case R.id.appxinhome_at_gold_jijin_tv: {
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "https://www.goldshop.example/api/depositgold/tsthis");
                goActivity(Browser.class, bundle1);
                break;
            }
            case R.id.appxinhome_at_gold_caifu_tv:
                goActivity(ZhanghuAt.class);
                break;

            // These links append uuidStr when tapped, so before loadUuidStr replies they carry
            // "none". maijinbao and zbb build the same link.
            case R.id.appxinhome_at_maijinbao_iv:
                if (Welvenix.APP.logined) {
                    bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=whathq&broker=1003&inplusId=" + uuidStr);
                    goActivity(Browser.class, bundle);
                } else {
                    goActivity(Login.class);
                }
                break;
            // tiqianhua, jiekuan_iv and jk_tv all open BrowserZYXJ with type "3" once logged in.
            case R.id.appxinhome_at_tiqianhua_iv:
                if (Welvenix.APP.logined) {
                    bundle.putString("type", "3");
                    goActivity(BrowserZYXJ.class, bundle);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.appxinhome_at_zbb_tv:
                if (Welvenix.APP.logined) {
                    bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=whathq&broker=1003&inplusId=" + uuidStr);
                    goActivity(Browser.class, bundle);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.appxinhome_at_dinttou_iv:
                if (Welvenix.APP.logined) {
                    bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=goldSpecial&broker=1003&inplusId=" + uuidStr);
                    goActivity(Browser.class, bundle);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.appxinhome_at_jijin_tv:
                if (Welvenix.APP.logined) {
                    // 基金
                    bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=Home&isfund=true&broker=1003&inplusId=" + uuidStr);
                    goActivity(Browser.class, bundle);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.appxinhome_at_jiekuan_iv:
                if (Welvenix.APP.logined) {
                    bundle.putString("type", "3");
                    goActivity(BrowserZYXJ.class, bundle);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.appxinhome_at_jk_tv:
                if (Welvenix.APP.logined) {
                    bundle.putString("type", "3");
                    goActivity(BrowserZYXJ.class, bundle);
                } else {
                    goActivity(Login.class);
                }
                break;
            // CaifuActivity receives type "2" from xyk and "1" from bx. qhkh passes no bundle, and
            // hsh passes the empty shared bundle.
            case R.id.appxinhome_at_xyk_tv:
                bundle.putString("type", "2");
                goActivity(CaifuActivity.class, bundle);
                break;
            case R.id.appxinhome_at_bx_tv:
                bundle.putString("type", "1");
                goActivity(CaifuActivity.class, bundle);
                break;
            case R.id.appxinhome_at_qhkh_tv:
                goActivity(CaifuActivity.class);
                break;
            case R.id.appxinhome_at_hsh_tv:
                goActivity(CaifuActivity.class, bundle);
                break;
            case R.id.appxinhome_at_zx_tv:
                bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=infoList&broker=1003&inplusId=" + uuidStr);
                goActivity(Browser.class, bundle);
                break;
            case R.id.appxinhome_at_zhibo_tv:
                goActivity(ATXinBankList.class, bundle);
                break;
            // maihj opens KeyGold, while the more label opens KeyGoldNew with a different title.
            // Both use vid "0".
            case R.id.appxinhome_at_maihj_tv:
                bundle.putString("title", "购金条");
                bundle.putString("vid", "0");
                goActivity(KeyGold.class, bundle);
                break;
            case R.id.appxinhome_at_more_tv:
                bundle.putString("title", "黄金金条");
                bundle.putString("vid", "0");
                goActivity(KeyGoldNew.class, bundle);
                break;
            case R.id.appxinhome_at_goldhg_tv:
                goActivity(GoldBuyBack2Activity.class);
                break;
            case R.id.appxinhome_at_tdkh_tv:
                bundle.putString("url", "https://www.goldshop.example/api/depositgold/tsthis");
                goActivity(Browser.class, bundle);
                break;
            case R.id.appxinhome_at_tdjiaoyi_tv:
                bundle.putString("url", "https://www.goldshop.example/h5/activity/tdclosed");
                goActivity(Browser.class, bundle);
                break;
            case R.id.appxinhome_at_tdkefu_tv:
                goActivity(AppShiwuGoldHomeAT.class);
                break;
            case R.id.appxinhome_huishou_v:
                goActivity(GoldBuyBack2Activity.class);
                break;

            case R.id.frag_one_tdjieshao_v:
                goActivity(GoldBuyBack2Activity.class);
                break;

            case R.id.frag_one_shipin_v:
                goActivity(TDFragmentActivity.class);
                break;
            case R.id.frag_one_cunjintiao_v:
                bundle.putString("url", "https://www.goldshop.example/api/apphtml/tijincardact");
                goActivity(Browser.class, bundle);
                break;
            // Showing the gold weight needs login. The hide label becomes visible right away, and
            // loadInfo fills in its text when the reply arrives.
            case R.id.frag_one_cunjintiao_xianshi_tv:
                if (Welvenix.APP.logined) {
                    jinkuKeYincangTV.setVisibility(View.VISIBLE);
                    jinkuKeXianshiTV.setVisibility(View.GONE);
                    loadInfo();
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.frag_one_cunjintiao_yincang_tv:
                if (Welvenix.APP.logined) {
                    jinkuKeYincangTV.setVisibility(View.GONE);
                    jinkuKeXianshiTV.setVisibility(View.VISIBLE);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.frag_one_tijintiao_v: {
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "https://www.goldshop.example/api/depositgold/jcjvm");
                goActivity(Browser.class, bundle1);
                break;
            }
            // Always opens the same bar, id "1269", whatever loadGoldList returned.
            case R.id.frag_one_maijintiao_v:
                bundle.putString("id", "1269");
                goActivity(YiBarDetails.class, bundle);
                break;
            case R.id.frag_one_jinjiazoushi_tv:
                bundle.putString("url", "https://www.goldshop.example/h5/wxshop/apptsthis");
                goActivity(Browser.class, bundle);
                break;
            // First tap swaps in the second guide picture. Second tap scrolls the page and swaps
            // in the third. Every later tap hides the guide. The counter keeps rising past 2,
            // which keeps the hide branch.
            case R.id.frag_one_yindao_maijin:
                if (dianjiJixiaInt == 0) {
                    yindaoMaijinIV.setImageDrawable(getResources().getDrawable(R.drawable.shouye_yindao2));
                } else if (dianjiJixiaInt == 1) {
                    // Example: sb_one 240 px high and jiangeV 12 px give 240 + 48 - 16 = 272 px of
                    // scroll.
                    scrollVE.scrollTo(0, sb_one.getHeight() + jiangeV.getHeight() * 4 - 16);
                    yindaoMaijinIV.setImageDrawable(getResources().getDrawable(R.drawable.shouye_yindao3));
                } else {
                    yindaoRL.setVisibility(View.GONE);
                }
                dianjiJixiaInt++;
                break;
            // Sends what=2 to the global tabHandler, which another part of the app owns.
            // one_sb_buy_bars sends the same message.
            case R.id.frag_one_tuijian_more_tv:
                Message msgeg = Welvenix.tabHandler.obtainMessage(2);
                Welvenix.tabHandler.sendMessage(msgeg);
                break;
            // A banner page tap. The tag from getAdView is split at the first "[" into the type
            // and the link. Type "5" opens the link in Browser, and the same link is then tried
            // against each native route below.
            case R.id.sinha_paper_image_item_view:
                String urlStrTemp = (String) v.getTag();
                int index = urlStrTemp.indexOf("[");
                String urlStr = urlStrTemp.substring(index + 1);
                if (urlStrTemp.substring(0, index).equals("5")) {
                    bundle.putString("action", "test");
                    bundle.putString("url", urlStr);
                    goActivity(Browser.class, bundle);
                }
                if ("#native://myXiaoxi".equals(urlStr)) {
                    if (Welvenix.APP.logined) {
                        goActivity(InsideMessage.class);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://sfGold".equals(urlStr)) {
                    if (Welvenix.APP.logined) {
                        goActivity(XinfuJintiao.class);
                    } else {
                        goActivity(Login.class);
                    }
                }

                if ("#native://product_buy".equals(urlStr)) {
                    goActivity(LinhuoGold.class);
                }
                if ("#native://cjd".equals(urlStr)) {
                    goActivity(LuckLottery.class);
                }

                if ("#native://hjhb".equals(urlStr)) {
                    goActivity(LuckGold.class);
                }
                if ("#native://sj".equals(urlStr)) {
                    goActivity(MonthGold.class);
                }
                if ("#native://safe".equals(urlStr)) {
                    bundle.putString("title", "购金条");
                    bundle.putString("vid", "0");
                    goActivity(KeyGold.class, bundle);
                }

                if ("#native://gb37".equals(urlStr)) {
                    bundle.putString("title", "购金条");
                    bundle.putString("id", "37");
                    goActivity(KeyGold.class, bundle);
                }
                if ("#native://gb1".equals(urlStr)) {
                    bundle.putString("title", "购金条");
                    bundle.putString("vid", "1");
                    goActivity(KeyGold.class, bundle);
                }
                if ("#native://gb2".equals(urlStr)) {
                    bundle.putString("title", "购金条");
                    bundle.putString("vid", "2");
                    goActivity(KeyGold.class, bundle);
                }
                if ("#native://gb3".equals(urlStr)) {
                    bundle.putString("title", "购金条");
                    bundle.putString("vid", "3");
                    goActivity(KeyGold.class, bundle);
                }

                if ("#native://gb4".equals(urlStr)) {
                    bundle.putString("title", "购金条");
                    bundle.putString("vid", "4");
                    goActivity(KeyGold.class, bundle);
                }
                if ("#native://yjgj".equals(urlStr)) {
                    goActivity(GoldBarBox.class);
                }
                if ("#native://zhihuangjin".equals(urlStr)) {
                    goActivity(ZhiGold.class);
                }

                // Same four-field layout as in the banner listener; see the worked example there.
                if (urlStr.contains("#native://tj")) {
                    if (Welvenix.APP.logined) {
                        String str = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                        int sourceComma = str.lastIndexOf(",");
                        String source = str.substring(sourceComma + 1);

                        int kindComma = str.substring(0, sourceComma).lastIndexOf(",");
                        String kind = str.substring(kindComma + 1, sourceComma);

                        int titleComma = str.substring(0, kindComma).lastIndexOf(",");
                        String title = str.substring(titleComma + 1, kindComma);

                        String type = str.substring(0, titleComma);

                        Bundle bundle2 = new Bundle();
                        bundle2.putString("type", type);
                        bundle2.putString("source", source);
                        bundle2.putString("title", title);
                        if (kind.equals("2")) {
                            goActivity(CultureGold.class, bundle2);
                        } else if (kind.equals("1")) {
                            goActivity(InvestGold.class, bundle2);
                        }
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://tijin".equals(urlStr)) {
                }

                if ("#native://specialList".equals(urlStr)) {
                    // 特殊金交易
                    goActivity(SpecialList.class);
                }
                if (urlStr.contains("#native://bagDetails")) {
                    // 一罐金
                    String fidStr2 = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                    bundle.putString("fid", fidStr2);
                    goActivity(YiGoldHome.class, bundle);
                }
                if (urlStr.contains("#native://specialDetails")) {
                    if (Welvenix.APP.logined) {
                        String idHK = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                        bundle.putString("id", idHK);
                        goActivity(SpecialGold.class, bundle);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://spj".equals(urlStr)) {
                    //饰品金
                    if (Welvenix.APP.logined) {
                        bundle.putString("type", "6");
                        bundle.putString("title", "饰品金");
                        bundle.putString("source", "13");
                        goActivity(CultureGold.class, bundle);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://cbtj".equals(urlStr)) {
                    //彩色宝石金
                    if (Welvenix.APP.logined) {
                        bundle.putString("type", "9");
                        bundle.putString("title", "彩色宝石金");
                        bundle.putString("source", "16");
                        goActivity(CultureGold.class, bundle);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://newGold".equals(urlStr)) {
                    //新手送金
                    if (Welvenix.APP.logined) {
                        goActivity(NewGold.class);
                    } else {
                        goActivity(Login.class);
                    }
                }
                // Unlike the banner listener, this route opens BarBack without a typeStr bundle.
                if ("#native://repobars".equals(urlStr)) {
                    if (Welvenix.APP.logined) {
                        goActivity(BarBack.class);
                    } else {
                        goActivity(Login.class);
                    }
                }

                break;
            // The first side-bar image opens a fixed page. sb_three and sb_five use the urls from
            // loadTuijian.
            case R.id.img_sb_one:
                bundle.putString("url", "https://www.goldshop.example/api/depositgold/jcjvm");
                goActivity(Browser.class, bundle);
                break;

            case R.id.img_sb_three:
                if (item1 != null) {
                    bundle.putString("url", item1.optString("url"));
                    goActivity(Browser.class, bundle);
                }
                break;

            case R.id.img_sb_five:
                if (item2 != null) {
                    bundle.putString("url", item2.optString("url"));
                    goActivity(Browser.class, bundle);
                }
                break;
            // These ids are not wired in initUI; they reach this switch only if something else
            // sets this activity as their listener.
            case R.id.one_little_buy:
                goActivity(LinhuoGold.class);
                break;
            case R.id.one_sb_sale_gold:
                if (Welvenix.APP.logined) {
                    goActivity(MortgageGoldHome.class);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.one_sb_gold_borrow: {
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "https://www.goldshop.example/api/coupon/Shoplist/type/1");
                bundle1.putString("action", "sb");
                goActivity(Browser.class, bundle1);
                break;
            }
            case R.id.one_sb_buy_bars:
                Message msge = Welvenix.tabHandler.obtainMessage(2);
                Welvenix.tabHandler.sendMessage(msge);
                break;
            case R.id.one_sb_safe:
                if (Welvenix.APP.logined) {
                    goActivity(BarBack.class);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.one_special_gold:
                goActivity(SpecialList.class);
                break;
            // Closes only the price reminder layer; the price texts keep updating.
            case R.id.one_remind_close:
                remindLayout.setVisibility(View.GONE);
                break;
            case R.id.one_yi_bar:
                bundle.putString("title", "购金条");
                bundle.putString("vid", "0");
                goActivity(KeyGold.class, bundle);
                break;
            // one_yi_buy_gold and one_remind_go both send what=1 to tabHandler.
            case R.id.one_yi_buy_gold:
                Message msg = Welvenix.tabHandler.obtainMessage(1);
                Welvenix.tabHandler.sendMessage(msg);
                break;
            case R.id.one_remind_go:
                Message msg2 = Welvenix.tabHandler.obtainMessage(1);
                Welvenix.tabHandler.sendMessage(msg2);
                break;
            case R.id.one_jindan_close:
                jindanLayout.setVisibility(View.GONE);
                break;
            case R.id.one_jindan_go:
                Bundle bundle2 = new Bundle();
                // ADInfos is filled by loadShouyeAD; with no ad yet the tap does nothing.
                if (ADInfos.isEmpty()) {
                    break;
                }
                String urlStr2 = ADInfos.get(0).getContent();
                if (ADInfos.get(0).getType().equals("5")) {
                    if (urlStr2.contains("videolist")) {
                        bundle2.putString("url", "https://www.goldshop.example/api/apphtml/videolist");
                        goActivity(BrowserZhibo.class, bundle2);
                    } else {
                        bundle2.putString("action", "test");
                        bundle2.putString("url", urlStr2);
                        goActivity(Browser.class, bundle2);
                    }
                } else {
                    if (urlStr2.contains("videolist")) {
                        bundle2.putString("url", "https://www.goldshop.example/api/apphtml/videolist");
                        goActivity(BrowserZhibo.class, bundle2);
                    }
                }
                if ("#native://product_buy".equals(urlStr2)) {
                    goActivity(LinhuoGold.class);
                }
                if ("#native://cjd".equals(urlStr2)) {
                    goActivity(LuckLottery.class);
                }

                if ("#native://hjhb".equals(urlStr2)) {
                    goActivity(LuckGold.class);
                }
                if ("#native://sj".equals(urlStr2)) {
                    goActivity(MonthGold.class);
                }
                if ("#native://safe".equals(urlStr2)) {
                    goActivity(GoldBarBox.class);
                }

                if ("#native://gb37".equals(urlStr2)) {
                    bundle2.putString("title", "购金条");
                    bundle2.putString("id", "37");
                    goActivity(KeyGold.class, bundle2);
                }
                if ("#native://gb1".equals(urlStr2)) {
                    bundle2.putString("title", "购金条");
                    bundle2.putString("vid", "1");
                    goActivity(KeyGold.class, bundle2);
                }
                if ("#native://gb2".equals(urlStr2)) {
                    bundle2.putString("title", "购金条");
                    bundle2.putString("vid", "2");
                    goActivity(KeyGold.class, bundle2);
                }
                if ("#native://gb3".equals(urlStr2)) {
                    bundle2.putString("title", "购金条");
                    bundle2.putString("vid", "3");
                    goActivity(KeyGold.class, bundle2);
                }

                if ("#native://gb4".equals(urlStr2)) {
                    bundle2.putString("title", "购金条");
                    bundle2.putString("vid", "4");
                    goActivity(KeyGold.class, bundle2);
                }

                if ("#native://zhihuangjin".equals(urlStr2)) {
                    goActivity(ZhiGold.class);
                }
                // Same four-field layout as in the banner listener, with bundle3 as the launch
                // bundle.
                if (urlStr2.contains("#native://tj")) {
                    if (Welvenix.APP.logined) {
                        String str = urlStr2.substring(urlStr2.lastIndexOf("/") + 1);
                        int sourceComma = str.lastIndexOf(",");
                        String source = str.substring(sourceComma + 1);

                        int kindComma = str.substring(0, sourceComma).lastIndexOf(",");
                        String kind = str.substring(kindComma + 1, sourceComma);

                        int titleComma = str.substring(0, kindComma).lastIndexOf(",");
                        String title = str.substring(titleComma + 1, kindComma);

                        String type = str.substring(0, titleComma);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("type", type);
                        bundle3.putString("source", source);
                        bundle3.putString("title", title);
                        if (kind.equals("2")) {
                            goActivity(CultureGold.class, bundle3);
                        } else if (kind.equals("1")) {
                            goActivity(InvestGold.class, bundle3);
                        }
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://tijin".equals(urlStr2)) {
                }

                if ("#native://specialList".equals(urlStr2)) {
                    // 特殊金交易
                    goActivity(SpecialList.class);
                }
                if (urlStr2.contains("#native://bagDetails")) {
                    // 一罐金
                    String fidStr2 = urlStr2.substring(urlStr2.lastIndexOf("/") + 1);
                    bundle2.putString("fid", fidStr2);
                    goActivity(YiGoldHome.class, bundle2);
                }
                if (urlStr2.contains("#native://specialDetails")) {
                    if (Welvenix.APP.logined) {
                        String idHK = urlStr2.substring(urlStr2.lastIndexOf("/") + 1);
                        bundle2.putString("id", idHK);
                        goActivity(SpecialGold.class, bundle2);
                    } else {
                        goActivity(Login.class);
                    }

                }
                if ("#native://spj".equals(urlStr2)) {
                    //饰品金
                    if (Welvenix.APP.logined) {
                        bundle2.putString("type", "6");
                        bundle2.putString("title", "饰品金");
                        bundle2.putString("source", "13");
                        goActivity(CultureGold.class, bundle2);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://cbtj".equals(urlStr2)) {
                    //彩色宝石金
                    if (Welvenix.APP.logined) {
                        bundle2.putString("type", "9");
                        bundle2.putString("title", "彩色宝石金");
                        bundle2.putString("source", "16");
                        goActivity(CultureGold.class, bundle2);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://newGold".equals(urlStr2)) {
                    //新手送金
                    if (Welvenix.APP.logined) {
                        goActivity(NewGold.class);
                    } else {
                        goActivity(Login.class);
                    }
                }
                // Here repobars, myXiaoxi and sfGold open their screens without a login check.
                if ("#native://repobars".equals(urlStr2)) {
                    goActivity(BarBack.class);
                }
                if ("#native://yjgj".equals(urlStr2)) {
                    bundle2.putString("title", "购金条");
                    bundle2.putString("vid", "0");
                    goActivity(KeyGold.class, bundle2);
                }
                if ("#native://myXiaoxi".equals(urlStr2)) {
                    goActivity(InsideMessage.class);
                }
                if ("#native://sfGold".equals(urlStr2)) {
                    goActivity(XinfuJintiao.class);
                }

                // The home links map to tabHandler messages one below their digit: home2 sends 1,
                // home3 sends 2 and home4 sends 3.
                if ("#native:///home2".equals(urlStr2)) {
                    Message msgf = Welvenix.tabHandler.obtainMessage(1);
                    Welvenix.tabHandler.sendMessage(msgf);
                }
                if ("#native:///home3".equals(urlStr2)) {
                    Message msgf = Welvenix.tabHandler.obtainMessage(2);
                    Welvenix.tabHandler.sendMessage(msgf);
                }
                if ("#native:///home4".equals(urlStr2)) {
                    Message msgf = Welvenix.tabHandler.obtainMessage(3);
                    Welvenix.tabHandler.sendMessage(msgf);
                }

                break;
            case R.id.frag_td_home_one_pro1_ll:
                // Row 1 shows entry 2 of dataJA (see loadPriceTD). dataJA is null until the first
                // T+D price reply, and optJSONObject returns null for an index that is not there.
                // A tap before that reply, or on a row the reply has no entry for, does nothing.
                if (dataJA == null || dataJA.optJSONObject(2) == null) {
                    break;
                }
                bundle.putString("quotation_no", dataJA.optJSONObject(2).optString("contract_id"));
                goActivity(TDDetailsAt.class, bundle);
                break;
            case R.id.frag_td_home_one_pro2_ll:
                if (dataJA == null || dataJA.optJSONObject(0) == null) {
                    break;
                }
                bundle.putString("quotation_no", dataJA.optJSONObject(0).optString("contract_id"));
                goActivity(TDDetailsAt.class, bundle);
                break;
            case R.id.frag_td_home_one_pro3_ll:
                if (dataJA == null || dataJA.optJSONObject(1) == null) {
                    break;
                }
                bundle.putString("quotation_no", dataJA.optJSONObject(1).optString("contract_id"));
                goActivity(TDDetailsAt.class, bundle);
                break;
            // Closing the coupon popup needs no other step; the list adapter stays set.
            case R.id.tanchaung_coupons_close_iv:
                quanTanchuangRL.setVisibility(View.GONE);
                break;
        }
    }

    private void getAdvertisement() {
        okHttpManager.asynJsonStringByURL("https://www.goldshop.example/api/passport/price", new SinhaPipeMethod.MethodCallback() {
            @Override
            public void CallFinished(String err, Object result) {

            }
        });
    }

    // 触发时才会调用
    @Override
    public void onRefresh(final PullToRefreshLayout view) {
        flag = false;
        checkVersion();
        loadPager();
        // The pull layout is released at once, before any of the requests answer.
        view.refreshFinish(0);
        flag = true;
        getAdvertisement();
        // The 5 s ticker started by the first reply keeps running (see loadTotalTransaction).
        loadTotalTransaction();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    // 加载优惠券
    private void loadQuanList() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            // A fresh client rather than fragHttpClient, so this request's configuration is not
            // shared with the loaders.
            SinhaPipeClient httpClient = new SinhaPipeClient();
            ArrayList<NameValuePair> params = new ArrayList<>();
            httpClient.Config("get", "https://www.goldshop.example/api/coupon/Toviewcou", null, false);
            SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (err == null) {
                        try {
                            if (result != null) {
                                JSONObject jo = new JSONObject(result.toString());
                                if (jo.optString("status").equals("1")) {
                                    // An empty or missing couponlist leaves the list as it was and
                                    // does not call loadQuanReaded.
                                    if (jo.optJSONArray("couponlist") != null && jo.optJSONArray("couponlist").length() > 0) {
                                        adapters = new MyCouponsAdapter2(AppXinHomeAT.this);
                                        adapters.choosInt = 999;
                                        adapters.data = jo.optJSONArray("couponlist");
                                        quanLV.setVisibility(View.VISIBLE);
                                        quanLV.setAdapter(adapters);
                                        // The coupons are reported as viewed only after they have
                                        // been put into the list.
                                        loadQuanReaded();
                                    }
                                } else if (!jo.optString("errormsg").equals("无优惠券")) {
                                    Utils.ShowToast(AppXinHomeAT.this, jo.optString("errormsg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                        Utils.ShowToast(AppXinHomeAT.this, res);
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(httpClient, callback);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    // 加载个人信息
    private void loadInfo() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("opt", "all"));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/passport/getuser/", params, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(result.toString());
                                if (json.optString("status").equals("1")) {
                                    // The text, with "克" appended, goes into jinkuKeYincangTV,
                                    // the label the show tap has just made visible.
                                    jinkuKeYincangTV.setText(Utils.getDoubleFormate3(json.optJSONObject("user").optString("howweight")) + "克");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };

            SinhaPipeMethod gett = new SinhaPipeMethod(httpClient, ca);
            gett.start();

        }
    }

    /**
     * Requests a JSON reply from the external portal address with the loading overlay shown. Code
     * "1" opens the returned url in Browser, and any other code shows errormsg in a dialog.
     */
    private void loadInfo2() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            ArrayList<NameValuePair> params = new ArrayList<>();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://trade.5ifund.com/app/wechat/dist/portal.html?operator=YOUR_OPERATOR_ID#/", null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (err == null) {
                        if (result != null) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(result.toString());
                                if (json.optString("code").equals("1")) {
                                    String urlStrli = json.optString("url");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", urlStrli);
                                    goActivity(Browser.class, bundle);
                                } else {
                                    Utils.Dialog(AppXinHomeAT.this, "提示", json.optString("errormsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(httpClient, ca);
            getNewRequest.start();
        }
    }

    // 加载用户信息：Uuid
    private void loadUuid() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/account/Getuuid", null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        JSONObject json = null;
                        try {
                            // A null result fails inside the try, and catch (Exception) absorbs
                            // it, so no page opens.
                            json = new JSONObject(result.toString());
                            if (json.optString("status").equals("1")) {
                                uuidStr = json.optString("uuid");
                            }
                            Bundle bundle = new Bundle();
                            String urlStr = "https://www.ugali.cn/rechargeapi/oauth2/authorize?code=xxxxx&uniqueNo=YOUR_UNIQUE_NO";
                            // The literal "xxxxx" in the template is replaced by uuidStr; the rest
                            // of the address stays fixed.
                            urlStr = urlStr.replace("xxxxx", uuidStr);
                            bundle.putString("url", urlStr);
                            bundle.putString("referer", "www.goldshop.example");
                            goActivity(Browser.class, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                        Utils.ShowToast(AppXinHomeAT.this, res);
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(httpClient, ca);
            getNewRequest.start();
        }
    }

    // 加载用户信息：Uuid
    private void loadUuidStr() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/account/Getuuid", null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result.toString());
                            if (json.optString("status").equals("1")) {
                                uuidStr = json.optString("uuid");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                        Utils.ShowToast(AppXinHomeAT.this, res);
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(httpClient, ca);
            getNewRequest.start();
        }
    }

    // 获取用户是否开户金铜账户
    private void getUserID(final int typeInt) {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            ArrayList<NameValuePair> params = new ArrayList<>();

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/icbc/Getcidnew", null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (err == null) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result.toString());
                            if (json.optString("status").equals("1")) {
                                // A missing type field counts as "2", meaning no account. With
                                // typeInt 1 the user gets a dialog whose confirm button opens
                                // TDKaiHu1; otherwise TDKaiHu1 opens directly.
                                if (json.optString("type", "2").equals("2")) {
                                    // 未开户金铜金账户
                                    if (typeInt == 1) {
                                        Utils.Dialog(AppXinHomeAT.this, "温馨提示", "您尚未开通工行代理的递延金账户，成功开通后即可进行交易。", "", "立即开通", new Utils.Callback() {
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
                                        goActivity(TDKaiHu1.class);
                                    }
                                } else {
                                    // 已开通递延金铜账户
                                    if (typeInt == 1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("choose", "2");
                                        bundle.putString("name", "Ag(T+D)");
                                        goActivity(TDFragmentActivity.class, bundle);
                                    } else {
                                        Utils.Dialog(AppXinHomeAT.this, "提示", "您已开通并绑定递延账户，无需再次开户。");
                                    }
                                }
                            } else {
                                Utils.Dialog(AppXinHomeAT.this, "提示", "" + json.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                        Utils.ShowToast(AppXinHomeAT.this, res);
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(httpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // totalTimer exists only after the first successful counter reply, hence the null check.
        if (totalTimer != null) {
            totalTimer.cancel();
        }
        // Releases the bitmaps gathered in Welvenix.releaseBitmap when this activity is
        // destroyed.
        Welvenix.releaseBitmap.cleanBitmaps();
        Welvenix.mainHandler = Welvenix.release(Welvenix.mainHandler, mainHandler);
    }

    //显示报价
    private void loadPrice() {
        if (Utils.CheckNetwork()) {

            icon_anim.setDuration(1000);
            icon_anim.start();

            paper.getWindowToken();
            String urlStr = "https://www.goldshop.example/api/passport/price";
            fragHttpClient.Config("get", urlStr, null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);
                                if (json.optString("status", "").equals("1")) {
                                    // The same formatted price goes to the price label, the text
                                    // switcher (which animates the change) and the reminder text.
                                    syJinjiaTV.setText(Utils.cutDoubleFormate2(json.optString("jintiaojinprice", "")));
                                    goldPrice.setText(Utils.cutDoubleFormate2(json.optString("jintiaojinprice", "")));
                                    remindPrice.setText(Utils.cutDoubleFormate2(json.optString("jintiaojinprice", "")));
                                    Date curDate = new Date();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String currentTime = simpleDateFormat.format(curDate);
                                    // isShowRemind gets today's date as yyyy-MM-dd. When it allows
                                    // a reminder, logged-in users see no popup, while logged-out
                                    // users see the layer and loadShouyeAD fills it.
                                    if (Welvenix.APP.isShowRemind(currentTime)) {
                                        if (Welvenix.APP.logined) {
                                            jindanLayout.setVisibility(View.GONE);
                                        } else {
                                            jindanLayout.setVisibility(View.VISIBLE);
                                            // 金蛋广告
                                            loadShouyeAD();
                                        }
                                    } else {
                                        jindanLayout.setVisibility(View.GONE);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Asks the server (where=8) whether to show two bottom entries. ifshow "1" shows botCaifuTV
     * and botJicunTV, and any other value hides both.
     */
    private void loadXianshi() {
        if (Utils.CheckNetwork()) {
            // 标签
            List<NameValuePair> par = new ArrayList<>();
            par.add(new BasicNameValuePair("where", "8"));   //标签
            String urlStr = "https://www.goldshop.example/api/account/hzinfo";
            fragHttpClient.Config("get", urlStr, par, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);
                                if (json.optString("status", "").equals("1")) {
                                    if (json.optJSONObject("data").optString("ifshow").equals("1")) {
                                        botCaifuTV.setVisibility(View.VISIBLE);
                                        botJicunTV.setVisibility(View.VISIBLE);
                                    } else {
                                        botJicunTV.setVisibility(View.GONE);
                                        botCaifuTV.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Loads the home goods list and fills the two gold bar cards from its first two entries: name,
     * id, price label and image. Status must be "100200".
     */
    private void loadGoldList() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("where", "8"));
            String urlStr = "https://www.goldshop.example/api/shoping/Homegoods";
            fragHttpClient.Config("get", urlStr, null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);
                                Log.i("app_test", "111" + json);
                                if (json.optString("status", "").equals("100200")) {
                                    JSONArray ja = json.optJSONArray("data");
                                    // Entry 0 feeds card 1 and entry 1 feeds card 2. The ids
                                    // stored here are the ones the buy labels pass to
                                    // YiBarDetails.
                                    JSONObject jo1 = ja.optJSONObject(0);
                                    JSONObject jo2 = ja.optJSONObject(1);
                                    goldBar1NameTV.setText(jo1.optString("name"));
                                    barIDStr1 = jo1.optString("id");

                                    barIDStr2 = jo2.optString("id");
                                    goldBar2NameTV.setText(jo2.optString("name"));
                                    goldBar1PriceTV.setText("实时金条价：￥" + Utils.cutDoubleFormate2(jo1.optString("price")));
                                    goldBar2PriceTV.setText("实时金条价：￥" + Utils.cutDoubleFormate2(jo2.optString("price")));
                                    Log.i("app_test", "图片" + "https://www.goldshop.example/" + jo1.optString("img"));

                                    // Card images are loaded from the site root joined with each
                                    // entry's homeimg path.
                                    Welvenix.imageLoader.displayImage("https://www.goldshop.example/" + jo1.optString("homeimg"), goldBar1IV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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

                                    Welvenix.imageLoader.displayImage("https://www.goldshop.example/" + jo2.optString("homeimg"), goldBar2IV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    //显示报价
    private void loadPriceTD() {
        if (Utils.CheckNetwork()) {
            Log.i("app_test", "递延请求");
            String urlStr = "https://www.goldshop.example/api/icbc/Getprice";
            fragHttpClient.Config("get", urlStr, null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject("" + result);
                                Log.i("app_test", "递延返回" + jo);
                                if (jo.optString("status", "").equals("1")) {
                                    // dataJA is null until the first status "1" reply, and after
                                    // one without data. The pro row clicks in onClick read it, and
                                    // a later reply with a shorter array replaces it all the same.
                                    dataJA = jo.optJSONArray("data");
                                    if (dataJA0 == null) {
                                        dataJA0 = dataJA;
                                    }
                                    if (dataJA != null && dataJA.length() >= 2) {
                                        pro2NameTV.setText(dataJA.getJSONObject(0).optString("contract_id"));
                                        // The contract id of entry 0 is also stored in the static
                                        // TDFragmentActivity.proName, where that screen can read
                                        // it.
                                        TDFragmentActivity.proName = dataJA.getJSONObject(0).optString("contract_id");
                                        pro3NameTV.setText(dataJA.getJSONObject(1).optString("contract_id"));
                                        pro1NameTV.setText(dataJA.getJSONObject(2).optString("contract_id"));
                                        pro2PriceTV.setText(Utils.getDoubleFormate(dataJA.getJSONObject(0).optString("price")));
                                        pro3PriceTV.setText(Utils.getDoubleFormate(dataJA.getJSONObject(1).optString("price")));
                                        pro1PriceTV.setText(Utils.getDoubleFormate(dataJA.getJSONObject(2).optString("price")));
                                        // An up_down value containing "-" colours price and rate
                                        // green; any other value colours them red. Example:
                                        // up_down "-1.20" with rate "0.35" shows "-1.20 -0.35%",
                                        // and "2.10" with "0.50" shows "2.10 +0.50%".
                                        if (dataJA.getJSONObject(0).optString("up_down").contains("-")) {
                                            //跌
                                            pro2PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                            pro2RateTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                            pro2RateTV.setText(dataJA.getJSONObject(0).optString("up_down") + " -" + dataJA.getJSONObject(0).optString("up_down_rate") + "%");
                                        } else {
                                            //涨
                                            pro2PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                            pro2RateTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                            pro2RateTV.setText(dataJA.getJSONObject(0).optString("up_down") + " +" + dataJA.getJSONObject(0).optString("up_down_rate") + "%");
                                        }

                                        if (dataJA.getJSONObject(1).optString("up_down").contains("-")) {
                                            //跌
                                            pro3PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                            pro3RateTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                            pro3RateTV.setText(dataJA.getJSONObject(1).optString("up_down") + " -" + dataJA.getJSONObject(1).optString("up_down_rate") + "%");
                                        } else {
                                            //涨
                                            pro3PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                            pro3RateTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                            pro3RateTV.setText(dataJA.getJSONObject(1).optString("up_down") + " +" + dataJA.getJSONObject(1).optString("up_down_rate") + "%");
                                        }

                                        if (dataJA.getJSONObject(2).optString("up_down").contains("-")) {
                                            //跌
                                            pro1PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                            pro1RateTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                            pro1RateTV.setText(dataJA.getJSONObject(2).optString("up_down") + " -" + dataJA.getJSONObject(2).optString("up_down_rate") + "%");
                                        } else {
                                            //涨
                                            pro1PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                            pro1RateTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                            pro1RateTV.setText(dataJA.getJSONObject(2).optString("up_down") + " +" + dataJA.getJSONObject(2).optString("up_down_rate") + "%");
                                        }
                                        dataJA0 = dataJA;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    //显示报价
    private void loadPriceJC() {
        if (Utils.CheckNetwork()) {
            String urlStr = "https://www.goldshop.example/jicaijin/index/Getprice/uid/1";
            fragHttpClient.Config("get", urlStr, null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject("" + result);
                                Log.i("app_test", "积存件" + jo);
                                if (jo.optString("status", "").equals("100200")) {
                                    String priceStr = jo.optJSONObject("data").optString("price");
                                    // The server price is divided by 100 before formatting. For
                                    // example, "45678" becomes 456.78, shown with the suffix
                                    // "元/克".
                                    jcPriceTV.setText(Utils.getDoubleFormate("" + (Double.parseDouble(priceStr) / 100)) + "元/克");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }

                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 设置递延金涨跌色彩
     *
     * @param proLL   递延金行情布局
     * @param isGreen 是否应该为绿色
     */
    private void setPro(final LinearLayout proLL, boolean isGreen, double newPrice, double oldPrice) {
        if (newPrice > oldPrice) {
            if (isGreen) {
                proLL.setBackgroundColor(getResources().getColor(R.color.bg_td_green_color));
            } else {
                proLL.setBackgroundColor(getResources().getColor(R.color.bg_td_red_color));
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    proLL.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }, 500);
        } else if (newPrice < oldPrice) {
            if (isGreen) {
                proLL.setBackgroundColor(getResources().getColor(R.color.bg_td_green_color));
            } else {
                proLL.setBackgroundColor(getResources().getColor(R.color.bg_td_red_color));
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    proLL.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }, 500);
        }
    }

    // 加载弹窗广告
    private void loadShouyeAD() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            String urlStr = "https://www.goldshop.example/api/coupon/Ifadvertising";
            fragHttpClient.Config("get", urlStr, null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);
                                if (json.optString("status", "").equals("1")) {
                                    JSONArray array = json.optJSONArray("list");
                                    if (array != null) {
                                        // Page views are built for each entry with getAdView, as
                                        // in the banner, but only ADInfos is used after the loop.
                                        View[] views = new View[array.length()];
                                        ADInfos.clear();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject dataItem = array.optJSONObject(i);
                                            views[i] = getAdView(dataItem.optString("link", ""), dataItem.optString("url", ""), dataItem.optString("type", ""));
                                            ADInfo info = new ADInfo();
                                            info.setType(dataItem.optString("type", ""));
                                            info.setUrl(dataItem.optString("link", ""));
                                            info.setContent(dataItem.optString("url", ""));
                                            ADInfos.add(info);
                                        }
                                        // An empty list leaves ADInfos empty, and the
                                        // one_jindan_go tap then does nothing.
                                        if (ADInfos.isEmpty()) {
                                            return;
                                        }
                                        // Only the first ad entry is used, for the image and for
                                        // the click in onClick.
                                        Welvenix.imageLoader.displayImage(ADInfos.get(0).getUrl(), gozajindou, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                // The layer is shown only after the image arrives,
                                                // so an image that fails to load never appears over
                                                // the page.
                                                jindanLayout.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }
                                        });
                                    }

                                } else {
                                    jindanLayout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    // 标记已读优惠券
    private void loadQuanReaded() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            String urlStr = "https://www.goldshop.example/api/coupon/Uptoviewcou";
            fragHttpClient.Config("get", urlStr, null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);
                                if (json.optString("status", "").equals("1")) {

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };

            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Loads two recommended entries into item1 and item2 and their images into sb_three and
     * sb_five. The taps in onClick then open each entry's url.
     */
    private void loadTuijian() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();

            String urlStr = "https://www.goldshop.example/api/account/Scenario";
            fragHttpClient.Config("get", urlStr, null, false);
            SinhaPipeMethod.MethodCallback ca = new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);
                                if (json.optString("status", "").equals("1")) {
                                    JSONArray array = json.optJSONArray("data");
                                    // The array needs at least two entries and each entry an img
                                    // field. getJSONObject and getString throw JSONException
                                    // otherwise, which the catch below absorbs.
                                    item1 = array.getJSONObject(0);
                                    item2 = array.getJSONObject(1);
                                    Welvenix.imageLoader.displayImage(array.getJSONObject(0).getString("img"), sb_three, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                        }
                                    });

                                    Welvenix.imageLoader.displayImage(array.getJSONObject(1).getString("img"), sb_five, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int res =
                                (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : res;
                    }
                }
            };
            SinhaPipeMethod getNewRequest = new SinhaPipeMethod(fragHttpClient, ca);
            getNewRequest.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

}
