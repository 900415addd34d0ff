package com.welvenix.android.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 竖直翻页中的一页：显示 dataArray 中第 sectionNumber 项（从 1 起）的文字
 */
public class PlaceholderFragment extends Fragment {

	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_DATA_ARRAY = "data_array";

	public static PlaceholderFragment newInstance(int sectionNumber, String[] dataArray) {
		PlaceholderFragment fragment = new PlaceholderFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putStringArray(ARG_DATA_ARRAY, dataArray);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		String[] dataArray = getArguments().getStringArray(ARG_DATA_ARRAY);
		int index = getArguments().getInt(ARG_SECTION_NUMBER) - 1;
		if (dataArray != null && index < dataArray.length) {
			text.setText(dataArray[index]);
		}
		return text;
	}
}
