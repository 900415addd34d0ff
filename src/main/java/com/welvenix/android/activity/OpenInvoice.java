/*
 * Shows an invoice form and returns the user's choices to the calling screen as result code 22.
 * `what` picks paper or electronic delivery and `type` picks person or company; onClick keeps both
 * in step with which layouts and highlight colours are shown. initUI fills content and amount from
 * the launching intent, starts in electronic mode by simulating a click, then fetches the default
 * delivery address. onActivityResult updates the address id `did` or the extra company fields from
 * child screens. On submit, checkForm and the mode checks in onClick must pass before submit packs
 * a bundle whose keys depend on `what` and `type`.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInvoice extends BaseActivity {
	private RelativeLayout loadingLayout;
	private Button back;
	private Button pagerInvoice;
	private Button dzInvoice;
	private Button selectPerson;
	private Button selectCompany;
	private EditText inputName;
	private TextView nameTip;
	private TextView content;
	private TextView amounts;
	private LinearLayout qnmlgbLayout;
	private EditText qnmlgb;
	private LinearLayout receiveLayout;
	private LinearLayout addLayout;
	private LinearLayout defaultLayout;
	private TextView receiveName;
	private TextView receivePhone;
	private TextView receiveCode;
	private TextView receiveDetails;	
	private RelativeLayout moreLayout;
	private LinearLayout emailsLayout;
	private EditText inputEmails;	
	private Button submit;
	
	/**
	 * An empty `did` means no address is chosen, and a paper submit is refused while it stays
	 * empty; it is set from the default-address response or the address screen and cleared when
	 * that screen reports "0".
	 */
	private String did="";//地址ID
	private String what="1";//1纸版，2电子
	
	private String type = "1" ; // 1代表个人，2代表单位
	
	/**
	 * The last two are set only from the MoreInfo result, and submit sends them only for paper
	 * company invoices and only when both are non-null.
	 */
	private String str_nums=null,str_addpho=null,str_bank=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.open_invoice);
		initUI();
	}
	
	private void initUI() {
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)this.findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_text)).setText(R.string.open_invoice_title_text);
		pagerInvoice = (Button)findViewById(R.id.open_invoice_type_pager);
		pagerInvoice.setOnClickListener(this);
		dzInvoice = (Button)findViewById(R.id.open_invoice_type_dz);
		dzInvoice.setOnClickListener(this);
		selectPerson = (Button)findViewById(R.id.open_invoice_type_person);
		selectPerson.setOnClickListener(this);
		selectCompany = (Button)findViewById(R.id.open_invoice_type_company);
		selectCompany.setOnClickListener(this);
		inputName = (EditText)findViewById(R.id.open_invoice_name);
		nameTip = (TextView)findViewById(R.id.open_invoice_name_tip);
		content = (TextView)findViewById(R.id.open_invoice_content);
		amounts = (TextView)findViewById(R.id.open_invoice_amounts);
		qnmlgbLayout = (LinearLayout)findViewById(R.id.open_invoice_qnmlgb_layout);
		qnmlgb=(EditText) findViewById(R.id.open_invoice_qnmlgb);
		receiveLayout = (LinearLayout)findViewById(R.id.open_invoice_receive_info_layout);
		addLayout = (LinearLayout)findViewById(R.id.open_invoice_receive_add_layout);
		addLayout.setOnClickListener(this);
		defaultLayout = (LinearLayout)findViewById(R.id.open_invoice_receive_default_layout);
		defaultLayout.setOnClickListener(this);
		receiveName = (TextView)findViewById(R.id.open_invoice_receive_name);
		receivePhone = (TextView)findViewById(R.id.open_invoice_receive_phone);	
		receiveCode = (TextView)findViewById(R.id.open_invoice_receive_zipcode);
		receiveDetails = (TextView)findViewById(R.id.open_invoice_receive_details);
		moreLayout = (RelativeLayout)findViewById(R.id.open_invoice_more);
		moreLayout.setOnClickListener(this);
		emailsLayout = (LinearLayout)findViewById(R.id.open_invoice_eamils_layout);
		inputEmails = (EditText)findViewById(R.id.open_invoice_eamils);
		submit = (Button)findViewById(R.id.open_invoice_submit);
		submit.setOnClickListener(this);
		 // The content text is shown as passed; the amount string is parsed to a double and then
		 // turned back into a string for Utils.getDoubleFormate, so "12.5" goes in as "12.5".
		 Bundle bundle=OpenInvoice.this.getIntent().getExtras();
		   if (bundle!=null) {
			if (bundle.getString("content")!=null) {
				content.setText(bundle.getString("content"));
			}
			if (bundle.getString("amounts")!=null) {
				double amount=Double.valueOf(bundle.getString("amounts"));
				amounts.setText(Utils.getDoubleFormate(amount+""));
			}
		}
		// This runs onClick with dzInvoice, so the screen opens with `what` "2", the email field
		// shown and the receive and more layouts hidden, while `type` keeps its initial "1".
		dzInvoice.performClick();
		loadDefaultAddress();
	}
	
	private void loadDefaultAddress() {
		// Without a network only a toast is shown, and the address layouts keep their layout-file
		// visibility.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/getdaddress/", null, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object result) {
					// The spinner is hidden before branching, so both success and failure end the
					// loading state.
					Utils.animView(loadingLayout, false);
					if (error == null)
						loadDefaultAddress((String)result);
					else {
						// The error is matched by reference against the client's constants; any
						// other error string falls through to the generic system message.
						Utils.ShowToast(OpenInvoice.this, (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata :
							(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout :
							R.string.dialog_system_error_content);
					}
				}
			});
			httpMethod.start();
		}
		else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}
	
	/**
	 * Only a response with status "1" and a "data" object shows the saved address; any other
	 * status shows the add prompt, and a parse failure leaves the layouts as they were.
	 */
	private void loadDefaultAddress(String result) {
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optString("status", "").equals("1") && jsonObject.optJSONObject("data") != null) {
					addLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
					JSONObject object = jsonObject.getJSONObject("data");
					receiveName.setText(object.getString("name"));
					receivePhone.setText(object.getString("phone"));
					receiveCode.setText(object.getString("zipcode"));
					// The four address parts are joined with no separator, while the
					// address-screen path in onActivityResult puts "-" after the province.
					receiveDetails.setText(object.getString("ads_prov")+object.getString("ads_city")+
							object.getString("ads_area")+object.getString("ads_street"));
					// getString throws for a missing key, so `did` changes only after every field
					// above has been read.
					did = object.getString("id");	
				}else {
					defaultLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent is ignored, so leaving a child screen without a result changes nothing.
		if(data != null){
			if (requestCode == 2) {
				// With result code -9, only the value "0" clears the chosen address; any other
				// value leaves it alone.
				if (resultCode == -9) {
					if (data.getStringExtra("data").equals("0")) {
						did = "";
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
				}else {
					// Any other result code is read as a JSON address; optString turns missing
					// keys into "", so a missing id leaves `did` empty and a paper submit is then
					// refused.
					try {
						JSONObject jsonObject = new JSONObject(data.getStringExtra("data"));
						receiveName.setText(jsonObject.optString("name", ""));
						receivePhone.setText(jsonObject.optString("phone", ""));
						receiveCode.setText(jsonObject.optString("zipcode", ""));
						receiveDetails.setText(jsonObject.optString("ads_prov", "")+"-"+
								jsonObject.optString("ads_city", "")
								+jsonObject.optString("ads_area", "")
								+jsonObject.optString("ads_street", ""));
						did = jsonObject.optString("id", "");
						addLayout.setVisibility(View.GONE);
						defaultLayout.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else if (requestCode ==1) {
				// Request 1 refetches the default address from the server rather than reading the
				// returned intent.
				loadDefaultAddress();
			}else if (requestCode==66) {
				// Request 66 is the one moreLayout starts for MoreInfo.
				if (data.getExtras()!=null) {
					str_addpho=data.getExtras().getString("addpho");
					str_bank=data.getExtras().getString("bank");
				}
			}
		}
	}
	/**
	 * Passes only if the title rule for the current holder kind holds: an empty person title is
	 * replaced by fixed default text and passes, an empty company title fails at once, and a
	 * filled company title also needs the qnmlgb field.
	 */
	private boolean checkForm(){
		if (inputName.getText().toString() == null || inputName.getText().toString().equals("")) {
			if(type.equals("1")){
				inputName.setText("个人");
			}else{
				Utils.Dialog(this, getString(R.string.Maijin_tip), "请填写公司名称");	
				return false;
			}
		}else{
			if (type.equals("2")) {
				if (qnmlgb.getText().toString() == null || qnmlgb.getText().toString().equals("")) {
					Utils.Dialog(this, getString(R.string.Maijin_tip), "请填写纳税人识别码");	
					return false;
				}
			}
		}
		
		return true;
	}
	/**
	 * The bundle always holds what, type, title and content; for example what "2" with type "2"
	 * adds the space-stripped email and identifynum, while paper adds tid and, for companies, the
	 * extra fields.
	 */
	private void submit(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("what", what);
		bundle.putString("type", type);
		bundle.putString("title", inputName.getText().toString()); //抬头
		bundle.putString("content", content.getText().toString()); //内容
		if(what.equals("1")){
			bundle.putString("tid", did); //配送
			if(type.equals("2")){
				bundle.putString("identifynum", qnmlgb.getText().toString()); 	
				if(str_addpho !=null && str_bank !=null){
					bundle.putString("dop", str_addpho); 
					bundle.putString("bankcard", str_bank); 
				}		
			}
		}else if(what.equals("2")){
			// Spaces are removed here in the same way as in the email check in onClick, so the
			// value sent is the one that was validated.
			bundle.putString("email", inputEmails.getText().toString().replace(" ", "")); //email
			if(type.equals("2")){
				bundle.putString("identifynum", qnmlgb.getText().toString()); 			
			}
		}
		intent.putExtras(bundle);
        this.setResult(22, intent);
        this.finish(); //结束Activity
	}
	
	@Override
	public void onClick(View v){
		// Each branch below compares the clicked view by identity, so at most one of them runs per
		// click.
		super.onClick(v);
		if (v == back) {
			this.finish();
		}
		// The more layout is shown only if company is already selected, so the result is the same
		// whichever toggle is tapped first.
		if(v == pagerInvoice){
			what = "1";
			receiveLayout.setVisibility(View.VISIBLE);
			emailsLayout.setVisibility(View.GONE);
			pagerInvoice.setBackgroundResource(R.drawable.invoice_select_background);
			pagerInvoice.setTextColor(Color.parseColor("#ffd65645"));
			dzInvoice.setBackgroundResource(R.drawable.invoice_normal_background);
			dzInvoice.setTextColor(Color.parseColor("#ff000000"));
			if(type.equals("2")){
				moreLayout.setVisibility(View.VISIBLE);
			}
		}
		// Electronic mode always hides the more layout, because submit sends the extra fields only
		// for paper invoices.
		if(v == dzInvoice){
			what = "2";
			receiveLayout.setVisibility(View.GONE);
			emailsLayout.setVisibility(View.VISIBLE);
			pagerInvoice.setBackgroundResource(R.drawable.invoice_normal_background);
			pagerInvoice.setTextColor(Color.parseColor("#ff000000"));
			dzInvoice.setBackgroundResource(R.drawable.invoice_select_background);
			dzInvoice.setTextColor(Color.parseColor("#ffd65645"));	
			moreLayout.setVisibility(View.GONE);
		}
		if(v == selectPerson){
			type = "1";
			selectPerson.setBackgroundResource(R.drawable.invoice_select_background);
			selectCompany.setBackgroundResource(R.drawable.invoice_normal_background);
			inputName.setHint(getString(R.string.open_invoice_person_name_hint_text));
			nameTip.setText(getString(R.string.open_invoice_person_name_text));
			moreLayout.setVisibility(View.GONE);
			qnmlgbLayout.setVisibility(View.GONE);
		}
		// The qnmlgb field is shown for every company invoice, but the more layout only in paper
		// mode, mirroring the check in the paper branch.
		if(v == selectCompany){
			type = "2";
			selectPerson.setBackgroundResource(R.drawable.invoice_normal_background);
			selectCompany.setBackgroundResource(R.drawable.invoice_select_background);
			inputName.setHint(getString(R.string.open_invoice_company_name_hint_text));
			nameTip.setText(getString(R.string.open_invoice_company_name_text));	
			qnmlgbLayout.setVisibility(View.VISIBLE);
			if(what.equals("1")){
				moreLayout.setVisibility(View.VISIBLE);
			}else{
				moreLayout.setVisibility(View.GONE);
			}
		}
    	if (v == moreLayout) {
    		Intent intent = new Intent(this,MoreInfo.class);
    		Bundle mBundle = new Bundle();
    		// The result comes back under request code 66, where onActivityResult stores addpho
    		// and bank.
    		mBundle.putBoolean("qnmlgb", false);
    		intent.putExtras(mBundle);
			startActivityForResult(intent, 66);
		}
    	if (v == addLayout || v == defaultLayout) {
    		Intent intent = new Intent(this,ManageAddressActivity.class);
    		Bundle mBundle = new Bundle();
    		// Tapping either the add prompt or the shown address opens the same screen, whose
    		// result is handled under request code 2.
    		mBundle.putInt("tag", 1);
    		intent.putExtras(mBundle);
			startActivityForResult(intent, 2);
		}
    	// checkForm runs first; then paper needs a non-empty `did`, and electronic needs a
    	// non-empty email that passes Utils.checkEmaile once its spaces are removed.
    	if (v == submit) {
    		if (checkForm()) {
    			if (what.equals("1")) {
    				if (did.equals("")) {
        				Utils.Dialog(this, getString(R.string.Maijin_tip), "地址不能为空,请填写！");	
        			}else {
        				submit();
        			}
    			}else if (what.equals("2")) {
    				if (inputEmails.getText().toString() == null || "".equals(inputEmails.getText().toString())) {
    					Utils.Dialog(this, getString(R.string.Maijin_tip), "邮箱不能为空");	
    				}else if (Utils.checkEmaile(inputEmails.getText().toString().replace(" ", "")) == false) {
    					Utils.Dialog(this, getString(R.string.Maijin_tip), "邮箱格式不正确");	
    				}else {
    					submit();
    				}
    			}
			}
		}
	}
}
