package com.welvenix.android.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.SinhaPaper;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.BackProTotalListAT;
import com.welvenix.android.activity.BarBack;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.BrowserZhibo;
import com.welvenix.android.activity.CultureGold;
import com.welvenix.android.activity.FingerActivity;
import com.welvenix.android.activity.GoldBarBox;
import com.welvenix.android.activity.GoldBuyBack2Activity;
import com.welvenix.android.activity.InsideMessage;
import com.welvenix.android.activity.InvestGold;
import com.welvenix.android.activity.KeyGold;
import com.welvenix.android.activity.LinhuoGold;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.LuckGold;
import com.welvenix.android.activity.LuckLottery;
import com.welvenix.android.activity.MonthGold;
import com.welvenix.android.activity.MortgageGoldHome;
import com.welvenix.android.activity.MyCoupons;
import com.welvenix.android.activity.MyVault;
import com.welvenix.android.activity.NewGold;
import com.welvenix.android.activity.ShoppingDetails;
import com.welvenix.android.activity.SpecialGold;
import com.welvenix.android.activity.SpecialList;
import com.welvenix.android.activity.XinfuJintiao;
import com.welvenix.android.activity.YiGoldHome;
import com.welvenix.android.activity.ZhiGold;
import com.welvenix.android.adapter.HorizontalListViewAdapter;
import com.welvenix.android.adapter.MyCouponsAdapter2;
import com.welvenix.android.adapter.VerticalViewPagesAdapter;
import com.welvenix.android.bean.ADInfo;
import com.welvenix.android.bean.GoldRecommend;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.test.OKHttpManager;
import com.welvenix.android.views.DragFrameLayout;
import com.welvenix.android.views.HorizontalListView;
import com.welvenix.android.views.ImageCycleView;
import com.welvenix.android.views.PullToRefreshLayout;
import com.welvenix.android.views.ScrollViewExtend;
import com.welvenix.android.views.ViewPagerScroller;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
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
 * The fragment is its own pull-to-refresh listener: a pull calls onRefresh, which restarts the
 * version check, the carousel, the advertisement request and the trade totals. A pull-up reaches
 * onLoadMore, which is empty.
 */
public class DBFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    private static final float MIN_SCALE = 0.75f;
    private static final float MIN_ALPHA = 0.75f;
    /**
     * Static, so one client serves every instance and the loaders checkVersion, loadPager,
     * loadTotalTransaction, loadPrice, loadShouyeAD, loadQuanReaded, loadTuijian and
     * loadRecommend. Each loader sets its own URL and params with Config just before wrapping the
     * client in a SinhaPipeMethod. loadQuanList and loadInfo build their own clients instead.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    /**
     * Kept across onCreateView calls so the inflated layout is reused when the fragment's view is
     * created again.
     */
    private View rootView;
    private PullToRefreshLayout aPullFreshL;
    private ScrollViewExtend scrollVE;
    private RelativeLayout layoutLoading;
    private ImageCycleView mAdView;
    /**
     * Rebuilt by loadRecommend on each successful reply, with one GoldRecommend per vendor entry
     * in reply order.
     */
    private ArrayList<GoldRecommend> relists;
    private SinhaPaper paper;
    private TextSwitcher goldPrice;
    private RelativeLayout remindLayout;
    private ImageView close;
    private LinearLayout goBuy;
    private TextView remindPrice;
    private RelativeLayout jindanLayout;
    private LayoutInflater inflater;
    private ImageView gozajindou;
    private ImageButton qr;
    private ObjectAnimator icon_anim;
    private ImageView shuaxinIV;
    private LinearLayout goldPricell;
    private RelativeLayout specialGold;
    private Handler mHandler = new Handler();
    /**
     * initUI also publishes this handler as the app-wide mainHandler. onDestroy passes both to the
     * application's release method and stores the result back in the global.
     */
    private Handler mainHandler;
    /**
     * Set false at the start of onRefresh and back to true after refreshFinish.
     */
    private boolean flag = true;
    /**
     * Has six slots, but initUI fills only indices 0 to 3 (sb_one, sb_three, sb_four, sb_five).
     * loadRecommend writes into btn[i] by reply index, so the vendor reply must have at most four
     * entries to land on filled slots.
     */
    private ImageView[] btn = new ImageView[6];
    private ImageView sb_one;
    private ImageView sb_three;
    private ImageView sb_four;
    private ImageView sb_five;
    private ImageView closeza;
    private TextView jinkuKeXianshiTV;
    private TextView jinkuKeYincangTV;
    private View maijintiaoV;
    private View zanjintiaoV;
    private View cunjintiaoV;
    private View jiangeV;
    private View shipinV;
    private ImageView yindaoMaijinIV;
    private View yindaoUpV, yindaoDownV;
    private RelativeLayout yindaoRL;
    private TextView tuijianMoreTV;
    private ImageView myDFLIV;
    private ImageView myDFLIV2;
    private ImageView myDFLIV3;
    private ImageView myDFLIV4;
    private ImageView myDFLIV5;
    private DragFrameLayout myDFL;
    private TextView jinjiazoushiTV;
    private HorizontalListView dbList;
    private HorizontalListViewAdapter hListViewAdapter;
    /**
     * Lets onResume open FingerActivity at most once per fragment instance.
     */
    private boolean ifShouFingerLog = true;
    /**
     * Step counter for the guide overlay. At 0 the tap shows the second guide image, at 1 it
     * scrolls and shows the third, and any later value hides the overlay.
     */
    private int dianjiJixiaInt = 0;
    private RelativeLayout quanTanchuangRL;
    private ImageView tanchuangIV;
    private ListView quanLV;
    private MyCouponsAdapter2 adapters;
    private OKHttpManager okHttpManager;
    /**
     * Banner entries built by loadPager(String). The list is cleared before each refill, so
     * mAdView shows only the latest reply.
     */
    private ArrayList<ADInfo> infos = new ArrayList<>();
    private ADInfo shouyeADInfo;
    /**
     * Entries for the pop-up ad, filled by loadShouyeAD. The pop-up's go button reads only index
     * 0.
     */
    private ArrayList<ADInfo> ADInfos = new ArrayList<>();
    /**
     * Listener handed to mAdView together with the banner list. displayImage loads each slide
     * through the shared image loader, and onImageClick turns the tapped ADInfo into a screen.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Uses the app-wide imageLoaderOptions. All four listener methods are empty, so
            // loading progress and failures do not change any view.
            Welvenix.imageLoader.displayImage(imageURL, imageView,
                    Welvenix.imageLoaderOptions, new ImageLoadingListener() {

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
        public void onImageClick(ADInfo info, int position, View imageView) {
            // One bundle is shared by every branch below, so keys put by an earlier matching
            // branch stay in it for later ones.
            Bundle mBundle = new Bundle();
            String holderID = "";
            if (Welvenix.APP.logined) {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("Realname", Context.MODE_PRIVATE);
                holderID = sharedPreferences.getString("uid", "");
            }
            String content = info.getContent();
            // A type "5" slide opens a web page. Content containing "videolist" goes to
            // BrowserZhibo with the fixed video list page; any other content is loaded in Browser
            // as the URL, with action "test". Other types react to "videolist" only and otherwise
            // depend on the native routes below.
            if (info.getType().equals("5")) {
                if (content.contains("videolist")) {
                    mBundle.putString("url", "https://www.goldmall.example/api/apphtml/videolist");// 详情url
                    goActivity(BrowserZhibo.class, mBundle);
                } else {
                    mBundle.putString("action", "test");
                    mBundle.putString("url", content);// 详情url
                    goActivity(Browser.class, mBundle);
                }
            } else {
                if (content.contains("videolist")) {
                    mBundle.putString("url", "https://www.goldmall.example/api/apphtml/videolist");// 详情url
                    goActivity(BrowserZhibo.class, mBundle);
                }
            }
            // Exact-match native routes: the content must equal the whole string, with no trailing
            // path or query.
            if ("#native://companyBack".equals(content)) {
                goActivity(GoldBuyBack2Activity.class);
            }
            if ("#native://product_buy".equals(content)) {
                goActivity(LinhuoGold.class);
            }
            if ("#native://cjd".equals(content)) {
                goActivity(LuckLottery.class);
            }
            if ("#native://hjhb".equals(content)) {
                goActivity(LuckGold.class);
            }
            if ("#native://sj".equals(content)) {
                goActivity(MonthGold.class);
            }
            // safe and gb1 to gb4 open KeyGold with a vid value; gb37 sends an id key instead of
            // vid.
            if ("#native://safe".equals(content)) {
                mBundle.putString("title", "购金条");
                mBundle.putString("vid", "0");
                goActivity(KeyGold.class,mBundle);
            }
            if ("#native://gb37".equals(content)) {
                mBundle.putString("title", "购金条");
                mBundle.putString("id", "37");
                goActivity(KeyGold.class,mBundle);
            }
            if ("#native://gb1".equals(content)) {
                mBundle.putString("title", "购金条");
                mBundle.putString("vid", "1");
                goActivity(KeyGold.class,mBundle);
            }
            if ("#native://gb2".equals(content)) {
                mBundle.putString("title", "购金条");
                mBundle.putString("vid", "2");
                goActivity(KeyGold.class,mBundle);
            }
            if ("#native://gb3".equals(content)) {
                mBundle.putString("title", "购金条");
                mBundle.putString("vid", "3");
                goActivity(KeyGold.class,mBundle);
            }
            if ("#native://gb4".equals(content)) {
                mBundle.putString("title", "购金条");
                mBundle.putString("vid", "4");
                goActivity(KeyGold.class,mBundle);
            }
            if ("#native://zhihuangjin".equals(content)) {
                goActivity(ZhiGold.class);
            }
            // Recommended-gold route. It is handled only when logged in; otherwise Login opens.
            // The text after the last "/" is four comma-separated fields, which are read from
            // right to left.
            if (content.contains("#native://tj")) {
                if (Welvenix.APP.logined) {
                    String subStr5 = content.substring(content.lastIndexOf("/") + 1);// id,类型,标题,来源
                    String str_tjSource = subStr5.substring(subStr5.lastIndexOf(",") + 1);//来源
                    String str_jttSourcer = subStr5.substring(0, subStr5.lastIndexOf(","));
                    String str_tjType = str_jttSourcer.substring(str_jttSourcer.lastIndexOf(",") + 1);//type
                    String str_jttTypes = str_jttSourcer.substring(0, str_jttSourcer.lastIndexOf(","));
                    String str_tjLai = str_jttTypes.substring(str_jttTypes.lastIndexOf(",") + 1);//标题
                    String str_tjid = str_jttTypes.substring(0, str_jttTypes.lastIndexOf(","));//id
                    Bundle bTij = new Bundle();
                    // The id field is stored under the "type" key. The type field only picks the
                    // activity: "2" opens CultureGold, "1" opens InvestGold, and any other value
                    // opens nothing.
                    bTij.putString("type", str_tjid);
                    bTij.putString("source", str_tjSource);
                    bTij.putString("title", str_tjLai);
                    if (str_tjType.equals("2")) {
                        goActivity(CultureGold.class, bTij);
                    } else if (str_tjType.equals("1")) {
                        goActivity(InvestGold.class, bTij);
                    }
                } else {
                    goActivity(Login.class);
                }
            }
            if ("#native://tijin".equals(content)) {//推介金条
            }
            if ("#native://specialList".equals(content)) {
                goActivity(SpecialList.class);
            }
            if (content.contains("#native://bagDetails")) {
                String sub = content.substring(content.lastIndexOf("/") + 1);
                mBundle.putString("fid", sub);
                goActivity(YiGoldHome.class, mBundle);
            }
            // Needs login. The id is the text after the last "/", as for bagDetails.
            if (content.contains("#native://specialDetails")) {
                if (Welvenix.APP.logined) {
                    String subspecial = content.substring(content.lastIndexOf("/") + 1);
                    mBundle.putString("id", subspecial);
                    goActivity(SpecialGold.class, mBundle);
                } else {
                    goActivity(Login.class);
                }
            }
            // spj and cbtj both open CultureGold with fixed type, title and source values, and
            // open Login instead when logged out.
            if ("#native://spj".equals(content)) {
                if (Welvenix.APP.logined) {
                    mBundle.putString("type", "6");
                    mBundle.putString("title", "饰品金");
                    mBundle.putString("source", "13");
                    goActivity(CultureGold.class, mBundle);
                } else {
                    goActivity(Login.class);
                }

            }
            if ("#native://cbtj".equals(content)) {
                if (Welvenix.APP.logined) {
                    mBundle.putString("type", "9");
                    mBundle.putString("title", "彩色宝石金");
                    mBundle.putString("source", "16");
                    goActivity(CultureGold.class, mBundle);
                } else {
                    goActivity(Login.class);
                }

            }
            if ("#native://newGold".equals(content)) {
                if (Welvenix.APP.logined) {
                    goActivity(NewGold.class);
                } else {
                    goActivity(Login.class);
                }
            }
            // The three repobars routes open BarBack with typeStr "1", "2" or "3". Only the plain
            // repobars route requires login.
            if ("#native://repobars".equals(content)) {
                if (Welvenix.APP.logined) {
                    Bundle bar_bund = new Bundle();
                    bar_bund.putString("typeStr", "1");
                    goActivity(BarBack.class, bar_bund);
                } else {
                    goActivity(Login.class);
                }
            }
            if ("#native://yjgj".equals(content)) {
                goActivity(GoldBarBox.class);
            }
            if ("#native://myXiaoxi".equals(content)) {
                goActivity(InsideMessage.class);
            }
            if ("#native://sfGold".equals(content)) {
                if (Welvenix.APP.logined) {
                    goActivity(XinfuJintiao.class);
                } else {
                    goActivity(Login.class);
                }
            }
            // Matches "#zt" anywhere in the content. The id is whatever follows the last "zt/", so
            // "#zt/15" gives "15". Without "zt/", lastIndexOf gives -1, substring starts at index
            // 2, and the id becomes the content minus its first two characters.
            if (content.contains("#zt")) {
                String subzhuanti = content.substring(content.lastIndexOf("zt/") + 3);
                mBundle.putString("id", subzhuanti);
                goActivity(ShoppingDetails.class, mBundle);
            }
            if ("#native://repobarsdy".equals(content)) {
                Bundle bar_dy_bund = new Bundle();
                bar_dy_bund.putString("typeStr", "2");
                goActivity(BarBack.class, bar_dy_bund);
            }
            if ("#native://repobarszb".equals(content)) {
                Bundle bar_zb_bund = new Bundle();
                bar_zb_bund.putString("typeStr", "3");
                goActivity(BarBack.class, bar_zb_bund);
            }
        }
    };

    /**
     * Reuses rootView once it has been inflated, detaching it from any previous parent because a
     * View can have only one parent. initUI still runs on every call, rebinding views and
     * listeners, and then the loaders start. The guide overlay is hidden in both branches; the
     * first-run guide flag is cleared only the first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_one, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Stored for getAdView, which inflates carousel pages after replies arrive.
        this.inflater = inflater;
        initUI(rootView);
        // These start asynchronous requests whose callbacks write into views bound by initUI, so
        // they must run after it. checkVersion's callback leads on to loadPager.
        loadTuijian();
        loadPrice();
        checkVersion();
        if (Welvenix.APP.getFirstYindaoSY()) {
            Welvenix.APP.setFirstYindaoSY(false);
            yindaoRL.setVisibility(View.GONE);
        } else {
            yindaoRL.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Binds every view and listener that the loaders and onClick rely on. It also sets up the
     * trade-volume pager, the price switcher and the two handlers, and ends by requesting the
     * trade totals. It must run before any loader callback touches a field.
     */
    private void initUI(View rootView) {
        if (okHttpManager == null) {
            okHttpManager = OKHttpManager.getInstance();
        }
        // A static context shared by every DragFrameLayout. It is set here before the five drag
        // children are registered.
        DragFrameLayout.context = getContext();
        myVVP = rootView.findViewById(R.id.frag_one_vvp);
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        // Hands myVVP to ViewPagerScroller before any animated page change takes place.
        scroller.initViewPagerScroll(myVVP);

        // 循环滚动成交量页面
        botomHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Cycles 0 to 1 to 2 with animation. From page 2 it jumps to 0 without animation
                // and then animates to 1. loadTotalTransaction gives pages 0 and 2 the same text,
                // so the jump cannot be seen and the loop looks endless.
                int i = myVVP.getCurrentItem();
                if (i == 0) {
                    myVVP.setCurrentItem(1, true);
                } else if (i == 1) {
                    myVVP.setCurrentItem(2, true);
                } else if (i == 2) {
                    myVVP.setCurrentItem(0, false);
                    myVVP.setCurrentItem(1, true);
                }
            }
        };

        // Four shortcut tiles; onClick handles each by its id.
        maijintiaoV = rootView.findViewById(R.id.frag_one_maijintiao_v);
        zanjintiaoV = rootView.findViewById(R.id.frag_one_tijintiao_v);
        cunjintiaoV = rootView.findViewById(R.id.frag_one_cunjintiao_v);
        shipinV = rootView.findViewById(R.id.frag_one_shipin_v);
        shipinV.setOnClickListener(this);
        cunjintiaoV.setOnClickListener(this);
        zanjintiaoV.setOnClickListener(this);
        maijintiaoV.setOnClickListener(this);
        // The show and hide labels swap visibility in onClick. Showing also calls loadInfo, which
        // writes the vault weight into the hide label.
        jinkuKeXianshiTV = rootView.findViewById(R.id.frag_one_cunjintiao_xianshi_tv);
        jinkuKeXianshiTV.setOnClickListener(this);
        jinkuKeYincangTV = rootView.findViewById(R.id.frag_one_cunjintiao_yincang_tv);
        jinkuKeYincangTV.setOnClickListener(this);

        //抢劵弹窗
        quanTanchuangRL = rootView.findViewById(R.id.frag_one_quan_tanchuang);
        // The overlay has this fragment as its click listener, but onClick has no case for its id,
        // so taps on the overlay outside the list do nothing.
        quanTanchuangRL.setOnClickListener(this);
        tanchuangIV = rootView.findViewById(R.id.tanchaung_coupons_close_iv);
        tanchuangIV.setOnClickListener(this);
        // Its item click listener, set near the end of initUI, hides the overlay and opens
        // MyCoupons.
        quanLV = rootView.findViewById(R.id.tanchaung_coupons_list);

        mAdView = rootView.findViewById(R.id.one_pager_icv);
        // The field suffixes do not follow the layout ids: myDFLIV2 is iv3, myDFLIV3 is iv5 and
        // myDFLIV5 is iv2.
        myDFLIV = rootView.findViewById(R.id.frag_one_dfl_iv1);
        myDFLIV2 = rootView.findViewById(R.id.frag_one_dfl_iv3);
        myDFLIV3 = rootView.findViewById(R.id.frag_one_dfl_iv5);
        myDFLIV4 = rootView.findViewById(R.id.frag_one_dfl_iv4);
        myDFLIV5 = rootView.findViewById(R.id.frag_one_dfl_iv2);
        myDFL = rootView.findViewById(R.id.frag_one_dfl);
        // All five images are registered as draggable children of myDFL, after which the container
        // is made focusable in touch mode.
        myDFL.addDragChildView(myDFLIV);
        myDFL.addDragChildView(myDFLIV2);
        myDFL.addDragChildView(myDFLIV3);
        myDFL.addDragChildView(myDFLIV4);
        myDFL.addDragChildView(myDFLIV5);
        myDFL.setFocusableInTouchMode(true);
        yindaoUpV = rootView.findViewById(R.id.frag_one_yindao_maijin_up);
        yindaoUpV.setOnClickListener(this);
        yindaoDownV = rootView.findViewById(R.id.frag_one_yindao_maijin_down);
        yindaoDownV.setOnClickListener(this);
        yindaoRL = rootView.findViewById(R.id.frag_one_yindao_rl);

        // Its height serves as a unit in the scroll offset of the guide's second step in onClick.
        jiangeV = rootView.findViewById(R.id.frag_one_jiange_v);
        yindaoMaijinIV = rootView.findViewById(R.id.frag_one_yindao_maijin);
        yindaoMaijinIV.setOnClickListener(this);

        // Target of icon_anim, which loadPrice spins while the price request is sent.
        shuaxinIV = rootView.findViewById(R.id.frag_one_shuaxin_iv);
        tuijianMoreTV = rootView.findViewById(R.id.frag_one_tuijian_more_tv);
        tuijianMoreTV.setOnClickListener(this);
        goldPricell = rootView.findViewById(R.id.one_gold_price_ll);
        goldPricell.setOnClickListener(this);
        jinjiazoushiTV = rootView.findViewById(R.id.frag_one_jinjiazoushi_tv);
        jinjiazoushiTV.setOnClickListener(this);

        // The strip shows four fixed items. dbId and dbimgRes must keep the same length and the
        // order that the item listener's positions expect.
        dbList = (HorizontalListView) rootView.findViewById(R.id.frag_one_hl);
        String[] dbId = {"1", "2", "3", "4"};
        int[] dbimgRes = {R.drawable.index_img_ljmjw, R.drawable.index_img_hzhb, R.drawable.index_img_aqbz, R.drawable.index_img_rongyu};
        hListViewAdapter = new HorizontalListViewAdapter(getContext(), dbId, dbimgRes);
        dbList.setAdapter(hListViewAdapter);
        dbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bHor = new Bundle();
                // The position picks the page. Positions 0 and 1 open Browser with a URL only; 2
                // and 3 also pass a title. Any other position falls through and starts nothing.
                switch (position) {
                    case 0:
                        bHor.putString("url", "https://www.goldmall.example/h5/mobile/index");// 详情url
                        goActivity(Browser.class, bHor);
                        break;
                    case 1:
                        bHor.putString("url", "https://www.goldmall.example/api/apphtml/partner");// 详情url
                        goActivity(Browser.class, bHor);
                        break;
                    case 2:
                        bHor.putString("url", "https://www.goldmall.example/api/apphtml/security");// 详情url
                        bHor.putString("title", "安全保障");
                        goActivity(Browser.class, bHor);
                        break;
                    case 3:
                        bHor.putString("url", "https://www.goldmall.example/api/apphtml/honor");// 详情url
                        bHor.putString("title", "荣誉奖章");
                        goActivity(Browser.class, bHor);
                        break;

                }
            }
        });
        aPullFreshL = (PullToRefreshLayout) rootView.findViewById(R.id.one_layout);
        aPullFreshL.setOnRefreshListener(this);

        // Scrolled by the guide's second step.
        scrollVE = (ScrollViewExtend) rootView.findViewById(R.id.cc);

        layoutLoading = (RelativeLayout) rootView.findViewById(R.id.loading);
        // Scan button; onClick checks the camera permission before starting CaptureActivity.
        qr = (ImageButton) rootView.findViewById(R.id.one_title_qr);
        qr.setOnClickListener(this);
        // Carousel filled by loadPager(String) with pages built by getAdView; autoScroll is
        // switched on at that point.
        paper = (SinhaPaper) rootView.findViewById(R.id.one_pager);

        goldPrice = (TextSwitcher) rootView.findViewById(R.id.one_gold_price);

        // Makes both child TextViews of the switcher, so every price update shows centered 24sp
        // text in the gold colour. setText animates between them using the in and out animations
        // set below.
        goldPrice.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                p.gravity = Gravity.CENTER;
                t.setLayoutParams(p);
                t.setTextSize(24);
                t.setTextColor(getResources().getColor(R.color.text_gold_color));
                return t;
            }
        });

        // Shown until a successful loadPrice reply replaces it.
        goldPrice.setText("289.00");
        goldPrice.setInAnimation(getContext(), R.anim.in_animation);
        goldPrice.setOutAnimation(getContext(), R.anim.out_animation);

        // sb_three and sb_five also receive loadTuijian's two scenario images, and their clicks
        // open item1 and item2.
        sb_one = (ImageView) rootView.findViewById(R.id.img_sb_one);
        sb_one.setOnClickListener(this);
        sb_three = (ImageView) rootView.findViewById(R.id.img_sb_three);
        sb_three.setOnClickListener(this);
        sb_four = (ImageView) rootView.findViewById(R.id.img_sb_four);
        sb_four.setOnClickListener(this);
        sb_five = (ImageView) rootView.findViewById(R.id.img_sb_five);
        sb_five.setOnClickListener(this);

        // loadRecommend uses this index order: the i-th vendor goes into btn[i].
        btn[0] = sb_one;
        btn[1] = sb_three;
        btn[2] = sb_four;
        btn[3] = sb_five;

        // Remind bar whose text loadPrice keeps equal to the main price. Its close button hides
        // it, and its go button switches to tab 1.
        remindLayout = (RelativeLayout) rootView.findViewById(R.id.one_remind_layout);

        goBuy = (LinearLayout) rootView.findViewById(R.id.one_remind_go);
        goBuy.setOnClickListener(this);

        remindPrice = (TextView) rootView.findViewById(R.id.one_remind_text);

        close = (ImageView) rootView.findViewById(R.id.one_remind_close);
        close.setOnClickListener(this);

        // Pop-up shown by loadPrice to logged-out users on days isShowRemind allows. Its image and
        // its target come from loadShouyeAD.
        jindanLayout = (RelativeLayout) rootView.findViewById(R.id.one_jindan_layout);

        gozajindou = (ImageView) rootView.findViewById(R.id.one_jindan_go);
        gozajindou.setOnClickListener(this);

        closeza = (ImageView) rootView.findViewById(R.id.one_jindan_close);
        closeza.setOnClickListener(this);

        // Assigns the same new handler to the field and to the app-wide mainHandler, so other code
        // can post to this fragment until onDestroy releases it.
        Welvenix.mainHandler = mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages with what == -1 are inspected, and the code calls toString on
                // msg.obj, so such a message must carry a non-null obj. Other messages are
                // ignored.
                if (msg.what == -1) {
                    msg.obj.toString().equals("0");
                }
            }
        };

        // Rotates shuaxinIV from 359 to 0 degrees, one full turn backwards. loadPrice sets the
        // duration to 1000 ms before each start.
        icon_anim = ObjectAnimator.ofFloat(shuaxinIV, "rotation", 359, 0);
        quanLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                quanTanchuangRL.setVisibility(View.GONE);
                goActivity(MyCoupons.class);
            }
        });
        // Runs from initUI, so the pager Timer is started or restarted every time the view is
        // created.
        loadTotalTransaction();
    }
    /**
     * Trade-volume pager. loadTotalTransaction sets its adapter and botomHandler advances its
     * page.
     */
    private VerticalViewPager myVVP;
    /**
     * Created in initUI; it receives the Timer's messages on the UI thread.
     */
    private Handler botomHandler;
    /**
     * The only Timer this fragment owns. Each successful totals reply replaces it, and onDestroy
     * cancels it.
     */
    private Timer pageTimer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on every resume. When logged in, it loads the coupon list for the pop-up. When logged
     * out and the "ifOpenFinger" preference is true, it opens FingerActivity once per instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking under the home page name.
        MobclickAgent.onPageStart("首页");
        boolean ifLog = Welvenix.APP.logined;
        if (ifLog) {
            DecimalFormat decimalFormat = new DecimalFormat("######0.000");
            loadQuanList();
        } else {
            // A missing preference counts as false, so fingerprint login happens only after the
            // preference is set.
            boolean ifFingerLog = getContext().getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE).getBoolean("ifOpenFinger", false);
            if (ifFingerLog && ifShouFingerLog) {
                // Cleared before the launch, so the resume that follows the return from
                // FingerActivity does not open it again.
                ifShouFingerLog = false;
                goActivity(FingerActivity.class);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            boolean ifLog = Welvenix.APP.logined;
            if (ifLog) {
                DecimalFormat decimalFormat = new DecimalFormat("######0.000");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Fetches the vendor list. On status "100200" it rebuilds relists and gives each btn[i] its
     * GoldRecommend as tag and its image. A successful reply and a transport error both end by
     * calling onRefresh; other statuses and JSON failures do not.
     */
    private void loadRecommend() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldmall.example/api/shoping/Vendorlist1", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(fragHttpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {
                                if (back != null) {
                                    try {
                                        JSONObject response = new JSONObject(back.toString());
                                        // This endpoint's success status is "100200", unlike the
                                        // "1" checked by the other loaders. The vendor array sits
                                        // at data.data.
                                        if (response.optString("status").equals("100200")) {
                                            JSONObject send = response.optJSONObject("data");
                                            JSONArray data = send.optJSONArray("data");
                                            relists = new ArrayList<GoldRecommend>();
                                            for (int i = 0; i < data.length(); i++) {
                                                String id = data.getJSONObject(i).optString("id");
                                                String vendor = data.getJSONObject(i).optString("vendor");
                                                String img = data.getJSONObject(i).optString("img");
                                                // optString returns "" for a missing key, so an
                                                // absent or empty imgbanner both become "-1".
                                                String istj = !data.getJSONObject(i).optString("imgbanner").equals("") ? data.getJSONObject(i).optString("imgbanner") : "-1";
                                                // fid defaults to "-1" in the same way when it is
                                                // missing or empty.
                                                String fid_str = "-1";
                                                if (!data.getJSONObject(i).optString("fid").equals("")) {
                                                    fid_str = data.getJSONObject(i).optString("fid");
                                                    System.err.println("fid=" + fid_str);
                                                }
                                                GoldRecommend gs = new GoldRecommend(id, vendor, img, istj, fid_str);
                                                relists.add(gs);
                                                btn[i].setTag(gs);
                                                // Uses the partner image options,
                                                // imageLoaderOptionsHezuo, rather than the general
                                                // ones.
                                                Welvenix.imageLoader.displayImage(img, btn[i], Welvenix.imageLoaderOptionsHezuo, new ImageLoadingListener() {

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
                                            onRefresh(aPullFreshL);
                                        } else if (response.optString("status").equals("100201")) {

                                        } else if (response.optString("status").equals("500201")) {

                                        } else {

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {

                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {

                                }
                                onRefresh(aPullFreshL);
                            }
                        }
                    });
            method.start();
        } else {
            // When offline it only shows a toast: no request is sent and onRefresh is not called.
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Sends the app version and equipment "2" to the version check. Whatever the transport result,
     * the callback ends by calling loadPager, so the carousel loads even if the check fails.
     * Offline, neither request runs and a toast appears instead.
     */
    private void checkVersion() {
        if (Utils.CheckNetwork()) {
            List<NameValuePair> ParamVersion = new ArrayList<NameValuePair>();
            ParamVersion.add(new BasicNameValuePair("version",
                    Welvenix.VERSION));
            ParamVersion.add(new BasicNameValuePair("equipment", "2"));

            fragHttpClient.Config("get", "https://www.goldmall.example/api/passport/Verify_version", ParamVersion, false);
            SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(fragHttpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {
                                // Parses the status and may show an update dialog. After a reply
                                // it can parse, it also calls loadPager itself.
                                checkVersion((String) back);
                            } else {
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {

                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {
                                }
                            }
                            loadPager();
                        }
                    });
            sinhaPipeMethod.start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Interprets the version check. Status "0" offers an optional update whose confirm button
     * opens the download page through ACTION_VIEW. Status "1" does nothing. Status "2" shows a
     * dialog that cannot be dismissed. Null input skips everything; on a parse error the trace is
     * printed and this method does not reach loadPager.
     */
    private void checkVersion(String str) {
        if (str != null) {
            try {
                JSONObject response = new JSONObject(str);
                if (response.optString("status", "").equals("0")) {
                    // Utils.Dialog takes a confirm callback and a cancel callback. The cancel
                    // callback is empty, so declining triggers no action here.
                    Utils.Dialog(getActivity(),
                            getString(R.string.dialog_tip),
                            getString(R.string.dialog_download_update),
                            new Utils.Callback() {

                                @Override
                                public void callFinished() {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("https://www.goldmall.example/partner/activity/downandroid/source/appup");
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }, new Utils.Callback() {

                                @Override
                                public void callFinished() {

                                }
                            }, null);

                } else if (response.optString("status", "").equals("1")) {

                } else if (response.optString("status", "").equals("2")) {

                    // 版本过低时强制更新，不可取消
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle("提示")
                            .setMessage("版本过低，请更新");
                    // A null positive listener is set first so that the button exists; its real
                    // listener is attached in onShow.
                    dialogBuilder.setPositiveButton(R.string.ok, null);
                    final AlertDialog dialogSure = dialogBuilder.create();
                    dialogSure.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // The listener is replaced after show, so a tap opens the download
                            // page without dismissing the dialog, because AlertDialog dismisses
                            // only through its own button handler. With setCancelable(false) and
                            // no cancel on outside touch, the user cannot leave the dialog.
                            dialogSure.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("https://www.goldmall.example/partner/activity/downandroid/source/appup");
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                    dialogSure.setCanceledOnTouchOutside(false);
                    dialogSure.setCancelable(false);
                    dialogSure.show();

                }

                loadPager();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests the carousel list and passes the raw reply to loadPager(String). Transport errors
     * change nothing on screen.
     */
    private void loadPager() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldmall.example/api/passport/Shuffling_figure", null, false);
            SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(fragHttpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {
                                loadPager((String) back);
                            } else {
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {

                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {
                                }
                            }
                        }
                    });
            sinhaPipeMethod.start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Fetches the trade totals, restarts the auto-advance Timer and rebuilds the vertical pager's
     * adapter. The old Timer is cancelled first, so only one Timer posts, however many times
     * initUI or onRefresh call this method.
     */
    private void loadTotalTransaction() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldmall.example/api/passport/getallgoldscount", null, false);
            SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(fragHttpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {
                                if (back != null) {
                                    try {
                                        JSONObject response = new JSONObject(back.toString());
                                        if (pageTimer != null) {
                                            pageTimer.cancel();
                                        }
                                        Timer timer = new Timer();
                                        pageTimer = timer;
                                        // Runs on the Timer's own thread, first at once and then
                                        // every 5000 ms. It only posts to botomHandler because the
                                        // pager may be changed only from the UI thread. Every
                                        // successful reply replaces the previous Timer.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // 发送消息，切换到下一页
                                                botomHandler.sendEmptyMessage(1);
                                            }
                                        }, 0, 5000);
                                        // Pages 0 and 2 both show cf_1, which makes the handler's
                                        // jump from 2 to 0 seamless. For example, cf1 "8" and cf2
                                        // "15" give {"008", "000,15", "008"}; missing keys give
                                        // "00" and "000,".
                                        String cf_1 = "00" + response.optString("cf1");
                                        String[] cfs = {cf_1, "000" + "," + response.optString("cf2"), cf_1};
                                        // A new adapter is set on each reply. Its page fragments
                                        // come from getFragmentManager, the manager this fragment
                                        // lives in.
                                        myVVP.setAdapter(new VerticalViewPagesAdapter(getFragmentManager(), cfs));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {

                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {
                                }
                            }
                        }
                    });
            sinhaPipeMethod.start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * For status "1" with a list array, rebuilds both carousels from the same entries: one page
     * View per entry for paper and one ADInfo per entry for mAdView. link is the image address,
     * url is the click target and type is the route kind. Other statuses, a missing list or bad
     * JSON leave the current slides in place.
     */
    private void loadPager(String recommend) {
        if (recommend != null) {
            try {
                JSONObject response = new JSONObject(recommend);
                if (response.optString("status", "").equals("1")) {
                    JSONArray adsRes = response.optJSONArray("list");
                    if (adsRes != null) {
                        // The array has the reply's length, so an empty list gives zero pages.
                        View[] list = new View[adsRes.length()];
                        infos.clear();
                        for (int i = 0; i < adsRes.length(); i++) {
                            JSONObject ad = adsRes.optJSONObject(i);
                            list[i] = getAdView(ad.optString("link", ""),
                                    ad.optString("url", ""),
                                    ad.optString("type", ""));
                            // The ADInfo keeps link as its url and the reply's url as its content.
                            // onImageClick routes on content.
                            ADInfo info = new ADInfo();
                            info.setType(ad.optString("type", ""));
                            info.setUrl(ad.optString("link", ""));
                            info.setContent(ad.optString("url", ""));
                            infos.add(info);
                        }
                        // mAdView receives the fresh list and the listener on every refill.
                        // paper's autoScroll is set before its pages.
                        mAdView.setImageResources(infos, mAdCycleViewListener);
                        paper.autoScroll = true;
                        paper.setPageList(list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates one carousel page that shows a placeholder icon until imagePath loads, with a
     * spinner while it loads. The view's tag carries type and url, so onClick can route the tap
     * without any other state.
     */
    private View getAdView(String imagePath, String url, String type) {
        View adView = inflater.inflate(R.layout.sinha_paper_image_item_layout, null);
        final ProgressBar pb = (ProgressBar) adView.findViewById(R.id.sinha_paper_image_item_loading);
        ImageView iView = (ImageView) adView.findViewById(R.id.sinha_paper_image_item_view);
        iView.setImageResource(R.drawable.sinha_icon);
        // tag 格式为 "类型[链接"，点击时再拆分
        iView.setTag(type + "[" + url);
        iView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Taps go to this fragment's onClick, case sinha_paper_image_item_view.
        iView.setOnClickListener(this);
        Welvenix.imageLoader.displayImage(imagePath, iView, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

            // The spinner is visible only between the start of a load and its completion, failure
            // or cancellation.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                pb.setVisibility(View.GONE);
            }
        });
        return adView;
    }

    /**
     * Single dispatcher for every view that has this fragment as its click listener, switching on
     * the view id. bBundle is created fresh for each click and is shared by the cases that use it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bBundle = new Bundle();
        switch (v.getId()) {
            // Vault entry. Logged-in users open MyVault; others get the account history page in
            // Browser. one_gold_up below does the same.
            case R.id.aaaaaaaaa:
                if(Welvenix.APP.logined){
                    goActivity(MyVault.class);
                }else{
                    bBundle.putString("url", "https://www.goldmall.example/api/account/His");
                    goActivity(Browser.class, bBundle);
                }
                break;
            case R.id.one_gold_up:
                if(Welvenix.APP.logined){
                    goActivity(MyVault.class);
                }else{
                    bBundle.putString("url", "https://www.goldmall.example/api/account/His");
                    goActivity(Browser.class, bBundle);
                }
                break;
            // This case builds its own bundle, so bBundle stays empty here.
            case R.id.frag_one_shipin_v:
                Bundle zhiBundle = new Bundle();
                zhiBundle.putString("url", "https://www.goldmall.example/api/spdz/newindex");
                goActivity(Browser.class, zhiBundle);
                break;
            // Same target as the banner's safe route: KeyGold with vid "0".
            case R.id.frag_one_maijintiao_v:
                bBundle.putString("title", "购金条");
                bBundle.putString("vid", "0");
                goActivity(KeyGold.class, bBundle);
                break;
            case R.id.frag_one_tijintiao_v:
                goActivity(BackProTotalListAT.class);
                break;
            case R.id.frag_one_cunjintiao_v:
                if(Welvenix.APP.logined){
                    goActivity(MortgageGoldHome.class);
                }else{
                    goActivity(Login.class);
                }
                break;
            // The show label swaps to the hide label and fills it through loadInfo; the hide label
            // swaps back. Logged-out users get Login from either label.
            case R.id.frag_one_cunjintiao_xianshi_tv:
                if(Welvenix.APP.logined){
                    jinkuKeYincangTV.setVisibility(View.VISIBLE);
                    jinkuKeXianshiTV.setVisibility(View.GONE);
                    loadInfo();
                }else{
                    goActivity(Login.class);
                }
                break;
            case R.id.frag_one_cunjintiao_yincang_tv:
                if(Welvenix.APP.logined){
                    jinkuKeYincangTV.setVisibility(View.GONE);
                    jinkuKeXianshiTV.setVisibility(View.VISIBLE);
                }else{
                    goActivity(Login.class);
                }
                break;
            case R.id.frag_one_yindao_maijin:
                // 首页引导：逐步切换引导图，最后关闭
                if (dianjiJixiaInt == 0) {
                    yindaoMaijinIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.shouye_yindao2));
                } else if (dianjiJixiaInt == 1) {
                    // The scroll offset is sb_one's height plus four gap heights minus 16 pixels,
                    // for example 300 + 4 × 20 − 16 = 364. Heights are zero before layout, so the
                    // offset assumes the page has been laid out before this tap.
                    scrollVE.scrollTo(0, sb_one.getHeight() + jiangeV.getHeight() * 4 - 16);
                    yindaoMaijinIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.shouye_yindao3));
                } else {
                    yindaoRL.setVisibility(View.GONE);
                }
                // Counts every tap, so taps after the overlay is hidden keep increasing the
                // counter and keep hiding it.
                dianjiJixiaInt++;
                break;
            case R.id.frag_one_tuijian_more_tv:
                // The what value is read by Welvenix.tabHandler. The same values, 1 to 3, are
                // sent for the homeN routes further down.
                Message message=Welvenix.tabHandler.obtainMessage(2);
                Welvenix.tabHandler.sendMessage(message);
                break;
            case R.id.frag_one_jinjiazoushi_tv:
                bBundle.putString("url", "https://www.goldmall.example/h5/wxshop/apptsthis");// 详情url
                goActivity(Browser.class, bBundle);
                break;
            // Reloads the price and spins the refresh icon.
            case R.id.one_gold_price_ll:
                loadPrice();
                break;
            case R.id.one_yi_buy_gold:
                Message message2=Welvenix.tabHandler.obtainMessage(1);
                Welvenix.tabHandler.sendMessage(message2);
                break;
            case R.id.one_special_gold:
                goActivity(SpecialList.class);
                break;
            case R.id.one_yi_bar:
                bBundle.putString("title", "购金条");
                bBundle.putString("vid", "0");
                goActivity(KeyGold.class, bBundle);
                break;
            case R.id.one_sb_buy_bars://购金条
                Message message3=Welvenix.tabHandler.obtainMessage(2);
                Welvenix.tabHandler.sendMessage(message3);
                break;
            // item1 and item2 stay null until loadTuijian succeeds, so taps before then do
            // nothing.
            case R.id.img_sb_three: {
                if (item1 != null) {
                    Bundle sBundle = new Bundle();
                    sBundle.putString("url", item1.optString("url"));// 详情url
                    goActivity(Browser.class, sBundle);
                }
            }
            break;
            case R.id.img_sb_five: {
                if (item2 != null) {
                    Bundle sBundle = new Bundle();
                    sBundle.putString("url", item2.optString("url"));// 详情url
                    goActivity(Browser.class, sBundle);
                }
            }
            break;
            // Checks only CAMERA but requests storage and camera together under request code 1;
            // onRequestPermissionsResult handles the answer. If the camera is already granted, the
            // scanner opens at once.
            case R.id.one_title_qr: {
                // 先判断有没有权限
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 1);
                } else {
                    goActivity(CaptureActivity.class);
                }

            }
            break;
            // Opens the shop list in Browser with action "sb" instead of "test".
            case R.id.one_sb_gold_borrow:
                Bundle bu = new Bundle();
                bu.putString("url", "https://www.goldmall.example/api/coupon/Shoplist/type/1");// 详情url
                bu.putString("action", "sb");
                goActivity(Browser.class, bu);
                break;
            case R.id.one_sb_sale_gold:
                if (Welvenix.APP.logined) {
                    goActivity(MortgageGoldHome.class);
                } else {
                    goActivity(Login.class);
                }
                break;
            // Opens BarBack without a typeStr, unlike the banner's repobars routes, which pass
            // one.
            case R.id.one_sb_safe:
                if (Welvenix.APP.logined) {
                    goActivity(BarBack.class);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.one_remind_close:
                remindLayout.setVisibility(View.GONE);
                break;
            case R.id.one_remind_go: {
                Message message1=Welvenix.tabHandler.obtainMessage(1);
                Welvenix.tabHandler.sendMessage(message1);
            }
            break;
            case R.id.one_jindan_close:
                jindanLayout.setVisibility(View.GONE);
                break;
            // Routes the first pop-up ad the same way a banner tap is routed, reading
            // ADInfos.get(0). An empty list breaks out before any index is read. The route table
            // differs in places: safe opens GoldBarBox, yjgj opens KeyGold, repobars and sfGold
            // skip the login check, and home2 to home4 switch tabs.
            case R.id.one_jindan_go: {
                Bundle mBundle = new Bundle();
                if (ADInfos.isEmpty()) {
                    break;
                }
                String content = ADInfos.get(0).getContent();
                if (ADInfos.get(0).getType().equals("5")) {
                    if (content.contains("videolist")) {
                        mBundle.putString("url", "https://www.goldmall.example/api/apphtml/videolist");// 详情url
                        goActivity(BrowserZhibo.class, mBundle);
                    } else {
                        mBundle.putString("action", "test");
                        mBundle.putString("url", content);// 详情url
                        goActivity(Browser.class, mBundle);
                    }
                } else {
                    if (content.contains("videolist")) {
                        mBundle.putString("url", "https://www.goldmall.example/api/apphtml/videolist");// 详情url
                        goActivity(BrowserZhibo.class, mBundle);
                    }
                }
                if ("#native://product_buy".equals(content)) {
                    goActivity(LinhuoGold.class);
                }
                if ("#native://cjd".equals(content)) {
                    goActivity(LuckLottery.class);
                }
                if ("#native://hjhb".equals(content)) {
                    goActivity(LuckGold.class);
                }
                if ("#native://sj".equals(content)) {
                    goActivity(MonthGold.class);
                }
                if ("#native://safe".equals(content)) {
                    goActivity(GoldBarBox.class);
                }
                if ("#native://gb37".equals(content)) {
                    mBundle.putString("title", "购金条");
                    mBundle.putString("id", "37");
                    goActivity(KeyGold.class,mBundle);
                }
                if ("#native://gb1".equals(content)) {
                    mBundle.putString("title", "购金条");
                    mBundle.putString("vid", "1");
                    goActivity(KeyGold.class,mBundle);
                }
                if ("#native://gb2".equals(content)) {
                    mBundle.putString("title", "购金条");
                    mBundle.putString("vid", "2");
                    goActivity(KeyGold.class,mBundle);
                }
                if ("#native://gb3".equals(content)) {
                    mBundle.putString("title", "购金条");
                    mBundle.putString("vid", "3");
                    goActivity(KeyGold.class,mBundle);
                }
                if ("#native://gb4".equals(content)) {
                    mBundle.putString("title", "购金条");
                    mBundle.putString("vid", "4");
                    goActivity(KeyGold.class,mBundle);
                }
                if ("#native://zhihuangjin".equals(content)) {
                    goActivity(ZhiGold.class);
                }
                if (content.contains("#native://tj")) {
                    if (Welvenix.APP.logined) {
                        String subStr5 = content.substring(content.lastIndexOf("/") + 1);// id,类型,标题,来源
                        String str_tjSource = subStr5.substring(subStr5.lastIndexOf(",") + 1);//来源
                        String str_jttSourcer = subStr5.substring(0, subStr5.lastIndexOf(","));
                        String str_tjType = str_jttSourcer.substring(str_jttSourcer.lastIndexOf(",") + 1);//type
                        String str_jttTypes = str_jttSourcer.substring(0, str_jttSourcer.lastIndexOf(","));
                        String str_tjLai = str_jttTypes.substring(str_jttTypes.lastIndexOf(",") + 1);//标题
                        String str_tjid = str_jttTypes.substring(0, str_jttTypes.lastIndexOf(","));//id
                        Bundle bTij = new Bundle();
                        bTij.putString("type", str_tjid);
                        bTij.putString("source", str_tjSource);
                        bTij.putString("title", str_tjLai);
                        if (str_tjType.equals("2")) {
                            goActivity(CultureGold.class, bTij);
                        } else if (str_tjType.equals("1")) {
                            goActivity(InvestGold.class, bTij);
                        }
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://tijin".equals(content)) {//推介金条
                }
                if ("#native://specialList".equals(content)) {
                    goActivity(SpecialList.class);
                }
                if (content.contains("#native://bagDetails")) {
                    String sub = content.substring(content.lastIndexOf("/") + 1);
                    mBundle.putString("fid", sub);
                    goActivity(YiGoldHome.class, mBundle);
                }
                if (content.contains("#native://specialDetails")) {
                    if (Welvenix.APP.logined) {
                        String subspecial = content.substring(content.lastIndexOf("/") + 1);
                        mBundle.putString("id", subspecial);
                        goActivity(SpecialGold.class, mBundle);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://spj".equals(content)) {
                    if (Welvenix.APP.logined) {
                        mBundle.putString("type", "6");
                        mBundle.putString("title", "饰品金");
                        mBundle.putString("source", "13");
                        goActivity(CultureGold.class, mBundle);
                    } else {
                        goActivity(Login.class);
                    }

                }
                if ("#native://cbtj".equals(content)) {
                    if (Welvenix.APP.logined) {
                        mBundle.putString("type", "9");
                        mBundle.putString("title", "彩色宝石金");
                        mBundle.putString("source", "16");
                        goActivity(CultureGold.class, mBundle);
                    } else {
                        goActivity(Login.class);
                    }

                }
                if ("#native://newGold".equals(content)) {
                    if (Welvenix.APP.logined) {
                        goActivity(NewGold.class);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://repobars".equals(content)) {
                    goActivity(BarBack.class);
                }
                if ("#native://yjgj".equals(content)) {
                    mBundle.putString("title", "购金条");
                    mBundle.putString("vid", "0");
                    goActivity(KeyGold.class, mBundle);
                }
                if ("#native://myXiaoxi".equals(content)) {
                    goActivity(InsideMessage.class);
                }
                if ("#native://sfGold".equals(content)) {
                    goActivity(XinfuJintiao.class);
                }
                if ("#native:///home2".equals(content)) {
                    Message message1=Welvenix.tabHandler.obtainMessage(1);
                    Welvenix.tabHandler.sendMessage(message1);
                }
                if ("#native:///home3".equals(content)) {
                    Message message1=Welvenix.tabHandler.obtainMessage(2);
                    Welvenix.tabHandler.sendMessage(message1);
                }
                if ("#native:///home4".equals(content)) {
                    Message message1=Welvenix.tabHandler.obtainMessage(3);
                    Welvenix.tabHandler.sendMessage(message1);
                }
            }
            break;
            case R.id.one_little_buy:
                goActivity(LinhuoGold.class);
                break;
            case R.id.sinha_paper_image_item_view: {
                String targetUrl = (String) v.getTag();
                // getAdView always puts a "[" into the tag, so index is never -1 for its pages. A
                // "[" inside the url stays in uri.
                int index = targetUrl.indexOf("[");
                String uri = targetUrl.substring(index + 1);
                String type = targetUrl.substring(0, index);
                if (type.equals("5")) {
                    bBundle.putString("action", "test");
                    bBundle.putString("url", uri);// 详情url
                    goActivity(Browser.class, bBundle);
                }
                // Unlike the banner listener, this table checks login for myXiaoxi, and it has no
                // videolist, companyBack, #zt, repobarsdy or repobarszb routes.
                if ("#native://myXiaoxi".equals(uri)) {
                    if (Welvenix.APP.logined) {
                        goActivity(InsideMessage.class);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://sfGold".equals(uri)) {
                    if (Welvenix.APP.logined) {
                        goActivity(XinfuJintiao.class);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://product_buy".equals(uri)) {
                    goActivity(LinhuoGold.class);
                }
                if ("#native://cjd".equals(uri)) {
                    goActivity(LuckLottery.class);
                }
                if ("#native://hjhb".equals(uri)) {
                    goActivity(LuckGold.class);
                }
                if ("#native://sj".equals(uri)) {
                    goActivity(MonthGold.class);
                }
                if ("#native://safe".equals(uri)) {
                    bBundle.putString("title", "购金条");
                    bBundle.putString("vid", "0");
                    goActivity(KeyGold.class, bBundle);
                }
                if ("#native://gb37".equals(uri)) {
                    bBundle.putString("title", "购金条");
                    bBundle.putString("id", "37");
                    goActivity(KeyGold.class, bBundle);
                }
                if ("#native://gb1".equals(uri)) {
                    bBundle.putString("title", "购金条");
                    bBundle.putString("vid", "1");
                    goActivity(KeyGold.class, bBundle);
                }
                if ("#native://gb2".equals(uri)) {
                    bBundle.putString("title", "购金条");
                    bBundle.putString("vid", "2");
                    goActivity(KeyGold.class, bBundle);
                }
                if ("#native://gb3".equals(uri)) {
                    bBundle.putString("title", "购金条");
                    bBundle.putString("vid", "3");
                    goActivity(KeyGold.class, bBundle);
                }
                if ("#native://gb4".equals(uri)) {
                    bBundle.putString("title", "购金条");
                    bBundle.putString("vid", "4");
                    goActivity(KeyGold.class, bBundle);
                }
                if ("#native://yjgj".equals(uri)) {
                    goActivity(GoldBarBox.class);
                }
                if ("#native://zhihuangjin".equals(uri)) {
                    goActivity(ZhiGold.class);
                }
                // Same four-field split as in the banner listener; this route also requires login.
                if (uri.contains("#native://tj")) {
                    if (Welvenix.APP.logined) {
                        String subStr5 = uri.substring(uri.lastIndexOf("/") + 1);// id,类型,标题,来源
                        String str_tjSource = subStr5.substring(subStr5.lastIndexOf(",") + 1);//来源
                        String str_jttSourcer = subStr5.substring(0, subStr5.lastIndexOf(","));
                        String str_tjType = str_jttSourcer.substring(str_jttSourcer.lastIndexOf(",") + 1);//type
                        String str_jttTypes = str_jttSourcer.substring(0, str_jttSourcer.lastIndexOf(","));
                        String str_tjLai = str_jttTypes.substring(str_jttTypes.lastIndexOf(",") + 1);//标题
                        String str_tjid = str_jttTypes.substring(0, str_jttTypes.lastIndexOf(","));//id
                        Bundle bTij = new Bundle();
                        bTij.putString("type", str_tjid);
                        bTij.putString("source", str_tjSource);
                        bTij.putString("title", str_tjLai);
                        if (str_tjType.equals("2")) {
                            goActivity(CultureGold.class, bTij);
                        } else if (str_tjType.equals("1")) {
                            goActivity(InvestGold.class, bTij);
                        }
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://tijin".equals(uri)) {//推介金条
                }
                if ("#native://specialList".equals(uri)) {
                    goActivity(SpecialList.class);
                }
                if (uri.contains("#native://bagDetails")) {
                    String sub = uri.substring(uri.lastIndexOf("/") + 1);
                    bBundle.putString("fid", sub);
                    goActivity(YiGoldHome.class, bBundle);
                }
                if (uri.contains("#native://specialDetails")) {
                    if (Welvenix.APP.logined) {
                        String subspecial = uri.substring(uri.lastIndexOf("/") + 1);
                        bBundle.putString("id", subspecial);
                        goActivity(SpecialGold.class, bBundle);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://spj".equals(uri)) {
                    if (Welvenix.APP.logined) {
                        bBundle.putString("type", "6");
                        bBundle.putString("title", "饰品金");
                        bBundle.putString("source", "13");
                        goActivity(CultureGold.class, bBundle);
                    } else {
                        goActivity(Login.class);
                    }

                }
                if ("#native://cbtj".equals(uri)) {
                    if (Welvenix.APP.logined) {
                        bBundle.putString("type", "9");
                        bBundle.putString("title", "彩色宝石金");
                        bBundle.putString("source", "16");
                        goActivity(CultureGold.class, bBundle);
                    } else {
                        goActivity(Login.class);
                    }

                }
                if ("#native://newGold".equals(uri)) {
                    if (Welvenix.APP.logined) {
                        goActivity(NewGold.class);
                    } else {
                        goActivity(Login.class);
                    }
                }
                // Same as the banner's plain repobars route, except that no typeStr is passed.
                if ("#native://repobars".equals(uri)) {
                    if (Welvenix.APP.logined) {
                        goActivity(BarBack.class);
                    } else {
                        goActivity(Login.class);
                    }
                }

            }
            break;
            case R.id.tanchaung_coupons_close_iv://抢劵弹窗
                quanTanchuangRL.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the price endpoint through OKHttpManager's asynchronous JSON call on each
     * pull-to-refresh. The callback is empty, so the reply changes nothing in this fragment.
     */
    private void getAdvertisement() {
        okHttpManager.asynJsonStringByURL("https://www.goldmall.example/api/passport/price", new SinhaPipeMethod.MethodCallback() {
            @Override
            public void CallFinished(String err, Object back) {

            }
        });
    }

    /**
     * Request code 1 comes from the scan button. The scanner opens only if the result array has at
     * least two entries and the second is granted. An empty array, as after a cancelled request,
     * shows the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // 相机是请求的第二个权限
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    goActivity(CaptureActivity.class);
                } else {
                    Toast.makeText(getContext(), "权限被拒绝，不能进行扫描", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Restarts the version check (which also reloads the carousel), the carousel, the
     * advertisement request and the trade totals. refreshFinish is called straight away, so the
     * refresh indicator closes before any reply arrives.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        flag = false;
        checkVersion();
        loadPager();
        pullToRefreshLayout.refreshFinish(0);
        flag = true;
        getAdvertisement();
        loadTotalTransaction();
    }

    /**
     * A pull-up does nothing on this page.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Called from onResume for logged-in users. It shows the loading overlay and fetches the
     * coupons; when couponlist is non-empty it binds the list to quanLV and then calls
     * loadQuanReaded. Any status other than "1" shows errormsg as a toast, except for the
     * no-coupon message. Each transport error shows its own toast.
     */
    private void loadQuanList() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            // Uses its own client rather than the shared static one.
            SinhaPipeClient httpClient = new SinhaPipeClient();

            httpClient.Config("get", "https://www.goldmall.example/api/coupon/Toviewcou", null, false);
            SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            // Hidden first, so every outcome, errors included, removes the loading
                            // overlay.
                            Utils.animView(layoutLoading, false);
                            if (err == null) {
                                if (back != null) {
                                    try {
                                        JSONObject response = new JSONObject(back.toString());
                                        if (response.optString("status").equals("1")) {
                                            if (response.optJSONArray("couponlist") != null && response.optJSONArray("couponlist").length() > 0) {
                                                adapters = new MyCouponsAdapter2(getContext());
                                                adapters.choosInt = 999;// 用来标记，用作登录首页的弹窗
                                                adapters.data = response.optJSONArray("couponlist");
                                                quanLV.setVisibility(View.VISIBLE);
                                                quanLV.setAdapter(adapters);
                                                loadQuanReaded();
                                            }
                                        } else {

                                            // Only an exact match with this no-coupon text stays
                                            // silent; any other wording is shown as a toast.
                                            if (!response.optString("errormsg").equals("无优惠券")) {
                                                Utils.ShowToast(getContext(), response.optString("errormsg"));
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {
                                    Utils.ShowToast(getContext(),
                                            R.string.dialog_network_error_timeout);
                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {
                                    Utils.ShowToast(getContext(), R.string.dialog_network_error_getdata);
                                } else {
                                    Utils.ShowToast(getContext(), R.string.dialog_system_error_content);
                                }
                            }
                        }
                    });
            sinhaPipeMethod.start();
        } else {
            Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Spins the refresh icon for one second and fetches the price. On status "1" it writes the
     * formatted price to the switcher and to the remind bar, then decides the pop-up. On a day
     * isShowRemind accepts, logged-out users get the pop-up and loadShouyeAD fetches its ad.
     * Logged-in users, and any other day, get the pop-up hidden.
     */
    private void loadPrice() {
        if (Utils.CheckNetwork()) {
            icon_anim.setDuration(1000);
            icon_anim.start();
            paper.getWindowToken();

            fragHttpClient.Config("get", "https://www.goldmall.example/api/passport/price", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(fragHttpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {
                                if (back != null) {
                                    try {
                                        // back is cast to String here, whereas some other loaders
                                        // call toString.
                                        JSONObject re = new JSONObject((String) back);
                                        if (re.optString("status", "").equals("1")) {
                                            // Both views get the same jintiaojinprice formatted by
                                            // cutDoubleFormate2, so they stay equal; a missing key
                                            // passes "".
                                            goldPrice.setText(Utils.cutDoubleFormate2(re.optString("jintiaojinprice", "")));
                                            remindPrice.setText(Utils.cutDoubleFormate2(re.optString("jintiaojinprice", "")));
                                            Date d = new Date();
                                            // isShowRemind receives today's date formatted as
                                            // yyyy-MM-dd.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            boolean isShow = Welvenix.APP.isShowRemind(sdf.format(d));
                                            if (isShow) {
                                                if (Welvenix.APP.logined) {
                                                    jindanLayout.setVisibility(View.GONE);
                                                } else {
                                                    // Made visible before the ad image loads.
                                                    // loadShouyeAD hides it again if the ad status is
                                                    // not "1".
                                                    jindanLayout.setVisibility(View.VISIBLE);
                                                    loadShouyeAD();
                                                }
                                            } else {
                                                jindanLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {

                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {

                                }
                            }
                        }
                    });
            method.start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Fetches the pop-up ad. On status "1" it refills ADInfos and loads the first entry's image
     * into gozajindou, showing the pop-up once the image finishes loading; other statuses hide the
     * pop-up. Transport errors and bad JSON leave the visibility that loadPrice set.
     */
    private void loadShouyeAD() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldmall.example/api/coupon/Ifadvertising", null, false);
            SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(fragHttpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {
                                if (back != null) {
                                    try {
                                        JSONObject response = new JSONObject((String) back);
                                        if (response.optString("status", "").equals("1")) {
                                            JSONArray adsRes = response.optJSONArray("list");
                                            if (adsRes != null) {
                                                View[] list = new View[adsRes.length()];
                                                ADInfos.clear();
                                                for (int i = 0; i < adsRes.length(); i++) {
                                                    JSONObject ad = adsRes.optJSONObject(i);
                                                    list[i] = getAdView(ad.optString("link", ""),
                                                            ad.optString("url", ""),
                                                            ad.optString("type", ""));
                                                    ADInfo info = new ADInfo();
                                                    info.setType(ad.optString("type", ""));
                                                    info.setUrl(ad.optString("link", ""));
                                                    info.setContent(ad.optString("url", ""));
                                                    ADInfos.add(info);
                                                }
                                                // An empty list returns before any index is read,
                                                // leaving ADInfos empty so the go button does
                                                // nothing.
                                                if (ADInfos.isEmpty()) {
                                                    return;
                                                }
                                                // Loads the first entry's link, its image address,
                                                // into gozajindou.
                                                Welvenix.imageLoader.displayImage(ADInfos.get(0).getUrl(), gozajindou, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {

                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        // The pop-up becomes visible only after the image
                                                        // has loaded, so a failed load leaves the visibility
                                                        // loadPrice chose.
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
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {

                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {

                                }
                            }
                        }
                    });
            sinhaPipeMethod.start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Sends a follow-up request right after the coupon list is shown. Its reply is parsed but
     * changes nothing on screen.
     */
    private void loadQuanReaded() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();

            fragHttpClient.Config("get", "https://www.goldmall.example/api/coupon/Uptoviewcou", null, false);
            SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(fragHttpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {
                                if (back != null) {
                                    try {
                                        JSONObject response = new JSONObject((String) back);
                                        if (response.optString("status", "").equals("1")) {


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {

                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {

                                }
                            }
                        }
                    });
            sinhaPipeMethod.start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Scenario items from loadTuijian. They are null until its first success, and the img_sb_three
     * and img_sb_five clicks read their url.
     */
    private JSONObject item1;
    private JSONObject item2;

    /**
     * Fetches the scenario list. On status "1" it keeps entries 0 and 1 and loads their img into
     * sb_three and sb_five. getJSONObject and getString throw JSONException when data has fewer
     * than two entries or img is missing. That exception is caught and printed, so item1 may
     * already be updated while item2 and the images are not.
     */
    private void loadTuijian() {
        if (Utils.CheckNetwork()) {
            ArrayList<NameValuePair> params = new ArrayList<>();

            fragHttpClient.Config("get", "https://www.goldmall.example/api/account/Scenario", null, false);
            SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(fragHttpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {
                                if (back != null) {
                                    try {
                                        JSONObject response = new JSONObject((String) back);
                                        if (response.optString("status", "").equals("1")) {
                                            JSONArray data = response.optJSONArray("data");
                                            item1 = data.getJSONObject(0);
                                            item2 = data.getJSONObject(1);
                                            Welvenix.imageLoader.displayImage(data.getJSONObject(0).getString("img"), sb_three, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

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
                                            Welvenix.imageLoader.displayImage(data.getJSONObject(1).getString("img"), sb_five, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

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
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {

                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {

                                }
                            }
                        }
                    });
            sinhaPipeMethod.start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Cancels and clears the Timer so it stops posting to botomHandler, and asks the bitmap helper
     * to clean up. It then passes the global handler and this instance's handler to the
     * application's release method, storing the result back in the global.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
        Welvenix.releaseBitmap.cleanBitmaps();
        if (mainHandler != null) {
            Welvenix.mainHandler = Welvenix.release(Welvenix.mainHandler, mainHandler);
        }
    }

    /**
     * Called when the vault label is shown. It requests the user with opt "all" on its own client;
     * on status "1" it writes howweight, formatted by getDoubleFormate3, plus "克" (grams) into the
     * hide label. When offline it does nothing and shows no toast.
     */
    private void loadInfo() {
        if (Utils.CheckNetwork()) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("opt", "all"));
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldmall.example/api/passport/getuser/", params, false);
            SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object back) {
                            if (err == null) {

                                if (back != null) {
                                    try {
                                        JSONObject response = new JSONObject(back.toString());

                                        if (response.optString("status").equals("1")) {
                                            JSONObject datas = response.optJSONObject("user");
                                            jinkuKeYincangTV.setText(Utils.getDoubleFormate3(datas.optString("howweight")) + "克");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                if (err == SinhaPipeClient.ERR_TIME_OUT) {
                                } else if (err == SinhaPipeClient.ERR_GET_ERR) {
                                }
                            }
                        }
                    });
            sinhaPipeMethod.start();
        }
    }
}
