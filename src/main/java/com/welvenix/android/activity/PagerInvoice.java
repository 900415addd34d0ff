/*
 * Shows the details of one invoice request, found by the "id" extra passed to the activity.
 * onCreate inflates the layout and initUI binds every view, then loadInfo sends a GET for that id.
 * The callback fills the recipient, a status block chosen by the "ifpay" value, and the invoice
 * title, content, amount and date. The content layout is revealed only when the response status is
 * "1"; any other status shows the server's errormsg in a dialog, and transport errors show a
 * toast.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PagerInvoice extends BaseActivity{
	//加载动画
    private RelativeLayout loadingLayout;
    //返回
    private Button back;
    //内容视图
    private LinearLayout contentLayout;
    //当前状态
    private TextView status;
    //提示
    private TextView tip;
    //具体信息
    private TextView info;
    //物流布局
    private LinearLayout postLayout;
    //物流公司名称
    private TextView postCompany;
    //快递单号
    private TextView postNumber;
    //收件地址
    private TextView receiveAddress;
    //收件人
    private TextView receiveName;
    //名称提示
    private TextView titleHint;
    //发票抬头
    private TextView title;
    //发票内容
    private TextView content;
    //发票金额
    private TextView amounts;
    //开票时间
    private TextView applyDate;
    //发票领取单id
    private String str_id;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_invoice);
        initUI();
    }
/**
 * 初始化页面
 */
    private void initUI(){
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleText = (TextView)findViewById(R.id.include_title_text);
        titleText.setText(getString(R.string.pagerinvoice_title_text));
        contentLayout = (LinearLayout)findViewById(R.id.pager_invoice_content_layout);
        status = (TextView)findViewById(R.id.pager_invoice_status);
        tip = (TextView)findViewById(R.id.pager_invoice_received_tip);
        info = (TextView)findViewById(R.id.pager_invoice_received_info);
        postLayout = (LinearLayout)findViewById(R.id.pager_invoice_post_layout);
        postCompany = (TextView)findViewById(R.id.pager_invoice_post_company);
        postNumber = (TextView)findViewById(R.id.pager_invoice_post_number);
        receiveAddress = (TextView)findViewById(R.id.pager_invoice_received_person_address);
        receiveName = (TextView)findViewById(R.id.pager_invoice_received_person_name);
        titleHint = (TextView)findViewById(R.id.pager_invoice_name_hint);
        title = (TextView)findViewById(R.id.pager_invoice_name);
        content = (TextView)findViewById(R.id.pager_invoice_content);
        amounts = (TextView)findViewById(R.id.pager_invoice_amounts);
        applyDate = (TextView)findViewById(R.id.pager_invoice_apply_date);
        Bundle extras = getIntent().getExtras();
		// Without extras or an "id" entry, str_id stays null and loadInfo still sends the request
		// with that null value.
		if(extras != null && extras.getString("id") != null){
    		str_id = extras.getString("id");
		}
		// Called last, because the request callback writes into every view bound above.
		loadInfo();
	}
    /**
     * 加载发票详细信息
     */
    private void loadInfo(){
		//判断网络
    	if(Utils.CheckNetwork()){
    		// The loading view is shown before the request starts, and the callback hides it first
    		// whatever the outcome.
    		Utils.animView(loadingLayout, true);
    		//发送请求
    		final SinhaPipeClient httpClient = new SinhaPipeClient();
      		List<NameValuePair> params = new ArrayList<NameValuePair>();
      		params.add(new BasicNameValuePair("id", str_id));
      		//用于配置请求
      		httpClient.Config("get", "https://www.goldshop.example/api/Invoice/Invoicedetails", params, false);
      		new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback(){
      			//请求完毕
				@Override
				public void CallFinished(String errCode, Object obj) {
					//隐藏动画
					Utils.animView(loadingLayout, false);
					//成功
      				if (errCode==null) {
      					// A successful call with a null body does nothing more, so the content
      					// layout stays hidden.
      					if(obj!=null){
          					try {
          						JSONObject result = new JSONObject(obj.toString());
          						if(result.optString("status").equals("1")){
          							//收件人
          							JSONObject address = result.optJSONObject("address");
          							receiveName.setText(address.optString("name"));
          							receiveAddress.setText(address.optString("ads_prov")+" "+address.optString("ads_city")+" "+address.optString("ads_area")+" "+address.optString("ads_street"));
          							//具体信息
          							JSONObject data = result.optJSONObject("datadetails");
      								// ifpay 5 and 7 share the same status text, colours and
      								// visible shipping section and differ only in tip and info
      								// wording; any other value hides the shipping section.
      								if(Integer.valueOf(data.optString("ifpay")) == 5){//已寄出
      									status.setText(getString(R.string.pager_invoice_opened_status_text));
      									status.setTextColor(Color.parseColor("#00c100"));
      									status.setBackgroundColor(Color.parseColor("#e7ffe7"));
      									tip.setText("发票已寄出，请注意查收");
      									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      									// generatetime holds seconds, so appending "000" gives
      									// milliseconds, e.g. "1500000000" becomes 1500000000000L,
      									// which SimpleDateFormat.format accepts as a Number of
      									// epoch milliseconds.
      									Long starobj = new Long(data.optString("generatetime")+"000");
      									info.setText(sdf.format(starobj)+"已寄出");
      									postLayout.setVisibility(View.VISIBLE);
      									postCompany.setText(data.optString("shipping_name"));
      									postNumber.setText(data.optString("shipping_num"));
      								}else if(Integer.valueOf(data.optString("ifpay")) == 7){//已签收
      									status.setText(getString(R.string.pager_invoice_opened_status_text));
      									status.setTextColor(Color.parseColor("#00c100"));
      									status.setBackgroundColor(Color.parseColor("#e7ffe7"));
      									tip.setText("发票已签收");
      									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      									Long starobj = new Long(data.optString("generatetime")+"000");
      									info.setText(sdf.format(starobj)+"已签收");
      									postLayout.setVisibility(View.VISIBLE);
      									postCompany.setText(data.optString("shipping_name"));
      									postNumber.setText(data.optString("shipping_num"));
      								}else{//未发出
      									status.setText(getString(R.string.pager_invoice_no_open_status_text));
      									status.setTextColor(Color.parseColor("#d65645"));
      									status.setBackgroundColor(Color.parseColor("#ffebe8"));
      									tip.setText("发票还未发出,预计最晚发出时间");
      									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      									// 秒级时间戳转毫秒
      									Long starobj = new Long(data.optString("generatetime")+"000");
      									// In the unsent case, info shows the generation date
      									// followed by a fixed two-working-days text.
      									info.setText(sdf.format(starobj)+"后两个工作日");
      									postLayout.setVisibility(View.GONE);
      								}
      								// Type "1" selects the personal-name label and "2" the
      								// company-name label; any other value keeps the hint text from
      								// the layout.
      								if(data.optString("type").equals("1")){//个人名称
    									titleHint.setText(getString(R.string.electronic_invoice_person_name_text));
      								}else if(data.optString("type").equals("2")){//公司名称
    									titleHint.setText(getString(R.string.electronic_invoice_company_name_text));
    								}
      								title.setText(data.optString("title"));
      								content.setText(data.optString("name"));
      								// The raw price string is shown with a yuan suffix appended
      								// and is not reformatted.
      								amounts.setText(data.optString("invoiceprice")+"元");
      								// The same seconds value is formatted here through
      								// Utils.StringToDate instead of the SimpleDateFormat used
      								// above.
      								applyDate.setText(Utils.StringToDate(data.optString("generatetime")));
          							// The content is made visible only after every field has been
          							// filled.
          							contentLayout.setVisibility(View.VISIBLE);
          						}
          						
          						else{
          							Utils.Dialog(PagerInvoice.this, getString(R.string.Maijin_tip), result.optString("errormsg"));
          						}
          					} catch (JSONException e) {
          						e.printStackTrace();
          					}
                		}
      				} else {
      					// The timeout code picks the timeout message and the get-data error picks
      					// the data message; every other code falls through to the system-error
      					// message.
      					Utils.ShowToast(PagerInvoice.this, (errCode==SinhaPipeClient.ERR_TIME_OUT)?
      							R.string.dialog_network_error_timeout
      							:(errCode==SinhaPipeClient.ERR_GET_ERR)?
      							R.string.dialog_network_error_getdata
      							:R.string.dialog_system_error_content);
      				}
				}
      		}).start();
        }else{
        	//提示
        	Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
}
