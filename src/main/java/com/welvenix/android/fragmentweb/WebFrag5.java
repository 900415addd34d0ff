package com.welvenix.android.fragmentweb;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 财富页“生活”分页：网页内可前进后退，返回键由CaifuActivity转给myW5Handler
 */
public class WebFrag5 extends BaseFragment {

	/** 生活页地址 */
	static final String URL_LIFE = "https://www.goldshop.example/api/apphtml/life";

	/** 本页是否为当前可见的分页 */
	public static boolean isVisble = false;

	/** 消息1：网页能后退则后退，否则关闭所在页面 */
	public static Handler myW5Handler;

	private View rootView;

	private RelativeLayout layoutLoading;

	private WebView myWV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_web_5, null);
			initUI(rootView);
		}

		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		return rootView;
	}

	@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
	private void initUI(View root) {
		layoutLoading = (RelativeLayout) root.findViewById(R.id.loading);

		myWV = (WebView) root.findViewById(R.id.frag_web_5_wv);
		myWV.getSettings().setJavaScriptEnabled(true);
		myWV.getSettings().setDomStorageEnabled(true);
		myWV.getSettings().setUseWideViewPort(true);
		myWV.getSettings().setLoadWithOverviewMode(true);
		myWV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWV.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Utils.animView(layoutLoading, true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Utils.animView(layoutLoading, false);
			}
		});

		myW5Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (myWV.canGoBack()) {
						myWV.goBack();
					} else {
						getActivity().finish();
					}
				}
			}
		};

		myWV.loadUrl(URL_LIFE);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisble = isVisibleToUser;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WebFrag5");
		StatService.onResume(WebFrag5.class);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WebFrag5");
		StatService.onPause(WebFrag5.class);
	}

}
