/*
 * Shows three image entries: two open MainActivity with a fixed brokerId and channel in the
 * bundle, and the third opens the in-app Browser on a fixed page. onResume and onPause report page
 * start and end to two analytics services under the name "FourFragment".
 */
package com.welvenix.android.fragmentweb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.beldavia.app.sjkh.MainActivity;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.activity.Browser;
import com.umeng.analytics.MobclickAgent;

public class WebFrag0 extends BaseFragment {

	private View rootView;

	private Context myContext;

	private RelativeLayout layoutLoading;

	private ImageView shandongIV;
	private ImageView ruidaIV;
	private ImageView qhZhiBoIV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused; the parent check below detaches it, because a view that
		// already has a parent cannot be added to another.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_web_0, null);
		}

		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		initUI(rootView);

		return rootView;
	}

	private void initUI(View root) {
		myContext = getActivity();

		// Both broker entries launch the same activity and differ only in the brokerId and channel
		// strings they put in the bundle.
		shandongIV = (ImageView) root.findViewById(R.id.frag_web_0_qh_shandong_iv);
		shandongIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("brokerId", "0195");
				bundle.putString("channel", "SHANDONG_CHANNEL_ID");
				goActivity(MainActivity.class, bundle);
			}
		});

		ruidaIV = (ImageView) root.findViewById(R.id.frag_web_0_qh_ruida_iv);
		ruidaIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("brokerId", "0017");
				bundle.putString("channel", "RUIDA_CHANNEL_ID");
				goActivity(MainActivity.class, bundle);
			}
		});

		qhZhiBoIV = (ImageView) root.findViewById(R.id.frag_web_0_qh_zhibo_iv);
		qhZhiBoIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The target page goes under the "url" key, the same key TDQuotationFragment uses
				// when it opens Browser.
				bundle.putString("url", "https://live.partner.example/");
				goActivity(Browser.class, bundle);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each resumed stretch is reported as one page visit.
		MobclickAgent.onPageStart("FourFragment");
		StatService.onResume(WebFrag0.class);

		// Fills in the activity if initUI ran before one was available.
		if (myContext == null) {
			myContext = getActivity();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			boolean login = Welvenix.APP.logined;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FourFragment");
		StatService.onPause(WebFrag0.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
