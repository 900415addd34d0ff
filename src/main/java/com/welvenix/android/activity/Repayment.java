/*
 * Shows the user's outstanding borrowings, lets them pick one and type a repayment amount, then
 * asks the server for a payment order for that amount. Each resume reloads the list, rebuilds the
 * adapter and selects the first entry, whose outstanding amount becomes `remain`. A Handler placed
 * in a shared static slot receives a tapped row index, moves the selection and recomputes the
 * remainder label. A text watcher keeps `input` in step with the amount field and rejects amounts
 * above `remain`. Submitting sends the selected entry's id with the typed text and, on success,
 * opens the payment screen and closes this one.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.RepaymentAdapter;
import com.welvenix.android.bean.RepaymentBean;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Repayment extends BaseActivity {

	private RelativeLayout loadingLayout;
	private Button back;
	private TextView remainAmounts, showremainAmounts;
	private EditText inputAmounts;
	private Button submit;
	private ListView lists;
	private RepaymentAdapter adapter;
	/**
	 * `remain` is the outstanding amount of the selected entry and `total` the overall outstanding
	 * amount from the response. `input` is the parsed typed amount; it is 0 when the field is
	 * empty or unparsable, or after an amount was rejected.
	 */
	private Double remain = 0d, total = 0d, input = 0d;
	/**
	 * Index into `array` of the selected row; -1 until a load with at least one entry sets it to
	 * 0.
	 */
	private int pos = -1;
	/**
	 * Backs the list adapter; it is cleared and refilled on each successful load, and exactly one
	 * row's select flag is meant to be true.
	 */
	private ArrayList<RepaymentBean> array = new ArrayList<RepaymentBean>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repayment);
		initUI();
	}

	private void initUI() {
		loadingLayout = ((RelativeLayout) findViewById(R.id.loading));
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		((TextView) findViewById(R.id.include_title_text))
				.setText(getString(R.string.repayment_title_text));
		remainAmounts = (TextView) findViewById(R.id.repayment_remain_amounts);
		lists = (ListView) findViewById(R.id.repayment_lists);
		inputAmounts = (EditText) findViewById(R.id.repayment_input_amounts);
		// The watcher is a field initializer, so it already exists when onCreate reaches this
		// call.
		inputAmounts.addTextChangedListener(watcherSelectUnit);
		showremainAmounts = (TextView) findViewById(R.id.repayment_remain_total);
		submit = (Button) findViewById(R.id.repayment_submit);
		submit.setOnClickListener(this);

		// Stored both locally and in the shared static slot so code outside this class can post
		// row taps to it; onDestroy hands both to release.
		Welvenix.mortgageHandler = handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj carries the tapped row index, converted through its string form, so an
				// Integer 2 becomes "2" and then 2.
				int tmp = Integer.valueOf(msg.obj.toString());
				System.out.println("pos="+tmp);
				// Tapping the row that is already selected changes nothing. Otherwise the old row
				// at `pos` is cleared before the new row is marked, which keeps a single
				// selection.
				if(!array.get(tmp).isSelect()) {
					array.get(pos).setSelect(false);
					array.get(tmp).setSelect(true);
					remain=Double.valueOf(array.get(tmp).getAmounts());
					remainAmounts.setText(array.get(tmp).getAmounts());
					// With remain 500 and input 120 the label shows 380 formatted, followed by 元.
					// If the new row owes less than the typed amount, the label shows 0 instead of
					// a negative value, and the typed text is kept.
					if(remain>=input) {
						showremainAmounts.setText(Utils.formatString(remain-input)
	        					+ "元");
					}else {
						showremainAmounts.setText("0元");
					}
					// `pos` is updated only after the old index has been used to clear the
					// previous row.
					pos=tmp;
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate refreshes the list each time the screen returns to
		// the foreground.
		loadInfo();
	}

	@Override
	protected void onDestroy() {
		Welvenix.mortgageHandler = Welvenix.release(Welvenix.mortgageHandler, handler);
		super.onDestroy();
	}

	private void loadInfo() {
		// Without a network only a toast is shown and no request is made.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://api.goldshop.example/api/Borrowing/Borrowingbuylist", null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object result) {
							// The overlay is hidden before the result is inspected, so both the
							// success path and the error path clear it.
							Utils.animView(loadingLayout, false);
							if (error == null) {
								JSONObject jsonData;
								try {
									jsonData = new JSONObject(result.toString());
									// Only status "1" counts as success. optString returns "" for
									// a missing key, so a missing status falls through to the
									// errormsg dialog.
									if (jsonData.optString("status").equals("1")) {
										total = Double.valueOf(jsonData
												.optJSONObject(
														"borrowing_list_buy")
												.optString("howalsomoney"));
										// When the overall outstanding amount is zero, the amount
										// field stops taking focus and submit is disabled.
										if(total==0) {
											inputAmounts.setFocusable(false);
											submit.setEnabled(false);
										}
										// Rows are rebuilt only when borrowing_list is present and
										// non-empty; otherwise `array`, `pos` and the adapter keep
										// their earlier state.
										if (!jsonData.optString("borrowing_list")
												.equals("")
												&& jsonData.optJSONArray(
														"borrowing_list")
														.length() > 0) {
											JSONArray tmp = jsonData
													.optJSONArray("borrowing_list");
											// Reloaded on every resume, so drop the previous entries
											array.clear();
											// Builds one bean per element, keeping server order.
											for (int i = 0; i < tmp.length(); i++) {
												boolean isSelect = false;
												// The first element becomes the default selection.
												// `pos` is set to 0 and `remain` to its
												// howalsomoney, and both labels show that amount
												// with no typed input subtracted.
												if(i==0) {
													isSelect = true;
													pos = 0;
													remain = Double
															.valueOf(tmp
																	.getJSONObject(
																			i)
																	.optString(
																			"howalsomoney"));
													remainAmounts
															.setText(tmp.getJSONObject(
																	i).optString(
																	"howalsomoney"));
													showremainAmounts.setText(tmp.getJSONObject(
																	i).optString(
																	"howalsomoney")+"元");
												}
												// Bean arguments in order: select flag, id, name, a
												// period built from the time and endtime fields each
												// passed through StringToDate2 and joined by "-",
												// howmuch, and howalsomoney.
												RepaymentBean mb = new RepaymentBean(
												isSelect, 
												tmp.getJSONObject(i)
														.optString("id"), tmp
														.getJSONObject(i)
														.optString("name"),
														Utils.StringToDate2(tmp.getJSONObject(i)
																.optString("time"))+"-"
														+Utils.StringToDate2(tmp.getJSONObject(i)
																.optString("endtime")),
														tmp.getJSONObject(i)
																.optString(
																		"howmuch"),
														tmp.getJSONObject(i)
																.optString(
																		"howalsomoney"));
												array.add(mb);
											}
											// A fresh adapter is created on every load, and the
											// row-tap handler notifies whichever adapter is
											// current.
											adapter = new RepaymentAdapter(Repayment.this, array);
											lists.setAdapter(adapter);
											adapter.notifyDataSetChanged();
											Utils.setListViewHeightBasedOnChildren(lists);
										}
									} else {
										Utils.Dialog(Repayment.this, getString(R.string.Maijin_tip), jsonData.optString("errormsg"));
									}
								} catch (JSONException e) {
									// Parse errors are only printed, so the user sees the overlay
									// disappear and nothing else.
									e.printStackTrace();
								}

							} else { // 请求失败
								// A timeout error picks the timeout message, and any other error
								// picks the generic system message. The next line overrides this
								// only for the get-data error.
								int resId = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								resId = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: resId;
								Utils.ShowToast(Repayment.this, resId);
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * Sends the id of the row at `pos` and the raw typed text as howmuch. onClick calls this only
	 * when the text is non-empty, and the watcher has already capped the amount at `remain`.
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", 
					array.get(pos).getId()));
			params.add(new BasicNameValuePair("howmuch", 
					inputAmounts.getText().toString()));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://api.goldshop.example/api/Borrowing/Universal", params, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object result) {
							Utils.animView(loadingLayout, false);
							if (error == null) {
								JSONObject jsonData;
								try {
									jsonData = new JSONObject(result.toString());
									if (jsonData.optString("status").equals("1")) {
										// On success the ordernum object's num, sum and id go to
										// the payment screen as ordernum, amounts and id, with
										// action "mortgage".
										JSONObject jo = jsonData.optJSONObject("ordernum");
										Bundle bundles = new Bundle();
										bundles.putString("action", "mortgage");
										bundles.putString("ordernum", jo.optString("num"));
										bundles.putString("amounts", jo.optString("sum"));
										bundles.putString("id", jo.optString("id"));
										goActivity(YYGoldPay.class, bundles);
										// Finishing removes this screen, so leaving the payment
										// screen does not come back to a stale order form.
										finish();
									}else {
										Utils.Dialog(Repayment.this, getString(R.string.Maijin_tip), jsonData.optString("errormsg"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else { // 请求失败
								int resId = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								resId = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: resId;
								Utils.ShowToast(Repayment.this, resId);
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(this,
					R.string.dialog_network_check_content);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back and submit are checked independently, after the superclass has seen the click.
		if (v == back) {
			finish();
		}
		if (v == submit) {
			// Only emptiness is checked here; the watcher handles the range while the user types.
			if(!TextUtils.isEmpty(inputAmounts.getText().toString())) {
				submit();
			}else {
				Utils.Dialog(Repayment.this, getString(R.string.Maijin_tip), "输入的金额不能为空");
			}
			
		}
	}

	private TextWatcher watcherSelectUnit = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = s == null ? null : s.toString();
			// Emptying the field resets `input` so later row taps subtract nothing.
			// afterTextChanged skips empty text, so the remainder label keeps its last value.
			if (s == null || s.length() == 0)
				input = 0d;

			// Keep at most two decimal places
			if (content.contains(".")
					&& content.substring(content.indexOf(".") + 1).length() > 2) {
				// Keeps at most two decimals. For "12.3456" the point is at index 2, so
				// substring(0, 5) gives "12.34". Setting the text runs the watcher again with the
				// trimmed value.
				String newStr = content.substring(0, content.indexOf(".") + 3);
				inputAmounts.setText(newStr);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			String invistAmounts = s == null ? null : s.toString();
			if (s != null && s.length() != 0) {
				try {
					// Parses the field's current text; something unparsable such as "." leaves
					// `input` at 0.
					input = Double.valueOf(inputAmounts.getText().toString());
				} catch (NumberFormatException e) {
					input = 0d;
				}
				// With remain 500, typing 600 resets `input`, shows a dialog, clears the field and
				// restores the hint, and clearing runs the watcher again with empty text. Typing
				// 120 instead shows 380 formatted, followed by 元.
				if(input>remain) {
					input=0d;
					Utils.Dialog(Repayment.this, getString(R.string.Maijin_tip), "输入的金额大于剩余金额");
					inputAmounts.setText("");
					inputAmounts.setHint(getString(R.string.repayment_input_amounts_hint_text));
				}else {
					showremainAmounts.setText(Utils.formatString(remain-input)
						+ "元");
				}
			}
		}

	};

}
