package com.welvenix.android.fragmentweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.activity.CaifuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WebFrag5Test {

	/** CaifuActivity opened on tab 3 shows WebFrag5's page; Back with no page history closes the screen. */
	@Test
	public void lifeTabLoadsItsPageAndBackClosesTheScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaifuActivity.class).putExtra("type", "3");
		CaifuActivity caifu = Robolectric.buildActivity(CaifuActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WebFrag5.isVisble);
		WebView web = (WebView) caifu.findViewById(R.id.frag_web_5_wv);
		assertEquals(WebFrag5.URL_LIFE, shadowOf(web).getLastLoadedUrl());

		caifu.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(caifu.isFinishing());
	}
}
