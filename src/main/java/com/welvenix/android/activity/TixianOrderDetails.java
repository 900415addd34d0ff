/*
 * Shows the details of a single withdrawal order. initUI reads the order id from the "id" extra
 * and calls loadDetails once, so the data is fetched only when the screen is created, not on
 * resume. The callback fills the name, actual amount, time, id and description labels from the
 * response's data object.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

/**
 * 
 * @Package com.welvenix.android.activity
 * @Description: 提现订单详情
 */
public class TixianOrderDetails extends BaseActivity {
	private Button back;
	private TextView title,orderNameTV,tixianNumTV,orderDateTV,orderIDTV,orderToastTV;
	/**
	 * Set only when the launching intent carries an "id" extra. It is the only parameter sent to
	 * the details endpoint.
	 */
	private String strId;
	private RelativeLayout loadingLayot;
	private RelativeLayout futouRL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_order_details);
		initUI();

	}

	private void initUI() {
		orderNameTV=(TextView)findViewById(R.id.tixian_orderdetail_name_tv);
		tixianNumTV=(TextView)findViewById(R.id.tixian_orderdetail_tixiannum_tv);
		orderDateTV=(TextView)findViewById(R.id.tixian_orderdetail_date_tv);
		orderIDTV=(TextView)findViewById(R.id.tixian_orderdetail_orderid_tv);
		orderToastTV=(TextView)findViewById(R.id.tixian_orderdetail_tost_tv);

		loadingLayot=(RelativeLayout)findViewById(R.id.loading);
		back=(Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title=(TextView)findViewById(R.id.include_title_text);
		title.setText("订单详情");
		
		Bundle b=getIntent().getExtras();
		if (b!=null&&b.getString("id")!=null) {
			strId=b.getString("id");
		}
		
		loadDetails();
	}


	/*
	 * 网络：获取提现详情
	 */
	private void loadDetails(){
		if (Utils.CheckNetwork()) {
			// The overlay is hidden at the start of the callback for every outcome.
			Utils.animView(loadingLayot, true);

			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id",strId));
			client.Config("get", "https://www.shop.example/api/Withdrawal/Withdrawaldetails", params,false );
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String Error,Object obj) {
					Utils.animView(loadingLayot, false);
					if(Error==null){
						// A null body with no error leaves the labels empty and shows no message.
						if (obj!=null) {
							try {
								JSONObject jb=new JSONObject(obj.toString());
								// Status "1" fills the labels; any other status shows the server's
								// errormsg in a dialog.
								if (jb.optString("status").equals("1")) {
									JSONObject job=jb.optJSONObject("data");
									orderNameTV.setText(job.optString("name"));
									// The amount actually paid out is formatted with
									// Utils.getDoubleFormate and suffixed with 元.
									tixianNumTV.setText(Utils.getDoubleFormate(job.optString("actualmuch"))+"元");
									orderDateTV.setText(job.optString("timeline"));
									orderIDTV.setText(job.optString("id"));
									orderToastTV.setText(job.optString("describe"));
								}else {
									Utils.Dialog(TixianOrderDetails.this, getString(R.string.Maijin_tip), jb.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}else {
						// Error codes map to a read-failure toast, a timeout toast or a general
						// system-error toast.
						Utils.ShowToast(TixianOrderDetails.this, Error == SinhaPipeClient.ERR_GET_ERR? R.string.dialog_network_error_getdata:Error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout:R.string.dialog_system_error_content);							
					}
				}
			}).start();
		}else {
			Utils.ShowToast(TixianOrderDetails.this, R.string.dialog_network_check_content);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v==back) {
			finish();
		}
	}


}
