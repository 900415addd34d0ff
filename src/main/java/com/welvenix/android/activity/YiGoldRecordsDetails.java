/*
 * Shows the details of one gold holding, fetched by the id passed in the intent, and lets the user
 * change how it is handled at maturity. The field type holds the choice: "1" picks the sale option
 * and "2" picks the save option. initUI reads the id and then calls loadDetails, which fills the
 * text views and sets type from the server. A tap on the other option sets type at once and opens
 * a confirm dialog. Confirming calls updateDeal. Cancelling restores the old value, and a failed
 * or rejected update swaps it back.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YiGoldRecordsDetails extends BaseActivity {
	
	private Button back;
	private RelativeLayout loadingLayot;
	private TextView title;
	private TextView amounts;
	private TextView times;
	private TextView startTimes;
	private TextView endTimes;
	private TextView earns;
	private RelativeLayout dealSelect;
	private TextView dealShow;
	private ImageView dealImg;
	private LinearLayout dealLayout;
	private ImageView selectSale;
	private ImageView selectSave;
	
	/**
	 * Starts as "1" until loadDetails stores the server's "mzlast" value. Between a tap in onClick
	 * and the server's reply it holds the pending choice, not the saved one. updateDeal sends
	 * whatever it holds.
	 */
	private String type = "1";
	/**
	 * Set from the "id" extra in initUI and stays null when the intent has none. It is sent as
	 * "lid" to the details call and as "id" to the update call.
	 */
	private String strId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yi_gold_records_details);
		
		initUI();
		
	}
	
	private void initUI() {
		this.loadingLayot = (RelativeLayout) this.findViewById(R.id.loading);
		
		this.back = (Button) this.findViewById(R.id.include_title_back);
		this.back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YiGoldRecordsDetails.this.finish();
				
			}
		});
		
		this.title = (TextView) this.findViewById(R.id.include_title_text);
		
		this.amounts = (TextView) this.findViewById(R.id.yi_gold_records_details_amounts);
		this.times = (TextView) this.findViewById(R.id.yi_gold_records_details_times);
		this.startTimes = (TextView) this.findViewById(R.id.yi_gold_records_details_start_times);
		this.endTimes = (TextView) this.findViewById(R.id.yi_gold_records_details_end_times);
		this.earns = (TextView) this.findViewById(R.id.yi_gold_records_details_expect_earns);
		
		this.dealSelect = (RelativeLayout) this.findViewById(R.id.yi_gold_records_details_deal_select);
		this.dealSelect.setOnClickListener(this);
		this.dealShow = (TextView) this.findViewById(R.id.yi_gold_records_details_deal_show);
		this.dealImg = (ImageView) this.findViewById(R.id.yi_gold_records_details_deal_img);
		this.dealLayout = (LinearLayout) this.findViewById(R.id.yi_gold_records_details_deal_layout);
		this.selectSale = (ImageView) this.findViewById(R.id.yi_gold_records_details_deal_sale);
		this.selectSale.setOnClickListener(this);
		this.selectSave = (ImageView) this.findViewById(R.id.yi_gold_records_details_deal_save);
		this.selectSave.setOnClickListener(this);
		
		// The id must be read before loadDetails runs at the end of initUI, because the request is
		// built from strId.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			if(bundle.getString("id") != null) {
				this.strId = bundle.getString("id");
			}
		}
		
		this.loadDetails();
		
	}

	private void loadDetails() {
		// When offline, no request is made and only a toast is shown, so the detail views keep the
		// text from the layout.
		if(Utils.CheckNetwork()) {
			Utils.animView(this.loadingLayot, true);
			
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("lid", this.strId));
			client.Config("get", "https://www.shop.example/api/product/Getonceinfo", parameters, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(client,new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String errorMessage, Object httpResponse) {
					// The spinner is hidden first, so it goes away on every outcome, including a
					// body that fails to parse.
					Utils.animView(YiGoldRecordsDetails.this.loadingLayot, false);
					
					if(errorMessage == null) {
						if(httpResponse != null) {
							try {
								JSONObject jsonObject = new JSONObject(httpResponse.toString());
								// "100200" means success for this endpoint. Any other status shows
								// the server's "errormsg" in a dialog and leaves every view
								// unchanged.
								if(jsonObject.optString("status").equals("100200")) {
									JSONObject resultObj = jsonObject.optJSONObject("data").optJSONObject("info");
									YiGoldRecordsDetails.this.title.setText(resultObj.optString("title"));
									YiGoldRecordsDetails.this.amounts.setText(resultObj.optString("weight"));
									YiGoldRecordsDetails.this.times.setText(resultObj.optString("cycle"));
									YiGoldRecordsDetails.this.startTimes.setText(resultObj.optString("buydate"));
									YiGoldRecordsDetails.this.endTimes.setText(resultObj.optString("unlockdate"));
									YiGoldRecordsDetails.this.earns.setText(resultObj.optString("earnings"));
									
									// "0" disables the choice row and "1" enables it. Any other
									// value leaves the row as the layout set it.
									if(resultObj.optString("ifcanup").equals("0")) {
										YiGoldRecordsDetails.this.dealSelect.setEnabled(false);
									}else if(resultObj.optString("ifcanup").equals("1")) {
										YiGoldRecordsDetails.this.dealSelect.setEnabled(true);
									}
									
									// type takes the saved value before the icons are chosen, so
									// later taps compare against it. For example, if "mzlast" is
									// "2", the save text and icon are shown, and tapping save does
									// nothing. A value other than "1" or "2" is still stored but
									// changes no icon.
									YiGoldRecordsDetails.this.type = resultObj.optString("mzlast");
									if(resultObj.optString("mzlast").equals("1")) {
										YiGoldRecordsDetails.this.dealShow.setText(YiGoldRecordsDetails.this.getString(R.string.yi_gold_records_details_deal_sale_text));
										YiGoldRecordsDetails.this.selectSale.setImageResource(R.drawable.shopping_cart_goods_selected);
										YiGoldRecordsDetails.this.selectSave.setImageResource(R.drawable.shopping_cart_goods_normal);
									}else if(resultObj.optString("mzlast").equals("2")) {
										YiGoldRecordsDetails.this.dealShow.setText(YiGoldRecordsDetails.this.getString(R.string.yi_gold_records_details_deal_save_text));
										YiGoldRecordsDetails.this.selectSale.setImageResource(R.drawable.shopping_cart_goods_normal);
										YiGoldRecordsDetails.this.selectSave.setImageResource(R.drawable.shopping_cart_goods_selected);
									}
									
								}else {
									Utils.Dialog(YiGoldRecordsDetails.this,YiGoldRecordsDetails.this.getString(R.string.Maijin_tip),jsonObject.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else {
						// ERR_TIME_OUT picks the timeout text and anything else picks the
						// system-error text. ERR_GET_ERR is checked afterwards, so it ends up with
						// the get-data text.
						int result;
						if (errorMessage == SinhaPipeClient.ERR_TIME_OUT) {
							result = R.string.dialog_network_error_timeout;
						} else {
							result = R.string.dialog_system_error_content;
						}

						if (errorMessage == SinhaPipeClient.ERR_GET_ERR) {
							result = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(YiGoldRecordsDetails.this,result);
					}
					
				}
			});
			pipeMethod.start();
		}else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Sends the current type as the new maturity choice. The caller has already switched type
	 * before this runs. On success the icons follow type. On rejection or a failed request type is
	 * swapped back between "1" and "2", so it again matches the selection on screen.
	 */
	private void updateDeal() {
		if(Utils.CheckNetwork()) {
			Utils.animView(this.loadingLayot, true);
			
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("id", this.strId));
			// By this point onClick has already switched type, so the new choice is what gets
			// sent.
			parameters.add(new BasicNameValuePair("type", this.type));
			client.Config("get", "https://www.shop.example/api/product/Updueprocess", parameters, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(client,new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String errorMessage, Object httpResponse) {
					Utils.animView(YiGoldRecordsDetails.this.loadingLayot, false);
					
					if(errorMessage == null) {
						if(httpResponse != null) {
							try {
								JSONObject jsonObject = new JSONObject(httpResponse.toString());
								// This endpoint reports success with status "1", not the "100200"
								// used by the details call.
								if(jsonObject.optString("status").equals("1")) {
									if(YiGoldRecordsDetails.this.type.equals("1")) {
										YiGoldRecordsDetails.this.dealShow.setText(YiGoldRecordsDetails.this.getString(R.string.yi_gold_records_details_deal_sale_text));
										YiGoldRecordsDetails.this.selectSale.setImageResource(R.drawable.shopping_cart_goods_selected);
										YiGoldRecordsDetails.this.selectSave.setImageResource(R.drawable.shopping_cart_goods_normal);
									}else if(YiGoldRecordsDetails.this.type.equals("2")) {
										YiGoldRecordsDetails.this.dealShow.setText(YiGoldRecordsDetails.this.getString(R.string.yi_gold_records_details_deal_save_text));
										YiGoldRecordsDetails.this.selectSale.setImageResource(R.drawable.shopping_cart_goods_normal);
										YiGoldRecordsDetails.this.selectSave.setImageResource(R.drawable.shopping_cart_goods_selected);
									}
									// Collapses the choice panel and points the arrow down, the
									// same state dealSelect leaves when it closes the panel.
									YiGoldRecordsDetails.this.dealLayout.setVisibility(View.GONE);
									YiGoldRecordsDetails.this.dealImg.setImageResource(R.drawable.arrow_bottom);
								}else {
									Utils.Dialog(YiGoldRecordsDetails.this,YiGoldRecordsDetails.this.getString(R.string.Maijin_tip),jsonObject.optString("errormsg"));
									if(YiGoldRecordsDetails.this.type.equals("1")) {
										YiGoldRecordsDetails.this.type = "2";
									}else if(YiGoldRecordsDetails.this.type.equals("2")) {
										YiGoldRecordsDetails.this.type = "1";
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else {
						// The prior choice is restored before the toast. For example, a type of
						// "1" set by tapping sale goes back to "2".
						YiGoldRecordsDetails.this.revertType();
						int result;
						if (errorMessage == SinhaPipeClient.ERR_TIME_OUT) {
							result = R.string.dialog_network_error_timeout;
						} else {
							result = R.string.dialog_system_error_content;
						}

						if (errorMessage == SinhaPipeClient.ERR_GET_ERR) {
							result = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(YiGoldRecordsDetails.this,result);
					}
					
				}
			});
			pipeMethod.start();
		}else {
			// No request is sent when offline, so the switch made in onClick is undone right away.
			this.revertType();
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Swaps "1" and "2" and leaves any other value as it is, so it only undoes a switch between
	 * the two known choices.
	 */
	private void revertType() {
		if(this.type.equals("1")) {
			this.type = "2";
		}else if(this.type.equals("2")) {
			this.type = "1";
		}
	}
	
	@Override
	public void onClick(View v) {
		// The checks below are separate ifs, but a view can match only one of them.
		super.onClick(v);
		// Toggles the choice panel: arrow_top when it is open, arrow_bottom when it is closed.
		if(v == this.dealSelect) {
			if(this.dealLayout.getVisibility() == View.VISIBLE) {
				this.dealLayout.setVisibility(View.GONE);
				this.dealImg.setImageResource(R.drawable.arrow_bottom);
			}else {
				this.dealLayout.setVisibility(View.VISIBLE);
				this.dealImg.setImageResource(R.drawable.arrow_top);
			}
		}
		if(v == this.selectSale) {
			// Tapping the option already chosen does nothing. Otherwise type becomes "1" now, so
			// updateDeal sends it, and oldType keeps the value for the restore callback.
			if(!this.type.equals("1")) {
				final String oldType = this.type;
				this.type = "1";
				// Cancelling, by the button or the back key, puts the choice back.
				Utils.Callback restore = new Utils.Callback() {
					
					@Override
					public void callFinished() {
						YiGoldRecordsDetails.this.type = oldType;
					}
				};
				
				// Confirming calls updateDeal, and the server's reply decides whether the icons
				// move. The same restore object is passed for both cancel paths.
				Utils.Dialog(this, getString(R.string.Maijin_tip), "是否更改到期处理方式", new Utils.Callback() {
					
					@Override
					public void callFinished() {
						YiGoldRecordsDetails.this.updateDeal();
					}
				}, restore, restore);
			}
		}
		if(v == this.selectSave) {
			// Mirrors the sale branch with "2". For example, with type "1", tapping save makes
			// type "2" and oldType "1". Cancelling brings back "1", and a server rejection also
			// swaps it back to "1".
			if(!this.type.equals("2")) {
				final String oldType = this.type;
				this.type = "2";
				// Cancelling, by the button or the back key, puts the choice back.
				Utils.Callback restore = new Utils.Callback() {
					
					@Override
					public void callFinished() {
						YiGoldRecordsDetails.this.type = oldType;
					}
				};
				
				Utils.Dialog(this, getString(R.string.Maijin_tip), "是否更改到期处理方式", new Utils.Callback() {
					
					@Override
					public void callFinished() {
						YiGoldRecordsDetails.this.updateDeal();
					}
				}, restore, restore);
			}
		}
	}
}
