package com.welvenix.android.activity;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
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

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.SinhaPaper;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.HorizontalListViewAdapter;
import com.welvenix.android.adapter.MyCouponsAdapter2;
import com.welvenix.android.adapter.NewTuijianAdapter;
import com.welvenix.android.adapter.VerticalViewPagesAdapter;
import com.welvenix.android.bean.ADInfo;
import com.welvenix.android.bean.GoldRecommend;
import com.welvenix.android.fragment.OneFragment;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.test.OKHttpManager;
import com.welvenix.android.views.DragFrameLayout;
import com.welvenix.android.views.HorizontalListView;
import com.welvenix.android.views.ImageCycleView;
import com.welvenix.android.views.ImageCycleView.ImageCycleViewListener;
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
import java.util.Arrays;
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
 * Implements PullToRefreshLayout.OnRefreshListener, so the pull gestures of aPullFreshL arrive in
 * onRefresh and onLoadMore. Every view registered with setOnClickListener(this) is handled by the
 * onClick override, which first passes the click to BaseActivity and then switches on the view id.
 */
public class AppShiwuGoldHomeAT extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout aPullFreshL;
    // 触发下拉刷新
    private boolean flag = true;
    private ScrollViewExtend scrollVE;

    /**
     * Static, so one client object serves every request fired from this screen, across all
     * instances of the activity. Each loader calls Config with its URL and parameters immediately
     * before wrapping the client in a new SinhaPipeMethod and starting it, so the Config call and
     * the start must stay next to each other. loadQuanList and loadInfo build their own clients
     * instead.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    /**
     * Vertical pager that shows the three-page strip built from the totals reply in
     * loadTotalTransaction; botomHandler moves it one page on each timer tick.
     */
    private VerticalViewPager myVVP;
    private MyCouponsAdapter2 adapters;
    private View yindaoUpV, yindaoDownV;
    private TextView jintiaoPriceTV, jintiaoMaiRuTV, jintiaoMaiChuTV;
    private TextView touziTV, lipinTV, jijiaspTV, tjsfkTV,
            wenchuangTV, jinboTV, zheyinTV,xiongmaoTV;
    /**
     * Banner pager that receives the views built by getAdView in loadPager(String), where its
     * autoScroll flag is also switched on.
     */
    private SinhaPaper paper;
    /**
     * Filled lazily in initUI; getAdvertisement reads it, so that method depends on initUI having
     * run first.
     */
    private OKHttpManager okHttpManager;
    /**
     * Created near the end of initUI as one counter-clockwise turn of the refresh icon (rotation
     * from 359 to 0 degrees); loadPrice gives it a one-second duration and starts it on every call
     * made while the network is available.
     */
    private ObjectAnimator icon_anim;
    private NewTuijianAdapter ntAdapter;
    //四个按钮
    private ImageView[] btn = new ImageView[6];
    private ImageView sb_one, sb_three, sb_four, sb_five;
    /**
     * First and second entries of the scenario list parsed in loadTuijian. They stay null until
     * that reply parses, and the img_sb_three and img_sb_five click cases do nothing while they
     * are null.
     */
    private JSONObject item1, item2;
    private Handler mHandler = new Handler();
    // 广告轮播
    private ImageCycleView mAdView;
    /**
     * Created on the main thread in initUI, so the messages sent to it from the Timer thread are
     * handled on the UI thread, where the pager may be changed.
     */
    private Handler botomHandler;
    /**
     * Created by the first successful totals reply and cancelled in onDestroy; while it is
     * non-null, later totals replies only replace the pager adapter.
     */
    private Timer totalTimer;
    /**
     * Also published as the static Welvenix.mainHandler in initUI, and passed with that static
     * field to Welvenix.release in onDestroy.
     */
    private Handler mainHandler;
    /**
     * Banner entries behind mAdView, rebuilt from each banner reply. Each entry holds the type,
     * the image address in url and the tap target in content.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Entries of the home popup ad, rebuilt by loadShouyeAD. Only index 0 is shown and routed,
     * both when its image is loaded and in the one_jindan_go click, and both places return early
     * on an empty list.
     */
    private ArrayList<ADInfo> ADInfos = new ArrayList<ADInfo>();
    /**
     * Price display that animates between its two factory-made TextViews whenever loadPrice sets
     * new text.
     */
    private TextSwitcher goldPrice;
    private LayoutInflater inflater;
    /**
     * Frame that holds the five images registered below with addDragChildView.
     */
    private DragFrameLayout myDFL;
    private ImageView myDFLIV, myDFLIV2, myDFLIV3, myDFLIV4, myDFLIV5;
    private TextView jinjiazoushiTV, jinkuKeXianshiTV, jinkuKeYincangTV, tijinkaTV,
            shangchengTV, homeTV, buygoldTV, sellgoldTV;
    private View shipinV, cunjintiaoV, zanjintiaoV, maijintiaoV;
// 点击次数
    private int dianjiJixiaInt = 0;
    private LinearLayout goBuy;
    private RelativeLayout jindanLayout, specialGold;
    private ImageView shuaxinIV, gozajindou, closeza;
    private ImageButton qr;
    private TextView tuijianMoreTV;
    private LinearLayout goldPricell;
    private GridView tjLv;
    private RelativeLayout remindLayout;
    private ImageView close;
    private TextView remindPrice;
    private RelativeLayout yindaoRL;
    private ImageView yindaoMaijinIV;
    private View jiangeV;
    /**
     * Cleared the first time onResume opens FingerActivity. A logged-out user with the gesture
     * lock switched on therefore sees it once per instance of this activity, not on every resume.
     */
    private boolean ifShouFingerLog = true;
    private RelativeLayout quanTanchuangRL;
    private ImageView tanchuangIV;
    private ListView quanLV;
    /**
     * Loading overlay that loadQuanList animates in before its request and out as soon as any
     * reply or error arrives.
     */
    private RelativeLayout layoutLoading;
    private HorizontalListView dbList;
    private HorizontalListViewAdapter hListViewAdapter;
    private ArrayList<GoldRecommend> relists;
    /**
     * initUI must run first: the loaders write into the views it finds, and loadPrice starts
     * icon_anim, which is created there. After it, the price, recommend, version and totals
     * requests run concurrently and may finish in any order, each writing only to its own views.
     * Data carried by the launching intent is treated as a link and opened in Browser on top of
     * this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appshiwugold_home_at2);
        initUI();
        loadTuijian();
        loadPrice();
        checkVersion();
        loadRecommend();
        // The first-launch flag is cleared only once, but the guide overlay is set to GONE in both
        // branches, so the flag does not change what is shown here.
        if (Welvenix.APP.getFirstYindaoSY()) {
            Welvenix.APP.setFirstYindaoSY(false);
            yindaoRL.setVisibility(View.GONE);
        } else {
            yindaoRL.setVisibility(View.GONE);
        }
        Intent intentR = getIntent();
        if (intentR.getDataString() != null) {
            // String.replace removes every occurrence of the prefix, not only a leading one.
            // Whatever remains is passed unchanged as the url extra.
            String url = intentR.getDataString().replace("YOUR_WECHAT_APP_ID://", "");
            Bundle b = new Bundle();
            b.putString("url", url);
            goActivity(Browser.class, b);
        }
    }

    //初始化界面
    private void initUI() {
        // OKHttpManager is a singleton fetched once and kept in the field; only getAdvertisement
        // uses it.
        if (okHttpManager == null) {
            okHttpManager = OKHttpManager.getInstance();
        }
        DragFrameLayout.context = this;
        myVVP = (VerticalViewPager) findViewById(R.id.frag_one_vvp);
        //得到 金价，买入按钮
        jintiaoPriceTV = (TextView) findViewById(R.id.shishijinjia_tv);
        jintiaoMaiRuTV = (TextView) findViewById(R.id.shishijinjia_mai_tv);
        jintiaoMaiChuTV = (TextView) findViewById(R.id.shishijinjia_mai2_tv);
        // The buy button opens KeyGoldNew with a title and vid "0". Several onClick cases use the
        // same extras, so these labels all lead to the same page.
        jintiaoMaiRuTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				b.putString("title", "黄金金条");
				b.putString("vid", "0");
				goActivity(KeyGoldNew.class, b);
			}
		});
        jintiaoMaiChuTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(GoldBuyBack2Activity.class);
            }
        });
        inflater = LayoutInflater.from(this);
        touziTV = (TextView) findViewById(R.id.appshiwugold_home_at2_touzigb_tv);
        lipinTV = (TextView) findViewById(R.id.appshiwugold_home_at2_lipingb_tv);
        jijiaspTV = (TextView) findViewById(R.id.appshiwugold_home_at2_jijiashipin_tv);
        tjsfkTV = (TextView) findViewById(R.id.appshiwugold_home_at2_tijinkasfk_tv);
        xiongmaoTV = (TextView) findViewById(R.id.appshiwugold_home_at2_xiongmao_tv);
        wenchuangTV = (TextView) findViewById(R.id.appshiwugold_home_at2_wenchuang_tv);
        jinboTV = (TextView) findViewById(R.id.appshiwugold_home_at2_wuyou_tv);
        zheyinTV = (TextView) findViewById(R.id.appshiwugold_home_at2_zheyin_tv);
        // These calls, and the later setOnClickListener(this) calls, send taps to onClick, which
        // picks the action from the tapped view's id.
        tjsfkTV.setOnClickListener(this);
        jinboTV.setOnClickListener(this);
        zheyinTV.setOnClickListener(this);
        touziTV.setOnClickListener(this);
        lipinTV.setOnClickListener(this);
        jijiaspTV.setOnClickListener(this);
        xiongmaoTV.setOnClickListener(this);
        wenchuangTV.setOnClickListener(this);
        new ViewPagerScroller(this).initViewPagerScroll(myVVP);
        // 推荐商品
        tjLv = (GridView) findViewById(R.id.appsiwugold_home_at2_lv);
        // The grid gets an adapter only in loadRecommend, so it has no items to tap before that
        // reply. The tapped position is used as an index into ntAdapter.data, and that item's id
        // is passed to ShoppingDetails.
        tjLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putString("id", ntAdapter.data.optJSONObject(position).optString("id"));
                goActivity(ShoppingDetails.class, b);
            }
        });
        // Message contents are ignored; every message, whatever its what value, advances the pager
        // by one step.
        botomHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Walks pages 0 → 1 → 2. Page 2 holds the same string as page 0 (see
                // loadTotalTransaction), so from page 2 the handler jumps back to 0 without
                // animation and then animates to 1. The strip therefore seems to scroll upward
                // without end.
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
        ((Button) findViewById(R.id.include_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button rit=(Button) findViewById(R.id.include_title_right);
        rit.setText("实物订单");
        rit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The order list needs a login; a logged-out user is sent to Login instead.
				if (Welvenix.APP.logined){  
				    goActivity(ShiwuDingdanAt.class);
				} else{
					 goActivity(Login.class);
				}
				
			}
		});
        ((TextView) findViewById(R.id.include_title_text)).setText("实物金");
        homeTV = (TextView) findViewById(R.id.appshiwugold_home_at_home_tv);
        buygoldTV = (TextView) findViewById(R.id.appshiwugold_home_at_buygold_tv);
        sellgoldTV = (TextView) findViewById(R.id.appshiwugold_home_at_sellgold_tv);
        tijinkaTV = (TextView) findViewById(R.id.appshiwugold_home_at_tijinka_tv);
        shangchengTV = (TextView) findViewById(R.id.appshiwugold_home_at_shangcheng_tv);
        homeTV.setOnClickListener(this);
        buygoldTV.setOnClickListener(this);
        sellgoldTV.setOnClickListener(this);
        tijinkaTV.setOnClickListener(this);
        shangchengTV.setOnClickListener(this);
        maijintiaoV = findViewById(R.id.frag_one_maijintiao_v);
        zanjintiaoV = findViewById(R.id.frag_one_tijintiao_v);
        cunjintiaoV = findViewById(R.id.frag_one_cunjintiao_v);
        shipinV = findViewById(R.id.frag_one_shipin_v);
        shipinV.setOnClickListener(this);
        cunjintiaoV.setOnClickListener(this);
        zanjintiaoV.setOnClickListener(this);
        maijintiaoV.setOnClickListener(this);
        jinkuKeXianshiTV = (TextView) findViewById(R.id.frag_one_cunjintiao_xianshi_tv);
        jinkuKeXianshiTV.setOnClickListener(this);
        jinkuKeYincangTV = (TextView) findViewById(R.id.frag_one_cunjintiao_yincang_tv);
        jinkuKeYincangTV.setOnClickListener(this);
        quanTanchuangRL = (RelativeLayout) findViewById(R.id.frag_one_quan_tanchuang);
        quanTanchuangRL.setOnClickListener(this);
        tanchuangIV = (ImageView) findViewById(R.id.tanchaung_coupons_close_iv);
        tanchuangIV.setOnClickListener(this);
        quanLV = (ListView) findViewById(R.id.tanchaung_coupons_list);
        mAdView = (ImageCycleView) findViewById(R.id.one_pager_icv);
        myDFLIV = (ImageView) findViewById(R.id.frag_one_dfl_iv1);
        myDFLIV2 = (ImageView) findViewById(R.id.frag_one_dfl_iv3);
        myDFLIV3 = (ImageView) findViewById(R.id.frag_one_dfl_iv5);
        myDFLIV4 = (ImageView) findViewById(R.id.frag_one_dfl_iv4);
        myDFLIV5 = (ImageView) findViewById(R.id.frag_one_dfl_iv2);
        myDFL = (DragFrameLayout) findViewById(R.id.frag_one_dfl);
        myDFL.addDragChildView(myDFLIV);
        myDFL.addDragChildView(myDFLIV2);
        myDFL.addDragChildView(myDFLIV3);
        myDFL.addDragChildView(myDFLIV4);
        myDFL.addDragChildView(myDFLIV5);
        myDFL.setFocusableInTouchMode(true);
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
        // The click switch below assumes the four items sit at positions 0 to 3 in the order given
        // here. The data array, the drawable array and the switch cases must therefore be
        // reordered together.
        String[] data ={"1","2","3","4"};
        hListViewAdapter = new HorizontalListViewAdapter(this,
				data, new int[]{R.drawable.index_img_ljmjw,R.drawable.index_img_hzhb,R.drawable.index_img_aqbz,R.drawable.index_img_rongyu});
		dbList.setAdapter(hListViewAdapter);
		
		dbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 and 1 open Browser with only a url extra; positions 2 and 3 also
				// pass a title. Any other position does nothing.
				switch (position) {
				case 0:
					Bundle b = new Bundle();
		        	b.putString("url","https://www.goldshop.example/h5/mobile/index");
		    		goActivity(Browser.class, b);
					break;
				case 1:
					Bundle a = new Bundle();
		        	a.putString("url","https://www.goldshop.example/api/apphtml/partner");
		    		goActivity(Browser.class, a);
					break;
				case 2:
					Bundle a2 = new Bundle();
					a2.putString("url","https://www.goldshop.example/api/apphtml/security");
					a2.putString("title", "安全保障");
		    		goActivity(Browser.class, a2);
					break;
				case 3:
					Bundle a3 = new Bundle();
					a3.putString("url","https://www.goldshop.example/api/apphtml/honor");
					a3.putString("title", "荣誉奖章");
		    		goActivity(Browser.class, a3);
					break;
				default:
					break;
				}

			}
		});
		
        // Pulls on this layout call onRefresh below; aPullFreshL is also passed to onRefresh when
        // the recommend request fails.
        aPullFreshL = (PullToRefreshLayout) findViewById(R.id.one_layout);
        aPullFreshL.setOnRefreshListener(this);
        scrollVE = (ScrollViewExtend) findViewById(R.id.cc);
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        qr = (ImageButton) findViewById(R.id.one_title_qr);
        qr.setOnClickListener(this);
        paper = (SinhaPaper) findViewById(R.id.one_pager); // 获取图片轮播控件
        goldPrice = (TextSwitcher) findViewById(R.id.one_gold_price);
        // ViewSwitcher.setFactory asks the factory for both of its children at once. The incoming
        // and outgoing price texts therefore share the same 24sp, centred, gold-coloured style.
        goldPrice.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tV = new TextView(AppShiwuGoldHomeAT.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                tV.setLayoutParams(params);
                tV.setTextSize(24);
                tV.setTextColor(getResources().getColor(R.color.text_gold_color));
                return tV;
            }
        });
        // Shown until the price reply arrives. The animations are set after this call, so this
        // first value appears without them, while later setText calls from loadPrice slide in and
        // out.
        goldPrice.setText("289.00");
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
        btn[0]=sb_one;
        btn[1]=sb_three;
        btn[2]=sb_four;
        btn[3]=sb_five;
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
        // The same handler object goes into the field and into the static Welvenix.mainHandler.
        // onDestroy depends on both references when it calls Welvenix.release.
        Welvenix.mainHandler = mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == -1){
                    if (!msg.obj.toString().equals("0")){

                    }else{

                    }
                }
            }
        };
        // 旋转控件
        icon_anim = ObjectAnimator.ofFloat(shuaxinIV, "rotation", 359f, 0f);
        loadRecommend();
        // Tapping any coupon closes the popup and opens MyCoupons; the tapped position is not
        // passed on.
        quanLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                quanTanchuangRL.setVisibility(View.GONE);
                goActivity(MyCoupons.class);
            }
        });
        // Starts the request whose reply builds the vertical pager's pages and the rotation timer.
        loadTotalTransaction();
    }

    /**
     * Runs each time the screen returns to the front. It reports the page start to the two
     * analytics libraries, reloads the coupon list for a logged-in user, and may send a logged-out
     * user to FingerActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
 
        StatService.onResume(OneFragment.class);
        MobclickAgent.onPageStart("首页");
        if (Welvenix.APP.logined) {
            DecimalFormat df = new DecimalFormat("######0.000");
            loadQuanList();
        }else{
            // 如果没登录 查询本地是否设置手势锁
            SharedPreferences sp = getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE);
            // The key is read from the private preferences file of the same name; a missing key
            // counts as switched off.
            boolean ifOpenFinger = sp.getBoolean("ifOpenFinger", false);
            // Both the stored switch and the one-shot field must be true. The field is cleared
            // before navigating, so returning from FingerActivity does not open it again.
            if (ifOpenFinger&&ifShouFingerLog){
                ifShouFingerLog = false;
                goActivity(FingerActivity.class);
            }
        }
    }

    /**
     * Only the Baidu statistics pause is reported here; the page start sent in onResume has no
     * matching end in this method.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(OneFragment.class);
    }

    /**
     * 加载应用推荐数据
     */
    private void loadRecommend() {
        // Fetches the mall recommend list. Unlike the price and banner replies, which use "1",
        // this reply counts only status "0" as success. With no network the method only shows a
        // toast.
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldshop.example/api/apphtml/malllistapi",
                    null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                // A new adapter is created on each successful reply and set on the
                                // grid. The height utility is called after setAdapter so that it
                                // works on the new data.
                                if (json.optString("status").equals("0")) {
                                	JSONArray ar = json.optJSONArray("data");
                                    ntAdapter = new NewTuijianAdapter(AppShiwuGoldHomeAT.this);
                                    ntAdapter.data = ar;
                                    tjLv.setAdapter(ntAdapter);
                                    Utils.setListViewHeightBasedOnChildren(tjLv);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                        // A request error runs the whole pull-to-refresh sequence. onRefresh does
                        // not call loadRecommend, so a failing recommend request does not repeat
                        // itself.
                        onRefresh(aPullFreshL);
                    }
                }

            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }


    /**
     * 检查更新
     */
    private void checkVersion() {
        // Sends the app's VERSION string and the equipment value "2" as query parameters. The
        // callback calls loadPager whether or not the request failed, so the banner still loads
        // when the version check times out or errors.
        if (Utils.CheckNetwork()) {
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            String version = Welvenix.APP.VERSION;
            p.add(new BasicNameValuePair("version", version));
            p.add(new BasicNameValuePair("equipment", "2"));
            fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/Verify_version", p, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        checkVersion((String)result);
                    } else {
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                    //加载图片
                    loadPager();
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Interprets the version reply. Status "0" offers an optional update, with a confirm callback
     * that opens the download page in a browser and a cancel callback that does nothing. Status
     * "2" shows a dialog that cannot be closed. Any other status shows nothing. A null reply
     * returns at once. Malformed JSON lands in the catch, which prints the trace and skips the
     * loadPager call at the end.
     */
    private void checkVersion(String str) {
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                if (json.optString("status", "").equals("0")) {
                    Utils.Dialog(AppShiwuGoldHomeAT.this, getString(R.string.dialog_tip), getString(R.string.dialog_download_update),
                            new Utils.Callback() {
                                @Override
                                public void callFinished() {
                                    Intent i = new Intent();
                                    i.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("https://www.goldshop.example/partner/activity/downandroid/source/appup");
                                    i.setData(content_url);
                                    startActivity(i);
                                }
                            }, new Utils.Callback() {
                                @Override
                                public void callFinished() {
                                }
                            }, null);
                }else if ( json.optString("status", "").equals("2")){
                    // Forced update: the dialog has a positive button only, and back presses and
                    // taps outside are disabled below.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setTitle("提示").setMessage("版本过低，请更新");
                    builder.setPositiveButton(R.string.ok, null);
                    final AlertDialog dialog = builder.create();
                    // AlertDialog buttons exist only once the dialog is shown, which is why this
                    // runs in OnShowListener. Replacing the button's listener means a tap opens
                    // the download page but does not dismiss the dialog, so the user cannot get
                    // past it.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button positiveButton =dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent();
                                    i.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("https://www.goldshop.example/partner/activity/downandroid/source/appup");
                                    i.setData(content_url);
                                    startActivity(i);
                                }
                            });
                        }
                    });
                    // These two calls, together with the replaced button listener, leave the
                    // dialog with no way to close.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                loadPager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the banner list and hands the raw reply to loadPager(String). Request errors are
     * ignored, and the current banners stay as they are.
     */
    private void loadPager() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/Swjbanner", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        loadPager((String)result);
                    } else {
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }

    }

    /**
     * 总交易量
     */
    private void loadTotalTransaction() {
        // Fetches the total traded gold figures. The reply fills the vertical pager and, on the
        // first success, starts the timer that rotates it. Other fields of the reply are not read.
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/getallgoldscount", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());

                                // 只开一个计时器：刷新再次加载时沿用它，onDestroy 时取消
                                if (totalTimer == null && !isFinishing()) {
                                    // The isFinishing test above stops a reply that arrives after
                                    // the activity has finished from creating a timer: onDestroy
                                    // may already have run by then, and it would not cancel a
                                    // timer created later.
                                    totalTimer = new Timer();
                                    // The first tick fires at once, then one every 5000 ms. The
                                    // task only sends message 1 to botomHandler and leaves every
                                    // view change to the main thread.
                                    totalTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            botomHandler.sendEmptyMessage(1);
                                        }
                                    }, 0, 5000);
                                }
                                // The pages are built as [cf1, cf2, cf1] with fixed prefixes. For
                                // example, cf1 "5" and cf2 "7" give "005", "000,7" and "005". The
                                // repeated last page is what lets botomHandler wrap around without
                                // a visible jump.
                                String cf1 = "00"+json.optString("cf1");
                                String[] s = {cf1,"000,"+json.optString("cf2"),cf1};
                                // Each reply sets a new adapter, so a refresh replaces the pager's
                                // pages rather than updating them.
                                myVVP.setAdapter(new VerticalViewPagesAdapter(getSupportFragmentManager(),s));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                }

            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }

    }

    /**
     * 请求轮播
     */
    private void loadPager(String str) {
        // Only status "1" with a data array rebuilds the banners. Each element then feeds two
        // places: a view from getAdView for the paper pager and an ADInfo for the mAdView cycle
        // view. Any other reply leaves both widgets as they were.
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                if (json.optString("status", "").equals("1")) {
                    JSONArray ja = json.optJSONArray("data");
                    if (ja != null) {
                        View[] vs = new View[ja.length()];

                        // Cleared first so that a refresh replaces the banner list instead of
                        // adding to it.
                        infos.clear();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject o = ja.optJSONObject(i);

                            // The JSON field "link" holds the image address and "url" holds the
                            // tap target. getAdView loads its first argument as an image and tags
                            // the view with its second, and ADInfo stores link as url and url as
                            // content. A maintainer adding fields must keep this crossover.
                            vs[i] = getAdView(o.optString("link", ""),
                                    o.optString("url", ""), o.optString("type", ""));

                            ADInfo info = new ADInfo();
                            info.setType(o.optString("type", ""));
                            info.setUrl(o.optString("link", ""));
                            info.setContent(o.optString("url", ""));
                            infos.add(info);
                        }
                        // Both banner widgets are refreshed from the same reply. mAdView loads its
                        // images and routes its taps through mAdCycleViewListener, while paper
                        // views route their taps through onClick.
                        mAdView.setImageResources(infos, mAdCycleViewListener);
                        paper.autoScroll = true;
                        paper.setPageList(vs);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes a tap on a cycle-view banner using its type and content text. Each check below is a
     * separate if, not an else-if, so one tap starts every activity whose test matches. The Bundle
     * b is shared by all branches, so keys set by one branch remain in it for the next.
     */
    private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            Bundle b = new Bundle();
            if (Welvenix.APP.logined) {
                SharedPreferences sp = getSharedPreferences("Realname", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
            }
            String text = info.getContent();

            // Type "5" opens the content in Browser, with action "test", unless the content
            // mentions the video list; that goes to BrowserZhibo with the fixed video-list page
            // instead. Other types handle only the video list here and rely on the native codes
            // below.
            if (info.getType().equals("5")) {// 链接
                if (text.contains("videolist")){
                    b.putString("url", "https://www.goldshop.example/api/apphtml/videolist");
                    goActivity(BrowserZhibo.class, b);
                }else{
                    b.putString("action", "test");
                    b.putString("url", text);
                    goActivity(Browser.class, b);
                }
            } else {

                if (text.contains("videolist")){
                    b.putString("url", "https://www.goldshop.example/api/apphtml/videolist");
                    goActivity(BrowserZhibo.class, b);
                }
            }
            if ("#native://companyBack".equals(text)) {
                goActivity(GoldBuyBack2Activity.class);
            }
            if ("#native://product_buy".equals(text)) {
                goActivity(LinhuoGold.class);
            }
            if ("#native://gb37".equals(text)) {
                b.putString("title", "购金条");
                b.putString("id", "37");
                goActivity(KeyGold.class, b);
            }
            if ("#native://gb1".equals(text)) {
                b.putString("title", "购金条");
                b.putString("vid", "1");
                goActivity(KeyGold.class, b);
            }
            if ("#native://gb2".equals(text)) {
                b.putString("title", "购金条");
                b.putString("vid", "2");
                goActivity(KeyGold.class, b);
            }

            if ("#native://gb3".equals(text)) {
                b.putString("title", "购金条");
                b.putString("vid", "3");
                goActivity(KeyGold.class, b);
            }
            if ("#native://cjd".equals(text)) {
                goActivity(LuckLottery.class);
            }
            if ("#native://hjhb".equals(text)) {
                goActivity(LuckGold.class);
            }
            if ("#native://sj".equals(text)) {
                goActivity(MonthGold.class);
            }
            if ("#native://safe".equals(text)) {
                b.putString("title", "购金条");
                b.putString("vid", "0");
                goActivity(KeyGold.class, b);
            }
            if ("#native://gb4".equals(text)) {
                b.putString("title", "购金条");
                b.putString("vid", "4");
                goActivity(KeyGold.class, b);
            }
            if ("#native://zhihuangjin".equals(text)) {
                goActivity(ZhiGold.class);
            }

            // For a tj code, the part after the last slash is split by commas from the right into
            // type, title, kind and source. For example, "6,Gift,2,13" gives source "13", kind
            // "2", title "Gift" and type "6". Kind "2" opens CultureGold, "1" opens InvestGold,
            // and any other kind opens nothing. The part must contain at least three commas,
            // because each lastIndexOf result bounds the next substring; any extra commas stay in
            // type.
            if (text.contains("#native://tj")) {
                if (Welvenix.APP.logined){

                    String a = text.substring(text.lastIndexOf("/") + 1);
                    int fh = a.lastIndexOf(",");
                    String s = a.substring(fh + 1);
                    int df = a.substring(0, fh).lastIndexOf(",");
                    String kind = a.substring(df + 1, fh);
                    fh = a.substring(0, df).lastIndexOf(",");
                    String title = a.substring(fh + 1, df);
                    String type = a.substring(0, fh);


                    Bundle bb = new Bundle();
                    bb.putString("type", type);
                    bb.putString("source", s);
                    bb.putString("title", title);
                    if (kind.equals("2")){
                        goActivity(CultureGold.class,bb);
                    }else if (kind.equals("1")){
                        goActivity(InvestGold.class,bb);
                    }
                }else{
                    goActivity(Login.class);
                }

            }
            if ("#native://tijin".equals(text)) {

            }
            if ("#native://specialList".equals(text)) {
                goActivity(SpecialList.class);
            }
            // bagDetails and specialDetails take the text after the last slash as an id; for
            // example, ".../specialDetails/42" gives "42". specialDetails needs a login and
            // bagDetails does not.
            if (text.contains("#native://bagDetails")) {
                String idS = text.substring(text.lastIndexOf("/") + 1);
                b.putString("fid", idS);
                goActivity(YiGoldHome.class, b);
            }
            if (text.contains("#native://specialDetails")) {
                if (Welvenix.APP.logined) {
                    String idS = text.substring(text.lastIndexOf("/") + 1);
                    b.putString("id", idS);
                    goActivity(SpecialGold.class, b);
                } else {
                    goActivity(Login.class);
                }
            }
            // Fixed CultureGold categories: spj passes type "6" with source "13", and cbtj passes
            // type "9" with source "16". Both sit behind the login check.
            if ("#native://spj".equals(text)) {
                if (Welvenix.APP.logined) {
                    b.putString("type", "6");
                    b.putString("title", "饰品金");
                    b.putString("source", "13");
                    goActivity(CultureGold.class, b);
                } else {
                    goActivity(Login.class);
                }
            }
            if ("#native://cbtj".equals(text)) {
                if (Welvenix.APP.logined) {
                    b.putString("type", "9");
                    b.putString("title", "彩色宝石金");
                    b.putString("source", "16");
                    goActivity(CultureGold.class, b);
                } else {
                    goActivity(Login.class);
                }
            }
            if ("#native://newGold".equals(text)) {
                if (Welvenix.APP.logined) {
                    goActivity(NewGold.class);
                } else {
                    goActivity(Login.class);
                }
            }
            // repobars opens BarBack with typeStr "1" and needs a login. The repobarsdy and
            // repobarszb codes further down pass "2" and "3" and do not check the login.
            if ("#native://repobars".equals(text)) {
                if (Welvenix.APP.logined) {
                    Bundle bb = new Bundle();
                    bb.putString("typeStr","1");
                    goActivity(BarBack.class,bb);
                } else {
                    goActivity(Login.class);
                }
            }
            if ("#native://yjgj".equals(text)) {
                goActivity(GoldBarBox.class);
            }
            if ("#native://myXiaoxi".equals(text)) {
                goActivity(InsideMessage.class);
            }
            if ("#native://sfGold".equals(text)) {
                if (Welvenix.APP.logined) {
                    goActivity(XinfuJintiao.class);
                } else {
                    goActivity(Login.class);
                }
            }
    
            // Any text containing "#zt" opens ShoppingDetails with the id found after the last
            // "zt/"; for example, "#zt/125" gives "125".
            if (text.contains("#zt")) {
            //#zt/id
            	b.putString("id", text.substring(text.lastIndexOf("zt/")+3));
            	goActivity(ShoppingDetails.class,b);
        	    	
            }
            if ("#native://repobarsdy".equals(text)) {
                Bundle bb = new Bundle();
                bb.putString("typeStr","2");
                goActivity(BarBack.class,bb);
            }
            if ("#native://repobarszb".equals(text)) {
                Bundle bb = new Bundle();
                bb.putString("typeStr","3");
                goActivity(BarBack.class,bb);
            }
        }

        // ImageCycleView calls this for each banner image. Loading goes through the shared
        // Welvenix.imageLoader with the shared display options.
        @Override
        public void displayImage(String imageURL, final ImageView imageView) {
            Welvenix.imageLoader.displayImage(imageURL, imageView,
                    Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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

    };

    /**
     * 转角标的View
     *
     * @param url
     * @param type
     * @return
     */
    private View getAdView(String url, String content, String type) {
        // 获取
        View view = inflater.inflate(R.layout.sinha_paper_image_item_layout, null);
        // 其他图片使用loading层每次显示
        final ProgressBar pb = (ProgressBar) view
                .findViewById(R.id.sinha_paper_image_item_loading);
        // Builds one view for the paper pager. It shows a placeholder icon until the image arrives
        // and carries a tag "type[content". The sinha_paper_image_item_view case in onClick splits
        // that tag at the first '[' to route the tap.
        ImageView tV = (ImageView) view
                .findViewById(R.id.sinha_paper_image_item_view);
        tV.setImageResource(R.drawable.sinha_icon);
        tV.setTag(type+"["+content);
        // 显示方式
        tV.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Taps on these views reach the activity's onClick, not mAdCycleViewListener, so paper
        // banners follow the routing table in onClick.
        tV.setOnClickListener(this);
        // 加载图片
        Welvenix.imageLoader.displayImage(url, tV, Welvenix.imageLoaderOptions,
                new ImageLoadingListener() {
                    // The spinner becomes visible when loading starts and is hidden on completion,
                    // failure or cancellation, so it does not stay on screen over an image that
                    // could not load.
                    @Override
                    public void onLoadingStarted(String imageUri, View imageView) {
                        pb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View imageView,
                                                FailReason failReason) {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View imageView,
                                                  Bitmap loadedImage) {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View imageView) {
                        pb.setVisibility(View.GONE);
                    }
                });

        return view;

    }

    /**
     * 获取金价
     */
    private void loadPrice() {

        // The icon spins for one second on each call, however long the reply takes. On status "1"
        // the same formatted price fills the buy-panel text, the animated TextSwitcher and the
        // remind banner.
        if (Utils.CheckNetwork()) {
            icon_anim.setDuration(1000);
            icon_anim.start();
            paper.getWindowToken();
            fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);
                                if (json.optString("status", "").equals("1")) {
                                    jintiaoPriceTV.setText(Utils.cutDoubleFormate2(json.optString("jintiaojinprice", "")));
                                    goldPrice.setText(Utils.cutDoubleFormate2(json.optString("jintiaojinprice", "")));
                                    remindPrice.setText(Utils.cutDoubleFormate2(json.optString("jintiaojinprice", "")));
                                    Date newDate = new Date();
                                    // Today's date, formatted as year-month-day, is passed to
                                    // Welvenix.APP.isShowRemind. When that returns true, a
                                    // logged-out user gets the popup ad layer and loadShouyeAD,
                                    // and a logged-in user has the layer hidden. When it returns
                                    // false, the layer is hidden for everyone.
                                    String data = new SimpleDateFormat("yyyy-MM-dd").format(newDate);
                                    if (Welvenix.APP.isShowRemind(data)) {
                                        if (Welvenix.APP.logined){
                                            jindanLayout.setVisibility(View.GONE);
                                        }else{
                                            jindanLayout.setVisibility(View.VISIBLE);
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
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 首页广告
     */
    private void loadShouyeAD() {
        // Loads the popup ad shown in jindanLayout. Any status other than "1" hides the layer.
        // With status "1" the entries replace ADInfos and the first entry's image address is
        // loaded into gozajindou.
        if (Utils.CheckNetwork()) {
            List<NameValuePair> p = new ArrayList<NameValuePair>();

            fragHttpClient.Config("get", "https://www.goldshop.example/api/coupon/Ifadvertising", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);

                                if (json.optString("status", "").equals("1")) {
                                    JSONArray lJason = json.optJSONArray("list");
                                    if (lJason != null) {
                                        View[] vs = new View[lJason.length()];
                                        ADInfos.clear();
                                        for (int i = 0; i < lJason.length(); i++) {
                                            JSONObject o = lJason.optJSONObject(i);

                                            vs[i] = getAdView(o.optString("link", ""),
                                                    o.optString("url", ""), o.optString("type", ""));

                                            ADInfo info = new ADInfo();
                                            info.setType(o.optString("type", ""));
                                            info.setUrl(o.optString("link", ""));
                                            info.setContent(o.optString("url", ""));
                                            ADInfos.add(info);
                                        }
                                        // An empty list returns here and leaves ADInfos empty, so
                                        // the one_jindan_go click later breaks out without doing
                                        // anything.
                                        if (ADInfos.isEmpty()) {
                                            return;
                                        }
                                        Welvenix.imageLoader.displayImage(ADInfos.get(0).getUrl(), gozajindou, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String s, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                                // The layer is made visible only once the first
                                                // image has finished loading; a failed or cancelled
                                                // load leaves its visibility unchanged.
                                                jindanLayout.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String s, View view) {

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
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 告诉接口优惠券我读完了点击需要再次点击跳转
     */
    private void loadQuanReaded() {
        // Tells the server that the coupon list has been viewed. loadQuanList calls it right after
        // showing a non-empty list. The reply is parsed, but no view depends on its status.
        if (Utils.CheckNetwork()) {
            List<NameValuePair> p = new ArrayList<NameValuePair>();

            fragHttpClient.Config("get", "https://www.goldshop.example/api/coupon/Uptoviewcou", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);
                                if (json.optString("status", "").equals("1")) {
                                } else {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 加载推荐数据
     */
    private void loadTuijian() {
        // Loads the two scenario tiles. On status "1" the first two entries of "data" are kept as
        // item1 and item2, and their "img" addresses are loaded into sb_three and sb_five. The
        // tile clicks in onClick then open each entry's "url" in Browser.
        if (Utils.CheckNetwork()) {
            List<NameValuePair> p = new ArrayList<NameValuePair>();

            fragHttpClient.Config("get", "https://www.goldshop.example/api/account/Scenario", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject((String) result);

                                if (json.optString("status", "").equals("1")) {
                                    JSONArray lJson = json.optJSONArray("data");
                                    // getJSONObject throws JSONException when the array has fewer
                                    // than two entries or an entry lacks "img". The catch below
                                    // then leaves the remaining item fields as they were, and the
                                    // click cases guard against null.
                                    item1 = lJson.getJSONObject(0);
                                    item2 = lJson.getJSONObject(1);
                                    Welvenix.imageLoader.displayImage(lJson.getJSONObject(0).getString("img"),sb_three,
                                            Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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
                                    Welvenix.imageLoader.displayImage(lJson.getJSONObject(1).getString("img"),sb_five,
                                            Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Request code 1 is the code used by the QR button in onClick; any other code only reaches the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                //请求码与扫码时发起的权限请求相同，根据授权结果决定下一步操作
                //如果用户同意相机授权 则打开扫码界面（按名字找相机的结果，没有结果算拒绝）
                int camera = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
                // The two range checks also cover a grantResults array shorter than permissions,
                // for example an empty array when the request is interrupted. In that case the
                // toast is shown.
                if (camera >= 0 && camera < grantResults.length && grantResults[camera] == PackageManager.PERMISSION_GRANTED) {
                   goActivity(CaptureActivity.class);
                } else {
                    //否则提示用户的权限被拒绝 不能进行下一步操作
                    Toast.makeText(AppShiwuGoldHomeAT.this, "权限被拒绝，不能进行扫描", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Central handler for every view registered with setOnClickListener(this). The superclass runs
     * first, then the view id picks the action. A fresh Bundle b is created for each click, and
     * most cases either open a screen with extras or show and hide overlays.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        Bundle b = new Bundle();
        switch (v.getId()) {
            // Logged-in users go to MyVault; others see the account web page in Browser. The
            // one_gold_up case below behaves the same way.
            case R.id.aaaaaaaaa:
                if (Welvenix.APP.logined) {
                    goActivity(MyVault.class);
                } else {
                    b.putString("url","https://www.goldshop.example/api/account/His");
                    goActivity(Browser.class, b);
                }
                break;
            // The jijiashipin, lipingb and touzigb labels, like buygold, open the same KeyGoldNew
            // page with vid "0". The category labels open mall lists in Browser and differ only in
            // the id query value.
            case R.id.appshiwugold_home_at2_jijiashipin_tv:
                b.putString("title", "黄金金条");
                b.putString("vid", "0");
                goActivity(KeyGoldNew.class, b);
                break;
            case R.id.appshiwugold_home_at2_lipingb_tv:
                b.putString("title", "黄金金条");
                b.putString("vid", "0");
                goActivity(KeyGoldNew.class, b);
                break;
            case R.id.appshiwugold_home_at2_tijinkasfk_tv:
                b.putString("url","https://www.goldshop.example/api/apphtml/malllist?id=8");
                goActivity(Browser.class, b);
                break;
            case R.id.appshiwugold_home_at2_touzigb_tv:
                b.putString("title", "黄金金条");
                b.putString("vid", "0");
                goActivity(KeyGoldNew.class, b);
                break;
            case R.id.appshiwugold_home_at2_wenchuang_tv:
                b.putString("url","https://www.goldshop.example/api/apphtml/malllist?id=4");
                goActivity(Browser.class, b);
                break;
            case R.id.appshiwugold_home_at2_wuyou_tv:
                b.putString("url","https://www.goldshop.example/api/apphtml/malllist?id=6");
                goActivity(Browser.class, b);
                break;
            case R.id.appshiwugold_home_at2_xiongmao_tv:
                b.putString("url","https://www.goldshop.example/api/apphtml/malllist?id=2");
                goActivity(Browser.class, b);
                break;
            
            case R.id.appshiwugold_home_at2_zheyin_tv:
                b.putString("url","https://www.goldshop.example/api/apphtml/malllist?id=7");
                goActivity(Browser.class, b);
                break;
            case R.id.appshiwugold_home_at_home_tv:
                break;
            case R.id.appshiwugold_home_at_buygold_tv:
                b.putString("title", "黄金金条");
                b.putString("vid", "0");
                goActivity(KeyGoldNew.class, b);
                break;
            case R.id.appshiwugold_home_at_sellgold_tv:
                goActivity(GoldBuyBack2Activity.class);
                break;
            case R.id.appshiwugold_home_at_tijinka_tv:
                b.putString("url","https://www.goldshop.example/api/apphtml/tijincardact");
                goActivity(Browser.class, b);
                break;
            case R.id.appshiwugold_home_at_shangcheng_tv:
                b.putString("action", "test");
                b.putString("url", "https://www.goldshop.example/api/apphtml/malllist");
                goActivity(Browser.class, b);
                break;

            case R.id.one_yi_bar:
                b.putString("title", "黄金金条");
                b.putString("vid", "0");
                goActivity(KeyGoldNew.class, b);
                break;
            case R.id.one_little_buy:
                goActivity(LinhuoGold.class);
                break;

            // Sends message what=2 to the shared Welvenix.tabHandler; one_remind_go,
            // one_yi_buy_gold and the home2 code send 1, and home4 sends 3.
            case R.id.one_sb_buy_bars:
                Message message = Welvenix.tabHandler.obtainMessage(2);
                Welvenix.tabHandler.sendMessage(message);
                break;

            // The remind and popup-ad close buttons only hide their layers; nothing stops a later
            // price reply from showing jindanLayout again.
            case R.id.one_remind_close:
                remindLayout.setVisibility(View.GONE);
                break;
            case R.id.one_jindan_close:
                jindanLayout.setVisibility(View.GONE);
                break;
            case R.id.one_remind_go:
                Message message2 = Welvenix.tabHandler.obtainMessage(1);
                Welvenix.tabHandler.sendMessage(message2);
                break;
            case R.id.one_jindan_go:
                Bundle a = new Bundle();
                if (ADInfos.isEmpty()) {
                    break;
                }
                String text = ADInfos.get(0).getContent();
                if (ADInfos.get(0).getType().equals("5")) {// 链接
                    if (text.contains("videolist")){
                        a.putString("url", "https://www.goldshop.example/api/apphtml/videolist");
                        goActivity(BrowserZhibo.class, a);
                    }else{
                        a.putString("action", "test");
                        a.putString("url", text);
                        goActivity(Browser.class, a);
                    }
                } else {
                    if (text.contains("videolist")){
                        a.putString("url", "https://www.goldshop.example/api/apphtml/videolist");
                        goActivity(BrowserZhibo.class, a);
                    }
                }

                if ("#native://product_buy".equals(text)) {
                    goActivity(LinhuoGold.class);
                }
                if ("#native://cjd".equals(text)) {
                    goActivity(LuckLottery.class);
                }
                if ("#native://hjhb".equals(text)) {
                    goActivity(LuckGold.class);
                }
                if ("#native://sj".equals(text)) {
                    goActivity(MonthGold.class);
                }
                if ("#native://safe".equals(text)) {
                    goActivity(GoldBarBox.class);
                }
                if ("#native://gb37".equals(text)) {
                    a.putString("title", "黄金金条");
                    a.putString("id", "37");
                    goActivity(KeyGold.class, a);
                }
                if ("#native://gb1".equals(text)) {
                    a.putString("title", "黄金金条");
                    a.putString("vid", "1");
                    goActivity(KeyGold.class, a);
                }
                if ("#native://gb2".equals(text)) {
                    a.putString("title", "黄金金条");
                    a.putString("vid", "2");
                    goActivity(KeyGold.class, a);
                }
                if ("#native://gb3".equals(text)) {
                    a.putString("title", "黄金金条");
                    a.putString("vid", "3");
                    goActivity(KeyGold.class, a);
                }
                if ("#native://gb4".equals(text)) {
                    a.putString("title", "黄金金条");
                    a.putString("vid", "4");
                    goActivity(KeyGold.class, a);
                }
                if ("#native://zhihuangjin".equals(text)) {
                    goActivity(ZhiGold.class);
                }

                // The same right-to-left comma split as in mAdCycleViewListener, giving type,
                // title, kind and source. It needs at least three commas after the last slash.
                if (text.contains("#native://tj")) {
                    if (Welvenix.APP.logined){
                        String ait = text.substring(text.lastIndexOf("/") + 1);
                        int fh = ait.lastIndexOf(",");
                        String s = ait.substring(fh + 1);
                        int df = ait.substring(0, fh).lastIndexOf(",");
                        String kind = ait.substring(df + 1, fh);
                        fh = ait.substring(0, df).lastIndexOf(",");
                        String title = ait.substring(fh + 1, df);
                        String type = ait.substring(0, fh);
                        Bundle bb = new Bundle();
                        bb.putString("type", type);
                        bb.putString("source", s);
                        bb.putString("title", title);
                        if (kind.equals("2")){
                            goActivity(CultureGold.class,bb);
                        }else if (kind.equals("1")){
                            goActivity(InvestGold.class,bb);
                        }
                    }else{
                        goActivity(Login.class);
                    }

                }
                if ("#native://tijin".equals(text)) {

                }
                if ("#native://specialList".equals(text)) {
                    goActivity(SpecialList.class);
                }
                if (text.contains("#native://bagDetails")) {
                    String idS = text.substring(text.lastIndexOf("/") + 1);
                    a.putString("fid", idS);
                    goActivity(YiGoldHome.class, a);
                }
                if (text.contains("#native://specialDetails")) {
                    if (Welvenix.APP.logined) {
                        String idS = text.substring(text.lastIndexOf("/") + 1);
                        a.putString("id", idS);
                        goActivity(SpecialGold.class, a);
                    } else {
                        goActivity(Login.class);
                    }

                }
                if ("#native://spj".equals(text)) {
                    if (Welvenix.APP.logined) {
                        a.putString("type", "6");
                        a.putString("title", "饰品金");
                        a.putString("source", "13");
                        goActivity(CultureGold.class, a);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://cbtj".equals(text)) {
                    if (Welvenix.APP.logined) {
                        a.putString("type", "9");
                        a.putString("title", "彩色宝石金");
                        a.putString("source", "16");
                        goActivity(CultureGold.class, a);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://newGold".equals(text)) {
                    if (Welvenix.APP.logined) {
                        goActivity(NewGold.class);
                    } else {
                        goActivity(Login.class);
                    }
                }
                if ("#native://repobars".equals(text)) {
                    goActivity(BarBack.class);
                }
                if ("#native://yjgj".equals(text)) {
                    a.putString("title", "黄金金条");
                    a.putString("vid", "0");
                    goActivity(KeyGold.class, a);
                }
                if ("#native://myXiaoxi".equals(text)) {
                    goActivity(InsideMessage.class);
                }
                if ("#native://sfGold".equals(text)) {
                    goActivity(XinfuJintiao.class);
                }
                // The triple-slash home codes send what=1, 2 or 3 to Welvenix.tabHandler and do
                // not open an activity.
                if ("#native:///home2".equals(text)){
                    Message message2a = Welvenix.tabHandler.obtainMessage(1);
                    Welvenix.tabHandler.sendMessage(message2a);
                }
                if ("#native:///home3".equals(text)){
                    Message message2a = Welvenix.tabHandler.obtainMessage(2);
                    Welvenix.tabHandler.sendMessage(message2a);
                }
                if ("#native:///home4".equals(text)){
                    Message message2a = Welvenix.tabHandler.obtainMessage(3);
                    Welvenix.tabHandler.sendMessage(message2a);
                }
                break;
            // When the camera is not granted, storage and camera are requested together under
            // request code 1, and onRequestPermissionsResult opens the scanner only if the camera
            // entry was granted. Below API 23 that branch requests nothing, so the tap has no
            // effect.
            case R.id.one_title_qr:
                //一般情况下，如果用户不授权的话，功能是无法运行的，这时候我们给予用户提示信息。我么先来判断当前用户是否给予了权限
                if (ContextCompat.checkSelfPermission(AppShiwuGoldHomeAT.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    //如果没有给予这个权限，我们就去提醒用户

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //参数：1.需要一次性申请的权限列表 2.请求码，用来在回调中判断是哪次权限请求
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, 1);
                    }
                } else {
                   goActivity(CaptureActivity.class);
                }
                break;
            // Closes the coupon popup. The popup's own background click also reaches onClick, but
            // it has no case and falls to default.
            case R.id.tanchaung_coupons_close_iv:
                quanTanchuangRL.setVisibility(View.GONE);
                break;
            // Tapping the price panel reloads the price and spins the refresh icon again.
            case R.id.one_gold_price_ll:
                loadPrice();
                break;
            case R.id.frag_one_tuijian_more_tv:
                b.putString("url","https://www.goldshop.example/api/apphtml/malllist");
                goActivity(Browser.class, b);
                break;
            
            case R.id.one_sb_sale_gold:
                if (Welvenix.APP.logined) {
                    goActivity(MortgageGoldHome.class);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.one_sb_safe:
                if (Welvenix.APP.logined) {
                    goActivity(BarBack.class);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.one_yi_buy_gold:
                Message message3 = Welvenix.tabHandler.obtainMessage(1);
                Welvenix.tabHandler.sendMessage(message3);
                break;
            case R.id.one_gold_up:
                if (Welvenix.APP.logined) {
                    goActivity(MyVault.class);
                } else {
                    b.putString("url","https://www.goldshop.example/api/account/His");
                    goActivity(Browser.class, b);
                }
                break;
            // Uses its own Bundle with action "sb" and the shop list page, rather than the
            // per-click Bundle b.
            case R.id.one_sb_gold_borrow:
                Bundle ba = new Bundle();
                ba.putString("url","https://www.goldshop.example/api/coupon/Shoplist/type/1");
                ba.putString("action", "sb");
                goActivity(Browser.class, ba);
                break;
            case R.id.one_special_gold:
                goActivity(SpecialList.class);
                break;
            
            case R.id.frag_one_yindao_maijin:
                // Three taps step through the guide. The first shows the second picture, the
                // second scrolls the page and shows the third, and any later tap hides the
                // overlay. The counter keeps growing after that.
                if (dianjiJixiaInt == 0) {
                    yindaoMaijinIV.setImageDrawable(getResources().getDrawable(R.drawable.shouye_yindao2));
                } else if (dianjiJixiaInt == 1) {
                    // The scroll target is the height of sb_one plus four times the height of
                    // jiangeV, minus 16 pixels. For example, heights of 200 and 10 give 224. The
                    // heights are read at tap time, so layout must have completed.
                    scrollVE.scrollTo(0, sb_one.getHeight() + jiangeV.getHeight() * 4 - 16);
                    yindaoMaijinIV.setImageDrawable(getResources().getDrawable(R.drawable.shouye_yindao3));
                } else {
                    yindaoRL.setVisibility(View.GONE);
                }
                dianjiJixiaInt++;
                break;
            // The show and hide labels switch each other's visibility. Showing also loads the
            // user's gold weight into the hide label through loadInfo. Both actions need a login;
            // otherwise Login opens.
            case R.id.frag_one_cunjintiao_xianshi_tv:
                if (Welvenix.APP.logined) {
                    jinkuKeYincangTV.setVisibility(View.VISIBLE);
                    jinkuKeXianshiTV.setVisibility(View.GONE);
                    loadInfo();
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.frag_one_cunjintiao_v:
                b.putString("url","https://www.goldshop.example/api/apphtml/tijincardact");
                goActivity(Browser.class, b);
                break;
            case R.id.frag_one_jinjiazoushi_tv:
                b.putString("url","https://www.goldshop.example/h5/wxshop/apptsthis");
                goActivity(Browser.class, b);
                break;
            case R.id.frag_one_cunjintiao_yincang_tv:
                if (Welvenix.APP.logined) {
                    jinkuKeYincangTV.setVisibility(View.GONE);
                    jinkuKeXianshiTV.setVisibility(View.VISIBLE);
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.frag_one_maijintiao_v:
            	Bundle ab = new Bundle();
				ab.putString("title", "黄金金条");
				ab.putString("vid", "0");
				goActivity(KeyGoldNew.class, ab);
                break;
            // The video entry only shows an informational dialog and opens no screen.
            case R.id.frag_one_shipin_v:
                Utils.Dialog(this,"友情提示","开发中！");
                break;
            case R.id.frag_one_tijintiao_v:
                goActivity(GoldBuyBack2Activity.class);
                break;
            // The tile's target comes from the scenario entry stored by loadTuijian; before that
            // reply, item1 is null and the tap does nothing.
            case R.id.img_sb_three:
				if (item1 != null) {
					Bundle bc = new Bundle();
					bc.putString("url", item1.optString("url"));
					goActivity(Browser.class, bc);
				}
                break;
            case R.id.img_sb_five:
    			if (item2 != null) {
    				Bundle bd = new Bundle();
    				bd.putString("url", item2.optString("url"));
    				goActivity(Browser.class, bd);
    			}
                break;
            case R.id.sinha_paper_image_item_view:
                        String typ = (String) v.getTag();
                        int f = typ.indexOf("[");
                        String url = typ.substring(f+1);
                        if (typ.substring(0,f).equals("5")){
                            b.putString("action", "test");
                            b.putString("url", url);
                            goActivity(Browser.class, b);
                        }
                        // In this table myXiaoxi, sfGold and repobars need a login, while
                        // mAdCycleViewListener opens InsideMessage without one.
                        if ("#native://myXiaoxi".equals(url)) {
                            if (Welvenix.APP.logined) {
                                goActivity(InsideMessage.class);
                            } else {
                                goActivity(Login.class);
                            }
                        }
                        if ("#native://sfGold".equals(url)) {
                            if (Welvenix.APP.logined) {
                                goActivity(XinfuJintiao.class);
                            } else {
                                goActivity(Login.class);
                            }

                        }
                        if ("#native://product_buy".equals(url)) {
                            goActivity(LinhuoGold.class);
                        }
                        if ("#native://cjd".equals(url)) {
                            goActivity(LuckLottery.class);
                        }
                        if ("#native://hjhb".equals(url)) {
                            goActivity(LuckGold.class);
                        }
                        if ("#native://sj".equals(url)) {
                            goActivity(MonthGold.class);
                        }
                        if ("#native://safe".equals(url)) {
                            b.putString("title", "黄金金条");
                            b.putString("vid", "0");
                            goActivity(KeyGold.class, b);
                        }
                        if ("#native://gb37".equals(url)) {
                            b.putString("title", "黄金金条");
                            b.putString("id", "37");
                            goActivity(KeyGold.class, b);
                        }
                        if ("#native://gb1".equals(url)) {
                            b.putString("title", "黄金金条");
                            b.putString("vid", "1");
                            goActivity(KeyGold.class, b);
                        }
                        if ("#native://gb2".equals(url)) {
                            b.putString("title", "黄金金条");
                            b.putString("vid", "2");
                            goActivity(KeyGold.class, b);
                        }
                        if ("#native://gb3".equals(url)) {
                            b.putString("title", "黄金金条");
                            b.putString("vid", "3");
                            goActivity(KeyGold.class, b);
                        }
                        if ("#native://gb4".equals(url)) {
                            b.putString("title", "黄金金条");
                            b.putString("vid", "4");
                            goActivity(KeyGold.class, b);
                        }
                        if ("#native://yjgj".equals(url)) {
                            goActivity(GoldBarBox.class);
                        }
                        if ("#native://zhihuangjin".equals(url)) {
                            goActivity(ZhiGold.class);
                        }
                        // Same comma split as the other two routers: type, title, kind and source
                        // read from the right, with kind "2" opening CultureGold and kind "1"
                        // opening InvestGold.
                        if (url.contains("#native://tj")) {
                            if (Welvenix.APP.logined){
                                String ait = url.substring(url.lastIndexOf("/") + 1);
                                int fh = ait.lastIndexOf(",");
                                String s = ait.substring(fh + 1);
                                int df = ait.substring(0, fh).lastIndexOf(",");
                                String kind = ait.substring(df + 1, fh);
                                fh = ait.substring(0, df).lastIndexOf(",");
                                String title = ait.substring(fh + 1, df);
                                String type = ait.substring(0, fh);
                                Bundle bb = new Bundle();
                                bb.putString("type", type);
                                bb.putString("source", s);
                                bb.putString("title", title);
                                if (kind.equals("2")){
                                    goActivity(CultureGold.class,bb);
                                }else if (kind.equals("1")){
                                    goActivity(InvestGold.class,bb);
                                }
                            }else{
                                goActivity(Login.class);
                            }
                        }
                        if ("#native://tijin".equals(url)) {

                        }
                        if ("#native://specialList".equals(url)) {
                            goActivity(SpecialList.class);
                        }
                        if (url.contains("#native://bagDetails")) {
                            String idS = url.substring(url.lastIndexOf("/") + 1);
                            b.putString("fid", idS);
                            goActivity(YiGoldHome.class, b);
                        }
                        if (url.contains("#native://specialDetails")) {
                            if (Welvenix.APP.logined) {
                                String idS = url.substring(url.lastIndexOf("/") + 1);
                                b.putString("id", idS);
                                goActivity(SpecialGold.class, b);
                            } else {
                                goActivity(Login.class);
                            }
                        }
                        if ("#native://spj".equals(url)) {
                            if (Welvenix.APP.logined) {
                                b.putString("type", "6");
                                b.putString("title", "饰品金");
                                b.putString("source", "13");
                                goActivity(CultureGold.class, b);
                            } else {
                                goActivity(Login.class);
                            }
                        }
                        if ("#native://cbtj".equals(url)) {
                            if (Welvenix.APP.logined) {
                                b.putString("type", "9");
                                b.putString("title", "彩色宝石金");
                                b.putString("source", "16");
                                goActivity(CultureGold.class, b);
                            } else {
                                goActivity(Login.class);
                            }
                        }
                        if ("#native://newGold".equals(url)) {
                            if (Welvenix.APP.logined) {
                                goActivity(NewGold.class);
                            } else {
                                goActivity(Login.class);
                            }
                        }
                        if ("#native://repobars".equals(url)) {
                            if (Welvenix.APP.logined) {
                                goActivity(BarBack.class);
                            } else {
                                goActivity(Login.class);
                            }
                        }
                break;
            default:
                break;
        }
    }

    /**
     * Goes through the OKHttpManager singleton rather than the shared pipe client, so it must not
     * run before initUI has set okHttpManager.
     */
    private void getAdvertisement() {
        okHttpManager.asynJsonStringByURL("https://www.goldshop.example/api/passport/price",
                new SinhaPipeMethod.MethodCallback() {

                    @Override
                    public void CallFinished(String error, Object result) {

                    }
                });
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clears flag, reruns the version check (whose callback also loads banners), the banner
        // load and the totals, and sets flag back. refreshFinish(0) is called right after the
        // requests start, so the pull indicator closes before any reply arrives. Price, recommend
        // and coupons are not reloaded here.
        flag = false;

        checkVersion();
        loadPager();
        pullToRefreshLayout.refreshFinish(0);
        flag = true;
        getAdvertisement();
        // The null check in loadTotalTransaction keeps the running timer, so a refresh only swaps
        // the vertical pager's adapter.
        loadTotalTransaction();
    }

    //上拉加载
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * 加载优惠券列表
     */
    private void loadQuanList() {
        // Uses a new SinhaPipeClient of its own, so its configuration cannot mix with the loaders
        // that share fragHttpClient. The loading overlay is hidden on any reply before the result
        // is examined.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            SinhaPipeClient httpClient = new SinhaPipeClient();

            List<NameValuePair> p = new ArrayList<NameValuePair>();
            httpClient.Config("get", "https://www.goldshop.example/api/coupon/Toviewcou", null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                if (json.optString("status").equals("1")) {
                                    // Only a non-empty couponlist shows the list and marks the
                                    // coupons as read; an empty array leaves the list as it was.
                                    if (json.optJSONArray("couponlist") != null && json.optJSONArray("couponlist").length() > 0) {
                                        adapters = new MyCouponsAdapter2(AppShiwuGoldHomeAT.this);
                                        adapters.choosInt = 999;
                                        adapters.data = json.optJSONArray("couponlist");
                                        quanLV.setVisibility(View.VISIBLE);
                                        quanLV.setAdapter(adapters);
                                        loadQuanReaded();
                                    }
                                } else {
                                    // A non-success reply shows the server's errormsg as a toast,
                                    // except when it equals the no-coupon text, which stays
                                    // silent.
                                    if (!json.optString("errormsg").equals("无优惠券")) {
                                        Utils.ShowToast(AppShiwuGoldHomeAT.this, json.optString("errormsg"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Request errors map to a string resource: timeout and fetch errors have
                        // their own texts, and any other error gets the system error text.
                        int eCode = R.string.dialog_system_error_content;
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                            eCode = R.string.dialog_network_error_timeout;
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                            eCode = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(AppShiwuGoldHomeAT.this, eCode);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    private void loadInfo() {
        // Fetches the user with opt=all on a client of its own. On status "1" the user's howweight
        // value is formatted by Utils.getDoubleFormate3 and shown, followed by 克, in the hide
        // label. Unlike the other loaders, it shows no toast when the network is unavailable.
        if (Utils.CheckNetwork()) {
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            p.add(new BasicNameValuePair("opt", "all"));
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/passport/getuser/", p, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                if (json.optString("status").equals("1")) {
                                    jinkuKeYincangTV.setText(Utils.getDoubleFormate3(json.optJSONObject("user").optString("howweight")) + "克");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Tears down what this screen started: it cancels the rotation timer so no further ticks are
     * scheduled, asks Welvenix.releaseBitmap to clean bitmaps, and stores the value returned by
     * Welvenix.release back into the static mainHandler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (totalTimer != null) {
            totalTimer.cancel();
        }
        Welvenix.releaseBitmap.cleanBitmaps();
        Welvenix.mainHandler = Welvenix.release(Welvenix.mainHandler, mainHandler);
    }
}
