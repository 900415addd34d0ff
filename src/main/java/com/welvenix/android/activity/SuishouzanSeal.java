/*
 * Screen where the user enters a weight in grams to sell. On creation it fetches the sellable
 * weight, today's price per gram, the fuwuFeilv rate, an image and an agreement URL, and shows
 * them. As the user types, a TextWatcher trims the input to one decimal place, rejects weights
 * above the shown sellable figure and refreshes the gross amount, fee and net amount through
 * calculateTotal. Invoice details come back from InvoiceInfo under request 11. Submitting passes
 * through Browser under request 33, whose result starts the network submit. The fields saleweight,
 * goldprice, fuwuFeilv and the invoice strings link these steps.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随受赞 即卖赞
 * 
 */
public class SuishouzanSeal extends BaseActivity {

	private RelativeLayout loadingLayout;
	private Button back;
	private TextView title;
	private Button rules;
	private RelativeLayout rulesOverlay;
	private ImageView img;
	private TextView freeWeight;
	private TextView todayPrice;
	private EditText inputWeight;
	private TextView saleAmounts;
	private RelativeLayout invoiceLayout;
	private TextView invoiceType;
	private Button submit;
	private TextView fuwufeiTV, finalMoneyTV;

	/**
	 * Weight string that Browser returns under "weight"; submit() sends this value, not the text
	 * typed in inputWeight.
	 */
	private String weightBackStr;
	/**
	 * Message shown when the invoice row is tapped while tag is false; null until it is set.
	 */
	private String tip = null;
	private String urlStr = "";

	/**
	 * Invoice kind: "0" when none is chosen, otherwise "1" or "2" from the InvoiceInfo result.
	 * submit() uses it to decide which invoice parameters to add.
	 */
	private String types = "0";
	private String type = "";
	private String strtitle = "";
	private String strname = "";
	private String tid = "";
	private String str_nums = "";
	private String str_addpho = "";
	private String str_bank = "";
	private String emails = "";
	/**
	 * Decides whether tapping the invoice row opens InvoiceInfo or shows tip; starts true.
	 */
	private boolean tag = true;
	private double rate = 0;
	private double goldprice = 0;// 金价
	private double freeweight = 0;
	/**
	 * Parsed value of inputWeight; 0 while the input is empty or ends in a point.
	 */
	private double saleweight = 0; // 卖出克数

	/**
	 * Per-gram amount that calculateTotal subtracts from the gross; loadInfo replaces this default
	 * with the server's "poundage".
	 */
	private double fuwuFeilv = 2; // 服务费率

	/**
	 * Reused when launching Browser, so after an InvoiceInfo result it still carries those invoice
	 * extras alongside the agreement keys.
	 */
	private Bundle bundle = new Bundle();
	private String str_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suishouzan_seal);
		initUI();
		// Views must be bound before loadInfo, because its callback writes into them.
		loadInfo();
	}

	private void initUI() {
		fuwufeiTV = (TextView) findViewById(R.id.suishouzan_fuwufei_tv);
		finalMoneyTV = (TextView) findViewById(R.id.suishouzan_finalmoney_tv);
		// loading
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		// title
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.sale_online_title_text));
		rules = (Button) findViewById(R.id.include_title_right);
		rules.setOnClickListener(this);
		rules.setText(getString(R.string.sale_online_rules_text));
		rules.setTextColor(getResources().getColor(R.color.text_gray2));
		rules.setVisibility(View.VISIBLE);
		// UI
		freeWeight = (TextView) findViewById(R.id.suisouzan_sell_free_weight);
		todayPrice = (TextView) findViewById(R.id.suishouzan_sell_today_price);
		inputWeight = (EditText) findViewById(R.id.suishouzan_sell_input_weight);
		// The watcher is a field initialised when the activity is constructed, so it already
		// exists here.
		inputWeight.addTextChangedListener(watcherSelectUnit);
		saleAmounts = (TextView) findViewById(R.id.suishouzan_sell_amounts);
		invoiceLayout = (RelativeLayout) findViewById(R.id.sale_online_invoice_layout);
		invoiceLayout.setOnClickListener(this);
		invoiceType = (TextView) findViewById(R.id.sale_online_invoice_type);
		submit = (Button) findViewById(R.id.suishouzan_sell_submit);
		submit.setOnClickListener(this);

		// The rules button shows this overlay and tapping the overlay hides it again.
		rulesOverlay = (RelativeLayout) findViewById(R.id.dsb);
		rulesOverlay.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.dsbimg);

	}

	/**
	 * Runs only when a network is available. It shows the loader, sends a GET with no parameters
	 * and hides the loader in the callback whatever the outcome. A null s means success; otherwise
	 * s is compared by reference with the client's error constants to pick a toast, falling back
	 * to a system error message.
	 */
	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();

			httpClient.Config("get", "https://www.goldshop.example/api/happiness/Buyback", null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String s, Object data) {
					Utils.animView(loadingLayout, false);
					if (s == null) {
						if (data != null) {
							try {

								JSONObject json = new JSONObject(data.toString());

								// Only status "1" fills the screen; any other status shows the
								// server's errormsg in a dialog.
								if (json.optString("status").equals("1")) {

									JSONObject sub = json.optJSONObject("data");

									freeWeight.setText(Utils.getDoubleFormate3(sub.optString("gold_happi")) + "克");
									// The numeric price is kept for calculateTotal, while the
									// shown text is formatted separately.
									goldprice = Double.valueOf(sub.optString("goldprice"));
									todayPrice.setText(Utils.getDoubleFormate(sub.optString("goldprice")) + "元/克");
									if (!sub.optString("scale").equals("")) {
										rate = Double.valueOf(sub.optString("scale")).doubleValue();
									}
									String imageUrl = sub.optString("imgs");
									// The server's rate replaces the default of 2 before any total
									// is calculated from it.
									fuwuFeilv = Double.parseDouble(sub.optString("poundage"));

									// The uid from the "Realname" preferences is appended as
									// "/uid/<uid>", so with urls ".../agree" and uid 42 urlStr
									// becomes ".../agree/uid/42".
									String uid = getSharedPreferences("Realname", MODE_PRIVATE).getString("uid", "");
									String uid1 = "/uid/" + uid;

									urlStr = sub.optString("urls");
									urlStr = urlStr + uid1;

									// Loads the image into the view inside the rules overlay.
									Welvenix.imageLoader.displayImage(imageUrl, img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {

										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {

										}
									});
								}
								else {
									Utils.Dialog(SuishouzanSeal.this, getString(R.string.Maijin_tip),
											json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int status = R.string.dialog_system_error_content;
						if (s == SinhaPipeClient.ERR_TIME_OUT) {
							status = R.string.dialog_network_error_timeout;
						}
						if (s == SinhaPipeClient.ERR_GET_ERR) {
							status = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(SuishouzanSeal.this, status);
					}
				}
			});

			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Gross is saleweight * goldprice, fee is saleweight * fuwuFeilv and net is gross minus fee,
	 * each formatted as a string. For example, 1.5 g at 400 per gram with a rate of 2 gives a
	 * gross of 600, a fee of 3 and a net of 597.
	 */
	private void calculateTotal() {
		double total = saleweight * goldprice;
		saleAmounts.setText(Utils.cutDoubleFormate2(total + "") + "元");
		finalMoneyTV.setText(Utils.cutDoubleFormate2(total - saleweight * fuwuFeilv + "") + "元");
		fuwufeiTV.setText(Utils.cutDoubleFormate2(saleweight * fuwuFeilv + "") + "元");
	}

	private void loadTime() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();

			httpClient.Config("get", "https://www.goldshop.example/api/product/Ifbuyback/", null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String s, Object data) {
					Utils.animView(loadingLayout, false);
					if (s == null) {
						loadTime((String) data);
					} else {
						int status = R.string.dialog_system_error_content;
						if (s == SinhaPipeClient.ERR_TIME_OUT) {
							status = R.string.dialog_network_error_timeout;
						}
						if (s == SinhaPipeClient.ERR_GET_ERR) {
							status = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(SuishouzanSeal.this, status);
					}
				}
			});

			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void loadTime(String s) {
		if (s != null) {
			try {

				JSONObject json = new JSONObject(s);

				if (json.optString("status", "").equals("0")) {
					tag = false;
					tip = json.optString("errormsg");
					Utils.Dialog(this, getString(R.string.dialog_tip), json.optString("errormsg"));

				}

				else if (json.optString("status", "").equals("1")) {
					tag = true;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from InvoiceInfo: 66 brings back invoice details, and -66 means no invoice, which
		// resets types to "0". In both cases the totals are recalculated.
		if (requestCode == 11) {
			if (resultCode == 66) {
				bundle = new Bundle();
				// Replaces the shared bundle with the returned extras; onClick later forwards this
				// bundle to Browser.
				bundle = data.getExtras();

				types = bundle.getString("what");
				strname = bundle.getString("content");
				strtitle = bundle.getString("title");
				type = bundle.getString("type");
				if (types.equals("1")) {
					invoiceType.setText("纸质发票");
					// tid and the tax fields are read straight from the Intent, not from the
					// copied bundle. All tax fields apply to paper invoices of type "2"; electronic
					// invoices of type "2" take only identifynum.
					tid = data.getStringExtra("tid");
					if (type.equals("2")) {
						str_nums = data.getStringExtra("identifynum");
						str_addpho = data.getStringExtra("dop");
						str_bank = data.getStringExtra("bankcard");
					}
				} else if (types.equals("2")) {
					invoiceType.setText("电子发票");
					emails = data.getStringExtra("email");
					if (type.equals("2")) {
						str_nums = data.getStringExtra("identifynum");
					}
				}

			} else if (resultCode == -66) {
				bundle = new Bundle();
				types = "0";
				invoiceType.setText("不开发票");
			}
			calculateTotal();
		}

		// Browser answered 333: the weight it returns is stored and the network submit starts.
		if (requestCode == 33 && resultCode == 333) {
			weightBackStr = data.getStringExtra("weight");
			Utils.animView(loadingLayout, true);
			submit();
		}

	}

	/**
	 * onTextChanged derives saleweight and then normalises the text; afterTextChanged checks the
	 * result against the sellable limit.
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			String debug = sequence == null ? null : sequence.toString();
			// A trailing point counts as zero, so "12." gives saleweight 0 until a digit follows.
			if (sequence == null || sequence.length() == 0 || debug.endsWith(".")) {
				saleweight = 0;
				saleAmounts.setText("0.00元");
			} else {
				saleweight = TextUtils.isEmpty(inputWeight.getText().toString()) ? 0 : Double.valueOf(inputWeight.getText().toString());

			}
			System.out.println("------" + debug);
			// keep at most one decimal place
			if (sequence.toString().contains(".")) {
				// Keeps at most one digit after the point. For "1.25", 4 - 1 - 1 = 2 > 1, so the
				// text becomes "1.2". setText runs this watcher again with the shorter text.
				if (sequence.length() - 1 - sequence.toString().indexOf(".") > 1) {
					sequence = sequence.toString().subSequence(0, sequence.toString().indexOf(".") + 2);
					inputWeight.setText(sequence);
					inputWeight.setSelection(sequence.length());
				}
			}
			// A lone "." becomes "0." and the cursor moves after both characters.
			if (sequence.toString().trim().substring(0).equals(".")) {
				sequence = "0" + sequence;
				inputWeight.setText(sequence);
				inputWeight.setSelection(2);
			}
			// A leading zero not followed by a point collapses to "0", so "05" becomes "0".
			if (sequence.toString().startsWith("0") && sequence.toString().trim().length() > 1) {
				if (!sequence.toString().substring(1, 2).equals(".")) {
					inputWeight.setText(sequence.subSequence(0, 1));
					inputWeight.setSelection(1);
					return;
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(final Editable editable) {
			if (editable != null) {
				String str = editable.toString();
			}
			if (editable != null && editable.length() != 0) {
				// The limit is the freeWeight label with its unit stripped. Going over it clears
				// the input, which runs the watcher again and resets saleweight to 0.
				if (saleweight > Double.valueOf(freeWeight.getText().toString().replaceAll("克", ""))) {
					inputWeight.setText("");
					Utils.Dialog(SuishouzanSeal.this, getString(R.string.Maijin_tip), "输入的克数超出可卖克数");
					return;
				}
				else {
					calculateTotal();
				}
			}

		}
	};

	/**
	 * Sends a GET carrying the Browser-returned weight and types. For types "2" it adds the
	 * invoice fields from the InvoiceInfo result, plus identifynum when type is "2".
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("weight", weightBackStr));
			list.add(new BasicNameValuePair("types", types));
			if (types.equals("2")) {
				list.add(new BasicNameValuePair("type", type));
				list.add(new BasicNameValuePair("title", strname));
				list.add(new BasicNameValuePair("name", strtitle));
				list.add(new BasicNameValuePair("email", emails));
				if (type.equals("2")) {
					list.add(new BasicNameValuePair("identifynum", str_nums));
				}
			}

			httpClient.Config("get", "https://www.goldshop.example/api/happiness/Backinfo/agree/1", list, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String s, Object data) {
					Utils.animView(loadingLayout, false);
					if (s == null) {
						submit((String) data);
					} else {
						int status = R.string.dialog_system_error_content;
						if (s == SinhaPipeClient.ERR_TIME_OUT) {
							status = R.string.dialog_network_error_timeout;
						}
						if (s == SinhaPipeClient.ERR_GET_ERR) {
							status = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(SuishouzanSeal.this, status);
					}
				}
			});

			method.start();
		} else {
			// Without a network it only hides the loader that onActivityResult showed, and no
			// toast appears.
			Utils.animView(loadingLayout, false);
		}
	}

	/**
	 * Status "1" and "100200" both open SelledShenqingOK, with "choose" set to "2222" and "22"
	 * respectively, then close this screen. "100404" shows the "message" field, and any other
	 * status shows "errormsg".
	 */
	private void submit(String s) {
		if (s != null) {
			try {

				JSONObject json = new JSONObject(s);

				if (json.optString("status", "").equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("choose", "2222");
					goActivity(SelledShenqingOK.class, bundle);
					finish();
				} else if (json.optString("status", "").equals("100200")) {
					Bundle bundle = new Bundle();
					bundle.putString("choose", "22");
					goActivity(SelledShenqingOK.class, bundle);
					finish();
				} else if (json.optString("status", "").equals("100404")) {
					Utils.Dialog(this, getString(R.string.dialog_normal_title), json.optString("message", ""));
				} else {
					Utils.Dialog(this, getString(R.string.dialog_normal_title), json.optString("errormsg", ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The checks are separate ifs, so each one is tested against the tapped view in turn.
		if (v == back) {
			this.finish();
		}
		if (v == rules) {
			rulesOverlay.setVisibility(View.VISIBLE);
		}
		if (v == rulesOverlay) {
			rulesOverlay.setVisibility(View.GONE);
		}
		// Invoicing needs tag true and at least 0.1 g. The amount passed is saleweight * fuwuFeilv,
		// e.g. 1.5 g at 2 yuan/g gives 3.
		if (v == invoiceLayout) {
			if (tag == true) {
				if (saleweight >= 0.1) {
					Intent intent = new Intent(SuishouzanSeal.this, InvoiceInfo.class);
					Bundle bundle = new Bundle();
					bundle.putString("amounts", Utils.formatString(saleweight * fuwuFeilv));
					intent.putExtras(bundle);
					startActivityForResult(intent, 11);
				} else {
					Utils.Dialog(SuishouzanSeal.this, getString(R.string.dialog_tip), "请输入大于0.1克的卖出克数");
				}
			} else {
				Utils.Dialog(SuishouzanSeal.this, getString(R.string.dialog_tip), tip);
			}
		}
		if (v == submit) {

			// The 0.1 g minimum is checked before anything else.
			if (saleweight < 0.1) {
				Utils.Dialog(this, getString(R.string.Maijin_tip), "最低卖出0.1克黄金");
			}
			else {
				// Authenticated users go to Browser with the agreement URL and the typed weight
				// under request 33; others are sent to AuthenticateIDCard instead.
				if (Welvenix.APP.isAuther()) {
					Intent intent = new Intent(this, Browser.class);
					bundle.putString("action", "agreement_buy_back");
					bundle.putString("urlStr", urlStr);
					bundle.putString("weight", inputWeight.getText().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, 33);
				} else {
					goActivity(AuthenticateIDCard.class);
				}
			}
		}
	}
}
