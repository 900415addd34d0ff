/*
 * Shows one buy-back order. It reads an order id from the launching intent, requests that order
 * over the network, and fills a status timeline, a four-step progress strip, a details pane, an
 * optional return section and three photos from the JSON reply. initUI binds every view and
 * listener before it calls loadInfo, so the reply callback only writes to fields that are already
 * set. strID and the three url fields are shared between the load and the click handlers, which
 * open report screens or an image browser. onClick switches between a status tab and a details
 * tab, and two headers fold the payment and return sections open or shut.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShehuiBarBackStatusAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.utils.GlideImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity declares onClick(View), since the override below calls super.onClick; every view
 * registered with setOnClickListener(this) is routed there.
 */
public class ShehuiBarBackRecordsDetails extends BaseActivity {
	private RelativeLayout						loadingLayout;
	private Button								back;

	private RelativeLayout						oderStatusLayout;						// 状态
	/**
	 * statusTV and statusView, and detailsTV and detailsView below, form the two tab indicators.
	 * onClick colors the chosen tab's text and shows its underline view while resetting the other.
	 */
	private TextView							statusTV;
	private View								statusView;
	private RelativeLayout						oderDetailsLayout;						// 明细
	private TextView							detailsTV;
	private View								detailsView;

	private boolean								tag					= true;
	private ListView							list;
	private LinearLayout						detailsLayout;							// 订单明细
	private LinearLayout						dizhiLL;								// 收货地址

	/**
	 * Replaced by a new instance on every successful load rather than reused.
	 */
	private ShehuiBarBackStatusAdapter			adapter;
	/**
	 * Stays null when the intent has no "id" extra, and is then passed unchanged to the request
	 * and to the report screens.
	 */
	private String								strID				= null;

	private TextView							numTV, weightTV, huishouTypeTV, qujian1TV, qujian2TV, yinhang1TV, yinhang2TV;
	private ImageView							iv1, iv2, iv3;
	/**
	 * Null until a load succeeds, so tapping a photo before the reply arrives hands a null url to
	 * the image browser.
	 */
	private String								url1, url2, url3;
	private LinearLayout						huishoufukuanLL, tuihuoLL, kuaidiyeLL;
	private TextView							buybackPriceTV, buybackWeightTV, buybackJiazhiTV, buybackFuwufeiTV, yunbaoFeiTV, fackDeTV;
	private TextView							title;
	private TextView							chaYanhuoTV, chaJianceTV, bujiaoTV, wuliugongsiTV, danhaoTV, tuixuoNumTV, tuihuoWeightTV,
			tuihuoPaytypeTV, tuihuoYunbaoTV, tuihuoDizhiTV, tuihuoDizhi2TV;
	private TextView							yanhuoTV, jiancebgTV, fukuanTV, tuihuoTV;
	private TextView							shqrTV, zyzjTV, dianjinTV, dakuanTV, stateInfoTV, wuliuxxTV;
	/**
	 * riv2 to riv5 are the dots and rv2 to rv5 the connector segments of progress steps two to
	 * five. A step is lit by giving its segment the gold color and its dot the red_round drawable,
	 * together with its label: shqrTV, zyzjTV, dianjinTV or dakuanTV in that order.
	 */
	private ImageView							riv2, riv3, riv4, riv5;
	private View								rv2, rv3, rv4, rv5;
	private LinearLayout						bankLL;
	private View								botomV;

	/**
	 * Read each time MNImage builds a browser, so changing these fields affects the next photo
	 * opened.
	 */
	public ImageBrowserConfig.TransformType			transformType		= ImageBrowserConfig.TransformType.Transform_Default;
	public ImageBrowserConfig.IndicatorType			indicatorType		= ImageBrowserConfig.IndicatorType.Indicator_Number;
	public ImageBrowserConfig.ScreenOrientationType	screenOrientationType	= ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView must run before initUI, because every findViewById there resolves against
		// this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shehui_bar_back_records_details);
		initUI();
	}

	private void initUI()
	{
		// This header and yanhuoTV below open the same report screen, and chaJianceTV and
		// jiancebgTV open the other; each sends strID under "id", read at click time.
		chaYanhuoTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_chayanhuo_tv);
		chaYanhuoTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("id", strID);
				goActivity(GoldBack2YanhuoAT.class, bundle);
			}
		});
		chaJianceTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_chajiance_tv);
		chaJianceTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("id", strID);
				goActivity(GoldBack2JianCeAT.class, bundle);

			}
		});
		// Opens its screen without extras, so nothing from this order is passed along.
		kuaidiyeLL = (LinearLayout) findViewById(R.id.shehui_bar_back_records_details_kuaidiye_ll);
		kuaidiyeLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				goActivity(AKuaidiAT.class);
			}
		});
		// The return-section views below are filled only when the reply carries a "return" object.
		tuihuoLL = (LinearLayout) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_ll);
		bujiaoTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_yunfei_tv);
		wuliuxxTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_wuliu_tv);
		wuliugongsiTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_wuliugongsi_tv);
		danhaoTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_kuaididanhao_tv);
		tuixuoNumTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_num_tv);
		tuihuoWeightTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_weight_tv);
		tuihuoPaytypeTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_fukuantype_tv);
		tuihuoYunbaoTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_yunbao_tv);
		tuihuoDizhiTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_dizhi_tv);
		tuihuoDizhi2TV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_dizhi2_tv);
		huishoufukuanLL = (LinearLayout) findViewById(R.id.shehui_bar_back_records_details_huishoufukuan_ll);
		buybackPriceTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_barback_price_tv);
		buybackWeightTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_barback_weight_tv);
		buybackJiazhiTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_barback_jiazhi_tv);
		buybackFuwufeiTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_barback_fuwufei_tv);
		yunbaoFeiTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_barback_yubao_tv);
		fackDeTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_barback_shiji_tv);
		shqrTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_shouhuoqueren_tv);
		zyzjTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_zhuanyezhijian_tv);
		dianjinTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_dianjin_tv);
		dakuanTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_dakuan_tv);
		yanhuoTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_yanhuobg_tv);
		yanhuoTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("id", strID);
				goActivity(GoldBack2YanhuoAT.class, bundle);
			}
		});
		jiancebgTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancebg_tv);
		jiancebgTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("id", strID);
				goActivity(GoldBack2JianCeAT.class, bundle);

			}
		});
		// Folds the payment section open or shut on each tap; loadInfo shows this header only for
		// status 30 or more.
		fukuanTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_fukuanxx_tv);
		fukuanTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (huishoufukuanLL.getVisibility() == View.VISIBLE)
				{
					huishoufukuanLL.setVisibility(View.GONE);
				}
				else
				{
					huishoufukuanLL.setVisibility(View.VISIBLE);
				}
			}
		});
		// Folds the return section the same way; loadInfo hides this header when the reply has no
		// "return" object.
		tuihuoTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tuihuoxx_tv);
		tuihuoTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (tuihuoLL.getVisibility() == View.VISIBLE)
				{
					tuihuoLL.setVisibility(View.GONE);
				}
				else
				{
					tuihuoLL.setVisibility(View.VISIBLE);
				}
			}
		});
		stateInfoTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_stateinfo_tv);
		riv2 = (ImageView) findViewById(R.id.shehui_bar_back_records_details_r2_iv);
		riv3 = (ImageView) findViewById(R.id.shehui_bar_back_records_details_r3_iv);
		riv4 = (ImageView) findViewById(R.id.shehui_bar_back_records_details_r4_iv);
		riv5 = (ImageView) findViewById(R.id.shehui_bar_back_records_details_r5_iv);
		rv2 = (View) findViewById(R.id.shehui_bar_back_records_details_l2_v);
		rv3 = (View) findViewById(R.id.shehui_bar_back_records_details_l3_v);
		rv4 = (View) findViewById(R.id.shehui_bar_back_records_details_l4_v);
		rv5 = (View) findViewById(R.id.shehui_bar_back_records_details_l5_v);
		bankLL = (LinearLayout) findViewById(R.id.shehui_bar_back_records_details_bank_ll);
		botomV = (View) findViewById(R.id.shehui_bar_back_records_details_botom_v);
		// Animated in by loadInfo before the request and out again in its callback.
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		// Routed to onClick below through the activity itself, like the two tab headers.
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_text)).setText("订单详情");

		// The address block is shown only while the details tab is active.
		dizhiLL = (LinearLayout) findViewById(R.id.order_details_default_layout);

		oderStatusLayout = (RelativeLayout) findViewById(R.id.bar_back_records_details_order_status);
		oderStatusLayout.setOnClickListener(this);
		statusTV = (TextView) findViewById(R.id.status_tv);
		statusView = (View) findViewById(R.id.bar_back_records_details_order_status_view);
		oderDetailsLayout = (RelativeLayout) findViewById(R.id.bar_back_records_details_order_details);
		oderDetailsLayout.setOnClickListener(this);
		detailsTV = (TextView) findViewById(R.id.details_tv);
		detailsView = (View) findViewById(R.id.bar_back_records_details_order_details_view);

		list = (ListView) findViewById(R.id.bar_back_records_details_order_status_list);
		detailsLayout = (LinearLayout) findViewById(R.id.bar_back_records_details_order_details_layout);

		numTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_num_tv);
		weightTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_weight_tv);
		huishouTypeTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_huishoutype_tv);
		qujian1TV = (TextView) findViewById(R.id.shehui_bar_back_records_details_qujiandizhi_tv);
		qujian2TV = (TextView) findViewById(R.id.shehui_bar_back_records_details_qujiandizhi2_tv);
		yinhang1TV = (TextView) findViewById(R.id.shehui_bar_back_records_details_yihangka_tv);
		yinhang2TV = (TextView) findViewById(R.id.shehui_bar_back_records_details_yihangka2_tv);
		iv1 = (ImageView) findViewById(R.id.shehui_bar_back_records_details_iv1);
		iv2 = (ImageView) findViewById(R.id.shehui_bar_back_records_details_iv2);
		iv3 = (ImageView) findViewById(R.id.shehui_bar_back_records_details_iv3);
		// Each photo listener reads its url field when tapped, not when registered, so it opens
		// whatever URL the latest load set.
		iv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				MNImage(ShehuiBarBackRecordsDetails.this, iv1, url1);
			}
		});
		iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				MNImage(ShehuiBarBackRecordsDetails.this, iv2, url2);

			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				MNImage(ShehuiBarBackRecordsDetails.this, iv3, url3);				
			}
		});

		// The check covers both a missing bundle and a bundle without "id"; loadInfo is called in
		// either case.
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("id") != null)
			strID = b.getString("id");
		loadInfo();

	}
	
	//打开图片浏览器
	private void MNImage(Context Mcontext,ImageView iv,String url){
		// Opens a browser holding only the tapped image's url at position zero, and show(iv)
		// starts it from the tapped view.
		final MNImageBrowser myMNI = MNImageBrowser.with(Mcontext);		
		myMNI.setCurrentPosition(0)
				.setImageEngine(new GlideImageEngine())
				.setImageUrl(url)
				.setTransformType(transformType)
				.setIndicatorType(indicatorType)
				.setIndicatorHide(true)
				.setScreenOrientationType(screenOrientationType)
				.setOnClickListener(new OnClickListener() {
					//点击事件回调
					@Override
					public void onClick(FragmentActivity mnImageBrowserActivity, ImageView view, int position, String url) {
					}
				})
				.setOnLongClickListener(new OnLongClickListener() {
					//长按事件回调
					@Override
					public void onLongClick(FragmentActivity mnImageBrowserActivity, ImageView view, int position, String url) {
					}
				})
				//页面切换回调
				.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						//选中位置 3 时，将当前位置设为 1
						if (position == 3) {
							myMNI.setCurrentPosition(1);
						}

					}
				})
				//是否以全屏模式进入
				.setFullScreenMode(false)
				.show(iv);
		
		
	}

	/**
	 * Fetches the order identified by strID and fills every section from the reply. Views are
	 * written only inside the callback, so nothing after method.start() can rely on them being
	 * filled.
	 */
	private void loadInfo()
	{
		if (Utils.CheckNetwork())
		{
			// Shown before the request; the callback hides it first, whatever the outcome, so it
			// never stays up after a reply.
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", strID));
			client.Config("get", "https://www.shop.example/api/Buybackgold/Orderdec", params, false);
			SinhaPipeMethod method = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errString, Object resultData)
				{
					Utils.animView(loadingLayout, false);
					// A null errString means the transport succeeded; a non-null one is matched by
					// reference against the client's error constants further down.
					if (errString == null)
					{
						// A null resultData without an error does nothing beyond hiding the
						// overlay.
						if (resultData != null)
						{
							try
							{
								JSONObject resultObj = new JSONObject(resultData.toString());
								// Only a status of "1" is treated as success; any other value
								// shows the reply's errormsg in a dialog.
								if (resultObj.optString("status").equals("1"))
								{
									JSONObject object = resultObj.optJSONObject("data");
									JSONObject orderObj = object.optJSONObject("order");
									JSONObject tuihuoObj = object.optJSONObject("return");
									JSONObject tuihuodizhi = object.optJSONObject("returnaddress");
									// A fresh adapter is attached, then the order's "datalist"
									// array is set on its data field; notifyDataSetChanged makes
									// the list redraw with it.
									adapter = new ShehuiBarBackStatusAdapter(ShehuiBarBackRecordsDetails.this);
									list.setAdapter(adapter);
									adapter.data = orderObj.optJSONArray("datalist");
									adapter.notifyDataSetChanged();
									Log.i("order_test", "====" + tuihuoObj);
									// The return section and its header are shown when the reply
									// has a "return" object and hidden otherwise. The address
									// comes from the separate "returnaddress" object.
									if (tuihuoObj != null && !"".equals(tuihuoObj))
									{
										tuihuoLL.setVisibility(View.VISIBLE);
										tuihuoTV.setVisibility(View.VISIBLE);
										bujiaoTV.setText(tuihuoObj.optString("freightfill") + "元");
										wuliugongsiTV.setText(tuihuoObj.optString("courier_company"));
										danhaoTV.setText(tuihuoObj.optString("nu"));
										tuixuoNumTV.setText(tuihuoObj.optString("num") + "件");
										tuihuoWeightTV.setText(tuihuoObj.optString("weight") + "克");

										// Only pay_type "1" sets a text; any other value leaves
										// whatever text the layout gives this view.
										if (tuihuoObj.optString("pay_type").equals("1"))
										{
											tuihuoPaytypeTV.setText("到付");
										}
										tuihuoYunbaoTV.setText(tuihuoObj.optString("freight") + "元");
										tuihuoDizhiTV.setText(
												tuihuodizhi.optString("name") + "    " + tuihuodizhi.optString("phone"));
										tuihuoDizhi2TV.setText(tuihuodizhi.optString("ads_prov")
												+ tuihuodizhi.optString("ads_city") + tuihuodizhi.optString("ads_area")
												+ tuihuodizhi.optString("ads_street"));

									}
									else
									{
										tuihuoLL.setVisibility(View.GONE);
										tuihuoTV.setVisibility(View.GONE);
									}

									// optString yields an empty string for a missing key, so a
									// missing price shows only the unit suffix appended here.
									buybackPriceTV.setText(orderObj.optString("recycling_price") + "元/克");
									buybackWeightTV.setText(orderObj.optString("recycling_weight") + "克");
									buybackJiazhiTV.setText(orderObj.optString("gold_sum") + "元");
									buybackFuwufeiTV.setText(orderObj.optString("service_fee") + "元");
									yunbaoFeiTV.setText(orderObj.optString("courierfees") + "元");
									fackDeTV.setText(orderObj.optString("actual_get") + "元");
									JSONObject recinfoObj = object.optJSONObject("address");
									// For status 15, 17, 23 or 25 the third and fourth labels get
									// new texts and steps two to four are lit. The range branches
									// below run afterwards and may repaint. For 15, the 14-to-24
									// branch relights steps two and three, and step four stays lit
									// from here. For 25, the 25-to-30 branch lights the same three
									// steps.
									if (orderObj.optString("status").equals("15")
											|| orderObj.optString("status").equals("17")
											|| orderObj.optString("status").equals("23")
											|| orderObj.optString("status").equals("25"))
									{
										dianjinTV.setText("退货申请");
										dakuanTV.setText("已退货");
										rv2.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv2.setImageResource(R.drawable.red_round);
										rv3.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv3.setImageResource(R.drawable.red_round);
										rv4.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv4.setImageResource(R.drawable.red_round);
										dianjinTV.setTextColor(Color.parseColor("#ff6c1c"));
									}

									// The unpacking report link is shown only for "2"; any other
									// value, including a missing one, hides it.
									if (orderObj.optString("ifshowunpacking").equals("2"))
									{
										yanhuoTV.setVisibility(View.VISIBLE);

									}
									else
									{
										yanhuoTV.setVisibility(View.GONE);
									}

									// This code only ever makes the link visible, for status "5";
									// otherwise it keeps the visibility it was given in the layout
									// or by an earlier load.
									if (orderObj.optString("status").equals("5"))
									{
										chaYanhuoTV.setVisibility(View.VISIBLE);
									}
									// Shown for status "14" or "22" only, and, like the link
									// above, never hidden here.
									if (orderObj.optString("status").equals("14")
											|| orderObj.optString("status").equals("22"))
									{
										chaJianceTV.setVisibility(View.VISIBLE);
									}
									if (orderObj.optString("ifshowdetection").equals("2"))
									{
										jiancebgTV.setVisibility(View.VISIBLE);
									}
									else
									{
										jiancebgTV.setVisibility(View.GONE);
									}
									// The numeric comparisons below use this parsed value; the
									// string checks above compare the same field as text.
									int status = Integer.parseInt(orderObj.optString("status"));
									Log.i("order_test", "状态" + status);
									// For example, status 30 or 31 shows the payment header, and
									// 29 hides it.
									if (status >= 30)
									{
										fukuanTV.setVisibility(View.VISIBLE);
									}
									else
									{
										fukuanTV.setVisibility(View.GONE);
									}
									Log.i("order_test", "1");
									stateInfoTV.setText(orderObj.optString("statusinfo"));
									Log.i("order_test", "2" + (status <= 28) + (status < 31));
									// The ranges are half-open and are tried in order. Status 10
									// lights step two; 20 lights steps two and three; 28 lights
									// steps two to four; exactly 31 lights all four. A status
									// below 4 or above 31 matches none of them and changes nothing
									// here.
									if (status >= 4 && status < 14)
									{
										Log.i("order_test", "3");
										rv2.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv2.setImageResource(R.drawable.red_round);
										shqrTV.setTextColor(Color.parseColor("#ff6c1c"));
									}
									else if (status >= 14 && status < 25)
									{
										Log.i("order_test", "4");
										rv2.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv2.setImageResource(R.drawable.red_round);
										rv3.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv3.setImageResource(R.drawable.red_round);
										shqrTV.setTextColor(Color.parseColor("#ff6c1c"));
										zyzjTV.setTextColor(Color.parseColor("#ff6c1c"));
									}
									else if (status >= 25 && status < 31)
									{
										Log.i("order_test", "为啥");
										rv2.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv2.setImageResource(R.drawable.red_round);
										rv3.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv3.setImageResource(R.drawable.red_round);
										rv4.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv4.setImageResource(R.drawable.red_round);
										shqrTV.setTextColor(Color.parseColor("#ff6c1c"));
										zyzjTV.setTextColor(Color.parseColor("#ff6c1c"));
										dianjinTV.setTextColor(Color.parseColor("#ff6c1c"));
									}
									else if (status == 31)
									{
										Log.i("order_test", "5");
										rv2.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv2.setImageResource(R.drawable.red_round);
										rv3.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv3.setImageResource(R.drawable.red_round);
										rv4.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv4.setImageResource(R.drawable.red_round);
										rv5.setBackgroundColor(getResources().getColor(R.color.gold_color));
										riv5.setImageResource(R.drawable.red_round);
										shqrTV.setTextColor(Color.parseColor("#ff6c1c"));
										zyzjTV.setTextColor(Color.parseColor("#ff6c1c"));
										dianjinTV.setTextColor(Color.parseColor("#ff6c1c"));
										dakuanTV.setTextColor(Color.parseColor("#ff6c1c"));
									}
									Log.i("order_test", "2" + (status <= 28) + (status < 31));

									numTV.setText(orderObj.optString("number") + "件");
									weightTV.setText(orderObj.optString("expect_weight") + "克");
									// Only "1" selects the first label; any other value, including
									// a missing one, selects the second.
									if (orderObj.optString("send_type").equals("1"))
									{
										huishouTypeTV.setText("邮寄");
									}
									else
									{
										huishouTypeTV.setText("门店预约");
									}
									// The pickup name, phone and address come from the reply's
									// "address" object.
									qujian1TV.setText(
											recinfoObj.optString("name") + "    " + recinfoObj.optString("phone"));
									qujian2TV.setText(recinfoObj.optString("ads_prov") + recinfoObj.optString("ads_city")
											+ recinfoObj.optString("ads_area") + recinfoObj.optString("ads_street"));
									// Shows the bank name followed by the last four characters of
									// the card number, so "12345678" shows as "(5678)". A cardnum
									// shorter than four characters is shown whole.
									String yinhang = object.optJSONObject("card").optString("cardnum");
									yinhang1TV.setText(object.optJSONObject("card").optString("bankname") + "(" + yinhang
											.substring(Math.max(0, yinhang.length() - 4), yinhang.length()) + ")");
									yinhang2TV.setText(object.optJSONObject("card").optString("name"));

									// Each photo path from the order is appended to the site base,
									// so a missing field leaves just the base as the URL.
									url1 = "https://www.shop.example/" + orderObj.optString("img_one");
									url2 = "https://www.shop.example/" + orderObj.optString("img_two");
									url3 = "https://www.shop.example/" + orderObj.optString("img_three");
									// All three photos use the shared loader and options. A
									// failure is only printed to standard error, and the view then
									// shows whatever those options set for that case.
									Welvenix.imageLoader.displayImage(url1, iv1, Welvenix.imageLoaderOptions,
											new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(String imageUri, View view)
												{
												}

												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason)
												{
													System.err.println("failReason-=" + failReason);
												}

												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage)
												{
												}

												@Override
												public void onLoadingCancelled(String imageUri, View view)
												{
												}
											});
									Welvenix.imageLoader.displayImage(url2, iv2, Welvenix.imageLoaderOptions,
											new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(String imageUri, View view)
												{
												}

												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason)
												{
													System.err.println("failReason-=" + failReason);
												}

												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage)
												{
												}

												@Override
												public void onLoadingCancelled(String imageUri, View view)
												{
												}
											});
									Welvenix.imageLoader.displayImage(url3, iv3, Welvenix.imageLoaderOptions,
											new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(String imageUri, View view)
												{
												}

												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason)
												{
													System.err.println("failReason-=" + failReason);
												}

												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage)
												{
												}

												@Override
												public void onLoadingCancelled(String imageUri, View view)
												{
												}
											});

								}
								else
								{
									// The dialog title comes from a string resource, and the body
									// is the reply's errormsg, or empty when that key is absent.
									Utils.Dialog(ShehuiBarBackRecordsDetails.this,
											getString(R.string.Maijin_tip), resultObj.optString("errormsg"));
								}
							}
							catch (JSONException e)
							{
								// A malformed reply is only printed; the overlay is already
								// hidden, and the views keep what they showed before.
								e.printStackTrace();
							}
						}
					}
					else
					{
						// Picks the toast text: the timeout message, then the get-data message,
						// else a general system error for any other errString.
						Utils.ShowToast(ShehuiBarBackRecordsDetails.this,
								errString == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: (errString == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
					}
				}
			});
			method.start();
		}
		else
		{
			// With no network there is no request and the loading overlay is never shown; only a
			// toast appears.
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Cancels the record whose id is given and closes the activity when the reply's status is "1".
	 * Network errors, other statuses and unparsable replies end silently, with no toast.
	 */
	private void deleteShopping(String enid)
	{
		if (Utils.CheckNetwork())
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eid", enid));

			SinhaPipeClient client = new SinhaPipeClient();
			// The id travels in the URL path; no parameter list is passed to Config.
			client.Config("get", "https://www.shop.example/api/Enterpriserepo/cancel/id/" + enid, null,
					false);
			SinhaPipeMethod method = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errString, Object resultData)
				{
					if (errString == null)
					{
						if (resultData != null)
						{
							try
							{
								// Unlike loadInfo, this expects resultData to be a String and
								// casts it directly.
								JSONObject resultObj = new JSONObject((String) resultData);
								// The "" default makes a missing status compare unequal to "1"
								// instead of failing.
								String status = resultObj.optString("status", "");
								if (status.equals("1"))
								{
									finish();
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			});
			method.start();
		}
		else
		{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * The checks are separate ifs rather than else-ifs; each click matches at most one because
	 * back and the two headers are distinct views.
	 */
	@Override
	public void onClick(View v)
	{
		// The base handling runs first, for every click, before the checks below.
		super.onClick(v);

		if (v == back)
		{
			finish();
		}

		// Activates the status tab: shows the timeline list and hides the details pane, the
		// address block and the bottom view.
		if (v == oderStatusLayout)
		{
			tag = true;
			statusTV.setTextColor(Color.parseColor("#ff6c1c"));
			statusView.setVisibility(View.VISIBLE);
			detailsTV.setTextColor(Color.parseColor("#333333"));
			detailsView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			detailsLayout.setVisibility(View.GONE);
			dizhiLL.setVisibility(View.GONE);
			botomV.setVisibility(View.GONE);
		}
		// Mirrors the status tab: shows the details pane, the address block and the bottom view,
		// and hides the timeline list.
		if (v == oderDetailsLayout)
		{
			tag = false;
			detailsTV.setTextColor(Color.parseColor("#ff6c1c"));
			detailsView.setVisibility(View.VISIBLE);
			statusTV.setTextColor(Color.parseColor("#333333"));
			statusView.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			detailsLayout.setVisibility(View.VISIBLE);
			dizhiLL.setVisibility(View.VISIBLE);
			botomV.setVisibility(View.VISIBLE);
		}
	}

}
