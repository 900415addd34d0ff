/*
 * Collects the recipient phone numbers for a lucky gold send and submits them together with the
 * mode, type, amount, weight and message passed in from the previous screen. Numbers come from the
 * base input, from added rows and from contacts picked on the contacts screen through the shared
 * Welvenix.selectedContacts map. Every edit, delete or pick reruns calculateTotal, which keeps
 * catcherCounter and the comma-joined phones string. Submitting needs a network and at least one
 * number, then sends a GET request through the pipe client. A status "1" reply leads to the detail
 * screen. isSubmiting blocks a second submit while a request is pending.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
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

public class LuckGoldSendCatcher extends Activity implements View.OnClickListener{
	
	private String user_id;
	/**
	 * Defaults to 2 when no extras arrive, as intType defaults to 1; both are sent as the sendtype
	 * and type parameters.
	 */
	private int intMode = 2;
	private int intType = 1;
	private int intAmount = 0;
	/**
	 * Read from the "unit" extra and sent twice, as both weight_item and weight.
	 */
	private double dblWeightTotal = 0;
	private String strMsg;
	
	private boolean isSubmiting = false;
	
	/**
	 * Rows in the order they were added. Each row's tag is a distinct inputCounter value, because
	 * the counter only grows, so deleteContact can find a row by tag.
	 */
	private ArrayList<RelativeLayout> listContacts = new ArrayList<RelativeLayout>();
	
	private LayoutInflater inflater = null;
	private RelativeLayout layoutLoading;
	private Button buttonBack;
	private Button buttonContacts;
	private LinearLayout layoutContacts;
	private EditText inputBaseContact;
	private ImageButton buttonBaseContactAdd;
	private TextView viewWeightTotal;
	private TextView viewCatcherTotal;
	private Button buttonSubmit;
	
	private int inputCounter = 0;
	/**
	 * catcherCounter and phones hold the result of the last calculateTotal call, which runs on a
	 * text change, a delete or a contacts pick, not when a row is added.
	 */
	private int catcherCounter = 0;
	private String phones = "";
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.luck_gold_send_catcher);
        
    	// Falls back to an empty id when the "UID" preferences hold no "name" entry.
    	SharedPreferences spref = getSharedPreferences("UID", MODE_PRIVATE);
    	user_id = spref.getString("name", ""); 
    	
    	Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	intMode = extras.getInt("mode", 2);
        	intType = extras.getInt("type", 1);
        	intAmount = extras.getInt("amount", 0);
        	dblWeightTotal = extras.getDouble("unit", 0);
        	strMsg = extras.getString("msg");
        }
        
        inflater = LayoutInflater.from(this);
    	layoutLoading = (RelativeLayout) findViewById(R.id.loading);
    	buttonBack = (Button) findViewById(R.id.luck_gold_send_catcher_title_back_button);
    	buttonBack.setOnClickListener(this);
    	buttonContacts = (Button) findViewById(R.id.luck_gold_send_catcher_title_contacts_button);
    	buttonContacts.setOnClickListener(this);
    	layoutContacts = (LinearLayout) findViewById(R.id.luck_gold_send_catcher_contacts_layout);
		inputBaseContact = (EditText) findViewById(R.id.luck_gold_send_catcher_base_contact_input);
		inputBaseContact.addTextChangedListener(watcherCatcher);
		buttonBaseContactAdd = (ImageButton) findViewById(R.id.luck_gold_send_catcher_base_contact_add_button);
		buttonBaseContactAdd.setOnClickListener(this);
		viewWeightTotal = (TextView) findViewById(R.id.luck_gold_send_catcher_total_weight_text);
        viewWeightTotal.setText(String.format(getString(R.string.luck_gold_send_catcher_total_weight_text), String.format("%.2f", dblWeightTotal)));
		viewCatcherTotal = (TextView) findViewById(R.id.luck_gold_send_catcher_total_catcher_text);
		viewCatcherTotal.setText(String.format(getString(R.string.luck_gold_send_catcher_total_catcher_text), "0"));
		viewCatcherTotal.setOnClickListener(this);
    	buttonSubmit = (Button) findViewById(R.id.luck_gold_send_catcher_next_button);
    	buttonSubmit.setOnClickListener(this);
    }  
	
	@Override
    public void onResume() {
        super.onResume();
    }
    
	/**
	 * Counts the non-empty row inputs first and the base input last, adding each as ",number",
	 * then strips the leading comma. For example, rows "138" and "" with base "139" give a counter
	 * of 2 and ",138,139", which becomes "138,139".
	 */
	private void calculateTotal() {
		catcherCounter = 0;
		phones = "";
		
		for(RelativeLayout contact : listContacts) {
			EditText input = (EditText) contact.findViewById(R.id.luck_gold_send_catcher_contact_input);
			if (!TextUtils.isEmpty(input.getText().toString())) {
				catcherCounter ++;
				phones += "," + input.getText().toString();
			}
		}
		
		if (!TextUtils.isEmpty(inputBaseContact.getText().toString())) {
			catcherCounter ++;
			phones += "," + inputBaseContact.getText().toString();
		}
		
		// When every field is empty, phones stays "" and is left untouched. Any single number
		// already makes the string at least two characters long, such as ",5".
		if (phones.length() > 1) {
			phones = phones.substring(1);
		}
		viewCatcherTotal.setText(String.format(getString(R.string.luck_gold_send_catcher_total_catcher_text), String.valueOf(catcherCounter)));
	}
	
	/**
	 * Moves the base text into a new row, even when it is empty. Clearing the base recomputes the
	 * total, so the moved number is counted in its row.
	 */
	private void addContact() {
		addContact(inputBaseContact.getText().toString(), "");
		inputBaseContact.setText("");
	}
	
	/**
	 * Inflates the row without attaching it (false) and then adds it with addView. The row and its
	 * delete button share the same tag so a click can be matched back to its row.
	 */
	private void addContact(String phone, String name) {
		inputCounter += 1;
		RelativeLayout layoutInput = (RelativeLayout) inflater.inflate(R.layout.luck_gold_send_catcher_input, layoutContacts, false);
		layoutInput.setTag(inputCounter);
		EditText inputContact = (EditText) layoutInput.findViewById(R.id.luck_gold_send_catcher_contact_input);
		// The text is set before the watcher is attached, so filling a row does not trigger
		// calculateTotal; callers recompute it themselves.
		inputContact.setText(phone);
		inputContact.addTextChangedListener(watcherCatcher);
		TextView viewContactName = (TextView) layoutInput.findViewById(R.id.luck_gold_send_catcher_name_text);
		viewContactName.setText(name);
		ImageButton buttonDeleteContact = (ImageButton) layoutInput.findViewById(R.id.luck_gold_send_catcher_contact_delete_button);
		buttonDeleteContact.setTag(inputCounter);
		buttonDeleteContact.setOnClickListener(this);
		listContacts.add(layoutInput);
		layoutContacts.addView(layoutInput);
	}
	
	/**
	 * The break right after remove is required, because continuing the for-each loop over a list
	 * just modified would throw ConcurrentModificationException. An unknown index removes nothing
	 * but still recomputes the total.
	 */
	private void deleteContact(int index) {
		for(RelativeLayout contact : listContacts) {
			if (index == (Integer)contact.getTag()) {
				listContacts.remove(contact);
				layoutContacts.removeView(contact);
				break;
			}
		}
		calculateTotal();
	}
	
	private void selectedContact() {
		// Iterates over a copy of the key set. Each key is added as a phone number, and element 0
		// of its value is used as the row name. The shared map is not cleared here.
		for(String contact : Welvenix.selectedContacts.keySet().toArray(new String[Welvenix.selectedContacts.size()])) {
			addContact(contact, Welvenix.selectedContacts.get(contact)[0]);
		}
		calculateTotal();
	}
	
	private boolean checkForm() {
		boolean isOk = true;
		
		// Depends on catcherCounter being current from the last calculateTotal run.
		if (catcherCounter < 1) {
			isOk = false;
			Utils.Dialog(LuckGoldSendCatcher.this, getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_luck_gold_select_catcher));
		}
		
		return isOk;
	}
	
	private void submitLuckGold() {
		if (!Utils.CheckNetwork()) {
			Utils.ShowToast(LuckGoldSendCatcher.this, R.string.dialog_network_check_content);
			return;
		}
		if (!checkForm()) {
			return ;
		}
		
		// Set only after both checks pass, so a rejected attempt never locks the submit button.
		isSubmiting = true;
		Utils.animView(layoutLoading, true);
		List<NameValuePair> pPairs = new ArrayList<NameValuePair>();
		pPairs.add(new BasicNameValuePair("nums", phones));
		pPairs.add(new BasicNameValuePair("sendtype", String.valueOf(intMode)));
		pPairs.add(new BasicNameValuePair("type", String.valueOf(intType)));
		pPairs.add(new BasicNameValuePair("num_count", String.valueOf(intAmount)));
		pPairs.add(new BasicNameValuePair("weight_item", String.valueOf(dblWeightTotal)));
		pPairs.add(new BasicNameValuePair("weight", String.valueOf(dblWeightTotal)));
		pPairs.add(new BasicNameValuePair("msg", strMsg));
		final SinhaPipeClient httpClient = new SinhaPipeClient();
        httpClient.Config("get", "https://www.goldmall.example/api/lucky/ToSend/", pPairs, false);
        SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
        	public void CallFinished(String errorString, Object returnObject) {
        		// Hides the overlay and clears isSubmiting before either branch runs, so a failed
        		// request lets the user submit again.
        		Utils.animView(layoutLoading, false);
        		isSubmiting = false;
        		if (errorString == null) {
        			submitLuckGold((String)returnObject);
        		} else {
        			// Starts from the generic system error, and the two known pipe error values
        			// replace it.
        			int messageId = R.string.dialog_system_error_content;
        			if (errorString == SinhaPipeClient.ERR_TIME_OUT) {
        				messageId = R.string.dialog_network_error_timeout;
        			}
        			if (errorString == SinhaPipeClient.ERR_GET_ERR) {
        				messageId = R.string.dialog_network_error_getdata;
        			}
        			Utils.ShowToast(LuckGoldSendCatcher.this, messageId);
        		}
        	}
        });
        pipeMethod.start();
	}
	
	/**
	 * A null response returns silently, and a JSON parse failure is only printed. Status "1" shows
	 * a fixed confirmation dialog. All three of its callbacks open the detail screen, so every way
	 * of closing the dialog leads there. Any other status shows the server's errormsg.
	 */
	private void submitLuckGold(final String response) {
		if (response == null) {
			return;
		}
		String status = "";
		String errormsg = "";
		JSONObject json;
		try {
			json = new JSONObject(response);
			status = json.optString("status", "");
			errormsg = json.optString("errormsg", "");
			if (status.equals("1")) {
				Utils.Dialog(LuckGoldSendCatcher.this, 
						getString(R.string.dialog_normal_title), 
						"您的红包已经生成，点击确定查看红包详情", 
						new Utils.Callback() {
							@Override
							public void callFinished() {
								showLuckGoldDetail(response);
							}
						},
						new Utils.Callback() {
							@Override
							public void callFinished() {
								showLuckGoldDetail(response);
							}
						}, 
						new Utils.Callback() {
							@Override
							public void callFinished() {
								showLuckGoldDetail(response);
							}
						});
			} else {
				Utils.Dialog(LuckGoldSendCatcher.this, getString(R.string.dialog_normal_title), errormsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes action 2 and the raw response JSON as "detail" to LuckGoldDetail. It then writes
	 * issend=Y into the "IsSend" preferences with a synchronous commit before the activity
	 * finishes.
	 */
	private void showLuckGoldDetail(String details) {
		Bundle bundle = new Bundle();
		bundle.putInt("action", 2);
		bundle.putString("detail", details);
		Intent intent = new Intent(LuckGoldSendCatcher.this, LuckGoldDetail.class);
		intent.putExtras(bundle);
		startActivity(intent);
		SharedPreferences sPref = getSharedPreferences("IsSend", MODE_PRIVATE);
		SharedPreferences.Editor editor = sPref.edit(); 
		editor.putString("issend", "Y");
		editor.commit();

		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// Picks are read from Welvenix.selectedContacts, not from data; any other result
			// code adds nothing.
			selectedContact();
		}
	}
	  
	//事件响应  
	@Override  
	public void onClick(View v) { 
		// These are separate ifs rather than else-ifs. Delete buttons are matched by id because
		// there is one per dynamically created row, and the tag carries which row it belongs to.
		if (v == buttonBack) {
			finish();
		}
		if (v == buttonContacts) {
			// Request code 0; onActivityResult does not check the request code.
			startActivityForResult(new Intent(LuckGoldSendCatcher.this, Contacts.class), 0);
		}
		if (v == buttonBaseContactAdd) {
			addContact();
		}
		if (v.getId() == R.id.luck_gold_send_catcher_contact_delete_button) {
			deleteContact((Integer)v.getTag());
		}
		if (v == buttonSubmit) {
			if (isSubmiting) {
				Utils.Dialog(LuckGoldSendCatcher.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				submitLuckGold();
			}
		}
	} 
	
	/**
	 * One watcher is shared by the base input and every row, so any edit in any field recomputes
	 * the full total.
	 */
	private TextWatcher watcherCatcher = new TextWatcher() {
	
		@Override
	    public void afterTextChanged(Editable editable) {
			String temp = editable == null ? null : editable.toString();
			// An emptied field recomputes the total and returns here.
			if (editable == null || editable.length() == 0) {
				calculateTotal();
				return;
			}
	    	int pos = temp.length();
	    	// When the new text is not decimal according to Utils.isDecimal, only the last
	    	// character is removed, as in "13a" becoming "13". The deletion edits the same
	    	// Editable, so this watcher runs again on the shorter text.
	    	if (!Utils.isDecimal(temp)) {
	    		editable.delete(pos - 1, pos);
	    	}
	    	calculateTotal();
	    }
	
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	    }
	};
}
