/*
 * Hosts a WebView that loads one fixed page and keeps every followed link inside it, with a
 * loading overlay shown while each page loads. The settings match WebFrag2: JavaScript and DOM
 * storage enabled, file access disabled, wide-viewport fit and the cache bypassed. Overlay changes
 * come only from the WebViewClient's page start and finish callbacks. onResume and onPause report
 * page start and end under "FourFragment" to two analytics services.
 */
package com.welvenix.android.fragmentweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.umeng.analytics.MobclickAgent;

public class WebFrag3 extends BaseFragment {

	private View rootView;

	private Context myContext;

	private RelativeLayout layoutLoading;

	private WebView myWV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Reused across view recreation and detached from its old parent before return; each
		// initUI run loads the page again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_web_3, null);
		}

		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		initUI(rootView);

		return rootView;
	}

	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	private void initUI(View root) {
		myContext = getActivity();

		layoutLoading = (RelativeLayout) root.findViewById(R.id.loading);

		myWV = (WebView) root.findViewById(R.id.frag_web_3_wv);
		// Script and DOM storage are needed by the page's own code; file access of all three kinds
		// stays off.
		myWV.getSettings().setJavaScriptEnabled(true);
		myWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWV.getSettings().setDomStorageEnabled(true);
		myWV.getSettings().setAllowFileAccess(false);
		myWV.getSettings().setAllowFileAccessFromFileURLs(false);
		myWV.getSettings().setAllowUniversalAccessFromFileURLs(false);
		// The page is laid out at its declared viewport width and scaled down to fit the screen.
		myWV.getSettings().setUseWideViewPort(true);
		myWV.getSettings().setLoadWithOverviewMode(true);
		myWV.setHorizontalScrollBarEnabled(false);
		myWV.setVerticalScrollBarEnabled(false);
		myWV.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		myWV.setBackgroundColor(Color.TRANSPARENT);
		// LOAD_NO_CACHE means every page and resource comes from the network.
		myWV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWV.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// Returning true after view.loadUrl(url) makes this WebView load the link itself instead
		// of letting the system pick an app.
		myWV.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each started load calls animView with true and each finished load with false, so
				// the overlay follows every navigation.
				Utils.animView(layoutLoading, true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Utils.animView(layoutLoading, false);
			}
		});

		// The first load is issued only after both clients are attached, so its start and finish
		// also drive the overlay.
		myWV.loadUrl("https://card.a-liai.com/?cid=CHANNEL_ID");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FourFragment");
		StatService.onResume(WebFrag3.class);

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
		StatService.onPause(WebFrag3.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
