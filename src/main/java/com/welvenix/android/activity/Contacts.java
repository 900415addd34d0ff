/*
 * Loads the device contacts on a worker thread and shows them in an expandable list that can be
 * searched and bulk-selected. ReadContactsList queries every contact with a phone number and posts
 * the result to the handler. That map is keyed by the digits-only number, and each value holds the
 * display name and its ConvToPinyin form. The handler copies the map into Welvenix.allContacts and
 * calls buildContactData. Searching rebuilds Welvenix.displayContacts from allContacts, and the
 * select buttons replace Welvenix.selectedContacts. Each rebuild ends with notifyDataSetChanged
 * and expanding every group.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ContactsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads phone contacts, groups them by the first letter of ConvToPinyin, and lets the user filter
 * and select them. The result is kept in the static maps on Welvenix.
 */
public class Contacts extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Column positions in avd_projection. They must follow that array's order, because
	 * COL_HAS_PHONE and COL_NAME are read by position.
	 */
	public static final int COL_NAME = 0;
	public static final int COL_HAS_PHONE = 1;
	public static final int COL_ID = 2;
	 
	/**
	 * Column positions in pcp_projection, in the same order as that array.
	 */
	public static final int COL_PHONE_NUMBER = 0;
	public static final int COL_PHONE_NAME = 1;
	public static final int COL_PHONE_TYPE = 2;
	
	private Button buttonBack, buttonSubmit;
	private Button buttonSelectAll, buttonSelectInvert;
	private EditText  inputSearch;
	private RelativeLayout layoutLoading;
	private ExpandableListView viewContacts;
	private ContactsAdapter adapterContacts;
	
	/**
	 * The handler is created with the activity, so handleMessage runs on the thread that built it
	 * rather than on ReadContactsList. Message 0 carries the finished map; any other what only
	 * hides the loading view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			Utils.animView(layoutLoading, false);
			if (message.what == 0) {
				@SuppressWarnings("unchecked")
				HashMap<String, String[]> hashContacts = (HashMap<String, String[]>) message.obj;
				// The map is copied, so allContacts does not share the worker's instance.
				Welvenix.allContacts = new HashMap<String, String[]>(hashContacts);
				buildContactData(Welvenix.allContacts);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contacts);
		
		layoutLoading = (RelativeLayout) this.findViewById(R.id.loading);
		
		buttonBack = (Button) this.findViewById(R.id.contacts_title_back_button);
		buttonBack.setOnClickListener(this);
		buttonSubmit = (Button) this.findViewById(R.id.contacts_title_submit_button);
		buttonSubmit.setOnClickListener(this);
		
		inputSearch = (EditText) this.findViewById(R.id.contacts_search_input);
		inputSearch.addTextChangedListener(watcherContacts);
		
		adapterContacts = new ContactsAdapter(this);
		viewContacts = (ExpandableListView) this.findViewById(R.id.contacts_main_layout);
		viewContacts.setAdapter(adapterContacts);
		viewContacts.setOnItemClickListener(this);
		
		buttonSelectAll = (Button) this.findViewById(R.id.contacts_select_all_button);
		buttonSelectAll.setOnClickListener(this);
		
		buttonSelectInvert = (Button) this.findViewById(R.id.contacts_select_invert_button);
		buttonSelectInvert.setOnClickListener(this);
		
		getAllContacts();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	private void getAllContacts() {
		Utils.animView(layoutLoading, true);
		new ReadContactsList().start();
	}
	
	/**
	 * Builds its map privately and hands it over only through one message at the end of run.
	 */
	private class ReadContactsList extends Thread {
		
		private HashMap<String, String[]> contacts;
		
		public ReadContactsList() {
			this.contacts = new HashMap<String, String[]>();
		}
		
		@Override
		public void run() {
			Looper.prepare();
			
			String[] avd_projection = new String[] {
					ContactsContract.Contacts.DISPLAY_NAME, 
					ContactsContract.Contacts.HAS_PHONE_NUMBER, 
					ContactsContract.Contacts._ID
					};
			 
			String[] pcp_projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, 
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
					ContactsContract.CommonDataKinds.Phone.TYPE
					};
			
			ContentResolver resource = Contacts.this.getContentResolver();
			// Only contacts with a non-empty name and a phone number are returned, sorted by name
			// with localized collation.
			String searchFilter = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND (" + ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";
			Cursor adc = resource.query(ContactsContract.Contacts.CONTENT_URI, avd_projection, searchFilter, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			
			adc.moveToFirst();

			while (adc.isAfterLast() == false) {
				int nID = adc.getInt(adc.getColumnIndex(ContactsContract.Contacts._ID));

				if (adc.getInt(COL_HAS_PHONE) > 0) {
					String neContactName = adc.getString(COL_NAME);
					// A second query per contact fetches its phone rows by CONTACT_ID, and a
					// contact with several numbers adds one entry per number.
					Cursor pcp = resource.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pcp_projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + nID, null, null);
					if (pcp.moveToFirst()) {
						do {
							String neFistName = Utils.ConvToPinyin(neContactName);
							// Non-digits are stripped, so "+1 (555) 010-0199" becomes
							// "15550100199". Two contacts sharing a number keep only the later
							// one.
							String sePhonNumber = pcp.getString(COL_PHONE_NUMBER).toString().replaceAll("\\D+", "");
							contacts.put(sePhonNumber, new String[] {neContactName, neFistName});
						} while (pcp.moveToNext());
					}
					pcp.close();
				}
				adc.moveToNext();
			}
			
			adc.close();
			
			Message message = handler.obtainMessage(0, contacts);
			handler.sendMessage(message);
		}
		
	}
	
	
	/**
	 * Regroups every contact by initial. It clears the selection first, so calling it, including
	 * when the search box is emptied, drops any earlier choice.
	 */
	public void buildContactData(HashMap<String, String[]> allContacts) {
		String[] allkeys = allContacts.keySet().toArray(new String[allContacts.size()]);
		
		Welvenix.selectedContacts.clear();
		Welvenix.displayContacts.clear();
		
		for (String phone : allkeys) {
			String phoneName = allContacts.get(phone)[1];
			// The initial is the first character of the pinyin form, uppercased, if it matches \w.
			// For example, "zhang" goes under "Z" and "3m" under "3", while an empty or symbol-led
			// name goes under "#".
			String chatName = phoneName.length() > 0 && phoneName.substring(0, 1).matches("\\w") ? phoneName.substring(0, 1).toUpperCase() : "#";
			
			if (Welvenix.displayContacts.get(chatName) != null) {
				String[] _items = MergeArray(Welvenix.displayContacts.get(chatName), phone, 0);
				Welvenix.displayContacts.put(chatName, _items);
			} else {
				Welvenix.displayContacts.put(chatName, new String[]{phone});
			}
		}
		
		adapterContacts.notifyDataSetChanged();
		
		int count = adapterContacts.getGroupCount();
		for (int i = 0;i < count;i++) {
			viewContacts.expandGroup(i);
		}
	}
	
	/**
	 * Returns a new array with every element equal to attach removed and, when type is 0, attach
	 * appended once at the end. For example, {"a","b"} with "a" gives {"b","a"}, and with any
	 * other type it gives {"b"}.
	 */
	public String[] MergeArray(String[] organization, String attach, int type) {
		
		List<String> aMyList = new ArrayList<String>();
		
		int organicLength = organization.length;
		for (int i = 0; i < organicLength; i++) {
			if (!organization[i].equals(attach)) aMyList.add(organization[i]);
		}
		
		if (type == 0) {
			aMyList.add(attach);
		}
	
        return aMyList.toArray(new String[aMyList.size()]);
	}
	
	
	private TextWatcher watcherContacts = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable e) {
			FilterFood();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence e, int start, int before, int count) {}
	};
	
	
	/**
	 * Rebuilds displayContacts from allContacts for the current search text. An empty text
	 * restores the full grouping through buildContactData and shows the select buttons again.
	 */
	private void FilterFood() {
		
		Welvenix.displayContacts.clear();
		String filterString = inputSearch.getText().toString();
		
		if (filterString.length() > 0) {
			buttonSelectAll.setVisibility(View.GONE);
			buttonSelectInvert.setVisibility(View.GONE);
			
			// every typed character must occur somewhere in the name, in any order
			StringBuilder regexString = new StringBuilder();
			for(int i=0; i<filterString.length(); i++) {
				// For input "ab" the pattern becomes (?=.*\Qa\E)(?=.*\Qb\E).*, and Pattern.quote
				// keeps characters such as "." literal.
				regexString.append("(?=.*" + Pattern.quote(filterString.substring(i,i+1)) + ")");
			}
			regexString.append(".*");
			
			String[] allKeys = Welvenix.allContacts.keySet().toArray(new String[Welvenix.allContacts.size()]);
			for (String phone : allKeys) {
				String contactName = Welvenix.allContacts.get(phone)[0];
				String firstName = Welvenix.allContacts.get(phone)[1];
				
				// matches is case-sensitive and is tried on both the pinyin form and the display
				// name; a hit in either counts.
				boolean exitsContactName = firstName.matches(regexString.toString()) || contactName.matches(regexString.toString()); 
				// Digit-only input also matches a number that contains the typed run, e.g. "123"
				// matches "9912345". Any other input never matches by number.
				boolean exitsPhoneNumber = filterString.matches("\\d+") ? phone.matches("\\d*" + filterString + "+\\d*") : false;
				
				if(exitsContactName || exitsPhoneNumber) {
					// Matches are grouped by the same initial rule that buildContactData uses.
					String chatName = firstName.length() > 0 && firstName.substring(0, 1).matches("\\w") ? firstName.substring(0, 1).toUpperCase() : "#";
					if (Welvenix.displayContacts.get(chatName) != null) {
						String[] _items = MergeArray(Welvenix.displayContacts.get(chatName), phone, 0);
						Welvenix.displayContacts.put(chatName, _items);
					} else {
						Welvenix.displayContacts.put(chatName, new String[]{phone});
					}
				}
				
			}
			
		}else {
			buttonSelectAll.setVisibility(View.VISIBLE);
			buttonSelectInvert.setVisibility(View.VISIBLE);
			buildContactData(Welvenix.allContacts);
		}
		
		adapterContacts.notifyDataSetChanged();
		
		int count = adapterContacts.getGroupCount();
		for (int i = 0;i < count;i++) {
			viewContacts.expandGroup(i);
		}
	}
	

	@Override
	public void onClick(View v) {
		// Back closes with no result; submit returns RESULT_OK, and the caller reads the choice
		// from Welvenix.selectedContacts.
		if(v == buttonBack) this.finish();
		if(v == buttonSubmit) {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
		if(v == buttonSelectAll) {
			// Select all replaces the selection with a copy of every contact.
			Welvenix.selectedContacts = new HashMap<String, String[]>(Welvenix.allContacts);
			adapterContacts.notifyDataSetChanged();
		}
		if(v == buttonSelectInvert) {
			// Invert keeps the contacts not currently selected. For example, with {a, b, c} loaded
			// and {a} selected, the new selection is {b, c}. Both select buttons replace the map
			// object instead of changing it.
			HashMap<String, String[]> contacts = new HashMap<String, String[]>(Welvenix.allContacts);
			String[] phoneList = Welvenix.selectedContacts.keySet().toArray(new String[Welvenix.selectedContacts.size()]);
			for (String phone : phoneList) {
				contacts.remove(phone);
			}
			
			Welvenix.selectedContacts = new HashMap<String, String[]>(contacts);
			adapterContacts.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
