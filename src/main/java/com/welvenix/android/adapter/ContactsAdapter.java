/*
 * Shows the phone's contacts as an expandable list grouped by the keys of
 * Welvenix.displayContacts, and lets the user toggle numbers in Welvenix.selectedContacts. Each
 * count, group or child lookup rebuilds and sorts the key array, so group index i means the i-th
 * key in sorted order as long as the map does not change between calls. A child row finds its
 * number under the group's key, its name in Welvenix.allContacts, and its check mark in
 * selectedContacts. Tapping a child's button adds or removes that number and redraws the list.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;

import java.util.Arrays;

/**
 * 手机通讯录ListView的Adapter
 */
public class ContactsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	/**
	 * Groups are the keys of Welvenix.displayContacts in sorted order. A group's children are
	 * that key's array of phone numbers.
	 */
	private Context context;
	
	/**
	 * The context is used only to inflate rows.
	 */
	public ContactsAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Sort（排序）联系人的姓名
		String[] namePinyins = Welvenix.displayContacts.keySet().toArray(new String[Welvenix.displayContacts.size()]);
		// The same sort runs in getGroupView and getChildView, so all three map groupPosition to
		// the same key; for example, keys "b" and "a" make group 0 "a".
		Arrays.sort(namePinyins);
		// 拼音转姓名，排序后的结果
		String namePinyin = namePinyins[groupPosition];
		// The child count is the length of that key's phone-number array.
		return Welvenix.displayContacts.get(namePinyin).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// One group per key, which matches the length of the sorted key array.
		return Welvenix.displayContacts.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ListGroupItem listGroupItem;
		if (convertView == null) {
			// Inflating with the parent but without attaching lets the row's layout params resolve
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_listview_item_group, parent, false);
			listGroupItem = new ListGroupItem();
			listGroupItem.category = (TextView) convertView.findViewById(R.id.contacts_listview_item_group_category);
			convertView.setTag(listGroupItem);
		} else {
			listGroupItem = (ListGroupItem) convertView.getTag();
		}
		// Sort（排序）联系人的姓名
		String[] namePinyins = Welvenix.displayContacts.keySet().toArray(new String[Welvenix.displayContacts.size()]);
		Arrays.sort(namePinyins);
		// 拼音转姓名，排序后的结果
		String namePinyin = namePinyins[groupPosition];
		// The group header shows the key itself.
		listGroupItem.category.setText(namePinyin);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ListChildItem listChildItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_listview_item_child, parent, false);
			listChildItem = new ListChildItem();
			listChildItem.name = (TextView) convertView.findViewById(R.id.contacts_listview_item_child_name_text);
			listChildItem.phone = (TextView) convertView.findViewById(R.id.contacts_listview_item_child_phone_text);
			listChildItem.selected = (ImageView) convertView.findViewById(R.id.contacts_listview_item_child_selected_image);
			listChildItem.buttonSelected = (Button) convertView.findViewById(R.id.contacts_listview_item_child_selected_button);
			// One listener per inflated row; the phone tag set during binding identifies the
			// contact on click.
			listChildItem.buttonSelected.setOnClickListener(this);
			convertView.setTag(listChildItem);
		} else {
			listChildItem = (ListChildItem) convertView.getTag();
		}
		// Sort（排序）联系人的姓名
		String[] namePinyins = Welvenix.displayContacts.keySet().toArray(new String[Welvenix.displayContacts.size()]);
		Arrays.sort(namePinyins);
		// 拼音转姓名，排序后的结果
		String namePinyin = namePinyins[groupPosition];
		// 姓名转电话号码
		String phone = Welvenix.displayContacts.get(namePinyin)[childPosition];
		// 根据电话号码获取联系人的信息
		String[] displayContact = Welvenix.allContacts.get(phone);
		// 根据电话号码获取联系人是否选中
		boolean selectedFlag = Welvenix.selectedContacts.get(phone) == null ? false : true;
		// Index 0 of the allContacts entry is shown as the name.
		listChildItem.name.setText(displayContact[0]);
		listChildItem.phone.setText(phone);
		// Numbers present in selectedContacts get the check drawable; all others get res_null.
		listChildItem.selected.setImageResource(selectedFlag ? R.drawable.selected_normal : R.drawable.res_null);
		// Refreshed on every bind, so a recycled row reports the number it now shows.
		listChildItem.buttonSelected.setTag(phone);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected through the list, so selection goes only through each
		// row's button.
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public static class ListGroupItem {
		public TextView category;
	}

	public static class ListChildItem {
		public TextView name;
		public TextView phone;
		public ImageView selected;
		public Button buttonSelected;
	}

	@Override
	public void onClick(View v) {
		String phone = (String) v.getTag();
		// Presence in the map means selected, so this toggles: an existing entry is removed,
		// otherwise the allContacts entry is stored under the number.
		if (Welvenix.selectedContacts.get(phone) != null) {
			// 联系人已被选中，则取消选中
			Welvenix.selectedContacts.remove(phone);
		} else {
			// 联系人仍未选中，则选中
			Welvenix.selectedContacts.put(phone, Welvenix.allContacts.get(phone));
		}
		// 刷新ListView
		super.notifyDataSetChanged();
	}

}
